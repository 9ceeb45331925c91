/*
 * Holds one grid entry as three public fields set once by the constructor; being Serializable, it
 * can be passed between screens as a Serializable extra.
 */
package com.mobile.cloudcubic.fragment.decoration.entity;

import java.io.Serializable;

/**
 * One entry of the decoration home's company-management grid: its name, icon and the screen it
 * opens (named by class, see ModuleIntents).
 */
public class FrameWorkEntity implements Serializable {
    public String name;
    public int icon;
    public String className;

    public FrameWorkEntity(String name, int icon, String className) {
        this.name = name;
        this.icon = icon;
        this.className = className;
    }
}
