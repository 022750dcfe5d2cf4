/*
 * Base for fragments whose subclasses redraw themselves on demand for all views, colors, the close
 * button and status changes. onAttach keeps the activity as an OnRequestListener only when it is a
 * DAndLBaseActivity. requestLayoutSetting forwards to that listener and does nothing under any
 * other activity.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.view;

import android.app.Activity;
import android.support.v4.app.Fragment;

import asia.eldeto.manageboxfree.util.StatusParam;

public abstract class AbsViewChangeFragment extends Fragment {

    private OnRequestListener requestListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A DAndLBaseActivity that does not implement OnRequestListener fails at attach time.
        if(activity instanceof DAndLBaseActivity) {
            try {
                requestListener = (OnRequestListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " not set OnRequestListener");
            }
        }

    }

    public abstract void onUpdateAllViews();

    public abstract void onUpdateColor(int toolbarPri, int toolbarSec, int backCol, int backSec, int fabBackground, int fabBackSec, int primaryText, int secText, int carcText, int carbSecText, int clickCol, int secClickCol);

    public abstract void onUpdateCloseBtn(boolean b);

    public abstract void onChangeStatus(StatusParam param);

    public void requestLayoutSetting() {

        if(requestListener != null) {
            requestListener.requestLayoutSetting();
        }

    }

    public interface OnRequestListener {
        void requestLayoutSetting();
    }

}
