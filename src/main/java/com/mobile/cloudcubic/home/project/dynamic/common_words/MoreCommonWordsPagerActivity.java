/*
 * Shows quick-reply categories as tabs over a pager, with one MoreCommonWordsFragment per
 * category. getData POSTs module and projectId, and the reply comes back through onSuccess with
 * code 357. BindList then rebuilds mTopList, the fragments and the tabs from that reply. Receiving
 * a "MoreCommonWordsPager" broadcast repeats the whole fetch and rebuild. If the category request
 * fails, the screen closes.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.fragment.MoreCommonWordsFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MoreCommonWordsPagerActivity extends BaseFragmentActivity implements TabLayout.OnTabSelectedListener {
    private EnhanceTabLayout mEnhanceTabLayout;
    private SwitchViewPager mPager;
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Both values come from the launching intent and default to 0. Both go into the category
     * request and to the add screen; the fragments receive only module.
     */
    private int module, projectId;


    /**
     * Set to the selected tab's position each time a tab is selected.
     */
    private int currentIndex;
    private BroadReceiver broad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);

        module = getIntent().getIntExtra("module",0);
        projectId = getIntent().getIntExtra("projectId",0);
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_morecommonwords_pager_activity);
    }

    private void initView() {
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // Swiping is turned off, so pages change only when a tab is selected.
        mPager.setCanScrollble(false);
        // Page changes are mirrored to the inner TabLayout, which setupWithViewPager links back to
        // the pager.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager,16);

        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("MoreCommonWordsPager");
        // Registered here and unregistered in onDestroy.
        BRConstants.registerReceiver(this, broad, filter);

        getData();
    }


    private void getData() {
        setLoadingDiaLog(true);
        Map<String,Object> map = new HashMap<>();
        map.put("module",module);
        map.put("projectId",projectId);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetQuickReplyType", 357, map, this);
    }

    /**
     * Size must not exceed mTopList.size(), because each fragment reads its id from mTopList by
     * index. Each fragment also receives module and its own position as index.
     */
    private void initFragment(int Size) {
        mFragmentList.clear();
        for (int i = 0; i < Size; i++) {
            MoreCommonWordsFragment dynamicFragment = new MoreCommonWordsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", mTopList.get(i).id);
            bundle.putInt("module",module);
            bundle.putInt("index", i);
            dynamicFragment.setArguments(bundle);
            mFragmentList.add(dynamicFragment);
        }

        AppFragmentAdapter mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        if (mPager != null){
            // If any exception is thrown while attaching the adapter, a toast is shown and the
            // screen closes.
            try{
                mPager.setAdapter(mFragmentAdapter);
                mPager.setCurrentItem(0);
                // The offscreen limit equals the tab count, so every category page stays alive
                // after it is created.
                mPager.setOffscreenPageLimit(mTopList.size());
            }catch (Exception e){
                ToastUtils.showShortCenterToast(MoreCommonWordsPagerActivity.this,"快捷回复程序异常，请重新打开");
                finish();
            }

        }else{
            ToastUtils.showShortCenterToast(MoreCommonWordsPagerActivity.this,"快捷回复程序异常，请重试");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removing the support library's saved fragment state stops old fragments from being
        // restored after recreation; onCreate fetches the categories again and rebuilds them.
        if (outState != null){
            String FRAGMENTS_TAG = "android:support:fragments";
            outState.remove(FRAGMENTS_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        unregisterReceiver(broad);
        mPager = null;
        if (mFragmentList != null){
            mFragmentList.clear();
        }
        System.gc();
    }

    @Override
    protected String setTitleString() {
        return "快捷回复";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(MoreCommonWordsPagerActivity.this, MoreAddCommonLanguageActivity.class);
        // The add screen opened from here receives module and projectId rather than a typeId.
        intent.putExtra("module", module);
        intent.putExtra("projectId",projectId);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Only the category request code is handled; any other code just clears the loading
        // dialog.
        if (code == 357){
            BindList(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(MoreCommonWordsPagerActivity.this,obj);
        // If the category load fails there are no tabs to show, so the screen closes.
        if (code == 357){
            this.finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * For example, data [{id:5,name:"A"},{id:8,name:"B"}] gives two tabs and two fragments, one
     * with id 5 and index 0 and one with id 8 and index 1. A status other than 200 shows msg
     * through alertFins.
     */
    private void BindList(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200){
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
            // The existing tabs and mTopList are cleared only when data parses to a non-null
            // array.
            if (jsonArray != null) {
                mEnhanceTabLayout.removeTab();
                mTopList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
                    if (job != null) {
                        EnhanceTab child = new EnhanceTab();
                        child.id = job.getIntValue("id");
                        child.name = job.getString("name");
                        mTopList.add(child);
                    }
                }
            }
            // Fragments and tabs are both built from mTopList, so tab i matches fragment i.
            initFragment(mTopList.size());
            mEnhanceTabLayout.addTab(mTopList);
        } else {
            DialogBox.alertFins(MoreCommonWordsPagerActivity.this, jsonObject.getString("msg"));
        }
    }

    private class BroadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks for the same action as the filter this receiver was registered with.
            if (intent.getAction().equals("MoreCommonWordsPager")){
                getData();
            }
        }
    }

}
