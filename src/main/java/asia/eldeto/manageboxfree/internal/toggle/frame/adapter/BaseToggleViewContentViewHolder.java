/*
 * Row holder shared by toggle rows. It looks up optional title, icon and divider views, keeps the
 * bound Toggle, and shows or hides each part from the toggle's view flags. setToggle stores the
 * toggle and runs updateVisibility; the color setters, refresh and the action helpers then work on
 * that stored toggle, so they only have an effect after setToggle. Subclasses extend
 * updateVisibility and refreshStatus to handle extra views.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.IconFontDrawable;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.util.StatusParam;

public abstract class BaseToggleViewContentViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView icon;
    public View divider;

    private Toggle toggle;
    private boolean isEdit = false;

    public BaseToggleViewContentViewHolder(View v) {
        super(v);
        // A view found under text1 or icon1 is kept only if it has the expected type; otherwise
        // the field stays null and every setter skips it.
        View textView = v.findViewById(android.R.id.text1);
        if (textView != null && textView instanceof TextView) {
            title = (TextView) textView;
        }

        View iconView = v.findViewById(android.R.id.icon1);
        if (iconView != null && iconView instanceof ImageView) {
            icon = (ImageView) iconView;
        }
        divider = v.findViewById(R.id.horizontal_divider);
    }

    public abstract int getExtraViewType();

    public void setToggle(Context context, PackageManager pm, Toggle toggle) {
        this.toggle = toggle;
        updateVisibility(context, pm, this.toggle);
    }

    public int getToggleFunctionType() {
        // Gives -1 when no toggle is bound, which matches none of the function types checked here.
        return toggle == null ? -1 : toggle.isFunctionType();
    }

    public Toggle getToggle() {
        return toggle;
    }

    /**
     * The toggle must be non-null. With a null package manager the overload without one is used,
     * and the same rule holds in setIcon.
     */
    protected void setText(Context context, PackageManager pm, Toggle toggle) {
        if (title != null) {
            if (toggle.isViewTitle()) {
                title.setText(pm == null ? toggle.getNameForView(context) : toggle.getNameForView(context, pm));
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }
    }

    protected void setIcon(Context context, PackageManager pm, Toggle toggle) {
        if (icon != null) {
            if (toggle.isViewIcon()) {
                icon.setImageDrawable(pm == null ? toggle.getIcon(context) : toggle.getIcon(context, pm));
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    protected void setDivider(Toggle toggle) {
        if (divider != null) {
            if (toggle.isViewDivider()) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    protected void updateVisibility(Context context, PackageManager pm, Toggle toggle) {
        setText(context, pm, toggle);
        setIcon(context, pm, toggle);
        setDivider(toggle);
    }

    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return this.isEdit;
    }

    public void setIconColor(int color) {
        // Skipped for types 1059 and 1077, for a hidden icon and when there is no drawable. An
        // IconFontDrawable is recolored in place; any other drawable is wrapped by DrawableCompat,
        // tinted, and the wrapper is set back on the view.
        if (toggle != null && toggle.isFunctionType() != 1059 && toggle.isFunctionType() != 1077 && icon != null) {
            if (icon.getVisibility() == View.VISIBLE) {
                final Drawable drawable = icon.getDrawable();
                if (drawable != null) {
                    if (drawable instanceof IconFontDrawable) {
                        ((IconFontDrawable) drawable).setIconColor(color);
                    } else {
                        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(wrapDrawable, color);
                        icon.setImageDrawable(wrapDrawable);
                    }
                }
            }
        }
    }

    public void setTitleColor(int color) {
        if (title != null) {
            title.setTextColor(color);
        }
    }

    public void setDividerColor(int color) {
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    public void refresh(Context context, StatusParam status) {
        // Acts only when the status equals the bound toggle's status param, so the same refresh
        // can go to every holder and only the matching rows update.
        if (status != null && toggle != null && status.equals(toggle.getStatusParam())) {
            refreshStatus(context, toggle);
        }
    }

    /**
     * Hook with no behavior; subclasses override it to update their views.
     */
    protected void refreshStatus(Context context, Toggle toggle) {

    }

    public int toggleAction(Context context) {
        // Gives 0 when no toggle is bound.
        return (toggle != null) ? toggle.action(context) : 0;
    }

    public boolean isActionHopeFinish() {
        boolean isFinish = false;
        // True only for the eight function types listed; with no toggle bound the type is -1,
        // which gives false.
        switch (getToggleFunctionType()) {
            case 1003:
            case 1004:
            case 1059:
            case 1060:
            case 1077:
            case 1091:
            case 1092:
            case 1093:
                isFinish = true;
                break;
        }
        return isFinish;
    }

}
