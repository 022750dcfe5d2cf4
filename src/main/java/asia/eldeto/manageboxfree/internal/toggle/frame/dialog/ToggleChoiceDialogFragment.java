/*
 * A choice dialog listing the Toggle items that ToggleManager provides for the given choice flag.
 * getList restores a saved "lists" entry, or takes the list directly when ToggleManager reports
 * hasCanFunctionMap. Otherwise it returns null and fills the adapter from a background thread that
 * posts back to the UI thread. isLoading hides the empty view while that thread runs, and
 * isCanceled, set in onDestroyView, keeps its result from reaching a destroyed view.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.app.Activity;
import android.os.Bundle;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;

import java.util.ArrayList;
import java.util.List;

public class ToggleChoiceDialogFragment extends AbsShortCutChoiceDialogFragment{

    volatile boolean isLoading = false;
    volatile boolean isCanceled = false;

    public static ToggleChoiceDialogFragment newInstance(int choiceFlag, int choiceType){
        ToggleChoiceDialogFragment f = new ToggleChoiceDialogFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("choiceFlag",choiceFlag);
        bundle.putInt("choiceType",choiceType);

        f.setArguments(bundle);

        return f;
    }

    @Override
    protected List<Toggle> getList(Bundle savedInstanceState, int choiceFlag){
        if(savedInstanceState != null){
            ArrayList<Toggle> list = savedInstanceState.getParcelableArrayList("lists");
            if(list !=null){
                return list;
            }
        }
        List<Toggle> list = null;

        // With the map already available, the list is built synchronously and returned, so no
        // progress view or thread is used.
        if(ToggleManager.getInstance().hasCanFunctionMap()){
            list = ToggleManager.getInstance().getToggleList(getActivity().getApplicationContext(), choiceFlag);
        } else {
            isLoading = true;
            isCanceled = false;

            showProgressView();

            Thread th = new Thread(new DataLoadRunnable());
            th.start();
        }

        return list;
    }

    @Override
    public void adapterIsEmpty() {
        if(isLoading){
            hideEmptyView();
        }else{
            super.adapterIsEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCanceled = true;
    }

    private class DataLoadRunnable implements Runnable{

        @Override
        public void run() {
            final Activity host = getActivity();
            if(host == null){return;}
            final List<Toggle> data = ToggleManager.getInstance().getToggleList(host.getApplicationContext(), getIsChoiceFlag());
            // Cleared before posting, so adapterIsEmpty returns to the base behaviour by the time
            // the adapter is filled.
            isLoading = false;

            Activity act = getActivity();

            if(act == null){return;}

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        // If the view was destroyed during loading, the result is discarded and
                        // isCanceled stays set.
                        if (isCanceled) {return;}
                        setInitChoice(data);
                        if (adapter !=null){
                            adapter.setContentDataSet(data);
                        }
                        hideProgressView();
                        isCanceled = false;
                    }
            });

        }
    }

}
