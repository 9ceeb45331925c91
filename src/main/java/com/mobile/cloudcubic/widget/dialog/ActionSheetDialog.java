/*
 * Builds a bottom menu in a fixed order of calls. The constructor reads the default display,
 * builder inflates the layout and creates the Dialog, the setters and addSheetItem record the
 * title and items, and show turns the recorded SheetItem list into rows just before the dialog
 * appears. Rows are rebuilt from sheetItemList on every show(), while show(int) reuses the rows
 * already in lLayout_content. Every row's click handler closes the dialog first and then reports
 * the row's 1-based number to that row's own listener.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that rises from the bottom of the screen: an optional title, the items added with
 * addSheetItem (in that order) and a cancel bar. Tapping an item closes the menu and calls its
 * listener with the item's number, counting from 1.
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Set by setTitle and read only when the rows are laid out, where it decides whether the first
     * row gets a divider above it.
     */
    private boolean showTitle = false;
    /**
     * Created lazily by the first addSheetItem call, so it is null until then; setSheetItems
     * treats null and empty the same way.
     */
    private List<SheetItem> sheetItemList;
    /**
     * Read once in the constructor; its width sets the menu's minimum width and its height caps
     * the scroll area.
     */
    private Display display;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any setter or show, because it creates every view and the dialog those
     * methods use. Calling it again replaces those fields with new views and a new dialog.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_actionsheet_dialog_view, null);

        // the menu is as wide as the screen
        view.setMinimumWidth(display.getWidth());

        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        // The cancel bar only dismisses the menu, so no item listener is called when it is tapped.
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y at 0 puts the window against the bottom-left corner.
        // Together with the full-width minimum width, the menu spans the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Needs builder first. Once set, the title stays visible for the life of this dialog, because
     * nothing sets showTitle back to false.
     */
    public ActionSheetDialog setTitle(String title) {
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Hides the cancel bar, so one of the items has to be chosen.
     */
    public ActionSheetDialog setCancelDimss() {
        txt_cancel.setVisibility(View.GONE);
        return this;
    }

    /**
     * @param strItem  the item's text
     * @param color    its colour, null for blue
     * @param listener called after the menu closes
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        // Items are kept in the order they are added, and that order is the order of the rows and
        // of the numbers passed to listeners.
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Lays out the items; more than seven scroll within half the screen height.
     */
    private void setSheetItems() {
        // Clears the rows from an earlier show, so calling show twice does not duplicate the
        // items.
        lLayout_content.removeAllViews();
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        int size = sheetItemList.size();
        // With 7 or more items the scroll view is capped at half the display height, e.g. 960 px
        // on a 1920 px tall display; fewer items keep the layout's own height.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            params.height = display.getHeight() / 2;
            sLayout_content.setLayoutParams(params);
        }
        float density = context.getResources().getDisplayMetrics().density;
        // i counts from 1, so the number passed to the listener is the list index plus one; the
        // list itself is read at i - 1.
        for (int i = 1; i <= size; i++) {
            // A final copy is needed so the anonymous click listener can capture this row's
            // number.
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i - 1);
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;

            // A divider goes above every row except the first, and above the first too when a
            // title is shown, so it separates the first row from the title.
            if (i > 1 || showTitle) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.actionsheet_line));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(1, (int) (0.5f * density))));
            }

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.actionsheet_item_selector);
            // A null colour falls back to Blue. The enum's string goes to Color.parseColor, which
            // throws on a malformed colour string.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            textView.setTextColor(Color.parseColor(color.getName()));
            // 45 dp converted to pixels with rounding: at density 2.0 this is (int)(90 + 0.5) = 90
            // px. The divider above is half a dp but at least 1 px, since at density 1.5 the cast
            // gives 0.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (45 * density + 0.5f)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed before the listener runs, so a listener that opens
                    // another dialog does so after the menu has gone.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });
            lLayout_content.addView(textView);
        }
    }

    public void show() {
        // A screen that is already closing can no longer show a window.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The rows are built from the item list only here, so items added after an earlier show
        // appear on this call.
        setSheetItems();
        dialog.show();
    }

    /**
     * Shows a menu that was shown before again, as it was laid out then.
     */
    public void show(int again) {
        // This version skips setSheetItems, so items added since the last show() are not shown,
        // and the again value is not read.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Inner (non-static) class, so each SheetItem keeps a reference to the ActionSheetDialog that
     * created it.
     */
    public class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a colour string that is passed to Color.parseColor when its row is
         * built.
         */
        Blue("#1F79FF"), Red("#FF3D3E"), Grad("#999999"), Orange("#FF9800");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
