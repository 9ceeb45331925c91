/*
 * Lets the user tick one or more progress templates of a project and apply them in one POST, with
 * swipe actions to edit or delete a template. The template list is loaded with request code 355 in
 * several places: on create, on pull-down, on the "ChecktemplateEdit" event and after a delete.
 * Each load ends in Bind, which rebuilds mDepartList and clears the selection. Row taps keep
 * TemplateNode.checkId and selectlist in step. The confirm button joins selectlist into
 * comma-separated ids and sends them with the holiday flag checkId; a 357 success broadcasts a
 * refresh to the progress list.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.free.template.TemplateSetActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CheckProgressTemplateAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckProgressTemplateHaierActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Swipe-enabled list whose menu is built in initSwipeMenu and whose rows are backed by
     * mDepartList.
     */
    private SideslipListView mListScroll;
    private PullToRefreshScrollView mScrollView;
    /**
     * Shared with mDepartAdapter, so Bind clears and refills this same instance instead of
     * replacing it, and then notifies the adapter.
     */
    private List<TemplateNode> mDepartList = new ArrayList<>();
    private int selectId = 0;
    private String selectName;
    private int projectId;
    private int isCreate;
    private CheckProgressTemplateAdapter mDepartAdapter;
    private String jdName;
    private ImageView checkedIv;
    private Button mCheckTemplateBtn;
    /**
     * Toggled between 0 and 1 by the checked_selected_item image and sent unchanged as the
     * iscalcholiday query value.
     */
    private int checkId;//1代表选中
    /**
     * Ids of the ticked templates in tap order, with one entry per row whose checkId is 1; its
     * size is shown on the confirm button.
     */
    private List<Integer> selectlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // projectId defaults to 0 when the extra is absent, and every list and apply request uses
        // it.
        projectId = getIntent().getIntExtra("projectId", 0);
        isCreate = getIntent().getIntExtra("isCreate", 0);
        jdName = getIntent().getStringExtra("jdName");
        // Registration lets onEventMainThread receive string events; onDestroy unregisters it so
        // the finished activity is not kept as a subscriber.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation because the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist&projectId=" + projectId, 355, CheckProgressTemplateHaierActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }

        });
        mListScroll = (SideslipListView) findViewById(R.id.template_list);
        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        checkedIv.setOnClickListener(this);
        mCheckTemplateBtn = (Button) findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);
        // Attaches the shared empty-state view to the list.
        ScrollConstants.setListViewEmpty(mListScroll, this);
        mDepartAdapter = new CheckProgressTemplateAdapter(this, mDepartList);
        mListScroll.setAdapter(mDepartAdapter);
        mListScroll.setOnItemClickListener(this);
        initSwipeMenu();
        setLoadingDiaLog(true);
        // Code 355 routes the reply in onSuccess to Bind.
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist&projectId=" + projectId, 355, CheckProgressTemplateHaierActivity.this);
    }

    /**
     * Only "ChecktemplateEdit" triggers a reload, and any other string is ignored; the reload also
     * drops the current selection, because Bind resets it.
     */
    public void onEventMainThread(String event_message) {
        if (event_message.equals("ChecktemplateEdit")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist&projectId=" + projectId, 355, CheckProgressTemplateHaierActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化 侧滑
     */
    void initSwipeMenu() {
        // Each row gets the same two menu items. The order they are added sets the index passed to
        // the click listener: 0 for edit, 1 for delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xFA, 0x90, 0x16)));
                item2.setWidth(Utils.dp2px(CheckProgressTemplateHaierActivity.this, 70));
                item2.setTitle("编辑");
                item2.setTitleSize(15);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3d, 0x3e)));
                deleteItem.setWidth(Utils.dp2px(CheckProgressTemplateHaierActivity.this, 70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListScroll.setMenuCreator(creator);

        // listener item click event
        mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the first item added, edit; any other index is handled as delete.
                if (index == 0) {                                //编辑
                    Intent intent = new Intent(CheckProgressTemplateHaierActivity.this, TemplateSetActivity.class);
                    // The key is spelled "tempateId" here, and the receiving screen must read the
                    // same key.
                    intent.putExtra("tempateId", mDepartList.get(position).id);
                    intent.putExtra("templateTitle", mDepartList.get(position).name);
                    startActivity(intent);
                } else {                                        //删除
                    // Deletion runs only after the user confirms in this dialog; cancel does
                    // nothing.
                    new AlertDialog(CheckProgressTemplateHaierActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该模板？").setCancelable(false).setPositiveButton("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    Map<String, String> params = new HashMap<>();
                                    // Sends the single row's id as templateidstr; the 20872 reply
                                    // then shows the server message and reloads the list.
                                    params.put("templateidstr", mDepartList.get(position).id + "");
                                    _Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=batchdeletetemplate", 20872, params, CheckProgressTemplateHaierActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });


    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_progress_templatelist_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择进度模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The add icon opens AddedProjectNodeActivity for this project with csId 0; CLEAR_TOP
        // reuses an existing instance lower in the task instead of stacking a new one.
        Intent mIntent = new Intent(this, AddedProjectNodeActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("projectId", projectId);
        mIntent.putExtra("csId", 0);
        startActivity(mIntent);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and pull-refresh spinner are cleared first, whichever request code
        // replied.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            Bind(result);
        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Only status 200 broadcasts to ProgressFragmentReceiver; otherwise the server message
            // is shown in a plain alert.
            if (jsonobj.getIntValue("status") == 200) {
                //通知刷新计划列表
                BRConstants.sendBroadcastActivity(this, new String[]{
                        "ProgressFragmentReceiver",
                }, true);
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            // The server message is shown whether or not the delete succeeded, and the list is
            // reloaded either way.
            ToastUtils.showShortToast(this, Utils.jsonIsTrue(result).getString("msg"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist&projectId=" + projectId, 355, CheckProgressTemplateHaierActivity.this);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request clears the same loading UI before Config reports the error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    //绑定模板列表
    public void Bind(String json) {
        // Rebuilds the list from a 355 reply. The "data" field is itself a JSON string whose
        // "rows" holds the template array; on a non-200 status the server message is shown with
        // alertFins and the list is left as it was.
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            // Selection is reset before the rows are rebuilt, so the confirm button cannot send
            // ids from the previous list; every new row starts with checkId 0.
            selectlist.clear();
            mDepartList.clear();
            selectId = 0;
            selectName = "";
            JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
            // When rows is missing or empty, mDepartList stays cleared and the branch below hides
            // the list.
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        TemplateNode entity = new TemplateNode();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.checkId = 0;
                        mDepartList.add(entity);
                    }
                }
            }
            // With no rows the list view is hidden; otherwise it is shown and the adapter is told
            // to redraw from mDepartList.
            if (mDepartList.size() == 0) {
                mListScroll.setVisibility(View.GONE);
            } else {
                mListScroll.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checked_selected_item:
                // Flips between the selected (1) and unchecked (0) icons; the value is only read
                // when the confirm button sends it.
                if (checkId == 0) {
                    checkId = 1;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    checkId = 0;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            case R.id.check_template_btn:
                // At least one ticked template is required; with none, a toast is shown and no
                // request is sent.
                if (selectlist.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择一个模板");
                    return;
                }
                String ids = "";
                // Joins the ids with commas in tap order; for example, selectlist [12, 7] gives
                // "12,7".
                for (int i = 0; i < selectlist.size(); i++) {
                    if (TextUtils.isEmpty(ids)) {
                        ids = "" + String.valueOf(selectlist.get(i));
                    } else {
                        ids = ids + "," + String.valueOf(selectlist.get(i));
                    }
                }
                Map<String, String> map = new HashMap<>();
                map.put("templateid", ids);
                setLoadingDiaLog(true);
                // The ids travel both in the query string and as the templateid form field; code
                // 357 routes the reply to the apply branch of onSuccess.
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=usertemplate&templateid=" + ids + "&projectid=" + projectId + "&iscalcholiday=" + checkId + "&v=2.0", 357, map, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped row. For example, tapping unticked id 12 sets its checkId to 1 and
        // appends 12, so the button reads 确定(1); tapping it again sets 0 and removes the first 12
        // in selectlist.
        TemplateNode entity = mDepartList.get(position);
        if (entity.checkId == 1) {
            entity.checkId = 0;
            this.selectId = 0;
            this.selectName = "";
            for (int i = 0; i < selectlist.size(); i++) {
                // selectlist holds Integer, so the element is unboxed and compared as an int with
                // entity.id.
                if (entity.id == selectlist.get(i)) {
                    selectlist.remove(i);
                    break;
                }
            }
        } else {
            entity.checkId = 1;
            this.selectId = entity.id;
            this.selectName = entity.name;
            selectlist.add(entity.id);
        }
        mDepartList.set(position, entity);
        mDepartAdapter.notifyDataSetChanged();
        // The button count always mirrors selectlist after each tap.
        mCheckTemplateBtn.setText("确定(" + selectlist.size() + ")");
    }
}
