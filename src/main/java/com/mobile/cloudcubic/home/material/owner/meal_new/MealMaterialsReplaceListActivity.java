/*
 * Hosts three pages of replacement materials, labelled equivalent, upgraded and downgraded, in a
 * swipeable pager under a scrollable row of tab labels. `onCreate` reads the project, stage,
 * package and region ids from the intent and sets the title. It then builds one fragment per
 * label, passing each the ids plus its page index, and creates one `TextView` tab per label. While
 * the pager scrolls, `onPageScrolled` slides the underline. `onPageSelected` scrolls the tab strip
 * to reveal the selected tab, restyles it and records it in `currentIndex`, which the next scroll
 * uses as its base. Tapping a tab moves the pager to the position stored in that tab's tag.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.material.owner.meal_new.fragment.MealMaterialsReplaceFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ViewPagerTouch;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MealMaterialsReplaceListActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /*******变量start***********************************************************************************/
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private List<MealMarking> toplist = new ArrayList<>();
    private RelativeLayout mTabLineIv;
    private int screenWidth;
    /**
     * Divisor of the screen width for tab and underline sizes. For a 1080 px screen a tab is
     * `(int)(1080 / 3.5)` = 308 px wide.
     */
    private double index = 3.5;
    private ViewPagerTouch mPager;
    private int currentIndex;

    private int stageId;
    private int projectId;
    private int isPackageIn;
    private int regionmaterilid;

    /**
     * Default title prefix, kept when reading the stored package name throws.
     */
    private String mPackageStr = "套餐";//标配;套餐

    /**
     * Horizontal scroll in pixels that `onPageSelected` has applied to the tab strip. It changes
     * only there, not when the user drags the strip.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        stageId = getIntent().getIntExtra("stage", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        isPackageIn = getIntent().getIntExtra("isPackageIn", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);

        try {
            // Any exception here is printed and the default prefix stays.
            mPackageStr = SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitleContent(mPackageStr + "-选材更换");
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_mealmaterialsreplace_activity);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (RelativeLayout) findViewById(R.id.approval_tabline);
        mPager = (ViewPagerTouch) findViewById(R.id.approval_tab_viewpage);
        // Each entry's id is its position, and that same position becomes the fragment's `index`
        // and the tab's tag.
        String[] content = {"等价材料", "升级材料", "降级材料"};
        for (int k = 0; k < content.length; k++) {
            MealMarking entity = new MealMarking();
            entity.id = k;
            entity.regionname = content[k];
            toplist.add(entity);
        }
        //初始化碎片数据信息
        initFragement(toplist.size());
        initTabLineWidth(toplist.size());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(String isRefresh) {
        if (isRefresh.equals("Area_Marking")) {
        }
    }

    /**
     * 初始化Fragement
     */
    private void initFragement(int size) {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MealMaterialsReplaceFragment dynamicFragment = new MealMaterialsReplaceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);//工程id
            bundle.putInt("regionmaterilid", regionmaterilid);
            bundle.putInt("stage", stageId);//阶段id
            bundle.putInt("isPackageIn", isPackageIn);
            // Tells the fragment which of the three lists it shows.
            bundle.putInt("index", i);//当前页

            dynamicFragment.setArguments(bundle);
            mFragmentList.add(dynamicFragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // If the layout has no pager, the activity shows an error and closes instead of
        // continuing.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this, mPackageStr + "标配程序异常，请重试");
            finish();
        } else {
            try {
                mPager.setAdapter(mFragmentAdapter);
                // A limit equal to the page count keeps all three fragments alive while swiping.
                mPager.setOffscreenPageLimit(size);
                mPager.setOnPageChangeListener(this);
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(this, mPackageStr + "标配程序异常，请重新打开");
                finish();
            }
        }
    }

    /**
     * 不保存Fragment状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Dropping the support fragment state stops the system from restoring old fragment
            // instances; `onCreate` builds fresh ones instead.
            String FRAGMENTS_TAG = "android:support:fragments";
            outState.remove(FRAGMENTS_TAG);
        }
    }

    /**
     * 销毁事件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPager = null;
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        System.gc();
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /*********************************************网络访问start*******************************************/
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Only responses with code 20872 are handled. Status 200 broadcasts `OwnerSelection` and
        // shows a toast; anything else shows the message in an alert dialog.
        if (code == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        // A failure on request 357 also closes the activity after the error is reported.
        if (code == 357) {
            finish();
        }
    }

    /*********************************************网络访问end*****************************************/
    /***********************************TabLine***********************************************************/
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // The loop only matches the child at `currentIndex`. If neither case applies, the margin
        // is written back unchanged.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {//向右滑动
                // Dragging toward the next page keeps `position` equal to the current page. With
                // width 1080, `currentIndex` 0 and offset 0.5, the margin is `(int)(0.5 * 308.57 +
                // 0)` = 154.
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
            if (currentIndex == i && position == i - 1) {//向左滑动
                // Dragging toward the previous page reports `position` one less than the current
                // page. With `currentIndex` 1 and offset 0.25, the margin is `(int)(-0.75 * 308.57
                // + 308.57)` = 77.
                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // If the tab's right edge is past the visible end (width plus `offset`), the strip scrolls
        // right by the difference. If its left edge is before `offset`, it scrolls left. Three 308
        // px tabs (right edge 924) fit in 1080 px, so neither case scrolls there.
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);//参数2表示y轴
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);//参数2表示y轴
            offset += textView.getLeft() - offset;
        }
        resetTextView();//重置文字状态效果
        ((TextView) horizonLinear.getChildAt(position)).setTextSize(18);//改变当前文字状态效果
        ((TextView) horizonLinear.getChildAt(position)).getPaint().setFakeBoldText(true);//改变当前文字状态效果
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));//改变当前文字状态效果
        // Set last, so the next `onPageScrolled` measures from the newly selected page.
        currentIndex = position;
    }

    /**
     * All tabs share this one constant id, so the single `case` in `onClick` matches any tab; the
     * tag tells them apart. As a final field with a constant value it can be used as a `switch`
     * label.
     */
    @IdRes
    final
    int tvId = 100000003;

    /**
     * 初始化TabLine
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The underline is 2 px wider than a tab: `(int)(308.57 + 2)` = 310 on a 1080 px screen.
        lp.width = (int) (screenWidth / index + 2);
        mTabLineIv.setLayoutParams(lp);

        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            int tvId = this.tvId;
            textView.setId(tvId);
            textView.setSingleLine(true);
            // The first tab starts in the selected style, matching the initial `currentIndex` of
            // 0.
            if (i == 0) {
                textView.setTextSize(18);
                TextPaint tp = textView.getPaint();
                tp.setFakeBoldText(true);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.wuse41));
            }
            // Spaces pad the label inside the fixed-width tab.
            textView.setText("    " + toplist.get(i).regionname + "    ");
            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (screenWidth / index), ViewUtils.dip2px(this, 40));//view名称，width,height
            params.setMargins(0, ViewUtils.dip2px(this, 5), 0, ViewUtils.dip2px(this, 5));//左，上，右，下
            textView.setLayoutParams(params);
            // The tab's position, read back in `onClick` to select the page.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * 重置文字状态
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(false);//改变当前文字状态效果
            ((TextView) horizonLinear.getChildAt(i)).setTextSize(14);//改变当前文字状态效果
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse41));//改变当前文字状态效果
        }
    }

    /*********************************************Fragement跳转到Activity中返回调用**********************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only to the page at position 1, and only when the adapter holds
        // more than one page.
        if (mFragmentAdapter != null && mFragmentAdapter.getCount() > 1) {
            mFragmentAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tvId:
                // A failed cast or pager call is ignored, leaving the current page unchanged.
                try {
                    Integer ii = (Integer) v.getTag();
                    mPager.setCurrentItem(ii);
                } catch (Exception e) {
                }
                break;
        }
    }
}
