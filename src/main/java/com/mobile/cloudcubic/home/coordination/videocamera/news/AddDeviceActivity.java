/*
 * Lets the user bind a monitoring camera to a project by typing a serial number or filling it from
 * a scanner screen, then entering a name and bind password. onClick sends the submit button to
 * submitPost, which validates the fields and posts request 20872, and onSuccess and onFailure
 * handle the reply. The isSubmit flag, shared by these methods, blocks a second submission until a
 * validation error or a failed reply clears it.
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

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AddDeviceActivity extends BaseActivity implements  View.OnClickListener
{
	private EditText contactId,contactname,contactpwd;
	private Button submit;
	private int projectId;
	/**
	 * Set before submitPost runs and cleared on every validation error, non-200 reply and request
	 * failure; it stays true after a successful add, so the button cannot post the same device
	 * twice.
	 */
	private boolean isSubmit;
	private TextView inputNumberTx;//昵称字数提示
	private View mDeviceSweenView; 			//监控序列号扫描
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Defaults to 0 when the caller passes no projectId, and is appended to the request URL as
		// it stands.
		projectId=this.getIntent().getIntExtra("projectId", 0);
		submit=(Button) findViewById(R.id.submit_btn);
		inputNumberTx = (TextView)findViewById(R.id.input_number_tx);
		inputNumberTx.setText("0/30");
		contactId=(EditText) findViewById(R.id.input_contactId);
		contactname=(EditText) findViewById(R.id.input_contactname);
		contactname.addTextChangedListener(new EditChangedListener());
		// The watcher is attached before the name is prefilled, so setText fires it and the
		// counter starts at the real length: a 12-character name shows 12/30 instead of 0/30.
		contactname.setText(getIntent().getStringExtra("deviceName"));//监控设备名
		Utils.setEditCursorLast(contactname);
		contactpwd=(EditText) findViewById(R.id.input_contactpwd);
		contactpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		mDeviceSweenView 	= findViewById(R.id.device_sween_view);
		
		mDeviceSweenView.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	@Override
	public void onSuccess(String result, int whichRequest)
	{
		setLoadingDiaLog(false);
		JSONObject jsonObject=Utils.jsonIsTrue(result);
		// Only the add-device reply (20872, the id submitPost passes) is handled; status 200 tells
		// VideoRefresh listeners to reload before the server message is shown.
		if(whichRequest==20872)
		{
			if(jsonObject.getIntValue("status")==200)
			{
				BRConstants.sendBroadcastActivity(this, new String[]{"VideoRefresh"});
				DialogBox.alertFins(this,jsonObject.getString("msg"),"Refresh");
			}else
			{
				// A rejected add reopens the submit button so the user can correct the fields and
				// retry.
				isSubmit=false;
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}
	}
	@Override
	public void onFailure(Object error, int whichRequest)
	{
		// Runs for any request id, clearing the submit guard and the loading dialog before the
		// error is reported.
		isSubmit=false;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_videocamera_news_add_device_activity);
	}
	@Override
	protected String setTitleString()
	{
		return "添加监控";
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
		switch (v.getId())
		{
		case R.id.submit_btn:
			// Taps are ignored while a submission is pending; submitPost must clear the flag
			// itself on every path that sends nothing.
			if(!isSubmit)
			{
				isSubmit=true;
				submitPost();	
			}
			break;
		case R.id.device_sween_view:
			Intent intee =new Intent( this, CaptuActivity.class);
			Bundle dataa =new Bundle();
			dataa.putInt("num", 10);
			intee.putExtra("data", dataa);
			startActivityForResult(intee, 294);
			break;
		default:
			break;
		}	
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a 294 request answered with result code 291 fills the serial field; a cancelled
		// scan leaves the typed value alone.
		if 		( requestCode==294 && resultCode == 291		)
		{
			contactId.setText(intent.getStringExtra("result")	);
			Utils.setEditCursorLast(contactId);
		}
	}
	
	/**
	 *提交数据
	 * 
	 */
	void submitPost(){
		// Checks run in order and stop at the first failure, each clearing isSubmit: a 5-character
		// password passes the empty check but fails the 6 minimum, and a 16-character one fails
		// the 15 maximum; nicknames must be 1 to 30 characters.
		if(contactId.length() < 1)
		{
			isSubmit=false;
			DialogBox.alert(this, "序列号不能为空");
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
		else
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceCode", contactId.getText().toString());
			params.put("password",contactpwd.getText().toString() );
			params.put("deviceName", contactname.getText().toString());
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=addv1&v=1&projectid="+projectId,20872,params,this);
		}
	}
	class EditChangedListener implements TextWatcher
	{
		private CharSequence temp = "";
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Shows the current nickname length against the 30-character limit that submitPost
			// enforces.
			inputNumberTx.setText(s.length()+"/30");
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			try
			{
				if (temp.length() > 999)
				{
					ToastUtils.showShortToast(AddDeviceActivity.this, "您输入的字数已经超过了30限制！");
				}
			} catch (Exception e)
			{
			}
		}
	} 
}
