/*
 * Builds a message box in a fixed call order. builder inflates the layout, hides every part and
 * creates the Dialog; the setters fill the views and raise show flags; show then runs setLayout,
 * which turns those flags into visibility and picks the button backgrounds, and only then displays
 * the dialog. Because visibility is decided only in setLayout, a setter called after show changes
 * content but not what is visible until show runs again. When no button was set, setLayout adds a
 * lone default button that only closes the box.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * The app's message box: a title, a message (plain, spanned or HTML) or a view of the caller's,
 * and up to two buttons (negative on the left, positive on the right). Usage:
 * new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show().
 * A button closes the box after running its listener, unless the positive button was given the
 * flag 1 (the listener then closes it itself with dismiss()).
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private LinearLayout customLinear;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;
    private Display display;
    /**
     * These flags are raised by the setters and read only by setLayout. They never go back to
     * false, so a part that was set once stays shown on later show calls.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showView = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before every setter, because they all use the views and the dialog it creates.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_alert_dialog_view, null);

        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Every optional part starts hidden; its final visibility is decided later in setLayout
        // from the show flags.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        customLinear = (LinearLayout) view.findViewById(R.id.custom_view_linear);
        customLinear.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 80% of the screen width
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.80),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        // A null title becomes an empty string but still counts as set, so the title view is
        // shown, empty.
        txt_title.setText(title == null ? "" : title);
        return this;
    }

    public AlertDialog setMsg(CharSequence msg) {
        showMsg = true;
        // A null message is handled the same way: the text is empty but the message view is still
        // shown.
        txt_msg.setText(msg == null ? "" : msg);
        if (msg instanceof Spanned) {
            // spans such as ClickableSpan need the link movement method to be tapped
            txt_msg.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    /**
     * A message written in HTML, laid out from the left (longer notices).
     */
    public AlertDialog setMsgHtml(String html) {
        showMsg = true;
        // Html.fromHtml turns the markup into styled text; a null string gives empty text instead.
        txt_msg.setText(html == null ? "" : Html.fromHtml(html));
        txt_msg.setGravity(Gravity.LEFT);
        // Makes links in the HTML respond to taps; the text view then handles touches on itself.
        txt_msg.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * A short message written in HTML (e.g. one coloured word), kept centred.
     */
    public AlertDialog setMsgContentHtml(String html) {
        showMsg = true;
        // No movement method is set here, so links in this HTML do not respond to taps unless an
        // earlier call set one.
        txt_msg.setText(html == null ? "" : Html.fromHtml(html));
        txt_msg.setGravity(Gravity.CENTER);
        return this;
    }

    /**
     * Gravity of the message text, e.g. 3 (Gravity.LEFT).
     */
    public AlertDialog setTextIndex(int gravity) {
        // Whichever of this, setMsgHtml and setMsgContentHtml is called last decides the message
        // gravity.
        txt_msg.setGravity(gravity);
        return this;
    }

    /**
     * Colour of the message text.
     */
    public AlertDialog setTextColor(int color) {
        txt_msg.setTextColor(color);
        return this;
    }

    /**
     * Gives the area below the title the light grey background, so that white panels placed in it
     * with setView stand out.
     */
    public AlertDialog setBackGround() {
        // Only colours the container of the custom view, which setLayout hides unless setView was
        // also called.
        customLinear.setBackgroundColor(context.getResources().getColor(R.color.alert_dialog_content_bg));
        return this;
    }

    /**
     * Shows the message as a small secondary line: text size in sp and its colour.
     */
    public AlertDialog setBackGround(int textSizeSp, int color) {
        // Both values go straight to the message view. The size is in sp, so it follows the user's
        // font scale.
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        txt_msg.setTextColor(color);
        return this;
    }

    /**
     * Puts the caller's view below the title and message.
     */
    public AlertDialog setView(View view) {
        // A null view still marks the area as shown, so an empty container is made visible.
        showView = true;
        // Removes any view set earlier, so only the view from the last setView call remains.
        customLinear.removeAllViews();
        if (view != null) {
            // A view can have only one parent, and addView throws for a view that still has one,
            // so the view is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customLinear.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /**
     * As setView; the view is laid out over the whole width of the box, in the given screen.
     */
    public AlertDialog setView(View view, Context context) {
        return setView(view);
    }

    /**
     * Shows a progress view (a bar and its figure) as the box's content.
     */
    public AlertDialog setProgress(View view) {
        return setView(view);
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // Flag 0 means the box closes after the listener runs.
        return setPositiveButton(text, listener, 0);
    }

    /**
     * @param keepOpen 1: the box stays open after the click, the listener closes it with dismiss()
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener, final int keepOpen) {
        showPosBtn = true;
        // Null or empty text falls back to the default label.
        btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Any flag other than 1 closes the box, e.g. 0 or 2. With 1, the listener is
                // responsible for calling dismiss.
                if (keepOpen != 1) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(TextUtils.isEmpty(text) ? "取消" : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The negative button always closes the box after its listener, with no option to
                // keep it open.
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, int color, final View.OnClickListener listener) {
        // The colour is applied after the label and the listener, so all three end up on the same
        // button.
        setNegativeButton(text, listener);
        btn_neg.setTextColor(color);
        return this;
    }

    private void setLayout() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        customLinear.setVisibility(showView ? View.VISIBLE : View.GONE);

        if (!showPosBtn && !showNegBtn) {
            // a box always has a way out
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            // This replaces the positive button's listener; no positive button was set, so no
            // caller's listener is lost.
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // With both buttons, each gets its side's background and the divider line between them is
        // shown.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }
        // A single button, whether positive or negative, gets the one-button background.
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show() {
        // A screen that is already closing can no longer show a window.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // setLayout runs on every show, so flags raised between two show calls take effect on the
        // second.
        setLayout();
        dialog.show();
    }

    public void dismiss() {
        // dialog is null until builder runs, so this check lets dismiss be called before that
        // without failing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
