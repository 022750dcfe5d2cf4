/*
 * Shows one horizontal bar of toggle shortcuts for a device settings screen, backed by stored data
 * looked up by the primary key passed to newInstance. The fragment builds a
 * ToggleShortcutViewAdapter whose icon colors come from DeviceSettingManager, or from fixed
 * edit-mode colors, and lays items out with a SpanningLinearLayoutManager. Its spacing is
 * refreshed after each delete, cancelled delete or shortcut choice result. In edit mode, a long
 * press on the delete button opens a confirm dialog; the positive answer removes the stored layout
 * and tells the parent DeviceSettingBaseFragment, if any.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import asia.eldeto.core.recyclerview.SpanningLinearLayoutManager;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.AbsToggleAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.BaseToggleViewContentViewHolder;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.ToggleShortCutViewHolder;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ToggleDetailShortCutViewSettingFragmentSheet;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.util.ColorTheme;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingBarFragment extends DeviceSettingDetailFragment {
    private View divider;

    /**
     * The "ARG_BOTTOM" key is read from the new instance's field, so it matches the key init reads
     * back; the other two keys are passed as literals.
     */
    public static DeviceSettingBarFragment newInstance(int DbId, boolean isEdit, boolean isBottom) {
        DeviceSettingBarFragment frag = new DeviceSettingBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("primaryKey", DbId);
        bundle.putBoolean("ARG_EDIT_MODE", isEdit);
        bundle.putBoolean(frag.ARG_BOTTOM, isBottom);
        frag.setArguments(bundle);
        return frag;
    }

    private Fragment parentFragment;
    private final String ARG_BOTTOM = "ARG_BOTTOM";
    private boolean isBottom = false;

    @Override
    protected void init(Bundle savedInstanceState) {

        if (getArguments() != null) {
            final Bundle args = getArguments();
                // isBottom is set before super.init runs, so it is already in place for anything
                // super.init triggers; without the argument it stays false.
                if (args.containsKey(ARG_BOTTOM)) {
                    isBottom = args.getBoolean(ARG_BOTTOM, false);
                }
        }
        super.init(savedInstanceState);
    }

    @Override
    public int getEmptyTextResource() {
        return R.string.device_manage_empty_detail;
    }

    @Override
    public AndroidIcon getEmptyIcon() {
        return null;
    }

    @Override
    public int isChoiceFlag() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for onDeleteBar; it is null when the fragment is attached straight to an
        // activity, and then only the stored layout is deleted.
        parentFragment = getParentFragment();
    }

    @Override
    public int getContentViewResId() {
        // Edit mode and normal mode inflate different layouts; onViewCreated copes with either by
        // null-checking the delete button and the divider.
        if (!isEditMode())
            return R.layout.device_setting_group_bar;
        else {
            return R.layout.device_setting_group_bar_edit_mode;
        }
    }

    public void setDividerColor(int color) {
        // The divider is found in onViewCreated, so calls made before the view exists, or with a
        // layout that has no divider, do nothing.
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    @Override
    protected void nonItemView() {
        // With no items, the whole bar's root view is set to GONE, taking no space at all.
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView) {
        // A horizontal spanning manager lays the shortcuts out in one row; refreshLayoutManager
        // relies on this exact type being installed.
        final SpanningLinearLayoutManager mSpanningLinear = new SpanningLinearLayoutManager(getActivity());
        mSpanningLinear.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mSpanningLinear);
    }

    public void refreshLayoutManager(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
        // refreshSpace is given the current adapter so the spacing can follow the new item count;
        // any other manager type is left untouched.
        if (layoutManager instanceof SpanningLinearLayoutManager) {
            ((SpanningLinearLayoutManager) layoutManager).refreshSpace(getAdapter());
        }
    }

    @Override
    public void deleteCancelContentFinished() {
        refreshLayoutManager(recyclerView);
    }

    @Override
    public void deleteContent(Toggle obj, int adapterPosition) {
        super.deleteContent(obj, adapterPosition);
        refreshLayoutManager(recyclerView);
    }

    @Override
    public void onShortCutChoiceResult(String name, Bundle args, ArrayList<Toggle> list) {
        super.onShortCutChoiceResult(name, args, list);
        refreshLayoutManager(recyclerView);
    }

    public static class ContentDefaultViewHolder extends ToggleShortCutViewHolder {
        public ContentDefaultViewHolder(View v) {
            super(v);
        }

        @Override
        public int getExtraViewType() {
            // Adding zero returns the plain item view type, which canSelectionMove compares
            // between source and target.
            return super.getItemViewType() + 0;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View barButton = view.findViewById(R.id.device_setting_delete_group);
        divider = view.findViewById(R.id.divider);
        if (barButton != null) {
            barButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog targets this fragment with request code 123 and the tag
                    // "DELETE_BAR"; onPositiveButton checks that same string to route the
                    // confirmation to onDeleteBar.
                    AlertFragmentDialog dialog15 = AlertFragmentDialog.newInstance(getString(R.string.confirm),
                            getString(R.string.device_setting_delete_group_title),
                            R.drawable.ic_check_circle_black_48dp,
                            true, false, false);
                    dialog15.setTargetFragment(DeviceSettingBarFragment.this, 123);
                    dialog15.show(getFragmentManager(), "DELETE_BAR");

                    return true;
                }
            });
        }
        // A bottom bar moves its divider to the top edge so it separates the bar from the content
        // above; this only works when the divider sits in a FrameLayout.
        if (divider != null && isBottom && divider.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams)divider.getLayoutParams()).gravity = Gravity.TOP;
        }

        if (isEditMode()) {
            // Edit mode uses the same fixed value the adapter uses as its default icon color,
            // ignoring the user's saved divider color.
            setDividerColor(-9079435);
        } else {
            setDividerColor(DeviceSettingManager.getInstance().getDividerColor(getApplicationContext()));
        }
    }

    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle savedInstanceState, List<Toggle> dataSet) {
        ToggleShortcutViewAdapter adapter;
        // Three cases: edit mode with the dark theme takes the BLACK theme colors, edit mode
        // otherwise keeps the adapter's default colors, and normal mode takes the colors saved in
        // DeviceSettingManager.
        if (isEditMode()) {
            if (isDarkTheme()) {
                adapter = new ToggleShortcutViewAdapter(getApplicationContext(), dataSet, isEditMode(),
                        ColorTheme.BLACK.secondary(), ColorTheme.BLACK.highLight());
            } else {
                adapter = new ToggleShortcutViewAdapter(getApplicationContext(), dataSet, isEditMode());
            }
        } else {
            DeviceSettingManager dm = DeviceSettingManager.getInstance();
            adapter = new ToggleShortcutViewAdapter(getApplicationContext(), dataSet, isEditMode(),
                    dm.getIconColor(getApplicationContext()), dm.getIconHighLightColor(getApplicationContext()));
        }
        return adapter;
    }
    public class ToggleShortcutViewAdapter extends AbsToggleAdapter {
        private boolean isEditMode = false;
        /**
         * Defaults used when the three-argument constructor is chosen; both stay the same until
         * setIconColor replaces them.
         */
        private int mIconColor = -9079435;
        private int mIconOnColor = -9079435;

        public ToggleShortcutViewAdapter(Context context, List<Toggle> contentDataSet, boolean isEditMode) {
            super(context, contentDataSet);
            this.isEditMode = isEditMode;
        }

        public ToggleShortcutViewAdapter(Context context, List<Toggle> contentDataSet, boolean isEditMode, final int iconColor, final int iconOnColor) {
            super(context, contentDataSet);
            this.isEditMode = isEditMode;
            this.mIconColor = iconColor;
            this.mIconOnColor = iconOnColor;
        }

        public void setIconColor(final int iconColor, final int iconOnColor) {
            this.mIconColor = iconColor;
            this.mIconOnColor = iconOnColor;
        }

        public boolean isEditMode() {
            return isEditMode;
        }

        protected int getContentResId() {
            return R.layout.toggle_shortcuts_view;
        }

        /**
         * With no header or footer rows, every adapter position maps to a content item.
         */
        protected int getHeaderItemCount() { return 0; }

        protected int getFooterItemCount() { return 0; }

        protected int getContentItemViewType(final int position) {
            return super.getContentItemViewType(position);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(final ViewGroup parent, final int contentViewType) {
            return setUpContentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getContentResId(), parent, false));
        }

        @Override
        public void onClickView(final View v, final RecyclerView.ViewHolder vh, boolean isEdit) {
            if (isEdit) {
                // In edit mode the base adapter handles the click; outside it the toggle's own
                // action runs.
                super.onClickView(v, vh, isEdit);
            } else {
                if (vh != null && vh instanceof BaseToggleViewContentViewHolder) {
                    BaseToggleViewContentViewHolder bvh = (BaseToggleViewContentViewHolder)vh;
                    // 100: the action was handled and the screen may be closed
                    if (bvh.toggleAction(DeviceSettingBarFragment.this.getActivity()) == 100 && bvh.isActionHopeFinish()
                            && DeviceSettingBarFragment.this.getActivity() != null) {
                        DeviceSettingBarFragment.this.getActivity().finish();
                    }
                }
            }
        }

        @Override
        protected RecyclerView.ViewHolder setUpContentViewHolder(View v) {
            final ContentDefaultViewHolder vh = new ContentDefaultViewHolder(v);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listeners capture vh, so each click reads that holder's current edit
                    // flag at click time instead of the flag it was created with.
                    onClickView(view, vh, vh.isEdit());
                }
            });
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onClickHandleView(view, vh, vh.isEdit());
                    return true;
                }
            });
            // Each new holder takes the adapter's edit flag, which is fixed at construction.
            vh.setEditMode(isEditMode());
            return vh;
        }

        @Override
        protected void onBindContentItemViewHolder(final RecyclerView.ViewHolder contentViewHolder, final Toggle item, final int position) {
            // Only ContentDefaultViewHolder is bound; setUpContentViewHolder always creates that
            // type, so every content row takes this path.
            if (contentViewHolder != null && contentViewHolder instanceof ContentDefaultViewHolder) {
                onBindContentDefaultViewHolder((ContentDefaultViewHolder)contentViewHolder, item, position);
            }
        }

        protected void onBindContentDefaultViewHolder(final ContentDefaultViewHolder vh, final Toggle item, final int position) {
            // The stored colors are applied per bind, so after setIconColor the rows change only
            // once they are rebound.
            vh.setToggle(context, getPackageManager(), item, this.mIconColor, this.mIconOnColor);
        }
    }

    @Override
    public DialogFragment getEditDialog(Toggle item, int adapterPosition) {
        // Editing opens a sheet built from the toggle, its display name and its position, so a
        // result can be matched back to the row.
        return ToggleDetailShortCutViewSettingFragmentSheet.newInstance(getApplicationContext(), item.getName(getApplicationContext()), item, adapterPosition);
    }

    @Override
    public int getDragMoveFlag() {
        // Items are dragged sideways to reorder within the horizontal row, while vertical swipes
        // are the swipe gesture.
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    @Override
    public int getSwipeMoveFlag() {
        return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    }

    @Override
    public boolean canSelectionMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Reordering is allowed only between items of the same view type.
        return source.getItemViewType() == target.getItemViewType();
    }

    private void onDeleteBar() {
        // The stored layout is removed first; the parent then gets this fragment's tag and
        // instance so it can drop the bar from its own view.
        DeviceSettingManager.getInstance().deleteLayoutView(getActivity(), getPrimaryId());
        if (parentFragment != null && parentFragment instanceof DeviceSettingBaseFragment) {
            ((DeviceSettingBaseFragment)parentFragment).callDeleteBar(getTag(), this);
        }
    }

    @Override
    public boolean onPositiveButton(String name, Bundle args, Dialog dialog) {
        boolean hope = true;
        // Only the "DELETE_BAR" confirmation is handled here, and it always returns true; any
        // other dialog falls back to the superclass result.
        if (name != null && name.equals("DELETE_BAR")) {
            onDeleteBar();
        } else {
            hope = super.onPositiveButton(name, args, dialog);
        }
        return hope;
    }

    @Override
    public void refreshView() {
        // Refreshing recomputes only the row spacing; item data and colors are left as they are.
        refreshLayoutManager(getRecyclerView());
    }

    @Override
    public void refreshViewColors(final int textColor, final int iconColor, final int iconColorHighLight, final int dividerColor,
            final int switchOffColor, final int switchTrackOffColor, final int switchOnColor, final int switchTrackOnColor,
            final int seekThumbColor, final int seekTrackColor, final int seekIndicatorColor) {
        // Of all the colors passed in, only the icon pair and the divider color are applied;
        // notifyDataSetChanged rebinds the visible rows so they pick up the new icon colors.
        ArrayListAdapter<Toggle> adapter = getAdapter();
        if (adapter instanceof ToggleShortcutViewAdapter) {
            ((ToggleShortcutViewAdapter)adapter).setIconColor(iconColor, iconColorHighLight);
            adapter.notifyDataSetChanged();
        }
        setDividerColor(dividerColor);
    }

}
