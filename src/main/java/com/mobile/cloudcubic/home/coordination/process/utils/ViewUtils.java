/*
 * Each method builds and returns a fresh view, and the three colour constants are the only shared
 * state. The text factories share newTextView, and the shorter getRelaLayout and getTextView
 * overloads chain to the fuller ones. Only getHorizontalScrollView attaches what it builds to a
 * parent. Most views carry plain MarginLayoutParams, so a caller adding them to a RelativeLayout
 * or LinearLayout sets rules or weights itself. The dividers carry LinearLayout.LayoutParams
 * instead.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Factories of the plain views that the form screens assemble in code: labels, values, inputs,
 * row containers, icons and divider lines. Sizes given as "dp" are converted with the screen
 * density; widths and heights are pixels or the ViewGroup.LayoutParams constants
 * (MATCH_PARENT -1, WRAP_CONTENT -2). Label texts may carry simple HTML, e.g. a required mark
 * "名称&lt;font color='#FF3D3E'&gt;*&lt;/font&gt;".
 */
public class ViewUtils {

    /** Colour of divider lines. */
    static final int LINE_COLOR = Color.parseColor("#E5E5E5");
    /** Colour of the wide section gaps. */
    static final int GAP_COLOR = Color.parseColor("#F5F5F5");
    /** Colour of input hints. */
    static final int HINT_COLOR = Color.parseColor("#BDBDBD");

    /**
     * dp to pixels, rounded: dip2px(context, 12) is 36 on a 3.0 density screen.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 1 dp at density
        // 1.5 is 1.5, plus 0.5 gives 2.0, so the result is 2.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * A right-hand icon (arrow, calendar, phone...) of widthDp × heightDp showing the drawable
     * resId.
     */
    public static ImageView getDrawView(Context context, int id, int widthDp, int heightDp, int resId) {
        ImageView view = new ImageView(context);
        // An id of 0 means no id is set, so the view cannot be found by id or used as a
        // relative-layout anchor.
        if (id != 0) {
            view.setId(id);
        }
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(resId);
        // Width and height here are dp and are converted, unlike getEditText and the text views,
        // which take pixels or the LayoutParams constants as given.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(dip2px(context, widthDp), dip2px(context, heightDp)));
        return view;
    }

    /**
     * A borderless input showing hint while empty. line 1 gives a one-line input; a larger line
     * gives a multi-line input at least that many lines high.
     *
     * @param size text size in sp
     */
    public static EditText getEditText(Context context, int id, int color, int size, int width, int height,
                                       String hint, int line) {
        EditText edit = new EditText(context);
        // Unlike the other factories, this sets the id even when it is 0.
        edit.setId(id);
        edit.setTextColor(color);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        edit.setHint(hint);
        edit.setHintTextColor(HINT_COLOR);
        edit.setBackgroundColor(Color.TRANSPARENT);
        // Padding is cleared along with the background, so only the text and hint take space.
        edit.setPadding(0, 0, 0, 0);
        // A line of 0 or below is treated like 1.
        if (line <= 1) {
            edit.setSingleLine(true);
            edit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            edit.setSingleLine(false);
            // MULTI_LINE inside TYPE_CLASS_TEXT lets Enter add a line break. setMinLines keeps the
            // box line rows tall even when empty, and top-start gravity starts the text at the top
            // left instead of the vertical centre.
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            edit.setMinLines(line);
            edit.setGravity(Gravity.TOP | Gravity.START);
        }
        edit.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
        return edit;
    }

    /**
     * A row label: shows title (HTML allowed) in the given colour and size (sp).
     */
    public static TextView getHintTextView(Context context, int id, int color, int size, int width, int height,
                                           String title) {
        TextView view = newTextView(context, id, color, size, width, height);
        // A null title becomes empty text; otherwise fromHtml turns tags such as a font colour
        // into styled spans, which is how a required mark gets its own colour.
        view.setText(title == null ? "" : Html.fromHtml(title));
        return view;
    }

    /**
     * The title line above a multi-line field: shows title (HTML allowed).
     */
    public static TextView getTitleHintTextView(Context context, int id, int color, int size, int width, int height,
                                                String title) {
        TextView view = newTextView(context, id, color, size, width, height);
        view.setText(title == null ? "" : Html.fromHtml(title));
        // Lines of a wrapped title are spaced at 1.1 times the normal height.
        view.setLineSpacing(0, 1.1f);
        return view;
    }

    /**
     * A value view that shows hint until a value is set.
     */
    public static TextView getTextView(Context context, int id, int color, int size, int width, int height,
                                       String hint) {
        TextView view = newTextView(context, id, color, size, width, height);
        view.setHint(hint);
        view.setHintTextColor(HINT_COLOR);
        return view;
    }

    /**
     * A value view that shows hint until a value is set, and at most maxLines lines (longer
     * values end in "…").
     */
    public static TextView getTextView(Context context, int id, int color, int size, int width, int height,
                                       String hint, int maxLines) {
        TextView view = getTextView(context, id, color, size, width, height, hint);
        // A maxLines of 0 or below leaves the line count unlimited, as in the shorter overload.
        if (maxLines > 0) {
            view.setMaxLines(maxLines);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        return view;
    }

    /**
     * Shared by all text factories: the id is skipped when 0, and the size is in sp, so it follows
     * the user's font scale.
     */
    private static TextView newTextView(Context context, int id, int color, int size, int width, int height) {
        TextView view = new TextView(context);
        if (id != 0) {
            view.setId(id);
        }
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
        return view;
    }

    /**
     * A full-width row container with the given background colour.
     */
    public static RelativeLayout getRelaLayout(Context context, int color) {
        return getRelaLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, color);
    }

    /**
     * A row container of width × height with the given background colour.
     */
    public static RelativeLayout getRelaLayout(Context context, int width, int height, int color) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(color);
        layout.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
        return layout;
    }

    /**
     * A horizontal container of width × height with the given background colour.
     */
    public static LinearLayout getLinearLayout(Context context, int width, int height, int color) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(color);
        layout.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
        return layout;
    }

    /**
     * A one-row picture strip for the photo rows: a horizontally scrolling grid of number cells,
     * placed in layout to the right of its label (id 100000003). The returned grid gets the
     * pictures' adapter.
     */
    public static GridView getHorizontalScrollView(Context context, int number, int color, RelativeLayout layout) {
        // There is always at least one cell, so a count of 0 still gives a one-cell grid of
        // positive width.
        int cells = Math.max(number, 1);
        int cell = dip2px(context, 60);
        int spacing = dip2px(context, 6);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setBackgroundColor(color);
        scroll.setHorizontalScrollBarEnabled(false);

        GridView grid = new GridView(context);
        // All cells sit in one row, because the column count equals the cell count and the grid
        // gets the full row width, which the HorizontalScrollView lets the user scroll.
        grid.setNumColumns(cells);
        grid.setColumnWidth(cell);
        grid.setHorizontalSpacing(spacing);
        // NO_STRETCH keeps every column at exactly the 60dp cell size, so the computed width
        // holds.
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setSelector(android.R.color.transparent);
        // Example: 4 cells at density 2.0 give a cell of 120 px and spacing of 12 px, so the grid
        // is 4 × 120 + 3 × 12 = 516 px wide and 120 px high.
        scroll.addView(grid, new ViewGroup.LayoutParams(cells * cell + (cells - 1) * spacing, cell));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip is placed by id, so the label view in layout must have been given id
        // 100000003.
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = dip2px(context, 24);
        layout.addView(scroll, params);
        // The grid, not the scroll view, is returned because the caller sets the adapter on it;
        // the scroll view is already inside layout.
        return grid;
    }

    /**
     * A 1px divider between rows, inset marginDp at both ends.
     */
    public static View getLinesView(Context context, int marginDp) {
        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        // The height of 1 is pixels, not dp, so the line is one physical pixel thick on every
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = dip2px(context, marginDp);
        params.rightMargin = dip2px(context, marginDp);
        line.setLayoutParams(params);
        return line;
    }

    /**
     * A 1px divider running to the right edge, starting leftPx pixels in.
     */
    public static View getLeftLinesView(Context context, int leftPx) {
        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Here the inset is in pixels and there is no right margin, unlike getLinesView.
        params.leftMargin = leftPx;
        line.setLayoutParams(params);
        return line;
    }

    /**
     * A band heightDp high starting leftPx pixels in: 1dp is a divider line, more is the grey
     * gap between two sections.
     */
    public static View getLeftLinesView(Context context, int leftPx, int heightDp) {
        View line = new View(context);
        // Exactly 1dp or less takes the line colour, and 2dp and up take the gap colour; for
        // example, 10dp at density 3 gives a 30 px grey band.
        line.setBackgroundColor(heightDp > 1 ? GAP_COLOR : LINE_COLOR);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, dip2px(context, heightDp)));
        params.leftMargin = leftPx;
        line.setLayoutParams(params);
        return line;
    }
}
