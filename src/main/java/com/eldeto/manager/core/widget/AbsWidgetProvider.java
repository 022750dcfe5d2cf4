package com.eldeto.manager.core.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.manageboxfree.service.BackGroundService;

/**
 * Base of the sixteen size providers. Each size draws all its placed instances from one stored
 * layout, so every callback works on the provider's target rather than on single widget ids.
 */
public abstract class AbsWidgetProvider extends AppWidgetProvider {

    public abstract CWidgetManager.TARGET getTarget();

    /**
     * Called from onDisabled, once the last instance of this size has been removed.
     */
    public abstract void onFinishWidget(Context context);

    /**
     * Pushes the target's layout to every placed instance. The empty layout, with its tap opening
     * WidgetDetailActivity, is built by CWidgetManager when no layout is stored.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (getTarget().updateWidget(context, appWidgetManager)) {
            // The layout may show network values, so the service rechecks its Wi-Fi receiver.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_NETWORK_RECHECK"));
        }
    }

    /**
     * The first instance of this size: BackGroundService keeps widgets up to date, so it is
     * started here. Subclasses set their flag after this call, before the service reads it.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        context.startService(new Intent(context, BackGroundService.class));
    }

    /**
     * The last instance of this size is gone: its flag is cleared and its panels released. The
     * recheck broadcast makes a running service drop its network receiver if no longer needed and
     * stop when no feature uses it any more.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        onFinishWidget(context);
        CWidgetManager.releaseLayout(getTarget());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_NETWORK_RECHECK"));
    }
}
