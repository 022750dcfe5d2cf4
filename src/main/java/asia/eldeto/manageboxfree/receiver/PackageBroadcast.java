/*
 * Receives system package added, removed and changed broadcasts and forwards them to three
 * abstract callbacks. notifyPackage skips broadcasts flagged as replacing, takes the package name
 * from the data URI and checks with Utilty whether the package is available. A removal is reported
 * only if the package is gone, and an addition or change only if it is present.
 */
package asia.eldeto.manageboxfree.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import asia.eldeto.core.model.AbsBaseBroadcast;
import asia.eldeto.manageboxfree.util.Utilty;

public abstract class PackageBroadcast  extends AbsBaseBroadcast {

    public abstract void onPackageChange(Context context, String packageName);

    public abstract void onPackageAdd(Context context, String packageName);

    public abstract void onPackageRemove(Context context, String packageName);

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // These package broadcasts carry a package: data URI, and a filter with actions but no
        // data scheme would not match them.
        filter.addDataScheme("package");
        return filter;
    }

    private void notifyPackage(Context context, String action, PackageManager pm, Intent intent) {
        // EXTRA_REPLACING is set on the remove and add broadcasts sent during a package update, so
        // an update does not show up as a removal followed by an addition.
        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            try {
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName != null) {
                    boolean in = Utilty.getInstance().hasInstallPackageAvailable(pm, packageName);
                    // A REMOVED broadcast for a package that still reports as installed falls into
                    // the else branch and, being neither ADDED nor CHANGED, produces no callback.
                    if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
                            && !in) {
                        onPackageRemove(context, packageName);

                    } else {
                        if (in) {

                            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                                onPackageAdd(context, packageName);
                            } else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
                                onPackageChange(context, packageName);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from an intent without data, is printed and the
                // broadcast is dropped without a callback.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if (intent != null && intent.getAction() != null) {

            notifyPackage(context, intent.getAction(), context.getPackageManager(), intent);
        }

    }
}
