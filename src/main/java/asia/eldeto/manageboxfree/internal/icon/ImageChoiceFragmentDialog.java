/*
 * Dialog with two tabbed pages, material and holo, each an icon-choice detail fragment, that hands
 * the chosen icon to a listener. After the base init, init resolves that listener once into
 * mCallbacks. onViewCreated builds a pager adapter over the child fragment manager and links the
 * tab strip to the pager. onIconChoice, the AbsImageChoiceDetailFragment listener method, passes
 * this dialog's tag and arguments along with the icon and layer, then dismisses.
 */
package asia.eldeto.manageboxfree.internal.icon;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import asia.eldeto.core.UFragmentPagerStateAdapter;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AbsDialog;

public class ImageChoiceFragmentDialog extends AbsDialog implements AbsImageChoiceDetailFragment.onIconChoiceListener {

	public static ImageChoiceFragmentDialog newInstance(){
        return new ImageChoiceFragmentDialog();
    }

    @Override
    public int getThemeResources() {
        // Picks one of two theme resources depending on isDarkTheme.
        return isDarkTheme() ? 2131361979 : 2131361980;
    }

    @Override
    public int getLayoutResources() {
        return 2130968698;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Resolves mCallbacks here, once, so onIconChoice can use it later.
        setCallbackInit();
    }

    protected TabLayout mTab;
    protected ViewPager mPager;
    protected MyPagerAdapter mPagerAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTab = (TabLayout) view.findViewById(R.id.tab);
        mPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Without both views the pager is never set up and mPagerAdapter stays null.
        if(mTab == null || mPager == null) return;

        // The child fragment manager keeps the page fragments nested inside this dialog fragment.
        mPagerAdapter = new MyPagerAdapter(getActivity().getApplicationContext(), getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        if(mPager != null && mTab != null){
            // Linking is posted to the tab's queue, so it runs after the current setup pass rather
            // than inline.
            mTab.post(new Runnable() {
                @Override
                public void run() {
                    if(mTab != null && mPager != null) {
                        mTab.setupWithViewPager(mPager);
                    }
                }
            });
        }
    }

    public AbsImageChoiceDetailFragment newInstanceChoiceDetailFragment(boolean holo){
        return holo ? new ImageChoiceHoloDetailFragment() : new ImageChoiceMaterialDetailFragment();
    }

    public class MyPagerAdapter extends UFragmentPagerStateAdapter<Fragment> {

        /**
         * Indexed by page position: getItem(0) passes false and yields the material fragment,
         * getItem(1) passes true and yields the holo one. page_Titles must keep the same order and
         * length.
         */
        private final boolean[] pages = {false,true}; // 0 material 1 holo

        private final String[] page_Titles = {"MATERIAL","HOLO"};

        public MyPagerAdapter(Context context, FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return newInstanceChoiceDetailFragment(pages[position]);
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position){
            return page_Titles[position];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private ImageChoiceFragmentDialog.onDialogListener mCallbacks;

    public interface onDialogListener {
        public void onImageChoice(String tag, Bundle args, int icon, int iconLayer);
    }

    @Override
    public void onIconChoice(int icon, int iconLayer) {
        if (mCallbacks != null) mCallbacks.onImageChoice(getTag(), getArguments(), icon, iconLayer);
        // Dismisses even when no listener is set.
        dismiss();
    }

    public void setCallbackInit() {
        // The target fragment wins over the activity. If neither implements the interface, a no-op
        // listener is installed, so mCallbacks is non-null after this call.
        if (getTargetFragment() != null && getTargetFragment() instanceof ImageChoiceFragmentDialog.onDialogListener) {
            mCallbacks = (ImageChoiceFragmentDialog.onDialogListener) getTargetFragment();
        } else if (getActivity() instanceof ImageChoiceFragmentDialog.onDialogListener) {
            mCallbacks = (ImageChoiceFragmentDialog.onDialogListener) getActivity();
        } else {
            mCallbacks = new ImageChoiceFragmentDialog.onDialogListener() {

                @Override
                public void onImageChoice(String tag, Bundle args, int icon, int iconLayer) {

                }
            };
        }
    }
}
