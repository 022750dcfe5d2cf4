/*
 * Bottom sheet for entering a new folder name. newInstance packs the title, the positive-button
 * label, the parent path and a blank flag into the arguments. setUpEditView binds the sheet's edit
 * and alert views and attaches a filter that drops symbol input.
 */
package asia.eldeto.manageboxfree.util.storage;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.EditContentSheet;
import asia.eldeto.manageboxfree.util.SupportTintHelper;

/**
 * フォルダ追加のSheetDialog
 */

public class FolderAddSheet extends EditContentSheet
{
    /**
     * One filter array per sheet, applied to the edit text in setUpEditView.
     */
    private InputFilter[] filters = {new FileBlockFilter()};

    public static FolderAddSheet newInstance(String title, String dirPath) {
        FolderAddSheet frag = new FolderAddSheet();

        Bundle b = new Bundle();
        b.putString("title", title);
        b.putInt("positiveRes", R.string.folder_add_btn);
        b.putString("dirPath", dirPath);
        // With blank false, setUpEditView adds no text watcher for sheets made here.
        b.putBoolean("blank", false);

        frag.setArguments(b);
        return frag;
    }

    @Override
    protected void setUpEditView(View v, String message, String hint, Bundle args) {
        if (v != null) {
            View alertView = v.findViewById(R.id.u_alert_text);
            // Each view is bound only if it exists and has the expected type, so a layout without
            // it leaves the field unchanged.
            if (alertView != null && (alertView instanceof TextView)) mEditViewAlert = (TextView) alertView;

            View editView = v.findViewById(R.id.u_edit_text);
            if (editView != null && (editView instanceof EditText)) {
                mEditView = (EditText) editView;
                mEditView.setFilters(filters);

                if (args.containsKey("blank") && args.getBoolean("blank")) mEditView.addTextChangedListener(this);

                SupportTintHelper.setTint(mEditView, getEditPrimaryColor(), getEditPrimaryColor());
            }
        }
    }

    @Override
    public int getCustomLayoutResources() {
        return R.layout.edit_content_sheet;
    }

    public class FileBlockFilter implements InputFilter {
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {
            // The inserted text is dropped (an empty string is returned) when all of it occurs as
            // a run in the symbol list; for example, typing "/" alone returns "". Returning null
            // keeps the source as typed.
            return source != null && "~#^|$%*!@/-'\":;,?{}=!$^';,?×÷<>{}€£¥₩%~`¤♡♥_|《》¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪:-);-):-D:-(:\'(:O".contains("" + source) ? "" : null;
        }
    }
}
