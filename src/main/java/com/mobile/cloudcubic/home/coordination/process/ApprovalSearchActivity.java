/*
 * Collects approval search criteria (free text plus optional start and end dates) and returns them
 * to the caller with result code 338 in the extras searchStr, starttime and endtime. Past search
 * texts are kept in a private SharedPreferences file as one comma-joined string, newest first.
 * They are shown as clickable chips that refill the search box. An end date can be picked only
 * after a start date and not earlier than it, and the submit button repeats the order check.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Function: 审批搜索
 */
public class ApprovalSearchActivity extends BottomActivity implements SearchView.onSearch, View.OnClickListener {

	/**
	 * Used both as the preferences file name and as the key inside that file.
	 */
	private final String SEARCH_HISTORY = "approvalsearch_history";//审批历史纪录
	private SearchView searchView; //搜索内容
	private TextView mStartTimeTx,mEndTimeTx;// 开始时间，结束时间
	private LinearLayout mDeleteSearchLinear; //删除历史搜索
	private Button mSubmitSearchContentBtn; // 提交搜索内容
	private LableFlowLayout flowLayoutLog; //搜索历史纪录
	private LayoutInflater layoutInflater; //加载视图
	/**
	 * 0 while picking the start date and 1 for the end date; read by the date listener.
	 */
	private int mSelectType;
	/**
	 * 0 means no start date has been picked, and the end-date picker refuses to set an end date
	 * until this is non-zero.
	 */
	private long mStartTimeLong = 0; // 开始的时间戳
	private long mEndTimeLong;
	/**
	 * Parsed history entries in display order; each chip's tag is its index in this list.
	 */
	private ArrayList<String> mOriginalValues = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.home_coordination_process_approvalsearch_activity);

		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索工作名称、客户名称、项目、单据号、审批编号");
		searchView.setHintImage(R.drawable.serach3);
		searchView.initInput();
		searchView.setOnSearchClick(this);
		searchView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
		mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
		mDeleteSearchLinear = (LinearLayout) findViewById(R.id.delete_search_linear);
		mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);

		mStartTimeTx.setOnClickListener(this);
		mEndTimeTx.setOnClickListener(this);
		mDeleteSearchLinear.setOnClickListener(this);
		mSubmitSearchContentBtn.setOnClickListener(this);

		flowLayoutLog = (LableFlowLayout) findViewById(R.id.flowLayout_log);
		layoutInflater = LayoutInflater.from(this);
		initSearchHistory();
	}

	/**
	 * 初始化历史搜索纪录
	 */
	public void initSearchHistory() {
		// Both the list and the chips are cleared first, so calling this again, as after deleting
		// history, rebuilds everything from the stored string.
		mOriginalValues.clear();
		flowLayoutLog.removeAllViews();
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		if (sp != null) {
			String longhistory = sp.getString(SEARCH_HISTORY, "");
			if (!TextUtils.isEmpty(longhistory)) {
				// Example: a stored "b,a," splits into ["b","a"] because split drops trailing
				// empty strings, giving two chips tagged 0 and 1.
				String[] hisArrays = longhistory.split(",");
				if (hisArrays.length != 0) {
					for (int i = 0; i < hisArrays.length; i++) {
						mOriginalValues.add(hisArrays[i]);
						//动态绑定历史搜索纪录
						View v = layoutInflater.inflate(R.layout.home_coordination_process_approvalsearch_item, null);
						TextView mLogcb = (TextView) v.findViewById(R.id.cb_content);
						mLogcb.setTag(i);
						mLogcb.setOnClickListener(this);
						mLogcb.setText(hisArrays[i]);
						flowLayoutLog.addView(v);
					}
				}
			}
		}
	}

	@Override
	public void startSearch(String editcon) {
		// Any "&keyword=" text is removed and the rest trimmed before the text is saved and
		// returned. This path does not run the date-order check that the submit button makes.
		saveSearchHistory(editcon.replace("&keyword=", "").trim());

		Intent intent = new Intent();
		intent.putExtra("searchStr", editcon.replace("&keyword=", "").trim());
		// Removing the label text means a date view that still shows its label returns an empty
		// string rather than the label.
		intent.putExtra("starttime",mStartTimeTx.getText().toString().replace("开始时间",""));
		intent.putExtra("endtime",mEndTimeTx.getText().toString().replace("结束时间",""));
		setResult(338, intent);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time_tx:
			mSelectType = 0;
			showDataTimeDialog();
			break;
		case R.id.end_time_tx:
			mSelectType = 1;
			showDataTimeDialog();
			break;
		case R.id.delete_search_linear:
			new AlertDialog(ApprovalSearchActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定要删除历史搜索吗？").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cleanHistory();
					initSearchHistory();
				}
			}).show();
			break;
		case R.id.submit_searchcontent_btn:

			// An end of 0 means no end date was picked, so the check applies only when both dates
			// exist. It still matters because the start date can be changed after the end date was
			// set.
			if (mEndTimeLong != 0 && mStartTimeLong > mEndTimeLong) {
				ToastUtils.showShortCenterToast(ApprovalSearchActivity.this, "结束时间不能小于开始时间");
				return ;
			}
			saveSearchHistory(searchView.getEditText().getText().toString().replace("&keyword=", "").trim());
			searchView.closeInputMethod();

			Intent intent2 = new Intent();
			intent2.putExtra("searchStr",searchView.getEditText().getText().toString().replace("&keyword=", "").trim());
			intent2.putExtra("starttime",mStartTimeTx.getText().toString().replace("开始时间",""));
			intent2.putExtra("endtime",mEndTimeTx.getText().toString().replace("结束时间",""));
			setResult(338, intent2);
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.cb_content:
			// The chip's tag indexes mOriginalValues, putting that entry in the search box with
			// the cursor moved to its end.
			searchView.getEditText().setText(mOriginalValues.get(((Integer) v.getTag())));
			searchView.initInput();
			Utils.setEditCursorLast(searchView.getEditText());
			break;
		default:
			break;
		}
	}

	private void showDataTimeDialog() {
		Locale locale = getResources().getConfiguration().locale;
		// Makes the resource locale the JVM default before the calendar and dialog are built.
		Locale.setDefault(locale);
		// The calendar starts at today, which the dialog opens on. set(year, month, day) keeps its
		// time of day, so the stored timestamps carry the moment the dialog was opened.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(ApprovalSearchActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				c.set(year, monthOfYear, dayOfMonth);
				if (mSelectType == 0){
					mStartTimeLong = c.getTimeInMillis();
					mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
				} else{
					// Stored only with the label, so a rejected end date doesn't count in the
					// submit check.
					if (mStartTimeLong == 0){
						ToastUtils.showShortCenterToast(ApprovalSearchActivity.this, "请先选择开始时间");
					}else if (mStartTimeLong > c.getTimeInMillis()){
						ToastUtils.showShortCenterToast(ApprovalSearchActivity.this, "结束时间不能小于开始时间");
					} else{
						mEndTimeLong = c.getTimeInMillis();
						mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
					}
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setTitle("选择时间");
		dialog.show();
	}

	/**
	 * 保存搜索纪录
	 */
	private void saveSearchHistory(String text) {
		// Empty text is not saved.
		if (text.length() < 1 || text.equals(""))
			return;
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		String longhistory = sp.getString(SEARCH_HISTORY, "");
		// With nothing stored, split returns [""], so the list is never empty. Saving "a" then
		// gives ["a",""] and writes "a,,", and the trailing empty piece is dropped on the next
		// read.
		String[] tmpHistory = longhistory.split(",");
		ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
		if (history.size() > 0) {
			for (int i = 0; i < history.size(); i++) {
				// An equal existing entry is removed before the text is re-inserted at the front,
				// so a repeated search moves up instead of appearing twice.
				if (text.equals(history.get(i))) {
					history.remove(i);
					break;
				}
			}
			history.add(0, text);
		}

		if (history.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < history.size(); i++) {
				sb.append(history.get(i) + ",");
			}
			sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
		} else {
			sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
		}
	}

	public void cleanHistory() {
		// Clears the whole preferences file, not just the history key.
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.clear();
				editor.commit();
			}
		}
	}
}
