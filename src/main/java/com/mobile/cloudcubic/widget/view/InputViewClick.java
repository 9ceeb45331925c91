/*
 * Inflates a simpler variant of the bottom input bar that only lays out the emoji panel: it
 * stretches the input row to the screen width, sizes the emoji container to 38% of the screen
 * height and fills it with an EmojiTab pager. No listeners are attached, so nothing here opens or
 * closes the panel. The constructor context is cast to Activity, so the view must be created from
 * an Activity.
 */
package com.mobile.cloudcubic.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;

import io.rong.imkit.emoticon.EmojiTab;

/**
 * 手机底部聊天输入框
 */
@SuppressLint("ClickableViewAccessibility")
public class InputViewClick extends LinearLayout {
    private View emojiView;
    private View input_rl;
    private ViewGroup emojiGroup;
    private Activity context;

    public InputViewClick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InputViewClick(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public InputViewClick(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        this.context = (Activity) context;
        // Passing this as root attaches the layout as children of this view, so the lookups below
        // search inside it.
        View view = inflate(context, R.layout.widget_input_view_click_progress, this);
        findViewById(R.id.edit_input_text);
        emojiView = view.findViewById(R.id.emoji_view);
        emojiGroup = (ViewGroup) view.findViewById(R.id.emoji_frame_view);
        input_rl = view.findViewById(R.id.input_rl);
        LayoutParams params = (LayoutParams) input_rl.getLayoutParams();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        params.width = widthPixels;
        emojiView.setTouchDelegate(new TouchDelegate(new Rect(10, 10, 10, 10), emojiView));
        LayoutParams p = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.width = DynamicView.dynamicWidth(this.context);
        // E.g. a 1920 px screen gives (int)(1920 × 0.38) = 729 px of panel height.
        p.height = (int) (Float.valueOf((getResources().getDisplayMetrics().heightPixels)) * 0.38f);
        emojiGroup.setLayoutParams(p);
        EmojiTab pager = new EmojiTab();
        View tabView = pager.obtainTabPager(context);
        LayoutParams p1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p1.width = DynamicView.dynamicWidth(this.context);
        tabView.setLayoutParams(p1);
        emojiGroup.addView(tabView);
    }
}
