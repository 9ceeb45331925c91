/*
 * Shows the customer and project form fields in four draggable lists and sends their order and
 * flags back to the server. onCreate sets up the four RecyclerViewRelease views, initSwap binds
 * one DefinedEditingAdapter to each backing list, and getData asks for the field configuration
 * under request code 355. onSuccess passes that response to Bind, which fills the four lists and
 * hides the two custom sections when they are empty. The submit button posts the lists as two JSON
 * arrays under request code 20872. Every response comes back to onSuccess or onFailure, which tell
 * the two requests apart by that code.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.DefinedEditingAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户自定义编辑
 */
@SuppressLint("HandlerLeak")
public class CustomerDefinedEditingActivity extends BaseActivity implements View.OnClickListener, RecyclerViewRelease.DeleteRecyclerListener {
    private RecyclerViewRelease mCustomerInfo;//客户基本信息
    private RecyclerViewRelease mDefineCustomerInfo;//客户自定义
    private RecyclerViewRelease mProjectDetails;//项目详细信息
    private RecyclerViewRelease mDefineProjectDetails;//项目详细信息自定义
    private LinearLayout mDefineCustomerInfoLinear;//客户自定义标题
    private LinearLayout mDefineProjectDetailsLinear;//项目自定义标题
    private Button mSubmitBtn;//提交
    /**
     * Each adapter wraps the list in the same position below, so Bind only has to add to the list
     * and call notifyDataSetChanged for the view to follow.
     */
    private DefinedEditingAdapter mInfoAdapter;
    private DefinedEditingAdapter mDefineInfoAdapter;
    private DefinedEditingAdapter mDetailsAdapter;
    private DefinedEditingAdapter mDefineDetailsAdapter;

    /**
     * These hold the system customer, custom customer, system project and custom project fields.
     * On submit, mInfoList and mDetailsList go out together as systemfieldrows, and the two custom
     * lists go out as customfieldrows.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private List<CustomAttrs> mDefineInfoList = new ArrayList<>();
    private List<CustomAttrs> mDetailsList = new ArrayList<>();
    private List<CustomAttrs> mDefineDetailsList = new ArrayList<>();
    private List<String> mRequiredList = new ArrayList<>();
    private List<String> mHideList = new ArrayList<>();

    /**
     * The layout set here holds every view that onCreate looks up after super.onCreate.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedediting_activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mDefineCustomerInfoLinear = (LinearLayout) findViewById(R.id.define_customer_info_linear);
        mDefineProjectDetailsLinear = (LinearLayout) findViewById(R.id.define_project_details_linear);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // Each of the four lists gets the same setup: a vertical layout, item touch support from
        // setItemTouchHelper, and nested scrolling turned off.
        mCustomerInfo.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mCustomerInfo.setItemTouchHelper();
        mCustomerInfo.setNestedScrollingEnabled(false);

        mDefineCustomerInfo = (RecyclerViewRelease) findViewById(R.id.define_customer_info_recycler);
        mDefineCustomerInfo.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mDefineCustomerInfo.setItemTouchHelper();
        mDefineCustomerInfo.setNestedScrollingEnabled(false);

        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mProjectDetails.setItemTouchHelper();
        mProjectDetails.setNestedScrollingEnabled(false);

        mDefineProjectDetails = (RecyclerViewRelease) findViewById(R.id.define_project_details_recycler);
        mDefineProjectDetails.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mDefineProjectDetails.setItemTouchHelper();
        mDefineProjectDetails.setNestedScrollingEnabled(false);

        //初始化SwapRecycler
        initSwap();
        // getData must run after initSwap, because Bind calls notifyDataSetChanged on all four
        // adapters when the response arrives.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The loading dialog stays up until onSuccess or onFailure clears it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getcustomandsystemform&v=2", 355, this);
    }

    @Override
    protected String setTitleString() {
        return "编辑";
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
        // Only codes 355 (the field load from getData) and 20872 (the submit from onClick) are
        // handled. A status other than 200 shows the server's msg.
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Bind gets the raw string and parses it again itself.
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // After a successful save, the string "Refresh" is posted on the EventBus for any
                // subscriber, and this screen stays open.
                EventBus.getDefault().post("Refresh");
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, whether the load or the submit, closes the screen after
        // Config.setRequestFailure has reported it.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
        finish();
    }

    /**
     * Bind reads data.clientSystemList, clientCustomList, projectSystemList and projectCustomList
     * into the four lists, in that order. Absent arrays and null entries are skipped, and
     * fastjson's getIntValue gives 0 for a missing key. System entries also keep guid and
     * category, which custom entries leave unset; getDefineCustomerSortArray does not send those
     * two keys.
     */
    public void Bind(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        // The data field is parsed again from its string form, giving a separate object.
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));

        JSONArray clientSystemList = JSON.parseArray(data.getString("clientSystemList"));//客户基本信息
        if (clientSystemList != null) {
            for (int i = 0; i < clientSystemList.size(); i++) {
                JSONObject object = JSON.parseObject(clientSystemList.get(i).toString());
                if (object == null) {
                    continue;
                }
                CustomAttrs entity = new CustomAttrs();
                entity.id = object.getIntValue("ID");
                entity.name = object.getString("title");
                // checkNull maps to isRequired and status maps to ishide, and submit writes both
                // back under those same keys.
                entity.isRequired = object.getIntValue("checkNull");
                entity.ishide = object.getIntValue("status");
                entity.guid = object.getIntValue("guid");
                entity.number = object.getIntValue("number");
                entity.category = object.getIntValue("category");
                mInfoList.add(entity);
            }
        }
        mInfoAdapter.notifyDataSetChanged();

        JSONArray clientCustomList = JSON.parseArray(data.getString("clientCustomList"));//客户自定义信息
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject object = JSON.parseObject(clientCustomList.get(i).toString());
                if (object == null) {
                    continue;
                }
                CustomAttrs entity = new CustomAttrs();
                entity.id = object.getIntValue("ID");
                entity.name = object.getString("title");
                entity.isRequired = object.getIntValue("checkNull");
                entity.ishide = object.getIntValue("status");
                entity.number = object.getIntValue("number");
                mDefineInfoList.add(entity);
            }
        }
        mDefineInfoAdapter.notifyDataSetChanged();
        // The custom customer section, both its list and its title row, is shown only when at
        // least one custom field came back. The two system sections are never hidden here.
        if (mDefineInfoList.size() == 0) {
            mDefineCustomerInfo.setVisibility(View.GONE);
            mDefineCustomerInfoLinear.setVisibility(View.GONE);
        } else {
            mDefineCustomerInfo.setVisibility(View.VISIBLE);
            mDefineCustomerInfoLinear.setVisibility(View.VISIBLE);
        }

        JSONArray projectSystemList = JSON.parseArray(data.getString("projectSystemList"));//项目基本信息
        if (projectSystemList != null) {
            for (int i = 0; i < projectSystemList.size(); i++) {
                JSONObject object = JSON.parseObject(projectSystemList.get(i).toString());
                if (object == null) {
                    continue;
                }
                CustomAttrs entity = new CustomAttrs();
                entity.id = object.getIntValue("ID");
                entity.name = object.getString("title");
                entity.isRequired = object.getIntValue("checkNull");
                entity.ishide = object.getIntValue("status");
                entity.guid = object.getIntValue("guid");
                entity.number = object.getIntValue("number");
                entity.category = object.getIntValue("category");
                mDetailsList.add(entity);
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        JSONArray projectCustomList = JSON.parseArray(data.getString("projectCustomList"));//自定义项目信息
        if (projectCustomList != null) {
            for (int i = 0; i < projectCustomList.size(); i++) {
                JSONObject object = JSON.parseObject(projectCustomList.get(i).toString());
                if (object == null) {
                    continue;
                }
                CustomAttrs entity = new CustomAttrs();
                entity.id = object.getIntValue("ID");
                entity.name = object.getString("title");
                entity.isRequired = object.getIntValue("checkNull");
                entity.ishide = object.getIntValue("status");
                entity.number = object.getIntValue("number");
                mDefineDetailsList.add(entity);
            }
        }
        mDefineDetailsAdapter.notifyDataSetChanged();
        // The same rule applies to the custom project section: it is hidden together with its
        // title when projectCustomList gave no entries.
        if (mDefineDetailsList.size() == 0) {
            mDefineProjectDetails.setVisibility(View.GONE);
            mDefineProjectDetailsLinear.setVisibility(View.GONE);
        } else {
            mDefineProjectDetails.setVisibility(View.VISIBLE);
            mDefineProjectDetailsLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化条目可拖动控件
     */
    private void initSwap() {
        // The adapters are built over the field lists themselves, so entries added later in Bind
        // and the order read at submit time both go through these same list objects.
        mInfoAdapter = new DefinedEditingAdapter(this, mInfoList);
        mDefineInfoAdapter = new DefinedEditingAdapter(this, mDefineInfoList);
        mDetailsAdapter = new DefinedEditingAdapter(this, mDetailsList);
        mDefineDetailsAdapter = new DefinedEditingAdapter(this, mDefineDetailsList);

        // The activity registers itself as the DeleteRecyclerListener of every list.
        mCustomerInfo.setDeleteRecyclerListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mDefineCustomerInfo.setDeleteRecyclerListener(this);
        mDefineCustomerInfo.setAdapter(mDefineInfoAdapter);

        mProjectDetails.setDeleteRecyclerListener(this);
        mProjectDetails.setAdapter(mDetailsAdapter);

        mDefineProjectDetails.setDeleteRecyclerListener(this);
        mDefineProjectDetails.setAdapter(mDefineDetailsAdapter);

    }

    @Override
    public void onDelete(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onSwap(int fromPosition, int toPosition) {
    }

    @Override
    public void onSmoothScrollBy(float downY, float currentY) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn://提交
                // The response to this POST comes back to onSuccess under code 20872.
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("systemfieldrows", getSysCustomerSortArray(mInfoList, mDetailsList).toString());
                map.put("customfieldrows", getDefineCustomerSortArray(mDefineInfoList, mDefineDetailsList).toString());
                _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=updatesysemfieldstatus", 20872, map, this);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the customer list, then the project list, into one array of system-field rows. sort is
     * the 1-based position within each list, so it starts again at 1 for the project rows: with 3
     * customer fields and 2 project fields, the sorts are 1, 2, 3, 1, 2. Each row also carries ID,
     * guid, number, checkNull, category and status from its entity.
     */
    @NonNull
    private JSONArray getSysCustomerSortArray(List<CustomAttrs> mInfoList, List<CustomAttrs> mProjectList) {
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID",entity.id);
            jsonObject.put("guid", entity.guid);
            jsonObject.put("sort", i + 1);
            jsonObject.put("number", entity.number);
            jsonObject.put("checkNull", entity.isRequired);
            jsonObject.put("category", entity.category);
            jsonObject.put("status", entity.ishide);
            mEntityArray.add(jsonObject);
        }
        for (int i = 0; i < mProjectList.size(); i++) {
            CustomAttrs entity = mProjectList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", entity.id);
            jsonObject.put("guid", entity.guid);
            jsonObject.put("sort", i + 1);
            jsonObject.put("number", entity.number);
            jsonObject.put("checkNull", entity.isRequired);
            jsonObject.put("category", entity.category);
            jsonObject.put("status", entity.ishide);
            mEntityArray.add(jsonObject);
        }
        return mEntityArray;
    }

    /**
     * Builds the rows the same way as getSysCustomerSortArray, with sort starting again at 1 for
     * the project part. It leaves out guid and category, which Bind never fills for custom
     * entries.
     */
    @NonNull
    private JSONArray getDefineCustomerSortArray(List<CustomAttrs> mInfoList, List<CustomAttrs> mProjectList) {
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID",entity.id);
            jsonObject.put("sort", i + 1);
            jsonObject.put("number", entity.number);
            jsonObject.put("checkNull", entity.isRequired);
            jsonObject.put("status", entity.ishide);
            mEntityArray.add(jsonObject);
        }
        for (int i = 0; i < mProjectList.size(); i++) {
            CustomAttrs entity = mProjectList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", entity.id);
            jsonObject.put("sort", i + 1);
            jsonObject.put("number", entity.number);
            jsonObject.put("checkNull", entity.isRequired);
            jsonObject.put("status", entity.ishide);
            mEntityArray.add(jsonObject);
        }
        return mEntityArray;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the four field lists that the adapters are bound to.
        mInfoList.clear();
        mDetailsList.clear();
        mDefineInfoList.clear();
        mDefineDetailsList.clear();
    }
}
