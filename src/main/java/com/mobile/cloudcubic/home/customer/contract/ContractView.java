/*
 * Builds form rows out of RelativeLayouts and handles their dates. newRow lays out the required
 * mark and the label; getSingleInputGroup and the choice and value rows then place their content
 * to the right of the label by its fixed id. Dates go through parse, format and addDays, which all
 * use one yyyy-MM-dd pattern. showDataTimeDialog finds its TextViews through the Activity, so the
 * rows must be attached to the Activity's content before a date is picked. Screens must give every
 * input and value its own id, because rows are told apart only by the ids the caller supplies.
 */
package com.mobile.cloudcubic.home.customer.contract;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Rows of the contract, worker-contract and template forms, built in code.
 * <p>
 * Every row is a white line with a required mark (id 100000048: a red "*" when isRequired is 1,
 * an invisible one otherwise so all labels line up), the label (id 100000049, a quarter of the
 * screen wide) and the value to its right. Inputs are registered in the screen's hashEditView
 * under their id, which is how the screens read them back; choice rows pass their clicks to the
 * screen (which must be a View.OnClickListener), and their value is a TextView with textId.
 */
public class ContractView {

    /** Broadcast a date pick sends when it moves a start date, so the screen recomputes its plan dates. */
    public static final String ACTION_DATE_CHANGED = "WorkReceiver";
    /**
     * Used for both parsing and formatting, so a date the picker writes can always be read back by
     * parse.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Every row reuses these two ids. RelativeLayout rules resolve only among a row's own
     * children, so the rows do not clash, but an Activity-wide lookup by these ids finds only the
     * first row.
     */
    static final int STAR_ID = 100000048;
    static final int LABEL_ID = 100000049;
    static final int TEXT_COLOR = Color.parseColor("#333333");
    static final int STAR_COLOR = Color.parseColor("#FF3D3E");
    static final int HINT_COLOR = Color.parseColor("#BDBDBD");

    /**
     * A labelled one-line (line 1) or multi-line input.
     *
     * @param editId       id of the input, also its key in hashEditView
     * @param isRequired   1 shows the red required mark
     * @param hashEditView the screen's inputs by id; may be null
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int editId, String title, String hint,
                                                     int line, int isRequired, HashMap<Integer, EditText> hashEditView) {
        RelativeLayout layout = newRow(mContext, title, isRequired);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed right of the label, so the input takes the remaining width of the row.
        contentParams.addRule(RelativeLayout.RIGHT_OF, LABEL_ID);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId, TEXT_COLOR, 14,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint, line);
        // A one-line input is right-aligned to match the values of the choice rows; a multi-line
        // input starts at the top left so that its text reads from the start.
        edit.setGravity(line <= 1 ? (Gravity.RIGHT | Gravity.CENTER_VERTICAL) : (Gravity.LEFT | Gravity.TOP));
        // With a null map the input is not registered, and the screen must find it by editId
        // itself; an editId used twice replaces the earlier input in the map.
        if (hashEditView != null) {
            hashEditView.put(editId, edit);
        }
        layout.addView(edit, contentParams);
        return layout;
    }

    /**
     * The same input for values with a long example hint (contract numbers such as
     * "Y-2017-001"): the hint is written smaller so the whole example fits the line.
     */
    public static RelativeLayout getSingleInputGroupDist(Activity mContext, int editId, String title, String hint,
                                                         int line, int isRequired, HashMap<Integer, EditText> hashEditView) {
        RelativeLayout layout = getSingleInputGroup(mContext, editId, title, hint, line, isRequired, hashEditView);
        // Looks the input up inside the row just built, so the editId is not searched for across
        // the whole screen.
        EditText edit = (EditText) layout.findViewById(editId);
        // An empty or null hint keeps the plain hint that getSingleInputGroup already set.
        if (!TextUtils.isEmpty(hint)) {
            android.text.SpannableString small = new android.text.SpannableString(hint);
            // The true flag makes the size 12 count in dp, so the smaller hint keeps its size
            // across screen densities.
            small.setSpan(new android.text.style.AbsoluteSizeSpan(12, true), 0, hint.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            edit.setHint(small);
        }
        return layout;
    }

    /**
     * A row the user taps to choose its value (a date, a person, a template...). The value shows
     * hint until set; draw is the icon at the right end (may be null).
     *
     * @param relaId id of the row; the screen's onClick tells the rows apart by it
     * @param textId id of the value TextView
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int textId, View draw, String title,
                                                String hint, int isRequired) {
        RelativeLayout layout = newRow(mContext, title, isRequired);
        // The row's own id is what the screen's onClick switches on to tell which choice was
        // tapped.
        layout.setId(relaId);
        // A null value leaves the hint showing until the screen sets the chosen text.
        addValue(mContext, layout, textId, draw, hint, null);
        try {
            // When the Activity is not a View.OnClickListener, the cast fails and is only logged:
            // the row is still returned, but it does not react to taps.
            layout.setOnClickListener((View.OnClickListener) mContext);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * A row that shows a value the user cannot edit here (a total, an area, a computed date).
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int textId, View draw, String title,
                                                  String value, int isRequired) {
        RelativeLayout layout = newRow(mContext, title, isRequired);
        layout.setId(relaId);
        // An empty hint means a null or empty value shows as a blank space rather than placeholder
        // text. No click listener is set here, unlike in getChoiceGroup.
        TextView text = addValue(mContext, layout, textId, draw, "", value);
        // Held to one line with an ellipsis, so a long value such as an address does not make the
        // row taller.
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return layout;
    }

    /**
     * Lets the user pick a date for the TextView textId (shown as yyyy-MM-dd). The picker opens
     * on the date already shown, or today.
     * <p>
     * For a start date, endTextId is the TextView of the matching end date and dayNum the planned
     * number of days: with dayNum above 0 the end date is set to the start date plus dayNum days,
     * and the broadcast {@link #ACTION_DATE_CHANGED} then lets the screen apply its own duration
     * rules (holidays, counting both ends). endTextId 0 only sets the picked date.
     */
    public static void showDataTimeDialog(final Activity mContext, final int textId, final int dayNum, final int endTextId) {
        // The TextView is looked up in the whole Activity; if it is not found, the picker still
        // opens on today, and the picked date is not shown anywhere.
        final TextView tv = (TextView) mContext.findViewById(textId);
        final Calendar c = Calendar.getInstance();
        if (tv != null) {
            // Empty or unreadable text, such as a value not in yyyy-MM-dd form, leaves the
            // calendar on today.
            Date shown = parse(tv.getText().toString());
            if (shown != null) {
                c.setTime(shown);
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, as Calendar expects, so it is passed through
                // without adding 1.
                c.set(year, month, dayOfMonth);
                String date = format(c.getTime());
                if (tv != null) {
                    tv.setText(date);
                }
                // endTextId 0 stops both the end-date update and the broadcast. A positive
                // endTextId with dayNum 0 or less still sends the broadcast but leaves the end
                // date as it was.
                if (endTextId != 0) {
                    if (dayNum > 0) {
                        TextView end = (TextView) mContext.findViewById(endTextId);
                        if (end != null) {
                            // Example: a start picked on the 28th of a 31-day month with dayNum 5
                            // gives an end on the 2nd of the next month. The end text is set
                            // before the broadcast, so the receiver already sees the new end date.
                            end.setText(addDays(date, dayNum));
                        }
                    }
                    mContext.sendBroadcast(new Intent(ACTION_DATE_CHANGED));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * date (yyyy-MM-dd) moved by days: ("2017-01-11", 10) gives "2017-01-21".
     */
    static String addDays(String date, int days) {
        Date start = parse(date);
        // Unreadable input is returned unchanged, so an end field is never blanked or filled with
        // something other than what was shown.
        if (start == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        // Adding to the day of the month carries over into the month and year, and a negative days
        // value moves the date back.
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTime());
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // A new formatter is made on every call, so no formatter instance is shared between calls.
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        // With lenient parsing off, text such as a month of 13 fails and gives null instead of
        // rolling into the next year. Text with a trailing time still parses by its leading date,
        // because parse reads only as far as the pattern needs.
        df.setLenient(false);
        try {
            return df.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date) {
        // The fixed locale keeps the written digits and separators the same whatever the device
        // locale is.
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
    }

    /**
     * The white row with its required mark and label.
     */
    private static RelativeLayout newRow(Activity mContext, String title, int isRequired) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE);
        RelativeLayout.LayoutParams starParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        starParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView star = ViewUtils.getHintTextView(mContext, STAR_ID, isRequired == 1 ? STAR_COLOR : Color.TRANSPARENT,
                14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*");
        layout.addView(star, starParams);

        // The label is a quarter of the screen's pixel width; on a screen 1080 pixels wide that is
        // 270 pixels, so the labels of all rows line up.
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.RIGHT_OF, STAR_ID);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, LABEL_ID, TEXT_COLOR, 14,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), labelParams);
        // 15 dp of padding on every side, converted to pixels for the current screen density.
        int pad = ViewUtils.dip2px(mContext, 15);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    /**
     * Adds the right-aligned value (and the icon, when given) to a row.
     */
    private static TextView addValue(Activity mContext, RelativeLayout layout, int textId, View draw, String hint,
                                     String value) {
        // The icon needs an id so that the value can be placed LEFT_OF it. An id the caller
        // already gave is kept; otherwise a new one is generated. With no icon, the generated id
        // goes unused.
        int iconId = draw != null && draw.getId() != View.NO_ID ? draw.getId() : View.generateViewId();
        if (draw != null) {
            draw.setId(iconId);
            // The icon keeps the width and height of any layout params the caller gave it, and
            // falls back to wrap_content otherwise.
            RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
                    draw.getLayoutParams() != null ? draw.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    draw.getLayoutParams() != null ? draw.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT);
            drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            drawParams.leftMargin = ViewUtils.dip2px(mContext, 6);
            layout.addView(draw, drawParams);
        }
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, LABEL_ID);
        if (draw != null) {
            // With an icon, the value stops at the icon's left edge so the text never runs under
            // it; with no icon, it reaches the right padding.
            contentParams.addRule(RelativeLayout.LEFT_OF, iconId);
        }
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView text = ViewUtils.getTextView(mContext, textId, TEXT_COLOR, 14,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        text.setHintTextColor(HINT_COLOR);
        text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // A null value leaves the hint in place; an empty string also shows the hint, because the
        // text is empty.
        if (value != null) {
            text.setText(value);
        }
        layout.addView(text, contentParams);
        return text;
    }
}
