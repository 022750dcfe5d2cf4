/*
 * Lists running processes in a refreshable list backed by one static ProcessModel, and lets the
 * user clear or ignore them by swiping, per-item actions, checked-item buttons or the options
 * menu. getModel creates that model lazily and registers this fragment as its observer;
 * releaseModel unregisters it and drops the model only when finishing. Two receivers, set up in
 * onCreate and released in onDestroy, pass package removals, ignore changes, backup results and
 * memory-display toggles into the model or the header. updateInformation builds the header from
 * StatusManager memory figures and the adapter's selection, and getComparator adds acquisition and
 * memory orders on top of the base sort types.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseCheckerAdapter;
import asia.eldeto.manageboxfree.internal.app.adapter.SimpleProcessAdapter;
import asia.eldeto.manageboxfree.internal.dialog.LoadProcessSwitchDialog;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.ProcessModel;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.BaseApp;
import asia.eldeto.manageboxfree.internal.model.parcelable.ProcessInfo;
import asia.eldeto.manageboxfree.receiver.ExtraBroadcast;
import asia.eldeto.manageboxfree.receiver.PackageBroadcast;
import asia.eldeto.manageboxfree.util.Converter;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.List;

public class ProcessFragment extends BaseModelRefreshRecyclerFragment<ProcessInfo, ProcessModel, SimpleProcessAdapter> {
    /**
     * Sort type values stored through setSavingSortType; compare tests them before falling back to
     * the base comparison, so a base sort type with the same value would be handled here instead.
     */
    public final int SORT_TYPE_ACQUISITION = 20;
    public final int SORT_TYPE_MEMORY = 8;

    /**
     * Chooses whether the header shows free or used memory; read from StatusManager in onCreate
     * and changed only through setFree.
     */
    private boolean isFree = false;
    /**
     * Set when the whole ignore list is cleared; onResume consumes it to run a single full reload.
     */
    private boolean resumeRefresh;

    /**
     * Static, so every instance shares one model and its loaded data survives the fragment being
     * recreated; nulled only by releaseModel when finishing.
     */
    private static ProcessModel mModel = null;

    /**
     * Returned as-is by getSetActionList, so every caller gets this same array and any change to
     * it affects later calls.
     */
    protected final int[] switch_ActionList = new int[]{-1, 0, 1, 2, 3, 4, 5, 6, 21, 11, 12, 20};

    private final ExtraBroadcast mExtraBroadcast = new ExtraBroadcast() {
        @Override
        public IntentFilter createFilter() {
            // Extends the base filter with the load-process-switch action so this receiver also
            // reloads when that setting changes.
            IntentFilter filter = super.createFilter();
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_LOAD_PROCESS_SWITCH");
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            // Intents without an action are ignored after the base handling has run.
            if(intent != null && intent.getAction() != null){
                String action = intent.getAction();
                switch (action){
                    case "asia.eldeto.manageboxfree.service.ACTION_LOAD_PROCESS_SWITCH":
                        requestDataRefresh();
                        break;
                }
            }
        }

        @Override
        public boolean isMemoryShow() {
            return true;
        }

        @Override
        public boolean isProcess() {
            return true;
        }

        @Override
        public void onMemoryShowChange(boolean free) {
            setFree(free);
        }

        @Override
        public void onProcessCleared() {
            requestDataRefresh();
        }

        @Override
        public void onApkBackUpFinished(final Context context, List<String> add, List<String> error, boolean cancel) {
            // A cancelled backup shows no message at all.
            if(cancel)
                return;

            // Success needs a null error list; a non-null but empty error list fails both tests
            // and reaches the generic error message, e.g. add of 3 with error of size 0 shows the
            // generic error, not a count of 3.
            if(error == null && add != null) {
                showSnackBar(getString(R.string.snack_bar_format_success_backup, add.size()));
            } else if(error != null && error.size() > 0) {
                View parentLayout = getView();
                // The error names are copied into an array so the click handler, which may run
                // much later, uses a fixed snapshot.
                final String[] errorA = error.toArray(new String[error.size()]);

                // getView is null once the view is destroyed, so the message then goes through
                // showSnackBar without the detail action.
                if(parentLayout != null) {
                    Snackbar snackbar = Snackbar.make(parentLayout, getString(R.string.snack_bar_format_failed_backup, error.size()), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.detail), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ErrorApkListDialog.newInstance(errorA).show(getFragmentManager(), "FAILED_APK");
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.primary));
                    snackbar.show();
                } else {
                    showSnackBar(getString(R.string.snack_bar_format_failed_backup, error.size()), true);
                }
            } else {
                showSnackBar(getString(R.string.snack_bar_error_backup));
            }
        }

        @Override
        public void onIgnoreChanged(boolean allClear) {
            // A full clear defers a reload to the next onResume; a partial change instead lets the
            // loaded model reapply ignore flags in place, and does nothing if no data has been
            // loaded yet.
            if(allClear) {
                resumeRefresh = true;
            } else {
                if(mModel != null && mModel.getDataSet() != null) {
                    mModel.updateIgnore(ProcessIgnoreHelper.getInstance());
                }
            }
        }
    };

    private final PackageBroadcast mPackageBroadcast = new PackageBroadcast() {
        @Override
        public void onPackageRemove(Context context, String pk) {
            // getModel may create the model and register this fragment as observer as a side
            // effect.
            ProcessModel model = getModel();
            if(model != null) {
                model.onPackageRemove(pk);
            }
        }

        @Override
        public void onPackageAdd(Context context, String pk) {}

        @Override
        public void onPackageChange(Context context, String pk) {}
    };

    public ProcessFragment() {
        this.resumeRefresh = false;
    }

    @Override
    public ProcessModel getModel() {
        // Built with the application context so the shared static model does not hold on to an
        // activity.
        if (mModel == null) {
            mModel = new ProcessModel(getApplicationContext());
        }

        // The model is shared, so registration is guarded to keep this fragment from being added
        // twice.
        if(!mModel.hasRegisterModelObserver(this)) {
            mModel.registerModelObserver(this);
        }

        return mModel;
    }
    @Override
    public int getEmptyTextResource() {
        return R.string.empty_text_process;
    }
    @Override
    public int getContentViewResId() {
        return R.layout.activity_base_main;
    }
    @Override
    public void releaseModel(boolean keepChanging, boolean finishing) {
        // The observer is always removed, but the model is released and nulled only when
        // finishing, so a recreated fragment finds its data still loaded.
        if (mModel != null) {
            if (mModel.hasRegisterModelObserver(this)) {
                mModel.unregisterModelObserver(this);
            }

            if (finishing) {
                mModel.release();
                mModel = null;
            }
        }
    }

    @Override
    public boolean getDefaultSortOrder() {
        return true;
    }

    @Override
    public int getDefaultSortType() {
        return SORT_TYPE_ACQUISITION;
    }

    @Override
    public String isSavingSortTypeKey() { return "TAG_SORT_TYPE_PROCESS"; }
    @Override
    public String isSavingSortOrderKey() { return "TAG_SORT_ORDER_PROCESS"; }
    @Override
    public String isSavingPackageShowKey() { return "TAG_SHOW_PACKAGE_PROCESS"; }

    // Swiping an item sideways clears its process
    public void setSwipeRecyclerView() {
        if(recyclerView != null) {
            // Drag directions are 0 and swipe directions are start and end, so rows can only be
            // swiped, never dragged.
            ItemTouchHelper itemDecor = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START | ItemTouchHelper.END) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                    // Reordering is disabled, so moves are always rejected.
                    return false;
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // Pull-to-refresh is turned off while a row is being swiped and back on when
                    // the gesture goes idle, so the swipe cannot also start a reload.
                    if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        setRefreshEnable(true);
                    } else {
                        setRefreshEnable(false);
                        viewHolder.itemView.setBackgroundResource(isDarkTheme() ? R.drawable.card_border_swipe_dark : R.drawable.card_border_swipe_white);
                    }
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    if (adapter != null) {
                        // The item is fetched and cleared before its row is removed, since removal
                        // would shift the position to another item.
                        int fromPos = viewHolder.getAdapterPosition();
                        ProcessInfo p = adapter.getContentAt(fromPos);
                        requestProcessClear(p);
                        adapter.removeContentAt(fromPos);
                    }
                }

                @Override
                public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Only content rows can be swiped; any other view holder returns 0 and stays
                    // fixed.
                    if (viewHolder instanceof AbsAppBaseCheckerAdapter.ContentViewHolder) {
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    } else {
                        return 0;
                    }
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    if (viewHolder instanceof AbsAppBaseCheckerAdapter.ContentViewHolder) {
                        // Restores the normal card border that onSelectedChanged replaced with the
                        // swipe border.
                        viewHolder.itemView.setBackgroundResource(isDarkTheme() ? R.drawable.card_border_dark : R.drawable.card_border);
                    }
                }
            });
            recyclerView.setHasFixedSize(false);
            itemDecor.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void updateInformation() {
        if(mListener != null && adapter != null) {
            // Only runs when both a listener and an adapter exist; otherwise the header and the
            // base update are both skipped.
            int selectItems = adapter.getSelectCount();
            StatusManager mm = StatusManager.getInstance();
            long select = adapter.getSelectMemorySize();
            String center = null;
            String title;
            if(isFree) {
                long free = mm.getFreeMemory();
                // Free mode: the title shows free memory and its percentage; with a selection the
                // center shows the StatusManager percentage string for free memory plus the
                // selected processes' memory.
                title = getString(R.string.free_memory_format, Converter.getInstance().convertFileSize(free, 100) + " " + mm.getFreeMemoryPercentForStr() + "%");
                if(select > 0) {
                    center = mm.getUseMemoryPercentForStr(free + adapter.getSelectMemorySize()) + "%";
                }

            } else {
                long use = mm.getUseMemory();
                // Used mode: the center passes used minus selected memory, e.g. 1500 MB used with
                // 300 MB selected passes 1200 MB; with nothing selected center stays null.
                title = getString(R.string.free_use_memory_format, Converter.getInstance().convertFileSize(use, 100) + " " + mm.getUseMemoryPercentForStr() + "%");
                if(select > 0) {
                    center = mm.getUseMemoryPercentForStr(use - adapter.getSelectMemorySize()) + "%";
                }
            }

            mListener.refreshInformation(title, center, adapter.getContentItemCount(), selectItems);

            // The base update runs after this fragment's header has been sent to the listener.
            super.updateInformation();
        }
    }

    @Override
    public String getDefaultItemTapActionTag() {
        return "TAG_ACTION_ITEM_TAP_PROCESS";
    }

    @Override
    public String getDefaultItemLongTapActionTag() {
        return "TAG_ACTION_ITEM_LONG_TAP_PROCESS";
    }

    @Override
    public ObserverArrayList<ProcessInfo> getListDataSet(ProcessModel model) {
        // Unchecked cast: the model's data set must be an ObserverArrayList, or a
        // ClassCastException is thrown here.
        return (ObserverArrayList<ProcessInfo>) model.getDataSet();
    }

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView) {
        super.recyclerViewSetUp(recyclerView);
        // Swipe handling is attached after the base setup has configured the recycler view.
        setSwipeRecyclerView();
    }

    @Override
    public SimpleProcessAdapter setUpAdapter() {
        // The adapter gets the application context and the saved package-name display flag.
        SimpleProcessAdapter adapter = new SimpleProcessAdapter(getActivity().getApplicationContext(), getSavingPackageShow());
        adapter.setOnItemTouchListener(this);
        return adapter;
    }

    @Override
    public void onLoadFinished(int id, ProcessModel model) {
        // Free memory is re-read before the base handles the load, so the header computed from the
        // new list uses current figures.
        StatusManager.getInstance().refreshFreeMemory();
        super.onLoadFinished(id, model);
    }

    @Override
    public void onLoadFinishedForExtra(int id, ProcessModel model) {
        // Only the memory sort is re-applied here; other sort types keep their current order.
        if(getSortType() == SORT_TYPE_MEMORY) {
            setSort();
        }
    }

    @Override
    public void releaseDestroyView(boolean keepChanging, boolean finishing) {
        super.releaseDestroyView(keepChanging, finishing);
    }

    public void requestProcessClear(ProcessInfo p) {
        Context context = getApplicationContext();

        if(p != null && context != null) {
            // This app's own package is never cleared: its task is moved to the back and no
            // message or delayed refresh follows.
            if (p.pk.equals(getActivity().getPackageName())) {
                getActivity().moveTaskToBack(true);
            } else {
                p.onProcessClear(context);
                showSnackBar(getString(R.string.snack_bar_process_clear, p.getName(context, getPackageManager())));

                // After 1000 ms free memory is re-read and the header redrawn; skipped if the
                // adapter is gone by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            StatusManager.getInstance().refreshFreeMemory();
                            updateInformation();
                        }
                    }
                }, 1000);
            }
        }
    }

    public void requestCheckedItemsProcessClear() {
        if(adapter != null) {
            // With nothing checked, only a message is shown and nothing is cleared.
            if (adapter.getSelectCount() == 0) {
                showSnackBar(getToastText(8));
            } else {
                ObserverArrayList<ProcessInfo> list = (ObserverArrayList<ProcessInfo>) adapter.getContentDataSet();
                Context context = getApplicationContext();

                int counter = 0;
                boolean myKill = false;
                // Walking backward keeps indices valid while removing, e.g. checked rows 1 and 3
                // are removed as 3 then 1; going forward would shift row 3 to 2 and skip it.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).check) {
                        if (list.get(i).pk.equals(getActivity().getPackageName())) {
                            myKill = true;
                            // This app's own entry is removed from the list and counted but not
                            // cleared.
                            list.removeNotNotify(i);
                            ++counter;
                        } else {
                            list.get(i).onProcessClear(context);
                            list.removeNotNotify(i);
                            ++counter;
                        }
                    }
                }

                // Removals are made without notifying, then one notification covers the whole
                // batch.
                list.notifyAllChanged();
                // If this app was among the checked items, the activity goes to the back and
                // finishes instead of showing the count; the delayed refresh is still posted.
                if (myKill) {
                    getActivity().moveTaskToBack(true);
                    getActivity().finish();
                } else {
                    showSnackBar(getString(R.string.snack_bar_count_process_clear, counter));
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            StatusManager.getInstance().refreshFreeMemory();
                            updateInformation();
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected boolean requestProcessIgnore(BaseApp app, int position, boolean update) {
        // The base call always gets update set to false; on success the row is removed locally
        // only if the item is now ignored, and the base result is returned either way.
        if(super.requestProcessIgnore(app, position, false)) {
            if(adapter != null && app.ignore == 1) {
                adapter.removeContentAt(position);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void requestProcessIgnoreCanceled(BaseApp app, int position) {
        // On undo, a process whose ignore flag is back to 0 is reinserted only if the list does
        // not already hold it.
        if(app != null && adapter != null && app.ignore == 0 && app instanceof ProcessInfo) {
            ObserverArrayList<ProcessInfo> li = (ObserverArrayList<ProcessInfo>) adapter.getContentDataSet();

            if(li.indexOf(app) == -1) {
                try {
                    // The adapter position is mapped to a content index; any exception from the
                    // mapping or insertion is caught and the item is simply not reinserted.
                    int p = adapter.getContentPosition(position);
                    li.add(p, (ProcessInfo) app);
                } catch (Exception e) { }
            }
        }
    }

    @Override
    protected void requestCheckedItemsProcessIgnoreCanceled(List<ProcessInfo> list) {
        if(list != null && adapter != null) {
            ObserverArrayList<ProcessInfo> li = (ObserverArrayList<ProcessInfo>) adapter.getContentDataSet();
            if(li != null) {
                for (ProcessInfo app : list) {
                    // Restored items are prepended without notifying, then one notification and a
                    // re-sort put them back in sort order.
                    if (app.ignore == 0 && li.indexOf(app) == -1) {
                        li.addNotNotify(0, app);
                    }
                }

                li.notifyAllChanged();
                setSort();
            }
        }
    }

    @Override
    protected boolean setCheckedItemsProcessIgnore(boolean flag, boolean update) {
        // When the base call reports failure, the whole list is reloaded and false is returned.
        if(!super.setCheckedItemsProcessIgnore(flag, update)) {
            requestDataRefresh();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onAppAction(int action, View view, ProcessInfo info, int position) {
        if(info == null) { return; }

        switch (action) {
            // This action clears the process and removes its row; every other action goes to the
            // base handler.
            case 11:
                requestProcessClear(info);
                if(adapter != null) {
                    adapter.removeContentAt(position);
                }
                break;

            default:
                super.onAppAction(action, view, info, position);
        }
    }

    @Override
    public int[] getSetActionList() {
        return switch_ActionList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are registered here and unregistered in onDestroy, using the same
        // application context for the local broadcast manager.
        mPackageBroadcast.setUp(getActivity());
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mExtraBroadcast, mExtraBroadcast.createFilter());
        isFree = StatusManager.getInstance().isFreeMemoryShow(getApplicationContext());
    }

    private void setFree(boolean flag){
        // Recomputes the header and invalidates the menu so the free-switch check mark matches the
        // new mode.
        isFree = flag;
        updateInformation();
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(resumeRefresh) {
            requestDataRefresh();
            // Cleared after the request so later resumes do not reload again.
            resumeRefresh = false;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mPackageBroadcast.release(getActivity());
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mExtraBroadcast);
    }

    @Override
    public AppComparator<ProcessInfo> getComparator() {
        // The comparator is built once from the saved sort type and order and then reused.
        if(comparator == null) {
            comparator = new AppComparator<ProcessInfo>(getApplicationContext(), getPackageManager(), getSavingSortType(), getSavingSortOrder()) {
                @Override
                public int compare(ProcessInfo lhs, ProcessInfo rhs) {
                    return sortType.intValue() == SORT_TYPE_MEMORY ? compareForMemory(lhs, rhs) :
                            sortType.intValue() == SORT_TYPE_ACQUISITION ? compareForAcquisition(lhs, rhs) :
                            super.compare(lhs, rhs);
                }

                private int compareForMemory(ProcessInfo lhs, ProcessInfo rhs) {
                    int res;
                    if(lhs != null && rhs != null) {
                        long mem1 = lhs.getMemory();
                        long mem2 = rhs.getMemory();
                        // sortOrder true puts larger memory first, e.g. 300 against 100 gives -1
                        // so lhs leads; false is ascending; if either side is null the result is
                        // -1.
                        res = mem1 == mem2 ? 0 : (sortOrder.booleanValue() ? (mem1 > mem2 ? -1 : 1) : (mem1 <= mem2 ? -1 : 1));
                    } else {
                        res = -1;
                    }
                    return res;
                }

                // Acquisition order runs opposite to the memory order for the same sort flag
                private int compareForAcquisition(ProcessInfo lhs, ProcessInfo rhs) {
                    int res;
                    if(lhs != null && rhs != null) {
                        int mem1 = lhs.order;
                        int mem2 = rhs.order;
                        // With sortOrder true a smaller order value comes first, e.g. 2 against 5
                        // gives -1; if either side is null the result is -1.
                        res = mem1 == mem2 ? 0 : (!sortOrder.booleanValue() ? (mem1 > mem2 ? -1 : 1) : (mem1 <= mem2 ? -1 : 1));
                    } else {
                        res = -1;
                    }
                    return res;
                }

                @Override
                public void initSortMenu(Menu menu) {
                    if(menu != null) {
                        // Checks the process sort item matching the current type, then lets the
                        // base mark its own items.
                        int sort = getSortType();
                        initSortMenu(menu.findItem(R.id.sort_process_acquisition), sort == SORT_TYPE_ACQUISITION);
                        initSortMenu(menu.findItem(R.id.sort_process_memory), sort == SORT_TYPE_MEMORY);
                        super.initSortMenu(menu);
                    }
                }
            };
        }
        return comparator;
    }
    @Override
    public int getSortMenuId() {
        return R.menu.basic_sort_process_menu;
    }
    @Override
    public int getInflateMenuId() {
        return R.menu.basic_process_menu;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The old layout drops the select item and the name sort item.
        if(isOldLayout()) {
            menu.removeItem(R.id.select_item);
            menu.removeItem(R.id.sort_name);
        }

        // The load-process item is shown only when Env allows that check.
        if(!Env.isLoadProcessCheck()) { menu.removeItem(R.id.load_process_check); }

        // The auto-refresh item exists only while the refresh switch is on.
        boolean rw = isRefreshSwitch();
        if(!rw) { menu.removeItem(R.id.refresh_auto); }

        setMenuItemCheck(menu.findItem(R.id.refresh_switch), rw);
        setMenuItemCheck(menu.findItem(R.id.free_switch), isFree);
    }

    public boolean isRefreshSwitch() {
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
        // If preferences are unavailable, the refresh switch counts as on.
        return df == null ? true : df.getProcessRefreshSwitchFlag();
    }
    public void setRefreshSwitch() {
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
        if(df != null) {
            // Toggles by writing the opposite of the current value.
            df.setProcessRefreshSwitchFlag(!isRefreshSwitch());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh_switch:
                setRefreshSwitch();
                // Invalidating rebuilds the menu, so refresh_auto appears or disappears and the
                // switch check updates.
                supportInvalidateOptionsMenu();
                return true;

            case R.id.free_switch:
                // isFree is not changed here; this fragment updates it in onMemoryShowChange.
                StatusManager.getInstance().switchFreeMemoryShow(getActivity());
                return true;

            case R.id.load_process_check:
                // Checked again, so the dialog opens only when Env allows it.
                if(Env.isLoadProcessCheck()) {
                    LoadProcessSwitchDialog.newInstance().show(getFragmentManager(), "LOAD_PROCESS");
                }
                return true;

            case R.id.refresh_auto:
                requestDataRefresh();
                return true;

            case R.id.auto_ignore:
                AutoIgnoreSetDialog.newInstance().show(getFragmentManager(), "AUTO_IGNORE");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setSort(int sort) {
        // Menu ids for the two process sorts become sort types, applied with the current order and
        // saved; any other id goes to the base.
        switch (sort) {
            case R.id.sort_process_acquisition:
                setSort(SORT_TYPE_ACQUISITION, getSortOrder());
                setSavingSortType(SORT_TYPE_ACQUISITION);
                break;
            case R.id.sort_process_memory:
                setSort(SORT_TYPE_MEMORY, getSortOrder());
                setSavingSortType(SORT_TYPE_MEMORY);
                break;
            default:
                super.setSort(sort);
        }
    }

    @Override
    public void onButtonClick(View view) {
        // The backup button id clears the checked processes here, and the base handler still runs
        // for every id.
        switch (view.getId()) {
            case R.id.refresh_auto:
                requestDataRefresh();
                break;
            case R.id.backup_button:
                requestCheckedItemsProcessClear();
                break;
            default:
                break;
        }
        super.onButtonClick(view);
    }

    @Override
    public void onFloatingButtonTap(View v) {
        requestCheckedItemsProcessClear();
    }

    @Override
    public void onFloatingButtonLongTap(View v) {
        // A long tap adds the checked items to the ignore list instead of clearing them.
        requestCheckedItemsAddProcessIgnore();
    }

    @Override
    public int getActionMenuRes(boolean open, boolean user, boolean ignore) {
        // The user flag chooses the group menus and the open flag chooses between the full and
        // singular variants.
        return user ?
                (open ? R.menu.basic_group_process_action_bar_menu : R.menu.basic_group_singular_process_action_bar_menu) :
                (open ? R.menu.basic_process_action_bar_menu : R.menu.basic_singular_process_action_bar_menu);
    }
}
