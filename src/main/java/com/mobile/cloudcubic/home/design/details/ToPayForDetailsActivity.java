/*
 * Shows one project's deposit record and runs its review workflow. onCreate reads the project id,
 * record id and a type flag from the intent, registers a receiver for the project_topayfor action
 * and loads the detail with a GET tagged 357. Pull-down and incoming refresh broadcasts repeat
 * that load. The response fills the header fields, an image grid and an opinion list, then picks
 * the badge colour, button labels and bottom-bar visibility from the numeric status and the
 * return-request flags. Clicks either open other screens with these ids or send submit (tag 20872)
 * and delete (tag 732) requests; on success those broadcast a refresh and then reload or close the
 * screen.
 */
package com.mobile.cloudcubic.home.design.details;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.adapter.DesignImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向交定详情界面
 */
@SuppressLint("HandlerLeak") 
public class ToPayForDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /** 项目id*/
	private int id;
    /** 交定id*/
	private int mToPayForId = 0;
    /** 添加标识*/
	private int type;
	private TextView mToPayForTitleTx;
	private RecyclerView mRecyclerGird;
	/**
	 * Backing list handed to mGridAdapter in initView; it is refilled in place and followed by
	 * notifyDataSetChanged, so it must not be replaced by a new list.
	 */
	private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
	private DesignImgItemAdapter mGridAdapter;
	private ListViewScroll mRejectList;
	/**
	 * Backing list of mAdapter, refilled in place from dataLogRows on each load; its size decides
	 * whether the opinion header row is shown.
	 */
	private List<MeasureOpinion> rejectList = new ArrayList<MeasureOpinion>();
	private MeasureOpinionAdapter mAdapter;
	private PullToRefreshScrollView mScrollView;
	/** 交定状态 */
	private int mTopayForStatus;
	/**
	 * Detail fields written by getDateList; mToPayForInfo is also the status badge whose
	 * background changes with the status.
	 */
	private TextView mCreateDate, mMoneyDate, mReceivableMoney, mPaidMoney, mPaidType, mEventTx, mToPayForInfo, mTopayforContent;
	private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mPartakeEventLinear;
	private TextView mSubmitTx, mEditTx, mExamineTx, mChargeBackTx;
	/**
	 * mMeasureRejectIcon is the arrow rotated 180 degrees when the opinion list is expanded;
	 * mViewLine is shown and hidden together with the edit row.
	 */
	private View mViewLine, mEditView, mExamineView, mMeasureRejectIcon;
	private RelativeLayout mMeasureRejectRela;
	private TextView mMeasureRejectTx;

	private int isChonseDJTDFlow,isManager,isReturn,activeId;   //是否选择定金退定流程，是否为管理员，1表示有新退单申请,参加活动id
    private BroadCast mBroadReceiver;   //广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every missing extra defaults to 0; type is only forwarded unchanged into each request
		// URL and the edit screen.
		id = getIntent().getIntExtra("projectId", 0);
		mToPayForId = getIntent().getIntExtra("id", 0);
		type = getIntent().getIntExtra("type", 0);
		//广播
        mBroadReceiver = new BroadCast();
        // Any other screen that broadcasts this action with isRefresh true makes this screen
        // reload through BroadCast.
        IntentFilter mFilter_tag = new IntentFilter("project_topayfor");//状态改了刷新列表
        BRConstants.registerReceiver(this, mBroadReceiver, mFilter_tag);

		// Views must be bound before getData, because the response handler writes to them and to
		// the refresh view.
		initView();
		getData();
	}

	private void getData() {
		// The response arrives in onSuccess with tag 357 and is parsed by getDateList; mToPayForId
		// here is the intent value or the id from the last response.
		setLoadingDiaLog(true);
		//查看意向交定详情
		_Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=detailv1&id=" + mToPayForId+"&type="+type,357, this);
	}
    //解除广播
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver no longer calls getData after
        // the screen is gone.
        unregisterReceiver(mBroadReceiver);
    }

	private void initView() {
		mToPayForTitleTx = (TextView) findViewById(R.id.topayfor_title_tx);
        mPartakeEventLinear = (LinearLayout) findViewById(R.id.partake_event_linear);
        mPartakeEventLinear.setOnClickListener(this);
		mCreateDate = (TextView) findViewById(R.id.create_date);
		mMoneyDate = (TextView) findViewById(R.id.money_date);
		mReceivableMoney = (TextView) findViewById(R.id.receivable_money);
		mPaidMoney = (TextView) findViewById(R.id.paid_money);
		mPaidType = (TextView) findViewById(R.id.paid_type);
        mEventTx = (TextView)findViewById(R.id.event_tx);
		mToPayForInfo = (TextView) findViewById(R.id.topayfor_info);
		mTopayforContent = (TextView) findViewById(R.id.topayfor_content);
		mRecyclerGird = (RecyclerView) findViewById(R.id.listview_topayfor_rl);
		mMeasureRejectIcon = findViewById(R.id.topayfor_reject_icon);
		mMeasureRejectRela = (RelativeLayout) findViewById(R.id.topayfor_reject_rela);
		mMeasureRejectTx = (TextView) findViewById(R.id.topayfor_reject_tx);
		mMeasureRejectRela.setOnClickListener(this);
		mRejectList = (ListViewScroll) findViewById(R.id.topayfor_reject_list);
		mAdapter = new MeasureOpinionAdapter(this, rejectList);
		mRejectList.setAdapter(mAdapter);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(this);
		mViewLine = findViewById(R.id.view1);
		mEditView = findViewById(R.id.topayfor_edit_view);
		mExamineView = findViewById(R.id.topayfor_examine_view);
		mDeleteLinear = (LinearLayout) findViewById(R.id.topayfor_delete_linear);
		mEditLinear = (LinearLayout) findViewById(R.id.topayfor_edit_linear);
		mExamineLinear = (LinearLayout) findViewById(R.id.topayfor_examine_linear);
		mDeleteLinear.setOnClickListener(this);
		mEditLinear.setOnClickListener(this);
		mExamineLinear.setOnClickListener(this);
		mEditTx = (TextView) findViewById(R.id.topayfor_edit_tx);
		mExamineTx = (TextView) findViewById(R.id.topayfor_examine_tx);
        mSubmitTx = (TextView) findViewById(R.id.topayfor_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mChargeBackTx = (TextView)findViewById(R.id.topayfor_chargeback_tx);
        mChargeBackTx.setOnClickListener(this);
        //默认隐藏申请一栏
        mChargeBackTx.setVisibility(View.GONE);
		// Three-column image grid; vertical scrolling is turned off so scrolling is left to the
		// enclosing pull-to-refresh scroll view.
		GridLayoutManager manager = new GridLayoutManager(this, 3) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mRecyclerGird.setLayoutManager(manager);
		mGridAdapter = new DesignImgItemAdapter(this, imageRows);
		mRecyclerGird.setAdapter(mGridAdapter);
        // These fields are declared further down with returnStatus but are bound here like the
        // others.
        mProcedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        mProcedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        mProcedureRela.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// No paging here: pull-up only clears the refresh indicator so it does not stay spinning.
		mScrollView.onRefreshComplete();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_topayfordetails_activity);
	}

	@Override
	protected String setTitleString() {
		return "定金详情";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int tag) {
		// Each tag first hides the loading dialog and ends any pull refresh, so a response never
		// leaves the screen stuck in loading.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (tag == 357) {
			getDateList(result);
		} else if (tag == 20872) {//提交审核
			// Submit result: on status 200 other screens are told to refresh and this one reloads,
			// so the badge and buttons follow the new status; otherwise the server message is
			// shown in a dialog.
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
                //发送广播刷新界面
                BRConstants.sendBroadcastActivity(this,new String[]{"project_topayfor"},true);
				ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
				getData();
			} else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		} else if (tag == 732) {
			// Delete result: on success the record is gone, so the screen closes after telling
			// listeners to refresh instead of reloading.
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
                //发送广播刷新界面
                BRConstants.sendBroadcastActivity(this,new String[]{"project_topayfor"},true);
				ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
				finish();
			} else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		}

	}

	@Override
	public void onFailure(Object obj, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}

    /**
     * Return-flow state from the server; the value 2 switches the flow name colour and turns the
     * badge into the returned label.
     */
    private int returnStatus;
    private RelativeLayout mProcedureRela;
    private TextView mProcedureNameTx;

	/**
	 * Nothing changes when status is not 200 or data is missing. The data field is parsed a second
	 * time from its string form, and an id of 0 in it switches the screen to create mode.
	 */
	private void getDateList(String result) {
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if (jsonIsTrue.getIntValue("status") != 200) {
			DialogBox.alert(this, jsonIsTrue.getString("msg"));
			return;
		}
		JSONObject jsonobject = JSON.parseObject(result);
		JSONObject dataOBj = JSON.parseObject(jsonobject.getString("data"));
		if(dataOBj != null) {
            isReturn = dataOBj.getIntValue("isReturn");
            isManager = dataOBj.getIntValue("isManager");
            isChonseDJTDFlow  = dataOBj.getIntValue("isChonseDJTDFlow");
            returnStatus =dataOBj.getIntValue("returnStatus");
            // The approval-flow row is only shown when a return request exists (isReturn 1).
            if(isReturn == 1){
                mProcedureRela.setVisibility(View.VISIBLE);
            }else {
                mProcedureRela.setVisibility(View.GONE);
            }
            mProcedureNameTx.setText(dataOBj.getString("returnStatusStr"));   //退定流程名称
            // The return-request button needs both a manager (isManager 1) and no open request;
            // for example isManager 1 with isReturn 1 hides it.
            if(isManager == 1 && isReturn == 0){   //退定申请（限管理员）
                mChargeBackTx.setVisibility(View.VISIBLE);
            }else {
                mChargeBackTx.setVisibility(View.GONE);
            }
            if(returnStatus == 2){
                mProcedureNameTx.setTextColor(getResources().getColor(R.color.wuse37));
            }else {
                mProcedureNameTx.setTextColor(getResources().getColor(R.color.wuse388));
            }
            // The server id replaces the intent id, so later submit, edit, delete and return
            // actions use the id the server returned.
            mToPayForId = dataOBj.getIntValue("id");
            activeId = dataOBj.getIntValue("activeId");
			mToPayForTitleTx.setText(dataOBj.getString("name"));
			if (mToPayForId > 0) {
				mSubmitTx.setText("提交");
                // The activity row opens TopayForEventDetailsActivity with activeId, so it is
                // hidden when activeId is 0.
                if(activeId == 0){//没参加活动
                    mPartakeEventLinear.setVisibility(View.GONE);
                }else {//参加了活动
                    mPartakeEventLinear.setVisibility(View.VISIBLE);
				}
				mCreateDate.setText(dataOBj.getString("createTime"));
				mMoneyDate.setText(dataOBj.getString("dateOfReceipt"));
				mReceivableMoney.setText("￥" + dataOBj.getString("receivableDeposit"));
				mPaidMoney.setText("￥" + dataOBj.getString("realprice"));
                mPaidType.setText(dataOBj.getString("lettertypeStr"));
                mEventTx.setText(dataOBj.getString("activityName"));
				if (dataOBj.getString("memo").equals("")) {
					mTopayforContent.setVisibility(View.GONE);
				} else {
					mTopayforContent.setVisibility(View.VISIBLE);
					mTopayforContent.setText(dataOBj.getString("memo"));
				}
                mToPayForInfo.setText(" " + dataOBj.getString("statusStr") + " ");
				// A missing rows array leaves the previous images in place; when it is present the
				// list is cleared first, so a reload does not append duplicates.
				JSONArray attachRow = JSON.parseArray(dataOBj.getString("rows"));
				if (attachRow != null) {
					imageRows.clear();
					for (int i = 0; i < attachRow.size(); i++) {
						JSONObject jsonObj = attachRow.getJSONObject(i);
						FileProjectDynamic entity = new FileProjectDynamic();
						entity.url = jsonObj.getString("path");
						imageRows.add(entity);
					}
				}
				mGridAdapter.notifyDataSetChanged();
				mTopayForStatus = dataOBj.getIntValue("status");
				// Each log entry becomes one opinion row; null entries are skipped, and a missing
				// array keeps the previous rows.
				JSONArray dataLogRows = JSON.parseArray(dataOBj.getString("dataLogRows"));
				if (dataLogRows != null) {
					rejectList.clear();
					for (int i = 0; i < dataLogRows.size(); i++) {
						JSONObject jsonObj = dataLogRows.getJSONObject(i);
						if (jsonObj != null) {
							MeasureOpinion bean = new MeasureOpinion();
							bean.name = jsonObj.getString("actionUserName");
							bean.headImg = jsonObj.getString("actionUserAvatars");
							bean.time = jsonObj.getString("actionUserTime");
							bean.opinion = jsonObj.getString("description");
							rejectList.add(bean);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
                // With no opinions, both the header and the list are hidden, so an earlier
                // expanded state does not stay open.
                if(rejectList.size() > 0){//有驳回意见
                    mMeasureRejectRela.setVisibility(View.VISIBLE);
                    mMeasureRejectTx.setText("意见");
                }else {
                    mMeasureRejectRela.setVisibility(View.GONE);
                    mRejectList.setVisibility(View.GONE);
                }

				// In setBottomButton the reject and toExamine flags are applied last, so they
				// decide the edit and examine rows. Status 0 or 4 gives edit, delete and submit
				// visible and examine hidden. Status 1 or 3 gives reject and audit visible. Status
				// 2 gives only the examine row, relabelled for reverse audit.
				if (mTopayForStatus == 0) {// 0未提交
					mToPayForInfo.setBackgroundResource(R.drawable.munifamegray_linght);
					mEditTx.setText("编辑");
					mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
					setBottomButton(1, 1, 1, 0, 1, 0);
				} else if (mTopayForStatus == 1) {// 1待审核
                    // Within status 1 the badge colour depends on the server's status text, not on
                    // a number.
                    if(dataOBj.getString("statusStr").equals("已提交")){//已提交
                        mToPayForInfo.setBackgroundResource(R.drawable.munifameyellow);
                    }else {
                        mToPayForInfo.setBackgroundResource(R.drawable.munifamered);
                    }
					mEditTx.setText("驳回");
					mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
					mExamineTx.setText("审核");
					mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
					mExamineTx.setTextColor(getResources().getColor(R.color.white));
					mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
					setBottomButton(1, 0, 0, 1, 1, 1);
				} else if (mTopayForStatus == 2) {// 2已审核
					mToPayForInfo.setBackgroundResource(R.drawable.munifameblue);
					mExamineTx.setText("反审核");
					mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
					mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
					mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
					setBottomButton(0, 0, 0, 1, 0, 1);
				} else if (mTopayForStatus == 3) {
					mToPayForInfo.setBackgroundResource(R.drawable.munifamegreen);
					mEditTx.setText("驳回");
					mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
					mExamineTx.setText("审核");
					mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
					mExamineTx.setTextColor(getResources().getColor(R.color.white));
					mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
					setBottomButton(1, 0, 0, 1, 1, 1);
				} else if (mTopayForStatus == 4) {
					mToPayForInfo.setBackgroundResource(R.drawable.munifameorange);
					mEditTx.setText("编辑");
					mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
					setBottomButton(1, 1, 1, 0, 1, 0);
				}

                //有退单申请时状态显示为 “申请退单”，退定流程状态为2时显示为 “已退单”
                if(isReturn == 1){
                    // Runs after the status switch so the return state overrides the badge text
                    // and colour it set; returnStatus 2 then overrides the request label once
                    // more.
                    mToPayForInfo.setText(" 申请退单 ");
                    mToPayForInfo.setBackgroundResource(R.drawable.munifameorange);
                    if(returnStatus == 2){
                        mToPayForInfo.setText(" 已退单 ");
                        mToPayForInfo.setBackgroundResource(R.drawable.munifamegray_linght);
                    }
                }
			} else {
                // No record yet: the submit button opens the create screen instead of submitting,
                // and it is the only bottom button left visible.
                mSubmitTx.setText("创建意向书");
                setBottomButton(0, 0, 1, 0, 0, 0);
			}
		}
	}

	/**
	 * Each argument is 1 to show and anything else to hide. edit and reject drive the same edit
	 * row and divider, and examine and toExamine drive the same examine row, so the later flag of
	 * each pair decides. For example (1, 1, 1, 0, 1, 0) shows edit, delete and submit and hides
	 * examine.
	 */
	private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int toExamine) {
		if (edit == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		} else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		if (delete == 1) {
			mDeleteLinear.setVisibility(View.VISIBLE);
		} else {
			mDeleteLinear.setVisibility(View.GONE);
		}
		if (submit == 1) {
			mSubmitTx.setVisibility(View.VISIBLE);
		} else {
			mSubmitTx.setVisibility(View.GONE);
		}
		if (examine == 1) {
			mExamineLinear.setVisibility(View.VISIBLE);
		} else {
			mExamineLinear.setVisibility(View.GONE);
		}
		if (reject == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		} else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		if (toExamine == 1) {
			mExamineLinear.setVisibility(View.VISIBLE);
		} else {
			mExamineLinear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topayfor_submit_tx:
            // The same button either submits an existing record or opens creation, depending on
            // whether the last response gave a positive id.
            if(mToPayForId > 0){//提交
                // The reply comes back in onSuccess with tag 20872.
                setLoadingDiaLog(true);
                //提交定金审核
                _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=submitv1&id=" + mToPayForId +"&projectid="+id+"&type="+type,20872, this);
            }else {//跳转创建意向书页面
                Intent intent = new Intent(this,CreatedLetterOfIntentActivity.class);
                intent.putExtra("projectId",id);
                startActivity(intent);
            }
			break;
		case R.id.topayfor_edit_linear:
			// Statuses 0 and 4 are the ones labelled for editing. In any other status the same row
			// carries the reject label and opens the review dialog in mode 1 with both the audit
			// and the reject URL.
			if (mTopayForStatus == 0 || mTopayForStatus == 4) {
				//跳转编辑交定页面
				Intent intent = new Intent(this,EditLetterOfIntentActivity.class);
                intent.putExtra("projectId",id);
                intent.putExtra("id",mToPayForId);
                intent.putExtra("type",type);
                startActivity(intent);
			}else {//其余状态：显示审核|驳回
                new ToExamineDialog(this).builder().setChannel(3).setToExamine(1)
                        .setUrl("/mobileHandle/designphase/letterInfoHandle.ashx?action=auditv1&id=" + mToPayForId + "&projectid="+id+"&type="+type,
                                "/mobileHandle/designphase/letterInfoHandle.ashx?action=rejectv1&id=" + mToPayForId + "&projectid="+id+"&type="+type).setCanceledOnTouchOutside(false)
                        .show();
            }
			break;
		case R.id.topayfor_examine_linear:
            // Status 2 opens the dialog in mode 3 with only the unaudit URL; any other status uses
            // mode 2 with the audit and reject URLs.
            if (mTopayForStatus == 2) {//已审核状态： 反审核
                new ToExamineDialog(this).builder().setChannel(3).setToExamine(3)
                        .setUrl("/mobileHandle/designphase/letterInfoHandle.ashx?action=unauditv1&id=" + mToPayForId+"&projectid="+id+"&type="+type).setCanceledOnTouchOutside(false).show();
            } else {
                new ToExamineDialog(this).builder().setChannel(3).setToExamine(2)
                        .setUrl("/mobileHandle/designphase/letterInfoHandle.ashx?action=auditv1&id=" + mToPayForId + "&projectid="+id+"&type="+type,
                                "/mobileHandle/designphase/letterInfoHandle.ashx?action=rejectv1&id=" + mToPayForId + "&projectid="+id+"&type="+type).setCanceledOnTouchOutside(false)
                        .show();
            }
            break;
		case R.id.topayfor_delete_linear:
			// The delete request is only sent after the user confirms; its reply is handled under
			// tag 732, and cancelling does nothing.
			new AlertDialog(this).builder().setMsg("确定删除该交定？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setLoadingDiaLog(true);
					//删除交定
					_Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=deletev1&id=" + mToPayForId+"&projectid="+id+"&type="+type,732, ToPayForDetailsActivity.this);

				}
			}).setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			}).show();

			break;
		case R.id.topayfor_reject_rela:
			// Toggles the opinion list and turns the arrow to match, so the icon's rotation tracks
			// whether the list is open.
			if (mRejectList.getVisibility() == View.VISIBLE) {
				mMeasureRejectIcon.setRotation(0);
				mRejectList.setVisibility(View.GONE);
			} else {
				mMeasureRejectIcon.setRotation(180);
				mRejectList.setVisibility(View.VISIBLE);
			}
			break;
        case R.id.partake_event_linear://参加的活动详情
            Intent intent1 = new Intent(this,TopayForEventDetailsActivity.class);
            intent1.putExtra("id",activeId);
            startActivity(intent1);
            break;
        case R.id.topayfor_chargeback_tx://发起退定申请
		    // Return request for this record; type 1 and the flow flag from the last response are
		    // passed on together with both ids.
		    Intent chargeback = new Intent(this,ChargeBackActivity.class);
            chargeback.putExtra("id",mToPayForId);
            chargeback.putExtra("type",1);
            chargeback.putExtra("isChonseDJTDFlow",isChonseDJTDFlow);
            chargeback.putExtra("projectId",id);
            startActivity(chargeback);
            break;
        case R.id.procedure_rela://退定审核流程
            // Opens the approval flow of this record's return request, with type 1 as in the
            // return-request screen.
            Intent innt = new Intent(this, ChargeBackApprovalProcessActivity.class);
            innt.putExtra("type", 1);
            innt.putExtra("id", mToPayForId);
            startActivity(innt);
		    break;
		}
	}

    /**
     * Inner receiver so it can call getData; it reloads only when the broadcast carries isRefresh
     * true, which defaults to false.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("project_topayfor")){  //项目的意向交定
                boolean isRefresh =intent.getBooleanExtra("isRefresh", false);
                if(isRefresh){  //刷新
                    getData();
                }
            }
        }
    }
}
