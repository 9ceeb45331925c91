/*
 * Runs a new-purchase screen that pages between a material purchase fragment and, when the server
 * allows it, a device purchase fragment. onCreate reads the project and mode extras and sends a
 * load request. Its reply in onSuccess decides the tab count, then builds the tab strip before the
 * fragments. Both the tab strip and the sliding line are sized by the shared index divisor. The
 * fragments talk back through string EventBus messages handled in onEventMainThread, which show or
 * hide the device tab strip and coordinate validation and submission of both forms.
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
import com.mobile.cloudcubic.home.material.purchase.defaultmaterial.MaterialTemplateActivity;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewDevicePurchaseFragment;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewPurchaseFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewPurchasePagerActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;// 移动线的视图
    private SwitchViewPager mPager;// 声明ViewPage
    private AppFragmentAdapter mFragmentAdapter;// Fragement适配器
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Number of tabs, used as the divisor for tab and line width. It stays 2 until onSuccess
     * replaces it with the real tab count (1 or 2).
     */
    private int index = 2;
    /**
     * Page whose tab is currently highlighted. onPageScrolled measures the line position from it,
     * and onPageSelected updates it.
     */
    private int currentIndex;
    private int screenWidth;
    private int pid;
    private int type;
    private NewPurchaseFragment fragment;
    private NewDevicePurchaseFragment fragmentDevice;
    private int nodeType;
    /**
     * Preselected materials taken from the intent when nodeType is 1 and passed to the material
     * fragment on creation.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Horizontal scroll already applied to horizonScroll, kept in step with each smoothScrollBy so
     * onPageSelected can tell whether the chosen tab is off screen.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is undone in onDestroy, so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);

        pid = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type",0);
        nodeType = getIntent().getIntExtra("nodeType",0);
        // Only node type 1 carries the preselected list; for other types mateScreens stays empty.
        if(nodeType == 1){
            List<Material.AuxiliaryPurchaseMaterialList> mate = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mateScreens");
            mateScreens.addAll(mate);
        }
        setOperationImage(R.mipmap.icon_all_add);
        // Type 0 gets the template action (see onIntentClick1), type 1 is retitled as labour;
        // other types keep the default title.
        if(type==0){
            setOperationOneContent("模板");
        }else if(type == 1){
            setTitleContent("新增劳务");
        }
        initView();
        setLoadingDiaLog(true);
        // The reply comes back to onSuccess with request code 357, where the tabs and fragments
        // are built; until then fragment and fragmentDevice are unset.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId="+pid,357,this);
    }

    /**
     * Dispatches on the whole message text. The visibility of horizonScroll doubles as the flag
     * that device purchase is active. Each branch also keeps paging disabled, so pages change only
     * through tab clicks or setCurrentItem.
     */
    public void onEventMainThread(String isCheckDevice){
        if(isCheckDevice.equals("isCheckDevice")){
            if( horizonScroll.getVisibility() == View.GONE ) {
                horizonScroll.setVisibility(View.VISIBLE);
                mPager.setCanScrollble(false);
                ToastUtils.showShortCenterToast(this,"已选择设备申购，需完善设备申购信息。");
            }
        }else if(isCheckDevice.equals("nOCheckDevice")){
            if( horizonScroll.getVisibility() == View.VISIBLE ) {
                // Returns to the material page before hiding the strip so the hidden device page
                // is not left showing.
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        }else if(isCheckDevice.equals("isCheckDeviceNo")){
            if( horizonScroll.getVisibility() == View.VISIBLE ) {
                DialogBox.alert(this,"未选择设备申购，自动移除拆单。");
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        }else if(isCheckDevice.contains("isCheckDate")){
            fragment.setDate(isCheckDevice.replace("isCheckDate",""));
            if(horizonScroll.getVisibility() == View.VISIBLE && fragmentDevice != null){
                fragmentDevice.setDate(isCheckDevice.replace("isCheckDate",""));
            }
        }else if(isCheckDevice.equals("isSubmit")){
            // With no device tab, only the material form is validated and submitted, with false
            // for the device flag.
            if(horizonScroll.getVisibility() == View.GONE) {
                if (fragment.isSubmit()) {
                    fragment.submit(false);
                }
            }else{
                if(fragmentDevice != null){
                    if (fragment.isSubmit() && fragmentDevice.isSubmit()) {
                        // Both forms must pass isSubmit before either submits. Only VISIBLE and
                        // GONE are ever set here, so this branch passes true.
                        fragment.submit(horizonScroll.getVisibility() == View.VISIBLE ? true : false);
                        fragmentDevice.submit();
                    }else {
                        ToastUtils.showShortCenterToast(this,"请检查材料申购或设备申购是否有未填项");
                    }
                }
            }
        }
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll=(HorizontalScrollView)findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // The strip starts hidden and appears only after an "isCheckDevice" event.
        horizonScroll.setVisibility(View.GONE);
        mPager.setCanScrollble(false);

        // The material tab is always first (id 1); onSuccess may append the device tab.
        EntityType model = new EntityType();
        model.id = 1;
        model.title = "材料申购";
        entityList.add(model);
    }

    private List<EntityType> entityList = new ArrayList<EntityType>();

    /**
     * Describes one tab: id and title are set when tabs are added, and title becomes the tab
     * label.
     */
    public class EntityType{
        public int id;
        public String title;
        public int sortId;
    }

    private void initFragment(int size){

        // Page 0 is always the material form. A device page is added only when size is 2, so
        // fragmentDevice stays null for a single tab.
        fragment = new NewPurchaseFragment().newInstance(pid,type,nodeType,mateScreens);
        mFragmentList.add(fragment);
        if(size == 2){
            fragmentDevice = new NewDevicePurchaseFragment().newInstance(pid);
            mFragmentList.add(fragmentDevice);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);//设置viewpage当前的页面

        // Keeping every page alive means switching tabs does not destroy the form the user has
        // filled in.
        mPager.setOffscreenPageLimit(size);//缓存 size 个 fragment
        mPager.setOnPageChangeListener(this);
    }

    /**
     * ViewPager的滑动状态改变
     */
    @Override
    public void onPageScrollStateChanged(int arg0) { }

    /**
     * 滑动来改变 移动线的滑动距离
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Only a drag that starts from or ends at the highlighted tab moves the line; otherwise
        // the margin set earlier is kept.
        for(int i=0; i < horizonLinear.getChildCount(); i++) {
            //向右滑
            if (currentIndex == i && position == i) {
                // Swiping right from tab i follows the finger. With screenWidth 1080, index 2,
                // currentIndex 0 and positionOffset 0.5, leftMargin = 0.5 * 540 + 0 = 270.
                lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {//向左滑
                // Swiping left into tab i-1 moves back from tab i. With currentIndex 1, position 0
                // and positionOffset 0.75, leftMargin = -0.25 * 540 + 540 = 405.
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * 切换页面时滚动标签栏并更新标签颜色
     */
    @Override
    public void onPageSelected(int position) {
        // Scrolls the strip just enough to bring the chosen tab into view, then recolours the
        // labels.
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        // Right edge past the visible area: with width 1080, offset 0 and a tab right edge of
        // 1200, scroll by 120 and offset becomes 120.
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        // Left edge hidden behind the scrolled area: with offset 120 and tab left 0, scroll by
        // -120 and offset returns to 0.
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }
        resetTextView();
        ((TextView)horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Each tab and the line get an equal share of the screen: 1080 / 2 = 540 pixels with two
        // tabs.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            // All tabs share this id, which is how onClick recognises a tab; the tag below tells
            // them apart.
            textView.setId(tabViewId);
            textView.setPadding(0, ViewUtils.dip2px(this,10), 0, ViewUtils.dip2px(this,10));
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
                    ViewUtils.dip2px(this,40));
            textView.setLayoutParams(params);
            // The tag holds the page position that onClick passes to the pager.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        for(int i = 0; i < horizonLinear.getChildCount();i++){
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if(requestCode == 357){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // On status 200 the device tab is added only if the server sets isDevice to 1.
            if(jsonobj.getIntValue("status")==200) {
                /**设备申购做判断**/
                if(jsonobj.getIntValue("isDevice")==1){
                    EntityType model = new EntityType();
                    model.id = 2;
                    model.title = "设备申购";
                    entityList.add(model);
                }
                // Tabs must exist before the fragments, because onPageSelected reads tab views by
                // page position.
                index = entityList.size();
                initTabLineWidth(index);
                initFragment(index);
            } else {
                DialogBox.alertFins(this,jsonobj.getString("msg"));
            }
        }else if(requestCode == 20840){
           fragment.setloadpath(result);
        }
    }

    /**
     * 请求失败
     * @param result
     * @param requestCode
     */
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,result);
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchasepager_activity);
    }

    /**
     * titlebar标题
     */
    protected String setTitleString() {
        return "新增申购";
    }

    /**
     * 返回点击事件
     * @param v
     */
    protected void onBackClick(View v){
        this.finish();
    }

    /**
     * 模板点击事件
     * @param v
     */
    protected void onIntentClick1(View v){
        if(type==0){
            // Request code 291 returns through onActivityResult, which passes it to the fragment
            // on the current page.
            startActivityForResult(new Intent(NewPurchasePagerActivity.this,MaterialTemplateActivity.class).putExtra("projectId",pid).putExtra("orderId",0),291);
        }
    }


    /**
     * 添加辅材
     * @param v
     */
    @Override
    protected void onIntentClick(View v) {
        // Collects the ids of every material already chosen on both pages, so the picker receives
        // the current selection.
        ArrayList<String> goodids = new ArrayList<>();
        List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
        allScreens.addAll(fragment.getAllScreens());
        if(fragmentDevice != null){
           allScreens.addAll(fragmentDevice.getAllScreens());
        }
        for(int i=0;i<allScreens.size();i++){
            goodids.add(allScreens.get(i).id+"");
        }
        Intent mIntentt = new Intent(NewPurchasePagerActivity.this, com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity.class);
        // If the picker is already in the task, the activities above it are cleared instead of
        // stacking a second copy.
        mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntentt.putExtra("createPurchase",1);
        mIntentt.putExtra("projectId",pid);
        mIntentt.putExtra("companycode",fragment.getCompanyCode());
        mIntentt.putStringArrayListExtra("goodids",goodids);
        mIntentt.putExtra("mates", (Serializable) allScreens);
        startActivity(mIntentt);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment on the visible page: page 0 is the material form, any
        // other page the device form if it exists.
        if(mPager.getCurrentItem()==0){
            fragment.onActivityResult(requestCode, resultCode, data);
        }else{
            if(fragmentDevice != null){
                fragmentDevice.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Same value as tabViewId, so this case matches exactly the tab labels created in
            // initTabLineWidth.
            case 100000003:
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);// 点击事件中的触发viewpage滑动到对应的index
                break;
            default:
                break;
        }
    }


    @IdRes
    int tabViewId = 100000003;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
