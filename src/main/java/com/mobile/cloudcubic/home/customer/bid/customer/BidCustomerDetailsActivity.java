/*
 * Shows one bid customer's details: a header with the name and the filler's contact, and a two-tab
 * pager holding the other-info and liaison fragments. onCreate reads clientId before initView,
 * which builds the tab strip with initTabLineWidth and then the fragments. Every onResume fetches
 * the detail with request code 355, and setContent fills the header and stores the edit and create
 * flags, the message and the phone number. Those stored values are later read by the operation
 * menu and the call button. onPageScrolled slides the indicator under the tabs, and onPageSelected
 * scrolls the strip and recolours the tabs, sharing currentIndex and offset.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidCustomerLiaisonFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidCustomerOtherFragment;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectApprovalDefinedAddActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/***
 * 投标管理-客户-客户详情
 */
@SuppressLint("HandlerLeak")
public class BidCustomerDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private TextView mNameTv;
    private TextView mProjectTv;
    private LinearLayout lineCall;
    /**
     * One entry per tab. Its order must match mFragmentList, because tab i's tag i is used as the
     * pager index.
     */
    private List<EntityType> entityList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private HorizontalScrollView horizonScroll;//滑动
    private LinearLayout horizonLinear;//布局大小
    /**
     * Each tab and the indicator are always screenWidth/5 wide, whatever the tab count, so the two
     * tabs fill two fifths of the row. For example, with screenWidth 1060 each is 212 px.
     */
    private int index = 5;//基数  TAB有几个
    private int currentIndex;//当前个数

    /**
     * Tracks how far onPageSelected has scrolled the tab strip. It is only changed there, so the
     * user scrolling the strip by hand is not reflected.
     */
    private int offset = 0;//偏移量
    private int scrollViewWidth = 0;//取得滑动按钮的宽度
    private int screenWidth;
    @IdRes
    int tabItemId = 100000003;
    private String msgStr;//错误信息
    private TextView mClientinfoTx,mFollowTx;
    private RelativeLayout mTabLineIv;

    /**
     * Both stay 0 until the detail response arrives, so until then the menu hides "新增立项项目" and
     * editing shows msgStr.
     */
    private int isEdit,isPtojectCreate;
    private int clientId;//客户id
    private String mCustomerMobile;//电话号码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        // Falls back to 0 when the extra is missing; the fragments and requests all use this
        // value.
        clientId=getIntent().getIntExtra("clientId",0);
        // A non-empty "title" extra replaces the default from setTitleString.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidcustomerdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户详情";
    }

    /**
     * 初始化
     */
    private void initView() {
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mProjectTv = (TextView) findViewById(R.id.tv_project);
        lineCall = (LinearLayout) findViewById(R.id.line_call);
        lineCall.setOnClickListener(this);

        mClientinfoTx = (TextView) findViewById(R.id.clientinfo_tx);
        mClientinfoTx.setOnClickListener(this);

        mFollowTx = (TextView) findViewById(R.id.follow_tx);
        mFollowTx.setOnClickListener(this);

        //初始化顶部滑动控件
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (RelativeLayout) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);

        EntityType model = new EntityType();
        model.id = clientId;
        model.sortId = 0;
        model.title = "其他信息";
        entityList.add(model);

        EntityType entity = new EntityType();
        entity.id = clientId;
        entity.sortId = 1;
        entity.title = "外联人信息";
        entityList.add(entity);

        // The tabs are built first because initTabLineWidth also sets screenWidth, which
        // onPageScrolled needs.
        initTabLineWidth(entityList.size());
        initFragment(entityList.size());
    }

    /***
     * @param size 初始化Fragment
     */
    private void initFragment(int size) {
        // Added in the same order as entityList, with sortId 0 and then 1.
        mFragmentList.add(BidCustomerOtherFragment.newInstance(clientId));
        mFragmentList.add(BidCustomerLiaisonFragment.newInstance(clientId));

        // 1、初始化Adapter
        AppFragmentAdapter mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // 2、绑定适配器
        mPager.setAdapter(mFragmentAdapter);
        // Set before the listener is attached, so onPageSelected does not run for page 0; tab 0 is
        // already coloured in initTabLineWidth.
        mPager.setCurrentItem(0);
        // 3、设置ViewPager缓存页面数量
        mPager.setOffscreenPageLimit(size);
        // 4、设置页面切换的监听器，必须设置，否则页面切换时滑动条不会移动
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoadingDiaLog(true);
        // The detail is fetched again on every resume so changes made on the edit screen show on
        // return; 355 tags the response for onSuccess.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=detail&clientId=" + clientId,355 ,this);
    }


    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if(code==355){
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(BidCustomerDetailsActivity.this,obj);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The menu is rebuilt on each tap, so it reflects the latest flags. The create item
        // appears only when isPtojectCreate is 1, while the edit item is always shown and checks
        // isEdit when tapped.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        if(isPtojectCreate==1){
            actionSheetDialog.addSheetItem("新增立项项目", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(BidCustomerDetailsActivity.this,
                                    BidProjectApprovalDefinedAddActivity.class).putExtra("number","2").putExtra("clientId",clientId));
                        }
                    });
        }
        actionSheetDialog.addSheetItem("编辑客户资料", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if(isEdit==0){//是否有编辑权限
                            DialogBox.alert(BidCustomerDetailsActivity.this,msgStr);//提示没有编辑权限
                        }else {
                            Intent intent = new Intent(BidCustomerDetailsActivity.this, BidCustomerDefinedEditActivity.class);
                            intent.putExtra("clientId",clientId);
                            startActivity(intent);//跳转编辑页面
                        }
                    }
                });
        actionSheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Matches tabItemId; the tag is the tab index set in initTabLineWidth, which equals
            // its page.
            case 100000003:
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
            case R.id.line_call:
                // READ_CALL_LOG is requested only when getAppPackType() is below 2 and the
                // permission is missing. Granting does not dial; the user must tap again.
                // mCustomerMobile is null until the detail loads.
                if(ProjectDisUtils.getAppPackType()<2&&ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)!= PackageManager.PERMISSION_GRANTED){//拨打电话
                    PermissionUtils.requestCustomerMultiPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG},mPermissionGrant);
                }else{
                    DialPhoneConstants.getInstance().setDial(this,mCustomerMobile);
                }
                break;
            case R.id.clientinfo_tx://客户资料
                Intent clientInfo=new Intent(this,BidCustomerDetailsDatumActivity.class);
                clientInfo.putExtra("type",1);
                clientInfo.putExtra("clientId",clientId);
                startActivity(clientInfo);
                break;
            case R.id.follow_tx://跟踪记录
                startActivity(new Intent(this,BidTrackingLogActivity.class)
                        .putExtra("clientId",clientId).putExtra("logType",1));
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
        // Here offset is the page fraction from 0 to 1 and shadows the field. If screenWidth is
        // 1000, a tab is 200 px. With currentIndex 0, position 0 and offset 0.5, the margin is
        // 100. With currentIndex 1, position 0 and offset 0.25, it is -0.75*200+200=50. If neither
        // case matches, the margin is left unchanged.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * 判断滑动
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Scrolls the strip just enough to show the selected tab fully, keeping offset as the
        // assumed scroll position. With a 400 px strip, offset 0 and a tab whose right edge is at
        // 600, it scrolls by 200 and offset becomes 200.
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += (textView.getRight() - (scrollViewWidth + offset));
        }
        // Likewise scrolls left when the tab's left edge is hidden behind the current offset.
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy((textView.getLeft() - offset), 0);
            offset += (textView.getLeft() - offset);
        }
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(this.getResources().getColor(R.color.wuse37));
        // Updated last so later onPageScrolled calls measure from the newly selected page.
        currentIndex = position;
    }

    /**
     * 初始化宽度跟底部条
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        // The usable width is the display width minus 10 dp, and all tab and indicator widths
        // derive from it.
        screenWidth = dpMetrics.widthPixels - Utils.dp2px(this,10);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setId(tabItemId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if (i == 0) {
                textView.setTextColor(this.getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(this.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(params);
            // The tag is the page index that onClick passes to setCurrentItem.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(this.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }


    /**
     * @param result 填充内容
     */
    private void setContent(String result) {
        // A status other than 200 shows the server's msg and leaves the header and flags
        // unchanged.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status")!=200){
            DialogBox.alert(BidCustomerDetailsActivity.this,jsonObject.getString("msg"));
        }else{
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            // Stored for the call button, which dials this number.
            mCustomerMobile=data.getString("businessManagerMobile");

            mNameTv.setText(data.getString("clientname"));
            mProjectTv.setText("填报人："+data.getString("businessManagerStr")+" "+data.getString("businessManagerMobile"));

            isEdit=data.getIntValue("isEdit");
            isPtojectCreate=data.getIntValue("isPtojectCreate");

            // Shown when the user taps edit while isEdit is 0.
            msgStr=data.getString("msgStr");
        }
    }

    /**
     * Describes one tab; title becomes the tab's label.
     */
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }

    /**
     * 添加权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionUtils, which reports grants through mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /***获取系统电话权限*/
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only request code 100 gets a response, a toast asking the user to tap the dial
            // button again; other codes are ignored.
            switch (requestCode) {
                //获取拨叫电话权限
                case 100:
                    ToastUtils.showShortCenterToast(BidCustomerDetailsActivity.this, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };
}
