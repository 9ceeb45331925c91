/*
 * Binds a monitoring device to a project and brand chosen from picker screens, after the user
 * confirms that one use of the account's interface count will be deducted. onResume shows the
 * cached remaining count and requests the live one (357). onClick opens the recharge, brand and
 * project screens, and onActivityResult stores the brand and project picks in brandId and
 * projectId. submitPost validates the form, asks for confirmation and posts request 20872, which
 * onSuccess handles. isSubmit blocks repeat submissions until a validation error, a cancel or a
 * failed reply clears it.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AddDeviceNewActivity extends BaseActivity implements  View.OnClickListener
{
	private EditText contactId,contactname,contactpwd;
	private Button submit;
	private int projectId;
	/**
	 * Both stay 0 until a picker returns a choice, and submitPost treats 0 as not chosen.
	 */
	private int brandId;
	private boolean isSubmit;
	private TextView count_tx, go_recharge_tx;
	private TextView check_brand_tx, check_project_tx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		submit=(Button) findViewById(R.id.submit_btn);
		contactId=(EditText) findViewById(R.id.input_contactId);
		contactname=(EditText) findViewById(R.id.input_contactname);
		contactname.addTextChangedListener(new EditChangedListener());
		contactname.setText(getIntent().getStringExtra("deviceName"));//监控设备名
		Utils.setEditCursorLast(contactname);
		contactpwd=(EditText) findViewById(R.id.input_contactpwd);
		contactpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		count_tx = (TextView) findViewById(R.id.count_tx);
		// The count from the caller is shown only until onResume refreshes it.
		count_tx.setText(getIntent().getStringExtra("count")+"次");
		go_recharge_tx = (TextView) findViewById(R.id.go_recharge_tx);
		go_recharge_tx.setOnClickListener(this);
		check_brand_tx = (TextView) findViewById(R.id.check_brand_tx);
		check_brand_tx.setOnClickListener(this);
		check_project_tx = (TextView) findViewById(R.id.check_project_tx);
		check_project_tx.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			// Runs on every resume, so coming back from the recharge screen refreshes the count:
			// the cached residuecount appears at once, and the 357 reply then replaces it with the
			// server's figure.
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getmonitorapicount", 357, this);
			count_tx.setText(SharePreferencesUtils.getBasePreferencesStr(this, "residuecount")+"次");//剩余调用次数
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String result, int whichRequest)
	{
		setLoadingDiaLog(false);
		JSONObject jsonObject=Utils.jsonIsTrue(result);
		if(whichRequest==357)
		{
			if(jsonObject.getIntValue("status")==200)
			{
				// The count sits in a nested data object that is parsed from its string form.
				JSONObject data = JSON.parseObject(jsonObject.getString("data"));
				count_tx.setText(data.getIntValue("count")+"次");
			}else
			{
				isSubmit=false;
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}else if(whichRequest==20872)
		{
			if(jsonObject.getIntValue("status")==200)
			{
				// A successful bind tells VideoRefresh listeners to reload and posts DeviceAccount
				// on the EventBus before showing the server message.
				BRConstants.sendBroadcastActivity(this, new String[]{"VideoRefresh"});
				EventBus.getDefault().post("DeviceAccount");
				DialogBox.alertFins(this,jsonObject.getString("msg"),"Refresh");
			}else
			{
				// A rejected bind reopens the submit button for another try.
				isSubmit=false;
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}
	}
	@Override
	public void onFailure(Object error, int whichRequest)
	{
		isSubmit=false;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_videocamera_news_add_devicenew_activity);
	}
	@Override
	protected String setTitleString()
	{
		return "添加设备";
	}
	@Override
	protected void onBackClick(View backView)
	{
		finish();
	}
	@Override
	protected void onIntentClick(View intentView) {}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.submit_btn:
			// Taps are ignored while a submission or its confirmation dialog is pending.
			if(!isSubmit)
			{
				isSubmit=true;
				submitPost();	
			}
			break;
		case R.id.go_recharge_tx:
			// Started without a request code; the new count is picked up when onResume runs on
			// return.
			startActivity(new Intent(this,DeviceRechargeNewActivity.class));
			break;
		case R.id.check_brand_tx://选择品牌
			intent = new Intent(this,CheckDeviceBrandActivity.class);
			// Both pickers answer with result code 293 and the extras choseId and choseName;
			// onActivityResult tells them apart by request codes 387 and 389.
			startActivityForResult(intent, 387);
			break;
		case R.id.check_project_tx://选择项目
			intent = new Intent(this,CheckDeviceProjectActivity.class);
			startActivityForResult(intent, 389);
			break;
		default:
			break;
		}	
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		//品牌返回
		if (requestCode==387 && resultCode == 293)
		{
			// A pick without choseId yields 0, which submitPost reports as no brand chosen.
			brandId = intent.getIntExtra("choseId", 0);
			check_brand_tx.setText(intent.getStringExtra("choseName"));
		}
		//项目返回
		else if (requestCode==389 && resultCode == 293)
		{
			projectId = intent.getIntExtra("choseId", 0);
			check_project_tx.setText(intent.getStringExtra("choseName"));
		}
	}
	
	/**
	 *提交数据
	 * 
	 */
	void submitPost(){
		// Validation stops at the first failure and clears isSubmit, checking serial, brand,
		// password (6 to 15 characters), nickname (1 to 30) and then project, so with nothing
		// picked the user is asked for the brand before the project.
		if(contactId.length() < 1)
		{
			isSubmit=false;
			DialogBox.alert(this, "序列号不能为空");
		}
		else if(brandId == 0)
		{
			isSubmit=false;
			DialogBox.alert(this, "请选择品牌");
		}
		else if(contactpwd.length() < 1)
		{
			isSubmit=false;
			DialogBox.alert(this, "绑定密码不能为空");	
		}
		else if(contactpwd.length() < 6)
		{
			isSubmit=false;
			DialogBox.alert(this, "绑定密码不能低于6位");	
		}
		else if(contactpwd.length() > 15)
		{
			isSubmit=false;
			DialogBox.alert(this, "绑定密码不能大于15位");	
		}
		else if(contactname.length() < 1)
		{
			isSubmit=false;
			DialogBox.alert(this, "设备昵称不能为空");	
		}
		else if(contactname.length() > 30)
		{
			isSubmit=false;
			DialogBox.alert(this, "设备昵称不能超过30个字符");	
		}
		else if(projectId == 0)
		{
			isSubmit=false;
			DialogBox.alert(this, "请选择项目");
		}
		else
		{
			// Nothing is sent until the user confirms the deduction, and isSubmit stays set while
			// the dialog is open.
			new AlertDialog(this).builder()
			.setTitle("绑定设备")
			.setMsg("本次绑定将扣除一次接口数，\n一旦绑定将不再退还")
			.setCancelable(false)
			.setPositiveButton("确定",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("deviceCode", contactId.getText().toString());
							params.put("password",contactpwd.getText().toString() );
							params.put("deviceName", contactname.getText().toString());
							setLoadingDiaLog(true);
							// Brand and project go in the URL while the form fields go in the POST
							// body; 20872 is the id onSuccess matches.
							_Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=addv1&projectid="+projectId+"&brandInfo="+brandId,20872,params,AddDeviceNewActivity.this);
						}
					})
			.setNegativeButton("取消", R.color.purpose_important_color_212121,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling clears the guard so the form can be submitted again.
							isSubmit=false;
						}
					}).show();
		}
	}

	/**
	 * Only warns by toast when the text it measures is over 30 characters; submitPost still
	 * enforces the limit, and this screen shows no counter.
	 */
	class EditChangedListener implements TextWatcher
	{
		private CharSequence temp = "";
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void afterTextChanged(Editable s)
		{
			try
			{
				if (temp.length() > 30)
				{
					ToastUtils.showShortToast(AddDeviceNewActivity.this, "您输入的字数已经超过了30限制！");
				}
			} catch (Exception e){}
		}
	} 
}
