/*
 * Base fragment for application list pages that get their data and page state from the hosting
 * activity, which must implement IApplicationFragmentListener (checked in onAttach). Subclasses
 * supply the list (getListDataSet), whether loading has finished (isLoadFinish) and a view type
 * id. setListInAdapter sorts that list with getComparator and hands it to the adapter, then either
 * shows the progress view or pushes counts to the activity through updateInformation.
 * onCurrentPage and updateInformation act only for the page the activity reports as current.
 * releaseDestroyView clears mListener, after which the methods that check it for null do nothing.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseCheckerAdapter;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.ApkModel;
import asia.eldeto.manageboxfree.internal.model.parcelable.Apk;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.internal.view.IToolBarFragmentListener;

import java.util.Collections;

public abstract class BaseApplicationFragment<T extends AppInfo>
        extends AbsApplicationRecyclerFragment<T, AbsAppBaseCheckerAdapter<T>> {

    protected IApplicationFragmentListener mListener;//BaseApplicationFragment

    /**
     * Callbacks the hosting activity must provide, or onAttach fails with ClassCastException;
     * setAppBarEnable is redeclared from IToolBarFragmentListener.
     */
    public interface IApplicationFragmentListener
            extends IToolBarFragmentListener {
        void footerRefresh(int type);
        void refreshShowPackage(Object o, boolean flag);
        boolean isCurrentPage(int type);
        boolean isLoadApkFinishing(boolean flag);
        boolean isLoadFinishing();
        ApkModel getApkModel();
        ObserverArrayList<AppInfo> onGetData(int type, boolean flag);
        ObserverArrayList<Apk> onGetApkData(boolean flag);
        @Override
        void setAppBarEnable(boolean flag);
    }//IApplicationFragmentListener

    @Override
    public String isSavingPackageShowKey() {return "TAG_SHOW_PACKAGE_APPLICATION";}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the only check; the rethrown exception names the activity so a host
            // without the interface is easy to spot.
            mListener = (IApplicationFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " not set callback");
        }
    }//onAttach

    @Override
    public AndroidIcon getEmptyIcon() {return AndroidIcon.APP;}

    public int getContentViewResId() {return R.layout.fragment_application;}

    public void updateInformation() {
        if(mListener != null) {
            // Only the visible page reports counts, so pages in the background do not overwrite
            // the activity's information display.
            if(mListener.isCurrentPage(getViewType())) {
                int selectCount = adapter.getSelectCount();
                // Counts are pushed only after loading ends, with both text arguments null; while
                // loading, only super.updateInformation runs.
                if(isLoadFinish()) {
                    mListener.refreshInformation(null, null,
                            adapter.getContentItemCount(), selectCount);//void
                    if(isQuickReturn()) {setAppBarEnable(isScrollable());}
                }//if
                super.updateInformation();
            }//if
        }//if
    }//updateInformation

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mListener is read without a null check here, relying on onAttach having run earlier in
        // the fragment lifecycle.
        if(mListener.isCurrentPage(getViewType())) {onCurrentPage();}
    }//onActivityCreated

    public abstract ObserverArrayList<T> getListDataSet();
    public abstract boolean isLoadFinish();
    public abstract int getViewType();

    public void releaseAdapter(boolean flag, boolean flag2, AbsAppBaseCheckerAdapter<T> adapter) {
        // Only flag2 reaches the adapter; flag is ignored.
        if(adapter != null) {adapter.release(flag2);}
    }//releaseAdapter

    public void releaseDestroyView(boolean flag, boolean flag2) {
        super.releaseDestroyView(flag, flag2);
        // After this, every method that guards on mListener does nothing until the fragment is
        // attached again.
        mListener = null;
    }//releaseDestroyView

    public void setListInAdapter(AbsAppBaseCheckerAdapter<T> adapter_, boolean refresh) {
        if(adapter_ != null && mListener != null) {
            ObserverArrayList<T> list = getListDataSet();
            if(list != null) {
                // The adapter's list is replaced when it has none, holds a list that is not equal,
                // or refresh is true; otherwise the current list and order stay.
                if(adapter_.getContentDataSet() == null ||
                        !adapter_.getContentDataSet().equals(list) || refresh) {
                    AppComparator<T> comp = getComparator();
                    if(comp != null) {
                        // Sorts the list returned by getListDataSet in place, then records the
                        // comparator's sort type on the adapter.
                        Collections.sort(list, comp);
                        adapter_.setIsSortType(comp.getSortType());
                    }//if
                    adapter_.setContentDataSet(list);
                }//if
            }//if
            // Loading state is applied whether or not the list was replaced: finished clears the
            // adapter's loading flag and refreshes counts, unfinished shows the progress view and
            // marks the adapter loading.
            if(isLoadFinish()) {
                adapter_.setIsLoading(false); hideProgressView();
                updateInformation(); adapterChanged();
            }//if
            else {showProgressView(); adapter_.setIsLoading(true);}
        }//if
    }//setListInAdapter

    public void onLoadFinished() {
        if(adapter != null) {setListInAdapter(adapter, false);}
    }//onLoadFinished

    public void onCurrentPage() {
        if(mListener != null) {mListener.footerRefresh(getViewType());}
        if(adapter != null) {
            // The first visit binds the list; later visits only redraw rows and refresh counts.
            if(adapter.getContentDataSet() == null) {setListInAdapter(adapter, false);}
            else {adapter.notifyDataSetChanged(); updateInformation();}
            if(recyclerView != null) {
                // Posted to the view's message queue so the scrollability check runs after this
                // call returns, not inline.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isQuickReturn()) {setAppBarEnable(isScrollable());}
                    }//run
                });
            }//if
        }//if
    }//onCurrentPage

    public void setAppBarEnable(boolean flag) {
        if(mListener != null) {mListener.setAppBarEnable(flag);}
    }//setAppBarEnable

    protected void refreshQuickToolBar() {
        if(mListener != null) {
            // A list that cannot scroll forces the toolbar visible, but only on the current page.
            if(!isScrollable()) {
                if(mListener.isCurrentPage(getViewType())) {mListener.showToolbar();}
            }//if
        }//if
    }//refreshQuickToolBar

    public void onChangeAdapter(boolean flag, boolean flag2) {
        super.onChangeAdapter(flag, flag2);
        if(flag) {refreshQuickToolBar();}
    }//onChangeAdapter

    @Override
    public int getInflateMenuId() {return R.menu.menu_fragment_application;}

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On the old layout, two items inflated from menu_fragment_application are removed after
        // the super call has built the menu.
        if(isOldLayout()) {
            menu.removeItem(R.id.button_cache_delete);
            menu.removeItem(R.id.action_package);
        }//if
    }//onCreateOptionsMenu

    public void updatePackageShow(boolean flag) {
        super.updatePackageShow(flag);
        if(mListener != null) {
            // Passes this fragment and the new flag up to the activity after the super
            // implementation has run.
            mListener.refreshShowPackage(this, flag);//void
        }//if
    }//updatePackageShow

    /**
     * Applies the package display flag to the adapter and redraws every row.
     */
    public void refreshPackageShow(boolean flag) {
        if(adapter != null) {
            adapter.setPackage(flag); adapter.notifyDataSetChanged();//void
        }//if
    }//refreshPackageShow

}
