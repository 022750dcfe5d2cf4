/*
 * Eager singleton that supplies this app's defaults to AbsSAFManager: no default tree path for any
 * request id, and the APK backup path from Env as the default APK location.
 */
package asia.eldeto.manageboxfree.util.storage;

import android.content.Context;

import asia.eldeto.core.storage.AbsSAFManager;
import asia.eldeto.manageboxfree.Env;

/**
 * SAFの独自定義
 */

public class SAFManager extends AbsSAFManager
{

    private static SAFManager ourInstance = new SAFManager();

    public static SAFManager getInstance() {
        return ourInstance;
    }

    private SAFManager () {
    }

    @Override
    public String isDefaultTreeUriFullPath(int requestId) {
        return null;
    }

    @Override
    public String isDefaultAPKPath(Context context) {
        return Env.getApkBackUpPath(context);
    }
}
