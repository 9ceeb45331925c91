/*
 * Hosts two tab pages in a ViewPager under a row of tab labels in a horizontal scroll strip, with
 * an underline image that follows the pages as they are dragged. onCreate fills entityList with
 * the two tab titles, builds the tab labels from them, then creates both fragments from the same
 * intent extras. Tab clicks move the pager, and page changes recolor the labels, scroll the strip
 * and update currentIndex, which onPageScrolled uses to place the underline. Results from request
 * 732 are broadcast again under an action chosen by the current page.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

/**
 * 名称:制作720°全景 
 */
public class Make720PanoramaActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	/**
	 * 适配器
	 */
	private AppFragmentAdapter mFragmentAdapter;
	/**
	 * 分页控件和下划线
	 */
	private ImageView mTabLineIv;
	private ViewPager mPager;
	private List<Fragment> mFragmentList;
	/**
	 * 分页线偏移量	
	 */
	private int index =2,currentIndex,screenWidth;
	//滚动的偏移量
	private int offset= 0,scrollViewWidth = 0;
	/**
	 * Tab titles, read by index in initTabLineWidth, so it must hold at least index entries before
	 * that call.
	 */
	private List<EntityType> entityList;
	//父控件
	private LinearLayout horizonLinear;
	//滑动控件
	private HorizontalScrollView horizonScroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
			setTitleContent(getIntent().getStringExtra("title"));
		}
		entityList = new ArrayList<>();
		initView();
		EntityType entityType = new EntityType();
		entityType.id=0;
		entityType.title="VR链接";
		entityList.add(entityType);
		EntityType entityType1 = new EntityType();
		entityType1.id=1;
		entityType1.title="图片制作";
		entityList.add(entityType1);
		// Order matters: initView must have found the views, and both entries must be in
		// entityList, because initTabLineWidth reads entityList.get(i) for i below index (2).
		initTabLineWidth(index);
		initFragement(index);
	}

	private void initView() {
		horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);//主控件
		horizonScroll = (HorizontalScrollView)findViewById(R.id.home_toptab_scroll);//滚动控件
		mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
		mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
	}

	private void initFragement(int fragmentSize) {
		this.mFragmentList = new ArrayList();
		// Both pages get the same four extras, each defaulting to 0 when absent.
		this.mFragmentList.add(new MakeVRLinkFragment().newInstance(getIntent().getIntExtra("cspId",0),getIntent().getIntExtra("projectId",0),getIntent().getIntExtra("makeType",0),getIntent().getIntExtra("module",0)));//组织VR链接
		this.mFragmentList.add(new Make720PanoramaFragment().newInstance(getIntent().getIntExtra("cspId",0),getIntent().getIntExtra("projectId",0),getIntent().getIntExtra("makeType",0),getIntent().getIntExtra("module",0)));//图片制作
		mFragmentAdapter = new AppFragmentAdapter(this.getSupportFragmentManager(), this.mFragmentList);
		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);//viewpage显示第一个
		// With two pages and a limit of 2, neither fragment is torn down when the user switches
		// tabs.
		mPager.setOffscreenPageLimit(fragmentSize);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(String result, int flag) {
		setLoadingDiaLog(false);
	}

	@Override
	public void onFailure(Object result, int flag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(Make720PanoramaActivity.this,result);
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
	protected void onIntentClick(View v) {

	}

	@Override
	protected void onBackClick(View backView) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Every tab label gets this id in initTabLineWidth, and its tag holds its tab index,
			// so the tag is the page to show.
			case 100000003: {
				Integer ii = (Integer) v.getTag();
				mPager.setCurrentItem(ii);//viewpage显示点击的页
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	/**
	 * 当页面滑动的实现tabLayout中文字的联动
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetpixel) {
		// The underline tracks only the page pair around currentIndex; if neither branch matches,
		// the margin is left unchanged.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			// Dragging toward the next page: with screenWidth 1080 and index 2 (tab width 540),
			// currentIndex 0 and offset 0.5 gives leftMargin 0 + 0.5 × 540 = 270.
			if (currentIndex == i && position == i) {
				lp.leftMargin = (int) (currentIndex * (screenWidth / index)
						+ offset* (screenWidth * 1.0 / index));
				break;
			} else if (currentIndex == i && position == (i-1)) {//viewpage向左滑动
				lp.leftMargin = (int) (currentIndex * (screenWidth / index)
						- (1 -offset)* (screenWidth * 1.0 / index));
				break;
			}
		}
		mTabLineIv.setLayoutParams(lp);
	
	}
	/**
	 * Here offset is the field holding how far this method has scrolled the strip, not the float
	 * parameter of onPageScrolled. Example: strip width 1080, offset 0, tab right edge 1620 gives
	 * a scroll of 540 and offset 540. If the tab's left edge is then left of offset, the strip
	 * scrolls back so offset equals that left edge.
	 */
	@Override
	public void onPageSelected(int position) {
		//用来滚动
		scrollViewWidth = horizonScroll.getWidth();
		// 测量出第N个文字控件位置
		TextView textView = (TextView) horizonLinear.getChildAt(position);
		// 如果点击的是右边不可见的位置
		if (scrollViewWidth + offset < textView.getRight()) {
			// 跳转多少的距离 = 当前文本框的右边到屏幕左边的距离 - 当前屏幕的宽度 - 累计的偏移(即已跳转过)
			horizonScroll.smoothScrollBy(textView.getRight()
					- (scrollViewWidth + offset), 0);
			offset += textView.getRight() - (scrollViewWidth + offset);
		}
		// 如果点击的是左边不可见的位置
		if (offset > textView.getLeft()) {
			horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
			offset += textView.getLeft() - offset;
		}
		// All labels are grayed first, so only the selected one keeps the highlight color.
		resetTextView();
		((TextView)horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
		// Set last so the next onPageScrolled calls anchor the underline at the newly selected
		// page.
		currentIndex = position;
	}
	/***
	 * 动态根据fragment的个数来划分tabline
	 */
	private void initTabLineWidth(int count) {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		WindowManager wManager = this.getWindow().getWindowManager();
		wManager.getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = screenWidth / index;
		mTabLineIv.setLayoutParams(lp);
		for(int i=0;i<count;i++){
			TextView textView = new TextView(this);
			// This shared id is how onClick recognizes a tab label; the tag set below gives which
			// tab it is.
			textView.setId(100000003);
			textView.setPadding(0,ViewUtils.dip2px(this,10),0,ViewUtils.dip2px(this,10));
			if(i==0){
				textView.setTextColor(getResources().getColor(R.color.wuse37));
			}else{
				textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			}
			textView.setText(entityList.get(i).title);
			textView.setTextSize(14);
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth / index,ViewUtils.dip2px(this,40));
			textView.setLayoutParams(params);
			textView.setTag(i);
			textView.setOnClickListener(this);
			horizonLinear.addView(textView);
		}
	}
	private void resetTextView(){
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			TextView textView = (TextView) horizonLinear.getChildAt(i);
			textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
	}
	/**
	 * Holds one tab entry; title supplies the label text in initTabLineWidth.
	 */
	public class EntityType{
		public int id;//类型ID
		public String title;
		public int sortId;//编号
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked paths from "selector_results" are sent on as a broadcast: "File_callback"
		// when page 0 (VR link) is showing, otherwise "Photo_callback".
		if(requestCode ==732&& resultCode==RESULT_OK){//上传文件回调
			if(mPager.getCurrentItem()==0){
				final Intent intent = new Intent();
				final ArrayList<String> paths = data.getStringArrayListExtra("selector_results");
				intent.putExtra("selector_results",paths);
				intent.setAction("File_callback");
				sendBroadcast(intent);
			}else{
				final Intent intent = new Intent();
				final ArrayList<String> paths = data.getStringArrayListExtra("selector_results");
				intent.putExtra("selector_results",paths);
				intent.setAction("Photo_callback");
				sendBroadcast(intent);
			}

		}
	}
}
