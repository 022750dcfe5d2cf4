package com.eldeto.manager.core.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;

import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;

import java.util.ArrayList;

/**
 * Builds the RemoteViews of a home-screen widget from its panel list: the background panel fills
 * the root layout, and each item panel is added as a child view placed by its gravity and offset.
 */
public class CWidgetLayoutBuilder {

    /**
     * Bitmaps rebuilt during the current createRemoteView call: background images (B) and item
     * bitmaps (C). The panels' bitmap holders count them; both are reset when a build starts.
     */
    public static int weakB = 0;
    public static int weakC = 0;

    /**
     * The placeholder for a size without a stored layout. The caller binds its tap on widgetItem1.
     */
    public static RemoteViews createEmptyRemoteView(Context context) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_remote_empty);
        views.setTextViewText(R.id.widgetEmptyText, context.getString(R.string.widget_text_empty));
        return views;
    }

    /**
     * The placeholder for a layout too large to send. The caller binds its tap on
     * widgetOutOfMemoryBase.
     */
    public static RemoteViews createMemoryOverRemoteView(Context context) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_remote_memory_over);
        views.setTextViewText(R.id.widgetOutOfMemoryText, context.getString(R.string.toast_message_widget_update_error));
        return views;
    }

    /**
     * Each panel's function is bound as its tap: the background on the whole widget with
     * requestCode, the n-th item on its own image with requestCode + n. CWidgetManager spaces the
     * targets' codes 300 apart, so they do not overwrite one another. Returns null for a null
     * context or list, or when nothing is visible (no item shown and the background off); the
     * caller then shows the empty layout.
     */
    public static RemoteViews createRemoteView(Context context, ArrayList<AbsWidgetsPanel> panels, int requestCode) {
        if (context == null || panels == null) return null;
        weakB = 0;
        weakC = 0;
        final String pkg = context.getPackageName();
        final float density = context.getResources().getDisplayMetrics().density;
        final RemoteViews root = new RemoteViews(pkg, R.layout.widget_remote_base);
        // A placed widget reapplies these views to its existing layout: the old items go first.
        root.removeAllViews(R.id.widgetItemContent);
        boolean visible = false;
        int request = requestCode;
        for (final AbsWidgetsPanel panel : panels) {
            if (panel instanceof BackGroundWidgetsPanel) {
                final BackGroundWidgetsPanel base = (BackGroundWidgetsPanel) panel;
                base.showRemoteViews(context, root);
                if (base.isBackGround()) visible = true;
                // Margins are in dp and keep every item inside them, as in the editor preview.
                root.setViewPadding(R.id.widgetItemContent,
                        base.convertScalingSize(base.getMarginLeft(), 1.0f, density),
                        base.convertScalingSize(base.getMarginTop(), 1.0f, density),
                        base.convertScalingSize(base.getMarginRight(), 1.0f, density),
                        base.convertScalingSize(base.getMarginBottom(), 1.0f, density));
                setOnClick(context, root, R.id.widgetItemBase, requestCode, base.getFunction());
            } else if (panel instanceof AbsWidgetsItemPanel) {
                final AbsWidgetsItemPanel item = (AbsWidgetsItemPanel) panel;
                final RemoteViews child = new RemoteViews(pkg, R.layout.widget_remote_item);
                child.setInt(R.id.widgetItemGravity, "setGravity", item.getGravity());
                // The offset's sign picks the side, as in WidgetsPreviewImageView: a positive X
                // pads the left, a negative X the right, and Y likewise top and bottom.
                final int x = item.convertScalingSize(Math.abs(item.getOffSetX()), 1.0f, density);
                final int y = item.convertScalingSize(Math.abs(item.getOffSetY()), 1.0f, density);
                child.setViewPadding(R.id.widgetItemGravity,
                        item.getOffSetX() > 0 ? x : 0, item.getOffSetY() > 0 ? y : 0,
                        item.getOffSetX() < 0 ? x : 0, item.getOffSetY() < 0 ? y : 0);
                if (item.showRemoteViews(context, child)) {
                    request++;
                    setOnClick(context, child, R.id.widgetItemFrame, request, item.getFunction());
                    root.addView(R.id.widgetItemContent, child);
                    visible = true;
                }
            }
        }
        return visible ? root : null;
    }

    /**
     * Functions that have no PendingIntent (none set, or a type below 1000) leave the view without
     * a tap action.
     */
    private static void setOnClick(Context context, RemoteViews views, int viewId, int request, Toggle function) {
        final PendingIntent pi = ToggleManager.getInstance().getPendingIntent(context, request, function);
        if (pi != null) {
            views.setOnClickPendingIntent(viewId, pi);
        }
    }
}
