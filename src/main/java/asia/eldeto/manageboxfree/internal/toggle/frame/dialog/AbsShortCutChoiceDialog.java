/*
 * Builds a tabbed dialog for picking shortcuts. A ViewPager holds one child
 * AbsShortCutChoiceDialogFragment per page type: CHOICE_TOGGLE, CHOICE_APP and CHOICE_EXTRA, plus
 * CHOICE_NUMBER when choiceType is 2 and isNumber is true. The dialog owns the choices list, which
 * the child pages read and update through getChoices. That list is seeded from the "selected"
 * argument or restored from saved state. When the pager settles on a page, the dialog shows either
 * the sort or the extra button and may refresh the number page. The extra button starts a two-step
 * shortcut pick whose result is stored through ExtraToggleHelper.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import asia.eldeto.core.UFragmentPagerStateAdapter;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AbsDialog;
import asia.eldeto.manageboxfree.internal.model.database.ExtraToggleHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog Choice of shortcut
 */
public abstract class AbsShortCutChoiceDialog extends AbsDialog implements ViewPager.OnPageChangeListener,AbsShortCutChoiceDialogFragment.onShortCutChoiceListener
{
    /**
     * These defaults hold only when init finds no matching argument key. ChoicePagerAdapter's
     * constructor reads them, so init must run before onViewCreated builds the adapter.
     */
    protected int choiceType = 1;
    protected int choiceFlag = 3;
    protected boolean isNumber = true;

    protected ViewPager mPager;
    protected TabLayout mTab;
    protected ChoicePagerAdapter mPagerAdapter;
    protected View btnSort,btnExtra;

    @Override
    public int getThemeResources() {
        return isDarkTheme() ? 2131361979 : 2131361980;
    }

    @Override
    public int getLayoutResources() {
        return 2130968712;
    }

    /**
     * Each key is read only when present, so a missing key keeps the field default rather than
     * taking the getInt/getBoolean fallback.
     */
    @Override
    public void init(Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            if (getArguments().containsKey("choiceType"))
            {
                choiceType = getArguments().getInt("choiceType",1);
            }

            if (getArguments().containsKey("number"))
            {
                isNumber = getArguments().getBoolean("number",true);
            }

            if (getArguments() != null && getArguments().containsKey("choiceFlag"))
            {
                choiceFlag = getArguments().getInt("choiceFlag",3);
            }
        }
    }

    /**
     * On recreation the choices come from saved state. On a first start they come from the
     * "selected" argument, and every entry is marked checked before it is added.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null)
        {
            ArrayList<Toggle> t = savedInstanceState.getParcelableArrayList("choices");
            if (t != null)
                choices.addAll(t);
        }
        else
        {
            if (getArguments() != null && getArguments().containsKey("selected"))
            {
                Toggle[] selected = (Toggle[]) getArguments().getParcelableArray("selected");
                if (selected != null)
                {
                    for (Toggle c : selected) {
                        c.check = true;
                        choices.add(c);
                    }
                }
                // The argument is consumed once. Later starts rely on the "choices" entry written
                // in onSaveInstanceState instead.
                getArguments().remove("selected");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("choices", choices);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private final static int REQUEST_CODE_PICK_SHORTCUT = 103;
    private final static int REQUEST_CODE_INTERNAL_PICK_SHORTCUT = 104;

    /**
     * Shortcut picking takes two steps. An OK from REQUEST_CODE_PICK_SHORTCUT relaunches the
     * returned intent under REQUEST_CODE_INTERNAL_PICK_SHORTCUT. An OK from that second request is
     * passed to insertPickShortCut, and the toast shows only when insertion returns non-null. Any
     * result other than RESULT_OK is ignored at either step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PICK_SHORTCUT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                startActivityForResult(data, REQUEST_CODE_INTERNAL_PICK_SHORTCUT);
            }
        }
        else if (requestCode == REQUEST_CODE_INTERNAL_PICK_SHORTCUT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (ExtraToggleHelper.getInstance().insertPickShortCut(getActivity().getApplicationContext(),data) != null)
                {
                    Toast.makeText(getActivity(),getString(2131231553),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mTab = (TabLayout) view.findViewById(R.id.tab);
        mPager = (ViewPager) view.findViewById(R.id.pager);

        if (mTab != null && mPager != null )
        {
            // The adapter is built here, after init, because its constructor picks the page set
            // from choiceType and isNumber.
            mPagerAdapter = new ChoicePagerAdapter(getActivity().getApplicationContext(), getChildFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            // Only the four-page set (choiceType 2 with isNumber) exceeds three pages and gets
            // scrollable tabs. The three-page set keeps the default mode.
            if ( mPagerAdapter.getCount() > 3 ){
                mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            if (mPager != null && mTab != null)
                mTab.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTab != null && mPager != null)
                            mTab.setupWithViewPager(mPager);
                    }
                });
            mPager.addOnPageChangeListener(this);
        }

        final View end = view.findViewById(android.R.id.button1);
        if (end != null)
        {
            // The confirm button is shown only in choice type 2. There it calls onDismissClick and
            // then dismisses; in every other type it is hidden.
            if ( choiceType == 2 ) {
                end.setOnClickListener(onDismissClickListener);
            }
            else {
                end.setVisibility(View.GONE);
            }
        }

        // The sort and extra buttons start hidden. onPageScrollStateChanged reveals one of them
        // according to the page being settled on.
        btnSort = view.findViewById(android.R.id.button2);
        if ( btnSort != null ){
            btnSort.setOnClickListener(onExtraButtonClickListener);
            btnSort.setVisibility(View.GONE);
        }

        btnExtra = view.findViewById(android.R.id.button3);
        if ( btnExtra != null ){
            btnExtra.setOnClickListener(onExtraButtonClickListener);
            btnExtra.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener onExtraButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button id selects the action. button3 starts the external shortcut picker.
            // button2 forwards the tap to the current page, but only when that page is a
            // CHOICE_APP page whose fragment is a ToggleAppChoiceDialogFragment.
            if (v.getId() == android.R.id.button3)
            {
                Intent intent = ExtraToggleHelper.getInstance().createPickShortCutIntent(getContext());
                startActivityForResult(intent, REQUEST_CODE_PICK_SHORTCUT);
            } else if (v.getId() == android.R.id.button2) {
                if ( mPagerAdapter != null && mPager != null ) {
                    final int pos = mPager.getCurrentItem();
                    if ( mPagerAdapter.getItemViewType(pos) == mPagerAdapter.CHOICE_APP ) {
                        AbsShortCutChoiceDialogFragment f = mPagerAdapter.getItemAt(mPager, pos);
                        if (f != null && f instanceof ToggleAppChoiceDialogFragment) {
                            f.onExtraButtonTap(v);
                        }
                    }
                }
            }
        }
    };

    private final View.OnClickListener onDismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDismissClick(v);
            dismiss();
        }
    };

    /**
     * Hook that runs just before the confirm button dismisses the dialog. It does nothing here, so
     * subclasses override it to act on the final choices.
     */
    public void onDismissClick(View v)
    {

    }

    /**
     * A single list shared by every page through getChoices. A child's setInitChoice replaces
     * entries in it with that page's own item objects, and the list is saved under "choices".
     */
    final ArrayList<Toggle> choices = new ArrayList<>();

    @Override
    public List<Toggle> getChoices()
    {
        return choices;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Dirty flag for the number page. It is cleared in onRefreshNumber, so the page is refreshed
     * at most once per setting of the flag.
     */
    protected boolean isChanged = false;

    /**
     * Asks every page fragment, from last to first, to rebind its adapter.
     */
    public void notifyDataChangeAllPager(){
        mPagerAdapter.getAllFragmentRefresh(mPager);
    }

    private void onRefreshNumber(){
        if ( isChanged ) {
            mPagerAdapter.getNumberFragmentRefresh(mPager);
            isChanged = false;
        }
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    /** 更新監視 */
    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Only SCROLL_STATE_SETTLING does any work, and getCurrentItem then already gives the
        // target page. Example: settling on position 1 in either page set gives CHOICE_APP, so
        // sort is shown and extra is hidden. Positions outside the set give -1, which hides both
        // buttons.
        if ( mPager != null && mPagerAdapter != null )
        {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    final int pos = mPager.getCurrentItem();
                    final int m_type = mPagerAdapter.getItemViewType(pos);
                    if ( m_type == mPagerAdapter.CHOICE_APP ) {
                        btnSort.setVisibility(View.VISIBLE);
                        btnExtra.setVisibility(View.GONE);
                    }
                    else if ( m_type == mPagerAdapter.CHOICE_EXTRA ) {
                        btnSort.setVisibility(View.GONE);
                        btnExtra.setVisibility(View.VISIBLE);
                    }else{
                        btnSort.setVisibility(View.GONE);
                        btnExtra.setVisibility(View.GONE);
                    }
                    // Runs on every settle, but refreshes only when isChanged is set.
                    onRefreshNumber();
                    break;
            }
        }
    }

    /**
     * Maps pager positions to page types through the pages array. page_Titles is a parallel array,
     * so the two must stay the same length and in the same order.
     */
    public class ChoicePagerAdapter extends UFragmentPagerStateAdapter<AbsShortCutChoiceDialogFragment> {

        /**
         * These are instance constants, so callers compare against them through an adapter
         * reference.
         */
        public final int CHOICE_TOGGLE = 1, CHOICE_APP = 2, CHOICE_EXTRA = 3, CHOICE_NUMBER = 4;

        private final int[] pages;
        private final String[] page_Titles;

        public ChoicePagerAdapter(Context context,FragmentManager fm)
        {
            super(fm);
            if ( choiceType == 2 && isNumber ) {
                    pages = new int[]{CHOICE_TOGGLE,CHOICE_APP,CHOICE_EXTRA,CHOICE_NUMBER};
                    page_Titles = new String[]{context.getString(2131231389),context.getString(2131231386),context.getString(2131231387),context.getString(2131231388),};
            }
            else{
                pages = new int[]{CHOICE_TOGGLE,CHOICE_APP,CHOICE_EXTRA};
                page_Titles = new String[]{context.getString(2131231389),context.getString(2131231386),context.getString(2131231387)};
            }
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return page_Titles[position];
        }

        @Override
        public Fragment getItem(int position)
        {
            // Unknown types fall to the default branch with CHOICE_TOGGLE and get a
            // ToggleChoiceDialogFragment. Every page except the number page receives choiceFlag
            // and choiceType.
            switch (pages[position])
            {
                case CHOICE_APP:
                    return ToggleAppChoiceDialogFragment.newInstance(choiceFlag,choiceType);
                case CHOICE_EXTRA:
                    return ToggleExtraChoiceDialogFragment.newInstance(choiceFlag,choiceType);
                case CHOICE_NUMBER:
                    return ToggleNumberChoiceDialogFragment.newInstance();
                case CHOICE_TOGGLE:

                default:
                    return ToggleChoiceDialogFragment.newInstance(choiceFlag,choiceType);
            }
        }

        public int getItemViewType(int position)
        {
            // Returns -1 for any position outside 0..pages.length-1, so callers can compare the
            // result against the type constants without a bounds check.
            return (position >= 0 && position < pages.length ) ? pages[position] : -1;
        }

        public void getNumberFragmentRefresh(ViewPager pager){
            final AbsShortCutChoiceDialogFragment f = getNumberFragment(pager);
            if ( f != null )
                f.notifyDataSetChanged();
        }

        public void getAllFragmentRefresh(ViewPager pager){
            if ( pager != null ) {
                for (int i = pages.length-1;i>=0;i--) {
                    final AbsShortCutChoiceDialogFragment f = getItemAt(pager,i);
                    if ( f != null )
                        f.notifyDataSetChanged();
                }
            }
        }

        /**
         * Scans from the end for the CHOICE_NUMBER position. It returns null when the pager is
         * null or when only the three-page set is in use.
         */
        public AbsShortCutChoiceDialogFragment getNumberFragment(ViewPager pager)
        {
            if ( pager != null ){
                for ( int i = pages.length-1; i>=0 ; i--) {
                    if (pages[i] == CHOICE_NUMBER) {
                        return getItemAt(pager,i);
                    }
                }
            }
            return null;
        }

        /**
         * Casts whatever instantiateItem returns for that position to the page base class.
         */
        public AbsShortCutChoiceDialogFragment getItemAt(ViewPager pager,int position)
        {
            return (AbsShortCutChoiceDialogFragment) instantiateItem(pager,position);
        }
    }
}
