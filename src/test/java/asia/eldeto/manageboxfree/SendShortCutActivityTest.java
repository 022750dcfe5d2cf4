/*
 * Robolectric test of making a shortcut to a toggle when a launcher asks with
 * ACTION_CREATE_SHORTCUT. The test picks a toggle, sets an icon colour in the colour dialog, picks
 * and crops a gallery picture, names the shortcut, and checks the result the activity returns. It
 * then opens the returned shortcut intent with Start.open and checks that running the toggle
 * turned Wi-Fi off.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.Taps.dialog;
import static asia.eldeto.manageboxfree.Taps.list;
import static asia.eldeto.manageboxfree.Taps.row;
import static asia.eldeto.manageboxfree.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start runs: the crop decodes the picture there
public class SendShortCutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A picture of 20 by 20 pixels in the gallery, handed back as the picker does. */
    private Intent pickedPicture() throws Exception {
        // The picture is written to the app's cache dir and returned as a file Uri in the result's
        // data, the form a picker result takes. PNG keeps its 20 by 20 size, which the icon width
        // is later checked against.
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(picture));
    }

    @Test
    public void aChosenToggleComesBackAsAShortcutWithItsLabelAndIconThatRunsTheToggle() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the launcher asks for a shortcut
        AppCompatActivity chooser = (AppCompatActivity) Start.open(
                new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app, SendShortCutActivity.class));
        AppRun.settle();
        tap(row(list(chooser.findViewById(R.id.pager)), 1008));
        Dialog sheet = dialog(chooser, "CREATE").getDialog();

        // an icon colour from the colour dialog
        tap(sheet.findViewById(R.id.c_color));
        DialogFragment colors = dialog(chooser, "TAG_COLOR");
        EditText hex = colors.getView().findViewById(R.id.hex_val);
        // The hex field takes eight digits with alpha first. IME_ACTION_DONE applies the value,
        // and the tap on the new-colour panel confirms it, so the sheet's panel reads 0xFFFF0000.
        hex.setText("FFFF0000");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tap(colors.getView().findViewById(R.id.color_panel_new));
        assertEquals(0xFFFF0000, ((ColorPickerPanelView) sheet.findViewById(R.id.c_color).findViewById(R.id.color_panel)).getColor());

        // an image from the gallery, cropped
        ((Spinner) sheet.findViewById(R.id.c_type)).setSelection(2);
        ShadowLooper.idleMainLooper();
        tap(sheet.findViewById(R.id.c_panel_image));
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picture goes back through receiveResult with the same intent the activity started,
        // which is how the shadow matches it to the request. Idling then lets the crop dialog
        // appear under the CROP tag.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, pickedPicture());
        ShadowLooper.idleMainLooper();
        DialogFragment crop = dialog(chooser, "CROP");
        tap(crop.getView().findViewById(R.id.crop_button));
        // One tap crops and the next confirms. The resulting icon is later checked to be 20 pixels
        // wide.
        tap(crop.getView().findViewById(R.id.button_crop_done));

        ((EditText) sheet.findViewById(R.id.u_edit_text)).setText("Wi-Fi now");
        tap(sheet.findViewById(R.id.sheet_positive_button));
        ShadowActivity result = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("Wi-Fi now", result.getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap icon = result.getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals("the cropped picture is the icon", 20, icon.getWidth());

        // the launcher opens the shortcut's intent
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on first, so that running the shortcut can be seen switching it off.
        wifi.setWifiEnabled(true);
        Start.open((Intent) result.getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertFalse(wifi.isWifiEnabled());
    }
}
