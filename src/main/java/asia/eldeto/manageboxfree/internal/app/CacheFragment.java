/*
 * Lists apps with their cache from a CacheModel in a swipe-to-refresh list, sorted by acquisition
 * order or by cache size, and lets the user clear all cache from a button, the menu or the
 * floating button. A load runs in stages: onDataLoadingStart shows the spinner, onProgress writes
 * "now/max" into the hint text, onLoadFinished clears it, and onLoadFinishedForExtra re-sorts when
 * cache size is the active sort. Two receivers, registered in onCreate and released in onDestroy,
 * keep the model current on cache clears, ignore-list changes and package removals, and report APK
 * backup results as snackbars. The model is static, so every instance of this fragment shares it.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.SwipeRefreshHintLayout;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.adapter.SimpleCacheAdapter;
import asia.eldeto.manageboxfree.internal.model.CacheModel;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.BaseApp;
import asia.eldeto.manageboxfree.internal.model.parcelable.Cache;
import asia.eldeto.manageboxfree.internal.util.CacheClearRunnable;
import asia.eldeto.manageboxfree.receiver.ExtraBroadcast;
import asia.eldeto.manageboxfree.receiver.PackageBroadcast;
import asia.eldeto.manageboxfree.util.Converter;

import java.util.List;

public class CacheFragment extends BaseModelRefreshRecyclerFragment<Cache, CacheModel, SimpleCacheAdapter> {
    /**
     * Being static, the model outlives a recreated fragment. It is released only when the activity
     * is finishing.
     */
    private static CacheModel mModel = null;
    private SwipeRefreshHintLayout progressHint;
    private TextView progressHintText;
    /**
     * These values are matched against the comparator's sortType and saved through
     * setSavingSortType, so a stored type picks the same sort after a restart.
     */
    public final int SORT_TYPE_ACQUISITION = 20;
    private final int SORT_TYPE_CACHE = 9;
    /**
     * Holds the package whose detail screen is open, so its cache can be checked again when that
     * screen returns.
     */
    private String cache_detail_holder = null;

    @Override
    public CacheModel getModel() {
        // The model is created lazily, and the registration check keeps repeated calls from adding
        // this fragment as an observer twice.
        if(mModel == null) {
            mModel = new CacheModel(getApplicationContext());
        }
        if(!mModel.hasRegisterModelObserver(this))
            mModel.registerModelObserver(this);
        return mModel;
    }

    /**
     * The observer is always removed. The model itself is released and nulled only when the
     * activity finishes, and the next getModel then builds a fresh one.
     */
    @Override
    public void releaseModel(boolean isRemoving, boolean activityFinishing) {
        if(mModel != null) {
            if(mModel.hasRegisterModelObserver(this))
                mModel.unregisterModelObserver(this);
            if(activityFinishing) {
                mModel.release();
                mModel = null;
            }
        }
    }

    @Override
    public int getEmptyTextResource() {
        return R.string.emtpy_message_cache;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_recycler_cache;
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
    public String isSavingSortTypeKey() {
        return "TAG_SORT_TYPE_CACHE";
    }

    @Override
    public String isSavingSortOrderKey() {
        return "TAG_SORT_ORDER_CACHE";
    }

    @Override
    public String isSavingPackageShowKey() {
        return "TAG_SHOW_PACKAGE_CACHE";
    }

    @Override
    public void updateInformation() {
        if(mListener == null || adapter == null) return;

        // Shows the total cache size in the first info line. The null second line makes the host
        // hide the second line and its icon, and both counts are zero.
        mListener.refreshInformation(Converter.getInstance().convertFileSize(adapter.getCacheSize(), 100), null, 0, 0);
    }


    @Override
    public SimpleCacheAdapter setUpAdapter() {
        SimpleCacheAdapter adapter = new SimpleCacheAdapter(getActivity().getApplicationContext(), getSavingPackageShow());
        adapter.setOnItemTouchListener(this);
        return adapter;
    }

    @Override
    public ObserverArrayList<Cache> getListDataSet(CacheModel model) {
        // The cast relies on the model's data set being an ObserverArrayList.
        return (ObserverArrayList<Cache>) model.getDataSet();
    }

    @Override
    public String getDefaultItemTapActionTag() {
        return "TAG_ACTION_ITEM_TAP_CACHE";
    }

    @Override
    public String getDefaultItemLongTapActionTag() {
        return "TAG_ACTION_ITEM_LONG_TAP_CACHE";
    }

    @Override
    public int getDefaultItemTapActionFlag() {
        return 0;
    }

    @Override
    public void onDataLoadingStart() {
        showRefreshing();
        setAppBarEnable(false);
    }

    @Override
    public void onLoadFinished(int id, CacheModel model) {
        // The "now/max" progress hint is blanked before the base class handles the finished load.
        if(progressHintText != null)
            progressHintText.setText(null);

        super.onLoadFinished(id, model);
    }

    @Override
    public void onLoadFinishedForExtra(int id, CacheModel model) {
        // Only a cache-size sort is re-applied after the extra load; any other sort type keeps the
        // current order.
        if(getSortType() == SORT_TYPE_CACHE)
            setSort();
    }

    @Override
    public void onProgress(int now, int max, String obj) {
        if(progressHintText != null) {
            // For example, now 3 and max 10 give "3/10".
            String s = String.valueOf(now) + "/" + String.valueOf(max);
            progressHintText.setText(s);
        }
    }

    @Override
    protected void requestAppDetail(BaseApp app) {
        if(app != null) {
            cache_detail_holder = app.pk;
            // Request code 110 is what onActivityResult matches to recheck this package.
            requestAppDetail(cache_detail_holder, true, 110);
        }
    }

    public void requestClearAllCache() {
        new Thread(new CacheClearRunnable(getActivity(), getString(R.string.confirm_clear_all_cache))).start();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result for 110 with a stored package triggers cacheCheck. Clearing the holder
        // afterwards stops a later result from checking the package again.
        if(requestCode == 110
           && cache_detail_holder != null) {
            CacheModel model = getModel();
            if(model != null) {
                model.cacheCheck(cache_detail_holder);
            }
            cache_detail_holder = null;
        }
    }

    /**
     * Registered with the local broadcast manager in onCreate and unregistered in onDestroy.
     */
    private final ExtraBroadcast mExtraBroadcast = new ExtraBroadcast() {
        @Override
        public boolean isCache() {return true;}

        @Override
        public void onCacheCleared() {
            final CacheModel m = getModel();
            if(m != null)
                m.clearCache();
        }

        @Override
        public void onApkBackUpFinished(Context context, List<String> add, List<String> error, boolean cancel) {
            // Cancel shows nothing. A null error list with an add list reports the backed-up
            // count. A non-empty error list offers the failed list. Anything else, such as an
            // empty error list, shows the generic failure.
            if(cancel)
                ;// if cancel. nothing message.
            else if(error == null && add != null) {
                showSnackBar(getString(R.string.alert_format_backed_up_package, add.size()));
            } else if(error != null && error.size() > 0) {
                final View parentLayout = getView();
                // Copied into a final array because the dialog's factory takes String[] and the
                // action listener captures it.
                final String[] errorA = error.toArray(new String[error.size()]);
                if (parentLayout != null) {
                    Snackbar snackbar = Snackbar.make(parentLayout, getString(R.string.alert_format_failed_backup_apk, error.size()),
                            Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.alert_action_failed_apk_option), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the snackbar action opens a dialog that lists each failed
                            // package.
                            ErrorApkListDialog.newInstance(errorA).show(getFragmentManager(), "FAILED_APK");
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.primary_light));
                    snackbar.show();
                }
                else
                    showSnackBar(getString(R.string.alert_format_failed_backup_apk, error.size()), true);
            } else
                showSnackBar(getString(R.string.alert_failed_backup_apk));
        }

        @Override
        public void onIgnoreChanged(boolean delete) {
            // Ignore changes are applied only once the model has a data set.
            if (mModel != null && mModel.getDataSet() != null)
                mModel.updateIgnore(ProcessIgnoreHelper.getInstance());
        }
    };

    /**
     * Only package removal changes the model; additions and changes are ignored.
     */
    private final PackageBroadcast mPackageBroadcast = new PackageBroadcast() {
        @Override
        public void onPackageRemove(Context context, String packageName) {
            final CacheModel model = getModel();
            if(model != null)
                model.onPackageRemove(packageName);
        }

        @Override
        public void onPackageAdd(Context context, String packageName) {}

        @Override
        public void onPackageChange(Context context, String packageName) {}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both registrations here are undone in onDestroy, in the same pairing.
        mPackageBroadcast.setUp(getActivity());
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mExtraBroadcast, mExtraBroadcast.createFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPackageBroadcast.release(getActivity());
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mExtraBroadcast);
        // Dropping the hint views makes onProgress and onLoadFinished skip them after destruction.
        progressHint = null;
        progressHintText = null;
    }

    @Override
    public void swipeRefreshLayoutSetUp(SwipeRefreshLayout srl) {
        super.swipeRefreshLayoutSetUp(srl);
        View v = getView();
        if(v != null) {
            // The hint layout is pointed at the swipe layout so it can follow that layout's
            // refresh indicator.
            progressHint = (SwipeRefreshHintLayout)v.findViewById(R.id.progress_hint);
            progressHintText = (TextView)getView().findViewById(R.id.progress_hint_text);
            if(progressHint != null)
                progressHint.setSwipeLayoutTarget(srl);
        }
    }

    @Override
    public AppComparator<Cache> getComparator() {
        // The comparator is built once, with the saved sort type and order, and cached in the
        // comparator field.
        if(comparator == null)
            comparator = new AppComparator<Cache>(getApplicationContext(), getPackageManager(), getSavingSortType(), getSavingSortOrder()){
                @Override
                public int compare(final Cache lhs, final Cache rhs) {
                    if(sortType == SORT_TYPE_CACHE)
                        return compareForCache(lhs, rhs);
                    if(sortType == SORT_TYPE_ACQUISITION)
                        return compareForAcquisition(lhs, rhs);
                    return super.compare(lhs, rhs);
                }

                private int compareForCache(final Cache lhs, final Cache rhs) {
                    if(lhs == null || rhs == null) return -1;
                    // With sortOrder true, a cache of 500 against 200 gives -1, so larger caches
                    // come first; with false, smaller caches come first.
                    return lhs.cache == rhs.cache ? 0 : sortOrder ? (lhs.cache > rhs.cache ? -1 : 1) : (lhs.cache <= rhs.cache ? -1 : 1);
                }

                private int compareForAcquisition(final Cache lhs, final Cache rhs) {
                    if(lhs == null || rhs == null) return -1;
                    // Here the sense is reversed: with sortOrder true, order 3 against 5 gives -1,
                    // so lower order values come first.
                    return lhs.order == rhs.order ? 0 : !sortOrder ? (lhs.order > rhs.order ? -1 : 1) : (lhs.order <= rhs.order ? -1 : 1);
                }

                @Override
                public void initSortMenu(Menu menu) {
                    if(menu == null) return;

                    // The menu item that matches the current sort type is marked; the base class
                    // then handles its own items.
                    final int mType = getSortType();
                    initSortMenu(menu.findItem(R.id.action_sort_install), mType == SORT_TYPE_ACQUISITION);
                    initSortMenu(menu.findItem(R.id.action_sort_cache), mType == SORT_TYPE_CACHE);
                    super.initSortMenu(menu);
                }
            };
        return comparator;
    }

    @Override
    public int getSortMenuId() {
        return R.menu.menu_sort_cache;
    }

    @Override
    public int getInflateMenuId() {
        return R.menu.menu_cache;
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The old layout shows btn_app elsewhere, so the menu copy is removed.
        if(isOldLayout())
            menu.removeItem(R.id.btn_app);

        // The refresh action appears only while the refresh switch is on, and the switch item's
        // check mark shows that same flag.
        final boolean rw = isRefreshSwitch();
        if(!rw) menu.removeItem(R.id.action_refresh);
        setMenuItemCheck(menu.findItem(R.id.action_refresh_switch_cache), rw);
    }

    @Override
    protected void setSort(int id) {
        // Both cases keep the current sort order, change only the type and save the new type.
        switch (id) {
            case R.id.action_sort_install:
                setSort(SORT_TYPE_ACQUISITION, getSortOrder());
                setSavingSortType(SORT_TYPE_ACQUISITION);
                break;
            case R.id.action_sort_cache:
                setSort(SORT_TYPE_CACHE, getSortOrder());
                setSavingSortType(SORT_TYPE_CACHE);
                break;
            default:
                super.setSort(id);
        }
    }

    protected final int[] switch_ActionList = {-1, 0, 1, 2, 3, 4, 5, 6, 21, 20};

    @Override
    public int[] getSetActionList() {
        return switch_ActionList;
    }

    public boolean isRefreshSwitch() {
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
        // Without preferences the switch counts as on.
        return df == null ? true : df.getCacheRefreshSwitchFlag();
    }

    public void setRefreshSwitch() {
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
        // Writes the opposite of the current flag, so each call toggles it.
        if(df != null) df.setCacheRefreshSwitchFlag(!isRefreshSwitch());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean r = true;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                requestDataRefresh();
                break;
            case R.id.action_refresh_switch_cache:
                setRefreshSwitch();
                // Rebuilding the menu re-runs onCreateOptionsMenu, which adds or removes the
                // refresh action to match the new flag.
                supportInvalidateOptionsMenu();
                break;
            default:
                r = super.onOptionsItemSelected(item);
        }
        return r;
    }

    @Override
    public void onButtonClick(View v) {
        // Every click still reaches the base class after this switch, including clicks handled
        // here.
        switch (v.getId()) {
            case R.id.btn_clear_cache:
                requestClearAllCache();
                break;
            case R.id.action_refresh:
                requestDataRefresh();
                break;
            default:
        }
        super.onButtonClick(v);
    }

    @Override
    public void onFloatingButtonTap(final View v) {
        // A tap on the floating button clears all cache; a long tap does nothing.
        requestClearAllCache();
    }

    @Override
    public void onFloatingButtonLongTap(final View v) {}
}
