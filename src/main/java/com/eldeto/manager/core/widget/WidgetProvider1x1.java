/*
 * Provider for the 1x1 size that keeps the static flag TARGET reads and writes. It is set when the
 * provider is enabled and cleared in onFinishWidget.
 */
package com.eldeto.manager.core.widget;

import android.content.Context;

public class WidgetProvider1x1 extends AbsWidgetProvider {

    private static boolean stared = false;

    public static boolean isStared() {
        return stared;
    }

    public static void setStared(boolean value) {
        stared = value;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        setStared(true);
    }

    @Override
    public void onFinishWidget(Context context) {
        setStared(false);
    }

    @Override
    public CWidgetManager.TARGET getTarget() {
        return CWidgetManager.TARGET.TARGET_1X1;
    }
}
