/*
 * Stand-in for the AdSize of Google's mobile ads SDK, written for this project from its callers.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** As wide as the screen, height chosen by the screen size (-1 and -2 mark those). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
