/*
 * Singleton of Android helpers for vibration, status-bar and recent-apps control through hidden
 * APIs, media path lookup, feature and package checks, and building intents for settings,
 * uninstall, store pages, sharing, launching, galleries, ringtone picking and home shortcuts. Many
 * intent builders come in pairs: one builds the intent from a package name, and an overload taking
 * a PackageManager keeps it only if hasIntentAvailable finds an activity for it, returning null
 * otherwise. The Context overloads fetch the PackageManager and delegate. The only mutable state
 * is the soft-cached package list behind getPackageList. Most failures are swallowed and reported
 * as false, null or an empty string.
 */
package asia.eldeto.manageboxfree.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.List;

import asia.eldeto.manageboxfree.R;

public class Utilty {

	/**
	 * Singleton implementation
	 */
	private static Utilty ourInstance = new Utilty();

	/**
	 * The instance is created eagerly when the class loads, so every caller shares it and its
	 * cached package list.
	 */
	public static Utilty getInstance() {
		return ourInstance;
	}

	/**
	 * Cache for getPackageList. The SoftReference lets the garbage collector drop the list under
	 * memory pressure, after which the next call reloads it. Access is not synchronized.
	 */
	private SoftReference<List<PackageInfo>> mPackageList;

	private Utilty() {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean hasVibrator(Context context) {
		// Vibrator.hasVibrator only exists from API 11, so on older builds the method assumes a
		// vibrator is present and returns true.
		if (Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
			Vibrator mVibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			return mVibrator.hasVibrator();
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onVibrator(Context context, long time) {
		// Below API 11 nothing happens, and on newer devices without a vibrator the call is
		// skipped; time is in milliseconds.
		if (Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
			Vibrator mVibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (mVibrator.hasVibrator()) {
				mVibrator.vibrate(time);
			}
		}
	}

	/**
	 * Expands or collapses the notification panel by reflection on the hidden StatusBarManager.
	 * The method names changed across releases, so the branch is chosen by SDK level. SDK 11 to 13
	 * passes the outer check but matches neither branch, so nothing happens there. Any reflection
	 * failure is printed and ignored.
	 */
	public void changeStatusBar(Context context, boolean open) {
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Object statusBarService = context
						.getSystemService("statusbar");
				Class<?> statusbarManager = Class
						.forName("android.app.StatusBarManager");
				Method expand;
				if (17 <= Build.VERSION.SDK_INT) {
					if (open) {
						expand = statusbarManager
								.getMethod("expandNotificationsPanel");
					} else {
						expand = statusbarManager.getMethod("collapsePanels");
					}
					expand.invoke(statusBarService);
				} else if (14 <= Build.VERSION.SDK_INT
						&& Build.VERSION.SDK_INT <= 16) {
					if (open) {
						expand = statusbarManager.getMethod("expand");
					} else {
						expand = statusbarManager.getMethod("collapse");
					}
					expand.invoke(statusBarService);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getImagePathForMediaStore(Context context, Uri contentUri) {
		String result = null;
		if (contentUri != null) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(contentUri, proj,
					null, null, null);
			if (cursor != null) {
				try {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// The result of moveToFirst is not checked. On an empty cursor getString
					// throws, the exception is caught, and null is returned.
					cursor.moveToFirst();
					result = cursor.getString(column_index);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The cursor is closed on both success and failure.
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			} else {
				result = contentUri.getPath();
			}
		}

		return result;
	}

	public boolean hasFeatureAvailable(Context context, String Feature) {
		return hasFeatureAvailable(context.getPackageManager(), Feature);
	}

	public boolean hasFeatureAvailable(PackageManager packageManager,
									   String Feature) {
		boolean result = false;

		// Any exception from the system is reported as the feature being absent.
		try {
			result = packageManager.hasSystemFeature(Feature);
		} catch (Exception e) {
		}

		return result;
	}

	public boolean hasIntentAvailable(Context context, Intent intent) {
		return hasIntentAvailable(context.getPackageManager(), intent);
	}

	/**
	 * True when at least one activity matches with MATCH_DEFAULT_ONLY, which only counts
	 * activities that accept CATEGORY_DEFAULT. A null intent or any exception gives false. Most
	 * builders below use this as their availability gate.
	 */
	public boolean hasIntentAvailable(PackageManager packageManager,
									  Intent intent) {
		boolean result = false;

		if (intent != null) {
			try {
				List<ResolveInfo> list = packageManager.queryIntentActivities(
						intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					result = true;
				}
			} catch (ActivityNotFoundException e) {
			} catch (Exception e) {
			}
		}

		return result;
	}

	public boolean hasIntentPackageAvailable(Context context, String packageName) {
		return hasIntentPackageAvailable(context.getPackageManager(), packageName);
	}

	/**
	 * True only if the package has a launchable entry. An installed package without a launcher
	 * activity gives false here but true in hasInstallPackageAvailable.
	 */
	public boolean hasIntentPackageAvailable(PackageManager packageManager,
											 String packageName) {
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);

		return intent != null;
	}

	public boolean hasInstallPackageAvailable(PackageManager packageManager,
											  String packageName) {
		boolean result = false;

		// Success of getApplicationInfo is the only test. An unknown package throws
		// NameNotFoundException and leaves the result false.
		try {
			packageManager.getApplicationInfo(packageName, 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}

		return result;
	}

	public boolean hasInstallPackageAvailable(Context context,
											  String packageName) {
		return hasInstallPackageAvailable(context.getPackageManager(),
				packageName);
	}

	public Intent createIntentForAndroidSettingsDETAILS(String packageName) {
		Intent in;

		// From API 9 the public details action is used with a package URI; for example com.example
		// gives package:com.example. Older builds address the Settings details activity directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			in = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
		} else {
			in = new Intent(Intent.ACTION_VIEW);
			in.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");

			// API 8 reads the package from the short extra key, and earlier builds from the long
			// one.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
				in.putExtra("pkg", packageName);
			} else {
				in.putExtra("com.android.settings.ApplicationPkgName",
						packageName);
			}
		}

		return in;
	}

	public Intent createIntentForAndroidSettingsDETAILS(
			PackageManager packageManager, String packageName) {
		// Null means no activity on this device would handle the details intent.
		Intent in = createIntentForAndroidSettingsDETAILS(packageName);

		if (in != null) {
			if (!hasIntentAvailable(packageManager, in)) {
				in = null;
			}
		}

		return in;
	}

	public Intent createIntentForPackageUninstall(String packageName) {
		// Uri.fromParts builds package:<name>, and ACTION_DELETE asks the system to uninstall that
		// package.
		Uri uri = Uri.fromParts("package", packageName, null);
		return new Intent(Intent.ACTION_DELETE, uri);
	}

	public Intent createIntentForPackageUninstall(
			PackageManager packageManager, String packageName) {
		Intent in = createIntentForPackageUninstall(packageName);

		if (in != null) {
			if (!hasIntentAvailable(packageManager, in)) {
				in = null;
			}
		}

		return in;
	}

	public Intent createIntentForPackageGooglePlay(String packageName) {
		// The market scheme resolves only when an installed store app handles it, so the overload
		// below checks it before returning.
		String pu = "market://details?id=" + packageName;
		Uri uri = Uri.parse(pu);
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	public Intent createIntentForPackageGooglePlay(
			PackageManager packageManager, String packageName) {
		Intent in = createIntentForPackageGooglePlay(packageName);

		if (in != null) {
			// setFlags replaces any earlier flags. NEW_TASK lets the intent be started from a
			// non-Activity context, and with MULTIPLE_TASK it opens a new task even if one already
			// exists.
			in.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

			if (!hasIntentAvailable(packageManager, in)) {
				in = null;
			}
		}

		return in;
	}

	private Intent createIntentForPackageGooglePlayBrowser(String packageName) {
		Intent intent;

		String uriPath = createGooglePlayUrlForPackage(packageName);
		// A null package name yields a null URL and so a null intent, which the public overload
		// passes through.
		if (uriPath == null) {
			intent = null;
		} else {
			Uri uri = Uri.parse(uriPath);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}

		return intent;
	}

	public Intent createIntentForPackageGooglePlayBrowser(
			PackageManager packageManager, String packageName) {
		Intent in = createIntentForPackageGooglePlayBrowser(packageName);

		if (in != null) {
			in.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

			if (!hasIntentAvailable(packageManager, in)) {
				in = null;
			}
		}

		return in;
	}

	public String createGooglePlayUrlForPackage(String packageName) {
		return (packageName == null ? null
				: "http://play.google.com/store/apps/details?id="
				+ packageName);
	}

	public Intent createIntentForSendToMessage(String to, String subject,
											   String text) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		// ACTION_SENDTO picks the handling app from the scheme of the parsed recipient URI.
		// Subject and text ride along as extras.
		intent.setData(Uri.parse(to));

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		return intent;
	}

	public Intent createIntentForSendMessage(String subject, String text) {
		Intent intent = new Intent();
		// ACTION_SEND names no recipient or target app. The text/plain type lets any text-sharing
		// app match.
		intent.setAction(Intent.ACTION_SEND);

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		intent.setType("text/plain");

		return intent;
	}

	public Intent createIntentForPackageGooglePlay(Context context,
												   String packageName) {
		return createIntentForPackageGooglePlay(context.getPackageManager(),
				packageName);
	}

	public Intent createIntentForOpenApp(PackageManager packageManager,
										 String packageName) {
		Intent intent = null;

		// Without a PackageManager the result is null. The launch intent's own flags are replaced
		// by MULTIPLE_TASK and NEW_TASK before the availability check.
		if (packageManager != null) {
			Intent in = packageManager.getLaunchIntentForPackage(packageName);
			if (in != null) {
				in.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

				if (hasIntentAvailable(packageManager, in)) {
					intent = in;
				}
			}
		}

		return intent;
	}

	public Intent createIntentForOpenApp(Context context, String packageName) {
		return createIntentForOpenApp(context.getPackageManager(), packageName);
	}

	public Intent createIntentForUri(String uri) {
		// No availability check is made, so the caller must handle the case where no activity can
		// view the URI.
		return (uri == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	public boolean createHomeShortCutForAppPackage(Context context, String shortcutName, String packageName) {
		boolean result = false;

		// The package must have a launch intent, because that intent becomes the shortcut's
		// target.
		if (context != null && packageName != null && shortcutName != null
				&& hasIntentPackageAvailable(context, packageName)) {

			try {
				Drawable iconDrawable = getPackageIcon(context, packageName);
				// An icon that is not a BitmapDrawable is drawn into a bitmap. A null icon throws
				// NullPointerException, which is caught and gives false.
				result = createHomeShortCut(context,
						context.getPackageManager().getLaunchIntentForPackage(
								packageName), shortcutName, drawableToBitmap(iconDrawable));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap at its intrinsic size. A null drawable fails at getIntrinsicWidth, since instanceof
	 * is false for null.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a natural size report -1, and createBitmap rejects sizes below 1, so
		// each side is clamped to at least 1.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public boolean createHomeShortCut(Context context, Intent shortcut,
									  String shortcutName, Bitmap shortcutIcon) {
		boolean result = false;

		// Every argument must be non-null and the target intent must resolve. Otherwise no toast
		// or broadcast happens and false is returned.
		if (context != null && shortcut != null && shortcutName != null
				&& shortcutIcon != null
				&& hasIntentAvailable(context, shortcut)) {
			Intent shortcutIntent = createIntentForHomeShortcut(context,
					shortcutName, shortcutIcon, shortcut);
			if (shortcutIntent != null) {
				// The success toast is shown before the broadcast is sent, and true means only
				// that the broadcast went out, not that a launcher added the shortcut.
				Toast.makeText(context,
						context.getString(R.string.success_create_shortcut),
						Toast.LENGTH_SHORT).show();

				context.sendBroadcast(shortcutIntent);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Builds the legacy install-shortcut broadcast holding the target intent, label and icon. With
	 * a null icon this app's own icon is used. If that icon is not a BitmapDrawable, the cast
	 * throws and the method returns null.
	 */
	public Intent createIntentForHomeShortcut(Context context,
											  String shortcutName, Bitmap icon_bitmap, Intent shortcutIntent) {
		Intent intent = null;

		try {
			intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

			if (icon_bitmap != null) {
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon_bitmap);
			} else {
				Drawable iconDrawable = getPackageIcon(context,
						context.getPackageName());
				BitmapDrawable bd = (BitmapDrawable) iconDrawable;
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bd.getBitmap());
			}

			// Launchers that listen for this action receive the broadcast and add the shortcut.
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		} catch (Exception e) {
			intent = null;
		}

		return intent;
	}

	/**
	 * type is a RingtoneManager TYPE_ value. The picker shows a default entry and preselects the
	 * default URI for that type when one exists. An exception while building gives null.
	 */
	public Intent createIntentForRingtonePicker(int type, String title) {
		Intent intent = null;

		try {
			intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			Uri mUri = RingtoneManager.getDefaultUri(type);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

			if (mUri != null) {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						mUri);
			}
		} catch (Exception e) {
			intent = null;
		}

		return intent;
	}

	/**
	 * Fetches the status-bar binder from the hidden ServiceManager and loads the interface named
	 * by the binder's descriptor. Its first public nested class is taken as the stub whose static
	 * asInterface turns the binder into a proxy. Returns true only if every reflective step
	 * succeeds.
	 */
	public boolean openRecentAppsEvent() {
		if (hasOpenRecentAppsEvent()) {
			try {
				Class<?> serviceManagerClass = Class
						.forName("android.os.ServiceManager");
				Method getService = serviceManagerClass.getMethod("getService",
						String.class);
				Object retbinder = getService.invoke(serviceManagerClass,
						"statusbar");
				IBinder retbinder2 = (IBinder) retbinder;
				Class<?> statusBarClass = Class
						.forName(retbinder2.getInterfaceDescriptor());
				Object statusBarObject = statusBarClass.getClasses()[0]
						.getMethod("asInterface", IBinder.class).invoke(null,
								retbinder2);
				// From API 16 the recent-apps list is preloaded before it is toggled.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					Method recentApps = statusBarClass
							.getMethod("preloadRecentApps");
					recentApps.setAccessible(true);
					recentApps.invoke(statusBarObject);
				}

				Method recentApps2 = statusBarClass
						.getMethod("toggleRecentApps");
				recentApps2.setAccessible(true);
				recentApps2.invoke(statusBarObject);

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return false;
	}

	/**
	 * Probes the same reflection path without invoking anything. On API 16 and later, a missing
	 * preloadRecentApps makes getMethod throw into the outer catch, giving false. True needs
	 * toggleRecentApps to be found.
	 */
	public boolean hasOpenRecentAppsEvent() {
		boolean result = false;

		try {
			Class<?> serviceManagerClass = Class
					.forName("android.os.ServiceManager");
			Method getService = serviceManagerClass.getMethod("getService",
					String.class);
			if (getService != null) {
				Object retbinder = getService.invoke(serviceManagerClass,
						"statusbar");
				IBinder retbinder2 = (IBinder) retbinder;
				Class<?> statusBarClass = Class
						.forName(retbinder2.getInterfaceDescriptor());

				if (Build.VERSION.SDK_INT < 16
						|| statusBarClass.getMethod("preloadRecentApps") != null) {
					try {
						result = (statusBarClass.getMethod("toggleRecentApps") != null);
					} catch (NoSuchMethodException e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@SuppressLint("InlinedApi")
	public Intent createIntentDefaultGallery(Context context) {
		Intent intent = null;

		if (context == null) {
			intent = null;
		} else {
			// From API 16 the platform gallery selector is tried first. If nothing resolves it, or
			// on older builds, the fixed fallback chain is used. A null context or any exception
			// gives null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				try {
					intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
							Intent.CATEGORY_APP_GALLERY);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					if (!hasIntentAvailable(context, intent)) {
						intent = createIntentSupportCareerGallery(context);
					}
				} catch (Exception e) {
					intent = null;
				}
			} else {
				try {
					intent = createIntentSupportCareerGallery(context);
				} catch (Exception e) {
					intent = null;
				}
			}
		}

		return intent;
	}

	/**
	 * Tries four targets in order and returns the first that resolves: two fixed gallery
	 * components, a view of the external images collection, then another fixed component. If none
	 * resolves, the result is null.
	 */
	private Intent createIntentSupportCareerGallery(Context context) {
		Intent intent = null;

		try {
			intent = new Intent();

			intent.setClassName("com.android.gallery3d",
					"com.android.gallery3d.app.Gallery");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (!hasIntentAvailable(context, intent)) {
				intent = new Intent();

				intent.setClassName("com.cooliris.media",
						"com.cooliris.media.Gallery");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if (!hasIntentAvailable(context, intent)) {
					intent = new Intent(Intent.ACTION_VIEW);

					intent.setData(Uri
							.parse("content://media/external/images/media"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					if (!hasIntentAvailable(context, intent)) {
						intent = new Intent();

						intent.setClassName("com.htc.album",
								"com.htc.album.AlbumTabSwitchActivity");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						if (!hasIntentAvailable(context, intent)) {
							intent = null;
						}
					}
				}
			}
		} catch (Exception e) {
			intent = null;
		}

		return intent;
	}

	/**
	 * Returns the first system package whose lower-cased name contains "calcul" and has a
	 * resolvable launch intent. Which one wins depends on the order getInstalledPackages returns.
	 * Packages are listed through pm, but launch intents come from the context's PackageManager.
	 * Any failure gives null.
	 */
	@SuppressLint("DefaultLocale")
	public String getCalcPackageName(Context context, PackageManager pm) {
		String result = null;

		try {
			List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
			for (PackageInfo pi : packs) {
				if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
						&& pi.packageName.toLowerCase().contains("calcul")) {
					// try run
					String packageName = pi.packageName;
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

					// A package without a launch intent passes null here, which hasIntentAvailable
					// reports as false, so the scan continues.
					if (hasIntentAvailable(context, intent)) {
						result = packageName;
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	public Drawable getPackageIcon(Context context, String packageName) {
		return getPackageIcon(context.getPackageManager(), packageName);
	}

	/**
	 * A null PackageManager, an unknown package or any other failure gives a null icon.
	 */
	public Drawable getPackageIcon(PackageManager packageManager, String packageName) {
		Drawable appIcon = null;

		try {
			if (packageManager != null) {
				appIcon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
			}
		} catch (Exception e) {
		}

		return appIcon;
	}

	/**
	 * Returns an empty string rather than null when the PackageManager is null or the lookup
	 * fails.
	 */
	public String getPackageLabel(PackageManager packageManager, String packageName) {
		String str = "";

		try {
			str = packageManager == null ? ""
					: packageManager.getApplicationLabel(packageManager
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}

		return str;
	}

	public String getPackageLabel(Context context, String packageName) {
		return getPackageLabel(context.getPackageManager(), packageName);
	}

	/**
	 * Only NameNotFoundException is caught, and an unknown package then gives null. Other
	 * exceptions reach the caller.
	 */
	public PackageInfo getPackageInfo(PackageManager packageManager, String packageName) {
		PackageInfo info = null;

		try {
			if (packageManager != null) {
				info = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return info;
	}

	/**
	 * Returns the cached list while the soft reference still holds it. Otherwise it reloads all
	 * packages with GET_META_DATA and caches them. Callers share the same list object, so changing
	 * it changes the cache. The cache is not refreshed on its own, so later installs show up only
	 * after the reference is cleared. With a null PackageManager and no cache, null is returned
	 * and nothing is stored.
	 */
	public List<PackageInfo> getPackageList(PackageManager pm) {
		List<PackageInfo> list = mPackageList == null ? null : mPackageList.get();
		if (list == null) {
			List<PackageInfo> data = getAllApp(pm, PackageManager.GET_META_DATA);
            if (data != null) {
                mPackageList = new SoftReference<>(data);
                list = data;
            }
		}

		return list;
	}

	public List<PackageInfo> getAllApp(PackageManager packageManager, int flag) {
		// Returns null when there is no PackageManager instead of throwing.
		return packageManager == null ? null
				: packageManager.getInstalledPackages(flag);
	}

	public List<ResolveInfo> getQueryApps(Context context, Intent intent) {
		return getQueryApps(context.getPackageManager(), intent);
	}

	public List<ResolveInfo> getQueryApps(PackageManager packageManager,
										  Intent intent) {
		// Returns null when either argument is null. Otherwise it lists the activities that accept
		// CATEGORY_DEFAULT, the same match rule used by hasIntentAvailable.
		return (intent == null || packageManager == null) ? null
				: packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
	}

}
