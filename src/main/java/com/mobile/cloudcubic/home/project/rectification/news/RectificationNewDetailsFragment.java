/*
 * Loads the follow-up records for one rectification item, identified by id and type, from a paged
 * GET request. It turns the JSON rows into FollowBenas entries and shows them in a RecyclerView,
 * with an empty-state image when there are none. A broadcast on an action ending in the type
 * number either reloads page one or fetches and appends the next page. Reply and view-more taps on
 * a row are sent as "&"-joined strings on EventBus. Build instances with newInstance so the id and
 * type arguments are present before onCreate.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.FollowUpRectificationDetailsAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RectificationNewDetailsFragment extends SingleBaseFragment implements FollowUpRectificationDetailsAdapter.FollowListens {

    private RecyclerView mListView;
    private FollowUpRectificationDetailsAdapter mAdapter;
    private ImageView nocontent_img;

    /**
     * pageIndex starts at 1 and is changed only by the broadcast receiver; id and type come from
     * the fragment arguments.
     */
    private int pageIndex = 1, id, type;

    /**
     * This is the same list object handed to the adapter, so filling it and notifying redraws the
     * rows.
     */
    private List<FollowBenas> datas = new ArrayList<>();
    private MyAcceptanceBroad broad;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_rectification_new_details_fragment, container, false);
        Bundle bundle = this.getArguments();
        // Without arguments, id and type stay 0.
        if (bundle != null) {
            id = bundle.getInt("id");
            type = bundle.getInt("type");
        }
        broad = new MyAcceptanceBroad();
        // type must be read before this line because the action includes it; type 2 listens on
        // "project_rectification_follow2".
        IntentFilter filter = new IntentFilter("project_rectification_follow" + type);
        BRConstants.registerReceiver(getActivity(), broad, filter);

        initView(view);

        // Type 0 loads at once here, because executeLoad only loads when type is above 0.
        if (type == 0) {
            setLoadingDiaLog(true);
            getData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Loads only once both id and type are positive.
        if (id > 0 && type > 0) {
            setLoadingDiaLog(true);
            getData();
        }
    }

    private void initView(View v) {
        mListView = v.findViewById(R.id.recycler_refresh);
        nocontent_img = v.findViewById(R.id.nocontent_img);

        // Turns off the list's own vertical scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        mAdapter = new FollowUpRectificationDetailsAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        mAdapter.setFollowListens(this);
    }

    private void getData() {
        // Request code 357 is what onSuccess switches on; the current page and Config.pageSize go
        // with it.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=remouldtracklistv1&id=" + id + "&type=" + type,
                pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        switch (code) {
            case 357:
                JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                if (jsonIsTrue.getIntValue("status") == 200) {
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                    // Page 1 replaces the rows and later pages append to them; a broadcast without
                    // isDown=1 moves to page 2 and adds its rows after page 1.
                    if (pageIndex == 1) {
                        datas.clear();
                    }
                    // The "data" field is read as a string and parsed again as its own object; if
                    // it is missing, the list and empty-state views are left untouched.
                    JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
                    if (jsonData != null) {
                        JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject markObj = jsonArray.getJSONObject(i);
                                FollowBenas bean = new FollowBenas();
                                bean.id = markObj.getIntValue("id");
                                bean.projectId = id;
                                bean.replyCount = markObj.getIntValue("replyCount");
                                bean.state = markObj.getIntValue("state");
                                bean.type = markObj.getIntValue("type");

                                bean.confirmStr = markObj.getString("typeStr");
                                // Every row gets the same grey label and background colours,
                                // whatever its type.
                                bean.confirmStrcolor = "#9E9E9E";
                                bean.confirmStrbgcolor = "#149E9E9E";

                                bean.headUrl = markObj.getString("avatar");
                                bean.name = markObj.getString("userName");
                                bean.date = markObj.getString("createTime");
                                bean.content = markObj.getString("remark");
                                bean.pics = new ArrayList<>();

                                JSONArray jsonArrs = JSON.parseArray(markObj.getString("imageRows"));
                                if (jsonArrs != null) {
                                    for(int j = 0; j < jsonArrs.size(); j++) {
                                        JSONObject picObj = jsonArrs.getJSONObject(j);
                                        PicsItems item = new PicsItems();
                                        // A photo counts as panoramic (1) whenever isVR is
                                        // non-empty, and the raw isVR text is kept alongside.
                                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr = picObj.getString("isVR");
                                        item.shareTitle = picObj.getString("title");
                                        // The server's relative path is turned into a full image
                                        // URL.
                                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                        item.setTitle(picObj.getString("title"));
                                        bean.pics.add(item);
                                    }
                                }
                                datas.add(bean);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // Shows the empty-state image instead of the list when no rows have been
                        // loaded so far.
                        if (datas.size() == 0) {
                            mListView.setVisibility(View.GONE);
                            nocontent_img.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            nocontent_img.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-200 status shows the server's msg in an alert and leaves the current
                    // rows in place.
                    DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // On any request failure, the dialog is closed and a generic failure toast is shown.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClickFollow(int position) {
        // Posts "FollowDetailsMoreReply&" plus the name, id and type, so row id 12 of type 3 gives
        // "...&12&3"; the receiver has to split on "&".
        EventBus.getDefault().post("FollowDetailsMoreReply&" + datas.get(position).name
                + "&" + datas.get(position).id + "&" + datas.get(position).type);
    }

    @Override
    public void onClickMoreFollow(int position) {
        // Same format as onClickFollow, but with the "FollowDetailsMoreFind" prefix.
        EventBus.getDefault().post("FollowDetailsMoreFind&" + datas.get(position).name
                + "&" + datas.get(position).id + "&" + datas.get(position).type);
    }

    /**
     * Puts id and type into the arguments that onCreate reads.
     */
    public static RectificationNewDetailsFragment newInstance(int id, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        RectificationNewDetailsFragment fragment = new RectificationNewDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        getActivity().unregisterReceiver(broad);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_rectification_follow" + type)) {
                // isDown=1 reloads from page 1 with no loading dialog; any other value advances
                // one page and shows the dialog.
                if (intent.getIntExtra("isDown", 0) == 1) {
                    pageIndex = 1;
                } else {
                    pageIndex++;
                    setLoadingDiaLog(true);
                }
                getData();
            }
        }
    }
}
