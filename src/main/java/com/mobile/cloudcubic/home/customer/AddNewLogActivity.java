/*
 * A single form that works in three modes, chosen by the "num" value in the "data" bundle: 1 adds
 * a customer follow-up log, 2 posts a reply, and 3 adds a measurement record. onCreate wires the
 * views, requests the phrase library (code 355) and its types (code 732), and shows or hides
 * sections for the mode. Submitting first uploads the selected images (code 20840), then
 * setloadpath posts the form with the returned path to the mode's endpoint; its reply (357 or
 * 20872) may send push notices, broadcasts a refresh and shows a closing dialog. The static fields
 * minDate, maxDate and adddisciprice_edit are shared with the static SetDateDialog, and the
 * typetrue flag blocks a second submit while one is in flight.
 */
package com.mobile.cloudcubic.home.customer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.customer.addcustom.news.ChoseFollowUpStatusActivity;
import com.mobile.cloudcubic.home.customer.entity.DiscussBean;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the form's views and its own item listener for the
 * phrase list; network replies come back to onSuccess or onFailure under the request code passed
 * to _Volley().
 */
@SuppressLint("HandlerLeak")
public class AddNewLogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Body text of the log, reply or measurement memo; in mode 1 it is restored from and saved to
	 * a local draft.
	 */
	private EditText adddepobeizhu_ed;
	/**
	 * Static so that the static SetDateDialog can reach them: adddisciprice_edit receives the
	 * picked date as yyyy-MM-dd and carries num as its tag.
	 */
	public static TextView discipname;//时间段
	public static TextView adddisciprice_edit;//时间段
	private CheckBox fb_super,fb_personnel,fb_personnelDesign,fb_personnelService,fb_follow,no_remind_follow_up;
	private LinearLayout feedbr;
	private Button submit_btn;
	/**
	 * Form mode: 1 follow-up log, 2 reply, 3 measurement; any other value leaves the layout as
	 * inflated and setloadpath posts nothing.
	 */
	private int num;
	/**
	 * Project id; 0 means no project is chosen yet, which blocks submit and the pickers until the
	 * project chooser sets it.
	 */
	private int id;
	private int replyId;
	/**
	 * Submit gate: cleared when a submit starts, set again on each validation failure, on the 357
	 * or 20872 reply and in onFailure.
	 */
	private boolean typetrue = true;
	private Context mContext;
	private RelativeLayout follow,nextTimeRela,no_remind_follow_up_rela,personnel,personnelDesign,personnelService;//跟进日志、跟进人
	private TextView personnelTx,personnelDesignTx,personnelServiceTx;//跟进人名称
	private SetDateDialog datetime ;
	/**
	 * Fragments joined into the "push" query value; with the supervisor and design boxes checked,
	 * push1 + "," + push2 + pushDesign + pushService gives ",0" + "," + "" + "2," = ",0,2,". push3
	 * is sent as issendtrack, "1" or "0".
	 */
	private String push1 = "",push2 = "",push3 = "0",pushDesign = "",pushService = "";
	private TextView discussNum,importNum;
	/**
	 * Ids posted in mode 1; noremindfollow 1 means no follow-up date is needed and a blank time is
	 * sent.
	 */
	private int trackingstate = 0,discussValue = 0,importanceValue = 0,noremindfollow;
	private View discussView,importanceView,numperPicker1;
	private String companyCode;
	/**
	 * Date picker bounds as yyyy-MM-dd, taken from the intent or from the 5717 reply after a
	 * project is chosen.
	 */
	public static String minDate,maxDate;
	private ImageSelectView mSelectView;
	private FollowUpWordAdapter mAdapter;
	private ListViewScroll mList;
	private TextView screenTx;
	/**
	 * Backing list of the phrase adapter; a tapped entry's remark is appended to the body text.
	 */
	private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
	private LinearLayout mLanguageLinear;
	/**
	 * Filled from the 732 reply; the phrase adapter does not read it.
	 */
	private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
	private LinearLayout mRemindPersonnelLinear;
	private TextView mRemindPersonnelTx;
	private LinearLayout mDocumentlogLinear;
	private TextView mDocumentlogTx;
	/**
	 * Recipient id string returned by NotifyPartyActivity; when it is non-empty, the push request
	 * in the 357 branch is sent.
	 */
	private String pushuserid ="";
	/**
	 * Recipients chosen last time; sent back to NotifyPartyActivity on the next open and replaced
	 * by what it returns.
	 */
	private ArrayList<Plan> isPlans = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mContext = this;
		// Needed to receive the "Follow" event in onEventMainThread; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Callers must supply the "data" bundle; without it, getBundleExtra returns null and the
		// next line throws.
		Bundle data = getIntent().getBundleExtra("data");
		id = data.getInt("id");
		num = data.getInt("num");
		minDate = getIntent().getStringExtra("minDate");
		maxDate = getIntent().getStringExtra("maxDate");
		submit_btn = (Button) findViewById(R.id.submit_btn);
		discipname = (TextView) findViewById(R.id.discipname);
		adddisciprice_edit = (TextView) findViewById(R.id.adddisciprice_edit);
		adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
		fb_super = (CheckBox) findViewById(R.id.fb_super_check);
		fb_personnel = (CheckBox) findViewById(R.id.fb_personnel_check);
		fb_personnelDesign = (CheckBox) findViewById(R.id.fb_personnel_design_check);
		fb_personnelService = (CheckBox) findViewById(R.id.fb_personnel_service_check);
		fb_follow = (CheckBox) findViewById(R.id.fb_follow_check);
		feedbr = (LinearLayout) findViewById(R.id.feedb_linear);
		nextTimeRela = (RelativeLayout) findViewById(R.id.next_time_rela);
		no_remind_follow_up_rela=(RelativeLayout) findViewById(R.id.no_remind_follow_up_rela);
		no_remind_follow_up=(CheckBox) findViewById(R.id.no_remind_follow_up_check);
		personnel = (RelativeLayout) findViewById(R.id.personnel_rela);
		personnelDesign = (RelativeLayout) findViewById(R.id.personnel_design_rela);
		personnelService = (RelativeLayout) findViewById(R.id.personnel_service_rela);
		// If the layout has no quick-reply view, findViewById returns null and the
		// NullPointerException is caught and logged.
		try{
			findViewById(R.id.quick_reply_linear).setOnClickListener(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		follow = (RelativeLayout) findViewById(R.id.follow_rela);
		discussView=findViewById(R.id.id_discuss_time);
		importanceView=findViewById(R.id.id_importance_discuss);
		discussNum=(TextView) findViewById(R.id.id_discuss_num);
		importNum=(TextView) findViewById(R.id.id_import_num);
		try {
			// getIntExtra defaults to 0 when no level is passed; the label is shown as given.
			importanceValue = getIntent().getIntExtra("level",0);
			importNum.setText(getIntent().getStringExtra("levelName"));
		}catch (Exception e){
			e.printStackTrace();
		}
		// With no project id, the project chooser row is shown so one can be picked (request 360).
		if(id == 0){
			findViewById(R.id.chose_project_name_linear).setVisibility(View.VISIBLE);
			findViewById(R.id.chose_project_name_linear).setOnClickListener(this);
		}
		personnelTx = (TextView) findViewById(R.id.personnel_tx);
		personnelDesignTx = (TextView) findViewById(R.id.personnel_design_tx);
		personnelServiceTx = (TextView) findViewById(R.id.personnel_service_tx);
		personnelTx.setText("反馈" + Utils.getCustomName(this, "custom_params_clerkStr"));
		personnelDesignTx.setText("反馈" + Utils.getCustomName(this, "custom_params_designStr"));
		personnelServiceTx.setText("反馈" + Utils.getCustomName(this, "custom_params_serviceStr"));
		mRemindPersonnelLinear = (LinearLayout) findViewById(R.id.remind_personnel_linear);
		mRemindPersonnelLinear.setOnClickListener(this);
		mRemindPersonnelTx = (TextView) findViewById(R.id.remind_personnel);
		mDocumentlogLinear = (LinearLayout) findViewById(R.id.documentlog_linear);
		mDocumentlogLinear.setOnClickListener(this);
		mDocumentlogTx = (TextView) findViewById(R.id.documentlog_tx);

		// Must run before the mode branches below, which hide mLanguageLinear, a view that
		// initView assigns.
		initView();
		setLoadingDiaLog(true);
		// The two replies are handled in the 355 and 732 branches of onSuccess; pageSize 1000
		// loads the whole phrase list in one page.
		_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000&fromtype=1", 355, this);
		_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
		// 判断是tag值
		if(num == 1){
			setTitleContent("跟单日志");
			companyCode  = data.getString("companyCode");
			feedbr.setVisibility(View.VISIBLE);
			discussView.setVisibility(View.GONE);
			importanceView.setVisibility(View.VISIBLE);
			mRemindPersonnelLinear.setVisibility(View.VISIBLE);
			mDocumentlogLinear.setVisibility(View.VISIBLE);
			no_remind_follow_up_rela.setVisibility(View.VISIBLE);
			// Draft text is restored only in mode 1, the only mode that onDestroy saves for.
			if(!TextUtils.isEmpty(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mCustomerFollow))){
				adddepobeizhu_ed.setText(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mCustomerFollow));
				Utils.setEditCursorLast(adddepobeizhu_ed);
			}
		}else if(num == 2){
			setTitleContent("回复");
			// replyId is read only here and used only by the mode 2 post in setloadpath.
			replyId = data.getInt("replyId");
			discussView.setVisibility(View.GONE);
			importanceView.setVisibility(View.GONE);
			nextTimeRela.setVisibility(View.GONE);
			mLanguageLinear.setVisibility(View.GONE);
			follow.setVisibility(View.GONE);
		}else if(num == 3){
			mLanguageLinear.setVisibility(View.GONE);
			// Mode 3 replaces the project id with the bundle's "projectId" and reads the company
			// code under the lower-case key "companycode".
			id = data.getInt("projectId");
			companyCode  = data.getString("companycode");
			setTitleContent("添加测量");
			discipname.setText("测量日期");
			feedbr.setVisibility(View.VISIBLE);
			personnel.setVisibility(View.GONE);
			personnelDesign.setVisibility(View.GONE);
			personnelService.setVisibility(View.GONE);
			follow.setVisibility(View.GONE);
		}
		datetime = new SetDateDialog();
		submit_btn.setOnClickListener(this);
		adddisciprice_edit.setOnClickListener(this);
		// The tag lets SetDateDialog.onCreateDialog default to tomorrow in mode 1 and to today
		// otherwise.
		adddisciprice_edit.setTag(num);
		discussView.setOnClickListener(this);
		importanceView.setOnClickListener(this);
		mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
		mSelectView.clearStyle(R.color.white);
		mSelectView.clearMargin();
		mSelectView.clearWithinMargin(0, Utils.dp2px(this,10),0, 0);
		mSelectView.setGridNum(9);
		mSelectView.setWaterMark(1);//水印模式
		// Opens the selector with the images already chosen; the result returns to
		// onActivityResult under request code 732.
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(AddNewLogActivity.this, WaterMarkImagesSelectorActivity.class);
				// 设置相册中需要显示的照片张数
				intent.putExtra("selector_max_image_number", 9);
				intent.putExtra("selector_min_image_size", 100000);
				// 是否显示照相图片
				intent.putExtra("selector_show_camera", true);
				// 记录已选的图片
				ArrayList<String> results = mSelectView.getResults();
				intent.putStringArrayListExtra("selector_initial_selected_list", results);
				AddNewLogActivity.this.startActivityForResult(intent, 732);
			}
		});
		fb_super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// push1 carries its own leading comma, unlike the other role fragments, which end
				// with one.
				if(isChecked)
					push1 = ",0";
				else
					push1 = "";
			}
		});

		fb_personnel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					push2 = "1,";
				else
					push2 = "";
			}
		});
		fb_personnelDesign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					pushDesign = "2,";
				else
					pushDesign = "";
			}
		});

		fb_personnelService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					pushService = "3,";
				else
					pushService = "";
			}
		});

		// Sent as the issendtrack query value of the mode 1 post.
		fb_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					push3 = "1";
				else
					push3 = "0";
			}
		});
		// Checking or unchecking clears the date so a stale one is not posted; while checked, the
		// date picker will not open and the date check on submit is skipped.
		no_remind_follow_up.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					noremindfollow = 1;
				else
					noremindfollow = 0;
				adddisciprice_edit.setText("");
			}
		});
	}

	//初始化 语言库
	private void initView() {
		// Both a row click and the adapter's own click callback append the phrase's remark and
		// move the cursor to the end.
		mLanguageLinear = (LinearLayout) findViewById(R.id.language_linear);
		screenTx = (TextView) findViewById(R.id.screen_tx);
		mList = (ListViewScroll) findViewById(R.id.the_words_list);
		mAdapter = new FollowUpWordAdapter(this, mWordlist);
		mList.setAdapter(mAdapter);
		mAdapter.setOnFollowCliok(new FollowUpWordAdapter.OnFollowCliok() {
			@Override
			public void click(int position) {
				adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
				Utils.setEditCursorLast(adddepobeizhu_ed);
			}
		});
		mList.setOnItemClickListener(this);
		screenTx.setOnClickListener(this);
	}

	//语言库item
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
		Utils.setEditCursorLast(adddepobeizhu_ed);
	}

	/**
	 * A posted "Follow" string reloads the phrase list through the same 355 request and branch as
	 * onCreate.
	 */
	public void onEventMainThread(String str) {
		if (str.equals("Follow")) {
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000&fromtype=1", 355, this);
		}
	}

	@Override
	protected void onDestroy() {
		// In mode 1 the current text is saved as the draft; after a successful post the text was
		// cleared, so an empty draft is stored.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(num == 1)
			DraftLocalFile.setDraftSave(this,DraftLocalFile.Constants.mCustomerFollow,adddepobeizhu_ed.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_btn:
				// A second tap is ignored while typetrue is false; the upload below leaves it
				// false until the post's reply or a failure resets it.
				if (typetrue) {
					typetrue = false;
					if (id == 0) {
						typetrue = true;
						ToastUtils.showShortCenterToast(this, "请选择施工项目");
					} else {
						if (num == 1) {
							// Mode 1 needs a follow-up date unless no-remind is checked; mode 3
							// always needs a measurement date; mode 2 needs none.
							if (TextUtils.isEmpty(adddisciprice_edit.getText().toString()) && noremindfollow == 0) {
								typetrue = true;
								DialogBox.alert(this, "请选择跟单时间");
								return;
							}
						} else if (num == 3) {
							if (TextUtils.isEmpty(adddisciprice_edit.getText().toString())) {
								typetrue = true;
								DialogBox.alert(this, "请选择测量时间");
								return;
							}
						}
						// Every mode needs non-empty body text.
						if (adddepobeizhu_ed.getText().toString().length() == 0) {
							typetrue = true;
							DialogBox.alert(this, "内容不能为空");
						} else {
							if (mSelectView.getResults().size() > 0) {
								setLoadingContent("上传图片中");
							}
							setLoadingDiaLog(true);
							// The upload runs even with no images selected, and its reply always
							// goes on through setloadpath, so every submit is two requests.
							_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
						}
					}
				}
				break;
			case R.id.chose_project_name_linear:
				// The chosen project returns to onActivityResult as request 360 with result code
				// 293.
				startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 6), 360);
				break;
			case R.id.adddisciprice_edit:
				if (id == 0) {
					ToastUtils.showShortCenterToast(this, "请选择施工项目");
				} else {
					// A new dialog is built unless the current one is still attached; nothing
					// opens while no-remind is checked.
					if (noremindfollow != 1) {
						if (datetime.isAdded()) {
							datetime.show(getFragmentManager(), "datePicker");
						} else {
							datetime = new SetDateDialog();
							datetime.show(getFragmentManager(), "datePicker");
						}
					}
				}
				break;
			case R.id.id_discuss_time:
				if (id == 0) {
					ToastUtils.showShortCenterToast(this, "请选择施工项目");
				} else {
					InputMethodManager	manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(adddepobeizhu_ed.getWindowToken(), 0);
					// The 293 reply opens an action sheet whose pick sets discussValue; the 294
					// request below sets importanceValue the same way.
					_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=tallcount", 293, this);
				}
				break;
			case R.id.id_importance_discuss:
				if (id == 0) {
					ToastUtils.showShortCenterToast(this, "请选择施工项目");
				} else {
					InputMethodManager	manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(adddepobeizhu_ed.getWindowToken(), 0);
					_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=level", 294, this);
				}
				break;
			case R.id.quick_reply_linear:
				//快捷回复
				startActivityForResult(new Intent(this,MoreCommonWordsPagerActivity.class).putExtra("module",1).putExtra("projectId",id),291);
				break;
			case R.id.remind_personnel_linear:
				if (id == 0) {
					ToastUtils.showShortCenterToast(this, "请选择施工项目");
				} else {
					//通知人
					Intent inten = new Intent(this, NotifyPartyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", 6);
					bundle.putInt("projectId", id);
					inten.putExtra("data", bundle);
					inten.putExtra("plans", isPlans);
					startActivityForResult(inten, 10003);
				}
				break;
			case R.id.documentlog_linear:
				if (id == 0) {
					ToastUtils.showShortCenterToast(this, "请选择施工项目");
				} else {
					//跟进状态
					InputMethodManager	manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(adddepobeizhu_ed.getWindowToken(), 0);
					// Request code 355 here is an activity request and does not collide with the
					// 355 network reply, which arrives through onSuccess.
					startActivityForResult(new Intent(this,ChoseFollowUpStatusActivity.class).putExtra("projectId",id), 355);
				}
				break;
			case R.id.screen_tx:
				//筛选语言库
				Intent intent = new Intent(this, MoreCommonWordsActivity.class);
				intent.putExtra("typeId", 1);
				startActivityForResult(intent, 291);
				break;
		}
	}

	// 转换日期
	public Date StringToDate(String dateTimeStr) {
		// Parses yyyy-MM-dd; on a ParseException it returns the current date and time instead.
		Date date = new Date();
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = fmt.parse(dateTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public void onSuccess(String result, int code) {
		// The upload reply string is passed on unchanged as the "path" field of the form post.
		if (code == 20840) {
			setloadpath(result);
		}else if (code == 5717){
			setLoadingDiaLog(false);
			JSONObject jsonObject= Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status")== 200){
				JSONObject data=JSON.parseObject(jsonObject.getString("data"));
				companyCode = data.getString("companyCode");
				importanceValue = data.getIntValue("level");
				minDate = data.getString("minDate");
				maxDate = data.getString("maxDate");
				importNum.setText(data.getString("levelStr"));
			}else {
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}else if (code == 20872) {
			setLoadingDiaLog(false);
			typetrue = true;
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				Utils.ISDISCIP = 1;
				// After a measurement is added, a push is sent only when the supervisor box is
				// checked, with a trailing comma appended, e.g. ",0,".
				if(num == 3 && !push1.equals("")){
					_Volley().volleyRequest_GET("/mobileHandle/myproject/measurement.ashx?action=pushNotice&projectid=" + id + "&companyCode=" + companyCode + "&push=" + push1 + ",", 1125, AddNewLogActivity.this);
				}
				sendBroadcast(new Intent("project_customer_follow_refresh").putExtra("isDown", id));
				DialogBox.alertFins(this, jsonobj.getString("msg"));
			}else {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}else if (code == 357) {
			setLoadingDiaLog(false);
			typetrue = true;
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				Utils.ISDISCIP = 1;
				if(num == 1){
					// The push request goes out only when at least one role box is checked or a
					// recipient was chosen.
					if(!push1.equals("") || !push2.equals("") || !pushDesign.equals("") || !pushService.equals("") || !pushuserid.equals("")){
						Map<String, String> params = new HashMap<>();
						params.put("pushuserid", "" + pushuserid);
						_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=push&v=1.1&projectid=" + id + "&companyCode=" + companyCode + "&push=" + push1 + "," + push2 + pushDesign + pushService, 1125, params, AddNewLogActivity.this);
					}
					// Clearing the text and saving it empties the stored draft, so the next open
					// starts blank.
					adddepobeizhu_ed.setText("");
					DraftLocalFile.setDraftSave(this,DraftLocalFile.Constants.mCustomerFollow,adddepobeizhu_ed.getText().toString());
				}
				sendBroadcast(new Intent("project_customer_follow_refresh").putExtra("isDown", id));
				DialogBox.alertFins(this, jsonobj.getString("msg"));
			}else {
				typetrue = true;
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}else if (code == 355) {
			setLoadingDiaLog(false);
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status")==200) {
				// The list is rebuilt on each reply, so a reload after a "Follow" event replaces
				// entries instead of duplicating them; entries that fail to parse are skipped.
				mWordlist.clear();
				JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
				if (jsonArray != null && jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
						if (jsonObject != null){
							FollowUpWords type = new FollowUpWords();
							type.id = jsonObject.getIntValue("id");
							type.remark = jsonObject.getString("remark");
							type.isDel = jsonObject.getIntValue("isDel");
							mWordlist.add(type);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}else {
				DialogBox.alert(this,jsonIsTrue.getString("msg"));
			}
		}else if (code == 732){
			setLoadingDiaLog(false);
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status")==200) {
				typelist.clear();
				// Same row parsing as the phrase list, keeping only id and name.
				JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
				if (jsonArray != null && jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
						if (jsonObject != null){
							FollowUpWordsType type = new FollowUpWordsType();
							type.id = jsonObject.getIntValue("id");
							type.name = jsonObject.getString("name");
							typelist.add(type);
						}
					}
				}
			}else {
				DialogBox.alert(this,jsonIsTrue.getString("msg"));
			}
		}else if (code==293){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status")==200) {
				// sourceType 1 routes the picked item to discussValue; 2 (the 294 branch) routes
				// it to importanceValue.
				bindNumber(jsonobj,1);
			}else {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}else if (code == 294){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status")==200) {
				bindNumber(jsonobj,2);
			}else {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}else if (code == 295){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status")==200) {
				// The picked item sets trackingstate, the same value that
				// ChoseFollowUpStatusActivity returns under request 355.
				bindTrackingstatelist(jsonobj);
			}else {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// Any failed request stops the loading dialog and re-opens the submit gate.
		setLoadingDiaLog(false);
		typetrue = true;
		if (code == 20840) {
			Config.setRequestFailure(this, obj);
		} else {
			Config.setRequestFailure(this, obj);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Supplies the layout that holds the view ids looked up in onCreate and initView.
		setContentView(R.layout.home_customer_adddoculog_main);
	}

	@Override
	protected String setTitleString() {
		// Returns no title; onCreate sets the title per mode with setTitleContent, and mode 0
		// leaves it unset.
		return null;
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	// 日间件设置
	public static class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// The tag is set to num in onCreate; in mode 1 the picker starts one day ahead, and
			// other modes start today.
			if ((Integer)adddisciprice_edit.getTag() ==1){
				c.add(Calendar.DATE,1);
            }
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog dataPick = new DatePickerDialog(getActivity(), this, year, month, day);
			try {
				// Bounds are applied only when both strings are present; if only maxDate fails to
				// parse, the minimum is already set and the maximum is not.
				if (!TextUtils.isEmpty(minDate)&&!TextUtils.isEmpty(maxDate)){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf.parse(minDate);
					dataPick.getDatePicker().setMinDate(date.getTime());
					date = sdf.parse(maxDate);
					dataPick.getDatePicker().setMaxDate(date.getTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return dataPick;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// 日历显示
			adddisciprice_edit.setText(isDate(year) + "-" + isDate(month + 1) + "-" + isDate(day));
		}
	}

	/**
	 * Pads values below 10 with one zero: 3 gives "03", 12 gives "12".
	 */
	static String isDate(int num) {
		String day = "";
		if (num < 10) {
			day = "0" + num;
		} else {
			day = num + "";
		}
		return day;
	}

	// 图片上传后提交数据
	public void setloadpath(String avatars) {
		// Changes the loading text only when images were uploaded, matching the text set before
		// the upload.
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		if (num == 1) {
			Map<String, String> params = new HashMap<>();
			params.put("trackingstate", trackingstate+"");
			params.put("tallCount", discussValue+"");
			params.put("level", importanceValue+"");
			params.put("noremindfollow", noremindfollow+"");
			params.put("remarks", adddepobeizhu_ed.getText().toString());
			// With no-remind checked, the time is posted blank even if a date was picked earlier.
			if(noremindfollow == 1){
				params.put("time", "");
			}else{
				params.put("time", adddisciprice_edit.getText().toString());
			}
			params.put("path", avatars);
			// issendtrack and noremindfollow go in the query string, and noremindfollow is also in
			// the body; both modes 1 and 2 reply under code 357.
			_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id + "&issendtrack="+push3+"&noremindfollow="+noremindfollow,357, params, this);
		} else if (num == 2) {
			Map<String, String> params = new HashMap<>();
			params.put("remarks", adddepobeizhu_ed.getText().toString());
			params.put("path", avatars);
			_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id + "&replyId="+ replyId,357, params, this);
		} else if (num == 3) {
			Map<String, String> params = new HashMap<>();
			params.put("measurementDate", adddisciprice_edit.getText().toString());
			params.put("memo", adddepobeizhu_ed.getText().toString());
			params.put("path", avatars);
			// The measurement post replies under code 20872, handled separately from 357.
			_Volley().volleyStringRequest_POST("/mobileHandle/myproject/measurement.ashx?action=add&projectId=" + id,20872, params, this);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//调用选择图片界面返回值
		if(requestCode == 732 ){
			// The selector's full result list replaces the previous selection rather than adding
			// to it.
			if (resultCode == RESULT_OK) {
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
				assert mResults != null;
				mSelectView.setResults(mResults);
			}
		}else if (requestCode == 291 && resultCode == 293){
			// Appends the returned phrase and places the cursor at the end of the text.
			adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + data.getStringExtra("name"));
			Editable extext = adddepobeizhu_ed.getText();
			Selection.setSelection(extext, extext.length());
		}else if (requestCode == 355 && resultCode == 293){
			trackingstate = data.getIntExtra("choseId",0);
			mDocumentlogTx.setText(data.getStringExtra("choseName"));
		}else if (requestCode == 360 && resultCode == 293){
			// The new project id enables the form; the follow-up query 5717 then loads its company
			// code, level and date bounds.
			id = data.getIntExtra("projectId",0);
			getTextView(R.id.chose_project_name_tx).setText(data.getStringExtra("projectName"));
			setLoadingDiaLog(true);
			_Volley().ok_http_netCodeRequest_GET_JSON("/api/Dynamic/GetTrackingDate?projectId="+id,5717,this);
		}else {
			switch (requestCode) {
				case 10003:
					// Only result code 256 carries a selection; the recipient list is replaced in
					// place so the next open of NotifyPartyActivity receives it.
					if (resultCode == 256) {
						ArrayList<Plan> Plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
						isPlans.clear();
						isPlans.addAll(Plans);
						pushuserid = data.getStringExtra("partyId");
						mRemindPersonnelTx.setText(data.getStringExtra("partyName"));
					}
					break;
			}
		}
	}

	/**
	 * Shared scratch list of the two action-sheet builders below; each call clears it first.
	 */
	private List<DiscussBean> mlist = new ArrayList<>();

	/**
	 * Reads rows from data.row (singular) with "value" as the label, and builds one sheet item per
	 * row; the captured sourceType decides which field the pick sets.
	 */
	private void bindNumber(JSONObject jsonobj,final int sourceType) {

		mlist.clear();
		JSONArray array = JSON.parseArray(jsonobj.getJSONObject("data").getString("row"));
		for (int i = 0; i < array.size(); i++) {
			JSONObject object = array.getJSONObject(i);
			DiscussBean bean = new DiscussBean();
			bean.id = object.getIntValue("id");
			bean.value = object.getString("value");
			mlist.add(bean);
		}
		String[] values = new String[mlist.size()];
		for (int i = 0; i < mlist.size(); i++) {
			values[i] = mlist.get(i).value;
		}
		ActionSheetDialog action = new ActionSheetDialog(mContext);
		action.builder();
		action.setTitle("请选择");
		action.setCancelable(true);
		action.setCanceledOnTouchOutside(true);
		for (final DiscussBean bean : mlist) {
			action.addSheetItem(bean.value, ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							if (sourceType ==1){
								discussValue = bean.id;
								discussNum.setText(bean.value);
							}else {
								importanceValue = bean.id;
								importNum.setText(bean.value);
							}
						}
					});
		}
		// The sheet is shown only when mContext is set; onCreate assigns it before any request is
		// sent.
		if (mContext != null) {
			action.show();
		}
	}

	/**
	 * Same as bindNumber, but reads data.rows with "name" as the label, and a pick sets the
	 * tracking state and its label.
	 */
	private void bindTrackingstatelist(JSONObject jsonobj) {

		mlist.clear();
		JSONArray array = JSON.parseArray(jsonobj.getJSONObject("data").getString("rows"));
		for (int i = 0; i < array.size(); i++) {
			JSONObject object = array.getJSONObject(i);
			DiscussBean bean = new DiscussBean();
			bean.id = object.getIntValue("id");
			bean.value = object.getString("name");
			mlist.add(bean);
		}
		String[] values = new String[mlist.size()];
		for (int i = 0; i < mlist.size(); i++) {
			values[i] = mlist.get(i).value;
		}
		ActionSheetDialog action = new ActionSheetDialog(mContext);
		action.builder();
		action.setTitle("请选择");
		action.setCancelable(true);
		action.setCanceledOnTouchOutside(true);
		for (final DiscussBean bean : mlist) {
			action.addSheetItem(bean.value, ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							trackingstate = bean.id;
							mDocumentlogTx.setText(bean.value);
						}
					});
		}
		if (mContext != null) {
			action.show();
		}
	}
}
