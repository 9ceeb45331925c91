/*
 * Hosts the follow-up list fragment and answers the fragment's broadcasts: a reply request opens
 * AddNewLogActivity, and a see-all request opens a dialog from CustomerDetailsFollowUpUtils. The
 * customer id read in onCreate is shared by the fragment, the add button and both broadcast paths.
 * The receiver is registered in onCreate and removed in onDestroy. The utils object is created on
 * first use and from then on also receives this screen's touches and activity results.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDetailsFollowUpUtils;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsFollowUpFragment;

/**
 * 跟单日志: every tracking log of one customer, newest first, paged.
 * <p>
 * Callers put a Bundle under "data" holding "title" (the title bar text) and "id" (the customer's
 * project id). The list is CustomerDetailsFollowUpFragment, which loads
 * /mobileHandle/client/myclientdetail.ashx?action=clienttracklist&projectid=ID page by page, the
 * same list the customer details screen shows. The title bar's add button opens AddNewLogActivity
 * to write a new log (num 1); a tap on a log's reply opens it as a reply (num 2), and "more"
 * shows all replies of that log. AddNewLogActivity's "project_customer_follow_refresh" broadcast
 * makes the fragment reload.
 */
public class DocumentaryLogActivity extends BaseActivity {

    private int id;
    private FollowBroadcast mBroad;
    private CustomerDetailsFollowUpUtils mFollowUpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        String title = null;
        if (data != null) {
            // Without the bundle, id stays 0; setTitleContent is called only for a non-empty
            // title.
            id = data.getInt("id");
            title = data.getString("title");
        }
        if (!TextUtils.isEmpty(title)) {
            setTitleContent(title);
        }
        setOperationImage(R.mipmap.icon_all_add);

        mBroad = new FollowBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("FollowDetailsMoreReply");
        filter.addAction("FollowDetailsMoreFind");
        // From Android 13 on, the receiver is registered as not exported, so only broadcasts from
        // this app reach it; older versions lack the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroad, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroad, filter);
        }

        // Only on a fresh start: after recreation the fragment manager brings the fragment back,
        // and replacing it would drop its state and reload.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.documentary_log_frame, CustomerDetailsFollowUpFragment.newInstance(id))
                    .commit();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_documentarylog_activity);
    }

    @Override
    protected String setTitleString() {
        return "跟单日志";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * 写跟单日志
     */
    @Override
    protected void onIntentClick(View view) {
        Bundle data = new Bundle();
        data.putInt("num", 1);
        data.putInt("id", id);
        data.putString("companyCode", "");
        // companyCode, minDate, maxDate and levelName are sent empty and level as 0, because this
        // screen has no values for them.
        startActivity(new Intent(this, AddNewLogActivity.class).putExtra("data", data)
                .putExtra("minDate", "").putExtra("maxDate", "")
                .putExtra("level", 0).putExtra("levelName", ""));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches reach the utils only after the replies dialog has first been built; until then
        // they go only to the normal dispatch.
        if (mFollowUpUtils != null) {
            mFollowUpUtils.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only once the utils exist.
        if (mFollowUpUtils != null) {
            mFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the screen.
        unregisterReceiver(mBroad);
    }

    /**
     * The fragment's list reports taps on a log by broadcast: "FollowDetailsMoreReply" to reply to
     * it, "FollowDetailsMoreFind" to see all its replies. Both carry the log's "id" and "userName".
     */
    class FollowBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The log's id, or 0 if the extra is missing.
            int logId = intent.getIntExtra("id", 0);
            if ("FollowDetailsMoreReply".equals(intent.getAction())) {
                Bundle data = new Bundle();
                data.putInt("num", 2);
                // id is the customer; replyId is the log being replied to.
                data.putInt("id", id);
                data.putInt("replyId", logId);
                startActivity(new Intent(DocumentaryLogActivity.this, AddNewLogActivity.class).putExtra("data", data)
                        .putExtra("minDate", "").putExtra("maxDate", ""));
            } else if ("FollowDetailsMoreFind".equals(intent.getAction())) {
                if (mFollowUpUtils == null) {
                    // Built on the first see-all and reused for every later one.
                    mFollowUpUtils = new CustomerDetailsFollowUpUtils(DocumentaryLogActivity.this).builder();
                }
                mFollowUpUtils.getShareDialog(intent.getStringExtra("userName"), id, logId).show();
            }
        }
    }
}
