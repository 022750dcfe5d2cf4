/*
 * Shows a screen of four system permissions: drawing overlays, writing system settings, external
 * storage and notification policy access. Each row lets the user go and grant its permission.
 * onCreatePreferences registers this fragment as the click listener and fills each row's summary
 * from the current grant state. A click opens the matching system settings screen or runtime
 * permission request under a request code. onActivityResult or onRequestPermissionsResult uses
 * that code to re-read the state and refresh only that row's summary. Losing overlay permission
 * also switches off both FloatingManager flags, while keeping it starts BackGroundService when
 * either flag is on.
 */
package asia.eldeto.manageboxfree;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.service.BackGroundService;
import asia.eldeto.manageboxfree.util.StorageUtils;
import asia.eldeto.manageboxfree.util.Utilty;

public class AppPermissionFragment extends PreferenceFragmentCompat  implements Preference.OnPreferenceClickListener{

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against these to
     * tell which settings screen has returned.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1288;
    public static int WRITE_PERMISSION_REQ_CODE = 1278;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public AppPermissionFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Rows must be inflated before findPreference can return them; a key absent from the XML
        // gives null, which both helpers ignore.
        addPreferencesFromResource(R.xml.permission_local_prefs);

        supportSetPreferenceClickListener(findPreference("write_setting"));
        supportSetPreferenceSummary(findPreference("write_setting"));

        supportSetPreferenceClickListener(findPreference("floating"));
        supportSetPreferenceSummary(findPreference("floating"));

        supportSetPreferenceClickListener(findPreference("write_storage"));
        supportSetPreferenceSummary(findPreference("write_storage"));

        // Notification policy settings exist only from Android N, so on older versions this row
        // gets neither a listener nor a computed summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            supportSetPreferenceClickListener(findPreference("write_notification"));
            supportSetPreferenceSummary(findPreference("write_notification"));
        }
    }

    /**
     * Skips null so a key missing from the XML does not throw.
     */
    public void supportSetPreferenceClickListener(final Preference preference){
        if (preference != null)preference.setOnPreferenceClickListener(this);
    }

    /**
     * Rewrites a row's summary from the live grant state, choosing one of two summaries per key;
     * unknown keys are left alone, and below Android M no summary is changed.
     */
    public void supportSetPreferenceSummary(final Preference preference){
        if (preference != null){
            switch (preference.getKey()){
                case "floating":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        preference.setSummary(Settings.canDrawOverlays(getContext()) ? 2131231238 : 2131231237);
                    }
                    break;
                case "write_setting":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        preference.setSummary(Settings.System.canWrite(getContext()) ? 2131231255 : 2131231254);
                    }
                    break;
                case "write_storage":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        preference.setSummary(StorageUtils.isReadStorageAllowed(getContext()) ? 2131231258 : 2131231257);
                    }
                    break;
                case "write_notification":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        // canNotificationPolicyAccess calls getActivity, so this must run while
                        // the fragment is attached.
                        preference.setSummary(canNotificationPolicyAccess() ? 2131231252 : 2131231251);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        switch (preference.getKey()){
            case "floating":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // The package: URI with this app's package name opens the settings page for
                    // this app; the answer returns to onActivityResult under
                    // OVERLAY_PERMISSION_REQ_CODE.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()) );
                    startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                }
                break;
            case "write_setting":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getContext().getPackageName()) );
                    startActivityForResult(intent, WRITE_PERMISSION_REQ_CODE);
                }
                break;
            case "write_storage":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestStoragePermission();
                break;
            case "write_notification":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) requestNotificationPermission();
                break;
        }

        return false;
    }

    /**
     * Storage uses the runtime permission dialog instead of a settings screen, so its answer
     * arrives in onRequestPermissionsResult under code 1298, not in onActivityResult.
     */
    private void requestStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (shouldShowRequestPermissionRationale(permission)) {
        }
        requestPermissions(new String[]{permission}, 1298);
    }

    /**
     * Starts the settings screen only when some activity can handle the intent, because
     * startActivityForResult with no handler throws ActivityNotFoundException; otherwise a short
     * toast is shown.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Intent settings = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            if (Utilty.getInstance().hasIntentAvailable(getContext(), settings)){
                // Must equal the 1308 checked in onActivityResult; the two are separate local
                // constants.
                final int NOTIFICATION_SILENCE_REQ_CODE = 1308;
                startActivityForResult(settings, NOTIFICATION_SILENCE_REQ_CODE);
            }
            else {
                Toast.makeText(getActivity(), R.string.notification_permission_not_support, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Below Android N this returns true, so older devices count as granted.
     */
    public boolean canNotificationPolicyAccess(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            NotificationManager mNotificationManager =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            return mNotificationManager.isNotificationPolicyAccessGranted();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getContext is null once the fragment is detached, so each branch checks it before
        // reading settings.
        Context applicationContext = getContext();
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (applicationContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Overlay permission is gone, so both FloatingManager flags are switched off and
                // do not stay enabled without it.
                if (!Settings.canDrawOverlays(applicationContext)) {
                    FloatingManager fm = FloatingManager.getInstance();
                    if (fm.isEnable(applicationContext)) {
                        fm.setEnable(applicationContext, false);
                    }
                    if (fm.isSelfSwitchEnable(applicationContext)) {
                        fm.setSelfSwitchEnable(applicationContext, false);
                    }
                } else if (FloatingManager.getInstance().isEnable(applicationContext) ||
                            FloatingManager.getInstance().isSelfSwitchEnable(applicationContext)) {
                    // Permission is granted and at least one floating flag is on, so
                    // BackGroundService is started.
                    Intent intent = new Intent(applicationContext, BackGroundService.class);
                    applicationContext.startService(intent);
                }
                // Runs in both branches so the row shows the new grant state either way.
                supportSetPreferenceSummary(findPreference("floating"));
            }
        }
        else if (requestCode == WRITE_PERMISSION_REQ_CODE) {
            if (applicationContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                supportSetPreferenceSummary(findPreference("write_setting"));
            }
        }
        else {
            // Same value as the local constant in requestNotificationPermission; other codes fall
            // through and do nothing.
            final int NOTIFICATION_SILENCE_REQ_CODE = 1308;
            if (requestCode == NOTIFICATION_SILENCE_REQ_CODE) {
                if (applicationContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    supportSetPreferenceSummary(findPreference("write_notification"));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            // 1298 is the code requestStoragePermission uses; grantResults are not read, and the
            // summary re-queries the grant state instead.
            case 1298:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    supportSetPreferenceSummary(findPreference("write_storage"));
                }
                break;
        }
    }

}
