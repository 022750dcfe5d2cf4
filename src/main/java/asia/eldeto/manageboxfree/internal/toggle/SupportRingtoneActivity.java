package asia.eldeto.manageboxfree.internal.toggle;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.Utilty;

/**
 * Opens the system ringtone picker for the toggle in the extra "ringtone" (1049 ringtone, 1050
 * notification sound, 1051 alarm sound) and stores the picked sound as that default. It has no
 * view and finishes when the picker returns.
 */
public class SupportRingtoneActivity extends Activity {

    private int type = RingtoneManager.TYPE_RINGTONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int functionId = getIntent() != null ? getIntent().getIntExtra("ringtone", 1049) : 1049;
        switch (functionId) {
            case 1050:
                type = RingtoneManager.TYPE_NOTIFICATION;
                break;
            case 1051:
                type = RingtoneManager.TYPE_ALARM;
                break;
            default:
                type = RingtoneManager.TYPE_RINGTONE;
                break;
        }
        // After a recreation the picker is already open and its result still comes here.
        if (savedInstanceState == null) {
            final Intent picker = Utilty.getInstance().createIntentForRingtonePicker(type, new Toggle(functionId).getName(this));
            if (picker != null && Utilty.getInstance().hasIntentAvailable(this, picker)) {
                startActivityForResult(picker, 1);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A null uri means the user chose silence.
            final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            final DeviceStateManager dsm = DeviceStateManager.getInstance();
            switch (type) {
                case RingtoneManager.TYPE_NOTIFICATION:
                    dsm.clearRingtoneTitleForNotify();
                    break;
                case RingtoneManager.TYPE_ALARM:
                    dsm.clearRingtoneTitleForAlarm();
                    break;
                default:
                    dsm.clearRingtoneTitleForRing();
                    break;
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_SOUND_RINGTONE_CHANGE"));
        }
        finish();
    }
}
