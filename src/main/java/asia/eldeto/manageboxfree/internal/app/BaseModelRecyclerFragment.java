/*
 * Recycler fragment whose data comes from a subclass-supplied AbsDataSetModel that calls back
 * through ModelObserver. setListInAdapter binds the model's list, sorted by getComparator, then
 * reads the model's state: neither finishing nor running starts a load through requestDataRefresh,
 * running shows loading, finishing hides it and refreshes counts. onLoadFinished with id 0 clears
 * loading and rebinds; other ids go to onLoadFinishedForExtra. The hosting activity must implement
 * IToolBarFragmentListener, and releaseDestroyView also releases the model.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.app.Activity;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.model.AbsDataSetModel;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseAdapter;
import asia.eldeto.manageboxfree.internal.app.adapter.SimpleCacheAdapter;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.internal.view.IToolBarFragmentListener;

import java.util.Collections;

public abstract class BaseModelRecyclerFragment<T extends AppInfo, M extends AbsDataSetModel, A extends AbsAppBaseAdapter<T>>
        extends AbsApplicationRecyclerFragment<T, A>
        implements AbsDataSetModel.ModelObserver<M> {

    //BaseModelRecyclerFragment
    protected IToolBarFragmentListener mListener;

    public abstract M getModel();
    public abstract ObserverArrayList<T> getListDataSet(M model);
    public abstract void releaseModel(boolean isRemoving, boolean isFinish);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (IToolBarFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " not set callback");
        }
    }//onAttach

    public void releaseDestroyView(boolean isRemoving, boolean isFinish) {
        super.releaseDestroyView(isRemoving, isFinish);
        releaseModel(isRemoving, isFinish);
    }//releaseDestroyView

    /**
     * Both arguments are ignored; the list always comes from getModel().
     */
    public void setListInAdapter(A adapter_, boolean force) {
        setListInAdapter(getModel());
    }

    public void setListInAdapter(M model) {
        if(adapter != null) {
            ObserverArrayList<T> list = getListDataSet(model);
            // A new or unequal list is sorted in place and set; if an equal list is already bound,
            // setSort is called instead.
            if(list != null && (adapter.getContentDataSet() == null ||
                    !adapter.getContentDataSet().equals(list))) {
                AppComparator<T> comp = getComparator();
                if(comp != null) {
                    Collections.sort(list, comp);
                    adapter.setIsSortType(comp.getSortType());
                }//if
                adapter.setContentDataSet(list);
            }//if
            else {setSort();}

            // model must not be null here. Example: on first display a model neither finishing nor
            // running starts a load; when it reports load id 0, onLoadFinished rebinds and, with
            // isFinishing true, the end branch hides progress and updates counts.
            if(!model.isFinishing() && !model.isRun()) {requestDataRefresh();}
            else {
                if(model.isFinishing()) {
                    onDataLoadingEnd();
                    // Only a SimpleCacheAdapter recounts its cache, before the counts are pushed.
                    if(adapter instanceof SimpleCacheAdapter) {
                        ((SimpleCacheAdapter)adapter).refreshCacheCount();
                    }//if
                    updateInformation(); adapterChanged();
                }//if
                else {onDataLoadingStart();}
            }//else
        }//if
    }//setListInAdapter

    public void requestDataRefresh() {
        M model = getModel();
        if(model != null) {
            // Loading is set before asking the model; if onDataLoading returns false, a snackbar
            // with toast text 10 is shown and loading is cleared only when the model is already
            // finishing.
            setLoading(true);
            if (model.onDataLoading()) {onDataLoadingStart();}
            else {
                showSnackBar(getToastText(10));
                if (model.isFinishing()) {setLoading(false);}
            }//else
        }//if
    }//requestDataRefresh

    public void onDataLoadingStart() {showProgressView();}

    public void onDataLoadingEnd() {hideProgressView();}

    public void onProgress(int value, int type, String message) {}

    public void onLoadFinished(int loadId, M model) {
        if(adapter != null) {
            if (loadId == 0x00) {setLoading(false); setListInAdapter(model);}
            else {onLoadFinishedForExtra(loadId, model);}
        }//if
    }//onLoadFinished

    public void onLoadFinishedForExtra(int loadId, M model) {}

    protected void refreshQuickToolBar() {if(!isScrollable()) {showToolbar();}}

    public void onChangeAdapter(boolean b, boolean b_) {
        super.onChangeAdapter(b, b_);
        if(b) {refreshQuickToolBar();}
    }//onChangeAdapter

    public void showToolbar() {if(mListener != null) {mListener.showToolbar();}}

    public void setAppBarEnable(boolean flag) {
        // App bar changes reach the activity only in quick-return mode.
        if(mListener != null) {if(isQuickReturn()) {mListener.setAppBarEnable(flag);}}
    }//setAppBarEnable
}
