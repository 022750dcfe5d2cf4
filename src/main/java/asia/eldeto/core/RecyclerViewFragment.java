/*
 * Base fragment that inflates a layout chosen by the subclass, finds the RecyclerView with id
 * u_recycler_view and hands it to the subclass for setup. It also manages an optional empty-state
 * view and a lazily inflated progress view. Lifecycle order: onCreate calls init, onCreateView
 * inflates the layout, and onViewCreated wires the empty view before the recycler view.
 * onDestroyView calls releaseDestroyView first, then detaches the adapter and drops the recycler,
 * empty and progress references.
 */
package asia.eldeto.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

public abstract class RecyclerViewFragment<T extends RecyclerView> extends Fragment {
    /**
     * Returns the fragment's context, which is null while the fragment is not attached.
     */
    protected Context getApplicationContext(){return getContext();}

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null outside that window.
     */
    protected T recyclerView;
    /**
     * Hook run from onCreate before any view exists; savedInstanceState is null on a first
     * creation.
     */
    protected void init(Bundle savedInstanceState){}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    public abstract int getContentViewResId();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewResId(), container, false);
    }
    /**
     * Runs on every view creation and may receive null when the layout lacks u_recycler_view.
     */
    public abstract void recyclerViewSetUp(T recyclerView);
    protected void initEmptyView(View empty){}
    private View empty = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout may omit the empty view; then empty stays null and every empty-view helper
        // does nothing.
        empty = view.findViewById(R.id.u_empty_view);
        if(empty != null){
            initEmptyView(empty);
        }
        try{
            // The cast erases to RecyclerView, so only a non-RecyclerView widget throws here.
            // Exceptions from setup are printed and swallowed, so the view is still shown.
            recyclerView = ((T) view.findViewById(R.id.u_recycler_view));
            recyclerViewSetUp(recyclerView);
        }catch (ClassCastException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subclass releases its resources while recyclerView is still set, before it is
        // detached below.
        releaseDestroyView(isRemoving(),getActivity().isFinishing());
        if(recyclerView != null){
            // Clearing the adapter unregisters this RecyclerView from it, so an adapter that
            // outlives the view no longer refers to the destroyed view.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        empty=null;
        // Reset so the next getProgressView inflates the stub from the newly created view.
        progress=null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract void releaseDestroyView(boolean isRemoving,boolean isFinishing);


    protected View getEmptyView(){return empty;}
    /**
     * Only VISIBLE counts as shown, so an INVISIBLE empty view is treated as hidden and
     * showEmptyView makes it VISIBLE.
     */
    protected boolean isEmptyView(){
        return (empty != null && empty.getVisibility() == View.VISIBLE);
    }
    protected void showEmptyView(){
        if(!isEmptyView()){
            View empty = getEmptyView();
            if(empty != null){
                empty.setVisibility(View.VISIBLE);
            }
        }
    }
    protected void hideEmptyView(){
        if(isEmptyView()){
            View empty = getEmptyView();
            if(empty != null){
                empty.setVisibility(View.GONE);
            }
        }
    }



    private View progress = null;

    /**
     * Inflates the u_progress ViewStub on the first call and caches the result, since a stub can
     * be inflated only once. If the view or stub is missing, the error is printed, null is
     * returned, and the next call tries again.
     */
    protected View getProgressView(){
        if(progress == null){
            try{
                ViewStub vs = ((ViewStub) getView().findViewById(R.id.u_progress));
                progress = vs.inflate();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        return progress;
    }
    /**
     * Never inflates anything, so this is false until the progress view has been shown.
     */
    protected boolean isProgress(){
        return (progress != null && progress.getVisibility() == View.VISIBLE);
    }
    protected void showProgressView(){
        if(!isProgress()){
            View progress = getProgressView();
            if(progress != null){
                progress.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Acts only when the progress view is already visible, so hiding never forces the stub to
     * inflate.
     */
    protected void hideProgressView(){
        if(isProgress()){
            View progress = getProgressView();
            if(progress != null){
                progress.setVisibility(View.GONE);
            }
        }
    }



    public T getRecyclerView(){return recyclerView;}
    /**
     * Marks the item checkable first, because a check state on a non-checkable item is not
     * displayed.
     */
    protected void setMenuItemCheck(MenuItem item,boolean check){
        if(item != null){

            item.setCheckable(true);
            item.setChecked(check);
        }
    }
    /**
     * Only an AppCompatActivity host is asked to rebuild its menu; any other host is left alone.
     */
    protected void supportInvalidateOptionsMenu(){
        Activity parent = getActivity();
        if(parent instanceof AppCompatActivity){
            ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
        }
    }
}
