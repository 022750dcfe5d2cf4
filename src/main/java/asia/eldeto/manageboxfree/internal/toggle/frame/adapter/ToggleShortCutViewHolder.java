package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.view.View;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.util.DrawableHelper;

/**
 * Holder for a shortcut button: the toggle's status icon, drawn in the highlight colour while the
 * toggle is on (status 1) and in the icon colour otherwise, inside a frame of the toggle's style in
 * the same colour.
 */
public abstract class ToggleShortCutViewHolder extends BaseToggleViewContentViewHolder {

    private int iconColor;
    private int iconHighLightColor;

    public ToggleShortCutViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The colours are stored before the toggle is set, because the icon is coloured while it is
     * set.
     */
    public void setToggle(Context context, PackageManager pm, Toggle toggle, int iconColor, int iconHighLightColor) {
        this.iconColor = iconColor;
        this.iconHighLightColor = iconHighLightColor;
        setToggle(context, pm, toggle);
    }

    /**
     * The status icon is always shown; its drawable is cached by the toggle per status.
     */
    @Override
    protected void setIcon(Context context, @Nullable PackageManager pManager, Toggle toggle) {
        if (icon != null && toggle != null) {
            icon.setImageDrawable(toggle.getShortCutIcon(context, pManager == null ? context.getPackageManager() : pManager));
            icon.setVisibility(View.VISIBLE);
            refreshIconColor(context, toggle);
        }
    }

    private void refreshIconColor(Context context, Toggle toggle) {
        final int color = toggle.isStatusToggle()
                && ToggleManager.getInstance().checkToggleStatus(context, toggle.isFunctionType()) == 1
                ? iconHighLightColor : iconColor;
        setIconColor(color);
        setIconBackGround(context, toggle.style, color);
    }

    /**
     * Styles without a frame clear the background.
     */
    protected void setIconBackGround(Context context, int style, int color) {
        if (icon != null) {
            DrawableHelper.setBackgroundDrawableCompat(icon,
                    ToggleViewHelper.getInstance().createShortCutViewBackGround(context, style, color));
        }
    }

    @Override
    protected void refreshStatus(Context context, @Nullable Toggle toggle) {
        super.refreshStatus(context, toggle);
        setIcon(context, null, toggle);
    }
}
