/*
 * Manages a project's material templates. A GET with code 355 fills materials, EditAdapter draws
 * each template with a check mark taken from selIds, and the delete button and the rename dialog
 * send POSTs with other codes. onSuccess tells the requests apart by code. A list load rebuilds
 * materials, drops stale checks and posts a copy on EventBus; any other success shows the server's
 * msg and loads the list again. EditAdapter keeps no data of its own and reads the activity's
 * materials and selIds directly, so both must be changed before notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑/删除 material templates: the project's templates, each with a check mark (tap the row) and
 * an edit button that renames it; the bottom button deletes the checked ones, the title bar's
 * operation checks or clears all. After every load the list is posted on EventBus as an
 * ArrayList&lt;AreaMaterial&gt;, which the template screen takes as its own.
 * Extras: projectId.
 */
public class EditAndDeleteMaterialActivity extends BaseActivity implements View.OnClickListener {

    private int projectId;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    /**
     * An ArrayList because a copy of it is posted on EventBus as ArrayList<AreaMaterial>.
     */
    private ArrayList<AreaMaterial> materials = new ArrayList<>();
    /** Ids (as text) of the checked templates. */
    private List<String> selIds = new ArrayList<>();
    private EditAdapter mAdapter;
    /**
     * The open rename dialog and its name field. onClick reads nameEt when the name is confirmed,
     * and each new dialog replaces both.
     */
    private Dialog mDialog;
    private EditText nameEt;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_defaultmaterial_editanddelete_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        setOperationContent("全选");
        mListView = (ListViewScroll) findViewById(R.id.edit_template_list);
        mAdapter = new EditAdapter(this);
        mListView.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(mListView, this);
        findViewById(R.id.delete_template_btn).setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.edit_template_scroll);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        getData();
    }

    private void getData() {
        // Every load, including a pull refresh, shows the loading dialog, which onSuccess and
        // onFailure hide.
        setLoadingDiaLog(true);
        // Code 355 marks the list load; onSuccess treats every other code as a finished delete or
        // rename.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=goodstemplatelist&id=" + projectId, 355, this);
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /** Checks every template, or clears the checks when all are checked already. */
    @Override
    protected void onIntentClick(View view) {
        // Comparing counts works because selIds holds only loaded ids. With 3 templates, 3 checked
        // clears all, while 2 checked adds the missing one. With no templates, 0 equals 0 and the
        // clear does nothing.
        if (selIds.size() == materials.size()) {
            selIds.clear();
        } else {
            for (AreaMaterial material : materials) {
                if (!selIds.contains(material.ID)) {
                    selIds.add(material.ID);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_template_btn:
                // With nothing checked there is a toast and no dialog.
                if (selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择最少一项");
                    return;
                }
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除选中的材料模板？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> params = new HashMap<>();
                                // Checked ids "3" and "7" are sent as ids=3,7, in the order they
                                // were checked.
                                params.put("ids", TextUtils.join(",", selIds));
                                setLoadingDiaLog(true);
                                // selIds is not cleared here; the reload after a successful delete
                                // drops the deleted ids through retainAll.
                                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=deletedefaulttemplate&id=" + projectId,
                                        20872, params, EditAndDeleteMaterialActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.query_added_area_name_dialog:
                // The row position tagged on the confirm button when the dialog was built. The
                // template id is read from materials when the request is sent.
                int position = (Integer) v.getTag();
                String name = nameEt.getText().toString().trim();
                // The name is trimmed, so spaces alone count as empty; the dialog then stays open
                // for another try.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "材料模板名称不能为空");
                    break;
                }
                Map<String, String> params = new HashMap<>();
                params.put("templateName", name);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=editdefaulttemplate&id=" + projectId
                        + "&templateId=" + materials.get(position).ID, 732, params, this);
                // The dialog closes as soon as the request is sent, before the server answers. A
                // failure is then shown by onSuccess or onFailure.
                mDialog.cancel();
                break;
            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
            default:
                break;
        }
    }

    /** The rename dialog for the template at this row, its name filled in. */
    private void showRenameDialog(int position) {
        // Reuses the area-name dialog layout with its title and label changed; each call builds a
        // new view and Dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ((TextView) view.findViewById(R.id.title_area_name_dialog)).setText("修改模板名称");
        ((TextView) view.findViewById(R.id.name_tx)).setText("模板名称");
        nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);
        // A null name shows as empty, and the cursor is placed at the end of the name.
        String current = materials.get(position).areaName == null ? "" : materials.get(position).areaName;
        nameEt.setText(current);
        nameEt.setSelection(current.length());
        ImageView closeIv = (ImageView) view.findViewById(R.id.close_added_area_name_dialog);
        Button query = (Button) view.findViewById(R.id.query_added_area_name_dialog);
        closeIv.setOnClickListener(this);
        query.setTag(position);
        query.setOnClickListener(this);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // Back and outside taps do not close it; only the close icon or a confirm with a name
        // does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // A failed delete or rename alerts msg and does not reload, so the list and the checks
        // stay as they were.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (code == 355) {
            materials.clear();
            JSONObject data = json.getJSONObject("data");
            // Here the list comes under data.row. A missing data object or row array leaves the
            // list empty.
            JSONArray rows = data == null ? null : data.getJSONArray("row");
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    AreaMaterial material = new AreaMaterial();
                    material.areaName = obj.getString("templateName");
                    // The id is stored as text in ID, which the checks and requests use, and as a
                    // number in id.
                    material.ID = obj.getString("id");
                    material.id = obj.getIntValue("id");
                    materials.add(material);
                }
            }
            // Checks of templates that are gone are dropped.
            List<String> ids = new ArrayList<>();
            for (AreaMaterial material : materials) {
                ids.add(material.ID);
            }
            // E.g. checks {"3","7"} and a reload that returns templates 3 and 5 leave {"3"}.
            selIds.retainAll(ids);
            mAdapter.notifyDataSetChanged();
            // A new list, so clearing and refilling here later does not change what subscribers
            // received; the AreaMaterial objects themselves are shared.
            EventBus.getDefault().post(new ArrayList<>(materials));
        } else {
            // A delete or rename is done: the msg is shown and the list reloaded, and the reload
            // also posts the new list on EventBus.
            ToastUtils.showShortToast(this, json.getString("msg"));
            getData();
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    /**
     * Has no data of its own: the row count, the rows and the checks come from the activity's
     * materials and selIds.
     */
    private class EditAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;

        EditAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return materials.size();
        }

        @Override
        public Object getItem(int position) {
            return materials.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated against the list as parent without attaching, so the row's layout
                // parameters apply.
                convertView = mInflater.inflate(R.layout.home_material_purchase_defaultmaterial_editanddelete_item, parent, false);
                holder = new ViewHolder();
                holder.content = convertView.findViewById(R.id.edit_template_content);
                holder.checked = (ImageView) convertView.findViewById(R.id.edit_template_checked_iv);
                holder.name = (TextView) convertView.findViewById(R.id.edit_template_name_tx);
                holder.edit = (Button) convertView.findViewById(R.id.edit_template_edit_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AreaMaterial material = materials.get(position);
            holder.name.setText(material.areaName);
            // The check mark is set from selIds on every bind, so a recycled row never keeps
            // another row's mark.
            holder.checked.setImageResource(selIds.contains(material.ID) ? R.drawable.selected_work : R.drawable.uncheck_work);
            holder.content.setTag(position);
            holder.content.setOnClickListener(this);
            holder.edit.setTag(position);
            holder.edit.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Both the row body and the edit button carry the row position; a tap on anything but
            // the edit button toggles the check.
            int position = (Integer) v.getTag();
            if (v.getId() == R.id.edit_template_edit_bt) {
                showRenameDialog(position);
            } else {
                String id = materials.get(position).ID;
                if (selIds.contains(id)) {
                    // selIds holds Strings, so remove with a String removes that id, not an index.
                    selIds.remove(id);
                } else {
                    selIds.add(id);
                }
                notifyDataSetChanged();
            }
        }

        private class ViewHolder {
            View content;
            ImageView checked;
            TextView name;
            Button edit;
        }
    }
}
