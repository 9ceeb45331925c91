/*
 * Adds a construction progress node to a work order. On open it asks whether to auto-generate the
 * node; if the user confirms, it fetches the node data from the server and fills the form. The
 * start date, completion date and duration stay linked: a change to any of them sends the
 * "NodeReceiver" broadcast back to this activity, and its receiver derives the dependent value.
 * Submitting takes two requests: the selected images are uploaded first (code 20840), then that
 * result is posted with the form fields (code 20872). Images already on the server are kept in
 * gallPics and merged with newly picked local files.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增流水节点
 * */
@SuppressLint("HandlerLeak")
public class NewConstructionProgressNodeActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds both server image URLs and local file paths; Utils.mIncluteDomainUrl tells the two
	 * kinds apart wherever the list is read.
	 */
	private ImageSelectView mSelectView;

	/**
	 * nodeTx shows the parent node name, typeTx the planned start date and priorityTx the planned
	 * completion date, each as year-month-day text.
	 */
	private TextView nodeTx,typeTx,priorityTx;
 
	/**
	 * Planned duration in days; the receiver reads this as an integer and treats empty text as 0.
	 */
	private EditText durationEdit;

	private EditText titleEdit;

	private EditText remarkEdit;
	
	// 计划开工时间
	private long mStartTimeLong=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The work order id goes into every request URL; cspId and projectId start from the extras
		// but are overwritten by a successful response handled in getDesignType.
		id = getIntent().getIntExtra("id", 0);
		cspId = getIntent().getIntExtra("cspId", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		// The receiver listens for the same action this screen broadcasts after date or duration
		// changes, so all recalculation runs through onReceive; it is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter("NodeReceiver");
		receiver = new NodeBroadcastReceiver();
		BRConstants.registerReceiver(this, receiver, intentFilter);
		
		nodeTx = (TextView) findViewById(R.id.node_tx);
		typeTx = (TextView) findViewById(R.id.type_tx);
		priorityTx = (TextView) findViewById(R.id.priority_tx);
		durationEdit = (EditText) findViewById(R.id.input_work_order_duration);
		titleEdit = (EditText) findViewById(R.id.input_work_order_title);
		remarkEdit = (EditText) findViewById(R.id.sign_remark_ed);
		durationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires both when the field gains focus and when it loses it, since hasFocus is
				// not checked; with no start date the overload taking true is used instead.
				if(typeTx.getText().length()>0) {
					BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"});				
				}else{
					BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"},true);		
				}
			}
		});
		
		typeTx.setOnClickListener(this);
		priorityTx.setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.clearStyle(R.color.white);
		mSelectView.setGridNum(9);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				// Already uploaded images are counted and kept in gallPics, and local paths become
				// the picker's preselection. The picker limit is 9 minus the uploaded count, so 3
				// uploaded images leave room for 6.
				int until = 0;// 已上传（带域名）的图片数量
				gallPics.clear();
				ArrayList<String> mResultsFile = new ArrayList<>();
				for (int i = 0; i < mSelectView.getResults().size(); i++) {
					if(!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
						mResultsFile.add(mSelectView.getResults().get(i));
					}else{
						until++;
						gallPics.add(mSelectView.getResults().get(i));
					}
				}
				Intent intent = new Intent(NewConstructionProgressNodeActivity.this, ImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 9 - until);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list", mResultsFile);
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
		// Cancel closes the screen. Confirm sets isLoad to 1 so getDesignType fills the whole
		// form, then requests generation under code 357.
		new AlertDialog(this).builder().setTitle("提示")
		.setMsg("将按照工单内容创建施工进度，是否要自动生成？").setCancelable(false)
		.setNegativeButton("取消",ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewConstructionProgressNodeActivity.this.finish();
			}
		}).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLoad = 1;
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=generatecspinfo&workorderid=" + id, 357, NewConstructionProgressNodeActivity.this);
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.type_tx:
				// Broadcasting before the picker opens recalculates from the current values.
				BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"});
				Calendar calendar1 = Calendar.getInstance();
				DatePickerDialog mDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						// The picker month is zero-based, hence month + 1 in the text; month 0,
						// day 5 gives "year-1-5", without zero padding.
						calendar1.set(year, month, day);
						mStartTimeLong = calendar1.getTimeInMillis();
						typeTx.setText(year + "-" + (month + 1) + "-" + day);
						BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"});				
					}
				}, calendar1.get(Calendar.YEAR),
						calendar1.get(Calendar.MONTH),
						calendar1.get(Calendar.DAY_OF_MONTH));
				// Blocking descendant focus keeps the picker's inner fields from taking keyboard
				// focus.
				mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				mDialog.show();
				break;
			case R.id.priority_tx:
				// A completion date can only be picked once a start date exists.
				if (TextUtils.isEmpty(typeTx.getText().toString())) {
					ToastUtils.showShortCenterToast(this, "请先选择开工时间");
				} else {
					BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"});
					Calendar calendar2 = Calendar.getInstance();
					DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year, int month, int day) {
							calendar2.set(year, month, day);
							// An earlier completion date is refused; the text stays unchanged and
							// no broadcast is sent.
							if(mStartTimeLong>calendar2.getTimeInMillis()){
								ToastUtils.showShortCenterToast(NewConstructionProgressNodeActivity.this,
										"完工时间不能小于开工时间");
							}else {
								priorityTx.setText(year + "-" + (month + 1) + "-" + day);
								BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"},true);
							}
						}
					}, calendar2.get(Calendar.YEAR),
							calendar2.get(Calendar.MONTH),
							calendar2.get(Calendar.DAY_OF_MONTH));
					mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
					mDialog1.show();
				}
				break;
			case R.id.submit_btn:
				if(TextUtils.isEmpty(titleEdit.getText().toString())){
					ToastUtils.showShortCenterToast(this, "请输入名称");
					return;
				}
				if(TextUtils.isEmpty(remarkEdit.getText().toString())){
					ToastUtils.showShortCenterToast(this, "请输入描述");
					return;
				}
				// typetrue stops repeated taps from submitting twice; it is set back to true in
				// the 20872 success branch and in onFailure.
				if (typetrue) {
					typetrue = false;
					if (mSelectView.getResults().size() > 0) {
						setLoadingContent("上传图片中");
					}
					setLoadingDiaLog(true);
					// Passes the whole result list to volleyUpload; its response string becomes
					// the "path" parameter in setloadpath.
					_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
				}
				break;
		}
	}
	
	private int projectId;
	private int cspId;
	private int id;
	private NodeBroadcastReceiver receiver;
	private boolean typetrue = true;
	@Override
	public void onSuccess(String result, int what) {
		switch (what) {
			// The upload result only chains into the form submission, so the loading dialog stays
			// up until 20872 returns.
			case 20840:
				setloadpath(result);
				break;
			case 20872:
				setLoadingDiaLog(false);
				typetrue = true;
				JSONObject object= Utils.jsonIsTrue(result);
				// On status 200 the work order list is notified through EventBus and the details
				// screen by broadcast, then this screen closes.
				if (object.getIntValue("status")==200) {
					//通知 工单列表刷新
					EventBus.getDefault().post("AllWorkOrder");
					//通知 该工单详情刷新
					BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this,new String[]{ "work_order_details"},true);
					ToastUtils.showShortCenterToast(this, object.getString("msg"));
					finish();
				} else {
					DialogBox.alert(NewConstructionProgressNodeActivity.this, object.getString("msg"));
				}
				break;
			// Code 357 carries both the generate request from the dialog and the getdate requests
			// from the receiver, so both responses are parsed by getDesignType.
			case 357:
				setLoadingDiaLog(false);
				getDesignType(result);
				break;
		}
	}

	/**
	 * 获取项目里数据
	 * */
	private void getDesignType(String result) {
		// A non-200 status shows the message through alertFins. Otherwise projectId, cspId and the
		// node name are always taken from data, and the form fields only when isLoad is 1.
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status")==200) {
			JSONObject data= jsonObject.getJSONObject("data");
			projectId = data.getIntValue("projectId");
			cspId = data.getIntValue("parentId");
			nodeTx.setText(data.getString("parentName"));
			if (isLoad==1){
				typeTx.setText(data.getString("plansToStart"));
				priorityTx.setText(data.getString("plannedCompletion"));
				durationEdit.setText(data.getString("plansDay"));
				titleEdit.setText(data.getString("tilte"));
				remarkEdit.setText(data.getString("cspMark"));
				// imagesRows is parsed as a JSON array of objects. Each "path" is turned into a
				// full URL and appended to gallPics, so these images count as uploaded when the
				// picker list is split.
				JSONArray imgpaths = JSON.parseArray(data.getString("imagesRows"));
				if (imgpaths!=null){
					for (int j = 0; j < imgpaths.size(); j++) {
						JSONObject paobj=JSON.parseObject(imgpaths.get(j).toString());
						if (paobj!=null){
							gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
						}
					}
					mSelectView.setResults(gallPics);
				}
			}
		}else{
			DialogBox.alertFins(NewConstructionProgressNodeActivity.this, jsonObject.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int what) {
		// Any failure releases the submit guard so the user can retry.
		typetrue = true;
		setLoadingDiaLog(false);
		switch (what) {
			case 20840:
				Config.setRequestFailure(NewConstructionProgressNodeActivity.this, error);
				break;
			default:
				Config.setRequestFailure(NewConstructionProgressNodeActivity.this, error);
				break;
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_workorder_new_construction_progress_node_activity);
	}

	@Override
	protected String setTitleString() {
		return "新增施工进度项目";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		
	}
	
	private void setloadpath(String content) {
		// The message switches to data submission only when images were involved.
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		Map<String, String> params = new HashMap<>();
		params.put("cspId", cspId + "");
		params.put("name", titleEdit.getText().toString());
		// planDate carries the duration text, while planStartDate and planCompletionDate carry the
		// two date texts.
		params.put("planDate", durationEdit.getText().toString());
		params.put("planStartDate", typeTx.getText().toString());
		params.put("planCompletionDate", priorityTx.getText().toString());
		params.put("remark",remarkEdit.getText().toString());
		params.put("path", content);
		// Joins only domain URLs with commas: URLs a and b give "a,b", and the result is empty
		// when there are none.
		String path = "";
		for (int j = 0; j < mSelectView.getResults().size(); j++) {
			if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
				if (path.equals("")) {
					path += mSelectView.getResults().get(j);
				} else {
					path += "," + mSelectView.getResults().get(j);
				}
			}
		}
		params.put("workorderPath",path);
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addchilnode&workorderid=" + id + "&projectid=" + projectId, 20872, params, this);
	}

	private final int REQUEST_IMAGE=732;
	/**
	 * isLoad is set to 1 by the dialog's confirm button and decides whether getDesignType fills
	 * the form fields.
	 */
	private int isLoad;
	/**
	 * Server URLs of images already uploaded, filled by the camera click split and by
	 * getDesignType.
	 */
	private ArrayList<String> gallPics = new ArrayList<String>();
	// 图片选择返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the list with gallPics first, then the picker results. The picker only received
		// local files, so previously uploaded images stay in front.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
			assert mResults != null;
			ArrayList<String> mResultsFile = new ArrayList<>();
			for (int j = 0; j < gallPics.size(); j++) {
				mResultsFile.add(gallPics.get(j));
			}
			for (int i = 0; i < mResults.size(); i++) {
				mResultsFile.add(mResults.get(i));
			}
			mSelectView.setResults(mResultsFile);
		}
	}

    /**
     * A value of 1 sends date calculation to the server; any other value uses the local
     * calculation in onReceive.
     */
    private int isCalculatingHolidays;
    class NodeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NodeReceiver")) {
            	boolean isRefresh = intent.getBooleanExtra("isRefresh",false);
				// Prefixing "0" makes empty text parse as 0, while "12" becomes "012" and parses
				// as 12.
				int day = Integer.parseInt("0" + durationEdit.getText().toString());
            	if (isCalculatingHolidays == 1) {
					// Server calculation uses type 1 to derive from start date and duration (not
					// on refresh), type 0 from completion date and duration, and type 2 when the
					// duration is 0 and both dates are set.
					if (day > 0 && typeTx.getText().length() > 0 && !isRefresh) {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate="
								+ day + "&planBgnDate=" + typeTx.getText().toString()
								+ "&type=" + 1 + "&planEndDate=" + priorityTx.getText().toString()
								+ "&projectId=" + projectId, 357, NewConstructionProgressNodeActivity.this);
					} else if (day > 0 && priorityTx.getText().length() > 0) {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate="
								+ day + "&planBgnDate=" + typeTx.getText().toString()
								+ "&type=" + 0 + "&planEndDate=" + priorityTx.getText().toString()
								+ "&projectId=" + projectId, 357, NewConstructionProgressNodeActivity.this);
					} else if (day == 0 && priorityTx.getText().length() > 0 && typeTx.getText().length() > 0) {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate="
								+ day + "&planBgnDate=" + typeTx.getText().toString()
								+ "&type=" + 2 + "&planEndDate=" + priorityTx.getText().toString()
								+ "&projectId=" + projectId, 357, NewConstructionProgressNodeActivity.this);
					}
				} else {
					try {
						// A positive duration with both dates set and no refresh moves the
						// completion date; the offset is day - 1, so the start day counts as day
						// one.
						if (day > 0 && typeTx.getText().length() > 0 && priorityTx.getText().length() > 0 && !isRefresh) {
							priorityTx.setText(CreatedWorkersActivity.getDateStr(typeTx.getText().toString(), day - 1));
						} else if ((day == 0 || isRefresh) && typeTx.getText().length() > 0 && priorityTx.getText().length() > 0) {
							durationEdit.setText(DateTimeUtil.dateDiff1(typeTx.getText().toString(), priorityTx.getText().toString(), "yyyy-MM-dd") + 1 + "");
						} else if (typeTx.getText().length() == 0 && priorityTx.getText().length() > 0 && day > 0) {
							typeTx.setText(CreatedWorkersActivity.getFrontDateStr(priorityTx.getText().toString(), day - 1));
						} else if (typeTx.getText().length() > 0 && priorityTx.getText().length() == 0 && day > 0) {
							priorityTx.setText(CreatedWorkersActivity.getDateStr(typeTx.getText().toString(), day - 1));
						}
					}catch (NumberFormatException e){
						e.printStackTrace();
					}
				}
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Pairs with the receiver registration made in onCreate.
		unregisterReceiver(receiver);
	}	
}
