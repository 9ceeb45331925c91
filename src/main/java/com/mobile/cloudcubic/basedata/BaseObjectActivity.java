/*
 * After the base setup, shows the second operation's icon and button and sends taps on the button
 * to onIntentClick1. setOperationOneContent changes the button's text.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mobile.cloudcubic.R;

/**
 * Base for screens whose title bar has two operation buttons (e.g. search and add); the second
 * one goes to onIntentClick1. Otherwise it works as BaseActivity does.
 */
public abstract class BaseObjectActivity extends BaseActivity {

    private Button operationBtn1;

    protected abstract void onIntentClick1(View view); //第二个操作按钮点击事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's setup hides the second operation (icon and button); here it is shown again
        // and its button goes to onIntentClick1.
        super.onCreate(savedInstanceState);
        View allOperation1 = findViewById(R.id.all_operation1);
        // Both views are looked up by id and skipped when a layout lacks them, so a screen without
        // the second operation still starts.
        if (allOperation1 != null) {
            allOperation1.setVisibility(View.VISIBLE);
        }
        operationBtn1 = (Button) findViewById(R.id.all_operation_btn1);
        if (operationBtn1 != null) {
            operationBtn1.setVisibility(View.VISIBLE);
            operationBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIntentClick1(v);
                }
            });
        }
    }

    /**
     * 设置第二个操作按钮的内容
     */
    protected void setOperationOneContent(String content) {
        // operationBtn1 is set in onCreate only when the layout has that button, so this may be
        // called only after onCreate on such a layout.
        operationBtn1.setText(content);
    }
}
