/*
 * Shows a project's material templates in a pull-to-refresh list, lets the user add a template by
 * name, and opens a template's material list when a row is tapped. init wires the views, binds the
 * adapter to the shared materials list and fetches with request code 355; onSuccess then refills
 * that list from the response's data.row array. Adding goes through builder's dialog and onClick,
 * which posts the name with code 732; a successful add posts true on the EventBus and fetches the
 * list again. While registered, between onCreate and onDestroy, an ArrayList of AreaMaterial
 * posted on the EventBus also replaces the list contents.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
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
 * 新增模板
 */

public class AddMaterialTemplateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Tapping this view opens the add-template dialog through onClick.
     */
    private LinearLayout mAddedLl;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    /**
     * Backing list shared with the adapter; onSuccess and onEventMainThread change it in place so
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<AreaMaterial> materials;
    private AreaMaterialAdapter mAdapter;
    /**
     * The dialog and nameEt are recreated by each builder call, and onClick reads them, so the
     * dialog buttons only work after builder has run.
     */
    private Dialog mDialog;
    private EditText nameEt;
    /**
     * Defaults to 0 when the extra is absent; sent as the id parameter of both requests and
     * forwarded to the next screens.
     */
    private int projectId;
    /**
     * Only forwarded to DefaultPurchaseMaterialListActivity.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to receive posts; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The extras are read before init because init calls getData, which uses projectId.
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        init();
    }

    /**
     * Copies the posted items into the existing list instead of swapping the reference, because
     * the adapter keeps that same list object.
     */
    public void onEventMainThread(ArrayList<AreaMaterial> materials) {
        this.materials.clear();
        this.materials.addAll(materials);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new AreaMaterialAdapter(this, materials);
            if (mListScroll != null) {
                mListScroll.setAdapter(mAdapter);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mAddedLl = (LinearLayout) findViewById(R.id.added_area_material);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        // Sets the list's empty view and lets the scroll view be pulled in both directions.
        ScrollConstants.setListViewEmpty(mListScroll, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Pull-down fetches the list again; the refresh indicator is stopped in onSuccess
                // or onFailure.
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                // Pull-up has no paging, so it only ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });
        // Label of the title bar action whose click arrives in onIntentClick.
        setOperationContent("编 辑");

        mAddedLl.setOnClickListener(this);
        mListScroll.setOnItemClickListener(this);
        // The list and adapter exist before the first getData so onSuccess has something to fill.
        materials = new ArrayList<>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        // Code 355 routes the response to the template list branch of onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=goodstemplatelist&id=" + projectId,
                355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_defaultmaterial_addmaterial_activity);

    }

    @Override
    protected String setTitleString() {
        return "材料模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent mIntent = new Intent(this, EditAndDeleteMaterialActivity.class);
        mIntent.putExtra("projectId", projectId);
        // If the edit screen is already in the back stack, the activities above it are finished
        // and it is brought forward.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and pull refresh are stopped before the status check, so both the
        // error and success paths leave the screen idle.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg in an alert, and neither request branch
        // runs.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
            mScrollView.onRefreshComplete();
        } else {
            if (code == 355) {
                // Clearing first makes a refresh replace the rows instead of appending to them.
                if (materials != null && materials.size() > 0) {
                    materials.clear();
                }
                // Example: data {"row":[{"id":5,"templateName":"A"}]} gives one item with areaName
                // "A", ID "5" and id 5.
                JSONObject jsonObject = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("row"));
                // A missing or empty row array leaves the list empty; the adapter is still
                // notified so the empty view shows.
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                        AreaMaterial material = new AreaMaterial();
                        material.areaName = json.getString("templateName");
                        material.ID = json.getString("id");
                        // The id is kept both as text and as an int; onItemClick forwards the int
                        // form.
                        material.id = json.getIntValue("id");
                        materials.add(material);
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (code == 732) {
                JSONObject json3 = Utils.jsonIsTrue(result);
                // Broadcasts true to other registered screens, then refetches so the new template
                // appears here.
                EventBus.getDefault().post(true);
                ToastUtils.showShortToast(this, json3.getString("msg"));
                getData();
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Config turns the failure object into user feedback.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:
                // Trimmed, so a name made only of spaces counts as empty.
                String areaName = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(areaName)) {
                    ToastUtils.showShortToast(this, "材料模板名称不能为空");
                    // keep the dialog open so the name can be entered
                    break;
                } else {
                    if (mAdapter != null) {
                        if (!TextUtils.isEmpty(areaName)) {
                            Map<String, String> p = new HashMap<>();
                            p.put("templateName", areaName);
                            setLoadingDiaLog(true);
                            // The dialog is cancelled right after the request is sent, without
                            // waiting for the server's reply.
                            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=adddefaulttemplate&id=" + projectId,
                                    732, p, this);
                        }
                    }
                }
                // Reached only when the name is non-empty.
                mDialog.cancel();
                break;
            case R.id.added_area_material:
                builder();
                break;
        }
    }


    /**
     * Inflates a fresh layout on each call, so text typed earlier is not kept. The dialog ignores
     * back presses and outside touches, so only the close icon or the confirm button dismisses it.
     */
    void builder() {
        View convertview = LayoutInflater.from(this).inflate(
                R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeIv = (ImageView) convertview.findViewById(R.id.close_added_area_name_dialog);
        TextView titleTv = (TextView) convertview.findViewById(R.id.title_area_name_dialog);
        TextView nameTv = (TextView) convertview.findViewById(R.id.name_tx);
        nameEt = (EditText) convertview.findViewById(R.id.name_added_area_name_dialog);
        Button query = (Button) convertview.findViewById(R.id.query_added_area_name_dialog);
        titleTv.setText("新增模板名称");
        nameTv.setText("模板名称");

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(convertview);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        closeIv.setOnClickListener(this);
        query.setOnClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Intent intent = new Intent(this, DefaultPurchaseMaterialListActivity.class);
        // The position indexes the shared materials list, which is in the same order the adapter
        // shows.
        intent.putExtra("templateId", materials.get(position).id);
        intent.putExtra("orderId", orderId);
        intent.putExtra("projectId", projectId);
        // The state extra is always 0 from this screen.
        intent.putExtra("state", 0);
        startActivity(intent);
    }

    /**
     * Holds the activity's own list reference, so in-place changes there are what it renders.
     */
    class AreaMaterialAdapter extends BaseAdapter {
        private Context mContext;
        private List<AreaMaterial> materials;
        private LayoutInflater mInflater;

        public AreaMaterialAdapter(Context mContext, List<AreaMaterial> materials) {
            super();
            this.mContext = mContext;
            this.materials = materials;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list is treated as zero rows.
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // Inflates a row only when none is recycled and caches its child views in the tag, so
            // reused rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_area_material_list_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.isCheckedIv = (ImageView) convertView.findViewById(R.id.ischecked_iv_item);
                mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv_item);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.nameTv.setText(materials.get(position).areaName);
            // The check icon is hidden on every row because this list has no selection.
            mViewHolder.isCheckedIv.setVisibility(View.GONE);

            return convertView;
        }


        class ViewHolder {
            private ImageView isCheckedIv;
            private TextView nameTv;
        }
    }
}
