/*
 * Help screen showing one collapsible row per topic, each holding a single HTML-formatted
 * description. generateHelps builds the topic list from string resources. HelpExpandableAdapter
 * inflates and binds the title and child rows. HelpParentViewHolder animates the arrow and divider
 * as a row opens or closes. An optional OPEN_TAG extra holding a topic's title resource id opens
 * that topic and scrolls to it when the screen starts. The toolbar's up button closes the screen,
 * and its action item opens the online help.
 */
package asia.eldeto.manageboxfree;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.util.StatusManager;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AppCompatActivity {


    /**
     * Holds the title string resource id of the topic to open at start, or -1 when none was
     * requested.
     */
    public int openId = -1;


    public void setUpTheme() {
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? R.style.AppDarkTheme : R.style.AppLightTheme);
    }


    private void initIntentExtra(Bundle extras) {

        // A missing or null extras bundle leaves openId at -1, so no topic is expanded.
        if (extras != null && extras.containsKey("OPEN_TAG")) {

            openId = extras.getInt("OPEN_TAG", -1);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView, so the inflated views pick up
        // the dark or light style.
        setUpTheme();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setHomeButtonEnabled(true);
        }


        if (getIntent() != null) {
            initIntentExtra(getIntent().getExtras());
        }

        // The adapter gets its parents before it is attached, so openIdExpand can search them
        // right after setAdapter.
        HelpExpandableAdapter adapter = new HelpExpandableAdapter(generateHelps());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        // The returned parent index can be used directly as a scroll position, because every
        // parent starts collapsed. Rows above the match are one row each. For example,
        // help_title_ignore_app is the eighth entry, so it expands index 7 and the list scrolls to
        // position 7.
        int id = adapter.openIdExpand(openId);
        if (id != -1) {

            // Jump to the position of the expanded parent
            recyclerView.scrollToPosition(id);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_help_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                StatusManager.getInstance().openOnLineHelp(getApplicationContext());
                break;
        }

        // Returns true for every item, including ids not handled above, so the menu event is
        // always treated as consumed.
        return true;


    }

    /**
     * One help topic. titleRes also serves as the key that openIdExpand matches against openId.
     */
    public class HelpParent implements ParentListItem {

        private int titleRes;
        private List<String> mChildItemList;


        public HelpParent(int titleRes, List<String> mChildItemList) {
            this.titleRes = titleRes;
            this.mChildItemList = mChildItemList;
        }

        @Override
        public List<String> getChildItemList() {
            return mChildItemList;
        }

        /**
         * Every topic starts collapsed. Expanding one at start is left to openIdExpand.
         */
        @Override
        public boolean isInitiallyExpanded() {
            return false;
        }
    }


    public static class HelpChildViewHolder extends ChildViewHolder {

        public TextView childText;

        public HelpChildViewHolder(View itemView) {
            super(itemView);

            // Binds the single description line of an expanded topic.
            childText = (TextView) itemView.findViewById(R.id.list_item_recipe_ingredient_textview);
        }
    }

    /**
     * Maps HelpParent titles to parent rows and description strings to child rows, using the
     * activity's inflater.
     */
    public class HelpExpandableAdapter extends ExpandableRecyclerAdapter<HelpParentViewHolder, HelpChildViewHolder> {

        private LayoutInflater inflate = null;

        public HelpExpandableAdapter(List<? extends ParentListItem> parentItemList) {
            super(parentItemList);
            this.inflate = getLayoutInflater();
        }

        /**
         * Gets the inflater again if the field is null, so view-holder creation always has one.
         */
        public LayoutInflater getInflate() {
            if (inflate == null) {
                inflate = getLayoutInflater();
            }
            return inflate;
        }

        @Override
        public HelpParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
            View view = getInflate().inflate(R.layout.list_item_help, viewGroup, false);
            return new HelpParentViewHolder(view);
        }

        @Override
        public HelpChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
            View view = getInflate().inflate(R.layout.list_item_help_child, viewGroup, false);
            return new HelpChildViewHolder(view);
        }

        @Override
        public void onBindParentViewHolder(HelpParentViewHolder parentViewHolder, int position,
                                           ParentListItem parentListItem) {
            // Non-HelpParent items are skipped and left with whatever text the recycled view had.
            if (parentListItem instanceof HelpParent) {
                HelpParent parent = (HelpParent) parentListItem;
                parentViewHolder.title.setText(parent.titleRes);
            }
        }

        @Override
        public void onBindChildViewHolder(HelpChildViewHolder childViewHolder, int position,
                                          Object childListItem) {
            if (childListItem instanceof String) {
                // Description strings are parsed as HTML, so markup in the help resources is
                // rendered, not shown literally.
                childViewHolder.childText.setText(Html.fromHtml((String) childListItem));
            }
        }

        /**
         * Scans the parents in order and expands the first one whose titleRes equals id, then
         * returns its index. An id of -1, a null list or no match returns -1 and expands nothing.
         */
        public int openIdExpand(int id) {
            if (id != -1 && getParentItemList() != null) {
                List<? extends ParentListItem> data = getParentItemList();
                for (int i = 0; i < data.size(); i++) {
                    Object o = data.get(i);
                    if (o instanceof HelpParent) {
                        if (id == ((HelpParent) o).titleRes) {
                            expandParent(i);
                            return i;
                        }
                    }
                }
            }

            return -1;
        }
    }


    public static class HelpParentViewHolder extends ParentViewHolder {


        /**
         * Fixed once for all holders. setRotation is not available before API 11, hence the split
         * below.
         */
        private static final boolean HONEYCOMB_AND_ABOVE =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        public TextView title;
        public ImageView dropDownArrow;
        public View divider;


        public HelpParentViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.list_item_recipe_name_textview);
            dropDownArrow = (ImageView) itemView.findViewById(R.id.expand_chevron);
            divider = itemView.findViewById(R.id.parent_divider);
        }

        @Override
        @SuppressLint("NewApi")
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);

            if (!HONEYCOMB_AND_ABOVE) {
                if (expanded) {
                    dropDownArrow.setImageResource(R.drawable.ic_expand_less_black_24dp);
                } else {
                    dropDownArrow.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }
                setDividerVisible(!expanded);

            } else {
                if (expanded) {
                    dropDownArrow.setRotation(180f);
                } else {
                    dropDownArrow.setRotation(0f);
                }
                setDividerVisible(!expanded);

            }
        }

        public void setDividerVisible(boolean b) {
            divider.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The order here is both the display order and the index that openIdExpand returns. Adding or
     * moving an entry shifts the positions of the entries after it.
     */
    private List<HelpParent> generateHelps() {
        List<HelpParent> helpParents = new ArrayList<>();

        helpParents.add(generateHelpItem(R.string.help_title_home, R.string.help_description_home));
        helpParents.add(generateHelpItem(R.string.help_title_home_select_item, R.string.help_description_home_select_item));
        helpParents.add(generateHelpItem(R.string.help_title_home_app_item_double_touch, R.string.help_description_home_app_item_double_touch));
        helpParents.add(generateHelpItem(R.string.help_title_home_app_item_long_touch, R.string.help_description_home_app_item_long_touch));
        helpParents.add(generateHelpItem(R.string.help_title_home_menu, R.string.help_description_home_menu));
        helpParents.add(generateHelpItem(R.string.help_title_floating, R.string.help_description_floating));
        helpParents.add(generateHelpItem(R.string.help_title_move_floating, R.string.help_description_move_floating));
        helpParents.add(generateHelpItem(R.string.help_title_ignore_app, R.string.help_description_ignore_app));
        helpParents.add(generateHelpItem(R.string.help_title_ignore_sort, R.string.help_description_ignore_sort));
        helpParents.add(generateHelpItem(R.string.help_title_ignore_restore, R.string.help_description_ignore_restore));
        helpParents.add(generateHelpItem(R.string.help_title_setting_appearance, R.string.help_description_setting_appearance));
        helpParents.add(generateHelpItem(R.string.help_title_setting_normal, R.string.help_description_setting_normal));
        helpParents.add(generateHelpItem(R.string.help_title_setting_free, R.string.help_description_setting_free));
        return helpParents;
    }


    /**
     * Each topic gets exactly one child, the resolved description string.
     */
    private HelpParent generateHelpItem(int titleRes, int descriptionRes) {
        List<String> children = new ArrayList<>();
        children.add(getString(descriptionRes));
        return new HelpParent(titleRes, children);
    }


}
