/*
 * Creates a design budget from a name, a description and optional images or files, posting it to
 * the proposed-book handler with action add. Both the title-bar button (save, submittype 0) and
 * the in-page contractsave button (submit, submittype 1) follow the same path. A non-empty name is
 * required, the isSubmit flag keeps a second tap from starting another request, and
 * UploadPicsUtils.getIsWifi decides whether images are uploaded first under request code 20840 or
 * the form is sent straight away. The upload response becomes the path field of form request
 * 20872, whose success broadcasts a project_budget refresh and may offer the offline upload
 * screen. Picked images return through onActivityResult under code 732, and picked files under
 * code 1.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 创建预算
 * 
 */

public class CreatedBudgetActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mAddLinear;
	private EditText inputBudgetEdit,inputContact;
	private Button mContractSaveBtn;
	@IdRes
	int budgetFormViewId = 100001052;
	/**
	 * isSubmitType is written by each button handler and read later by submitData when it builds
	 * the URL, so the value current at send time decides submittype.
	 */
	private int projectId,isSubmitType;/** 1=提交，0=保存 **/
	private ImageSelectView720Panorama mSelectView;// 上传图片
	/**
	 * Set when a send starts, and cleared in onSuccess for 20872 and in onFailure for any code.
	 */
	private boolean isSubmit;// 是否正在上传、提交
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SysApplication.getInstance().addActivity(this);// 加入销毁集合
		// The title-bar operation button acts as save, sending submittype 0 through onIntentClick.
		setOperationContent("保存");
		
		projectId = getIntent().getIntExtra("projectId",0);
	    mAddLinear = (LinearLayout)findViewById(R.id.add_linear);
	    initConstruction();
	    
	    inputBudgetEdit = (EditText)findViewById(R.id.budget_edit);
	    inputContact = (EditText)findViewById(R.id.input_budgetcontent);
	    
	    mContractSaveBtn = (Button)findViewById(R.id.contractsave_btn);
	    mContractSaveBtn.setOnClickListener(this);
	    
	    mSelectView = (ImageSelectView720Panorama)findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // The grid limit matches the selector maximum passed in the camera click, so both use
        // Config.fileMaxSize.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedBudgetActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);// 设置图片最大选择数量
                intent.putExtra("selector_min_image_size", 100000);// 单位是b
                intent.putExtra("selector_show_camera", true);
                // The current selection is passed in, so the picker returns the whole list, which
                // onActivityResult then sets in place of the old one.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
            @Override
            public void clickPanorama() {}
        });
        // With isChonseFlow 1 the in-page submit button is hidden, leaving only the title-bar
        // save.
        if (getIntent().getIntExtra("isChonseFlow",0) == 1) {
            mContractSaveBtn.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contractsave_btn:
			// The name check comes before the isSubmit test, so an empty name is reported even
			// while a request is running.
			if (inputBudgetEdit.getText().length() == 0) {
				ToastUtils.showShortCenterToast(CreatedBudgetActivity.this, "预算名称不能为空!");
				return;
			}
			// This is written before the isSubmit check, so it changes even when a send is already
			// under way.
			isSubmitType = 1;
			if (!isSubmit) {
				isSubmit = true;// 正在上传、提交
				
				if (mSelectView.getResults().size() > 0) {
	                setLoadingContent("上传图片中");
	            }
	            setLoadingDiaLog(true);
	            
	            // Only a result of 1 (upload images first) or 2 (send the form without images)
	            // leads to a request.
	            int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
	            if (isUploadValue == 1) {// 处理图片
	                _Volley().volleyUpload(mSelectView.getResults(), 20840,this);
	            } else if (isUploadValue == 2){
	            	submitData("");
	            }
			}
			break;
		default:break;
		}
	}
	
	/**
     * 保存数据
     * 
     * @param imageUrl 上传完图片后返回的地址
     */
    private void submitData(String imageUrl) {
        // The loading text changes only when images were selected, because only then was it set to
        // 上传图片中 earlier.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }

        Map<String, String> builder = new HashMap<>();
        builder.put("title", inputBudgetEdit.getText().toString());// 名称
        builder.put("remark", inputContact.getText().toString());
        // The upload response string is sent unchanged as path, and the field is left out when
        // imageUrl is empty.
        if (!imageUrl.equals("")) {
            builder.put("path", imageUrl);
        }
        
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=add&projectid="+projectId
    	        + "&submittype=" + isSubmitType,20872, builder,this);
    }
    
    @Override
    public void onSuccess(String result, int requestCode) {
        // 20840 is the image upload, and its result chains into submitData while the loading
        // dialog stays open until 20872 finishes.
        if (requestCode == 20840) {
            submitData(result);
        } else if (requestCode == 20872) {
        	setLoadingDiaLog(false);
            isSubmit = false;// 已提交
        	
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
            	BRConstants.sendBroadcastActivity(this, new String[]{"project_budget"},true);
                // setImageTerm gets the selected paths, the server addUrl and projectName. A
                // return of 2 makes the dialog offer UploadPicsActivity for uploading the images
                // offline, and any other value shows msg through alertFins.
                int isUpload = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"),
                        jsonObject.getString("projectName"), "设计预算");
                if (isUpload == 2) {
                    DialogBox.alertCloseIntent(this,
                            jsonObject.getString("msg")+"，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }
    
    @Override
    public void onFailure(Object error, int requestCode) {
        // Clearing the flag lets the user try again after either the upload or the form request
        // fails.
        isSubmit = false;// 已提交
        setLoadingDiaLog(false);
        if (requestCode == 20840) {// 上传图片
            Config.setRequestFailure(this, error);
        } else {// 接口错误
            Config.setRequestFailure(this, error);
        }
    }
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_createbudget_activity);
	}

	@Override
	protected String setTitleString() {
		return "创建预算";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Same sequence as the contractsave button, but with submittype 0.
		if (inputBudgetEdit.getText().length() == 0) {
			ToastUtils.showShortCenterToast(CreatedBudgetActivity.this, "预算名称不能为空!");
			return;
		}
		isSubmitType = 0;
		if (!isSubmit) {
			isSubmit = true;// 正在上传、提交
			
			if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            
            int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            if (isUploadValue == 1) {// 处理图片
                _Volley().volleyUpload(mSelectView.getResults(), 20840,this);
            } else if (isUploadValue == 2){
            	submitData("");
            }
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 matches the request code used in the camera click.
        if (requestCode == 732) {// 多图
	        if (resultCode == RESULT_OK) {
	            // 获取返回的图片列表
	            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
	            assert mResults != null;
	            mSelectView.setResults(mResults);
	        }
        } else if (requestCode == 1) {// 文件
        	if (resultCode == RESULT_OK) {
                // Chosen files are appended after the images already selected, instead of
                // replacing them.
                HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator it = sendSelectedFiles.iterator();
                FileInfo fileInfo;
                ArrayList<String> mResults = new ArrayList<>();
                for(int i = 0; i < mSelectView.getResults().size();i++){
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (it.hasNext()) {
                    fileInfo = (FileInfo)it.next();

                    Uri fileUri = Uri.parse("file://"+ fileInfo.getFilePath());
                    // From KitKat on, the path is resolved through AboutUsActivity.getPath, and
                    // older versions use the file URI path directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, fileUri));
                    } else {
                        mResults.add(fileUri.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        }
    }
	
	/**
     * 计价类型
     * */
    private void initConstruction(){
    	// Adds a divider and a fixed row labelled 计价类型 with the value 综合计价, which submitData does
    	// not send.
    	mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedBudgetActivity.this, ViewUtils.dip2px(CreatedBudgetActivity.this, 0), 1));
    	mAddLinear.addView(NoticeConfigView.getDetailsGroup(CreatedBudgetActivity.this, "计价类型", "综合计价"));
    }

}
