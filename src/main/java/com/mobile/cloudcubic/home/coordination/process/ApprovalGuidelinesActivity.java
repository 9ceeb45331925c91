/*
 * Shows a static guide screen for approval applications. The text comes in the "content" extra and
 * goes into the view from the layout set in onCreateView.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

public class ApprovalGuidelinesActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SysApplication.getInstance().addActivity(this);

		TextView guideTx = (TextView) findViewById(R.id.guide_tx);
		// The whole guide text comes from the caller's extra. If that extra is absent,
		// getStringExtra returns null and the view gets null text.
		guideTx.setText(getIntent().getStringExtra("content"));

	}

	@Override
	public void onSuccess(String url, int statusCode) {
		
	}

	@Override
	public void onFailure(Object obj, int statusCode) {
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_approval_guidelines_activity);
	}

	@Override
	protected String setTitleString() {
		return "审批申请指引";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		
	}
}
