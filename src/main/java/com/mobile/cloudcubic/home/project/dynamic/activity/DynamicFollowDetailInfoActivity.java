/*
 * Shows one follow-up entry of a schedule item, with its pictures and the replies under it, and
 * lets the user post a new reply. The list request (code 732) fills the header from the first row
 * and the reply list from the others; pull-down repeats it. The reply icon, or any broadcast with
 * the action InputViewDynamicFollow, stores the parent mark and reply target and opens a bottom
 * popup holding an InputView. A send either uploads photos first (code 20840) and then posts the
 * mark (code 21), or posts it directly. A successful post reloads the list and sends refresh
 * notices to other screens.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicCommentInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//动态列表显示第一级或者第二级
public class DynamicFollowDetailInfoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 ,InputView.OnInputSendListenner{

	private TextView nameTv,timeTv,commemtTv,nextTime;
	private  ImageView replyIv;
	private ListViewScroll commentLv;
	private RecyclerView recyvPicture;
	private PullToRefreshScrollView pullScrollView;
	private CircleImageView headIV;
	/**
	 * cspId, id and projectId come from the intent and key the list request; replyId and
	 * fromUserID come from the first row of each list answer; parentmarkId and replayUserId are
	 * set by the receiver and go out with the next post.
	 */
	private int id,cspId,parentmarkId,projectId, replayUserId,fromUserID,currentUserID,replyId;
	private PictureAdapter pictureAdapter;
	private List<String> urls;
	private DynamicCommentInfoAdapter commentInfoAdapter;
	/**
	 * Shared with commentInfoAdapter; each list answer clears it and fills it again.
	 */
	private List<ReplyRows> commentContents;
	private MyBroadcast broadcast;

	private final String TAG = "FollowDetailInfoActivity";

	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_follow_detail);
	}
	private boolean sumbittype;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Starts true so the first send is accepted.
		sumbittype = true;
		Intent intent = getIntent();
		cspId = intent.getIntExtra("cspId",0);
		id = intent.getIntExtra("id",0);
		projectId = intent.getIntExtra("projectid", 0);
		urls = new ArrayList<String>();
		commentContents = new ArrayList<ReplyRows>();
		pictureAdapter = new PictureAdapter(this,urls,true);
		commentInfoAdapter = new DynamicCommentInfoAdapter(this,commentContents);
		initViews();
		builderInput();
		// The reply icon reaches the popup only through this broadcast, so the receiver must be
		// registered before the user can tap it.
		IntentFilter intentFilter = new IntentFilter("InputViewDynamicFollow");
		broadcast = new MyBroadcast();
		BRConstants.registerReceiver(this, broadcast, intentFilter);
		setLoadingDiaLog(true);
		// Code 732 routes the answer to the list branch of onSuccess.
		_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspreplaylist&cspId="+cspId+"&id="+id+"&projectid="+projectId,732,this);
	}

	@Override
	protected void onDestroy() {
		// The null check and reset make sure the unregister runs at most once.
		if (broadcast != null) {
			unregisterReceiver(broadcast);
			broadcast = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		nameTv = (TextView) findViewById(R.id.tv_name);
		timeTv = (TextView) findViewById(R.id.tv_time);
		commemtTv = (TextView) findViewById(R.id.tv_content);
		nextTime = (TextView) findViewById(R.id.tv_next_date);
		headIV = (CircleImageView) findViewById(R.id.iv_head);
		replyIv = (ImageView) findViewById(R.id.iv_reply);

		commentLv = (ListViewScroll) findViewById(R.id.commtent_lv);
		recyvPicture = (RecyclerView) findViewById(R.id.recyv_picture);
		pullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
		// refresh.
		ScrollConstants.setScrollInit(pullScrollView, PullToRefreshBase.Mode.BOTH, false);
		pullScrollView.setOnRefreshListener(this);
		pullScrollView.scrollTo(0, 0);
		commentLv.setAdapter(commentInfoAdapter);
		// Pictures of the entry are laid out three per row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
		recyvPicture.setLayoutManager(gridLayoutManager);
		recyvPicture.addItemDecoration(new PicItemDecoration(0));
		recyvPicture.setAdapter(pictureAdapter);
		// Sends the broadcast to this activity's own receiver with isSecondLevel 1, so the popup
		// shows the add-person control and the follow-up hint. replyId and fromUserID stay 0 until
		// the first list answer arrives.
		replyIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setAction("InputViewDynamicFollow");
				it.putExtra("parentmarkId", replyId);
				it.putExtra("replayUserId", fromUserID);
				it.putExtra("userName",nameTv.getText().toString());
				it.putExtra("projectid",projectId);
				it.putExtra("isSecondLevel",1);
				sendBroadcast(it);
			}
		});
	}

	/**
	 * Routes by request code: 20840 is the photo upload, 21 is the posted mark, and any other code
	 * is handled as the list answer.
	 */
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Runs for every code, so a pull-down refresh always ends here.
		pullScrollView.onRefreshComplete();
		// The raw upload reply is the photo list, as in the other follow-up screens.
		if (code == 20840) {
			uploadData(result, content, person);
			return;
		}
		// Any answer to a post re-enables sending, even when its status is not 200.
		if (code == 21) {
			sumbittype = true;
		}
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		// A status other than 200 shows the server message and stops, both for a post and for a
		// list answer.
		if (jsonIsTrue.getIntValue("status") != 200){
			DialogBox.alert(this, jsonIsTrue.getString("msg"));
		}else if (code == 21){
			setLoadingDiaLog(true);
			// Reloads the list so the new mark appears.
			_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspreplaylist&cspId="+cspId+"&id="+id+"&projectid="+projectId,732,this);
			sumbittype = true;
			JSONObject js = JSON.parseObject(result);
			ToastUtils.showShortToast(this,js.getString("msg"));
			// One Intent is reused for four broadcasts; only the action changes, and the isRefresh
			// extra stays true for each.
			EventData data = new EventData();
			data.isRefresh = true;
			data.data = 0;
			EventBus.getDefault().post(data);
			Intent intent1 = new Intent();
			intent1.setAction("refreshProgressPlan");
			intent1.putExtra("isRefresh",true);
			sendBroadcast(intent1);
			intent1.setAction("SinglePlanOrNodeDetailsActivity");
			intent1.putExtra("isRefresh",true);
			sendBroadcast(intent1);
			intent1.setAction("refreshProjectDynamic");
			intent1.putExtra("isRefresh",true);
			sendBroadcast(intent1);
			intent1.setAction("refreshDynamic");
			intent1.putExtra("isRefresh",true);
			sendBroadcast(intent1);
			inputView.hideGraphic();
		}else {
			// Clearing first keeps repeated refreshes from adding duplicate rows.
			urls.clear();
			commentContents.clear();
			JSONObject json = jsonIsTrue.getJSONObject("data");
			currentUserID = json.getIntValue("currentUserID");
			JSONArray jsonArray = json.getJSONArray("rows");
			ReplyRows replyRows;
			JSONObject imageObj;
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject j = jsonArray.getJSONObject(i);
				// Row 0 is the entry itself, and the rest are replies. For rows [A, B, C], A fills
				// the header and picture grid, and B and C become list items. A's id and
				// fromUserID become the target of the reply icon.
				if (i==0){
					replyId = j.getIntValue("id");
					fromUserID = j.getIntValue("fromUserID");
					nameTv.setText(j.getString("realName"));
					timeTv.setText(j.getString("time"));
					commemtTv.setText(j.getString("memo"));
					ImagerLoaderUtil.getInstance(this).displayMyImage(j.getString("avatars"),headIV,R.drawable.userhead_portrait);
					nextTime.setVisibility(View.GONE);
					// Each path in attaRows becomes one grid cell.
					JSONArray imageRowsArray = j.getJSONArray("attaRows");
					for (int i1 = 0; i1 < imageRowsArray.size(); i1++) {
						imageObj = imageRowsArray.getJSONObject(i1);
						urls.add(imageObj.getString("path"));
					}
				}else {
					replyRows = new ReplyRows();
					replyRows.replyHead = j.getString("avatars");
					replyRows.replyTime = j.getString("time");
					replyRows.userName = j.getString("realName");
					replyRows.replyUserName = j.getString("torealName");
					replyRows.IsReply = j.getIntValue("IsReply");
					replyRows.IsShowReplyPop = j.getIntValue("IsShowReplyPop");
					replyRows.remark = j.getString("memo");
					// Every reply row carries projectId and currentUserID so the adapter has them
					// for each item.
					replyRows.projectid = projectId;
					replyRows.currentUserID = currentUserID;
					replyRows.id = j.getIntValue("id");
					replyRows.fromUserID = j.getIntValue("fromUserID");
					JSONArray replyPicArray = j.getJSONArray("attaRows");
					for (int k = 0; k < replyPicArray.size(); k++) {
						JSONObject picJ = replyPicArray.getJSONObject(k);
						replyRows.picList.add(picJ.getString("path"));
					}
					commentContents.add(replyRows);
				}
				// Both adapters are notified inside the row loop, once per row.
				pictureAdapter.notifyDataSetChanged();
				commentInfoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Re-enables sending after a failed upload or post; a failed list request only shows the
	 * toast.
	 */
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(this, Config.RequestFailure);
		if (code == 20840 || code == 21) {
			sumbittype = true;
		}
	}
	
	@Override
	protected String setTitleString() {
		return "跟进详情";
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
		setLoadingDiaLog(true);
		// Pull-down repeats the same list request as onCreate.
		_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspreplaylist&cspId="+cspId+"&id="+id+"&projectid="+projectId,732,this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// There is nothing more to load, so pull-up only ends the refresh.
		pullScrollView.onRefreshComplete();
	}

	private InputView inputView;
	private PopupWindow popupWindow;
	/**
	 * Builds the popup once; each broadcast reuses it.
	 */
	void builderInput() {

		popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);

		inputView = (InputView) view.findViewById(R.id.input_view);
		inputView.setSendListenner(this);
		popupWindow.setContentView(view);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(mDismissListener);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This call replaces the mode set just above, so ADJUST_RESIZE is the mode that applies.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private Handler handler = new Handler(Looper.myLooper());
	/**
	 * After the popup closes, waits 100 ms, then clears focus and hides the keyboard using the
	 * decor view's window token.
	 */
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener(){
		public void onDismiss() {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					inputView.getEditText().clearFocus();
					View view = getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
			}, 100);
		}
	};

	/**
	 * Stores the target that uploadData sends. isSecondLevel 1 means a follow-up with the
	 * add-person control, and 2 means a reply addressed to userName. Any other value leaves the
	 * hint unchanged, but the popup still opens.
	 */
	class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("InputViewDynamicFollow")) {
				parentmarkId = intent.getIntExtra("parentmarkId",0);
				replayUserId = intent.getIntExtra("replayUserId",0);
				int isSecondLevel = intent.getIntExtra("isSecondLevel",0);
				if (isSecondLevel == 1){
					inputView.setShowAddFriend(true, projectId);
					inputView.getEditText().setHint("请输入跟进内容");
				}else if (isSecondLevel == 2){
					inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
					inputView.setShowAddFriend(false, projectId);
				}

				popupWindow.showAtLocation(pullScrollView, Gravity.BOTTOM, 0, 0);
				//相距弹出的时间不能过长，为了让延时获取焦点，放在handler中
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Utils.showKeyboard(DynamicFollowDetailInfoActivity.this, inputView.getEditText());
					}
				}, 150);
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the input view before normal dispatch.
		inputView.TouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Runtime.getRuntime().gc();
		// Activity results are passed on to the input view after the base class handles them.
		inputView.onActivityForResult(requestCode, resultCode, data);
	}
	private List<String> person;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key's outcome is decided by the input view; other keys take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return inputView.keyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private String content;


	@Override
	public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {
		if (!sumbittype) {
			return;
		}
		// Kept in fields because, after a photo upload, the post is made later from onSuccess,
		// which needs them.
		this.person = person;
		this.content = content;
		// sumbittype stays false from the start of a photo upload until the code 21 answer or a
		// failure. While it is false, a send is ignored.
		if (sumbittype && photos.size() > 0) {
			sumbittype = false;
			setLoadingContent("上传图片中");
			setLoadingDiaLog(true);
			_Volley().volleyUpload(photos, 20840, this);
		} else {
			// Without photos, the post goes out directly with an empty photo list.
			uploadData("", content, person);
		}
	}

	/**
	 * Posts the mark under cspId with the stored parentmarkId and replayUserId. The answer comes
	 * back as code 21.
	 */
	private void uploadData(String photoList, String content, List<String> persons) {
		setLoadingContent("数据提交中");
		setLoadingDiaLog(true);
		Calendar c = Calendar.getInstance();
		// Month is zero-based, hence the +1. No zero padding is added, so month index 2 and day 5
		// give year-3-5.
		String date = c.get(Calendar.YEAR) + "-"
				+ ((c.get(Calendar.MONTH)) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH);
		String personStr = "";
		// Joins ids with commas and no trailing one: ["12", "7"] gives "12,7", and an empty list
		// gives "".
		for (int i = 0; i < persons.size(); i++) {
			if (i < persons.size() - 1) {
				personStr += persons.get(i) + ",";
			} else {
				personStr += persons.get(i);
			}
		}
		Log.i("TAG", "上传的Id:" + personStr);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mark", content);
		map.put("markDate", "" + date);
		map.put("photoList", "" + photoList);
		map.put("replayUserId", "" + replayUserId);
		map.put("personstr", personStr);
		String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId +"&id=" + cspId +"&parentmarkId="+parentmarkId;
		if (url.length() != 0) {
			_Volley().volleyStringRequest_POST(url, 21, map, this);
		} else {
			ToastUtils.showShortToast(this, "暂无该评论");
		}
	}
}
