/*
 * Extends the toggle shortcut holder for launcher items: the subclass's isNameEnable decides
 * whether the title row is shown, and the title is refilled on every visibility update. Icon
 * backgrounds are left untouched.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.view.View;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

public abstract class LauncherItemViewHolder extends ToggleShortCutViewHolder {

    public LauncherItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getExtraViewType() {
        return 0;
    }

    /**
     * Does nothing when the layout has no title view. With a PackageManager it uses the
     * two-argument name lookup, otherwise the context-only one, so a null pManager is allowed.
     */
    public void setTitle(Context context, @Nullable PackageManager pManager, Toggle toggle) {
        if (title != null) {
            if (isNameEnable()) {
                title.setText(pManager == null ? toggle.getNameForView(context) : toggle.getNameForView(context, pManager));
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateVisibility(Context context, @Nullable PackageManager pManager, Toggle toggle) {
        super.updateVisibility(context, pManager, toggle);
        // Runs after the base update, so the title state set here is not overwritten by it.
        setTitle(context, pManager, toggle);
    }

    @Override
    protected void setIconBackGround(Context context, int style, int color) {
        //NOP
    }

    @Override
    protected void refreshStatus(Context context, @Nullable Toggle toggle) {
        super.refreshStatus(context, toggle);
    }

    abstract public boolean isNameEnable();
}
