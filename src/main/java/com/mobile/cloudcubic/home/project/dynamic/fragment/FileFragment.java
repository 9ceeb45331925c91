/*
 * Lists a project's files grouped by time, with pictures and documents per group, in a
 * RecyclerView inside a pull-to-refresh scroll view. newInstance stores the project id and
 * onCreate reads it before initView sets up the views. executeLoad, pull-down and pull-up all send
 * the same filelist request with code 357 and the current pageIndex. onSuccess passes code 357 to
 * setContent, which parses newRows into ProjectPicFile groups in mList, replacing them on page 1
 * and appending otherwise, then switches between the list and the no-content image. onFailure
 * steps pageIndex back so a failed pull-up asks for the same page next time.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileArrayAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.project.dynamic.entity.ProjectPicFile;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情文件信息
 */
@SuppressLint("HandlerLeak")
public class FileFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private RecyclerView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private ImageView mNocontentImg;                          //暂无数据展示图片
    private FileArrayAdapter adapter;
    /**
     * Groups handed to the adapter; cleared only when a page-1 response succeeds.
     */
    private List<ProjectPicFile> mList = new ArrayList<ProjectPicFile>();
    private ArrayList<PicsItems> thedatas =new ArrayList<>();
    /**
     * Pull-down resets this to 1, pull-up adds 1, and a failure on a page above 1 takes 1 away.
     */
    private int pageIndex = 1;
    private int id;                                      //项目ID

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_file_fragment, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        initView(view);
        return view;
    }

    private void initView(View v) {
        gencenter_list = (RecyclerView) v.findViewById(R.id.gencenter_list);

        mNocontentImg = (ImageView) v.findViewById(R.id.nocontent_img);
        // Width fills the parent and height is Utils.getUISize(activity, 0.54); RelativeLayout
        // params assume the image sits in a RelativeLayout.
        mNocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity() ,0.54)));

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        adapter = new FileArrayAdapter(getActivity(),mList);
        adapter.setIsLayoutType(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        gencenter_list.setLayoutManager(layoutManager);
        gencenter_list.setAdapter(adapter);
        // With nested scrolling off, the RecyclerView moves with the outer pull-to-refresh scroll
        // view instead of scrolling on its own.
        gencenter_list.setNestedScrollingEnabled(false);
    }

    @Override
    protected void executeLoad() {
        // The first load uses pageIndex as it stands, which is 1 for a new fragment.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectdynamic.ashx?action=filelist&projectId=" + id, pageIndex, Config.pageSize, 357, this);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reset before the request so setContent clears the old groups when this page-1 response
        // arrives.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectdynamic.ashx?action=filelist&projectId=" + id, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before sending; onFailure undoes it, so if page 2 fails the index returns to
        // 1 and the next pull-up asks for 2 again.
        pageIndex +=1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectdynamic.ashx?action=filelist&projectId=" + id, pageIndex, Config.pageSize, 357, this);

    }


    /**
     * Runs only for successful code-357 responses and turns the JSON into time groups for the
     * adapter.
     */
    private void setContent(String result){
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") != 200) {
            // On a non-200 status the server's msg is shown in an alert, and the list, placeholder
            // and adapter stay as they were.
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));

        } else {

            if (mList == null) {
                mList = new ArrayList<ProjectPicFile>();
            }
            // Later pages are appended after the existing groups: page 1 with 10 groups plus page
            // 2 with 3 gives 13, and groups with the same time are not merged.
            if (pageIndex == 1) {
                mList.clear();
            }
            thedatas.clear();
            JSONObject jsonrows = JSON.parseObject(jsonobj.getString("data"));
            // When "data" is missing, nothing below runs, including the visibility switch and the
            // adapter notify.
            if (jsonrows != null) {
                JSONArray newRows = jsonrows.getJSONArray("newRows");
                if (newRows != null){
                    // Each newRows element becomes one group with its time, a picture list from
                    // picList and a document list from docList, both using the same field mapping.
                    for (int k = 0; k < newRows.size(); k++) { //与时间集合一一对应的图片集合
                        JSONObject objk = JSON.parseObject(newRows.get(k)+"");
                        if (objk != null) {
                            ProjectPicFile proEntity = new ProjectPicFile();
                            proEntity.time = objk.getString("time");
                            // Both lists are created even when the JSON arrays are absent, so each
                            // group's lists are non-null.
                            proEntity.picList = new ArrayList<>();
                            JSONArray picList = objk.getJSONArray("picList");
                            if(picList != null){
                                for(int i=0;i<picList.size();i++){
                                    JSONObject obj = JSON.parseObject(picList.get(i)+"");
                                    if (obj !=null){
                                        ProjectFile entity = new ProjectFile();
                                        entity.id = obj.getIntValue("id");
                                        entity.fileName = obj.getString("fileName");
                                        entity.fileType = obj.getIntValue("fileType");
                                        entity.fileSize = obj.getString("size");
                                        entity.filePath = obj.getString("url");
                                        proEntity.picList.add(entity);
                                    }
                                }
                            }

                            proEntity.docList = new ArrayList<>();
                            JSONArray docList = objk.getJSONArray("docList");
                            if(docList != null){
                                for(int i=0;i<docList.size();i++){
                                    JSONObject obj = JSON.parseObject(docList.get(i)+"");
                                    if (obj !=null){
                                        ProjectFile entity = new ProjectFile();
                                        entity.id = obj.getIntValue("id");
                                        entity.fileName = obj.getString("fileName");
                                        entity.fileType = obj.getIntValue("fileType");
                                        entity.fileSize = obj.getString("size");
                                        entity.filePath = obj.getString("url");
                                        proEntity.docList.add(entity);
                                    }
                                }
                            }
                            mList.add(proEntity);
                        }
                    }
                }

                // The list shows when at least one group exists; otherwise the no-content image
                // replaces it.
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
    public void onSuccess(String result, int code) {
        // The indicator and dialog end before dispatch, so they close even for codes the switch
        // ignores.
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
        // The rollback applies only above page 1, so pageIndex never drops below 1.
        if (code == 357 && pageIndex > 1) {
            pageIndex -= 1;
        }
        if (mList == null) {
            mList = new ArrayList<ProjectPicFile>();
        }
        // Visibility is recomputed on failure so that a failed first load with no groups shows the
        // placeholder.
        if (mList.size() > 0) {
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        } else {
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }

        ToastUtils.showShortToast(getActivity(),Config.RequestFailure);
    }


    public static FileFragment newInstance(int id) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        FileFragment f = new FileFragment();
        f.setArguments(b);
        return f;
    }

}
