/*
 * Shows a list of boss report modules and fills each one with totals and chart series through a
 * separate request. A list load (tag 355) replaces mList and then starts a chain of detail
 * requests (tag 357). The chain walks position from 0 to the last item one at a time, and each
 * reply or failure triggers the next request. childPending and childStale keep a reload that lands
 * mid-chain from mixing with the old chain: the outstanding reply is discarded and the chain
 * restarts at index 0. Tapping an item refetches its details under tag 732. The year toggle and a
 * save on the configuration screen reload the list.
 */
package com.mobile.cloudcubic.home.board.boss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.board.BoosWebViewActivity;
import com.mobile.cloudcubic.home.board.adapter.BossBoardList;
import com.mobile.cloudcubic.home.board.adapter.BossBoardListAdapter;
import com.mobile.cloudcubic.home.board.adapter.BossBoardListChild;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BossBoardListActivity extends BaseActivity implements View.OnClickListener,
        RefreshRecyclerListener, BossBoardListAdapter.ClickStatusListens {

    private RecyclerViewLayout swipeRefreshLayout;
    private List<BossBoardList> mList = new ArrayList<>();
    private BossBoardListAdapter mAdapter;
    /**
     * Index of the item the 357 chain is fetching now; each list load resets it to 0.
     */
    private int position;
    private TextView mSelectWebBoss;
    /**
     * Item refreshed by a single 732 request, kept apart from position so a tap does not disturb
     * the chain.
     */
    private int clickPosition;
    private TextView checkYear;
    /**
     * Toggled between 0 and 1 by check_year and sent as the change parameter with every detail
     * request.
     */
    private int change = 0;
    /**
     * True while a tag 357 request is outstanding.
     */
    private boolean childPending = false;
    /**
     * True when the outstanding tag 357 request belongs to a list that has since been replaced.
     */
    private boolean childStale = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        setOperationContent("配置");
        checkYear = findViewById(R.id.check_year);
        checkYear.setOnClickListener(this);
        mSelectWebBoss = findViewById(R.id.select_web_boss);
        mSelectWebBoss.setOnClickListener(this);

        swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setVerticalScrollBarEnabled(true);
        swipeRefreshLayout.setLinearLayoutManager(this);
        mAdapter = new BossBoardListAdapter(this, mList);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(this);
        mAdapter.setClickListens(this);
        getData();
    }

    /**
     * Requests the module list for the current branch; the reply reaches onSuccess under tag 355.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET(Utils.getCompanyHost("https://" +
                SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode")
                + ".boardserver.example") + "/ajaxHandle/synchronization/" + "JCallBackSynchronizationHandler.ashx?action=app&controller=getBossReportList" +
                "&companyId=" + PermissionUtils.getSignPermission(BossBoardListActivity.this,
                "permission_params_main_branchOfficeInfo"), 355, this);
    }

    /**
     * Fetches details for the item at position, which indexes mList directly, so callers only run
     * it when mList is non-empty. The pending flag stays set until the 357 reply or failure clears
     * it.
     */
    private void getDataChild() {
        childPending = true;
        _Volley().volleyStringRequest_GET(Utils.getCompanyHost("https://" +
                SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode")
                + ".boardserver.example") + "/ajaxHandle/synchronization/" + "JCallBackSynchronizationHandler.ashx?action=app&controller=getBossReportData" +
                "&num=" + mList.get(position).keyName + "&source=" + mList.get(position).source + "&change=" + change +
                "&companyId=" + PermissionUtils.getSignPermission(BossBoardListActivity.this,
                "permission_params_main_branchOfficeInfo"), 357, this);
    }

    @Override
    public void onClickItem(int position) {
        clickPosition = position;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET(Utils.getCompanyHost("https://" +
                SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode")
                + ".boardserver.example") + "/ajaxHandle/synchronization/" + "JCallBackSynchronizationHandler.ashx?action=app&controller=getBossReportData" +
                "&num=" + mList.get(position).keyName + "&source=" + mList.get(position).source + "&change=" + change +
                "&companyId=" + PermissionUtils.getSignPermission(BossBoardListActivity.this,
                "permission_params_main_branchOfficeInfo"), 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_board_boss_bossboardlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "BOSS看板";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Request code 291 is matched in onActivityResult, where the configuration screen's result
        // code 355 triggers a reload.
        startActivityForResult(new Intent(BossBoardListActivity.this,
                BossBoardConfigureActivity.class), 291);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_year:
                // Flipping the year reloads the whole list, which restarts the detail chain with
                // the new change value.
                if (change == 0) {
                    change = 1;
                    checkYear.setText("   切换到本年   ");
                } else {
                    change = 0;
                    checkYear.setText("   切换到上年   ");
                }
                getData();
                break;
            case R.id.select_web_boss:
                startActivity(new Intent(this,
                        BoosWebViewActivity.class).putExtra("title", "BOSS看板")
                        .putExtra("path", Utils.getCompanyHost("https://" +
                                SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode")
                                + ".boardserver.example") + "/" + "login/appreport/bossReport.aspx?ucompany="
                                + PermissionUtils.getSignPermission(BossBoardListActivity.this,
                                "permission_params_main_branchOfficeInfo") + "&uid="
                                + SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId")));
                break;
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Pull-to-refresh and load-more only end the refresh indicator; neither fetches data.
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMore() {
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Every reply, chain replies included, hides the loading dialog and ends the refresh
        // indicator.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tag == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The list is replaced and position reset, so the new chain starts at index 0.
                mList.clear();
                position = 0;
                Bind(result);
                // Starting a request while an old one is in flight would run two chains, so the
                // old reply is marked stale and its handler restarts the chain. Example: a reload
                // lands while item 2's request is pending; childStale is set, item 2's reply is
                // dropped, and getDataChild then runs for index 0 of the new list.
                if (childPending) {
                    childStale = true;
                } else if (mList.size() > 0) {
                    getDataChild();
                }
            } else {
                Config.setAddRongCloud(this, _Volley(), Utils.getCompanyHost("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode")
                        + ".boardserver.example") + "/ajaxHandle/synchronization/" + "JCallBackSynchronizationHandler.ashx?action=app&controller=getBossReportList&companyId="
                        + PermissionUtils.getSignPermission(BossBoardListActivity.this, "permission_params_main_branchOfficeInfo"), result, new HashMap());
            }
        } else if (tag == 357) {
            // The flag is cleared first so a list reload that arrives later can start its own
            // chain.
            childPending = false;
            // A stale reply belongs to the replaced list, so its data is dropped; the reload
            // already reset position to 0.
            if (childStale) {
                childStale = false;
                if (mList.size() > 0) {
                    getDataChild();
                }
                return;
            }
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The entity is updated in place; maxNumber is not reset here and only grows, so
                // it keeps the largest value seen for this entity.
                BossBoardList entity = mList.get(position);
                entity.count = jsonobj.getString("totalcount");
                entity.count1 = jsonobj.getString("totalcount2");
                entity.chartTitle = jsonobj.getString("chartTitle");
                entity.dateTimeList = jsonobj.getString("dateTimeList");
                entity.mList.clear();
                // data is a JSON array string; each element is one series whose own data field is
                // an array of numbers stored as strings.
                JSONArray resultbody = JSON.parseArray(jsonobj.getString("data"));
                if (resultbody != null) {
                    for (int i = 0; i < resultbody.size(); i++) {
                        JSONObject jsonObj = resultbody.getJSONObject(i);
                        if (jsonObj != null) {
                            BossBoardListChild entityChild = new BossBoardListChild();
                            entityChild.id = jsonObj.getIntValue("id");
                            entityChild.name = jsonObj.getString("name");
                            entityChild.num = jsonObj.getFloatValue("num");
                            entityChild.num1 = jsonObj.getFloatValue("num2");
                            JSONArray resultarray = JSON.parseArray(jsonObj.getString("data"));
                            if (resultarray != null) {
                                entityChild.dataList.clear();
                                for (int j = 0; j < resultarray.size(); j++) {
                                    try {
                                        // Values that do not parse as floats are skipped for both
                                        // maxNumber and the series. Example: ["3", "x", "7"] adds
                                        // 3 and 7 and raises maxNumber to 7 if it was lower.
                                        if (entity.maxNumber < Float.valueOf(resultarray.getString(j))) {
                                            entity.maxNumber = Float.valueOf(resultarray.getString(j));
                                        }
                                        entityChild.dataList.add(Float.valueOf(resultarray.getString(j)));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            entity.mList.add(entityChild);
                        }
                    }
                }
                mList.set(position, entity);
                // Only this row is redrawn, so rows already filled by earlier chain replies keep
                // their state.
                mAdapter.notifyItemChanged(position);
            } else {
                Config.setAddRongCloud(this, _Volley(), Utils.getCompanyHost("https://" + SharePreferencesUtils.getBasePreferencesStr(this,
                        "permission_params_companycode") + ".boardserver.example") + "/" + "login/appreport/bossReport.aspx?ucompany="
                        + PermissionUtils.getSignPermission(BossBoardListActivity.this,
                        "permission_params_main_branchOfficeInfo")
                        + "&uid=" + SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId"), result, new HashMap());
            }
            // Advances the chain whether or not the status was 200, so one item the server rejects
            // does not stop the rest; reaching the last index ends the chain.
            if (position < mList.size() - 1) {
                position = position + 1;
                getDataChild();
            }
        } else if (tag == 732) {
            // Same parsing as the 357 branch, applied to the tapped item; it neither advances nor
            // resets the chain.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                BossBoardList entity = mList.get(clickPosition);
                entity.count = jsonobj.getString("totalcount");
                entity.count1 = jsonobj.getString("totalcount2");
                entity.chartTitle = jsonobj.getString("chartTitle");
                entity.dateTimeList = jsonobj.getString("dateTimeList");
                entity.mList.clear();
                JSONArray resultbody = JSON.parseArray(jsonobj.getString("data"));
                if (resultbody != null) {
                    for (int i = 0; i < resultbody.size(); i++) {
                        JSONObject jsonObj = resultbody.getJSONObject(i);
                        if (jsonObj != null) {
                            BossBoardListChild entityChild = new BossBoardListChild();
                            entityChild.id = jsonObj.getIntValue("id");
                            entityChild.name = jsonObj.getString("name");
                            entityChild.num = jsonObj.getFloatValue("num");
                            entityChild.num1 = jsonObj.getFloatValue("num2");
                            JSONArray resultarray = JSON.parseArray(jsonObj.getString("data"));
                            if (resultarray != null) {
                                entityChild.dataList.clear();
                                for (int j = 0; j < resultarray.size(); j++) {
                                    try {
                                        if (entity.maxNumber < Float.valueOf(resultarray.getString(j))) {
                                            entity.maxNumber = Float.valueOf(resultarray.getString(j));
                                        }
                                        entityChild.dataList.add(Float.valueOf(resultarray.getString(j)));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            entity.mList.add(entityChild);
                        }
                    }
                }
                mList.set(clickPosition, entity);
                mAdapter.notifyItemChanged(clickPosition);
            } else {
                Config.setAddRongCloud(this, _Volley(), Utils.getCompanyHost("https://" + SharePreferencesUtils.getBasePreferencesStr(this,
                        "permission_params_companycode") + ".boardserver.example") + "/" + "login/appreport/bossReport.aspx?ucompany="
                        + PermissionUtils.getSignPermission(BossBoardListActivity.this,
                        "permission_params_main_branchOfficeInfo")
                        + "&uid=" + SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId"), result, new HashMap());
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed chain request still moves the chain on, or restarts it if the list was reloaded
        // meanwhile, so the remaining items still load.
        if (tag == 357) {
            childPending = false;
            if (childStale) {
                childStale = false;
                if (mList.size() > 0) {
                    getDataChild();
                }
            } else if (position < mList.size() - 1) {
                position = position + 1;
                getDataChild();
            }
        }
        // Reported for every failed tag, after the chain bookkeeping above.
        Config.setRequestFailure(BossBoardListActivity.this, error);
    }

    private void Bind(String result) {
        // Only the summary fields are read here; totals and series come later from the 357 chain.
        JSONArray resultbody = JSON.parseArray(JSON.parseObject(result).getString("data"));
        if (resultbody != null) {
            for (int i = 0; i < resultbody.size(); i++) {
                JSONObject jsonObj = resultbody.getJSONObject(i);
                if (jsonObj != null) {
                    BossBoardList entity = new BossBoardList();
                    entity.id = jsonObj.getIntValue("id");
                    entity.sort = jsonObj.getIntValue("sort");
                    entity.type = jsonObj.getIntValue("type");
                    entity.name = jsonObj.getString("name");
                    entity.keyName = jsonObj.getString("keyName");
                    mList.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 291:
                // Only a completed save, which answers with result 355, reloads the list; backing
                // out of the configuration screen leaves it as it is.
                if (resultCode == 355) {
                    getData();
                }
                break;
        }
    }
}
