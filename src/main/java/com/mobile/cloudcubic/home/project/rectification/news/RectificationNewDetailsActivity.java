/*
 * Shows one rectification notice. It loads the notice by id and renders its header, detail rows,
 * attached images, copied users, acceptance standards, e-sign entry and action buttons. It also
 * hosts three record pages whose tab titles carry counts from three paged list requests. Every
 * network reply comes back through onSuccess or onFailure keyed by a request code, and successful
 * actions re-run getData and getChildData and send refresh broadcasts whose action ends in a page
 * index. The bottom popup input posts follow-ups or replies, uploading attached photos first.
 * EventBus string messages open that input or a share dialog, and replyid, type and isFollow carry
 * the chosen target between those steps.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationNewDetailsMoreFollowUpUtils;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationStandardAcceptanceAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.AutoHeightViewPager;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:项目 - 整改 - 整改通知书详情
 */
@SuppressLint("HandlerLeak")
public class RectificationNewDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, InputView.OnInputSendListenner, TabLayout.OnTabSelectedListener {
    /**
     * Images from the detail's "rows" array. They feed the annex grid, the before-image tile and
     * both previews, and are cleared and refilled on every detail load.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    /**
     * Images from the detail's "zgAfterImageRows" array, shown only in the after-image tile when
     * status is 4 and previewed from its click.
     */
    private ArrayList<PicsItems> imageRectificationRows = new ArrayList<>();
    /**
     * Created lazily on the first share event. Once it exists it also receives every touch event,
     * and it receives activity results while isFollow is true.
     */
    private RectificationNewDetailsMoreFollowUpUtils rectificationNewDetailsMoreFollowUpUtils;

    /**
     * Starts at 0 when the intent put the id as a String. getDateList then overwrites it with the
     * numeric id from the response, so the fragments, count requests and action URLs all use that
     * value.
     */
    private int id, projectId;//顶层整改的ID
    private TextView device_info, name;
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    private TextView parentName, parentName2, parentName3, parentName4;
    private PullToRefreshScrollView mScrollView;
    /**
     * Read only when the int extra gave 0, and used only to build url; every later request uses
     * the numeric id.
     */
    private String idStr = "";
    private LinearLayout mHorizontalView;
    private LinearLayout mESignLinear;
    private TextView mESignNameTx;
    private TextView mESignSealTx;
    private View mESignSealView;

    //验收
    private RecyclerView mListView;
    private RectificationStandardAcceptanceAdapter mAdapter;
    private List<AcceptanceStandardEntity> mList = new ArrayList<>();

    //整改记录
    private EnhanceTabLayout mEnhanceTabLayout;
    private AutoHeightViewPager mPager;
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    private InputView inputView;
    private PopupWindow popupWindow;
    /**
     * Both come from EventBus messages. A replyid above 0 makes uploadData post to addreply with
     * type as moduleid; 0 makes it post a new tracking entry on id.
     */
    private int type, replyid;
    /**
     * Routes onActivityResult: true sends results to the share helper, false sends them to
     * inputView.
     */
    private boolean isFollow;//是否为跟进分享操作
    /**
     * url is fixed in onCreate, so every getData reloads the same detail. content keeps the last
     * sent text so it is still there when the photo upload (code 20840) returns and uploadData
     * runs.
     */
    private String url, content;

    //删除，编辑，审核，更多
    private View mDeleteLine, mEditView, mExamineView, mMoreView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear;
    private TextView mDeleteTx, mEditTx, mExamineTx, mMoreTx;

    //整改基础状态数据
    private int trackId, status, isShowBeginRemoudBtn, isShowContinueRemoudBtn, isShowEndRemoudBtn, isShowFYRemoudBtn, isShowesignbutton, templateTypeId, cspId, isNew;
    /**
     * Taken from the detail response and only forwarded to the e-sign page when the createpdf
     * request (5411) succeeds.
     */
    private String AccountMsg;
    private int AccountStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // getIntExtra returns the default 0 both when "id" is absent and when it was stored as a
        // String, so 0 here means fall back to the string extra below.
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);

        if (id == 0) {
            idStr = getIntent().getStringExtra("id");
        }
        // Needed for onEventMainThread to receive messages; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (id == 0) {
            url = "/newmobilehandle/ProjectRemould.ashx?action=detailv1&id=" + idStr;
        } else {
            url = "/newmobilehandle/ProjectRemould.ashx?action=detailv1&id=" + id;
        }
        // initView must run before getData, because onSuccess and onFailure call
        // mScrollView.onRefreshComplete. builderInput must run before any touch or key event,
        // since dispatchTouchEvent and onKeyDown use inputView without a null check.
        initView();
        builderInput();
        setLoadingDiaLog(true);
        getData();
        // With a numeric id the three count requests go out at once. Otherwise getDateList sends
        // them after the first load supplies the id.
        if (id != 0) {
            getChildData();
        }
    }

    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        parentName = (TextView) findViewById(R.id.parent_name);
        parentName2 = (TextView) findViewById(R.id.parent_name2);
        parentName3 = (TextView) findViewById(R.id.parent_name3);
        parentName4 = (TextView) findViewById(R.id.parent_name4);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH mode lets a pull-down reload the detail and a pull-up be forwarded to the current
        // record page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mHorizontalView = (LinearLayout) findViewById(R.id.tab_correlation_people);
        mESignLinear = (LinearLayout) findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = (TextView) findViewById(R.id.e_sign_name_tx);
        mESignSealTx = (TextView) findViewById(R.id.e_sign_seal_tx);
        mESignSealView = findViewById(R.id.e_sign_seal_view);
        findViewById(R.id.acceptance_rela).setOnClickListener(this);

        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;//重写canScrollVertically方法，使其返回值为false
            }
        };
        mListView.setLayoutManager(manager);
        mAdapter = new RectificationStandardAcceptanceAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (AutoHeightViewPager) findViewById(R.id.vp_type);
        //设置最小高度
        mPager.setMinimumHeight(DynamicView.dynamicWidth(this));
        // Swiping the pager moves the tab selection; tab selections in turn reach onTabSelected.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        // The three tab positions double as page indexes, as the type values 0 to 2 in
        // getChildData, and as the suffix of the "project_rectification_follow" broadcast action.
        mTopList.add(new EnhanceTab("全部"));
        mTopList.add(new EnhanceTab("整改详情"));
        mTopList.add(new EnhanceTab("复验结果"));
        mEnhanceTabLayout.addTab(mTopList);
        // Fragments need a numeric id, so with a string id they are built later in getDateList.
        // There the mFragmentList.isEmpty() check keeps them from being built twice.
        if (id != 0) {
            initFragment();
        }

        //整改操作
        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);

        // All four action buttons go through onClick. Whether each one is shown, and which label
        // and icon it has, is set in getDateList from the state flags.
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }

    private void initFragment() {
        // One fragment per tab, each created with the notice id and its tab index. The id must
        // already be the numeric one when this runs.
        for (int i = 0; i < mTopList.size(); i++) {
            RectificationNewDetailsFragment mFragment = new RectificationNewDetailsFragment();
            mFragment = RectificationNewDetailsFragment.newInstance(id, i);
            mFragmentList.add(mFragment);
        }
        AppFragmentAdapter mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the tab count (3) keeps every page alive, not only the neighbours of
        // the current page.
        mPager.setOffscreenPageLimit(mTopList.size());
    }

    private void getData() {
        // The loading dialog shown here is hidden in onSuccess or onFailure, whichever returns.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 357, this);
    }

    private void getChildData() {
        // Requests page 1 of the type 0, 1 and 2 record lists. Only totalcount is used, and codes
        // 5687, 5688 and 5689 map back to tabs 0, 1 and 2 in onSuccess.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=remouldtracklistv1&id=" + id + "&type=0", 1, Config.pageSize, 5687, this);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=remouldtracklistv1&id=" + id + "&type=1", 1, Config.pageSize, 5688, this);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=remouldtracklistv1&id=" + id + "&type=2", 1, Config.pageSize, 5689, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // On tab 1 this sends action "project_rectification_follow1" with isDown 1, then reloads
        // the detail. The tab counts are not reloaded here.
        sendBroadcast(new Intent("project_rectification_follow" + mPager.getCurrentItem()).putExtra("isDown", 1));
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sends isDown 0 to the current page and ends the spinner at once, since the detail itself
        // has no further pages to load.
        sendBroadcast(new Intent("project_rectification_follow" + mPager.getCurrentItem()).putExtra("isDown", 0));
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager is laid out again after a tab change, then a reload broadcast goes to
        // whichever page it currently reports.
        mPager.requestLayout();
        sendBroadcast(new Intent("project_rectification_follow" + mPager.getCurrentItem()).putExtra("isDown", 1));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and pull spinner are cleared for every request code before the code
        // is examined.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 357 is the detail request from getData; a non-200 status shows the message through
        // DialogBox.alertFins.
        if (requestCode == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 5411) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", jsonData.getString("pdfName"))
                        .putExtra("downPath", jsonData.getString("pdfPath"))
                        .putExtra("path", jsonData.getString("htmlPath"))
                        .putExtra("module", 4)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg)
                        .putExtra("id", id)
                        .putExtra("projectId", projectId));
            } else {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                getData();
                getChildData();
                sendBroadcast(new Intent("project_rectification_follow0").putExtra("isDown", 1));
                sendBroadcast(new Intent("project_rectification_follow1").putExtra("isDown", 1));
                sendBroadcast(new Intent("project_rectification_follow2").putExtra("isDown", 1));
                BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 5717) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                getData();
                getChildData();
                sendBroadcast(new Intent("project_rectification_follow0").putExtra("isDown", 1));
                sendBroadcast(new Intent("project_rectification_follow1").putExtra("isDown", 1));
                sendBroadcast(new Intent("project_rectification_follow2").putExtra("isDown", 1));
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                popupWindow.dismiss();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 5687) {
            getChildTabData(result, 0);
        } else if (requestCode == 5688) {
            getChildTabData(result, 1);
        } else if (requestCode == 5689) {
            getChildTabData(result, 2);
        } else if (requestCode == 20840) {
            sumbittype = true;
            uploadData(result, content);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Without the detail there is nothing to show, so a failed 357 closes the screen; other
        // failures only report the error.
        if (requestCode == 357) {
            finish();
        }
        // A failed photo upload turns sumbittype back on so the next send can retry the upload.
        if (requestCode == 20840) {
            sumbittype = true;
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_rectification_new_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "整改通知书详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * requestCode here is the tab index 0 to 2, not a network code. A totalcount of 7 on tab 1
     * changes that tab's hint to "(7)" and shows the tabs and pager.
     */
    private void getChildTabData(String result, int requestCode) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
            if (jsonData.getIntValue("totalcount") > 0) {
                try {
                    // Index or redraw errors are caught here, so a bad entry does not stop the
                    // visibility update below.
                    EnhanceTab entity = mTopList.get(requestCode);
                    entity.hint_Count_Str = "(" + jsonData.getIntValue("totalcount") + ")";
                    mTopList.set(requestCode, entity);
                    mEnhanceTabLayout.updateSelectorTab(mTopList, mPager.getCurrentItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mEnhanceTabLayout.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.VISIBLE);
            } else {
                // Only an empty "all" list (tab 0) hides the tabs and pager. A later response with
                // a count on tab 1 or 2 shows them again, so the result depends on the order the
                // replies arrive in.
                if (requestCode == 0) {
                    mEnhanceTabLayout.setVisibility(View.GONE);
                    mPager.setVisibility(View.GONE);
                }
            }
        }
    }

    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else {
            // The status check above used Utils.jsonIsTrue, while the data field is read from a
            // fresh parse of the whole response.
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                // Replaces a possibly zero id with the server's id. If no fragments exist yet (a
                // string-id start), they and the count requests are created here, once.
                id = jsonData.getIntValue("id");
                if (mFragmentList.isEmpty()) {
                    initFragment();
                    getChildData();
                }
                cspId = jsonData.getIntValue("cspId");

                isNew = jsonData.getIntValue("isNew");
                templateTypeId = jsonData.getIntValue("templateType");
                // A notice of type 0 hides the acceptance entry; any other type shows it.
                if (jsonData.getIntValue("type") == 0) {
                    findViewById(R.id.acceptance_rela).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.acceptance_rela).setVisibility(View.VISIBLE);
                }
                // The list is cleared before rebuilding so that a pull-down reload does not
                // duplicate the acceptance standards.
                mList.clear();
                JSONArray ysRows = JSON.parseArray(jsonData.getString("ysRows"));
                if (ysRows != null) {
                    for (int i = 0; i < ysRows.size(); i++) {
                        JSONObject obj = JSON.parseObject(ysRows.get(i).toString());
                        AcceptanceStandardEntity entity = new AcceptanceStandardEntity();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.content = obj.getString("tRemark");
                        JSONArray templateImage = JSON.parseArray(obj.getString("templateImage"));
                        if (templateImage != null) {
                            for (int k = 0; k < templateImage.size(); k++) {
                                JSONObject imgObj = templateImage.getJSONObject(k);
                                PicsItems item = new PicsItems();
                                // Any non-empty isVR value marks the image as a panorama (1); an
                                // empty or missing value gives 0. The raw string is also kept in
                                // panoramaStr.
                                item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = imgObj.getString("isVR");
                                item.shareTitle = imgObj.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                                entity.pics.add(item);
                            }
                        }
                        mList.add(entity);
                    }
                }

                mAdapter.notifyDataSetChanged();
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                }

                // The detail rows are rebuilt from scratch on each load; the header text views
                // below are simply overwritten.
                detailsLinear.removeAllViews();
                if (TextUtils.isEmpty(jsonData.getString("statusStr"))) {
                    device_info.setVisibility(View.GONE);
                } else {
                    device_info.setVisibility(View.VISIBLE);
                    // The status badge gets a transparent fill and a 1-pixel stroke in the server
                    // colour. The catch keeps a malformed colour from aborting the load, and in
                    // that case the text colour is left unchanged.
                    device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
                    try {
                        GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                        myGrad.setColor(Color.TRANSPARENT);
                        // The server may send colours with or without "#": "ff6600" is parsed as
                        // "#ff6600", while "#ff6600" is used as it is.
                        if (jsonData.getString("statusColor").contains("#")) {
                            myGrad.setStroke(1, Color.parseColor(jsonData.getString("statusColor")));
                            device_info.setTextColor(Color.parseColor(jsonData.getString("statusColor")));
                        } else {
                            myGrad.setStroke(1, Color.parseColor("#" + jsonData.getString("statusColor")));
                            device_info.setTextColor(Color.parseColor("#" + jsonData.getString("statusColor")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    device_info.setText(" " + jsonData.getString("statusStr") + " ");
                }
                name.setText(jsonData.getString("name"));
                parentName.setText(jsonData.getString("createUserName"));
                parentName2.setText(jsonData.getString("userName"));
                parentName3.setText(jsonData.getString("checkUserName"));
                parentName4.setText(jsonData.getString("externalStaffName"));

                // A 12 dp gap starts the block. Each optional row that is present is followed by
                // an 8 dp gap, except the remark, which comes last.
                detailsLinear.addView(getLinesView(this, 12));
                if (!TextUtils.isEmpty(jsonData.getString("typeStr"))) {
                    detailsLinear.addView(getDetailsGroup(this, "整改类型：", jsonData.getString("typeStr")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("workType"))) {
                    detailsLinear.addView(getDetailsGroup(this, "违规工种：", jsonData.getString("workType")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                // The date row appears only when day is above 0, and missing dates print as
                // "----". Begin empty, end E and day 5 give "---- 至 E  共5天".
                if (jsonData.getIntValue("day") > 0) {
                    detailsLinear.addView(getDetailsGroup(this, "整改日期：", (!TextUtils.isEmpty(jsonData.getString("beginDate")) ? jsonData.getString("beginDate") : "----") + " 至 " +
                            (!TextUtils.isEmpty(jsonData.getString("endDate")) ? jsonData.getString("endDate") : "----") + "  共" + jsonData.getString("day") + "天"));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("taskPackageItemName"))) {
                    detailsLinear.addView(getDetailsGroup(this, "工序：", jsonData.getString("taskPackageItemName")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("cspNodeName"))) {
                    detailsLinear.addView(getDetailsGroup(this, "施工节点：", jsonData.getString("cspNodeName")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("remark"))) {
                    detailsLinear.addView(getDetailsGroup(this, "整改内容：", jsonData.getString("remark")));
                }
                // After-images are collected only for the status-4 comparison tile and its
                // preview.
                imageRectificationRows.clear();
                JSONArray zgAfterImageRows = JSON.parseArray(jsonData.getString("zgAfterImageRows"));
                if (zgAfterImageRows != null) {
                    for (int i = 0; i < zgAfterImageRows.size(); i++) {
                        JSONObject jsonObj = zgAfterImageRows.getJSONObject(i);
                        PicsItems entity = new PicsItems();
                        entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                        imageRectificationRows.add(entity);
                    }
                }
                imageRows.clear();
                JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        PicsItems entity = new PicsItems();
                        entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                        imageRows.add(entity);
                    }
                }
                // With 3 or more images the overlay views annex_bg_view and annex_rela are also
                // shown; with 1 or 2 they are hidden.
                if (imageRows != null && imageRows.size() > 0) {
                    findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                    if (imageRows.size() >= 3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_rela).setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    int dynamicWidth = DynamicView.dynamicWidth(this);
                    // W stands for DynamicView.dynamicWidth and d for dp2px(25). For 6 images,
                    // columNum is 2 and 6 % 3 == 0, so the width is 2W − 6d. For 4 images, 4 % 3
                    // != 0, so the width is (W/3)·4 − 4d.
                    int columNum = imageRows.size() <= 3 ? 1 : imageRows.size() <= 6 ? 2 : imageRows.size() <= 9 ? 3 : 4;
                    int width = columNum * dynamicWidth - imageRows.size() * Utils.dp2px(this, 25);
                    if (imageRows.size() % 3 != 0) {
                        width = (DynamicView.dynamicWidth(this) / 3) * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);
                    }
                    paran.width = width;
                    // -2 is LayoutParams.WRAP_CONTENT.
                    paran.height = -2;

                    DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                    mGridView.setLayoutParams(paran);
                    // The column count equals the image count, so all images sit in a single row,
                    // and the computed width sets how wide that row is.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                    mGridView.setOnItemClickListener(this);
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                } else {
                    findViewById(R.id.annex_linear).setVisibility(View.GONE);
                }
                // The copied-user row is emptied first because setData only appends; null array
                // entries are skipped.
                mHorizontalView.removeAllViews();
                List<ProjectPersonBean> lists = new ArrayList<>();
                JSONArray personArr = JSON.parseArray(jsonData.getString("copyUserList"));
                if (personArr != null) {
                    for (int i = 0; i < personArr.size(); i++) {
                        JSONObject personObg = personArr.getJSONObject(i);
                        if (personObg != null) {
                            ProjectPersonBean bean = new ProjectPersonBean();
                            bean.realName = personObg.getString("name");
                            bean.avatar = personObg.getString("avatars");
                            lists.add(bean);
                        }
                    }
                }
                if (lists.size() > 0) {
                    setData(lists);
                    findViewById(R.id.copy_people_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.copy_people_linear).setVisibility(View.GONE);
                }
                // The e-sign entry and its seal view show only when isShowesign is 1.
                if (jsonData.getIntValue("isShowesign") == 1) {
                    mESignLinear.setVisibility(View.VISIBLE);
                    mESignSealView.setVisibility(View.VISIBLE);
                } else {
                    mESignLinear.setVisibility(View.GONE);
                    mESignSealView.setVisibility(View.GONE);
                }
                mESignNameTx.setText(jsonData.getString("pdfName"));
                // The tags keep the HTML path and PDF path of this load for the e-sign click in
                // onClick.
                mESignNameTx.setTag(jsonData.getString("htmlPath"));
                mESignSealTx.setText(jsonData.getString("esignStatusStr"));
                mESignSealTx.setTag(jsonData.getString("pdfPath"));
                AccountMsg = jsonData.getString("AccountMsg");
                AccountStatus = jsonData.getIntValue("AccountStatus");

                trackId = jsonData.getIntValue("trackId");
                status = jsonData.getIntValue("status");
                isShowBeginRemoudBtn = jsonData.getIntValue("isShowBeginRemoudBtn");
                isShowContinueRemoudBtn = jsonData.getIntValue("isShowContinueRemoudBtn");
                isShowEndRemoudBtn = jsonData.getIntValue("isShowEndRemoudBtn");
                isShowFYRemoudBtn = jsonData.getIntValue("isShowFYRemoudBtn");
                isShowesignbutton = jsonData.getIntValue("isShowesignbutton");

                // Status 4 shows the before/after comparison. The after text is cut to 2 lines
                // until after_view is tapped, and each tile shows the first image of its list and
                // the total count.
                if (status == 4) {
                    findViewById(R.id.rectification_around_linear).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.front_tx)).setText(jsonData.getString("name"));
                    ((TextView) findViewById(R.id.after_tx)).setText(jsonData.getString("zgAfterContent"));
                    ((TextView) findViewById(R.id.after_tx)).setMaxLines(2);
                    findViewById(R.id.after_view).setOnClickListener(this);
                    if (imageRows.size() > 0) {
                        findViewById(R.id.indiv1_rela).setVisibility(View.VISIBLE);
                        findViewById(R.id.indiv1_rela).setOnClickListener(this);
                        ImagerLoaderUtil.getInstance(this).displayMyImage(imageRows.get(0).getImg_url(), (ImageActi) findViewById(R.id.indiv1_img), R.drawable.ic_launcher);
                        ((TextView) findViewById(R.id.hint1_tx)).setText("整改前【共" + imageRows.size() + " 张】");
                    } else {
                        findViewById(R.id.indiv1_rela).setVisibility(View.GONE);
                    }
                    if (imageRectificationRows.size() > 0) {
                        findViewById(R.id.indiv2_rela).setVisibility(View.VISIBLE);
                        findViewById(R.id.indiv2_rela).setOnClickListener(this);
                        ImagerLoaderUtil.getInstance(this).displayMyImage(imageRectificationRows.get(0).getImg_url(), (ImageActi) findViewById(R.id.indiv2_img), R.drawable.ic_launcher);
                        ((TextView) findViewById(R.id.hint2_tx)).setText("整改后【共" + imageRectificationRows.size() + " 张】");
                    } else {
                        findViewById(R.id.indiv2_rela).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rectification_around_linear).setVisibility(View.GONE);
                }
                //整改操作--审核，反审核
                mExamineLinear.setVisibility(View.VISIBLE);
                if (status == 0) {//可反审核--调反审核接口
                    mExamineView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                    mExamineTx.setText("反审核");
                } else if (status == 5) {//审核--调审核接口
                    mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
                    mExamineTx.setText("审核");
                } else {
                    mExamineLinear.setVisibility(View.GONE);
                }
                //编辑--开始整改，继续整改，结束整改
                if (isShowBeginRemoudBtn == 1 || isShowContinueRemoudBtn == 1 || isShowEndRemoudBtn == 1) {
                    if (isShowBeginRemoudBtn == 1) {//开始整改
                        mEditView.setBackgroundResource(R.mipmap.icon_rectification_start);
                        mEditTx.setText("开始整改");
                    } else if (isShowContinueRemoudBtn == 1) {//继续整改
                        mEditView.setBackgroundResource(R.mipmap.icon_rectification_start);
                        mEditTx.setText("继续整改");
                    } else {//isShowEndRemoudBtn == 1结束整改
                        mEditView.setBackgroundResource(R.mipmap.icon_rectification_over);
                        mEditTx.setText("结束整改");
                    }
                    mEditLinear.setVisibility(View.VISIBLE);
                } else {
                    mEditLinear.setVisibility(View.GONE);
                }
                //删除--跟进图标状态--目前无条件显示
                mDeleteLinear.setVisibility(View.VISIBLE);
                //更多--发起签名，复验
                if (isShowFYRemoudBtn == 1 || isShowesignbutton == 1) {
                    if (isShowFYRemoudBtn == 1) {
                        mMoreView.setBackgroundResource(R.mipmap.icon_rectification_retest);
                        mMoreTx.setText("复验");
                    } else {
                        mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                        mMoreTx.setText("发起签署");
                    }
                    mMoreLinear.setVisibility(View.VISIBLE);
                } else {
                    mMoreLinear.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e_sign_linear:
                // Opens the e-sign page using the name and the two tagged paths saved by the last
                // detail load.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag()));
                break;
            //删除--回复整改内容
            case R.id.measure_delete_linear:
                // Opens the input for a new follow-up. replyid 0 makes uploadData post to the
                // tracking action on id, and isFollow false routes activity results to inputView.
                isFollow = false;
                replyid = 0;
                inputView.setShowAddFriend(false, projectId);
                inputView.getEditText().setHint("请输入跟进整改内容");
                popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                // The keyboard is requested 150 ms later on the main-thread handler, after
                // showAtLocation has returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(RectificationNewDetailsActivity.this, inputView.getEditText());
                    }
                }, 150);
                break;
            //编辑--开始整改，继续整改，结束整改
            case R.id.measure_edit_linear:
                // Begin and continue both open the same editor with typeId 1; onClick does not
                // tell them apart.
                if (isShowBeginRemoudBtn == 1) {//开始整改
                    startActivity(new Intent(this, AddStartOrRetestActivity.class).putExtra("id", id).putExtra("typeId", 1));
                } else if (isShowContinueRemoudBtn == 1) {//继续整改
                    startActivity(new Intent(this, AddStartOrRetestActivity.class).putExtra("id", id).putExtra("typeId", 1));
                } else {//结束整改
                    new AlertDialog(RectificationNewDetailsActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("恭喜你完成整改，检查人会在3天之内进行复验，若不通过，则继续整改。")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Uses the trackId from the most recent detail load; the reply
                                    // comes back as 20872.
                                    _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=endremould&v=1&id=" + id + "&trackid=" + trackId, 20872, RectificationNewDetailsActivity.this);
                                }
                            }).show();
                }
                break;
            //审核--反审核
            case R.id.measure_examine_linear:
                // The endpoint is chosen by status from the last load: status 5 sends audit,
                // status 0 sends unaudit, and any other status only shows a toast.
                if (status == 5) {
                    new ToExamineDialog(this).builder()
                            .setChannel(11)//渠道扩展
                            .setToExamine(2403)//审核操作
                            .setUrl("/newmobilehandle/ProjectRemould.ashx?action=audit&id=" + id, "")
                            .setCanceledOnTouchOutside(false)
                            .show();
                } else if (status == 0) {
                    new ToExamineDialog(this).builder()
                            .setChannel(11)//渠道扩展
                            .setToExamine(3)//审核操作（3反审核）
                            .setUrl("/newmobilehandle/ProjectRemould.ashx?action=unaudit&id=" + id)
                            .setCanceledOnTouchOutside(false)
                            .show();
                } else {
                    ToastUtils.showShortCenterToast(this, "当前项目整改记录已做整改,不能反审核");
                }
                break;
            //更多--发起签名，复验
            case R.id.measure_more_linear:
                // typeId 2 opens the same editor used for begin and continue, this time for
                // re-inspection. Otherwise createpdf is requested only if isShowesignbutton is 1,
                // and the reply comes back as 5411.
                if (isShowFYRemoudBtn == 1) {//复验
                    startActivity(new Intent(this, AddStartOrRetestActivity.class).putExtra("id", id).putExtra("typeId", 2));
                } else {//isShowesignbutton 发起签名
                    if (isShowesignbutton == 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=createpdf&module=4&projectId=" + projectId + "&id=" + id, 5411, this);
                    }
                }
                break;
            //验收
            case R.id.acceptance_rela:
                // New-style notices (isNew 1) open the standard list with cspId and
                // templateTypeId. Older ones open follow-up details and pass cspId as "id" with
                // type 1.
                if (isNew == 1) {
                    Intent intent = new Intent(this, StandardAcceptanceListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("cspId", cspId);
                    intent.putExtra("typeId", templateTypeId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除目标之上的Activity
                    startActivity(intent);
                } else {
                    Intent intentAcceptance = new Intent(this, AcceptanceFollowUpDeatilsActivity.class);
                    intentAcceptance.putExtra("projectId", projectId);
                    intentAcceptance.putExtra("id", cspId);
                    intentAcceptance.putExtra("type", 1);
                    intentAcceptance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除目标之上的Activity
                    startActivity(intentAcceptance);
                }
                break;
            case R.id.after_view:
                ((TextView) findViewById(R.id.after_tx)).setMaxLines(1000);
                findViewById(R.id.after_view).setVisibility(View.GONE);
                break;
            case R.id.indiv1_rela:
                // Previews all before-images starting from the first; the after-image case below
                // does the same with its own list.
                List<FileProjectDynamic> mFileList = new ArrayList<>();
                for (int i = 0; i < imageRows.size(); i++) {
                    FileProjectDynamic entity = new FileProjectDynamic();
                    entity.url = imageRows.get(i).getImg_url();
                    mFileList.add(entity);
                }
                FileLoaderUtil.getInstance(this).mFindFile(mFileList, 0, "附件预览");
                break;
            case R.id.indiv2_rela:
                List<FileProjectDynamic> mFileList1 = new ArrayList<>();
                for (int i = 0; i < imageRectificationRows.size(); i++) {
                    FileProjectDynamic entity = new FileProjectDynamic();
                    entity.url = imageRectificationRows.get(i).getImg_url();
                    mFileList1.add(entity);
                }
                FileLoaderUtil.getInstance(this).mFindFile(mFileList1, 0, "附件预览");
                break;
        }
    }

    //消息格式：标识&name&replyid&typeid
    public void onEventMainThread(String str) {
        // "FollowDetails" is matched exactly, so messages such as "FollowDetailsMoreFind&…" fail
        // this test and reach the contains checks below.
        if (str.equals("FollowDetails")) {//回复整改内容
            getData();
            getChildData();
            sendBroadcast(new Intent("project_rectification_follow0").putExtra("isDown", 1));
        } else if (str.contains("FollowDetailsMoreFind")) {//点击操作--跟进分享
            isFollow = true;
            // "FollowDetailsMoreFind&N&12&3" gives name N, replyid 12 and type 3. A non-numeric
            // part throws NumberFormatException, and fewer than four parts throws
            // ArrayIndexOutOfBoundsException.
            String[] strings = str.split("&");
            replyid = Integer.parseInt(strings[2]);
            type = Integer.parseInt(strings[3]);
            // The share helper is built once and reused, and is shown with the sender name, notice
            // id, replyid and type.
            if (rectificationNewDetailsMoreFollowUpUtils == null) {
                rectificationNewDetailsMoreFollowUpUtils = new RectificationNewDetailsMoreFollowUpUtils(this).builder();
            }
            rectificationNewDetailsMoreFollowUpUtils.getShareDialog(strings[1], id, replyid, type).show();
        } else if (str.contains("FollowDetailsMoreReply")) {//整改记录-跟进--回复人回复
            isFollow = false;
            // Same message layout as above. Here the values go to the reply input, whose hint
            // becomes "回复N:", and the later post uses addreply.
            String[] strings = str.split("&");
            replyid = Integer.parseInt(strings[2]);
            type = Integer.parseInt(strings[3]);
            inputView.setShowAddFriend(false, projectId);
            inputView.getEditText().setHint("回复" + strings[1] + ":");
            popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showKeyboard(RectificationNewDetailsActivity.this, inputView.getEditText());
                }
            }, 150);
        }
    }

    //inputView能用，无需关注。
    void builderInput() {
        // The popup holds the inflated InputView and is shown from both the follow-up button and
        // reply events.
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        View v = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) v.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, projectId);
        inputView.setSendListenner(this);
        popupWindow.setContentView(v);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the edit text inside the popup take the keyboard.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //inputView能用，无需关注。
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The share helper sees every touch, whether or not the popup is showing.
        if (rectificationNewDetailsMoreFollowUpUtils != null) {
            rectificationNewDetailsMoreFollowUpUtils.dispatchTouchEvent(ev);
        }
        // While the popup is showing, false is returned without calling super, so the activity's
        // own views receive no touches; the popup window handles its own.
        if ((popupWindow == null || !popupWindow.isShowing())) {
            inputView.TouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * Created while the activity is constructed, on the main thread, so the posted keyboard and
     * focus runnables run on the main looper.
     */
    private Handler handler = new Handler(Looper.myLooper());
    //inputView能用，无需关注。
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // After 100 ms the edit text loses focus and the keyboard is hidden from the decor
            // view's window, if the decor view exists.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };

    //inputView能用，无需关注。
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isFollow is true only after a share event, so results from pickers opened by the share
        // helper go to it and all others go to inputView.
        if (isFollow) {
            if (rectificationNewDetailsMoreFollowUpUtils != null) {
                rectificationNewDetailsMoreFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
            }
        } else {
            inputView.onActivityForResult(requestCode, resultCode, data);
        }
    }

    //inputView能用，无需关注。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's outcome is decided by inputView.keyDown; all other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return inputView.keyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //inputView能用，无需关注。
    //确认回复内容事件
    private boolean sumbittype = true;

    @Override
    public void inputSendListenner(String content, List<String> mentionedIds, ArrayList<String> photos) {
        this.content = content;
        // With photos, they are uploaded first (code 20840) and the post follows in onSuccess.
        // Without photos, or while an upload is pending, the text is posted at once with an empty
        // path.
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(photos, 20840, this);
        } else {
            uploadData("", content);
        }
    }

    /**
     * Both branches post remark and path to request code 5717. The path is the upload response
     * string, or "" when there were no photos.
     */
    private void uploadData(String photoList, String content) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("remark", content);
        map.put("path", "" + photoList);
        if (replyid > 0) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=addreply&replyId=" + replyid + "&moduleid=" + type, 5717, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=tracking&id=" + id, 5717, map, this);
        }
    }


    /**
     * @param title  标题
     * @param center 中央显示内容
     * @return RelativeLayout 常用的布局
     * @Description:内容和标题单行显示
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String center) {
        RelativeLayout details_group = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        details_group.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        details_group.addView(ViewUtils.getHintTextView(mContext,
                100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);


        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value rule refers to the label's id 100000003, so the label must be created with
        // that id for the value to sit to its right.
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext,
                10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, center);
        posiText.setText(center);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        details_group.addView(posiText, contentParams);

        // The cast requires the passed Activity to implement View.OnClickListener; otherwise a
        // ClassCastException is thrown.
        details_group.setOnClickListener((View.OnClickListener) mContext);
        return details_group;
    }

    /**
     * @return View
     * @Description:指定高度的空白分隔视图
     */
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        // The height argument is in dp and is converted to pixels, so 8 gives an 8 dp gap.
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping grid item 2 opens the preview of all before-images starting at index 2.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
    }

    private void setData(List<ProjectPersonBean> lists) {
        for (int i = 0; i < lists.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_project_rectification_new_details_people_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            LinearLayout clickLinear = (LinearLayout) view.findViewById(R.id.person_click);
            CircleImageView headIv = (CircleImageView) view.findViewById(R.id.person_head);
            TextView personName = (TextView) view.findViewById(R.id.person_name);
            View line_view = view.findViewById(R.id.line_view);
            // Each person view gets a divider except the last: with 3 people, the first two show
            // it.
            if ((lists.size() - 1) == i) {
                line_view.setVisibility(View.GONE);
            } else {
                line_view.setVisibility(View.VISIBLE);
            }
            ImagerLoaderUtil.getInstance(this).displayMyImage(lists.get(i).avatar, headIv, R.drawable.userhead_portrait);
            personName.setText(lists.get(i).realName);
            clickLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            mHorizontalView.addView(view);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
