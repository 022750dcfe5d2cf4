/*
 * A bottom-sheet form for a user toggle. newInstance packs the title, function type, the toggle's
 * database id and name, and its two icon fields into the arguments. With no toggle, only the icon
 * fields are stored, both set to 0. setUpCustomLayout fills the edit field from "toggleName" and
 * connects the icon button to an image chooser that reports back to this sheet.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.ImageChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

public class ToggleUserSettingFragmentSheet extends AbsToggleSettingFragmentSheet {
    /**
     * The context is used only to get the toggle's name. mToggle may be null, which describes a
     * toggle that has no database id yet.
     */
    public static ToggleUserSettingFragmentSheet newInstance(Context context, int contentType, String title,
                                                             Toggle mToggle,
                                                             int positiveButton) {
        ToggleUserSettingFragmentSheet frag = new ToggleUserSettingFragmentSheet();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putInt("functionType", contentType);
        if(mToggle != null) {
            b.putInt("primaryId", mToggle.getDbId());
            b.putString("toggleName", mToggle.getName(context));
            //for icon
            b.putInt("extraIcon", mToggle.extraIcon);
            b.putInt("extraIcon_layer", mToggle.extraIcon_layer);
        } else {
            //for icon
            b.putInt("extraIcon", 0);
            b.putInt("extraIcon_layer", 0);
        }
        b.putInt("positiveRes", positiveButton);
        b.putBoolean("blank", true);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public int getCustomLayoutResources() {
        // This layout is expected to hold the icon button; if it doesn't, the null check below
        // simply skips it.
        return R.layout.toggle_text_setting_view;
    }

    @Override
    public void setUpCustomLayout(Context context, View layout, Bundle instance) {
            if (layout != null) {
                String userHint = "";
                // Without a "toggleName" entry the field starts empty, as it does for a new
                // toggle.
                if (instance != null && instance.containsKey("toggleName"))
                    userHint = instance.getString("toggleName");
                setUpEditView(layout, userHint,
                        getString(R.string.vessel_text_edit_alias_hint_edit), instance);
                Button mImageChoice = (Button) layout.findViewById(R.id.dialog_text_edit_image_choice);
                if (mImageChoice != null) {
                    mImageChoice.setCompoundDrawablesWithIntrinsicBounds(null, null, getIcon(), null);
                    mImageChoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageChoiceFragmentDialog frag = ImageChoiceFragmentDialog.newInstance();
                            // The chooser's result comes back to this sheet with request code 0.
                            frag.setTargetFragment(ToggleUserSettingFragmentSheet.this, 0);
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
