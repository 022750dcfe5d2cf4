/*
 * Works out pixel sizes for home-screen widgets from display density and orientation, and keeps
 * process-wide caches that the widget update path shares. For each widget size it caches the
 * loaded panels, one status set that all those panels share, and the provider component, in static
 * maps keyed by size. It also holds lazily built bitmap renderers. Each TARGET constant ties one
 * size to its provider class, its request-code base and its own refresh counter. updateWidget
 * loads the cached panels, builds RemoteViews, pushes them to every placed instance and resets the
 * counter. releaseLayout and releaseManager drop the caches so the next update reloads from
 * scratch.
 */
package com.eldeto.manager.core.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SimpleArrayMap;
import android.widget.RemoteViews;
import android.widget.Toast;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.WidgetDetailActivity;
import asia.eldeto.manageboxfree.util.FileUtility;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.eldeto.manager.core.widget.graphic.LineGraphBitmap;
import com.eldeto.manager.core.widget.graphic.PieGraphBitmap;
import com.eldeto.manager.core.widget.graphic.TextBitmap;
import com.eldeto.manager.core.widget.graphic.WidgetIconBitmap;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper for loading widget layout panels
 */
public class CWidgetManager {

    /**
     * Renderers shared by every caller. Each one is built by the first getter call that passes a
     * non-null context, then kept for the life of the process; releaseManager does not reset them.
     */
    private static WidgetIconBitmap mWidgetIconBitmap = null;
    private static TextBitmap mWidgetTextBitmap = null;
    private static PieGraphBitmap mWidgetPieGraphBitmap = null;
    private static LineGraphBitmap mWidgetLineGraphBitmap = null;

    /**
     * Per-size cache of loaded panels. getWidgetsPanel fills it, and releaseLayout empties it
     * after releasing each panel.
     */
    private static final SimpleArrayMap<TARGET, ArrayList<AbsWidgetsPanel>> widgetLayoutItemPanels = new SimpleArrayMap<TARGET, ArrayList<AbsWidgetsPanel>>();
    /**
     * Per-size status set shared by all panels of that size. It is cached apart from the panel
     * list, so releaseLayout removes both entries to keep them in step.
     */
    private static final SimpleArrayMap<TARGET, Set<StatusParam>> widgetLayoutItemPanelsStatus = new SimpleArrayMap<TARGET, Set<StatusParam>>();
    /**
     * Per-size provider component, cached on first lookup and cleared only by releaseManager.
     */
    private static final SimpleArrayMap<TARGET, ComponentName> widgetComponentName = new SimpleArrayMap<TARGET, ComponentName>();

    /**
     * Writes into resultPix the size of the widest widget, in whole cells, that fits the screen
     * width. Trace at density 2.0, portrait, width 1080, ICE_CREAM_SANDWICH or later: cell
     * 160x200, offset 0x0, w_pad 64, w_min 1016. The loop grows x to 960 and y to 1000, so the
     * result is 1024x1064.
     */
    public static Point getMaxWidgetSize(Resources res, Point resultPix) {
        final float density = res.getDisplayMetrics().density;

        // Both helpers fill the passed Point in place. From here on resultPix holds one cell until
        // it is overwritten at the end.
        getAppWidgetPixelSize(res, resultPix);

        Point minusPix = new Point();
        getAppWidgetMinusPixelSize(res, minusPix);

        // The padding is 16dp on each side, rounded to whole pixels before doubling, so density
        // 1.5 gives 24 * 2 = 48.
        final int w_pad = Math.round(16 * density) * 2;
        int w_max = res.getDisplayMetrics().widthPixels;
        int w_min = w_max - w_pad;
        int x = resultPix.x;
        // y starts at zero while x starts at one cell, so y always counts one cell fewer than x.
        // If a single cell already reaches w_min, the loop never runs and y stays zero.
        int y = 0;

        while((x - minusPix.x) < w_min) {
            x += resultPix.x;
            y += resultPix.y;
            // The early break ends the loop on the largest cell multiple still below w_min. The
            // exception is when two cells already reach it, in which case x ends at two cells.
            if((x + resultPix.x - minusPix.x) >= w_min) break;
        }

        // The padding is added back and the offset removed; y gets the same padding as x.
        resultPix.x = x - minusPix.x + w_pad;
        resultPix.y = y - minusPix.y + w_pad;
        return resultPix;
    }

    /**
     * Fills pix with the offset that getMaxWidgetSize subtracts, and with 0x0 below
     * ICE_CREAM_SANDWICH. Unlike getAppWidgetPixelSize, the step is not raised to 1, so the offset
     * stays zero until round(30 * density) reaches 72. Density 2.0 gives (60+2)/74 = 0, so offset
     * 0x0. Density 3.0 gives (90+2)/74 = 1, so 240x300 in portrait.
     */
    public static Point getAppWidgetMinusPixelSize(Resources res, Point pix) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final int minus_size = 30;
            final float density = res.getDisplayMetrics().density;
            final int w = (Math.round(minus_size * density) + 2) / 74;
            final int h = (Math.round(minus_size * density) + 2) / 74;
            switch (res.getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    pix.x = (int) (80 * w * density + 0.5f);
                    pix.y = (int) (100 * h * density + 0.5f);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    pix.x = (int) (106 * w * density + 0.5f);
                    pix.y = (int) (74 * h * density + 0.5f);
                    break;
                default:
                    // Any orientation other than portrait or landscape, such as
                    // ORIENTATION_UNDEFINED, ends in this exception, and getMaxWidgetSize passes
                    // it on.
                    throw new IllegalStateException("orientation");
            }
        } else {
            pix.x = 0;
            pix.y = 0;
        }
        return pix;
    }

    /**
     * Fills pix in place with one cell's pixel size for the current orientation. Example at
     * density 2.0 on ICE_CREAM_SANDWICH or later: (140+2)/74 = 1, so portrait is 160x200 and
     * landscape is 212x148. Below that the step is still 1: density 1.0 gives 80x100.
     */
    public static Point getAppWidgetPixelSize(Resources res, Point pix) {
        final int plus_size;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            plus_size = 70;
        } else {
            plus_size = 72;
        }
        final float density = res.getDisplayMetrics().density;
        // Math.max keeps the step at least 1 at low density. At density 3.0 the step becomes
        // (210+2)/74 = 2, giving 480x600 in portrait.
        final int w = Math.max(1, (Math.round(plus_size * density) + 2) / 74);
        final int h = Math.max(1, (Math.round(plus_size * density) + 2) / 74);
        switch (res.getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Adding 0.5f before the int cast rounds positive values to the nearest pixel
                // instead of truncating.
                pix.x = (int) (80 * w * density + 0.5f);
                pix.y = (int) (100 * h * density + 0.5f);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                pix.x = (int) (106 * w * density + 0.5f);
                pix.y = (int) (74 * h * density + 0.5f);
                break;
            default:
                throw new IllegalStateException("orientation");
        }
        return pix;
    }

    /**
     * Returns null when no instance exists yet and c is null. The instance is given the
     * application context rather than c itself.
     */
    public static WidgetIconBitmap getWidgetIconBitmap(Context c) {
        if(mWidgetIconBitmap == null && c != null) {
            mWidgetIconBitmap = new WidgetIconBitmap(c.getApplicationContext());
        }
        return mWidgetIconBitmap;
    }

    /**
     * Same rules as getWidgetIconBitmap: null while unbuilt with a null c, and built from the
     * application context.
     */
    public static TextBitmap getWidgetTextBitmap(Context c) {
        if(mWidgetTextBitmap == null && c != null) {
            mWidgetTextBitmap = new TextBitmap(c.getApplicationContext());
        }
        return mWidgetTextBitmap;
    }

    /**
     * The density is read only when the instance is created, so a later density change does not
     * reach it. Null is returned while unbuilt if c is null.
     */
    public static PieGraphBitmap getWidgetPieGraphBitmap(Context c) {
        if(mWidgetPieGraphBitmap == null && c != null) {
            mWidgetPieGraphBitmap = new PieGraphBitmap(c.getResources().getDisplayMetrics().density);
        }
        return mWidgetPieGraphBitmap;
    }

    /**
     * Same as getWidgetPieGraphBitmap: density fixed at creation, null while unbuilt with a null
     * c.
     */
    public static LineGraphBitmap getWidgetLineGraphBitmap(Context c) {
        if(mWidgetLineGraphBitmap == null && c != null) {
            mWidgetLineGraphBitmap = new LineGraphBitmap(c.getResources().getDisplayMetrics().density);
        }
        return mWidgetLineGraphBitmap;
    }

    /**
     * Returns the cached list for target, or loads it through CWidgetDataHelper and caches it. A
     * null context or a null load result returns null without caching anything, so the next call
     * tries the load again.
     */
    private static ArrayList<AbsWidgetsPanel> getWidgetsPanel(Context ctx, TARGET target) {
        ArrayList<AbsWidgetsPanel> result;
        if(!widgetLayoutItemPanels.containsKey(target)) {
            if(ctx == null) return null;
            result = CWidgetDataHelper.loadWidgetsPanels(ctx, target);
            if(result == null) return null;
            widgetLayoutItemPanels.put(target, result);
        } else {
            result = widgetLayoutItemPanels.get(target);
        }
        return result;
    }

    /**
     * Builds one HashSet, hands that same instance to every panel of the size through
     * setWidgetStateHolder, then caches it; callers later test it with contains. May trigger the
     * panel load. An empty panel list caches an empty set, while a failed load returns null and
     * caches nothing.
     */
    public static Set<StatusParam> getWidgetsLayoutItemPanelsStatus(Context ctx, TARGET target) {
        Set<StatusParam> result;
        if(!widgetLayoutItemPanelsStatus.containsKey(target)) {
            ArrayList<AbsWidgetsPanel> panels = getWidgetsPanel(ctx, target);
            if(panels == null) return null;
            result = new HashSet<StatusParam>();
            for (AbsWidgetsPanel p : panels) {
                p.setWidgetStateHolder(result);
            }
            widgetLayoutItemPanelsStatus.put(target, result);
        } else {
            result = widgetLayoutItemPanelsStatus.get(target);
        }
        return result;
    }

    public static void releaseLayout(TARGET target) {
        ArrayList<AbsWidgetsPanel> panels;
        if(widgetLayoutItemPanels.containsKey(target)) {
            panels = widgetLayoutItemPanels.get(target);
            if(panels != null) {
                for (AbsWidgetsPanel p : panels) {
                    p.release();
                }
                // Clearing empties the list for anyone still holding a reference to it, not just
                // for the cache.
                panels.clear();
            }
            widgetLayoutItemPanels.remove(target);
        }
        // Dropping the status set makes the next status lookup build a fresh set from the newly
        // loaded panels.
        if(widgetLayoutItemPanelsStatus.containsKey(target)) {
            widgetLayoutItemPanelsStatus.remove(target);
        }
    }

    /**
     * Drops every size's panels and status set and all cached component names; the bitmap
     * renderers stay in place.
     */
    public static void releaseManager() {
        for(TARGET target : TARGET.values()) {
            releaseLayout(target);
        }
        widgetComponentName.clear();
    }

    /**
     * True as soon as one size with placed widgets lists STATUS_WIFI_INFO in its status set.
     * Checking a size may load its panels as a side effect.
     */
    public static boolean checkWidgetsNetWorkUsing(Context ctx, AppWidgetManager wm) {
        for(TARGET target : TARGET.values()) {
            if(target.checkUseStatusParams(ctx, wm, StatusParam.STATUS_WIFI_INFO)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same caching as getWidgetsPanel: a null context or a null component returns null and caches
     * nothing.
     */
    private static ComponentName getWidgetsComponentName(Context context, TARGET target) {
        ComponentName cn;
        if(!widgetComponentName.containsKey(target)) {
            if(context == null) return null;
            cn = target.getWidgetComponentName(context);
            if(cn == null) return null;
            widgetComponentName.put(target, cn);
        } else {
            cn = widgetComponentName.get(target);
        }
        return cn;
    }

    /**
     * Deletes the named file from the external bitmap directory and, when one exists, from the
     * internal one as well, so a copy in either place is removed. A null context or name does
     * nothing; absent files are skipped.
     */
    public static void removeWidgetCropImage(Context context, String fileName) {
        if(context != null && fileName != null) {
            File dir = Env.getExternalBitmapDataFile(context);
            if (dir != null) {
                File f = new File(dir.getPath() + "/" + fileName);
                if (f.exists()) {
                    FileUtility.getInstance().removeFile(f.getPath());
                }
            }
            if(Env.hasInternalBitmapDataFile(context)) {
                dir = Env.getInternalBitmapDataFile(context);
                if (dir != null) {
                    File f = new File(dir.getPath() + "/" + fileName);
                    if (f.exists()) {
                        FileUtility.getInstance().removeFile(f.getPath());
                    }
                }
            }
        }
    }

    /**
     * Releases every size's layout first, even when wm is null, so all panels reload on next use;
     * a null context does nothing at all.
     */
    public static void allRefresh(Context ctx, AppWidgetManager wm) {
        if(ctx == null) return;
        boolean network = false;
        for(TARGET t : TARGET.values()) {
            releaseLayout(t);
            if(wm != null) {
                // updateWidget returns true for every size that has placed widgets, so one
                // broadcast goes out after the loop if any size had widgets.
                if(t.updateWidget(ctx, wm)) network = true;
            }
        }
        if(network) {
            Intent netCheck = new Intent("asia.eldeto.manageboxfree.service.ACTION_NETWORK_RECHECK");
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(netCheck); // Start Network check
        }
    }

    /**
     * Each constant's id equals its declaration position, 0 to 15, which fromId and
     * getTargetStartIntentRec follow. getName returns "" for a null context.
     */
    public enum TARGET {
        TARGET_1X1(0, "TARGET1X1", R.string.name_widget_1x1, "1x1"),
        TARGET_1X2(1, "TARGET1X2", R.string.name_widget_1x2, "1x2"),
        TARGET_1X3(2, "TARGET1X3", R.string.name_widget_1x3, "1x3"),
        TARGET_1X4(3, "TARGET1X4", R.string.name_widget_1x4, "1x4"),
        TARGET_2X1(4, "TARGET2X1", R.string.name_widget_2x1, "2x1"),
        TARGET_2X2(5, "TARGET2X2", R.string.name_widget_2x2, "2x2"),
        TARGET_2X3(6, "TARGET2X3", R.string.name_widget_2x3, "2x3"),
        TARGET_2X4(7, "TARGET2X4", R.string.name_widget_2x4, "2x4"),
        TARGET_3X1(8, "TARGET3X1", R.string.name_widget_3x1, "3x1"),
        TARGET_3X2(9, "TARGET3X2", R.string.name_widget_3x2, "3x2"),
        TARGET_3X3(10, "TARGET3X3", R.string.name_widget_3x3, "3x3"),
        TARGET_3X4(11, "TARGET3X4", R.string.name_widget_3x4, "3x4"),
        TARGET_4X1(12, "TARGET4X1", R.string.name_widget_4x1, "4x1"),
        TARGET_4X2(13, "TARGET4X2", R.string.name_widget_4x2, "4x2"),
        TARGET_4X3(14, "TARGET4X3", R.string.name_widget_4x3, "4x3"),
        TARGET_4X4(15, "TARGET4X4", R.string.name_widget_4x4, "4x4");

        /**
         * Mutable state on the enum constant, so there is one counter per size for the whole
         * process. It starts at 10 and is lowered by countDecrement and decCounter. Zero or below
         * makes checkedUpdate report an update as due.
         */
        private int counter = 10;

        private final int layoutTargetId;
        private final String layoutFileName;
        private final int nameRes;
        private final String sizeName;

        private TARGET(int id, String fileName, int nameRes, String sizeName) {
            this.layoutTargetId = id;
            this.layoutFileName = fileName;
            this.nameRes = nameRes;
            this.sizeName = sizeName;
        }

        public int getTargetId() {
            return layoutTargetId;
        }

        public String getLayoutFileName() {
            return layoutFileName;
        }

        public int getNameResource() {
            return nameRes;
        }

        public String getName(Context context) {
            return context != null ? context.getString(nameRes) : "";
        }

        public void setCounter(int value) {
            counter = value;
        }

        /**
         * Sets counter from the delay kind of the size's statuses: 10 as soon as any status
         * returns 1, otherwise 60 if any returns 2, otherwise 1440. The 1440 case also covers a
         * null or empty set. Example: statuses returning 2, 0 and 1 give 10 in any order, since 1
         * returns at once.
         */
        public void refreshCounter(Context context) {
            Set<StatusParam> params = getWidgetItemStatus(context);
            boolean longed = false;
            if(params != null) {
                for(StatusParam p : params) {
                    int checked = p.checkDelayStatusParam();
                    switch (checked) {
                        case 1: {
                            counter = 10;
                            return;
                        }
                        case 2: {
                            longed = true;
                            break;
                        }
                    }
                }
            }
            counter = longed ? 60 : 1440;
        }

        public int getCounter() {
            return counter;
        }

        /**
         * Stops at zero, so repeated calls never make the counter negative.
         */
        public void countDecrement() {
            if(counter > 0) {
                counter--;
            }
        }

        /**
         * Clamps at zero: counter 5 with val 8 gives 0. A counter already at zero is left alone.
         */
        public void decCounter(int val) {
            if(counter > 0) {
                counter -= val;
                if(counter < 0) counter = 0;
            }
        }

        /**
         * With the screen on, an update is due when counter has reached zero or when trigger is in
         * the size's status set. With the screen off it always returns false. A matching trigger
         * still sets counter to 0, so the first screen-on check after that returns true.
         */
        public boolean checkedUpdate(Context context, StatusParam trigger, boolean screenEnabled) {
            if(screenEnabled) {
                if(counter <= 0) {
                    return true;
                } else {
                    return checkParams(getWidgetItemStatus(context), trigger);
                }
            } else {
                if(checkParams(getWidgetItemStatus(context), trigger)) {
                    counter = 0;
                }
                return false;
            }
        }

        /**
         * False when the host reports no placed widget of this size, or when wm or the component
         * is null, so sizes not on screen never count. May load the size's panels.
         */
        public boolean checkUseStatusParams(Context ctx, AppWidgetManager wm, StatusParam ckParam) {
            int[] ids = isWidgetsIds(ctx, wm);
            return (ids != null && ids.length > 0) ? checkParams(getWidgetItemStatus(ctx), ckParam) : false;
        }

        private boolean checkParams(Set<StatusParam> params, StatusParam ckParam) {
            return (params != null && ckParam != null) ? params.contains(ckParam) : false;
        }

        public Set<StatusParam> getWidgetItemStatus(Context ctx) {
            return getWidgetsLayoutItemPanelsStatus(ctx, this);
        }

        /**
         * Builds a new ComponentName on every call; getWidgetsComponentName caches the result per
         * size. Returns null for a null context.
         */
        public ComponentName getWidgetComponentName(Context context) {
            if(context != null) {
                switch (this) {
                    case TARGET_1X1:
                        return new ComponentName(context, WidgetProvider1x1.class);
                    case TARGET_1X2:
                        return new ComponentName(context, WidgetProvider1x2.class);
                    case TARGET_1X3:
                        return new ComponentName(context, WidgetProvider1x3.class);
                    case TARGET_1X4:
                        return new ComponentName(context, WidgetProvider1x4.class);
                    case TARGET_2X1:
                        return new ComponentName(context, WidgetProvider2x1.class);
                    case TARGET_2X2:
                        return new ComponentName(context, WidgetProvider2x2.class);
                    case TARGET_2X3:
                        return new ComponentName(context, WidgetProvider2x3.class);
                    case TARGET_2X4:
                        return new ComponentName(context, WidgetProvider2x4.class);
                    case TARGET_3X1:
                        return new ComponentName(context, WidgetProvider3x1.class);
                    case TARGET_3X2:
                        return new ComponentName(context, WidgetProvider3x2.class);
                    case TARGET_3X3:
                        return new ComponentName(context, WidgetProvider3x3.class);
                    case TARGET_3X4:
                        return new ComponentName(context, WidgetProvider3x4.class);
                    case TARGET_4X1:
                        return new ComponentName(context, WidgetProvider4x1.class);
                    case TARGET_4X2:
                        return new ComponentName(context, WidgetProvider4x2.class);
                    case TARGET_4X3:
                        return new ComponentName(context, WidgetProvider4x3.class);
                    case TARGET_4X4:
                        return new ComponentName(context, WidgetProvider4x4.class);
                }
            }
            return null;
        }

        /**
         * Stores whether the host currently reports any placed widget of this size into the
         * provider's static flag, then returns that flag.
         */
        public boolean refreshWidgetEnable(Context ctx, AppWidgetManager wm) {
            int[] ids = isWidgetsIds(ctx, wm);
            setWidgetEnable((ids != null && ids.length > 0) ? true : false);
            return isWidgetEnable();
        }

        /**
         * Reads a static flag on the provider class, shared by every instance of that size and
         * lasting only as long as the process.
         */
        public boolean isWidgetEnable() {
            switch (this) {
                case TARGET_1X1: return WidgetProvider1x1.isStared();
                case TARGET_1X2: return WidgetProvider1x2.isStared();
                case TARGET_1X3: return WidgetProvider1x3.isStared();
                case TARGET_1X4: return WidgetProvider1x4.isStared();
                case TARGET_2X1: return WidgetProvider2x1.isStared();
                case TARGET_2X2: return WidgetProvider2x2.isStared();
                case TARGET_2X3: return WidgetProvider2x3.isStared();
                case TARGET_2X4: return WidgetProvider2x4.isStared();
                case TARGET_3X1: return WidgetProvider3x1.isStared();
                case TARGET_3X2: return WidgetProvider3x2.isStared();
                case TARGET_3X3: return WidgetProvider3x3.isStared();
                case TARGET_3X4: return WidgetProvider3x4.isStared();
                case TARGET_4X1: return WidgetProvider4x1.isStared();
                case TARGET_4X2: return WidgetProvider4x2.isStared();
                case TARGET_4X3: return WidgetProvider4x3.isStared();
                case TARGET_4X4: return WidgetProvider4x4.isStared();
            }
            return false;
        }

        public void setWidgetEnable(boolean val) {
            switch (this) {
                case TARGET_1X1: WidgetProvider1x1.setStared(val); break;
                case TARGET_1X2: WidgetProvider1x2.setStared(val); break;
                case TARGET_1X3: WidgetProvider1x3.setStared(val); break;
                case TARGET_1X4: WidgetProvider1x4.setStared(val); break;
                case TARGET_2X1: WidgetProvider2x1.setStared(val); break;
                case TARGET_2X2: WidgetProvider2x2.setStared(val); break;
                case TARGET_2X3: WidgetProvider2x3.setStared(val); break;
                case TARGET_2X4: WidgetProvider2x4.setStared(val); break;
                case TARGET_3X1: WidgetProvider3x1.setStared(val); break;
                case TARGET_3X2: WidgetProvider3x2.setStared(val); break;
                case TARGET_3X3: WidgetProvider3x3.setStared(val); break;
                case TARGET_3X4: WidgetProvider3x4.setStared(val); break;
                case TARGET_4X1: WidgetProvider4x1.setStared(val); break;
                case TARGET_4X2: WidgetProvider4x2.setStared(val); break;
                case TARGET_4X3: WidgetProvider4x3.setStared(val); break;
                case TARGET_4X4: WidgetProvider4x4.setStared(val); break;
            }
        }

        /**
         * Request-code bases rise by 300 per size, 2000 + 300 * id, so TARGET_2X2 (id 5) gives
         * 3500. PendingIntents that differ only in extras match when their request codes are
         * equal. Distinct codes therefore stop FLAG_UPDATE_CURRENT for one size from overwriting
         * another size's TARGET_LAYOUT extra.
         */
        public int getTargetStartIntentRec() {
            switch(this) {
                case TARGET_1X1: return 2000;
                case TARGET_1X2: return 2300;
                case TARGET_1X3: return 2600;
                case TARGET_1X4: return 2900;
                case TARGET_2X1: return 3200;
                case TARGET_2X2: return 3500;
                case TARGET_2X3: return 3800;
                case TARGET_2X4: return 4100;
                case TARGET_3X1: return 4400;
                case TARGET_3X2: return 4700;
                case TARGET_3X3: return 5000;
                case TARGET_3X4: return 5300;
                case TARGET_4X1: return 5600;
                case TARGET_4X2: return 5900;
                case TARGET_4X3: return 6200;
                case TARGET_4X4: return 6500;
            }
            return 9000;
        }

        /**
         * Returns the ids of placed widgets, or null when wm is null or the component cannot be
         * found (a null context before it was cached).
         */
        public int[] isWidgetsIds(Context context, AppWidgetManager wm) {
            ComponentName cn = getWidgetsComponentName(context, this);
            if(cn != null && wm != null) {
                return wm.getAppWidgetIds(cn);
            } else {
                return null;
            }
        }

        /**
         * Releases and rebuilds only this size. The recheck broadcast goes out whenever the update
         * ran, which happens whenever widgets of this size are placed.
         */
        public void refreshLayout(Context context, AppWidgetManager wm) {
            releaseLayout(this);
            if(wm != null && context != null) {
                if (updateWidget(context, wm)) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_NETWORK_RECHECK"));
                }
            }
        }

        /**
         * Returns false with nothing changed when context, wm or placed ids are missing. Otherwise
         * every branch pushes views to all placed ids, recomputes counter and returns true. An
         * empty or unbuildable layout shows the empty view, whose tap opens WidgetDetailActivity
         * for this size.
         */
        public boolean updateWidget(Context context, AppWidgetManager wm) {
            if(context == null || wm == null) return false;
            int[] allWidgetIds = isWidgetsIds(context, wm);
            if(allWidgetIds != null && allWidgetIds.length > 0) {
                setWidgetEnable(true);
                ArrayList<AbsWidgetsPanel> panels = getWidgetsPanel(context, this);

                if(panels == null || panels.size() <= 0) {
                    final RemoteViews views = CWidgetLayoutBuilder.createEmptyRemoteView(context);
                    Intent resultIntent = new Intent(context, WidgetDetailActivity.class);
                    resultIntent.putExtra("TARGET_LAYOUT", this.getTargetId());
                    final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // addParentStack places the activity's declared parent beneath it, so Back
                    // from the detail screen lands on that parent.
                    stackBuilder.addParentStack(WidgetDetailActivity.class);
                    stackBuilder.addNextIntent(resultIntent);
                    final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getTargetStartIntentRec(),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.widgetItem1, resultPendingIntent);

                    wm.updateAppWidget(allWidgetIds, views);
                    refreshCounter(context);
                    return true;
                } else {
                    RemoteViews resultRemoteViews;
                    if((resultRemoteViews = CWidgetLayoutBuilder.createRemoteView(context, panels, getTargetStartIntentRec())) != null) {
                        try {
                            wm.updateAppWidget(allWidgetIds, resultRemoteViews);
                            refreshCounter(context);
                            return true;
                        } catch (IllegalArgumentException ex) {
                            RemoteViews vw = onMemoryOverRemoteViews(context);
                            wm.updateAppWidget(allWidgetIds, vw);
                            refreshCounter(context);
                            Toast.makeText(context, R.string.toast_message_widget_update_error, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else {
                        // createRemoteView returned null: same empty view and tap target as an
                        // empty panel list.
                        final RemoteViews views = CWidgetLayoutBuilder.createEmptyRemoteView(context);
                        Intent resultIntent = new Intent(context, WidgetDetailActivity.class);
                        resultIntent.putExtra("TARGET_LAYOUT", this.getTargetId());
                        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addParentStack(WidgetDetailActivity.class);
                        stackBuilder.addNextIntent(resultIntent);
                        final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getTargetStartIntentRec(),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        views.setOnClickPendingIntent(R.id.widgetItem1, resultPendingIntent);

                        wm.updateAppWidget(allWidgetIds, views);
                        refreshCounter(context);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Uses the same detail-screen intent and request code as the empty view, but the tap is
         * attached to widgetOutOfMemoryBase instead of widgetItem1.
         */
        public RemoteViews onMemoryOverRemoteViews(Context context) {
            final RemoteViews views = CWidgetLayoutBuilder.createMemoryOverRemoteView(context);
            Intent resultIntent = new Intent(context, WidgetDetailActivity.class);
            resultIntent.putExtra("TARGET_LAYOUT", this.getTargetId());
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(WidgetDetailActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getTargetStartIntentRec(),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widgetOutOfMemoryBase, resultPendingIntent);
            return views;
        }

        /**
         * With refresh, first re-queries the host for every size; without it, reads the flags as
         * last set. True if any size is flagged.
         */
        public static boolean isWidgetsEnable(Context context, AppWidgetManager wm, boolean refresh) {
            if(refresh) {
                for (TARGET target : values()) {
                    target.refreshWidgetEnable(context, wm);
                }
            }
            for(TARGET target : values()) {
                if(target.isWidgetEnable()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Linear search over the ids; an unknown id falls back to TARGET_1X1 rather than null.
         */
        public static TARGET fromId(int id) {
            for(TARGET t : TARGET.values()) {
                if(t.getTargetId() == id) return t;
            }
            return TARGET_1X1;
        }
    }
}
