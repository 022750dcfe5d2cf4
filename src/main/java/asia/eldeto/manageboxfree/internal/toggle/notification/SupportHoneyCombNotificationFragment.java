/*
 * Supplies LauncherItemFragment with the notification's toggle set list, a themed LauncherAdapter
 * and a vertical LinearLayoutManager from the org.solovyev llm package.
 */
package asia.eldeto.manageboxfree.internal.toggle.notification;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherItemFragment;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.util.ColorTheme;

import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class SupportHoneyCombNotificationFragment extends LauncherItemFragment {

    @Override
    public List<Toggle> createDataSet(int primaryId) {
        List<Toggle> list = NotificationCustomManager.getInstance().getSetList(getContext());
        // A null set list finishes the host activity, yet null is still returned to the caller.
        if(list == null){
            getActivity().finish();
        }
        return list;
    }

    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle savedInstanceState, List<Toggle> list) {
        // Dark theme takes the BLACK colour theme's secondary and highlight colours, otherwise the
        // WHITE_GRAY ones; the other arguments are the same in both branches.
        return isDarkTheme() ?
                new LauncherAdapter(getActivity().getApplicationContext(), list, getContentResId(), getNameEnable(), ColorTheme.BLACK.secondary(), ColorTheme.BLACK.secondary(), ColorTheme.BLACK.highLight(), 0)
                : new LauncherAdapter(getActivity().getApplicationContext(), list, getContentResId(), getNameEnable(), ColorTheme.WHITE_GRAY.secondary(), ColorTheme.WHITE_GRAY.secondary(), ColorTheme.WHITE_GRAY.highLight(), 0);
    }

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView) {
        // Vertical and not reversed, built with the application context rather than the activity.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
    }

    @Override
    public int getViewStyle() {
        return 1;
    }

    @Override
    public boolean isDragAndDropMove() {
        return false;
    }


}
