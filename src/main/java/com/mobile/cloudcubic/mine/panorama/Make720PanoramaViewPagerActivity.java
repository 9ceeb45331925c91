/*
 * Hosts two tabs, a VR link page and an image-making page, in a ViewPager, with a row of generated
 * TextView tabs and a sliding underline. onCreate runs initView first, then fills entityList,
 * because initTabLineWidth reads the tab titles from that list and both setup methods use the
 * views found by initView. Both fragments receive the same cspId, projectId, makeType and module
 * extras from the starting intent. Tab taps move the pager, page scrolling moves the underline,
 * and page selection scrolls and recolors the tab strip. Image-selector results with request code
 * 732 are rebroadcast under the "Photo_callback" action.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.List;

/***
 * ViewPager 页面跳转
 */
@SuppressLint("HandlerLeak")
public class Make720PanoramaViewPagerActivity extends BaseFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private HorizontalScrollView horizonScroll;
	private LinearLayout horizonLinear;
	private ImageView mTabLineIv;
	private ViewPager mPager;
	private AppFragmentAdapter mFragmentAdapter;
	private List<Fragment> mFragmentList;
	private List<EntityType> entityList;
	/**
	 * Serves both as the number of tabs built and as the divisor for tab and underline widths.
	 */
	private int index = 2;// 导航总数目
	/**
	 * Set in onPageSelected; onPageScrolled uses it to decide which drag direction is under way.
	 */
	private int currentIndex;// 当前页卡编号
	private int screenWidth;// 屏幕宽度
	/**
	 * Tracks only the horizontal scrolling this class applies to the tab strip in onPageSelected.
	 */
	private int offset = 0;// 滚动条滚动的偏移量
	private int scrollViewWidth = 0;// 水平标签滚动的宽度

	/**
	 * 分类实体
	 */
	public class EntityType {
		public int id;
		/**
		 * 名称
		 */
		public String title;
		/**
		 * 排序ID
		 */
		public int sortId;
	}
	 

	// 初始化控件
	private void initView() {
		horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
		mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
		mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
	}

	// 初始化Fragment
	private void initFragement(int size) {
		mFragmentList = new ArrayList<Fragment>();
		Make720PanoramaFragment cordinationAdergiFragment = new Make720PanoramaFragment();
		cordinationAdergiFragment=Make720PanoramaFragment.newInstance(getIntent().getIntExtra("cspId",0),getIntent().getIntExtra("projectId",0),getIntent().getIntExtra("makeType",0),getIntent().getIntExtra("module",0));
		// Page 0 is the VR link fragment and page 1 the image-making fragment, matching entityList
		// ids 0 and 1.
		mFragmentList.add(MakeVRLinkFragment.newInstance(getIntent().getIntExtra("cspId",0),getIntent().getIntExtra("projectId",0),getIntent().getIntExtra("makeType",0),getIntent().getIntExtra("module",0)));
		mFragmentList.add(cordinationAdergiFragment);

		mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);
		// The limit equals the tab count, so neither fragment is destroyed when it goes off
		// screen.
		mPager.setOffscreenPageLimit(size);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// A non-empty "title" extra replaces the default title from setTitleString.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			setTitleContent(getIntent().getStringExtra("title"));
		}
		entityList = new ArrayList<Make720PanoramaViewPagerActivity.EntityType>();
		initView();
		EntityType model = new EntityType();
		model.id = 0;
		model.title = "VR链接";
		entityList.add(model);
		EntityType mode2 = new EntityType();
		mode2.id = 1;
		mode2.title = "图片制作";
		entityList.add(mode2);
		// Tabs must be built before the pager is attached, since page callbacks index into
		// horizonLinear's children.
		initTabLineWidth(index);
		initFragement(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_panorama_make720panoramaviewpager_activity);
	}

	@Override
	protected String setTitleString() {
		return "添加720°全景";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every tab gets this id in initTabLineWidth, so tabs are told apart by their Integer tag,
		// which holds the page index.
		case 100000003:
			Integer ii = (Integer) v.getTag();
			mPager.setCurrentItem(ii);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Worked example with screenWidth 1080 and index 2 (tab width 540): dragging from page 0
		// at offset 0.5 gives 0.5×540 + 0 = 270; dragging back from page 1 (position 0 = i−1) at
		// 0.5 gives −0.5×540 + 540 = 270.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if (currentIndex == i && position == i) {
				lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex
						* (screenWidth / index));
				break;
			}
			if (currentIndex == i && position == i - 1) {
				lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex
						* (screenWidth / index));
				break;
			}
		}
		mTabLineIv.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		scrollViewWidth = horizonScroll.getWidth();
		TextView textview = (TextView) horizonLinear.getChildAt(position);
		// If the selected tab's right edge lies past the visible window, the strip scrolls right
		// by the overflow; if its left edge lies before the current offset, it scrolls left to
		// that edge.
		if (scrollViewWidth + offset < textview.getRight()) {
			horizonScroll.smoothScrollBy(textview.getRight() - (scrollViewWidth + offset), 0);
			offset += textview.getRight() - (scrollViewWidth + offset);
		}
		if (offset > textview.getLeft()) {
			horizonScroll.smoothScrollBy(textview.getLeft() - offset, 0);
			offset += textview.getLeft() - offset;
		}
		resetTextView();
		((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
		currentIndex = position;
	}

	/**
	 * 初始化线的方法
	 * 
	 * @param size
	 */
	@SuppressWarnings("deprecation")
	private void initTabLineWidth(int size) {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		// The screen width comes from the default display's metrics; tab and underline widths are
		// screenWidth / index.
		screenWidth = dpMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = screenWidth / index;
		mTabLineIv.setLayoutParams(lp);
		for (int i = 0; i < size; i++) {
			TextView view = new TextView(this);
			view.setId(100000003);
			view.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
			// The first tab starts highlighted to match setCurrentItem(0).
			if (i == 0)
				view.setTextColor(getResources().getColor(R.color.wuse37));
			else
				view.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			view.setText(entityList.get(i).title);
			view.setTextSize(14);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			view.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(screenWidth / index,
					ViewUtils.dip2px(this, 40));
			view.setLayoutParams(mLayoutParams);
			view.setTag(i);
			view.setOnClickListener(this);
			horizonLinear.addView(view);
		}
	}

	/**
	 * 重置
	 */
	private void resetTextView() {
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources()
					.getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 732 is rebroadcast, carrying the selector's
		// "selector_results" path list.
		if (requestCode == 732 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("selector_results", data.getStringArrayListExtra("selector_results"));
			intent.setAction("Photo_callback");
			sendBroadcast(intent);
		}
	}
}
