/*
 * Backs a screen that edits the panels of one home-screen widget size: one background panel plus
 * icon, text, image, shape, pie and line-graph item panels, all held in itemPanels. On view
 * creation loadRestoreData fills itemPanels from saved state, or else from CWidgetDataHelper
 * storage for layoutType, and subclasses then get that same list through onSupportViewCreated.
 * Menu actions and the template and theme dialogs change itemPanels, rebuild the WidgetsPreview
 * and set isStopSaving; onStop or the save action then writes the list back and refreshes the
 * widgets. prevLayoutTarget only sizes the preview, while layoutType is the size that panels are
 * loaded for and saved under.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.cwidget.template.WidgetTemplate;
import asia.eldeto.manageboxfree.internal.cwidget.template.WidgetTemplateChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.dialog.ColorThemeDialog;
import asia.eldeto.manageboxfree.internal.icon.IconEnum;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.eldeto.manager.core.widget.CWidgetDataHelper;
import com.eldeto.manager.core.widget.CWidgetManager;
import com.eldeto.manager.core.widget.WidgetsPreview;
import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;
import com.eldeto.manager.core.widget.model.IconWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ImageWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.LineGraphWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ShapeWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbsWidgetDetailActivityFragment
        extends Fragment
        implements WidgetTemplateChoiceFragmentDialog.onDialogListener, ColorThemeDialog.onDialogListener
{
    /**
     * Preview view supplied through setWidgetsPreview; cleared in onDestroyView, so every use
     * checks it for null first.
     */
    private WidgetsPreview previewPanel;
    /**
     * Cached by getAppWidgetManager and dropped in onDestroyView.
     */
    private AppWidgetManager appWidgetManager;
    /**
     * Cached by getActionBar; it stays null when the host is not an AppCompatActivity.
     */
    private ActionBar actionBar;

    /**
     * Read from the fragment arguments only when there is no saved state; a missing key falls back
     * to TARGET_1X1.
     */
    public final String ARG_LAYOUT_SET_KEY = "ARG_LAYOUT_SET_KEY";
    /**
     * This is 101. The add methods test size() < ITEM_MAX_SIZE before adding, so an add is
     * refused when the list already holds 101 panels, background included.
     */
    public final int ITEM_MAX_SIZE = 100 + 1;

    /**
     * Widget size the panels are loaded for and saved under; it changes only through
     * loadRestoreData and changeTargetLayout.
     */
    private CWidgetManager.TARGET layoutType = CWidgetManager.TARGET.TARGET_1X1;
    /**
     * Size the preview is drawn at; loadRestoreData overwrites this default, using the saved value
     * or layoutType.
     */
    private CWidgetManager.TARGET prevLayoutTarget = CWidgetManager.TARGET.TARGET_4X4;
    /**
     * Next id to hand out. It is reset to 0 only when the whole list is replaced, so ids of
     * deleted panels are not reused within that list.
     */
    private int maxItemId = 0;
    /**
     * Kept with the background panel first by checkForegroundBackPanel; the instance is never
     * replaced, only cleared and refilled, so references handed to subclasses stay valid.
     */
    private final ArrayList<AbsWidgetsPanel> itemPanels = new ArrayList<>();

    /**
     * Bundle keys written by onSaveInstanceState and read back in loadRestoreData and
     * onViewCreated.
     */
    private final String SAVE_ITEM_LAYOUT_SET_KEY = "SAVE_ITEM_LAYOUT_SET_KEY";
    private final String SAVE_ITEM_LAYOUT_PREV_SET_KEY = "SAVE_ITEM_LAYOUT_PREV_SET_KEY";
    private final String SAVE_ITEM_SETTING_SET_KEY = "SAVE_ITEM_SETTING_SET_KEY";
    private final String SAVE_ITEM_ID_SET_KEY = "SAVE_ITEM_ID_SET_KEY";
    private final String SAVE_DATA_SET_KEY = "SAVE_DATA_SET_KEY";

    /**
     * Tri-state cache for isDarkTheme: -1 not yet read, 1 dark, 0 light.
     */
    private int isDarkTheme = -1;

    /**
     * Orders background panels before all others. It returns 0 for two non-background panels, so
     * the stable Collections.sort keeps their order. Example: [text, background, icon] sorts to
     * [background, text, icon].
     */
    private final Comparator<AbsWidgetsPanel> sortPanelComparator = new Comparator<AbsWidgetsPanel>() {
        @Override
        public int compare(AbsWidgetsPanel x, AbsWidgetsPanel y) {
            int res = 0;
            if(x != null && y != null) {
                if (x instanceof BackGroundWidgetsPanel) {
                    res = -1;
                } else if (y instanceof BackGroundWidgetsPanel) {
                    res = 1;
                }
            }
            return res;
        }
    };

    /**
     * Set when itemPanels has unsaved edits; onStop saves only while it is true.
     */
    private boolean isStopSaving = false;

    /**
     * The preview is set up in a posted Runnable so it runs once the view has been through the
     * message queue. The inner null check covers onDestroyView clearing previewPanel before the
     * Runnable runs. The view is made visible only after the size and panels are applied.
     */
    public void setWidgetsPreview(WidgetsPreview container) {
        previewPanel = container;
        if(previewPanel != null)
        {
            previewPanel.post(new Runnable() {
                @Override
                public void run() {
                    if(previewPanel != null)
                    {
                        previewPanel.setLayoutTarget(prevLayoutTarget);
                        refreshItemPanel();
                        previewPanel.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Reads the theme from StatusManager once and caches it until onDestroyView resets the cache
     * to -1.
     */
    public boolean isDarkTheme()
    {
        if(isDarkTheme == -1)
        {
            isDarkTheme = (StatusManager.getInstance().isDarkTheme(getActivity())) ? 1 : 0;
        }
        return isDarkTheme == 1;
    }

    /**
     * The four preview helpers below forward to WidgetsPreview by panel id and do nothing while no
     * preview is attached.
     */
    public void refreshAnchorPreviewItem(int id)
    {
        if(previewPanel != null){
            previewPanel.refreshAnchorItem(id);
        }
    }

    public void refreshOffsetPreviewItem(int id)
    {
        if(previewPanel != null){
            previewPanel.refreshOffsetItem(id);
        }
    }

    public void refreshPreviewItem(int id)
    {
        if(previewPanel != null){
            previewPanel.refreshItem(id);
        }
    }

    public void removePreviewItem(int id)
    {
        if(previewPanel != null){
            previewPanel.removeItemPanel(id);
        }
    }

    /**
     * Saves both sizes, the id counter, the selected panel id and the parcelable panel list. When
     * prevLayoutTarget is null, lid still holds layoutType's id, so the preview key falls back to
     * that size.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int lid = 0;
        if(layoutType == null)
        {
            lid = CWidgetManager.TARGET.TARGET_1X1.getTargetId();
        }
        else {
            lid = layoutType.getTargetId();
        }
        outState.putInt(SAVE_ITEM_LAYOUT_SET_KEY, lid);

        if(prevLayoutTarget != null)
        {
            lid = prevLayoutTarget.getTargetId();
        }
        outState.putInt(SAVE_ITEM_LAYOUT_PREV_SET_KEY, lid);

        outState.putInt(SAVE_ITEM_ID_SET_KEY, maxItemId);

        // No key is written when nothing is selected; onViewCreated then skips reselection.
        if(selectedItem != null)
        {
            outState.putInt(SAVE_ITEM_SETTING_SET_KEY, selectedItem.getId());
        }
        outState.putParcelableArrayList(SAVE_DATA_SET_KEY, itemPanels);
    }

    /**
     * Restores state in a fixed order: layoutType first, then prevLayoutTarget (which defaults to
     * layoutType), then the panels. Panels come from the bundle only when both the data key and
     * the id key are present and the list is non-null; otherwise initDataLoading reloads them from
     * storage, which resets the ids.
     */
    private void loadRestoreData(Bundle savedInstanceState)
    {
        if(savedInstanceState == null)
        {
            if(getArguments() != null)
            {
                if(getArguments().containsKey(ARG_LAYOUT_SET_KEY))
                {
                    int layoutId = getArguments().getInt(ARG_LAYOUT_SET_KEY, 0);
                    layoutType = CWidgetManager.TARGET.fromId(layoutId);
                }
                else
                {
                    layoutType = CWidgetManager.TARGET.TARGET_1X1;
                }
            }
            else {
                layoutType = CWidgetManager.TARGET.TARGET_1X1;
            }
        }
        else {
            if(savedInstanceState.containsKey(SAVE_ITEM_LAYOUT_SET_KEY))
            {
                int layoutId = savedInstanceState.getInt(SAVE_ITEM_LAYOUT_SET_KEY, 0);
                layoutType = CWidgetManager.TARGET.fromId(layoutId);
            }
            else
            {
                layoutType = CWidgetManager.TARGET.TARGET_1X1;
            }
        }

        if(savedInstanceState != null && savedInstanceState.containsKey(SAVE_ITEM_LAYOUT_PREV_SET_KEY))
        {
            int layoutId = savedInstanceState.getInt(SAVE_ITEM_LAYOUT_PREV_SET_KEY, 0);
            prevLayoutTarget = CWidgetManager.TARGET.fromId(layoutId);
        }
        else
        {
            prevLayoutTarget = layoutType;
        }

        if (savedInstanceState == null || !savedInstanceState.containsKey(SAVE_DATA_SET_KEY) || !savedInstanceState.containsKey(SAVE_ITEM_ID_SET_KEY)) {
            initDataLoading(layoutType);
        }
        else
        {
            maxItemId = savedInstanceState.getInt(SAVE_ITEM_ID_SET_KEY, maxItemId);
            List<AbsWidgetsPanel> t = savedInstanceState.getParcelableArrayList(SAVE_DATA_SET_KEY);
            if(t != null) {
                itemPanels.clear();
                itemPanels.addAll(t);
                // Restored panels keep their saved ids, and maxItemId comes from the same bundle,
                // so new ids continue past them. notifyChangeSettingLayout is not called on this
                // path.
                checkForegroundBackPanel();
            }
            else
            {
                initDataLoading(layoutType);
            }
        }
        setTitle(layoutType.getName(getActivity()));
    }

    /**
     * Sorts only when the list is non-empty and its first entry is an item panel. A list already
     * starting with a background panel, or starting with any other kind of panel, is left as it
     * is.
     */
    private void checkForegroundBackPanel()
    {
        if(itemPanels.size() > 0 && itemPanels.get(0) instanceof AbsWidgetsItemPanel)
        {
            Collections.sort(itemPanels, sortPanelComparator);
        }
    }

    /**
     * Replaces itemPanels with the stored panels for the given size and renumbers them from 0.
     * Example: three stored panels get ids 0, 1 and 2, and maxItemId becomes 3.
     */
    private void initDataLoading(CWidgetManager.TARGET layoutType)
    {
        maxItemId = 0;
        itemPanels.clear();

        ArrayList<AbsWidgetsPanel> panel = CWidgetDataHelper.loadWidgetsPanels(getActivity(), layoutType);
        // With nothing stored, a light opaque background panel gets id 0. The dirty flag is set so
        // that this default is saved on stop even if the user picks no template, and the template
        // dialog opens.
        if(panel == null) {
            BackGroundWidgetsPanel b1p = new BackGroundWidgetsPanel();
            b1p.setBackGroundEnable(true);
            b1p.setBackGroundColor(0xFFFAFAFA);
            b1p.setId(maxItemId++);
            itemPanels.add(b1p);

            setStopSaving(true);
            onRequestTemplateChoice();
        }
        else
        {
            for (AbsWidgetsPanel p : panel) {
                p.setId(maxItemId++);
            }
            itemPanels.addAll(panel);
        }
        checkForegroundBackPanel();
        // Subclasses are told of the new list after sorting, so they see the background first.
        notifyChangeSettingLayout(itemPanels);
    }

    public AppWidgetManager getAppWidgetManager() {
        if(appWidgetManager == null)
        {
            appWidgetManager = AppWidgetManager.getInstance(getActivity());
        }
        return appWidgetManager;
    }

    /**
     * The bar is fetched lazily; while it is null the lookup is retried on the next call, and
     * setTitle and setSubTitle do nothing.
     */
    public ActionBar getActionBar()
    {
        if(actionBar == null)
        {
            Activity activity = getActivity();
            if(activity != null && activity instanceof AppCompatActivity) {
                AppCompatActivity app = (AppCompatActivity) activity;
                actionBar = app.getSupportActionBar();
            }
        }
        return actionBar;
    }

    public void setTitle(CharSequence title)
    {
        ActionBar bar = getActionBar();
        if(bar != null)
        {
            bar.setTitle(title);
        }
    }

    public void setSubTitle(CharSequence subTitle)
    {
        ActionBar bar = getActionBar();
        if(bar != null)
        {
            bar.setSubtitle(subTitle);
        }
    }

    /**
     * Drops references tied to the view and the host. itemPanels is kept, so a new view built for
     * the same instance reuses the edited list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        appWidgetManager = null;

        if(previewPanel != null)
        {
            previewPanel.removeAllItemPanel();
            previewPanel = null;
        }
        // Clearing the selection here means the restore in onViewCreated selects the saved panel
        // instead of toggling it off.
        selectedItem = null;
        isDarkTheme = -1;
    }

    /**
     * Saves pending edits under the current layoutType. The flag is cleared even when the save
     * fails, so a failed save is not retried on the next stop.
     */
    private void onStopSave()
    {
        if(isStopSaving)
        {
            onStopSaveItem(layoutType, itemPanels);
            isStopSaving = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopSave();
    }

    public void setStopSaving(boolean isSave)
    {
        isStopSaving = isSave;
    }

    /**
     * Returns true only when CWidgetDataHelper reports success; the size's widgets are then
     * redrawn. An IllegalArgumentException shows the over-max message, and any other exception or
     * a false result shows the generic save-error message. It does not clear isStopSaving itself.
     */
    public boolean onStopSaveItem(CWidgetManager.TARGET layoutTarget, ArrayList<AbsWidgetsPanel> items)
    {
        boolean isSave = false;
        try {
            if(CWidgetDataHelper.saveWidgetPanels(getActivity().getApplicationContext(), layoutTarget, items))
            {
                layoutTarget.refreshLayout(getActivity().getApplicationContext(), getAppWidgetManager());
                isSave = true;
            }
            else
            {
                Toast.makeText(getContext(), getString(R.string.toast_widget_save_error), Toast.LENGTH_SHORT).show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.toast_widget_over_max), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.toast_widget_save_error), Toast.LENGTH_SHORT).show();
        }
        return isSave;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    /**
     * Returns the live list, not a copy; changes made by callers bypass the preview and the dirty
     * flag.
     */
    public ArrayList<AbsWidgetsPanel> getItemPanels() {
        return itemPanels;
    }

    /**
     * Panels are loaded before onSupportViewCreated, so subclasses receive a filled list. The
     * selection is restored last by matching the saved id against the restored panels; an id of -1
     * or one no panel has leaves nothing selected.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRestoreData(savedInstanceState);
        onSupportViewCreated(view, savedInstanceState, itemPanels);

        if(savedInstanceState == null || !savedInstanceState.containsKey(SAVE_ITEM_SETTING_SET_KEY)) {
            return;
        }
        int setId = savedInstanceState.getInt(SAVE_ITEM_SETTING_SET_KEY, -1);
        if (setId != -1) {
            for (AbsWidgetsPanel p : itemPanels) {
                if (setId == p.getId()) {
                    setSelectSettingItem(p);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_widget, menu);

        // Checks the submenu entry for the current preview size. changePrevLayout invalidates the
        // menu, so this runs again after each size change.
        MenuItem subMenuItem = menu.findItem(R.id.action_prev_size);
        if(subMenuItem != null)
        {
            initPrevTarget(subMenuItem.getSubMenu(), prevLayoutTarget);
        }

        // The add icons get a lighter grey on the dark theme and a darker grey on the light one.
        int color;
        if(isDarkTheme())
        {
            color = 0xFFBDBDBD;
        }
        else {
            color = 0xFF757575;
        }

        tintMenuIcon(menu.findItem(R.id.action_add_icon), color);
        tintMenuIcon(menu.findItem(R.id.action_add_text), color);
        tintMenuIcon(menu.findItem(R.id.action_add_image), color);
        tintMenuIcon(menu.findItem(R.id.action_add_shape), color);
        tintMenuIcon(menu.findItem(R.id.action_add_pie), color);
        tintMenuIcon(menu.findItem(R.id.action_add_line), color);
    }

    /**
     * Wraps the icon with DrawableCompat so the tint also applies on older platform versions, then
     * sets the wrapped drawable back on the item.
     */
    public void tintMenuIcon(MenuItem item, int color)
    {
        if(item != null)
        {
            Drawable normalDrawable = item.getIcon();
            if(normalDrawable != null)
            {
                Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
                DrawableCompat.setTint(wrapDrawable, color);
                item.setIcon(wrapDrawable);
            }
        }
    }

    /**
     * Maps each size to its submenu entry; a null submenu or target leaves everything unchecked.
     */
    private void initPrevTarget(Menu subMenu, CWidgetManager.TARGET target) {
        if(subMenu == null || target == null)
        {
            return;
        }

        switch (target)
        {
            case TARGET_1X1: initSortMenuCheck(subMenu.findItem(R.id.action_prev_1x1)); break;
            case TARGET_1X2: initSortMenuCheck(subMenu.findItem(R.id.action_prev_1x2)); break;
            case TARGET_1X3: initSortMenuCheck(subMenu.findItem(R.id.action_prev_1x3)); break;
            case TARGET_1X4: initSortMenuCheck(subMenu.findItem(R.id.action_prev_1x4)); break;
            case TARGET_2X1: initSortMenuCheck(subMenu.findItem(R.id.action_prev_2x1)); break;
            case TARGET_2X2: initSortMenuCheck(subMenu.findItem(R.id.action_prev_2x2)); break;
            case TARGET_2X3: initSortMenuCheck(subMenu.findItem(R.id.action_prev_2x3)); break;
            case TARGET_2X4: initSortMenuCheck(subMenu.findItem(R.id.action_prev_2x4)); break;
            case TARGET_3X1: initSortMenuCheck(subMenu.findItem(R.id.action_prev_3x1)); break;
            case TARGET_3X2: initSortMenuCheck(subMenu.findItem(R.id.action_prev_3x2)); break;
            case TARGET_3X3: initSortMenuCheck(subMenu.findItem(R.id.action_prev_3x3)); break;
            case TARGET_3X4: initSortMenuCheck(subMenu.findItem(R.id.action_prev_3x4)); break;
            case TARGET_4X1: initSortMenuCheck(subMenu.findItem(R.id.action_prev_4x1)); break;
            case TARGET_4X2: initSortMenuCheck(subMenu.findItem(R.id.action_prev_4x2)); break;
            case TARGET_4X3: initSortMenuCheck(subMenu.findItem(R.id.action_prev_4x3)); break;
            case TARGET_4X4: initSortMenuCheck(subMenu.findItem(R.id.action_prev_4x4)); break;
        }
    }

    protected void initSortMenuCheck(MenuItem check)
    {
        if(check != null)
        {
            check.setChecked(true);
        }
    }

    /**
     * The size entries change only the preview size, never layoutType. The add entries go through
     * the item limit checks. Every branch ends in the superclass call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_help :
            {
                StatusManager.getInstance().openHelpIntent(getActivity(), R.string.qa_cwidget_id);
            }
            break;

            case R.id.action_operation :
            {
                StatusManager.getInstance().openOperation(getActivity(), R.string.history_id_178);
            }
            break;

            // サイズ指定用メニュー
            case R.id.action_prev_1x1 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_1X1);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_1x2 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_1X2);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_1x3 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_1X3);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_1x4 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_1X4);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_2x1 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_2X1);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_2x2 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_2X2);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_2x3 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_2X3);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_2x4 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_2X4);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_3x1 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_3X1);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_3x2 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_3X2);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_3x3 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_3X3);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_3x4 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_3X4);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_4x1 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_4X1);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_4x2 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_4X2);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_4x3 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_4X3);
                item.setChecked(true);
            }
            break;

            case R.id.action_prev_4x4 :
            {
                changePrevLayout(CWidgetManager.TARGET.TARGET_4X4);
                item.setChecked(true);
            }
            break;

            case R.id.action_add_icon :
            {
                addIconItem();
            }
            break;

            case R.id.action_add_text :
            {
                addTextItem();
            }
            break;

            case R.id.action_add_image :
            {
                addImageItem();
            }
            break;

            case R.id.action_add_shape :
            {
                addShapeItem();
            }
            break;

            case R.id.action_add_pie :
            {
                addPieItem();
            }
            break;

            case R.id.action_add_line :
            {
                addLineGraphItem();
            }
            break;

            case R.id.action_choice_template :
            {
                onRequestTemplateChoice();
            }
            break;

            case R.id.action_choice_theme :
            {
                onRequestThemeChoice();
            }
            break;

            // onStopSaveItem leaves the flag alone, so it is cleared here after a successful save
            // to keep onStop from saving the same list again.
            case R.id.action_save :
            {
                if(onStopSaveItem(layoutType, itemPanels)) {
                    isStopSaving = false;
                    Toast.makeText(getContext(), getString(R.string.toast_widget_save_updated), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.action_show_case :
            {
                // Flips the current show-case state; isShowCase itself is not changed in this
                // class.
                onShowCase(!isShowCase);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Setting this fragment as target lets the dialog deliver its result to onTemplateChoice; the
     * theme dialog below does the same for onThemeChoice.
     */
    public void onRequestTemplateChoice()
    {
        WidgetTemplateChoiceFragmentDialog dialogFragment = WidgetTemplateChoiceFragmentDialog.newInstance();
        dialogFragment.setTargetFragment(this, 94);
        dialogFragment.show(getFragmentManager(), "TEMPLATE");
    }

    public void onRequestThemeChoice()
    {
        ColorThemeDialog dialogFragment = ColorThemeDialog.newInstance();
        dialogFragment.setTargetFragment(this, 95);
        dialogFragment.show(getFragmentManager(), "THEME");
    }

    /**
     * The selection is cleared and the theme is applied to every panel, the background included,
     * before the preview is rebuilt and the list is marked for saving.
     */
    @Override
    public void onThemeChoice(String tag, ColorTheme themeType) {
        setSelectSettingItem(null);
        if(itemPanels != null) {
            for(AbsWidgetsPanel b : itemPanels)
            {
                b.setColorTheme(themeType);
            }
        }
        refreshItemPanel();
        setStopSaving(true);
    }

    /**
     * When the template exports a non-null list, the old panels are released, and image panels
     * also get removeItem first. The new panels are renumbered from 0 and take their place. A null
     * template or a null export leaves itemPanels unchanged and shows the error message.
     */
    @Override
    public void onTemplateChoice(String tag, Bundle args, WidgetTemplate template) {
        if(template != null)
        {
            ArrayList<AbsWidgetsPanel> items = template.exportWidgetPanels();
            if(items != null)
            {
                setSelectSettingItem(null);
                if (itemPanels.size() > 0) {
                    for (AbsWidgetsPanel item : itemPanels) {
                        if (item instanceof ImageWidgetsItemPanel) {
                            ImageWidgetsItemPanel image = (ImageWidgetsItemPanel) item;
                            image.removeItem(getContext());
                        }
                        item.release();
                    }
                }
                maxItemId = 0;
                itemPanels.clear();
                for (AbsWidgetsPanel p : items) {
                    p.setId(maxItemId++);
                }
                itemPanels.addAll(items);
                checkForegroundBackPanel();
                notifyChangeSettingLayout(itemPanels);
                refreshItemPanel();
                setStopSaving(true);
                Toast.makeText(getContext(), getString(R.string.toast_widget_apply_template_complete), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(getContext(), getString(R.string.toast_widget_apply_template_err_other), Toast.LENGTH_SHORT).show();;
    }

    /**
     * Each add method below checks the item limit, sets its panel's defaults, adds it through
     * addItem and marks the list for saving; at the limit only the over-max message is shown.
     */
    private void addIconItem()
    {
        if(itemPanels != null && itemPanels.size() < ITEM_MAX_SIZE) {
            IconWidgetsItemPanel icon = new IconWidgetsItemPanel(getString(R.string.initTagNameIcon));
            icon.setGravity(Gravity.CENTER);
            icon.setIconEnum(IconEnum.MATERIAL_ANDROID, 0);
            // Default colour is an opaque grey.
            icon.setColor(0xFF727272, 0);
            addItem(icon);
            setStopSaving(true);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_widget_item_over_max), Toast.LENGTH_SHORT).show();
        }
    }

    private void addTextItem()
    {
        if(itemPanels != null && itemPanels.size() < ITEM_MAX_SIZE){
            TextWidgetsItemPanel text = new TextWidgetsItemPanel(getString(R.string.initTagNameText));
            text.setGravity(Gravity.CENTER);
            text.setColor(0xFF727272, 0);
            addItem(text);
            setStopSaving(true);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_widget_item_over_max), Toast.LENGTH_SHORT).show();
        }
    }

    private void addShapeItem()
    {
        if(itemPanels != null && itemPanels.size() < ITEM_MAX_SIZE){
            ShapeWidgetsItemPanel shape = new ShapeWidgetsItemPanel(getString(R.string.initTagNameShape));
            shape.setGravity(Gravity.CENTER);
            shape.setColor(0xFF727272, 0);
            addItem(shape);
            setStopSaving(true);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_widget_item_over_max), Toast.LENGTH_SHORT).show();
        }
    }

    private void addPieItem()
    {
        if(itemPanels != null && itemPanels.size() < ITEM_MAX_SIZE){
            PieWidgetsItemPanel shape = new PieWidgetsItemPanel(getString(R.string.initTagNamePie));
            shape.setGravity(Gravity.CENTER);
            // Pie and line-graph panels share the same defaults: grey value colour, light grey
            // base colour and a blue use colour, all opaque.
            shape.setValueColor(0xFF727272, 0);
            shape.setBaseColor(0xFFE0E0E0, 0);
            shape.setUseColor(0xFF2196F3, 0);
            addItem(shape);
            setStopSaving(true);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_widget_item_over_max), Toast.LENGTH_SHORT).show();
        }
    }

    private void addLineGraphItem()
    {
        if(itemPanels != null && itemPanels.size() < ITEM_MAX_SIZE){
            LineGraphWidgetsItemPanel shape = new LineGraphWidgetsItemPanel(getString(R.string.initTagNameLine));
            shape.setGravity(Gravity.CENTER);
            shape.setValueColor(0xFF727272, 0);
            shape.setBaseColor(0xFFE0E0E0, 0);
            shape.setUseColor(0xFF2196F3, 0);
            addItem(shape);
            setStopSaving(true);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_widget_item_over_max), Toast.LENGTH_SHORT).show();
        }
    }

    private void addImageItem()
    {
        if(itemPanels != null && itemPanels.size() < ITEM_MAX_SIZE){
            ImageWidgetsItemPanel image = new ImageWidgetsItemPanel(getString(R.string.initTagNameImage));
            image.setGravity(Gravity.CENTER);
            addItem(image);
            setStopSaving(true);
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_widget_item_over_max), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Assigns the next id before the panel reaches the preview or the list. Example: with ids 0 to
     * 4 in use and panel 2 deleted, the next add still gets id 5. This method does not set the
     * dirty flag; the add methods above do it after calling it.
     */
    public void addItem(AbsWidgetsItemPanel addItem)
    {
        if (addItem != null) {
            addItem.setId(maxItemId++);
            if(previewPanel != null) {
                previewPanel.addItemPanel(addItem);
            }
            itemPanels.add(addItem);
            notifyAddItemPanel(addItem);
        }
    }

    /**
     * Empty hook that subclasses can override; it is called after a panel is added to the list.
     */
    public void notifyAddItemPanel(AbsWidgetsPanel newItemPanel)
    {

    }

    /**
     * A deleted selected panel is deselected first, so the subtitle and the subclass no longer
     * refer to it. The preview removal goes by id, and the dirty flag and hook run only when the
     * panel was really in the list.
     */
    public void deleteItem(AbsWidgetsItemPanel deleteItem)
    {
        if(deleteItem != null)
        {
            if(selectedItem != null && selectedItem.equals(deleteItem))
            {
                setSelectSettingItem(null);
            }
            if(previewPanel != null) {
                previewPanel.removeItemPanel(deleteItem.getId());
            }
            if(itemPanels.remove(deleteItem))
            {
                notifyDeleteItemPanel(deleteItem);
                setStopSaving(true);
            }
        }
    }

    /**
     * Empty hook that subclasses can override; it is called after a panel is removed from the
     * list.
     */
    public void notifyDeleteItemPanel(AbsWidgetsPanel deleteItem)
    {

    }

    /**
     * Rebuilds the preview from scratch in list order; because the background sorts first, it is
     * attached before any item panel. Panels of any other kind are skipped.
     */
    public void refreshItemPanel()
    {
        if(previewPanel != null) {
            previewPanel.removeAllItemPanel();
            for(AbsWidgetsPanel item : itemPanels)
            {
                if (item instanceof BackGroundWidgetsPanel) {
                    previewPanel.attachBackGroundWidgetsPanel((BackGroundWidgetsPanel) item);
                } else if (item instanceof AbsWidgetsItemPanel) {
                    previewPanel.addItemPanel((AbsWidgetsItemPanel) item);
                }
            }
        }
    }

    /**
     * Only the preview size changes. The menu is invalidated so the checked size entry follows,
     * which needs the fragment to be attached to an activity.
     */
    public void changePrevLayout(CWidgetManager.TARGET newTarget)
    {
        if(newTarget == null)
        {
            return;
        }

        if(!newTarget.equals(prevLayoutTarget)) {
            prevLayoutTarget = newTarget;
            if(previewPanel != null) {
                previewPanel.setLayoutTarget(prevLayoutTarget);
            }
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * The order matters: onStopSave runs while layoutType still names the old size, so pending
     * edits are saved under it before the new size's panels replace them. The preview then
     * switches to the new size as well.
     */
    public void changeTargetLayout(CWidgetManager.TARGET target)
    {
        if (target != null && !target.equals(layoutType)){
            onStopSave();

            layoutType = target;
            setSelectSettingItem(null);
            initDataLoading(target);

            changePrevLayout(layoutType);
            setTitle(layoutType.getName(getContext()));

            refreshItemPanel();
        }
    }

    /**
     * Both background refreshes mark the list for saving even when no preview is attached.
     */
    public void changeBackGroundMargin() {
        setStopSaving(true);

        if(previewPanel != null) {
            previewPanel.refreshBackGroundMargin();
        }
    }

    public void changeBackGroundImage() {
        setStopSaving(true);

        if(previewPanel != null) {
            previewPanel.refreshBackGroundImage();
        }
    }

    /**
     * Currently edited panel, changed through setSelectSettingItem and cleared in onDestroyView.
     */
    protected AbsWidgetsPanel selectedItem = null;

    public AbsWidgetsPanel getSelectedItem() {
        return selectedItem;
    }

    /**
     * 編集を設定する達
     *
     * @param item 対象
     */
    public void setSelectSettingItem(AbsWidgetsPanel item)
    {
        // Selecting the already selected panel toggles it off, and null always clears. Example:
        // selecting A, then A again, leaves nothing selected; selecting A then B leaves B. The
        // subtitle and the subclass are updated in every case.
        if(item != null)
        {
            if (selectedItem != null) {
                if(selectedItem.equals(item))
                {
                    selectedItem = null;
                } else {
                    selectedItem = item;
                }
            }
            else
            {
                selectedItem = item;
            }
        }
        else
        {
            selectedItem = null;
        }

        refreshSubTitle(selectedItem);

        notifyChangeSettingItemSelect(selectedItem);
    }

    /**
     * Called from setSelectSettingItem with the new selection, which may be null.
     */
    public abstract void notifyChangeSettingItemSelect(AbsWidgetsPanel item);

    /**
     * A null panel removes the subtitle; otherwise the selected-title text is followed by the
     * panel's label.
     */
    public void refreshSubTitle(AbsWidgetsPanel item)
    {
        setSubTitle((item == null) ? null : (getString(R.string.title_selected) + item.getLabel()));
    }

    /**
     * Layout resource inflated by onCreateView.
     */
    protected abstract int getLayoutRes();

    /**
     * Called after the whole list is replaced by initDataLoading or onTemplateChoice, but not when
     * panels are restored from saved state.
     */
    public abstract void notifyChangeSettingLayout(ArrayList<AbsWidgetsPanel> itemPanels);

    /**
     * Receives the same list instance as getItemPanels, already filled by loadRestoreData.
     */
    public abstract void onSupportViewCreated(View view, Bundle savedInstanceState, ArrayList<AbsWidgetsPanel> itemPanels);

    public boolean isShowCase = false;
    public boolean isPre = false;
    /**
     * Hook run by onShowCase with the requested state; the base version does nothing.
     */
    public void onPreShowCase(boolean isShowCase)
    {
    }

    /**
     * Acts only once isPre is true, so a layout pass that happens while onPreShowCase is still
     * running is ignored. After the first pass it sees, it resizes the preview and unregisters
     * itself. Platform versions before Jelly Bean lack removeOnGlobalLayoutListener, so they use
     * the older removal call.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener showCaseListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(isPre)
            {
                previewPanel.refreshLayoutSize();

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    previewPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    previewPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }
    };

    /**
     * Returns true when the show case was on and has been closed, so the caller can treat the back
     * press as handled.
     */
    public boolean onBackPressedShowCase()
    {
        boolean isBack = false;
        if(isShowCase)
        {
            onShowCase(false);
            isBack = true;
        }
        return isBack;
    }

    /**
     * The listener is registered before the hook runs, but isPre stays false until the hook
     * returns, so only a layout pass after the hook refreshes the preview size.
     */
    private void onShowCase(boolean newShowCase)
    {
        isPre = false;
        if(previewPanel != null) {
            previewPanel.getViewTreeObserver().addOnGlobalLayoutListener(showCaseListener);
        }
        onPreShowCase(newShowCase);
        isPre = true;
    }

}
