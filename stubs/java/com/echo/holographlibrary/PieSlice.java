/*
 * Stand-in for HoloGraphLibrary (com.echo.holographlibrary.PieSlice): one slice of a PieGraph, its
 * colour and value (its share is its value over the sum of all values). Written from this app's
 * callers.
 */
package com.echo.holographlibrary;

import android.graphics.Color;

public class PieSlice {

    private int color = Color.BLACK;
    private float value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
