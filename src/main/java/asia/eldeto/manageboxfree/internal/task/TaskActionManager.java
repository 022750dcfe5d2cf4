/*
 * Keeps the on/off flags and schedule settings for automatic process clearing (timed, after
 * screen-off, above a memory threshold) and for timed cache clearing, stores them through
 * DefaultSharedPreferences, and runs the clears when the service notifies it. Each enable setter
 * writes its preference, updates a cached int flag, reschedules or clears the stored next-run
 * time, and then starts or stops the background task. notifyScreenOn and notifyTask are the entry
 * points: within one call, at most one process clear runs, tried in the order timed, screen-off,
 * memory, while the cache clear is checked separately. Next-run times are held both in fields and
 * in preferences.
 */
package asia.eldeto.manageboxfree.internal.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.util.CacheClearRunnable;
import asia.eldeto.manageboxfree.internal.util.ProcessClearRunnable;
import asia.eldeto.manageboxfree.service.BackGroundService;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.UpdateManager;

import java.util.Calendar;

public class TaskActionManager {
	/**
	 * Created eagerly, so every caller shares the cached flags, next-run times and memory
	 * countdown below.
	 */
	private static TaskActionManager ourInstance = new TaskActionManager();
	/**
	 * Sentinel meaning a flag has not yet been read from preferences.
	 */
	private final int REGULARLY_PARAM_DEFAULT = -1;
	/**
	 * Cached flags hold -1 until the first read, then 0 for off or 1 for on; each is written only
	 * by its own getter or setter.
	 */
	private int PROCESS_REGULARLY_ENABLE = -1;
	private int PROCESS_SCREEN_ENABLE = -1;
	private int PROCESS_MEMORY_ENABLE = -1;
	private int CACHE_REGULARLY_ENABLE = -1;
	private final int PROCESS_MEMORY_SETTING_MAX = 96;
	private final int PROCESS_MEMORY_SETTING_MIN = 60;
	/**
	 * Countdown for actionProcessMemory: free memory is re-read only when it reaches 0, then reset
	 * to 15, so the figure is refreshed once every 15 memory checks; notifyScreenOn zeroes it to
	 * force a fresh read.
	 */
	private int memoryRefresher = 0;
	
	/**
	 * Next run times in epoch milliseconds; -1 stands both for not yet loaded and for nothing
	 * scheduled, so the NextTime checks re-read the preference whenever they see it.
	 */
	private long nextProcessRegTime = -1;
	private long nextCacheRegTime = -1;

	public static TaskActionManager getInstance() {
		return ourInstance;
	}

	private TaskActionManager() {
	}
	
	/**
	 * Copies each old key present in pref into df, returning false only when an argument is null.
	 * Booleans go straight to df, so flags already cached here and the background task are not
	 * updated. Time and size strings go through UpdateManager converters and are stored only when
	 * the result is not the skipped value.
	 */
	public boolean onUpdateVer2ToVer3(Context cc, DefaultSharedPreferences df, SharedPreferences pref) {
		if (cc == null || df == null || pref == null) {
			return false;
		}
		
		if (pref.contains("taskkill_screenoffenable_preference")) {
			df.putBoolean("taskkill_screenoffenable_preference", pref.getBoolean("taskkill_screenoffenable_preference", false));
		}
		if (pref.contains("taskkill_screenofftoast_preference")) {
			df.putBoolean("taskkill_screenofftoast_preference", pref.getBoolean("taskkill_screenofftoast_preference", false));
		}
		if (pref.contains("taskkill_screenofftime_preference")) {
			String val = pref.getString("taskkill_screenofftime_preference", null);
			int time = UpdateManager.convertTaskScreenOffTimeVer2toVer3(val);
			if (time != -1) {
				setProcessScreenSetting(cc, time);
			}
		}
		if (pref.contains("taskkill_regularlyenable_preference")) {
			df.putBoolean("taskkill_regularlyenable_preference", pref.getBoolean("taskkill_regularlyenable_preference", false));
		}
		if (pref.contains("taskkill_regularlytoast_preference")) {
			df.putBoolean("taskkill_regularlytoast_preference", pref.getBoolean("taskkill_regularlytoast_preference", false));
		}
		if (pref.contains("taskkill_regularlytime_preference")) {
			String val = pref.getString("taskkill_regularlytime_preference", null);
			if (val != null) {
				int time = UpdateManager.convertTaskRegTimeVer2toVer3(val);
				// A converted result of 100 is skipped, much as -1 is for the screen-off and limit
				// conversions; setProcessRegularlySetting also reschedules the next run from now.
				if (time != 100) {
					setProcessRegularlySetting(cc, time);
				}
			}
		}
		if (pref.contains("taskkill_limitenable_preference")) {
			df.putBoolean("taskkill_limitenable_preference", pref.getBoolean("taskkill_limitenable_preference", false));
		}
		if (pref.contains("taskkill_limittoast_preference")) {
			df.putBoolean("taskkill_limittoast_preference", pref.getBoolean("taskkill_limittoast_preference", false));
		}
		if (pref.contains("taskkill_limittime_preference")) {
			String val = pref.getString("taskkill_limittime_preference", null);
			int size = UpdateManager.convertTaskLimitTimeVer2toVer3(val);
			if (size != -1) {
				setProcessMemorySetting(cc, size);
			}
		}
		if (pref.contains("ChachClean_regularlyenable_preference")) {
			df.putBoolean("ChachClean_regularlyenable_preference", pref.getBoolean("ChachClean_regularlyenable_preference", false));
		}
		if (pref.contains("ChachClean_regularlytoast_preference")) {
			df.putBoolean("ChachClean_regularlytoast_preference", pref.getBoolean("ChachClean_regularlytoast_preference", false));
		}
		if (pref.contains("ChachClean_regularlytime_preference")) {
			String val = pref.getString("ChachClean_regularlytime_preference", null);
			if (val != null) {
				int time = UpdateManager.convertTaskRegTimeVer2toVer3(val);
				if (time != 100) {
					setCacheRegularlySetting(cc, time);
				}
			}
		}
		
		return true;
	}

	/**
	 * True when any of the four automatic tasks is on; the cache task always counts as off when
	 * Env.isMarshmallow is set.
	 */
	public boolean isTaskEnable(Context cc) {
		return isProcessRegularlyEnable(cc) || 
				isProcessMemoryEnable(cc) || 
				isProcessScreenEnable(cc) || 
				isCacheRegularlyEnable(cc);
	}

	//==============================================================================
	// timer or broadcast receiver
	//==============================================================================
	private void changeEnableTask(Context cc, boolean enableTask) {
		// The choice rests only on the flag that was just changed, not on whether other tasks
		// remain enabled.
		if (enableTask) {
			sendRegisterTask(cc);
		} else {
			sendUnregisterTask(cc);
		}
	}

	private void sendRegisterTask(Context cc) {
		// Explicit intent with the register action; the service itself decides what to schedule.
		Intent intent = new Intent(cc, BackGroundService.class);
		intent.setAction("asia.eldeto.manageboxfree.service.ACTION_AUTO_TASK_REGISTER");
		cc.startService(intent);
	}

	private void sendUnregisterTask(Context cc) {
		// Sent through LocalBroadcastManager on the application context, so only receivers
		// registered with that in-process manager get it.
		LocalBroadcastManager.getInstance(cc.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_AUTO_TASK_STOP"));
	}

	//==============================================================================
	// process regularly
	//==============================================================================
	//process regularly check
	public boolean isProcessRegularlyEnable(Context cc) {
		return getProcessRegularlyEnable(cc) == 1;
	}
	
	private int getProcessRegularlyEnable(Context cc) {
		// Reads the preference once; later calls return the cached value until a setter changes
		// it.
		if (PROCESS_REGULARLY_ENABLE == REGULARLY_PARAM_DEFAULT) {
			PROCESS_REGULARLY_ENABLE = getBooleanVal(cc, "taskkill_regularlyenable_preference", false) ? 1 : 0;
		}
		
		return PROCESS_REGULARLY_ENABLE;
	}

	//process regularly setting
	public boolean setProcessRegularlyEnable(Context cc, boolean val) {
		// The cached flag and schedule change only when the write succeeds, so a failed write
		// leaves the previous state, which is what gets returned.
		if (setBooleanVal(cc, "taskkill_regularlyenable_preference", val)) {
			PROCESS_REGULARLY_ENABLE = val ? 1 : 0;
			if (val) {
				// Enabling starts a fresh interval counted from now; disabling stores -1 as the
				// next time.
				updateProcessInterval(cc);
			} else {
				setProcessRegularlyNextTime(cc, -1L);
			}
			changeEnableTask(cc, val);
		}
		
		return isProcessRegularlyEnable(cc);
	}

	//==============================================================================
	// process screen off
	//==============================================================================
	//process screen off check
	public boolean isProcessScreenEnable(Context cc) {
		return getProcessScreenEnable(cc) == 1;
	}

	private int getProcessScreenEnable(Context cc) {
		if (PROCESS_SCREEN_ENABLE == REGULARLY_PARAM_DEFAULT) {
			PROCESS_SCREEN_ENABLE = getBooleanVal(cc, "taskkill_screenoffenable_preference", false) ? 1 : 0;
		}

		return PROCESS_SCREEN_ENABLE;
	}

	//process screen setting
	public boolean setProcessScreenEnable(Context cc, boolean val) {
		// Same pattern as the timed setter but without a schedule to update.
		if (setBooleanVal(cc, "taskkill_screenoffenable_preference", val)) {
			PROCESS_SCREEN_ENABLE = val ? 1 : 0;
			changeEnableTask(cc, val);
		}

		return isProcessScreenEnable(cc);
	}

	//==============================================================================
	// process memory limit
	//==============================================================================
	//process memory limit check
	public boolean isProcessMemoryEnable(Context cc) {
		return getProcessMemoryEnable(cc) == 1;
	}

	private int getProcessMemoryEnable(Context cc) {
		if (PROCESS_MEMORY_ENABLE == REGULARLY_PARAM_DEFAULT) {
			PROCESS_MEMORY_ENABLE = getBooleanVal(cc, "taskkill_limitenable_preference", false) ? 1 : 0;
		}

		return PROCESS_MEMORY_ENABLE;
	}

	//process memory limit setting
	public boolean setProcessMemoryEnable(Context cc, boolean val) {
		// Same pattern; the threshold itself lives in task_process_memory_setting_preference.
		if (setBooleanVal(cc, "taskkill_limitenable_preference", val)) {
			PROCESS_MEMORY_ENABLE = val ? 1 : 0;
			changeEnableTask(cc, val);
		}

		return isProcessMemoryEnable(cc);
	}

	//==============================================================================
	// cache regularly
	//==============================================================================
	//cache regularly check
	public boolean isCacheRegularlyEnable(Context cc) {
		// On Marshmallow the cache task reads as off whatever the stored preference says.
		if (!Env.isMarshmallow) {
			return getCacheRegularlyEnable(cc) == 1;
		}
		
		return false;
	}

	private int getCacheRegularlyEnable(Context cc) {
		if (!Env.isMarshmallow) {
			if (CACHE_REGULARLY_ENABLE == REGULARLY_PARAM_DEFAULT) {
				CACHE_REGULARLY_ENABLE = getBooleanVal(cc, "ChachClean_regularlyenable_preference", false) ? 1 : 0;
			}

			return CACHE_REGULARLY_ENABLE;
		}
		
		return 0;
	}

	//cache regularly enable
	public boolean setCacheRegularlyEnable(Context cc, boolean val) {
		boolean result = false;
		// On Marshmallow the preference is forced to false and the schedule cleared, yet
		// changeEnableTask still receives the requested value and the method returns false.
		if (Env.isMarshmallow) {
			setBooleanVal(cc, "ChachClean_regularlyenable_preference", false);
			CACHE_REGULARLY_ENABLE = 0;
			setCacheRegularlyNextTime(cc, -1L);
			changeEnableTask(cc, val);
		} else {
			// Otherwise mirrors setProcessRegularlyEnable, rescheduling from now when enabling.
			if (setBooleanVal(cc, "ChachClean_regularlyenable_preference", val)) {
				CACHE_REGULARLY_ENABLE = val ? 1 : 0;
				if (val) {
					updateCacheInterval(cc);
				} else {
					setCacheRegularlyNextTime(cc, -1L);
				}
				changeEnableTask(cc, val);
			}

			result = isCacheRegularlyEnable(cc);
		}

		return result;
	}
	
	//process memory check(60~96)
	public int getMemorySettingMax(boolean lite) {
		// Lite subtracts 24 + 32 = 56, giving a maximum of 40 instead of 96.
		if (lite) {
			return (PROCESS_MEMORY_SETTING_MAX - 24 - 32);
		}

		return PROCESS_MEMORY_SETTING_MAX;
	}

	public int getMemorySettingMin(boolean lite) {
		if (lite) {
			// Lite subtracts the same 56, giving a minimum of 4 instead of 60.
			return (PROCESS_MEMORY_SETTING_MIN - 24 - 32);
		}

		return PROCESS_MEMORY_SETTING_MIN;
	}

//==============================================================================
// sharedPreference
//==============================================================================
	//screen setting
	public int isProcessScreenSetting(Context cc) {
		// Stored in milliseconds with a default of 15000, so this returns 15 seconds; the -1
		// returned when preferences are unavailable becomes 0 through integer division.
		return getIntVal(cc, "task_process_screen_setting_preference", 15000) / 1000;
	}
	public int isProcessScreenSettingMillSec(Context cc) {
		return getIntVal(cc, "task_process_screen_setting_preference", 15000);
	}
	public boolean setProcessScreenSetting(Context cc, int val) {
		// Takes seconds and stores milliseconds, for example 30 becomes 30000.
		return setIntVal(cc, "task_process_screen_setting_preference", val * 1000);
	}

	//memory setting
	public int isProcessMemorySetting(Context cc) {
		// Percentage threshold, default 80, compared with the used-memory percent in
		// actionProcessMemory.
		return getIntVal(cc, "task_process_memory_setting_preference", 80);
	}

	public boolean setProcessMemorySetting(Context cc, int val) {
		return setIntVal(cc, "task_process_memory_setting_preference", val);
	}

	//process regularly
	public int isProcessRegularlySetting(Context cc) {
		// Returns an interval code from getRegValues; the default -1 is scheduled by
		// convertRegTime as one day ahead.
		return getIntVal(cc, "task_process_regularly_setting_preference", -1);
	}

	public boolean setProcessRegularlySetting(Context cc, int val) {
		// After a successful write the next run is recomputed from now, so changing the interval
		// restarts the countdown.
		if (setIntVal(cc, "task_process_regularly_setting_preference", val)) {
			updateProcessInterval(cc);
			return true;
		}

		return false;
	}

	//cache regularly
	public int isCacheRegularlySetting(Context cc) {
		return getIntVal(cc, "task_cache_regularly_setting_preference", -1);
	}

	public boolean setCacheRegularlySetting(Context cc, int val) {
		if (setIntVal(cc, "task_cache_regularly_setting_preference", val)) {
			updateCacheInterval(cc);
			return true;
		}

		return false;
	}

	//summary text
	public String getProcessRegularlySettingSummary(Context cc) {
		// A null context yields an empty string; an unmatched code yields the platform unknownName
		// string.
		return cc != null ? cc.getString(getRegularlyTextRes(isProcessRegularlySetting(cc))) : "";
	}

	public String getCacheRegularlySettingSummary(Context cc) {
		return cc != null ? cc.getString(getRegularlyTextRes(isCacheRegularlySetting(cc))) : "";
	}

	//toast setting
	public boolean isProcessRegularlyToast(Context cc) {
		return getBooleanVal(cc, "taskkill_regularlytoast_preference", false);
	}

	public boolean setProcessRegularlyToast(Context cc, boolean val) {
		return setBooleanVal(cc, "taskkill_regularlytoast_preference", val);
	}

	public boolean isProcessScreenToast(Context cc) {
		return getBooleanVal(cc, "taskkill_screenofftoast_preference", false);
	}

	public boolean setProcessScreenToast(Context cc, boolean val) {
		return setBooleanVal(cc, "taskkill_screenofftoast_preference", val);
	}

	public boolean isProcessMemoryToast(Context cc) {
		return getBooleanVal(cc, "taskkill_limittoast_preference", false);
	}

	public boolean setProcessMemoryToast(Context cc, boolean val) {
		return setBooleanVal(cc, "taskkill_limittoast_preference", val);
	}

	public boolean isCacheRegularlyToast(Context cc) {
		return getBooleanVal(cc, "ChachClean_regularlytoast_preference", false);
	}

	public boolean setCacheRegularlyToast(Context cc, boolean val) {
		return setBooleanVal(cc, "ChachClean_regularlytoast_preference", val);
	}

//==============================================================================
// sharedPreference Utils
//==============================================================================
	private boolean getBooleanVal(Context cc, String key, boolean def) {
		// A null preferences instance reads as false, not as def.
		DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(cc);
		return df != null && df.getBoolean(key, def);
	}

	private boolean setBooleanVal(Context cc, String key, boolean val) {
		DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(cc);
		return df != null && df.putBoolean(key, val);
	}

	private int getIntVal(Context cc, String key, int def) {
		DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(cc);
		// A null preferences instance returns -1 rather than def, and each setter here returns
		// false in that case.
		return df != null ? df.getInt(key, def) : -1;
	}

	private boolean setIntVal(Context cc, String key, int val) {
		DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(cc);
		return df != null && df.putInt(key, val);
	}

//==============================================================================
// action
//==============================================================================
	//regularly values
	public Integer[] getRegValues() {
		// Codes understood by getRegularlyTextRes and convertRegTime: -1 to -7 are day counts, -11
		// to -17 are Monday to Sunday, and 1 to 23 are hours added to now. A new array is built on
		// each call.
		return new Integer[] {-1, -2, -3, -4, -5, -6, -7, -11, -12, -13, -14, -15, -16, -17, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
	}

	//cnv text
	public static int getRegularlyTextRes(int val) {
		// Any code not listed keeps this platform fallback string.
		int resId = android.R.string.unknownName;
		switch (val) {
			case -1: {
				resId = R.string.regularly_one_day;
				break;
			}
			case -2: {
				resId = R.string.regularly_two_day;
				break;
			}
			case -3: {
				resId = R.string.regularly_three_day;
				break;
			}
			case -4: {
				resId = R.string.regularly_four_day;
				break;
			}
			case -5: {
				resId = R.string.regularly_five_day;
				break;
			}
			case -6: {
				resId = R.string.regularly_six_day;
				break;
			}
			case -7: {
				resId = R.string.regularly_seven_day;
				break;
			}
			case -11: {
				resId = R.string.regularly_monday;
				break;
			}
			case -12: {
				resId = R.string.regularly_tuesday;
				break;
			}
			case -13: {
				resId = R.string.regularly_wednesday;
				break;
			}
			case -14: {
				resId = R.string.regularly_thursday;
				break;
			}
			case -15: {
				resId = R.string.regularly_friday;
				break;
			}
			case -16: {
				resId = R.string.regularly_saturday;
				break;
			}
			case -17: {
				resId = R.string.regularly_sunday;
				break;
			}
			case 1: {
				resId = R.string.regularly_one;
				break;
			}
			case 2: {
				resId = R.string.regularly_two;
				break;
			}
			case 3: {
				resId = R.string.regularly_three;
				break;
			}
			case 4: {
				resId = R.string.regularly_four;
				break;
			}
			case 5: {
				resId = R.string.regularly_five;
				break;
			}
			case 6: {
				resId = R.string.regularly_six;
				break;
			}
			case 7: {
				resId = R.string.regularly_seven;
				break;
			}
			case 8: {
				resId = R.string.regularly_eight;
				break;
			}
			case 9: {
				resId = R.string.regularly_nine;
				break;
			}
			case 10: {
				resId = R.string.regularly_ten;
				break;
			}
			case 11: {
				resId = R.string.regularly_eleven;
				break;
			}
			case 12: {
				resId = R.string.regularly_twelve;
				break;
			}
			case 13: {
				resId = R.string.regularly_thirteen;
				break;
			}
			case 14: {
				resId = R.string.regularly_fourteen;
				break;
			}
			case 15: {
				resId = R.string.regularly_fifteen;
				break;
			}
			case 16: {
				resId = R.string.regularly_sixteen;
				break;
			}
			case 17: {
				resId = R.string.regularly_seventeen;
				break;
			}
			case 18: {
				resId = R.string.regularly_eighteen;
				break;
			}
			case 19: {
				resId = R.string.regularly_nineteen;
				break;
			}
			case 20: {
				resId = R.string.regularly_twenty;
				break;
			}
			case 21: {
				resId = R.string.regularly_twentyOne;
				break;
			}
			case 22: {
				resId = R.string.regularly_twentyTwo;
				break;
			}
			case 23: {
				resId = R.string.regularly_twentyThree;
				break;
			}
		}

		return resId;
	}

	public void notifyScreenOff(Context cc, long screenOffTime) {
		// Records the screen-off time only while screen-off clearing is on; actionProcessScreen
		// reads it back when given -1.
		if (isProcessScreenEnable(cc)) {
			DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(cc);
			if (df != null) {
				df.setDeviceScreenOffTime(screenOffTime);
			}
		}
	}

	public void notifyScreenOn(Context cc, long deviceScreenOffTime) {
		// One timestamp is shared by the timed process check and the cache check so both compare
		// against the same instant.
		long now = System.currentTimeMillis();
		
		memoryRefresher = 0;
		
		// Priority chain: the timed clear wins; if it is not due the screen-off check runs, and
		// the memory check runs only when the screen-off check did not clear. The cache check
		// below runs regardless.
		if (isProcessRegularlyEnable(cc)) {
			if (!actionProcessRegularly(cc, now)) {
				if (isProcessScreenEnable(cc)) {
					if (!actionProcessScreen(cc, deviceScreenOffTime) && isProcessMemoryEnable(cc)) {
						actionProcessMemory(cc);
					}
				} else if (isProcessMemoryEnable(cc)) {
					actionProcessMemory(cc);
				}
			}
		} else if (isProcessScreenEnable(cc)) {
			if (!actionProcessScreen(cc, deviceScreenOffTime) && isProcessMemoryEnable(cc)) {
				actionProcessMemory(cc);
			}
		} else if (isProcessMemoryEnable(cc)) {
			actionProcessMemory(cc);
		}
		
		if (isCacheRegularlyEnable(cc)) {
			actionCacheRegularly(cc, now);
		}
	}
	
	public void notifyTask(Context cc) {
		long now = System.currentTimeMillis();

		// Same chain as notifyScreenOn without the screen-off step.
		notifyTaskProcess(cc, now);
		
		if (isCacheRegularlyEnable(cc)) {
			actionCacheRegularly(cc, now);
		}
	}
	
	private void notifyTaskProcess(Context cc, long now) {
		if (isProcessRegularlyEnable(cc)) {
			if (actionProcessRegularly(cc, now)) {
				return;
			} else if (isProcessMemoryEnable(cc)) {
				actionProcessMemory(cc);
			}
		} else if (isProcessMemoryEnable(cc)) {
			actionProcessMemory(cc);
		}
	}
	
	private void onProcessClear(Context cc, int resId, boolean toast) {
		// A new thread per clear; with toast on, the message resource is passed along, otherwise
		// the runnable is built with false.
		if (toast) {
			new Thread(new ProcessClearRunnable(cc, resId)).start();
		} else {
			new Thread(new ProcessClearRunnable(cc, false)).start();
		}
	}
	
	private boolean actionProcessScreen(Context cc, long deviceScreenOffTime) {
		boolean process = false;
		int screen = isProcessScreenSettingMillSec(cc);
		// A setting of 0 clears immediately on screen-on. Otherwise it clears once the elapsed
		// time reaches the setting: with 15000 and the screen off for 20000 ms, 15000 <= 20000
		// triggers a clear.
		if (screen == 0) {
			process = true;
			onProcessClear(cc, R.string.task_screen_toast, isProcessScreenToast(cc));
		} else {
			// -1 from the caller means use the time saved by notifyScreenOff.
			if (deviceScreenOffTime == -1) {
				DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(cc);
				if (df != null) {
					deviceScreenOffTime = df.getDeviceScreenOffTime();
				}
			}
			if (screen <= System.currentTimeMillis() - deviceScreenOffTime) {
				process = true;
				onProcessClear(cc, R.string.task_screen_toast, isProcessScreenToast(cc));
			}
		}

		return process;
	}

	private void actionProcessMemory(Context cc) {
		// Refreshes at 0 and sets 15; the decrement below brings it to 14, so the next 14 calls
		// reuse the cached figure and the 15th call refreshes again.
		if (memoryRefresher <= 0) {
			StatusManager.getInstance().refreshFreeMemory();
			memoryRefresher = 15;
		}
		
		// Strictly greater: with the setting at 80, 85 percent used clears but exactly 80 does
		// not.
		if (isProcessMemorySetting(cc) < StatusManager.getInstance().getUseMemoryPercent()) {
			onProcessClear(cc, R.string.task_memory_toast, isProcessMemoryToast(cc));
		}
		
		memoryRefresher--;
	}

	private boolean actionProcessRegularly(Context cc, long now) {
		// Once due, the clear runs and the next time is recomputed from now, not from the missed
		// due time; true tells callers to skip the other process clears.
		if (isProcessRegularlyNextTime(cc, now)) {
			onProcessClear(cc, R.string.task_regularly_toast, isProcessRegularlyToast(cc));
			updateProcessInterval(cc);
			return true;
		}

		return false;
	}

	private void actionCacheRegularly(Context cc, long now) {
		if (isCacheRegularlyNextTime(cc, now)) {
			// The toast text is resolved here, or null when toasts are off.
			new Thread(new CacheClearRunnable(cc, isCacheRegularlyToast(cc) ? cc.getString(R.string.task_cache_toast) : null)).start();
			updateCacheInterval(cc);
		}
	}

	//process regularly time
	private boolean isProcessRegularlyNextTime(Context cc, long now) {
		// -2 marks a missing preference, in which case a schedule is computed and stored from now;
		// when that computation gives -1 nothing is ever due.
		if (nextProcessRegTime == -1) {
			nextProcessRegTime = getDeviceSharedLongVal(cc, "Auto_regularly_time_key", -2L);
			if (nextProcessRegTime == -2) {
				updateProcessInterval(cc);
			}
		}

		// Due when a time exists and it is not later than now.
		return !(nextProcessRegTime == -1 || nextProcessRegTime > now);
	}

	//cache regularly time
	private boolean isCacheRegularlyNextTime(Context cc, long now) {
		// Same lazy load and due test as the process schedule, under the cache key.
		if (nextCacheRegTime == -1) {
			nextCacheRegTime = getDeviceSharedLongVal(cc, "ChachClean_Auto_regularly_time_key", -2L);
			if (nextCacheRegTime == -2) {
				updateCacheInterval(cc);
			}
		}

		return !(nextCacheRegTime == -1 || nextCacheRegTime > now);
	}
	
	private boolean setProcessRegularlyNextTime(Context cc, long val) {
		return setDeviceSharedLongVal(cc, "Auto_regularly_time_key", val);
	}

	private boolean setCacheRegularlyNextTime(Context cc, long val) {
		return setDeviceSharedLongVal(cc, "ChachClean_Auto_regularly_time_key", val);
	}
	
	//update param
	private void updateProcessInterval(Context cc) {
		// Recomputes from the current interval code relative to now, updating both the cached
		// field and the stored value.
		int time = isProcessRegularlySetting(cc);

		nextProcessRegTime = convertRegTime(time);
		setProcessRegularlyNextTime(cc, nextProcessRegTime);
	}

	private void updateCacheInterval(Context cc) {
		int time = isCacheRegularlySetting(cc);

		nextCacheRegTime = convertRegTime(time);
		setCacheRegularlyNextTime(cc, nextCacheRegTime);
	}
	
	//update reg param utils
	private long convertRegTime(int time) {
		// -1 is returned for codes that convertDayAndWeekToTime does not know, including 0, which
		// leaves the task never due.
		long next = -1;

		// Positive codes add hours: 6 at 14:20 gives 20:20 the same day.
		if (time > 0) {
			Calendar cd = Calendar.getInstance();
			cd.setTimeInMillis(System.currentTimeMillis());
			cd.add(Calendar.HOUR_OF_DAY, time);
			next = cd.getTimeInMillis();
		} else {
			Calendar cd = Calendar.getInstance();
			time = convertDayAndWeekToTime(cd, time);
			if (time >= 0) {
				cd.setTimeInMillis(System.currentTimeMillis());
				// Day codes move forward whole days and then back to 00:00:00 of that day;
				// milliseconds are not cleared. For example -2 on Tuesday 14:20:05 gives Thursday
				// 00:00:00.
				cd.add(Calendar.DATE, time);

				cd.add(Calendar.HOUR_OF_DAY, -cd.get(Calendar.HOUR_OF_DAY));
				cd.add(Calendar.MINUTE, -cd.get(Calendar.MINUTE));
				cd.add(Calendar.SECOND, -cd.get(Calendar.SECOND));

				next = cd.getTimeInMillis();
			}
		}

		return next;
	}

	private int convertWeekToTime(int nowWeek, int selDay) {
		// Counts days to the next occurrence strictly after today, so the same weekday gives 7.
		// With Calendar numbering Sunday 1 to Saturday 7, Wednesday (4) to Monday (2) is 2 - 4 =
		// -2, plus 7 = 5.
		if (selDay - nowWeek <= 0) {
			selDay += 7;
		}

		return selDay - nowWeek;
	}

	/**
	 * Maps -1 to -7 to that many days and -11 to -17 to days until the next Monday to Sunday; any
	 * other code stays -1.
	 */
	private int convertDayAndWeekToTime(Calendar cd, int time) {
		int day = -1;
		int n_day = cd.get(Calendar.DAY_OF_WEEK);

		switch (time) {
			case -1:
				day = 1;
				break;
			case -2:
				day = 2;
				break;
			case -3:
				day = 3;
				break;
			case -4:
				day = 4;
				break;
			case -5:
				day = 5;
				break;
			case -6:
				day = 6;
				break;
			case -7:
				day = 7;
				break;
			case -11:
				day = convertWeekToTime(n_day, Calendar.MONDAY);
				break;
			case -12:
				day = convertWeekToTime(n_day, Calendar.TUESDAY);
				break;
			case -13:
				day = convertWeekToTime(n_day, Calendar.WEDNESDAY);
				break;
			case -14:
				day = convertWeekToTime(n_day, Calendar.THURSDAY);
				break;
			case -15:
				day = convertWeekToTime(n_day, Calendar.FRIDAY);
				break;
			case -16:
				day = convertWeekToTime(n_day, Calendar.SATURDAY);
				break;
			case -17:
				day = convertWeekToTime(n_day, Calendar.SUNDAY);
				break;
		}

		return day;
	}

	//shared preference time
	private long getDeviceSharedLongVal(Context cc, String key, long def) {
		DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(cc);
		// A null preferences instance returns -1, which the NextTime checks read as nothing
		// scheduled.
		return df != null ? df.getLong(key, def) : -1;
	}

	private boolean setDeviceSharedLongVal(Context cc, String key, long val) {
		DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(cc);
		return df != null && df.putLong(key, val);
	}
}
