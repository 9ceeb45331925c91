/*
 * Shows one report page per category fetched from the server, with a row of tab labels above a
 * ViewPager. initView starts request 357, and onSuccess passes the reply to BindList. BindList
 * fills toplist and, when there are more than six categories, fills the all-labels grid. It then
 * builds one fragment and one tab TextView per category, so a tab's child index, a grid position
 * and a page index all name the same category. Swiping moves the underline and restyles the tabs,
 * and tapping a tab or a grid entry sets the pager's page.
 */
package com.mobile.cloudcubic.home.report_form.business;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.report_form.business.fragment.CustomerSourceFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BusinessReportFormActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	/**
	 * One CustomerSourceFragment per category, in toplist order; built by initFragement and
	 * emptied in onDestroy.
	 */
	private List<Fragment> mFragmentList;

	private AppFragmentAdapter mFragmentAdapter;

	private ViewPager mPager;//页卡内容

	/**
	 * Holds the tab TextViews; child i is the tab for page i.
	 */
	private LinearLayout horizonLinear;

	/**
	 * Underline under the selected tab; only its leftMargin changes while swiping.
	 */
	private RelativeLayout mTabLineIv;// 横线图片

	private View close_view, lable_view;

	/**
	 * Set in initTabLineWidth; stays 0 until the category list has loaded.
	 */
	private int screenWidth;// 屏幕宽度

	private HorizontalScrollView horizonScroll;

	private BroadReceiver broad;

	private GridViewScroll screen_grid_view;
	private AllCustomerScreenTextAdapter mAdapter;
	private View mViewList;///标签和用户列表ScrollView
	private LinearLayout work_lable_linear/**标签列表**/;

	/**
	 * Categories parsed by BindList; their order fixes the page, tab and grid order.
	 */
	private List<MealMarking> toplist = new ArrayList<>();

	/**
	 * How many tab widths fit across the screen: each tab is screenWidth / 3.8 wide, e.g. 1080 px
	 * gives about 284 px.
	 */
	private double visibleTabs = 3.8;

	private int initIndex = 0;

	/**
	 * Entries for the all-labels grid; state 1 marks the selected entry.
	 */
	private List<ChangeScreen> mScreenList = new ArrayList<>();

	/**
	 * offset is the strip's scroll position as tracked by onPageSelected, not read back from the
	 * view, so it only follows scrolls made there.
	 */
	private int offset = 0, scrollViewWidth = 0;
	/**
	 * All tab TextViews share this id so onClick routes them through one case; each tab's tag
	 * carries its index.
	 */
	@IdRes
	final int tvId = 100000003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setOperationImage(R.mipmap.icon_all_screen);
		initView();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_report_from_business_businessreportform_activity);
	}

	private void initView() {
		screen_grid_view = (GridViewScroll) findViewById(R.id.screen_grid_view);
		screen_grid_view.setOnItemClickListener(this);
		mAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
		screen_grid_view.setAdapter(mAdapter);

		mViewList = findViewById(R.id.list_view);
		mViewList.setOnClickListener(this);
		work_lable_linear = (LinearLayout) findViewById(R.id.work_lable_linear);

		lable_view = findViewById(R.id.lable_view);
		close_view = findViewById(R.id.close_view);
		lable_view.setOnClickListener(this);
		close_view.setOnClickListener(this);
		horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);

		mTabLineIv = (RelativeLayout) findViewById(R.id.approval_tabline);
		mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);

		// Registered for two actions here and unregistered in onDestroy.
		broad = new BroadReceiver();
		IntentFilter filter = new IntentFilter("chose_marking");
		filter.addAction("confirm_marking");
		BRConstants.registerReceiver(this, broad, filter);
		setLoadingDiaLog(true);
		// Code 357 ties the reply to BindList in onSuccess and to closing the screen in onFailure.
		_Volley().volleyRequest_GET("/mobileHandle/news/technology.ashx?action=category", 357, this);
	}

	/**
	 * 所有标签点击回调
	 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A grid tap always closes the overlay first.
		mViewList.setVisibility(View.GONE);
		work_lable_linear.setVisibility(View.GONE);
		ChangeScreen entity = mScreenList.get(position);
		// Read before the loop below resets every state to 0.
		int state = entity.state;
		for (int i = 0; i < mScreenList.size(); i++) {
			mScreenList.get(i).state = 0;/**将所有标签全部改为非选中**/
		}
		// Tapping the already selected entry only clears its selection and leaves the page
		// unchanged; any other entry is selected and the pager jumps to the same index.
		if (state == 1) {
			mAdapter.notifyDataSetChanged();
		}else{
			mPager.setCurrentItem(position);
			entity.state = 1;
			mScreenList.set(position,entity);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initFragement(int size) {
		mFragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < size; i++) {
			// newInstance receives the category index i.
			CustomerSourceFragment fragment = new CustomerSourceFragment();
			fragment = fragment.newInstance(i);
			mFragmentList.add(fragment);
		}
		mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
		if (mPager == null) {
			ToastUtils.showShortCenterToast(this, "\u4e1a\u52a1\u7c7b\u62a5\u8868\u7a0b\u5e8f\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
			finish();
		} else {
			try {
				mPager.setAdapter(mFragmentAdapter);
				// A limit equal to the page count keeps every page alive, so swiping back never
				// rebuilds one.
				mPager.setOffscreenPageLimit(size);
				mPager.setOnPageChangeListener(this);
			} catch (Exception e) {
				ToastUtils.showShortCenterToast(this, "\u4e1a\u52a1\u7c7b\u62a5\u8868\u7a0b\u5e8f\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u6253\u5f00");
				finish();
			}
		}
	}

	/**
	 * 移除已保存的Fragment状态
	 **/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Dropping the support library's saved fragment state stops a recreated activity from
			// restoring old pages; BindList builds fresh ones after the request returns.
			String FRAGMENTS_TAG = "android:support:fragments";
			outState.remove(FRAGMENTS_TAG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
		mPager = null;
		if (mFragmentList != null) {
			mFragmentList.clear();
			mFragmentList = null;
		}
		System.gc();
	}

	@Override
	protected String setTitleString() {
		return "\u4e1a\u52a1\u7c7b\u62a5\u8868";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		startActivity(new Intent(this,BusinessScreenActivity.class));
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		if (code == 357) {/**标签类别**/
			BindList(result);
		}
	}

	@Override
	public void onFailure(Object obj, int what) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, obj);
		// Without the category list there are no pages to show, so a failed request closes the
		// screen.
		if (what == 357) {
			finish();
		}
	}

	// 当滑动状态改变时调用
	public void onPageScrollStateChanged(int state) {
	}

	// 当前页面被滑动时调用
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// 取得该控件的实例
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();

		// Only the tab equal to currentIndex moves the line. The parameter offset is the swipe
		// fraction (0 to 1) and shadows the field of the same name.
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if (currentIndex == i && position == i) {
				// Dragging from the current page toward the next. With screenWidth 1080,
				// currentIndex 1 and offset 0.5: 284.2 + 142.1 gives a margin of 426.
				ll.leftMargin = (int) (currentIndex * (screenWidth / visibleTabs)
						+ offset * (screenWidth * 1.0 / (visibleTabs)));
				break;
			} else if (currentIndex == i && position == i - 1) {
				// Dragging from the current page back toward the previous one. With currentIndex 2
				// and offset 0.25: 568.4 - 0.75 * 284.2 gives 355.
				ll.leftMargin = (int) (currentIndex * (screenWidth / visibleTabs)
						+ -(1 - offset) * (screenWidth * 1.0 / (visibleTabs)));
				break;
			}
		}

		mTabLineIv.setLayoutParams(ll);
	}

	// 当新的页面被选中时调用
	public void onPageSelected(int position) {
		// 自动滑动.
		scrollViewWidth = horizonScroll.getWidth();// scrollView的宽度本身不变.getScrollX()是滑动的长度.
		TextView textView = (TextView) horizonLinear.getChildAt(position);
		// The tab's right edge lies past the visible right edge. With a width of 1000, offset 0
		// and right 1137, the strip scrolls by 137 and offset becomes 137.
		if (scrollViewWidth + offset < textView.getRight()) {// 此处不能是==.有时候还会多滑动几个字段的长度.
			horizonScroll.smoothScrollBy(
					textView.getRight() - (scrollViewWidth + offset), 0);// 仅当全部显示过来时才移动
			offset += textView.getRight() - (scrollViewWidth + offset);

		}

		// The tab's left edge is hidden on the left, so the strip scrolls back until that edge is
		// the visible start.
		if (offset > textView.getLeft()) {
			horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
			offset += textView.getLeft() - offset;
		}

		// Every tab is restored to the unselected style, and then only the new tab gets 20sp, bold
		// and wuse37.
		resetTextView();
		((TextView) horizonLinear.getChildAt(position))
				.setTextSize(20);
		((TextView) horizonLinear.getChildAt(position))
				.getPaint().setFakeBoldText(true);
		((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
		// onPageScrolled uses this to pick which tab anchors the underline.
		currentIndex = position;
	}

	private int currentIndex;

	private void initTabLineWidth(int listSize) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// The underline is 2 px wider than a tab: 1080 / 3.8 + 2 = 286.2, cast to 286.
		lp.width = (int) (screenWidth / visibleTabs + 2);
		mTabLineIv.setLayoutParams(lp);
		TextView textView = null;
		TextPaint paint = null;

		for (int i = 0; i < listSize; i++) {
			textView = new TextView(BusinessReportFormActivity.this);
			textView.setId(tvId);
			textView.setSingleLine(true);
			// Tab 0 starts in the selected style because page 0 is the pager's first page.
			if (i == 0) {
				textView.setTextSize(20);
				paint = textView.getPaint();
				paint.setFakeBoldText(true);
				textView.setTextColor(
						getResources().getColor(R.color.wuse37));
			} else {
				textView.setTextSize(17);
				textView.setTextColor(
						getResources().getColor(R.color.wuse41));
			}
			textView.setText(toplist.get(i).regionname);
			textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Each tab is screenWidth / 3.8 wide and 40dp high, with a 5dp bottom margin.
			LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth / visibleTabs), ViewUtils.dip2px(this,40));
			textViewLayoutParams.setMargins(0, 0, 0, ViewUtils.dip2px(this,5));
			textView.setLayoutParams(textViewLayoutParams);
			// onClick reads this index to choose the page.
			textView.setTag(i);
			textView.setOnClickListener(this);
			horizonLinear.addView(textView);
		}
	}


	private void resetTextView() {
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			((TextView) horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(false);
			((TextView) horizonLinear.getChildAt(i)).setTextSize(17);
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse41));
		}
	}

	/**
	 * 所有标签列表回调
	 **/
	private void BindList(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			// Old tabs are removed before new ones are added.
			horizonLinear.removeAllViews();
			// Rows sit under data.row; each gives an id and a title, stored as regionname.
			JSONArray rows = JSON.parseArray(jsonObject.getJSONObject("data").getString("row"));
			if (rows != null) {
				for (int i = 0; i < rows.size(); i++) {
					JSONObject obj = JSON.parseObject(rows.get(i).toString());
					if (obj != null) {
						MealMarking entity = new MealMarking();
						entity.id = obj.getIntValue("id");
						entity.regionname = obj.getString("title");
						toplist.add(entity);
					}
				}
			}
			/**超过6个标签时显示标签操作按钮和全部标签列表**/
			if (toplist.size() > 6) {
				// A 37dp right padding on the strip leaves room for the label button shown next.
				DynamicView.dynamicPadding(0, 0, ViewUtils.dip2px(this, 37), 0, horizonLinear);
				lable_view.setVisibility(View.VISIBLE);/**显示标签操作按钮**/
				for (int i = 0; i < toplist.size(); i++) {
					ChangeScreen entity = new ChangeScreen();
					// The grid entry's id is the category's index in toplist.
					entity.id = i;
					entity.name = toplist.get(i).regionname;
					mScreenList.add(entity);
				}
				mAdapter.notifyDataSetChanged();
			}
			// Both calls take toplist.size(), so the page count matches the tab count.
			initFragement(toplist.size());/**初始化标签列表**/
			initTabLineWidth(toplist.size());/**初始化Tab滑动的宽度**/
		} else {
			// A status other than 200 shows the server's msg in an alert.
			DialogBox.alertFins(this, jsonObject.getString("msg"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the second page, and only when there are at least two.
		if (mFragmentAdapter != null && mFragmentAdapter.getCount() > 1) {
			mFragmentAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Both the close button and the list_view backdrop hide the overlay; lable_view shows
			// it.
			case R.id.close_view:
				mViewList.setVisibility(View.GONE);
				work_lable_linear.setVisibility(View.GONE);
				break;
			case R.id.list_view:
				mViewList.setVisibility(View.GONE);
				work_lable_linear.setVisibility(View.GONE);
				break;
			case R.id.lable_view:
				mViewList.setVisibility(View.VISIBLE);
				work_lable_linear.setVisibility(View.VISIBLE);
				break;
			case tvId:/**点击所有标牌时回调**/
				// Any exception from reading the tag or changing the page is ignored.
				try{
					Integer ii = (Integer) view.getTag();
					mPager.setCurrentItem(ii);
				}catch (Exception e) {
				}
				break;

		}
	}

	private class BroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("chose_marking")) {
            } else if (intent.getAction().equals("confirm_marking")) {
            }
		}

	}

}
