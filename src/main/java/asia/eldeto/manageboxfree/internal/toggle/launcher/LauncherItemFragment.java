/*
 * Lists the toggles of one category in a RecyclerView. The layout manager, name visibility, item
 * layout and drag directions are all chosen from a view style stored in the fragment arguments.
 * newInstance stores the category id under "primaryKey" and the style under ARG_STYLE_KEY;
 * getViewStyle reads the style and caches it, defaulting to 4. The inner LauncherAdapter binds
 * toggles using colors read from LauncherManager when it is created, and later changes arrive
 * through setColors. updateColor and updateStatus are how LauncherBaseFragment pushes changes into
 * a page that already exists.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.AbsToggleAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.BaseToggleViewContentViewHolder;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.LauncherItemViewHolder;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.util.StatusParam;

import java.util.List;

public class LauncherItemFragment extends LauncherManagerDetailActivityFragment {

    /**
     * This is an instance field, so newInstance reads the key through the freshly created
     * fragment.
     */
    public final String ARG_STYLE_KEY = "ARG_STYLE_KEY";

    /**
     * obtain view related to the category of the items to be displayed.
     * @param categoryId primaryKey of database related to the category to be displayed.
     * @param style view style
     * @return LauncherItemFragment
     */
    public static LauncherItemFragment newInstance(int categoryId, int style){
        LauncherItemFragment frag = new LauncherItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("primaryKey", categoryId);
        bundle.putInt(frag.ARG_STYLE_KEY, style);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * -1 means the style has not been read from the arguments yet.
     */
    private int mViewStyle = -1;

    /**
     * obtain view style from argument. if not contains style key int the bundle, return default value.
     * @return view style
     */
    public int getViewStyle(){
        // For example, arguments holding ARG_STYLE_KEY = 3 give 3, while missing arguments or a
        // missing key give 4. The result is cached after the first read.
        if(mViewStyle == -1){
            if(getArguments() != null){
                Bundle args = getArguments();
                if(args.containsKey(ARG_STYLE_KEY)) {
                    mViewStyle = args.getInt(ARG_STYLE_KEY, 4);
                }else {
                    mViewStyle = 4;
                }
            }else {
                mViewStyle= 4;
            }
        }
        return mViewStyle;
    }

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView) {
        // Styles 1 and 3 get a vertical linear list. Every other style only sets fixed size.
        switch(getViewStyle()) {
            case 1:
            case 3:
            {
                LinearLayoutManager mLinear = new LinearLayoutManager(getActivity());
                mLinear.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(mLinear);
                break;
            }
            default:
            {
                recyclerView.setHasFixedSize(true);
                //no layout manager set here, the default layout manager is used
                break;
            }
        }
    }

    @NonNull
    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle bundle, @NonNull List<Toggle> contentItems) {
        // Colors are read once here. Later color changes reach the adapter through updateColor,
        // not by recreating it.
        LauncherManager lm = LauncherManager.getInstance();
        Context context = getApplicationContext();
        return new LauncherAdapter(getActivity().getApplicationContext(), contentItems,
                getContentResId(), getNameEnable()
                , lm.getTextColor(context)
                , lm.getIconColor(context)
                , lm.getIconHighLightColor(context)
                , lm.getDividerColor(context));
    }

    /**
     * obtain the visibility of toggle's name view.
     * @return if true, name of toggle is visible.
     */
    public boolean getNameEnable(){
        // Names are shown for styles 1 and 4 and hidden for all others. For example, the default
        // style 4 gives true.
        switch (getViewStyle()){
            case 1:
            case 4:
            {
                return true;
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * Obtain resourceId of content view.
     * @return resourceId of content view.
     */
    @LayoutRes
    public int getContentResId() {
        // Styles 1 and 3 share one item layout, style 4 has its own, and every other style uses a
        // third.
        switch (getViewStyle()) {
            case 1:
            case 3:
            {
                return 2130968652;
            }
            case 4:
            {
                return 2130968651;
            }
            default:
            {
                return 2130968650;
            }
        }
    }

    /**
     * Obtain resourceId of the fragment view.
     * @return resourceId of view.
     */
    @Override
    @LayoutRes
    public int getContentViewResId() {
       return 2130968733;
    }

    @Override
    public boolean isLongPressDrag() {
        // A long press does not start dragging; starting a drag is left to onHandleAdapter.
        return false;
    }

    @Override
    public void onHandleAdapter(View v, RecyclerView.ViewHolder vh) {
        onStartDrag(vh);
    }

    @Override
    public int getDragMoveFlag() {
        // The list styles 1 and 3 keep the parent's drag directions. The other styles allow
        // dragging in all four directions.
        switch (getViewStyle()) {
            case 1:
            case 3: {
                return super.getDragMoveFlag();
            }
            default:
            {
                return ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder viewHolder) {
        // Only launcher item holders can be dragged.
        return viewHolder instanceof LauncherItemViewHolder;
    }

    @Override
    public boolean canSwipe(RecyclerView.ViewHolder viewHolder) {
        //swipe is not available.
        return false;
    }

    @Override
    public void onItemViewTap(View v, final int position, int adapterPosition, Toggle item) {
        //do nothing
    }

    @Override
    public int getSwipeMoveFlag() {
        // 0 means no swipe directions, which matches canSwipe returning false.
        return 0;
    }

    public static class ItemViewHolder extends LauncherItemViewHolder {
        /**
         * Fixed when the holder is created, from the adapter's isName.
         */
        private final boolean isName;
        public ItemViewHolder(View v, boolean isName) {
            super(v);
            this.isName = isName;
        }

        @Override
        public boolean isNameEnable() {
            return isName;
        }

    }

    /**
     * Adapter Class
     */
    public class LauncherAdapter extends AbsToggleAdapter{
        public final boolean isName;
        @LayoutRes
        public final int contentResId;
        /**
         * Initial values only; the constructor always replaces them.
         */
        private int textColor = 0x0ff75757;
        private int dividerColor = 0x0ff75757;
        private int iconColor = 0x0ff75757;
        private int iconHighLightColor = 0x0ff75757;
        public LauncherAdapter(Context context, List<Toggle> contentDataSet, @LayoutRes int contentResId, boolean isName, int textColor, int iconColor, int iconHighLightColor, int dividerColor) {
            super(context, contentDataSet);
            this.isName = isName;
            this.contentResId = contentResId;
            this.textColor = textColor;
            this.iconColor = iconColor;
            this.iconHighLightColor = iconHighLightColor;
            this.dividerColor = dividerColor;
        }

        @Override
        protected int getHeaderItemCount() {
            //no header
            return 0;
        }

        @Override
        public boolean isLongTapEnable() {
            //no long tap.
            return false;
        }

        @Override
        protected
        @LayoutRes
        int getContentResId() {
            return contentResId;
        }

        @Override
        protected LauncherItemViewHolder setUpContentViewHolder(View v) {
            //create content view holder
            final ItemViewHolder vh = new ItemViewHolder(v, this.isName);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while the holder is in edit mode or has no toggle.
                    if(!vh.isEdit() && vh.getToggle() != null) {
                        // The activity is finished only when the action returns 100 and the holder
                        // reports isActionHopeFinish. The activity is null-checked because the
                        // fragment may be detached by then.
                        if(vh.getToggle().action(getActivity()) == 100) {
                            if(vh.isActionHopeFinish()) {
                                Activity activity = getActivity();
                                if(activity != null) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                }
            });
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long click, so no tap is delivered after it.
                    onClickHandleView(v, vh, vh.isEdit());
                    return true;
                }
            });
            return vh;
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, Toggle item, int position) {
            // Holders of any other type are left unbound here.
            if(contentViewHolder instanceof LauncherItemViewHolder) {
                LauncherItemViewHolder vh = (LauncherItemViewHolder) contentViewHolder;
                vh.setToggle(context, getPackageManager(), item, iconColor, iconHighLightColor);
                vh.setTitleColor(this.textColor);
                vh.setDividerColor(this.dividerColor);
            }
        }

        /**
         * Each color is compared separately, and the list is rebound once if any of them changed.
         * For example, a new divider color alone triggers a single notifyDataSetChanged.
         */
        public void setColors(int textColor, int iconColor, int iconHighLightColor, int dividerColor){
            boolean isNeedUpdate = false;
            if(this.textColor != textColor) {
                this.textColor = textColor;
                isNeedUpdate = true;
            }
            if(this.iconColor != iconColor) {
                this.iconColor = iconColor;
                isNeedUpdate = true;
            }
            if(this.iconHighLightColor != iconHighLightColor) {
                this.iconHighLightColor = iconHighLightColor;
                isNeedUpdate = true;
            }
            if(this.dividerColor != dividerColor) {
                this.dividerColor = dividerColor;
                isNeedUpdate = true;
            }

            if(isNeedUpdate == true) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * update the colors of the adapter
     */
    public void updateColor(int itemTextColor, int iconColor, int iconHighLightColor, int dividerColor) {
        ArrayListAdapter<Toggle> adapter = getAdapter();
        if(adapter != null) {
            // Adapters of any other type are ignored.
            if(adapter instanceof LauncherAdapter) {
                ((LauncherAdapter)adapter).setColors(itemTextColor, iconColor, iconHighLightColor, dividerColor);
            }
        }
    }

    public void updateStatus(StatusParam statusParam) {
        RecyclerView recyclerView = this.recyclerView;
        if(recyclerView != null) {
            ArrayListAdapter<Toggle> adapter = getAdapter();
            if (adapter != null) {
                // findViewHolderForAdapterPosition returns null for positions without a laid-out
                // view, and those positions are skipped.
                for(int i=0; i<adapter.getItemCount(); i++) {
                    try {
                        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                        if (vh != null) {
                            if (vh instanceof BaseToggleViewContentViewHolder) {
                                ((BaseToggleViewContentViewHolder) vh).refresh(getApplicationContext(), statusParam);
                            }
                        }
                    }catch (Exception e) {
                        // If refreshing a holder throws, the whole list is rebound. This can run
                        // once for each position that fails.
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
