/*
 * Builds a grid of expandable headings that sort each CWidgetManager.TARGET by whether its widget
 * is enabled, plus extra headings that a subclass may append through generateWidgetsExtra.
 * onViewCreated builds the parent list, wraps it in WidgetExpandableAdapter and gives the grid a
 * span lookup that stretches headings across the row. Tapping a child that has a target opens
 * WidgetDetailActivity with that target's id. Expanding or collapsing a heading runs that
 * heading's action according to its SELECT_ENUM value. The span lookup, the expand callbacks and
 * getWidgetParent all share the adapter field, which is cleared in onDestroyView.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.WidgetDetailActivity;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.Utilty;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.eldeto.manager.core.widget.CWidgetManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsWidgetManageActivityFragment extends Fragment implements ExpandableRecyclerAdapter.ExpandCollapseListener {


    /**
     * Set in onViewCreated and nulled by releaseAdapter; getWidgetParent returns null while it is
     * null.
     */
    private WidgetExpandableAdapter widgetExpandableAdapter;

    public AbsWidgetManageActivityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(2130968741, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment registers itself, so every expand or collapse of a heading reaches
        // onListItemExpanded or onListItemCollapsed.
        widgetExpandableAdapter = new WidgetExpandableAdapter(generateWidgets());
        widgetExpandableAdapter.setExpandCollapseListener(this);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(2131624044);

        //Grid
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getGridSize());
        // Child rows take one span each, so with getGridSize() of 3 the children fill three to a
        // row while each heading gets a row to itself.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // parent rows (view type 0) take the full row width
                return widgetExpandableAdapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(widgetExpandableAdapter);

        // Hook for subclasses, called once the layout manager and the adapter are both attached;
        // does nothing here.
        afterSetUpRecyclerView(mRecyclerView);
    }

    public void afterSetUpRecyclerView(RecyclerView r) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAdapter();
    }

    /**
     * Unhooks the expand listener and forgets the adapter; a second call does nothing because of
     * the null check.
     */
    public void releaseAdapter() {
        if (widgetExpandableAdapter != null) {
            widgetExpandableAdapter.setExpandCollapseListener(null);
            widgetExpandableAdapter = null;
        }
    }

    /**
     * Reached from WidgetExpandableAdapter.OnTapChild. The id is stored under the TARGET_LAYOUT
     * extra, the same key BaseWidgetDetailActivity.getIntentTargetId reads back.
     */
    public void onChildLayoutItemClick(CWidgetManager.TARGET target) {
        if (target != null) {
            Intent it = new Intent(getActivity(), WidgetDetailActivity.class);
            it.putExtra("TARGET_LAYOUT", target.getTargetId());
            startActivity(it);
        }
    }

    /**
     * Runs a heading's action by its select value: LAYOUT does nothing beyond the adapter's own
     * expand or collapse, FONT opens a web search intent in a new task if Utilty can build one,
     * and HELP opens help through StatusManager. This class's default list builds no HELP heading,
     * so that case is reached only if a subclass adds one.
     */
    public void onParentListItemClick(WidgetParent w) {
        if (w != null) {
            switch (w.select) {
                case LAYOUT:
                    break;
                case FONT:
                    Intent it = Utilty.getInstance().createIntentForUri("https://play.google.com/store/search?q=font%20download");
                    if (it != null) {
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }
                    break;
                case HELP:
                    StatusManager.getInstance().openHelpIntent(getActivity(), 2131231110);
                    break;
            }
        }
    }

    /**
     * Maps an adapter parent index to its WidgetParent. An index past the end, a missing adapter
     * or list, or an item of another type all give null, which onParentListItemClick ignores. For
     * a list of 3 parents, id 2 passes because 3-1 >= 2, while id 3 does not.
     */
    private WidgetParent getWidgetParent(int id) {
        WidgetParent w = null;

        if (widgetExpandableAdapter != null) {
            List<? extends ParentListItem> plist = widgetExpandableAdapter.getParentItemList();
            if (plist != null && plist.size()-1 >= id) {
                ParentListItem parent = plist.get(id);
                if (parent != null) {
                    if (parent instanceof WidgetParent) {
                        w = (WidgetParent) parent;
                    }
                }
            }
        }

        return w;
    }

    @Override
    public void onListItemExpanded(int i) {
        onParentListItemClick(getWidgetParent(i));
    }

    /**
     * Collapsing runs the same action as expanding, so a heading's action runs on each toggle in
     * either direction.
     */
    @Override
    public void onListItemCollapsed(int i) {
        onParentListItemClick(getWidgetParent(i));
    }

    /**
     * Sorts every TARGET value into an enabled or a disabled child list, then builds two LAYOUT
     * headings from them followed by any extras. If no target is enabled, the enabled list gets
     * one placeholder child with a null target; otherwise, if all targets are enabled, the
     * disabled list gets that placeholder. With zero TARGET values, only the enabled list gets a
     * placeholder. Placeholder rows bind with a transparent background and no divider, and taps on
     * them are ignored because their target is null.
     */
    private List<WidgetParent> generateWidgets() {

        List<WidgetParent> parentObjects = new ArrayList<WidgetParent>();

        List<WidgetChild> mChildEnable = new ArrayList<WidgetChild>();
        List<WidgetChild> mChildDisable = new ArrayList<WidgetChild>();

        for(CWidgetManager.TARGET t : CWidgetManager.TARGET.values()) {

            if (t.isWidgetEnable()) {
                mChildEnable.add(new WidgetChild(t.getNameResource(),t));
            } else {
                mChildDisable.add(new WidgetChild(t.getNameResource(),t));
            }
        }

        if (mChildEnable.size() == 0) {
            mChildEnable.add(new WidgetChild(2131231773,null));
        } else {
            if (mChildDisable.size() == 0) {
                mChildDisable.add(new WidgetChild(2131231773,null));
            }
        }


        // This heading holds the enabled children, is tinted, starts expanded and sits at parent
        // index 0. The next one holds the disabled children, sits at index 1 and stays untinted
        // because onBindParentViewHolder skips a tint of 0.
        WidgetParent widgetLayoutDisable = new WidgetParent(SELECT_ENUM.LAYOUT,2131231771, 2130837861, getResources().getColor(2131558518), mChildEnable, true);
        WidgetParent widgetLayoutEnable = new WidgetParent(SELECT_ENUM.LAYOUT,2131231770, 2130837902, 0, mChildDisable);

        parentObjects.add(widgetLayoutDisable);
        parentObjects.add(widgetLayoutEnable);

        // Extras come after the two layout headings, so their parent indexes start at 2.
        generateWidgetsExtra(parentObjects);

        return parentObjects;
    }

    /**
     * Number of grid columns; the span lookup gives each heading this many spans and each child
     * one.
     */
    public abstract int getGridSize();

    /**
     * Default extra: one FONT heading with no children, so getChildExpand is false and its arrow
     * is hidden. Subclasses may override this to add other headings such as HELP; a null list is
     * ignored.
     */
    public void generateWidgetsExtra(List<WidgetParent> list) {
        if (list != null) {
            list.add(new WidgetParent(SELECT_ENUM.FONT,2131231772,2130837897,0,null));
        }
    }

    /**
     * One child row: a title string plus the target it opens, or null for a placeholder row that
     * does nothing when tapped.
     */
    public class WidgetChild {

        @StringRes
        private final int titleRes;
        private final CWidgetManager.TARGET target;

        public WidgetChild(@StringRes int titleRes,CWidgetManager.TARGET target) {
            this.titleRes = titleRes;
            this.target = target;
        }

    }

    /**
     * One heading row. Its child list may be null, as for the FONT heading. A tint of 0 means the
     * icon is shown untinted, and select chooses the action in onParentListItemClick.
     */
    public class WidgetParent implements ParentListItem {

        private final int titleRes;
        private List<WidgetChild> mChildItemList;
        private final int iconRes;
        private final int iconTint;
        private final SELECT_ENUM select;
        private boolean isInitiallyExpanded = false;

        public WidgetParent(SELECT_ENUM se,@StringRes int titleRes, @DrawableRes int iconRes, @ColorInt int tint, List<WidgetChild> mChildItemList) {
            this.select = se;
            this.titleRes = titleRes;
            this.mChildItemList = mChildItemList;
            this.iconRes = iconRes;
            this.iconTint = tint;
        }

        public WidgetParent(SELECT_ENUM se, @StringRes int titleRes, @DrawableRes int iconRes, @ColorInt int tint, List<WidgetChild> mChildItemList, boolean expand) {
            this.select = se;
            this.titleRes = titleRes;
            this.mChildItemList = mChildItemList;
            this.iconRes = iconRes;
            this.iconTint = tint;
            this.isInitiallyExpanded = expand;
        }

        @Override
        public List<WidgetChild> getChildItemList() {
            return mChildItemList;
        }

        /**
         * True only when there is at least one child; the adapter uses it to show or hide the
         * drop-down arrow.
         */
        public boolean getChildExpand() {
            if (mChildItemList != null && mChildItemList.size() > 0) {
                return true;
            }

            return false;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return isInitiallyExpanded;
        }
    }

    /**
     * Holds the views of a heading row and keeps the arrow and divider in step with the expanded
     * state.
     */
    public static class WidgetParentViewHolder extends ParentViewHolder {

        public TextView title;
        public ImageView icon;
        public ImageView dropDownArrow;
        public View divider;

        public WidgetParentViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(2131624023);
            icon = (ImageView) v.findViewById(android.R.id.icon1);
            dropDownArrow = (ImageView) v.findViewById(2131624022);
            divider = v.findViewById(2131624000);
        }

        /**
         * Computed once when the class loads; decides between rotating the arrow and swapping its
         * image.
         */
        private static final boolean HONEYCOMB_AND_ABOVE =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        /**
         * Does nothing extra when the arrow is hidden, as for headings without children. Otherwise
         * an expanded heading shows its arrow rotated 180 degrees on Honeycomb and later, or a
         * different image before it. In both cases the divider is hidden while expanded and shown
         * again when collapsed.
         */
        @SuppressLint("NewApi")
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);

            if (dropDownArrow.getVisibility() != View.GONE) {
                if (!HONEYCOMB_AND_ABOVE) {
                    if (expanded) {
                        dropDownArrow.setImageResource(2130837871);
                    } else {
                        dropDownArrow.setImageResource(2130837870);
                    }
                    setDividerVisible(!expanded);
                } else {
                    if (expanded) {
                        dropDownArrow.setRotation(180f);
                    } else {
                        dropDownArrow.setRotation(0);
                    }
                    setDividerVisible(!expanded);
                }
            }
        }

        public void setDividerVisible(boolean flag) {
            divider.setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        /**
         * Changes visibility only when it differs from the wanted state, and tolerates a layout
         * that has no arrow view.
         */
        public void setArrowVisible(boolean flag) {
            if (dropDownArrow != null) {
                if (flag && dropDownArrow.getVisibility() != View.VISIBLE) {
                    dropDownArrow.setVisibility(View.VISIBLE);
                } else if (!flag && dropDownArrow.getVisibility() != View.GONE) {
                    dropDownArrow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Child row holder. The whole row takes clicks, but a tap reaches the listener only when a
     * target has been set.
     */
    public static class WidgetChildViewHolder extends ChildViewHolder implements View.OnClickListener {

        public TextView childText;
        public View divider;
        private final OnTapChildListener onTapChildListener;
        private CWidgetManager.TARGET target = null;

        public WidgetChildViewHolder(View v, OnTapChildListener listener) {
            super(v);
            this.onTapChildListener = listener;
            childText = (TextView) v.findViewById(2131623999);
            divider = v.findViewById(2131624000);

            v.setOnClickListener(this);
        }

        /**
         * A null target marks a placeholder, which gets a transparent background and no divider;
         * any other target gets the row background and a divider.
         */
        public void setTarget(CWidgetManager.TARGET t) {
            target = t;

            if (target == null) {
                itemView.setBackgroundResource(android.R.color.transparent);
            } else {
                itemView.setBackgroundResource(2130837921);
            }

            setDividerVisible(target != null);
        }

        @Override
        public void onClick(View v) {
            if (onTapChildListener != null && target != null) {
                onTapChildListener.OnTapChild(target);
            }
        }

        public void setDividerVisible(boolean flag) {
            divider.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inner class, so it can reach getActivity, getResources and onChildLayoutItemClick of the
     * enclosing fragment. Parents bind from WidgetParent and children from WidgetChild; items of
     * other types are left unbound.
     */
    public class WidgetExpandableAdapter
            extends ExpandableRecyclerAdapter<WidgetParentViewHolder, WidgetChildViewHolder>
            implements OnTapChildListener {

        private LayoutInflater inflate = null;

        public WidgetExpandableAdapter(List<? extends ParentListItem> itemList) {
            super(itemList);
            inflate = LayoutInflater.from(getActivity());
        }

        /**
         * Returns the inflater made in the constructor, creating it again from the current
         * activity if it is still null.
         */
        public LayoutInflater getInflate() {
            if (inflate == null) {
                inflate = LayoutInflater.from(getActivity());
            }
            return inflate;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public WidgetParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
            return new WidgetParentViewHolder(getInflate().inflate(2130968722, parentViewGroup, false));
        }

        @Override
        public WidgetChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
            // The adapter itself is passed as the tap listener, so child taps end in
            // onChildLayoutItemClick.
            return new WidgetChildViewHolder(getInflate().inflate(2130968721, childViewGroup, false),this);
        }

        @Override
        public void onBindParentViewHolder(WidgetParentViewHolder d, int pos, ParentListItem item) {
            if (item instanceof WidgetParent) {

                // A nonzero tint wraps the drawable with DrawableCompat and tints it, while 0
                // shows the icon as is, so a fully transparent tint value cannot be applied this
                // way.
                if (((WidgetParent) item).iconTint != 0) {
                    Drawable dr = DrawableCompat.wrap(getResources().getDrawable(((WidgetParent) item).iconRes));
                    DrawableCompat.setTint(dr, ((WidgetParent) item).iconTint);
                    d.icon.setImageDrawable(dr);
                } else {
                    d.icon.setImageResource(((WidgetParent) item).iconRes);
                }

                d.title.setText(((WidgetParent) item).titleRes);
                // Headings without children hide the arrow, which also keeps setExpanded from
                // touching their divider.
                d.setArrowVisible(((WidgetParent) item).getChildExpand());
            }
        }

        @Override
        public void onBindChildViewHolder(WidgetChildViewHolder d, int pos, Object childListItem) {
            if (childListItem != null) {
                if (childListItem instanceof WidgetChild) {
                    d.childText.setText(((WidgetChild) childListItem).titleRes);
                    d.setTarget(((WidgetChild) childListItem).target);
                }
            }
        }

        @Override
        public void OnTapChild(CWidgetManager.TARGET target) {
            onChildLayoutItemClick(target);
        }
    }

    public interface OnTapChildListener {
        void OnTapChild(CWidgetManager.TARGET t);
    }

    /**
     * Action kind of a heading, switched on in onParentListItemClick.
     */
    public enum SELECT_ENUM {
        LAYOUT, HELP, FONT
    }

}
