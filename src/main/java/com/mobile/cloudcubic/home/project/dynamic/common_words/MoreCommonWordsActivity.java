/*
 * Shows one type's saved phrases as a paged list, where a tap returns the phrase to the caller and
 * a swipe offers edit or delete. getData sends a paged GET with request code 355. onSuccess routes
 * each response by its code: 355 fills the list, 732 fills typelist, and 20872 confirms a delete.
 * Pull-down sets pageIndex to 1, which makes onSuccess clear the list, while pull-up moves to the
 * next page and appends its rows. The EventBus subscription runs from onCreate to onDestroy; it
 * takes a replacement list, or the string "More" to reload.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordEditAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多常用语
 */
public class MoreCommonWordsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout mAddedLl;
	private PullToRefreshScrollView mScrollView;
	private SideslipListView mListScroll;

	/**
	 * This same list is handed to the adapter, so changing it and calling notifyDataSetChanged
	 * redraws the rows; pick, edit and delete all look up rows by position here.
	 */
	private ArrayList<FollowUpWords> wordslist = new ArrayList<>();
	/**
	 * Filled only from the code 732 response; each entry keeps the id and name.
	 */
	private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
	private FollowUpWordEditAdapter mAdapter;
	/**
	 * Comes from the launching intent and defaults to 0; it is sent as both type and fromtype and
	 * passed on to the add and edit screen.
	 */
	private int typeId;
	/**
	 * The page number starts at 1, and only page 1 replaces the list's contents.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		typeId = getIntent().getIntExtra("typeId", 0);
		EventBus.getDefault().register(MoreCommonWordsActivity.this);
		// Tapping this operation icon runs onIntentClick, which opens the add screen.
		setOperationImage(R.mipmap.icon_all_add);
		init();
	}

	private void init() {
		mAddedLl = (LinearLayout) findViewById(R.id.added_words);
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_words);
		mListScroll = (SideslipListView)findViewById(R.id.listviewscroll_view);
		ScrollConstants.setListViewEmpty(mListScroll, MoreCommonWordsActivity.this);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Going back to page 1 makes onSuccess clear the old rows before it adds the new
				// ones.
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// For example, after two pull-ups pageIndex is 3, and that page's rows are added
				// after the rows already shown.
				pageIndex = pageIndex + 1;
				getData();
			}
		});
		mAddedLl.setOnClickListener(MoreCommonWordsActivity.this);
		mAdapter = new FollowUpWordEditAdapter(MoreCommonWordsActivity.this, wordslist);
		mListScroll.setAdapter(mAdapter);

		// Tapping a phrase inside the adapter returns its remark to the caller under "name" with
		// result code 293, then closes this screen.
		mAdapter.setOnFollowCliok(new FollowUpWordEditAdapter.OnFollowCliok() {
			@Override
			public void click(int position) {
				Intent intent = new Intent();
				intent.putExtra("name", wordslist.get(position).remark);
				setResult(293, intent);
				finish();
			}
		});

		mListScroll.setOnItemClickListener(MoreCommonWordsActivity.this);

		initSwipeMenu();

		// The first page of phrases and the type list are requested together; onSuccess tells the
		// replies apart by request code.
		getData();
		_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, MoreCommonWordsActivity.this);
	}

	private void getData(){
		setLoadingDiaLog(true);
		// pageIndex and Config.pageSize go to the paged request helper, and the reply comes back
		// through onSuccess with code 355.
		_Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate" +
				"&type=" + typeId + "&fromtype=" + typeId, pageIndex, Config.pageSize, 355, MoreCommonWordsActivity.this);
	}

	/**
	 * Gives every row two 70dp swipe buttons, edit at index 0 and delete at index 1, which the
	 * click listener below dispatches by index.
	 */
	void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(250, 144,
						22)));
				item1.setWidth(Utils.dp2px(MoreCommonWordsActivity.this, 70));
				item1.setTitle("编辑");
				item1.setTitleSize(15);
				item1.setTitleColor(Color.WHITE);
				menu.addMenuItem(item1);
				SwipeMenuItem item2 = new SwipeMenuItem(
						getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(255, 61, 62)));
				item2.setWidth(Utils.dp2px(MoreCommonWordsActivity.this, 70));
				item2.setTitle("删除");
				item2.setTitleSize(15);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		mListScroll.setMenuCreator(creator);
		mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						Intent intent = new Intent(MoreCommonWordsActivity.this, MoreAddCommonLanguageActivity.class);
						// typeData 1 together with the row id opens the add screen in edit mode;
						// the add paths send 0 and no id.
						intent.putExtra("typeData", 1);
						intent.putExtra("id", wordslist.get(position).id);
						intent.putExtra("typeId", typeId);
						startActivity(intent);
						break;
					default:
						// The dialog cannot be cancelled, so the user must choose OK or Cancel.
						new AlertDialog(MoreCommonWordsActivity.this).builder().setTitle("[" + MoreCommonWordsActivity.this.getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该常用语？").setCancelable(false)
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										// The id goes in the query string with an empty form body,
										// and the reply returns with code 20872.
										_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=delete&idStr=" + wordslist.get(position).id, 20872, new HashMap<String, String>(), MoreCommonWordsActivity.this);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_activity_morecommonwords_activity);
	}

	@Override
	protected String setTitleString() {
		return "常用语";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		Intent intent = new Intent(MoreCommonWordsActivity.this, MoreAddCommonLanguageActivity.class);
		intent.putExtra("typeData", 0);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}

	@Override
	public void onSuccess(String result, int code) {
		// Both the loading dialog and the pull-to-refresh indicator are stopped for every request
		// code before the result is parsed.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		// Any status other than 200 shows the server's msg and skips every branch below.
		if (jsonIsTrue.getIntValue("status") != 200){
			DialogBox.alert(MoreCommonWordsActivity.this, jsonIsTrue.getString("msg"));
			mScrollView.onRefreshComplete();
		} else {
			if (code == 355) {
				// If the page comes back empty, nothing is appended, but the adapter is still
				// notified.
				if (pageIndex == 1)
					wordslist.clear();
				JSONObject jsonObject = JSON.parseObject(jsonIsTrue.getString("data"));
				JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
				if (jsonArray != null && jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						// Each element is serialized again and re-parsed, and null entries are
						// skipped; a missing id or isDel becomes 0 through getIntValue.
						JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
						if (job != null) {
							FollowUpWords type = new FollowUpWords();
							type.id = job.getIntValue("id");
							type.remark = job.getString("remark");
							type.isDel = job.getIntValue("isDel");
							wordslist.add(type);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			} else if (code == 732) {
				typelist.clear();
				JSONObject jsonObject = JSON.parseObject(jsonIsTrue.getString("data"));
				JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
				if (jsonArray != null && jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
						if (job != null) {
							FollowUpWordsType type = new FollowUpWordsType();
							type.id = job.getIntValue("id");
							type.name = job.getString("name");
							typelist.add(type);
						}
					}
				}
			} else if (code == 20872){
				// The toast text is read from the raw response's msg, and "Follow" is then posted
				// so other EventBus subscribers can react.
				ToastUtils.showShortToast(MoreCommonWordsActivity.this, JSON.parseObject(result).getString("msg"));
				EventBus.getDefault().post("Follow");
				// reload from the first page so the list is rebuilt without the deleted item
				pageIndex = 1;
				getData();
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(MoreCommonWordsActivity.this, obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.added_words:
				Intent intent = new Intent(MoreCommonWordsActivity.this, MoreAddCommonLanguageActivity.class);
				intent.putExtra("typeData", 0);
				intent.putExtra("typeId", typeId);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row tap has the same effect as the adapter's click callback: the remark goes back with
		// result 293.
		Intent intent = new Intent(MoreCommonWordsActivity.this, MoreCommonWordsActivity.class);
		intent.putExtra("name", wordslist.get(position).remark);
		setResult(293, intent);
		finish();
	}

	//EventBus方法
	public void onEventMainThread(ArrayList<FollowUpWords> followUpWords){
		wordslist.clear();
		wordslist.addAll(followUpWords);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter = new FollowUpWordEditAdapter(MoreCommonWordsActivity.this, wordslist);
			mAdapter.setOnFollowCliok(new FollowUpWordEditAdapter.OnFollowCliok() {
				@Override
				public void click(int position) {
					Intent intent = new Intent();
					intent.putExtra("name", wordslist.get(position).remark);
					setResult(293, intent);
					finish();
				}
			});
			if (mListScroll != null){
				mListScroll.setAdapter(mAdapter);
			}
		}
	}

	//EventBus方法
	public void onEventMainThread(String type){
		// A "More" event reloads from page 1 and then posts "Follow". This string handler ignores
		// "Follow", so the post does not trigger itself again.
		if (type.equals("More")){
			pageIndex = 1;
			getData();
			EventBus.getDefault().post("Follow");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate.
		EventBus.getDefault().unregister(MoreCommonWordsActivity.this);
	}
}
