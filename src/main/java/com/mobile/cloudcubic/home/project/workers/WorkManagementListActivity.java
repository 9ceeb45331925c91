package com.mobile.cloudcubic.home.project.workers;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * All dispatch orders (daily dispatch notice); no extras.
 */
public class WorkManagementListActivity extends BaseActivity {

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyTx;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.notices_work_management_list);
        ListView list = (ListView) findViewById(R.id.notices_list);
        emptyTx = (TextView) findViewById(R.id.notices_empty_tx);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=alllist&pageIndex=1&pageSize=" + Config.pageSize, Config.GETDATA_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        rows.clear();
        Object data = json.get("data");
        JSONArray array = null;
        if (data instanceof JSONArray) {
            array = (JSONArray) data;
        } else if (data instanceof JSONObject) {
            array = ((JSONObject) data).getJSONArray("rows");
        } else if (data instanceof String && ((String) data).startsWith("[")) {
            array = JSON.parseArray((String) data);
        }
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                rows.add(rowText(array.getJSONObject(i)));
            }
        }
        adapter.notifyDataSetChanged();
        emptyTx.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A row: its title or name, then its content and time where the back end gives them. */
    static String rowText(JSONObject row) {
        StringBuilder text = new StringBuilder();
        for (String[] keys : new String[][]{{"title", "name", "projectName"}, {"content", "remark", "address"}, {"time", "createTime", "addTime"}}) {
            for (String key : keys) {
                String value = row.getString(key);
                if (value != null && value.length() > 0) {
                    if (text.length() > 0) text.append("\n");
                    text.append(value);
                    break;
                }
            }
        }
        return text.toString();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "派单列表";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
