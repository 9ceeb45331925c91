/*
 * onCreate reads the project and stage ids, wires the add and confirm buttons, the pull-to-refresh
 * scroll and the list, then loads the categories. Every request shows the loading dialog, and
 * onSuccess and onFailure both close it and the pull indicator before onSuccess routes the answer
 * by its request code. Tapping a row only flips its isChonse in materials; nothing reaches the
 * server until confirm posts the ticked ids, after which the other screens are notified and this
 * one closes. Adding a category posts the name and reloads, and the reload replaces any
 * unconfirmed ticks with the server's. getData, listCode and toMaterial are the protected hooks a
 * subclass changes.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加品类: the categories (regions) a selection stage can hold, each with a check mark. The user
 * ticks the categories the stage should have (those the server marks as chosen start ticked), may
 * add a new category by name, and confirms; the stage's category list is then told to reload.
 * Started with "projectId" and "stageId"; the region-level twin of PositionOperationActivity.
 * AreaMaterialMealActivity is this screen choosing one category of a package.
 */
public class AreaMaterialActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Every request appends its action name and then its query to this base.
     */
    private static final String URL = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=";

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private Dialog mDialog;
    private EditText nameEt;
    /**
     * Shared by reference with mAdapter, so it is cleared and refilled in place.
     */
    protected final List<AreaMaterial> materials = new ArrayList<>();
    protected AreaMaterialAdapter mAdapter;
    /**
     * Both fall back to 0 when the extra is missing; every request carries them.
     */
    protected int projectId, stageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);

        ((TextView) findViewById(R.id.add_tx)).setText("新增品类");
        findViewById(R.id.added_area_material).setOnClickListener(this);
        findViewById(R.id.query_area_material_view_bt).setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(mListScroll, this);
        // The mode passed allows only pulling from the start; the pull-up callback below just
        // closes the indicator since the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);
        mListScroll.setOnItemClickListener(this);
        // The dialog covers the first load; a pull-down reload shows the pull indicator instead.
        setLoadingDiaLog(true);
        getData();
    }

    /** Sends the category list request, answered under {@link #listCode()}. */
    protected void getData() {
        // Answered under listCode(), through onSuccess or onFailure.
        _Volley().volleyRequest_GET(URL + "regionlist&projectId=" + projectId + "&stageId=" + stageId, listCode(), this);
    }

    /**
     * onSuccess tests this code before 732 and 20872, so a subclass's value must differ from both
     * or their answers would be taken as a list.
     */
    protected int listCode() {
        return 355;
    }

    /** One category of the list answer. */
    protected AreaMaterial toMaterial(JSONObject obj) {
        AreaMaterial material = new AreaMaterial();
        material.id = obj.getIntValue("id");
        // ID is the string form of id, used when the confirm step builds regionStr.
        material.ID = String.valueOf(material.id);
        material.areaName = obj.getString("name");
        // 1 means ticked; getIntValue gives 0 for a missing key, so such a category starts
        // unticked.
        material.isChonse = obj.getIntValue("isChonse");
        material.isSystem = obj.getIntValue("isSystem");
        return material;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_area_material_view);
    }

    @Override
    protected String setTitleString() {
        return "添加品类";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /** 355 the category list, 732 a category added, 20872 the choice saved. */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Closed for every answer, whichever request it belongs to.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            // A failure of any request stops here, so the list, the ticks and the screen stay as
            // they were.
            DialogBox.alert(this, json.getString("msg"));
        } else if (code == listCode()) {
            // The old rows are dropped first; a missing data or rows leaves the list empty.
            materials.clear();
            JSONObject data = JSON.parseObject(json.getString("data"));
            JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    // Null entries in rows are skipped.
                    if (obj != null) {
                        materials.add(toMaterial(obj));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (code == 732) {
            ToastUtils.showShortToast(this, json.getString("msg"));
            // The new category only appears after this reload, which also resets every tick to the
            // server's choice.
            setLoadingDiaLog(true);
            getData();
        } else if (code == 20872) {
            ToastUtils.showShortToast(this, json.getString("msg"));
            // The stage's category list (OwnerSelectionActivity), the region tabs (the product
            // and package lists) and the stage list (StageSelectionActivity) reload.
            EventBus.getDefault().post(true);
            EventBus.getDefault().post("Area_Marking");
            BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
            // Closes only after the save succeeded; a failed save keeps the screen and its ticks.
            finish();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_area_material:
                showAddDialog();
                break;
            case R.id.close_added_area_name_dialog:
                mDialog.dismiss();
                break;
            case R.id.query_added_area_name_dialog:
                // Trimmed first, so a name of only spaces is rejected as empty.
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "品类名称不能为空");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST(URL + "addregion&projectId=" + projectId + "&stageId=" + stageId, 732, params, this);
                // Dismissed as soon as the request is sent; the answer arrives later under 732,
                // and a failed request leaves the typed name gone.
                mDialog.dismiss();
                break;
            case R.id.query_area_material_view_bt:
                // The ticked ids, each with a comma on both sides: ids 3 and 7 give ",3,7,".
                String ids = ",";
                for (AreaMaterial material : materials) {
                    if (material.isChonse == 1) {
                        ids += material.ID + ",";
                    }
                }
                // Only the leading comma means nothing is ticked.
                if (ids.length() == 1) {
                    ToastUtils.showShortToast(this, "最少要选择一项");
                    return;
                }
                Map<String, String> form = new HashMap<>();
                form.put("regionStr", ids);
                setLoadingDiaLog(true);
                // Saved under 20872; the ids go in the form body as regionStr while project and
                // stage ride in the URL.
                _Volley().volleyStringRequest_POST(URL + "chonseregion&projectId=" + projectId + "&stageId=" + stageId, 20872, form, this);
                break;
        }
    }

    private void showAddDialog() {
        // A fresh view and dialog are built on every tap, and nameEt is repointed so the confirm
        // button reads the dialog now shown.
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ((TextView) view.findViewById(R.id.title_area_name_dialog)).setText("添加品类名称");
        ((TextView) view.findViewById(R.id.name_tx)).setText("品类名称");
        nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);
        view.findViewById(R.id.close_added_area_name_dialog).setOnClickListener(this);
        ((Button) view.findViewById(R.id.query_added_area_name_dialog)).setOnClickListener(this);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // Neither back nor an outside touch closes it; only its close button or sending a name
        // does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaMaterial material = materials.get(position);
        // Flips 1 to 0 and anything else to 1, so an unexpected value such as 2 becomes ticked.
        material.isChonse = material.isChonse == 1 ? 0 : 1;
        mAdapter.notifyDataSetChanged();
    }

    /** The categories, each ticked by its isChonse. */
    static class AreaMaterialAdapter extends BaseAdapter {
        /**
         * The activity's materials list itself, so the activity's changes show after
         * notifyDataSetChanged.
         */
        private final List<AreaMaterial> list;
        private final LayoutInflater inflater;

        AreaMaterialAdapter(Context context, List<AreaMaterial> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows keep no holder, so the two views are looked up again on every call.
                convertView = inflater.inflate(R.layout.home_material_owner_area_material_list_item, parent, false);
            }
            AreaMaterial material = list.get(position);
            ((TextView) convertView.findViewById(R.id.name_tv_item)).setText(material.areaName);
            ((ImageView) convertView.findViewById(R.id.ischecked_iv_item)).setImageResource(
                    material.isChonse == 1 ? R.drawable.selected_work : R.drawable.uncheck_work);
            return convertView;
        }
    }
}
