/*
 * Loads and shows the stored profile of one bid customer. onCreate reads the client id from the
 * launching intent and binds four vertical lists, a remark text view and a three-column picture
 * grid to backing lists held in fields. It then sends one GET request tagged 355. A status-200
 * reply goes to Bind, which parses the "data" object and refills every section before notifying
 * its adapter; any other status shows the server's message, and a transport failure is passed to
 * Config. Each adapter holds the same list instance it was built with, so Bind clears and refills
 * the lists in place instead of replacing them.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

public class BidCustomerDetailsDatumActivity extends BaseActivity {

    private int type;   // 类型
    /**
     * Appended to the request query. It is 0 when the launching intent carries no "clientId"
     * extra.
     */
    private int clientId;

    private RecyclerViewRelease mCustomerInfo;
    private BidDefinedAddAdapter mInfoAdapter;
    /**
     * Shared by reference with mInfoAdapter; it is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing the current rows.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<BidCustomAttrs>();

    private RecyclerViewRelease mProjectDetails;
    private BidDefinedAddAdapter mDetailsAdapter;
    private List<BidCustomAttrs> mDetailsList = new ArrayList<BidCustomAttrs>();

    private RecyclerViewRelease mOutreachRecyclers;
    private BidDefinedAddAdapter mOutreachAdapter;
    private List<BidCustomAttrs> mOutreachList = new ArrayList<BidCustomAttrs>();

    private RecyclerViewRelease mOtherRecycler;
    private BidDefinedAddAdapter mOtherAdapter;
    private List<BidCustomAttrs> mOtherList = new ArrayList<BidCustomAttrs>();

    private TextView mRemarkInputEdit;

    private RecyclerView recyPicture;
    private PictureAdapter pictureAdapter;
    /**
     * Image paths shown by pictureAdapter, refilled in place by Bind for the same reason as the
     * attribute lists.
     */
    private List<String> urlLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both extras fall back to 0 when absent.
        type = getIntent().getIntExtra("type", 0);
        clientId = getIntent().getIntExtra("clientId", 0);

        mRemarkInputEdit = (TextView) findViewById(R.id.remark_input_edit);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        // Nested scrolling is turned off on each of the four lists, which share one screen, so
        // none of them takes scroll gestures for itself.
        mCustomerInfo.setNestedScrollingEnabled(false);
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mProjectDetails.setNestedScrollingEnabled(false);
        mOutreachRecyclers = (RecyclerViewRelease) findViewById(R.id.outreach_details_recycler);
        mOutreachRecyclers.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mOutreachRecyclers.setNestedScrollingEnabled(false);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);

        // Each adapter gets the backing list that Bind later fills and the recycler it is attached
        // to.
        mInfoAdapter = new BidDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mDetailsAdapter = new BidDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mOutreachAdapter = new BidDefinedAddAdapter(this, mOutreachList, mOutreachRecyclers);
        mOtherAdapter = new BidDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);

        recyPicture = (RecyclerView) findViewById(R.id.recyv_picture);
        // Pictures are laid out three per row.
        recyPicture.setLayoutManager(new GridLayoutManager(this, 3));
        recyPicture.addItemDecoration(new PicItemDecoration(0));
        pictureAdapter = new PictureAdapter(this, urlLists, true);
        recyPicture.setAdapter(pictureAdapter);

        // The title from setTitleString is replaced only when the intent supplies a non-empty
        // "title" extra.
        if (!(TextUtils.isEmpty(getIntent().getStringExtra("title")))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // Request code 355 is what onSuccess matches on, and the query always sends type=1. For
        // example, clientId 42 ends the URL with "&clientId=42".
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getdetailform&type=1&v=1&clientId=" + clientId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose view ids onCreate looks up.
        setContentView(R.layout.home_customer_bid_bidcustomerdetailsdatum_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户资料";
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
        // Replies with any other code are ignored, though the loading dialog has already been
        // hidden.
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // On success Bind re-parses the raw string itself instead of reusing this parsed
            // object.
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // Any status other than 200 shows the reply's "msg" field in a dialog.
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Hides the loading dialog first so a failed request doesn't leave it on screen.
        Config.setRequestFailure(this, obj);
    }

    /**
     * json数据绑定值
     */
    private void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        // "data" is read as text and parsed again, which accepts it whether it arrives as a nested
        // object or as a JSON string.
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // All four lists are emptied before refilling, so a repeat call replaces the rows rather
        // than appending duplicates.
        mInfoList.clear();
        mDetailsList.clear();
        mOutreachList.clear();
        mOtherList.clear();
        //客户信息
        JSONArray rows = JSON.parseArray(data.getString("clientRows"));
        // A missing "clientRows" array parses to null and leaves this section empty, but its
        // adapter is still notified below.
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each row is turned into text and parsed again; rows that come out null are
                // skipped.
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    // Customer rows are the only rows here that set isEditSource, and they copy
                    // the same "type" value into both custType and type.
                    entity.isEditSource = 1;
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.custType = obj.getIntValue("type");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = 0;
                    entity.auIcon = R.drawable.transparent;
                    entity.inputStr = obj.getString("value");
                    // "checkNull" maps to isRequired and "status" to ishide; a missing key reads
                    // as 0.
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mInfoList.add(entity);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

        //项目详情
        JSONArray projectList = JSON.parseArray(data.getString("behalfRows"));
        if (projectList != null) {
            for (int i = 0; i < projectList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectList.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    // Project rows set neither type, custType nor isEditSource, so those fields
                    // keep whatever defaults BidCustomAttrs gives them.
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.isinput = 0;
                    entity.auIcon = R.drawable.transparent;
                    entity.inputStr = obj.getString("value");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mDetailsList.add(entity);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        //生意外联
        JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));
        if (wluserRows != null) {
            for (int i = 0; i < wluserRows.size(); i++) {
                JSONObject obj = JSON.parseObject(wluserRows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    // Outreach rows set type but not custType, unlike the customer rows.
                    entity.type = obj.getIntValue("type");
                    entity.isinput = 0;
                    entity.auIcon = R.drawable.transparent;
                    entity.inputStr = obj.getString("value");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mOutreachList.add(entity);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();

        // 其他
        JSONArray otherRows = JSON.parseArray(data.getString("otherRows"));
        if (otherRows != null) {
            for (int i = 0; i < otherRows.size(); i++) {
                JSONObject obj = JSON.parseObject(otherRows.get(i).toString());
                if (obj != null) {
                    // Each row overwrites the remark text, so only the last non-null row's "value"
                    // is shown. An empty or missing array leaves the current text as it is.
                    mRemarkInputEdit.setText(obj.getString("value"));
                }
            }
        }

        // The "labels" array, not "otherRows", is what fills mOtherList and the "other" recycler.
        JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    // Label rows read their id from lowercase "id", whereas the sections above
                    // read "ID", and they take the hint from "defaultContent".
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.isEditSource = 1;
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = 0;
                    entity.auIcon = R.drawable.transparent;
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    // "customLableItemInfo" gives the single choice id as a number; "muliteItemID"
                    // gives the choice ids as one string.
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    entity.code = obj.getString("code");

                    // The shown input text comes from the label's "remark", not from "value" as in
                    // the sections above.
                    entity.inputStr = obj.getString("remark");
                    // childList is always created, so it is empty rather than null when
                    // "childRows" is missing or empty.
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            // "isCheck" becomes checkStatus, and "selectCustomLabelData" is kept
                            // as text in labelData.
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");
                            entity.childList.add(childBean);
                        }
                    }

                    mOtherList.add(entity);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();

        // Cleared in place because pictureAdapter holds this same list.
        urlLists.clear();
        JSONArray picArray = JSON.parseArray(data.getString("imageRows"));
        if (picArray != null) {
            for (int i = 0; i < picArray.size(); i++) {
                JSONObject j = picArray.getJSONObject(i);
                if (j != null) {
                    // Only each image's "path" is kept; null entries in "imageRows" are skipped.
                    urlLists.add(j.getString("path"));
                }
            }
        }
        pictureAdapter.notifyDataSetChanged();
    }
}
