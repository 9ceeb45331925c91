/*
 * Builds each line as a SpannableStringBuilder. appendColored adds a non-empty piece and colours
 * just that piece, while plain text appended after it stays in the view's colour. The three
 * setters differ only in which pieces come between the name and the message and how they are
 * styled. Each one replaces the whole text.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for a comment or follow-up line: who wrote it (in blue), to whom or when, then the
 * message itself in the view's own text colour.
 */
public class MessageTextView extends TextView {

    /**
     * Names are drawn in blue and times in grey.
     */
    private static final int NAME_COLOR = Color.parseColor("#1F79FF");
    private static final int TIME_COLOR = Color.parseColor("#9E9E9E");

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * name and toName in blue, then message; empty parts are left out, so setMessage("", "", m)
     * shows just m.
     */
    public void setMessage(String name, String toName, String message) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // No separator is added between the parts, so any spacing or words between them must be
        // part of the strings passed in.
        appendColored(text, name, NAME_COLOR);
        appendColored(text, toName, NAME_COLOR);
        if (message != null) {
            text.append(message);
        }
        setText(text);
    }

    /** name in blue, a space and time in smaller grey text, then message. */
    public void setTimeMessage(String name, String time, String message) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendColored(text, name, NAME_COLOR);
        if (!TextUtils.isEmpty(time)) {
            // The space goes in only after a name, so a line with no name starts with the time.
            if (text.length() > 0) {
                text.append(' ');
            }
            int start = text.length();
            text.append(time);
            text.setSpan(new ForegroundColorSpan(TIME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan takes pixels here, and getTextSize is in pixels: 40px text gives a
            // 34px time.
            text.setSpan(new AbsoluteSizeSpan((int) (getTextSize() * 0.85f)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Nothing separates the time from the message.
        if (message != null) {
            text.append(message);
        }
        setText(text);
    }

    /** A reply: name in blue, then reply (such as "回复someone"), "：" and message. */
    public void setCommentMessage(String name, String reply, String message) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendColored(text, name, NAME_COLOR);
        if (!TextUtils.isEmpty(reply)) {
            text.append(reply);
        }
        // The colon is always added, even when name and reply are both empty.
        text.append("：");
        if (message != null) {
            text.append(message);
        }
        setText(text);
    }

    private static void appendColored(SpannableStringBuilder text, String part, int color) {
        // Null or empty pieces add no text and no span.
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = text.length();
        text.append(part);
        // Exclusive on both ends, so text appended next is not coloured.
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
