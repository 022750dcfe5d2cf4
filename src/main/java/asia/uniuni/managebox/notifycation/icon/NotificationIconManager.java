package asia.uniuni.managebox.notifycation.icon;

import asia.eldeto.manageboxfree.R;

/**
 * The status-bar icons of the notification bar; they are plain placeholders
 * (res/drawable/notify_f*_l*.xml).<br>
 * A status value (0-100, e.g. memory or battery percent) maps to one of four fill levels. The
 * frame type (0-3) picks the shape, and an alert state draws the same level in red.
 */
public class NotificationIconManager {

    private static final int[][] ICONS = {
            {R.drawable.notify_f0_l0, R.drawable.notify_f0_l1, R.drawable.notify_f0_l2, R.drawable.notify_f0_l3},
            {R.drawable.notify_f1_l0, R.drawable.notify_f1_l1, R.drawable.notify_f1_l2, R.drawable.notify_f1_l3},
            {R.drawable.notify_f2_l0, R.drawable.notify_f2_l1, R.drawable.notify_f2_l2, R.drawable.notify_f2_l3},
            {R.drawable.notify_f3_l0, R.drawable.notify_f3_l1, R.drawable.notify_f3_l2, R.drawable.notify_f3_l3},
    };
    private static final int[][] ALERT_ICONS = {
            {R.drawable.notify_f0_l0_alert, R.drawable.notify_f0_l1_alert, R.drawable.notify_f0_l2_alert, R.drawable.notify_f0_l3_alert},
            {R.drawable.notify_f1_l0_alert, R.drawable.notify_f1_l1_alert, R.drawable.notify_f1_l2_alert, R.drawable.notify_f1_l3_alert},
            {R.drawable.notify_f2_l0_alert, R.drawable.notify_f2_l1_alert, R.drawable.notify_f2_l2_alert, R.drawable.notify_f2_l3_alert},
            {R.drawable.notify_f3_l0_alert, R.drawable.notify_f3_l1_alert, R.drawable.notify_f3_l2_alert, R.drawable.notify_f3_l3_alert},
    };

    private NotificationIconManager() {
    }

    /**
     * 0-24, 25-49, 50-74 and 75-100 give levels 0 to 3; values outside 0-100 are clamped.
     */
    private static int level(int status) {
        return Math.min(3, Math.max(0, Math.min(100, status)) / 25);
    }

    /**
     * パネル用アイコン(枠なし・通常色).
     */
    public static int getStatusIconResource(int status) {
        return ICONS[0][level(status)];
    }

    /**
     * ステータスバー用アイコン.
     * @param status 0-100.
     * @param alert true: 警告色.
     * @param frame 枠の種類 0-3, それ以外は0.
     */
    public static int getStatusIconResource(int status, boolean alert, int frame) {
        if (frame < 0 || frame >= ICONS.length) frame = 0;
        return alert ? ALERT_ICONS[frame][level(status)] : ICONS[frame][level(status)];
    }
}
