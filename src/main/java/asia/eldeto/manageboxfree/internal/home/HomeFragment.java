/*
 * Shows the home grid of HOME_FLAG entries in a RecyclerView, with an optional InformationFragment
 * panel and a footer panel. The host activity must implement IHomeFragmentListener: item taps and
 * panel visibility changes are forwarded to it. Panel visibility comes from StatusManager
 * settings; it is applied when the view is created and again when the host calls onRestart. Two
 * options menu items flip those settings and show a checked state when the panel is hidden.
 */
package asia.eldeto.manageboxfree.internal.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.util.StatusManager;

public class HomeFragment extends Fragment {
    /**
     * Set in onAttach to the host activity, whose class must implement the interface.
     */
    private IHomeFragmentListener mListener;
    /**
     * Read from a boolean resource in onCreate; it decides the grid span count in getGridSize.
     */
    private boolean isBigTablet = false;
    private View mInfoPanel, mFooterHolderPanel;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Tap and visibility events go to the host through this interface; BaseHomeActivity implements
     * it.
     */
    public interface IHomeFragmentListener {
        void onItemTapCallBack(HOME_FLAG flag);
        void onBoostVisibility(boolean bool);
        void onInfoVisibility(boolean bool);
    }

    /**
     * The Env.isNougat list has 14 entries: it drops MANAGER_PROCESS and the apps and customize
     * headers and adds MANAGER_PROCESS_IGNORE. The other list has 16 entries with three headers. A
     * new array is built on each call.
     */
    private HOME_FLAG[] getHomeList() {
        if(Env.isNougat) {
            return new HOME_FLAG[] {
                    HOME_FLAG.MANAGER_APP,
                    HOME_FLAG.MANAGER_CACHE,
                    HOME_FLAG.MANAGER_WIDGETS,
                    HOME_FLAG.MANAGER_LAUNCHER,
                    HOME_FLAG.MANAGER_TASK_SETTING,
                    HOME_FLAG.MANAGER_NOTIFICATION_SETTING,
                    HOME_FLAG.MANAGER_OVERLAY_SETTING,
                    HOME_FLAG.MANAGER_DEVICE_SETTING,
                    HOME_FLAG.MANAGER_SUB_WINDOW,
                    HOME_FLAG.MANAGER_SHORTCUT,
                    HOME_FLAG.HEADER_SETTINGS,
                    HOME_FLAG.MANAGER_PUT_SHORTCUT,
                    HOME_FLAG.MANAGER_PROCESS_IGNORE,
                    HOME_FLAG.MANAGER_SETTINGS
            };
        }else{
            return new HOME_FLAG[] {
                    HOME_FLAG.HEADER_APPS,
                    HOME_FLAG.MANAGER_APP,
                    HOME_FLAG.MANAGER_PROCESS,
                    HOME_FLAG.MANAGER_CACHE,
                    HOME_FLAG.HEADER_CUSTOMIZE,
                    HOME_FLAG.MANAGER_WIDGETS,
                    HOME_FLAG.MANAGER_LAUNCHER,
                    HOME_FLAG.MANAGER_TASK_SETTING,
                    HOME_FLAG.MANAGER_NOTIFICATION_SETTING,
                    HOME_FLAG.MANAGER_OVERLAY_SETTING,
                    HOME_FLAG.MANAGER_DEVICE_SETTING,
                    HOME_FLAG.MANAGER_SUB_WINDOW,
                    HOME_FLAG.MANAGER_SHORTCUT,
                    HOME_FLAG.HEADER_SETTINGS,
                    HOME_FLAG.MANAGER_PUT_SHORTCUT,
                    HOME_FLAG.MANAGER_SETTINGS
            };
        }
    }

    /**
     * A host that does not implement IHomeFragmentListener fails here with a ClassCastException
     * naming the activity, rather than later when the listener is used.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.mListener = (IHomeFragmentListener)activity;
        }catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " not set callback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        isBigTablet = getResources().getBoolean(R.bool.is_big_tablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // The information panel is only embedded when the inflated layout has the frame; it goes
        // in the child fragment manager so it follows this fragment's lifecycle.
        if(v != null && v.findViewById(R.id.information_frame) != null) {
            Fragment f = new InformationFragment();
            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction().replace(R.id.information_frame, f).commit();
        }

        return v;
    }

    /**
     * Called by BaseHomeActivity.onRestart, so settings changed while the activity was stopped are
     * applied when it returns.
     */
    public void onRestart() {
        refreshInfoPanelVisibility(StatusManager.getInstance().isShowInformationPanelLayout(getContext()));
        refreshBoostPanelVisibility(StatusManager.getInstance().isShowBoostPanelLayout(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = (RecyclerView)view.findViewById(R.id.main_recyclerView);

        recyclerViewSetUp(rv);

        mInfoPanel = view.findViewById(R.id.information_frame);
        mFooterHolderPanel = view.findViewById(R.id.drop_panel);

        // mInfoPanel and mFooterHolderPanel must be found before these calls, or the panels would
        // not be toggled.
        refreshInfoPanelVisibility(StatusManager.getInstance().isShowInformationPanelLayout(getContext()));
        refreshBoostPanelVisibility(StatusManager.getInstance().isShowBoostPanelLayout(getContext()));
    }

    /**
     * The fragment's own panel is set even without a listener; the activity's info panel is told
     * as well.
     */
    private void refreshInfoPanelVisibility(boolean bool) {
        if(mInfoPanel != null) {
            mInfoPanel.setVisibility((bool)?View.VISIBLE:View.GONE);
        }

        if(mListener != null)mListener.onInfoVisibility(bool);
    }

    /**
     * Unlike the info version, the footer panel is changed only when a listener is attached.
     */
    private void refreshBoostPanelVisibility(boolean bool) {
        if(mListener != null) {
            if(mFooterHolderPanel != null)mFooterHolderPanel.setVisibility((bool)?View.VISIBLE:View.GONE);

            mListener.onBoostVisibility(bool);
        }
    }

    /**
     * On a big tablet the span count is 2, so regular items sit two per row and span items take
     * both columns; otherwise the count is 1 and each entry takes a full row.
     */
    private int getGridSize() {
        return (isBigTablet)?2:1;
    }

    public void recyclerViewSetUp(RecyclerView rv) {
        HOME_FLAG[] homeList = getHomeList();
        final HomeAdapter adapter = new HomeAdapter(homeList);

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getGridSize());

        // header items take the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the manager's span count, so a span item always fills the row
                // whatever getGridSize returned.
                return adapter.isSpanItem(position)?layoutManager.getSpanCount():1;
            }
        });

        rv.setLayoutManager(layoutManager);

        rv.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_menu, menu);

        // Checked means the panel is hidden: a shown boost panel (true) gives an unchecked item.
        setMenuItemCheck(menu.findItem(R.id.action_task_boost), !StatusManager.getInstance().isShowBoostPanelLayout(getContext()));
        setMenuItemCheck(menu.findItem(R.id.action_information), !StatusManager.getInstance().isShowInformationPanelLayout(getContext()));
    }

    /**
     * Items missing from the inflated menu are skipped; checkable is set every time because the
     * menu resource may not declare it.
     */
    protected void setMenuItemCheck(MenuItem item, boolean bool) {
        if(item != null) {
            item.setCheckable(true);
            item.setChecked(bool);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;

        switch (item.getItemId()) {
            case R.id.action_information:
            {
                // The setting is flipped to the opposite of its stored value, and the returned
                // boolean is used as the new visibility. If it returns false, the panel goes GONE
                // and the item becomes checked.
                boolean result = StatusManager.getInstance().setShowInformationPanelLayout(getContext(), !StatusManager.getInstance().isShowInformationPanelLayout(getContext()));
                refreshInfoPanelVisibility(result);
                setMenuItemCheck(item, !result);
            }
                break;
            case R.id.action_task_boost:
            {
                // Works like the information toggle; the result drives both the footer panel and
                // the activity's boost panel through refreshBoostPanelVisibility.
                boolean result = StatusManager.getInstance().setShowBoostPanelLayout(getContext(), !StatusManager.getInstance().isShowBoostPanelLayout(getContext()));
                refreshBoostPanelVisibility(result);
                setMenuItemCheck(item, !result);
            }
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }

        return b;
    }

    /**
     * An inner class so that choiceFLAG can reach mListener; each chosen flag goes on to the
     * host's onItemTapCallBack.
     */
    public class HomeAdapter extends HomeRecyclerViewAdapter {

        protected HomeAdapter(HOME_FLAG[] dataSet) {
            super(dataSet);
        }

        @Override
        public void choiceFLAG(HOME_FLAG flag) {
            if(mListener != null)mListener.onItemTapCallBack(flag);
        }
    }
}
