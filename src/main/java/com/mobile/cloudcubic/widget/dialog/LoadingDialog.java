/*
 * A Dialog subclass that inflates its spinner layout in the constructor and keeps the text view
 * for setText. Its show refuses to display anything while its context is an Activity that is
 * finishing.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * The "loading" box screens show while a request runs (BaseActivity.setLoadingDiaLog): a spinner
 * and a line of text. Built with R.style.LodingDialogStyle. The back key closes it, a touch
 * outside does not.
 */
public class LoadingDialog extends Dialog {

    private TextView mTextView;
    /**
     * Kept so that show can check whether the owning Activity is finishing.
     */
    private Context mContext;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.widget_loading_dialog_view);
        mTextView = (TextView) findViewById(R.id.loading_text_tx);
        // Only outside touches are blocked here; cancelable is left at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the line shown under the spinner, e.g. "数据加载中".
     */
    public void setText(String text) {
        mTextView.setText(text);
    }

    @Override
    public void show() {
        // A screen that is already closing can no longer show a window.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        super.show();
    }
}
