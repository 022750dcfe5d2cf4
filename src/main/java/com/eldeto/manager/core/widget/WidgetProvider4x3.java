/*
 * Reports size TARGET_4X3 to AbsWidgetProvider and keeps a static stared flag, which becomes true
 * once the base onEnabled has run and false after onFinishWidget.
 */
package com.eldeto.manager.core.widget;

import android.content.Context;

public class WidgetProvider4x3 extends AbsWidgetProvider{
	
	/**
	 * Static, so it is shared by all instances and by setStared callers.
	 */
	private static boolean stared = false;
		
	public static boolean isStared() {
		return stared;
	}

	public static void setStared(boolean stared) {
		WidgetProvider4x3.stared = stared;
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		stared = true;
	}
	
	@Override
	public void onFinishWidget(Context context) {
		stared = false;
	}
	
	@Override
	public CWidgetManager.TARGET getTarget() {
		return CWidgetManager.TARGET.TARGET_4X3;
	}
}
