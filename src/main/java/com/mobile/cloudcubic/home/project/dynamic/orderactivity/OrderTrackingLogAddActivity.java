/*
 * Screen for writing a tracking log or a reply for an order, with up to nine watermarked images,
 * an optional next follow-up date, and a pick list of common phrases. On creation it requests the
 * phrase list (tag 355) and the phrase groups (tag 732), and tapping a phrase appends its text to
 * the remark box. Submitting first uploads the selected images (tag 20840), then setloadpath posts
 * the form with the upload response as its path (tag 357). The typetrue flag blocks repeat submits
 * until a response or failure arrives. For tracking logs the remark is saved as a local draft in
 * onDestroy and restored in onCreate.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加跟单日志
 */
@SuppressLint("HandlerLeak")
public class OrderTrackingLogAddActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private int logType; // 日志类型：1 跟单日志，2 回复日志
	/**
	 * Sent as the "type" query parameter. When it is 0 for a tracking log, the feedb_linear
	 * section is shown.
	 */
	private int submitType; // 提交类型
	private EditText adddepobeizhu_ed;// 备注
	private SetDateDialog datetime;// 日期选择器
	private CheckBox fb_super;// 推送
	private CheckBox no_remind_follow_up;// 不需要下次跟单
	private Button submit_btn;// 提交
	/**
	 * Guards against double submission: cleared when submit is pressed, and set again on a
	 * validation failure, on the tag 357 response, or on any request failure.
	 */
	private boolean typetrue = true;
	private LinearLayout feedbr;
	/**
	 * Holds "0" or "1" to mirror the fb_super checkbox, and is sent as the ispush query parameter.
	 */
	private String push1 = "0";
	private ImageSelectView mSelectView;
	private String companyCode;
	private int projectId; // 提交时作为orderid
	private int replyId = 0; // 回复id
	private TextView screenTx;//请选择常用用语
    private LinearLayout mLanguageLinear;//常用用语的整个布局
    private ListViewScroll mList;//常用用语列表
    private FollowUpWordAdapter mAdapter;//常用用语的适配器
    private ArrayList<FollowUpWords> mWordlist=new ArrayList<FollowUpWords>();//常用用语的列表
    private ArrayList<FollowUpWordsType> typelist=new ArrayList<FollowUpWordsType>();//常用用语的分组
    /**
     * Static so the static SetDateDialog can write the chosen date here. The text "---- / -- / --"
     * means no date has been chosen, and submit checks for exactly that string.
     */
    private static TextView adddisciprice_edit;//选择日期
    /**
     * Read by SetDateDialog as yyyy-MM-dd bounds. They are only applied when both minDate and
     * maxDate are non-empty.
     */
    public static String minDate;
    public static String maxDate;
    private RelativeLayout no_remind_follow_up_rela ,nextTimeRela;
    /**
     * Set to 1 when no next follow-up is wanted, which drops the date requirement and sends an
     * empty time; otherwise 0.
     */
    private int noremindfollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	SysApplication.getInstance().addActivity(this);
    	EventBus.getDefault().register(this);
    	projectId=getIntent().getIntExtra("projectId",0);
    	logType=getIntent().getIntExtra("logType",0);
        submitType=getIntent().getIntExtra("submitType",0);
		minDate = getIntent().getStringExtra("minDate");
		maxDate = getIntent().getStringExtra("maxDate");
    	submit_btn=(Button)findViewById(R.id.submit_btn);
		adddisciprice_edit=(TextView)findViewById(R.id.adddisciprice_edit);
    	adddepobeizhu_ed=(EditText)findViewById(R.id.adddepobeizhu_ed);
    	fb_super=(CheckBox) findViewById(R.id.fb_super_check);
    	feedbr=(LinearLayout) findViewById(R.id.feedb_linear);
		nextTimeRela = (RelativeLayout)findViewById(R.id.next_time_rela);
		no_remind_follow_up_rela = (RelativeLayout)findViewById(R.id.no_remind_follow_up_rela);
		no_remind_follow_up=(CheckBox) findViewById(R.id.no_remind_follow_up_check);
		initView();
    	setLoadingDiaLog(true);
    	// Both template requests are sent whatever logType is. The loading dialog is dismissed by
    	// whichever response or failure arrives first.
    	_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
		_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
    	if(logType==1){
            setTitleContent("跟单日志");
			companyCode=getIntent().getStringExtra("companyCode");
            no_remind_follow_up_rela.setVisibility(View.VISIBLE);
            if(submitType==0){
                feedbr.setVisibility(View.VISIBLE);
            }
			// Only tracking logs restore a draft, matching onDestroy, which only saves one when
			// logType is 1.
			if(!TextUtils.isEmpty(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mOrderTrackingLogFollow))){
				adddepobeizhu_ed.setText(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mOrderTrackingLogFollow));
				Utils.setEditCursorLast(adddepobeizhu_ed);
			}
    	}else if(logType==2){
            setTitleContent("回复");
			replyId=getIntent().getIntExtra("replyId",0);
			nextTimeRela.setVisibility(View.GONE);

    	}
		datetime = new SetDateDialog();
		submit_btn.setOnClickListener(this);
		adddisciprice_edit.setOnClickListener(this);
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.clearStyle(R.color.white);
		mSelectView.setGridNum(9);
		mSelectView.setWaterMark(1);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				// The selector's result comes back through onActivityResult with request code 732.
				// That code is separate from the Volley tag 732 used for phrase groups.
				Intent intent = new Intent(OrderTrackingLogAddActivity.this, WaterMarkImagesSelectorActivity.class);
				// max number of images to be selected
				intent.putExtra("selector_max_image_number", 9);
				// min size of image which will be shown; to filter tiny images (mainly icons)
				intent.putExtra("selector_min_image_size", 100000);
				// show camera or not
				intent.putExtra("selector_show_camera", true);
				// pass current selected images as the initial value
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				// start the selector
				startActivityForResult(intent, 732);
			}
		});
		/**
		 * 回复是否推送，首页提醒
		 */
		fb_super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					push1 = "1";
				} else {
					push1 = "0";
				}
			}
		});
		/**
		 * 点击完成
		 */
		adddepobeizhu_ed.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL hides the soft keyboard. The event is consumed only when it carries the
				// Enter key, so Enter does not insert a newline.
				if (actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});

		no_remind_follow_up.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					noremindfollow = 1;
				} else {
					noremindfollow = 0;
				}
				// Any toggle resets the date to the placeholder. After unchecking, the user must
				// pick a date again before submit passes validation.
				adddisciprice_edit.setText("---- / -- / --");
			}
		});
    }

	/**
	 * The adapter holds the same mWordlist instance that onSuccess clears and refills, so
	 * notifyDataSetChanged is enough to refresh the list.
	 */
	private void initView() {
		mLanguageLinear= (LinearLayout) findViewById(R.id.language_linear);
		mLanguageLinear.setVisibility(View.GONE);
		screenTx= (TextView) findViewById(R.id.screen_tx);
		mList= (ListViewScroll) findViewById(R.id.the_words_list);
		mAdapter=new FollowUpWordAdapter(this,mWordlist);
		mList.setAdapter(mAdapter);
		mAdapter.setOnFollowCliok(new FollowUpWordAdapter.OnFollowCliok() {
			@Override
			public void click(int position) {
				// The phrase is appended, not substituted, and the cursor then moves to the end of
				// the text.
				adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString()+mWordlist.get(position).remark);
				Editable extext = adddepobeizhu_ed.getText();
				Selection.setSelection(extext, extext.length());
			}
		});
		mList.setOnItemClickListener(this);
		screenTx.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString()+mWordlist.get(position).remark);
		Editable extext = adddepobeizhu_ed.getText();
		Selection.setSelection(extext, extext.length());
	}

	/**
	 * EventBus delivers String events here on the main thread. Only "Follow" triggers a reload of
	 * the phrase list (tag 355), and other strings are ignored.
	 */
	public void onEventMainThread(String str) {
		if (str.equals("Follow")) {
			_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
		// Saves the draft even when it is empty. After a successful tracking-log submit the text
		// was cleared, so the stored draft becomes empty.
		if(logType==1){
			DraftLocalFile.setDraftSave(this, DraftLocalFile.Constants.mOrderTrackingLogFollow,adddepobeizhu_ed.getText().toString());
		}
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		// Checks run in a fixed order: for a tracking log, the date (unless noremindfollow is 1),
		// then a non-empty remark. The upload is then sent even when no images are selected, and
		// its response always feeds setloadpath.
		case R.id.submit_btn:
			if (typetrue) {
				typetrue = false;
				if (logType == 1) {// 跟单日志
						if (noremindfollow == 0 && adddisciprice_edit.getText().toString().equals("---- / -- / --")) {// 继续跟进
							typetrue = true;
							DialogBox.alert(OrderTrackingLogAddActivity.this, "请选择跟单时间");
							break;
						}
				}
				// Only an empty string is rejected; text made only of spaces passes this check.
				if (adddepobeizhu_ed.getText().toString().length() == 0) {
					typetrue = true;
					DialogBox.alert(OrderTrackingLogAddActivity.this, "内容不能为空");
					break;
				}
				if (mSelectView.getResults().size() > 0) {
					setLoadingContent("上传图片中");
				}
				setLoadingDiaLog(true);
				_Volley().volleyUpload(mSelectView.getResults(),20840, this);
			}
			break;
		case R.id.adddisciprice_edit:// 选择时间
			if (noremindfollow != 1) {
				// An existing dialog fragment that is still added is shown again; otherwise a new
				// SetDateDialog replaces it.
				if(datetime.isAdded()){
					datetime.show(getFragmentManager(),"datePicker");
				}else{
					datetime = new SetDateDialog();
					datetime.show(getFragmentManager(),
							"datePicker");
				}
			}
			break;
		case R.id.screen_tx://常用用语的选择类型
			ActionSheetDialog action=new ActionSheetDialog(this);
			action.builder();
			action.setCancelable(true);
			action.setCanceledOnTouchOutside(true);
			// Adds one sheet item per loaded phrase group, so the sheet has no items if the tag
			// 732 request did not succeed. position is a final copy of i so each listener opens
			// its own group.
			for (int i=0;i<typelist.size();i++){
				final int position=i;
				action.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent=new Intent(OrderTrackingLogAddActivity.this,MoreCommonWordsActivity.class);
						intent.putExtra("typeId",typelist.get(position).id);
						// MoreCommonWordsActivity answers with result code 293 and a "name" extra,
						// which onActivityResult appends to the remark.
						startActivityForResult(intent,291);
					}
				});
			}
			action.show();
			break;
		default:
			break;
		}
    }

    @Override
    public void onSuccess(String result, int tag) {
    	// The raw upload response string is passed on unchanged as the image path for the form
    	// post.
    	if(tag==20840){
 			setloadpath(result);
 		}
    	// Submission result: typetrue is restored in both branches so the user can retry. On
    	// success Utils.ISDISCIP is set to 1, and the text is cleared for a tracking log so that
    	// no stale draft is kept.
    	if (tag == 357) {
			setLoadingDiaLog(false);
			typetrue = true;
 			JSONObject josnobj= Utils.jsonIsTrue(result);
 			if(josnobj.getIntValue("status") == 200){
 				Utils.ISDISCIP=1;
                if(logType==1){
                	adddepobeizhu_ed.setText("");
                }
                DialogBox.alertFins(OrderTrackingLogAddActivity.this, josnobj.getString("msg"));
 			}else{
                typetrue = true;
                DialogBox.alert(OrderTrackingLogAddActivity.this, josnobj.getString("msg"));
			}
    	}else if(tag==355){
			setLoadingDiaLog(false);
			JSONObject jsonIsTrue=Utils.jsonIsTrue(result);
			if(jsonIsTrue.getIntValue("status")==200){
				mWordlist.clear();
				// "data" is itself a JSON string whose "rows" field holds the array. Each row is
				// re-parsed from its string form before its fields are read.
				JSONArray jsonArray=JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
				if(jsonArray!=null&&jsonArray.size()>0){
					for(int i=0;i<jsonArray.size();i++){
						JSONObject jsonObject=JSON.parseObject(jsonArray.get(i).toString());
						if (jsonObject!=null){
							FollowUpWords type=new FollowUpWords();
							type.id=jsonObject.getIntValue("id");
							type.remark=jsonObject.getString("remark");
							type.isDel=jsonObject.getIntValue("isDel");
							mWordlist.add(type);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}else{
				DialogBox.alert(OrderTrackingLogAddActivity.this,jsonIsTrue.getString("msg"));
			}
		}else if (tag==732){
			setLoadingDiaLog(false);
			JSONObject jsonIsTrue=Utils.jsonIsTrue(result);
			if(jsonIsTrue.getIntValue("status")==200){
				typelist.clear();
				// Unlike the phrase list, no adapter is notified here. typelist is only read when
				// the action sheet is built on a tap.
				JSONArray jsonArray=JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
				if(jsonArray!=null&&jsonArray.size()>0){
					for(int i=0;i<jsonArray.size();i++){
						JSONObject jsonObject=JSON.parseObject(jsonArray.get(i).toString());
						if (jsonObject!=null){
							FollowUpWordsType type=new FollowUpWordsType();
							type.id=jsonObject.getIntValue("id");
							type.name=jsonObject.getString("name");
							typelist.add(type);
						}
					}
				}
			}else{
				DialogBox.alert(OrderTrackingLogAddActivity.this,jsonIsTrue.getString("msg"));
			}
		}
    }

    @Override
    public void onFailure(Object error, int tag) {
		// Both branches do the same thing. A failure on any tag re-enables submit and dismisses
		// the loading dialog.
		setLoadingDiaLog(false);
		typetrue = true;
		if(tag==20840){
			Config.setRequestFailure(OrderTrackingLogAddActivity.this,error);
		}else{
			Config.setRequestFailure(OrderTrackingLogAddActivity.this,error);
		}
	}

    /**
	 * 选择时间
	 * 
	 */
	public static class SetDateDialog extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker opens on today's date.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dataPick = new DatePickerDialog(getActivity(), this, year,
					month, day);
			try {
				// If minDate fails to parse, the minimum becomes now and no maximum is set. If
				// only maxDate fails, the minimum already applied from minDate is overwritten with
				// now.
				if (!TextUtils.isEmpty(minDate) && !TextUtils.isEmpty(maxDate)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf.parse(minDate);
					dataPick.getDatePicker().setMinDate(date.getTime());
					date = sdf.parse(maxDate);
					dataPick.getDatePicker().setMaxDate(date.getTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
				dataPick.getDatePicker().setMinDate(c.getTimeInMillis());
			}
			// 返回日期选择对话框
			return dataPick;
		}

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1. Month index 2 and day 5 give the suffix
			// "-03-05", matching the yyyy-MM-dd form of the bounds.
			adddisciprice_edit.setText(isDate(year) + "-"
					+ isDate(monthOfYear + 1) + "-" + isDate(dayOfMonth));
		}
	}

	/***
	 * 日期转化
	 * 
	 * @param year
	 *            年月日中的一个值
	 */
	static String isDate(int year) {
		// Pads values below 10 with a leading zero: 9 gives "09" and 12 gives "12". Years pass
		// through unchanged.
		String time;
		if (year < 10) {
			time = "0" + year;
		} else {
			time = "" + year;
		}
		return time;
	}

	/**
	 * 上传图片回调方法
	 */
	public void setloadpath(String path) {
		// Runs after the image upload. A tracking log sends remarks, time, noremindfollow and
		// path, with noremindfollow also sent in the query string. A reply sends only remarks and
		// path, plus replyId in the query. Both responses return on tag 357.
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		if (logType == 1) {// 跟单日志
			Map<String, String> map = new HashMap<String, String>();
			map.put("remarks", adddepobeizhu_ed.getText().toString());// 备注
			if(noremindfollow==1){
				// No follow-up is wanted, so an empty time is sent rather than the placeholder
				// text.
				map.put("time", "");
			}else{
				map.put("time", adddisciprice_edit.getText().toString());// 下次跟单时间
			}
			map.put("noremindfollow", noremindfollow+"");
			map.put("path", path);
			_Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addtrackinglog&orderid="+projectId+"&ispush="+push1+"&type="+submitType+"&noremindfollow="+noremindfollow,
					357,map,this);
		} else if (logType == 2) {// 回复
			Map<String, String> map = new HashMap<String, String>();
			map.put("remarks", adddepobeizhu_ed.getText().toString());// 备注
			map.put("path", path);
			_Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addtrackinglog&orderid="+projectId+"&ispush="+push1+"&replyId="+replyId+"&type="+submitType,
					357,map,this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Images chosen in WaterMarkImagesSelectorActivity replace the view's current selection,
		// which was passed in as the initial list.
		if (requestCode == 732) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> mResults = data
						.getStringArrayListExtra("selector_results");
				assert mResults != null;
				mSelectView.setResults(mResults);
			}
		}else if (requestCode==291&&resultCode==293){
			adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString()+data.getStringExtra("name"));
			Editable extext = adddepobeizhu_ed.getText();
			Selection.setSelection(extext, extext.length());
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_orderactivity_ordertrackinglogadd_activity);
	}

	@Override
	protected String setTitleString() {
		// Returns no title here; onCreate sets the title per logType with setTitleContent.
		return null;
	}

	@Override
	protected void onBackClick(View view) {
		// Back closes the screen, and the tracking-log draft is then saved by onDestroy.
		finish();
	}
}
