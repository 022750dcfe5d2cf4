/*
 * File picker that hides the name editor and positive button, lists entries through the base
 * filter, and reports a tapped file straight through callbackChoiceFile; folder creation and
 * strict mode are off.
 */
package asia.eldeto.manageboxfree.util.storage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.File;

/**
 * ファイルの選択ダイアログ
 */

public class SafFileChoiceDialog extends AbsSafFileChoiceDialog
{

    public static SafFileChoiceDialog createInstance(String baseDir, String[] filters) {
        SafFileChoiceDialog frag = new SafFileChoiceDialog();

        Bundle b = new Bundle();
        // Arguments are stored only for non-null values, so absence selects the defaults.
        if (baseDir != null) b.putString("baseDir", baseDir);
        if (filters != null) b.putStringArray("file_filters", filters);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public boolean isAddFolder() {
        return false;
    }

    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public void onChoiceFile(File choice) {
        callbackChoiceFile(choice);
    }

    @Override
    public void setUpEditorFileView(View editPanel, EditText editText, View positiveBtn) {
        editPanel.setVisibility(View.GONE);
        if (positiveBtn != null) positiveBtn.setVisibility(View.GONE);
    }
}
