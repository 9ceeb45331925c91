/*
 * Shows a project's score breakdown. The project id comes from the fragment arguments, and the
 * score data is requested over GET from one of two endpoints, chosen by the app pack type. On
 * success the summary text views, a row of star images and a list of Speed rows bound to
 * ScoreAdapter are filled in. A load starts from executeLoad, from pull-down refresh or from an
 * EventBus string equal to "ScoreRefresh". The speed list is shared with the adapter, so each
 * response clears and refills it in place before notifying. EventBus registration in onCreate is
 * paired with unregistration in onDestroyView.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ScoreAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.Speed;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目评分
 *
 */
@SuppressLint("HandlerLeak")
public class ScoreFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Project id from the arguments; it stays 0 when there is no bundle, and it is sent in both
     * request URLs and to the adapter.
     */
    private int id;
    private LinearLayout sum_count_linear;
    private LinearLayout pingfen_ll;
    public TextView pinfen_tx;
    //总评分次数
    public TextView count_tx;
    public TextView people_number_tx;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private ScoreAdapter adapter;
    /**
     * The adapter keeps a reference to this list, so responses mutate it rather than replacing it.
     */
    private List<Speed> speed = new ArrayList<Speed>();


    @Override
    protected View onCreate(LayoutInflater inflater,
                            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_score_fragment, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent.
            id = bundle.getInt("id");
        }

        // Registered before the first event can arrive; the matching unregister runs in
        // onDestroyView.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }


    //获取项目评分数据
    private void getData() {
        // The dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        //不同的应用类型使用不同的评分接口
        if (ProjectDisUtils.getAppPackType() == 13) {
            // Both endpoints use request code 357, and onSuccess ignores the code, so both
            // responses must fit the same JSON shape (status, data.totalGrage, data.rows,
            // data.totalStartImgPath).
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=scorelist&projectId=" + id, 357, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectcommentchildlist.ashx?projectid=" + id, 357, this);
        }

    }

    private void initView(View v) {
        sum_count_linear = (LinearLayout) v.findViewById(R.id.sum_count_linear);
        pingfen_ll = (LinearLayout) v.findViewById(R.id.pingfen_ll);
        pinfen_tx = (TextView) v.findViewById(R.id.pinfen_tx);
        count_tx = (TextView) v.findViewById(R.id.count_tx);
        people_number_tx = (TextView) v.findViewById(R.id.people_number_tx);
        // The total count and person count row is made visible only for pack type 13; other types
        // keep the layout's default visibility.
        if (ProjectDisUtils.getAppPackType() == 13) {
            sum_count_linear.setVisibility(View.VISIBLE);
        }


        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // BOTH enables pull-up as well, but pull-up only ends the refresh because the score list
        // has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//下拉刷新和上拉加载
        mScrollView.setOnRefreshListener(this);//刷新监听

        // The adapter receives the same list instance that onSuccess refills, together with the
        // project id.
        adapter = new ScoreAdapter(getContext(), speed, R.layout.home_project_dynamic_project_score_item, id);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is loaded on pull-up; this just stops the spinner.
        mScrollView.onRefreshComplete();
    }

    /**
     * The id is stored in the arguments, so onCreate can read it back when the fragment is
     * recreated.
     */
    public static ScoreFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        ScoreFragment fragment = new ScoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * EventBus calls this on the main thread for every posted String; only "ScoreRefresh" triggers
     * a reload, and any other string is ignored.
     */
    public void onEventMainThread(String Refresh) {
        if (Refresh.equals("ScoreRefresh")) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rows are dropped with the view; the next onSuccess refills the list.
        speed.clear();
        EventBus.getDefault().unregister(this);

        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {

    }

    /**
     * Clears ll and adds one 18dp-square ImageView per entry, picking the drawable by a substring
     * of the path. For example, a path ending in "xx2.png" does not contain "xx.png", so it gets
     * xx2; any other path gets xx3. An empty list leaves ll empty.
     */
    public void setLinearPingFenView(LinearLayout ll, List<ImagePath> path) {
        ll.removeAllViews();
        for (int i = 0; i < path.size(); i++) {
            //动态生成视图

            ImageView im = new ImageView(getActivity());
            if (path.get(i).getPath().contains("xx.png")) {
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx1, im);
            } else if (path.get(i).getPath().contains("xx2.png")) {
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx2, im);
            } else {
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx3, im);
            }

            // The view is added to ll first and then sized.
            ll.addView(im);
            //设置view的width和height
            DynamicView.dynamicSizeLinear(Utils.dip2px(getActivity(), 18.0F), Utils.dip2px(getActivity(),
                    18.0F), im);


        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh spinner stops for every response, including ones whose status is not 200.
        mScrollView.onRefreshComplete();
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // On any other status the previous rows and totals stay on screen and no message is shown.
        if (jsonobj.getIntValue("status") == 200) {
            if (speed == null) {
                speed = new ArrayList<Speed>();
            }
            // Clearing before refilling keeps a refresh from appending duplicate rows.
            speed.clear();
            JSONObject jsonrows = JSON.parseObject(jsonobj.getString("data"));

            if (jsonrows != null) {
                pinfen_tx.setText(jsonrows.getString("totalGrage"));
                // getIntValue yields 0 when the field is missing, so the view then shows "0".
                count_tx.setText(jsonrows.getIntValue("totalCount") + "");
                people_number_tx.setText(jsonrows.getIntValue("totalPerson") + "");
                JSONArray items = jsonrows.getJSONArray("rows");
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject obj = JSON.parseObject(items.get(i).toString());
                        if (obj != null) {
                            // This local id is the row's id and hides the project id field inside
                            // this loop.
                            int id = obj.getIntValue("id");
                            String name = obj.getString("name");
                            String avgGrade = obj.getString("avgGrade");
                            String totalPerson = obj.getString("totalPerson");
                            String totalcomment = obj.getString("totalcomment");
                            // Each row carries its own star-image list, parsed the same way as
                            // totalStartImgPath below.
                            JSONArray myavgstartimg = obj.getJSONArray("myavgstartimgpath");
                            List<ImagePath> myavgstartimgpath = new ArrayList<>();
                            if (myavgstartimg != null) {
                                for (int j = 0; j < myavgstartimg.size(); j++) {
                                    JSONObject objj = JSON.parseObject(myavgstartimg.get(j).toString());
                                    if (objj != null) {
                                        String path = objj.getString("path");
                                        String text = objj.getString("text");
                                        ImagePath img;
                                        img = new ImagePath(path, text);
                                        myavgstartimgpath.add(img);
                                    }
                                }
                            }
                            //将得到的到评分数字转化位小数点后一位数

                            double avggrade = Double.valueOf(avgGrade);
                            // Rounds the average to one decimal place, half up. For example,
                            // "4.25" becomes the double 4.25, then BigDecimal 4.3, and the row
                            // gets "4.3". A missing or non-numeric avgGrade makes Double.valueOf
                            // throw.
                            BigDecimal b = new BigDecimal(avggrade);
                            float f1 = b.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
                            avgGrade = String.valueOf(f1);
                            Speed entity = new Speed(id, name, avgGrade, totalPerson, totalcomment, myavgstartimgpath);
                            speed.add(entity);
                        }
                    }
                }
                // This runs even when rows is absent, so the list then shows empty after the
                // clear.
                adapter.notifyDataSetChanged();

                // The overall star images are rebuilt into pingfen_ll on every successful load.
                JSONArray myavgstartimg = jsonrows.getJSONArray("totalStartImgPath");
                List<ImagePath> myavgstartimgpath = new ArrayList<>();
                if (myavgstartimg != null) {
                    for (int j = 0; j < myavgstartimg.size(); j++) {
                        JSONObject objj = JSON.parseObject(myavgstartimg.get(j).toString());
                        if (objj != null) {
                            String path = objj.getString("path");
                            String text = objj.getString("text");
                            ImagePath img;
                            img = new ImagePath(path, text);
                            myavgstartimgpath.add(img);
                        }
                    }
                }
                setLinearPingFenView(pingfen_ll, myavgstartimgpath);
            }
        }

    }


    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On failure the existing rows remain and only a short toast is shown.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }
}
