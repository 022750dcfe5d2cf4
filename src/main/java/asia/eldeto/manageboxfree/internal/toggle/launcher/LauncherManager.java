/*
 * Manages launcher settings and data through one shared instance. Category and item calls go
 * straight to LauncherHelper. The full category list is cached behind a soft reference, and tab
 * style and tab position are cached in fields after their first read from
 * DefaultSharedPreferences. It extends DAndLManager by supplying launcher-specific preference key
 * names and adds a tab indicator color on top of the inherited item colors. Observers hear of data
 * changes only when notifyDataSetChange is called, and no method here calls it.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import asia.eldeto.manageboxfree.LauncherManagerActivity;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.database.LauncherHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.DAndLManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.util.ColorTheme;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LauncherManager extends DAndLManager {

    /**
     * Instance field rather than a literal so isShowAnimationKey returns this one name.
     */
    private final String PREFERENCE_SHOW_ANIMATION = "PREFERENCE_SHOW_ANIMATION_LAUNCHER";
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance.
     */
    private static LauncherManager ourInstance = new LauncherManager();

    public static LauncherManager getInstance() {
        return ourInstance;
    }

    private LauncherManager() {

    }

    /**
     * Migrates the old window-background flag by writing its inverse through the inherited
     * setWindowBackGround, so a stored true becomes false. Returns false only when an argument is
     * null, and true even when the old key is absent and nothing is written.
     */
    public boolean onUpdateVer2ToVer3(Context context, DefaultSharedPreferences df, SharedPreferences pref) {
        boolean return_value = true;
        if (context == null || df == null || pref == null) {
            return_value = false;
        } else {
            if (pref.contains("PREFERENCE_LAUNCHER_STYLE_WINDOWBACKGROUND")) {
                boolean LAUNCHER_STYLE_WINDOWBACKGROUND = pref.getBoolean("PREFERENCE_LAUNCHER_STYLE_WINDOWBACKGROUND", false);
                setWindowBackGround(context, !LAUNCHER_STYLE_WINDOWBACKGROUND);

            }
        }
        return return_value;
    }


    /**
     * Copy-on-write lets an observer register or unregister from inside its own callback while
     * notifyDataSetChange is iterating.
     */
    private final CopyOnWriteArrayList<DataChangeObserver> observers = new CopyOnWriteArrayList<DataChangeObserver>();

    /**
     * The contains check keeps one observer from being registered twice and so notified twice per
     * change.
     */
    public void registerDataChangeObserver(DataChangeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterDataChangeObserver(DataChangeObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Iterates a snapshot taken when the loop starts. An observer removed during this loop is
     * still called this round, and one added is not called until the next notification.
     */
    public void notifyDataSetChange() {
        for (DataChangeObserver observer : observers) {
            observer.NotifyDataSetChange();
        }
    }

    public interface DataChangeObserver {
        void NotifyDataSetChange();
    }


    /**
     * アイテムを持つカテゴリを取得する。
     *
     * @param context コンテキスト。
     */
    public List<SimpleParcelable> getCategoryHasItems(Context context) {
        return LauncherHelper.getInstance().getCategoryHasItems(context);
    }

    /**
     * Category 一覧のキャッシュ
     */
    private SoftReference<List<SimpleParcelable>> launcherCategoryList = null;

    /**
     * Drops the cached category list so the next getCategory call reloads it from LauncherHelper.
     * Calling it with no cache present does nothing.
     */
    public void allRefresh() {
        if (launcherCategoryList != null) {
            launcherCategoryList.clear();
            launcherCategoryList = null;
        }
    }

    /**
     * Category 全部
     */
    public List<SimpleParcelable> getCategory(Context context) {
        // The soft reference may have been cleared by the garbage collector under memory pressure,
        // so a non-null reference can still yield null here.
        List<SimpleParcelable> list = launcherCategoryList == null ? null : launcherCategoryList.get();
        if (list == null) {
            list = LauncherHelper.getInstance().getCategory(context);
            // Every caller gets the same list instance until the cache is dropped, so changes one
            // caller makes to it are seen by the others.
            launcherCategoryList = new SoftReference<List<SimpleParcelable>>(list);
        }
        return list;
    }

    /**
     * @return 種類一覧
     */
    public int[] getLauncherCategoryType() {
        // Lists the type codes in display order. Each value matches one case in
        // getLauncherCategoryTypeName.
        return new int[]{4, 2, 1, 3};
    }

    /**
     * @param context コンテキスト。
     * @param type    種類。
     * @return 国際化種類名
     */
    public String getLauncherCategoryTypeName(Context context, int type) {
        // Stays empty when context is null or the type is none of 4, 2, 1 or 3; for example, type
        // 5 returns "".
        String return_value = "";
        if (context != null) {
            switch (type) {
                case 4:
                    return_value = context.getString(2131231131);
                    break;
                case 2:
                    return_value = context.getString(2131231132);
                    break;
                case 1:
                    return_value = context.getString(2131231133);
                    break;
                case 3:
                    return_value = context.getString(2131231134);
                    break;

            }
        }
        return return_value;
    }

    public void updateCategoryNumber(Context context, List<SimpleParcelable> data) {
        LauncherHelper.getInstance().updateCategoryNumber(context, data);
    }

    /**
     * カテゴリー
     *
     * @param context   コンテキスト。
     * @param id        種類番号
     * @param title     カテゴリ名
     * @param group     グループ。
     * @param number    順番
     * @param allDelete 全部削除か否か
     */
    public long insertCategory(Context context, int id, String title, int group, int number, boolean allDelete) {
        return LauncherHelper.getInstance().insertCategory(context, id, title, group, number, allDelete);
    }

    public SimpleParcelable getCategoryItem(Context context, long id) {
        return LauncherHelper.getInstance().getCategoryItem(context, id);
    }

    public String getCategoryTitle(Context context, long id) {
        return LauncherHelper.getInstance().getCategoryTitle(context, id);
    }

    public boolean deleteCategory(Context context, int group) {
        return LauncherHelper.getInstance().deleteCategory(context, group);
    }

    /**
     * グループにより、アイテムを全部取得
     */
    public List<Toggle> getSetItems(Context context, int group) {
        return LauncherHelper.getInstance().getSetItem(context, group);
    }

    /**
     * アイテム登録
     */
    public boolean registerItems(Context context, int group, List<Toggle> datas) {
        // The initial true is always overwritten: false for a null list, otherwise the result of
        // insertItems.
        boolean return_value = true;
        if (datas == null) {
            return_value = false;
        } else {
            return_value = LauncherHelper.getInstance().insertItems(context, group, datas);

        }
        return return_value;
    }

    /**
     * ランチャーアイテムを挿入。
     *
     * @param context  コンテキスト。
     * @param group    グループ。
     * @param value    挿入値。
     * @param allDelte 全部削除か否か
     * @return 挿入結果。
     */
    public long insertItem(Context context, int group, Toggle value, boolean allDelte) {
        // Reads value's fields directly, so value must not be null. Toggle's database id, function
        // flag, function id, URI and order number are stored under the given group.
        return LauncherHelper.getInstance().insertItem(context, value.getDbId(), value.isFunctionType(), value.functionDbId, value.functionUri, value.number, group, allDelte);
    }

    public boolean deleteItem(Context context, int id) {
        return LauncherHelper.getInstance().deleteItem(context, id);
    }

    /**
     * アイテムの順番変更
     */
    public boolean updateNumber(Context context, List<Toggle> datas) {
        return LauncherHelper.getInstance().updateItemNumber(context, datas);
    }


    /**
     * 設定画面のIntentを返す。
     *
     * @param context コンテキスト。
     * @param v       選択終了後自動的に遷移するか。
     * @return 設定画面のIntent。
     */
    public Intent createSettingViewIntent(Context context, boolean v) {
        // Returns null when context is null. Callers must check for null before starting the
        // activity.
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, LauncherManagerActivity.class);
            // Carries v to LauncherManagerActivity to say whether to move on automatically once a
            // selection is made.
            intent.putExtra("FINISHED_OPEN_KEY", v);
        }
        return intent;
    }

    /**
     * -1 marks "not yet read from preferences". tabBottom holds the boolean as 1 or 0 so that -1
     * can mean unloaded.
     */
    private int tabStyle = -1;
    private int tabBottom = -1;

    public void setTabStyle(Context context, int style, boolean under) {
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null) {
            df.putInt("PREFERENCE_STYLE_TAB_LAUNCHER", style);
            df.putBoolean("PREFERENCE_STYLE_TAB_UNDER_LAUNCHER", under);
        }
        // The cache is updated even when preferences are unavailable, so the new style holds for
        // this process but is not persisted.
        tabStyle = style;
        tabBottom = under ? 1 : 0;
    }

    public int getTabStyle(Context context) {
        // If preferences are unavailable, tabStyle stays -1 and -1 is returned. The next call
        // tries the lookup again.
        if (tabStyle == -1) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df != null) {
                tabStyle = df.getInt("PREFERENCE_STYLE_TAB_LAUNCHER", 0);
            }
        }
        return tabStyle;
    }

    public boolean getTabBottom(Context context) {
        if (tabBottom == -1) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df != null) {
                tabBottom = df.getBoolean("PREFERENCE_STYLE_TAB_UNDER_LAUNCHER", false) ? 1 : 0;
            }
        }
        // With no preferences, tabBottom stays -1, so this returns false without caching a value.
        return tabBottom == 1;
    }


    /**
     * 色の設定を行う際のセットメソット。
     *
     * @param context  コンテキスト。
     * @param color_bg アイテムのテキスト色。
     * @param color_fg アイテムのアイコン色。
     * @param color_ic_bg アイテムのアイコンのハイライト色。
     * @param col_divider 区切り色。
     * @param col_indicator　タブのアンダーラインの色
     */
    public void setItemColors(Context context, int color_bg, int color_fg, int color_ic_bg,int col_divider, int col_indicator) {
        // The inherited four-color overload stores the item colors first. Only the tab indicator
        // color is handled here.
        setItemColors(context, color_bg, color_fg, color_ic_bg,col_divider);
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null) {
            df.putInt(isColorTabKey(), col_indicator);
        }
        // Also cached in the inherited colorMap under "tabIndicatorColor", the same map key
        // getTabColor reads.
        colorMap.put("tabIndicatorColor", col_indicator);
    }

    /**
     * タブの色取得
     */
    public int getTabColor(Context context) {
        // Passes the map key, the tab preference key, and WHITE_GRAY's secondary color as the
        // fallback to the inherited getColor.
        return getColor(context, "tabIndicatorColor", isColorTabKey(), ColorTheme.WHITE_GRAY.secondary());
    }

    /**
     * This and the following overrides give the launcher's own preference key names to the shared
     * logic in DAndLManager.
     */
    @Override
    public String isShowCloseBtnKey() {
        return "PREFERENCE_SHOW_CLOSE_BTN_LAUNCHER";
    }

    @Override
    public String isWindowBackGroundKey() {
        return "PREFERENCE_WINDOW_BACKGROUND_LAUNCHER";
    }

    @Override
    public String isMarginTopKey() {
        return "PREFERENCE_MARGIN_TOP_LAUNCHER";
    }

    @Override
    public String isMarginBottomKey() {
        return "PREFERENCE_MARGIN_BOTTOM_LAUNCHER";
    }

    @Override
    public String isMarginLeftKey() {
        return "PREFERENCE_MARGIN_LEFT_LAUNCHER";
    }

    @Override
    public String isMarginRightKey() {
        return "PREFERENCE_MARGIN_RIGHT_LAUNCHER";
    }

    @Override
    public String isShowAnimationKey() {
        return PREFERENCE_SHOW_ANIMATION;
    }

    @Override
    public String isColorBackGroundKey() {
        return "PREFERENCE_COLOR_BACKGROUND_LAUNCHER";
    }

    @Override
    public String isColorTextKey() {
        return "PREFERENCE_COLOR_TEXT_LAUNCHER";
    }

    @Override
    public String isColorDividerKey() {
        return "PREFERENCE_COLOR_DIVIDER_LAUNCHER";
    }

    @Override
    public String isColorIconHighLightKey() {
        return "PREFERENCE_COLOR_ICON_HIGH_LAUNCHER";
    }

    @Override
    public String isColorIconKey() {
        return "PREFERENCE_COLOR_ICON_LAUNCHER";
    }

    /**
     * Not an override; the tab color exists only for the launcher, and setItemColors and
     * getTabColor share this key.
     */
    public String isColorTabKey() {
        return "PREFERENCE_COLOR_TAB_LAUNCHER";
    }
}
