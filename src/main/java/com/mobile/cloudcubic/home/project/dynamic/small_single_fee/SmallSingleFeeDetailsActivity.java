/*
 * Shows a paged list of small fee bills for one goods order, with a money total and a count above
 * it. onCreate builds the list query from the intent's order id, project id and bill type, and
 * getData sends it through the base activity's volley helper with the current pageIndex. Replies
 * come back in onSuccess, keyed by request code; code 355 goes to Bind. Bind parses the rows into
 * mateScreens, the same list the recycler adapter holds, so clearing or appending to it and then
 * calling notifyDataSetChanged updates the screen. Pull-to-refresh, load-more and a Boolean
 * EventBus event all reset or advance pageIndex before calling getData, and replies with the other
 * request codes can re-query and notify other screens.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.SmallSingleFeeDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.SmallSingleFeeDetailsRecyclerViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.SmallSingleFeeDetails;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

//小单费详情列表
@SuppressLint("HandlerLeak")
public class SmallSingleFeeDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared with mAdapter as the same list instance: Bind clears and fills it, and the adapter
     * only needs notifying afterwards.
     */
    private List<SmallSingleFeeDetails> mateScreens = new ArrayList<>();
    private SmallSingleFeeDetailsAdapter materialAdapter;
    private TextView materail_money, material_num;
    private ListView gencenter_list;//详情
    /**
     * pageIndex starts at 1, and a value of 1 makes Bind replace the list rather than append to
     * it; projectId and orderId come from the intent and default to 0 when missing.
     */
    private int pageIndex = 1, projectId, orderId;
    private RecyclerViewLayout swipeRefreshLayout;//主布局
    private SmallSingleFeeDetailsRecyclerViewAdapter mAdapter;
    /**
     * Built once in onCreate without a page number; the page index and page size go to the request
     * helper separately on each call.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive Boolean posts; onDestroy unregisters, so
        // each instance is registered only while it lives.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("id", 0);
        // For example, id 12, projectId 5 and billType 0 give
        // "...action=billlist&goodsid=12&projectId=5&billType=0"; a missing extra becomes 0.
        url = "/newmobilehandle/newGoodsOrder.ashx?action=billlist&goodsid=" + orderId + "&projectId=" + projectId + "&billType=" + getIntent().getIntExtra("billType", 0);

        materail_money = (TextView) findViewById(R.id.materail_money);
        material_num = (TextView) findViewById(R.id.material_num);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(this);
        swipeRefreshLayout.setItemTouchHelper();
        // The adapter receives mateScreens itself plus the ids and bill type, so it works on the
        // list Bind fills.
        mAdapter = new SmallSingleFeeDetailsRecyclerViewAdapter(this, mateScreens, orderId, projectId, getIntent().getIntExtra("billType", 0));
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // The check is on the total loaded rows, not on the last page: with 15 rows
                // loaded, load-more resets to page 1, so Bind clears and reloads the first page
                // instead of appending; with 20 or more, the next page is requested.
                if (mateScreens.size() >= 20) {
                    pageIndex++;
                } else {
                    pageIndex = 1;
                }
                getData();
            }
        });
        getData();
    }

    public void getData() {
        setLoadingDiaLog(true);
        // 355 is the request code that onSuccess matches to route this reply into Bind.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }


    /**
     * Receives Boolean posts on the main thread; true reloads from page 1, and false does nothing.
     */
    public void onEventMainThread(Boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_smallsinglefeedetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "小单费详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        try {
            // Any exception thrown while ending the refresh animation is printed and ignored, so
            // the reply is still processed.
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == 355) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            // A status other than 200 shows the server's message through alertFins instead of
            // binding data.
            if (jsonObj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObj.getString("msg"));
            }
        }else if(code==732){
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                getData();
                DialogBox.alert(this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // Code 20872 tells other screens that the order changed, both by the EventBus
                // string "OrderDetails" and by the "order_details" broadcast, before showing the
                // message with alertFins.
                EventBus.getDefault().post("OrderDetails");
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                DialogBox.alertFins(this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // Code 357 reloads this list, sends the same two order-change notices as 20872,
                // and shows the message as a toast rather than a dialog.
                getData();
                EventBus.getDefault().post("OrderDetails");
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                ToastUtils.showShortCenterToast(this,jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        swipeRefreshLayout.onStaggRefreshFinish();
        Config.setRequestFailure(this, obj);
        // Any failed request closes the screen after reporting the failure, including refresh and
        // load-more requests.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        // On page 1 the old rows are dropped; later pages are appended after the existing rows.
        if (pageIndex == 1) {
            mateScreens.clear();
        }
        // The header total and count are taken from the data object on every page, so each reply
        // overwrites them.
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        materail_money.setText(data.getString("money"));
        material_num.setText(data.getString("count"));
        // When rows is absent the parse yields null and no rows are added, so on page 1 the list
        // stays empty.
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each row is re-parsed from its string form, and null entries are skipped.
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    SmallSingleFeeDetails entity = new SmallSingleFeeDetails();
                    entity.id = obj.getIntValue("id");
                    entity.type = obj.getIntValue("type");
                    entity.title = obj.getString("typeStr");
                    // The displayed amount comes from the row's "count" key, not from a "money"
                    // key.
                    entity.money = obj.getString("count");
                    entity.status = obj.getIntValue("status");
                    entity.statusStr = obj.getString("statusStr");
                    entity.statusfontcolor = obj.getString("color");
                    entity.statusbackcolor = obj.getString("bgcolor");
                    entity.isChonseFlow = obj.getIntValue("isChonseFlow");
                    entity.myWorkFlow = obj.getIntValue("myWorkFlow");
                    entity.nodeName = obj.getString("nodeName");
                    entity.nodeCurrentStr = obj.getString("nodeCurrentStr");
                    entity.number = obj.getString("number");
                    entity.createTime = obj.getString("createTime");
                    entity.remark = obj.getString("remark");
                    entity.isDel = obj.getIntValue("isDel");
                    entity.isEdit = obj.getIntValue("isEdit");
                    entity.auditBtn = obj.getIntValue("auditBtn");
                    entity.pics = new ArrayList<>();
                    // Each image path in imageRows is turned into a full URL by
                    // Utils.getImageFileUrl; when imageRows is missing the entity keeps an empty
                    // pics list.
                    JSONArray jsonArrs = JSON.parseArray(obj.getString("imageRows"));
                    if (jsonArrs != null) {
                        for (int j = 0; j < jsonArrs.size(); j++) {
                            JSONObject picObj = jsonArrs.getJSONObject(j);
                            PicsItems item = new PicsItems();
                            item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                            entity.pics.add(item);
                        }
                    }
                    mateScreens.add(entity);
                }
            }
        }
        // Notified once after all rows are added, so the adapter redraws a single time per reply.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the check-process screen for this project with type 11 and request code 296.
            case R.id.check_process_rela:
                Intent iProcess = new Intent(this, CheckProcessActivity.class);
                iProcess.putExtra("projectId", projectId);
                iProcess.putExtra("type", 11);
                startActivityForResult(iProcess, 296);
                break;
            default:
                break;
        }
    }


}
