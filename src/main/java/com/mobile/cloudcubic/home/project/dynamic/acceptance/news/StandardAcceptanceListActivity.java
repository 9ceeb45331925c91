/*
 * Shows the standard acceptance screen for one construction item of a project, named by the cspId
 * and projectId intent extras. It loads a summary with per-tab counts, then builds a ViewPager
 * with one fragment per tab row the server returns. Later loads only refresh the texts and tab
 * counts. A broadcast receiver refreshes the summary after an acceptance and starts item sharing.
 * Sharing fetches share info, downloads the share image on a worker thread, and hands the bitmap
 * to mHandler, which opens the share dialog on the main thread.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.AcceptedStandardFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.AllStandardAcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NonConformityStandardFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotAcceptedFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotSubmittedFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准验收
 */
@SuppressLint("HandlerLeak")
public class StandardAcceptanceListActivity extends BaseFragmentObjectActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private EnhanceTabLayout mEnhanceTabLayout;
    private ViewPager mPager;
    /**
     * Both ids come from the launching intent and default to 0; every request, fragment and share
     * link built here includes them.
     */
    private int cspId;
    private int projectId;
    /**
     * Tab rows from the first successful load, kept in server order; position i here matches
     * fragment i in mFragmentList and page i of mPager.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private int type;
    private TextView scoreTx;
    private int mAcceptanceSuccessId;
    /**
     * Last value reported by the summary request; it is passed to StandardAcceptanceSuccess when
     * an acceptance broadcast arrives.
     */
    private int isMustUploadFile;
    private TextView cspNameTx, accepted_standard_tx, accord_with_tx, no_conformity_tx, accepted_count_tx;
    private int unyhItemCount;
    private RelativeLayout mFindNodedetailsRela;
    private String shareTitle;
    private String shareContent;
    private String shareIco;
    /**
     * Item id used in the share link: 0 for the toolbar share of the whole list, or the id carried
     * by a share broadcast.
     */
    private int shareId;
    /**
     * 0 until the first successful summary response, then 1, so tabs and fragments are built once
     * and later responses only update counts.
     */
    private int isInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Extras are read before init() because init() ends with getData(), whose URL needs cspId
        // and projectId.
        cspId = getIntent().getIntExtra("cspId", 0);
        type = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        setOperationImage(R.mipmap.icon_all_share);
        RelativeLayout alloperation_rela = (RelativeLayout) findViewById(R.id.alloperation_rela1);
        Button alloperation_btn = (Button) findViewById(R.id.all_operation_btn1);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(StandardAcceptanceListActivity.this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, alloperation_rela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(StandardAcceptanceListActivity.this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, alloperation_btn);
        // The receiver is registered before the first load, so broadcasts sent while the screen is
        // open are delivered.
        broad = new AcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_acceptance_standard_page");
        filter.addAction("project_acceptance_standard_share");
        BRConstants.registerReceiver(this, broad, filter);
        init();
    }

    private void init() {
        mFindNodedetailsRela = (RelativeLayout) findViewById(R.id.find_nodedetails_tx);
        mFindNodedetailsRela.setOnClickListener(this);
        cspNameTx = (TextView) findViewById(R.id.project_node_name_tx);
        findViewById(R.id.project_node_name_tx).setOnClickListener(this);
        findViewById(R.id.project_to_rectify_tx).setOnClickListener(this);
        scoreTx = (TextView) findViewById(R.id.project_standard_name_tx);
        accepted_standard_tx = (TextView) findViewById(R.id.accepted_standard_tx);
        accord_with_tx = (TextView) findViewById(R.id.accord_with_tx);
        no_conformity_tx = (TextView) findViewById(R.id.no_conformity_tx);
        accepted_count_tx = (TextView) findViewById(R.id.accepted_count_tx);
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (ViewPager) findViewById(R.id.acceptance_tab_viewpage);
        mPager.setMinimumHeight(DynamicView.dynamicWidth(this));
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        // The pager has no adapter yet; initFragment() sets it once the tab rows have arrived.
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        getData();
    }

    /**
     * Maps each tab id to a fragment: 1 gives NotAccepted, 2 and 3 give NonConformityStandard, 4
     * gives AllStandardAcceptance, 6 gives AcceptedStandard, and any other id gives NotSubmitted.
     * For rows with ids 4, 1, 6, pages 0, 1 and 2 hold All, NotAccepted and Accepted. Each
     * fragment gets the tab id, so one class can serve two tabs.
     */
    private void initFragment() {
        for (int i = 0; i < mTopList.size(); i++) {
            if (mTopList.get(i).id == 1) {
                mFragmentList.add(NotAcceptedFragment.newInstance(cspId, projectId, mTopList.get(i).id));
            } else if (mTopList.get(i).id == 2) {
                mFragmentList.add(NonConformityStandardFragment.newInstance(cspId, projectId, mTopList.get(i).id));
            } else if (mTopList.get(i).id == 3) {
                mFragmentList.add(NonConformityStandardFragment.newInstance(cspId, projectId, mTopList.get(i).id));
            } else if (mTopList.get(i).id == 4) {
                mFragmentList.add(AllStandardAcceptanceFragment.newInstance(cspId, projectId, mTopList.get(i).id));
            } else if (mTopList.get(i).id == 6) {
                mFragmentList.add(AcceptedStandardFragment.newInstance(cspId, projectId, mTopList.get(i).id));
            } else {
                mFragmentList.add(NotSubmittedFragment.newInstance(cspId, projectId, mTopList.get(i).id));
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // With the limit equal to the tab count, every fragment stays alive when the user swipes
        // between tabs, so none is recreated.
        mPager.setOffscreenPageLimit(mTopList.size());
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_standardacceptance_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "标准验收";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        //列表的分享
        shareId = 0;
        setLoadingDiaLog(true);
        // Tag 6501 sends the response to the share branch of onSuccess; the receiver sends the
        // same request for a single item.
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=accepedetail&projectid=" + projectId + "&cspId=" + cspId + "&isBZ=1", 6501, this);
    }

    @Override
    protected void onIntentClick1(View view) {
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Tag 357 is the summary request; onSuccess handles it in its non-6501 branch, which is
        // the only other request this class sends.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=attanceyhlist&v=1&tabIndex=0&cspId=" + cspId + "&projectId=" + projectId, 357, this);
    }

    private StandardAcceptanceListActivity.AcceptanceBroad broad = null;

    /**
     * Handles the two actions registered in onCreate: the page action reloads the summary and
     * shows the acceptance result for the item id, and the share action stores the item id and
     * requests share info.
     */
    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_acceptance_standard_page")) {
                mAcceptanceSuccessId = intent.getIntExtra("id", 0);
                getData();
                // Uses isMustUploadFile from the latest summary response already received, not
                // from the reload started just above.
                new StandardAcceptanceSuccess(StandardAcceptanceListActivity.this).init(mPager).getData(mAcceptanceSuccessId, projectId, isMustUploadFile);
            } else if (intent.getAction().equals("project_acceptance_standard_share")) {
                shareId = intent.getIntExtra("id", 0);
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=accepedetail&projectid=" + projectId + "&cspId=" + cspId + "&isBZ=1", 6501, StandardAcceptanceListActivity.this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering can throw if the receiver is not registered; the exception is only logged
        // so the activity still closes normally.
        try {
            unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 6501) {
            // The share info fills the three share fields that mHandler reads later, so they must
            // be set before the worker thread starts.
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
                shareTitle = jsonData.getString("shareTitle");
                shareContent = jsonData.getString("shareContent");
                shareIco = jsonData.getString("shareImage");
                setLoadingContent("分享启动中");
                setLoadingDiaLog(true);
                // The image download runs off the main thread. Both the success and failure paths
                // post message 4626, so the loading dialog always closes; on failure the message
                // has no bitmap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The empty-string prefix turns a null shareIco into the text "null"
                            // and not a null argument.
                            Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                            Message msg = new Message();
                            msg.obj = bitmap;
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        } else {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                if (jsonData.getIntValue("isShowShareClientIcon") == 1) {
                    mFindNodedetailsRela.setVisibility(View.VISIBLE);
                } else {
                    mFindNodedetailsRela.setVisibility(View.GONE);
                }
                isMustUploadFile = jsonData.getIntValue("isMustUploadFile");
                if (jsonData.getIntValue("remouldBtn") == 1) {
                    findViewById(R.id.project_to_rectify_tx).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.project_to_rectify_tx).setVisibility(View.GONE);
                }
                cspNameTx.setText(jsonData.getString("cspName"));
                scoreTx.setText(jsonData.getString("templateName"));
                accepted_standard_tx.setText(jsonData.getString("allItemCount"));
                accord_with_tx.setText(jsonData.getString("passItemCount"));
                no_conformity_tx.setText(jsonData.getString("unPassItemCount"));
                accepted_count_tx.setText(jsonData.getString("yhCount"));
                unyhItemCount = jsonData.getIntValue("unyhItemCount");
                // The flag is set before the rows are parsed, so even when no rows arrive, later
                // responses skip this block.
                if (isInit == 0) {
                    isInit = 1;
                    JSONArray rows = JSON.parseArray(jsonData.getString("tabRows"));
                    if (rows != null) {
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject obj = JSON.parseObject(rows.get(i).toString());
                            EnhanceTab model = new EnhanceTab();
                            model.id = obj.getIntValue("id");
                            model.name = obj.getString("name");
                            mTopList.add(model);
                        }
                    }
                    // With no tabs no fragments are created; the alert is shown and the count
                    // update below is skipped.
                    if (mTopList.size() == 0) {
                        DialogBox.alertFins(this, "暂无标准验收");
                        return;
                    }
                    initFragment();
                    // Tabs are added after the adapter is set so that tab positions match pages.
                    mEnhanceTabLayout.addTab(mTopList);
                }
                // Only tabs 1, 4 and 6 get a count; other tabs keep their existing hint. For
                // passItemCount 7 and unPassItemCount 2, tab 6 shows "(9)", while tab 1 shows
                // unyhItemCount and tab 4 shows yhCount.
                for (int i = 0; i < mTopList.size(); i++) {
                    EnhanceTab entity = mTopList.get(i);
                    if (mTopList.get(i).id == 1) {
                        entity.hint_Count_Str = "(" + unyhItemCount + ")";
                    } else if (mTopList.get(i).id == 6) {
                        entity.hint_Count_Str = "(" + (jsonData.getIntValue("passItemCount") + jsonData.getIntValue("unPassItemCount")) + ")";
                    } else if (mTopList.get(i).id == 4) {
                        entity.hint_Count_Str = "(" + jsonData.getIntValue("yhCount") + ")";
                    }
                    mTopList.set(i, entity);
                }
                // The current page is passed so the tab that is already selected stays selected
                // when the tabs are redrawn.
                mEnhanceTabLayout.updateSelectorTab(mTopList, mPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4626:
                    try {
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        try {
                            // The link includes cspId, projectId and shareId (0 for the whole
                            // list). The fetched bitmap is passed along with the share image
                            // address.
                            new ShareUtils(StandardAcceptanceListActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "http://m.share-portal.example/aspx/acceptAndFlowUpShare/html/normAcceptance.html?ii=" + cspId + "&i=" + projectId + "&iii=" + shareId, shareIco, (Bitmap) msg.obj, 150).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If building the dialog with the downloaded bitmap throws, a second
                            // dialog is built that uses the app launcher icon instead of the
                            // bitmap.
                            new ShareUtils(StandardAcceptanceListActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "http://m.share-portal.example/aspx/acceptAndFlowUpShare/html/normAcceptance.html?ii=" + cspId + "&i=" + projectId + "&iii=" + shareId, R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap) msg.obj).recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_nodedetails_tx:
                // Shares a mini-program page for this item (type 1) with the fixed congratulation
                // text and an empty description.
                new ShareUtils(this).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "", "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + cspId + "&type=1&projectid=" + projectId);
                break;
            // The node name opens the progress details of this item, with type 1, and uses the
            // custom window slide animations.
            case R.id.project_node_name_tx:
                Intent intentNode = new Intent();
                intentNode.setClass(StandardAcceptanceListActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
                intentNode.putExtra("projectId", projectId);
                intentNode.putExtra("cspId", cspId);
                intentNode.putExtra("type", 1);
                startActivity(intentNode);
				overridePendingTransition(R.anim.window_enter,R.anim.window_exit);
                break;
            case R.id.project_to_rectify_tx:
                Intent intentRect = new Intent(StandardAcceptanceListActivity.this, AddNoticeOfRectificationActivity.class);
                intentRect.putExtra("projectId", projectId);
                intentRect.putExtra("cspId", cspId);
                // The item name is read from the text view, so it holds the cspName from the
                // latest summary response, or the layout default before any load.
                intentRect.putExtra("cspName", cspNameTx.getText().toString());
                intentRect.putExtra("mRectificationType", 1);
                startActivity(intentRect);
                break;
        }
    }

    /**
     * Nothing happens on tab events here; page and tab stay in sync through the listeners wired in
     * init().
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
