/*
 * Lists the design progress templates and applies one to the project. getData fills mList (code
 * 355). onItemClick keeps at most one entry marked through checkId and mirrors it in selectId. The
 * adapter's details callback fetches a template's nodes (code 732) for showDetails, and the button
 * POSTs selectId (code 357). All three answers arrive in onSuccess, which first ends the loading
 * and refresh states and then branches on the code. A list reload resets selectId, so a choice
 * made on an earlier list is not sent.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.home.design.details.adapter.ProgressChoseTemplateAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设计进度模板: a project's design progress is created from one of the company's design
 * progress templates.
 * <p>
 * Extra: "projectId" (int). Loads GET /mobileHandle/designphase/scheduleTemplateHandle.ashx
 * ?action=list; data.rows: id, name, remark. One template is chosen at a time (tapping the chosen
 * one again clears it); its "详情" loads its nodes as the template screens do (GET
 * scheduleTemplateHandle.ashx?action=templatelistv1&amp;typeid=ID, data.rows: name, chilRows) and
 * lists them. "使用模板" with none chosen says so; otherwise it POSTs templateid to
 * /mobileHandle/designphase/designSchemeHandle.ashx?action=usetemplate&amp;projectid=P, and on
 * status 200 tells the design progress list to reload ("ProgressFragmentReceiver", isRefresh) and
 * closes with the answer's msg.
 */
public class ProgressChoiseDesignTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, ProgressChoseTemplateAdapter.FindTemplateDetails {

    private PullToRefreshScrollView mScrollView;
    private ProgressChoseTemplateAdapter mAdapter;
    /**
     * Shared with the adapter and cleared and refilled in place on every load, so the adapter's
     * reference to it stays the one shown.
     */
    private final List<TemplateNode> mList = new ArrayList<>();
    private int projectId;
    /**
     * 0 means nothing is chosen, and the button refuses to post while it is 0.
     */
    private int selectId;
    /**
     * Stored when details are requested, because the 732 answer carries only the nodes;
     * showDetails uses it as the dialog title.
     */
    private String detailsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is nothing to page in, so pull-up only ends the gesture.
                mScrollView.onRefreshComplete();
            }
        });
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(listView, this);
        mAdapter = new ProgressChoseTemplateAdapter(this, mList);
        mAdapter.setFindTemplateLis(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.check_template_btn).setOnClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=list", 355, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateNode entity = mList.get(position);
        if (entity.checkId == 1) {
            entity.checkId = 0;
            selectId = 0;
        } else {
            // Unmarking every row before marking the new one keeps at most one checked entry,
            // matching selectId. Example: rows A (checked) and B. Tapping B unmarks A, marks B and
            // sets selectId to B's id. Tapping B again brings it back to 0.
            for (TemplateNode node : mList) {
                node.checkId = 0;
            }
            entity.checkId = 1;
            selectId = entity.id;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRequestDetails(int position) {
        // The position indexes mList directly, so it must come from the list the adapter is
        // currently showing.
        detailsName = mList.get(position).name;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + mList.get(position).id, 732, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_template_btn) {
            // Because every reload resets selectId, a pull-down after choosing makes the user
            // choose again before applying.
            if (selectId == 0) {
                ToastUtils.showShortToast(this, "请选择一个模板");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("templateid", String.valueOf(selectId));
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=usetemplate&projectid=" + projectId, 357, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Runs for every code, so the pull-to-refresh indicator is also ended by the details and
        // apply answers.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            // A failed list load closes the screen, since there is nothing to choose from. A
            // failed details or apply request only shows the message and keeps the screen open.
            if (code == 355) {
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
            return;
        }
        // data may be null. The 355 and 732 branches check it before use, and the 357 branch does
        // not read it.
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (code == 355) {
            mList.clear();
            // Reset together with the list, so the chosen id cannot point at an entry that is no
            // longer shown.
            selectId = 0;
            JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    // Null rows are skipped, so positions in mList follow the parsed entries, not
                    // the raw row indexes.
                    if (obj != null) {
                        TemplateNode entity = new TemplateNode();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.remark = obj.getString("remark");
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (code == 732) {
            // A missing data or rows value still opens the dialog, with the placeholder line.
            showDetails(data == null ? null : JSON.parseArray(data.getString("rows")));
        } else if (code == 357) {
            // The progress list is told to reload only on success, before the closing dialog.
            BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
            DialogBox.alertFins(this, json.getString("msg"));
        }
    }

    /** The template's nodes, a sub-node indented under its node. */
    private void showDetails(JSONArray rows) {
        // Flattens the tree into one list of lines, each node followed by its children indented by
        // four spaces. Example: node A with children A1 and A2 gives A, "    A1", "    A2".
        List<String> names = new ArrayList<>();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                if (obj == null) {
                    continue;
                }
                names.add(obj.getString("name"));
                JSONArray children = obj.getJSONArray("chilRows");
                if (children != null) {
                    for (int j = 0; j < children.size(); j++) {
                        names.add("    " + children.getJSONObject(j).getString("name"));
                    }
                }
            }
        }
        // An empty or missing node list still gives the dialog one line, so it does not open
        // blank.
        if (names.isEmpty()) {
            names.add("该模板暂无节点");
        }
        // The items get a null listener, so tapping a line does nothing; 关闭 only dismisses.
        new AlertDialog.Builder(this).setTitle(detailsName)
                .setItems(names.toArray(new String[0]), null)
                .setPositiveButton("关闭", null)
                .show();
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Failures of all three requests are handled alike, ending both the loading dialog and the
        // refresh.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_choisetemplate_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择设计进度模板";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * The title bar's operation has no action on this screen.
     */
    @Override
    protected void onIntentClick(View view) {
    }
}
