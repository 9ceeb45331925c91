/*
 * Form that creates an owner material selection for one project, made of a name prefilled from the
 * project name and current time, an optional remark, a template picked through
 * ChoseQuickReferenceActivity and up to nine images. Submitting runs two requests in a fixed
 * order: the images are uploaded first (tag 20840), and the upload response is then passed as the
 * path in the save POST (tag 20872). The typetrue flag blocks repeated submits from the first
 * click until the save returns or any request fails. After a successful save, a broadcast tells
 * "project_owner_selection" receivers and the screen closes.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.list_new;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增业主选材
 */
@SuppressLint("HandlerLeak")
public class NewOwnerMaterialSelectionActivity extends BaseActivity implements View.OnClickListener {
    private Button submit_btn; // 发布按钮
    private ImageSelectView mSelectView; // 图片选择控件
    private EditText owner_name_bt, sign_remark_ed; // 选材名称、备注
    private TextView projectnameTx;//模板名称

    private int projectId; //项目ID
    /**
     * Stays 0 until a template is picked, and is sent as 0 in that case.
     */
    private int templateid;//模板ID

    /**
     * Set back to true when the save returns (success or error status) and whenever a request
     * fails.
     */
    private boolean typetrue = true; //是否可以点击 true可以点击 false代表不可以点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        projectnameTx = (TextView) findViewById(R.id.projectname_tx);
        findViewById(R.id.checkcustomer_linear).setOnClickListener(this);
        owner_name_bt = (EditText) findViewById(R.id.owner_name_bt);
        try {
            // split(" ")[1] keeps only the time part; e.g. project "A" at 14:05:09 gives
            // "A_业主选材(14:05:09)".
            owner_name_bt.setText(getIntent().getStringExtra("projectName") + "_业主选材(" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())).split(" ")[1] + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.setEditCursorLast(owner_name_bt);
        sign_remark_ed = (EditText) findViewById(R.id.sign_remark_ed);
        submit_btn.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // Nine grid cells, matching the picker's limit of nine images below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {

            @Override
            public void click() {
                Intent intent = new Intent(NewOwnerMaterialSelectionActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 设置最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示摄像头
                intent.putExtra("selector_show_camera", true);
                // 已经选择过的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The picked list comes back in onActivityResult under request code 732.
                startActivityForResult(intent, 732);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkcustomer_linear://选择快速引用
                // Only projectId is passed, so the quick-reference screen uses 0 for its
                // ownerRegionMaterialId.
                startActivityForResult(new Intent(this, com.mobile.cloudcubic.home.material.owner.meal_new.list_new.ChoseQuickReferenceActivity.class).putExtra("projectId", projectId), 4901);
                break;
            case R.id.submit_btn://发布
                // Only the name is required; the remark, template and images may be left empty.
                if (TextUtils.isEmpty(owner_name_bt.getText().toString())) {
                    ToastUtils.showShortCenterToast(NewOwnerMaterialSelectionActivity.this, "请输入选材名称");
                } else {
                    // 可以点击的话
                    if (typetrue) {
                        typetrue = false; // 赋值为不可以点击
                        // The progress text changes only when there are images, but the upload
                        // request is sent either way, and the save is sent only from the upload's
                        // success callback.
                        if (mSelectView.getResults().size() > 0)
                            setLoadingContent("上传图片中");
                        setLoadingDiaLog(true);
                        _Volley().volleyUpload(mSelectView.getResults(), 20840
                                , NewOwnerMaterialSelectionActivity.this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        if (code == 20840) {
            // The upload response is passed on unchanged as the image path of the save request.
            setloadpath(result);
        } else if (code == 20872) {
            // The loading dialog stays open from the upload until here, covering both requests.
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Broadcast is sent before finish so that listening screens refresh while this one
                // closes.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_owner_selection"}, true);
                ToastUtils.showShortCenterToast(NewOwnerMaterialSelectionActivity.this, jsonObject.getString("msg"));
                finish();
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));

        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        typetrue = true;
        setLoadingDiaLog(false);
        if (code == 20840)
            Config.setRequestFailure(this, obj);
        else
            Config.setRequestFailure(this, obj);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_list_new_addowner_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // 图片上传成功后的操作
    private void setloadpath(String path) {
        // Called only after the upload succeeds. It sends the name, remark, template id and
        // uploaded path as POST fields, with projectId in the URL.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        // 判断控件是否为空,如果不为空执行
        String address = owner_name_bt.getText() == null ? "" : owner_name_bt
                .getText().toString();
        // 判断控件是否为空,如果不为空执行
        String remark = sign_remark_ed.getText() == null ? "" : sign_remark_ed
                .getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("templateid", templateid + "");
        params.put("title", address + "");
        params.put("remark", remark + "");
        params.put("path", path + "");
        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=save&projectId=" + projectId
                , 20872, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                //　获取返回的图片列表
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                // The picker was given the earlier selection as its start state, so its result
                // replaces the whole list instead of adding to it.
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 4901 && resultCode == 293) {//选择快速引用添加模板
            templateid = data.getIntExtra("choseId", 0);
            projectnameTx.setText(data.getStringExtra("choseName"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
