/*
 * Adds accessors for the title bar's operation button, operation view and title text, each found
 * by id in the current layout. It also adds a switch between dark and light status-bar icons.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * Base for fragment-hosting screens whose title bar has two operation buttons; the second one
 * goes to onIntentClick1. It also hands out the title bar's views for screens that restyle the
 * bar while scrolling.
 */
public abstract class BaseFragmentObjectActivity extends BaseObjectActivity {

    /**
     * 题目栏的操作按钮
     */
    protected Button getAllOperationButton() {
        return getAllOperation();
    }

    /**
     * 题目栏的操作图标
     */
    protected View getAllOperationView() {
        return findViewById(R.id.all_operation);
    }

    /**
     * 题目栏的标题
     */
    protected TextView getTitleTv() {
        return (TextView) findViewById(R.id.all_titlename);
    }

    /**
     * 状态栏图标颜色：true 深色图标（浅色状态栏），false 浅色图标
     */
    protected void setImmersiveStatusBar(boolean dark) {
        // The light-status-bar flag exists from API 23 (M); on older systems the call changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // Reads the current flags and sets or clears only the light-status-bar bit, so every
            // other system UI flag is kept as it was.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
