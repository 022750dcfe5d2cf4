package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;

/**
 * Holder for a toggle row with a switch. The switch shows the device state (status 1 is on) and
 * reports the user's flips to the listener; setting it from the state reports nothing.
 */
public abstract class ToggleSwitchViewHolder extends BaseToggleViewContentViewHolder {

    private SwitchCompat switchView;
    private CompoundButton.OnCheckedChangeListener mSwitchListener;

    public ToggleSwitchViewHolder(View itemView) {
        super(itemView);
        View v = itemView.findViewById(R.id.mbfree_toggle_base_switch);
        if (v != null && v instanceof SwitchCompat) {
            switchView = (SwitchCompat) v;
        }
    }

    @Override
    public int getExtraViewType() {
        // Subtracts the switch rows' base type, so an item view type of 50 gives 0.
        return getItemViewType() - 50;
    }

    public void setOnActionSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchListener = listener;
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * The listener is detached while the state is set, so the change does not run the toggle
     * again.
     */
    public void refreshActionSwitch(Context context) {
        if (switchView != null && getToggle() != null) {
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(ToggleManager.getInstance().checkToggleStatus(context, getToggleFunctionType()) == 1);
            switchView.setOnCheckedChangeListener(mSwitchListener);
        }
    }

    @Override
    public void setEditMode(boolean enable) {
        super.setEditMode(enable);
        // In edit mode the switch stops taking taps, so a tap reaches the row.
        if (switchView != null) {
            switchView.setClickable(!enable);
        }
    }

    @Override
    protected void updateVisibility(Context context, @Nullable PackageManager pManager, Toggle toggle) {
        super.updateVisibility(context, pManager, toggle);
        if (toggle != null) {
            ToggleViewHelper.getInstance().setSwitchViewStyle(switchView, toggle.style);
            refreshActionSwitch(context);
        }
    }

    @Override
    protected void refreshStatus(Context context, @Nullable Toggle toggle) {
        super.refreshStatus(context, toggle);
        refreshActionSwitch(context);
    }

    public void setThumbDrawable(Resources res, int color, int checkedColor) {
        if (switchView != null && res != null) {
            switchView.setThumbDrawable(createTintDrawable(res, R.drawable.abc_switch_thumb_material, color, checkedColor));
        }
    }

    public void setTrackDrawable(Resources res, int color, int checkedColor) {
        if (switchView != null && res != null) {
            switchView.setTrackDrawable(createTintDrawable(res, R.drawable.abc_switch_track_mtrl_alpha, color, checkedColor));
        }
    }

    /**
     * A new drawable for each call, so rows never share one tint.
     */
    private Drawable createTintDrawable(Resources res, int drawableRes, int color, int checkedColor) {
        Drawable d = DrawableCompat.wrap(ResourcesCompat.getDrawable(res, drawableRes, null).mutate());
        DrawableCompat.setTintList(d, new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, color}));
        return d;
    }
}
