/*
 * Fallback fragment whose view is a full-size, centered TextView showing an error message.
 * Subclasses reuse getErrorView and can override onCreateErrorTextResource to change the text.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;

public class EmptyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getErrorView();
    }

    public int onCreateErrorTextResource(){
        return R.string.settings_none_error_string;
    }

    protected View getErrorView(){
        TextView tx = new TextView(getContext());
        // MATCH_PARENT on both axes makes the message fill its container, with gravity centering
        // the text inside.
        tx.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tx.setBackgroundResource(R.drawable.big_background_input);
        tx.setGravity(Gravity.CENTER);
        tx.setText(onCreateErrorTextResource());
        return tx;
    }
}
