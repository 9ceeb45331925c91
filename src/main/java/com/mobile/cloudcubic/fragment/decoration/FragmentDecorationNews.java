/*
 * Fills a StartListFragment with news rows. load posts a request for page 1 of Config.pageSize
 * rows. onSuccess turns each reply row into two lines of text and keeps its id at the same index
 * in mIds. onRowClick opens the announcement screen with that id. Only the first page is ever
 * fetched.
 */
package com.mobile.cloudcubic.fragment.decoration;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.fragment.StartListFragment;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯 tab: the company's news and announcements (title, category and date), newest first; a row
 * opens the announcement (the screen that loads its detail from /api/Y_newsInfo/GetNewsDetailv2).
 */
public class FragmentDecorationNews extends StartListFragment {

    public static final String NEWS_LIST = "/api/Y_newsInfo/GetNewsList";
    public static final String ANNOUNCE_DETAIL = "com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity";
    /**
     * The request code sent with the post; onSuccess does not check it.
     */
    private static final int LIST_CODE = 355;

    private final List<Integer> mIds = new ArrayList<>();

    @Override
    protected String title() {
        return "资讯";
    }

    @Override
    protected void load() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", 1);
        map.put("pageSize", Config.pageSize);
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(NEWS_LIST, LIST_CODE, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // A reply can arrive after the fragment has left its activity. It is dropped, because the
        // toast and showRows need the activity.
        if (getActivity() == null) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        // A failing status toasts the message and leaves mIds and the shown rows as they were.
        if (json.getIntValue("status") != 200) {
            ToastUtils.showShortToast(getActivity(), json.getString("msg"));
            return;
        }
        // mIds and rows are rebuilt together, so a row's position in showRows indexes its id in
        // mIds.
        mIds.clear();
        List<String> rows = new ArrayList<>();
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray list = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = list.getJSONObject(i);
                mIds.add(obj.getIntValue("id"));
                String category = obj.getString("categoryName");
                // For example, category "公告" and title "放假通知" give "【公告】放假通知", then the time on
                // the second line. With no category the brackets are left out.
                rows.add((category == null || category.isEmpty() ? "" : "【" + category + "】")
                        + obj.getString("title") + "\n" + Utils.setEmpty(obj.getString("createTime")));
            }
        }
        showRows(rows);
    }

    @Override
    protected void onRowClick(int position) {
        Bundle extras = new Bundle();
        extras.putInt("id", mIds.get(position));
        // Every announcement opens with the title "详情", a to-do count of 0 and the row's id as
        // "id".
        ModuleIntents.start(getActivity(), ANNOUNCE_DETAIL, "详情", 0, extras);
    }
}
