/*
 * An Android screen that lists the positions for a project stage and chosen region, lets the user
 * tick them, add a new one through a dialog, and submit the ticked set. getData sends a GET tagged
 * 355. onSuccess refills the shared materials list in place and empties selIds, which onItemClick
 * and the adapter's getView then rebuild from each row's isChonse flag. Adding a name posts a
 * request tagged 732 whose success reloads the list. Submitting posts the comma-joined ids tagged
 * 20872, then posts an EventBus string, sends a broadcast and finishes.
 */
package com.mobile.cloudcubic.home.material.owner.position;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PositionOperationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mAddedLl;
    private Dialog mDialog;
    private EditText nameEt;
    private Button queryBt;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    /**
     * The one list the adapter also holds by reference; it is cleared and refilled in place so
     * that notifyDataSetChanged sees the new rows.
     */
    private ArrayList<AreaMaterial> materials;
    private AreaMaterialAdapter mAdapter;
    /**
     * position is only used to build the string posted on EventBus after a successful submit.
     */
    private int projectId, stageId, position;
    /**
     * Ids of ticked rows, kept in step with isChonse by onItemClick and getView; each add is
     * guarded by contains, so an id appears at most once.
     */
    private List<String> selIds;
    private int chooseRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration here is paired with the unregister in onDestroy, so the activity receives
        // posted ArrayList events only while it exists.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * EventBus calls this on the main thread when an ArrayList<AreaMaterial> is posted; the
     * contents are copied into the existing list rather than swapping the reference, so the
     * adapter keeps drawing the same list object.
     */
    public void onEventMainThread(ArrayList<AreaMaterial> materials) {
        this.materials.clear();
        this.materials.addAll(materials);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        else {
            mAdapter = new AreaMaterialAdapter(this, materials);
            if (mListScroll != null) mListScroll.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mAddedLl = (LinearLayout) findViewById(R.id.added_area_material);
        ((TextView) findViewById(R.id.add_tx)).setText("新增位置");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        queryBt = (Button) findViewById(R.id.query_area_material_view_bt);
        ScrollConstants.setListViewEmpty(mListScroll, this);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging, so the pull-up gesture is closed at once to hide the footer
                // spinner.
                mScrollView.onRefreshComplete();
            }

        });
        this.setOperationContent("编辑");
        mAddedLl.setOnClickListener(this);
        mListScroll.setOnItemClickListener(this);
        queryBt.setOnClickListener(this);
        // Both lists must exist before the adapter is attached and before any response or click
        // reaches onSuccess or onItemClick.
        materials = new ArrayList<AreaMaterial>();
        selIds = new ArrayList<String>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);
        // Missing extras default to 0; these ids feed every request URL on this screen.
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);
        chooseRegion = getIntent().getIntExtra("chooseRegion", 0);
        position = getIntent().getIntExtra("position", 0);
        getData();
    }

    /**
     * 数据请求
     */
    private void getData() {
        // The request code 355 is what routes this response to the list-building branch in
        // onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=positionlist&projectId=" + projectId + "&stageId="
                + stageId + "&chooseRegion=" + chooseRegion, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_area_material_view);
    }

    @Override
    protected String setTitleString() {
        return "添加位置";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent mIntent = new Intent(PositionOperationActivity.this, PositionOperationEditAndDeleteActivity.class);
        // CLEAR_TOP brings an existing edit screen in the task forward and closes anything above
        // it, instead of stacking another copy.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("projectId", projectId);
        mIntent.putExtra("stageId", stageId);
        mIntent.putExtra("chooseRegion", chooseRegion);
        startActivity(mIntent);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A status other than 200 shows the server message and skips every code branch, so the
        // list and selection stay as they were.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);// 解析数据前验证空数据
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
            mScrollView.onRefreshComplete();
        } else if (code == 355) {
            // Both lists are reset before parsing; selIds is rebuilt as rows with isChonse 1 are
            // drawn by getView.
            if (materials != null && materials.size() > 0) {
                materials.clear();
            }
            selIds.clear();
            // The body is expected as data.rows; a row
            // {"name":"Kitchen","isChonse":1,"regionPosition":"12"} becomes an AreaMaterial with
            // ID "12", already ticked.
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                    AreaMaterial material = new AreaMaterial();
                    material.areaName = jsonObject.getString("name");
                    material.isChonse = jsonObject.getIntValue("isChonse");
                    material.ID = jsonObject.getString("regionPosition");
                    materials.add(material);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (code == 20872) {
            ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
            // For example, position 3 gives the event string "addPosition3".
            EventBus.getDefault().post("addPosition" + position);
            BRConstants.sendBroadcastActivity(PositionOperationActivity.this, new String[]{"OwnerSelection"});
            finish();
        } else if (code == 732) {
            ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
            // Reloading after an add makes the new position show up in the list.
            getData();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Ending the refresh on failure too keeps the pull spinner from staying visible.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close and confirm ids belong to the dialog views made in builder, so these cases
            // only run after builder has set mDialog and nameEt.
            case R.id.close_added_area_name_dialog://取消
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog://确定
                // Leading and trailing spaces are trimmed, so a name of only spaces counts as
                // empty and keeps the dialog open.
                String materialName = nameEt.getText().toString().trim();
                if(TextUtils.isEmpty(materialName)){
                    ToastUtils.showShortToast(this, "位置名称不能为空");
                    return;
                }
                if (mAdapter != null && !TextUtils.isEmpty(materialName)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", materialName);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addposition&projectId="
                            + projectId + "&chooseRegion=" + chooseRegion, 732, params, this);
                }
                // The dialog closes as soon as the request is sent; the outcome comes back as a
                // toast in the 732 branch of onSuccess.
                mDialog.cancel();
                break;
            case R.id.added_area_material:
                builder();
                break;
            case R.id.query_area_material_view_bt://确定
                // Submitting with nothing ticked is refused with a toast and no request is sent.
                if (selIds != null && selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "最少要选择一项");
                    return;
                }
                // The ids are wrapped in commas on both sides, e.g. selIds ["12","15"] gives
                // ",12,15,".
                String selectIds = ",";
                for (int i = 0; i < selIds.size(); i++) {
                    selectIds += selIds.get(i) + ",";
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("regionPositionStr", selectIds);
                Log.i("TAG", "被选中的ID:" + selectIds);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonseposition&projectId="
                        + projectId + "&stageId=" + stageId + "&chooseRegion=" + chooseRegion, 20872, params, this);
                break;
            default:
                break;
        }
    }

    /**
     * 自定义Builder
     */
    @SuppressLint("InflateParams")
    void builder() {
        // A null parent is passed because the view is handed to a Dialog rather than attached to a
        // layout; the annotation silences that lint warning.
        View convertView = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeIv = (ImageView) convertView.findViewById(R.id.close_added_area_name_dialog);
        nameEt = (EditText) convertView.findViewById(R.id.name_added_area_name_dialog);
        Button query = (Button) convertView.findViewById(R.id.query_added_area_name_dialog);
        TextView titleTv = (TextView) convertView.findViewById(R.id.title_area_name_dialog);
        TextView name_tx = (TextView) convertView.findViewById(R.id.name_tx);
        titleTv.setText("添加位置名称");
        name_tx.setText("位置名称");

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(convertView);
        // Back presses and outside taps cannot dismiss the dialog, so only the close icon or the
        // confirm button ends it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Both dialog buttons route to this activity's onClick, where their ids choose the branch.
        closeIv.setOnClickListener(this);
        query.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap flips the row: 0 becomes 1 and its ID is added to selIds, 1 becomes 0 and its ID
        // is removed; the notify then redraws the check icons.
        if (materials.get(position).isChonse == 0) {
            materials.get(position).isChonse = 1;
            if (!selIds.contains(materials.get(position).ID)) {
                selIds.add(materials.get(position).ID);
            }
        } else {
            materials.get(position).isChonse = 0;
            if (selIds.contains(materials.get(position).ID)) {
                selIds.remove(materials.get(position).ID);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter shares the activity's materials list; getItem returns null and getItemId returns
     * 0, so onItemClick reads the row from materials by position instead.
     */
    class AreaMaterialAdapter extends BaseAdapter {
        private List<AreaMaterial> materials;
        private LayoutInflater mInflater;
        private Context mContext;

        public AreaMaterialAdapter(Context context, List<AreaMaterial> materials) {
            this.mContext = context;
            this.materials = materials;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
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
            ViewHolder mViewHolder;
            // Rows are inflated once and then recycled, with the holder kept in the view's tag to
            // skip repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_area_material_list_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.isCheckedIv = (ImageView) convertView.findViewById(R.id.ischecked_iv_item);//勾选
                mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv_item);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.nameTv.setText(materials.get(position).areaName);
            if (materials.get(position).isChonse == 1) {
                mViewHolder.isCheckedIv.setImageResource(R.drawable.selected_work);
                // Drawing a ticked row also records its ID, which is how rows the server marks as
                // chosen get back into selIds after onSuccess clears it.
                if (!selIds.contains(materials.get(position).ID)) {
                    selIds.add(materials.get(position).ID);
                }
            } else {
                mViewHolder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            }
            return convertView;
        }

        /**
         * Holds the two child views of one recycled row.
         */
        class ViewHolder {
            private ImageView isCheckedIv;
            private TextView nameTv;
        }
    }
}
