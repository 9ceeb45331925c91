/*
 * Lets the user pick people from tabbed lists, in single or multiple selection mode. onCreate
 * reads the intent extras, binds the views, registers a receiver for "mSelected" broadcasts, then
 * calls setContent, which builds the tab entries either locally or from a GET request answered in
 * onSuccess with code 355. Each entry in entityList becomes a tab TextView (initTabLineWidth) and
 * a ChosePersonnelListFragment page (initFragement), in the same order, so tab tag i always
 * matches page i. In multiple mode the receiver maintains mSelectedList and rebroadcasts it, and
 * the "完成" button returns the joined ids and names. In single mode the first picked item is
 * returned at once; both modes finish with result code 256.
 */
package com.mobile.cloudcubic.home.pick;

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
 * 单选或多选，根据参数isMultiple判断；默认为单选
 * 上方为动态生成的tab，下方viewpage中为对应的人员列表fragement，viewpage的position改变时切换tab
 *
 */
@SuppressLint("HandlerLeak")
public class PickGroupActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager mPager;//页卡内容
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * One entry per tab; its order drives both the tab strip and the pager pages.
     */
    private List<EntityType> entityList = new ArrayList<>();
    private int projectId;
    private ImageView mTabLineIv; //下划线
    /**
     * Divisor for tab and underline width: 4 gives each tab a quarter of the screen. It is lowered
     * to the tab count when fewer than 4 tabs arrive, and set to 2 or 3 in the local branches of
     * setContent.
     */
    private int index = 4; // 一屏显示的tab数量
    private int screenWidth; // 屏幕宽度
    /**
     * Set in onPageSelected; onPageScrolled uses it as the base position of the underline.
     */
    private int currentIndex; // 当前页卡编号
    private int noCheckTab; //为1时只显示前三个tab，并传给列表页
    private int noCheckGYS; //传给列表页的过滤参数
    private int isCopyUser;//传给列表页的参数
    /**
     * Set only after registration, so onDestroy never unregisters a receiver that was not
     * registered.
     */
    private boolean isRegrise;
    BroadcastReceiver mReceiver;
    /**
     * The same list is handed to every fragment through newInstance, and is replaced in onCreate
     * by the "plans" extra when that extra is present.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();  //已选人员集合
    private boolean isMultiple;   //true为多选，默认为单选
    /**
     * Scroll position of the tab strip as computed by onPageSelected; it is not read back from the
     * view, so it only reflects scrolls made there.
     */
    private int offset = 0;    // tab栏横向滚动偏移量
    private int scrollViewWidth = 0;
    /**
     * Every generated tab gets this same id, so onClick recognises tab clicks by id and tells them
     * apart by tag.
     */
    @IdRes
    final int tvId = 10003;

    /**
     * The receiver is created here so that the same instance is registered in regFilter and
     * unregistered in onDestroy.
     */
    public PickGroupActivity() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context content, Intent intent) {
                if (intent.getAction().equals("mSelected")) {
                    if (isMultiple) {
                        // Removal: if "idStr" is not a number, id stays 0, and the first entry
                        // with id 0 is removed. Only the first matching entry is ever removed.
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
                            // Additions are appended without a duplicate check.
                            mSelectedList.add((Plan) intent.getSerializableExtra("plan"));
                        }
                        // The whole list is broadcast back within this app's package, with isAdd
                        // passed through, so the open lists can refresh their checked state.
                        Intent it = new Intent();
                        it.setAction("mSelectedList");
                        it.setPackage(getPackageName());
                        it.putExtra("isAdd", intent.getBooleanExtra("isAdd", false));
                        it.putExtra("mSelectedList", mSelectedList);
                        sendBroadcast(it);
                    } else {
                        // Single mode: the picked id, name and type strings go back as "addId",
                        // "addName" and "type".
                        Intent it = new Intent();
                        it.putExtra("addId", intent.getStringExtra("idStr"));
                        it.putExtra("addName", intent.getStringExtra("nameStr"));
                        it.putExtra("type", intent.getStringExtra("typeStr"));
                        PickGroupActivity.this.setResult(256, it);
                        finish();
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);

        noCheckTab = getIntent().getIntExtra("noCheckTab", 0);
        noCheckGYS = getIntent().getIntExtra("noCheckGYS", 0);
        isCopyUser = getIntent().getIntExtra("isCopyUser", 0);
        isMultiple = getIntent().getBooleanExtra("isMultiple", false);
        // The "plans" extra seeds the preselected people; null becomes an empty list so that later
        // loops and the fragments always get a list.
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
        // Views must be bound before setContent adds tabs into them, and the receiver is
        // registered before any fragment exists to send to it.
        initView();// 初始化控件
        regFilter();
        setContent();
    }

    /***
     * 绑定控件id
     */
    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
    }

    /***
     * 初始化选项卡的对应页面
     *
     * @param page 几个tab页面
     */
    private void initFragement(int page) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < page; i++) {
            ChosePersonnelListFragment fragment = new ChosePersonnelListFragment();
            // Each page receives its tab's id plus the shared filter extras and the shared
            // selection list.
            fragment = ChosePersonnelListFragment.newInstance(projectId, entityList.get(i).id, noCheckTab, isMultiple, mSelectedList, noCheckGYS, isCopyUser);
            mFragmentList.add(fragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // The limit equals the page count, so every page stays alive and none is rebuilt when
        // swiping far.
        mPager.setOffscreenPageLimit(page);
        mPager.setOnPageChangeListener(this);
    }

    /*
     * 获取数据成功后执行方法
     */
    @Override
    public void onSuccess(String string, int s) {
        setLoadingDiaLog(false);
        switch (s) {
            // 355 is the request code that setContent uses for every server-backed isCopy value.
            case 355:
                JSONObject jsonObj = Utils.jsonIsTrue(string);
                if (jsonObj.getIntValue("status") == 200) {
                    entityList.clear();
                    // If "rows" is missing, entityList stays empty; index stays 4, and the strip
                    // and pager get no tabs.
                    JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObj.getString("data")).getString("rows"));
                    if (rows != null) {
                        for (int j = 0; j < rows.size(); j++) {
                            JSONObject obj = JSON.parseObject(rows.get(j).toString());
                            if (obj != null) {
                                EntityType model = new EntityType();
                                // The row's "index" value serves as both id (passed to the
                                // fragment) and sortId.
                                model.id = obj.getIntValue("index");
                                model.sortId = obj.getIntValue("index");
                                try {
                                    // The literal 承包方 in a tab name is replaced by the configured
                                    // custom name; on any exception the raw tab name is kept.
                                    model.title = obj.getString("tabName").replace("承包方", Utils.getCustomName(this, "custom_params_exStr"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    model.title = obj.getString("tabName");
                                }
                                entityList.add(model);
                            }
                        }
                    }
                    // With fewer than 4 tabs, they share the full width: 3 tabs on a 1080 px
                    // screen are 360 px each. With 4 or more, each tab is a quarter of the width
                    // and the strip scrolls.
                    if (entityList.size() > 0 && entityList.size() < 4) {
                        index = entityList.size();
                    }
                    initTabLineWidth(entityList.size()); //动态更改tab宽度
                    initFragement(entityList.size());
                } else {
                    // Any status other than 200 closes the picker and shows the server's "msg".
                    finish();
                    ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
                }
                break;
        }
    }

    /*
     * 获取数据失败后执行方法
     */
    @Override
    public void onFailure(Object error, int s) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_pick_pickgroup_activity);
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
        // Builds "type|id" pairs and the names, each joined by commas: type 1 id 5 plus type 2 id
        // 8 gives "1|5,2|8". Entries with id 0 are left out of both strings but still travel in
        // the "plans" extra.
        String addId = "";
        String addName = "";
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).getId() == 0) {

            } else {
                if (addId.equals("")) {
                    addId = mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                    addName = mSelectedList.get(i).getName();
                } else {
                    addId = addId + "," + mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                    addName = addName + "," + mSelectedList.get(i).getName();
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("partyId", addId);
        intent.putExtra("partyName", addName);
        intent.putExtra("plans", mSelectedList);
        setResult(256, intent);
        finish();
    }

    /**
     * 动态生成的tab的点击监听
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case tvId:
                // The tag holds the tab position set in initTabLineWidth; changing the page fires
                // onPageSelected, which recolours the tabs.
                Integer ii = (Integer) view.getTag();
                mPager.setCurrentItem(ii);
                break;
        }
    }

    /**
     * 页卡滑动状态改变的监听
     */
    public void onPageScrollStateChanged(int arg0) {

    }

    /***
     * 页卡滑动监听方法
     */
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // The parameter offset shadows the field. The loop only acts when i equals currentIndex,
        // so it also checks that currentIndex is a valid child.
        RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i) {
                if (position == i) {
                    // Swiping forward from the current page: a tab width of 270, currentIndex 1
                    // and a fraction of 0.5 give 135 + 270 = 405.
                    li.leftMargin = (int) (offset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                    break;
                }
                if (position == i - 1) {
                    // Swiping back toward the previous page: the line moves left by the remaining
                    // fraction of a tab width.
                    li.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                    break;
                }
            }
        }
        mTabLineIv.setLayoutParams(li);
    }

    /***
     * 页面选中的方法
     */
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        // If the tab's right edge is past the visible right edge, the strip scrolls by the
        // difference. For example, a 1080 px view at offset 0 selecting a tab whose right edge is
        // 1620 scrolls by 540, leaving offset at 540.
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (textView.getRight() - (scrollViewWidth + offset));
        }
        // If the tab's left edge is before the visible left edge, the strip scrolls back by the
        // difference.
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset = offset + (textView.getLeft() - offset);
        }
        resetTextView(); //重置所有标签的颜色
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        // This is updated last, so the next underline movement starts from the newly selected
        // page.
        currentIndex = position;
    }

    /**
     * 设置tab下的线的长度
     */
    private void initTabLineWidth(int page) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        // Tab width and underline width are both screenWidth / index, so the line spans exactly
        // one tab.
        screenWidth = dpMetrics.widthPixels;  // 屏幕宽度（像素）
        RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        li.width = screenWidth / index;
        mTabLineIv.setLayoutParams(li);
        for (int i = 0; i < page; i++) {
            final TextView textView = new TextView(this);
            textView.setId(tvId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // Only the first tab starts highlighted, matching the pager's start at item 0.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(params);
            // The tag is the tab's position, read back in onClick to choose the page.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /***
     * 上方tab中的字体颜色选中状态改变
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tv = (TextView) horizonLinear.getChildAt(i);
            tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * 选项卡数据
     */
    public class EntityType {
        /**
         * Passed to the page's fragment as the tab's list type.
         */
        public int id;
        public int sortId;
        public String title;
    }

    private void setContent() {
        // isCopy 1 requests fromtype=3; isCopy 2 and 3 both request fromtype=2. All three are
        // answered in onSuccess under code 355.
        if (getIntent().getIntExtra("isCopy", 0) == 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=3", 355, this);
        } else if (getIntent().getIntExtra("isCopy", 0) == 2) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2", 355, this);
        } else if (getIntent().getIntExtra("isCopy", 0) == 3) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2", 355, this);
        } else if (getIntent().getIntExtra("isCopy", 0) == 4) {
            // Set before initTabLineWidth, so the two local tabs each take half the screen.
            index = 2;
            EntityType model1 = new EntityType();
            model1.id = 4;
            model1.sortId = 4;
            model1.title = "供应商";
            entityList.add(model1);
            EntityType model = new EntityType();
            model.id = 2;
            model.sortId = 2;
            model.title = Utils.getCustomName(this, "custom_params_exStr");
            entityList.add(model);
            initTabLineWidth(entityList.size()); //动态更改tab宽度
            initFragement(entityList.size());
        } else {
            if (getIntent().getIntExtra("noCheckTab", 0) == 1) {
                // Only titles for positions 0 to 3 are defined, so this loop relies on index being
                // the default 4 or the 3 set here.
                index = 3;  //只保留前三个tab
            }
            for (int i = 0; i < index; i++) {
                EntityType model = new EntityType();
                model.id = i;
                model.sortId = i;
                if (i == 0) {
                    model.title = "全部";
                } else if (i == 1) {
                    model.title = "在职员工";
                } else if (i == 2) {
                    model.title = Utils.getCustomName(this, "custom_params_exStr");
                } else if (i == 3) {
                    model.title = "工人";
                }
                entityList.add(model);
            }
            initTabLineWidth(entityList.size()); //动态更改tab宽度
            initFragement(entityList.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (isRegrise) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * 广播注册
     */
    public void regFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mSelected");
        BRConstants.registerReceiver(this, mReceiver, filter);
        // The flag is set only after BRConstants has registered the receiver.
        isRegrise = true;

    }

}
