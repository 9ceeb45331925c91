/*
 * Drives a screen that creates a small fee bill for a project. On start it sends two requests: one
 * asks whether an approval flow applies (tag 357), and one loads the fee categories (tag 732). If
 * the server returns an existing bill id, a third request (tag 355) fills the form from that bill.
 * Saving first uploads the selected images (tag 20840), then posts the form with their paths (tag
 * 20872). When the approval button started the save, it then submits the flow (tag 291), which may
 * go through a reviewer picker when the server answers 801. The tags 732 and 291 are also reused
 * as activity request codes for the image picker and the process picker.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSmallSingleFeeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Workflow id loaded from an existing bill's detail; submit compares it with processId to tell
     * whether the user changed the flow.
     */
    private int processOldId;

    private Context context = this;
    //提交审批情况
    private int projectId, isChonseFlow, processId, myWorkFlowId, goodsid, workFlowCount, billFeeId, isOldRangePerson, submitBillFeeId;
    /**
     * Set from "isRangePerson" only while handling a 801 reply, then reset to 0 once submit has
     * been called.
     */
    private int isRangePerson; //true范围审批人
    /**
     * Index pre-checked when the category dialog opens; it is updated on each pick.
     */
    private int mCheckPeriodIndex; //类别选中项

    private Button complementBt, complement_added_process;
    private EditText remarkTv;
    private EditText inputChangeMoney; //小单费用
    private TextView mChangeReceivables; //所属类目
    private RelativeLayout checkProcessRela; //审批流程

    private String msgStr;
    private TextView checkProcess; //审批流程

    private ImageSelectView mSelectView;
    /**
     * True when no save is in flight. It is cleared when a save starts and set back on every save
     * or submit reply and on any failure, so double taps send one request.
     */
    private boolean sumbittype = true;
    /**
     * -1 means no category chosen, which blocks saving; otherwise it holds the chosen or loaded
     * category id.
     */
    private int typeId = -1;
    /**
     * 1 only when the approval button started the save, so the 20872 reply goes on to submit.
     */
    private int saveApproval;
    private List<AllTitleBar> mFixedCollectionPeriod = new ArrayList<AllTitleBar>(); //小单费用项目
    /**
     * Images that already have a server URL. The list is rebuilt each time the picker opens,
     * filled from bill detail, and re-added ahead of new picks.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();//回调图片

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        this.setContentView(R.layout.home_project_dynamic_orderactivity_smallsinglefee_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增小单费";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void init() {
        complement_added_process = (Button) findViewById(R.id.complement_added_process);
        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);

        inputChangeMoney = (EditText) findViewById(R.id.input_changeMoney);

        mChangeReceivables = (TextView) findViewById(R.id.input_changereceivables);
        mChangeReceivables.setOnClickListener(this);

        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits current results into local files and remote images. Remote ones are
                // counted and kept aside in gallPics, because the picker only handles local files.
                // For example, 3 remote and 2 local images give a picker limit of 6 with the 2
                // local files pre-selected.
                int pathSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) { //本地图片作为已选项
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum = pathSum + 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }

                Intent intent = new Intent(AddSmallSingleFeeActivity.this, ImagesSelectorActivity.class);
                // 9 matches the grid size set above, so remote plus picked images never exceed it.
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        projectId = getIntent().getIntExtra("projectId", 0);
        goodsid = getIntent().getIntExtra("goodsid", 0);
        complementBt.setOnClickListener(this);
        complement_added_process.setOnClickListener(this);
        checkProcessRela.setOnClickListener(this);
        // Both requests run at once; onSuccess tells the replies apart by tag, so their arrival
        // order does not matter.
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=checkischonseflow&projectId=" + projectId + "&goodsid=" + goodsid + "&billType=" + getIntent().getIntExtra("billType", 0),
                357, AddSmallSingleFeeActivity.this);

        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=billtypelist&projectId=" + projectId,
                732, AddSmallSingleFeeActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Reset on every click, so only the approval button, through the fall-through below,
        // leaves it at 1.
        saveApproval = 0;
        switch (v.getId()) {
            case R.id.check_process_rela: //审批流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("type", 22);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 291);
                break;
            case R.id.input_changereceivables: //所属类目
                String[] fixed = new String[mFixedCollectionPeriod.size()];
                for (int i = 0; i < mFixedCollectionPeriod.size(); i++) {
                    fixed[i] = mFixedCollectionPeriod.get(i).name;
                }
                showSingleChoiceDialog(fixed);
                break;
            case R.id.complement_added_process://提交审批
                // No break here: control falls into the save case, so both buttons share the same
                // checks and upload.
                saveApproval = 1;
            case R.id.complement_added_follow_up:
                // Checks run in this order: category, then amount, then flow availability (showing
                // the server's msgStr), then a chosen flow. Only the first failing check shows a
                // toast.
                if (typeId == -1) {
                    ToastUtils.showShortToast(context, "请选择小单费类别");
                } else if (TextUtils.isEmpty(inputChangeMoney.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入小单费金额");
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                } else {
                    if (sumbittype) {
                        sumbittype = false;
                        setLoadingDiaLog(true);

                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        // The upload runs even with no images; its reply (tag 20840) always leads
                        // to uploadData, which posts the form.
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    }
                }
                break;
        }
    }

    /**
     * 弹出单选对话框
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择类别");
        // which indexes both single_list and mFixedCollectionPeriod, since the array was built
        // from that list in the same order.
        builder.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckPeriodIndex = which;
                typeId = mFixedCollectionPeriod.get(which).id;
                mChangeReceivables.setText(single_list[which]);
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    @Override
    public void onSuccess(String result, int mVolleyTag) {
        // Hidden before every branch; branches that chain another request show it again
        // themselves.
        setLoadingDiaLog(false);
        if (mVolleyTag == 20840) {
            // The upload reply string is treated as the new image paths and joined after the
            // remote ones.
            uploadData(result);

        } else if (mVolleyTag == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // A positive billFeeId means a bill already exists, so its detail is fetched (tag
                // 355) and overrides the defaults below.
                billFeeId = data.getIntValue("billFeeId");
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                    complement_added_process.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                    complement_added_process.setVisibility(View.GONE);
                }
                // The server's default flow is preselected, so a save with a flow enabled passes
                // the processId check unless this is 0.
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
                if (billFeeId > 0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=billdetail&id=" + billFeeId + "&projectId=" + projectId,
                            355, AddSmallSingleFeeActivity.this);
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }

        } else if (mVolleyTag == 732) { //小单费类别
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Rows sit inside the "data" object. The list is cleared before refilling so that
                // a repeated reply does not duplicate categories.
                JSONArray gatheringRows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                mFixedCollectionPeriod.clear();
                if (gatheringRows != null) {
                    for (int i = 0; i < gatheringRows.size(); i++) {
                        JSONObject jsonObj = gatheringRows.getJSONObject(i);
                        AllTitleBar bean = new AllTitleBar();
                        bean.id = jsonObj.getIntValue("id");
                        bean.name = jsonObj.getString("name");
                        mFixedCollectionPeriod.add(bean);
                    }
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (mVolleyTag == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));

                // Detail replaces the category, amount, flow and remark; processOldId keeps the
                // loaded flow so submit can detect a change.
                typeId = data.getIntValue("type");
                mChangeReceivables.setText(data.getString("typeStr"));
                inputChangeMoney.setText(data.getString("money"));

                processId = data.getIntValue("workFlow");
                processOldId = data.getIntValue("workFlow");
                myWorkFlowId = data.getIntValue("myWorkFlow");
                checkProcess.setText(data.getString("workFlowStr"));
                remarkTv.setText(data.getString("remark"));
                // Here visibility follows the loaded flow id, not isChonseFlow from the 357 reply.
                if (processId > 0) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                    complement_added_process.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                    complement_added_process.setVisibility(View.GONE);
                }
                // Stored paths are turned into full URLs, so these images count as remote both in
                // the picker and in uploadData.
                JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
                if (imgpaths != null) {
                    for (int j = 0; j < imgpaths.size(); j++) {
                        JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                        if (paobj != null) {
                            gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }

        } else if (mVolleyTag == 291) { //步骤提交审批
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            sumbittype = true;
            if (jsonobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(context, jsonobj.getString("msg"));
                EventBus.getDefault().post(true);
                DialogBox.alertFins(context, jsonobj.getString("msg"), true);
            } else if (jsonobj.getIntValue("status") == 801) { //范围审批人
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                isOldRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this,
                        "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                submit();
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else {
            // Any other tag is a save reply; only 20872 is handled, and it gives the new bill id
            // that submit puts in its URL.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            sumbittype = true;
            if (jsonIsTrue.getIntValue("status") == 200) {
                switch (mVolleyTag) {
                    case 20872: //新增小单表
                        JSONObject json3 = JSON.parseObject(result);
                        submitBillFeeId = JSON.parseObject(json3.getString("data")).getIntValue("id");
                        // When the plain save button was used, the screen reports success, posts
                        // true on the EventBus and closes through alertFins without submitting the
                        // flow.
                        if (saveApproval == 1) {
                            submit();
                        } else {
                            ToastUtils.showShortCenterToast(context, json3.getString("msg"));
                            EventBus.getDefault().post(true);
                            DialogBox.alertFins(context, json3.getString("msg"), true);
                        }
                        break;
                }
            } else {
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int mVolleyTag) {
        // Re-enables saving after any failed request, whatever its tag.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the node id stored by a 801 reply so it does not carry over to a later screen.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }

    /**
     * Picks the range flag based on whether the flow still equals the loaded one; outside the 801
     * handling both flags are 0, so the plain GET is used. The range path hides loading,
     * re-enables saving and hands the same submit URL to SelectNodeReviewerManager with tag 291,
     * so its reply comes back to onSuccess.
     */
    private void submit() {
        boolean isRange;
        if (processId == processOldId) {
            if (isOldRangePerson == 1) {
                isRange = true;
            } else {
                isRange = false;
            }
        } else {
            if (isRangePerson == 1) {
                isRange = true;
            } else {
                isRange = false;
            }
        }

        if (isRange) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(AddSmallSingleFeeActivity.this, getLoadingDialog(), projectId,
                    processId, myWorkFlowId, 22).getView("/newmobilehandle/newGoodsOrder.ashx?action=submitflowbill&id=" + submitBillFeeId + "&projectId=" + projectId + "&flowId=" + processId,
                    new HashMap<String, String>(), 291);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=submitflowbill&id=" + submitBillFeeId + "&projectId=" + projectId + "&flowId=" + processId,
                    291, this);
        }
    }

    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // Remark is trimmed; money is sent as typed, although the check before saving only tested
        // the trimmed text for emptiness.
        String remark = remarkTv.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("isEnableFlow", isChonseFlow + "");
        map.put("remark", remark);
        map.put("money", inputChangeMoney.getText().toString());
        map.put("type", typeId + "");
        String path = "";
        // Only remote images are kept, with the host removed, joined by commas; local files reach
        // the server through photoList instead.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Joins remote paths and new uploads without a stray comma. For example, remote parts
        // p1,p2 with upload result u give p1,p2,u; with no remote images it is u alone; with an
        // empty upload it is p1,p2.
        if (photoList.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path.equals("") ? photoList : path + "," + photoList);
        }
        // flowId is sent even when no flow applies, in which case it is 0 unless bill detail set
        // it.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=savebill&projectId=" + projectId + "&goodsid=" + goodsid + "&flowId=" + processId + "&billType=" + getIntent().getIntExtra("billType", 0)
                , 20872, map, this);
    }


    /**
     * 解决软键盘点击其他区域不自动隐藏的问题
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN: it hides the keyboard when the touch lands outside the focused
        // EditText, then dispatches as usual. Other actions go to the window first and fall back
        // to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private boolean shouldHideInput(View v, MotionEvent event) {
        // Uses window coordinates for both the view and the touch. The bounds are strict, so a
        // touch exactly on an edge counts as outside. For example, a 300x50 field at (100,200)
        // keeps the keyboard only for 100<x<400 and 200<y<250.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 293 from the process picker carries the chosen flow id and name; other
        // results leave the flow as it was.
        if (requestCode == 291 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 732 && data != null) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            ArrayList<String> mResultsFile = new ArrayList<String>();
            for (int i = 0; i < gallPics.size(); i++) {
                mResultsFile.add(gallPics.get(i));
            }
            for (int i = 0; i < mResults.size(); i++) {
                mResultsFile.add(mResults.get(i));
            }
            mSelectView.setResults(mResultsFile);
        }
    }
}
