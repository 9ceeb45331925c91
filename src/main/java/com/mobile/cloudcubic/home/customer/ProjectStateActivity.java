/*
 * Shows the progress of one project's stages. onCreate reads the project id from the "data" bundle
 * extra, builds the status URL and sends a GET tagged 355 while a loading dialog shows. onSuccess
 * hides the dialog and passes a status-200 response to Bind. Bind fills nine TextViews, each with
 * a stage's text, and colors each from the matching "…Color" field. Any other status shows the
 * server's msg in an alert, and a failed request shows a short toast.
 */
package com.mobile.cloudcubic.home.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 项目状态
 */
public class ProjectStateActivity extends BaseActivity{
	/**
	 * Project id taken from the launching Intent; it is the only input to the request URL.
	 */
	private int id;
	private String url;

	private TextView celiang_tx,yixiangshu_tx,fangan_tx,gaisuan_tx,hetong_tx,shigong_tx,paidan_tx,jindu_tx,jungong_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The Intent must carry a Bundle under "data", or this line throws a NullPointerException;
		// a Bundle without "id" gives 0.
		id = getIntent().getBundleExtra("data").getInt("id");

		celiang_tx = (TextView) findViewById(R.id.celiang_tx);
		yixiangshu_tx = (TextView)findViewById(R.id.yixiangshu_tx);
		fangan_tx = (TextView)findViewById(R.id.fangan_tx);
		gaisuan_tx = (TextView)findViewById(R.id.gaisuan_tx);
		hetong_tx = (TextView)findViewById(R.id.hetong_tx);
		shigong_tx = (TextView)findViewById(R.id.shigong_tx);
		paidan_tx = (TextView)findViewById(R.id.paidan_tx);
		jindu_tx = (TextView)findViewById(R.id.jindu_tx);
		jungong_tx = (TextView)findViewById(R.id.jungong_tx);

		// For id 42 this gives "/mobileHandle/client/myclientprojectStatu.ashx?projectid=42&v=1".
		url = "/mobileHandle/client/myclientprojectStatu.ashx?projectid="+id+"&v=1";
		setLoadingDiaLog(true);
		// The tag 355 is the value onSuccess checks to recognise this response.
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	public void onSuccess(String result, int tag) {
		// The dialog is dismissed before the tag check, so it closes for a response with any tag.
		setLoadingDiaLog(false);
		if (tag == 355) {
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if (josnobj.getIntValue("status") == 200) {
				// The raw string is passed on, so Bind parses the response again and checks the
				// status a second time.
				Bind(result);
			} else {
				DialogBox.alert(this, josnobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int code) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_state_pro_main);

	}

	@Override
	protected String setTitleString() {
		return "项目状态";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}
	public void Bind(String json){
		JSONObject jsonobj = JSON.parseObject(json);
		if (jsonobj.getIntValue("status") == 200) {
			// "data" is read as a string and then parsed into its own object.
			JSONObject jsonrows = JSON.parseObject(jsonobj.getString("data"));

			jsonrows.getIntValue("projectId");
			jsonrows.getString("clientname");

			String MeasurementFlow = jsonrows.getString("MeasurementFlow");
			String LetterFlow = jsonrows.getString("LetterFlow");
			String DesignSchemeFlow = jsonrows.getString("DesignSchemeFlow");
			String ProposedBookFlow = jsonrows.getString("ProposedBookFlow");
			String DesignContractFlow = jsonrows.getString("DesignContractFlow");
			jsonrows.getString("DetailedDesignFlow");
			jsonrows.getString("BudgetBookFlow");
			String ConstructionContractFlow = jsonrows.getString("ConstructionContractFlow");
			String OrdersFlow = jsonrows.getString("OrdersFlow");
			String ConstructionScheduleFlow = jsonrows.getString("ConstructionScheduleFlow");
			String AcceptanceFlow = jsonrows.getString("AcceptanceFlow");

			// Concatenating with "" shows a missing field as the text "null" instead of leaving
			// the view blank.
			celiang_tx.setText(""+MeasurementFlow);
			// Color.parseColor needs a form such as "#RRGGBB" or "#AARRGGBB". An absent or unknown
			// value throws out of Bind before the remaining stages are set.
			celiang_tx.setTextColor(Color.parseColor(jsonrows.getString("MeasurementFlowColor")));
			yixiangshu_tx.setText(""+LetterFlow);
			yixiangshu_tx.setTextColor(Color.parseColor(jsonrows.getString("LetterFlowColor")));
			fangan_tx.setText(""+DesignSchemeFlow);
			fangan_tx.setTextColor(Color.parseColor(jsonrows.getString("DesignSchemeFlowColor")));
			gaisuan_tx.setText(""+ProposedBookFlow);
			gaisuan_tx.setTextColor(Color.parseColor(jsonrows.getString("ProposedBookFlowColor")));
			hetong_tx.setText(""+DesignContractFlow);
			hetong_tx.setTextColor(Color.parseColor(jsonrows.getString("DesignContractFlowColor")));
			shigong_tx.setText(""+ConstructionContractFlow);
			shigong_tx.setTextColor(Color.parseColor(jsonrows.getString("ConstructionContractFlowColor")));
			paidan_tx.setText(""+OrdersFlow);
			paidan_tx.setTextColor(Color.parseColor(jsonrows.getString("OrdersFlowColor")));
			jindu_tx.setText(""+ConstructionScheduleFlow);
			jindu_tx.setTextColor(Color.parseColor(jsonrows.getString("ConstructionScheduleFlowColor")));
			jungong_tx.setText(""+AcceptanceFlow);
			jungong_tx.setTextColor(Color.parseColor(jsonrows.getString("AcceptanceFlowColor")));
		} else {
			// Reached only when Bind is called directly with a non-200 response, because onSuccess
			// already filters on status.
			DialogBox.alert(this, jsonobj.getString("msg"));
		}
	}
}
