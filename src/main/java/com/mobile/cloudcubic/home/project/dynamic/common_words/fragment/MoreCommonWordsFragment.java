/*
 * Shows one reply-template type's common phrases as a paged list, loaded by a GET with request
 * code 355. Tapping a phrase returns its remark as "name" with result code 293 and closes the host
 * activity. Swiping a row gives Edit, which opens MoreAddCommonLanguageActivity, and Delete, which
 * posts with request code 20872 after a confirm dialog. onSuccess branches on the request code.
 * pageIndex is shared by pull-down (reset to 1), pull-up (increment), post-delete reload and the
 * "MoreCommonWords" broadcast, and onSuccess clears the list only for page 1. The first load runs
 * in init when index is 0, and otherwise in executeLoad.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordEditAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreAddCommonLanguageActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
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

@SuppressLint("HandlerLeak")
public class MoreCommonWordsFragment extends SingleBaseFragment implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	private int typeId;//类型ID
	/**
	 * Controls when the first load happens: 0 loads during init, any larger value waits for
	 * executeLoad.
	 */
	private int index;//fragment
	private int module;//模型
	private PullToRefreshScrollView mScrollView;
	private SideslipListView mListScroll;

	private FollowUpWordEditAdapter mAdapter;//适配器

	/**
	 * Rows shown by the adapter; click positions from the list and the swipe menu index straight
	 * into this list.
	 */
	private ArrayList<FollowUpWords> wordslist = new ArrayList<FollowUpWords>();
	private ArrayList<FollowUpWordsType> typelist = new ArrayList<FollowUpWordsType>();
	private MyBroadCast broadCast;

	/**
	 * One-based page number sent with each list request; page 1 replaces the list, higher pages
	 * append to it.
	 */
	private int pageIndex = 1;//页码

	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View v = inflater.inflate(
				R.layout.home_project_dynamic_activity_morecommonwords_fragment,
				container, false);
		Bundle bundle = getArguments();

		// Without arguments typeId, module and index all stay 0, so the list request carries
		// replyTemplateTypeID=0 and the data loads right away in init.
		if (bundle != null) {
			typeId = bundle.getInt("id", 0);
			module = bundle.getInt("module", 0);
			index = bundle.getInt("index", 0);
		}
		init(v);

		return v;
	}

	private void init(View view) {
		broadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("MoreCommonWords");
		// Registered here and unregistered in onDestroy, so it only lives as long as the fragment.
		BRConstants.registerReceiver(getContext(), broadCast, filter);
		
		//刷新
		mScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pulltorefreshscrollview_words);

		//左滑出现编辑及删除
		mListScroll = (SideslipListView) view
				.findViewById(R.id.listviewscroll_view);

		// 空view
		ScrollConstants.setListViewEmpty(mListScroll, getActivity());

		//设置PullToRefreshView
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		// With Mode.BOTH, a pull in either direction calls back into onPullDownToRefresh or
		// onPullUpToRefresh below.
		mScrollView.setOnRefreshListener(this);

		mAdapter = new FollowUpWordEditAdapter(getActivity(), wordslist);
		mListScroll.setAdapter(mAdapter);
		// Taps on the adapter's own click target return the chosen phrase in the same way as
		// onItemClick: a "name" extra, result code 293, then the activity finishes.
		mAdapter.setOnFollowCliok(new FollowUpWordEditAdapter.OnFollowCliok() {
			@Override
			public void click(int pos) {
				Intent intent = new Intent();
				intent.putExtra("name", wordslist.get(pos).remark);
				getActivity().setResult(293,
						intent);
				getActivity().finish();
			}
		});
		mListScroll.setOnItemClickListener(this);
		initSwipeMenu();
		// Only the fragment with index 0 fetches here; fragments with other indexes fetch later in
		// executeLoad, so each fragment loads once from one of the two paths.
		if (index == 0) {
			getData();
		}
	}

	//列表数据
	private void getData() {
		// Request code 355 sends the reply to the list branch of onSuccess, and pageIndex with
		// Config.pageSize chooses which slice of rows the server returns.
		setLoadingDiaLog(true);
		_Volley()
				.volleyStringRequest_GET_PAGE(
						"/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&replyTemplateTypeID="
								+ typeId + "&fromtype=" + module, pageIndex,
						Config.pageSize, 355, this);
	}

	//编辑与删除
	void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			// Items are added in a fixed order, Edit first (menu index 0) and Delete second (index
			// 1), and onMenuItemClick depends on that order.
			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
				item1.setBackground(new ColorDrawable(Color.rgb(250, 144, 22)));
				item1.setWidth(Utils.dp2px(getActivity(), 70));
				item1.setTitle("编辑");
				item1.setTitleSize(15);
				item1.setTitleColor(Color.WHITE);
				menu.addMenuItem(item1);
				SwipeMenuItem item2 = new SwipeMenuItem(getActivity());
				item2.setBackground(new ColorDrawable(Color.rgb(255, 61, 62)));
				item2.setWidth(Utils.dp2px(getActivity(), 70));
				item2.setTitle("删除");
				item2.setTitleSize(15);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};

		// set creator
		mListScroll.setMenuCreator(creator);

		mListScroll
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
							final SwipeMenu menu, final int index) {
						// Index 0 means Edit; any other index is treated as Delete. Edit passes
						// typeData 1 together with the phrase id, module and typeId to the editor.
						if (index == 0) {
							Intent intent = new Intent(getActivity(),
									MoreAddCommonLanguageActivity.class);
							intent.putExtra("typeData", 1);
							intent.putExtra("module", module);
							intent.putExtra("id",
									wordslist.get(position).id);
							intent.putExtra("typeId", typeId);
							startActivity(intent);
						} else {
							new AlertDialog(getActivity())
									.builder()
									.setTitle(
											"["
													+ getActivity()
															.getResources()
															.getString(
																	R.string.activity_name)
													+ "]")
									.setMsg("您确定要删除该常用语？")
									.setCancelable(false)
									.setPositiveButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Request code 20872 sends the reply to the delete
													// branch of onSuccess, which shows the server
													// message and reloads page 1.
													setLoadingDiaLog(true);
													_Volley()
															.volleyStringRequest_POST(
																	"/mobileHandle/client/mymerchandisdetail.ashx?action=delete&idStr="
																			+ wordslist
																					.get(position).id,
																	20872,
																	new HashMap<String, String>(),
																	MoreCommonWordsFragment.this);
												}
											}).setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}

						return false;
					}
				});
	}

	@Override
	protected void executeLoad() {
		// Mirrors the check in init: only fragments with a non-zero index load here.
		if (index > 0) {
			getData();
		}
	}

	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to page 1 makes onSuccess clear the list before filling it, so rows are not
		// repeated.
		pageIndex = 1;
		getData();
	}

	//上拉加载更多数据
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// For example, after page 1 has loaded, a pull-up asks for page 2 and its rows are
		// appended after page 1's rows.
		pageIndex++;
		getData();
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// The refresh indicator is stopped for every reply, whatever its code or status.
		mScrollView.onRefreshComplete();

		// Replies count as success only with status 200; any other status shows the server's msg
		// in an alert.
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if (jsonIsTrue.getIntValue("status") == 200) {

			if (code == 355) {
				// For example, with 10 rows on page 1 and 10 more from a pull-up on page 2, the
				// list holds 20 rows; a pull-down then brings it back to page 1's rows.
				if (pageIndex == 1) {
					wordslist.clear();
				}
				JSONObject jsonObject = JSON.parseObject(jsonIsTrue
						.getString("data"));
				JSONArray parseArray = JSON.parseArray(jsonObject
						.getString("rows"));
				// If rows is missing or empty, nothing is added; on page 1 the list is then left
				// empty after the clear above.
				if (parseArray != null && parseArray.size() > 0) {
					for (int i = 0; i < parseArray.size(); i++) {
						JSONObject ob = JSON.parseObject(parseArray.get(i)
								.toString());

						if (ob != null) {
							FollowUpWords type = new FollowUpWords();
							type.id = ob.getIntValue("id");
							type.remark = ob.getString("remark");
							type.isDel = ob.getIntValue("isDel");
							wordslist.add(type);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}else if (code == 732) {
				typelist.clear();
				JSONObject jsonObject = JSON.parseObject(jsonIsTrue
						.getString("data"));
				JSONArray parseArray = JSON.parseArray(jsonObject
						.getString("rows"));
				if (parseArray != null && parseArray.size() > 0) {
					for (int i = 0; i < parseArray.size(); i++) {
						JSONObject ob = JSON.parseObject(parseArray.get(i)
								.toString());

						if (ob != null) {
							FollowUpWordsType type = new FollowUpWordsType();
							type.id = ob.getIntValue("id");
							type.name = ob.getString("name");
							typelist.add(type);
						}
					}
				}
			} else if (code == 20872) {
				// The toast text is read from the top level of the raw reply.
				JSONObject jsonObject = JSON.parseObject(result);
				ToastUtils.showShortToast(getActivity(),
						jsonObject.getString("msg"));
				// Posts "Follow" on EventBus, then reloads from page 1 so the deleted row leaves
				// the list.
				EventBus.getDefault().post("Follow");
				pageIndex = 1;
				getData();
			}
		} else {
			DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
			mScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// On failure the loader and refresh indicator are stopped and the list is left as it was.
		Config.setRequestFailure(getActivity(), obj);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		intent.putExtra("name", wordslist.get(position).remark);
		getActivity().setResult(293, intent);
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init.
		getContext().unregisterReceiver(broadCast);
	}

	class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("MoreCommonWords")) {
				Bundle extras = intent.getExtras();
				boolean isRefresh = extras.getBoolean("isRefresh", false);
				// The list reloads from page 1 and "Follow" is posted only when the sender sets
				// isRefresh to true.
				if (isRefresh) {
					pageIndex = 1;
					getData();
					EventBus.getDefault().post("Follow");
				}
			}

		}
	}
	
	/**
	 * Only "id" is stored, so module and index fall back to 0 and the fragment loads as soon as
	 * init runs.
	 */
	public static MoreCommonWordsFragment newInstance(int typeId){
		Bundle bundle = new Bundle();
		bundle.putInt("id", typeId);
		MoreCommonWordsFragment fragment = new MoreCommonWordsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
