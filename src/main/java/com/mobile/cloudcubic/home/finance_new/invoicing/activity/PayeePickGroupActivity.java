/*
 * Lets the user pick payees from a set of tabbed person lists, either one person or several.
 * onCreate reads the intent options and finds the views, then registers the selection receiver and
 * calls setContent. setContent either requests tab definitions from the server (handled in
 * onSuccess) or builds fixed tabs locally. Both paths fill entityList and then call
 * initTabLineWidth and initFragement, so header tabs, indicator and pager pages all share the same
 * positions. Selections arrive as "mSelected" broadcasts: multi-select mode keeps them in
 * mSelectedList until the "完成" button returns them, and single mode returns the first one at once.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 收款人选择
 */
@SuppressLint("HandlerLeak")
public class PayeePickGroupActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	private List<Fragment> mFragmentList;		// 页卡视图
	private AppFragmentAdapter mFragmentAdapter;//页卡内容
	private ImageView mTabLineIv;				// 页卡标题动画图片
	private ViewPager mPager;					// 页卡内容
	private int screenWidth;
	/**
	 * Tab descriptors; position i is both header TextView i and pager page i.
	 */
	private List<EntityType> entityList = new ArrayList<EntityType>();
	private LinearLayout horizonLinear;
	private HorizontalScrollView horizonScroll;
	/**
	 * How many tabs fit across the screen width; each tab and the indicator line are screenWidth /
	 * index wide, so more tabs than this make the header scroll.
	 */
	private int index = 4;
	/**
	 * Forwarded unchanged to every list fragment; in setContent, 1 also suppresses the "全部" tab.
	 */
	private int noCheckTab;
	private boolean isMultiple;					//是否多选
	/**
	 * Running multi-select result, handed to every fragment at creation and edited by mReceiver.
	 */
	private ArrayList<Plan> mSelectedList = new ArrayList<Plan>();

	@IdRes
	final int tvId = 10003;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		noCheckTab = getIntent().getIntExtra("noCheckTab", 0);
		isMultiple = getIntent().getBooleanExtra("isMultiple", false);
		// Preselected plans from the caller; null becomes an empty list so later add/remove and
		// size calls work.
		mSelectedList = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
		if (mSelectedList == null) {
			mSelectedList = new ArrayList<>();
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			setTitleContent(getIntent().getStringExtra("title"));
		}
		if (isMultiple) {
			setOperationContent("完成");
		}

		// initView must run before setContent, because the local-tab path builds tabs
		// synchronously and needs horizonLinear and mPager.
		initView();

		regFilter();

		setContent();
	}

	/**
	 * 初始化页面控件
	 */
	private void initView()
	{
		horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
		mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
		mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
	}

	/**
	 * 初始页卡内容
	 */
	private void initFragement(int pageCount)
	{
		// Builds one fragment per tab from entityList.get(i).id, so pageCount must not exceed
		// entityList's size.
		mFragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < pageCount; i++) {
			PayeePersonnelListJsonFragment fragment = new PayeePersonnelListJsonFragment();
			fragment = PayeePersonnelListJsonFragment.newInstance(entityList.get(i).id, noCheckTab, isMultiple, mSelectedList);
			mFragmentList.add(fragment);
		}
		mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);
		// Limit equal to the page count keeps every page's fragment alive across tab switches.
		mPager.setOffscreenPageLimit(pageCount);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onSuccess(String result, int code)
	{
		setLoadingDiaLog(false);
		// 355 is the request code setContent uses for the tab request.
		if (code == 355)// 页面Tab事件
		{
			JSONObject jsonObj = Utils.jsonIsTrue(result);
			if (jsonObj.getIntValue("status") == 200) {
				entityList.clear();
				// "data" is itself a JSON string whose "rows" array holds objects with "index" and
				// "tabName".
				JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObj.getString("data")).getString("rows"));
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
						if (obj != null) {
							EntityType model = new EntityType();
							// The server's index doubles as the list-type id passed to the
							// fragment and as the sort key.
							model.id = obj.getIntValue("index");
							model.sortId = obj.getIntValue("index");
							try {
								// Swaps "承包方" for the configured custom name; if anything here
								// throws, the raw tabName is kept.
								model.title = obj.getString("tabName").replace("承包方", Utils.getCustomName(this, "custom_params_exStr"));
							} catch (Exception e) {
								e.printStackTrace();
								model.title = obj.getString("tabName");
							}
							entityList.add(model);
						}
					}
				}
				// Fewer than 4 tabs widen each one to fill the screen, e.g. 3 tabs gives index 3
				// and each tab a third of the width; 0 or 4+ tabs keep index 4.
				if (entityList.size() > 0 && entityList.size() < 4) {
					index = entityList.size();
				}

				initTabLineWidth(entityList.size());
				initFragement(entityList.size());
			} else {
				// Any status other than 200 closes the screen and shows the server's message.
				finish();
				ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int code)
	{
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState)
	{
		setContentView(R.layout.home_pick_pickgroup_activity);
	}

	@Override
	protected String setTitleString()
	{
		return "选择人员";
	}


	@Override
	protected void onBackClick(View v)
	{
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Joins the selections as comma-separated "type|id" pairs with matching names, e.g. (1,7)
		// and (3,12) give "1|7,3|12"; an empty list yields two empty strings.
		String addId = "";
		String addName = "";
		for (int i = 0; i < mSelectedList.size(); i ++ ) {
			if (addId.equals("")) {
				addId = mSelectedList.get(i).getType() +"|"+ String.valueOf(mSelectedList.get(i).getId());
				addName = mSelectedList.get(i).getName();
			} else {
				addId = addId + "," + mSelectedList.get(i).getType() +"|"+ String.valueOf(mSelectedList.get(i).getId());
				addName = addName + "," + mSelectedList.get(i).getName();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("partyId", addId);
		intent.putExtra("partyName", addName);
		intent.putExtra("plans", mSelectedList);
		// Uses the same result code 256 as single-select mode in mReceiver.
		setResult(256, intent);
		finish();
	}

	/**
	 * 页卡切换监听
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float percent, int pixelsOffset)
	{
		// Slides the indicator during a drag. When position equals currentIndex the drag goes
		// toward the next tab; when position is one less it goes back. E.g. width 1080, index 4
		// (tab 270), currentIndex 1, position 1, percent 0.5 gives 135 + 270 = 405. If neither
		// case matches, the margin is left unchanged.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if (currentIndex == i && position == i) {
				lp.leftMargin = (int) (percent * (screenWidth * 1.0 / index) + (currentIndex * (screenWidth / index)));
				break;
			} else if (currentIndex == i && position == (i - 1)) {
				lp.leftMargin = (int) (-(1 - percent) * (screenWidth * 1.0 / index) + (currentIndex * (screenWidth / index)));
				break;
			}
		}
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * Set only in onPageSelected, so during a drag it still names the page the drag started from.
	 */
	private int currentIndex;
	/**
	 * Header scroll applied so far by onPageSelected, tracked here instead of being read back from
	 * the scroll view.
	 */
	private int offset = 0;// 标签栏滚动偏移量
	private int scrollViewWidth = 0; // 滚动视图的宽度
	@Override
	public void onPageSelected(int position)
	{
		scrollViewWidth = horizonScroll.getWidth();
		TextView textView = (TextView)horizonLinear.getChildAt(position);
		// If the selected tab's right edge lies past the visible window, scroll right by the
		// overshoot, e.g. width 1080, offset 0, right 1350 scrolls 270 and offset becomes 270.
		if ((scrollViewWidth + offset) < textView.getRight()) {
			horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
			offset += (textView.getRight() - (scrollViewWidth + offset));
		}
		// If the tab's left edge lies before the visible start, scroll back left to that edge.
		if (offset > textView.getLeft()) {
			horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
			offset += (textView.getLeft() - offset);
		}

		// Greys every tab first, then highlights only the selected one.
		resetTextView();
		((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
		currentIndex = position;
	}

	/**
	 * 设置tablLine长度
	 */
	private void initTabLineWidth(int pageCount)
	{
		// Reads index, so index must be final before this runs; onSuccess adjusts it just before
		// the call.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = screenWidth / index;
		mTabLineIv.setLayoutParams(lp);
		for (int i = 0; i < pageCount; i++) {
			TextView textView = new TextView(this);
			textView.setId(tvId);
			textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
			if (i == 0) {
				textView.setTextColor(getResources().getColor(R.color.wuse37));
			} else {
				textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			}
			textView.setText(entityList.get(i).title);
			textView.setTextSize(14);
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / index,
					                                                         ViewUtils.dip2px(this, 40));
			textView.setLayoutParams(params);
			// Position used by onClick to switch pages.
			textView.setTag(i);
			textView.setOnClickListener(this);
			horizonLinear.addView(textView);
		}


	}

	/**
	 * 滑动TAB画面切换事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case tvId:
			Integer ii = (Integer) v.getTag();
			// Changing the page fires onPageSelected, which recolours the tabs and scrolls the
			// header.
			mPager.setCurrentItem(ii);
			break;

		default:
			break;
		}
	}

	private void resetTextView()
	{
		for (int i = 0; i < horizonLinear.getChildCount(); i++)
		{
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(
					R.color.Gray_Auxiliary_Label_Prompt));
		}
	}

	private void setContent()
	{
		// isCopy 1 requests fromtype=3, and 2 or 3 request fromtype=2; the call is asynchronous
		// and tabs are built later in onSuccess.
		if (getIntent().getIntExtra("isCopy", 0) == 1)
		{
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=3", 355, this);
		} else if (getIntent().getIntExtra("isCopy", 0) == 2)
		{
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2", 355, this);

		} else if (getIntent().getIntExtra("isCopy", 0) == 3)
		{
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2", 355, this);

		} else
		{
			// noCheckTab 1 gives four fixed tabs. Otherwise jsonCheckTab 1 adds "全部" (id 0) before
			// four tabs that map the custom-name tab to id 2 and suppliers to id 1. Any other case
			// gives four tabs with ids 1 and 2 the other way round.
			if (getIntent().getIntExtra("noCheckTab", 0) == 1) {
				index = 4;
			} else {
				if (getIntent().getIntExtra("jsonCheckTab", 0) == 1) {
					index = 4;
					EntityType model = new EntityType();
					model.id = 0;
					model.title = "全部";
					entityList.add(model);
					// This path makes five tabs while index stays 4, so the header scrolls with
					// each tab a quarter of the width.
					for (int i = 0; i < index; i++)
					{
						model = new EntityType();
						model.sortId = i;
						if (i == 0) {
							model.id = 4;
							model.title = "在职员工";
						} else if (i == 1) {
							model.id = 2;
							model.title = Utils.getCustomName(this, "custom_params_exStr");
						} else if (i == 2) {
							model.id = 1;
							model.title = "供应商";
						} else if (i == 3) {
							model.id = 3;
							model.title = "工人";
						}
						entityList.add(model);
					}
					initTabLineWidth(entityList.size());
					initFragement(entityList.size());
					// Returns so the default four-tab loop below does not append a second set.
					return;
				}
			}
			for (int i = 0; i < index; i++)
			{
				EntityType model = new EntityType();
				model.sortId = i;
				if (i == 0) {
					model.id = 4;
					model.title = "在职员工";
				} else if (i == 1) {
					model.id = 1;
					model.title = Utils.getCustomName(this, "custom_params_exStr");
				} else if (i == 2) {
					model.id = 2;
					model.title = "供应商";
				} else if (i == 3) {
					model.id = 3;
					model.title = "工人";
				}
				entityList.add(model);
			}
			initTabLineWidth(entityList.size());
			initFragement(entityList.size());
		}
	}
	/**类目模型*/
	public class EntityType
	{
		/**
		 * Passed to the fragment as the list type to show.
		 */
		public int id;//接口index
		public int sortId;
		public String title;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only after regFilter has run.
		if (isRegrise) {
			this.unregisterReceiver(mReceiver);
		}
	}
	
	private boolean isRegrise;
    public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mSelected");
		BRConstants.registerReceiver(this, mReceiver, intentFilter);
		isRegrise = true;
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context content, Intent intent) {
			if (intent.getAction().equals("mSelected")) {
				if (isMultiple) {
					
					// Removal parses "idStr"; if parsing fails, id stays 0. Only the first plan
					// with that id is removed, and type is ignored.
					if (!intent.getBooleanExtra("isAdd", false)) {
						int id = 0;
						try {
							id = Integer.valueOf(intent.getStringExtra("idStr")); 
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						for (int i = 0; i < mSelectedList.size(); i++) {
							if (mSelectedList.get(i).getId() == id) {
								mSelectedList.remove(i);
								break;
							}
						}
						
					} else {
						// Appends the plan as given, without checking for duplicates.
						mSelectedList.add((Plan)intent.getSerializableExtra("plan"));
					}
					// Rebroadcasts the updated list within this app's package, together with
					// whether it was an add.
					Intent it = new Intent();
					it.setAction("mSelectedList");
					it.setPackage(getPackageName());
					it.putExtra("isAdd", intent.getBooleanExtra("isAdd", false));
					it.putExtra("mSelectedList", mSelectedList);
					PayeePickGroupActivity.this.sendBroadcast(it);
				} else {
					// In single-select mode, the chosen plan becomes the result at once and the
					// screen closes.
					Intent it = new Intent();
					it.putExtra("plan", intent.getSerializableExtra("plan"));
					PayeePickGroupActivity.this.setResult(256, it);
					finish();
				}
			}
		}
	};
}
