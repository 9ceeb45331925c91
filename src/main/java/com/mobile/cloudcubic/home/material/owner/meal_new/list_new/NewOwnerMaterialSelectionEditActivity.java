/*
 * Edits an existing owner material-selection record for a project. On creation it fetches the
 * record's detail (request 357) and fills in the title, template name, remark and image grid,
 * keeping the server-hosted image URLs in gallPics. Picking images (request 732) or a template
 * (request 4901) updates the grid or templateid. Submitting first uploads the grid images (request
 * 20840), whose success callback setloadpath builds the save form and posts it (request 20872); a
 * status 200 reply broadcasts a refresh and closes the screen. The typetrue flag blocks a second
 * submit until the save or a failure answers.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

@SuppressLint("HandlerLeak")
public class NewOwnerMaterialSelectionEditActivity extends BaseActivity implements View.OnClickListener{
	private int projectId;
	private int ownerRegionMaterialId;
	private Button submit_btn;
	private EditText owner_name_bt;
	private TextView projectnameTx;
	private int templateid;
	private ImageSelectView mSelectView;
	private EditText sign_remark_ed;
	/**
	 * Images whose URL already contains the domain, meaning they are already on the server. It is
	 * refilled by each camera click and by the detail load, and is placed ahead of new picks when
	 * the selector returns.
	 */
	private ArrayList<String> gallPics=new ArrayList<>();//临时存储原来的图片
	/**
	 * Set to false when a submit starts and back to true in the 20872 and 357 replies and in
	 * onFailure, so repeated taps cannot start parallel uploads.
	 */
	private boolean typetrue=true;//防抖动
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Both ids default to 0 when the extra is absent, and both are sent as-is in the detail
		// and save URLs.
		projectId=getIntent().getIntExtra("projectId", 0);
		ownerRegionMaterialId=getIntent().getIntExtra("ownerRegionMaterialId", 0);
		submit_btn=(Button) findViewById(R.id.submit_btn);
		projectnameTx=(TextView) findViewById(R.id.projectname_tx);
		findViewById(R.id.checkcustomer_linear).setOnClickListener(this);
		owner_name_bt=(EditText) findViewById(R.id.owner_name_bt);
		try {
			// Builds a default title from the project name and the time part of the formatted
			// timestamp: split(" ")[1] keeps the text after the space, for example
			// "Name_业主选材(14:05:09)". The detail reply later overwrites it with the stored title.
			owner_name_bt.setText(getIntent().getStringExtra("projectName")+"_业主选材("+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())).split(" ")[1]+")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utils.setEditCursorLast(owner_name_bt);
		sign_remark_ed=(EditText) findViewById(R.id.sign_remark_ed);
		submit_btn.setOnClickListener(this);
		mSelectView=(ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.clearStyle(R.color.white);
		// The grid holds up to 9 images, which is the same total the selector limit below is
		// derived from.
		mSelectView.setGridNum(9);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				// Splits the grid into hosted URLs (counted and kept in gallPics) and local paths,
				// which are preselected in the picker. With 3 hosted images the picker allows 9-3
				// = 6 selections, so the grid total stays at 9 or fewer.
				int pathSum=0;
				gallPics.clear();
				java.util.ArrayList<String> filePath=new java.util.ArrayList<>();
				for (int i=0;i<mSelectView.getResults().size();i++) {
					if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)))
						filePath.add(mSelectView.getResults().get(i));
					else {
						pathSum++;
						gallPics.add(mSelectView.getResults().get(i));
					}
				}
				Intent intent = new Intent(NewOwnerMaterialSelectionEditActivity.this, ImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 9-pathSum);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
				startActivityForResult(intent, 732);
			}
		});
		// The dialog stays up until the 357 reply or a failure hides it.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=detail&projectId="+projectId+"&ownerRegionMaterialId="+ownerRegionMaterialId, 
				357, this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.checkcustomer_linear:
			startActivityForResult(new Intent(NewOwnerMaterialSelectionEditActivity.this, ChoseQuickReferenceActivity.class)
							.putExtra("projectId", projectId).putExtra("ownerRegionMaterialId", ownerRegionMaterialId), 4901);
			break;
		case R.id.submit_btn:
			if (TextUtils.isEmpty(owner_name_bt.getText().toString())) {
				ToastUtils.showShortCenterToast(NewOwnerMaterialSelectionEditActivity.this, "请输入选材名称");
				return;
			}
			if(typetrue){
				typetrue=false;
				if (mSelectView.getResults().size() > 0)
					setLoadingContent("上传图片中");
				setLoadingDiaLog(true);
				// Passes the whole grid list. The reply string reaches setloadpath as the
				// uploaded-paths result, which is then merged with the hosted paths.
				_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
			}
			break;
		}
	}

	@Override
	public void onSuccess(String result, int code) {
		if (code==20840) {//上传图片
			setloadpath(result);
		}else if (code==20872) {
			setLoadingDiaLog(false);
			typetrue=true;
			JSONObject jsonObject=Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status")==200) {
				BRConstants.sendBroadcastActivity(NewOwnerMaterialSelectionEditActivity.this, new String[]{"project_owner_selection"},true);
				ToastUtils.showShortCenterToast(NewOwnerMaterialSelectionEditActivity.this, jsonObject.getString("msg"));
				finish();
			}else {
				DialogBox.alert(NewOwnerMaterialSelectionEditActivity.this, jsonObject.getString("msg"));
			}
		}else if (code==357) {
			setLoadingDiaLog(false);
			typetrue=true;
			JSONObject jsonObject=Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status")==200) {
				// The record sits under "data". Its template id and name are kept so that a save
				// without choosing a new template sends the same templateid.
				JSONObject data=JSON.parseObject(jsonObject.getString("data"));
				owner_name_bt.setText(data.getString("title"));
				Utils.setEditCursorLast(owner_name_bt);
				templateid=data.getIntValue("template");
				projectnameTx.setText(data.getString("templateName"));
				sign_remark_ed.setText(data.getString("remark"));
				Utils.setEditCursorLast(sign_remark_ed);
				// Each imageRows entry's path is turned into a full URL and appended to gallPics,
				// so these images count as hosted in later picks and in the save path string.
				JSONArray imgpaths=JSON.parseArray(data.getString("imageRows"));
				if (imgpaths!=null) {
					for (int j=0;j<imgpaths.size();j++) {
						JSONObject paobj=JSON.parseObject(imgpaths.get(j).toString());
						if (paobj!=null) {
							gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
						}
					}
					mSelectView.setResults(gallPics);
				}
			}else {
				DialogBox.alertFins(NewOwnerMaterialSelectionEditActivity.this, jsonObject.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// Resets the submit gate first so the user can retry after any failed request. Both
		// branches report the failure the same way.
		typetrue=true;
		setLoadingDiaLog(false);
		if (code==20840) {//上传文件失败
			Config.setRequestFailure(NewOwnerMaterialSelectionEditActivity.this,obj);
		}else  {
			Config.setRequestFailure(NewOwnerMaterialSelectionEditActivity.this,obj);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_owner_meal_new_list_new_addowner_activity);
	}

	@Override
	protected String setTitleString() {
		return "编辑";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		
	}
	
	// 上传图片后执行程序
	private void setloadpath(String result) {
		// Hosted URLs in the grid are stripped of the host and comma-joined, and the upload result
		// is appended after a comma. For example, grid entries host+"a.jpg" and host+"b.jpg" with
		// result "c.jpg" give "a.jpg,b.jpg,c.jpg"; with an empty result the value is
		// "a.jpg,b.jpg".
		if (mSelectView.getResults().size() > 0)
			setLoadingContent("数据提交中");
		String address = owner_name_bt.getText() == null ? "" : owner_name_bt.getText().toString();
		String memo = sign_remark_ed.getText() == null ? "" : sign_remark_ed.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("templateid", "" + templateid);
		params.put("ownerRegionMaterialId", "" + ownerRegionMaterialId);
		params.put("title", "" + address);
		params.put("remark", "" + memo);
		String path = "";
		for (int i = 0; i < mSelectView.getResults().size(); i++) {
			if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
    	    	if(path.equals(""))
    	    		path=path+mSelectView.getResults().get(i).replace(Utils.getHost(),"");
    	    	else
    	    		path=path+","+mSelectView.getResults().get(i).replace(Utils.getHost(),"");
			}
		}
		if(result.equals("")){
			params.put("path", path);
		}else{
			params.put("path", path+","+result);
		}
		_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=save&projectId="+projectId,
				20872, params, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // The grid becomes the hosted images followed by the selector's returned list. Because
		 // local paths were passed in as the initial selection, local images deselected in the
		 // picker drop out of the grid.
		 if (requestCode == 732 && resultCode== RESULT_OK) {
	    	   ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
	    	   assert mResults != null;
	    	   ArrayList<String> mResultsFile = new ArrayList<>();
	    	   for (int j=0;j<gallPics.size();j++) {
	    		   mResultsFile.add(gallPics.get(j));
	    	   }
	    	   for (int i=0;i<mResults.size();i++) {
	    		   mResultsFile.add(mResults.get(i));
	    	   }
	    	   mSelectView.setResults(mResultsFile);
	    }else if (requestCode==4901&&resultCode==293) {
	    	templateid=data.getIntExtra("choseId", 0);
	    	projectnameTx.setText(data.getStringExtra("choseName"));
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
