/*
 * Shows a dialog listing the people who have or have not read one announcement. onCreateView reads
 * the arguments, labels the two tabs with the passed counts and makes the first request through
 * load. The shared field isRead decides two things at once: which tab is coloured as open and
 * which list load asks the back end for. Tapping the other tab changes isRead and calls load
 * again. onSuccess replaces mPeople with the reply's rows and refreshes PeopleAdapter, which reads
 * mPeople directly rather than a copy of it.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读情况: who has read an announcement and who has not. The detail screens pass the
 * announcement's "id" and its "readCount" and "unReadCount"; the two tabs show those counts, and
 * the open tab's people are loaded from the back end (isRead 1 read, 0 not yet).
 */
public class ReadConditionDialogUtils extends DialogFragment implements View.OnClickListener, HttpManagerIn {
    /**
     * The announcement id from the arguments; it is sent with every request.
     */
    private String id;
    private TextView readTab, unReadTab, emptyTx;
    /**
     * Rows of the open tab only, cleared and refilled by each reply; PeopleAdapter indexes into
     * it.
     */
    private final List<JSONObject> mPeople = new ArrayList<>();
    private PeopleAdapter mAdapter;
    /**
     * 1 means the read tab is open and 0 the unread tab; the dialog starts on the read tab.
     */
    private int isRead = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_information_news_readcondition_dialog, container, false);
        // Without arguments an empty Bundle is used, so id is null and both tab counts show 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        id = args.getString("id");
        readTab = (TextView) view.findViewById(R.id.tableft_btn);
        unReadTab = (TextView) view.findViewById(R.id.tabright_btn);
        emptyTx = (TextView) view.findViewById(R.id.hint_tx);
        readTab.setText("已读(" + args.getInt("readCount") + ")");
        unReadTab.setText("未读(" + args.getInt("unReadCount") + ")");
        readTab.setOnClickListener(this);
        unReadTab.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ListView list = (ListView) view.findViewById(R.id.list_view);
        mAdapter = new PeopleAdapter();
        list.setAdapter(mAdapter);
        load();
        return view;
    }

    private void load() {
        // Both tabs are recoloured from isRead on every load, so the highlighted tab always
        // matches the list being requested.
        readTab.setTextColor(getResources().getColor(isRead == 1 ? R.color.Blue_Btn_Tx_Stare : R.color.purpose_auxiliary_color_9e9e9e));
        unReadTab.setTextColor(getResources().getColor(isRead == 0 ? R.color.Blue_Btn_Tx_Stare : R.color.purpose_auxiliary_color_9e9e9e));
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("isRead", isRead);
        // Request code 355 is the only one this fragment sends, so onSuccess does not check the
        // code.
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetReadUserList", 355, map, this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A tap on the tab that is already open fails the isRead test, so it sends no repeated
        // request.
        if (viewId == R.id.tableft_btn && isRead != 1) {
            isRead = 1;
            load();
        } else if (viewId == R.id.tabright_btn && isRead != 0) {
            isRead = 0;
            load();
        } else if (viewId == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // A reply can arrive after the dialog is dismissed; returning here keeps it from touching
        // the views or activity of a detached fragment.
        if (!isAdded()) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        // The list is cleared before the status check. A failed reply after a tab switch therefore
        // shows an empty list rather than the previous tab's people under the new tab.
        mPeople.clear();
        if (json.getIntValue("status") == 200) {
            JSONObject data = json.getJSONObject("data");
            // A reply without data or rows leaves the list empty, and the empty hint shows.
            JSONArray rows = data == null ? null : data.getJSONArray("rows");
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    mPeople.add(rows.getJSONObject(i));
                }
            }
        } else {
            ToastUtils.showShortToast(getActivity(), json.getString("msg"));
        }
        // The hint shows whenever the list ends up empty, whether the result had no rows or the
        // status was not 200.
        emptyTx.setVisibility(mPeople.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A network failure only toasts; mPeople and the list stay as they were.
        if (isAdded()) {
            ToastUtils.showShortToast(getActivity(), "获取阅读情况失败");
        }
    }

    /** A person: avatar, name, and when they read it. */
    private class PeopleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPeople.size();
        }

        @Override
        public Object getItem(int position) {
            return mPeople.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Avatar, name and time are set again on every bind, so a reused
            // row shows nothing left over from its previous person.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_information_news_readcondition_item, parent, false);
            }
            JSONObject person = mPeople.get(position);
            ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(person.getString("avatars"),
                    (CircleImageView) convertView.findViewById(R.id.iv_head), R.drawable.userhead_portrait);
            ((TextView) convertView.findViewById(R.id.name_tx)).setText(person.getString("userName"));
            ((TextView) convertView.findViewById(R.id.time_tx)).setText(person.getString("readTime"));
            return convertView;
        }
    }
}
