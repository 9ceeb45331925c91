/*
 * Shows a project's bill types as a paged, searchable list and hands the user's choice back to the
 * calling screen with result code 256. A single tap returns one type at once. The check controls
 * build a multi-selection in the parallel selectId and selectName lists, which are shared with the
 * adapter and joined into comma-separated strings on confirm. A reusable dialog adds or renames a
 * type, and a swipe menu offers edit and delete. Every server reply arrives in onSuccess, where
 * the request code picks the branch: 355 for list pages, 20872 for add, edit or delete (each
 * followed by a reload of page 1) and 732.
 */
package com.mobile.cloudcubic.home.material.purchase;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.SelectBillTypeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the dialog buttons, the select-all icon and the confirm text
 * all go through the single onClick switch below.
 */
public class SelectBillTypeActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private SideslipListView mListScroll;
    /**
     * Rows currently shown, in server order; a page-1 response clears them and any later page is
     * appended, and the click handlers index into this list by position.
     */
    private List<SignInfo> signInfoList = new ArrayList<SignInfo>();
    private SelectBillTypeAdapter signAdapter;
    /**
     * isAdd picks what the dialog's confirm button sends: 0 adds a new type and any other value
     * edits the row in editId. pageIndex is the 1-based page the next list request asks for, and
     * onSuccess reads it to decide between replacing and appending.
     */
    private int isAdd, projectId, pageIndex = 1;
    private EditText mLableNameEdit;
    /**
     * keyWord keeps the last search text so that pull-up paging stays within the same search
     * results.
     */
    private String mDataUrl = "", editId = "", title = "", keyWord = "";
    private AlertDialog alertDialog;
    private AlertDialog.Builder albuilder;
    private View v;
    /**
     * selectId and selectName are parallel lists in which index k of one belongs with index k of
     * the other; onCreate makes sure neither is null.
     */
    private ArrayList<String> selectId = null;
    private ArrayList<String> selectName = null;
    private ImageView checkedIv;
    private TextView checkTv;
    /**
     * State of the select-all toggle: 0 means nothing is bulk-selected and 1 means every loaded
     * row is selected.
     */
    private int checkId;
    /**
     * The handler is bound to the looper of the thread that constructs the activity, so runnables
     * posted to it run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchase_select_bill_type_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Falls back to 0 when the caller passed no project id.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectId = getIntent().getStringArrayListExtra("selectId");
        // A missing extra is replaced with an empty list so the later size() loops and clear()
        // calls have a list to work on.
        if (selectId == null)
            selectId = new ArrayList<>();
        selectName = getIntent().getStringArrayListExtra("selectName");
        if (selectName == null)
            selectName = new ArrayList<>();
        // Registration must happen before the first load so "SelectBill" refresh events are
        // received, and onDestroy unregisters to match it.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        initViews();
        // The list endpoint has type=36 fixed. Every request made with code 355 lands in the list
        // branch of onSuccess.
        mDataUrl = "/newmobilehandle/newRequestOrder.ashx?action=ordertypelist&type=36&projectid=" + projectId;
        setLoadingDiaLog(true);
        // The first page is fetched with GET and no keyword, while searches and pull gestures
        // later use POST with a keyWord parameter.
        _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, this);
    }

    private void initViews() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入单据类型名称搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // Resetting to page 1 makes onSuccess clear the old rows before adding the search
                // results.
                pageIndex = 1;
                // Removes any "&keyword=" fragment from the text so that only the typed words are
                // sent as keyWord.
                keyWord = editcon.replace("&keyword=", "");
                Map<String, String> params = new HashMap<>();
                params.put("keyWord", keyWord);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, params, SelectBillTypeActivity.this);
            }
        });
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pull-down reloads from page 1 and pull-up loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down clears the search box and the stored keyword, so the refresh shows
                // the full, unfiltered list.
                searchView.setClear();
                pageIndex = 1;
                keyWord = "";
                Map<String, String> params = new HashMap<>();
                params.put("keyWord", keyWord);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, params, SelectBillTypeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page with the current keyWord; because pageIndex is no longer
                // 1, onSuccess appends the rows, for example page 2 after page 1.
                pageIndex += 1;
                Map<String, String> params = new HashMap<>();
                params.put("keyWord", keyWord);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, params, SelectBillTypeActivity.this);
            }
        });
        mListScroll = (SideslipListView) findViewById(R.id.lv_sign);
        ScrollConstants.setListViewEmpty(mListScroll, SelectBillTypeActivity.this);
        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        checkedIv.setOnClickListener(this);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        // The adapter receives the same list objects and checkTv, so selection changes made
        // through rows act on the lists that tv_check later reads.
        signAdapter = new SelectBillTypeAdapter(this, signInfoList, selectId, selectName, checkTv);
        mListScroll.setAdapter(signAdapter);
        mListScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap returns immediately with only that row's id and name; billIdList still
                // carries whatever multi-selection exists at that moment.
                Intent intent = new Intent();
                intent.putExtra("billIdList", selectId);
                intent.putExtra("billId", signInfoList.get(position).id);
                intent.putExtra("billName", signInfoList.get(position).name);
                setResult(256, intent);
                finish();
            }
        });
    }

    /**
     * EventBus delivers posted Strings to this method on the main thread. Only "SelectBill"
     * triggers a reload, which starts again at page 1 with GET.
     */
    public void onEventMainThread(String isRefresh) {
        if (isRefresh.equals("SelectBill")) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a two-item swipe menu in which index 0 edits the row and any other index asks to
     * delete it.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem importItem = new SwipeMenuItem(
                        getApplicationContext());
                importItem.setBackground(new ColorDrawable(Color.rgb(0xFA, 0x90,
                        0x16)));
                importItem.setWidth(Utils.dp2px(SelectBillTypeActivity.this, 70));
                importItem.setTitle("编辑");
                importItem.setTitleSize(15);
                importItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(importItem);
                SwipeMenuItem copyItem = new SwipeMenuItem(getApplicationContext());
                copyItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3D, 0x3E)));
                copyItem.setWidth(Utils.dp2px(SelectBillTypeActivity.this, 70));
                copyItem.setTitle("删除");
                copyItem.setTitleSize(15);
                copyItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(copyItem);
            }
        };
        mListScroll.setMenuCreator(creator);
        mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // isAdd, title and editId are set before the dialog opens, because
                        // showEditSignDialog and the tv_off handler read them.
                        isAdd = 1;
                        title = signInfoList.get(position).name;
                        editId = signInfoList.get(position).id;
                        showEditSignDialog();
                        break;
                    default:
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(SelectBillTypeActivity.this).builder()
                                .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该标签？")
                                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                Map<String, String> params = new HashMap<>();
                                // Sends the swiped row's id, as captured from the menu callback's
                                // position; the result comes back under code 20872 and reloads the
                                // list.
                                params.put("labelIdStr", signInfoList.get(position).id + "");
                                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletelabel", 20872, params, SelectBillTypeActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                }
                // false : close the menu; true : i have operation for the event , need not close other menu
                return false;
            }

        });
    }

    @Override
    protected String setTitleString() {
        return "选择单据类型";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The header's operation image, set in onCreate, opens the dialog in add mode with an
        // empty name.
        isAdd = 0;
        title = "";
        showEditSignDialog();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Both the loading dialog and the pull indicator are reset before the code is checked, for
        // every response.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Page 1 replaces the current contents, while later pages are added after the rows
                // already loaded.
                if (pageIndex == 1)
                    signInfoList.clear();
                // The "data" value is parsed again as an object that holds a "rows" array. If rows
                // is null, nothing is added, but the adapter is still notified, so a page-1 reply
                // with no rows shows an empty list.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            SignInfo entity = new SignInfo();
                            entity.id = obj.getString("id");
                            entity.name = obj.getString("name");
                            entity.signName = "";
                            entity.isCheck = false;
                            // A row starts checked when its id was passed in through "selectId",
                            // and its name is then stored at the same index in "selectName". The
                            // tv_check handler later pairs the two lists by index.
                            for (int k = 0; k < selectId.size(); k++) {
                                if (entity.id.equals(selectId.get(k))) {
                                    entity.isCheck = true;
                                    // Pads selectName with empty strings so that set(k) stays in
                                    // range when fewer names than ids were passed in. For example,
                                    // with 3 ids and 1 name and a match at k=2, two "" entries are
                                    // added and then index 2 receives the name.
                                    while (selectName.size() <= k)
                                        selectName.add("");
                                    selectName.set(k, entity.name);
                                    break;
                                }
                            }
                            signInfoList.add(entity);
                        }
                    }
                }
                signAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                try { //延迟0.8秒
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returns to page 1 so the reloaded reply replaces the rows instead of being
                // appended to them.
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, this);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post("lable");
                    }
                }, 800);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Failure handling clears the same indicators as success, then leaves the message to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.line_create_sign:
                showEditSignDialog();
                break;
            case R.id.iv_close:// 关闭
                // Clears the name field and hides the dialog; the dialog object is kept and shown
                // again on the next open.
                mLableNameEdit.setText("");
                alertDialog.dismiss();
                break;
            case R.id.tv_off:// 确定
                // An empty name stops the request here. TextUtils.isEmpty only checks length, so a
                // name of spaces alone still passes.
                if (TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "单据类型名称不能为空");
                    return;
                }
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("name", mLableNameEdit.getText().toString());
                // isAdd decides the endpoint, but both requests report under 20872, so either one
                // reloads the list when it succeeds.
                if (isAdd == 0) {// 新增单据类型
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addordertype&type=36&projectid=" + projectId,
                            20872, params, SelectBillTypeActivity.this);
                } else {// 编辑修改
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=editlabel&projectId=" +
                            projectId + "&isAllUsable=&id=" + editId, 20872, params, SelectBillTypeActivity.this);
                }
                // The field is cleared and the dialog closed right after the request is sent,
                // without waiting for the reply.
                mLableNameEdit.setText("");
                alertDialog.dismiss();
                break;
            case R.id.checked_selected_item:
                // Toggle: the first press rebuilds both lists from every loaded row, in row order
                // so their indices stay paired, and checks every row. The next press empties both
                // lists and unchecks every row. Rows on pages not yet loaded are not included.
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
                // The confirm label shows the current count; for example, three selected ids give
                // "确定(3)".
                checkTv.setText("确定(" + selectId.size() + ")");
                break;
            case R.id.tv_check:
                // Confirming with nothing selected only shows a toast and leaves the screen open.
                if (selectId.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择单据类别");
                    return;
                }
                intent = new Intent();
                String labelIdStr = "", labelNameStr = "";
                // Joins ids and names with commas, pairing them by index. For example, ids [4, 9]
                // with names [A, B] give billId "4,9" and billName "A,B".
                for (int i = 0; i < selectId.size(); i++) {
                    if (labelIdStr.equals("")) {
                        labelIdStr = selectId.get(i);
                        labelNameStr = selectName.get(i);
                    } else {
                        labelIdStr = labelIdStr + "," + selectId.get(i);
                        labelNameStr = labelNameStr + "," + selectName.get(i);
                    }
                }
                // Uses the same result code 256 and the same extra keys as the single-tap path, so
                // the caller reads both cases the same way.
                intent.putExtra("billIdList", selectId);
                intent.putExtra("billId", labelIdStr);
                intent.putExtra("billName", labelNameStr);
                setResult(256, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the dialog only on the first call. Its views, listeners, header text and starting
     * name are set up at that point, and later calls just show the same dialog again.
     */
    private void showEditSignDialog() {
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            v = LayoutInflater.from(this).inflate(R.layout.edit_sign_dialog, null);// 布局
            TextView lableTitle = (TextView) v.findViewById(R.id.lable_title_tx);
            if (isAdd == 0) {
                lableTitle.setText("新增单据类型");
            } else {
                lableTitle.setText("编辑单据类型");
            }
            TextView closeIv = (TextView) v.findViewById(R.id.iv_close);
            closeIv.setOnClickListener(this);
            mLableNameEdit = (EditText) v.findViewById(R.id.et_sign_name);
            mLableNameEdit.setHint("请输入单据类型名称");
            mLableNameEdit.setText(title);
            // Hides the setting_relative section of the shared edit_sign_dialog layout, which this
            // screen does not use.
            v.findViewById(R.id.setting_relative).setVisibility(View.GONE);
            TextView offTv = (TextView) v.findViewById(R.id.tv_off);
            offTv.setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
            v.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLableNameEdit.setText("");
                }
            });
        }
        alertDialog.show();
        // The content view is set after show(), because an AlertDialog installs its own layout
        // when it is first shown and that layout would replace a view set earlier.
        alertDialog.setContentView(v);
        // lets the soft keyboard show for the edit field inside the dialog
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
