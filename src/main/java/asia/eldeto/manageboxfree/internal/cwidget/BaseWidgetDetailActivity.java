/*
 * Hosts the widget detail fragment and a drawer menu fragment, and keeps the detail fragment's
 * target layout in step with the TARGET_LAYOUT extra of the starting intent and of any later
 * intent. onSupportCreate adds both fragments on a fresh start or finds them again after a
 * restore, then fills a background image view from the wallpaper. Drawer picks and back presses
 * are passed to the detail fragment, and they take effect only when it is a
 * WidgetDetailActivityFragment.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import asia.eldeto.core.R;
import asia.eldeto.core.UDrawerActivity;

import com.eldeto.manager.core.widget.CWidgetManager;

public class BaseWidgetDetailActivity extends UDrawerActivity implements WidgetManageDetailDrawerFragment.WidgetManageDrawerListener {

    private Fragment fragment;

    /**
     * Returns the TARGET_LAYOUT extra, or -1 when the intent, its extras or the key is missing.
     */
    public int getIntentTargetId(Intent can) {
        int targetId = -1;

        if (can != null) {
            Bundle b = can.getExtras();

            if (b != null && b.containsKey("TARGET_LAYOUT")) {
                targetId = b.getInt("TARGET_LAYOUT",-1);
            }
        }

        return targetId;
    }

    @Override
    protected boolean isDrawer() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent can) {
        super.onNewIntent(can);

        int targetId = getIntentTargetId(can);
        // Negative ids, including the -1 default, leave the current layout unchanged.
        if (targetId >= 0) {
            onChangeTargetLayout(CWidgetManager.TARGET.fromId(targetId));
        }
    }

    @Override
    protected int getContentViewResId() {
        return 2130968621;
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);

        // On a fresh start the detail fragment gets the intent's id, which may be -1. After a
        // restore the fragment manager already holds the detail fragment, so it is only looked up
        // again, and the drawer menu is added back only when its tag is absent, which keeps it
        // from being added twice.
        if (savedInstanceState == null) {

            int targetId = getIntentTargetId(getIntent());

            FragmentManager fm = getSupportFragmentManager();
            fragment = WidgetDetailActivityFragment.newInstance(targetId);

            fm.beginTransaction().add(R.id.u_container, fragment, "WidgetDetail").commit();
            fm.beginTransaction().add(2131624291, new WidgetManageDetailDrawerFragment(), "WIDGET_MENU").commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();

            fragment = (Fragment) fm.findFragmentById(R.id.u_container);
            if (fm.findFragmentByTag("WIDGET_MENU") == null) {
                fm.beginTransaction().add(2131624291, new WidgetManageDetailDrawerFragment(), "WIDGET_MENU").commit();
            }
        }

        View v = findViewById(2131624347);
        if (v != null && v instanceof ImageView) {
            try {
                // Phones try the fast wallpaper drawable first and fall back to getWallpaper when
                // it is null, while tablets use getWallpaper directly. Any exception leaves a
                // solid dark grey background instead.
                if (!getResources().getBoolean(R.bool.is_tablet)) {
                    WallpaperManager wpManager = WallpaperManager.getInstance(this);

                    Drawable back = wpManager.getFastDrawable();

                    if (back != null) {
                        ((ImageView) v).setImageDrawable(back);
                    } else {
                        ((ImageView) v).setImageDrawable(getWallpaper());
                    }
                } else {
                    ((ImageView) v).setImageDrawable(getWallpaper());
                }
            } catch (Exception e) {
                v.setBackgroundColor(0xFF212121);
            }
        }
    }

    @Override
    public void onChangeTargetLayout(CWidgetManager.TARGET target) {
        if (target != null) {
            if (fragment != null && fragment instanceof WidgetDetailActivityFragment) {
                ((WidgetDetailActivityFragment)fragment).changeTargetLayout(target);
                closeDrawer();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The detail fragment gets the first chance at the press, and returning true consumes it.
        if (fragment != null && fragment instanceof WidgetDetailActivityFragment) {
            if (((WidgetDetailActivityFragment) fragment).onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }
}
