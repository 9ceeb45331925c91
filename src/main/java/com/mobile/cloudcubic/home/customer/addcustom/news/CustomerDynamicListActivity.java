/*
 * Lists follow-up records page by page and lets the user reply to them, with or without photos. A
 * JSON POST under code 357 loads a page; onSuccess turns each row into a FollowBenas with its
 * pictures, shows or hides the add button from the server's isAdd flag, and swaps the list for an
 * empty image when nothing is left. Replying opens a bottom popup holding an InputView; a send
 * either uploads photos first (code 20840) and then posts the reply (code 5717), or posts at once,
 * and a 5717 reply with status 200 reloads page 1. A "project_customer_follow_refresh" broadcast
 * also reloads page 1; its receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDetailsFollowUpRecyclerAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDetailsFollowUpUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.InputView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能描述: 客户动态列表
 */
public class CustomerDynamicListActivity extends BaseActivity implements View.OnClickListener, CustomerDetailsFollowUpRecyclerAdapter.FollowListens, PullToRefreshBase.OnRefreshListener2, InputView.OnInputSendListenner {

	private PullToRefreshScrollView mScrollView;
	private RecyclerView mListView;
	private int pageIndex = 1;
	private CustomerDetailsFollowUpRecyclerAdapter mAdapter;
	private List<FollowBenas> datas = new ArrayList<FollowBenas>();
	private CustomerDetailsFollowUpUtils customerDetailsFollowUpUtils;
	private ImageView nocontent_img;
	private PopupWindow popupWindow;
	private InputView inputView;
	private int projectId;
	/**
	 * Id of the record being replied to; when it is 0 or less, uploadData posts without a replyId.
	 */
	private int replyid;
	/**
	 * True after onClickMoreFollow, false after onClickFollow; onActivityResult uses it to pick
	 * who gets the result.
	 */
	private boolean isFollow;
	/**
	 * Server flag from the latest list reply; onClick does nothing unless it is 1.
	 */
	private int isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The same receiver instance is unregistered in onDestroy.
		broad = new MyAcceptanceBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("project_customer_follow_refresh");
		BRConstants.registerReceiver(this, broad, filter);
		// initView runs before getData, because onSuccess uses mScrollView, mAdapter and
		// mListView.
		initView();
		builderInput();
		getData();
	}

	/**
	 * 网络请求
	 */
	private void getData() {
		setLoadingDiaLog(true);
		// Page and page size go with parameters from mapParameter(); the reply comes back under
		// code 357.
		_Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Dynamic/GetTrackList", pageIndex, Config.pageSize, 357, mapParameter(), this);
	}

	/**
	 * 初始化界面 获取到ID
	 */
	private void initView() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);
		ScrollConstants.setAppBarScroll(this, mScrollView);
		mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
		nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
		// Vertical scrolling is turned off so the RecyclerView lays out all rows and the outer
		// pull-to-refresh scroll view does the scrolling.
		LinearLayoutManager manager = new LinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mListView.setLayoutManager(manager);
		// The adapter shares the datas list; onSuccess edits that list in place and then calls
		// notifyDataSetChanged.
		mAdapter = new CustomerDetailsFollowUpRecyclerAdapter(this, datas);
		mListView.setAdapter(mAdapter);
		mAdapter.setFollowListens(this);

		findViewById(R.id.rectification_add_tx).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (isAdd == 1) {
			Bundle data = new Bundle();
			data.putInt("num", 1);
			data.putString("companyCode", "");
			data.putInt("id", 0);
			// Opens AddNewLogActivity with a Bundle of num 1, id 0 and an empty companyCode, plus
			// empty date and level extras.
			startActivity(new Intent(this, AddNewLogActivity.class).putExtra("data", data).putExtra("minDate", "").putExtra("maxDate", "").putExtra("level", "").putExtra("levelName", ""));
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_addcustom_news_customer_dynamic_list_activity);
	}

	@Override
	protected String setTitleString() {
		return "客户动态列表";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// pageIndex is raised before the request; onSuccess appends rows because it is no longer
		// 1.
		pageIndex++;
		getData();
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();

		// Parsed before the branches; the 20840 branch uses the raw result instead.
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if (code == 357) {
			if (jsonIsTrue.getIntValue("status") != 200) {
				DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
			} else {
				if (datas == null) {
					datas = new ArrayList<FollowBenas>();
				}
				if (pageIndex == 1) {
					datas.clear();
				}

				JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
				isAdd = data.getIntValue("isAdd");
				if (isAdd == 1) {
					findViewById(R.id.rectification_add_tx).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.rectification_add_tx).setVisibility(View.GONE);
				}


				// rows comes from a string; a null array skips the loop, leaving datas as it was
				// after any clear.
				JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject markObj = jsonArray.getJSONObject(i);
						FollowBenas bean = new FollowBenas();
						bean.id = markObj.getIntValue("id");
						bean.projectId = markObj.getIntValue("projectId");
						bean.projectName = markObj.getString("projectName");
						bean.replyCount = markObj.getIntValue("replyCount");
						bean.headUrl = markObj.getString("avatar");
						bean.name = markObj.getString("userName");
						bean.date = markObj.getString("createTime");
						bean.content = markObj.getString("remark");
						bean.trackingLogTime = markObj.getString("trackingTime");

						bean.pics = new ArrayList<>();
						JSONArray jsonArrs = JSON.parseArray(markObj.getString("trackingLogImageRows"));
						if (jsonArrs != null) {
							for (int j = 0; j < jsonArrs.size(); j++) {
								JSONObject picObj = jsonArrs.getJSONObject(j);
								PicsItems item = new PicsItems();
								// isPanorama is 1 only when "isVR" is non-empty; a missing or
								// empty value gives 0.
								item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
								item.panoramaStr = picObj.getString("isVR");
								item.shareTitle = picObj.getString("title");
								// The server's relative path is turned into a full image URL by
								// Utils.getImageFileUrl.
								item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
								item.setTitle(picObj.getString("title"));
								bean.pics.add(item);
							}
						}


						datas.add(bean);
					}
				}
				mAdapter.notifyDataSetChanged();
				// Only the total list counts, so an empty later page keeps earlier rows visible.
				if (datas.size() == 0) {
					mListView.setVisibility(View.GONE);
					nocontent_img.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					nocontent_img.setVisibility(View.GONE);
				}
			}
		} else if (code == 20840) {
			// The raw upload reply is the photo path, posted with the content kept by
			// inputSendListenner.
			uploadData(result, content);
		} else if (code == 5717) {
			// Set back to true on any 5717 reply, success or not, so the next send can upload
			// photos again.
			sumbittype = true;
			if (jsonIsTrue.getIntValue("status") == 200) {
				pageIndex = 1;
				getData();
				ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
				// The popup closes only on success, so after an error the typed reply stays for
				// another try.
				popupWindow.dismiss();
			} else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(this, Config.RequestFailure);
		// Only failures of the photo upload or reply post set the flag back; a failed list load
		// leaves it as it is.
		if (code == 20840 || code == 5717)
			sumbittype = true;
	}

	@Override
	public void onClickFollow(int position) {
		// With isFollow false, activity results go to inputView.
		isFollow = false;
		replyid = datas.get(position).id;
		projectId = datas.get(position).projectId;
		// The input view is told about this record's project before the popup is shown.
		inputView.setShowAddFriend(false, projectId);
		inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
		popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
		// The keyboard is requested 150 ms after the popup is shown, through the handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.showKeyboard(CustomerDynamicListActivity.this, inputView.getEditText());
			}
		}, 150);
	}

	@Override
	public void onClickMoreFollow(int position) {
		isFollow = true;
		replyid = datas.get(position).id;
		// Created on first use and reused for later records.
		if (customerDetailsFollowUpUtils == null) {
			customerDetailsFollowUpUtils = new CustomerDetailsFollowUpUtils(this).builder();
		}
		customerDetailsFollowUpUtils.getShareDialog(datas.get(position).name, datas.get(position).projectId, replyid).show();
	}

	void builderInput() {
		popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
		inputView = (InputView) view.findViewById(R.id.input_view);
		// projectId is still 0 here; onClickFollow passes each record's project later.
		inputView.setShowAddFriend(false, projectId);

		inputView.setSendListenner(this);
		popupWindow.setContentView(view);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 必须设置，否则键盘无法弹出
		popupWindow.setFocusable(true);
		//监听事件
		popupWindow.setOnDismissListener(mDismissListener);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//输入法遮掩窗口时调整大小
	}

	/**
	 * After dismissal, waits 100 ms, then clears focus on the edit text and hides the keyboard if
	 * the window has a decor view.
	 */
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					inputView.getEditText().clearFocus();
					View view = CustomerDynamicListActivity.this.getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager inputmanger = (InputMethodManager) CustomerDynamicListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
			}, 100);
		}
	};

	/**
	 * Bound to the looper of the thread that creates the activity, so posted runnables run on that
	 * thread.
	 */
	private Handler handler = new Handler(Looper.myLooper());

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The follow-up helper sees every touch, whether or not the popup is showing.
		if (customerDetailsFollowUpUtils != null) {
			customerDetailsFollowUpUtils.dispatchTouchEvent(ev);
		}
		// While the popup is showing, touches are not passed on to the activity's views and false
		// is returned; otherwise inputView sees the event before normal dispatch.
		if (popupWindow == null || !popupWindow.isShowing()) {
			inputView.TouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isFollow) { //是否是展开回复
			if (customerDetailsFollowUpUtils != null) {
				customerDetailsFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
			}
		} else {
			inputView.onActivityForResult(requestCode, resultCode, data); //回复
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled wholly by inputView.keyDown, and its return value decides
		// whether the event is used.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return inputView.keyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set to false when a photo upload starts; set to true again by any 5717 reply or a failed
	 * 20840 or 5717 request.
	 */
	private boolean sumbittype = true;//是否发布状态 true未点击状态 false已点击状态
	/**
	 * Holds the reply text from the last send, so the 20840 branch can post it once the upload
	 * answers.
	 */
	private String content;

	@Override
	public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) { //上传回复
		this.content = content;
		// Photos are uploaded under code 20840 only while sumbittype is true. While the upload and
		// its post are in flight it is false, and sends go to uploadData with an empty path.
		if (sumbittype && photos.size() > 0) {//图片上传

			// Cleared before the upload, so a second send cannot start another upload while one is
			// in flight.
			sumbittype = false;//已经点击状态
			setLoadingContent("上传图片中");
			setLoadingDiaLog(true);//显示弹框
			_Volley().volleyUpload(photos, 20840, this);

		} else {
			uploadData("", content);
		}
	}

	/**
	 * 回复提交
	 *
	 * @param photoList：回复的图片
	 * @param content：回复内容
	 */
	private void uploadData(String photoList, String content) {
		setLoadingContent("数据提交中");
		setLoadingDiaLog(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("remarks", content);
		// With no photos the path is the empty string; after an upload it is the raw reply from
		// code 20840.
		map.put("path", "" + photoList);
		// For example, projectId 8 and replyid 42 post to "...?projectid=8&replyId=42"; with
		// replyid 0 only projectid is sent.
		if (replyid > 0) {
			_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + projectId + "&replyId=" + replyid, 5717, map, this);
		} else {
			_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + projectId, 5717, map, this);
		}
	}

	private MyAcceptanceBroad broad;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the broadcast from reloading a screen that is being destroyed.
		unregisterReceiver(broad);
	}

	/**
	 * 更新动态列表
	 */
	class MyAcceptanceBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action reloads; the list restarts at page 1 and its rows are replaced.
			if (intent.getAction().equals("project_customer_follow_refresh")) {
				pageIndex = 1;
				getData();
			}
		}
	}
}
