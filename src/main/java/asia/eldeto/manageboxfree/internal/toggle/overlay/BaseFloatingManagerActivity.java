/*
 * Hosts a switch that mirrors and sets the on/off state held by the FloatingManager singleton. The
 * switch starts from isEnable, and user toggles write back through setEnable. The activity
 * registers as a DataChangeObserver, so enable changes reported from elsewhere move the switch
 * through floatingEnableChange. When Env.isMarshmallow is set, the switch turns on only once
 * canFloatingPermission passes; otherwise a permission dialog opens and the switch is forced off.
 * Registration in onSupportCreate is paired with unregistration in onDestroy.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import asia.eldeto.core.UDrawerActivity;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.util.StatusManager;

public class BaseFloatingManagerActivity extends UDrawerActivity implements FloatingManager.DataChangeObserver {

    @Override
    protected int getContentViewResId() {
        return 2130968612;
    }

    protected SwitchCompat mSwitch;

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);

        mSwitch = (SwitchCompat) findViewById(2131624189);
        if (mSwitch != null) {
            mSwitch.setChecked(FloatingManager.getInstance().isEnable(getApplicationContext()));
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(Env.isMarshmallow) {
                        Context context = getApplicationContext();
                        if(context != null) {
                            if (FloatingManager.getInstance().canFloatingPermission(context)) {
                                FloatingManager.getInstance().setEnable(getApplicationContext(), isChecked);
                            } else {
                                if(isChecked) {
                                    StatusManager.getInstance().openPermissionDialog(BaseFloatingManagerActivity.this);
                                }
                                // setChecked(false) re-enters this listener with isChecked false,
                                // which skips the dialog. The manager is also switched off here if
                                // it was on, so switch and manager agree.
                                buttonView.setChecked(false);
                                if(FloatingManager.getInstance().isEnable(context)) {
                                    FloatingManager.getInstance().setEnable(getApplicationContext(), false);
                                }
                            }
                        }
                    } else {
                        FloatingManager.getInstance().setEnable(getApplicationContext(), isChecked);
                    }
                }
            });
        }
        FloatingManager.getInstance().registerDataChangeObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatingManager.getInstance().unregisterDataChangeObserver(this);
        if(mSwitch != null) {
            // Clearing the listener stops any late setChecked on this switch from reaching
            // FloatingManager after destroy.
            mSwitch.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void floatingEditMode() {

    }

    @Override
    public void floatingEnableChange(boolean enable) {
        if(mSwitch != null) {
            // setChecked runs the listener above, which writes the value back to FloatingManager;
            // comparing first skips that write when the switch already matches.
            if(enable != mSwitch.isChecked()) {
                mSwitch.setChecked(enable);
            }
        }
    }

    @Override
    public void floatingChangeFunctionBit(int bit) {

    }


}
