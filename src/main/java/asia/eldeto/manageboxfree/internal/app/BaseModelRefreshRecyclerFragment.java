/*
 * Adds pull-to-refresh to the model-backed recycler fragment: a SwipeRefreshLayout with id
 * u_refresh, if present, calls requestDataRefresh when pulled. While loading, the swipe spinner is
 * shown if the fragment is resumed and the progress view otherwise. Showing the progress view
 * disables pulling and hiding it enables it again. App bar enabling is limited to lists that can
 * scroll.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;

import asia.eldeto.core.R;
import asia.eldeto.core.model.AbsDataSetModel;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseAdapter;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;

public abstract class BaseModelRefreshRecyclerFragment<T extends AppInfo, M extends AbsDataSetModel, A extends AbsAppBaseAdapter<T>>
        extends BaseModelRecyclerFragment<T, M, A>
        implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefresh;//BaseModelRefreshRecyclerFragment

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Lookup or cast errors are printed and leave swipeRefresh null; later methods check
            // for null.
            swipeRefresh = (SwipeRefreshLayout)
                    view.findViewById(asia.eldeto.core.R.id.u_refresh);
            if(swipeRefresh != null) {swipeRefreshLayoutSetUp(swipeRefresh);}
        } catch(Exception e) {e.printStackTrace();}
    }//onViewCreated

    public void onDestroyView() {
        super.onDestroyView();
        if(swipeRefresh != null) {
            // The listener is detached and the spinner stopped before the reference is dropped, so
            // no refresh callback stays tied to the destroyed view.
            swipeRefresh.setOnRefreshListener(null);
            if(swipeRefresh.isRefreshing()) {swipeRefresh.setRefreshing(false);}
        }//if
        swipeRefresh = null;
    }//onDestroyView

    public void swipeRefreshLayoutSetUp(SwipeRefreshLayout srl) {
        int offset = getSwipeRefreshProgressViewOffsetLast();
        // The spinner travels from 0 to offset pixels from the top, ending below the action bar.
        if(offset > 0) {srl.setProgressViewOffset(false, 0, offset);}
        srl.setColorSchemeResources(
                 asia.eldeto.manageboxfree.R.color.color_accent_pink,
                 asia.eldeto.manageboxfree.R.color.blue0, asia.eldeto.manageboxfree.R.color.color_primary_before,
                 asia.eldeto.manageboxfree.R.color.t_t_2_bt
        ); srl.setOnRefreshListener(this);
    }//swipeRefreshLayoutSetUp

    public void setRefreshEnable(boolean flag) {
        if(swipeRefresh != null) {swipeRefresh.setEnabled(flag);}
    }//setRefreshEnable

    protected void hideRefreshing() {
        if(swipeRefresh != null) {if(swipeRefresh.isRefreshing()) {swipeRefresh.setRefreshing(false);}}
    }//hideRefreshing

    protected void showRefreshing() {
        if(swipeRefresh != null) {
            if(!swipeRefresh.isRefreshing()) {
                // setRefreshing(true) is posted rather than called directly; the isRefreshing
                // check avoids queuing a start while already spinning.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {swipeRefresh.setRefreshing(true);}
                });
            }//if
        }//if
    }//showRefreshing

    @Override
    protected void showProgressView() {setRefreshEnable(false); super.showProgressView();}

    @Override
    protected void hideProgressView() {setRefreshEnable(true); super.hideProgressView();}

    public int getSwipeRefreshProgressViewOffsetLast() {
        // Example: density 2.0 gives 40 px; with an action bar height of 112 px the method returns
        // 152 px.
        int mEnded = Math.round(20 * getResources().getDisplayMetrics().density);
        TypedValue typed_value = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.support.design.R.attr.actionBarSize,
                typed_value, true);
        int th = getResources().getDimensionPixelSize(typed_value.resourceId);
        return th + mEnded;
    }//getSwipeRefreshProgressViewOffsetLast

    @Override
    public void onRefresh() {requestDataRefresh();}

    @Override
    public void onDataLoadingStart() {
        // A resumed fragment uses the swipe spinner; otherwise the progress view is used.
        if(isResumed()) {showRefreshing();}
        else {showProgressView();}
        setAppBarEnable(false);
    }//onDataLoadingStart

    @Override
    public void onDataLoadingEnd() {
        hideRefreshing();
        hideProgressView();
        setAppBarEnable(true);
    }//onDataLoadingEnd

    @Override
    public AndroidIcon getEmptyIcon() {return AndroidIcon.ARROW_DOWN_BOLD_CIRCLE_OUTLINE;}

    /**
     * Enabling needs both flag and a scrollable list; the super version then also requires
     * quick-return mode.
     */
    @Override
    public void setAppBarEnable(boolean flag) {super.setAppBarEnable(flag && isScrollable());}

    @Override
    protected void refreshQuickToolBar() {
        // A list that cannot scroll keeps the toolbar shown with the app bar disabled.
        if(!isScrollable()) {showToolbar(); setAppBarEnable(false);}
    }//refreshQuickToolBar

}
