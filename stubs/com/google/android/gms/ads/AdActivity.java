/*
 * Stand-in for the AdActivity of Google's mobile ads SDK, which the manifest names. With no ads
 * there is nothing to show, so it closes at once.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
