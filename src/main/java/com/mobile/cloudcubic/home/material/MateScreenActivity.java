/*
 * Loads the top-level material categories once on create into categories. CategoryAdapter is an
 * inner class and reads that list directly. onSuccess rebuilds the list from two arrays in the
 * reply. A tap turns the category at that position into the bundle and title extra for
 * MaterialCollectionBdActivity.
 */
package com.mobile.cloudcubic.home.material;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料分类: the material categories (as the category chooser loads them); a tap opens the
 * material library (MaterialCollectionBdActivity) limited to that category, in the "data" bundle
 * it reads (num 1 and the category's id), under the category's name.
 * Extras: "data" bundle with num.
 */
public class MateScreenActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Owned by the activity and read by CategoryAdapter without a copy, so any change needs
     * notifyDataSetChanged to show.
     */
    private List<Category> categories = new ArrayList<>();
    private CategoryAdapter mAdapter;

    private static class Category {
        int id;
        String name;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_matescreen_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListViewScroll list = (ListViewScroll) findViewById(R.id.matescreen_list);
        mAdapter = new CategoryAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // parentId=0 asks only for the top level. onSuccess does not check the reply code 355,
        // since this is the only request sent.
        _Volley().volleyRequest_GET("/mobileHandle/materialapply/goodsdictionary.ashx?action=categorylistv1&parentId=0", 355, this);
    }

    @Override
    protected String setTitleString() {
        return "材料分类";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes categories directly, in the same order that CategoryAdapter.getView
        // draws them.
        Category category = categories.get(position);
        Bundle data = new Bundle();
        // The bundle carries num 1 with the category id. The category name goes as a separate
        // title extra, outside the bundle.
        data.putInt("num", 1);
        data.putInt("id", category.id);
        startActivity(new Intent(this, MaterialCollectionBdActivity.class)
                .putExtra("data", data)
                .putExtra("title", category.name));
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // The list is cleared first, so a repeated reply replaces the categories rather than
        // appending to them.
        categories.clear();
        JSONObject data = json.getJSONObject("data");
        if (data != null) {
            // rows come first and categoryRows after them. With 3 rows and 2 categoryRows the list
            // holds 5 entries in that order, and a missing array adds nothing.
            add(data.getJSONArray("rows"));
            add(data.getJSONArray("categoryRows"));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void add(JSONArray rows) {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject obj = rows.getJSONObject(i);
            // Null entries are skipped, and a missing id reads as 0 through getIntValue.
            if (obj != null) {
                Category category = new Category();
                category.id = obj.getIntValue("id");
                category.name = obj.getString("name");
                categories.add(category);
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    private class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_material_purchase_chosematerialstype_item, parent, false);
                // The shared chooser row's end section is hidden once, at inflation. Reused rows
                // keep it hidden because only rows inflated here are recycled.
                convertView.findViewById(R.id.matescreenend_linear).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.matescreen_tx)).setText(categories.get(position).name);
            return convertView;
        }
    }
}
