/*
 * A plain data holder for one watermark line. Its public fields are read and written directly,
 * with no checks on id or isCheck.
 */
package com.mobile.cloudcubic.continuitycamera.utils;

import java.io.Serializable;

/**
 * One line of the photo watermark: its title (name) and text (content). id 0 is a fixed line
 * (time, project, node, company, place), 1 to 3 the user's own lines. isCheck: 0 hidden,
 * 1 shown, 2 always shown (fixed lines). Serializable: the edit dialog broadcasts it back.
 */
public class WaterMarkEntity implements Serializable {
    public int id;
    public String name;
    public String content;
    public int isCheck;
}
