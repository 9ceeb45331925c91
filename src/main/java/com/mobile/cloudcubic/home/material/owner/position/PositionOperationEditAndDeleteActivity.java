/*
 * Lists the positions of one region for a project stage, lets the user rename a position or check
 * several and delete them, and reloads the list after each change. getData sends a GET with
 * request code 355, and onSuccess rebuilds materials from the data.rows array and posts the list
 * on EventBus. A rename (code 732) and a delete (code 20872) both call getData again when they
 * succeed. Checked rows live in selIds as position IDs, which the adapter, the select-all action
 * in onIntentClick and the delete button all share. The rename dialog built by builder stores its
 * EditText in nameEt and its row index on the confirm button, and onClick reads both back.
 */
package com.mobile.cloudcubic.home.material.owner.position;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:位置条目编辑与删除
 **/
public class PositionOperationEditAndDeleteActivity extends BaseActivity implements OnClickListener {
    private Context context = this;
    private Button deleteBt;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    /**
     * Set by builder each time the rename dialog opens; the save branch of onClick reads the new
     * name from it.
     */
    private EditText nameEt;
    /**
     * The rename dialog most recently opened by builder; the save and close branches of onClick
     * cancel it, so they rely on builder having run first.
     */
    private Dialog mDialog;
    private EditeAndDeleteAdapter mAdapter;
    /**
     * Shared with the adapter: getCount reads it through the adapter's mList and getView reads
     * this field directly, so both must stay the same object, which is why it is cleared and
     * refilled in place.
     */
    private ArrayList<AreaMaterial> materials;//模型
    /**
     * Holds the regionPosition IDs of checked rows, matched by ID rather than row index. It is
     * not cleared when the list reloads, only after a successful delete.
     */
    private List<String> selIds;//需要删除到位置ids
    /**
     * These three IDs come from the launching intent in init, default to 0 when absent, and go
     * into the query string of the requests.
     */
    private int projectId ;//项目id
    private int stageId;//项目阶段id
    private int chooseRegion;//区域id
    /**
     * Recomputed from the counts at the start of each onIntentClick call, so its stored value does
     * not carry over between taps.
     */
    private boolean isSelectAll = false;//是否全选
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    /**
     * The lists and adapter must exist before getData's reply arrives, and the IDs must be read
     * before getData builds its URL, so these steps run in this order.
     */
    private void init(){
        findViewById(R.id.deletetx_tx).setVisibility(View.GONE);
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);
        setOperationContent("全选");
        ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);
        // Pulling down reloads the whole list; pulling up only ends the refresh, since the request
        // carries no page number and there is nothing more to load.
        mScrollView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        deleteBt.setOnClickListener(this);
        materials = new ArrayList<>();
        selIds = new ArrayList<>();
        mAdapter = new EditeAndDeleteAdapter(context, materials);
        mListScroll.setAdapter(mAdapter);
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);
        chooseRegion = getIntent().getIntExtra("chooseRegion", 0);
        getData();
    }
    /**
     * 请求数据
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=positionlist&projectId="+projectId+"&stageId="+stageId+"&chooseRegion="+chooseRegion, 355, this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_edit_and_delete_view);
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The select-all state is worked out again from the counts on each tap. If every row is
        // checked, this clears the selection; otherwise it fills it. With an empty list, 0 == 0,
        // so the selection is cleared. Select-all skips isSystem rows, which a row tap refuses
        // to toggle.
        int selectable = 0;
        for (AreaMaterial m : materials) if (m.isSystem != 1) selectable++;
        // For example, with four rows of which one is a system row and three IDs already checked,
        // selectable is 3, so this tap clears selIds.
        isSelectAll = selIds.size() == selectable;
        if (isSelectAll) {
            isSelectAll = false;
            selIds.clear();
        } else {
            isSelectAll = true;
            for (int i = 0; i < materials.size(); i++) {
                // The contains check keeps an ID from being added twice when some rows were
                // already checked.
                if (materials.get(i).isSystem != 1 && !selIds.contains(materials.get(i).ID))
                    selIds.add(materials.get(i).ID);
            }
        }
        // Redraws the rows so each check image matches the new selection.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(context, jsonIsTrue.getString("msg"));
        } else {
            if (requestCode == 355) {
                // Cleared before parsing so a reload replaces the rows instead of appending to
                // them.
                if (materials.size() > 0)
                    materials.clear();
                JSONObject jsonObject = JSON.parseObject(result);
                // The rows sit in a JSON string under data, so data is parsed again before rows is
                // read; a missing or empty rows array leaves the list empty.
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        AreaMaterial material = new AreaMaterial();
                        material.areaName = object.getString("name");
                        material.isChonse = object.getIntValue("isChonse");
                        // The row ID is the regionPosition value as a string; selection checks and
                        // the edit and delete requests all use this value.
                        material.ID = object.getString("regionPosition");
                        material.isSystem = object.getIntValue("isSystem");
                        materials.add(material);
                    }
                }
                mAdapter.notifyDataSetChanged();
                mScrollView.onRefreshComplete();
                //广播最新的位置列表
                EventBus.getDefault().post(materials);
            }
            else if (requestCode == 732){
                // Shows the server message and reloads so the new name appears in the list.
                ToastUtils.showShortToast(this,JSON.parseObject(result).getString("msg"));
                getData();
            }
            else if (requestCode ==20872){
                JSONObject json = JSON.parseObject(result);
                ToastUtils.showShortToast(context,json.getString("msg"));
                // The checked IDs are dropped before the reload, since those rows were just
                // deleted.
                selIds.clear();
                getData();
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Every failure, whichever request it came from, hides the loading dialog and ends the
        // refresh so the screen does not stay busy.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_edit_and_delete_bt://删除选中的位置
                // An empty selection stops here with a prompt, so the confirm dialog only appears
                // with at least one ID checked.
                if (selIds == null || selIds.size() == 0){
                    ToastUtils.showShortToast(this,"请选择最少一项");
                    return;
                }
                new AlertDialog(context).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该位置信息？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String  deletStr = "";
                                // Joins the IDs with commas and no trailing comma; for IDs "3",
                                // "7" and "9" this yields "3,7,9", which is sent as
                                // regionPositionStr.
                                for (int i = 0; i < selIds.size();i++){
                                    if (i != selIds.size()-1) {
                                        deletStr += selIds.get(i) + ",";
                                    }
                                    else {
                                        deletStr += selIds.get(i);
                                    }

                                }
                                Log.i("TAG","要删除的数据:"+deletStr);
                                Map<String , String> params = new HashMap<>();
                                params.put("regionPositionStr",deletStr);
                                setLoadingDiaLog(true);
                                // The ID list goes in the POST body and project and stage in the
                                // URL; the reply comes back with code 20872.
                                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteposition&projectId="+projectId+"&stageId="+stageId,20872,params,PositionOperationEditAndDeleteActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.query_added_area_name_dialog://保存位置名称
                // The row index was stored on the confirm button by builder and is used to look up
                // the position ID in materials.
                int position = (Integer) v.getTag();
                String name = nameEt.getText().toString().trim();
                Log.i("TAG","要修改的名称:"+name);
                // A blank name after trimming shows a toast and leaves the dialog open for another
                // try.
                if (!TextUtils.isEmpty(name)) {
                    Map<String , String> params = new HashMap<>();
                    params.put("name",name);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editposition&projectId="+ projectId + "&regionPosition=" + materials.get(position).ID + "&stageId=" + stageId,732,params,this);
                    // The dialog closes as soon as the request is sent; the list shows the new
                    // name only after the 732 reply triggers a reload.
                    mDialog.cancel();
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(this, "品类材料名称不能为空");
                }
                break;
            case R.id.close_added_area_name_dialog://关闭弹框
                mDialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * 编辑位置名称
     */
    void builder(final int position) {
        // Opens a rename dialog prefilled with the row's name, with the cursor at its end. Back
        // and outside taps do not dismiss it, so only the close icon or a valid save, both handled
        // in onClick, close it.
        View convertview = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeIv = (ImageView) convertview.findViewById(R.id.close_added_area_name_dialog);
        TextView titleTv = (TextView) convertview.findViewById(R.id.title_area_name_dialog);
        TextView name_tx = (TextView) convertview.findViewById(R.id.name_tx);
        nameEt = (EditText) convertview.findViewById(R.id.name_added_area_name_dialog);
        Button query = (Button) convertview.findViewById(R.id.query_added_area_name_dialog);
        titleTv.setText("修改位置名称");
        name_tx.setText("位置名称");
        nameEt.setText(materials.get(position).areaName);
        nameEt.setSelection(materials.get(position).areaName.length());
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(convertview);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        closeIv.setOnClickListener(this);
        query.setTag(position);
        query.setOnClickListener(this);
    }
    /**
     * 适配器
     */
    class EditeAndDeleteAdapter extends BaseAdapter implements OnClickListener {
        private List<AreaMaterial> mList;
        private Context mContext;
        private LayoutInflater mInflater;

        public EditeAndDeleteAdapter(Context mContext, List<AreaMaterial> mList) {
            this.mContext = mContext;
            this.mList = mList;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses row views through a ViewHolder kept in the view's tag.
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                mHolder = new ViewHolder();
                convertView.setTag(mHolder);
                mHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                mHolder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);
                mHolder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);
                mHolder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.nameTv.setText(materials.get(position).areaName);
      // The check image is set both ways on every bind because a reused row keeps the image of the
      // row it showed before.
      if (selIds.contains(materials.get(position).ID))
        mHolder.checkedIv.setImageResource(R.drawable.selected_work);
      else
        mHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
            // The row index is stored in the tags on each bind so the shared click handler knows
            // which row was tapped, even after a view is reused for another row.
            mHolder.mEditBt.setTag(position);
            mHolder.mEditBt.setOnClickListener(this);
            mHolder.contentLl.setTag(position);
            mHolder.contentLl.setOnClickListener(this);
            return convertView;
        }

        class ViewHolder {
            ImageView checkedIv;
            TextView nameTv;
            Button mEditBt;
            LinearLayout contentLl;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.button_edit_and_delete_item:
                    builder(position);
                    break;
                case R.id.content_edit_and_delete_item:
                    // System rows cannot be checked by a tap, which keeps them out of the delete
                    // request.
                    if (materials.get(position).isSystem == 1){
                        ToastUtils.showShortToast(context,"该品类名称不能删除");
                        return;
                    }
                    // Toggles the row: adds its ID when absent, removes it when present.
                    if (!selIds.contains(materials.get(position).ID))
                        selIds.add(materials.get(position).ID);
                    else
                        selIds.remove(materials.get(position).ID);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    }
}
