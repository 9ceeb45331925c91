/*
 * Fetches one module's help sections from the back end once, in onCreate, and lists them. The JSON
 * answer arrives through onSuccess, which refills mList and tells SectionAdapter to redraw; the
 * adapter reads mList directly, so the two must stay in step. The list's empty view takes over
 * whenever mList holds nothing, which includes while the request is loading and after it fails.
 */
package com.mobile.cloudcubic.operatinginstructions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The help screen (操作说明) the title bar's help mark opens through HelpIntentManager. It shows the
 * instructions of one module, named by the extras "base" (the module group, e.g. "client") and
 * "value" (the page, e.g. "WDKH"), as the back end gives them: a list of sections, each a title
 * and its text (HTML).
 */
public class OperatingInstructionsActivity extends BaseActivity {

    /**
     * The request code is compared in onSuccess, so answers meant for other requests are ignored.
     */
    private static final int INSTRUCTIONS_CODE = 732;

    private ListView mListView;
    private TextView mEmptyTx;
    /**
     * This backing list is shared with SectionAdapter, and it changes only in onSuccess, which
     * always ends with notifyDataSetChanged.
     */
    private final List<Section> mList = new ArrayList<Section>();
    private SectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mListView = (ListView) findViewById(R.id.operating_instructions_list);
        mEmptyTx = (TextView) findViewById(R.id.operating_instructions_empty_tx);
        mAdapter = new SectionAdapter();
        mListView.setAdapter(mAdapter);
        // The empty text shows whenever the list is empty: before the answer arrives, after a
        // failure, or when the back end sends no rows.
        mListView.setEmptyView(mEmptyTx);
        getData();
    }

    private void getData() {
        String base = getIntent().getStringExtra("base");
        String value = getIntent().getStringExtra("value");
        setLoadingDiaLog(true);
        // Missing extras become empty parameters rather than the text "null"; for example, base
        // "client" and value "WDKH" give "...action=list&base=client&value=WDKH".
        _Volley().volleyRequest_GET("/mobileHandle/common/operatinginstructions.ashx?action=list&base="
                + (base == null ? "" : base) + "&value=" + (value == null ? "" : value), INSTRUCTIONS_CODE, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.operatinginstructions_activity);
    }

    @Override
    protected String setTitleString() {
        return "操作说明";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
        // For any other code, the method returns before the loading dialog is closed.
        if (code != INSTRUCTIONS_CODE) {
            return;
        }
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and keeps the previous list untouched.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject data = jsonObject.getJSONObject("data");
        // The list is cleared only after a 200 status, so a successful reply without data or rows
        // leaves the screen empty.
        mList.clear();
        if (data != null) {
            // A non-empty module name from the back end replaces the default title.
            if (!TextUtils.isEmpty(data.getString("name"))) {
                setTitleContent(data.getString("name"));
            }
            JSONArray rows = data.getJSONArray("rows");
            if (rows != null) {
                // Rows keep the server's order; a missing title or content stays null, and getView
                // handles that.
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    Section section = new Section();
                    section.title = row.getString("title");
                    section.content = row.getString("content");
                    mList.add(section);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // On failure, the list keeps whatever it held before.
        Config.setRequestFailure(this, obj);
    }

    /**
     * One part of the instructions.
     */
    static class Section {
        String title;
        String content;
    }

    /**
     * Shows mList as it stands, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    private class SectionAdapter extends BaseAdapter {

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
            // The position serves as the row id, so ids are not stable across refills.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated once and then reused, so both texts are set on every call to
            // keep a recycled row from showing the previous section.
            if (convertView == null) {
                convertView = LayoutInflater.from(OperatingInstructionsActivity.this)
                        .inflate(R.layout.operatinginstructions_item, parent, false);
            }
            TextView titleTx = (TextView) convertView.findViewById(R.id.operating_instructions_title_tx);
            TextView contentTx = (TextView) convertView.findViewById(R.id.operating_instructions_content_tx);
            Section section = mList.get(position);
            titleTx.setText(section.title == null ? "" : section.title);
            // A null or empty title hides the title line, so an untitled section shows only its
            // text.
            titleTx.setVisibility(TextUtils.isEmpty(section.title) ? View.GONE : View.VISIBLE);
            contentTx.setText(Utils.isContentHtml(section.content));
            return convertView;
        }
    }
}
