/*
 * Bottom-sheet content holding one text field and an alert label. While the field is watched, an
 * empty field shows the alert and tints the field with a warning color, and any text hides the
 * alert again. newEditable packs the title, initial text, hint, button resource and blank flag
 * into the arguments. setUpCustomLayout fills the field from the saved state when it holds
 * editable text, and otherwise starts the field empty with no hint.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.util.SupportTintHelper;

public class EditContentSheet extends AbsContentSheet implements TextWatcher {

    /**
     * Each view is set only if the layout contains a matching view of the right type, so either
     * one can stay null.
     */
    protected EditText mEditView;
    protected TextView mEditViewAlert;

    public static EditContentSheet newEditable(
            final String title,
            final String editMessage,
            final String hintMessage,
            final int positiveRes,
            boolean blank
    ) {
        EditContentSheet frag = new EditContentSheet();
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("editable", editMessage);
        bundle.putString("editableHint", hintMessage);
        bundle.putInt("positiveRes", positiveRes);
        // blank requests the empty-input alert; setUpEditView reads this flag from the bundle it
        // is given.
        bundle.putBoolean("blank", blank);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getCustomLayoutResources() {
        return 2130968802;
    }

    @Override
    public void setUpCustomLayout(Context context, View v, Bundle savedInstanceState) {
        // savedInstanceState の nullCheckを行う
        // if Edit mode...
        if(savedInstanceState != null && savedInstanceState.containsKey("editable")){
            setUpEditView(
                    v,
                    savedInstanceState.getString("editable"),
                    savedInstanceState.containsKey("editableHint") ? savedInstanceState.getString("editableHint") : null,
                    savedInstanceState
            );
        } else {
            setUpEditView(
                    v,
                    "",
                    null,
                    savedInstanceState
            );
        }
    }

    protected void setUpEditView(View v, String message, String hint, Bundle savedInstanceState) {
        if(v != null){
            View al = v.findViewById(R.id.u_alert_text);
            if (al != null && al instanceof TextView) {
                mEditViewAlert = (TextView) al;
            }

            View ev = v.findViewById(R.id.u_edit_text);
            if(ev != null && ev instanceof EditText){
                mEditView = (EditText)ev;
                if(message != null){
                    mEditView.setText(message);
                }
                if(hint != null){
                    mEditView.setHint(hint);
                }
                // The watcher is attached only when the given bundle has blank set to true;
                // without it, afterTextChanged is never called and the alert keeps its layout
                // state.
                if (savedInstanceState != null && savedInstanceState.containsKey("blank") && savedInstanceState.getBoolean("blank")) {
                    mEditView.addTextChangedListener(this);
                }
                // In the normal state, both tint colors are the primary edit color.
                SupportTintHelper.setTint(mEditView, getEditPrimaryColor(), getEditPrimaryColor());
            }
        }
    }

    public int getEditPrimaryColor() {
        return getResources().getColor(2131558518);
    }
    public void showEditAlert() {
        if(mEditViewAlert != null) {
            // The visibility check stops repeated keystrokes from re-applying the tint; the field
            // switches to the warning color paired with the primary color.
            if(mEditViewAlert.getVisibility() != View.VISIBLE) {
                mEditViewAlert.setVisibility(View.VISIBLE);
                SupportTintHelper.setTint(mEditView, getResources().getColor(2131558560), getEditPrimaryColor());
            }
        }
    }

    public void hideEditAlert() {
        if(mEditViewAlert != null) {
            if(mEditViewAlert.getVisibility() != View.INVISIBLE) {
                mEditViewAlert.setVisibility(View.INVISIBLE);
                SupportTintHelper.setTint(mEditView, getEditPrimaryColor(), getEditPrimaryColor());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called after every edit: deleting the last character (length 0) shows the alert, and
        // typing one character hides it.
        if(s.length() <= 0) {
            showEditAlert();
        } else {
            hideEditAlert();
        }
    }
}
