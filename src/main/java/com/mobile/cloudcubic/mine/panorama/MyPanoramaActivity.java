/*
 * Shows the user's panorama records as swipeable pages, one per menu category fetched from the
 * server. onCreate requests the menu with code 357. onSuccess fills the parallel name and ID lists
 * and the dropdown grid. On the first response it also builds tab TextViews with initTabLineWidth
 * and pages with initFragement, then selects the page whose ID came in the "ids" extra. Tabs, the
 * dropdown grid and swipes all drive the ViewPager, whose callbacks move the underline indicator
 * and scroll the tab strip. A filter result in onActivityResult sends another request with code
 * 357, which onSuccess handles on its refresh path.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressScreenTextAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明:我的全景
 */
@SuppressLint("HandlerLeak")
public class MyPanoramaActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener{
    /**
     * Base view ID for generated tabs. Tab i gets resId + i, which onClick and the refresh path in
     * onSuccess use to find it again.
     */
    @IdRes
    final int resId = 100000003;

    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ViewPager mPager;
    private ImageView mTabLineIv;
    private View mViewList;
    private RelativeLayout mListRela;
    private ImageView mTopPanoramaImg;
    private View mTopTabView;
    private GridViewScroll mTypeChildList;

    /**
     * Page saved before a filter refresh and restored once the refreshed response arrives.
     */
    private int mCurrentPosition;
    /**
     * Balance from the last menu response, passed to the recharge screen.
     */
    private double amount;

    /**
     * Menu names. topIdlist holds the matching IDs and toplistviewWidth the measured tab widths,
     * all at the same index.
     */
    private List<String> toplist=new ArrayList<String>();
    private List<Integer> topIdlist=new ArrayList<Integer>();
    private List<Integer> toplistviewWidth=new ArrayList<Integer>();
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Stays 1 until the first successful menu response builds tabs and pages, then becomes 2, so
     * later responses only refresh them.
     */
    private int pageIndex = 1;
    /**
     * currentIndex is the last selected page. idsIndex is the menu ID to open first, and is -1
     * when the extra is absent.
     */
    private int currentIndex,idsIndex=-1;
    /**
     * 0 while the dropdown panel is closed and 1 while it is open. It is also reset to 0 when the
     * panel closes through list_view or the back key.
     */
    private int mTopTabState;
    //抬头传递的参数
    private String begindate = "";
    private String enddate = "";
    private String labelid = "";
    private String dateflitertype = "-1";
    /**
     * Horizontal scroll of the tab strip as tracked by onPageSelected, which adds up each
     * smoothScrollBy distance rather than reading the view's scroll position.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Menu ID whose page should be selected after loading.
        idsIndex=getIntent().getIntExtra("ids",-1);
        setOperationContent("记录");
        initView();
        setLoadingDiaLog(true);
        // The response arrives in onSuccess with code 357.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=menu",357,this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_mypanorama_activity);
    }
    @Override
    protected String setTitleString() {
        return"我的全景";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Opens the balance list for the operation action labelled by setOperationContent.
     */
    @Override
    protected void onIntentClick(View v) {
        Intent detailIntent=new Intent(this,PanoramaRechargeBalanceListActivity.class);
        startActivity(detailIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 5476 and result code 338 applies filters.
        if (requestCode == 5476 && resultCode == 338) {
            dateflitertype = data.getStringExtra("fliterdate");
            // An empty start time keeps the previous begindate, while the end time and label are
            // always overwritten.
            if (data.getStringExtra("starttime").length()>0) {
                begindate = data.getStringExtra("starttime");
            }
            enddate = data.getStringExtra("endtime");
            labelid = data.getStringExtra("labelid");
            // Saved so onSuccess can return to this page after the refresh. Meanwhile the pager
            // jumps to page 0.
            mCurrentPosition = mPager.getCurrentItem();
            mPager.setCurrentItem(0);
            setLoadingDiaLog(true);
            Map<String,String> map=new HashMap<>();
            map.put("begindate",begindate);
            map.put("enddate",enddate);
            map.put("labelidstr",labelid);
            // Uses code 357 like the menu request, so onSuccess parses the response as a menu
            // response. Because pageIndex is 2 by now, only the tab texts and widths are
            // refreshed.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount&dateflitertype="+dateflitertype, 357,map,this);
        }
    }
    private void initView(){
        mTopPanoramaImg=(ImageView)findViewById(R.id.top_panorama_img);
        // The banner height follows the screen through Utils.getUISize with factor 0.215.
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT,Utils.getUISize(this,0.215),mTopPanoramaImg);
        mTopPanoramaImg.setOnClickListener(this);
        mTopTabView=findViewById(R.id.top_tab_view);
        mTopTabView.setOnClickListener(this);
        horizonLinear= (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll= (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        mListRela=(RelativeLayout)findViewById(R.id.list_rela);
        mTypeChildList=(GridViewScroll)findViewById(R.id.screen_grid_view);
        // list_view closes the dropdown panel when clicked (see onClick).
        mViewList=findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mTypeChildList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Grid items are built in the same order as toplist, so a grid position is also a page
        // index.
        mPager.setCurrentItem(position);
    }

    /**
     * Creates one MyPanoramaFragment per menu entry, passing "0" and that entry's ID, so topIdlist
     * must already match toplist in length. An offscreen limit of size keeps every page alive.
     */
    private void initFragement(int size) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < toplist.size(); i++) {
            mFragmentList.add(new MyPanoramaFragment().newInstance("0",topIdlist.get(i)));
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(),mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tab TextViews carry their index as tag and resId + index as ID. Matching both identifies
        // a tab click, which selects that page. Other views fall through to the switch.
        if (view.getTag() != null) {
            int position = resId + (Integer) view.getTag();
            if (view.getId() == position) {
                Integer ii = (Integer) view.getTag();
                mPager.setCurrentItem(ii);
                return;
            }
        }
        switch (view.getId()){
            case R.id.list_view:
                // Closing always resets the state and rotates the arrow back from 180 to 0
                // degrees.
                mTopTabState=0;
                RotateAnimation ran = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ran.setFillAfter(true);
                ran.setDuration(200);
                mTopTabView.startAnimation(ran);
                mListRela.setVisibility(View.GONE);
                break;
            case R.id.top_tab_view:
                // Toggles the panel. State 0 opens it and turns the arrow to 180 degrees; state 1
                // closes it and turns the arrow back. setFillAfter keeps the final angle.
                if(mTopTabState==0){
                    mTopTabState=1;
                    RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mTopTabView.startAnimation(ra);
                    mListRela.setVisibility(View.VISIBLE);
                }else{
                    mTopTabState=0;
                    RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mTopTabView.startAnimation(ra);
                    mListRela.setVisibility(View.GONE);
                }
                break;
            case R.id.top_panorama_img:
                // Passes the balance from the latest menu response.
                startActivity(new Intent(MyPanoramaActivity.this,PanoramaRechargeActivity.class).putExtra("amount",amount));
                break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 拿到当前控件的布局对象 这个对象就是 ImageView 控件在 XML 布局文件中声明的布局相关的属性值
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Places the underline between tabs while swiping. Its left margin is the summed width of
        // the tabs before currentIndex, plus or minus a share of the current tab's width. Example
        // with widths 100, 80, 120 and currentIndex 1: swiping forward (position 1, offset 0.5)
        // gives 100 + 80 × 0.5 = 140. Swiping back (position 0, offset 0.5) gives 100 + 80 ×
        // (−0.5) = 60.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            int mRemaining=0;
            if (currentIndex == i&&position==i) {
                for (int k = 0; k < currentIndex; k++) {
                    mRemaining+=toplistviewWidth.get(k);
                }
                lp.leftMargin=mRemaining+(int)(toplistviewWidth.get(i)*positionOffset);
                break;
            }else if(currentIndex == i&&position==i-1){
                for (int k = 0; k < currentIndex; k++) {
                    mRemaining+=toplistviewWidth.get(k);
                }
                lp.leftMargin=(int)(toplistviewWidth.get(i)*(positionOffset-1)+mRemaining);
                break;
            }
        }
        // The width follows the tab at position, which is the left one of the two pages in view.
        lp.width = toplistviewWidth.get(position);
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Scrolls the tab strip so the selected tab is fully inside the visible window. Example:
        // with strip width 300 and offset 0, a tab whose right edge is 380 scrolls the strip by 80
        // and sets offset to 80. A tab whose left edge is 50 then scrolls by −30, back to offset
        // 50.
        scrollViewWidth = horizonScroll.getWidth();
        TextView choiceTxv = (TextView) horizonLinear.getChildAt(position);
        if ((scrollViewWidth + offset) < choiceTxv.getRight()) {
            horizonScroll.smoothScrollBy(choiceTxv.getRight() - (scrollViewWidth + offset), 0);
            offset += (choiceTxv.getRight() - (scrollViewWidth + offset));
        }
        if (offset > choiceTxv.getLeft()) {
            horizonScroll.smoothScrollBy(choiceTxv.getLeft() - offset, 0);
            offset += (choiceTxv.getLeft() - offset);
        }
        // All tabs turn grey first, then only the selected one is highlighted.
        resetTextView();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        textView.setTextColor(getResources().getColor(R.color.wuse37));
        // Read by onPageScrolled to place the indicator.
        currentIndex = position;
    }
    /**
     * Converts dp to pixels for the current density; for example, 10 dp at density 2.0 gives 20
     * px.
     */
    private int dip2px(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    private void initTabLineWidth(int size) {
        // Rebuilds the strip from scratch. Call it only after toplist is filled, since it reads
        // toplist.get(i) for each i below size.
        toplistviewWidth.clear();
        horizonLinear.removeAllViews();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setId(resId + i);
            textView.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
            textView.setText(toplist.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40));
            textView.setLayoutParams(params);
            textView.setTag(i);
            textView.setOnClickListener(this);
            // 通知该控件需要重新layout
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 绘制宽高
            // Measuring with UNSPECIFIED specs gives the natural width, padding included, before
            // layout. The first tab sets the initial indicator width and starts highlighted.
            if (i == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
                lp.width = textView.getMeasuredWidth();
                mTabLineIv.setLayoutParams(lp);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            // Stored at index i so onPageScrolled can sum the widths of earlier tabs.
            toplistviewWidth.add(textView.getMeasuredWidth());
            horizonLinear.addView(textView);
        }
    }

    /**
     * 重置文本颜色
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView mTxview = (TextView) horizonLinear.getChildAt(i);
            mTxview.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if(code==357){
            // A status other than 200 closes the screen and shows the server's msg.
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                toplist.clear();
                topIdlist.clear();
                // data holds amount and a menu array of rows with ID and Name. Null rows are
                // skipped for both lists, so the two lists stay equal in length.
                JSONObject data= JSON.parseObject(jsonObj.getString("data"));
                amount=data.getDoubleValue("amount");
                JSONArray rows=JSON.parseArray(data.getString("menu"));
                if(rows!=null){
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if(obj!=null){
                            topIdlist.add(obj.getIntValue("ID"));
                            toplist.add(obj.getString("Name"));
                        }
                    }
                }
                List<ChangeScreen> mList = new ArrayList<ChangeScreen>();
                for (int i = 0; i < toplist.size(); i++) {
                    ChangeScreen entity=new ChangeScreen();
                    entity.name=toplist.get(i);
                    mList.add(entity);
                }
                // The dropdown grid mirrors toplist by name only, in the same order.
                mTypeChildList.setAdapter(new ProjectProgressScreenTextAdapter(MyPanoramaActivity.this,mList));
                // The first response builds tabs and pages. position stays 0 when no menu ID
                // equals idsIndex, including the −1 default.
                if (pageIndex == 1) {
                    pageIndex = 2;
                    initTabLineWidth(toplist.size());
                    initFragement(toplist.size());
                    int position=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if(topIdlist.get(i)==idsIndex) {
                            position=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(position);
                } else {
                    // The refresh path finds each tab by resId + i, as built by initTabLineWidth,
                    // and updates its text.
                    toplistviewWidth.clear();
                    for (int i = 0; i < toplist.size(); i++) {
                        TextView textView = (TextView) findViewById(resId+i);
                        textView.setText(toplist.get(i));
                        // 通知该控件需要重新layout
                        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 绘制宽高
                        // As in initTabLineWidth, these widths are the measured tab widths, so
                        // after a refresh the indicator matches the first-time build.
                        toplistviewWidth.add(textView.getMeasuredWidth());
                    }
                    // Returns to the page saved in onActivityResult.
                    mPager.setCurrentItem(mCurrentPosition);
                }
            }else{
                finish();
                ToastUtils.showShortCenterToast(this,jsonObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back first closes an open dropdown panel and rotates the arrow back; only a second press
        // finishes the activity. The back key returns false in both cases, while other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mListRela.getVisibility()==View.VISIBLE){
                mListRela.setVisibility(View.GONE);
                mTopTabState=0;
                RotateAnimation ran = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ran.setFillAfter(true);
                ran.setDuration(200);
                mTopTabView.startAnimation(ran);
            }else {
                finish();
            }
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
