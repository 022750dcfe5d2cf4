/*
 * Turns the camera LED torch on or off through the android.hardware.Camera API. The static cam
 * field is the only state: non-null means the torch is on and the camera is held. switchFlashLight
 * checks for flash hardware, toggles through setFlashLight, then sends a local broadcast so
 * listeners can refresh. The on and off methods return 1 for on, 0 for off and -1 for failure.
 */
package asia.eldeto.manageboxfree.internal.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.LocalBroadcastManager;

public class FlashLightManager {

	/**
	 * Shared across all callers; it holds the opened camera for as long as the torch is on.
	 */
	public static Camera cam = null;

	public static int setFlashLight(Context context) {
		int n = getFlashLight();
		if (n == 0) {
			// State 0 means the torch is off, so the toggle turns it on; otherwise it turns it
			// off.
			return isOnFlashLight(context);
		}
		else {
			return isOffFlashLight(context);
		}
	}

	// フラッシュライトの状態にかんするgetter
	public static int getFlashLight() {
		return cam == null ? 0: 1;
	}

	public static boolean hasFlashLight(Context context) {
		boolean b = false;
		try {
			b = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		} catch (Exception ignore) {}
		return b;
	}

	// フラッシュライトを有効にする
	// 成功したら1を、失敗したら-1を返す
	public static int isOnFlashLight(Context context) {
		try {
			// フラッシュの使えるデバイスなら以下の処理を行う
			if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

				cam = Camera.open(); // Cameraオブジェクトの取得
				Camera.Parameters params = cam.getParameters(); // パラメーター取得
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); // フラッシュモードにする
				cam.setParameters(params); // パラメーターをセット
				cam.startPreview(); // プレビューを開始する
				return 1;

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but failed to configure, so cam is null again and a
			// later open can retry.
			if (cam != null) {
				cam.release();
				cam = null;
			}
		}
		// Also returned when the device reports no camera flash feature.
		return -1;
	}
	public static int isOffFlashLight(Context context) {
		try {
			// フラッシュの使えるデバイスなら以下の処理を行う
			if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

				cam.stopPreview();
				cam.release();
				cam = null;
				return 0;

			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cam != null) {
				cam.release();
				cam = null;
			}
		}
		return -1;
	}


	public static void switchFlashLight(Context context) {
		if (context != null && hasFlashLight(context)) {
			setFlashLight(context);
			// Sent whether the toggle succeeded or not, since the result of setFlashLight is not
			// checked.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_FLASH_LIGHT_MODE_CHANGE"));

		}
	}
}
