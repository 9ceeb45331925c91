package com.mobile.cloudcubic.basedata;

import android.support.v7.app.AppCompatActivity;

/**
 * The bottom of the screen hierarchy: BaseActivity, BaseFragmentActivity, BaseObjectActivity,
 * BaseFragmentObjectActivity and the screens that draw their own title bar extend it. It is an
 * AppCompatActivity, so every screen can host support fragments and the design library's widgets
 * under the app's AppCompat theme.
 */
public class BottomActivity extends AppCompatActivity {
}
