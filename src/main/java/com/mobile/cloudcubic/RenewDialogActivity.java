/*
 * Displays a message passed in the intent as HTML text and closes on its button with a zoom
 * animation.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * 续交服务费提醒: the reminder the main screen shows when the company's service is due ("msg",
 * HTML from the back end), as a dialog-like screen closed by its button.
 */
public class RenewDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renew_dialog_activity);
        // A missing "msg" extra shows empty text instead of passing null to Html.fromHtml.
        String msg = getIntent().getStringExtra("msg");
        ((TextView) findViewById(R.id.renew_msg_tx)).setText(Html.fromHtml(msg == null ? "" : msg));
        findViewById(R.id.renew_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish, so closing uses the zoomin and zoomout animations
                // instead of the default transition.
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
    }
}
