/*
 * Hosts a tabbed person picker. It builds a row of tab labels over a ViewPager, with one list
 * fragment per tab type, and a sliding indicator line under the labels. Tab types come either from
 * a server request (isCopy 1 to 3, answered in onSuccess with code 355) or from a fixed local
 * list. In both cases initTabLineWidth runs before initFragement, so the label views and
 * screenWidth already exist when page callbacks fire. Picks arrive as "mSelected" broadcasts. In
 * single mode the first pick returns at once with result 256. In multiple mode picks build up in
 * mSelectedList, are rebroadcast as "mSelectedList", and are returned by the "完成" action.
 */
package com.mobile.cloudcubic.home.pick;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择人员界面承载Activity
 */
@SuppressLint("HandlerLeak")
public class ApprovalPickGroupActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Every tab label gets this same id, so onClick tells tabs apart by the index in their tag.
     */
    @IdRes
    final int tvId = 10003;
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    private int currentIndex;//标识当前选中下标

    private boolean isRegrise;// 是否注册了广播
    private List<EntityType> entityList = new ArrayList<EntityType>();
    /**
     * The number of tabs that fit across the screen, where each tab is screenWidth / index wide.
     * More tabs than this make the label row wider than the screen, so it scrolls.
     */
    private int index=4;
    private int isJson;//是否是接口调用
    private boolean isMultiple;//是否多选
    private ArrayList<Plan> mSelectedList = new ArrayList<Plan>();//已选人员列表
    private int noCheckTab;//不能选择的tab页
    /**
     * The horizontal scroll of the label row as tracked by onPageSelected. It is kept by hand
     * rather than read back from the view.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;// ScrollView宽度
    /**
     * Set in initTabLineWidth, and zero until then.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isJson=getIntent().getIntExtra("isJson", 0);
        noCheckTab=getIntent().getIntExtra("noCheckTab", 0);
        isMultiple=getIntent().getBooleanExtra("isMultiple", false);
        // A missing list is replaced with an empty one, so later size, add and remove calls and
        // the fragments all share one non-null list.
        mSelectedList=(ArrayList<Plan>) getIntent().getSerializableExtra("plans");
        if(mSelectedList == null) mSelectedList = new ArrayList<Plan>();
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        if (isMultiple) {
            setOperationContent("完成");
        }
        // The views must be found before setContent builds tabs into them, and the receiver is
        // registered before any fragment can send a pick.
        initView();
        regFilter();
        setContent();
    }


    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
    }

    /**
     * Creates one fragment per tab, passing the tab's id, the noCheckTab and isMultiple flags, and
     * the shared mSelectedList. The isJson extra chooses which fragment class is used.
     */
    private void initFragement(int count) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            if (isJson==1) {
                ApprovalChosePersonnelListJsonFragment fragment = new ApprovalChosePersonnelListJsonFragment();
                fragment = ApprovalChosePersonnelListJsonFragment.newInstance(entityList.get(i).id,noCheckTab,isMultiple,mSelectedList);
                mFragmentList.add(fragment);
            } else {
                ApprovalChosePersonnelListFragment fragment = new ApprovalChosePersonnelListFragment();
                fragment = ApprovalChosePersonnelListFragment.newInstance(entityList.get(i).id,noCheckTab,isMultiple,mSelectedList);
                mFragmentList.add(fragment);
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(count);// 所有页面一起加载
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Only code 355 is handled here, which is the request id used by setContent.
        if(code == 355){
            JSONObject resultobj = Utils.jsonIsTrue(result);
            if (resultobj.getIntValue("status") == 200) {//请求成功
                entityList.clear();
                JSONArray rows = JSON.parseArray(
                        JSON.parseObject(resultobj.getString("data")).getString("rows"));
                if(rows != null){
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if(obj != null){
                            EntityType model = new EntityType();
                            // Both id and sortId take the server's index value.
                            model.id = obj.getIntValue("index");
                            model.sortId = obj.getIntValue("index");
                            // Replaces "承包方" in the tab name with the custom name. If that throws,
                            // the raw tabName is kept.
                            try {
                                model.title=obj.getString("tabName").replace("承包方", Utils.getCustomName(this,"custom_params_exStr"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                model.title=obj.getString("tabName");
                            }
                            entityList.add(model);
                        }
                    }
                }
                // For example, 3 server tabs set index to 3, so each tab is a third of the screen.
                // Zero tabs, or 4 and more, keep index at 4.
                if(entityList.size() > 0 && entityList.size() < 4){
                    index = entityList.size();
                }
                initTabLineWidth(entityList.size());
                initFragement(entityList.size());
            } else {
                // Any status other than 200 closes the picker and shows the server's msg.
                finish();
                ToastUtils.showShortCenterToast(ApprovalPickGroupActivity.this, resultobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object o, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, o);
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

    /**
     * Joins the picks in list order. For example, picks of type 4 id 12 named A and type 2 id 7
     * named B give partyId "4|12,2|7" and partyName "A,B". The full list is also returned under
     * "plans" with result 256.
     */
    @Override
    protected void onIntentClick(View v) {
        // 返回点击人员，组成字符
        String addId = "";
        String addName = "";
        for (int i = 0; i < mSelectedList.size(); i++) {
            // The first pick is detected by addId still being empty, so no comma is placed before
            // it.
            if (addId.equals("")) {
                addId = mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                addName = mSelectedList.get(i).getName();
            } else {
                addId = addId + "," + mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                addName = addName + "," + mSelectedList.get(i).getName();
            }
        }
        // 向上级页面传值
        Intent intent = new Intent();
        intent.putExtra("partyId", addId);
        intent.putExtra("partyName", addName);
        intent.putExtra("plans", mSelectedList);
        setResult(256, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tvId: //切换fragment的tab
                // The tag holds the tab index set in initTabLineWidth.
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Moves the indicator while a page is dragged. The loop only looks for the child equal to
     * currentIndex and checks whether the drag goes forward (position equals it) or back (position
     * is one less). If neither case matches, the margin is left unchanged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // 根据滑动偏移百分比计算滑块的左边距，screenWidth*1.0/index 是每个选项卡的宽度
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                // position is the page on the left and positionOffset is the fraction scrolled
                // toward the next page. With 270 px tabs, moving from page 1 toward page 2 at
                // positionOffset 0.5 gives 270 * 0.5 + 1 * 270 = 405.
                lp.leftMargin = (int) ((screenWidth * 1.0 / index) * positionOffset + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                // This branch handles dragging back toward the previous page. At positionOffset
                // 0.25 while on page 2: -(0.75 * 270) + 540 = 337.
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Scrolls the label row so the selected tab is fully visible, and keeps offset in step. For
     * example, with a 1080 px row, offset 0 and a tab whose right edge is at 1350, the row scrolls
     * by 270 and offset becomes 270. Selecting a tab whose left edge is at 0 then scrolls back by
     * -270.
     */
    @Override
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();
        TextView mtoptab = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < mtoptab.getRight()) {
            horizonScroll.smoothScrollBy(
                    mtoptab.getRight() - (scrollViewWidth + offset), 0);
            offset += mtoptab.getRight() - (scrollViewWidth + offset);
        }
        if (offset > mtoptab.getLeft()) {
            horizonScroll.smoothScrollBy(mtoptab.getLeft() - offset, 0);
            offset += mtoptab.getLeft() - offset;
        }

        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources()
                .getColor(R.color.wuse37));
        // currentIndex is updated last, so later onPageScrolled calls measure from the newly
        // selected page.
        currentIndex = position;
    }

    // 初始化底部滑块长度
    private void initTabLineWidth(int count) {
        // The full display width is used as the basis for every tab width.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // The indicator is one tab wide, for example 1080 / 4 = 270 px.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int j = 0; j < count; j++) {
            TextView mtoptab = new TextView(this);
            mtoptab.setId(tvId);
            mtoptab.setPadding(0, ViewUtils.dip2px(this, 10),
                    0, ViewUtils.dip2px(this, 10));
            // The first tab starts highlighted, to match setCurrentItem(0) in initFragement.
            if (j == 0) {
                mtoptab.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                mtoptab.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            mtoptab.setText(entityList.get(j).title);
            mtoptab.setTextSize(14);
            mtoptab.setBackgroundColor(getResources().getColor(R.color.white));
            mtoptab.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    screenWidth / index, ViewUtils.dip2px(this,40));
            mtoptab.setLayoutParams(params1);
            mtoptab.setTag(j);
            mtoptab.setOnClickListener(this);
            horizonLinear.addView(mtoptab);
        }
    }

    /**
     * Greys every label so that onPageSelected can then highlight only the chosen one.
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources()
                    .getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**************************** 请求 ************************************/
    private void setContent() {
        // isCopy 1 asks for fromtype=3, and isCopy 2 and 3 both ask for fromtype=2. The tabs are
        // then built in onSuccess. Any other isCopy value builds the tabs locally.
        if(getIntent().getIntExtra("isCopy", 0) == 1){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=3", 355, this);
        }else if(getIntent().getIntExtra("isCopy", 0) == 2){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2", 355, this);
        }else if(getIntent().getIntExtra("isCopy", 0) == 3){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2", 355, this);
        }else{
            // This case only sets index to 4 and then falls through to the default four-tab build
            // below.
            if (getIntent().getIntExtra("noCheckTab", 0)==1) {
                index=4;
            }else if (getIntent().getIntExtra("jsonCheckTab", 0)==1) {
                index=4;
                EntityType model = new EntityType();
            	model.id = 0;
                model.title = "全部";
                entityList.add(model);
            	for (int i = 0; i < index; i++) {
            		EntityType model1 = new EntityType();
            		model1.sortId = i;
                    if (i == 0) {
                    	model1.id = 4;
                    	model1.title = "在职员工";
                    } else if (i == 1) {
                    	model1.id = 2;
                    	model1.title = Utils.getCustomName(ApprovalPickGroupActivity.this,"custom_params_exStr");
                    } else if (i == 2) {
                    	model1.id = 1;
                    	model1.title = "供应商";
                    } else if (i == 3) {
                    	model1.id = 3;
                    	model1.title = "工人";
                    }
                    entityList.add(model1);
				}
                initTabLineWidth(entityList.size());
                initFragement(entityList.size());
                return;
                
            }
            // Builds the default tabs with ids 4, 1, 2 and 3, in that order.
            for (int i = 0; i < index; i++) {
            	EntityType model1 = new EntityType();
            	model1.sortId = i;
                if (i == 0) {
                	model1.id = 4;
                	model1.title = "在职员工";
                } else if (i == 1) {
                	model1.id = 1;
                	model1.title = Utils.getCustomName(ApprovalPickGroupActivity.this,"custom_params_exStr");
                } else if (i == 2) {
                	model1.id = 2;
                	model1.title = "供应商";
                } else if (i == 3) {
                	model1.id = 3;
                	model1.title = "工人";
                }
                entityList.add(model1);
			}
            initTabLineWidth(entityList.size());
            initFragement(entityList.size());
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if regFilter actually ran.
        if (isRegrise)
            unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("mSelected")) {
                if(isMultiple){
                    // A removal parses idStr. If parsing fails, id stays 0, and only the first
                    // plan with a matching id is removed.
                    if (!intent.getBooleanExtra("isAdd", false)){
                        int id = 0;
                        try {
                            id = Integer.valueOf(intent.getStringExtra("idStr"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < mSelectedList.size(); i++) {
                            if(mSelectedList.get(i).getId() == id){
                                mSelectedList.remove(i);
                                break;
                            }
                        }
                    }else{
                        mSelectedList.add((Plan) intent.getSerializableExtra("plan"));
                    }
                    // The updated list is rebroadcast to this package only, with the same isAdd
                    // flag, so other listeners can refresh their state.
                    Intent it = new Intent();
                    it.setAction("mSelectedList");
                    it.setPackage(getPackageName());
                    it.putExtra("isAdd", intent.getBooleanExtra("isAdd", false));
                    it.putExtra("mSelectedList", mSelectedList);
                    sendBroadcast(it);
                }else{
                    // Single mode returns the first pick's id, name and type with result 256 and
                    // closes the picker.
                    Intent it = new Intent();
                    it.putExtra("addId", intent.getStringExtra("idStr"));
                    it.putExtra("addName", intent.getStringExtra("nameStr"));
                    it.putExtra("type", intent.getStringExtra("typeStr"));
                    ApprovalPickGroupActivity.this.setResult(256, it);
                    finish();
                }
            }
        }
    };

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mSelected");
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mReceiver, filter);
        }
        isRegrise = true;
    }

    /**
     * One tab. id is passed to that tab's fragment, title is the label text, and sortId holds the
     * build order or the server index.
     */
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }

}
