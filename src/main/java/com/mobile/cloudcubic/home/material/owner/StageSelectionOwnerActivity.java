/*
 * Shows a paged list of owner material-selection records for one project, taking projectId,
 * projectName and customerType from the launching intent. Pull-to-refresh, load-more, a
 * "project_owner_selection" broadcast and a successful delete all feed getData through the shared
 * pageIndex. Replies reach onSuccess tagged by request code: code 357 carries list data, which
 * setContent parses into OwnerSelectionEntity items in the mList that the adapter displays, and
 * code 732 carries a delete result that triggers a reload from page 1. Adapter callbacks open the
 * edit screen, send a delete, or open StageSelectionActivity, and the add button opens the
 * new-selection screen.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionEditActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.OwnerSelectionNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.OwnerSelectionEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主选材
 */
@SuppressLint("HandlerLeak")
public class StageSelectionOwnerActivity extends BaseActivity implements OwnerSelectionNewAdapter.OwnerStatusListens, View.OnClickListener {
    private RecyclerViewLayout swipeRefreshLayout;
    private OwnerSelectionNewAdapter mAdapter;
    /**
     * The adapter is built on this exact list instance, so setContent changes it in place with
     * clear and add; the display follows those changes.
     */
    private List<OwnerSelectionEntity> mList = new ArrayList<>();
    private ImageView nocontent_img;
    /**
     * The next page to request. Page 1 also tells setContent to drop the old rows before adding
     * new ones.
     */
    private int pageIndex = 1;
    private String projectName;
    private TextView addTx;
    private int projectId, customerType;
    private AcceptanceBroad broad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras fall back to 0 for the ids and to null for the name.
        projectId = getIntent().getIntExtra("projectId", 0);
        projectName = getIntent().getStringExtra("projectName");
        customerType = getIntent().getIntExtra("customerType", 0);
        broad = new AcceptanceBroad();
        // Broadcasts with this action reload the list from page 1; the receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("project_owner_selection");
        BRConstants.registerReceiver(this, broad, filter);
        addTx = (TextView) findViewById(R.id.add_tx);
        addTx.setOnClickListener(this);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        // Sizes the empty-state image to full screen width and 58% of screen height.
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(this);
        mAdapter = new OwnerSelectionNewAdapter(this, mList);
        mAdapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // The check counts all loaded rows, not just the last page. With 20 rows, page 2
                // is requested and appended. After pages of 20 and 5 rows there are 25, so page 3
                // is still requested. With fewer than 20 rows past page 1, the list resets to page
                // 1 and reloads. With fewer than 20 rows on page 1, nothing happens.
                if (mList.size() >= 20) {
                    pageIndex++;
                    getData();
                } else {
                    if (pageIndex != 1) {
                        pageIndex = 1;
                        getData();
                    }
                }
            }
        });
        // The loading dialog shown here is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        getData();
    }

    private void getData() {
        // Asks for page pageIndex with Config.pageSize rows; request code 357 routes the reply to
        // setContent.
        _Volley().volleyStringRequest_GET_PAGE("//mobileHandle/materialcategory/clientchosematerial.ashx?action=list&projectId=" + projectId, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_selection_owner_main);
    }

    @Override
    protected String setTitleString() {
        return "业主选材";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, NewOwnerMaterialSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        startActivity(intent);
    }

    //数据展示
    private void setContent(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's msg in a dialog and leaves the list
        // untouched.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonobj.getString("msg"));
        } else {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            // Page 1 replaces the existing rows; later pages are appended after them.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            // A missing data object ends processing here, before the adapter refresh and the
            // empty-state toggle below.
            if (data == null) return;
            // isHideOperate set to 1 hides the add button; any other value, including an absent
            // one read as 0, shows it.
            if (data.getIntValue("isHideOperate") == 1) {
                addTx.setVisibility(View.GONE);
            } else {
                addTx.setVisibility(View.VISIBLE);
            }
            JSONArray rows = JSON.parseArray(data.getString("row"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    OwnerSelectionEntity entity = new OwnerSelectionEntity();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");//主题
                    entity.createTime = obj.getString("createTime");
                    entity.createUserName = obj.getString("createUserName");
                    entity.statusStr = obj.getString("statusStr");
                    entity.color = obj.getString("color");
                    entity.isOperate = obj.getIntValue("isOperate");
                    entity.attachCount = obj.getIntValue("attachCount");
                    JSONArray imgArr = JSON.parseArray(obj.getString("attachRow"));
                    if (imgArr != null) {
                        for (int k = 0; k < imgArr.size(); k++) {
                            JSONObject imgObj = imgArr.getJSONObject(k);
                            PicsItems item = new PicsItems();
                            // An attachment counts as a panorama when isVR is non-empty, and the
                            // raw isVR text is kept as well. The path is trimmed before it is
                            // turned into a full image URL.
                            item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                            item.panoramaStr = imgObj.getString("isVR");
                            item.shareTitle = imgObj.getString("title");
                            item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                            entity.pics.add(item);
                        }
                    }
                    mList.add(entity);
                }
            }
            mAdapter.notifyDataSetChanged();
            // An empty list swaps the recycler view for the empty-state image, and a non-empty one
            // swaps them back.
            if (mList.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        try {
            // The refresh indicator is stopped for every reply code; any exception is printed and
            // ignored.
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == 357) {
            setContent(result);
        } else if(code ==732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }else {
                pageIndex = 1;
                getData();
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Any failure shows the empty-state image and hides the list, even if rows from earlier
        // pages are loaded.
        nocontent_img.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onClick(int type, int position) {
        // Type 1 opens the editor for the record. Any other type is handled as a delete, keyed by
        // the record id and sent with request code 732.
        if (type == 1) { //编辑
            Intent intent = new Intent(this, NewOwnerMaterialSelectionEditActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
            intent.putExtra("projectName", projectName);
            startActivity(intent);
        } else {  //删除
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=delete&projectId=" + projectId + "&ownerRegionMaterialId=" + mList.get(position).id, 732, this);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the stage selection screen for the tapped record and passes customerType through.
        Intent intent = new Intent(this, StageSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("customerType", customerType);
        intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is printed and ignored, so teardown still completes.
        try {
            unregisterReceiver(broad); //动态注册的广播要在onDestroy中注销
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //动态接受广播  接受消息更新
    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action registered in onCreate and reloads the list from the first page.
            if (intent.getAction().equals("project_owner_selection")) {
                pageIndex = 1;
                getData();
            }
        }
    }
}
