/*
 * Shows an information alert built from the dialog_information layout and routes three buttons to
 * StatusManager actions: an update page, a store review of the package and online help. The
 * dialog's views exist only after it has been shown. For that reason the HTML text is filled in
 * and the buttons are wired in the show listener, not in onCreateDialog.
 */
package asia.eldeto.manageboxfree.internal.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.StatusManager;

public class InfoDialog extends DialogFragment implements View.OnClickListener{

    public static InfoDialog newInstance() {
        return new InfoDialog();
    }

    /**
     * Overridable hook so a subclass can supply its own builder, for example a themed one.
     */
    protected AlertDialog.Builder onCreateDialogBuilder(){
        return new AlertDialog.Builder(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = onCreateDialogBuilder();
        builder.setTitle(R.string.title_alert_information);
        builder.setView(R.layout.dialog_information);
        builder.setCancelable(true);
        Dialog d = builder.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog d = (AlertDialog)dialog;
                if(d != null){
                    // The instanceof check means a view with this ID that is not a TextView is
                    // skipped, not cast.
                    View tx = d.findViewById(R.id.dialog_information_text_view);
                    if(tx != null && tx instanceof TextView){
                        ((TextView)tx).setText(Html.fromHtml(getString(R.string.dialog_information)));
                    }
                    // Each lookup may return null when the view is absent, and setOnClick skips
                    // it; the fragment itself is the listener for all three.
                    setOnClick(d.findViewById(android.R.id.button1));
                    setOnClick(d.findViewById(android.R.id.button2));
                    setOnClick(d.findViewById(R.id.button_neutral));
                }
            }
        });
        return d;
    }

    private void setOnClick(View v){
        if(v != null){
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // button1 opens the update page, button2 the store review and the neutral button online
        // help; other IDs are ignored, and none of these paths dismisses the dialog.
        switch (v.getId()){
            case android.R.id.button1:
                OnUpdate();
                break;
            case android.R.id.button2:
                OnGPlay();
                break;
            case R.id.button_neutral:
                OnOnLineHelp();
                break;
        }
    }

    private void OnUpdate(){
        StatusManager.getInstance().openOnLineUpdate(getActivity());
    }

    private void OnGPlay(){
        StatusManager.getInstance().reviewMyPackage(getActivity());
    }

    private void OnOnLineHelp(){
        StatusManager.getInstance().openOnLineHelp(getActivity());
    }

}
