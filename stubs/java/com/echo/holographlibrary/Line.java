/*
 * Stand-in for HoloGraphLibrary (com.echo.holographlibrary.Line): one series of a LineGraph, its
 * points in order, its colour and whether its points are marked. Written from this app's callers.
 */
package com.echo.holographlibrary;

import android.graphics.Color;

import java.util.ArrayList;

public class Line {

    private final ArrayList<LinePoint> points = new ArrayList<>();
    private int color = Color.BLACK;
    private boolean showingPoints = true;

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public ArrayList<LinePoint> getPoints() {
        return points;
    }

    public LinePoint getPoint(int index) {
        return points.get(index);
    }

    public int getSize() {
        return points.size();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isShowingPoints() {
        return showingPoints;
    }

    public void setShowingPoints(boolean showingPoints) {
        this.showingPoints = showingPoints;
    }
}
