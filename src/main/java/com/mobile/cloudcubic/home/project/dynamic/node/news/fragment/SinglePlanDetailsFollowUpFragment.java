/*
 * Shows a paged list of follow-up records for one plan item, fetched from the server, and lets the
 * user reply, open all comments, change customer visibility, copy text or delete a record.
 * onCreate reads the item and project ids from the arguments, registers a broadcast receiver,
 * builds the views and requests page one. Every server reply comes back to onSuccess, which
 * dispatches on the request code: 357 fills the list, while 4965 (delete) and 5942 (visibility
 * change) reset to page one and reload on success. The datas list is shared with the adapter, and
 * pageIndex is shared by the pull handlers, the receiver and the list parser.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.adapter.SinglePlanDetailsFollowUpRecyclerAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SinglePlanDetailsFollowUpFragment extends NoBarBaseFragment
        implements SinglePlanDetailsFollowUpRecyclerAdapter.FollowListens,
        PullToRefreshBase.OnRefreshListener2 {
    /**
     * Id of the plan item whose follow-ups are listed; sent as id or cspid in every request and
     * copied onto each parsed record and reply. Stays 0 if the fragment has no arguments.
     */
    private int id;
    private MyAcceptanceBroad broad;
    private int projectId;
    private PullToRefreshScrollView mScrollView;
    private RecyclerView mListView;
    private SinglePlanDetailsFollowUpRecyclerAdapter mAdapter;
    /**
     * Same list instance handed to the adapter in initView, so it is cleared and appended in place
     * and then notifyDataSetChanged redraws it.
     */
    private List<FollowBenas> datas=new ArrayList<>();
    /**
     * One-based page number read by getData when the request is built; page 1 makes the list
     * parser clear datas before adding rows.
     */
    private int pageIndex= 1;
    /**
     * Visibility flag sent as noCustomerVisual by the popup's submit button; written by the switch
     * listener and by onClickVisible's initial state.
     */
    private int mVisible = 1;
    private int mConfirm;
    private ImageView nocontent_img;
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_follow_up_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle!=null){
            id=bundle.getInt("id");
            projectId=bundle.getInt("projectId");
        }
        // Drops a receiver left from an earlier call on this instance so the same fragment is not
        // registered twice and refreshed twice per broadcast.
        if (broad != null) {
            getActivity().unregisterReceiver(broad);
        }
        broad = new MyAcceptanceBroad();
        // Both actions go to MyAcceptanceBroad: the first pages or refreshes depending on an
        // extra, the second always reloads page one.
        IntentFilter filter=new IntentFilter("project_node_follow");
        filter.addAction("project_node_follow_refresh");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        initView(view);
        getData();
        return view;
    }

    private void initView(View v){
        mScrollView = v.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down (reload page one) and pull-up (next page), handled by the
        // two OnRefreshListener2 callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        // 刷新监听
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);

        mListView = v.findViewById(R.id.recycler_refresh);

        nocontent_img=(ImageView) v.findViewById(R.id.nocontent_img);

        // Vertical scrolling is turned off on the RecyclerView so it lays out all rows and the
        // enclosing PullToRefreshScrollView does the scrolling and paging gestures.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        //初始化adapter
        mAdapter = new SinglePlanDetailsFollowUpRecyclerAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        mAdapter.setFollowListens(this);
    }
    /**
     * Requests one page of records with the current pageIndex and Config.pageSize; the reply
     * arrives in onSuccess with code 357.
     */
    private void getData(){
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspdetailmarklistv1&id="+id,pageIndex, Config.pageSize,357,this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down resets to page one, so onSuccess clears the old rows before adding the new
        // ones.
        this.pageIndex=1;
        getData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up moves to the next page and onSuccess appends its rows; for example after page 1
        // a pull-up asks for page 2 and keeps page 1's rows.
        this.pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Run for every reply code so the loading dialog and the pull animation stop whether the
        // request was a list load, a delete or a visibility change.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Delete reply: on status 200 the list is reloaded from page one so the removed record
        // disappears; otherwise the server message is toasted.
        if (code==4965){
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status")==200){
                ToastUtils.showShortCenterToast(getActivity(), R.mipmap.icon_prompt_one_nor, "删除成功");
                pageIndex=1;
                getData();
            }else {
                ToastUtils.showShortToast(getActivity(), jsonIsTrue.getString("msg"));
            }
        }else if(code== 5942){
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status")==200){
                pageIndex=1;
                getData();
            }else {
                DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            }
        }else {
            switch (code) {
                case 357:
                    JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                    if (jsonIsTrue.getIntValue("status") == 200) {
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        // Only page one replaces the list; later pages are appended, so the shown
                        // list is all pages loaded so far.
                        if (pageIndex == 1) {
                            datas.clear();
                        }
                        JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                        JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject markObj = jsonArray.getJSONObject(i);
                                FollowBenas bean = new FollowBenas();
                                bean.id = markObj.getIntValue("id");
                                bean.fromUserID = markObj.getIntValue("fromUserID");
                                // currentUserID sits once on the data object, not on each row, and
                                // is copied onto every record and reply so item views can compare
                                // it with fromUserID.
                                bean.currentUserID = jsonData.getIntValue("currentUserID");
                                bean.cspId = id;
                                bean.projectId = projectId;
                                bean.isShow = markObj.getIntValue("isShow");
                                bean.IsReply = markObj.getIntValue("IsReply");
                                bean.IsShowReplyPop = markObj.getIntValue("IsShowReplyPop");
                                // replyCount keeps the server's totalReplyCount, which can exceed
                                // the at most three replies stored in commentContents below.
                                bean.replyCount = markObj.getIntValue("totalReplyCount");
                                bean.isConfirmShow = markObj.getIntValue("isConfirmShow");
                                bean.noCustomerVisual = markObj.getIntValue("noCustomerVisual");
                                bean.ismarkednew = markObj.getIntValue("ismarkednew");
                                bean.isConfirm = markObj.getIntValue("isConfirm");
                                bean.confirmState = markObj.getIntValue("confirmState");
                                bean.visualStr = markObj.getString("visualStr");
                                bean.visualStrcolor = markObj.getString("visualStrcolor");
                                bean.visualStrbgcolor = markObj.getString("visualStrbgcolor");
                                bean.confirmStr = markObj.getString("confirmStr");
                                bean.confirmStrcolor = markObj.getString("confirmStrcolor");
                                bean.confirmStrbgcolor = markObj.getString("confirmStrbgcolor");
                                bean.templateType=markObj.getIntValue("templateType");
                                bean.isMarkNew=markObj.getIntValue("isMarkNew");
                                bean.isDelete=markObj.getIntValue("isDelete");
                                bean.headUrl = markObj.getString("avatars");
                                bean.name = markObj.getString("userName");
                                bean.time = markObj.getString("time");
                                bean.date = markObj.getString("createTime");
                                bean.content = markObj.getString("memo");
                                bean.pics = new ArrayList<>();
                                JSONArray jsonArrs = JSON.parseArray(markObj.getString("imageRows"));
                                if (jsonArrs != null) {
                                    for (int j = 0; j < jsonArrs.size(); j++) {
                                        JSONObject picObj = jsonArrs.getJSONObject(j);
                                        PicsItems item = new PicsItems();
                                        // A picture counts as panorama when isVR is non-empty;
                                        // null or empty gives 0, and the raw string is kept in
                                        // panoramaStr.
                                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr=picObj.getString("isVR");
                                        item.shareTitle=picObj.getString("title");
                                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                        item.setTitle(picObj.getString("title"));
                                        bean.pics.add(item);
                                    }
                                }
                                JSONArray replyArray = markObj.getJSONArray("replyList");
                                //内容的简单处理
                                for (int replyIndex = 0; replyIndex < replyArray.size(); replyIndex++) {
                                    JSONObject replyObj = replyArray.getJSONObject(replyIndex);
                                    ReplyRows reply = new ReplyRows();
                                    reply.projectid = projectId;
                                    reply.cspId = id;
                                    reply.id = replyObj.getIntValue("id");
                                    reply.currentUserID = jsonData.getIntValue("currentUserID");
                                    reply.fromUserID = replyObj.getIntValue("fromUserID");
                                    reply.IsReply = replyObj.getIntValue("IsReply");
                                    reply.IsShowReplyPop = replyObj.getIntValue("IsShowReplyPop");
                                    reply.userName = replyObj.getString("realName");
                                    reply.replyUserName = replyObj.getString("torealName");
                                    reply.remark = replyObj.getString("memo");
                                    JSONArray replyPicArray = replyObj.getJSONArray("attaRows");
                                    for (int k = 0; k < replyPicArray.size(); k++) {
                                        JSONObject picJ = replyPicArray.getJSONObject(k);
                                        reply.picList.add(picJ.getString("path"));
                                        FileProjectDynamic fileBean = new FileProjectDynamic();
                                        fileBean.url = picJ.getString("path");
                                        // The file is marked as an image (fileType 1) when its
                                        // path contains one of the listed extensions, e.g.
                                        // "a/b.png" gives 1; otherwise fileType keeps whatever
                                        // FileProjectDynamic starts with.
                                        if (fileBean.url.contains(".png") || fileBean.url.contains(".jpg") || fileBean.url.contains(".bmp") || fileBean.url.contains(".jpeg")
                                                || fileBean.url.contains(".pcx") || fileBean.url.contains(".tiff") || fileBean.url.contains(".gif")||fileBean.url.contains(".JPG")||fileBean.url.contains(".PNG")) {
                                            fileBean.fileType = 1;
                                        }
                                        fileBean.fileName = picJ.getString("title");
                                        fileBean.isPanorama = TextUtils.isEmpty(picJ.getString("isVR")) ? 0 : 1;
                                        fileBean.panoramaStr=picJ.getString("isVR");
                                        fileBean.shareTitle = picJ.getString("title");
                                        fileBean.size = picJ.getString("size");
                                        fileBean.files = new ArrayList<>();
                                        reply.attaRows.add(fileBean);
                                    }
                                    //最多只显示3条评论内容
                                    if (bean.commentContents.size() >= 3) {
                                        break;
                                    }
                                    bean.commentContents.add(reply);
                                }
                                datas.add(bean);
                            }
                        }
                        // Redraws after the rows are added; the same list object is held by the
                        // adapter, so no new adapter is needed.
                        mAdapter.notifyDataSetChanged();
                        // An empty result, or an empty first page, hides the list and shows the
                        // no-content image instead.
                        if (datas.size() == 0) {
                            mListView.setVisibility(View.GONE);
                            nocontent_img.setVisibility(View.VISIBLE);
                        } else  {
                            mListView.setVisibility(View.VISIBLE);
                            nocontent_img.setVisibility(View.GONE);
                        }
                        try{
                            // Reports datas.size(), the number of records loaded so far over all
                            // pages, under action FollowCount; any exception while sending is
                            // printed and ignored.
                            getActivity().sendBroadcast(new Intent().setAction("FollowCount").putExtra("totalCount",datas.size()));

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // A non-200 status on a list load leaves datas unchanged apart from the
                        // page-one clear above, and shows the server message.
                        DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
                    }
                    break;
            }
        }
    }
    @Override
    public void onFailure(Object obj, int code) {
        // A failed request of any code stops the loading dialog and the pull animation, then shows
        // a generic failure toast.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClickFollow(int position) {
        //点击跟进结果回复
        if (datas.get(position).isMarkNew>0){
            Intent intent = new Intent(getContext(), FollowResultActivity.class);
            intent.putExtra("cspid", id);
            intent.putExtra("num", datas.get(position).id);
            startActivity(intent);
        }else {
            Intent it=new Intent();
            it.setAction("FollowDetailsMoreReply");
            it.putExtra("parentmarkId", datas.get(position).id);
            it.putExtra("replayUserId", datas.get(position).fromUserID);
            it.putExtra("userName", datas.get(position).name);
            it.putExtra("projectid", projectId);
            // isSecondLevel is 1 when the viewer wrote the record (currentUserID equals
            // fromUserID) and 2 otherwise.
            if (datas.get(position).currentUserID==datas.get(position).fromUserID){
                it.putExtra("isSecondLevel", 1);
            }else {
                it.putExtra("isSecondLevel", 2);
            }
            getActivity().sendBroadcast(it);
        }
    }

    @Override
    public void onClickMoreFollow(int position) {
        //点击查看全部评价
        getActivity().sendBroadcast(new Intent("FollowDetailsMoreFind")
                .putExtra("userName", datas.get(position).name)
                .putExtra("id", datas.get(position).id));
    }

    @Override
    public void onClickVisible(int position) {
        //点击客户可见弹出
        View mPopupView = ((LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_project_dynamic_activity_singleplanornode_viisible_dialog, null);
        TextView design_project_title= mPopupView.findViewById(R.id.design_project_title);
        design_project_title.setText("跟进可见设置");

        Switch mOpenVisibleSw = mPopupView.findViewById(R.id.open_user_visible_sw);
        LinearLayout confirm_linear= mPopupView.findViewById(R.id.confirm_linear);
        Switch mOpenConfirmSw= mPopupView.findViewById(R.id.open_user_confirm_sw);
        TextView submit_tx = mPopupView.findViewById(R.id.submit_tx);
        // Turning visibility off hides the confirm row and sets mVisible to 0; turning it on sets
        // 1 but does not show the row again.
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mVisible = 1;
                } else {
                    confirm_linear.setVisibility(View.GONE);
                    mVisible = 0;
                }
            }
        });
        mOpenConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // mConfirm follows the confirm switch but is not part of the submit request
                    // below.
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
        // The switch starts from the record's noCustomerVisual; the else branch sets mVisible
        // directly because setChecked(false) fires the listener only when the state changes.
        if (datas.get(position).noCustomerVisual == 1) {
            mOpenVisibleSw.setChecked(true);
        } else {
            mOpenVisibleSw.setChecked(false);
            mVisible = 0;
        }
        // 全灰色
        View view=new View(getContext());
        view.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(view,
                Utils.getUISize(getActivity(),1.0),
                DynamicView.dynamicHeight(getActivity()));
        // The grey window is shown before the settings popup so the settings popup sits on top of
        // it.
        mGreyBottomWindow.showAsDropDown(getActivity().getCurrentFocus());

        final PopupWindow mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(getActivity(),1.0), Utils.getUISize(getActivity(),1.3));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside dismiss the
        // popup; the dismiss listener then removes the grey layer too.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(getActivity().getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first also removes the grey layer; the request then sends mVisible
                // for this record and answers with code 5942.
                mPopupWindow.dismiss();
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee&projectId="+projectId+"&id="+datas.get(position).id+"&noCustomerVisual="+mVisible, 5942, SinglePlanDetailsFollowUpFragment.this);
            }
        });
    }

    @Override
    public void onItemLongClick(final int position) {
        // Copy is always offered; delete is added only when the record's isDelete is 1.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Utils.copy(datas.get(position).content, getContext());
                ToastUtils.showShortCenterToast(getContext(), R.mipmap.icon_prompt_one_nor, "复制成功");
            }
        });
        if (datas.get(position).isDelete==1){
            actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // A second action sheet asks for confirmation before the delete request is
                    // sent.
                    new ActionSheetDialog(getContext()).builder().setTitle("删除我的跟进").setCancelable(false).setCanceledOnTouchOutside(false)
                            .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            setLoadingDiaLog(true);
                                            // Sends the record id and its isMarkNew as
                                            // ismarkednew; the reply comes back with code 4965 and
                                            // triggers a page-one reload on success.
                                            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletemarked&cspid="+id+"&id="+datas.get(position).id+"&ismarkednew="+datas.get(position).isMarkNew, 4965, SinglePlanDetailsFollowUpFragment.this);
                                        }
                                    }).show();
                }
            });
        }
        actionSheetDialog.show();
    }
    /**
     * Stores the ids under the keys "id" and "projectId" that onCreate reads back from
     * getArguments.
     */
    public static SinglePlanDetailsFollowUpFragment newInstance(int id,int projectId){
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("projectId",projectId);
        SinglePlanDetailsFollowUpFragment fragment=new SinglePlanDetailsFollowUpFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }
    class MyAcceptanceBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For project_node_follow, isDown equal to 1 reloads page one; any other value
            // (default 0) loads the next page and shows the loading dialog.
            if(intent.getAction().equals("project_node_follow")){
                if (intent.getIntExtra("isDown",0)==1){
                    pageIndex=1;
                }else {
                    pageIndex++;
                    setLoadingDiaLog(true);
                }
                getData();
            }else if(intent.getAction().equals("project_node_follow_refresh")){
                // project_node_follow_refresh always reloads from page one, replacing the current
                // rows.
                pageIndex=1;
                getData();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so broadcasts no longer reach this
        // fragment after it is destroyed.
        getActivity().unregisterReceiver(broad);
    }
}
