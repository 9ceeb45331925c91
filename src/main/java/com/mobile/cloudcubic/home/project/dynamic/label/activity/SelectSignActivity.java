/*
 * Shows a pageable list of project labels that the user can select, create, edit and delete. The
 * selection is then either returned to the caller or submitted to the server. onCreate reads
 * projectId, cspId, type and any preselected ids and names from the intent, then requests page 1
 * with tag 355. onSuccess dispatches on the request tag: 355 fills signInfoList, 20872 (add, edit,
 * delete) reloads page 1, and 732 (choose) posts a "lable" event and finishes. One dialog is built
 * lazily and reused for add and edit, so isAdd, title, editId and isAllUsable must be set before
 * each showEditSignDialog call.
 */
package com.mobile.cloudcubic.home.project.dynamic.label.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.label.adapter.SignAdapter;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs in two modes chosen by the intent's type. Type 1 hides the child layout and hands the
 * chosen labels back through setResult. Any other type sends them to the server with the
 * chonselabel action.
 */
public class SelectSignActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private RelativeLayout mLableChildRela;
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListScroll;
    private LinearLayout createSignLine;
    private Switch applySwitch;

    private AlertDialog.Builder albuilder;
    private AlertDialog alertDialog;
    private EditText mLableNameEdit;
    private Switch mUsableSw;
    private View v;
    private SignAdapter signAdapter;
    private List<SignInfo> signInfoList = new ArrayList<SignInfo>();
    /**
     * Select-all toggle state: 0 means the next tap selects every loaded row, 1 means it clears
     * them.
     */
    private int checkId;
    private ImageView checkedIv;
    private TextView checkTv;
    private int type;
    /**
     * One-based page number; onSuccess clears the list only when it is 1, so higher pages append.
     */
    private int pageIndex = 1;
    private int projectId;
    private int cspId;
    /**
     * Parallel to selectName: the same index in both lists holds one label's id and its name.
     */
    private ArrayList<String> selectId = null;
    private ArrayList<String> selectName = null;
    private String mDataUrl = "";
    /**
     * 0 makes the dialog's confirm button send addlabel, 1 makes it send editlabel with editId.
     */
    private int isAdd;
    private String editId = "";
    private String title = "";
    /**
     * Sent as a query parameter on add and edit; kept in step with the dialog's usable_sw switch
     * through onCheckedChanged.
     */
    private int isAllUsable;
    /**
     * Set from applySwitch and sent only with the chonselabel request.
     */
    private int isUsableNode;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_edit_select_sign_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        type = getIntent().getIntExtra("type", 0);

        // A missing extra becomes an empty list, so the later contains, add, clear and size calls
        // need no null checks.
        selectId = getIntent().getStringArrayListExtra("selectId");
        if (selectId == null) {
            selectId = new ArrayList<>();
        }
        selectName = getIntent().getStringArrayListExtra("selectName");
        if (selectName == null) {
            selectName = new ArrayList<>();
        }
        // Registration makes onEventMainThread receive posted strings; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        initViews();
        // Built after the intent is read because it embeds projectId and cspId; the refresh
        // handlers and the event handler reuse it unchanged.
        mDataUrl = "/mobileHandle/myproject/newconstructionschedule.ashx?action=labellist&projectId=" + projectId + "&cspId=" + cspId;
        setLoadingDiaLog(true);
        // Tag 355 routes the response to the list branch of onSuccess.
        _Volley().volleyStringRequest_GET_PAGE(mDataUrl,pageIndex,Config.pageSize,355, this);
    }

    private void initViews() {
        mLableChildRela = (RelativeLayout) findViewById(R.id.lable_child_rela);
        if (type == 1) {
            mLableChildRela.setVisibility(View.GONE);
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down refresh and pull-up loading of the next page, handled
        // by the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 1 makes onSuccess clear the old rows instead of appending
                // duplicates.
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(mDataUrl,pageIndex,Config.pageSize,355, SelectSignActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is advanced before the request, so onSuccess sees a value above
                // 1 and appends the new rows.
                pageIndex = pageIndex + 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(mDataUrl,pageIndex,Config.pageSize,355, SelectSignActivity.this);
            }
        });

        mListScroll = (SideslipListView) findViewById(R.id.lv_sign);
        ScrollConstants.setListViewEmpty(mListScroll, this);
        applySwitch = (Switch) findViewById(R.id.switch_apply);
        createSignLine = (LinearLayout) findViewById(R.id.line_create_sign);

        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        checkedIv.setOnClickListener(this);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        applySwitch.setOnCheckedChangeListener(this);
        createSignLine.setOnClickListener(this);

        // The adapter gets the same list objects and the confirm TextView, so rows it shows
        // reflect changes made here after notifyDataSetChanged.
        signAdapter = new SignAdapter(this, signInfoList, selectId, selectName, checkTv);
        mListScroll.setAdapter(signAdapter);
        initSwipeMenu();
    }

    //收到刷新事件时重新加载标签列表
    public void onEventMainThread(String isRefresh) {
        // Only the "SelectSign" string triggers a reload; the "lable" string this class posts
        // itself is ignored here.
        if (isRefresh.equals("SelectSign")) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(mDataUrl,pageIndex,Config.pageSize,355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Adds an edit item and then a delete item to each row's swipe menu; their order fixes the
     * index values that onMenuItemClick tests.
     */
    void initSwipeMenu() {
        // 侧滑配置
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                editItem.setBackground(new ColorDrawable(Color.rgb(250, 144, 22)));
                // set item width
                editItem.setWidth(Utils.dp2px(SelectSignActivity.this, 70));
                // set item title
                editItem.setTitle("编辑");
                // set item title fontsize
                editItem.setTitleSize(15);
                // set item title font color
                editItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(editItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 61, 62)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(SelectSignActivity.this, 70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mListScroll.setMenuCreator(creator);
        // listener item click event
        mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the edit item because it was added first; every other index is
                // treated as delete.
                if (index == 0) { // 编辑
                    // These fields are read by showEditSignDialog to fill the reused dialog, so
                    // they must be set before it is called.
                    isAdd = 1;//编辑
                    title = signInfoList.get(position).name;
                    editId = signInfoList.get(position).id;
                    isAllUsable = signInfoList.get(position).isAllUsable;
                    showEditSignDialog();
                } else { // 删除
                    // 删除dialog
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(SelectSignActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该标签？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            Map<String, String> params = new HashMap<String, String>();
                            // position is final so the confirm callback, which runs later, deletes
                            // the row that was swiped.
                            params.put("labelIdStr", signInfoList.get(position).id + "");
                            // Tag 20872 is shared with add and edit, so a successful delete also
                            // reloads page 1.
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletelabel"
                                    , 20872, params, SelectSignActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                // Returning false is what this callback hands back to SwipeMenuListView after
                // every item click.
                return false;
            }
        });

    }
    //顶部titleValue
    @Override
    protected String setTitleString() {
        return "选择标签";
    }

    //    左头部的点击事件
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    //    右头部的点击事件
    @Override
    protected void onIntentClick(View v) {
        // Clears values left by a previous edit so the reused dialog opens empty and in add mode.
        isAdd = 0;
        title = "";
        isAllUsable = 0;
        showEditSignDialog();
    }

    //    请求成功时调用此法
    @Override
    public void onSuccess(String result, int Tag) {
        // Runs for every tag, so the loading dialog and the pull-to-refresh indicator always stop.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(Tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Page 1 replaces the list; later pages are appended to it.
                if (pageIndex == 1) {
                    signInfoList.clear();
                }
                // The data field is parsed as its own JSON object before rows is read; when rows
                // is absent nothing is added but the adapter is still notified.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            SignInfo entity = new SignInfo();
                            entity.id = obj.getString("id");
                            entity.name = obj.getString("title");
                            // Every row gets the same fixed label-type text, whatever the server
                            // sent.
                            entity.signName = "通用标签";
                            entity.isAllUsable = obj.getIntValue("isAllUsable");//是否适用于所有节点
                            // In type 1 the check state comes only from the caller's preselected
                            // ids, not from the server.
                            if (type == 1) {
                                entity.isCheck = false;
                                for (int k = 0; k < selectId.size(); k++) {
                                    if (entity.id.equals(selectId.get(k))) {
                                        entity.isCheck = true;
                                        break;
                                    }
                                }
                            } else {
                                // In the other mode the server's isChonse flag decides. Each
                                // chosen id is removed first and then added again, so it appears
                                // once. For example, selectId ["5"] and a row with id 5 and
                                // isChonse 1 give ["5"] again, with that entry moved to the end.
                                if (obj.getIntValue("isChonse") == 0) {
                                    entity.isCheck = false;
                                } else {
                                    entity.isCheck = true;
                                    if (selectId.contains(entity.id)) {
                                        selectId.remove(entity.id);
                                        selectName.remove(entity.name);
                                    }
                                    selectId.add(entity.id);
                                    selectName.add(entity.name);
                                }
                            }
                            signInfoList.add(entity);
                        }
                    }
                }
                // Refreshes the list view once after all rows of the page are added.
                signAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }else if(Tag == 20872) {//新增、编辑、删除标签
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // After a successful add, edit or delete, the list is reloaded from page 1 so the
                // change shows.
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(mDataUrl,pageIndex,Config.pageSize,355, this);

            }else{
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
            }
        }else if(Tag == 732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                // The "lable" event is posted 800 ms later through the handler, while the activity
                // finishes right away.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("lable");
                    }
                },800);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                finish();
            }else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int Tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Shared failure handling for all three tags; pageIndex is left as it was.
        Config.setRequestFailure(this, error);
    }
    //选择开关
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The dialog's usable_sw drives isAllUsable and any other switch (applySwitch) drives
        // isUsableNode. The setChecked calls in this class also pass through here, so the fields
        // follow the switches.
        if(buttonView.getId() == R.id.usable_sw) {
            if(isChecked){
                isAllUsable = 1;
            }else {
                isAllUsable = 0;
            }
        }else {
            if (isChecked) {
                isUsableNode = 1;
            } else {
                isUsableNode = 0;
            }
        }
    }
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; onSuccess
     * uses it to delay the event post.
     */
    private Handler handler = new Handler(Looper.myLooper());
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resetting the switch to false also sets isAllUsable to 0 through onCheckedChanged
            // before the dialog closes.
            case R.id.iv_close:
                mLableNameEdit.setText("");
                mUsableSw.setChecked(false);
                alertDialog.dismiss();
                break;
            case R.id.tv_off://确定按钮
                // TextUtils.isEmpty checks only length, so a name of just spaces passes this
                // check.
                if(TextUtils.isEmpty(mLableNameEdit.getText().toString())){
                    ToastUtils.showShortCenterToast(this,"标签名称不能为空");
                    break;
                }
                setLoadingDiaLog(true);
                Map<String,String> params = new HashMap<String,String>();
                // The name goes in the POST body, while projectId, isAllUsable and, for edits, the
                // id go in the query string.
                params.put("title",mLableNameEdit.getText().toString());
                if(isAdd == 0) {//新增

                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addlabel&projectId="+projectId+"&isAllUsable="+isAllUsable
                            ,20872,params,this);

                }else{//编辑
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=editlabel&projectId="+projectId+"&isAllUsable="+isAllUsable+"&id="+editId
                            ,20872,params,this);

                }
                // Runs only after the request is queued, so the URL already holds the old
                // isAllUsable before the switch reset sets it back to 0.
                mLableNameEdit.setText("");
                alertDialog.dismiss();
                mUsableSw.setChecked(false);
                break;
            case R.id.checked_selected_item:
                // Select-all covers only the rows loaded so far; with 3 rows loaded, selectId ends
                // up with 3 ids even if more pages exist.
                if (checkId == 0) {
                    checkId = 1;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
                    selectId.clear();
                    selectName.clear();
                    for (int i = 0; i < signInfoList.size(); i++) {
                        selectId.add(signInfoList.get(i).id);
                        selectName.add(signInfoList.get(i).name);
                        signInfoList.get(i).isCheck = true;
                    }
                    signAdapter.notifyDataSetChanged();
                } else {
                    checkId = 0;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
                    selectId.clear();
                    selectName.clear();
                    for (int i = 0; i < signInfoList.size(); i++) {
                        signInfoList.get(i).isCheck = false;
                    }
                    signAdapter.notifyDataSetChanged();
                }
                // Shows the current count on the confirm button, for example "确定(3)" after
                // selecting three rows.
                checkTv.setText("确定(" + selectId.size() + ")");
                break;
            case R.id.tv_check:
                // return leaves onClick at once, so nothing is sent or returned without a
                // selection.
                if (selectId.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择标签");
                    return;
                }
                // Type 1 returns the two parallel lists with result code 566 under the keys
                // labelId and labelName.
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("labelId", selectId);
                    intent.putExtra("labelName", selectName);
                    setResult(566, intent);
                    finish();
                } else {
                    setLoadingDiaLog(true);
                    // Joins the ids with commas, so ["3","7"] becomes "3,7"; the empty-string
                    // check avoids a leading comma.
                    String labelIdStr = "";
                    for (int i = 0; i < selectId.size(); i++) {
                        if (labelIdStr.equals("")) {
                            labelIdStr = selectId.get(i);
                        } else {
                            labelIdStr = labelIdStr + "," + selectId.get(i);
                        }
                    }
                    Map<String, String> mChoiseparams = new HashMap<String, String>();
                    mChoiseparams.put("labelIdStr", labelIdStr);
                    // Tag 732 makes onSuccess post the "lable" event and close this screen on
                    // success.
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=chonselabel&projectId=" + projectId + "&isUsableNode=" + isUsableNode + "&cspId=" + cspId
                            , 732, mChoiseparams, this);
                }
                break;
            // Same reset as the header add button, so both open the dialog in add mode.
            case R.id.line_create_sign:
                isAdd = 0;
                title = "";
                isAllUsable = 0;
                showEditSignDialog();
                break;
            default:
                break;
        }
    }

    private void showEditSignDialog() {
        // Built and wired only on first use; the close and confirm views route their clicks to
        // onClick through their ids.
        if (null == alertDialog) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            v = LayoutInflater.from(this).inflate(R.layout.edit_sign_dialog, null);
            TextView closeIv = (TextView) v.findViewById(R.id.iv_close);
            closeIv.setOnClickListener(this);
            mLableNameEdit = (EditText) v.findViewById(R.id.et_sign_name);
            mUsableSw = (Switch) v.findViewById(R.id.usable_sw);
            mUsableSw.setOnCheckedChangeListener(this);
            TextView offTv = (TextView) v.findViewById(R.id.tv_off);
            offTv.setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
            // This button clears only the name text and leaves the switch as it is.
            v.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLableNameEdit.setText("");
                }
            });
        }
        // 对话框复用，每次显示时按当前新增/编辑状态刷新内容
        TextView lableTitle = (TextView)v.findViewById(R.id.lable_title_tx);
        // Uses isAdd, title and isAllUsable as set by the caller just before this method.
        if(isAdd==0) {
            lableTitle.setText("新增标签");
        }else {
            lableTitle.setText("编辑标签");
        }
        mLableNameEdit.setText(title);
        if(isAllUsable==0) {
            mUsableSw.setChecked(false);
        }else {
            mUsableSw.setChecked(true);
        }
        // The custom view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        alertDialog.show();
        alertDialog.setContentView(v);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this AlertDialog bring up the soft
        // keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

}
