/*
 * Hosts a three-tab task picker in which each tab is a ChoiseMissionFragment given its tab index
 * 0, 1 or 2 plus the project and type taken from the launching intent. The activity registers on
 * EventBus in onCreate and unregisters in onDestroy, and in between it builds its selection in
 * list from each MissionItem event. The tab strip is built in code, with each title and the
 * underline screenWidth/index wide. Swiping moves the underline, and selecting a page scrolls the
 * strip and recolours the titles. Confirming drops entries flagged isBox, posts list on EventBus
 * and finishes.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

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

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.ChoiseMissionFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChoiceMissionActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ViewPager mPager;//页卡内容
    private ImageView mTabLineIv;// 动画图片
    private TextView checkTv,isSelectTv;
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    private List<String> toplist = new ArrayList<>();
    /**
     * currentIndex is the page whose title is highlighted. onPageScrolled uses it as the base of
     * the underline position.
     */
    private int currentIndex;
    private int screenWidth;
    /**
     * index is the number of tabs per screen width. On a 1080-pixel screen each title and the
     * underline are 360 pixels wide.
     */
    private int index=3;
    /**
     * list is the running selection. It may hold same-id entries flagged isBox, which are stripped
     * only on confirm.
     */
    private ArrayList<MissionItem> list =new ArrayList<>();
    private int type;
    private int projectInfo;
    /**
     * offset is this class's own record of how far the tab strip has been scrolled. It is updated
     * only by onPageSelected and is never read back from the view.
     */
    private int offset=0;
    private int scrollViewWidth=0;
    /**
     * Every tab title gets this same fixed id, so one case in onClick handles them all and the
     * view's tag tells the tabs apart.
     */
    @IdRes
    final int tvId=100000003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registering here means onEventMainThread receives MissionItem events until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Both extras default to 0 when the intent lacks them.
        projectInfo=getIntent().getIntExtra("projectInfo",0);
        type=getIntent().getIntExtra("type",0);
        horizonLinear=(LinearLayout)findViewById(R.id.home_toptab_linear);
        horizonScroll=(HorizontalScrollView)findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        // initFragement matches these exact strings, so a title changed here but not there ends up
        // with no page. The order also fixes the tab order.
        toplist.add("我的任务");
        toplist.add("全部任务");
        toplist.add("已结束");
        initFragement(toplist.size());
        initTabLineWidth(toplist.size());
    }

    /**
     * This keeps the running selection from MissionItem events, using the same same-id isBox
     * flagging as the picker adapter. Unchecking removes the last entry with a matching id, and
     * both counters show the list size, duplicates included.
     */
    public void onEventMainThread(MissionItem entity) {
        if(entity!=null) {
            if (entity.isCheck == 1) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).id == entity.id) {
                        entity.isBox=1;
                        break;
                    }
                }
                list.add(entity);
            } else {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).id == entity.id) {
                        list.remove(i);
                        break;
                    }
                }
            }
            isSelectTv.setText("已选择：" + list.size() + "个任务");
            checkTv.setText("确定(" + list.size() + ")");
        }
    }

    private void initFragement(int size){
        mFragmentList=new ArrayList<Fragment>();
        // Each title maps to a fixed index (0, 1 or 2), which is passed to its fragment along with
        // type and projectInfo.
        for(int i=0; i<size; i++){
            if (toplist.get(i).equals("我的任务")) {
                ChoiseMissionFragment mFragment=new ChoiseMissionFragment();
                Bundle bundle=new Bundle();
                bundle.putInt("index",0);
                bundle.putInt("type",type);
                bundle.putInt("projectInfo",projectInfo);
                mFragment.setArguments(bundle);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).equals("全部任务")) {
                ChoiseMissionFragment mFragment=new ChoiseMissionFragment();
                Bundle bundle=new Bundle();
                bundle.putInt("index",1);
                bundle.putInt("type",type);
                bundle.putInt("projectInfo",projectInfo);
                mFragment.setArguments(bundle);
                mFragmentList.add(mFragment);
            } else if (toplist.get(i).equals("已结束")) {
                ChoiseMissionFragment mFragment=new ChoiseMissionFragment();
                Bundle bundle=new Bundle();
                bundle.putInt("index",2);
                bundle.putInt("type",type);
                bundle.putInt("projectInfo",projectInfo);
                mFragment.setArguments(bundle);
                mFragmentList.add(mFragment);
            }
        }
        mFragmentAdapter=new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        try {
            mPager.setAdapter(mFragmentAdapter);
            // A limit equal to the page count keeps all three fragments alive while the user
            // switches tabs.
            mPager.setOffscreenPageLimit(size);
            mPager.setOnPageChangeListener(this);
        }catch (Exception e){
            ToastUtils.showShortCenterToast(this,"选择任务程序异常，请重新打开");
            finish();
        }
    }

    /**
     * 注销EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so no events reach the activity once it
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The tag holds the tab's position. A missing or wrong tag is caught and the tap is
            // ignored.
            case tvId:
                try {
                    Integer ii=(Integer)v.getTag();
                    mPager.setCurrentItem(ii);
                }catch (Exception e){}
                break;
            case R.id.tv_check:
                try {
                    // This uses the same counter-and-iterator loop as the picker dialog: i is
                    // lowered after each removal, so every entry is visited once and the isBox
                    // duplicates are dropped.
                    Iterator<MissionItem> it = list.iterator();
                    for (int i = 0; i < list.size(); i++)
                    {
                        if(it.next().isBox==1) {
                            it.remove();
                            i = i - 1;
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                // The list object itself is posted, and then the activity closes.
                EventBus.getDefault().post(list);
                finish();
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_choisemission_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择任务";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        // A success only hides the loading dialog.
        setLoadingDiaLog(false);

    }

    @Override
    public void onFailure(Object error, int code) {
        // A failure hides the loading dialog and passes the error to Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float offset,
                               int offsetPixels) {
        // Here offset is the parameter, the swipe fraction from 0 to 1, which hides the field of
        // the same name.
        RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)mTabLineIv.getLayoutParams();
        for(int i=0;i<horizonLinear.getChildCount();i++){
            if(currentIndex==i&&position==i){
                // When dragging toward the next page, on a 1080-pixel screen with currentIndex 0
                // and offset 0.5, leftMargin = 0.5*360 + 0 = 180.
                int leftnum=(int)(offset*(screenWidth*1.0/index)+currentIndex*(screenWidth/index));
                lp.leftMargin=leftnum;
                break;
            }else if(currentIndex==i&&position==i-1){
                // When the previous page comes into view, with currentIndex 1 and offset 0.25,
                // leftMargin = -0.75*360 + 360 = 90.
                int leftnum=(int)(-(1-offset)*(screenWidth*1.0/index)+currentIndex*(screenWidth/index));
                lp.leftMargin=leftnum;
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        scrollViewWidth=horizonScroll.getWidth();
        TextView  textView= (TextView)horizonLinear.getChildAt(position);
        // If the tab's right edge lies past the visible window, the strip scrolls right by the
        // difference. With width 1080, offset 0 and right edge 1440, it scrolls by 360 and offset
        // becomes 360.
        if(scrollViewWidth+offset<textView.getRight()){
            horizonScroll.smoothScrollBy(textView.getRight()-(scrollViewWidth+offset),0);
            offset+=textView.getRight()-(scrollViewWidth+offset);
        }
        // If the tab's left edge lies before the visible window, the strip scrolls back so offset
        // equals that left edge.
        if(offset>textView.getLeft()){
            horizonScroll.smoothScrollBy(textView.getLeft()-offset,0);
            offset+=textView.getLeft()-offset;
        }
        // All titles are greyed first, and then only the selected title gets the highlight colour.
        resetTextView();
        ((TextView)horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex=position;
    }

    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        screenWidth= dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)mTabLineIv.getLayoutParams();
        // The underline is one tab wide, screenWidth/index.
        lp.width=screenWidth/index;//设置动画图片宽度
        mTabLineIv.setLayoutParams(lp);
        for (int i=0;i<size;i++){
            TextView textView=new TextView(this);
            // The shared id routes taps to the tvId case in onClick.
            textView.setId(tvId);
            textView.setPadding(0,ViewUtils.dip2px(this,10),0,ViewUtils.dip2px(this,10));
            // The first title starts highlighted because the pager opens on page 0.
            if (i==0)
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            else
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            textView.setText(toplist.get(i));
            textView.setTextSize(14.0f);
            textView.setBackgroundColor(getResources().getColor(R.color.mTabBg));
            textView.setGravity(Gravity.CENTER);
            // Each title is screenWidth/index wide and 40dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/index,ViewUtils.dip2px(this,40));
            textView.setLayoutParams(params);
            // The tag holds the position that onClick passes to setCurrentItem.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i=0;i<horizonLinear.getChildCount();i++){
            ((TextView)horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }
}
