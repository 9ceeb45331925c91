/*
 * Loads, edits and saves the list of auxiliary staff for one project, where each row holds a
 * person, a post, a percentage share and a remark. onCreate reads addType and projectId from the
 * intent, wires the adapter's row callbacks and sends a GET with request code 355. onSuccess then
 * fills mList, or seeds one blank row when nothing comes back. Choosing a person (request 16) or a
 * post (request 1589) opens another screen, whose result is written into the row saved in
 * positionId. Before every structural change the typed values are copied from the row views back
 * into mList, because the adapter redraws only from mList. Submit checks for a chosen person, asks
 * for confirmation, sums the shares and POSTs them with request code 20872.
 */
package com.mobile.cloudcubic.home.customer;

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
import com.mobile.cloudcubic.free.process.CheckProjectJobActivity;
import com.mobile.cloudcubic.home.customer.adapter.CustomerDistributionAuxiliaryAdapter;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomerDistributionAuxiliaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing data for the adapter, one CostStructure per row: hireId/hirePurchase hold the
     * person, postId/postStr the post, money the percentage share as typed text, remark the note
     * and costInfo the row label.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private CustomerDistributionAuxiliaryAdapter mAdapter = null;//辅助人员adapter

    private ListViewScroll childList;//辅助人员listview

    private LinearLayout mAddNodeLinear;//添加辅助人员部分
    private TextView mAddAuxiliaryTx;//添加辅助人员部分显示

    /**
     * Chooses the action pair used for both loading and saving; 0 (the default when the extra is
     * absent) and any value other than 1 or 2 fall to the server actions.
     */
    private int addType;//分配类型：1.clerk 2.designer 其他.server
    /**
     * positionId is the row index remembered when a picker is launched and read back in
     * onActivityResult, since the result intent does not carry it.
     */
    private int projectId, positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        addType = getIntent().getIntExtra("addType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        setTitleContent(getIntent().getStringExtra("title"));

        childList = findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);

        findViewById(R.id.submit_btn).setOnClickListener(this);

        mAddAuxiliaryTx = findViewById(R.id.add_auxiliary_tx);
        // The add label is the title with 分配 removed and 添加 prefixed, and rows later take this
        // label minus 添加 as costInfo; for a title "X分配" the link reads "添加X" and an added second
        // row is labelled "X2".
        mAddAuxiliaryTx.setText("添加" + getIntent().getStringExtra("title").replace("分配", ""));

        mAddNodeLinear.setOnClickListener(this);

        mAdapter = new CustomerDistributionAuxiliaryAdapter(this, mList);
        mAdapter.setOprationListener(new CustomerDistributionAuxiliaryAdapter.OperationCostStructure() {
            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                for (int i = 0; i < childList.getChildCount(); i++) {
                    // Typed text is copied from child view i into mList item i only when the view
                    // has exactly one child per list item, so that indexes line up; otherwise the
                    // loop stops at once and nothing is copied.
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                        EditText notesEditText = layout.findViewById(R.id.rece_name_edit);
                        EditText moneyEditText = layout.findViewById(R.id.rece_money_edit);
                        TextView perTextView = layout.findViewById(R.id.rece_pro_name_tx);
                        TextView postTextView = layout.findViewById(R.id.rece_pro_post_tx);
                        CostStructure entity = mList.get(i);
                        entity.remark = notesEditText.getText().toString();
                        entity.money = moneyEditText.getText().toString();
                        entity.hirePurchase = perTextView.getText().toString();
                        entity.postStr = postTextView.getText().toString();
                        mList.set(i, entity);
                    } else {
                        break;
                    }
                }
                CostStructure entity = new CostStructure();
                entity.id = 0;
                entity.remark = "";
                entity.money = "";
                entity.hirePurchase = "";
                entity.postStr = "";
                // The label number is the new row's 1-based position: with two rows present, the
                // new one is labelled with suffix 3.
                entity.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "") + (mList.size() + 1);
                mList.add(entity);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void input(int position, String input) {

            }

            @Override
            public void end(int postion, String input) {
                // A lone "." typed as the start of a decimal is not stored as the share; any other
                // text, empty included, replaces money as typed.
                if (!input.equals(".")) {
                    CostStructure entity = mList.get(postion);
                    entity.money = input;
                    mList.set(postion, entity);
                }
            }

            @Override
            public void delete(int position) {
                // Removes the row and redraws; when the last row is gone the add link becomes
                // visible again so the user can start over.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(CustomerDistributionAuxiliaryActivity.this, "删除成功");
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void post(int position) {
                // Remembers the row and opens the post picker; onActivityResult accepts its answer
                // only with result code 1848.
                positionId = position;
                Intent intent = new Intent(CustomerDistributionAuxiliaryActivity.this, CheckProjectJobActivity.class);
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 1589);
            }

            @Override
            public void edit(int position) {
                // Remembers the row and opens the personnel picker with fixed num 25 and id 0,
                // forwarding checkSend (-1 if absent); the answer is accepted only with result
                // code 256.
                positionId = position;
                Intent selectintent = new Intent(CustomerDistributionAuxiliaryActivity.this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 25);
                data.putInt("id", 0);
                data.putInt("checkSend", getIntent().getIntExtra("checkSend", -1));
                selectintent.putExtra("data", data);
                startActivityForResult(selectintent, 16);
            }
        });
        childList.setAdapter(mAdapter);

        // The loading dialog shown here is hidden again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // All three GETs share request code 355 and pass checkSend as resingle, so onSuccess
        // handles them alike.
        if (addType == 1) {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getauxiliaryclerk&projectid=" + projectId + "&resingle=" + getIntent().getIntExtra("checkSend", -1), 355, this);
        } else if (addType == 2) {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getauxiliarydesigner&projectid=" + projectId + "&resingle=" + getIntent().getIntExtra("checkSend", -1), 355, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getauxiliaryserver&projectid=" + projectId + "&resingle=" + getIntent().getIntExtra("checkSend", -1), 355, this);
        }

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_customerdistributionauxiliary_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户分配";
    }

    @Override
    protected void onBackClick(View backview) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentview) {

    }


    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Save response: on status 200 a refresh broadcast is sent so listening screens reload,
        // the server message is toasted and the screen closes; any other status shows the message
        // and keeps the edits on screen.
        if (requestCode == 20872) {//提交
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(CustomerDistributionAuxiliaryActivity.this, new String[] {"com.cloudcubic.mobile.refresh"}, true);
                ToastUtils.showShortToast(CustomerDistributionAuxiliaryActivity.this, josnobj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(CustomerDistributionAuxiliaryActivity.this, josnobj.getString("msg"));
            }
        } else if (requestCode == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Rows come from data.rows; userid maps to hireId, projectRole to postId and rate
                // to money, so the share field round-trips with the rate sent in
                // requestSubmitData.
                JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
                JSONArray gatheringRows = JSON.parseArray(jsonData.getString("rows"));
                mList.clear();
                if (gatheringRows != null) {
                    for (int i = 0; i < gatheringRows.size(); i++) {
                        JSONObject jsonObj = gatheringRows.getJSONObject(i);
                        CostStructure bean = new CostStructure();
                        bean.id = jsonObj.getIntValue("id");
                        bean.hireId = jsonObj.getIntValue("userid");
                        bean.hirePurchase = jsonObj.getString("name");
                        bean.postId = jsonObj.getIntValue("projectRole");
                        bean.postStr = jsonObj.getString("projectRoleName");
                        bean.money = jsonObj.getString("rate");
                        bean.remark = jsonObj.getString("remark");
                        // Loaded rows get the bare label with no number suffix, unlike rows added
                        // through the add link.
                        bean.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "");
                        mList.add(bean);
                    }
                }
                // With no stored rows one blank row is shown, so the form always has at least one
                // row to fill.
                if (mList.size() == 0) {
                    CostStructure entity = new CostStructure();
                    entity.id = 0;
                    entity.remark = "";
                    entity.money = "";
                    entity.postStr = "";
                    entity.hirePurchase = "";
                    entity.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "");
                    mList.add(entity);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Hides the loading dialog before handing the error to Config for display, so a failed
        // load or save does not leave the spinner up.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_node_linear:
                // Same steps as the adapter's add callback: copy typed values into mList, then
                // append a blank numbered row and redraw.
                mAddNodeLinear.setVisibility(View.GONE);
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                        EditText notesEditText = layout.findViewById(R.id.rece_name_edit);
                        EditText moneyEditText = layout.findViewById(R.id.rece_money_edit);
                        TextView perTextView = layout.findViewById(R.id.rece_pro_name_tx);
                        TextView postTextView = layout.findViewById(R.id.rece_pro_post_tx);
                        CostStructure entity = mList.get(i);
                        entity.remark = notesEditText.getText().toString();
                        entity.money = moneyEditText.getText().toString();
                        entity.hirePurchase = perTextView.getText().toString();
                        entity.postStr = postTextView.getText().toString();
                        mList.set(i, entity);
                    } else {
                        break;
                    }
                }
                CostStructure entity = new CostStructure();
                entity.id = 0;
                entity.remark = "";
                entity.money = "";
                entity.hirePurchase = "";
                entity.postStr = "";
                entity.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "") + (mList.size() + 1);
                mList.add(entity);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
            case R.id.save_collection_plan_tx:
                // Set when any synced row still has hireId 0, meaning no person was picked from
                // the personnel screen; rows skipped because the view and list counts differ are
                // not checked.
                boolean isChoseName = false;
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                        EditText notesEditText = layout.findViewById(R.id.rece_name_edit);
                        EditText moneyEditText = layout.findViewById(R.id.rece_money_edit);
                        TextView perTextView = layout.findViewById(R.id.rece_pro_name_tx);
                        TextView postTextView = layout.findViewById(R.id.rece_pro_post_tx);

                        // Typed values are synced into mList here because requestSubmitData reads
                        // only mList, not the views.
                        CostStructure costEntity = mList.get(i);
                        if (costEntity.hireId == 0) {
                            isChoseName = true;
                        }
                        costEntity.remark = notesEditText.getText().toString();
                        costEntity.money = moneyEditText.getText().toString();
                        costEntity.hirePurchase = perTextView.getText().toString();
                        costEntity.postStr = postTextView.getText().toString();
                        mList.set(i, costEntity);
                    } else {
                        break;
                    }
                }
                if (isChoseName) {
                    ToastUtils.showShortCenterToast(this, "请选择人员");
                    return;
                }

                // Submission happens only from the positive button; cancel just closes the dialog
                // and the rows stay as edited.
                new AlertDialog(CustomerDistributionAuxiliaryActivity.this)
                        .builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要分配该辅助人员？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSubmitData();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }
    }

    /**
     * Builds the payload from mList and sums the shares. Double.valueOf throws
     * NumberFormatException on text such as "abc", which aborts the whole submit with a toast
     * before any request is sent.
     */
    private void requestSubmitData() {
        /**
         * 提交数据
         */
        double rate = 0;
        JSONArray mCoststructureArray = new JSONArray();
        try {
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mList.get(i).id);
                jsonObject.put("userid", mList.get(i).hireId);
                jsonObject.put("projectrole", mList.get(i).postId);
                if (!TextUtils.isEmpty(mList.get(i).money)) {
                    rate += Double.valueOf(mList.get(i).money);
                }
                // An empty share is sent as "0" and adds nothing to the sum; an empty remark is
                // sent as an empty string.
                jsonObject.put("rate", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
                jsonObject.put("remark", TextUtils.isEmpty(mList.get(i).remark) ? "" : mList.get(i).remark);
                mCoststructureArray.add(jsonObject);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "请输入正确的占比值");
            return;
        }

        // The shares may total at most 100: rows of 40 and 60 pass, while 40 and 70 give 110 and
        // are rejected before any request.
        if (rate > 100) {
            ToastUtils.showShortCenterToast(this, "占比不能大于100");
            return;
        }

        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        // The whole array goes as one form field, auxiliary; the action chosen by addType matches
        // the one used for loading.
        params.put("auxiliary", mCoststructureArray.toString());
        if (addType == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=saveauxiliaryclerk&projectid=" + projectId, 20872, params, CustomerDistributionAuxiliaryActivity.this);
        } else if (addType == 2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=saveauxiliarydesigner&projectid=" + projectId, 20872, params, CustomerDistributionAuxiliaryActivity.this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=saveauxiliaryserver&projectid=" + projectId, 20872, params, CustomerDistributionAuxiliaryActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Typed values are synced first because notifyDataSetChanged below rebinds every row from
        // mList, which would otherwise drop unsaved text. addId arrives as a string and is parsed
        // with Integer.valueOf.
        if (requestCode == 16 && resultCode == 256) {//选择人员
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                    EditText notesEditText = layout.findViewById(R.id.rece_name_edit);
                    EditText moneyEditText = layout.findViewById(R.id.rece_money_edit);
                    TextView perTextView = layout.findViewById(R.id.rece_pro_name_tx);
                    TextView postTextView = layout.findViewById(R.id.rece_pro_post_tx);
                    CostStructure entity = mList.get(i);
                    entity.remark = notesEditText.getText().toString();
                    entity.money = moneyEditText.getText().toString();
                    entity.hirePurchase = perTextView.getText().toString();
                    entity.postStr = postTextView.getText().toString();
                    mList.set(i, entity);
                } else {
                    break;
                }
            }
            // Writes the picked person into the row remembered in positionId when the picker was
            // launched.
            CostStructure entity = mList.get(positionId);
            entity.hireId = Integer.valueOf(data.getStringExtra("addId"));
            entity.hirePurchase = data.getStringExtra("addName");
            mList.set(positionId, entity);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1589 && resultCode == 1848) {
            data.getIntExtra("positionId", 0);
            // Same sync as for the person picker, so the redraw below keeps the typed text.
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                    EditText notesEditText = layout.findViewById(R.id.rece_name_edit);
                    EditText moneyEditText = layout.findViewById(R.id.rece_money_edit);
                    TextView perTextView = layout.findViewById(R.id.rece_pro_name_tx);
                    TextView postTextView = layout.findViewById(R.id.rece_pro_post_tx);
                    CostStructure entity = mList.get(i);
                    entity.remark = notesEditText.getText().toString();
                    entity.money = moneyEditText.getText().toString();
                    entity.hirePurchase = perTextView.getText().toString();
                    entity.postStr = postTextView.getText().toString();
                    mList.set(i, entity);
                } else {
                    break;
                }
            }
            CostStructure entity = mList.get(positionId);
            // The picked post's id defaults to 0 when jobId is absent from the result.
            entity.postId = data.getIntExtra("jobId", 0);
            entity.postStr = data.getStringExtra("jobName");
            mList.set(positionId, entity);
            mAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
        }
    }
}
