/*
 * Every sign-in screen is set up in a fixed order. onCreate makes the status bar translucent, lets
 * the subclass set its layout, and only then looks up the title bar's views and wires the back
 * arrow, so those views exist only after onCreateView has run. The title setter, the explanation
 * setter and the loading toggle all accept a layout that lacks those views and then do nothing.
 * The loading dialog is created in onCreate and is dismissed and dropped in onDestroy.
 */
package com.mobile.cloudcubic.login.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

/**
 * Base of the sign-in screens: a transparent status bar, the screen's layout (set by
 * onCreateView; it includes @layout/login_trans_title_bar: the back arrow, the title and an
 * explanation line under it) and a loading dialog. The back arrow calls backClick().
 */
public abstract class TransStatusBarActivity extends AppCompatActivity {

    private TextView mTitleTx, mExplainTx;
    private LoadingDialog mDialog;

    /** Sets the screen's layout. */
    protected abstract void onCreateView(Bundle savedInstanceState);

    /** The title shown at the top. */
    protected abstract String setTitleName();

    /** The back arrow was tapped. */
    protected abstract void backClick();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status needs API 19; on older devices the bar stays opaque and the layout
        // starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must run before the findViewById calls below, or they search an empty window and return
        // null.
        onCreateView(savedInstanceState);
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        mTitleTx = (TextView) findViewById(R.id.login_title_tx);
        mExplainTx = (TextView) findViewById(R.id.login_explain_tx);
        // The subclass's title is applied once here; any later change goes through
        // setTitleBarName.
        setTitleBarName(setTitleName());
        View back = findViewById(R.id.iv_back);
        // A layout without iv_back gets no back handling, and backClick is then never called.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        }
    }

    /** Replaces the title. */
    protected void setTitleBarName(String title) {
        if (mTitleTx != null) {
            mTitleTx.setText(title);
        }
    }

    /** The line under the title; an empty text hides it. */
    protected void setExplainContent(String content) {
        if (mExplainTx != null) {
            mExplainTx.setText(content);
            mExplainTx.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows or hides the loading dialog. A null dialog, before onCreate or after onDestroy, only
     * logs. Exceptions from show or dismiss are logged and swallowed, so a toggle can never end
     * the screen.
     */
    protected void setLoadingDiaLog(boolean show) {
        if (mDialog == null) {
            Log.i("TransStatusBarActivity", "对话框为空！");
            return;
        }
        try {
            if (show) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("TransStatusBarActivity", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before it is dropped. After this, calls to setLoadingDiaLog only
        // log.
        setLoadingDiaLog(false);
        mDialog = null;
        super.onDestroy();
    }
}
