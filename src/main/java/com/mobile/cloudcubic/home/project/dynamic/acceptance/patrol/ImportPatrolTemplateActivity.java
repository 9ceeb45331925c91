/*
 * Lists a project's patrol-inspection template types from the server and lets the user either
 * drill into a type's children or pick a type. onCreate reads projectId and templateTypeId from
 * the intent, builds a fixed GET URL, wires the list and pull-to-refresh, and loads. onSuccess
 * passes replies tagged 355 to mBindData, which refills mChildList and refreshes ChildAdapter.
 * Tapping a row's click_view (shown only when the row has children) opens another instance of this
 * screen for that row. Tapping the row itself opens PatrolInspectionStandardAddActivity. Both use
 * request code 357, and a 293 result is handed back up and closes this screen, so nested levels
 * unwind one after another.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class ImportPatrolTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll businessCostList;
    private SearchView searchView;
    private ChildAdapter mChildAdapter;

    /**
     * The same list instance is given to ChildAdapter, so refilling it in mBindData and calling
     * notifyDataSetChanged is what changes the displayed rows.
     */
    private List<PropertiesEntity> mChildList = new ArrayList<>();
    private String mKeyWord = "";
    private int projectId, templateTypeId, pageIndex = 1;
    /**
     * Built once in onCreate from the two ids, so every getData call repeats the same request.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        templateTypeId = getIntent().getIntExtra("templateTypeId", 0);
        // Example: projectId 12 and templateTypeId 0 give
        // ".../GetTemplateType?projectId=12&templateTypeId=0"; a child screen receives a row id as
        // its templateTypeId.
        url = "/api/ConstructionAccept/GetTemplateType?projectId=" + projectId + "&templateTypeId=" + templateTypeId;
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        // The search bar starts hidden, though its listener is still registered below.
        searchView.setVisibility(View.GONE);

        businessCostList = (ListViewScroll) findViewById(R.id.gencenter_list);
        mChildAdapter = new ChildAdapter(this, mChildList);
        businessCostList.setAdapter(mChildAdapter);
        businessCostList.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures, but pull-up only closes its indicator because the whole
        // list comes from one request.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(businessCostList, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Pull-down drops any search text and keyword before reloading.
                searchView.setClear();
                pageIndex = 1;
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                // Without onRefreshComplete the pull-up indicator would keep spinning.
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Any "&keyword=" fragment in the text from the search view is stripped, so only
                // the typed words are kept.
                mKeyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Tag 355 lets onSuccess route the reply to mBindData; the loading dialog shown above is
        // hidden in both onSuccess and onFailure.
        _Volley().ok_http_netCodeRequest_GET_JSON(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "引入巡检模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int status) {
        setLoadingDiaLog(false);
        // Ends any pull gesture in progress whether or not the reply is used.
        mScrollView.onRefreshComplete();
        if (status == 355)
            mBindData(result);
    }

    @Override
    public void onFailure(Object result, int status) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    private void mBindData(String result) {
        // Expects status, msg and data.rows, where each row has id, chilCount and name; on a
        // non-200 status the old rows stay and msg is shown in an alert.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            mChildList.clear();
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            JSONArray topProjectList = JSON.parseArray(data.getString("rows"));
            if (topProjectList != null) {
                for (int i = 0; i < topProjectList.size(); i++) {
                    JSONObject obj = JSON.parseObject(topProjectList.get(i).toString());
                    if (obj != null) {
                        PropertiesEntity entity = new PropertiesEntity();
                        entity.id = obj.getIntValue("id");
                        // chilCount is stored as hasChild; a value above 0 makes the adapter show
                        // the drill-down view for that row.
                        entity.hasChild = obj.getIntValue("chilCount");
                        entity.propterName = obj.getString("name");
                        mChildList.add(entity);
                    }
                }
            }
            mChildAdapter.notifyDataSetChanged();

            // An empty result hides the list instead of showing zero rows.
            if (mChildList.size() > 0)
                businessCostList.setVisibility(View.VISIBLE);
            else
                businessCostList.setVisibility(View.GONE);
        } else
            DialogBox.alert(this, jsonobj.getString("msg"));
    }

    /**
     * Renders mChildList; each new row is inflated once and its views are kept in a ViewHolder tag
     * for reuse.
     */
    private class ChildAdapter extends BaseAdapter {
        private List<PropertiesEntity> mList;
        private Activity mContext;

        public ChildAdapter(Activity context, List<PropertiesEntity> mList) {
            this.mContext = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_finance_new_project_payment_activity_select_order_base_child_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.click_view = convertView.findViewById(R.id.click_view);
                convertView.setTag(holder);
            }
            // Read from the tag for both freshly inflated and recycled rows.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.name.setText(mList.get(position).propterName);
            // Visibility is set in both branches because a recycled row keeps the state from its
            // previous position.
            if (mList.get(position).hasChild > 0)
                holder.click_view.setVisibility(View.VISIBLE);
            else
                holder.click_view.setVisibility(View.GONE);

            // The listener is set on every bind, so a recycled row opens its current position and
            // not an earlier one.
            holder.click_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this same screen one level down, with the row id as the new
                    // templateTypeId; request code 357 lets onActivityResult catch a 293 coming
                    // back.
                    startActivityForResult(new Intent(mContext, ImportPatrolTemplateActivity.class)
                            .putExtra("projectId", projectId).putExtra("templateTypeId", mChildList.get(position).id), 357);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public View click_view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add screen receives the project, the row name as its title and the row id as
        // templateTypeId.
        startActivityForResult(new Intent(this, PatrolInspectionStandardAddActivity.class)
                .putExtra("projectId", projectId).putExtra("title", mChildList.get(position).propterName)
                .putExtra("templateTypeId", mChildList.get(position).id), 357);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 293 from either child screen is passed on to this screen's caller, and this screen
        // closes, so every nested level closes in turn.
        if (requestCode == 357 && resultCode == 293) {
            setResult(293, new Intent());
            finish();
        }
    }
}
