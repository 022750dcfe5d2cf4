/*
 * Fragment for a tab that lists user toggles of the fixed function type 1068, with one header row
 * and drawer mode off. Tapping a row or finishing an insert opens the detail activity for that
 * toggle, passing its function type and database id as extras and playing a slide-right
 * transition.
 */
package asia.eldeto.manageboxfree.internal.toggle.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.UserToggleManagerDetailActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

/**
 * {@link Fragment} subclass
 */
public class TabToggleManagerActivityFragment extends UserToggleManagerActivityFragment {

    public static TabToggleManagerActivityFragment newInstance() {
        return new TabToggleManagerActivityFragment();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.message_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    /**
     * Fixed here instead of read from the arguments, so the parent's list, insert sheet and
     * inserts all use 1068 for this tab.
     */
    @Override
    protected int isManageFunctionType() {
        return 1068;
    }

    @Override
    public boolean isDrawerMode() {
        return false;
    }

    @Override
    public void onItemViewTap(View view, int adapterPosition, int contentPosition, Toggle obj) {
        if(obj != null) {
            openDetail(obj);
        }
    }

    public void openDetail(Toggle obj) {
        if(obj != null) {
            Intent intent = new Intent(getApplicationContext(), UserToggleManagerDetailActivity.class);
            intent.putExtra("ARG_FLAG_KEY", obj.isFunctionType());
            intent.putExtra("ARG_PRIMARY_KEY", obj.getDbId());
            startActivity(intent);
            // Runs right after startActivity so the transition applies to the launch just made.
            getActivity().overridePendingTransition(R.anim.animate_slide_right_enter, R.anim.animate_slide_right_exit);
        }
    }

    /**
     * Replaces the parent's version, so an insert opens the detail screen instead of notifying the
     * listener.
     */
    @Override
    public void onInsertFinishCallBack(Toggle toggle) {
        if(toggle != null) {
            openDetail(toggle);
        }
    }

    @Override
    public int getAdapterHeaderItemCount() {
        return 1;
    }
}
