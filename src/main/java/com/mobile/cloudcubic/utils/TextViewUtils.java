/*
 * Rewraps a TextView's current text by inserting explicit line breaks, measured with the view's
 * own Paint, so each output line fits the view's content width. autoSplitText splits the text on
 * newlines and passes lines that already fit through unchanged. Longer lines are broken character
 * by character, and their continuation lines start with spaces as wide as an optional lead-in
 * string. Lines containing "1." that are wide enough are broken at a separate width from
 * Utils.getUISize, with no indent.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

public class TextViewUtils {

	/**
	 * Returns the rewrapped text and leaves the TextView unchanged. The view must already be laid
	 * out, because the width comes from getWidth(), and its context must be an Activity because of
	 * the casts passed to Utils.getUISize.
	 */
	public static String autoSplitText(TextView tv,String desc) {
        final String rawText = tv.getText().toString();
        final Paint tvPaint = tv.getPaint();
        // Content width without padding; e.g. a width of 400 with left and right padding of 16
        // each gives 368.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        String label = "";
        float initWidth = 0;
        if (!TextUtils.isEmpty(desc)) {
            float indentWidth = tvPaint.measureText(desc);
            if (indentWidth < tvWidth) {
                // Adds spaces until their measured width reaches the width of desc; if desc
                // measures 30 and a space measures 8, this stops at four spaces with initWidth 32.
                // When desc is empty or at least as wide as the view, label stays empty and
                // initWidth stays 0.
                while (initWidth < indentWidth) {
                    label += " ";
                    initWidth = tvPaint.measureText(label);
                }
            }
        }
        // Carriage returns are dropped so CRLF text splits like LF text; split discards trailing
        // empty strings.
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
        	if (rawTextLine.contains("1.") && tvPaint.measureText(rawTextLine) >= Utils.getUISize((Activity)(tv.getContext()), 0.55)) {
        		char[] splitWord = rawTextLine.toCharArray();
        		float lineWidth = 0;
        		int cnt = 0;
        		while (cnt != splitWord.length) {
        			char word = splitWord[cnt];
        			// A character is always placed at the start of a line even if it alone exceeds
        			// the limit, so the loop cannot spin on one oversized character.
        			boolean lineStart = lineWidth < 0.1f;
        			lineWidth += tvPaint.measureText(String.valueOf(word));
        			if (lineWidth <= Utils.getUISize((Activity)(tv.getContext()), 0.55) || lineStart) {
        				sbNewText.append(word);	
        				Log.e("TAG", "第一行："+sbNewText.toString());
        			}else {
					    sbNewText.append("\n");
						lineWidth = 0;
        				// Cancels the increment below, so the same character is measured again as
        				// the first one on the new line.
        				cnt -= 1;
					}
        			cnt += 1;
        		}
			}else {
				if (tvPaint.measureText(rawTextLine) <= tvWidth) {
	                sbNewText.append(rawTextLine);
	            } else {
	            	char[] splitWord = rawTextLine.toCharArray();
	        		float lineWidth = 0;
	        		int cnt = 0;
	        		while (cnt != splitWord.length) {
	        			char word = splitWord[cnt];
	        			boolean lineStart = lineWidth < 0.1f;
	        			// Each continuation line (not the source line's first character) starts
	        			// with the indent, and the indent's width counts toward the limit.
	        			if (lineWidth < 0.1f) {
	        				if (cnt != 0) {
	        					sbNewText.append(label);
	        					lineWidth += initWidth;
							}
						}
	        			lineWidth += tvPaint.measureText(String.valueOf(word));
	        			if (lineWidth <= tvWidth || lineStart) {
	        				sbNewText.append(word);	
	        				Log.e("TAG", "第一行："+sbNewText.toString());
	        			}else {
						    sbNewText.append("\n");
							lineWidth = 0;
	        				cnt -= 1;
						}
	        			cnt += 1;
	        		}
	            }
			}
            sbNewText.append("\n");
        }
        // Each source line got a trailing break; the last one is removed unless the raw text ended
        // with a newline, so empty text returns empty.
        if (!rawText.endsWith("\n")) {
        	sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
	}
}
