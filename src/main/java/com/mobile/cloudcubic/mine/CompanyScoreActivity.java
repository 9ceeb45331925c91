/*
 * Loads one company's rating summary and its comments in a single GET keyed by the company id. The
 * answer fills the header views and the list adapter, which reads from the shared mComments list.
 * onCreate shows the loading dialog and sends the request, and both onSuccess and onFailure hide
 * it. The request is sent only from onCreate. Each answer replaces mComments as a whole and then
 * notifies the adapter.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 公司评分: a cooperating company's rating (its overall score, good-rating rate, number of
 * comments) and its comments. Takes the company id in the "data" bundle; "我来点评" opens
 * ImeCompanyActivity for it (num 1), which comes back here after a comment is sent.
 */
public class CompanyScoreActivity extends BaseActivity {
    private int id;
    private TextView nameTx, scoreTx, gradeTx, countTx;
    private final List<JSONObject> mComments = new ArrayList<>();
    private CommentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        // Without the bundle the id is 0, and the request asks for companyid=0.
        id = data == null ? 0 : data.getInt("id");
        nameTx = (TextView) findViewById(R.id.company_name_tx);
        scoreTx = (TextView) findViewById(R.id.fen_num_tx);
        gradeTx = (TextView) findViewById(R.id.lable_tx);
        countTx = (TextView) findViewById(R.id.count_tx);
        ListView list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(list, this);
        mAdapter = new CommentAdapter();
        list.setAdapter(mAdapter);
        setOperationContent("我来点评");
        setLoadingDiaLog(true);
        // Request code 355 is passed through, but onSuccess does not check it, since this screen
        // sends only this one request.
        _Volley().volleyRequest_GET("/mobileHandle/project/addcompanycomment.ashx?action=list&companyid=" + id, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_company_score_activity);
    }

    @Override
    protected String setTitleString() {
        return "公司评分";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        Intent intent = new Intent(this, ImeCompanyActivity.class);
        Bundle data = new Bundle();
        data.putInt("id", id);
        data.putInt("num", 1);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Any status other than 200 shows the back end's msg and leaves the header and list as
        // they were.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // The payload under "data" is parsed again from its string form; when that yields null,
        // the screen is left unchanged.
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (data == null) {
            return;
        }
        nameTx.setText(data.getString("companyName"));
        // getIntValue gives 0 for an absent field, so a company without ratings shows "0 分", "好评率
        // 0%" and "0人评价".
        scoreTx.setText(data.getIntValue("avgscore") + " 分");
        gradeTx.setText("好评率 " + data.getIntValue("goodgrade") + "%");
        countTx.setText(data.getIntValue("commentrecore") + "人评价");
        // Cleared before refilling, so a later answer replaces the comments instead of adding to
        // them.
        mComments.clear();
        JSONArray rows = data.getJSONArray("rows");
        // An absent rows array leaves the list empty.
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                mComments.add(rows.getJSONObject(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /** A comment: who, when, the score and the text. */
    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mComments.size();
        }

        @Override
        public Object getItem(int position) {
            return mComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when the list offers none to reuse.
            // Every field is set again on each call, so no text from an earlier comment remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_company_score_item, parent, false);
            }
            // The score shown for each comment is that comment's own avgscore field, read the same
            // way as the summary, so an absent field shows "0 分".
            JSONObject obj = mComments.get(position);
            ((TextView) convertView.findViewById(R.id.name_tx)).setText(obj.getString("userName"));
            ((TextView) convertView.findViewById(R.id.time_tx)).setText(obj.getString("addTime"));
            ((TextView) convertView.findViewById(R.id.fen_num_tx)).setText(obj.getIntValue("avgscore") + " 分");
            ((TextView) convertView.findViewById(R.id.content_tx)).setText(obj.getString("remarks"));
            return convertView;
        }
    }
}
