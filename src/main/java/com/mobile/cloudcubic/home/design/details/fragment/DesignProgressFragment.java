/*
 * Shows a project's design progress nodes in an expandable list with paged pull-to-refresh, and
 * sets the bottom action bar from the scheme's flow status. executeLoad, both refresh gestures and
 * the refresh broadcast call getData, which requests the page named by index. onSuccess sends
 * request code 357 to BindData and code 732 (submit) to a reload from page 1. BindData appends
 * rows to lists, which the adapter also holds, stores server flags such as isCreate,
 * designSchemeId and designSchemeFlowStatus, and picks the visible buttons through
 * setBottomButton. onClick reads those stored flags to open the template or creation screens,
 * submit the progress, or open the audit and reject dialogs.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.design.details.CreatedDesignProgressActivity;
import com.mobile.cloudcubic.home.design.details.ProgressChoiseDesignTemplateActivity;
import com.mobile.cloudcubic.home.design.details.adapter.DesignProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the create, submit, reject and examine views share the single
 * onClick handler below.
 */
public class DesignProgressFragment extends SingleBaseFragment implements View.OnClickListener{
    private LinearLayout mSubmitStatusLinear,mRejectLinear,mRejectDateLinear,mExamineLinear;
	private TextView  mSubmitDateTx,mRejectDateTx,mCreatedTx,mSubmitTx,mExamineTx;
	private View  mExamineView;
    private PullToRefreshScrollView mScrollView;
	private MyExpandListView mListView;
	/**
	 * Rows shown by mAdapter, passed to it by reference; BindData clears it on page 1, appends on
	 * later pages, then notifies the adapter.
	 */
	private List<ProgressNodeBean> lists = new ArrayList<>();
	private DesignProgressExpandAdapter mAdapter;
	/**
	 * One-based page number sent with each list request; pull-down, a successful submit and the
	 * refresh broadcast reset it to 1, and pull-up increments it.
	 */
	private int index=1;
	
	private PBroadcastReceiver receiver;
	private View view;
    /**
     * Flags copied from the last list response's data object; onClick reads them, so until the
     * first response arrives they are all 0.
     */
    private int projectId,designSchemeId,choiseFlow,isCreate,designSchemeFlowStatus,isShowCustomerVisualCheck,isProgressSubmit;
    private TextView mProgressInfo;
	/**
	 * Word inserted into the action sheet title, its items and the submit warning; onCreate
	 * replaces it when the app pack type is 13.
	 */
	private String jdName="进度";
	@Override
	protected View onCreate(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_design_details_fragment_progress_fragment, container, false);
	    if (ProjectDisUtils.getAppPackType()==13){
			jdName="可视";
		}
		init();
		return view;
	}
	private void init(){
		// Read with a default of 0; executeLoad tries the arguments again if this is still 0.
		projectId = getArguments().getInt("projectId",0);//项目ID
        mExamineView=view.findViewById(R.id.progress_examine_view);
        mRejectLinear=view.findViewById(R.id.progress_reject_linear);
        mExamineLinear=view.findViewById(R.id.progress_examine_linear);
        mRejectLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);

        mCreatedTx=view.findViewById(R.id.progress_created_tx);
        if(ProjectDisUtils.getAppPackType()==13){
           mCreatedTx.setText("新增可视节点");
		}
        mSubmitTx=view.findViewById(R.id.progress_submit_tx);
        mExamineTx=view.findViewById(R.id.progress_examine_tx);
        mCreatedTx.setOnClickListener(this);
        mSubmitTx.setOnClickListener(this);


		mSubmitStatusLinear=view.findViewById(R.id.submit_status_linear);
        mRejectDateLinear=view.findViewById(R.id.reject_date_linear);
        mSubmitDateTx=view.findViewById(R.id.submit_date);
        mRejectDateTx=view.findViewById(R.id.reject_date);
        mProgressInfo=view.findViewById(R.id.progress_info);

		mListView = view.findViewById(R.id.expand_listView);
        mListView.setEmptyText(getActivity());
		// The adapter receives lists itself, so later changes to it appear once
		// notifyDataSetChanged is called.
		mAdapter = new DesignProgressExpandAdapter(getActivity(), mListView, lists,projectId);
        mListView.setAdapter(mAdapter);
		// 下拉刷新
		mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pull-down reloads page 1 and pull-up loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No upper page bound is checked here; if the server returns an empty rows array,
                // BindData appends nothing and lists stays as it was.
                index++;
                getData();
            }
        });

        // Lets other components request a reload through a broadcast with this action; onDestroy
        // unregisters the receiver.
        IntentFilter filter = new IntentFilter("ProgressFragmentReceiver");
        receiver = new PBroadcastReceiver();
        BRConstants.registerReceiver(getActivity(), receiver, filter);

	}
	
	@Override
	protected void executeLoad() {
		if(projectId ==0){
			Bundle bundle = getArguments();
			if(bundle !=null){
				projectId = bundle.getInt("projectId");
			}
		}
        getData();
	}

	/**  获取数据 */
	private void getData(){
        setLoadingDiaLog(true);
		// Request code 357 marks this as the list call in onSuccess; index and Config.pageSize
		// pick the page, and this fragment receives the callback.
		_Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/designSchemeHandle.ashx?action=listv1&projectid="+projectId,index, Config.pageSize,357,this);

	}
	@Override
	public void onSuccess(String result, int code) {
        // The loading dialog and the refresh indicator are cleared before the code is checked, so
        // they end for every response, including error statuses.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
		if(code ==357){
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			// A non-200 status only shows the server's msg, leaving lists, the flags and the
			// buttons as they were.
			if(jsonIsTrue.getIntValue("status")!=200){
				DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
				return;
			}else{//结果
				BindData(result);
			}
		}else if (code == 732){ //提交进度
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") != 200) {
				DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
			} else {
				ToastUtils.showShortCenterToast(getActivity(),R.mipmap.icon_prompt_one_nor,"已完成提交");
                // After a successful submit the list reloads from page 1 so the new flow status
                // and its buttons are shown.
                index = 1;
                getData();
			}
		}
	}
	/**
	 * Parses the data object, updates the stored flags, the submit and reject date header and the
	 * list rows, then chooses the status label and bottom buttons from designSchemeFlowStatus.
	 */
	private void BindData(String result) {
		// Page 1 replaces the whole list; any later page is appended to the rows already loaded.
		if(index==1)lists.clear();
		/**data----*/
		JSONObject jsonData=JSON.parseObject(JSON.parseObject(result).getString("data"));
		choiseFlow=jsonData.getIntValue("isChonseFlow");
		isCreate=jsonData.getIntValue("isCreate");
		isShowCustomerVisualCheck=jsonData.getIntValue("isShowCustomerVisualCheck");
        designSchemeId=jsonData.getIntValue("designSchemeId");
        designSchemeFlowStatus=jsonData.getIntValue("designSchemeFlowStatus");

        // The submit date shows only for statuses 1 and 2, and the reject date only when
        // rejectDate is a non-empty string.
        if(designSchemeFlowStatus==1||designSchemeFlowStatus==2){
            mSubmitStatusLinear.setVisibility(View.VISIBLE);
            mSubmitDateTx.setText(jsonData.getString("submitDate"));
            if(!jsonData.getString("rejectDate").equals("")){
                mRejectDateLinear.setVisibility(View.VISIBLE);
                mRejectDateTx.setText(jsonData.getString("rejectDate"));
            }else {
                mRejectDateLinear.setVisibility(View.GONE);
            }
        }else {
			mSubmitStatusLinear.setVisibility(View.GONE);
        }

		/**rows--进度列表*/
		JSONArray rowsData=JSON.parseArray(jsonData.getString("rows"));
		// If rows is missing, the list, the create button colors, the status label and the bottom
		// buttons all keep their previous state.
		if(rowsData!=null){
			JSONObject rowJson;
			// This is reset when page 1 is parsed and set to 1 if any loaded row has a status other
			// than 3. For example, statuses 3, 3, 1 give 1, which blocks the submit button in
			// onClick.
			if(index==1)isProgressSubmit=0;
			for(int i=0;i<rowsData.size();i++){
				rowJson = rowsData.getJSONObject(i);
				ProgressNodeBean bean=new ProgressNodeBean();
				bean.id=rowJson.getIntValue("id");
				bean.name=rowJson.getString("name");
				bean.time=rowJson.getString("time");
                bean.status=rowJson.getIntValue("status");
                bean.chilCount=rowJson.getIntValue("chilCount");

                if(bean.status!=3)isProgressSubmit=1;

                bean.statusStr=rowJson.getString("exception");
                // Background is stored as transparent hex with no leading '#', in the same form as
                // fontColor, which has its '#' removed.
                bean.backColor ="00000000";
                bean.fontColor=rowJson.getString("exceptionColor").replace("#","");

				// chilRows stays null on the bean when the row carries no chilRows array.
				JSONArray childArr = rowJson.getJSONArray("chilRows");
				if (childArr!=null){
					bean.chilRows=new ArrayList<>();
					for (int j = 0; j < childArr.size(); j++) {
							ChildNode node=new ChildNode();
							JSONObject nodeJSON = childArr.getJSONObject(j);
							node.id=nodeJSON.getIntValue("id");
							node.name=nodeJSON.getString("name");
					        node.status=nodeJSON.getIntValue("status");
                          	node.chilCount=nodeJSON.getIntValue("chilCount");

							node.statusStr=rowJson.getString("exception");
							node.backColor="00000000";
							node.fontColor=rowJson.getString("exceptionColor").replace("#","");
							bean.chilRows.add(node);
					}
				}

				lists.add(bean);
			}

			mAdapter.notifyDataSetChanged();


            try {
                // With no rows at all, only the create button shows, drawn with filled colors, and
                // the method returns before the status label and the status-based buttons are set.
                if(lists.size()==0){
                    mCreatedTx.setTextColor(getActivity().getResources().getColor(R.color.white));
                    mCreatedTx.setBackgroundColor(getActivity().getResources().getColor(R.color.wuse37));
                    setBottomButton(1,0,0,0,0);
                    return;
                }else {
                    mCreatedTx.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
                    mCreatedTx.setBackgroundColor(getActivity().getResources().getColor(R.color.background_white));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // The spaces pad the status text inside its drawable background.
            mProgressInfo.setText(" " +jsonData.getString("designSchemeFlowflowStatusStr")+" ");

            //进度模版状态
            if (designSchemeFlowStatus==0){
                mProgressInfo.setBackgroundResource(R.drawable.munifamegray_linght);
                setBottomButton(1,1,0,0,0);
            }else if (designSchemeFlowStatus==1){
                mProgressInfo.setBackgroundResource(R.drawable.munifameyellow);
                //底部:审核,驳回
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(0,0,1,1,1);
            }else if (designSchemeFlowStatus==2){
                mProgressInfo.setBackgroundResource(R.drawable.munifameblue);
                //底部:反审核
                mExamineTx.setText("反审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                setBottomButton(0,0,1,0,1);
            }else if (designSchemeFlowStatus==3){
                mProgressInfo.setBackgroundResource(R.drawable.munifamegreen);
                //底部:审核
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(0,0,1,1,1);
            }else if (designSchemeFlowStatus==4){
                mProgressInfo.setBackgroundResource(R.drawable.munifameorange);
                //底部:新增,提交
                setBottomButton(1,1,0,0,0);
            }

		}
		
	}

	/**
	 * Each flag equal to 1 makes its view VISIBLE, and any other value makes it GONE. The third
	 * and fifth flags both set mExamineLinear, and the fifth is applied last, so it decides that
	 * view's final state.
	 */
	private void setBottomButton(int delete,int stance,int empty,int empty2,int empty3){
        //新增
        if(delete==1){
            mCreatedTx.setVisibility(View.VISIBLE);
        }else {
            mCreatedTx.setVisibility(View.GONE);
        }

        //提交进度
        if (stance==1){
            mSubmitTx.setVisibility(View.VISIBLE);
        }else {
            mSubmitTx.setVisibility(View.GONE);
        }

        //同意审核
        if (empty==1){
            mExamineLinear.setVisibility(View.VISIBLE);
        }else {
            mExamineLinear.setVisibility(View.GONE);
        }

        //驳回
        if (empty2==1){
            mRejectLinear.setVisibility(View.VISIBLE);
        }else {
            mRejectLinear.setVisibility(View.GONE);
        }


        //反审核
        if (empty3==1){
            mExamineLinear.setVisibility(View.VISIBLE);
        }else {
            mExamineLinear.setVisibility(View.GONE);
        }


    }

	@Override
	public void onFailure(Object obj, int code) {
        // Runs for both the list and the submit request; it ends the loading and refresh
        // indicators and only shows a generic failure toast.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(),Config.RequestFailure);
	}
	
	@Override
	public void onClick(View v) {
        Intent intent;
		switch (v.getId()) {
		case R.id.progress_created_tx:
            // The template picker opens directly only when isCreate is 0 and no rows are loaded;
            // otherwise an action sheet offers manual creation.
            if(isCreate==0&&lists.size()==0){ //未创建模板,去选择模板
                intent = new Intent(new Intent(getActivity(), ProgressChoiseDesignTemplateActivity.class));
                intent.putExtra("projectId",projectId);
                startActivity(intent);
            }else {
                ActionSheetDialog action = new  ActionSheetDialog(getActivity());
                action.builder();
                action.setTitle("请选择创建"+jdName+"的方式");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);

                action.addSheetItem("创建设计"+jdName, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent mIntent = new Intent(getActivity(), CreatedDesignProgressActivity.class);
                                // Opens the creation screen with the projectId and the choiseFlow
                                // value from the last load.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("projectId", projectId);
                                mIntent.putExtra("choiseFlow",choiseFlow);
                                startActivity(mIntent);
                            }
                        });
                // The template option is added only for statuses -1, 0 and 4; other statuses get
                // only the manual creation item.
                if (designSchemeFlowStatus==-1||designSchemeFlowStatus==0||designSchemeFlowStatus==4){
                    action.addSheetItem("选择设计"+jdName+"模板", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(new Intent(getActivity(), ProgressChoiseDesignTemplateActivity.class));
                                    intent.putExtra("projectId",projectId);
                                    startActivity(intent);
                                }
                            });
                }

                action.show();
            }
			break;
		case R.id.progress_submit_tx:
			// isProgressSubmit covers all loaded pages. A value of 1 means some row is not
			// yet in status 3.
			if(isProgressSubmit==1){ //有进度未提交
				ToastUtils.showShortCenterToast(getActivity(),"该项目还有"+jdName+"项未提交!");
			}else {
                setLoadingDiaLog(true);
                // Request code 732 routes the reply to the submit branch of onSuccess.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=submit&id=" + designSchemeId+"&projectid="+projectId, 732, this);
            }
			break;
        case R.id.progress_reject_linear:
            // The reject button opens ToExamineDialog in mode 1, with the audit and reject URLs
            // for the current scheme and project.
            new  ToExamineDialog(getContext()).builder().setChannel(4).setToExamine(1)
                    .setUrl("/mobileHandle/designphase/designSchemeHandle.ashx?action=audit&id=" + designSchemeId+"&projectid="+projectId
                            ,"/mobileHandle/designphase/designSchemeHandle.ashx?action=reject&id=" + designSchemeId+"&projectid="+projectId)
                    .setCanceledOnTouchOutside(false).show();
            break;
        case R.id.progress_examine_linear:
            // In status 2 this view is the reverse-audit button, so mode 3 gets only the unaudit
            // URL; other statuses use mode 2 with the audit and reject URLs.
            if (designSchemeFlowStatus==2){
                new  ToExamineDialog(getContext()).builder().setChannel(4).setToExamine(3)
                        .setUrl("/mobileHandle/designphase/designSchemeHandle.ashx?action=unaudit&id=" + designSchemeId+"&projectid="+projectId)
                        .setCanceledOnTouchOutside(false).show();
            }else {
                new  ToExamineDialog(getContext()).builder().setChannel(4).setToExamine(2)
                        .setUrl("/mobileHandle/designphase/designSchemeHandle.ashx?action=audit&id=" + designSchemeId+"&projectid="+projectId
                                ,"/mobileHandle/designphase/designSchemeHandle.ashx?action=reject&id=" + designSchemeId+"&projectid="+projectId)
                        .setCanceledOnTouchOutside(false).show();
            }
            break;
		}
	}
	/**
	 * Non-static inner class, so it can reset this fragment's index and call its getData.
	 */
	class PBroadcastReceiver extends  BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast with isRefresh set to true reloads the list; without the extra it
			// defaults to false and nothing happens.
			if(intent.getAction().equals("ProgressFragmentReceiver")){ //创建进度,刷新页面
				boolean isRefresh = intent.getBooleanExtra("isRefresh",false);
				if(isRefresh) {
					index = 1;
					getData();
				}
			}
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver that init registered, so later broadcasts no longer reach this
		// fragment.
		getActivity().unregisterReceiver(receiver);
        mListView.destroyDrawingCache();
		view.destroyDrawingCache();
	}
	
}
