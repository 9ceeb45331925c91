/*
 * Fetches the complaint categories once, under request code 355, and flattens the two-level tree
 * into one list: each top-level row is added, followed directly by its children. ClassifyAdapter
 * draws from the same mItems list, and onItemClick maps the tapped position straight back into it.
 * The list order is therefore both the display order and the lookup. Tapping a header does
 * nothing; tapping any other row returns its id and name and closes the screen.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题类型: the complaint kinds of a project (ComplaintCreateActivity passes "projectId" and
 * "isService"), loaded as the complaint list's filter loads them. A kind with sub-kinds is a
 * header and its sub-kinds are picked; one without is picked itself. A pick gives back result
 * 291 with "questionId" and "questionName".
 */
public class ComplaintSelectClassify extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Shared by the adapter and the click handler, with positions indexing it directly, so every
     * change must be followed by notifyDataSetChanged.
     */
    private final List<Item> mItems = new ArrayList<>();
    private ClassifyAdapter mAdapter;

    /**
     * One row, either a category or a sub-category; header is true only for a top-level category
     * that has children, and sub-categories always have header false.
     */
    private static class Item {
        int id;
        String name;
        boolean header;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        int projectId = getIntent().getIntExtra("projectId", 0);
        int isService = getIntent().getIntExtra("isService", 0);
        ListView list = (ListView) findViewById(R.id.type_list);
        mAdapter = new ClassifyAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Sets the list's empty view, shown when there are no rows.
        ScrollConstants.setListViewEmpty(list, this);
        setLoadingDiaLog(true);
        // isService 1 adds fromtype=1, and any other value sends no fromtype; for example,
        // projectId 8 with isService 1 requests "...getcategoryv1&fromtype=1&projectid=8".
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=getcategoryv1"
                + (isService == 1 ? "&fromtype=1" : "") + "&projectid=" + projectId, 355, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = mItems.get(position);
        // Headers only group their children and cannot be picked.
        if (item.header) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("questionId", item.id);
        intent.putExtra("questionName", item.name);
        // The result code is 291 rather than RESULT_OK, so the caller must test for 291.
        setResult(291, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // On a non-200 status the previous list stays as it was.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Cleared only after a good status. For example, rows [A with children a1, a2; B with
        // none] give A(header), a1, a2, B, and tapping position 3 returns B.
        mItems.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        // The array key here is "row"; if data or row is missing, the list ends up empty.
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                Item kind = new Item();
                // Top-level rows use cate_id and cate_name, while children use child_id and name.
                kind.id = obj.getIntValue("cate_id");
                kind.name = obj.getString("cate_name");
                JSONArray children = JSON.parseArray(obj.getString("children"));
                // A missing or empty children array makes the category pickable itself.
                kind.header = children != null && children.size() > 0;
                mItems.add(kind);
                if (kind.header) {
                    // Children are inserted right after their parent, which keeps each group
                    // together in list order.
                    for (int j = 0; j < children.size(); j++) {
                        JSONObject childObj = children.getJSONObject(j);
                        Item child = new Item();
                        child.id = childObj.getIntValue("child_id");
                        child.name = childObj.getString("name");
                        mItems.add(child);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_ownercomplaint_select_classify_activity);
    }

    @Override
    protected String setTitleString() {
        return "问题类型";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Reads mItems directly; it keeps no list of its own.
     */
    private class ClassifyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Colour, background and padding are set on every bind, so a recycled header view is
            // fully restyled when it becomes a child row, and the reverse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_screen_list_text_item, parent, false);
            }
            Item item = mItems.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.name_tx);
            name.setText(item.name);
            // Headers are grey on the page's background; the kinds to pick are indented.
            name.setTextColor(getResources().getColor(item.header ? R.color.Gray_Auxiliary_Label_Prompt : R.color.purpose_important_color_212121));
            convertView.setBackgroundColor(getResources().getColor(item.header ? R.color.Light_Gray_White_Segmenting_line_back : R.color.white));
            // Header text starts 15dp in; child text starts 30dp in.
            name.setPadding(Utils.dip2px(ComplaintSelectClassify.this, item.header ? 15 : 30), 0, 0, 0);
            return convertView;
        }
    }
}
