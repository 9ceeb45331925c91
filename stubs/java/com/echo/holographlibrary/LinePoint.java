/*
 * Stand-in for HoloGraphLibrary (com.echo.holographlibrary.LinePoint): one point of a Line.
 * A plain data class, written from this app's callers.
 */
package com.echo.holographlibrary;

public class LinePoint {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
