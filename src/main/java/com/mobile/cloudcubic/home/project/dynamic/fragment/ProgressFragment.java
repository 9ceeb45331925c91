/*
 * Shows a project's paged list of progress nodes inside a pull-to-refresh scroll view, and lets
 * the user reorder, filter, start, create, import and share those nodes through server requests.
 * Every request passes this fragment as its callback, and onSuccess or onFailure branch on the
 * integer request code given at the call site, so a request and its handler are linked only by
 * that number. List state lives in lists and index, and the filter selections live in selectId and
 * stateselectId; getData reads all four to build each page request. The create, start and
 * visibility rules depend on flags that each list response refreshes (userType, isCreate,
 * templateCount, speedStatus). A broadcast receiver lets other screens, and this fragment itself,
 * trigger a reload, a share or the filter dialog.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.FindCodeVideoWebViewActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourListActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.AddedProjectNodeActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.CheckProgressTemplateHaierActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.CorrectWorkerActivity;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目进度
 */

public class ProgressFragment extends SingleBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * view is the inflated fragment layout, and all the fragment's own lookups go through it; v is
     * the filter dialog's content view, built in showSignsDialog and set as the dialog content on
     * each show.
     */
    private View view, v;
    private int projectId;
    private Context context;
    private List<ProgressNodeBean> lists = new ArrayList<>();
    private RecyclerViewRelease mListView;
    private ProgressAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    private ImageView nocontentImg;
    /**
     * Static, so every instance of this fragment shares one value. It is checked for 0 before work
     * can be started, sent in the start request URL and forwarded to the worker-correction screen,
     * and onDestroy resets it.
     */
    public static int cspId = 0;//进度id
    /**
     * Page number of the list, starting at 1. Pull-down, submit, reset and refresh broadcasts set
     * it back to 1; pull-up increments it; a failed list request steps it back by one.
     */
    private int index = 1;
    /**
     * After each list response this holds the server's isShowTemplate value. A value other than 1
     * combined with isCreate 0 hides the create button.
     */
    public int speedSize = 0;
    public int projectIsEnd = 0;//项目状态
    private TextView mSortSaveTx, mOpenWorkTx;
    private int isCreate; //1进度权限可见,0不可见
    /**
     * Taken from each list response. The value 3 hides the create and start buttons and leaves the
     * start item out of the add menu.
     */
    private int userType;
    private View createNameIconView; //创建按钮icon
    private TextView createNameTx;   //创建按钮名称
    private TextView mResetTx, mSubmitTx;
    private LinearLayout correctLinear, signLinear;
    private LinearLayout mCreateProgressLinear, mCheckLableLinear;
    private View mProjectStatisticsView, mProjectGanttChartView;
    private PBroadcastReceiver receiver;
    private int speedStatus = 0;//开工状态（0:未开工;1:已开工）
    /**
     * Label word used in the no-node alert, the create menu item and the template screen extra.
     * onCreate swaps it for another word when the app package type is 13.
     */
    private String jdName = "进度";
    private String shareTitle, shareContent, shareIco;
    /**
     * Flags from the list response. isAddworker is forwarded as isAddWorker to the template and
     * node-creation screens opened from the add menu.
     */
    private int isAddworker;
    /**
     * 0 makes the create button read as "create" and open the node-creation screen; any other
     * value makes it read as "import template" and open the template screen.
     */
    private int templateCount;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_dynamic_project_progress_fragment, container, false);
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
        }
        // init must run before the lookups below because it assigns context, projectId, the
        // adapter and the scroll view. It reads the view field, which is assigned just above.
        init();
        mSortSaveTx = view.findViewById(R.id.sort_save_tx);
        mOpenWorkTx = view.findViewById(R.id.openwork_tx);
        createNameIconView = view.findViewById(R.id.create_name_icon_view);
        createNameTx = view.findViewById(R.id.create_name);
        mCreateProgressLinear = view.findViewById(R.id.create_progress_linear);
        mCheckLableLinear = view.findViewById(R.id.checklable_linear);
        mProjectStatisticsView = view.findViewById(R.id.project_statistics_view);
        mProjectGanttChartView = view.findViewById(R.id.project_ganttchart_view);
        mOpenWorkTx.setOnClickListener(this);
        mSortSaveTx.setOnClickListener(this);
        mCreateProgressLinear.setOnClickListener(this);
        mCheckLableLinear.setOnClickListener(this);
        mProjectStatisticsView.setOnClickListener(this);
        mProjectGanttChartView.setOnClickListener(this);
        view.findViewById(R.id.progress_node_add_tx).setOnClickListener(this);
        correctLinear = view.findViewById(R.id.correct_worker_linear);
        correctLinear.setOnClickListener(this);
        signLinear = view.findViewById(R.id.sign_worker_linear);
        signLinear.setOnClickListener(this);
        // The correction entry starts hidden; only a list response with isAddworkerbatch 1 makes
        // it visible.
        correctLinear.setVisibility(View.GONE);
        return view;
    }


    /**
     * Pieces of the filter dialog. showSignsDialog creates them lazily and rebuilds them whenever
     * alertDialog has been set back to null.
     */
    private LayoutInflater layoutInflater;
    private AlertDialog alertDialog;
    private LableFlowLayout flowLayout;
    private ListViewScroll mTypeChildList;
    private AlertDialog.Builder builder;

    /**
     * 初始化
     */
    private void init() {
        // Captured once and reused by the adapter, the dialogs and the receiver registration.
        // onDestroy unregisters the receiver through this same object.
        context = getContext();
        mListView = view.findViewById(R.id.recycler_refresh); //标准进度列表
        // Defaults to 0 when the argument is absent. It is embedded in every list, sort-label,
        // share and Gantt request.
        projectId = getArguments().getInt("projectId", 0);
        // Nested scrolling is turned off so the outer pull-to-refresh scroll view drives scrolling
        // of the list it contains.
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(getActivity(), RecyclerView.VERTICAL);
        // Enables drag handling on the rows; a completed swap is reported through onSwap below.
        mListView.setItemTouchHelper();
        // The adapter is given the same lists object this fragment fills, so clearing or appending
        // here and then calling notifyDataSetChanged updates the rows.
        mAdapter = new ProgressAdapter(context, lists, projectId);
        mListView.setDeleteRecyclerListener(new RecyclerViewRelease.DeleteRecyclerListener() {
            @Override
            public void onDelete(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void onSmoothScrollBy(float v, float v1) {

            }

            @Override
            public void onSwap(int fromPosition, int toPosition) {
                // A drag puts the screen into sort mode: only the save button remains visible
                // until the 4947 sort response restores the other controls. The swap positions
                // themselves are not used here.
                mSortSaveTx.setVisibility(View.VISIBLE);
                mCreateProgressLinear.setVisibility(View.GONE);
                mCheckLableLinear.setVisibility(View.GONE);
                mOpenWorkTx.setVisibility(View.GONE);
            }
        });
        mListView.setAdapter(mAdapter);
        nocontentImg = view.findViewById(R.id.nocontent_img);
        // The empty-state image gets full width and a height computed by Utils.getUISize with
        // factor 0.54.
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_project_progress);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode BOTH enables both directions: pull-down reloads from page 1 and pull-up loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets all filtering: the filter options are fetched again, both
                // selections are cleared, and alertDialog is dropped so the next showSignsDialog
                // rebuilds the dialog with unchecked boxes.
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, ProgressFragment.this);
                selectId.clear();
                stateselectId.clear();
                index = 1;
                alertDialog = null;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Requests the next page. If it fails, onFailure steps index back, so the same
                // page is requested again. Example: index 2 becomes 3; a failure returns it to 2,
                // and the next pull-up asks for 3 again.
                index = index + 1;
                getData();
            }
        });
        // One receiver handles three actions: a refresh request, a share request and a filter
        // request; PBroadcastReceiver dispatches on the action.
        IntentFilter intentFilter = new IntentFilter("ProgressFragmentReceiver");//广播
        intentFilter.addAction("shareNode");
        intentFilter.addAction("screenNode");
        receiver = new PBroadcastReceiver();
        BRConstants.registerReceiver(context, receiver, intentFilter);
    }

    @Override
    protected void executeLoad() {
        // The first load sends the filter-options request and page index. When the 355 response
        // succeeds it calls getData again, so the list is requested a second time.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, ProgressFragment.this);
        getData();
    }

    /**
     * 获取工期进度
     */
    private void getData() {
        // Shows the loading dialog. onSuccess and onFailure hide it for every response code.
        setLoadingDiaLog(true);
        // With no label and no state selected, a GET goes to the projectdynamic handler. In this
        // branch the state map is empty, so nostart, alreadystarted and complete are all sent
        // empty.
        if (selectId.size() == 0 && stateselectId.size() == 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedule&v=1&projectId=" + projectId + "&pageIndex="
                    + index + "&pageSize=" + 10 + "&nostart="
                    + (stateselectId.get("未开工") == null ? "" : stateselectId.get("未开工")) + "&alreadystarted="
                    + (stateselectId.get("施工中") == null ? "" : stateselectId.get("施工中")) +
                    "&complete=" + (stateselectId.get("已完工") == null ? "" : stateselectId.get("已完工")), 357, ProgressFragment.this);
        } else {
            // Selected label ids are joined with commas in the order they were checked; for
            // example ["4","9"] gives "4,9", which is posted as labelIdStr. Each state filter goes
            // into the query string and is empty when its key is absent from stateselectId.
            String labelIdStr = "";
            for (int i = 0; i < selectId.size(); i++) {
                if (labelIdStr.equals("")) {
                    labelIdStr = selectId.get(i);
                } else {
                    labelIdStr = labelIdStr + "," + selectId.get(i);
                }
            }
            Map<String, String> mChoiseparams = new HashMap<>();
            mChoiseparams.put("labelIdStr", labelIdStr);
            // Both branches use request code 357, so onSuccess treats their responses the same
            // way, and a page size of 10 applies to both.
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=constructionschedule&projectId=" + projectId + "&pageIndex="
                    + index + "&pageSize=" + 10 + "&nostart="
                    + (stateselectId.get("未开工") == null ? "" : stateselectId.get("未开工")) + "&alreadystarted="
                    + (stateselectId.get("施工中") == null ? "" : stateselectId.get("施工中")) +
                    "&complete=" + (stateselectId.get("已完工") == null ? "" : stateselectId.get("已完工")), 357, mChoiseparams, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit in the filter dialog keeps the current selections and reloads from page 1.
            case R.id.submit_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                index = 1;
                getData();
                break;
            // Reset clears both selections, fetches the filter options again and discards the
            // dialog. It then rebuilds and shows the dialog from the current stringList and
            // reloads page 1 without filters.
            case R.id.reset_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog = null;
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, ProgressFragment.this);
                selectId.clear();
                stateselectId.clear();
                showSignsDialog();
                index = 1;
                getData();
                break;
            case R.id.project_statistics_view:
                startActivity(new Intent(getActivity(), ProjectProgressActivity.class).putExtra("projectId", projectId + ""));
                break;
            // Saves the dragged order by pairing each node id with its 1-based position in lists.
            // For example, ids 15 then 22 give "15|1,22|2". An empty list sends an empty string.
            case R.id.sort_save_tx:
                setLoadingDiaLog(true);
                String idsorts = "";
                for (int i = 0; i < lists.size(); i++) {
                    if (TextUtils.isEmpty(idsorts)) {
                        idsorts = lists.get(i).id + "|" + (i + 1);
                    } else {
                        idsorts = idsorts + "," + lists.get(i).id + "|" + (i + 1);
                    }
                }
                Map<String, String> map = new HashMap<>();
                map.put("idsorts", idsorts);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=updateconstructionsort", 4947, map, this);
                break;
            case R.id.create_progress_linear: //判断导入，创建
                // Makes the same choice as the button label set in the 357 handler: templateCount
                // 0 opens node creation with csId 0, and any other value opens the template screen
                // with the create permission.
                if (templateCount == 0) {//创建进度
                    Intent mIntent = new Intent(context, AddedProjectNodeActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("projectId", projectId);
                    mIntent.putExtra("csId", 0);
                    startActivity(mIntent);
                } else {//导入模板
                    Intent intent = new Intent(new Intent(getActivity(), CheckProgressTemplateHaierActivity.class));
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("jdName", jdName);
                    intent.putExtra("isCreate", isCreate);
                    startActivity(intent);
                }


                break;
            case R.id.checklable_linear:
                // Fetches the project's stage labels. The 732 handler fills stringList from the
                // response and then opens the filter dialog.
                setLoadingDiaLog(true);
                Map<String, String> map1 = new HashMap<>();
                map1.put("projectids", projectId + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getprojectconstructionschedulestage", 732, map1, ProgressFragment.this);
                break;
            case R.id.correct_worker_linear:
                // Uses the static cspId, which holds the first node id from the latest page-one
                // load.
                startActivity(new Intent(getContext(), CorrectWorkerActivity.class).putExtra("projectId", projectId).putExtra("cspId", cspId));
                break;

            case R.id.sign_worker_linear:
                Intent ManHourSign = new Intent(getActivity(), SignManhourListActivity.class);
                ManHourSign.putExtra("projectId", projectId);
                startActivity(ManHourSign);
                break;
            case R.id.openwork_tx://开工
                // cspId 0 means no node has been loaded, so starting work is refused with an alert
                // that uses jdName.
                if (cspId == 0) {//无进度
                    DialogBox.alert(getActivity(), "暂无" + jdName + "！");
                } else {
                    // Shows a confirmation first and then a date picker preset to today. The
                    // chosen date is posted with request code 20872, and the response triggers a
                    // refresh broadcast.
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(context).builder().setMsg("请根据实际情况选择开工日期，选择后不得修改。").setCancelable(false).
                            setPositiveButton("确定", new View.OnClickListener() {
                                public void onClick(View v) {
                                    Calendar c1 = Calendar.getInstance();
                                    final DatePickerDialog mDialog = new DatePickerDialog(context, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                            setLoadingDiaLog(true);
                                            setLoadingContent("开工提交中");
                                            Map<String, String> map = new HashMap<String, String>();
                                            // DatePicker months are zero-based, so 1 is added: a
                                            // month value of 0 is sent as 1, in year-month-day
                                            // form without zero padding.
                                            map.put("openDate", year + "-" + (month + 1) + "-" + dayOfMonth);
                                            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=open&cspId=" + cspId, 20872, map, ProgressFragment.this);
                                        }
                                    }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));

                                    // Stops the picker's child views from taking focus, so its
                                    // fields are not opened for text entry.
                                    mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                                    mDialog.show();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.project_ganttchart_view:
                // Opens this project's Gantt chart page in the web view screen, with the address
                // built from Utils.getHost() and isSuffix set to 1.
                startActivity(new Intent(getActivity(), FindCodeVideoWebViewActivity.class)
                        .putExtra("path", Utils.getHost() + "/aspx/ganttHtml.html?projectid=" + projectId)
                        .putExtra("isSuffix", 1));
                break;
            case R.id.progress_node_add_tx:
                // Builds the add menu from the flags of the latest list response; the menu can be
                // cancelled by back or by touching outside it.
                ActionSheetDialog action = new ActionSheetDialog(getActivity());
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                //未开工
                if (speedStatus == 0) {
                    // The start item is offered only while speedStatus is 0 and userType is not 3.
                    // It repeats the openwork_tx flow, including the cspId check.
                    if (userType != 3) {
                        action.addSheetItem("开工", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (cspId == 0) {//无进度
                                    DialogBox.alert(getActivity(), "暂无" + jdName + "！");
                                } else {
                                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(context).builder().setMsg("请根据实际情况选择开工日期，选择后不得修改。").setCancelable(false).
                                            setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Calendar c1 = Calendar.getInstance();
                                                    final DatePickerDialog mDialog = new DatePickerDialog(context, R.style.DatePickerDialog,
                                                            new DatePickerDialog.OnDateSetListener() {
                                                                @Override
                                                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                                                    setLoadingDiaLog(true);
                                                                    setLoadingContent("开工提交中");
                                                                    Map<String, String> map = new HashMap<String, String>();
                                                                    map.put("openDate", year + "-" + (month + 1) + "-" + dayOfMonth);
                                                                    _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=open&cspId=" + cspId, 20872, map, ProgressFragment.this);
                                                                }
                                                            }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),
                                                            c1.get(Calendar.DAY_OF_MONTH));
                                                    mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                                                    mDialog.show();
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                                }
                            }
                        });
                    }

                }
                // The import-template item is always offered. Unlike the create button path, it
                // also forwards isAddWorker.
                action.addSheetItem("导入模板", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(new Intent(getActivity(), CheckProgressTemplateHaierActivity.class));
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("jdName", jdName);
                        intent.putExtra("isCreate", isCreate);
                        intent.putExtra("isAddWorker", isAddworker);
                        startActivity(intent);
                    }
                });
                // The create item appears only when the response granted create permission
                // (isCreate 1).
                if (isCreate == 1) {
                    action.addSheetItem("创建" + jdName, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent mIntent = new Intent(context, AddedProjectNodeActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("projectId", projectId);
                            mIntent.putExtra("csId", 0);
                            mIntent.putExtra("isAddWorker", isAddworker);
                            startActivity(mIntent);
                        }
                    });
                }
                action.show();
                break;

        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Loading and refresh indicators are cleared before branching, so every response,
        // including an unhandled code, ends them.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (code) {
            case 20872:
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                // On success this broadcasts ProgressFragmentReceiver with isRefresh true. This
                // fragment's own receiver catches it and reloads page 1, which also reads the new
                // speedStatus and so hides the start button.
                if (jsonObject.getIntValue("status") == 200) {
                    Intent it = new Intent();
                    it.setAction("ProgressFragmentReceiver");
                    it.putExtra("isRefresh", true);
                    getActivity().sendBroadcast(it);
                    ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
                } else {
                    DialogBox.alert(getActivity(), jsonObject.getString("msg"));
                }
                break;
            case 4947:
                JSONObject jsonSort = Utils.jsonIsTrue(result);
                // Leaves sort mode whatever status the response carries, restoring controls by the
                // same rules the 357 handler uses, and then alerts the server message.
                mSortSaveTx.setVisibility(View.GONE);
                mCreateProgressLinear.setVisibility(View.VISIBLE);
                mCheckLableLinear.setVisibility(View.VISIBLE);
                if(speedStatus == 0){
                    mOpenWorkTx.setVisibility(View.VISIBLE);
                }else{
                    mOpenWorkTx.setVisibility(View.GONE);
                }
                // userType 3 overrides the other rules. Otherwise the create button is hidden only
                // when isCreate is 0 and speedSize is not 1.
                if (userType == 3) {
                    mCreateProgressLinear.setVisibility(View.GONE);
                    mOpenWorkTx.setVisibility(View.GONE);
                } else if (isCreate == 0 && speedSize != 1) {
                    mCreateProgressLinear.setVisibility(View.GONE);
                } else {
                    mCreateProgressLinear.setVisibility(View.VISIBLE);
                }
                DialogBox.alert(context, jsonSort.getString("msg"));
                break;
            case 732:
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200) {
                    JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
                    // stringList is replaced rather than appended, so repeated fetches do not
                    // duplicate labels. Each row's id and title become a SignInfo.
                    stringList.clear();
                    JSONArray object = JSON.parseArray(jsonData.getString("rows"));
                    if (object != null) {
                        for (int i = 0; i < object.size(); i++) {
                            com.alibaba.fastjson.JSONObject jsonObject1 = JSON.parseObject(object.get(i).toString());
                            if (jsonObject1 != null) {
                                SignInfo entity = new SignInfo();
                                entity.id = jsonObject1.getString("id");
                                entity.name = jsonObject1.getString("title");
                                stringList.add(entity);
                            }
                        }
                    }
                    // If alertDialog still exists it is shown again as it is; checkboxes are
                    // created from stringList only when the dialog is built or rebuilt.
                    showSignsDialog();
                } else {
                    DialogBox.alert(getActivity(), jsonobj.getString("msg"));
                }
                break;
            //条件筛选
            case 355:
                JSONObject josnobj = Utils.jsonIsTrue(result);
                if (josnobj.getIntValue("status") == 200) {
                    // Binds the fresh filter options and then requests the list again with the
                    // current selections.
                    mScreenTypeBind(josnobj);
                    getData();
                } else {
                    ToastUtils.showShortCenterToast(getContext(), josnobj.getString("msg"));
                }
                break;
            case 357:
                JSONObject json = Utils.jsonIsTrue(result);
                if (json.getIntValue("status") == 200) {//成功
                    // lists is null after onDestroy; recreating it here keeps a late response from
                    // failing on a null list.
                    if (lists == null) {
                        lists = new ArrayList<ProgressNodeBean>();
                    }
                    // Page 1 replaces the held rows, and later pages append to them.
                    if (index == 1) {
                        lists.clear();
                    }
                    JSONObject siteJson = JSON.parseObject(result);
                    JSONObject object = JSON.parseObject(siteJson.getString("data"));
                    projectIsEnd = object.getIntValue("projectIsEnd");
                    // These flags are overwritten by every page response and drive the button
                    // visibility, the create-button choice and the add-menu items.
                    userType = object.getIntValue("userType");

                    isCreate = object.getIntValue("isCreate");
                    templateCount = object.getIntValue("templateCount");
                    isAddworker = object.getIntValue("isAddworker");
                    int isAddworkerbatch = object.getIntValue("isAddworkerbatch");
                    // Once shown, the correction and sign entries are not hidden again by this
                    // class.
                    if (isAddworkerbatch == 1) {
                        correctLinear.setVisibility(View.VISIBLE);
                        signLinear.setVisibility(View.VISIBLE);
                    }
                    // The button's label, icon and icon size follow templateCount, matching the
                    // create_progress_linear branch in onClick. Any exception while resizing is
                    // only logged.
                    try {
                        //切换创建按钮
                        if (templateCount == 0) {
                            DynamicView.dynamicSizeLinear(Utils.dip2px(getActivity(), 20), Utils.dip2px(getActivity(), 20), createNameIconView);
                            createNameIconView.setBackgroundResource(R.mipmap.icon_engineering_node_nor);
                            createNameTx.setText("创建进度");
                        } else {
                            DynamicView.dynamicSizeLinear(Utils.dip2px(getActivity(), 25), Utils.dip2px(getActivity(), 25), createNameIconView);
                            createNameIconView.setBackgroundResource(R.mipmap.icon_import_node_nor);
                            createNameTx.setText("导入模板");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The start status is read only from page 1, so loading later pages does not
                    // change it.
                    if (index == 1) {
                        speedStatus = object.getIntValue("switchOpen");
                    }
                    JSONArray rows = JSON.parseArray(object.getString("rows"));
                    if (rows != null) {
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject object1 = rows.getJSONObject(i);
                            if (i == 0 && index == 1) {
                                // This runs only for the first row of the first page, so cspId
                                // holds the first id of the list. The field is
                                // static and shared by all instances, and 0 means no row has been
                                // loaded yet.
                                cspId = object1.getIntValue("id");
                            }
                            // Each row becomes a ProgressNodeBean, and its child rows are copied
                            // into ChildNode objects. A missing chilRows leaves an empty child
                            // list.
                            ProgressNodeBean bean = new ProgressNodeBean();
                            bean.id = object1.getIntValue("id");
                            bean.status = object1.getIntValue("status");
                            bean.otherStatus = object1.getIntValue("otherStatus");
                            bean.name = object1.getString("name");
                            bean.exception = object1.getString("exception");
                            bean.exceptionColor = object1.getString("exceptionColor");
                            bean.chilCount = object1.getIntValue("chilCount");
                            bean.chilRows = new ArrayList<ChildNode>();
                            JSONArray objectArray = object1.getJSONArray("chilRows");
                            if (objectArray != null) {
                                for (int j = 0; j < objectArray.size(); j++) {
                                    ChildNode node = new ChildNode();
                                    JSONObject jsons = objectArray.getJSONObject(j);
                                    node.id = jsons.getIntValue("id");
                                    node.name = jsons.getString("name");
                                    node.exception = jsons.getString("exception");
                                    node.exceptionColor = jsons.getString("exceptionColor");
                                    node.status = jsons.getIntValue("status");
                                    node.otherStatus = jsons.getIntValue("otherStatus");
                                    node.chilCount = jsons.getIntValue("chilCount");
                                    bean.chilRows.add(node);
                                }
                            }
                            lists.add(bean);
                        }
                        // speedSize is set to the list size and then immediately replaced by
                        // isShowTemplate, so the visibility check below uses the server's value.
                        speedSize = lists.size(); //列表集合长度
                        int isShowTemplate = object.getIntValue("isShowTemplate");
                        speedSize = isShowTemplate;

                        // Same visibility rules as the 4947 sort handler: the start button follows
                        // speedStatus, and userType 3 then hides both it and the create button.
                        if (speedStatus == 0) {
                            mOpenWorkTx.setVisibility(View.VISIBLE);
                        } else {
                            mOpenWorkTx.setVisibility(View.GONE);
                        }
                        if (userType == 3) {
                            mCreateProgressLinear.setVisibility(View.GONE);
                            mOpenWorkTx.setVisibility(View.GONE);
                        } else if (isCreate == 0 && speedSize != 1) {
                            mCreateProgressLinear.setVisibility(View.GONE);
                        } else {
                            mCreateProgressLinear.setVisibility(View.VISIBLE);
                        }
                        // The empty-state image shows when no rows are held after this page, for
                        // example page 1 returning zero rows.
                        if (lists.size() == 0) {
                            nocontentImg.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            nocontentImg.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A missing rows array returns early without touching visibility or the
                        // adapter; the indicators were already cleared above.
                        return;
                    }
                } else {
                    DialogBox.alert(context, json.getString("msg"));
                }
                break;
        }
        // The share-info response (code 6501, requested by the shareNode broadcast) is handled
        // after the switch.
        if (code == 6501) {
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                JSONObject shareObject = JSON.parseObject(jsonObject1.getString("data"));
                shareTitle = shareObject.getString("shareTitle");
                shareContent = shareObject.getString("shareContent");
                shareIco = shareObject.getString("shareImage");
                // An empty share title is treated as having nothing to share, and only a toast is
                // shown.
                if (TextUtils.isEmpty(shareTitle)) {
                    ToastUtils.showShortCenterToast(getContext(), "该项目暂无进度可分享");
                } else {
                    setLoadingContent("分享启动中");
                    setLoadingDiaLog(true);
                    // The share image is downloaded off the main thread. The bitmap, or a message
                    // without one if the download throws, goes to mHandler with what 4626.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 4626;
                                mHandler.sendMessage(msg);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Message msg = new Message();
                                msg.what = 4626;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            } else {
                ToastUtils.showShortCenterToast(getContext(), jsonObject1.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only list requests roll back the page counter, and only above page 1, so a failed
        // pull-up can be retried for the same page.
        if (code == 357 && index > 1) {
            index = index - 1;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }


    /**
     * Stage labels from the 732 response. Checkbox tags in the dialog are indexes into this list.
     */
    private List<SignInfo> stringList = new ArrayList<>();
    /**
     * Ids of checked labels in the order they were checked; getData joins them into labelIdStr.
     */
    private ArrayList<String> selectId = new ArrayList<>();

    /**
     * Builds the bottom filter dialog once and reuses it until alertDialog is set to null. Each
     * call shows it and sets its width and height to MATCH_PARENT.
     */
    private void showSignsDialog() {
        if (alertDialog == null) {
            layoutInflater = LayoutInflater.from(context);
            v = layoutInflater.inflate(R.layout.home_project_dynamic_node_select_sign_dialog, null);
            builder = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            flowLayout = v.findViewById(R.id.flow_sign);
            flowLayout.removeAllViews();
            mTypeChildList = v.findViewById(R.id.typechild_list);
            // The state adapter is given the mScreenTypeEntity list and the stateselectId map
            // themselves. The in-place refill in mScreenTypeBind and the clears in onClick and
            // pull-down therefore reach it without a new adapter.
            mTypeAdapter = new AllCustomerScreenAdapter(getActivity(), mScreenTypeEntity, stateselectId);
            mTypeChildList.setAdapter(mTypeAdapter);
            TextView name = v.findViewById(R.id.all_titlename);
            name.setText("条件筛选");
            v.findViewById(R.id.all_back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            mResetTx = v.findViewById(R.id.reset_tx);
            mSubmitTx = v.findViewById(R.id.submit_tx);
            // Reset and submit route back to onClick through this fragment.
            mResetTx.setOnClickListener(this);
            mSubmitTx.setOnClickListener(this);
            // Adds one checkbox per label, tagged with its index so onCheckedChanged can find the
            // id. Checkboxes are new and unchecked each time the dialog is rebuilt, which matches
            // the cleared selectId after a reset or pull-down.
            for (int i = 0; i < stringList.size(); i++) {
                View view = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                CheckBox checkSign = view.findViewById(R.id.check_sign);
                checkSign.setText(stringList.get(i).name);
                checkSign.setTag(i);
                checkSign.setOnCheckedChangeListener(this);
                flowLayout.addView(view);
            }
        }
        // Showing is skipped when the fragment has no activity.
        if (getActivity() != null) {
            alertDialog.show();
        }
        // The content view and window layout are applied after show on every call.
        alertDialog.setContentView(v);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Filter groups from the 355 response, shared with the state adapter shown in the dialog.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * State filter selections, looked up in getData by the three state names. The adapter receives
     * this map, and reset and pull-down clear it.
     */
    private HashMap<String, String> stateselectId = new HashMap<>();

    /**
     * 条件分析json解析
     */
    public void mScreenTypeBind(JSONObject json) {
        // Rebuilds the groups in place from data.screeModule: each module becomes a group with
        // number 3, and its chilModuleRows become unselected options (state 0) built from id and
        // str.
        mScreenTypeEntity.clear();
        JSONArray moduleArry = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("screeModule"));
        if (moduleArry != null) {
            for (int i = 0; i < moduleArry.size(); i++) {
                JSONObject module = JSON.parseObject(moduleArry.get(i).toString());
                if (module != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = module.getString("name");
                    entity.number = 3;
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(module.getString("chilModuleRows"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                chilEntity.state = 0;
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }

            }
        }
        // The adapter exists only after the dialog has been built once, hence the null check.
        if (mTypeAdapter != null) {
            mTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag indexes stringList. Because remove receives a String, it removes that id by
        // value, one occurrence, and not by position.
        if (isChecked) {
            selectId.add(stringList.get((int) buttonView.getTag()).id);
        } else {
            selectId.remove(stringList.get((int) buttonView.getTag()).id);
        }
    }

    /**
     * Created with the fragment, so this handler runs on the fragment's creating thread, and the
     * share dialog opens there after the background download.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4626:
                    try {
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        Bitmap b = (Bitmap) msg.obj;
                        // First tries a share dialog that uses the downloaded bitmap; if that
                        // throws, it falls back to one that uses the launcher icon resource.
                        try {
                            new ShareUtils(getActivity()).builder().getShareDialog(
                                    "" + shareTitle, "" + shareContent,
                                    "http://m.nodeshare.example/aspx/acceptAndFlowUpShare/html/nodelist.html?i=" + projectId,
                                    shareIco, b, 150).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            new ShareUtils(getActivity()).builder().getShareDialog(
                                    "" + shareTitle, "" + shareContent,
                                    "http://m.nodeshare.example/aspx/acceptAndFlowUpShare/html/nodelist.html?i=" + projectId,
                                    R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        // The bitmap is recycled after the dialog is built, and the outer catch
                        // logs any error from this block.
                        b.recycle();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clears shared and per-instance state: lists is nulled (the 357 handler recreates it),
        // the receiver is unregistered, and the static cspId returns to 0, so a new instance
        // starts with no node.
        super.onDestroy();
        lists.clear();
        lists = null;
        context.unregisterReceiver(receiver);
        cspId = 0;
        speedStatus = 0;
        mListView.destroyDrawingCache();
        view.destroyDrawingCache();
    }

    /**
     * Handles the three actions registered in init. A refresh flag reloads page 1, shareNode
     * fetches share info with code 6501, and screenNode fetches stage labels with code 732, as the
     * checklable button does.
     */
    class PBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ProgressFragmentReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // A ProgressFragmentReceiver broadcast without isRefresh true is ignored.
                if (isRefresh) {
                    index = 1;
                    getData();
                }
            } else if (intent.getAction().equals("shareNode")) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=nodelist&projectid=" + projectId, 6501, ProgressFragment.this);
            } else if (intent.getAction().equals("screenNode")) {
                setLoadingDiaLog(true);
                Map<String, String> map1 = new HashMap<>();
                map1.put("projectids", projectId + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getprojectconstructionschedulestage", 732, map1, ProgressFragment.this);
            }
        }
    }
}
