/*
 * Runs the widget detail screen: a preview of the widget plus a settings panel whose content is a
 * child fragment, either the panel list (WidgetItemFragment) or the settings for one selected
 * panel (WidgetItemSetFragment). The child fragments report edits through the listener methods
 * implemented here; each edit refreshes only the affected part of the preview and calls
 * setStopSaving(true). The field fragment records which child is in the settings panel and decides
 * whether a new selection swaps children or is handed to the open settings fragment. A back-stack
 * listener keeps that field current, and back presses pop the settings child before falling back
 * to the show-case handling.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.ConvertTextEditSheet;

import com.eldeto.manager.core.widget.WidgetsPreview;
import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

import java.util.ArrayList;

public class WidgetDetailActivityFragment extends AbsWidgetDetailActivityFragment
        implements WidgetListListener, ConvertTextEditSheet.onConvertEditDialogListener {

    /**
     * The child currently in R.id.settings_panel. It is re-read after every back-stack change and
     * on recreation, and is null after onDestroyView until the next onSupportViewCreated.
     */
    private Fragment fragment = null;
    /**
     * Container toggled by onPreShowCase; it stays null until onSupportViewCreated runs, which is
     * why onPreShowCase checks it.
     */
    private View settingPanel = null;

    /**
     * The target id travels in the arguments bundle, which the framework keeps when it recreates
     * the fragment through the empty constructor below.
     */
    public static WidgetDetailActivityFragment newInstance(int targetId) {
        WidgetDetailActivityFragment frag = new WidgetDetailActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_LAYOUT_SET_KEY", targetId);
        frag.setArguments(bundle);
        return frag;
    }

    public WidgetDetailActivityFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return 2130968740;
    }

    @Override
    public void onSupportViewCreated(View view, Bundle savedInstanceState, ArrayList<AbsWidgetsPanel> itemPanels) {
        setWidgetsPreview((WidgetsPreview) view.findViewById(R.id.widget_panel));
        settingPanel = view.findViewById(R.id.settings_panel);

        final FragmentManager fm = getChildFragmentManager();
        // When a pop brings the list fragment back, the selection is cleared so the list and the
        // selected item agree; after a push of the settings fragment nothing is cleared.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                fragment = fm.findFragmentById(R.id.settings_panel);
                if (fragment != null && fragment instanceof WidgetItemFragment) {
                    setSelectSettingItem(null);
                }
            }
        });

        // The list fragment is added only on first creation. After recreation the child manager
        // restores it itself, and adding it again would put a second copy in the container, so it
        // is only looked up.
        if (savedInstanceState == null) {
            fragment = new WidgetItemFragment();
            fm.beginTransaction()
                    .add(R.id.settings_panel, fragment, "SettingFragment")
                    .commit();
        } else {
            fragment = fm.findFragmentById(R.id.settings_panel);
        }

    }

    private Animation inAnimation = null;
    private Animation outAnimation = null;

    /**
     * Loaded once and cached; needs an attached context, so it must not be called before the
     * fragment is attached.
     */
    public Animation getInAnimation() {
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(getContext(), 2131034137);
        }
        return inAnimation;
    }

    public Animation getOutAnimation() {
        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(getContext(), 2131034136);
        }
        return outAnimation;
    }

    @Override
    public void onPreShowCase(boolean show) {
        // The toggle follows the panel's current visibility, not the show argument: GONE slides in
        // and sets isShowCase false, anything else slides out and sets it true. The original flag
        // is still passed to super.
        if (settingPanel != null) {
            if (settingPanel.getVisibility() == View.GONE) {
                settingPanel.startAnimation(getInAnimation());
                settingPanel.setVisibility(View.VISIBLE);
                isShowCase = false;
            } else {
                settingPanel.startAnimation(getOutAnimation());
                settingPanel.setVisibility(View.GONE);
                isShowCase = true;
            }
        }
        super.onPreShowCase(show);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fragment != null) {
            fragment = null;
        }
    }

    // implement interface----------------------------
    @Override
    public void notifyAddItemPanel(AbsWidgetsPanel newItemPanel) {
        // The list is refreshed before the new panel is selected, so its row is already present
        // when the selection changes.
        onWidgetItemFragmentRefresh();
        setSelectSettingItem(newItemPanel);
    }

    @Override
    public void notifyDeleteItemPanel(AbsWidgetsPanel deleteItem) {
        onWidgetItemFragmentRefresh();
    }

    @Override
    public void onItemDataSetChange(AbsWidgetsPanel panel) {
        // Like the three callbacks below, this ignores a null panel, redraws only the changed
        // aspect of that panel by id, and flags setStopSaving(true).
        if (panel != null) {
            refreshPreviewItem(panel.getId());
            setStopSaving(true);
        }
    }

    @Override
    public void onItemDataSetAnchorChange(AbsWidgetsPanel panel) {
        if (panel != null) {
            refreshAnchorPreviewItem(panel.getId());
            setStopSaving(true);
        }
    }

    @Override
    public void onItemDataSetOffsetChange(AbsWidgetsPanel panel) {
        if (panel != null) {
            refreshOffsetPreviewItem(panel.getId());
            setStopSaving(true);
        }
    }

    @Override
    public void onItemDataSetNameChange(AbsWidgetsPanel panel) {
        if (panel != null) {
            refreshSubTitle(panel);
            setStopSaving(true);
        }
    }

    @Override
    public void onPutStopSave() {
        setStopSaving(true);
    }

    @Override
    public void notifyChangeSettingItemSelect(AbsWidgetsPanel newSelectItem) {
        // Cases: a non-null item while the list (or nothing) is shown replaces the container with
        // a new WidgetItemSetFragment pushed on the back stack, so Back returns to the list. A
        // non-null item while the settings fragment is open is forwarded to it without any
        // transaction. A null item closes an open settings fragment through the activity's back
        // handling, or adds the list fragment when the container is empty.
        if (newSelectItem != null) {
            if (fragment == null || fragment instanceof WidgetItemFragment) {
                final FragmentManager fm = getChildFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction();
                // The four animations are for enter, exit, pop-enter and pop-exit, in that order.
                ft.setCustomAnimations(2131034123, 2131034122, 2131034123, 2131034122);
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack(fm.getBackStackEntryAt(0).getName(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragment = new WidgetItemSetFragment();
                ft.replace(R.id.settings_panel, fragment, "WidgetSet");
                ft.addToBackStack(null);
                ft.commit();
            } else if (fragment instanceof WidgetItemSetFragment) {
                ((WidgetItemSetFragment) fragment).setSelectedItem(newSelectItem);
            }
        } else {
            if (fragment != null && fragment instanceof WidgetItemSetFragment) {
                // Closing goes through the activity's back handling instead of popping here, so it
                // takes the same path as a user pressing Back.
                getActivity().onBackPressed();
            } else if (fragment == null) {
                final FragmentManager fm = getChildFragmentManager();
                fragment = new WidgetItemFragment();
                fm.beginTransaction()
                        .add(R.id.settings_panel, fragment, "SettingFragment")
                        .commit();
            }
        }

    }

    @Override
    public void notifyChangeSettingLayout(ArrayList<AbsWidgetsPanel> newItemPanels) {

        onWidgetItemFragmentRefresh();
    }

    /**
     * A no-op unless the list fragment is showing; the list builds a new adapter from the panels
     * whenever its view is recreated.
     */
    public void onWidgetItemFragmentRefresh() {
        if (fragment != null && fragment instanceof WidgetItemFragment) {
            ((WidgetItemFragment) fragment).notifyDataSetChanged();
        }
    }

    @Override
    public void onConvertEditDialogResult(String tag, int primaryID, Bundle args, String edit) {
        // The selected item is checked first; otherwise the first text panel with the matching id
        // is updated. Any exception from the scan, such as iterating a null list, is printed and
        // ignored, and no text is changed.
        AbsWidgetsPanel selectedItem = getSelectedItem();
        if (selectedItem != null && primaryID == selectedItem.getId()
                && selectedItem instanceof TextWidgetsItemPanel) {
            ((TextWidgetsItemPanel) selectedItem).setText(edit);
            refreshPreviewItem(selectedItem.getId());
        } else {
            try {
                for (AbsWidgetsPanel panel : getItemPanels()) {
                    if (panel instanceof TextWidgetsItemPanel && primaryID == panel.getId()) {
                        ((TextWidgetsItemPanel) panel).setText(edit);

                        refreshPreviewItem(panel.getId());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deleteItem(AbsWidgetsItemPanel deleteItem) {
        // The selection is cleared before the preview item is removed, so the settings panel does
        // not keep editing a panel that no longer exists. The match uses equals.
        if (deleteItem != null) {
            if (deleteItem.equals(getSelectedItem())) {
                setSelectSettingItem(null);
            }
            removePreviewItem(deleteItem.getId());
            setStopSaving(true);
        }
    }

    /**
     * Returns true when the press is consumed. If the fragment is visible and the child back stack
     * is non-empty, the show case gets the press first and the settings child is popped only if it
     * declines; the press counts as consumed in both cases. Otherwise the result depends on the
     * show case alone.
     */
    protected boolean onBackPressed() {
        boolean result;

        final FragmentManager fm = getChildFragmentManager();
        // 可視かつ BackStack が設定されているかをチェック.
        if (getUserVisibleHint() &&
                fm.getBackStackEntryCount() > 0) {

            if (!onBackPressedShowCase())
                fm.popBackStack();

            result = true;
        } else {
            result = onBackPressedShowCase();
        }
        return result;
    }


}
