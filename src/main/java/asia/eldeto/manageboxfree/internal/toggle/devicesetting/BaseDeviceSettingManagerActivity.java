/*
 * Supplies the list screen of device-setting layouts to its base manager activity: a help link, a
 * fragment built with newInstance(false), and the tag it is registered under. Tapping a list item
 * that is a SimpleParcelable opens the detail activity, with the item's arg1 passed as the primary
 * key.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import android.content.Intent;
import android.support.v4.app.Fragment;

import asia.eldeto.manageboxfree.DeviceSettingManagerDetailActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerActivity;

public class BaseDeviceSettingManagerActivity extends AbsDataBaseManagerActivity {

    @Override
    public int getHelpOpenId() {
        return R.string.link_setting_change_page;
    }

    @Override
    public Fragment createFragmentInstance() {
        return DeviceSettingManagerActivityFragment.newInstance(false);
    }

    @Override
    public String getFragmentTag() {
        return "DEVICE_SETTINGS";
    }

    @Override
    public void tapFragmentItem(Object item) {
        // Items of any other type are ignored, so a tap on them does nothing.
        if(item != null && item instanceof SimpleParcelable){
            openDetail((SimpleParcelable) item);
        }
    }

    public void openDetail(SimpleParcelable model){
        if(model != null){

            Intent detailIntent = new Intent(getApplicationContext(), DeviceSettingManagerDetailActivity.class);
            // arg1 is carried under "ARG_PRIMARY_KEY", the same key string DeviceSettingActivity
            // uses for its saved layout id.
            detailIntent.putExtra("ARG_PRIMARY_KEY", model.arg1);
            startActivity(detailIntent);
        }
    }
}
