/*
 * Hosts the screen for editing a purchase request. onCreate reads the project, order, type and
 * node ids from the intent, prepares the tab views, and sends a GET request. When that request
 * succeeds (request code 357), it builds the tab strip and a pager of child fragments. Tabs come
 * from entityList, which initView fills with the single material tab, and a device page is added
 * only when the tab count is 2. Child fragments reach the activity through EventBus string
 * messages handled in onEventMainThread, and result callbacks are forwarded to whichever page is
 * showing.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewDevicePurchaseFragment;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewPurchaseEditFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：材料申购申请
 */
public class NewPurchasePagerEditActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	private SwitchViewPager mPager;//页卡内容    
	private HorizontalScrollView horizonScroll;
	private LinearLayout horizonLinear;
	private ImageView mTabLineIv;// 动画图片
	private AppFragmentAdapter mFragmentAdapter;
	private NewPurchaseEditFragment fragment;
	private NewDevicePurchaseFragment fragmentDevice;
	/**
	 * Tab descriptors; onSuccess uses the size of this list to decide how many tab views and pages
	 * to build.
	 */
	private List<EntityType> entityList= new ArrayList<EntityType>();//选项卡列表 
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Number of tabs, used as the divisor for the tab and indicator widths; onSuccess replaces the
	 * default 2 with entityList.size() before any width is computed.
	 */
	private int index=2;
	/**
	 * screenWidth is the display width in pixels, set in initTabLineWidth; currentIndex is the
	 * last selected page, which onPageScrolled reads to place the indicator.
	 */
	private int screenWidth,currentIndex;
	private int pid,orderId,type,nodeType;
	/**
	 * Passed unchanged to the material fragment's newInstance; nothing in this class adds items to
	 * it.
	 */
	private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		
		// Missing extras default to 0, and pid is also sent as projectId in the load request.
		pid=getIntent().getIntExtra("projectId", 0);
		orderId=getIntent().getIntExtra("orderId", 0);
		type=getIntent().getIntExtra("type", 0);
		nodeType=getIntent().getIntExtra("nodeType", 0);
		// requestType 1 switches the title to the return-edit text; any other value keeps the text
		// from setTitleString.
		if (getIntent().getIntExtra("requestType", 0)==1) {
			setTitleContent("编辑退货");
		}
		
		// Must run before the request so entityList already holds its tab when onSuccess reads its
		// size.
		initView();
		
		setLoadingDiaLog(true);
		// 357 is the request code that onSuccess checks before building the pages.
		_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId="+pid, 357, this);
		
	}
	
	/**
	 * The date branch matches with contains, so a date message is the marker followed by the date;
	 * the other branches compare the whole string. The visibility of horizonScroll serves as the
	 * flag for whether device purchase is active.
	 */
	public void onEventMainThread(String entity) {
		if (entity.equals("isCheckDevice")) {//选中设备
			// The visibility check means repeated "isCheckDevice" messages show the toast only
			// once.
			if (horizonScroll.getVisibility()==View.GONE) {
				horizonScroll.setVisibility(View.VISIBLE);
				mPager.setCanScrollble(false);
				ToastUtils.showShortCenterToast(NewPurchasePagerEditActivity.this, "已选择设备申购，需完善设备申购信息。");
			}
		}else if (entity.equals("nOCheckDevice")) {//取消选中设备
			if (horizonScroll.getVisibility()==View.VISIBLE) {
				// Returns to the material page before hiding the strip, so the device page is not
				// left on screen with no tab to leave it.
				mPager.setCurrentItem(0);
				horizonScroll.setVisibility(View.GONE);
				mPager.setCanScrollble(false);
			}
		}else if (entity.equals("isCheckDeviceNo")) {//未选择设备申购，移除设备页
			if (horizonScroll.getVisibility()==View.VISIBLE) {
				DialogBox.alert(NewPurchasePagerEditActivity.this, "未选择设备申购，自动移除拆单。");
				mPager.setCurrentItem(0);
				horizonScroll.setVisibility(View.GONE);
				mPager.setCanScrollble(false);
			}
		}else if (entity.contains("isCheckDate")) {//同步日期
			// replace strips the marker and passes only the date text to both fragments.
			fragment.setDate(entity.replace("isCheckDate", ""));
			if (horizonScroll.getVisibility()==View.VISIBLE) {
				if (fragmentDevice!=null) {
					fragmentDevice.setDate(entity.replace("isCheckDate", ""));
				}
			}
		}else if (entity.equals("isSubmit")) {//判断子项是否提交
			// With the strip hidden, only the material form is checked, and it is submitted with
			// false. With the strip shown, both forms must pass isSubmit before either submits,
			// and the material form gets true. Nothing is submitted while the strip is shown but
			// fragmentDevice is null.
			if (horizonScroll.getVisibility()==View.GONE) {
				if (fragment.isSubmit()) {
					fragment.submit(false);
				}
			}else {
				if (fragmentDevice!=null) {
					if (fragment.isSubmit()&&fragmentDevice.isSubmit()) {
						fragment.submit(horizonScroll.getVisibility()==View.VISIBLE?true:false);
						fragmentDevice.submit();
					}else {
						ToastUtils.showShortCenterToast(NewPurchasePagerEditActivity.this, "请检查材料申购或设备申购是否有未填项");
					}
				}
			}
		}
	}

	/**
	 * Looks up the tab strip, indicator and pager, starts with the strip hidden, and registers the
	 * one material tab that later drives tab and page creation.
	 */
	private void initView() {
		horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
		mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
		mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
		horizonScroll.setVisibility(View.GONE);
		mPager.setCanScrollble(false);
		//初始化tab数据
		EntityType model = new NewPurchasePagerEditActivity.EntityType();
		model.id = 1;
		model.title = "材料申购";
		entityList.add(model);
	}
	
	/**
	 * 选项卡 
	 */
	private void initFragment(int size) {
		// Builds page 0 from the intent values. The device page at position 1 exists only when
		// size is 2; otherwise fragmentDevice stays null, which the event and result handlers
		// check for.
		fragment = new NewPurchaseEditFragment();
		fragment = NewPurchaseEditFragment.newInstance(pid, orderId, type, nodeType,mateScreens);
		mFragmentList.add(fragment);
		if (size==2) {
			fragmentDevice = new NewDevicePurchaseFragment();
			fragmentDevice = NewDevicePurchaseFragment.newInstance(pid);
			mFragmentList.add(fragmentDevice);
		}
		
		mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);
		// Keeps up to size pages on each side of the current one alive, so every page and its form
		// input survive page switches.
		mPager.setOffscreenPageLimit(size);
		mPager.setOnPageChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_purchase_newpurchasepager_activity);
	}
	@Override
	protected String setTitleString() {
		return "编辑申购";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick1(View v) {
	
	}
	@Override
	protected void onIntentClick(View v) {
		
	}
	
	@Override
	public void onSuccess(String result, int type) {
		setLoadingDiaLog(false);
		// Responses with other request codes are ignored; a non-200 status shows the server's msg
		// through alertFins.
		if (type==357) {
			JSONObject jsonobj=Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status")==200) {
				// With the single tab from initView, index becomes 1, so one full-width tab and
				// one page are built.
				index=entityList.size();
				initTabLineWidth(index);// 按选项卡数量设置指示线宽度并生成选项卡
				initFragment(index);
			}else{
				DialogBox.alertFins(NewPurchasePagerEditActivity.this, jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int type) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(NewPurchasePagerEditActivity.this, error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Every tab view shares this id, so the page index comes from the tag set in
			// initTabLineWidth.
			case 100000003://事项标签切换
				Integer ii=(Integer) v.getTag();//获取Index
				mPager.setCurrentItem(ii);
				break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	/**
	 * 设置动画效果
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// Moves the indicator's left margin with the drag. With screenWidth 1080 and index 2, each
		// tab is 540 px. From currentIndex 0 dragging forward, position 0 at offset 0.5 gives
		// 0.5*540+0 = 270. From currentIndex 1 dragging back, position 0 at offset 0.5 gives
		// -0.5*540+540 = 270. Any other case leaves the margin unchanged.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if ((currentIndex == i) && (position == i)) {
				lp.leftMargin = (int) (offset * (screenWidth * 1.0 / index) + currentIndex* (screenWidth / index));
				break;
			} else if ((currentIndex == i) && (position == i - 1)) {
				lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / index) + currentIndex* (screenWidth / index));
				break;
			}
		}
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * 滚动到选中的选项卡并更改TextView的颜色
	 */
	private int scrollViewWidth = 0, offset = 0;
	/**
	 * The offset field records how far this method has scrolled the strip. If the tab's right edge
	 * lies past the visible window, the strip scrolls right by the excess; for example, width
	 * 1080, offset 0 and right edge 1200 scroll by 120, and offset becomes 120. If the left edge
	 * lies before offset, the strip scrolls back so that offset equals that edge. Every tab is
	 * then reset to gray and the selected one is colored.
	 */
	@Override
	public void onPageSelected(int position) {
		scrollViewWidth = horizonScroll.getWidth();
		TextView textView = (TextView) horizonLinear.getChildAt(position);
		if (scrollViewWidth + offset < textView.getRight()) {
			horizonScroll.smoothScrollBy(textView.getRight()
					- (scrollViewWidth + offset), 0);
			offset += textView.getRight() - (scrollViewWidth + offset);
		}
		if (offset > textView.getLeft()) {
			horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
			offset += textView.getLeft() - offset;
		}
		resetTextView();
		((TextView) horizonLinear.getChildAt(position))
				.setTextColor(getResources().getColor(R.color.wuse37));
		currentIndex = position;
	}

	/**
	 * Shared id given to every tab view and matched in onClick.
	 */
	@IdRes
	int tabViewId=100000003;
	/**
	 * 初始化选项卡宽度
	 */
	private void initTabLineWidth(int size) {
		// The indicator and each tab get screenWidth/index pixels, so index must already equal
		// size; for example, 1080 px with 2 tabs gives 540 px each. Tab 0 starts highlighted,
		// matching setCurrentItem(0) in initFragment.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = screenWidth/index;
		mTabLineIv.setLayoutParams(lp);
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(this);
			textView.setId(tabViewId);
			textView.setPadding(0, ViewUtils.dip2px(this, 10),0,ViewUtils.dip2px(this, 10));
			if (i==0) {
				textView.setTextColor(getResources().getColor(R.color.wuse37));
			}else {
				textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			}
			textView.setText(entityList.get(i).title);
			textView.setTextSize(14);
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/index,ViewUtils.dip2px(this, 40));
			textView.setLayoutParams(params);
			// The tag is the page index that onClick passes to the pager.
			textView.setTag(i);
			textView.setOnClickListener(this);
			horizonLinear.addView(textView);
		}
	}

	/**
	 * 重置颜色
	 */
	private void resetTextView() {
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
	}
	
	/**
	 * Tab descriptor; only id and title are set here, and title becomes the tab text.
	 */
	public class EntityType {
		public int id;
		public String title;
		public int sortId;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the fragment on screen: page 0 gets the material fragment, and any
		// other page gets the device fragment if it exists.
		if (mPager.getCurrentItem()==0) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}else {
			if (fragmentDevice!=null) {
				fragmentDevice.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus drops its reference to the finished
		// activity.
		EventBus.getDefault().unregister(this);
	}
	
}
