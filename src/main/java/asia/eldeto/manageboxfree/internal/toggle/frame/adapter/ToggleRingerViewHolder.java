/*
 * Holds a sound-mode toggle drawn as three image buttons, ringer, silent and vibrate, each inside
 * its own frame. The constructor looks up the views and has ToggleViewHelper assign their icons.
 * updateVisibility sets the text and divider, lets ToggleViewHelper show the frames for the
 * toggle's function type, then colours the buttons. Colouring reads the current ringer mode from
 * DeviceStateManager and paints the matching button with checkedColor and the other two with
 * baseColor, so refreshStatus only needs to recolour.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.IconFontDrawable;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;

public abstract class ToggleRingerViewHolder extends BaseToggleViewContentViewHolder {

    private ImageView ringer;
    private ImageView silent;
    private ImageView vibe;
    private View ringerFrame;
    private View silentFrame;
    private View vibeFrame;
    /**
     * Both colours start at 0 until setButtonColors supplies values.
     */
    private int baseColor;
    private int checkedColor;

    public ToggleRingerViewHolder(View itemView) {
        super(itemView);
        // A null itemView leaves every view field null; the button methods check each view before
        // use.
        if (itemView != null) {
            Context context = itemView.getContext();
            ringer = (ImageView) itemView.findViewById(R.id.ringer);
            silent = (ImageView) itemView.findViewById(R.id.silent);
            vibe = (ImageView) itemView.findViewById(R.id.vibe);
            ringerFrame = itemView.findViewById(R.id.ringerFrame);
            silentFrame = itemView.findViewById(R.id.silentFrame);
            vibeFrame = itemView.findViewById(R.id.vibeFrame);
            ToggleViewHelper.getInstance().setRingerViewIcons(context, ringer, silent, vibe);
        }
    }

    /**
     * One listener serves all three buttons, so it tells them apart by the clicked view.
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        if (ringer != null) {
            ringer.setOnClickListener(listener);
        }
        if (silent != null) {
            silent.setOnClickListener(listener);
        }
        if (vibe != null) {
            vibe.setOnClickListener(listener);
        }
    }

    @Override
    public void setEditMode(boolean enable) {
        super.setEditMode(enable);
        // In edit mode the buttons stop taking clicks and lose their selector background; leaving
        // edit mode restores both.
        if (enable) {
            if (ringer != null) {
                ringer.setClickable(false);
                ringer.setBackgroundResource(android.R.color.transparent);
            }
            if (silent != null) {
                silent.setClickable(false);
                silent.setBackgroundResource(android.R.color.transparent);
            }
            if (vibe != null) {
                vibe.setClickable(false);
                vibe.setBackgroundResource(android.R.color.transparent);
            }
        } else {
            if (ringer != null) {
                ringer.setClickable(true);
                ringer.setBackgroundResource(R.drawable.card_effect_selector);
            }
            if (silent != null) {
                silent.setClickable(true);
                silent.setBackgroundResource(R.drawable.card_effect_selector);
            }
            if (vibe != null) {
                vibe.setClickable(true);
                vibe.setBackgroundResource(R.drawable.card_effect_selector);
            }
        }
    }

    @Override
    public int getExtraViewType() {
        // Subtracts 110 from the holder's item view type; for example, an item view type of 112
        // gives 2.
        return getItemViewType() - 110;
    }

    private void setImageColor(ImageView im, int color) {
        // Images that are missing or not VISIBLE are skipped, so they keep whatever colour they
        // had.
        if (im != null && im.getVisibility() == View.VISIBLE) {
            Drawable drawable = im.getDrawable();
            if (drawable != null) {
                if (drawable instanceof IconFontDrawable) {
                    ((IconFontDrawable) drawable).setIconColor(color);
                } else {
                    // Other drawables are wrapped for compatible tinting and set back on the view,
                    // since the wrapper can be a different object from the original.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, color);
                    im.setImageDrawable(drawable);
                }
            }
        }
    }

    @Deprecated
    @Override
    protected void setIcon(Context context, PackageManager pManager, Toggle toggle) {
        //NOP
    }

    @Override
    protected void updateVisibility(Context context, @Nullable PackageManager pManager, Toggle toggle) {
        // Does not call the base method, so the base icon handling is replaced by the frame and
        // colour refresh below. With a null toggle, only the text and divider are updated.
        setText(context, pManager, toggle);
        setDivider(toggle);
        if (toggle != null) {
            refreshView(toggle.isFunctionType());
            refreshColor(context);
        }
    }

    private void refreshView(int isFunction) {
        ToggleViewHelper.getInstance().setRingerViewFrames(isFunction, ringerFrame, silentFrame, vibeFrame);
    }

    @Deprecated
    @Override
    public void setIconColor(int color) {
        //NOP
    }

    /**
     * A status refresh only recolours the buttons; the frames stay as updateVisibility last set
     * them.
     */
    @Override
    protected void refreshStatus(Context context, @Nullable Toggle toggle) {
        refreshColor(context);
    }

    private void refreshColor(Context context) {
        // Any mode other than the three listed leaves every colour unchanged.
        switch (DeviceStateManager.getInstance().getSoundMode(context)) {
            case AudioManager.RINGER_MODE_SILENT:
                setImageColor(ringer, baseColor);
                setImageColor(silent, checkedColor);
                setImageColor(vibe, baseColor);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                setImageColor(ringer, baseColor);
                setImageColor(silent, baseColor);
                setImageColor(vibe, checkedColor);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                setImageColor(ringer, checkedColor);
                setImageColor(silent, baseColor);
                setImageColor(vibe, baseColor);
                break;
        }
    }

    public void setButtonColors(Context context, int base, int checked) {
        // Recolouring happens only when a value changes. For example, a first call with base 0 and
        // checked 0 matches the starting fields and paints nothing.
        if (base != baseColor || checked != checkedColor) {
            baseColor = base;
            checkedColor = checked;
            refreshColor(context);
        }
    }
}
