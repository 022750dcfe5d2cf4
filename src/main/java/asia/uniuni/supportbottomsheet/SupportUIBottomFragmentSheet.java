package asia.uniuni.supportbottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * DialogFragment of a SupportUIBottomSheet. The dialog is built from the arguments on every
 * creation: setUpBuilder fills the Builder, getCustomView gives the body, setUpSheet adjusts the
 * built sheet, and onShowDialog runs each time it is shown.
 */
public abstract class SupportUIBottomFragmentSheet extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SupportUIBottomSheet sheet = new SupportUIBottomSheet(getContext(), getTheme());
        // The sheet's context carries the theme, so the views are inflated with it.
        final Context context = sheet.getContext();
        final SupportUIBottomSheet.Builder builder = new SupportUIBottomSheet.Builder(context);
        final Bundle args = getArguments();

        setUpBuilder(args, builder);
        final View content = sheet.setUp(builder, getCustomView(context, LayoutInflater.from(context)));
        setUpSheet(args, sheet);
        sheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onShowDialog(content, sheet);
            }
        });
        return sheet;
    }

    /**
     * ヘッダー・フッターの設定. Subclasses add to the builder; the base adds nothing.
     */
    public void setUpBuilder(Bundle args, SupportUIBottomSheet.Builder builder) {
    }

    /**
     * シート本体のView. null の場合はヘッダーとフッターのみ.
     */
    public abstract View getCustomView(Context context, LayoutInflater inflater);

    /**
     * Swiping down cancels the sheet only when the fragment is cancelable.
     */
    public void setUpSheet(Bundle args, SupportUIBottomSheet sheet) {
        sheet.setCanceledOnSwipeDown(isCancelable());
    }

    /**
     * 表示時. The sheet opens fully, so a footer below the fold is visible.
     * @param v シートの内容ルート.
     */
    public void onShowDialog(View v, SupportUIBottomSheet sheet) {
        sheet.expand();
    }
}
