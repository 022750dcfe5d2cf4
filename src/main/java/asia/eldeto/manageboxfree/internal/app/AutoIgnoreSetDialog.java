/*
 * Builds a confirmation dialog from string resources. Only a positive button is set; pressing it
 * has the ProcessIgnoreHelper singleton auto-create its ignore entries with the current context,
 * then closes the dialog.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;

public class AutoIgnoreSetDialog extends DialogFragment {

    public static AutoIgnoreSetDialog newInstance() {
        return new AutoIgnoreSetDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.str_process_system_ignore_auto_set_title);
        builder.setMessage(R.string.str_process_system_ignore_auto_set_message);
        builder.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the click callback before the dismiss, with the fragment's context.
                ProcessIgnoreHelper.getInstance().onAutoCreateIgnore(getContext());
                // Qualified with the outer class because a bare call would resolve against the
                // anonymous listener.
                AutoIgnoreSetDialog.this.dismiss();

            }
        });
        return builder.create();
    }
}
