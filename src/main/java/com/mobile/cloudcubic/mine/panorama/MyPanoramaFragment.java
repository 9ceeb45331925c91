/*
 * Shows a paged list of panoramas fetched from the server, filtered by the "id" argument sent as
 * the option parameter, and opens a tapped entry's panorama link in a web view. The field index
 * holds the page number: pull-down resets it to 1 and pull-up adds 1, getData requests that page
 * with code 357, and getBind replaces the list on page 1 or appends to it on later pages. With id
 * 0 the first load runs from init; otherwise it waits for executeLoad. A response with code 732
 * instead reads share text and a logo URL, downloads the logo on a worker thread and passes it to
 * mHandler, which opens the share dialog.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class MyPanoramaFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener {
    private View view;
    private MyPanoramaAdapter mAdapter;
    private Context context;
    private ListViewScroll mListView;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout contentLine;
    private TextView hintTv;
    private List<PanoramaEntity> lists = new ArrayList<>();
    /**
     * Page number sent with each list request; it starts at 1, and onFailure steps it back when a
     * later page fails.
     */
    private int index = 1;
    /**
     * Reload flag checked by onResume and setUserVisibleHint; whichever of them sees it equal to 1
     * reloads from page 1 and resets it to 0, so the other one does not reload as well.
     */
    private int onResume;
    private int id;
    private String shareContent, shareLogo;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_panorama_mypanorama_fragment, container, false);
        init();
        return view;
    }

    @Override
    protected void executeLoad() {
        // A non-zero id makes init skip its load, so the first request comes from here.
        if (id != 0) {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This path only reloads when id is 0, while setUserVisibleHint checks the flag for any
        // id.
        if (id == 0) {
            if (onResume == 1) {
                index = 1;
                onResume = 0;
                getData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && onResume == 1) {
            index = 1;
            onResume = 0;
            getData();
        }
    }

    private void init() {
        context = getContext();

        contentLine = (LinearLayout) view.findViewById(R.id.line_nocontent);
        hintTv = (TextView) view.findViewById(R.id.tv_hint);
        hintTv.setText("你还未制作过全景");
        mListView = (ListViewScroll) view.findViewById(R.id.list_view);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_project_dynamic);
        // Mode.BOTH enables both pull directions, which the listener below handles.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page, and getBind appends it because index is now
                // above 1.
                index += 1;
                getData();
            }
        });
        // The arguments must be set, as newInstance does; otherwise getArguments returns null and
        // this line throws.
        id = getArguments().getInt("id");
        // The adapter gets the same lists instance, so getBind's changes appear once
        // notifyDataSetChanged is called.
        mAdapter = new MyPanoramaAdapter(context, lists, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        if (id == 0) {
            getData();
        }

    }

    private void getData() {
        setLoadingDiaLog(true);
        // Code 357 tags the response, so onSuccess routes it to getBind and onFailure knows to
        // step index back.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/overallview/overallview.ashx?action=list&option=" + id, index, Config.pageSize, 357, this);
    }

    /**
     * Builds and returns a separate fragment carrying projectId and id; the instance it is called
     * on is not changed.
     */
    public MyPanoramaFragment newInstance(String projectId, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putInt("id", id);
        MyPanoramaFragment f = new MyPanoramaFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The pull indicator is stopped for every response, whatever its status.
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A non-200 status shows the server's msg and skips both code branches.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(context, jsonIsTrue.getString("msg"));
        } else {
            if (code == 357) {
                getBind(result);
            }
            if (code == 732) {
                final JSONObject jsonObject = Utils.jsonIsTrue(result);
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                    shareContent = object.getString("remark");
                    shareLogo = object.getString("logo");
                    // The logo is downloaded off the main thread. Both the success and the
                    // exception path send message 4626, so a share dialog is attempted either way,
                    // with a null obj after a failed download.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl(shareLogo));
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 4626;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 4626;
                                mHandler.sendMessage(msg);
                            }

                        }
                    }).start();
                } else {
                    ToastUtils.showShortCenterToast(getContext(), jsonObject.getString("msg"));
                }
            }
        }
    }

    /**
     * Handler() with no looper binds to the thread that creates the fragment, so messages sent
     * from the download thread are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4626:
                    try {
                        // The row to share is the adapter's getPosition value, used as an index
                        // into lists.
                        int i = mAdapter.getPosition();
                        try {
                            /*分享方式一*/
                            new ShareUtils(getActivity()).builder().getShareDialog(lists.get(i).nodeName + "|720°全景", shareContent,
                                    lists.get(i).imgPath,
                                    (Bitmap) msg.obj).show();
                        } catch (Exception e) {
                            // If the dialog with the downloaded bitmap throws, a second dialog is
                            // built with the launcher icon resource.
                            e.printStackTrace();
                            /*分享方式二*/
                            new ShareUtils(getActivity()).builder().getShareDialog(lists.get(i).nodeName + "|720°全景", shareContent,
                                    lists.get(i).imgPath,
                                    R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap) msg.obj).recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

    };


    private void getBind(String result) {
        JSONObject object = JSON.parseObject(result);
        JSONObject listObject = JSON.parseObject(object.getString("data"));
        JSONArray array = JSON.parseArray(listObject.getString("rows"));
        // A response without rows leaves the list and the visibility unchanged.
        if (array != null) {
            if (index == 1) {
                lists.clear();
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject rows = array.getJSONObject(i);
                // Null entries are skipped, so the list can grow by fewer items than the array
                // holds.
                if (rows == null)
                    continue;
                PanoramaEntity bean = new PanoramaEntity();
                bean.id = rows.getIntValue("ModuleID");
                bean.projectID = rows.getIntValue("ProjectID");
                bean.type = rows.getIntValue("ProjectType");
                bean.mSort = rows.getIntValue("Sort");
                bean.nodeName = rows.getString("Title");
                bean.projectName = rows.getString("ProjectName");
                bean.remainingTime = rows.getString("DateTime");
                bean.iconState = rows.getIntValue("DataID");
                bean.ModuleName = rows.getString("ModuleName");
                bean.planColor = rows.getString("Color");
                bean.imgPath = rows.getString("isVR");  //用vr来传全景链接使用
                lists.add(bean);
            }
            mAdapter.notifyDataSetChanged();
            // Switches between the list and the empty-state hint, based on the whole list and not
            // just this page.
            if (lists.size() > 0) {
                contentLine.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                contentLine.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Example: pull-up moved index from 2 to 3 and page 3 failed; index returns to 2, so the
        // next pull-up requests page 3 again. Failures with other codes leave index unchanged.
        if (code == 357 && index > 1) {
            index -= 1;
        }
        if (lists.size() > 0) {
            contentLine.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            contentLine.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty or null link shows a toast, and nothing opens.
        if (TextUtils.isEmpty(lists.get(position).imgPath)) {
            ToastUtils.showShortCenterToast(getActivity(), "暂无全景图查看");
        } else {
            try {
                // Stores projectID under "ProjectId" before the web view opens; any exception is
                // printed and navigation still continues.
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "ProjectId", lists.get(position).projectID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), Make720FindWebViewNewActivity.class);
            intent.putExtra("path", lists.get(position).imgPath);  //全景图链接
            intent.putExtra("title", lists.get(position).nodeName);
            startActivity(intent);
        }
    }
}
