/*
 * Lets the user assign staff roles on one customer project: each role label is shown only when its
 * intent flag is non-zero, and its text is built from a configurable role name. Tapping a label
 * stores a role code in checkSend and then opens the person picker with request code 16, or the
 * auxiliary-assignment screen. When resingle is 9, the clerk and design entries and their
 * auxiliary ones first POST a cooperation check (tag 357), and onSuccess continues the flow from
 * the stored checkSend. A picker result either asks for confirmation and sends the chosen user, or
 * sends a reset; both are GET requests handled as tag 20872.
 */
package com.mobile.cloudcubic.home.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：客户分配
 */
@SuppressLint("HandlerLeak")
public class CustomerDistributionActivity extends BaseActivity implements View.OnClickListener {
    private TextView businessTx, designTx, serviceTx, materialclerkTx;//客服、设计、服务、材料
	private TextView mBusinesManagerTx, mDesignManagerTx, mServiceManagerTx, mProjectManagerTx;
    private TextView mBudgetTx, mAssignGcsupervisionTx, mAuxiliaryBusinessTx, mAuxiliaryDesignTx, mAuxiliaryServiceTx;//预算员, 监理, 辅助客服, 辅助设计、辅助服务
    /**
     * Permission flags read from the launching intent; 0 (also the default when the extra is
     * missing) hides the matching entry in onCreate.
     */
    private int assignClerk, assignDesign, assignFZClerk, assignFZDesign, assignFZService, assignService, assignMaterialclerk;//客服、设计、辅助客服、辅助设计、辅助服务、服务、材料
    private int assignJL, assignYWJL, assignSJJL, assignKFJL, assignGCJL, assignYSY, assignGcsupervision;//监理、业务管理、设计管理、客服管理、工程经理、预算员、工程监理
	/**
	 * projectId is put into every request and every screen this activity opens; resingle equal to
	 * 9 turns on the server check before the clerk, design, auxiliary clerk and auxiliary design
	 * flows.
	 */
	private int projectId, resingle;
    /**
     * Role code of the last tapped entry: 0 to 11 and 14. onSuccess uses it to pick the next
     * screen, and onActivityResult sends it as the resingle query value, with 14 mapped to 9.
     */
    private int checkSend;//点击的是哪个类型
	/**
	 * Holds the addId string returned by the picker until the confirm button sends it as userId.
	 */
	private String exId = ""; // 已选定的人员
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the application-wide activity list kept by SysApplication.
		SysApplication.getInstance().addActivity(this);

        // Every flag uses default 0, so an intent without an extra hides that role rather than
        // showing it.
        assignClerk = getIntent().getIntExtra("assignClerk", 0);
        assignDesign = getIntent().getIntExtra("assignDesign", 0);
        assignFZClerk = getIntent().getIntExtra("assignFZClerk", 0);
        assignFZDesign = getIntent().getIntExtra("assignFZDesign", 0);
        assignFZService = getIntent().getIntExtra("assignFZService", 0);
        assignService = getIntent().getIntExtra("assignService", 0);
        assignMaterialclerk = getIntent().getIntExtra("assignMaterialclerk", 0);

        assignJL = getIntent().getIntExtra("assignJL", 0);
        assignYWJL = getIntent().getIntExtra("assignYWJL", 0);
        assignSJJL = getIntent().getIntExtra("assignSJJL", 0);
        assignKFJL = getIntent().getIntExtra("assignKFJL", 0);
        assignGCJL = getIntent().getIntExtra("assignGCJL", 0);
        assignYSY = getIntent().getIntExtra("assignYSY", 0);
        assignGcsupervision = getIntent().getIntExtra("assignGcsupervision", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		resingle = getIntent().getIntExtra("resingle", 0);
		
		businessTx = (TextView) findViewById(R.id.distribution_business_Tx);//分配客服
		designTx = (TextView) findViewById(R.id.distribution_design_Tx);//分配设计
		serviceTx = (TextView) findViewById(R.id.distribution_service_Tx);//分配服务
		materialclerkTx = (TextView) findViewById(R.id.distribution_materialclerk_Tx);//分配材料员

        mAuxiliaryBusinessTx = (TextView) findViewById(R.id.auxiliary_business_Tx);//辅助客服
        mAuxiliaryDesignTx = (TextView) findViewById(R.id.auxiliary_design_Tx);//辅助设计
        mAuxiliaryServiceTx = (TextView) findViewById(R.id.auxiliary_service_Tx);//辅助服务

        // Label texts join a fixed prefix with role names from Utils.getCustomName, so the labels
        // follow each site's naming; the auxiliary entries use the same keys as their main roles.
        mAuxiliaryBusinessTx.setText("分配辅助" + Utils.getCustomName(this, "custom_params_clerkStr"));
        mAuxiliaryDesignTx.setText("分配辅助" + Utils.getCustomName(this, "custom_params_designStr"));
        mAuxiliaryServiceTx.setText("分配辅助" + Utils.getCustomName(this, "custom_params_serviceStr"));

        businessTx.setText("分配" + Utils.getCustomName(this, "custom_params_clerkStr"));
        designTx.setText("分配" + Utils.getCustomName(this, "custom_params_designStr"));
        serviceTx.setText("分配" + Utils.getCustomName(this, "custom_params_serviceStr"));
        materialclerkTx.setText("分配" + Utils.getCustomName(this, "custom_params_materialsStr"));

		mBusinesManagerTx = (TextView) findViewById(R.id.distribution_busines_manager_Tx);//分配业务管理
		mDesignManagerTx = (TextView) findViewById(R.id.distribution_design_manager_Tx);//分配设计管理
		mServiceManagerTx = (TextView) findViewById(R.id.distribution_service_manager_Tx);//分配客服管理
		mProjectManagerTx = (TextView) findViewById(R.id.distribution_project_manager_Tx);//分配工程经理
        mBusinesManagerTx.setText("分配" + Utils.getCustomName(this, "custom_params_clerkManagerStr"));
		mDesignManagerTx.setText("分配" + Utils.getCustomName(this, "custom_params_designManagerStr"));
		mServiceManagerTx.setText("分配" + Utils.getCustomName(this, "custom_params_serviceManagerStr"));
		mProjectManagerTx.setText("分配" + Utils.getCustomName(this, "custom_params_gcManagerStr"));
		
		mBudgetTx = (TextView) findViewById(R.id.budget_Tx);//分配预算员
        mBudgetTx.setText("分配" + Utils.getCustomName(this, "custom_params_budget"));
		mAssignGcsupervisionTx = (TextView) findViewById(R.id.assignGcsupervision_Tx);//分配监理
        mAssignGcsupervisionTx.setText("分配" + Utils.getCustomName(this, "custom_params_gcStr"));

        // Visibility gating only: a GONE view cannot be tapped, so a hidden role never reaches
        // onClick even though every view still gets a listener below.
        if (assignClerk == 0) {// 不允许分配客服
            businessTx.setVisibility(View.GONE);
        }
        if (assignDesign == 0) {// 不允许分配设计
            designTx.setVisibility(View.GONE);
        }
        if (assignFZClerk == 0) {// 不允许分配辅助客服
            mAuxiliaryBusinessTx.setVisibility(View.GONE);
        }
        if (assignFZDesign == 0) {// 不允许分配辅助设计
            mAuxiliaryDesignTx.setVisibility(View.GONE);
        }
        if (assignFZService == 0) {// 不允许分配辅助服务
            mAuxiliaryServiceTx.setVisibility(View.GONE);
        }
        if (assignService == 0) {// 不允许分配服务
            serviceTx.setVisibility(View.GONE);
        }
        if (assignMaterialclerk == 0) {// 不允许分配材料员
            materialclerkTx.setVisibility(View.GONE);
        }
        if (assignYSY == 0) {// 不允许分配预算员
            mBudgetTx.setVisibility(View.GONE);
        }
        if (assignGcsupervision == 0) {// 不允许分配工程监理
            mAssignGcsupervisionTx.setVisibility(View.GONE);
        }

        if (assignYWJL == 0) {// 不允许分配业务管理
            mBusinesManagerTx.setVisibility(View.GONE);
        }
        if (assignSJJL == 0) {// 不允许分配设计管理
            mDesignManagerTx.setVisibility(View.GONE);
        }
        if (assignKFJL == 0) {// 不允许分配客服管理
            mServiceManagerTx.setVisibility(View.GONE);
        }
        if (assignGCJL == 0) {// 不允许分配工程管理
            mProjectManagerTx.setVisibility(View.GONE);
        }

		// All thirteen entries share this activity as their listener; onClick tells them apart by
		// view id.
		businessTx.setOnClickListener(this);
		designTx.setOnClickListener(this);
		serviceTx.setOnClickListener(this);
		materialclerkTx.setOnClickListener(this);
		
		mBusinesManagerTx.setOnClickListener(this);
		mDesignManagerTx.setOnClickListener(this);
		mServiceManagerTx.setOnClickListener(this);
		mProjectManagerTx.setOnClickListener(this);
		
		mBudgetTx.setOnClickListener(this);
		mAssignGcsupervisionTx.setOnClickListener(this);//分配监工
		
		mAuxiliaryBusinessTx.setOnClickListener(this);
		mAuxiliaryDesignTx.setOnClickListener(this);
		mAuxiliaryServiceTx.setOnClickListener(this);
	}
	
	@Override
	public void onSuccess(String result, int tag) {
		// Hides the loading dialog for every tag, including the reset request, which never shows
		// it.
		setLoadingDiaLog(false);//取消加载提示
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// Tag 357 is the cooperation-check reply; the flow resumes from the checkSend value stored
		// in onClick before the request went out.
		if (tag == 357) {
			if (jsonObject.getIntValue("status") == 200) {
				// Clerk (0) and design (1) open the picker with the same bundle as the direct path
				// in onClick, and the result also comes back through request code 16. Unlike that
				// path, no empty_distribution extra is set here.
				if (checkSend == 0 || checkSend == 1) {
					Intent intent = new Intent(this, XZPersonnelActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("num", 25);
					extras.putInt("id", projectId);
					extras.putInt("checkSend", checkSend);
					intent.putExtra("data", extras);
					startActivityForResult(intent, 16);
				} else if (checkSend == 9) {
					startActivity(new Intent(CustomerDistributionActivity.this, CustomerDistributionAuxiliaryActivity.class).
							putExtra("title", mAuxiliaryBusinessTx.getText().toString()).putExtra("projectId", projectId).putExtra("checkSend", checkSend).putExtra("addType", 1));
				} else if (checkSend == 10) {
					startActivity(new Intent(CustomerDistributionActivity.this, CustomerDistributionAuxiliaryActivity.class).
							putExtra("title", mAuxiliaryDesignTx.getText().toString()).putExtra("projectId", projectId).putExtra("checkSend", checkSend).putExtra("addType", 2));
				}
			} else if (jsonObject.getIntValue("status") == 580) {
				DialogBox.alert(CustomerDistributionActivity.this, jsonObject.getString("msg"));
			} else {
				DialogBox.alert(CustomerDistributionActivity.this, jsonObject.getString("msg"));
			}
		} else if (tag == 20872) {
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(CustomerDistributionActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(CustomerDistributionActivity.this, jsonObject.getString("msg"));
            }
        }
	}
	
	@Override
	public void onFailure(Object error, int tag) {
		// Request errors of either tag end the loading state, and Config.setRequestFailure reports
		// the error.
		setLoadingDiaLog(false);//取消加载提示
		/** 提示失败信息 */
		Config.setRequestFailure(CustomerDistributionActivity.this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Supplies the layout whose view ids onCreate looks up.
		setContentView(R.layout.home_customer_custmerdistribution_main);
	}

	@Override
	protected String setTitleString() {
		return "客户分配";
	}

	@Override
	protected void onBackClick(View view) {
		// Back only finishes this screen; no result is set for the caller.
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	public void onClick(View v) {
		// The map, intent and bundle are built for every tap, but only the cases that need them
		// use them. param carries just projectid for the check POST.
		Map<String, String> param = new HashMap<String, String>();
		param.put("projectid", "" + projectId);
		Intent intent = new Intent(this, XZPersonnelActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.distribution_business_Tx:// 客服
			// Example with resingle 9: tap clerk, checkSend becomes 0, POST with checktype=0 and
			// tag 357, and on status 200 onSuccess opens the picker.
			checkSend = 0;
			// The return skips the direct picker launch below; the picker is opened only if the
			// check succeeds.
			if (resingle == 9) {
				setLoadingDiaLog(true);//显示加载提示
				_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=checkcooperationassign&checktype=" + checkSend, 357, param, this);
				return;
			}
			// Direct picker launch: num 25 and checkSend go in the "data" bundle, and request code
			// 16 is what onActivityResult matches.
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_design_Tx:// 设计
			checkSend = 1;
			if (resingle == 9) {
				setLoadingDiaLog(true);//显示加载提示
				_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=checkcooperationassign&checktype=" + checkSend, 357, param, this);
				return;
			}
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_service_Tx:// 服务
			// Service, material clerk, the managers and the budget entry never run the resingle
			// check and always go straight to the picker.
			checkSend = 2;
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_materialclerk_Tx:// 材料员
			checkSend = 3;
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_busines_manager_Tx:// 业务经理
			checkSend = 4;
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_design_manager_Tx:// 设计经理
			checkSend = 5;
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_service_manager_Tx:// 客服经理
			checkSend = 6;
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_project_manager_Tx:// 工程经理
			checkSend = 7;
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.budget_Tx:// 预算员
			checkSend = 8;
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.auxiliary_business_Tx:// 辅助客服
			// Auxiliary clerk keeps checkSend 9 but sends checktype=0, the clerk check, so
			// onSuccess can still tell it apart and open the auxiliary screen.
			checkSend = 9;
			if (resingle == 9) {
				setLoadingDiaLog(true);//显示加载提示
				// The checktype is written into the URL as a fixed value here instead of being
				// built from checkSend.
				_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=checkcooperationassign&checktype=0", 357, param, this);
				return;
			}
			startActivity(new Intent(CustomerDistributionActivity.this, CustomerDistributionAuxiliaryActivity.class).
					putExtra("title", mAuxiliaryBusinessTx.getText().toString()).putExtra("projectId", projectId).putExtra("checkSend", checkSend).putExtra("addType", 1));
			break;
		case R.id.auxiliary_design_Tx:// 辅助设计
			// Auxiliary design likewise keeps checkSend 10 and sends checktype=1, the design
			// check.
			checkSend = 10;
			if (resingle == 9) {
				setLoadingDiaLog(true);//显示加载提示
				_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=checkcooperationassign&checktype=1", 357, param, this);
				return;
			}
			startActivity(new Intent(CustomerDistributionActivity.this, CustomerDistributionAuxiliaryActivity.class).
					putExtra("title", mAuxiliaryDesignTx.getText().toString()).putExtra("projectId", projectId).putExtra("checkSend", checkSend).putExtra("addType", 2));
			break;
		case R.id.auxiliary_service_Tx:// 辅助服务
			// Auxiliary service has no resingle check and opens its screen with addType 3 at once.
			checkSend = 11;
			startActivity(new Intent(CustomerDistributionActivity.this, CustomerDistributionAuxiliaryActivity.class).
					putExtra("title", mAuxiliaryServiceTx.getText().toString()).putExtra("projectId", projectId).putExtra("checkSend", checkSend).putExtra("addType", 3));
			break;
		case R.id.assignGcsupervision_Tx:// 分配工程监理(单独分配工程监理 跳转人员选择)
			// Supervision uses its own code 14 only inside this activity; it goes through the
			// picker and is sent as 9 when the assignment is made.
			checkSend = 14;
			bundle.putInt("num", 25);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // resultCode 256 means a person was chosen, with the id in the addId extra; 257, handled
        // below, means reset. Any other result code does nothing.
        if (requestCode == 16 && resultCode == 256) {
            exId = data.getStringExtra("addId");
            // The dialog cannot be cancelled by touching outside, so only the two buttons close
            // it; the title shows the app name from resources.
            new AlertDialog(this).builder().setTitle("[" + this.getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分配该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setLoadingDiaLog(true);//显示加载提示
                            // This remapping writes back into checkSend, so after confirming a
                            // supervision choice the stored code stays 9 until the next tap.
                            if (checkSend == 14) {
                                checkSend = 9;
                            }
                            // Example: projectId 12 and checkSend 14 give
                            // ...action=distribution&projectid=12&resingle=9&userId= followed by
                            // the addId; onSuccess handles the reply as tag 20872.
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" + projectId + "&resingle=" + checkSend + "&userId=" + exId, 20872,
                                    CustomerDistributionActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                // Cancel only closes the dialog; exId keeps the chosen id but nothing is sent.
                @Override
                public void onClick(View view) {
                }
            }).show();
        } else if (requestCode == 16 && resultCode == 257) {
            // A reset sends isreset=1 without any userId and without asking for confirmation; code
            // 14 is mapped to 9 inline, so checkSend itself keeps its value.
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" + projectId + "&resingle=" + (checkSend == 14 ? 9 : checkSend) + "&isreset=1", 20872, CustomerDistributionActivity.this);
        }
	}
}
