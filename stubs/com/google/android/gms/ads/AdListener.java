/*
 * Stand-in for the AdListener of Google's mobile ads SDK, written for this project from its
 * callers (AdManager): the load callbacks that an ad reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
