/*
 * A text-edit setting dialog for a user toggle. It fills the edit field from a "toggleName" entry
 * if the bundle it receives has one. Its icon button opens an image chooser that reports back to
 * this dialog.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.ImageChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

public class ToggleUserSettingFragmentDialog extends BaseToggleSettingFragmentDialog {
    /**
     * mToggle must be non-null, because its database id is read. No "toggleName" is stored here,
     * so the edit field starts empty unless the bundle passed to setUpCustomView contains that
     * key.
     */
    public static ToggleUserSettingFragmentDialog newInstanceForDelete(String title, String message,
                                                                           Toggle mToggle,
                                                                           int positiveButton) {
        ToggleUserSettingFragmentDialog frag = new ToggleUserSettingFragmentDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("message", message);
        b.putInt("primaryId", mToggle.getDbId());
        b.putInt("positiveRes", positiveButton);
        frag.setArguments(b);
        return frag;
    }

    @Override
    protected void setUpCustomView(View layoutView, Bundle instance) {
        super.setUpCustomView(layoutView, instance);
        if (layoutView != null) {
            String userHint = "";
            // Falls back to an empty string when there is no bundle or no "toggleName" entry.
            if (instance != null && instance.containsKey("toggleName"))
                userHint = instance.getString("toggleName");
            setUpEditView(layoutView, userHint,
                    "hint", instance);
            Button mImageChoice = (Button) layoutView.findViewById(R.id.dialog_text_edit_image_choice);
            if (mImageChoice != null) {
                // The current icon is placed as the right-hand compound drawable of the button.
                mImageChoice.setCompoundDrawablesWithIntrinsicBounds(null, null, getIcon(), null);
                mImageChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageChoiceFragmentDialog frag = ImageChoiceFragmentDialog.newInstance();
                        // Setting this dialog as the chooser's target, with request code 0, lets
                        // the chosen image come back here.
                        frag.setTargetFragment(ToggleUserSettingFragmentDialog.this, 0);
                        frag.show(getFragmentManager(), "IMAGE_CHOICE");
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
