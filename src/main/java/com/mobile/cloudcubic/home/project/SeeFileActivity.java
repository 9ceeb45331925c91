/*
 * Shows a three-column grid of files loaded page by page from the server path passed in as the
 * "url" extra, and opens the file viewer when an item is tapped. Every request uses code 357 and
 * lands in onSuccess, which passes it to setContent to rebuild mList, the list
 * FileArrayItemAdapter displays. The grid and an empty-state image swap visibility depending on
 * whether mList has entries, after a successful reply and after a failure alike.
 */
package com.mobile.cloudcubic.home.project;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileArrayItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewOnItemListener;

import java.util.ArrayList;
import java.util.List;

public class SeeFileActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, RecyclerViewOnItemListener {
    private PullToRefreshScrollView mScrollView;
    /**
     * Shared with the adapter; setContent clears and refills it in place.
     */
    private ArrayList<ProjectFile> mList = new ArrayList<>();
    /**
     * Reset to 1 on pull-down and raised by 1 on pull-up; sent together with Config.pageSize.
     */
    private int pageIndex = 1;
    /**
     * Used unchanged for every request; only the paging parameters change between calls.
     */
    private String mUrlStr;
    private FileArrayItemAdapter adapter;
    private RecyclerView gencenter_list;
    private ImageView mNocontentImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrlStr = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        gencenter_list = (RecyclerView) findViewById(R.id.gencenter_list);
        mNocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        // UI强制适配
        mNocontentImg.setLayoutParams( new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54)));
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new FileArrayItemAdapter(this, mList, gencenter_list);
        adapter.setIsLayoutType(false);
        adapter.setFileOnItemClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        gencenter_list.setLayoutManager(manager);
        gencenter_list.setAdapter(adapter);
        // With nested scrolling off, the surrounding pull-to-refresh ScrollView does the scrolling
        // instead of the grid scrolling on its own inside it.
        gencenter_list.setNestedScrollingEnabled(false);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(mUrlStr, pageIndex, Config.pageSize, 357, SeeFileActivity.this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(mUrlStr, pageIndex, Config.pageSize, 357, SeeFileActivity.this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the next page; how its rows are shown is decided in setContent.
        pageIndex++;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(mUrlStr, pageIndex, Config.pageSize, 357, SeeFileActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_seefile_activity);
    }

    @Override
    protected String setTitleString() {
        return "查看文件";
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
        // Both indicators stop first, so they end even when the reply turns out to carry an error
        // status.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        switch (code) {
            case 357:
                setContent(result);
                break;
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (mList == null)
            mList = new ArrayList<ProjectFile>();
        // Visibility is judged from the rows already held. A failed request keeps earlier files
        // visible and shows the empty image only when nothing has been loaded.
        if (mList.size() > 0) {
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        } else {
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }
        ToastUtils.showShortToast(SeeFileActivity.this, Config.RequestFailure);
    }

    /**
     * 文件列表信息
     *
     * @param result
     */
    private void setContent(String result) {
        // On status 200 it empties mList and rebuilds it from data.imageRows, so each reply
        // replaces the grid's content, including the reply to a pull-up. Any other status shows
        // msg in an alert and leaves the list untouched.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") != 200)
            DialogBox.alert(SeeFileActivity.this, jsonobj.getString("msg"));
        else {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.clear();
            JSONObject jsonrows = JSON.parseObject(jsonobj.getString("data"));
            if (jsonrows != null) {
                JSONArray imageRows = JSONArray.parseArray(jsonrows.getString("imageRows"));
                if (imageRows != null) {
                    for (int i = 0; i < imageRows.size(); i++) {
                        JSONObject obj = JSON.parseObject(imageRows.get(i).toString());
                        if (obj != null) {
                            ProjectFile entity = new ProjectFile();
                            entity.id = obj.getIntValue("id");
                            entity.fileName = obj.getString("title");
                            entity.fileType = obj.getIntValue("fileType");
                            // No size is read from the reply; every entry gets "0".
                            entity.fileSize = "0";
                            entity.filePath = obj.getString("path");
                            mList.add(entity);
                        }
                    }
                }
                // This toggle and the redraw run only when the reply's data parsed to an object.
                if (mList.size() > 0) {
                    gencenter_list.setVisibility(View.VISIBLE);
                    mNocontentImg.setVisibility(View.GONE);
                } else {
                    gencenter_list.setVisibility(View.GONE);
                    mNocontentImg.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onItemClick(RecyclerView parent, int position) {
        // Builds a parallel list holding only each file's path, in the same order as mList, so
        // position still points at the tapped file when FileLoaderUtil receives it.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(i).filePath;
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "查看文件");
    }
}
