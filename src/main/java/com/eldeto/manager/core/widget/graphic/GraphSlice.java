package com.eldeto.manager.core.widget.graphic;

import android.graphics.Path;

/**
 * One part of a pie or line graph: its colour and its value, which the graph bitmaps draw as a
 * share of the sum of all slices.
 */
public class GraphSlice {
    private int color;
    private int value;
    private final Path path = new Path();

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Keeps a copy of the outline last drawn for this slice; PieGraphBitmap reuses its own path
     * for every slice.
     */
    public void setPath(Path path) {
        this.path.set(path);
    }
}
