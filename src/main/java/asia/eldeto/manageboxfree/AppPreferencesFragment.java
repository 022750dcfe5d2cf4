/*
 * Drives the app's main settings screen. It inflates the preference XML, registers itself as the
 * click listener on the known rows, and sends each click by key to a dialog, an activity, a
 * StatusManager call or a stored value. The ad type and animation speed rows open single-choice
 * ListFragmentDialogs targeted back at this fragment. The chosen value returns through
 * onSingleChoice, routed by dialog tag, and is saved through StatusManager or
 * DefaultSharedPreferences. The dark theme row asks for confirmation, flips the stored theme and
 * restarts the app from HomeActivity; if cancelled, it resyncs the checkbox. The load process row
 * is shown and the permission row responds only when Env allows them.
 */
package asia.eldeto.manageboxfree;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import asia.eldeto.manageboxfree.internal.app.AutoIgnoreSetDialog;
import asia.eldeto.manageboxfree.internal.dialog.DialogListValue;
import asia.eldeto.manageboxfree.internal.dialog.ListFragmentDialog;
import asia.eldeto.manageboxfree.internal.dialog.LoadProcessSwitchDialog;
import asia.eldeto.manageboxfree.internal.home.InfoDialog;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.Utilty;

public class AppPreferencesFragment extends PreferenceFragmentCompat  implements Preference.OnPreferenceClickListener,
        ListFragmentDialog.onDialogListener {

    public AppPreferencesFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Rows are inflated first so findPreference can find them; a missing key yields null,
        // which the helpers skip.
        addPreferencesFromResource(R.xml.local_prefs);
        supportSetPreferenceClickListener(findPreference("info"));
        supportSetPreferenceClickListener(findPreference("isOldLayout"));
        supportSetPreferenceClickListener(findPreference("isOldChoiceLayout"));
        supportSetPreferenceClickListener(findPreference("isMemoryShowReversalFlag"));
        supportSetPreferenceClickListener(findPreference("feedback"));
        supportSetPreferenceClickListener(findPreference("review"));
        supportSetPreferenceClickListener(findPreference("share"));
        supportSetPreferenceClickListener(findPreference("tutorial"));
        supportSetPreferenceClickListener(findPreference("help"));
        supportSetPreferenceClickListener(findPreference("ad_type"));
        supportSetPreferenceClickListener(findPreference("ad_paid"));
        supportSetPreferenceClickListener(findPreference("animation_speed_settings"));
        supportSetPreferenceClickListener(findPreference("isDarkThemeEnableFlag"));
        supportSetPreferenceClickListener(findPreference("auto_ignore"));
        supportSetPreferenceClickListener(findPreference("saf_settings"));
        // When Env.isLoadProcessCheck is false, the row is disabled and hidden rather than
        // removed, and gets no listener.
        if (Env.isLoadProcessCheck()) {
            supportEnablePreferenceClickListener(findPreference("load_process_settings"), true);
            supportSetPreferenceClickListener(findPreference("load_process_settings"));
        }
        else supportEnablePreferenceClickListener(findPreference("load_process_settings"), false);
        // The permission row gets a listener only when Env.isMarshmallow; otherwise this fragment
        // never sees its clicks.
        if (Env.isMarshmallow) supportSetPreferenceClickListener(findPreference("permission_settings"));
        // Syncs the dark theme checkbox with the value StatusManager reports, each time the
        // preferences are created.
        setCheckPreference("isDarkThemeEnableFlag", StatusManager.getInstance().isDarkTheme(getActivity()));

    }

    /**
     * Sets the checked state only when the row exists and is a CheckBoxPreference; other types and
     * missing keys are ignored.
     */
    public void setCheckPreference(String key, final boolean enable){
        final Preference preference = findPreference(key);
        if (preference != null && preference instanceof CheckBoxPreference){
            ((CheckBoxPreference) preference).setChecked(enable);
        }
    }

    /**
     * Enabled and visible are set together, so false both hides the row and blocks clicks on it.
     */
    public void supportEnablePreferenceClickListener(Preference preference, final boolean enable){
        if (preference != null){
            preference.setEnabled(enable);
            preference.setVisible(enable);
        }
    }

    public void supportSetPreferenceClickListener(Preference preference){
        if (preference != null)preference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Dispatches by key; unknown keys do nothing. Returning false means the click is not
        // reported as consumed.
        switch (preference.getKey()){
            case "info":
                InfoDialog.newInstance().show(getFragmentManager(), "INFO");
                break;
            case "isOldLayout":
                StatusManager.getInstance().refreshOldLayout();
                break;
            case "isOldChoiceLayout":
                StatusManager.getInstance().refreshOldChoiceLayout();
                break;
            case "isMemoryShowReversalFlag":
                StatusManager.getInstance().refreshFreeMemoryShow(getActivity().getApplicationContext());
                break;
            case "help":
                StatusManager.getInstance().openHelpIntent(getActivity(), R.string.help_url);
                break;
            case "feedback":
                StatusManager.getInstance().feedbackMyPackage(getActivity());
                break;
            case "review":
                StatusManager.getInstance().reviewMyPackage(getActivity());
                break;
            case "share":
                StatusManager.getInstance().shareMyPackage(getActivity());
                break;
            case "tutorial":
                StatusManager.getInstance().openTutorialIntent(getActivity());
                break;
            case "saf_settings":{
                final Intent intent = new Intent(getContext(),  AppPreferencesSAFActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
                break;
            case "ad_type":
                // Opens the ad type chooser with the currently stored type preselected.
                setAdType(StatusManager.getInstance().getAdType(getContext()));
                break;
            case "ad_paid":
                showAdPaid();
                break;
            case "permission_settings":
                if (Env.isMarshmallow){
                    final Intent intent = new Intent(getContext(),  AppPermissionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case "load_process_settings":
                if (Env.isLoadProcessCheck()){
                    LoadProcessSwitchDialog.newInstance().show(getFragmentManager(), "LOAD_PROCESS");
                }
                break;
            case "isDarkThemeEnableFlag":
                // The theme is flipped only after the user confirms. Cancelling the dialog, for
                // example with back, sets the checkbox back to the stored theme, because the row
                // may already show the toggled state.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.app_restart)
                        .setMessage(R.string.app_restart_message)
                        .setPositiveButton(2131230813, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Context context = getActivity();
                                // The new theme is saved before restart() finishes the activities.
                                StatusManager.getInstance().setDarkTheme(context, !StatusManager.getInstance().isDarkTheme(context));
                                restart();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        final Context context = getActivity();
                        setCheckPreference("isDarkThemeEnableFlag", StatusManager.getInstance().isDarkTheme(context));
                    }
                }).show();
                break;
            case "animation_speed_settings":
                final DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(getContext());
                // Stays -1 when no preference store is available, so setAnimationSpeedFlag
                // preselects none of its options.
                int animationSpeedFlag = -1;
                if (sp != null){
                    animationSpeedFlag = sp.getPopupAnimationSpeedFlag();
                }
                setAnimationSpeedFlag(animationSpeedFlag);
                break;
            case "auto_ignore":
                AutoIgnoreSetDialog.newInstance().show(getFragmentManager(), "AUTO_IGNORE");
                break;
        }

        return false;
    }

    /**
     * Finishes the activities sharing this task's affinity, then starts HomeActivity with NEW_TASK
     * and CLEAR_TASK so it starts a fresh task. Does nothing when getActivity is null, and any
     * exception is printed and swallowed.
     */
    public void restart() {
        try {
            final Activity activity = getActivity();
            if(activity != null){
                ActivityCompat.finishAffinity(activity);
                final Intent intent = new Intent(activity, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers ad types 0, 1 and 2, preselecting the one equal to check; a check outside that range
     * leaves none selected. For example, check 1 marks the second entry.
     */
    public void setAdType(final int check) {
        final DialogListValue[] values = new DialogListValue[]{
                new DialogListValue(getString(R.string.type_ad_all), 0, (check == 0)),
                new DialogListValue(getString(R.string.type_ad_10),  1, (check == 1)),
                new DialogListValue(getString(R.string.type_ad_1),  2, (check == 2)),
        };

        ListFragmentDialog dialog = ListFragmentDialog.newInstanceSingleChoice(getString(R.string.use_ad), values, true, true);
        // The target link lets the dialog report to onSingleChoice here; the tag AD_TYPE passed to
        // show is what routes the result.
        dialog.setTargetFragment(this, 19);
        dialog.show(getFragmentManager(), "AD_TYPE");
    }

    public void showAdPaid() {
        // Builds an intent for the Play store page of the named package; a null intent is skipped
        // instead of started.
        final Intent intent = Utilty.getInstance().createIntentForPackageGooglePlay(getContext(), "asia.eldeto.managebox");
        if (intent != null) startActivity(intent);
    }

    /**
     * The list order differs from the values: normal (1) comes first, then disable (0), low (2)
     * and slow (3). The value, not the position, is preselected and saved; for example, check 3
     * marks the fourth entry.
     */
    public void setAnimationSpeedFlag(final int check) {
        final DialogListValue[] values = new DialogListValue[]{
                new DialogListValue(getString(R.string.animation_speed_normal_zh), 1, (check == 1)),
                new DialogListValue(getString(R.string.animation_speed_disable_zh),  0, (check == 0)),
                new DialogListValue(getString(R.string.animation_speed_low_zh),  2, (check == 2)),
                new DialogListValue(getString(R.string.animation_speed_slow_zh),  3, (check == 3)),
        };

        ListFragmentDialog dialog = ListFragmentDialog.newInstanceSingleChoice(getString(R.string.animation_speed_settings_summary), values, true, true);
        // onSingleChoice matches the tag ANIMATION_SPEED_FLAG to store this choice; 20 is the
        // request code on the target link.
        dialog.setTargetFragment(this, 20);
        dialog.show(getFragmentManager(), "ANIMATION_SPEED_FLAG");
    }

    @Override
    public boolean onSingleChoice(String id, Bundle args, DialogListValue checked) {
        if ("AD_TYPE".equals(id) && checked != null) {
            StatusManager.getInstance().setAdType(getContext(), checked.getValue());
        }
        else if("ANIMATION_SPEED_FLAG".equals(id) && checked != null){
            final DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(getContext());
            if (sp != null){
                sp.setPopupAnimationSpeedFlag(checked.getValue());
            }
        }
        return true;
    }

    @Override
    public boolean onMultiChoice(String id, Bundle args, DialogListValue[] checked) {
        return true;
    }
}
