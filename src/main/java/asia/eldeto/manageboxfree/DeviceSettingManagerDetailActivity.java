/*
 * Device-setting detail activity that picks its theme from the dark-theme setting, applies a fixed
 * closing transition on every finish, and opens its operation screen through StatusManager.
 */
package asia.eldeto.manageboxfree;

import asia.eldeto.manageboxfree.internal.toggle.devicesetting.BaseDeviceSettingManagerDetailActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class DeviceSettingManagerDetailActivity extends BaseDeviceSettingManagerDetailActivity {
    @Override
    public void setUpTheme() {
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? 2131361808 : 2131361807);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2131034135, 2131034122);
    }

    @Override
    public void onOperation() {
        StatusManager.getInstance().openOperation(this, 2131231214);
    }
}
