/*
 * Stand-in for the AdRequest of Google's mobile ads SDK, written for this project from its callers:
 * an empty request, made with its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
