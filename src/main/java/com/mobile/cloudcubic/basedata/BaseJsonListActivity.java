/*
 * Loads one list with a GET to getListUrl(), turns each item of the answer into one text row and
 * shows the rows in a plain ArrayAdapter list. notices_empty_tx is visible while there are none.
 * Two lists run side by side: rows holds the shown text and items the JSON object at the same
 * position, so a tap hands onRowClick the object behind the row. The answer's data may be an
 * array, an object with a rows array, or a JSON array in text. getData can be called again to
 * reload.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the plain list screens the notices lead to: one GET, one text row per item of the
 * answer's data, in R.layout.notices_json_list unless a screen names its own layout (holding
 * notices_list and notices_empty_tx). Each screen names its request and its title; a tapped row
 * goes to onRowClick with its item of the answer.
 */
public abstract class BaseJsonListActivity extends BaseActivity {

    /**
     * rows is the list the ArrayAdapter is given, so it is changed in place and followed by
     * notifyDataSetChanged. items must always stay the same length and order as rows.
     */
    private final List<String> rows = new ArrayList<>();
    private final List<JSONObject> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyTx;

    /** The layout: the title bar, notices_list and notices_empty_tx. */
    protected int getListLayout() {
        return R.layout.notices_json_list;
    }

    /** The request path (after the host) that lists the rows. */
    protected abstract String getListUrl();

    /** Called right after the layout is set, before the list is bound and loaded: extras, tabs. */
    protected void onListLayoutSet() {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(getListLayout());
        // Runs before the list is found and the first request is sent, so a screen can read extras
        // or add tabs that getListUrl() then uses.
        onListLayoutSet();
        ListView list = (ListView) findViewById(R.id.notices_list);
        emptyTx = (TextView) findViewById(R.id.notices_empty_tx);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(items.get(position));
            }
        });
        getData();
    }

    protected void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(getListUrl(), Config.GETDATA_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // On a failed status the previous rows stay shown.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Both lists are cleared together so ListView positions keep matching items.
        rows.clear();
        items.clear();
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
                items.add(array.getJSONObject(i));
                rows.add(rowText(items.get(i)));
            }
        }
        adapter.notifyDataSetChanged();
        emptyTx.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A tapped row, given its item of the answer; opens nothing unless the screen says what. */
    protected void onRowClick(JSONObject row) {
    }

    /** A row: its title or name, then its content and time where the back end gives them. */
    static String rowText(JSONObject row) {
        StringBuilder text = new StringBuilder();
        // Each group gives at most one line: the value of its first non-empty key. For example,
        // {"name":"A","remark":"","address":"B"} gives "A\nB" with no time line.
        for (String[] keys : new String[][]{{"title", "name", "projectName"}, {"content", "remark", "address"}, {"time", "createTime", "addTime"}}) {
            String value = BaseJsonDetailsActivity.first(row, keys);
            if (value.length() > 0) {
                if (text.length() > 0) text.append("\n");
                text.append(value);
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
