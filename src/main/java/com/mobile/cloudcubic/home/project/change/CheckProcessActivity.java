/*
 * Lets the user pick an approval flow for a project and hands the choice back to the screen that
 * opened it. onCreate turns the incoming "type" extra into a server flow-list request (code 355),
 * and onSuccess fills three parallel lists of flow ids, range-person flags and names, of which the
 * adapter shows the names. Tapping a row remembers its position and asks the server whether that
 * flow uses range personnel (code 357). The reply is stored in preferences and returned with
 * result code 293, then the activity finishes. Pulling down reloads the list; pulling up only ends
 * the refresh gesture.
 */
package com.mobile.cloudcubic.home.project.change;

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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 开启一个审批流程公用页面跳转页面
 */
public class CheckProcessActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private int projectId;//项目Id
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;//流程列表
    /**
     * Flow ids, kept index-aligned with checklist so a tapped list position picks the matching id
     * and name.
     */
    private List<Integer> checkId;//审批流程ID
    private int type;//区分页面走不同流程
    private String url;
    /**
     * Set in onItemClick and read later in the 357 branch of onSuccess, because the tapped row
     * must be remembered until the asynchronous reply arrives.
     */
    private int position;//点击获取列表ID
    private List<String> checklist;//String流程显示数组
    /**
     * Filled from each row's isRangePerson value; the returned isRangePerson comes from the 357
     * reply, not from this list.
     */
    private List<Integer> checkRangePerson; //流程是否是范围人员走审批
    /**
     * Sent as the id parameter of the israngeperson request; 0 when the caller passes no detailId
     * extra.
     */
    private int detailId;//详情Id
    /**
     * The server-side type sent with the israngeperson request, taken from the "&type=" part of
     * url so both requests use the same type.
     */
    private int urlType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        detailId = getIntent().getIntExtra("detailId", 0);
        type = getIntent().getIntExtra("type", 0);
        //流程列表
        if (type == 1) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=1";
        } else if (type == 2) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=2";
        } else if (type == 3) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=3";
        } else if (type == 4) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=4";
        } else if (type == 5) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=5";
        } else if (type == 6) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=6";
        } else if (type == 7) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=7";
        } else if (type == 9) {
            urlType = 8;
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=8";
        } else if (type == 10) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=9";
        } else if (type == 11) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=11";
        } else if (type == 12) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=12";
        } else if (type == 15) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=15";
        } else if (type == 16) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=16";
        } else if (type == 17) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=17";
        } else if (type == 18) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=18";
        } else if (type == 19) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=20";
        } else if (type == 20) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=21";
        } else if (type == 21) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=22";
        } else if (type == 22) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=13";
        } else if (type == 23) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=23";
        } else if (type == 24) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=24";
        } else if (type == 25) {
            urlType = 25;
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=25";
        } else if (type == 26) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=26";
        } else if (type == 27) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=30";
        } else if (type == 28) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=31";
        } else if (type == 29) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=32";
        } else if (type == 30) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=33";
        } else if (type == 31) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=34";
        } else if (type == 32) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=35";
        } else if (type == 33) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=36";
        } else if (type == 34) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=37";
        } else if (type == 35) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=38";
        } else if (type == 36) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=41";
        } else if (type == 37) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=42";
        } else if (type == 38) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=43";
        } else if (type == 39) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=44";
        } else if (type == 40) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=45";
        } else if (type == 41) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=46";
        } else if (type == 42) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=47";
        } else if (type == 43) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=48";
        } else if (type == 44) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=49";
        } else if (type == 45) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=50";
        } else if (type == 46) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=51";
        } else if (type == 47) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=52";
        } else {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId;
        }
        // Parses the text after "&type=" through Utils.setInteger, e.g. "...projectId=5&type=30"
        // gives 30. When the URL has no type part, urlType keeps its earlier value, which is 0
        // unless a branch above set it.
        if (url.indexOf("&type=") > 0) {
            urlType = Utils.setInteger(url.substring(url.indexOf("&type="), url.length()).replace("&type=", ""));
        }
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        checkId = new ArrayList<>();
        checkRangePerson = new ArrayList<>();
        checklist = new ArrayList<>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The old rows are dropped and an adapter over the emptied list is set before
                // reloading, because onSuccess appends to the lists and would otherwise show every
                // flow twice.
                checkId.clear();
                checklist.clear();
                gencenter_list.setAdapter(new ChangeProcessAdapter(CheckProcessActivity.this, checklist));
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, CheckProcessActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The flow list is fetched whole, with no paging, so a pull-up only has to stop
                // the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list.setOnItemClickListener(this);

        // First load; the reply arrives in onSuccess with code 355.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected String setTitleString() {
        return "选择审批流程";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the refresh animation are ended before the code is checked, so
        // they stop for both request kinds.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Expects "data" to hold an object whose "row" array lists the flows. Elements
                // that parse to null are skipped, so a flow is either added to all three lists or
                // to none.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("row"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            checkId.add(obj.getIntValue("id"));
                            checkRangePerson.add(obj.getIntValue("isRangePerson"));
                            checklist.add(obj.getString("name"));
                        }
                    }
                }
                // A new adapter is set over the same checklist so the appended names show.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                // A status other than 200 shows the server's msg text and leaves the list as it
                // is.
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 357) {//是否是范围人员审批
            // Reply to a row tap. It saves rangePersonnodeId in preferences for later screens. It
            // then returns the tapped flow's id and name, found by the stored position, together
            // with the server's isRangePerson value.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(CheckProcessActivity.this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                Intent intt = new Intent();
                intt.putExtra("processId", checkId.get(position));
                intt.putExtra("name", checklist.get(position));
                intt.putExtra("isRangePerson", data.getIntValue("isRangePerson"));
                setResult(293, intt);
                finish();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Handles failures of both request codes alike, hiding the progress UI before
        // Config.setRequestFailure reports the error.
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The position is stored so that the 357 reply can look up the same flow. The request
        // carries projectId, the flow id, urlType and detailId.
        this.position = position;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + checkId.get(position) + "&type=" + urlType + "&id=" + detailId, 357, this);
    }

    /*** 适配器 **/
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        /**
         * Keeps the caller's list itself rather than a copy, so it shows whatever checklist holds
         * at the next redraw.
         */
        public ChangeProcessAdapter(Activity context, List<String> data) {
            this.mContext = context;
            this.general = data;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so onItemClick relies on position to index checkId.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when none is being recycled, and caches its TextView in a
            // ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
