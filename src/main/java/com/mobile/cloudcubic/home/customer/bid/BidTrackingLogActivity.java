/*
 * Shows a client's tracking log grouped by month, for the tender log type. onCreate sets the
 * request url and list adapter only when the logType extra is 1, then loads the log. A pull down,
 * a return to this screen with Utils.ISDISCIP set to 1, and a tag 20872 response all reload
 * through the same GET with tag 355. A successful response goes to logBind, which rebuilds the
 * shared newlog list in place, refreshes the adapter, and keeps the companyCode that the add
 * button passes on to the add screen.
 */
package com.mobile.cloudcubic.home.customer.bid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidTrackingLogAdapter;
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.home.customer.entity.NewLog;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户跟踪日志
 */
@SuppressLint("HandlerLeak")
public class BidTrackingLogActivity extends BaseActivity {

	private ListViewScroll gencenter_list;
	private TextView title_fang_tx, name_title_tx;
	private LinearLayout ping_lineai;
	
	private int clientId, logType;
	private String url;
	private PullToRefreshScrollView mScrollView;
	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<NewLog> newlog = new ArrayList<>();// 新日志列表
	private BidTrackingLogAdapter mAdapter;//列表适配器
	/**
	 * Set on each successful load; it is null until the first load finishes, and it is passed on
	 * as null if the add button is pressed before then.
	 */
	private String companyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		clientId = getIntent().getIntExtra("clientId", 0);
		logType = getIntent().getIntExtra("logType", 0);
		
		title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
		name_title_tx = (TextView) findViewById(R.id.name_title_tx);
		name_title_tx.setVisibility(View.GONE);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ping_lineai = (LinearLayout) findViewById(R.id.ping_lineai);
		
		ScrollConstants.setListViewEmpty(gencenter_list, BidTrackingLogActivity.this);// 无数据状态
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only a pull down loads data.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();// 下拉刷新重新爬数据
			}

			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// There is no paging: a pull up only ends the refresh gesture.
				mScrollView.onRefreshComplete();
			}
		});
		
		if(logType == 1) {//投标日志
			setTitleContent("跟踪日志");
			setOperationImage(R.mipmap.icon_all_add);
			ping_lineai.setVisibility(View.GONE);
			url = "/mobilehandle/tender/tenderClient.ashx?action=trackloglist&clientId="+clientId;
			mAdapter = new BidTrackingLogAdapter(BidTrackingLogActivity.this, newlog, R.layout.home_customer_documentarylog_docu_newlog_item, clientId);
			gencenter_list.setAdapter(mAdapter);
		}
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Utils.ISDISCIP is a static flag shared across screens; it is reset before reloading, so
		// each time it is set causes exactly one reload here.
		if(Utils.ISDISCIP == 1){
			Utils.ISDISCIP=0;
			initData();
		}
	}

	/**
	 * Shows the loading dialog; the response arrives in onSuccess or onFailure under tag 355, and
	 * both of them hide the dialog.
	 */
	private void initData() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, BidTrackingLogActivity.this);
	}

	@Override
	public void onSuccess(String json, int tag) {
		setLoadingDiaLog(false);
		// Ends the pull-refresh state on every response, whether or not the request came from a
		// pull.
		mScrollView.onRefreshComplete();
		if (tag == 355) {
			JSONObject josnobj = Utils.jsonIsTrue(json);
			if(josnobj.getIntValue("status") == 200) {
				if(logType == 1) {//投标日志
					logBind(json);
				}
			} else {
				DialogBox.alert(BidTrackingLogActivity.this, josnobj.getString("msg"));
			}
		} else if(tag == 20872){
			JSONObject josnobj = Utils.jsonIsTrue(json);
			if(josnobj.getIntValue("status") == 200) {
				DialogBox.alert(BidTrackingLogActivity.this, josnobj.getString("msg"));
			} else {
				DialogBox.alert(BidTrackingLogActivity.this, josnobj.getString("msg"));
			}
			_Volley().volleyRequest_GET(url, 355, BidTrackingLogActivity.this);
		}
	}

	@Override
	public void onFailure(Object json, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(BidTrackingLogActivity.this, json);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_documentarylog_documentary);
	}

	@Override
	protected String setTitleString() {
		return null;
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		if(logType == 1 ){//投标日志
			Intent intent = new Intent(BidTrackingLogActivity.this, BidTrackingLogAddActivity.class);
			intent.putExtra("logType", 1);
			intent.putExtra("companyCode", companyCode);
			// The client id is passed under the key projectId.
			intent.putExtra("projectId", clientId);
			startActivity(intent);
		}
	}

	public void logBind(String json){
		// The status is checked again here, so logBind does not rely on the caller having checked
		// it.
		JSONObject jsonobj = JSON.parseObject(json);
		if(jsonobj.getIntValue("status") == 200){
			JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));

			companyCode = jsondata.getString("companyCode");
			title_fang_tx.setText(jsondata.getString("clientname"));
			// The list is cleared before parsing, so a reload replaces the old months instead of
			// appending to them.
			newlog.clear();
			JSONArray rows = JSON.parseArray(jsondata.getString("rows"));
			// A null rows or memos array, or a null row, is skipped, while a month with no memos
			// is still added; for example, a row with month "3" and no memos adds an entry titled
			// "3月" with no items.
			if(rows != null ){
				for (int i = 0; i < rows.size(); i++) {
					JSONObject obj = JSON.parseObject(rows.get(i).toString());
					if(obj != null ){
						NewLog entity= new NewLog();
						entity.year = obj.getString("year");
						String mon = obj.getString("month");
						entity.month = mon+"月";
						
						JSONArray memos = JSON.parseArray(obj.getString("memos"));
						if(memos != null && memos.size() >0) {
							for (int j = 0; j < memos.size(); j++) {
								JSONObject men = JSON.parseObject(memos.get(j).toString());
								if(men != null ){
									DocuLog docu = new DocuLog();
									docu.trackingLogId = men.getIntValue("trackingLogId");
									docu.avatars = men.getString("avatars");
									docu.userName = men.getString("userName");
									docu.memo = men.getString("subMemo");
									docu.time = men.getString("time");
									docu.nextTrackingDate = men.getString("nextTrackingDate");
									docu.createTime = men.getString("createTime");
									//回复内容
									JSONObject reply = JSON.parseObject(men.getString("replyData"));
									if(reply == null){
										// No reply: an empty memo, which the item adapter reads
										// and which keeps the reply block hidden.
										reply = new JSONObject();
										reply.put("replyMemo", "");
									}
									// For a missing reply, replyMemo is empty,
									// replyNextTrackingDate reads as null, and the reply image
									// array has length 0.
									docu.replyMemo = reply.getString("replyMemo");
									docu.replyNextTrackingDate = reply.getString("replyNextTrackingDate");
									JSONArray imageRow = JSON.parseArray(reply.getString("replyImageRows"));
									// The array is sized from the JSON list and has length 0 when
									// the list is missing, so it is never null; for example, three
									// entries give three full URLs, with each path passed through
									// Utils.getImageFileUrl.
									String[] img = new String[imageRow != null ? imageRow.size() : 0];
									if(imageRow != null && imageRow.size()>0){
										for (int k = 0; k < imageRow.size(); k++) {
											JSONObject objone = JSON.parseObject(imageRow.get(k).toString());
											img[k] = Utils.getImageFileUrl(objone.getString("path"));
										}
									}
									docu.replyImageRows = img;

									//图片
									imageRow = JSON.parseArray(men.getString("imageRows"));
									String[] imgg = new String[imageRow != null ? imageRow.size() : 0];
									if(imageRow != null && imageRow.size()>0){
										for (int k = 0; k < imageRow.size(); k++) {
											JSONObject objone = JSON.parseObject(imageRow.get(k).toString());
											imgg[k] = Utils.getImageFileUrl(objone.getString("path"));
										}
									}
									docu.imageRows = imgg;

									entity.memos.add(docu);
								}
							}
						}
						newlog.add(entity);
					}
				}
			}
			// The adapter is notified once, after the whole list has been rebuilt.
			mAdapter.notifyDataSetChanged();
		}else {
			DialogBox.alert(BidTrackingLogActivity.this, jsonobj.getString("msg"));
		}
	}
}
