/*
 * Builds a device-setting screen for one primary id out of child fragments, and forwards later
 * updates to them. putViews reads a list of SimpleParcelable entries from DeviceSettingHelper, and
 * setFragment turns each entry, chosen by arg2, into a top bar, the detail list or a bottom bar.
 * The detail child is held in mDetailFragment and the bar children in a HashSet, so color, size
 * and status passes can reach them, though only DeviceSettingDetailFragment reacts. The edit flag,
 * read in onCreate, picks the layout and decides whether add buttons or settings and close buttons
 * get wired. refreshPrimaryId swaps the whole content for another id.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.database.DeviceSettingHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsViewChangeFragment;
import asia.eldeto.manageboxfree.util.StatusParam;

import java.util.HashSet;
import java.util.List;

public class DeviceSettingBaseFragment extends AbsViewChangeFragment {

    /**
     * Bundle keys, declared as instance fields, so the static newInstance reaches them through the
     * object it has just created.
     */
    public final String ARG_PRIMARY_KEY = "primaryID";
    public final String ARG_EDIT_MODE = "ARG_EDIT_MODE";

    /**
     * -1 means "not read yet"; getPrimaryId fills it lazily from the arguments, and setPrimaryId
     * overwrites it.
     */
    private int mPrimaryId = -1;
    private boolean isEditMode = false;
    /**
     * Cached pixel size for the settings icon; -1 until getSettingButtonImageSize first reads the
     * dimension resource.
     */
    private int isSettingButtonImageSize = -1;
    private ImageButton setting_layout;
    private Button close_btn;
    private View setting_divider;

    /**
     * The child placed in R.id.mainFrame; null before putViews, after removeAllChildFragments and
     * after onDestroyView.
     */
    DeviceSettingDetailFragment mDetailFragment;
    /**
     * Bar children added to the top or bottom panel; null until the first bar is added and again
     * after onDestroyView.
     */
    private HashSet<Fragment> mSetOrientFragmentsReference;

    public DeviceSettingBaseFragment(){}

    /**
     * Stores the id and edit flag in the arguments so they survive recreation; getPrimaryId and
     * init read them back.
     */
    public static DeviceSettingBaseFragment newInstance(int DbId, boolean isEditMode) {
        DeviceSettingBaseFragment frag = new DeviceSettingBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(frag.ARG_PRIMARY_KEY, DbId);
        bundle.putBoolean(frag.ARG_EDIT_MODE, isEditMode);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Reads the arguments only while the cached id is still -1, so after setPrimaryId the field
     * wins; if the key is absent the result stays -1 and the read is retried on the next call.
     */
    public int getPrimaryId(){
        if (mPrimaryId == -1){
            if (getArguments() != null) {
                Bundle args = getArguments();
                if (args.containsKey(ARG_PRIMARY_KEY)) {
                    mPrimaryId = args.getInt(ARG_PRIMARY_KEY, -1);
                }
            }
        }
        return mPrimaryId;
    }

    /**
     * Writes the id both to the field and to the arguments, creating a Bundle if none exists, so a
     * recreated fragment starts on the new id.
     */
    public int setPrimaryId(int id){
        mPrimaryId = id;
        if(getArguments() != null){
            Bundle args = getArguments();
            args.putInt(ARG_PRIMARY_KEY, mPrimaryId);
        } else {
            Bundle args = new Bundle();
            args.putInt(ARG_PRIMARY_KEY, mPrimaryId);
            setArguments(args);
        }
        return mPrimaryId;
    }

    /**
     * Reads only the arguments and ignores savedInstanceState; isEditMode stays false when the key
     * is missing.
     */
    protected void init(Bundle savedInstanceState){
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey(ARG_EDIT_MODE)) {
                isEditMode = args.getBoolean(ARG_EDIT_MODE, false);
            }
        }
    }

    /**
     * Uses commitAllowingStateLoss so removal does not throw after state is saved; the bar set is
     * emptied but kept non-null.
     */
    private void removeAllChildFragments(){
        FragmentManager fm = getChildFragmentManager();
        if(mDetailFragment != null){
            fm.beginTransaction().remove(mDetailFragment).commitAllowingStateLoss();
            mDetailFragment = null;
        }

        HashSet<Fragment> fragments = getOrientFragments();

        if(fragments != null){
            for (Fragment f : fragments){
                if(f != null){
                    fm.beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
            fragments.clear();
        }
    }

    /**
     * The order matters: the id must be stored before putViews, because getDetailList reads
     * getPrimaryId, and the old children are removed first so the new ones are not stacked on top
     * of them.
     */
    public void refreshPrimaryId(int newPrimaryId){
        setPrimaryId(newPrimaryId);
        removeAllChildFragments();
        putViews();
        setActivityTitle();
    }

    /**
     * Runs before onCreateView, so the id is cached and isEditMode is known by the time
     * getContentViewResId picks the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //.. arguments
        getPrimaryId();

        // savedInstanceState or arguments
        init(savedInstanceState);

        // ActionBar
        setHasOptionsMenu(true);
    }

    /**
     * The title comes from DeviceSettingManager for the given id.
     */
    public String getPrimaryTitle(int primaryId){
        return DeviceSettingManager.getInstance().getLayoutTitle(getActivity(), primaryId);
    }

    public void setActivityTitle(){
        Activity ac = getActivity();
        // getActivity is null while the fragment is detached, so the title is skipped then.
        if (ac != null) {
            ac.setTitle(getPrimaryTitle(getPrimaryId()));
        }
    }

    public int getContentViewResId(){
        // Outside edit mode the switch layout is used; in edit mode the edit layout is used.
        return (isEditMode == false) ? R.layout.asiauniuni_manageboxfree_setting04_branch_switch_base_frag : R.layout.asiauniuni_manageboxfree_setting05_edit;
    }

    // Default Detail Data Set
    public List<SimpleParcelable> getDetailList(){
        // The entries returned here drive putViews; a null result triggers its fallback to another
        // layout.
        DeviceSettingHelper sHelper = DeviceSettingHelper.getInstance();
        return sHelper.getDetailViewLayouts(getActivity(), getPrimaryId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(getContentViewResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On restore the child FragmentManager brings back the children itself, so calling
        // putViews again would add duplicates. Only the detail and bar fragment references are
        // recovered here.
        if(savedInstanceState == null){
            putViews();
        } else {
            Fragment f = getChildFragmentManager().findFragmentById(R.id.mainFrame);
            if(f instanceof DeviceSettingDetailFragment){
                mDetailFragment = (DeviceSettingDetailFragment) f;
            }
            List<Fragment> children = getChildFragmentManager().getFragments();
            if(children != null){
                for(Fragment c : children){
                    if(c instanceof DeviceSettingBarFragment){
                        setOrientFragments(c);
                    }
                }
            }
        }

        // Each of the three add buttons is optional in the layout and is wired only if found.
        if(isEditMode == true){
            View bar_add_button = view.findViewById(R.id.bar_add_button);
            if(bar_add_button != null){
                bar_add_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addTopBar();
                    }
                });
            }
            // The same local is reused for the detail add button, which passes the clicked view on
            // to the detail child.
            bar_add_button = view.findViewById(R.id.detail_add_button);
            if(bar_add_button != null){
                bar_add_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDetailBar(v);
                    }
                });
            }
            bar_add_button = view.findViewById(R.id.detail_footer_add_button);
            if(bar_add_button != null){
                bar_add_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addBottomBar();
                    }
                });
            }

            // In edit mode the title is set here; otherwise it is left to refreshPrimaryId or the
            // host.
            setActivityTitle();
        } else {
            // not Edit Mode
            setting_layout = (ImageButton)view.findViewById(R.id.setting_layout);
            setting_divider = view.findViewById(R.id.setting_divider);
            close_btn = (Button) view.findViewById(R.id.close_btn);
            DeviceSettingManager dm = DeviceSettingManager.getInstance();

            // Settings Button
            if(setting_layout != null) {
                setting_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLayoutSetting();
                    }
                });
                // setSettingsImage
                updateSettingButton(dm.getIconColor(getActivity()));
            }
            //  Close Button
            if(close_btn != null){
                close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        if(activity != null) {
                            activity.finish();
                        }
                    }
                });
                updateSettingCloseButton(dm.getTextColor(getActivity()));
            }
            // change visibility
            dm.setUpShowCloseBtn(getContext(), close_btn, setting_layout, dm.isShowCloseBtn(getContext()));

            // Divider
            updateSettingDivider(dm.getDividerColor(getActivity()));
        }
    }

    private void updateSettingDivider(int color){
        if(setting_divider != null){
            setting_divider.setBackgroundColor(color);
        }
    }

    /**
     * The dimension is read once and then reused for every icon redraw.
     */
    private int getSettingButtonImageSize(){
        if(isSettingButtonImageSize == -1){
            isSettingButtonImageSize = getResources().getDimensionPixelSize(R.dimen.notification_drawer_toggle_size);
        }
        return isSettingButtonImageSize;
    }

    private void updateSettingButton(int color){
        if(setting_layout != null) {
            // The icon drawable is rebuilt at the cached size every time the color changes.
            setting_layout.setImageDrawable(AndroidIcon.MORE_HORIZ.createIconDrawable(getActivity(), color, getSettingButtonImageSize(), 0));
        }
    }

    private void updateSettingCloseButton(int color){
        if(close_btn != null){
            close_btn.setTextColor(color);
        }
    }

    /**
     * Each entry is added in list order through setFragment, and the transactions commit
     * asynchronously. An empty list adds nothing and does not fall back. Only a null list goes to
     * the fallback: if the manager reports that this id's layout is not enabled and the host is a
     * DeviceSettingActivity, the host is asked to switch to the enabled layout id.
     */
    private void putViews(){
        List<SimpleParcelable> list = getDetailList();
        if(list != null){
            FragmentManager fm = getChildFragmentManager();
            for (SimpleParcelable s : list){
                setFragment(fm, s);
            }
        } else {
            if(!(DeviceSettingManager.getInstance().checkedEnableLayout(getActivity(), getPrimaryId()))){
                Activity a = getActivity();
                if( a != null && a instanceof DeviceSettingActivity){
                    ((DeviceSettingActivity) a).changePrimary(DeviceSettingManager.getInstance().getEnableLayoutId(getActivity()));
                }
            }
        }
    }

    private HashSet<Fragment> getOrientFragments(){
        return mSetOrientFragmentsReference;
    }

    /**
     * Creates the set on first use; null fragments are ignored, and a duplicate is stored only
     * once.
     */
    private void setOrientFragments(Fragment f){
        if(f != null){
            if (mSetOrientFragmentsReference == null) {
                mSetOrientFragmentsReference = new HashSet<Fragment>();
            }
            mSetOrientFragmentsReference.add(f);
        }
    }

    /**
     * Does nothing when the set has not been created.
     */
    private void removeOrientFragments(Fragment f){
        if(f != null){
            if (mSetOrientFragmentsReference != null) {
                mSetOrientFragmentsReference.remove(f);
            }
        }
    }

    // item.arg2: 1 = top bar, 2 = detail, 3 = bottom bar
    private void setFragment(FragmentManager fm, SimpleParcelable item){
        // A null manager or item adds nothing.
        if(fm == null || item == null){
            return;
        }
        switch (item.arg2){
            case 1:
                // The tag is arg1 as text, for example arg1 12 becomes tag "12", which lets
                // callDeleteBar find the child by tag. The third argument is false for the top
                // panel and true for the bottom one.
                Fragment tf = DeviceSettingBarFragment.newInstance(item.arg1, isEditMode, false);
                setOrientFragments(tf);
                fm.beginTransaction().add(R.id.topPanel, tf, item.arg1 + "").commitAllowingStateLoss();
                break;
            case 2:
                // Only the latest detail child is referenced, and updates are forwarded to it.
                mDetailFragment = DeviceSettingDetailFragment.newInstance(item.arg1, isEditMode);
                fm.beginTransaction().add(R.id.mainFrame, mDetailFragment, item.arg1 + "").commitAllowingStateLoss();
                break;
            case 3:
                Fragment bf = DeviceSettingBarFragment.newInstance(item.arg1, isEditMode, true);
                setOrientFragments(bf);
                fm.beginTransaction().add(R.id.bottomPanel, bf, item.arg1 + "").commitAllowingStateLoss();
                break;
            // Any other arg2 value is ignored.
            default:
                break;
        }
    }

    @Override
    public void onDestroyView(){
        // Drops the references to children and views; the children are not removed here, because
        // the child FragmentManager owns them.
        super.onDestroyView();

        mDetailFragment = null;
        if(mSetOrientFragmentsReference != null) {
            mSetOrientFragmentsReference.clear();
            mSetOrientFragmentsReference = null;
        }

        if( setting_layout != null) {
            setting_layout.setOnClickListener(null);
            setting_layout = null;
        }
        if(close_btn != null){
            close_btn.setOnClickListener(null);
            close_btn = null;
        }
    }

    /**
     * A given fragment takes precedence and the tag is then ignored; otherwise the child is looked
     * up by the tag that setFragment assigned. In both cases it is also dropped from the bar set.
     */
    public void callDeleteBar(String tag, Fragment fragment){
        FragmentManager fm = getChildFragmentManager();

        if(fragment != null){
            fm.beginTransaction().remove(fragment).commit();
            removeOrientFragments(fragment);
            return;
        }

        if(tag != null){
            Fragment f = fm.findFragmentByTag(tag);
            if(f != null){
                fm.beginTransaction().remove(f).commit();
                removeOrientFragments(f);
            }
        }
    }

    /**
     * Delegates to the detail child; nothing happens when none is attached.
     */
    public void addDetailBar(View v){
        if(mDetailFragment != null){
            mDetailFragment.addButtonTaped(v);
        }
    }

    public void addTopBar(){
        // The manager creates the new top-bar entry for this id; a null result means nothing is
        // added.
        SimpleParcelable item = DeviceSettingManager.getInstance().addLayoutViewTopBar(getActivity(), getPrimaryId());
        if(item != null){
            FragmentManager fm = getChildFragmentManager();
            setFragment(fm, item);
        }
    }

    public void addBottomBar(){
        // Same as addTopBar, but for the bottom panel.
        SimpleParcelable item = DeviceSettingManager.getInstance().addLayoutViewBottomBar(getActivity(), getPrimaryId());
        if(item != null) {
            FragmentManager fm = getChildFragmentManager();
            setFragment(fm, item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the detail child and every bar child; only DeviceSettingDetailFragment instances act
     * on it.
     */
    private void updateAllChildFragments(){
        if(mDetailFragment != null){
            updateViewSizeChildFragments(mDetailFragment);
        }
        HashSet<Fragment> fragments = getOrientFragments();
        if(fragments != null){
            for(Fragment f : fragments){
                updateViewSizeChildFragments(f);
            }
        }
    }

    @Override
    public void onUpdateAllViews() {
        updateAllChildFragments();
    }

    /**
     * Runs the same pass as onUpdateAllViews.
     */
    public void onUpdateBarSpace() {
        updateAllChildFragments();
    }

    @Override
    public void onUpdateCloseBtn(boolean show) {
        // close_btn and setting_layout are null in edit mode and after onDestroyView; both are
        // passed as they stand.
        DeviceSettingManager.getInstance().setUpShowCloseBtn(getContext(), close_btn, setting_layout, show);
    }

    @Override
    public void onUpdateColor(int textColor, int iconColor, int iconHighLightColor,
                              int dividerColor, int switchOffColor, int switchTrackOffColor,
                              int switchOnColor, int switchTrackOnColor, int seekThumbColor,
                              int seekTrackColor, int seekIndicatorColor, int tabIndicatorColor) {
        // The fragment's own views are recolored first, then the children. tabIndicatorColor is
        // not passed on.
        updateSettingButton(iconColor);
        updateSettingCloseButton(textColor);
        updateSettingDivider(dividerColor);
        if (mDetailFragment != null) {
            updateColorChildFragments(mDetailFragment, textColor, iconColor, iconHighLightColor,
                    dividerColor, switchOffColor, switchTrackOffColor, switchOnColor,
                    switchTrackOnColor, seekThumbColor, seekTrackColor, seekIndicatorColor);
        }
        HashSet<Fragment> fragments = getOrientFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        updateColorChildFragments(f, textColor, iconColor, iconHighLightColor,
                                dividerColor, switchOffColor, switchTrackOffColor, switchOnColor,
                                switchTrackOnColor, seekThumbColor, seekTrackColor, seekIndicatorColor);
        }
        }
    }

    /**
     * Non-detail fragments, including the bars, are skipped.
     */
    private void updateViewSizeChildFragments(Fragment f) {
        if (f != null) {
            if (f instanceof DeviceSettingDetailFragment) {
                ((DeviceSettingDetailFragment) f).refreshView();
            }
        }
    }

    private void updateColorChildFragments(Fragment f, int textColor, int iconColor, int iconHighLightColor,
                                           int dividerColor, int switchOffColor, int switchTrackOffColor,
                                           int switchOnColor, int switchTrackOnColor, int seekThumbColor,
                                           int seekTrackColor, int seekIndicatorColor){
        if (f != null) {
            if (f instanceof DeviceSettingDetailFragment) {
                ((DeviceSettingDetailFragment) f).refreshViewColors(
                        textColor, iconColor, iconHighLightColor,
                        dividerColor, switchOffColor, switchTrackOffColor,
                        switchOnColor, switchTrackOnColor, seekThumbColor,
                        seekTrackColor, seekIndicatorColor);
            }
        }
    }

    @Override
    public void onChangeStatus(StatusParam statusParam) {
        if (mDetailFragment != null) {
            updateStatusChildFragments(mDetailFragment, statusParam);
        }
        HashSet<Fragment> fragments = getOrientFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                updateStatusChildFragments(f, statusParam);
            }
        }
    }

    private void updateStatusChildFragments(Fragment f, StatusParam statusParam){
        if (f != null) {
            if (f instanceof DeviceSettingDetailFragment) {
                ((DeviceSettingDetailFragment) f).updateStatus(statusParam);
            }
        }
    }
}
