/*
 * Shows one source document of an advance collection and lets the user pick an income project and
 * edit three linked amounts: order amount, discount and received amount. onCreate fills the fields
 * from Intent extras and wires focus listeners that call calculation to keep order amount equal to
 * discount plus received amount. Tapping the project text opens a picker under request 359, whose
 * result onActivityResult stores in projectId. The send button posts a write-off under request
 * 357, and a successful reply rebuilds the detail rows with paid and unpaid amounts. The confirm
 * button returns the edited values to the caller with result code 360.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

/**
 * 预收款来源单据详情
 */
public class AdvanceCollectionSourceListDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView sendout_btn, numphone_text;

	private Button determine_btn;

	private EditText input_money_ed, input_confirm_ed, identcode_ed, input_remark_ed;

	/**
	 * dataId, byType and cId come from the launching Intent and are sent unchanged in the
	 * write-off request; projectId starts from the Intent and is replaced by the picker result.
	 */
	private int dataId, projectId, byType, cId;

	/**
	 * Holds the label and value rows built in code by getDetailsGroup, separated by getLinesView
	 * spacers.
	 */
	private LinearLayout detailsLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		sendout_btn = (TextView) findViewById(R.id.sendout_btn);
		determine_btn = (Button) findViewById(R.id.determine_btn);
		numphone_text = (TextView) findViewById(R.id.numphone_text);
		input_money_ed = (EditText) findViewById(R.id.input_money_ed);
		input_confirm_ed = (EditText) findViewById(R.id.input_confirm_ed);
		identcode_ed = (EditText) findViewById(R.id.identcode_ed);
		input_remark_ed = (EditText) findViewById(R.id.input_remark_ed);
		numphone_text.setOnClickListener(this);
		sendout_btn.setOnClickListener(this);
		determine_btn.setOnClickListener(this);
		dataId = getIntent().getIntExtra("dataId", 0);
		byType = getIntent().getIntExtra("byType", 0);
		cId = getIntent().getIntExtra("cId", 0);
		detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
		// The container is cleared before rows are added so none are duplicated; onSuccess
		// rebuilds it the same way with more rows.
		detailsLinear.removeAllViews();
		detailsLinear.addView(getDetailsGroup(this, "业务类别：", getIntent().getStringExtra("title")));
		detailsLinear.addView(getLinesView(this, 8));
		detailsLinear.addView(getDetailsGroup(this, "项目地址：", getIntent().getStringExtra("name")));
		projectId = getIntent().getIntExtra("projectId", 0);
		numphone_text.setText(getIntent().getStringExtra("projectName"));
		// A missing extra gives 0, which shows as "0.0" because a double is concatenated into the
		// text.
		input_confirm_ed.setText("" + getIntent().getDoubleExtra("thisInputMoney", 0));
		input_money_ed.setText("" + getIntent().getDoubleExtra("thisOrderMoney", 0));
		identcode_ed.setText("" + getIntent().getDoubleExtra("discountPrice", 0));
		// Each listener fires only when its field loses focus with text in it, and passes a code
		// naming that field (1 order amount, 2 discount, 3 received amount) so calculation knows
		// which value the user just edited.
		input_money_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && !TextUtils.isEmpty(input_money_ed.getText().toString())) {
					calculation(input_money_ed, identcode_ed, input_confirm_ed, 1);
				}
			}
		});
		identcode_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && !TextUtils.isEmpty(identcode_ed.getText().toString())) {
					calculation(input_money_ed, identcode_ed, input_confirm_ed, 2);
				}
			}
		});
		input_confirm_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && !TextUtils.isEmpty(input_confirm_ed.getText().toString())) {
					calculation(input_money_ed, identcode_ed, input_confirm_ed, 3);
				}
			}
		});
		input_remark_ed.setText(getIntent().getStringExtra("remark"));
	}

	/**
	 * Keeps t1 = t2 + t3 (order amount = discount + received). The fields are checked for zero in
	 * the order t1, t2, t3, and only the first zero one is filled, and only when the other two are
	 * nonzero: with t2 20 and t3 80, a zero t1 becomes 100.0; with t1 100 and t2 20, a zero t3
	 * becomes 80.0.
	 */
	private void calculation(EditText t1, EditText t2, EditText t3, int type) {
		if (Utils.setDouble(t1.getText().toString()) == 0) {
			if (Utils.setDouble(t2.getText().toString()) != 0 && Utils.setDouble(t3.getText().toString()) != 0)
				t1.setText("" + (Utils.setDouble(t2.getText().toString()) + Utils.setDouble(t3.getText().toString())));
		} else if (Utils.setDouble(t2.getText().toString()) == 0) {
			if (Utils.setDouble(t1.getText().toString()) != 0 && Utils.setDouble(t3.getText().toString()) != 0)
				t2.setText("" + (Utils.setDouble(t1.getText().toString()) - Utils.setDouble(t3.getText().toString())));
		} else if (Utils.setDouble(t3.getText().toString()) == 0) {
			if (Utils.setDouble(t1.getText().toString()) != 0 && Utils.setDouble(t2.getText().toString()) != 0)
				t3.setText("" + (Utils.setDouble(t1.getText().toString()) - Utils.setDouble(t2.getText().toString())));
		} else {
			if (type == 1) return;// 如果修改的第一个则不进行计算
			if (Utils.setDouble(t2.getText().toString()) == 0 || Utils.setDouble(t3.getText().toString()) == 0) return;
			// All three values are nonzero here. An edited discount recomputes the received amount
			// and an edited received amount recomputes the discount: with t1 100 and the discount
			// changed to 30, received becomes 70.0.
			if (type == 2) {
				t3.setText("" + (Utils.setDouble(t1.getText().toString()) - Utils.setDouble(t2.getText().toString())));
			} else {
				t2.setText("" + (Utils.setDouble(t1.getText().toString()) - Utils.setDouble(t3.getText().toString())));
			}
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		this.setContentView(R.layout.home_finance_new_project_collection_activity_advance_source_list_details_activity);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 359 is the request code used when the project text opens SelectOrderBaseActivity, and
		// only result code 293 is taken as a picked project.
		if (requestCode == 359 && resultCode == 293) {
			projectId = data.getIntExtra("projectNameId", 0);
			numphone_text.setText(data.getStringExtra("projectName"));
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		switch (requestCode) {
			case 357:
				setLoadingDiaLog(false);
				// Request 357 is the write-off post sent from the send button.
				JSONObject jsonobj = Utils.jsonIsTrue(result);
				try {
					if (jsonobj.getIntValue("status") == 200) {
						// On success, the write-off input section is hidden and the detail list is
						// rebuilt with amount rows, using the payment total returned in data.
						findViewById(R.id.prepayment_write_off_linear).setVisibility(View.GONE);
						double payment = JSON.parseObject(jsonobj.getString("data")).getDoubleValue("payment");
						detailsLinear.removeAllViews();
						detailsLinear.addView(getDetailsGroup(this, "业务类别：", getIntent().getStringExtra("title")));
						detailsLinear.addView(getLinesView(this, 8));
						detailsLinear.addView(getDetailsGroup(this, "项目地址：", getIntent().getStringExtra("name")));
						detailsLinear.addView(getLinesView(this, 8));
						detailsLinear.addView(getDetailsGroup(this, "单据金额：", "¥" + getIntent().getStringExtra("paidStr")));
						detailsLinear.addView(getLinesView(this, 8));
						try {
							// The unpaid amount is the VATAmountStr extra minus the returned
							// payment, for example 1000 - 300 gives ¥700.0. If the extra is not a
							// number, only this row is skipped.
							detailsLinear.addView(getDetailsGroup(this, "未收金额：", "¥" + (Double.parseDouble(getIntent().getStringExtra("VATAmountStr")) - payment)));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						detailsLinear.addView(getLinesView(this, 8));
						detailsLinear.addView(getDetailsGroup(this, "已收金额：", "¥" + payment));
						// Prefills the received amount with what is still open after the discount:
						// 1000 - 300 - 50 gives 650.0. A parse failure here is caught by the outer
						// catch, and the field keeps its text.
						input_confirm_ed.setText("" + (Double.parseDouble(getIntent().getStringExtra("VATAmountStr")) - payment - Double.parseDouble(identcode_ed.getText().toString())));
					} else {
						// For a status other than 200, the server's msg is shown instead.
						DialogBox.alertFins(this, jsonobj.getString("msg"));
					}
				} catch (Exception exception) {
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		// Closes the loading dialog that the send button opened before the request.
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	/**
	 * Builds one row: a gray label with id 100000003 and, placed to its right and vertically
	 * centered, a dark value text that ends with an ellipsis when too long. The RIGHT_OF rule
	 * resolves the id within this row's own layout, so every row can reuse it. The click-listener
	 * cast needs the passed Activity to implement View.OnClickListener.
	 */
	private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
		layout.setBackgroundResource(R.drawable.all_bg_tran);

		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, -2, -2, hint);
		posiText.setText(hint);
		posiText.setEllipsize(TextUtils.TruncateAt.END);
		layout.addView(posiText, contentParams);
		layout.setOnClickListener((View.OnClickListener) mContext);
		return layout;
	}

	private View getLinesView(Activity mContext, int height) {
		View lines = new View(mContext);
		// The height is given in dp and converted to pixels; the width -1 is MATCH_PARENT.
		LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(-1, Utils.dip2px(mContext, height));
		lines.setLayoutParams(linesParams);
		return lines;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.determine_btn:
				// A chosen project and a received amount are both required before any result is
				// returned; the other two amounts may be left blank.
				if (numphone_text.length() == 0) {
					DialogBox.alert(this, "请选择收入项目");
					return;
				}
				if (input_confirm_ed.length() == 0) {
					DialogBox.alert(this, "请输入收款金额");
					return;
				}
				// An empty order amount or discount is sent as 0, and text that is not a number is
				// refused. The position is echoed back so the caller can update that row. 360 is the
				// result code the caller expects.
				Intent resultIntent = new Intent();
				resultIntent.putExtra("position", getIntent().getIntExtra("position", 0));
				resultIntent.putExtra("projectId", projectId);
				resultIntent.putExtra("projectName", numphone_text.getText().toString());
				try {
					resultIntent.putExtra("thisOrderMoney", input_money_ed.length() == 0 ? 0d : Double.parseDouble(input_money_ed.getText().toString()));
					resultIntent.putExtra("thisInputMoney", Double.parseDouble(input_confirm_ed.getText().toString()));
					resultIntent.putExtra("discountPrice", identcode_ed.length() == 0 ? 0d : Double.parseDouble(identcode_ed.getText().toString()));
				} catch (NumberFormatException e) {
					DialogBox.alert(this, "请输入正确的金额");
					return;
				}
				resultIntent.putExtra("remark", input_remark_ed.getText().toString());
				setResult(360, resultIntent);
				finish();
				break;
			case R.id.numphone_text:
				// type 5 and baseType 1 are passed to the picker as given, and its answer comes
				// back to onActivityResult under request 359.
				startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1), 359);
				break;
			case R.id.sendout_btn:
				// The write-off needs a chosen project because projectId is sent as nav.
				if (numphone_text.length() == 0) {
					DialogBox.alert(this, "请选择收入项目");
					return;
				}
				setLoadingDiaLog(true);
				// Posts the document ids, the chosen project, the paidStr extra as the receivable
				// price and the remark. The reply reaches onSuccess with code 357.
				_Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/OperateYSHX", 357, mapParameter(put("dataId", dataId), put("byTypeID", byType), put("nav", projectId), put("receivablePrice", getIntent().getStringExtra("paidStr")), put("remark", input_remark_ed.getText().toString()), put("buId", cId)), this);
				break;
			default:
				break;
		}
	}
}
