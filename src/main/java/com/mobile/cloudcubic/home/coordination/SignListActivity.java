/*
 * Builds on BasePickListActivity. This class supplies the view ids, the row layout, bindRow and
 * requestList, while the paging state (pageIndex) and getData live in the base. projectId is read
 * before super.onCreate, so it is already set whenever the base calls requestList. A receiver
 * registered in onCreate resets pageIndex and reloads on each "signlist" broadcast until onDestroy
 * unregisters it.
 */
package com.mobile.cloudcubic.home.coordination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;

/**
 * 签到列表: the sign-ins of one project (num 1, its id) or of all projects (num 2, id 0).
 * The list itself is BasePickListActivity's; its rows are not tapped.
 * <p>
 * Intent: the Bundle extra "data" with "title", "id" (the project) and "num".
 * <p>
 * Loads GET /mobileHandle/myproject/mysinginnew.ashx?action=signlist&amp;projectid=id
 * &amp;pageIndex=..&amp;pageSize=20; data.rows: UserName, SignTime, Name (the place), Remark. Pull
 * down reloads, pull up adds the next page; the "signlist" broadcast (sent after a sign-in) reloads.
 * "签到" opens SignAMapProjecCustActivity to sign in at this project (data: id, num 1).
 */
public class SignListActivity extends BasePickListActivity {

    /**
     * 0 lists all projects; the same value is passed as id when opening a sign-in.
     */
    private int projectId;
    /**
     * Guards the unregister in onDestroy, so it runs only once.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Back to the first page, so the reload replaces the list instead of adding to it.
            pageIndex = 1;
            getData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle data = getIntent().getBundleExtra("data");
        if (data == null) {
            data = new Bundle();
        }
        // Read before super.onCreate, since the base may request data from there.
        projectId = data.getInt("id");
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(data.getString("title"))) {
            setTitleContent(data.getString("title"));
        }
        setOperationContent("签到");
        ((ListView) findViewById(R.id.signlist_list)).setOnItemClickListener(null);
        // Stays registered until onDestroy, so a sign-in made in another screen reloads this list
        // while it waits behind.
        BRConstants.registerReceiver(this, refreshReceiver, new IntentFilter("signlist"));
        receiverRegistered = true;
    }

    @Override
    protected int scrollId() {
        return R.id.signlist_scroll;
    }

    @Override
    protected int listId() {
        return R.id.signlist_list;
    }

    @Override
    protected int emptyTextId() {
        return R.id.signlist_empty_tx;
    }

    @Override
    protected void requestList() {
        // The project id goes in the path, while pageIndex and Config.pageSize go to the paged
        // GET; listCode() tags the reply for the base.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=signlist&projectid=" + projectId,
                pageIndex, Config.pageSize, listCode(), this);
    }

    @Override
    protected int itemLayout() {
        return R.layout.home_coordination_signlist_item;
    }

    /** A row: who, when, where and the remark. */
    @Override
    protected void bindRow(View view, JSONObject sign) {
        ((TextView) view.findViewById(R.id.sign_name_tx)).setText(sign.getString("UserName"));
        ((TextView) view.findViewById(R.id.sign_time_tx)).setText(sign.getString("SignTime"));
        ((TextView) view.findViewById(R.id.sign_address_tx)).setText(sign.getString("Name"));
        TextView remark = (TextView) view.findViewById(R.id.sign_remark_tx);
        String text = sign.getString("Remark");
        remark.setText(text);
        // An empty or missing remark hides its line, so rows without one stay short.
        remark.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPick(JSONObject sign) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_signlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "签到列表";
    }

    @Override
    protected void onIntentClick(View view) {
        // num 1 opens the map screen as a sign-in. No target coordinates or range are passed, so
        // that screen does no range check.
        Bundle data = new Bundle();
        data.putInt("id", projectId);
        data.putInt("num", 1);
        startActivity(new Intent(this, SignAMapProjecCustActivity.class).putExtra("data", data));
    }
}
