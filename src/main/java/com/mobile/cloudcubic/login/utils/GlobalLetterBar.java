/*
 * Gives the country picker its index bar by passing a fixed letter list to the shared
 * CopyLetterBar, which does the drawing and touch handling. All three constructors lead into the
 * last one.
 */
package com.mobile.cloudcubic.login.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;

/**
 * The letter bar beside the country list: "常" (the common countries on top), then A to Z, one
 * below the other. Touching or sliding over it reports the letter under the finger and shows it
 * in the overlay TextView while the finger is down; unlike the personnel lists' bar it does not
 * grey itself or embolden the letter. The letters are the section keys the country list is indexed
 * by (PinyinUtils.getCopyLetter2). Joined to {@link CopyLetterBar}, which does the drawing and touch.
 */
public class GlobalLetterBar extends CopyLetterBar {

    /**
     * The array order is the top-to-bottom order on the bar, with the 常 key first. Each entry must
     * match a section key of the country list exactly, or touching it finds no section.
     */
    static final String[] LETTERS = {"常", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public GlobalLetterBar(Context context) {
        this(context, null);
    }

    public GlobalLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, LETTERS, false);
    }

    /** Called with the letter under the finger each time it changes. */
    public interface OnLetterChangedListener extends CopyLetterBar.OnLetterChangedListener {
    }
}
