package android.setting.myutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells whether the user may disable a (system) app, following the rules of the platform's app
 * details screen: persistent apps, apps signed with the platform key and home apps can't be
 * disabled.
 */
public interface Disablable {

    boolean isDisablable(ApplicationInfo info);

    /**
     * The returned instance reads the platform signature and the home apps once; use a new one
     * for each pass over the package list.
     */
    static Disablable getInstance(Context context) {
        return new SystemDisablable(context.getApplicationContext().getPackageManager());
    }

    class SystemDisablable implements Disablable {
        private final PackageManager pm;
        private final Signature[] systemSignatures;
        private final Set<String> homePackages = new HashSet<String>();

        SystemDisablable(PackageManager pm) {
            this.pm = pm;
            Signature[] sig = null;
            try {
                sig = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES).signatures;
            } catch (Exception e) {
                // no platform package: the signature rule is skipped
            }
            systemSignatures = sig;
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> homes = pm.queryIntentActivities(home, 0);
            if (homes != null) {
                for (ResolveInfo ri : homes) {
                    if (ri.activityInfo != null) homePackages.add(ri.activityInfo.packageName);
                }
            }
        }

        @Override
        public boolean isDisablable(ApplicationInfo info) {
            if (info == null) return false;
            if ((info.flags & ApplicationInfo.FLAG_PERSISTENT) != 0) return false;
            if (homePackages.contains(info.packageName)) return false;
            return !isSignedBySystem(info.packageName);
        }

        private boolean isSignedBySystem(String packageName) {
            if (systemSignatures == null || systemSignatures.length == 0) return false;
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (pi.signatures == null) return false;
                for (Signature s : pi.signatures) {
                    for (Signature sys : systemSignatures) {
                        if (sys.equals(s)) return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
            return false;
        }
    }
}
