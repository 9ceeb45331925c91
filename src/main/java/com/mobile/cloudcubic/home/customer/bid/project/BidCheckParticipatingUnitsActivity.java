/*
 * Shows and edits the list of units taking part in one bid project, in one of two modes chosen by
 * the "moretype" extra. In mode 1 the list arrives in the intent and is handed back to the caller
 * through setResult. In mode 2 it is loaded from the server, rows are deleted on the server, and
 * saving posts the list. The adapter's callbacks, the picker activity (request 294) and the
 * single-choice dialogs all change the shared mList in place. setData copies typed row values into
 * mList and runs before each step that re-renders or saves, so input is not lost.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectParticipatingUnitsAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @包 com.mobile.cloudcubic.home.customer.bid.project
 * @描述 标书投标-选择参与竞标单位
 */
@SuppressLint("HandlerLeak")
public class BidCheckParticipatingUnitsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mode switch read from the intent, defaulting to 1: 1 means the list travels in the intent
     * and is returned to the caller; 2 means it is loaded, deleted and saved through the server.
     */
    private int moretype;
    private int projectId;//标书id
    private int floatingRate;//标书默认下浮费率

    private ListViewScroll childList;
    private LinearLayout mAddNodeLinear;
    private TextView mSaveTx;
    /**
     * 1 when the picker or dialog result should replace the row at positionnew, 0 when it should
     * append a new row.
     */
    private int isEdit;

    /**
     * The list handed to the adapter's constructor; later code changes it in place (clear, add,
     * set, remove) rather than reassigning it.
     */
    private List<ParticipatingUnits> mList = new ArrayList<>();
    private BidProjectParticipatingUnitsAdapter mAdapter = null;
    /**
     * Row index stored by the edit and delete callbacks, so that a later picker result, dialog
     * choice or 732 response acts on that same row.
     */
    private int positionnew;
    private List<ParticipatingUnits> checklist = new ArrayList<>();//单位选择列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        moretype = getIntent().getIntExtra("moretype", 1);
        projectId = getIntent().getIntExtra("projectId", 1);
        floatingRate = getIntent().getIntExtra("floatingRate", 0);

        childList = findViewById(R.id.child_list);
        mAddNodeLinear = findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);

        //保存操作
        mSaveTx = findViewById(R.id.save_collection_plan_tx);
        mSaveTx.setOnClickListener(this);

        if (moretype == 1) {
            mList = (List<ParticipatingUnits>) getIntent().getSerializableExtra("projectMore");
            // An empty list passed by the caller gets one blank new row, so the screen opens with
            // a row to fill in; a null list is handled below instead.
            if (mList != null && mList.size() == 0) {
                ParticipatingUnits entity = new ParticipatingUnits();
                entity.name = "";
                entity.isNew = 1;
                mList.add(entity);
            }
        }

        // Covers mode 2, where nothing is taken from the intent, and a missing "projectMore" extra
        // in mode 1.
        if (mList == null) {
            mList = new ArrayList<ParticipatingUnits>();
        }

        mAdapter = new BidProjectParticipatingUnitsAdapter(this, mList, floatingRate);
        // The adapter reports row actions through these callbacks by row position; input and end
        // are left empty.
        mAdapter.setOprationListener(new BidProjectParticipatingUnitsAdapter.OperationCostStructure() {
            @Override
            public void notifyData() {
                setData();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void input(int postion, String data) {

            }

            @Override
            public void end(int postion, String data) {

            }

            @Override
            public void endScore(int postion, String value, String value1, String value2) {
                // Stores the sum of the three score fields as text, e.g. "80", "10" and "5" give
                // "95", assuming Utils.setInteger turns each into that integer.
                mList.get(postion).totalScore = "" + (Utils.setInteger(value) + Utils.setInteger(value1) + Utils.setInteger(value2));
            }

            @Override
            public void changeMore(int postion) {
                ParticipatingUnits entity = mList.get(postion);
                // Any value other than 1 becomes 1, so repeated taps toggle the row's isMore flag
                // between 0 and 1.
                if (entity.isMore == 1) {
                    entity.isMore = 0;
                } else {
                    entity.isMore = 1;
                }
                mList.set(postion, entity);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void edit(final int postion) {
                // Captures typed values first, because the picker result calls
                // notifyDataSetChanged and the rows are rebuilt from mList.
                setData();
                positionnew = postion;
                isEdit = 1;

                // Builds a comma-prefixed string of the current ids, e.g. ids "12" and "7" give
                // ",12,7", passed to the picker as "idsStr".
                String idsStr = "";
                for (int i = 0; i < mList.size(); i++) {
                    idsStr += "," + mList.get(i).id;
                }
                startActivityForResult(new Intent(BidCheckParticipatingUnitsActivity.this, ParticipatingUnitsActivity.class).putExtra("idsStr", idsStr).putExtra("title", "参与竞标单位"), 294);
            }

            @Override
            public void delete(final int postion) {
                positionnew = postion;
                new AlertDialog(BidCheckParticipatingUnitsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该参与单位？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows that came from the server (mode 2 and isNew 0) are deleted
                        // remotely; the row then stays in mList until the 732 response reports
                        // success. Rows added on this screen are dropped locally at once.
                        if (moretype == 2 && mList.get(postion).isNew == 0) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=deleteproject&id=" + mList.get(postion).id, 732, BidCheckParticipatingUnitsActivity.this);
                        } else {
                            mList.remove(postion);
                            mAdapter.notifyDataSetChanged();
                            ToastUtils.showShortCenterToast(BidCheckParticipatingUnitsActivity.this, "删除成功");
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                }).show();
            }
        });
        childList.setAdapter(mAdapter);

        // Mode 2 fetches the bound units; the 355 response refills mList through Bind.
        if (moretype == 2) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=bindedlist&projectId=" + projectId, 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidproject_checkparticipatingunits_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择参与竞标单位";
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
        // Save succeeded: result code 4691 tells the caller which mode was used, and no list is
        // attached, unlike the mode 1 path in requestSubmitData.
        if (code == 20872) {//保存数据
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, josnobj.getString("msg"));
                Intent intent = new Intent();
                intent.putExtra("moretype", moretype);
                setResult(4691, intent);
                finish();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 355) {//参与单位列表
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(josnobj.getString("data"));
                Bind(data);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 732) {//删除参与单位
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Removes the row stored by the delete callback, the same index whose id was sent
                // in the delete request.
                mList.remove(positionnew);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }


        } else if (code == 391) {
            // Builds the candidate list and opens the add or replace dialog, depending on isEdit.
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Clears the loading state before Config.setRequestFailure handles the error object, so
        // the spinner does not stay up.
        Config.setRequestFailure(this, obj);
    }

    //绑定列表
    public void Bind(JSONObject jsonData) {
        // Replaces the contents of mList with the server rows, mapping fields such as
        // "projectName" to name. isNew, isMore and lowerRate are not set here, so they keep the
        // entity's own defaults. A null data object leaves the list untouched.
        if (jsonData != null) {
            JSONArray gatheringRows = JSON.parseArray(jsonData.getString("rows"));
            mList.clear();
            if (gatheringRows != null) {
                for (int x = 0; x < gatheringRows.size(); x++) {
                    JSONObject jsonObj = gatheringRows.getJSONObject(x);

                    ParticipatingUnits entity = new ParticipatingUnits();
                    entity.id = jsonObj.getString("ID");

                    entity.sort = jsonObj.getIntValue("sort");
                    entity.name = jsonObj.getString("projectName");
                    entity.bidder = jsonObj.getString("bidder");

                    entity.ischoose = jsonObj.getIntValue("ischoose");
                    entity.tenderPrice = jsonObj.getString("tenderPrice");
                    entity.tenderDuration = jsonObj.getString("tenderDuration");

                    entity.businessScore = jsonObj.getString("businessScore");
                    entity.creditScore = jsonObj.getString("creditScore");
                    entity.skillScore = jsonObj.getString("skillScore");

                    entity.totalScore = jsonObj.getString("totalScore");
                    entity.remark = jsonObj.getString("remark");

                    mList.add(entity);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    //参与竞标单位
    private void getUnitType(String result) {
        // Appends each row's "ID" and "name" to the checklist field; a non-200 status or a missing
        // rows array shows nothing.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonData = jsonIsTrue.getJSONObject("data");
            JSONArray jsonArray = jsonData.getJSONArray("rows");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    ParticipatingUnits entity = new ParticipatingUnits();
                    entity.id = j.getString("ID");
                    entity.name = j.getString("name");
                    checklist.add(entity);
                }
                if (checklist.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无单位可选");
                } else {
                    // isEdit was set by the last edit callback or add click and decides whether
                    // the chosen unit replaces a row or is appended.
                    if (isEdit == 1) {
                        checkChangeSingleData(checklist, "请选择参与竞标单位", this);
                    } else {
                        checkSingleData(checklist, "请选择参与竞标单位", this);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_node_linear://添加参与竞标单位
                // Saves typed values and clears isEdit, so the 294 result appends a new row
                // instead of overwriting positionnew.
                setData();
                isEdit = 0;
                String idsStr = "";
                for (int i = 0; i < mList.size(); i++) {
                    idsStr += "," + mList.get(i).id;
                }
                startActivityForResult(new Intent(BidCheckParticipatingUnitsActivity.this, ParticipatingUnitsActivity.class).putExtra("idsStr", idsStr).putExtra("title", "参与竞标单位"), 294);
                break;
            case R.id.save_collection_plan_tx://保存数据
                setData();
                requestSubmitData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5414 is the result code on which the picker's chosen unit is applied; other codes, such
        // as a cancel, change nothing.
        if (requestCode == 294 && resultCode == 5414) {
            if (isEdit == 1) {//修改
                ParticipatingUnits entity = mList.get(positionnew);
                // The picker returns the id as an int extra, stored here as text; a missing extra
                // yields "0".
                entity.id = data.getIntExtra("projectId", 0) + "";
                entity.name = data.getStringExtra("projectName");
                mList.set(positionnew, entity);
                mAdapter.notifyDataSetChanged();
            } else {//新增
                ParticipatingUnits entity = new ParticipatingUnits();
                entity.id = data.getIntExtra("projectId", 0) + "";
                entity.name = data.getStringExtra("projectName");
                entity.isNew = 1;
                mList.add(entity);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Copies the text of each visible row's fields into the entity at the same index. If the
        // child count differs from mList's size, the loop stops at once, because row i would not
        // map to entity i. totalScore is not read here; it comes from the endScore callback.
        for (int i = 0; i < childList.getChildCount(); i++) {
            if (mList.size() != childList.getChildCount()) {
                break;
            }
            LinearLayout layout = (LinearLayout) childList.getChildAt(i);

            ParticipatingUnits entity = mList.get(i);
            entity.name = ((TextView) layout.findViewById(R.id.company_name_tx)).getText().toString();
            entity.bidder = ((EditText) layout.findViewById(R.id.bid_bidder_edit)).getText().toString();
            entity.lowerRate = ((EditText) layout.findViewById(R.id.bid_floating_rate_edit)).getText().toString();
            entity.tenderPrice = ((EditText) layout.findViewById(R.id.bid_total_price_edit)).getText().toString();
            entity.tenderDuration = ((EditText) layout.findViewById(R.id.bid_day_num_edit)).getText().toString();

            entity.businessScore = ((EditText) layout.findViewById(R.id.business_score_edit)).getText().toString();
            entity.creditScore = ((EditText) layout.findViewById(R.id.credit_score_edit)).getText().toString();
            entity.skillScore = ((EditText) layout.findViewById(R.id.technology_score_edit)).getText().toString();

            entity.remark = ((EditText) layout.findViewById(R.id.remark_edit)).getText().toString();
            mList.set(i, entity);
        }
    }

    /**
     * 提交数据
     */
    private void requestSubmitData() {
        // Mode 1 returns the whole edited list to the caller under "projectMore" with result 4691,
        // and nothing is sent to the server.
        if (moretype == 1) {
            Intent intent = new Intent();
            intent.putExtra("projectMore", (Serializable) mList);
            intent.putExtra("moretype", moretype);
            setResult(4691, intent);
            finish();
        } else {
            // Mode 2 sends only id, sort (as "score") and remark for each row, e.g.
            // [{"id":"12","score":1,"remark":"ok"}]. The typed bidder, price, duration and score
            // fields are not part of this payload.
            JSONArray mEntityArray = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                ParticipatingUnits entity = mList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", entity.id);
                jsonObject.put("score", entity.sort);
                jsonObject.put("remark", entity.remark);
                mEntityArray.add(jsonObject);
            }
            String defineStr = mEntityArray.toString();

            setLoadingDiaLog(true);
            setLoadingContent("数据提交中");

            Map<String, String> params = new HashMap<String, String>();
            params.put("json", TextUtils.isEmpty(defineStr) ? "" : defineStr);
            //数据提交
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=bindproject&projectId=" + projectId, 20872, params, this);
        }
    }

    private void checkSingleData(List<ParticipatingUnits> list, String title, Context mContext) {
        // Works on a copy, so filtering out units already in mList leaves the checklist field
        // unchanged.
        List<ParticipatingUnits> checklist = new ArrayList<>();
        checklist.addAll(list);
        String idsStr = "";
        for (int i = 0; i < mList.size(); i++) {
            idsStr += "," + mList.get(i).id;
        }
        // Drops each candidate whose id appears inside the comma-joined string of ids already in
        // mList, so the dialog offers only units not yet listed.
        Iterator<ParticipatingUnits> iterator = checklist.iterator();
        while (iterator.hasNext()) {
            ParticipatingUnits temp = iterator.next();
            if (idsStr.contains(temp.id)) {
                iterator.remove();
            }
        }
        if (checklist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无单位可选");
        } else {
            // The dialog opens with nothing checked (index -1), but the stored choice starts at 0,
            // so pressing confirm without tapping picks the first candidate.
            final int[] whichPosition = {0};
            int choseIndex = -1;
            final String[] args = new String[checklist.size()];
            final String[] ids = new String[checklist.size()];
            for (int i = 0; i < checklist.size(); i++) {
                ids[i] = checklist.get(i).id;
                args[i] = checklist.get(i).name;
            }
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(args, choseIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    whichPosition[0] = which;
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The picked unit is appended as a new row, so a later delete in mode 2
                    // removes it locally instead of calling the server.
                    ParticipatingUnits entity = new ParticipatingUnits();
                    entity.id = ids[whichPosition[0]];
                    entity.name = args[whichPosition[0]];
                    entity.isNew = 1;
                    mList.add(entity);
                    mAdapter.notifyDataSetChanged();
                }
            }).setNegativeButton("取消", null).create();
            dialog.show();
        }
    }

    private void checkChangeSingleData(List<ParticipatingUnits> list, String title, Context mContext) {
        List<ParticipatingUnits> checklist = new ArrayList<>();
        checklist.addAll(list);
        String idsStr = "";
        for (int i = 0; i < mList.size(); i++) {
            idsStr += "," + mList.get(i).id;
        }
        Iterator<ParticipatingUnits> iterator = checklist.iterator();
        while (iterator.hasNext()) {
            ParticipatingUnits temp = iterator.next();
            if (idsStr.contains(temp.id)) {
                iterator.remove();
            }
        }
        if (checklist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无单位可选");
        } else {
            // Saves typed values before the dialog, because the replacement below triggers a
            // re-render from mList.
            setData();
            final int[] whichPosition = {0};
            int choseIndex = -1;
            final String[] args = new String[checklist.size()];
            final String[] ids = new String[checklist.size()];
            for (int i = 0; i < checklist.size(); i++) {
                ids[i] = checklist.get(i).id;
                args[i] = checklist.get(i).name;
            }
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(args, choseIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    whichPosition[0] = which;
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only id and name of the row at positionnew change; its typed values and its
                    // isNew flag are kept.
                    ParticipatingUnits entity = mList.get(positionnew);
                    entity.id = ids[whichPosition[0]];
                    entity.name = args[whichPosition[0]];
                    mList.set(positionnew, entity);
                    mAdapter.notifyDataSetChanged();
                }
            }).setNegativeButton("取消", null).create();
            dialog.show();
        }
    }

}
