/*
 * Stand-in for the ColorPickerPreference of the net.margaritov colour picker library, written for
 * this project from its callers: only the colour to and from hex text helpers that the project calls.
 */
package net.margaritov.preference.colorpicker;

public class ColorPickerPreference {

    /** AARRGGBB in hex, eight digits, without a leading '#'. */
    public static String convertToARGBNonShape(int color) {
        return String.format("%08x", color);
    }

    /**
     * Reads RRGGBB (taken as opaque) or AARRGGBB hex, with or without a leading '#'. Other text
     * gives IllegalArgumentException.
     */
    public static int convertToColorInt(String argb) throws IllegalArgumentException {
        String s = argb.startsWith("#") ? argb.substring(1) : argb;
        if (s.length() == 6) s = "FF" + s;
        if (s.length() != 8) throw new IllegalArgumentException("not a colour: " + argb);
        return (int) Long.parseLong(s, 16);
    }
}
