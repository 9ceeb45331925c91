/*
 * Builds a form for creating a work order. The user picks a type and a priority from lists fetched
 * from the server, enters a title, an optional mobile number and a description, and may attach up
 * to 9 images. On submit the form is checked, the images are uploaded (request code 20840), and
 * the upload response is passed to setloadpath, which posts the whole form (request code 20872).
 * selectId tells the shared list response (code 357) which field it fills. typetrue blocks a
 * second submit while one is still in progress.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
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
import java.util.Map;

@SuppressLint("HandlerLeak")
public class NewWorkOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView typeTx, priorityTx;
    private EditText titleEdit, mobileEdit, remarkEdit;
    /**
     * 0 means "not chosen yet", and the submit check relies on that. Each is set only when OK is
     * pressed in the single-choice dialog built by choiseSingleData.
     */
    private int typeId, priorityId;

    private ImageSelectView mSelectView;
    private int selectId;//1:类型  2:优先级

    /**
     * True while no submit is in progress. The submit branch sets it false before uploading. It
     * becomes true again on the 20872 response or on any failure, including a failed list fetch.
     */
    private boolean typetrue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        typeTx = (TextView) findViewById(R.id.type_tx);
        priorityTx = (TextView) findViewById(R.id.priority_tx);
        titleEdit = (EditText) findViewById(R.id.input_work_order_title);
        mobileEdit = (EditText) findViewById(R.id.input_work_order_mobile);
        remarkEdit = (EditText) findViewById(R.id.sign_remark_ed);

        typeTx.setOnClickListener(this);
        priorityTx.setOnClickListener(this);
        findViewById(R.id.explain_view).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // The grid limit of 9 matches the selector_max_image_number passed to the picker below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {     //从相册选相片
                Intent intent = new Intent(NewWorkOrderActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Passes the current selection so the picker opens with those images already
                // ticked. onActivityResult then replaces the view's results with whatever the
                // picker returns.
                intent.putStringArrayListExtra("selector_initial_selected_list",mSelectView.getResults());
                // Request code 732 is the only one onActivityResult handles.
                startActivityForResult(intent, 732);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_tx:
                selectId=1;
                setLoadingDiaLog(true);
                // Both list requests use code 357, so onSuccess cannot tell them apart.
                // getDesignType relies on selectId, set just above, to know which list arrived.
                _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=categorylist", 357, NewWorkOrderActivity.this);

                break;
            case R.id.priority_tx:
                selectId = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=prioritylist", 357, NewWorkOrderActivity.this);
                break;
            case R.id.explain_view:
                BubblePopupWindow leftTopWindow = new BubblePopupWindow(this);
                View bubbleView = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                TextView hint_tx = ((TextView) bubbleView.findViewById(R.id.hint_tx));
                hint_tx.setText("支持jpg、png、txt、rar、doc、xls格式，最大不超过5M，且最多上传9张图片");
                leftTopWindow.setBubbleView(bubbleView);
                leftTopWindow.show(findViewById(R.id.explain_view), Gravity.TOP, 0);
                break;
            case R.id.submit_btn:

                // The checks run in this order and stop at the first failure, so only one toast is
                // shown. The mobile field is not checked; when it is empty, txmobile falls back to
                // Utils.getUsername.
                if(typeId==0){
                    ToastUtils.showShortCenterToast(this,"请选择类型");
                }else if(TextUtils.isEmpty(titleEdit.getText().toString())){
                    ToastUtils.showShortCenterToast(this,"请输入标题");
                }else if(priorityId==0){
                    ToastUtils.showShortCenterToast(this,"请选择优先级");
                }else if(TextUtils.isEmpty(remarkEdit.getText().toString())){
                    ToastUtils.showShortCenterToast(this,"请输入描述");
                }else{
                    // Only the first tap passes this guard until a response or failure resets
                    // typetrue. This keeps duplicate work orders from being created by repeated
                    // taps.
                    if(typetrue){
                        typetrue=false;
                        // The loading text is changed only when images are attached; otherwise the
                        // base activity's default loading text is shown.
                        if(mSelectView.getResults().size()>0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // The upload is sent even when no images are selected. Its response string
                        // becomes the filelist parameter in setloadpath, so submission always goes
                        // upload first, then post.
                        _Volley().volleyUpload(mSelectView.getResults(),20840,NewWorkOrderActivity.this);
                    }
                }
                break;
        }
    }

    /**
     * Reads status; any value other than 200 is ignored without a message. The rows array is
     * copied into parallel titles and ids arrays. If rows is missing, nothing is shown; if it is
     * empty, a toast appears instead of a dialog.
     */
    private void getDesignType(String string) {
        JSONObject jsonVule = Utils.jsonIsTrue(string);
        int listTypes = jsonVule.getIntValue("status");
        if (listTypes == 200) {
            JSONArray jsonRows = jsonVule.getJSONObject("data").getJSONArray("rows");
            if (jsonRows != null) {
                String titles[] = new String[jsonRows.size()];
                Integer ids[] = new Integer[jsonRows.size()];
                for (int i = 0; i < jsonRows.size(); i++) {
                    JSONObject jsonObj = jsonRows.getJSONObject(i);
                    ids[i] = jsonObj.getIntValue("id");
                    titles[i] = jsonObj.getString("title");
                }
                if (titles.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                } else {
                    // Any selectId other than 1 is treated as the priority list.
                    if(selectId==1){
                        // The current typeId is passed so the dialog can preselect the item chosen
                        // earlier.
                        choiseSingleData(titles, ids, "请选择类型",typeTx,typeId);
                    }else{
                        choiseSingleData(titles, ids, "请选择优先级",priorityTx,priorityId);
                    }

                }
            }
        }
    }

    /**
     * 选择单个数据
     *
     * @param str             标题
     * @param Id              已选id
     */
    private void choiseSingleData(final String[] category_titles, final Integer[] category_ids, final String str, final TextView tx, int Id) {
        // index -1 means no item is preselected. Example: ids {3,5,8} with Id 5 gives index 1.
        // With Id 0 and no id 0 in the list, index stays -1, but whichPosition stays 0, so
        // pressing OK without tapping an item selects the first entry.
        int index = -1;
        // A one-element array, because the anonymous listeners can only capture final variables
        // yet must update the choice.
        final int[] whichPosition = {0};

        for (int i = 0; i < category_ids.length; i++) {
            if (category_ids[i] == Id) {
                index = i;
                whichPosition[0] = i;
                break;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(NewWorkOrderActivity.this)
                .setTitle(str)
                .setSingleChoiceItems(
                        category_titles, index, new DialogInterface.OnClickListener() { //设置单选按钮列表
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                whichPosition[0] = which;
                            }
                        }
                )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tx.setText(category_titles[whichPosition[0]]);
                        // Reads the field selectId when OK is pressed, not when the dialog was
                        // built.
                        if(selectId==1){
                            typeId=(category_ids[whichPosition[0]]);
                        }else{
                            priorityId=(category_ids[whichPosition[0]]);
                        }

                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    @Override
    public void onSuccess(String result, int code) {
        if (code == 20840) {
            // The upload result is chained straight into the form post. The loading dialog and the
            // typetrue guard stay as they are until the 20872 response arrives.
            setloadpath(result);
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            typetrue=true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, the string "AllWorkOrder" is posted on the default EventBus, the
                // server's msg is shown, and the screen closes. Otherwise msg is shown in an alert
                // and the form stays open for another try.
                EventBus.getDefault().post("AllWorkOrder");
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 357) {
            setLoadingDiaLog(false);
            getDesignType(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Every failure, whatever the request code, clears the loading dialog and re-enables
        // submit.
        typetrue=true;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_new_workorder_activity);
    }

    @Override
    protected String setTitleString() {
        return "新建工单";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }


    private void setloadpath(String stringJsonpath) {
        // Replaces the "uploading images" text set in onClick, now that the form itself is being
        // posted.
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        params.put("category_id", typeId + "");
        params.put("title", titleEdit.getText().toString());
        params.put("priority", priorityId + "");
        // When the mobile field is empty, Utils.getUsername is sent as the contact number.
        params.put("txmobile", TextUtils.isEmpty(mobileEdit.getText().toString()) ? Utils.getUsername(this) : mobileEdit.getText().toString());
        params.put("content", remarkEdit.getText().toString());
        params.put("companycode", SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode"));
        // The raw response string of the 20840 upload is sent unchanged as the attachment list.
        params.put("filelist", stringJsonpath);
        _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=add", 20872, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            // Only reached when the picker returned RESULT_OK for request 732.
            assert mResults != null;
            mSelectView.setResults(mResults);
        }
    }
}
