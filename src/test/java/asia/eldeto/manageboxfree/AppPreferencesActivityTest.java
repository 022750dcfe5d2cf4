/*
 * Drives the main settings screen under Robolectric by clicking preferences of the
 * PreferenceFragmentCompat tagged "PREFERENCES", then checks what StatusManager and
 * DefaultSharedPreferences read back and what HomeActivity shows. setUp opens a new
 * AppPreferencesActivity before each test. tap and choose click a row and then idle the main
 * looper, so handlers and dialogs have finished before any assertion. The first test flips
 * checkboxes, picks list rows, confirms the dark theme and follows the restart intent into
 * HomeActivity; the second cancels the theme dialog, compares ad placements and checks what each
 * remaining row opens.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.Taps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.util.StatusManager;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesActivityTest {

    private Application app;
    private AppPreferencesActivity settings;
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        settings = (AppPreferencesActivity) Start.open(new Intent(app, AppPreferencesActivity.class));
        // The fragment is looked up by the tag "PREFERENCES"; under any other tag it is null and
        // every tap throws a NullPointerException.
        fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("PREFERENCES");
    }

    private void tap(String key) {
        fragment.findPreference(key).performClick();
        // Idling runs the work the click posted, such as showing a dialog or saving a value,
        // before the caller reads anything.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row of the list dialog that the row with this key opened. */
    private void choose(String key, String dialogTag, int row) {
        tap(key);
        // Taps.dialog returns the DialogFragment for the tag; the cast assumes it wraps an
        // AlertDialog with a list.
        DialogFragment dialog = dialog(settings, dialogTag);
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // Position and id are both the row, and the asserts show the row index is the value read
        // back: row 1 of AD_TYPE gives ad type 1, row 3 of ANIMATION_SPEED_FLAG gives flag 3.
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed to its end, so value.data is the color
        // int itself and can be compared with a color resource.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /** Each setting changes what the code reads from it; the dark theme restarts the app
     *  into AppDarkTheme, and the ad type decides the home screen's ad. */
    @Test
    public void settingsChangeWhatTheCodeReads() throws Exception {
        // Each checkbox is tapped once from its starting state; the asserts below give the value
        // each key reads after that one tap.
        tap("preference_AppSetting_new_notice_start_key");
        tap("isOldLayout");
        tap("isOldChoiceLayout");
        tap("isMemoryShowReversalFlag");
        choose("ad_type", "AD_TYPE", 1);
        choose("animation_speed_settings", "ANIMATION_SPEED_FLAG", 3);
        StatusManager sm = StatusManager.getInstance();
        assertFalse(DefaultSharedPreferences.getInstance(app).getNewInfo());
        assertTrue(sm.isOldLayout(app));
        assertTrue(sm.isOldChoiceLayout(app));
        assertFalse(sm.isFreeMemoryShow(app));
        assertEquals(1, sm.getAdType(app));
        assertEquals(3, DefaultSharedPreferences.getInstance(app).getPopupAnimationSpeedFlag());

        tap("isDarkThemeEnableFlag");
        // The latest dialog is the confirmation the theme checkbox opened; its positive button
        // finishes this screen and starts the restart.
        Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that one bit whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Opening the restart intent itself shows that the new HomeActivity resolves colorPrimary
        // to dark_primary.
        HomeActivity home = (HomeActivity) Start.open(restart);
        assertEquals(ContextCompat.getColor(app, R.color.dark_primary), colorPrimary(home));
        ViewGroup adBlock = home.findViewById(R.id.root_ad_block);
        // With ad type 1 the AdView is the block's first child; the second test shows type 2 puts
        // it last.
        assertTrue(adBlock.getChildAt(0) instanceof AdView);
        assertEquals(null, shadowOf(app).getNextStartedActivity());   // no tutorial: the notice is off
        // A fresh settings screen shows the box checked, so the choice outlived the finished
        // activity.
        assertTrue(((CheckBoxPreference) ((PreferenceFragmentCompat) ((AppPreferencesActivity) Start.open(
                new Intent(app, AppPreferencesActivity.class))).getSupportFragmentManager()
                .findFragmentByTag("PREFERENCES")).findPreference("isDarkThemeEnableFlag")).isChecked());
    }

    /** A cancelled theme switch puts the box back and keeps the theme; ad type 2 puts the banner
     *  last and 0 adds none; the other rows open their screens. */
    @Test
    public void themeCancelAdPlacesAndScreens() throws Exception {
        tap("isDarkThemeEnableFlag");
        // Cancelling, as the back key does, goes through neither button, and the box must still
        // return to unchecked.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBoxPreference) fragment.findPreference("isDarkThemeEnableFlag")).isChecked());
        assertFalse(StatusManager.getInstance().isDarkTheme(app));

        choose("ad_type", "AD_TYPE", 2);
        // Each HomeActivity is opened anew because it reads the ad type as it is created.
        ViewGroup adBlock = Start.open(new Intent(app, HomeActivity.class)).findViewById(R.id.root_ad_block);
        assertTrue(adBlock.getChildAt(adBlock.getChildCount() - 1) instanceof AdView);
        choose("ad_type", "AD_TYPE", 0);
        adBlock = Start.open(new Intent(app, HomeActivity.class)).findViewById(R.id.root_ad_block);
        // With ad type 0 the block holds a single child.
        assertEquals(1, adBlock.getChildCount());

        // Clearing drops the starts queued so far, so each getNextStartedActivity below returns
        // the start caused by that row's tap.
        shadowOf(app).clearNextStartedActivities();
        String[][] rows = {{"tutorial", "TutorialActivity"}, {"help", "HelpActivity"},
                {"saf_settings", "AppPreferencesSAFActivity"}, {"permission_settings", "AppPermissionActivity"}};
        for (String[] row : rows) {
            tap(row[0]);
            // The key is the assertion message, so a failure names the row; the expected class
            // name is the package plus the simple name.
            assertEquals(row[0], "asia.eldeto.manageboxfree." + row[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        tap("info");
        // The info row shows a fragment tagged "INFO" rather than starting an activity.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("INFO") != null);
        assertFalse(fragment.findPreference("load_process_settings").isVisible());   // Lollipop 5.0 only
    }
}
