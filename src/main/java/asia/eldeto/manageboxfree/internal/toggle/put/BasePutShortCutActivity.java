/*
 * Builds a three-tab picker for creating shortcuts: a TabLayout drives a ViewPager whose adapter
 * makes a system-toggle page, an app page and an extra page, each given the same arguments. When a
 * page reports a choice, the activity opens a ShortCutEditFragmentSheet tagged "CREATE". The extra
 * page can also start the system shortcut picker. Its result comes back through this activity's
 * onActivityResult in two steps (request 103, then 104), and the final result is stored through
 * ExtraToggleHelper.
 */
package asia.eldeto.manageboxfree.internal.toggle.put;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import asia.eldeto.core.UFragmentPagerStateAdapter;
import asia.eldeto.core.UToolbarActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.database.ExtraToggleHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.AbsShortCutChoiceDialogFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ToggleAppChoiceDialogFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ToggleChoiceDialogFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ToggleExtraChoiceDialogFragment;

import java.util.List;

public abstract class BasePutShortCutActivity extends UToolbarActivity implements AbsShortCutChoiceDialogFragment.onShortCutChoiceListener, ShortCutEditFragmentSheet.onDialogListener {

    @Override
    protected int getContentViewResId() {
        return R.layout.toolbar_choice;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103: shortcut picked, 104: shortcut created
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker's result Intent is itself launched, so the shortcut-creating
                // component answers under the second request code.
                startActivityForResult(data, 104);
            }
        } else if (requestCode == 104) {
            if (resultCode == Activity.RESULT_OK) {
                // A null return means nothing was stored, so the success toast is shown only when
                // insertPickShortCut gives back an object.
                final Object extra = ExtraToggleHelper.getInstance().insertPickShortCut(getApplicationContext().getApplicationContext(), data);
                if (extra != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.toggle_finish_create_shortcut), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    protected ViewPager mPager;
    protected TabLayout mTab;
    protected ChoicePagerAdapter mPagerAdapter;

    @Override
    protected void onSupportCreate(final Bundle savedInstanceState, final Toolbar mToolbar) {
        super.onSupportCreate(savedInstanceState, mToolbar);

        mTab = (TabLayout) findViewById(R.id.tabLayout);
        mPager = (ViewPager) findViewById(R.id.pager);

        // If the layout lacks either view, no adapter is created and mPagerAdapter stays null.
        if (mTab != null && mPager != null) {

            mPagerAdapter = new ChoicePagerAdapter(getApplicationContext(), getSupportFragmentManager());

            mPager.setAdapter(mPagerAdapter);
            // The adapter must be set before setupWithViewPager, because the tabs take their
            // titles from the adapter's getPageTitle.
            mTab.setupWithViewPager(mPager);
        }

    }

    public static class ToggleChoiceFragment extends ToggleChoiceDialogFragment {

        @Override
        public int isAdapterHeaderItemCount() {
            // Each page reports one header item to its adapter.
            return 1;
        }

    }

    public static class ToggleAppChoiceFragment extends ToggleAppChoiceDialogFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public int isAdapterHeaderItemCount() {
            return 1;
        }

        @Override
        public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
            inflater.inflate(R.menu.menu_toggle_choice, menu);
            MenuItem item = menu.findItem(R.id.menu_sort);
            if (item != null) {
                SubMenu subMenu = item.getSubMenu();
                // The sort submenu is filled only when the parent fragment supplies a comparator;
                // otherwise the inflated menu is left as it is.
                ToggleComparator comp = getComparator();
                if (comp != null) {
                    comp.initSortMenu(subMenu);
                }
            }
        }

        @Override
        public boolean onOptionsItemSelected(final MenuItem item) {
            boolean result;
            switch (item.getItemId()) {
                case R.id.menu_sort_label:
                case R.id.menu_sort_last_time:
                case R.id.menu_sort_open_count:
                case R.id.menu_sort_usability_time:
                    ToggleComparator comp = getComparator();
                    // With no comparator the sort item counts as handled, and the parent's
                    // onOptionsItemSelected is not called.
                    if (comp == null) {
                        result = true;
                        break;
                    }
                    onSort(item.getItemId());
                    // Rebuilds the menu so the sort submenu reflects the newly chosen order.
                    supportInvalidateOptionsMenu();
                    // falls through to the default handling after sorting
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
            return result;
        }
    }

    public static class ToggleExtraChoiceFragment extends ToggleExtraChoiceDialogFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public int isAdapterHeaderItemCount() {
            return 1;
        }

        @Override
        public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
            inflater.inflate(R.menu.menu_external_choice, menu);
        }

        @Override
        public void removeShortCutChoice(Toggle item) {

        }

        @Override
        public boolean onOptionsItemSelected(final MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_get_shortcuts:
                    Intent intent = ExtraToggleHelper.getInstance().createPickShortCutIntent(getContext());
                    // The request is started on the hosting activity, not the fragment, so the
                    // result reaches the activity's onActivityResult under code 103.
                    getActivity().startActivityForResult(intent, 103);
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The adapter is an inner, non-static class so that getItem can call the activity's
     * instance... factory methods, which subclasses may override.
     */
    public class ChoicePagerAdapter extends UFragmentPagerStateAdapter<AbsShortCutChoiceDialogFragment> {

        /**
         * Titles are indexed by pager position and must stay in the same order as pages.
         */
        private final String[] page_Titles;
        public final int CHOICE_TOGGLE = 1;
        public final int CHOICE_APP = 2;
        public final int CHOICE_EXTRA = 3;

        private final int[] pages = new int[]{
                CHOICE_TOGGLE,
                CHOICE_APP,
                CHOICE_EXTRA
        };

        public ChoicePagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            page_Titles = new String[]{
                    context.getString(R.string.toggle_choice_title_system),
                    context.getString(R.string.toggle_choice_title_app),
                    context.getString(R.string.toggle_choice_title_extra)
            };
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag;
            // The position is first mapped through pages. CHOICE_TOGGLE has no case of its own and
            // falls to default, so position 0 gives the system-toggle page, 1 the app page and 2
            // the extra page.
            switch (pages[position]) {
                case CHOICE_APP:
                    frag = instanceToggleAppChoiceFragment();
                    break;
                case CHOICE_EXTRA:
                    frag = instanceToggleExtraChoiceFragment();
                    break;
                default:
                    frag = instanceToggleChoiceFragment();
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return page_Titles[position];
        }
    }

    public ToggleChoiceFragment instanceToggleChoiceFragment() {
        ToggleChoiceFragment frag = new ToggleChoiceFragment();
        setChoiceFragmentArguments(frag);
        return frag;
    }

    public ToggleAppChoiceFragment instanceToggleAppChoiceFragment() {
        ToggleAppChoiceFragment frag = new ToggleAppChoiceFragment();
        setChoiceFragmentArguments(frag);
        return frag;
    }

    public ToggleExtraChoiceFragment instanceToggleExtraChoiceFragment() {
        ToggleExtraChoiceFragment frag = new ToggleExtraChoiceFragment();
        setChoiceFragmentArguments(frag);
        return frag;
    }

    /**
     * All three pages get identical arguments. A null fragment is ignored rather than failing.
     */
    public void setChoiceFragmentArguments(Fragment fragment) {
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putInt("choiceFlag", 3);
            args.putInt("choiceType", 0);
            fragment.setArguments(args);
        }
    }

    /**
     * While this returns false, onShortCutChoice opens the sheet without a positive-button
     * resource; a subclass must override it for getChoiceSheetPositiveRes to be used.
     */
    public boolean isChoiceSheetPositiveRes() {
        return false;
    }

    public int getChoiceSheetPositiveRes() {
        return android.R.string.ok;
    }

    @Override
    public void onShortCutChoice(String tag, Toggle data, boolean ck) {
        // A null choice is ignored, so no sheet opens.
        if (data != null) {
            if (isChoiceSheetPositiveRes()) {
                ShortCutEditFragmentSheet dialog = ShortCutEditFragmentSheet.newInstance(getString(R.string.toggle_set_longtap), data, getChoiceSheetPositiveRes());
                dialog.show(getSupportFragmentManager(), "CREATE");
            } else {
                ShortCutEditFragmentSheet dialog = ShortCutEditFragmentSheet.newInstance(getString(R.string.toggle_set_longtap), data);
                dialog.show(getSupportFragmentManager(), "CREATE");
            }
        }
    }

    @Override
    public void onNumberShortCutUnChoice(Toggle data) {
    }

    @Override
    public List<Toggle> getChoices() {
        return null;
    }

}
