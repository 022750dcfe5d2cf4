/*
 * Shows a dialog that lists installed packages, lets the user pick one, and hands that package's
 * icon to a listener as a bitmap. getList either restores the list saved under "lists" or starts
 * DataLoadRunnable on a worker thread. That thread builds the list in onLoadBackGround, then on
 * the UI thread sorts it with the shared ToggleComparator, fills the adapter and hides the
 * progress view. The sort button opens a menu built by the comparator, and each choice goes
 * through onSort and setSort to change the comparator's state and re-sort the adapter. An item tap
 * sends the icon to the listener that setCallbackInit picked during init, then dismisses the
 * dialog.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import asia.eldeto.core.util.StateComparator;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.ToggleChoiceAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.IItemTouchListener;
import asia.eldeto.manageboxfree.util.BitmapUtility;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for its own sort button and as the touch listener for its adapter's
 * rows.
 */
public class AppIconDialog extends AbsDialog implements View.OnClickListener, IItemTouchListener<Toggle> {

    /**
     * Receives the dialog's tag, its arguments bundle, the chosen package's name and a mutable
     * ARGB_8888 copy of its icon.
     */
    public interface onAppIconChoiceDialogListener {
        public void onAppIconChoiceResult(String tag, Bundle arg, String selected_name, Bitmap icon);
    }

    /**
     * Adapter with no header rows and long taps turned off; the dialog's dark-theme setting is
     * passed through to the base adapter.
     */
    public class ToggleAdapter extends ToggleChoiceAdapter {

        public ToggleAdapter(Context context, List<Toggle> contentDataSet) {
            super(context, contentDataSet, 0, isDarkTheme());
        }

        @Override
        protected int getHeaderResId() {
            return R.layout.view_checkerfragment_adapter_header;
        }

        @Override
        protected int getHeaderItemCount() {
            return 0;
        }

        @Override
        public boolean isLongTapEnable() {
            return false;
        }
    }

    /**
     * sortType picks the key: 0 is install time, 2 is name, 3 is the check flag and 4 is last
     * update time. Any other type returns def. With sortOrder true, times sort newest first,
     * checked rows come first and names sort ascending; false reverses each of these.
     */
    public class ToggleComparator extends StateComparator<Toggle, Integer, Boolean> {
        private int def = 0;

        private final Context context;
        private final PackageManager packageManager;

        public ToggleComparator(Context context, PackageManager packageManager, int sortType, boolean sortOrder) {
            super(sortType, sortOrder);
            this.context = context;
            this.packageManager = packageManager;
        }

        @Override
        public void setState(Integer sortType, Boolean sortOrder) {
            super.setState(sortType, sortOrder);
            // Before the first setState, an unknown type compares as 0. The initial type of -1
            // then keeps the load order, because Collections.sort is stable. After setState, an
            // unknown type still compares as 0.
            def = 0;
        }

        public int getSortType() {
            return sortType;
        }

        public boolean getSortOrder() {
            return sortOrder;
        }

        @Override
        public int compare(Toggle lhs, Toggle rhs) {
            int result = def;
            switch (sortType) {
                case 3:
                    result = compareForCheck(lhs, rhs);
                    break;
                case 0:
                    result = compareForInstall(lhs, rhs);
                    break;
                case 2:
                    result = compareForName(lhs, rhs);
                    break;
                case 4:
                    result = compareForUpdate(lhs, rhs);
                    break;
                default:
                    break;
            }
            return result;
        }

        /**
         * Returns -1 when either side is null. With sortOrder true, the larger time sorts first:
         * for 200 against 100 the result is -1, so 200 comes before 100. The <= branch is reached
         * only when the times differ, so it works as a plain ascending order.
         */
        private int compareForInstall(Toggle lhs, Toggle rhs) {
            int result = -1;
            if (lhs != null && rhs != null) {
                if (lhs.firstInstallTime == rhs.firstInstallTime) {
                    result = 0;
                } else if (sortOrder) {
                    result = lhs.firstInstallTime > rhs.firstInstallTime ? -1 : 1;
                } else {
                    result = lhs.firstInstallTime <= rhs.firstInstallTime ? -1 : 1;
                }
            }
            return result;
        }

        /**
         * Same rule as compareForInstall, applied to lastUpdateTime.
         */
        private int compareForUpdate(Toggle lhs, Toggle rhs) {
            int result = -1;
            if (lhs != null && rhs != null) {
                if (lhs.lastUpdateTime == rhs.lastUpdateTime) {
                    result = 0;
                } else if (sortOrder) {
                    result = lhs.lastUpdateTime > rhs.lastUpdateTime ? -1 : 1;
                } else {
                    result = lhs.lastUpdateTime <= rhs.lastUpdateTime ? -1 : 1;
                }
            }
            return result;
        }

        /**
         * With sortOrder false, -1 is returned when rhs is checked, which happens only when lhs is
         * unchecked. For example, lhs false and rhs true gives -1, so unchecked rows come first.
         */
        private int compareForCheck(Toggle lhs, Toggle rhs) {
            int result = -1;
            if (lhs != null && rhs != null) {
                if (lhs.check == rhs.check) {
                    result = 0;
                } else if (sortOrder) {
                    result = lhs.check ? -1 : 1;
                } else {
                    result = rhs.check ? -1 : 1;
                }
            }
            return result;
        }

        /**
         * Names are looked up on every comparison. If either Toggle or either name is null, the
         * result is -1. Otherwise String.compareTo orders the names by UTF-16 code unit, so case
         * matters.
         */
        private int compareForName(Toggle lhs, Toggle rhs) {
            int result = -1;
            if (lhs != null && rhs != null) {
                String name1 = lhs.getName(context, packageManager);
                String name2 = rhs.getName(context, packageManager);
                if (name1 != null && name2 != null) {
                    result = sortOrder ? name1.compareTo(name2) : name2.compareTo(name1);
                }
            }
            return result;
        }

        /**
         * Returns null when sort_id is -1 or when context or anchor is null.
         */
        public PopupMenu createSortPopUpMenu(Context context, View anchor, int sort_id) {
            PopupMenu pop = null;
            if (sort_id != -1 && context != null && anchor != null) {
                pop = new PopupMenu(context, anchor);
                pop.inflate(sort_id);
                initSortMenu(pop.getMenu());
            }
            return pop;
        }

        /**
         * Checks the menu item that matches the current type, removes the installed-sort item, and
         * sets the order item to sortOrder. With the initial type of -1, no type item is checked.
         */
        public void initSortMenu(Menu menu) {
            if (menu != null) {
                initSortMenu(menu.findItem(R.id.menu_sort_reset), sortType == 0);
                initSortMenu(menu.findItem(R.id.menu_sort_update), sortType == 4);
                initSortMenu(menu.findItem(R.id.menu_sort_name), sortType == 2);
                menu.removeItem(R.id.menu_sort_installed);
                initSortMenu(menu.findItem(R.id.menu_sort_order), sortOrder);
            }
        }

        protected void initSortMenu(MenuItem item, boolean check) {
            if (item != null) {
                item.setCheckable(true);
                item.setChecked(check);
            }
        }


    }

    /**
     * Set by setCallbackInit during init. Because that method falls back to a no-op listener, the
     * field is non-null from then on.
     */
    protected onAppIconChoiceDialogListener mCallbacks;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getString(R.string.toggle_task_set_icon));
        return dialog;
    }

    @Override
    public int getThemeResources() {
        return isDarkTheme() ? R.style.Theme_AppDialogDark : R.style.Theme_AppDialogLight;
    }

    @Override
    public int getLayoutResources() {
        return R.layout.view_checker_fragment_dialog;
    }

    /**
     * Created in onViewCreated. The loader's UI runnable and the save-state path both read it.
     */
    private ToggleAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveInstanceStateSupport(outState);
    }

    /**
     * putParcelableArrayList needs an ArrayList, so a list of any other type is not saved and gets
     * reloaded after recreation. Nothing is saved while the adapter is null.
     */
    protected void onSaveInstanceStateSupport(Bundle outState) {
        if (adapter != null) {
            List<Toggle> content = adapter.getContentDataSet();
            if (content instanceof ArrayList) {
                outState.putParcelableArrayList("lists", (ArrayList<Toggle>) content);
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The listener is resolved after the base init has run.
        setCallbackInit();
    }

    private View btnSort;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnSort = view.findViewById(android.R.id.button2);
        if (btnSort != null) {
            btnSort.setOnClickListener(this);
        }

        // The progress view must be found before getList runs below, or showProgressView would
        // have nothing to show.
        progress = view.findViewById(R.id.progress);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_list);
        LinearLayoutManager mLinear = new LinearLayoutManager(getActivity());
        mLinear.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinear);

        // getList returns null while loading, so the adapter starts empty and DataLoadRunnable
        // fills it later.
        adapter = new ToggleAdapter(getActivity().getApplicationContext(), getList(savedInstanceState));
        adapter.setOnItemTouchListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * A restored list is returned as saved, with no reload and no re-sort. Otherwise the method
     * clears isCanceled, shows progress, starts the loader thread and returns null.
     */
    protected List<Toggle> getList(Bundle savedInstanceState) {
        List<Toggle> content = null;
        if (savedInstanceState != null) {
            content = savedInstanceState.getParcelableArrayList("lists");
        }
        if (content == null) {
            isCanceled = false;
            showProgressView();
            Thread th = new Thread(new DataLoadRunnable());
            th.start();
            return null;
        }
        return content;
    }

    /**
     * Volatile because the UI thread writes it while the loader thread reads it inside its loop.
     */
    private volatile boolean isCanceled = false;

    private class DataLoadRunnable implements Runnable {
        @Override
        public void run() {
            // Runs on the worker thread and may return null if the dialog is detached or the load
            // is canceled.
            final List<Toggle> data = onLoadBackGround();
            Activity act = getActivity();
            // Nothing is delivered once the activity is gone or finishing, so a stale result never
            // reaches a dead dialog.
            if (act != null && !act.isFinishing()) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToggleComparator comp = getComparator();
                            if (comp != null) {
                                // A failed sort, including one on a null list, is caught here on
                                // its own, so the unsorted data still reaches the adapter.
                                try {
                                    Collections.sort(data, comp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (adapter != null) {
                                adapter.setContentDataSet(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The progress view is hidden even if the sort or the adapter update
                            // throws.
                            hideProgressView();
                        }
                        isCanceled = false;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener and the field stops the dialog from holding the destroyed view.
        if (btnSort != null) {
            btnSort.setOnClickListener(null);
            btnSort = null;
        }
    }


    private View progress = null;

    private void showProgressView() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressView() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.button2:
                onExtraButtonTap(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemViewTap(View view, int adapterPosition, int contentPosition, Toggle obj) {
        // The icon is converted by BitmapUtility, and a mutable ARGB_8888 copy goes to the
        // listener. A null bitmap, no listener, a missing context or any exception shows the
        // cannot-load toast instead. In every case where obj is non-null, the dialog is dismissed.
        if (obj != null) {
            Context context = getContext();
            if (context != null) {
                Drawable ic = obj.getIcon(context, context.getPackageManager());
                Bitmap bitmap = BitmapUtility.drawableToBitmap(ic);
                try {
                    if (mCallbacks != null && bitmap != null) {
                        mCallbacks.onAppIconChoiceResult(getTag(), getArguments(), obj.getName(context), bitmap.copy(Bitmap.Config.ARGB_8888, true));
                    } else {
                        Toast.makeText(getContext(), getString(R.string.toggle_task_set_icon_cant_load), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.toggle_task_set_icon_cant_load), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.toggle_task_set_icon_cant_load), Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }
    }

    @Override
    public void onItemViewLongTap(View view, int adapterPosition, int contentPosition, Toggle obj) {

    }

    @Override
    public void onHandleAdapter(View view, RecyclerView.ViewHolder vh) {

    }


    /**
     * Returns null if the host is detached or isCanceled turns true during the loop. Each package
     * becomes a Toggle(1059) carrying its package name in functionUri plus its install and update
     * times. An exception part way through keeps the rows built so far.
     */
    protected List<Toggle> onLoadBackGround() {

        Activity host = getActivity();
        if (host == null) {
            return null;
        }
        Context context = host.getApplicationContext();
        final List<Toggle> dataSet = new ArrayList<>();

        final PackageManager pm = context.getPackageManager();
        Utilty utilty = Utilty.getInstance();
        List<PackageInfo> packageList = utilty.getPackageList(pm);

        try {
            for (PackageInfo info : packageList) {
                if (isCanceled) {
                    return null;
                }
                Toggle data = new Toggle(1059);
                data.functionUri = info.packageName;
                data.firstInstallTime = info.firstInstallTime;
                data.lastUpdateTime = info.lastUpdateTime;
                dataSet.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSet;
    }

    protected void onExtraButtonTap(View v) {
        if (v.getId() == android.R.id.button2) {
            ToggleComparator comp = getComparator();
            if (comp != null) {
                // Opens the comparator's menu from R.menu.sort_menu, anchored to the tapped
                // button.
                PopupMenu pop = comp.createSortPopUpMenu(getActivity(), v, R.menu.sort_menu);
                pop.setOnMenuItemClickListener(sortMenuListener);
                pop.show();
            }
        }
    }

    /**
     * Each type item sets its type (reset 0, update 4, name 2, installed 3) and keeps the current
     * order. The order item flips the order and keeps the type. The comparator field is read
     * directly, so it must already exist.
     */
    protected void onSort(int id) {
        switch (id) {
            case R.id.menu_sort_reset:
                setSort(0, comparator.getSortOrder());
                break;
            case R.id.menu_sort_update:
                setSort(4, comparator.getSortOrder());
                break;
            case R.id.menu_sort_name:
                setSort(2, comparator.getSortOrder());
                break;
            case R.id.menu_sort_installed:
                setSort(3, comparator.getSortOrder());
                break;
            case R.id.menu_sort_order:
                setSort(comparator.getSortType(), !comparator.getSortOrder());
                break;
            default:
                break;
        }
    }

    /**
     * The comparator state changes before adapter.setSort, so the adapter sorts with the new key
     * and order.
     */
    public void setSort(int type, boolean order) {
        ToggleComparator comp = getComparator();
        if (comp != null) {
            comp.setState(type, order);
        }
        if (adapter != null) {
            adapter.setSort(comp);
        }
    }

    /**
     * Calls getComparator first, which creates the comparator if needed before onSort reads the
     * field. Always returns true to consume the click.
     */
    private final PopupMenu.OnMenuItemClickListener sortMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            ToggleComparator comp = getComparator();
            if (comp != null) {
                onSort(item.getItemId());
            }
            return true;
        }
    };

    /**
     * Created lazily by getComparator and shared by the loader, the menu and setSort.
     */
    protected ToggleComparator comparator;

    public ToggleComparator getComparator() {
        if (comparator == null) {
            Context context = getActivity();
            if (context != null) {
                // Type -1 with order true, so the first load keeps the order that getPackageList
                // returned.
                comparator = new ToggleComparator(context, context.getPackageManager(), -1, true);
            }
        }
        return comparator;
    }

    /**
     * Prefers the target fragment, then the activity. Otherwise it installs a listener that
     * ignores results, so callers never need a null check.
     */
    public void setCallbackInit() {
        if (getTargetFragment() != null && getTargetFragment() instanceof onAppIconChoiceDialogListener) {
            mCallbacks = (onAppIconChoiceDialogListener) getTargetFragment();
        } else if (getActivity() instanceof onAppIconChoiceDialogListener) {
            mCallbacks = (onAppIconChoiceDialogListener) getActivity();
        } else {
            mCallbacks = new onAppIconChoiceDialogListener() {
                @Override
                public void onAppIconChoiceResult(String tag, Bundle arg, String result, Bitmap icon) {

                }
            };
        }
    }
}
