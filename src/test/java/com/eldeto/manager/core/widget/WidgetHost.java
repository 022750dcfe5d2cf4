package com.eldeto.manager.core.widget;

import static asia.eldeto.manageboxfree.AppRun.find;
import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.Taps.dialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.WidgetDetailActivity;
import asia.eldeto.manageboxfree.internal.cwidget.WidgetDetailActivityFragment;

/**
 * The host side of the widget jobs: the launcher that places widgets (Robolectric's
 * AppWidgetManager), the user's taps on the editor's pages and dialogs.
 */
public final class WidgetHost {

    private WidgetHost() {
    }

    public static ShadowAppWidgetManager launcher(Context context) {
        return shadowOf(AppWidgetManager.getInstance(context));
    }

    /** The item views of a placed widget, in the order of the layout's item panels. */
    public static ViewGroup items(View widget) {
        return (ViewGroup) widget.findViewById(R.id.widgetItemContent);
    }

    /** Lays a list out on a tall screen, so that all its rows are there to read and tap. */
    public static <T extends View> T tall(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** The editor of a widget size, as the widget list and an empty widget open it. */
    public static Intent edit(Context context, CWidgetManager.TARGET target) {
        return new Intent(context, WidgetDetailActivity.class).putExtra("TARGET_LAYOUT", target.getTargetId());
    }

    public static WidgetDetailActivityFragment editor(FragmentActivity activity) {
        return (WidgetDetailActivityFragment) activity.getSupportFragmentManager().findFragmentByTag("WidgetDetail");
    }

    /** Closes the template choice that a new layout opens with. */
    public static void noTemplate(FragmentActivity activity) {
        DialogFragment templates = dialog(activity, "TEMPLATE");
        ((AlertDialog) templates.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
    }

    /** The user adds a panel from the menu; the editor selects it and shows its settings page. */
    public static Fragment add(FragmentActivity activity, int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        idle();
        return page(editor(activity), 1);
    }

    /** On the image page: picks a photo from the gallery, crops it and takes the crop. */
    public static void cropPhoto(FragmentActivity activity, Fragment image) throws Exception {
        File png = new File(activity.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image.getView().findViewById(R.id.exdit_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        DialogFragment crop = (DialogFragment) image.getFragmentManager().findFragmentByTag("CROP");
        crop.getDialog().findViewById(R.id.clipping_action).performClick();
        crop.getDialog().findViewById(R.id.clipping_action_positive).performClick();
        idle();
    }

    /** Turns the editor's settings pager to the tab and returns that tab's page. */
    public static Fragment page(Fragment editor, int tab) {
        ViewPager pager = find(editor.getView(), ViewPager.class);
        pager.setCurrentItem(tab, false);
        idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, tab);
    }

    /** Taps the view with this id on the page and returns the dialog it opened. */
    public static DialogFragment tap(Fragment page, int viewId, String dialogTag) {
        page.getView().findViewById(viewId).performClick();
        idle();
        return (DialogFragment) page.getFragmentManager().findFragmentByTag(dialogTag);
    }

    /** In the colour picker that the view opens: types the colour and takes it. */
    public static void pickColor(Fragment page, int viewId, String tag, String argb) {
        DialogFragment picker = tap(page, viewId, tag);
        EditText hex = picker.getView().findViewById(R.id.hex_val);
        hex.setText(argb);
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        picker.getView().findViewById(R.id.color_panel_new).performClick();
        idle();
    }
}
