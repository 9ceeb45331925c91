/*
 * Shows one collection source document and lets the user edit how much of it to collect, then
 * hands the edited values back to the screen that opened it. onCreate builds a stack of
 * label/value rows from the launching intent and pre-fills the project, amount, discount and
 * remark fields. Tapping the project opens SelectOrderBaseActivity, and its result arrives in
 * onActivityResult. The write-off button posts a request tagged 357, and onSuccess rebuilds the
 * rows with the returned received amount and recomputes the amount to collect. The confirm button
 * validates the fields and returns them under result code 360 together with the caller's position.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class CollectionSourceListDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView sendout_btn;
	private TextView numphone_text;
	private Button determine_btn;
	private EditText identcode_ed, input_confirm_ed,input_remark_ed;
	/**
	 * dataId, byType and cId come only from the intent and are used only by the write-off request;
	 * projectId starts from the intent and is replaced when the project picker returns a choice.
	 */
	private int dataId, byType, cId, projectId;// 项目Id
	private LinearLayout detailsLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		sendout_btn = (TextView) findViewById(R.id.sendout_btn);
		determine_btn = (Button) findViewById(R.id.determine_btn);
		numphone_text = (TextView) findViewById(R.id.numphone_text);
		input_confirm_ed = (EditText) findViewById(R.id.input_confirm_ed);
		identcode_ed = (EditText) findViewById(R.id.identcode_ed);
		input_remark_ed = (EditText) findViewById(R.id.input_remark_ed);

		numphone_text.setOnClickListener(this);
		sendout_btn.setOnClickListener(this);
		determine_btn.setOnClickListener(this);
		
		dataId = getIntent().getIntExtra("dataId", 0);
		byType = getIntent().getIntExtra("byType", 0);
		cId = getIntent().getIntExtra("cId", 0);
		// The write-off row stays hidden unless the caller passes isShowYSHXBtn as 1; a successful
		// write-off hides it again in onSuccess.
		if (getIntent().getIntExtra("isShowYSHXBtn", 0) == 1) {
			findViewById(R.id.prepayment_write_off_linear).setVisibility(View.VISIBLE);
		}

		detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
		// Rows alternate with 8 dp spacers; onSuccess rebuilds this same sequence, so a change to
		// the rows has to be made in both places.
		detailsLinear.removeAllViews();
		detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "业务类别：",
				getIntent().getStringExtra("title")));
		detailsLinear.addView(getLinesView(CollectionSourceListDetailsActivity.this, 8));
		detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "项目地址：",
				getIntent().getStringExtra("name")));
		detailsLinear.addView(getLinesView(CollectionSourceListDetailsActivity.this, 8));
		detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "单据金额：",
				"¥" + getIntent().getStringExtra("paidStr")));
		detailsLinear.addView(getLinesView(CollectionSourceListDetailsActivity.this, 8));
		detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "未收金额：",
				"¥" + getIntent().getStringExtra("VATAmountStr")));
		detailsLinear.addView(getLinesView(CollectionSourceListDetailsActivity.this, 8));
		detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "已收金额：",
				"¥" + getIntent().getStringExtra("takeRealPrice")));
		projectId = getIntent().getIntExtra("projectId", 0);
		numphone_text.setText(getIntent().getStringExtra("projectName"));
		// getDoubleExtra falls back to 0, so a missing amount shows as "0.0" rather than staying
		// empty, and the empty-amount check in onClick only fires after the user clears the field.
		input_confirm_ed.setText(getIntent().getDoubleExtra("thisInputMoney", 0) + "");
		identcode_ed.setText(getIntent().getDoubleExtra("discountPrice", 0) + "");
		input_remark_ed.setText(getIntent().getStringExtra("remark"));

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_new_project_collection_activity_source_list_details_activity);

	}

	@Override
	protected String setTitleString() {
		return "详情";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		// Only the write-off response (tag 357) is handled; any other tag just closes the loading
		// dialog.
		if (tag == 357) {
			setLoadingDiaLog(false);
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			try {
				if (jsonobj.getIntValue("status") == 200) {
					findViewById(R.id.prepayment_write_off_linear).setVisibility(View.GONE);
					JSONObject data = JSON.parseObject(jsonobj.getString("data"));
					double payment = data.getDoubleValue("payment");// 已收款
					detailsLinear.removeAllViews();
					detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "业务类别：",
							getIntent().getStringExtra("title")));
					detailsLinear.addView(getLinesView(CollectionSourceListDetailsActivity.this, 8));
					detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "项目地址：",
							getIntent().getStringExtra("name")));
					detailsLinear.addView(getLinesView(CollectionSourceListDetailsActivity.this, 8));
					detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "单据金额：",
							"¥" + getIntent().getStringExtra("paidStr")));
					detailsLinear.addView(getLinesView(CollectionSourceListDetailsActivity.this, 8));
					// The unreceived amount is the intent's VATAmountStr minus the returned
					// payment, e.g. 1000 - 300 shows ¥700.0; if VATAmountStr is not a number, only
					// this row is skipped and the other rows still render.
					try {
						detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "未收金额：",
								"¥" + (Double.parseDouble(getIntent().getStringExtra("VATAmountStr")) - payment)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					detailsLinear.addView(getLinesView(CollectionSourceListDetailsActivity.this, 8));
					detailsLinear.addView(getDetailsGroup(CollectionSourceListDetailsActivity.this, "已收金额：",
							"¥" + payment));
					// The amount to collect becomes unreceived minus discount, e.g. 1000 - 300 -
					// 50 = 650.0; a non-numeric discount field makes this parse throw into the
					// outer catch, so the field keeps its old value while the rebuilt rows stay.
					input_confirm_ed.setText((Double.parseDouble(getIntent().getStringExtra("VATAmountStr")) - payment
							- Double.parseDouble(identcode_ed.getText().toString())) + "");
				} else {
					// Any status other than 200 shows the server's msg text in a dialog.
					DialogBox.alertFins(CollectionSourceListDetailsActivity.this, jsonobj.getString("msg"));
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onFailure(Object obj, int tag) {
		setLoadingDiaLog(false);
		// On failure the loading dialog is closed and the error object is passed to
		// Config.setRequestFailure.
		Config.setRequestFailure(CollectionSourceListDetailsActivity.this, obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.determine_btn:
			// Checks run in order: project first, then amount. An empty discount is allowed and is
			// sent as 0.0.
			if (numphone_text.length() == 0) {
				DialogBox.alert(this, "请选择收入项目");
			} else if (input_confirm_ed.length() == 0) {
				DialogBox.alert(this, "请输入收款金额");
			} else {
				Intent intent = new Intent();
				intent.putExtra("position", getIntent().getIntExtra("position", 0));
				intent.putExtra("projectId", projectId);
				intent.putExtra("projectName", numphone_text.getText().toString());
				// A bad number in either amount field shows an alert, and the break leaves the
				// switch before setResult, so the screen stays open.
				try {
					intent.putExtra("thisInputMoney", Double.parseDouble(input_confirm_ed.getText().toString()));
					intent.putExtra("discountPrice", identcode_ed.length() == 0 ? 0.0 : Double.parseDouble(identcode_ed.getText().toString()));
				} catch (NumberFormatException e) {
					DialogBox.alert(this, "请输入正确的金额");
					break;
				}
				intent.putExtra("remark", input_remark_ed.getText().toString());
				// Result code 360 returns the position extra the caller sent, so the edited values
				// can be matched back to their entry.
				setResult(360, intent);
				finish();
			}
			break;
		case R.id.numphone_text:// 项目名称
			// Request code 359 is matched in onActivityResult; type 5 and baseType 1 are passed to
			// the picker unchanged.
			startActivityForResult(
					new Intent(CollectionSourceListDetailsActivity.this, SelectOrderBaseActivity.class)
							.putExtra("type", 5).putExtra("baseType", 1),
					359);
			break;
		case R.id.sendout_btn:// 预收冲销
			if (numphone_text.length() == 0) {
				DialogBox.alert(this, "请选择收入项目");
			} else {
				setLoadingDiaLog(true);
				// Posts with tag 357 so that onSuccess can recognise the reply. projectId is sent
				// as nav and the document amount paidStr as receivablePrice.
				_Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/OperateYSHX",
						357, mapParameter(put("dataId", dataId),
								put("byTypeID", byType), put("nav", projectId),
								put("receivablePrice", getIntent().getStringExtra("paidStr")),// 单据金额
								put("remark", input_remark_ed.getText().toString()), put("buId", cId)),
						CollectionSourceListDetailsActivity.this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 293 from request 359 is applied. It takes projectNameId as the new
		// projectId and shows the chosen name; any other result code leaves the current selection
		// unchanged.
		if (requestCode == 359) {
			switch (resultCode) {
			case 293:
				projectId = data.getIntExtra("projectNameId", 0);
				numphone_text.setText(data.getStringExtra("projectName"));
				break;
			}
		}
	}

	/**
	 * Builds one row: the title is a grey label with the fixed id 100000003, and the value sits to
	 * its right, centred vertically and cut off with an ellipsis at the end. The row's click
	 * listener is mContext cast to View.OnClickListener, so the activity passed in must implement
	 * it.
	 */
	private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
		// 相对布局的处理
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.white));
		layout.setBackgroundResource(R.drawable.all_bg_tran);
		// 左边规则
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 内容布局
		layout.addView(ViewUtils.getHintTextView(mContext, 100000003,
				mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, title), lableParams);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView posiText = ViewUtils.getTextView(mContext, 10000005,
				mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, hint);
		posiText.setText(hint);
		posiText.setEllipsize(TextUtils.TruncateAt.END);// 当文字超过控件宽度时,以省略号代替多余文
		layout.addView(posiText, contentParams);
		// 添加点击事件
		layout.setOnClickListener((View.OnClickListener) mContext);
		return layout;
	}

	/**
	 * Returns an empty full-width view whose height is converted from dp with Utils.dip2px, used
	 * as a gap between detail rows.
	 */
	private View getLinesView(Activity mContext, int height) {
		View lines = new View(mContext);
		LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Utils.dip2px(mContext, height));
		lines.setLayoutParams(linesParams);
		return lines;
	}
}
