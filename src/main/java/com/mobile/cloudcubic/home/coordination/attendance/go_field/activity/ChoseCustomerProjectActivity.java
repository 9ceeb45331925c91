/*
 * Lets the user pick a customer through a row of horizontally scrolling tabs, one for each
 * customer category returned by the clientlibslist request. onSuccess builds entityList from the
 * reply. initTabLineWidth then adds one TextView tab per entry, and initFragement adds the
 * matching page, so tab i and page i always share index i. Tab taps, page swipes and the underline
 * image stay in step through onClick, onPageScrolled and onPageSelected, which share currentIndex
 * and the offset scroll field. A chosen item arrives as an "mSelected" broadcast, which this
 * activity turns into result code 5414 before finishing.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.ChoseCustomerProjectListFragment;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.ChosePotentialCustomerListFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择外勤人员
 */
@SuppressLint("HandlerLeak")
public class ChoseCustomerProjectActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Categories in tab order; filled only by the request-355 branch of onSuccess and read by both
     * the tab builder and the page builder.
     */
    private List<Client> entityList = new ArrayList<>();

    // 控件
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;
    private ViewPager mPager;// 页卡内容
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;
    private int screenWidth;
    /**
     * Number of tabs that fit across the screen: each tab and the underline are screenWidth /
     * index wide, so a 1080 px screen gives 216 px tabs.
     */
    private int index = 5;// bar長度
    /**
     * Pixels the tab strip has been scrolled; onPageSelected tracks this by hand instead of
     * reading it from the view.
     */
    private int offset = 0;// 水平滚动的距离
    private int scrollViewWidth = 0;
    /**
     * Index of the page last reported by onPageSelected; onPageScrolled uses it to tell whether
     * the underline is being dragged forward or back.
     */
    private int currentIndex;
    /**
     * Every generated tab gets this same id, so onClick recognises any tab by its id and reads the
     * page index from its tag.
     */
    @IdRes
    final int tvId = 10003;
    // 广播
    BroadcastReceiver mReceiver;
    /**
     * Set once regFilter has registered mReceiver, so onDestroy unregisters only a receiver that
     * was registered.
     */
    private boolean isRegrise = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before regFilter runs, because regFilter registers whatever mReceiver holds at
        // that moment. It copies the idStr, nameStr and typeStr extras sent by a list page into
        // projectId, projectName and type, then ends the picker.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("mSelected")) {
                    Intent it = new Intent();
                    it.putExtra("projectId", intent.getIntExtra("idStr", 0));
                    it.putExtra("projectName", intent.getStringExtra("nameStr"));
                    it.putExtra("type", intent.getIntExtra("typeStr", 0));
                    ChoseCustomerProjectActivity.this.setResult(5414, it);
                    ChoseCustomerProjectActivity.this.finish();
                }
            }
        };

        SysApplication.getInstance().addActivity(this);
        setOperationContent("新增");
        initView();
        regFilter();
        setLoadingDiaLog(true);
        // Request code 355 routes the reply to the category branch of onSuccess; the caller's
        // isSign extra is forwarded unchanged and defaults to 0.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx" +
                "?action=clientlibslist" +
                "&isSign=" + getIntent().getIntExtra("isSign", 0), 355, this);

    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
    }

    /**
     * Categories of type "1" get the potential-customer page, which also receives the tab name;
     * every other type gets the project list page. Both receive num and the index i.
     */
    private void initFragement(int size) {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (entityList.get(i).num.equals("1")) {
                ChosePotentialCustomerListFragment fragment = new ChosePotentialCustomerListFragment();
                fragment = ChosePotentialCustomerListFragment.newInstance(entityList.get(i).num, i, entityList.get(i).name);
                mFragmentList.add(fragment);
            } else {
                ChoseCustomerProjectListFragment fragment = new ChoseCustomerProjectListFragment();
                fragment = ChoseCustomerProjectListFragment.newInstance(entityList.get(i).num, i);
                mFragmentList.add(fragment);
            }
        }

        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);// 设置ViewPager初始页面为第n页
        // A limit equal to the page count keeps every page alive while swiping, so no page is
        // rebuilt.
        mPager.setOffscreenPageLimit(size);// 设置缓存页面,当前页面的相邻n个页面都会被缓存
        mPager.setOnPageChangeListener(this);
    }

    /**
     * Request 355 fills the tabs and pages; request 20872 is the permission check started by
     * onIntentClick.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 355) {
            // 解析json
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {//判断State是否成功
                entityList.clear();
                //解析json
                JSONArray rows = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                // Two passes fix the tab order. The first copies only rows with clientType "8", so
                // that category always becomes the first tab. The second adds every other row in
                // reply order and skips "8" so it does not appear twice. Example: types 1, 8, 3
                // become tabs 8, 1, 3.
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        final JSONObject jsonObj = JSON.parseObject(rows.get(i).toString());
                        if (jsonObj != null) {
                            if (jsonObj.getString("clientType").equals("8")) {
                                Client entity = new Client();
                                entity.name = jsonObj.getString("clienttitle");
                                entity.content = jsonObj.getString("clientremark");
                                entity.number = jsonObj.getIntValue("clientnumber");
                                entity.num = jsonObj.getString("clientType");
                                entity.icon= jsonObj.getString("clientIcon");
                                entity.value = "WDKH";
                                entityList.add(entity);
                            }
                        }
                    }

                    for (int i = 0; i < rows.size(); i++) {

                        final JSONObject jsonObj = JSON.parseObject(rows.get(i).toString());
                        if (jsonObj != null) {
                            Client entity = new Client();
                            entity.name = jsonObj.getString("clienttitle");
                            entity.content = jsonObj.getString("clientremark");
                            entity.number = jsonObj.getIntValue("clientnumber");
                            entity.num = jsonObj.getString("clientType");
                            // Each known clientType maps to a fixed value code; an unknown type
                            // leaves value null but the row is still added.
                            if (entity.num.equals("1")) {
                                entity.value = "QZKH";
                            } else if (entity.num.equals("2")) {
                                entity.value = "MBKH";
                            } else if (entity.num.equals("3")) {
                                entity.value = "YXKH";
                            } else if (entity.num.equals("4")) {
                                entity.value = "QDKH01";
                            } else if (entity.num.equals("5")) {
                                entity.value = "QDKH";
                            } else if (entity.num.equals("6")) {
                                entity.value = "BBKH";
                            } else if(entity.num.equals("7")) {
                                entity.value = "DJKH";
                            } else if(entity.num.equals("8")) {
                                entity.value = "WDKH";
                            }
                            entity.icon= jsonObj.getString("clientIcon");
                            if(!entity.num.equals("8")) {
                                entityList.add(entity);
                            }
                        }
                    }
                }
                // initTabLineWidth also sets screenWidth, which onPageScrolled needs once the
                // pager from initFragement starts reporting scrolls.
                initTabLineWidth(entityList.size());
                initFragement(entityList.size());
            } else {
                // A non-200 status closes the picker and shows the server's msg.
                finish();
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // If the check is refused, msg is shown in a dialog; otherwise the customer add screen
            // opens with type 2.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else {
                Intent intent = new Intent(this, CustomerDefinedAddActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_chosecustomerproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The "新增" button set in onCreate lands here. It only asks the server whether adding is
        // allowed, and the answer is handled under code 20872.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx" +
                "?action=checkisaddqzmbyxclient", 20872, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tvId:
                // The tag holds the tab's page index, so selecting that page moves the pager, and
                // onPageSelected then recolours the tabs.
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
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // The offset parameter here is the swipe fraction from 0 to 1, not the scroll field of the
        // same name. When moving forward from currentIndex, the margin is (offset + currentIndex)
        // tab widths: with currentIndex 1, offset 0.5 and 216 px tabs, that is 324. When dragging
        // back, position is one less than currentIndex, and the margin is currentIndex widths
        // minus (1 - offset) widths: with currentIndex 2 and offset 0.25, that is 432 - 162 = 270.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();

        for (int i = 0; i < horizonLinear.getChildCount(); i++) {

            if ((currentIndex == i) && (position == i)) {
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            } else if ((currentIndex == i) && (position == (i - 1))) {
                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            }

        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {

        // If the selected tab's right edge lies past the visible end (scrollViewWidth + offset),
        // the strip scrolls right by the gap. For example, with width 1080, offset 0 and a right
        // edge of 1296, it scrolls 216 and offset becomes 216.
        scrollViewWidth = horizonScroll.getWidth();// 水平滚动视图宽度
        TextView textView = (TextView) horizonLinear.getChildAt(position);

        if ((scrollViewWidth + offset) < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        // If the tab's left edge lies before the scrolled start, the strip scrolls back so the tab
        // starts at the left edge, and offset becomes that left edge.
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }
        // All tabs are greyed first, so only the selected one keeps the highlight colour.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position))
                .setTextColor(getResources().getColor(R.color.wuse37));

        // Stored last, so later onPageScrolled calls measure from the newly selected page.
        currentIndex = position;

    }

    /**
     * Measures the screen width in pixels, sizes the underline to one tab width, and appends one
     * fixed-width 40 dp tab per category. Tab 0 starts highlighted because the pager opens on page
     * 0.
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);

        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setId(tvId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10.0F), 0, ViewUtils.dip2px(this, 10.0F));

            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).name);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / index,
                    ViewUtils.dip2px(this, 40.0F));

            textView.setLayoutParams(params);
            // The page index read back in onClick.
            textView.setTag(i);
            textView.setOnClickListener(this);

            horizonLinear.addView(textView);

        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i))
                    .setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mSelected");
        BRConstants.registerReceiver(this, mReceiver, filter);
        isRegrise = true;
    }

    /**
     * A category row from the server: num holds clientType as text, value holds the code chosen
     * from it, and name is the tab label.
     */
    class Client {
        public String name;
        public int id;
        public String content;
        public String icon;
        public int number;
        public String value;
        public int isShield;
        public String num;
        public int pics;
    }

    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }



}
