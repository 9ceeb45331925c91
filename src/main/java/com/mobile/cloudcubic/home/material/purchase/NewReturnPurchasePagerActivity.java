/*
 * Builds a return-entry screen whose pages sit in a pager that cannot be swiped: one material
 * page, plus a device page when the server asks for it. onCreate reads the project and type
 * extras, creates the first tab entry and sends a load request. onSuccess then adds the second tab
 * if needed, builds the tab strip and underline, and creates the fragments in the same order.
 * Fragments post String events through EventBus. onEventMainThread uses them to show or hide the
 * tab strip, pass dates on, and submit one or both pages. The visibility of the strip is the
 * shared flag that tells whether the device page is part of the order.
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
import com.mobile.cloudcubic.home.material.purchase.fragment.NewReturnPurchaseFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**新增退货
 */
public class NewReturnPurchasePagerActivity extends BaseFragmentObjectActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    /**
     * Holds one TextView per tab, added in initTabLineWidth; child position equals pager position.
     */
    private LinearLayout horizonLinear;
    /**
     * Its visibility is the flag for whether the device page takes part: hidden at start, shown on
     * "isCheckDevice", hidden again on "nOCheckDevice" or "isCheckDeviceNo".
     */
    private HorizontalScrollView horizonScroll;
    /**
     * Underline under the selected tab; onPageScrolled moves it by changing its left margin.
     */
    private ImageView mTabLineIv;
    private SwitchViewPager mPager;
    private int nodeType;

    private AppFragmentAdapter mFragmentAdapter;

    /**
     * Tab descriptors in page order: the material entry is always first, and the device entry is
     * appended only when the load response has isDevice 1.
     */
    private List<EntityType> entityList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private int screenWidth;
    @IdRes
    int tabItemId = 0x05F5E103;
    private int pid,type;
    private NewReturnPurchaseFragment fragment;
    /**
     * Stays null unless the load response created a second page, so every use checks it first.
     */
    private NewDevicePurchaseFragment fragmentDevice;
    /**
     * Tab count, used as the divisor for tab and underline widths; onSuccess overwrites the
     * default with entityList.size() before any width is computed.
     */
    private int index = 2;
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; String events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        pid = getIntent().getIntExtra("projectId",0);
        type = getIntent().getIntExtra("type",0);
        nodeType = getIntent().getIntExtra("nodeType",0);
        // The preselected item list is read only for nodeType 1; otherwise the material fragment
        // gets an empty list.
        if(nodeType == 1){
            List<Material.AuxiliaryPurchaseMaterialList> mate= (List<Material.AuxiliaryPurchaseMaterialList>) getIntent()
                    .getSerializableExtra("mateScreens");
            mateScreens.addAll(mate);
        }
        setOperationImage(R.mipmap.icon_all_add);
        initView();
        // The loading dialog is closed in onSuccess or onFailure; request code 357 routes the
        // response to the tab setup branch.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId="+pid,357,this);
    }

    /**
     * Dispatches on the exact event text, except the date event, which is matched by containment.
     * The visibility checks make repeated show or hide events harmless.
     */
    public void onEventMainThread(String isCheckDevice){
        if(isCheckDevice.equals("isCheckDevice")){
            if(horizonScroll.getVisibility() == View.GONE) {
                horizonScroll.setVisibility(View.VISIBLE);
                mPager.setCanScrollble(false);
                ToastUtils.showShortCenterToast(this,"已选择设备申购，需完善设备申购信息。");
            }
        }else if(isCheckDevice.equals("nOCheckDevice")){
            if(horizonScroll.getVisibility() == View.VISIBLE) {
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        }else if(isCheckDevice.equals("isCheckDeviceNo")){
            if(horizonScroll.getVisibility() == View.VISIBLE) {
                DialogBox.alert(this, "未选择设备申购，自动移除拆单。");
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        } else if(isCheckDevice.contains("isCheckDate")){
            // The date is the event text with the marker removed, so "isCheckDateX" passes "X".
            // The device page gets it only while it is active.
            fragment.setDate(isCheckDevice.replace("isCheckDate",""));
            if(horizonScroll.getVisibility() == View.VISIBLE) {
                if(fragmentDevice != null)
                    fragmentDevice.setDate(isCheckDevice.replace("isCheckDate",""));
            }
        }else if(isCheckDevice.equals("isSubmit")){
            // With the strip hidden, only the material page is validated and submitted, with false
            // as its flag.
            if(horizonScroll.getVisibility() == View.GONE){
                if(fragment.isSubmit())
                    fragment.submit(false);
            }else{
                if(fragmentDevice != null){
                    // Both pages must pass validation before either submits, so a half-filled
                    // device page blocks the material submission too.
                    if(fragment.isSubmit() && fragmentDevice.isSubmit()){
                        fragment.submit(horizonScroll.getVisibility() == View.VISIBLE);
                        fragmentDevice.submit();
                    }else{
                        ToastUtils.showShortCenterToast(this,"请检查材料申购或设备申购是否有未填项");
                    }
                }
            }
        }
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // Swiping stays disabled in every branch, so pages change only through setCurrentItem from
        // a tab click or an event.
        horizonScroll.setVisibility(View.GONE);
        mPager.setCanScrollble(false);

        EntityType model = new EntityType();
        model.id = 1;model.title = "材料申购";
        entityList.add(model);
    }

    /**
     * Pages are added in entityList order, so position 0 is always the material fragment. The
     * offscreen limit equal to the page count keeps both fragments alive while switching, so their
     * entered data survives.
     */
    private void initFragment(int size) {

        Fragment fragment = new NewReturnPurchaseFragment();
        this.fragment = NewReturnPurchaseFragment.newInstance(pid,type,nodeType,mateScreens);
        mFragmentList.add(this.fragment);

        if(size == 2){
            fragment = new NewDevicePurchaseFragment();
            fragmentDevice = NewDevicePurchaseFragment.newInstance(pid);
            mFragmentList.add(fragmentDevice);
        }

        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // index is updated before initTabLineWidth because that method reads the field, not its
        // argument, for widths.
        if(code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                if(jsonobj.getIntValue("isDevice") == 1){
                    EntityType model = new EntityType();
                    model.id = 2;model.title = "设备申购";
                    entityList.add(model);
                }
                index = entityList.size();
                initTabLineWidth(index);
                initFragment(index);
            }else{
                // A non-200 status shows the server message via alertFins and creates no tabs.
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        }else if(code == 20840){
            fragment.setloadpath(result);
        }
    }

    @Override
    public void onFailure(Object obj, int tag) {
        setLoadingDiaLog(false);
        // Failure handling is the same for every request code.
        Config.setRequestFailure(this,obj);
    }

    /**
     * 设置布局文件
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchasepager_activity);
    }

    /**
     * @return 返回标题名称
     */
    @Override
    protected String setTitleString() {
        return "新增退货";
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
        // Gathers the chosen items from the material page and, if present, the device page, then
        // opens AuxiliaryMaterialsActivity with their ids as strings and with the items
        // themselves.
        ArrayList<String> goodids = new ArrayList<>();
        List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
        allScreens.addAll(fragment.getAllScreens());
        if(fragmentDevice != null)
            allScreens.addAll(fragmentDevice.getAllScreens());
        for (int i = 0;i< allScreens.size();i++){
            goodids.add(""+allScreens.get(i).id);
        }


        //进入辅材界面
        Intent mIntentt = new Intent(this, AuxiliaryMaterialsActivity.class);
        // CLEAR_TOP: if that activity is already in the task, the activities above it are removed
        // instead of a new copy being stacked.
        mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntentt.putExtra("createPurchase",1);
        mIntentt.putExtra("projectId", pid);
        mIntentt.putExtra("isNailSupply",2);
        mIntentt.putExtra("companycode",fragment.getCompanyCode());
        mIntentt.putStringArrayListExtra("goodids",goodids);
        // The cast holds because allScreens is an ArrayList, which is Serializable.
        mIntentt.putExtra("mates", (Serializable) allScreens);
        this.startActivity(mIntentt);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag is the tab position set in initTabLineWidth.
            case 0x05F5E103: //选择tab一项
                Integer ii =  (Integer)v.getTag();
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
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // When dragging forward from the current page, margin = offset*tabWidth +
        // currentIndex*tabWidth; with 1080px and 2 tabs, page 0 at offset 0.5 gives 270. When
        // moving back, position is one less: currentIndex 1, offset 0.25 gives -0.75*540 + 540 =
        // 135.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();

        for(int i = 0;i < horizonLinear.getChildCount();i++){
            if (currentIndex == i && position == i) {
                lp.leftMargin = (int) (offset
                        * (screenWidth *1.0/index) + currentIndex
                        * (screenWidth /index));
                break;
            }
            else if (currentIndex == (i) && position == (i - 1)) {
                lp.leftMargin = (int) (-(1 - offset)
                        * (screenWidth *1.0/index) + currentIndex
                        * (screenWidth /index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }
    /**
     * This offset is the strip's own scroll distance, separate from onPageScrolled's offset
     * parameter, which shadows it there.
     */
    private int currentIndex,offset = 0,scrollViewWidth = 0;

    @Override
    public void onPageSelected(int position) {//选择到某个Item时滚动到可见位置，且Item字体变色
        // Keeps the selected tab in view. With strip width 1080, offset 0 and tab right edge 1200,
        // it scrolls 120 and offset becomes 120. If offset then lies past the tab's left edge, it
        // scrolls back to that edge.
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < textView.getRight()) {//判断是否超出边界
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }

        // All tabs are reset to the unselected colour first, then only the selected one is
        // highlighted.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position))
                .setTextColor(getResources().getColor(R.color.wuse37));
        // Read by onPageScrolled to place the underline relative to the page last selected.
        currentIndex = position;
    }
    /**
     * Each tab and the underline get screenWidth/index pixels, e.g. 1080/2 = 540, so the tabs
     * together span the screen width apart from integer rounding. Only tab 0 starts highlighted,
     * matching the pager's initial item.
     */
    private void initTabLineWidth(int size) {//初始化TABLine的宽度
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = screenWidth /index;
        mTabLineIv.setLayoutParams(lp);

        for(int i = 0;i < size;i++){
            TextView textView = new TextView(this);//动态创建界面
            textView.setId(tabItemId);
            textView.setPadding(0,ViewUtils.dip2px(this,10f),0,ViewUtils.dip2px(this,10f));
            if(i==0) {textView.setTextColor(getResources()
                    .getColor(R.color.wuse37));}
            else  {
                textView.setTextColor(getResources()
                        .getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText( entityList.get(i).title );//textview文本设置
            textView.setTextSize(14);//textview字体大小
            textView.setBackgroundColor(getResources()
                    .getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth /index, ViewUtils.dip2px(this,40f));
            textView.setLayoutParams(params);
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);//添加
        }
    }
    private void resetTextView() {//重置所有textView
        for(int i = 0;i < horizonLinear.getChildCount();i++){
            //把所有TextView字体颜色变成未选中颜色
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(
                    getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * Tab descriptor: id 1 is the material page and id 2 is the device page. Only title is read
     * when the tabs are built.
     */
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment on the visible page: position 0 is the material fragment, and
        // any other position goes to the device fragment when it exists.
        if(mPager.getCurrentItem() == 0)
            fragment.onActivityResult(requestCode,resultCode,data);
        else if(fragmentDevice != null)
            fragmentDevice.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
