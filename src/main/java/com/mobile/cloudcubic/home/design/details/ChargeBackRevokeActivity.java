/*
 * Collects a reason for revoking and posts it to the design-phase letter handler with action
 * cancelreturn, using the id, projectId and typeId taken from the launching intent. The title-bar
 * operation button, labelled 提交, sends the request. onSuccess handles request code 20872: on
 * status 200 it toasts and closes the screen, and when typeId is 1 it first broadcasts a
 * project_topayfor refresh and posts an EventBus event. Any other status shows the server msg in a
 * dialog, and failures go to Config.setRequestFailure.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 撤销理由
 */

public class ChargeBackRevokeActivity extends BaseActivity {

	/**
	 * Only typeId 1 and 2 lead to a request, and the server type parameter is typeId minus one, so
	 * 1 sends type=0 and 2 sends type=1.
	 */
	private int typeId,id,projectId;

	private RelativeLayout alloperationRela;
	private Button alloperationBtn;
	private EditText remarkTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);// 加入销毁集合

		alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
		alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
		DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), LayoutParams.WRAP_CONTENT, alloperationRela);
		DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), LayoutParams.WRAP_CONTENT, alloperationBtn);
		setOperationContent("提交");
		
		remarkTv = (EditText)findViewById(R.id.remark_added_follow_up);

		// Missing extras default to 0, and with typeId 0 onIntentClick sends no request.
		typeId = getIntent().getIntExtra("typeId",0);
		projectId = getIntent().getIntExtra("projectId",0);
        id = getIntent().getIntExtra("id",0);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_addrejectorexamine_activity);
	}

	@Override
	protected String setTitleString() {
		return "撤销理由";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// The loading dialog shown here is hidden again in both onSuccess and onFailure.
		setLoadingDiaLog(true);
		setLoadingContent("数据提交中");
		
		String remark = remarkTv.getText().toString();

		Map<String, String> volleyMap = new HashMap<>();
		// The remark goes in the POST body even when empty, while id, projectid and type travel in
		// the query string.
		volleyMap.put("remark", remark);
		if (typeId == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=cancelreturn&id="+id+"&projectid="+projectId
                    +"&type="+(typeId-1),20872,volleyMap,this);
        }else if (typeId == 2) {
			_Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=cancelreturn&id="+id+"&projectid="+projectId
                    +"&type="+(typeId-1),20872,volleyMap,this);
        }
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		if (requestCode == 20872) {
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			// Only status 200 counts as success, and a typeId 2 success just toasts and closes.
			if (jsonIsTrue.getIntValue("status") == 200) {
				if (typeId == 1) {
					BRConstants.sendBroadcastActivity(this, new String[]{"project_topayfor"}, true);
					EventBus.getDefault().post("ChargeBackApprovalProcess");
				}else if (typeId == 2) {

				}
				ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, "撤销申请成功");
				finish();
			} else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

}
