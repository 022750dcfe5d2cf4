/*
 * Shows a vertical list of installed apps and turns taps, long taps, option-menu items and buttons
 * into app actions: showing details, opening, linking to the store, adding a home shortcut,
 * sharing, backing up the APK, uninstalling and toggling a process-ignore flag. Subclasses supply
 * the adapter, fill it with data, and give the default sort and the preference keys. This class
 * puts the adapter into the RecyclerView and watches it to show or hide the empty view. Sort state
 * lives in a lazily built AppComparator, which is persisted both in preferences and in the saved
 * instance state. Batch uninstall and detail actions queue package names and open one system
 * screen at a time, taking the next one from onActivityResult. Several values are cached lazily,
 * with -1 or null meaning "not read yet", and most of them are dropped again when the view is
 * released.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.R;
import asia.eldeto.core.RecyclerViewFragment;
import asia.eldeto.manageboxfree.AppPreferencesSAFActivity;
import asia.eldeto.manageboxfree.IgnoreActivity;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseAdapter;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseCheckerAdapter;
import asia.eldeto.manageboxfree.internal.app.adapter.IAppItemTouchListener;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.internal.model.parcelable.BaseApp;
import asia.eldeto.manageboxfree.internal.util.ApkBukUpRunnable;
import asia.eldeto.manageboxfree.service.ApkBackUpService;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StorageUtils;
import asia.eldeto.manageboxfree.util.Utilty;
import asia.eldeto.manageboxfree.util.storage.SAFManager;

import com.cocosw.bottomsheet.BottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * T is the list item type and A is the adapter that holds those items. The fragment is the target
 * of AppActionSetListDialog through onDialogListener, and it receives row taps through
 * IAppItemTouchListener.
 */
public abstract class AbsApplicationRecyclerFragment<T extends AppInfo, A extends AbsAppBaseAdapter<T>>
        extends RecyclerViewFragment<RecyclerView>
        implements AppActionSetListDialog.onDialogListener, IAppItemTouchListener<T> {
    /*****************************************************************************************************
     * define
     *****************************************************************************************************/

    /** create **/
    private int isDarkTheme = -1;
    /**
     * Read once in init from StatusManager and returned by isOldLayout(). Toggling the menu option
     * does not update this cached field; only a later init reads the new value.
     */
    private boolean isOldLayout = false;

    /**
     * Lazy caches of the tap and long-tap action flags, where -1 means not yet resolved.
     * onAppAction turns each flag value into an action, and onActionSetChoice overwrites the cache
     * when the user picks a new one.
     */
    private int isItemTapActionFlag = -1;
    private int isItemLongTapActionFlag = -1;

    /**
     * Fragment tags under which the two action-setting dialogs are shown. onActionSetChoice
     * compares the incoming tag against them to decide whether the choice is for the tap or the
     * long-tap setting.
     */
    private final String TAG_LONG_TAP_ACTION_SET = "TAG_LONG_TAP_ACTION_SET";
    private final String TAG_SINGLE_TAP_ACTION_SET = "TAG_SINGLE_TAP_ACTION_SET";

    /** support Object **/
    protected A adapter;
    /**
     * Built on first use by getComparator() from the saved sort type and order. It is set back to
     * null in releaseDestroyView and rebuilt on the next access.
     */
    protected AppComparator<T> comparator;

    /*****************************************************************************************************
     * saving static flags
     *****************************************************************************************************/
    public abstract int getDefaultSortType();
    /**
     * Default sort order as a boolean. Its meaning is defined by AppComparator, and it is used
     * whenever no key or no preferences instance is available.
     */
    public abstract boolean getDefaultSortOrder();
    /**
     * A null key means the sort type is not persisted. Reads then return getDefaultSortType() and
     * writes return false; subclasses override this to enable storage.
     */
    public String isSavingSortTypeKey() { return null; }
    public String isSavingSortOrderKey() { return null; }
    /**
     * Returns the stored sort type under the subclass key. It falls back to the default both when
     * there is no key and when DefaultSharedPreferences.getInstance yields null, so it always
     * produces a value.
     */
    public int getSavingSortType() {
        int i;
        String key = isSavingSortTypeKey();
        if(key == null) {
            i = getDefaultSortType();
        } else {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
            if (df != null) {
                i = df.getAppSortTypeFlag(key, getDefaultSortType());
            } else {
                i = getDefaultSortType();
            }
        }
        return i;
    }
    /**
     * Persists the sort type only when a key and a preferences instance both exist. It returns the
     * store's result, or false when either one is missing.
     */
    public boolean setSavingSortType(int val) {
        String key = isSavingSortTypeKey();
        if(key != null) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
            if (df != null) {
                return df.setAppSortTypeFlag(key, val);
            }
        }
        return false;
    }

    /**
     * Same fallback pattern as getSavingSortType, applied to the boolean sort order.
     */
    public boolean getSavingSortOrder() {
        boolean b;
        String key = isSavingSortOrderKey();
        if(key == null) {
            b = getDefaultSortOrder();
        } else {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
            if (df != null) {
                b = df.getAppSortOrderFlag(key, getDefaultSortOrder());
            } else {
                b = getDefaultSortOrder();
            }
        }
        return b;
    }
    /**
     * Stores the sort order under the subclass key. It returns false when there is no key or no
     * preferences instance.
     */
    public boolean setSavingSortOrder(boolean val) {
        String key = isSavingSortOrderKey();
        if(key != null) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
            if (df != null) {
                return df.setAppSortOrderFlag(key, val);
            }
        }
        return false;
    }

    /**
     * Tri-state cache: -1 means unread, 1 means dark and 0 means light. onDestroyView resets it to
     * -1, so a recreated view reads the theme again from StatusManager.
     */
    public boolean isDarkTheme() {
        if(isDarkTheme == -1) {
            isDarkTheme = StatusManager.getInstance().isDarkTheme(getActivity()) ? 1 : 0;
        }
        return (isDarkTheme == 1);
    }

    /**
     * The package-name line is hidden by default whenever no preference key is provided.
     */
    private boolean getDefaultPackageShow() { return false; }
    public String isSavingPackageShowKey() { return null; }

    /**
     * Read by onCreateOptionsMenu to set the check mark, and by the toggle in
     * onOptionsItemSelected to compute the new value. Without a key it always returns false.
     */
    public boolean getSavingPackageShow() {
        boolean b;
        String key = isSavingPackageShowKey();
        if(key == null) {
            b = getDefaultPackageShow();
        } else {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
            if (df != null) {
                b = df.getBoolean(key, getDefaultPackageShow());
            } else {
                b = getDefaultPackageShow();
            }
        }
        return b;
    }
    /**
     * Writes the flag under the subclass key. It returns false when there is no key or no
     * preferences instance, and in that case the toggle cannot be remembered.
     */
    public boolean setSavingPackageShow(boolean enable) {
        String key = isSavingPackageShowKey();
        if(key != null) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
            if (df != null) {
                return df.putBoolean(key, enable);
            }
        }
        return false;
    }

    /*****************************************************************************************************
     * life cycle
     *****************************************************************************************************/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forces isDarkTheme() to query StatusManager again when the next view is built, so a
        // theme change is picked up.
        isDarkTheme = -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Set before super.init runs, so anything reached during super.init through isOldLayout()
        // already sees the stored setting.
        isOldLayout = StatusManager.getInstance().isOldLayout(getApplicationContext());
        super.init(savedInstanceState);
        // Restores the sort only when both keys were saved by onSaveInstanceState. setSort(int,
        // boolean) updates the comparator and the adapter, but not the preferences.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("isSortType") &&
                savedInstanceState.containsKey("isSortOrder")) {

            setSort(savedInstanceState.getInt("isSortType", getDefaultSortType()),
                    savedInstanceState.getBoolean("isSortOrder", getDefaultSortOrder()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getSortType() and getSortOrder() build the comparator if needed, so this always saves
        // concrete values.
        outState.putInt("isSortType", getSortType());
        outState.putBoolean("isSortOrder", getSortOrder());
    }

    /**
     * Called from onChangeAdapter. At present it only refreshes the selection badge in the action
     * bar.
     */
    public void updateInformation() {
        updateNotificationsBadge();
    }

    public boolean isOldLayout() {
        return isOldLayout;
    }

    /**
     * A null tag means the tap action is not persisted: the default flag is used, and
     * onActionSetChoice ignores any choice made for it.
     */
    public String getDefaultItemTapActionTag() { return null; }
    public String getDefaultItemLongTapActionTag() { return null; }

    /**
     * The default tap flag 12 maps in onAppAction to toggling the row's check state. The long-tap
     * default 20 opens the action sheet.
     */
    public int getDefaultItemTapActionFlag() { return 12; }
    public int getDefaultItemLongTapActionFlag() { return 20; }

    /**
     * Resolves the tap flag once: from the default when there is no tag, otherwise from
     * preferences with the default as fallback. The value stays cached until onActionSetChoice
     * replaces it.
     */
    public int isItemTapActionFlag() {
        if(isItemTapActionFlag == -1) {
            String tag = getDefaultItemTapActionTag();
            if(tag == null) {
                isItemTapActionFlag = getDefaultItemTapActionFlag();
            } else {
                DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
                if (df != null) {
                    isItemTapActionFlag = df.getItemTapActionFlag(tag, getDefaultItemTapActionFlag());
                } else {
                    isItemTapActionFlag = getDefaultItemTapActionFlag();
                }
            }
        }
        return isItemTapActionFlag;
    }

    /**
     * Uses the same preference accessor as the tap flag, but with the long-tap tag and the
     * long-tap default.
     */
    public int isItemLongTapActionFlag() {
        if(isItemLongTapActionFlag == -1) {
            String tag = getDefaultItemLongTapActionTag();
            if(tag == null) {
                isItemLongTapActionFlag = getDefaultItemLongTapActionFlag();
            } else {
                DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
                if (df != null) {
                    isItemLongTapActionFlag = df.getItemTapActionFlag(tag, getDefaultItemLongTapActionFlag());
                } else {
                    isItemLongTapActionFlag = getDefaultItemLongTapActionFlag();
                }
            }
        }
        return isItemLongTapActionFlag;
    }

    /**
     * The action values offered in the setting dialog. Returning null (the default) makes both
     * request methods below do nothing.
     */
    public int[] getSetActionList() {
        return null;
    }

    /**
     * Opens the setting dialog with the offered actions and the current tap flag preselected. The
     * choice comes back through onActionSetChoice together with TAG_SINGLE_TAP_ACTION_SET.
     */
    public void requestChangeItemTapActionFlag() {
        int[] entry = getSetActionList();
        if(entry != null) {
            AppActionSetListDialog dialog =
                    AppActionSetListDialog.newInstanceForSetting(
                            getString(R.string.about_single_tap_item_setting_dialog_title),
                            entry,
                            isItemTapActionFlag());

            // Makes this fragment the dialog's target so it can deliver onActionSetChoice. Request
            // code 1 is the same for both dialogs; the tag is what tells them apart.
            dialog.setTargetFragment(this, 1);
            dialog.show(getFragmentManager(), TAG_SINGLE_TAP_ACTION_SET);
        }
    }

    /**
     * Same as requestChangeItemTapActionFlag, but for the long-tap flag, with its own title and
     * tag.
     */
    public void requestChangeItemLongTapActionFlag() {
        int[] entry = getSetActionList();
        if(entry != null) {
            AppActionSetListDialog dialog =
                    AppActionSetListDialog.newInstanceForSetting(
                            getString(R.string.about_single_tap_item_setting_dialog_title_long),
                            entry,
                            isItemLongTapActionFlag());

            dialog.setTargetFragment(this, 1);
            dialog.show(getFragmentManager(), TAG_LONG_TAP_ACTION_SET);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that return false from isOptionMenu get no options menu, and
        // onCreateOptionsMenu is then not called for this fragment.
        setHasOptionsMenu(isOptionMenu());
    }

    /** toast res switchId **/
    public final int TOAST_NOT_OPEN_APP =           0x00000007;
    /**
     * Local toast ids consumed only by getToastText. Their values just have to stay distinct from
     * one another.
     */
    public final int TOAST_NOT_SELECT =             0x00000008;
    public final int TOAST_ERROR_CREATE_SHORTCUT =  0x00000009;
    public final int TOAST_NOW_LOADING =            0x0000000a;
    public final int TOAST_FILE_NOT_FOUND =         0x0000000b;
    public final int TOAST_ERROR_DB_UPDATE =        0x0000000c;

    /**
     * Maps a toast id to its string. Any id not listed returns null, and showSnackBar shows
     * nothing for null text.
     */
    public String getToastText(int switchId) {
        String str = null;
        switch (switchId) {
            case TOAST_NOT_OPEN_APP: {
                str = getString(R.string.error_app_open);
                break;
            }
            case TOAST_NOT_SELECT: {
                str = getString(R.string.error_not_select);
                break;
            }
            case TOAST_ERROR_CREATE_SHORTCUT: {
                str = getString(R.string.error_app_not_shortcut);
                break;
            }
            case TOAST_NOW_LOADING: {
                str = getString(R.string.please_wait_for_loading_app);
                break;
            }
            case TOAST_FILE_NOT_FOUND: {
                str = getString(R.string.error_apk_file_not_found);
                break;
            }
            case TOAST_ERROR_DB_UPDATE: {
                str = getString(R.string.error_could_not_db_update);
                break;
            }
            default:
                break;
        }
        return str;
    }

    /*****************************************************************************************************
     * view FloatingButtonVisibility
     *****************************************************************************************************/
    private int isQuickReturn = -1;
    /**
     * Cached from a boolean resource the first time it is asked for; -1 means not read yet.
     */
    public boolean isQuickReturn() {
        if (isQuickReturn == -1) {
            isQuickReturn = (getResources().getBoolean(R.bool.config_app_floating_button_show)) ? 1 : 0;
        }
        return (isQuickReturn == 1);
    }

    /*****************************************************************************************************
     * EmptyView view
     *****************************************************************************************************/
    public AndroidIcon getEmptyIcon() {
        // Default icon drawn above the empty-list text. Subclasses may override it, and returning
        // null leaves the text without an icon.
        return AndroidIcon.ANNOUNCEMENT;
    }

    public int getEmptyTextResource() {
        return R.string.message_database_is_not_exist;
    }

    /**
     * Turns the icon into a drawable with the given colour, size and padding. A null icon gives a
     * null drawable.
     */
    public Drawable getEmptyDrawable(AndroidIcon icon, int color, int size, int padding) {
        return (icon != null) ? icon.createIconDrawable(getApplicationContext(), color, size, padding) : null;
    }

    @Override
    protected void initEmptyView(final View emptyView) {
        // Only a TextView empty view is set up: text, a top drawable tinted by theme, and then it
        // is hidden. adapterIsEmpty shows it later once loading ends with no items.
        if(emptyView instanceof TextView) {
            ((TextView) emptyView).setText(getEmptyTextResource());
            /** drawable top **/
            ((TextView) emptyView).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getEmptyDrawable(getEmptyIcon(),
                            (isDarkTheme()) ? -4342339 : -9079435,
                            getResources().getDimensionPixelSize(R.dimen.empty_item_value_icon_size),
                            getResources().getDimensionPixelSize(R.dimen.empty_item_value_big_padding)),
                    null,
                    null);

            hideEmptyView();
        }
    }

    /*****************************************************************************************************
     * loading
     *****************************************************************************************************/
    private boolean isLoading = true;

    /**
     * Keeps the fragment flag and the adapter's loading state in step. adapterIsEmpty reads the
     * flag to keep the empty view hidden during loading.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if(recyclerView != null) {
        }

        if(adapter != null) {
            adapter.setIsLoading(this.isLoading);
        }
    }

    /*****************************************************************************************************
     * adapter
     *****************************************************************************************************/
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        // Only the whole-data-set change callback is overridden, so only
        // notifyDataSetChanged-style updates re-check the empty view; range notifications do not.
        @Override
        public void onChanged() {
            super.onChanged();
            adapterChanged();
        }
    };

    /**
     * The same observer instance is registered in recyclerViewSetUp and unregistered in
     * releaseDestroyView. Returning a new object here would break the unregister.
     */
    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        return mAdapterDataObserver;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter comes from recyclerViewSetUp. Here the subclass fills it, with isFirst set
        // to false.
        if(adapter != null) {
            setListInAdapter(adapter, false);
        }
    }

    private PackageManager packageManager = null;
    /**
     * Cached after the first successful lookup. It returns null while the fragment has no
     * activity, and releaseDestroyView clears the cache.
     */
    public PackageManager getPackageManager() {
        if(packageManager == null) {
            if(getActivity() == null) {
                return null;
            }
            packageManager = getContext().getPackageManager();
        }
        return packageManager;
    }

    @Override
    public void releaseDestroyView(boolean isRemoving, boolean activityFinishing) {
        if(recyclerView != null) {
        }

        if(adapter != null) {
            // The observer is removed before the adapter is released, so releasing it cannot
            // trigger adapterChanged on a fragment whose view is gone.
            adapter.unregisterAdapterDataObserver(getAdapterDataObserver());
            releaseAdapter(isRemoving, activityFinishing, adapter);
            adapter = null;
        }

        // Dropping the queues ends any pending batch uninstall or detail chain. A later
        // onActivityResult then finds an empty queue and stops.
        if (uninstallAppsHolder != null) {
            uninstallAppsHolder.clear();
            uninstallAppsHolder = null;
        }

        if (detailAppsHolder != null) {
            detailAppsHolder.clear();
            detailAppsHolder = null;
        }

        comparator = null;

        // Removes the click listener so the old action view no longer points back at this
        // fragment.
        if(mSelectView != null) {
            mSelectView.setOnClickListener(null);
            mSelectView = null;
        }

        mSelectCounter = null;
        packageManager = null;
        playList = null;
    }

    /**
     * Subclass hook that loads the app list into the adapter. isFirst tells it whether this is the
     * initial fill.
     */
    public abstract void setListInAdapter(A list, boolean isFirst);

    /**
     * May return null, in which case recyclerViewSetUp attaches no adapter and the adapter-based
     * features do nothing.
     */
    public abstract A setUpAdapter();

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView) {
        // Every list built by this class scrolls vertically in a single column.
        LinearLayoutManager mLinear = new LinearLayoutManager(getActivity());
        mLinear.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinear);

        adapter = setUpAdapter();
        if (adapter != null) {
            // The observer is registered before the adapter is attached, so the first data change
            // already updates the empty view.
            adapter.registerAdapterDataObserver(getAdapterDataObserver());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Subclass hook for extra cleanup. It passes true to adapter.release when the fragment is
     * being removed or the activity is finishing.
     */
    public void releaseAdapter(boolean isRemoving, boolean activityFinishing, A adapter) {
        if(adapter != null) {
            adapter.release((isRemoving || activityFinishing));
        }
    }

    /*****************************************************************************************************
     * adapter event
     *****************************************************************************************************/
    public void adapterChanged() {
        // The only reaction to a data change is re-evaluating the empty view.
        adapterIsEmpty();
    }

    /**
     * While loading, the empty view stays hidden even with zero items. For example, loading with a
     * count of 0 hides it, while done loading with a count of 0 shows it, and any count above 0
     * hides it.
     */
    public void adapterIsEmpty() {
        if (isLoading) {
            hideEmptyView();
        } else if(adapter != null) {
            if (adapter.getContentItemCount() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    protected void hideProgressView() {
        // The loading flag is cleared before super.hideProgressView, so empty-view checks that
        // follow see the list as loaded.
        setLoading(false);
        super.hideProgressView();
    }

    /*****************************************************************************************************
     * snack bar
     *****************************************************************************************************/
    public void showSnackBar(String text) {
        // Passing -1 with a null listener means the snackbar gets no action button.
        showSnackBar(text, -1, null, false);
    }

    public void showSnackBar(String text, boolean longTime) {
        showSnackBar(text, -1, null, longTime);
    }

    /**
     * Null text shows nothing. A Snackbar needs the fragment's root view, so a Toast is used when
     * the view is null or the API level is below 11. The action button is added only when both a
     * resource and a listener are given.
     */
    public void showSnackBar(String text, int actionRes, View.OnClickListener listener, boolean longTime) {
        if(text != null) {
            if (11 <= Build.VERSION.SDK_INT) {
                View parentLayout = getView();
                if (parentLayout != null) {
                    Snackbar snackbar = Snackbar
                            .make(parentLayout, text, (longTime) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);

                    if (actionRes != -1 && listener != null) {
                        snackbar.setAction(actionRes, listener);
                        // The action text uses the app's button colour instead of the Snackbar
                        // default.
                        snackbar.setActionTextColor(getResources().getColor(R.color.color_button_nomal));
                    }

                    snackbar.show();
                } else {
                    Toast.makeText(getApplicationContext(), text, (longTime) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), text, (longTime) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*****************************************************************************************************
     * else
     *****************************************************************************************************/
    public boolean isScrollable() {
        //set scroll event
        return (!(recyclerView == null ||
                adapter == null ||
                adapter.getContentDataSet() == null ||
                recyclerView.getChildCount() == 0 ||
                recyclerView.getChildCount() >= adapter.getItemCount()));
    }

    /*****************************************************************************************************
     * activity event
     *****************************************************************************************************/
    private ArrayList<String> uninstallAppsHolder = null;
    /**
     * FIFO queues of package names for batch uninstall and batch detail screens. Each returning
     * activity takes the next entry from the front.
     */
    private ArrayList<String> detailAppsHolder = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 101 and 102 are the request codes used by requestAppUninstall(String, boolean) and
        // queryAppDetail. The result code is ignored, so the chain moves on whether or not the
        // user acted on the screen.
        if (requestCode == 101) {
            //アンインストール確認
            queryAppUninstall();
        } else if(requestCode == 102) {
            //詳細確認
            queryAppDetail();
        }
    }

    /*****************************************************************************************************
     * fragment event
     *****************************************************************************************************/
    @Override
    public void onItemViewTap(View view, int adapterPosition, int contentPosition, T obj) {
        /** item tap event **/
        if (obj != null) {
            // A tap runs whichever action the cached tap flag selects, for example 12 toggles the
            // row's check.
            onAppAction(isItemTapActionFlag(), view, obj, adapterPosition);
        }
    }

    @Override
    public void onItemViewLongTap(View view, int adapterPosition, int contentPosition, T obj) {
        /** item long tap event **/
        if (obj != null) {
            // A long tap uses its own flag, which defaults to 20 and opens the action sheet.
            onAppAction(isItemLongTapActionFlag(), view, obj, adapterPosition);
        }
    }

    @Override
    public void onChangeAdapter(boolean allChanged, boolean sortRefresh) {
        // The badge is always refreshed, but the list is re-sorted only when the adapter asks for
        // it.
        updateInformation();
        if (sortRefresh) {
            setSort();
        }
    }

    public abstract void onFloatingButtonTap(View view);

    public abstract void onFloatingButtonLongTap(View view);

    /**
     * Routes button and toolbar view clicks to the batch actions. Ids that are not listed are
     * ignored.
     */
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.action_select_all:
            case R.id.button_check_on_all:
                requestCheckedAllItems();
                break;
            case R.id.button_uninstall:
                requestCheckedItemsUninstall();
                break;
            case R.id.button_detail:
                requestCheckedItemsDetail();
                break;
            case R.id.action_add_ignore_process:
                requestCheckedItemsAddProcessIgnore();
                break;
            case R.id.button_remove_process_ignore:
                requestCheckedItemsRemoveProcessIgnore();
                break;
            case R.id.button_backup:
                requestCheckedItemsBackUp();
                break;
            case R.id.menu_sort:
                requestSort(v);
                break;
            default:
                break;
        }
    }

    /*****************************************************************************************************
     * menu event
     *****************************************************************************************************/
    public int getInflateMenuId() { return -1; }
    /**
     * Read once in onCreate to decide whether this fragment contributes an options menu.
     */
    public boolean isOptionMenu() { return true; }

    /**
     * Only the package-show item has a check state to sync; any other item passed in is left
     * alone.
     */
    private void setUpCheckOptionsMenu(MenuItem item, boolean enable) {
        if (item != null) {
            switch (item.getItemId()) {
                case R.id.action_package_show: {
                    item.setChecked(enable);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // -1 means the subclass has no menu, so none of the sort, check or badge setup below runs.
        int id = getInflateMenuId();
        if(id != -1) {
            inflater.inflate(id, menu);

            /** is sort menu **/
            MenuItem item = menu.findItem(R.id.menu_sort);
            // The sort submenu is inflated from getSortMenuId() and then marked with the
            // comparator's current type and order.
            if (item != null) {
                SubMenu subMenu = item.getSubMenu();
                inflater.inflate(getSortMenuId(), subMenu);

                AppComparator<T> comp = getComparator();
                if (comp != null) {
                    comp.initSortMenu(subMenu);
                }
            }

            /** check menu **/
            setUpCheckOptionsMenu(menu.findItem(R.id.action_package_show), getSavingPackageShow());

            /** is select counter menu **/
            MenuItem itemC = menu.findItem(R.id.action_select_all);
            if (itemC != null) {
                // Replaces the select-all icon with a badge layout, so its action view can show
                // the number of checked items.
                MenuItemCompat.setActionView(itemC, R.layout.badge_counter);

                // A recreated menu replaces the previous action view, and the old listener is
                // dropped first.
                if(mSelectView != null) {
                    mSelectView.setOnClickListener(null);
                    mSelectView = null;
                }
                mSelectView = MenuItemCompat.getActionView(itemC);
                if(mSelectView != null) {
                    mSelectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCheckedAllItems();
                        }
                    });
                    if(mSelectCounter != null) {
                        mSelectCounter = null;
                    }
                    // The counter text inside the badge. updateNotificationsBadge writes to it,
                    // and a null value makes that method do nothing.
                    mSelectCounter = (TextView) mSelectView.findViewById(R.id.actionbar_notifcation_textview);
                    if (mSelectCounter != null) {
                        mSelectCounter.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                    }
                }
                // Shows the current selection count as soon as the menu exists.
                updateNotificationsBadge();
            }
            /** add other menu for implement **/
        }
    }

    /**
     * References into the action bar badge. They are set in onCreateOptionsMenu and cleared in
     * releaseDestroyView.
     */
    private View mSelectView = null;
    private TextView mSelectCounter = null;
    /**
     * Shows the adapter's checked count, and caps any value above 999 as "+999" in a smaller font.
     * The font size changes only when the text switches to or from "+999". For example, 1200 shows
     * "+999" in small type, and a later count of 5 restores the large size and shows "5".
     */
    public void updateNotificationsBadge() {
        if (mSelectCounter != null && adapter != null) {
            int mNotificationCount = adapter.getSelectCount();
            if (mNotificationCount > 0) {
                if (mNotificationCount > 999) {
                    if (mSelectCounter.getText() != null && !mSelectCounter.getText().equals("+999")) {
                        mSelectCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_small_counter));
                    }
                    mSelectCounter.setText("+999");
                } else {
                    if (mSelectCounter.getText() != null && mSelectCounter.getText().equals("+999")) {
                        mSelectCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_large_counter));
                    }
                    mSelectCounter.setText(String.valueOf(mNotificationCount));
                }
            } else {
                mSelectCounter.setText("0");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item handled here. Anything else is passed to the superclass, and
        // its result is returned.
        boolean isResult = true;
        switch (item.getItemId()) {
            case R.id.action_select_all:
                requestCheckedAllItems();
                break;
            case R.id.action_single_tap_action_set:
                requestChangeItemTapActionFlag();
                break;
            case R.id.action_long_tap_action_set:
                requestChangeItemLongTapActionFlag();
                break;
            case R.id.action_package_show: {
                // Flips the stored flag, then updates the check mark and redraws the rows to
                // match. The new value is used even if storing it fails.
                boolean result = !getSavingPackageShow();
                setSavingPackageShow(result);
                setUpCheckOptionsMenu(item, result);
                updatePackageShow(result);
                break;
            }
            case R.id.action_ignore_app: {
                startActivity(new Intent(getApplicationContext(), IgnoreActivity.class));
                break;
            }
            case R.id.action_add_ignore_process:
                requestCheckedItemsAddProcessIgnore();
                break;
            case R.id.action_old_layout: {
                // Only the stored setting in StatusManager changes here; the cached field and the
                // current list keep the old layout until init runs again.
                StatusManager.getInstance().setOldLayout(getApplicationContext(), !isOldLayout());
                break;
            }
            // These ids, some written by name and some as raw numbers, all go to setSort(int). Any
            // id that setSort(int) does not list just re-applies the current sort.
            case 2131623977:
            case R.id.action_sort_order:
            case 2131623979:
            case 2131623980:
            case 2131623981:
            case 2131623982:
            case 2131623983:
            case 2131623984:
            case 2131623985:
            case R.id.action_sort_removal:
            case 2131623987:
            case 2131623988:
            case 2131623989:
                setSort(item.getItemId());
                break;
            case R.id.menu_sort: {
                // Selecting the sort parent refreshes the submenu's marks before it opens.
                AppComparator<T> comp = getComparator();
                if (comp != null) {
                    comp.initSortMenu(item.getSubMenu());
                }
                break;
            }
            default:
                isResult = super.onOptionsItemSelected(item);
        }
        return isResult;
    }

    /*****************************************************************************************************
     * menu event
     * item check / sort / filter
     *****************************************************************************************************/
    public void updatePackageShow(boolean show) {
        // The adapter stores the flag, and a full redraw is needed for every visible row to show
        // or hide the package line.
        if (adapter != null) {
            adapter.setPackage(show);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Built on first use from the saved sort type and order. The package manager passed in may be
     * null when the fragment is detached.
     */
    public AppComparator<T> getComparator() {
        if (comparator == null) {
            comparator = new AppComparator<>(getApplicationContext(), getPackageManager(), getSavingSortType(), getSavingSortOrder());
        }
        return comparator;
    }

    /**
     * Menu resource inflated into the sort submenu and into the sort popup.
     */
    public int getSortMenuId() {
        return R.menu.app_options_sort;
    }

    /**
     * The popup's choices go through setSort(int) just like the options-menu items, so the sort is
     * applied and persisted the same way.
     */
    public void requestSort(View v) {
        AppComparator<T> comparator = getComparator();
        if (comparator != null) {
            PopupMenu popup = comparator.createSortPopUpMenu(getActivity(), v, getSortMenuId());
            if (popup != null) {
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        setSort(item.getItemId());
                        return true;
                    }
                });
                popup.show();
            }
        }
    }

    /**
     * Never returns a stale default: it builds the comparator from the saved settings if it does
     * not exist yet.
     */
    public int getSortType() {
        return getComparator().getSortType();
    }

    public boolean getSortOrder() {
        return getComparator().getSortOrder();
    }

    /**
     * Re-applies the comparator's current state to the adapter, which re-sorts the rows without
     * changing the sort settings.
     */
    public void setSort() {
        AppComparator<T> comparator = getComparator();
        if(adapter != null && comparator != null) {
            adapter.setSort(comparator);
        }
    }

    /**
     * Updates the comparator and re-sorts the adapter. This does not write preferences;
     * setSort(int) does that itself.
     */
    public void setSort(int sortType, boolean sortOrder) {
        AppComparator<T> comparator = getComparator();
        if (comparator != null) {
            comparator.setState(sortType, sortOrder);
        }

        if(adapter != null) {
            adapter.setSort(comparator);
        }
    }

    /**
     * Reads the comparator field directly, so getComparator() must already have run; it has by the
     * time a sort menu or popup exists. The order item flips the order, for example true becomes
     * false, and saves the new value. Each type item applies its type with the current order and
     * saves the type. Any other id re-applies the state unchanged.
     */
    protected void setSort(int id) {
        int sortType = comparator.getSortType();
        boolean sortOrder = comparator.getSortOrder();
        switch (id) {
            case R.id.action_sort_order:
                setSort(sortType, !sortOrder);
                setSavingSortOrder(!sortOrder);
                break;
            case 2131623980:
                setSort(3, sortOrder);
                setSavingSortType(3);
                break;
            case 2131623981:
                setSort(5, sortOrder);
                setSavingSortType(5);
                break;
            case 2131623982:
                setSort(0, sortOrder);
                setSavingSortType(0);
                break;
            case 2131623984:
                setSort(2, sortOrder);
                setSavingSortType(2);
                break;
            case 2131623985:
                setSort(50, sortOrder);
                setSavingSortType(50);
                break;
            case 2131623987:
                setSort(1, sortOrder);
                setSavingSortType(1);
                break;
            case 2131623988:
                setSort(4, sortOrder);
                setSavingSortType(4);
                break;
            case 2131623989:
                setSort(6, sortOrder);
                setSavingSortType(6);
                break;
            default:
                setSort(sortType, sortOrder);
                break;
        }
    }

    /*****************************************************************************************************
     * app  action
     *****************************************************************************************************/
    protected void onAppAction(int flag, View view, T app, int adapterPosition) {
        // Flag values: 0 details, 1 open, 2 store page, 3 shortcut, 4 share, 5 backup, 6
        // uninstall, 7/8/21 process-ignore toggle, 12 check toggle, 20 action sheet. Any other
        // value does nothing.
        if (app != null) {
            switch (flag) {
                case 0:
                    requestAppDetail(app);
                    break;
                case 1:
                    requestAppOpen(app);
                    break;
                case 2:
                    requestAppGooglePlay(app);
                    break;
                case 3:
                    requestAppShortCut(app);
                    break;
                case 4:
                    requestAppShare(app);
                    break;
                case 5:
                    requestAppBackUp(app);
                    break;
                case 6:
                    requestAppUninstall(app);
                    break;
                case 7:
                case 8:
                case 21:
                    // All three values toggle rather than set. requestProcessIgnore inverts the
                    // app's current flag, so 7 and 8 behave the same here.
                    requestProcessIgnore(app, adapterPosition, true);
                    break;
                case 12:
                    // The view is null when called from the action sheet. requestCheckedItem then
                    // falls back to a full adapter refresh.
                    requestCheckedItem(view, app, !app.check);
                    break;
                case 20:
                    requestAppActionList(app, adapterPosition);
                    break;
                default:
                    //not action
                    break;
            }
        }
    }

    /**
     * Takes the head of the queue and launches its uninstall screen for result 101.
     * onActivityResult then calls back here, so packages are handled one per returning screen
     * until the queue is empty.
     */
    private void queryAppUninstall() {
        if (uninstallAppsHolder == null ||
                uninstallAppsHolder.size() <= 0) {
            return;
        }
        if (uninstallAppsHolder.size() > 0) {
            String pk = uninstallAppsHolder.get(0);
            uninstallAppsHolder.remove(pk);
            requestAppUninstall(pk, true);
        } else {
            uninstallAppsHolder.clear();
            uninstallAppsHolder = null;
        }
    }

    /**
     * uninstall request
     */
    protected void requestCheckedItemsUninstall() {
        if (adapter != null) {
            if (adapter.getSelectCount() == 0) {
                showSnackBar(getToastText(TOAST_NOT_SELECT));
            }

            ObserverArrayList<T> list = adapter.getContentDataSet();
            if (list == null) {
                showSnackBar(getToastText(TOAST_NOT_SELECT));
            } else {
                if (uninstallAppsHolder == null) {
                    uninstallAppsHolder = new ArrayList<>();
                }

                // Appends every checked package in list order to the queue, which may already hold
                // packages from an earlier request.
                for (T p : list) {
                    if (p.check) {
                        uninstallAppsHolder.add(p.pk);
                    }
                }

                // uninstall this app last
                int pos = uninstallAppsHolder.indexOf(getApplicationContext().getPackageName());
                // Moves this app's own package to the end so it is uninstalled after all the
                // others. For example, [own, a, b] becomes [a, b, own].
                if (pos != -1) {
                    String myName = uninstallAppsHolder.remove(pos);
                    uninstallAppsHolder.add(myName);
                }

                // Starts the chain with the first queued package.
                queryAppUninstall();
            }
        }
    }

    /**
     * With result true the screen is opened for result 101, so the batch chain continues. If no
     * uninstall intent can be built, the chain skips straight to the next package.
     */
    protected void requestAppUninstall(String packageName, boolean result) {
        if (packageName != null) {
            Intent intent = Utilty.getInstance().createIntentForPackageUninstall(getPackageManager(), packageName);
            if (intent != null) {
                if(result) {
                    startActivityForResult(intent, 101);
                } else {
                    startActivity(intent);
                }
            } else {
                queryAppUninstall();
            }
        }
    }

    /**
     * Single-app uninstall from a tap or the sheet. It is started without a result, so it never
     * advances the batch queue.
     */
    protected void requestAppUninstall(BaseApp app) {
        if (app != null) {
            Intent intent = app.getIntentAppUninstall(getPackageManager());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Same queue pattern as queryAppUninstall, using request code 102 for the system app-details
     * screen.
     */
    private void queryAppDetail() {
        if (detailAppsHolder == null ||
                detailAppsHolder.size() <= 0) {
            return;
        }
        if (detailAppsHolder.size() > 0) {
            String pk = detailAppsHolder.get(0);
            detailAppsHolder.remove(pk);
            requestAppDetail(pk, true, 102);
        } else {
            detailAppsHolder.clear();
            detailAppsHolder = null;
        }
    }

    /**
     * detail request
     */
    protected void requestCheckedItemsDetail() {
        // Collects the checked packages into the detail queue and opens the first screen. Each
        // return through onActivityResult opens the next one.
        if (adapter != null) {
            if (adapter.getSelectCount() == 0) {
                showSnackBar(getToastText(TOAST_NOT_SELECT));
            }

            ObserverArrayList<T> list = adapter.getContentDataSet();
            if (list == null) {
                showSnackBar(getToastText(TOAST_NOT_SELECT));
            } else {
                if (detailAppsHolder == null) {
                    detailAppsHolder = new ArrayList<>();
                }

                for (T p : list) {
                    if (p.check) {
                        detailAppsHolder.add(p.pk);
                    }
                }

                queryAppDetail();
            }
        }
    }

    /**
     * reqCode is passed through to startActivityForResult. If no detail intent can be built, the
     * next queued package is tried at once.
     */
    protected void requestAppDetail(String packageName, boolean result, int reqCode) {
        if (packageName != null) {
            Intent intent = Utilty.getInstance().createIntentForAndroidSettingsDETAILS(getPackageManager(), packageName);
            if (intent != null) {
                if(result) {
                    startActivityForResult(intent, reqCode);
                } else {
                    startActivity(intent);
                }
            } else {
                queryAppDetail();
            }
        }
    }

    /**
     * Opens the details screen for one app. Nothing happens if the app or its intent is null.
     */
    protected void requestAppDetail(BaseApp app) {
        if (app != null) {
            Intent intent = app.getIntentAppDetail(getPackageManager());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the shortcut error both for a null app and when the shortcut request reports failure.
     * It reads the application context through getActivity(), so the fragment must be attached.
     */
    protected void requestAppShortCut(BaseApp app) {
        Context context = getActivity().getApplicationContext();
        if(app == null || !app.requestHomeShortCut(context, getPackageManager())) {
            showSnackBar(getToastText(TOAST_ERROR_CREATE_SHORTCUT));
        }
    }

    /**
     * Apps without a launch intent produce the can't-open message instead of starting anything.
     */
    protected void requestAppOpen(BaseApp app) {
        if (app != null) {
            Intent intent = app.getIntentAppOpen(getPackageManager());
            if (intent != null) {
                startActivity(intent);
            } else {
                showSnackBar(getToastText(TOAST_NOT_OPEN_APP));
            }
        }
    }

    /**
     * The two choice labels are built once and reused by later dialogs. releaseDestroyView clears
     * them.
     */
    private CharSequence[] playList = null;
    protected void requestAppGooglePlay(final BaseApp app) {
        if(app != null) {

            if(playList == null) {
                playList = new CharSequence[] {
                        getString(R.string.choice_app),
                        getString(R.string.choice_browser)
                };
            }

            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle(R.string.header_activity_open);
            dlg.setItems(playList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the first label and opens the store app. Any other index opens
                    // the browser intent instead.
                    if(which == 0) {
                        Intent intent = app.getIntentAppGooglePlay(getPackageManager());
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), R.string.error_app_open, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = app.getIntentAppGooglePlayBrowser(getPackageManager());
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), R.string.error_app_open, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The dialog is dismissed after either choice, even when no intent could be
                    // started.
                    dialog.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Sharing needs a store URL; apps without one do nothing. The app name goes into both the
     * title and the text, and the URL into the text.
     */
    protected void requestAppShare(BaseApp app) {
        if ( app != null ) {
            String url = app.getGooglePlayURL();
            if(url != null) {
                String name = app.getName(getApplicationContext());
                Intent intent = Utilty.getInstance().createIntentForSendMessage(
                        getString(R.string.message_share_title, name),
                        getString(R.string.message_share_text, name, url));
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Confirms a batch backup, showing the checked count and the target path. The copy itself
     * starts only when OK is pressed.
     */
    private void requestInnerCheckedItemsBackUp(String path) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        // Html.fromHtml lets the string resources format the count and path with markup.
        dlg.setTitle(Html.fromHtml(getString(R.string.message_back_up_header, adapter.getSelectCount())));
        dlg.setMessage(Html.fromHtml(getString(R.string.message_back_up, path)));
        dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCheckedItemsBackUp();
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * A batch backup needs at least one checked item, storage permission and a save path from
     * SAFManager. Without permission a dialog is shown; without a path the user is sent to the
     * storage settings prompt.
     */
    protected void requestCheckedItemsBackUp() {
        if (adapter != null) {
            if (adapter.getSelectCount() == 0) {
                showSnackBar(getToastText(TOAST_NOT_SELECT));
            } else {
                //check permission
                if(!isStoragePermission()) {
                    StatusManager.getInstance().openStoragePermissionDialog(getActivity());
                } else {
                    String path = SAFManager.getInstance().getSavePath(getActivity());
                    if (path != null) {
                        requestInnerCheckedItemsBackUp(path);
                    } else {
                        alertSAFNotTree();
                    }
                }
            }
        }
    }

    /**
     * Reads the checked items again when OK is pressed. The checked package names are passed to
     * ApkBackUpService as a string list extra named "package".
     */
    private void onCheckedItemsBackUp() {
        if (adapter != null) {
            if (adapter.getSelectCount() == 0) {
                showSnackBar(getToastText(TOAST_NOT_SELECT));
            } else {
                ObserverArrayList<T> list = adapter.getContentDataSet();
                if (list != null) {
                    ArrayList<String> packageName = new ArrayList<>();
                    for (T i : list) {
                        if (i.check) {
                            packageName.add(i.pk);
                        }
                    }
                    //start back up service
                    Intent intent = new Intent(getActivity().getApplicationContext(),
                            ApkBackUpService.class);
                    intent.putExtra("package", packageName);
                    getActivity().startService(intent);
                }
            }
        }
    }

    /**
     * Explains that no usable save folder is set, and offers to open the screen where it can be
     * chosen.
     */
    protected void alertSAFNotTree() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setTitle(R.string.error_saf_not_tree_dialog_title);
        dlg.setMessage(R.string.error_saf_not_tree);
        dlg.setPositiveButton(R.string.check, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), AppPreferencesSAFActivity.class);
                // NEW_TASK is set on the intent that starts the preferences screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dlg.show();
    }

    /**
     * Single-app backup, with the same permission and save-path checks as the batch path.
     */
    protected void requestAppBackUp(BaseApp app) {
        if (app != null) {
            if(!isStoragePermission()) {
                StatusManager.getInstance().openStoragePermissionDialog(getActivity());
            } else {
                //getSaveDir
                String path = SAFManager.getInstance().getSavePath(getActivity());
                if(path != null) {
                    requestInnerAppBackUp(app, path);
                } else {
                    alertSAFNotTree();
                }
            }
        }
    }


    /**
     * Resolves the installed APK path, builds the output name, and copies the file on a new thread
     * to dir + "/" + fileName. Every failure (no source path, unreadable file, null name, or any
     * exception) ends at the not-copied snackbar.
     */
    private void requestInnerAppBackUp(BaseApp app, String dir) {
        if (app != null) {
            if(dir == null) {
                showSnackBar(getString(R.string.error_apk_dir_not_create));
            } else {
                String appName = app.getName(getApplicationContext());
                try {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo pi = Utilty.getInstance().getPackageInfo(packageManager, app.pk);
                    String sPath = pi.applicationInfo.sourceDir;
                    if (sPath != null) {
                        File src = new File(sPath);
                        if (src.exists() && src.canRead()) {
                            //file name
                            boolean isAppName = StatusManager.getInstance().isAPKSaveFileName(getApplicationContext());
                            String fileName = StatusManager.getInstance().createAPKSaveFileName(getPackageManager(), pi, src, app.pk, isAppName);
                            if (fileName != null) {
                                // The return skips the failure snackbar below. Success is reported
                                // by the runnable, not here.
                                new Thread(new ApkBukUpRunnable(getContext(), SAFManager.getInstance().createSAFInfo(getContext()), appName, sPath, dir + "/" + fileName)).start();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; the user sees the generic not-copied message
                    // below.
                    e.printStackTrace();
                }
                showSnackBar(getString(R.string.message_app_not_copy, (appName != null) ? appName : ""));
            }
        }
    }

    /**
     * Called after undoing a single process-ignore change. It does nothing by default, and
     * subclasses use it to update their rows.
     */
    protected void requestProcessIgnoreCanceled(BaseApp app, int adapterPosition) {

    }

    /**
     * Toggles the process ignore flag of the app.
     * @return true when the flag was updated
     */
    protected boolean requestProcessIgnore(final BaseApp app, final int adapterPosition, boolean update) {
        if(app == null) {
            showSnackBar(getToastText(TOAST_ERROR_DB_UPDATE));
        } else {
            if(app.ignore == -1) {
                // An ignore value of -1 means unknown, so the stored flag is looked up before
                // toggling.
                app.ignore = ProcessIgnoreHelper.getInstance().hasIgnoreFlag(getApplicationContext(), app.pk);
            }

            // Requests the opposite of the current state. For example, ignore 0 asks for enabled,
            // and a result of 1 then shows the "update" message. A result of -1 means the database
            // update failed.
            int res = ProcessIgnoreHelper.getInstance().setIgnore(getApplicationContext(), (app.ignore != 1), app.pk);
            if(res == -1) {
                showSnackBar(getToastText(TOAST_ERROR_DB_UPDATE));
            } else {
                app.ignore = res;
                if(app.ignore == 1) {
                    showSnackBar(getString(R.string.message_process_ignore_update, app.getName(getApplicationContext())), R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo inverts whatever the current value is, which restores the state
                            // from before the change, and then lets the subclass react.
                            app.ignore = ProcessIgnoreHelper.getInstance().setIgnore(getApplicationContext(), (app.ignore != 1), app.pk);
                            requestProcessIgnoreCanceled(app, adapterPosition);
                        }
                    }, false);
                } else {
                    showSnackBar(getString(R.string.message_process_ignore_remove, app.getName(getApplicationContext())), R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            app.ignore = ProcessIgnoreHelper.getInstance().setIgnore(getApplicationContext(), (app.ignore != 1), app.pk);
                            requestProcessIgnoreCanceled(app, adapterPosition);
                        }
                    }, false);
                }

                // The rows are refreshed only when the caller asks, so their ignore state is
                // redrawn.
                if(update) {
                    if (adapter != null) {
                        adapter.notifyAllChanged();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Receives the items whose batch change was undone. The list is in reverse list order, and it
     * is cleared right after this call.
     */
    protected void requestCheckedItemsProcessIgnoreCanceled(List<T> canceled) {
    }

    /**
     * Applies or removes the ignore flag for all checked items in one database call. It optionally
     * removes those rows, and offers an undo that runs the opposite database call and then this
     * class's hook. It returns true only when the database call succeeds.
     */
    protected boolean setCheckedItemsProcessIgnore(boolean enable, boolean remove) {
        if (adapter != null) {
            ObserverArrayList<T> list = adapter.getContentDataSet();
            final List<String> ignore = new ArrayList<>();
            final List<T> canceled = new ArrayList<>();
            int counter = 0;
            // Walks from the end, so removeNotNotify(i) never shifts an index that has not been
            // visited yet.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).check) {
                    ignore.add(list.get(i).pk);
                    canceled.add(list.get(i));
                    if(remove) {
                        list.removeNotNotify(i);
                    }
                    counter++;
                }
            }

            // One notification after the loop, instead of one per removed row.
            list.notifyAllChanged();

            if (enable) {
                if (ProcessIgnoreHelper.getInstance().insertIgnores(getApplicationContext(), ignore)) {
                    showSnackBar(getString(R.string.message_process_ignore_update_list, counter), R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ProcessIgnoreHelper.getInstance().deleteIgnores(getApplicationContext(), ignore)) {
                                showSnackBar(getToastText(TOAST_ERROR_DB_UPDATE));
                            }

                            requestCheckedItemsProcessIgnoreCanceled(canceled);
                            canceled.clear();
                        }
                    }, false);
                    return true;
                } else {
                    showSnackBar(getToastText(TOAST_ERROR_DB_UPDATE));
                }
            } else {
                //delete
                if (ProcessIgnoreHelper.getInstance().deleteIgnores(getApplicationContext(), ignore)) {
                    showSnackBar(getString(R.string.message_process_ignore_remove_list, counter), R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ProcessIgnoreHelper.getInstance().insertIgnores(getApplicationContext(), ignore)) {
                                showSnackBar(getToastText(TOAST_ERROR_DB_UPDATE));
                            }

                            requestCheckedItemsProcessIgnoreCanceled(canceled);
                            canceled.clear();
                        }
                    }, false);
                    return true;
                } else {
                    showSnackBar(getToastText(TOAST_ERROR_DB_UPDATE));
                }
            }
        }
        return false;
    }

    /**
     * Deletes the checked apps from the ignore table and removes their rows, with no confirmation
     * dialog.
     */
    protected void requestCheckedItemsRemoveProcessIgnore() {
        if (adapter != null) {
            if (adapter.getSelectCount() == 0) {
                showSnackBar(getToastText(TOAST_NOT_SELECT));
            } else {
                setCheckedItemsProcessIgnore(false, true);
            }
        }
    }

    /**
     * Asks for confirmation with the checked count, then inserts the checked apps into the ignore
     * table and removes their rows.
     */
    protected void requestCheckedItemsAddProcessIgnore() {
        if (adapter != null) {
            if (adapter.getSelectCount() == 0) {
                showSnackBar(getToastText(TOAST_NOT_SELECT));
            } else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                dlg.setTitle(Html.fromHtml(getString(R.string.message_app_process_ignore_update_header, adapter.getSelectCount())));
                dlg.setMessage(Html.fromHtml(getString(R.string.message_app_process_ignore_update)));
                dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCheckedItemsProcessIgnore(true, true);
                        dialog.dismiss();
                    }
                });
                dlg.show();
            }
        }
    }

    /**
     * Shows a bottom sheet whose menu depends on whether the app can be opened, whether it is a
     * user app, and whether it is ignored. The chosen entry is mapped to an onAppAction flag and
     * run with a null view.
     */
    protected void requestAppActionList(final T app, final int adapterPosition) {
        if(app != null) {
            if(app.ignore == -1) {
                app.ignore = ProcessIgnoreHelper.getInstance().hasIgnoreFlag(getApplicationContext(), app.pk);
            }
            // The ignore flag must be known here, because it decides which ignore entry the sheet
            // offers.
            int menuRes = getActionMenuRes(app.getOpen(getActivity()), !app.getSystem(), (app.ignore == 1));
            BottomSheet sheet = new BottomSheet.Builder(getActivity())
                    .icon(app.getIcon(getPackageManager(), null))
                    .title(Html.fromHtml(app.getName(getActivity(), getPackageManager()) +
                            " <small>" + "<font color=#9e9e9e>" +
                            app.getVersion(app.getExtraVersionSummary(getActivity())) +
                            "</font>" + "</small>"))
                    .sheet(menuRes)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An id that is not listed keeps 0, which opens the details screen.
                            // The three numeric cases give 9 to 11, which onAppAction does not act
                            // on.
                            int setParam = 0;
                            switch(which) {
                                case R.id.app_info_flag:
                                    setParam = 0;
                                    break;
                                case R.id.app_open_flag:
                                    setParam = 1;
                                    break;
                                case R.id.app_google_play_flag:
                                    setParam = 2;
                                    break;
                                case R.id.app_shortcut_flag:
                                    setParam = 3;
                                    break;
                                case R.id.app_share_flag:
                                    setParam = 4;
                                    break;
                                case R.id.app_back_up_flag:
                                    setParam = 5;
                                    break;
                                case R.id.app_uninstall_flag:
                                    setParam = 6;
                                    break;
                                case R.id.app_process_ignore_flag:
                                    setParam = 7;
                                    break;
                                case R.id.app_process_not_ignore_flag:
                                    setParam = 8;
                                    break;
                                case 2131623970:
                                    setParam = 9;
                                    break;
                                case 2131623965:
                                    setParam = 10;
                                    break;
                                case 2131623972:
                                    setParam = 11;
                                    break;
                            }
                            onAppAction(setParam, null, app, adapterPosition);
                        }
                    })
                    .build();

            //ic color
            Menu m = sheet.getMenu();
            if(m != null) {
                // The sheet's icons use the same theme-dependent colour pair as the empty-view
                // icon.
                final int MENU_COLOR = (isDarkTheme()) ? -4342339 : -9079435;
                final int s = m.size();
                for(int i = 0; i < s; i++) {
                    tintMenuIcon(m.getItem(i), MENU_COLOR);
                }
            }

            sheet.show();
        }
    }

    /**
     * Wraps the icon with DrawableCompat so the tint applies through the support library, then
     * puts the wrapped drawable back on the item.
     */
    public void tintMenuIcon(MenuItem item, int color) {
        if(item != null) {
            Drawable normalDrawable = item.getIcon();
            if(normalDrawable != null) {
                Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
                DrawableCompat.setTint(wrapDrawable, color);
                item.setIcon(wrapDrawable);
            }
        }
    }

    /**
     * Applies a dialog choice only when the subclass provides a tag and preferences exist. It
     * updates both the cached flag and the stored one, and any other tag is ignored.
     */
    @Override
    public void onActionSetChoice(String tag, Bundle args, Integer choiceFlag) {
        if(TAG_SINGLE_TAP_ACTION_SET.equals(tag)) {
            String setTag = getDefaultItemTapActionTag();
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
            if(setTag != null && df != null) {
                isItemTapActionFlag = choiceFlag;
                df.setItemTapActionFlag(setTag, isItemTapActionFlag);
            }
        } else if(TAG_LONG_TAP_ACTION_SET.equals(tag)) {
            String setTag = getDefaultItemLongTapActionTag();
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
            if(setTag != null && df != null) {
                isItemLongTapActionFlag = choiceFlag;
                df.setItemTapActionFlag(setTag, isItemLongTapActionFlag);
            }
        }
    }

    /*****************************************************************************************************
     * check
     *****************************************************************************************************/
    public void requestCheckedAllItems() {
        // Select-all works only with a checker adapter; other adapters ignore it.
        if (adapter != null && adapter instanceof AbsAppBaseCheckerAdapter) {
            ((AbsAppBaseCheckerAdapter)adapter).setCheckedAllItems();
        }
    }

    /**
     * Only checker adapters take part. The check flag is set on the item and the adapter is told
     * about it. The row's checkbox is then updated directly: either the view itself, or a child
     * with android.R.id.checkbox. If neither is available, the whole list is redrawn.
     */
    public void requestCheckedItem(View view, T obj, boolean checked) {
        if (adapter != null && adapter instanceof AbsAppBaseCheckerAdapter) {
            obj.check = checked;
            adapter.onCheckedUpdate(obj, false);

            if(view != null) {
                if(view instanceof CheckBox) {
                    ((CheckBox) view).setChecked(obj.check);
                } else {
                    CheckBox ck = (CheckBox) view.findViewById(android.R.id.checkbox);
                    if(ck != null) {
                        ck.setChecked(obj.check);
                    } else {
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * menu resource of the app action sheet
     */
    public int getActionMenuRes(boolean open, boolean user, boolean ignore) {
        // Chooses one of eight menus from the open, user and ignore flags. For example, open=true,
        // user=false and ignore=true gives app_menu_system_not_ignore. Callers pass the inverse of
        // getSystem() as the user flag.
        return (open) ? (user) ? (ignore) ? R.menu.app_menu_all_not_ignore :
                R.menu.app_menu_all : (ignore) ? R.menu.app_menu_system_not_ignore : R.menu.app_menu_system :
                (user) ? (ignore) ? R.menu.app_menu_close_all_not_ignore : R.menu.app_menu_close_all :
                        (ignore) ? R.menu.app_menu_close_system_not_ignore : R.menu.app_menu_close_system;
    }

    /**
     * Backup paths check only read-storage permission through StorageUtils before choosing a save
     * path.
     */
    protected boolean isStoragePermission() {
        return StorageUtils.isReadStorageAllowed(getContext());
    }
}
