package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Holder for a slider row: brightness (1025, percent) or one of the volumes (1037 ring, 1038
 * notification, 1039 alarm, 1040 music, 1041 voice call, 1042 system). The bar shows the device's
 * current value; the up and down buttons ask the listener for a step of +1 or -1.
 */
public abstract class ToggleSeekViewHolder extends BaseToggleViewContentViewHolder {

    public interface onSeekUpDownListener {
        void onUp(int up);

        void onDown(int down);
    }

    private DiscreteSeekBar seek;
    private TextView summary;
    private View up;
    private View down;
    private onSeekUpDownListener mUpDownListener;

    public ToggleSeekViewHolder(View itemView) {
        super(itemView);
        View v = itemView.findViewById(R.id.mbfree_seek);
        if (v != null && v instanceof DiscreteSeekBar) {
            seek = (DiscreteSeekBar) v;
        }
        v = itemView.findViewById(android.R.id.text2);
        if (v != null && v instanceof TextView) {
            summary = (TextView) v;
        }
        up = itemView.findViewById(R.id.mbfree_seek_up);
        down = itemView.findViewById(R.id.mbfree_seek_down);
        if (up != null && up instanceof ImageView && down != null && down instanceof ImageView) {
            ToggleViewHelper.getInstance().setSeekViewUpDownIcons(itemView.getContext(), (ImageView) up, (ImageView) down);
        }
        if (up != null) {
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mUpDownListener != null && !isEdit()) mUpDownListener.onUp(1);
                }
            });
        }
        if (down != null) {
            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mUpDownListener != null && !isEdit()) mUpDownListener.onDown(-1);
                }
            });
        }
    }

    @Override
    public int getExtraViewType() {
        // Subtracts the seek rows' base type, so an item view type of 100 gives 0.
        return getItemViewType() - 100;
    }

    public DiscreteSeekBar getSeek() {
        return seek;
    }

    public void setOnSeekUpDownListener(onSeekUpDownListener listener) {
        mUpDownListener = listener;
    }

    public void setOnActionSeekListener(DiscreteSeekBar.OnProgressChangeListener listener) {
        if (seek != null) {
            seek.setOnProgressChangeListener(listener);
        }
    }

    public void setSummaryValue(int value) {
        if (summary != null) {
            summary.setText(String.valueOf(value));
        }
    }

    public void setScrubberColor(int color) {
        if (seek != null) seek.setScrubberColor(color);
    }

    /**
     * indicatorTextColor is not applied: the seek bar has no setting for its bubble's text colour.
     */
    public void setThumbColor(int thumbColor, int indicatorColor, int indicatorTextColor) {
        if (seek != null) seek.setThumbColor(thumbColor, indicatorColor);
    }

    public void setTrackColor(int color) {
        if (seek != null) seek.setTrackColor(color);
    }

    @Override
    public void setEditMode(boolean enable) {
        super.setEditMode(enable);
        // In edit mode the bar does not move, so a drag cannot change the device.
        if (seek != null) {
            seek.setEnabled(!enable);
        }
    }

    @Override
    protected void updateVisibility(Context context, @Nullable PackageManager pManager, Toggle toggle) {
        super.updateVisibility(context, pManager, toggle);
        if (toggle != null) {
            ToggleViewHelper.getInstance().setSeekViewStyle(seek, summary, down, up, toggle.extra);
            refreshSeek(context, toggle);
        }
    }

    @Override
    protected void refreshStatus(Context context, @Nullable Toggle toggle) {
        super.refreshStatus(context, toggle);
        refreshSeek(context, toggle);
    }

    /**
     * Range and value come from the device: brightness runs 5 to 100 percent, a volume from 0 to
     * its stream's maximum. Other types leave the bar as it is.
     */
    private void refreshSeek(Context context, Toggle toggle) {
        if (seek == null || toggle == null || context == null) return;
        final DeviceStateManager dm = DeviceStateManager.getInstance();
        final int type = toggle.isFunctionType();
        if (type == 1025) {
            seek.setMin(5);
            seek.setMax(100);
            try {
                seek.setProgress(dm.getBrightnessManualState(context));
            } catch (Exception e) {
                // No brightness setting stored yet: the bar keeps its value.
                e.printStackTrace();
            }
        } else {
            final int stream = getStream(type);
            if (stream == -1) return;
            seek.setMin(0);
            seek.setMax(dm.getSoundVolumeMax(context, stream));
            seek.setProgress(dm.getSoundVolume(context, stream));
        }
        setSummaryValue(seek.getProgress());
    }

    private int getStream(int type) {
        switch (type) {
            case 1037:
                return AudioManager.STREAM_RING;
            case 1038:
                return AudioManager.STREAM_NOTIFICATION;
            case 1039:
                return AudioManager.STREAM_ALARM;
            case 1040:
                return AudioManager.STREAM_MUSIC;
            case 1041:
                return AudioManager.STREAM_VOICE_CALL;
            case 1042:
                return AudioManager.STREAM_SYSTEM;
            default:
                return -1;
        }
    }
}
