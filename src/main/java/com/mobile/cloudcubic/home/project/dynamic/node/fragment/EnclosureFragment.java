/*
 * Lists the attachments of the project or plan whose id arrives in the fragment arguments, grouped
 * by time into picture and document lists. executeLoad, the base fragment's hook, and a pull-down
 * both fetch page pageIndex with request code 357. A broadcast with action
 * "project_node_file_info" sends the same fetch; the receiver is registered in onCreate and
 * unregistered in onDestroy. onSuccess passes code 357 to setContent, which parses the groups into
 * mList, switches between the list and the empty-state image, and binds a new FileArrayAdapter.
 * onFailure keeps whatever is already loaded, updates the same visibility and shows a toast.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 项目附件列表Fragment
 */
@SuppressLint("HandlerLeak")
public class EnclosureFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2{

    /**
     * One ProjectPicFile per time group; setContent clears it only when pageIndex is 1, and on any
     * other page it appends.
     */
    private List<ProjectPicFile> mList = new ArrayList<>();
    private FileArrayAdapter adapter;
    private ImageView mNocontentImg;
    private RecyclerView gencenter_list;
    /**
     * Page number sent with each request; a pull-down resets it to 1, so the next response
     * replaces the list.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 if the fragment was created without an arguments bundle.
     */
    private int id;  //项目或计划编号
    private PullToRefreshScrollView mScrollView;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private FileBroad broad;
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_file_fragment, container, false);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // Set through newInstance, which stores the id under the "id" key.
            id = bundle.getInt("id");
        }
        broad = new FileBroad();
        // FileBroad checks for this same action string, so the filter and the check must match.
        IntentFilter filter = new IntentFilter("project_node_file_info");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        initView(view);
        return view;
    }


    private void initView(View v){
        gencenter_list = (RecyclerView) v.findViewById(R.id.gencenter_list);
        mNocontentImg = (ImageView) v.findViewById(R.id.nocontent_img);

        // The empty-state image fills the width, and its height comes from Utils.getUISize with
        // the ratio 0.54.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(),0.54));
        mNocontentImg.setLayoutParams(layout);

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but pulling up only ends the refresh indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // This adapter wraps the still-empty mList until the first response; setContent then binds
        // a new adapter.
        adapter = new FileArrayAdapter(getActivity(),mList);
        adapter.setIsLayoutType(false); //设置是一条一条
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        gencenter_list.setLayoutManager(layoutManager);
        gencenter_list.setAdapter(adapter);
        // With nested scrolling off, the RecyclerView does not send nested scroll events to its
        // parents while it scrolls.
        gencenter_list.setNestedScrollingEnabled(false);
    }




    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        // Request code 357 routes the response to setContent; onPullDownToRefresh and FileBroad
        // send the same URL, so change all three together.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectimg&id="
                + id, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        getActivity().unregisterReceiver(broad);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page one makes setContent clear mList before it adds the new groups.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectimg&id="
                + id, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }


    /**
     * 功能：绑定附件列表
     */
    private void setContent(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg, and the list and visibility stay as
        // they were.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(this.getActivity(), jsonobj.getString("msg"));
        } else {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            // Page 1 replaces the list; any later page is added after the existing groups.
            if (pageIndex == 1) {
                mList.clear();
            }
            // The data field is a JSON string; if it parses to null, nothing is added and
            // visibility is not updated.
            JSONObject jsonrows = JSON.parseObject(jsonobj.getString("data"));

            if (jsonrows != null) {
                // Each element is one time group with its own picList and docList; for example, a
                // group with two pictures and no docList becomes one ProjectPicFile with two
                // pictures and an empty document list.
                JSONArray newRows = jsonrows.getJSONArray("attmentList");
                if (newRows != null) {
                    for (int k = 0; k < newRows.size(); k++) {
                        JSONObject objk = JSON.parseObject(newRows.get(k).toString());
                        if (objk != null) {
                            ProjectPicFile proEntity  = new ProjectPicFile();
                            proEntity.time = objk.getString("time");
                            // Both lists are created even when the JSON lacks them, so the adapter
                            // gets empty lists rather than null.
                            proEntity.picList = new ArrayList<>();
                            JSONArray picList = objk.getJSONArray("picList");
                            if(picList!=null){
                                for (int i = 0; i < picList.size(); i++) {
                                    JSONObject obj = JSON.parseObject(picList.get(i).toString());
                                    if (obj != null) {
                                        ProjectFile entity = new ProjectFile();
                                        entity.id = obj.getIntValue("id");
                                        entity.fileName = obj.getString("fileName");
                                        entity.fileType = obj.getIntValue("fileType");
                                        entity.fileSize = obj.getString("size");
                                        // The server's "size" and "url" fields map to fileSize and
                                        // filePath, the same for pictures and documents.
                                        entity.filePath = obj.getString("url");
                                        proEntity.picList.add(entity);
                                    }
                                }
                            }

                            proEntity.docList = new ArrayList<>();
                            JSONArray docList = objk.getJSONArray("docList");
                            if(docList!=null) {
                                for (int i = 0; i < docList.size(); i++) {
                                    JSONObject obj = JSON.parseObject(docList.get(i).toString());
                                    if (obj != null) {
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

                // An empty result after parsing hides the list and shows the empty-state image.
                if (mList.size() > 0) {
                    gencenter_list.setVisibility(View.VISIBLE);
                    mNocontentImg.setVisibility(View.GONE);
                } else {
                    gencenter_list.setVisibility(View.GONE);
                    mNocontentImg.setVisibility(View.VISIBLE);
                }
                try {
                    // Binding a new adapter over mList refreshes the list, and any exception here
                    // is only logged.
                    gencenter_list.setAdapter(new FileArrayAdapter(getActivity(),mList));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    @Override
    public void onSuccess(String result, int code) {
        // The refresh indicator and dialog end before the code is checked, so they end for every
        // response.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        switch (code) {
            case 357:
                setContent(result);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failure keeps the groups already loaded; the empty-state image shows only when nothing
        // has loaded yet.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mList.size() > 0) {
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        } else {
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }
        // The toast shows the shared Config.RequestFailure text, not the failure object.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }


    /**
     * Puts id into the arguments so onCreate can read it back even when the system recreates the
     * fragment.
     */
    public static EnclosureFragment newInstance(int id){
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        EnclosureFragment fragment = new EnclosureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * An inner class, so it can reach the enclosing fragment's id, pageIndex and _Volley.
     */
    class FileBroad extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("project_node_file_info")){
                // Reloads the current page without showing the loading dialog; the response still
                // goes through onSuccess to setContent.
                _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectimg&id="
                        + id, pageIndex, Config.pageSize, 357, EnclosureFragment.this);
            }
        }
    }


}
