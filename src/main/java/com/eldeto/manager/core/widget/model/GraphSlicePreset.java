/*
 * Enum of gauge presets, each tied to one live device reading (memory, battery level or
 * temperature, brightness, a volume stream, or storage) with its unit mark, scale maximum, status
 * category and localized name. A caller typically reads the current value with getGraphStatusUsage
 * and passes it to a createStatusSliceList overload. That overload takes its maximum from
 * getGraphStatusMaxVal and builds a two-slice list: the used part, then the remainder. Numeric ids
 * let a preset be stored as an int and recovered with fromId.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.media.AudioManager;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.eldeto.manager.core.widget.graphic.GraphSlice;

import java.util.ArrayList;

public enum GraphSlicePreset {

	/**
	 * Ids run 1 to 16 and are independent of declaration order, so reordering constants does not
	 * change them; fromId returns the first match, so they must stay unique.
	 */
	MEMORY_USE (1)
	,MEMORY_FREE (2)

	,BATTERY_LEVEL (3)

	,BATTERY_TEMP_C (4)
	,BATTERY_TEMP_F (5)

	,BRIGHTNESS (6)

	,VOLUME_RINGTONE (7)
	,VOLUME_NOTIFICATION (8)
	,VOLUME_ALARM (9)
	,VOLUME_MEDIA (10)
	,VOLUME_VOICE_CALL (11)
	,VOLUME_SYSTEM (12)

	,STORAGE_INTERNAL_USE (13)
	,STORAGE_INTERNAL_FREE (14)
	,STORAGE_EXTERNAL_USE (15)
	,STORAGE_EXTERNAL_FREE (16)
	;

	private final int id;
	public int getId() {
		return id;
	}
	private GraphSlicePreset(int id){
		this.id = id;
	}

	/**
	 * @return the current value of this preset,
	 * or -1 if external storage is not available
	 */
	public int getGraphStatusUsage(Context ctx){
		// Every constant has a case below, so in this method -1 survives only for the two
		// external-storage presets when storage is reported unavailable.
		int ret = -1;
		switch(this){
		case MEMORY_FREE:
			ret = StatusManager.getInstance().getFreeMemoryPercent();
			break;

		case MEMORY_USE:
			ret = StatusManager.getInstance().getUseMemoryPercent();
			break;

		case BRIGHTNESS:
			ret = DeviceStateManager.getInstance().getBrightnessManualState(ctx);
			break;

		case BATTERY_LEVEL:
			ret = StatusManager.getInstance().getBatteryUsage(ctx);
			break;

		case BATTERY_TEMP_C:
			// Math.round rounds the reading to the nearest whole degree, e.g. 36.5 becomes 37.
			ret = Math.round(StatusManager.getInstance().getTemperatureFromC(ctx));
			break;

		case BATTERY_TEMP_F:
			ret = Math.round(StatusManager.getInstance().getTemperatureFromF(ctx));
			break;

		case STORAGE_INTERNAL_FREE:
			ret = StatusManager.getInstance().getInternalFreeMemoryUsage();
			break;

		case STORAGE_INTERNAL_USE:
			ret = StatusManager.getInstance().getInternalUseMemoryUsage();
			break;

		case STORAGE_EXTERNAL_FREE:
			if(StatusManager.getInstance().getExternalStorageEnable(ctx, false)){
				ret = StatusManager.getInstance().getExternalFreeMemoryUsage(ctx);
			}
			break;

		case STORAGE_EXTERNAL_USE:
			if(StatusManager.getInstance().getExternalStorageEnable(ctx, false)){
				// Used percent is derived from the free percent, e.g. 30 free gives 70 used.
				ret = 100 - StatusManager.getInstance().getExternalFreeMemoryUsage(ctx);
			}
			break;

		case VOLUME_RINGTONE:
			ret = DeviceStateManager.getInstance().getSoundVolume(ctx, AudioManager.STREAM_RING);
			break;

		case VOLUME_NOTIFICATION:
			ret = DeviceStateManager.getInstance().getSoundVolume(ctx, AudioManager.STREAM_NOTIFICATION);
			break;

		case VOLUME_ALARM:
			ret = DeviceStateManager.getInstance().getSoundVolume(ctx, AudioManager.STREAM_ALARM);
			break;

		case VOLUME_MEDIA:
			ret = DeviceStateManager.getInstance().getSoundVolume(ctx, AudioManager.STREAM_MUSIC);
			break;

		case VOLUME_VOICE_CALL:
			ret = DeviceStateManager.getInstance().getSoundVolume(ctx, AudioManager.STREAM_VOICE_CALL);
			break;

		case VOLUME_SYSTEM:
			ret = DeviceStateManager.getInstance().getSoundVolume(ctx, AudioManager.STREAM_SYSTEM);
			break;
		}

		return ret;
	}
	/**
	 * Every constant falls into one of the three groups below, so the empty default is never
	 * returned.
	 */
	public String getGraphStatusMark(){
		String ret = "";
		switch(this){
		case MEMORY_FREE:
		case MEMORY_USE:
		case BRIGHTNESS:
		case BATTERY_LEVEL:
		case STORAGE_INTERNAL_FREE:
		case STORAGE_INTERNAL_USE:
		case STORAGE_EXTERNAL_FREE:
		case STORAGE_EXTERNAL_USE:
			ret = "%";
			break;

		case BATTERY_TEMP_C:
			ret = "\u00B0C";
			break;

		case BATTERY_TEMP_F:
			ret = "\u00B0F";
			break;

		case VOLUME_ALARM:
		case VOLUME_MEDIA:
		case VOLUME_NOTIFICATION:
		case VOLUME_RINGTONE:
		case VOLUME_SYSTEM:
		case VOLUME_VOICE_CALL:
			ret = "vol";
			break;
		}
		return ret;
	}
	/**
	 * Percent-based presets keep the default of 100; 212 for Fahrenheit equals 100 in Celsius, so
	 * both temperature presets span the same physical range.
	 */
	public int getGraphStatusMaxVal(Context ctx){
		int ret = 100;
		switch(this){
		case BATTERY_TEMP_C:
			ret = 100;
			break;

		case BATTERY_TEMP_F:
			ret = 212;
			break;

		case VOLUME_RINGTONE:
			// Volume presets scale against the stream's own maximum, not 100, so their usage is a
			// raw step count.
			ret = DeviceStateManager.getInstance().getSoundVolumeMax(ctx, AudioManager.STREAM_RING);
			break;

		case VOLUME_NOTIFICATION:
			ret = DeviceStateManager.getInstance().getSoundVolumeMax(ctx, AudioManager.STREAM_NOTIFICATION);
			break;

		case VOLUME_ALARM:
			ret = DeviceStateManager.getInstance().getSoundVolumeMax(ctx, AudioManager.STREAM_ALARM);
			break;

		case VOLUME_MEDIA:
			ret = DeviceStateManager.getInstance().getSoundVolumeMax(ctx, AudioManager.STREAM_MUSIC);
			break;

		case VOLUME_VOICE_CALL:
			ret = DeviceStateManager.getInstance().getSoundVolumeMax(ctx, AudioManager.STREAM_VOICE_CALL);
			break;

		case VOLUME_SYSTEM:
			ret = DeviceStateManager.getInstance().getSoundVolumeMax(ctx, AudioManager.STREAM_SYSTEM);
			break;

		}
		return ret;
	}
	public ArrayList<GraphSlice> createStatusSliceList(Context ctx, int usage, int base_color, int use_color){
		// Resolves the maximum from the preset, then delegates to the context-free overload.
		int max = getGraphStatusMaxVal(ctx);
		return createStatusSliceList(usage, max, base_color, use_color);
	}

	public ArrayList<GraphSlice> createStatusSliceList(Context ctx, int usage, int base_color, int use_color, int peakVal, int peak_color){
		int max = getGraphStatusMaxVal(ctx);
		// The peak threshold is peakVal percent of max, rounded: with max 100 and peakVal 80 the
		// threshold is 80, so usage 50 draws in use_color while usage 80 or 85 draws in
		// peak_color. With max 212 and peakVal 50 the threshold is 106.
		return createStatusSliceList(usage, max, base_color,
				Math.round(max * ((float)peakVal / 100.0f)) > usage?
						use_color : peak_color);
	}

	/**
	 * @param max the total value; the remainder (max - usage) is drawn in base_color
	 * @return empty list if usage is not larger than 0
	 */
	public ArrayList<GraphSlice> createStatusSliceList(int usage, int max, int base_color, int use_color){
		ArrayList<GraphSlice> ret = new ArrayList<GraphSlice>();

		// Zero or negative usage, including the -1 returned for unavailable storage, yields an
		// empty list, so nothing is drawn.
		if(usage > 0){
			// The used slice is added first and the remainder second, so the list order matches
			// used-then-free.
			GraphSlice item = new GraphSlice();
			item.setColor(use_color);
			item.setValue(usage);
			ret.add(item);

			item = new GraphSlice();
			item.setColor(base_color);
			item.setValue(max - usage);
			ret.add(item);
		}

		return ret;
	}

	/**
	 * Linear scan over all constants; returns null for an unknown id, so callers must check the
	 * result.
	 */
	public static GraphSlicePreset fromId(int id){
		for(GraphSlicePreset preset : GraphSlicePreset.values()){
			if(preset.getId() == id){
				return preset;
			}
		}
		return null;
	}

	/**
	 * Maps the preset to the status category its reading depends on. Every constant has a case, so
	 * the result is never null here. All six volume presets share STATUS_RINGER, and both
	 * temperature presets share STATUS_BATTERY_EXTRA.
	 */
	public StatusParam isUseStatusParam(){
		StatusParam ret = null;

		switch(this){
		case BATTERY_LEVEL:
			ret = StatusParam.STATUS_BATTERY;
			break;

		case BATTERY_TEMP_C:
		case BATTERY_TEMP_F:
			ret = StatusParam.STATUS_BATTERY_EXTRA;
			break;

		case BRIGHTNESS:
			ret = StatusParam.STATUS_BRIGHTNESS;
			break;

		case MEMORY_FREE:
		case MEMORY_USE:
			ret = StatusParam.STATUS_MEMORY;
			break;

		case STORAGE_EXTERNAL_FREE:
		case STORAGE_EXTERNAL_USE:
		case STORAGE_INTERNAL_FREE:
		case STORAGE_INTERNAL_USE:
			ret = StatusParam.STATUS_STORAGE;
			break;

		case VOLUME_ALARM:
		case VOLUME_MEDIA:
		case VOLUME_NOTIFICATION:
		case VOLUME_RINGTONE:
		case VOLUME_SYSTEM:
		case VOLUME_VOICE_CALL:
			ret = StatusParam.STATUS_RINGER;
			break;
		}

		return ret;
	}

	public String getName(Context ctx){
		// "EMPTY" is returned only when ctx is null. Every constant has a case below, so a
		// non-null context always yields a localized resource string.
		String ret = "EMPTY";
		if(ctx != null){
			switch(this){
			case MEMORY_FREE:
				ret = ctx.getString(R.string.gslice_name_memory_free);
				break;
			case MEMORY_USE:
				ret = ctx.getString(R.string.gslice_name_memory_use);
				break;
			case BATTERY_LEVEL:
				ret = ctx.getString(R.string.gslice_name_batt_level);
				break;
			case BATTERY_TEMP_C:
				ret = ctx.getString(R.string.gslice_name_batt_temp_c);
				break;
			case BATTERY_TEMP_F:
				ret = ctx.getString(R.string.gslice_name_batt_temp_f);
				break;
			case BRIGHTNESS:
				ret = ctx.getString(R.string.gslice_name_brightness);
				break;
			case STORAGE_EXTERNAL_FREE:
				ret = ctx.getString(R.string.gslice_name_memory_external_free);
				break;
			case STORAGE_EXTERNAL_USE:
				ret = ctx.getString(R.string.gslice_name_memory_external_used);
				break;
			case STORAGE_INTERNAL_FREE:
				ret = ctx.getString(R.string.gslice_name_memory_internal_free);
				break;
			case STORAGE_INTERNAL_USE:
				ret = ctx.getString(R.string.gslice_name_memory_internal_used);
				break;
			case VOLUME_ALARM:
				ret = ctx.getString(R.string.gslice_name_volume_alarm);
				break;
			case VOLUME_MEDIA:
				ret = ctx.getString(R.string.gslice_name_volume_media);
				break;
			case VOLUME_NOTIFICATION:
				ret = ctx.getString(R.string.gslice_name_volume_notification);
				break;
			case VOLUME_RINGTONE:
				ret = ctx.getString(R.string.gslice_name_volume_ringtone);
				break;
			case VOLUME_SYSTEM:
				ret = ctx.getString(R.string.gslice_name_volume_system);
				break;
			case VOLUME_VOICE_CALL:
				ret = ctx.getString(R.string.gslice_name_volume_voice_call);
				break;
			}
		}
		return ret;
	}
}
