/*
 * Shows the basic-information tab of one contract and drives the actions on it: edit, delete,
 * submit, review, e-signature, charge-back and attachment upload. onCreate reads projectId, id and
 * type from the arguments, registers a receiver, builds the views and requests the detail. Every
 * server reply comes back through onSuccess or onFailure, and the integer request tag decides what
 * happens next. getDateList fills the screen and stores status flags that onClick reads later to
 * allow or refuse each action. Submitting with a workflow runs in this order: flow list (5682),
 * then setProcessData, then onItemClick and the range check (5717), then the confirm button (355).
 * A successful step reloads the detail.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.ChargeBackActivity;
import com.mobile.cloudcubic.home.design.details.ChargeBackApprovalProcessActivity;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.contract.EditAuxiliaryContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedEditActivity;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同--基本信息
 */
@SuppressLint("HandlerLeak")
public class NewContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener,AdapterView.OnItemClickListener, ContactUpLoadImgItemAdapter.ClickUpload {
	
	private TextView mContractType,mCreatedTime,procedureNameTx,chargebackNameTx,mESignNameTx,mESignSealTx,mInitiatingSignatureTx,mChargeBackTx,
			mFixedCollectionTx,mFixedCollectionHint,mAggregateCollectionTx,mAggregateCollectionHint,mInstallmentPaymentTx,mInstallmentPaymentHint;
	private LinearLayout mProcessDiabg,detailsLinear,mFixedCollectionLinear,mAggregateCollectionLinear;
	private PullToRefreshScrollView mScrollView;//拉动刷新控件
	private Button mChoiseProcessBtn;//流程选择
	private ListView companyList;
	private Dialog mProcessDialog;
	private GroupEditionAdapter editionAdapter;//流程
	private BroadCast mBroadReceiver;//广播
	private Activity mContext;
	/**
	 * Per-contract state, filled mostly by getDateList and read by onClick. Everything is 0 until
	 * the first detail reply arrives. processOldId keeps the workflow the detail reported, while
	 * processId follows the user's pick in the flow dialog. The confirm button compares the two to
	 * decide whether isOldRangePerson (from the detail) or isRangePerson (from the 5717 reply)
	 * applies.
	 */
	private int projectId,id,typeId,processId,processOldId, myWorkFlowId, isChonseFlow,isChonseDJTDFlow,templateId,
			isRangePerson, mContractStatus, isShowButton, isOldRangePerson, esignStatus, AccountStatus, isReturn,returnStatus,isManager,isShowMoney;
	private RelativeLayout procedureRela,chargebackRela,mMeasureAntiAuditOpinionRela;
	private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, top_total_linear,pics_img_linear;
	private TextView mSubmitTx, mEditTx, mExamineTx;
	private View mEditView, mExamineView, mMeasureAntiIcon, mViewLine, mESignSealView;
	private LinearLayout mESignLinear;
	private String AccountMsg;
	private RecyclerView mRecyclerGird;
	/**
	 * The adapter holds this same list instance, so getDateList clears and refills it in place and
	 * then notifies. Assigning a new list here would leave the adapter showing stale rows.
	 */
	private List<MeasureOpinion> opinionsList = new ArrayList<MeasureOpinion>();
	private MeasureOpinionAdapter mOpinionAdapter;
	private ListViewScroll mOpinionList;
	/**
	 * Holds the server attachments followed by one trailing entry with fileType 1, which click()
	 * treats as the upload tile. The grid adapter is rebuilt on this list at every detail load.
	 */
	private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
	private ContactUpLoadImgItemAdapter mGridAdapter;
	/**
	 * Flow choices shared with editionAdapter. setProcessData refills it, and onItemClick toggles
	 * ischeck so that exactly one entry is marked.
	 */
	private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();

	/**
	 * Registers the receiver before any request goes out and pairs it with the unregister in
	 * onDestroy. initView runs before getData so that the views exist when the asynchronous reply
	 * writes to them.
	 */
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_contractinfo_fragment, container, false);
		Bundle bundle = getArguments();
		// Without arguments, projectId, id and typeId stay 0, and the detail request still goes
		// out with those zeros.
		if (bundle != null) {
			projectId = bundle.getInt("projectId");
			id = bundle.getInt("id");
			typeId = bundle.getInt("type");
		}
		mContext = getActivity();
		mBroadReceiver = new BroadCast();
		IntentFilter filter = new IntentFilter("design_contract_details");
		filter.addAction("Photo_callback");
		// Both actions arrive on one receiver, and BroadCast.onReceive tells them apart by action
		// string.
		BRConstants.registerReceiver(mContext, mBroadReceiver, filter);
		initView(view);
		getData();
		return view;
	}

	/**
	 * Shows the loading dialog and requests the detail with tag 357, which onSuccess hands to
	 * getDateList. It is called on creation, on pull-down, on the refresh broadcast, and after
	 * successful upload, submit, flow or PDF requests.
	 */
	private void getData() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=detail&v=1&projectId="+projectId+"&id="+id+"&type="+typeId,357, this);
	}

	/**
	 * Left empty; loading starts from onCreate through getData instead.
	 */
	@Override
	protected void executeLoad() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the rangePersonnodeId preference that getDateList and the 5717 reply wrote, so
		// the value does not outlive this fragment.
		SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0);
		mContext.unregisterReceiver(mBroadReceiver);
	}
	
	private void initView(View v)
	{
		top_total_linear = (LinearLayout)v. findViewById(R.id.top_total_linear);
		top_total_linear.setVisibility(View.GONE);
		mContractType = (TextView) v.findViewById(R.id.contract_type);
		mCreatedTime = (TextView) v.findViewById(R.id.created_time);
		mESignLinear = (LinearLayout) v.findViewById(R.id.e_sign_linear);
		mESignLinear.setOnClickListener(this);
		mESignNameTx = (TextView) v.findViewById(R.id.e_sign_name_tx);
		mESignSealTx = (TextView) v.findViewById(R.id.e_sign_seal_tx);
		mESignSealView = v.findViewById(R.id.e_sign_seal_view);
		mInitiatingSignatureTx = (TextView) v.findViewById(R.id.initiating_signature_tx);
		mInitiatingSignatureTx.setOnClickListener(this);
		mInstallmentPaymentTx = (TextView) v.findViewById(R.id.installment_payment_tx);
		mInstallmentPaymentHint = (TextView) v.findViewById(R.id.installment_payment_hint);
		mFixedCollectionTx = (TextView) v.findViewById(R.id.fixed_collection_tx);
		mFixedCollectionHint = (TextView) v.findViewById(R.id.fixed_collection_hint);
		mAggregateCollectionTx = (TextView) v.findViewById(R.id.aggregate_collection_tx);
		mAggregateCollectionHint = (TextView) v.findViewById(R.id.aggregate_collection_hint);
		mFixedCollectionLinear = (LinearLayout) v.findViewById(R.id.fixed_collection_linear);
		mAggregateCollectionLinear = (LinearLayout) v.findViewById(R.id.aggregate_collection_linear);
		procedureRela = (RelativeLayout) v. findViewById(R.id.procedure_rela);
		procedureNameTx = (TextView) v.findViewById(R.id.procedure_name_tx);
		procedureRela.setOnClickListener(this);
		chargebackRela = (RelativeLayout) v. findViewById(R.id.chargeback_rela);
		chargebackNameTx = (TextView) v. findViewById(R.id.chargeback_name_tx);
		chargebackRela.setOnClickListener(this);
		detailsLinear = (LinearLayout)v. findViewById(R.id.details_linear);
		pics_img_linear = (LinearLayout)v. findViewById(R.id.pics_img_linear);
		mRecyclerGird = (RecyclerView) v.findViewById(R.id.listview_contractinfo_rl);
		mMeasureAntiAuditOpinionRela = (RelativeLayout) v.findViewById(R.id.contract_anti_audit_opinion_rela);
		mMeasureAntiIcon = v.findViewById(R.id.contract_anti_icon);
		mOpinionList = (ListViewScroll) v.findViewById(R.id.contract_anti_list);
		mMeasureAntiAuditOpinionRela.setOnClickListener(this);
		mOpinionAdapter = new MeasureOpinionAdapter(mContext, opinionsList);
		mOpinionList.setAdapter(mOpinionAdapter);
		mScrollView = (PullToRefreshScrollView)v. findViewById(R.id.pullScrollview);
		// BOTH enables pulling in either direction. Only pull-down reloads; pull-up just closes
		// the indicator.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		//开启监听事件，无论上拉下拉都会进行此监听
		mScrollView.setOnRefreshListener(this);
		mViewLine = v.findViewById(R.id.view1);
		mEditView = v.findViewById(R.id.measure_edit_view);
		mExamineView = v.findViewById(R.id.measure_examine_view);
		mDeleteLinear = (LinearLayout) v.findViewById(R.id.measure_delete_linear);
		mEditLinear = (LinearLayout) v.findViewById(R.id.measure_edit_linear);
		mExamineLinear = (LinearLayout) v.findViewById(R.id.measure_examine_linear);
		mDeleteLinear.setOnClickListener(this);
		mEditLinear.setOnClickListener(this);
		mExamineLinear.setOnClickListener(this);
		mEditTx = (TextView) v.findViewById(R.id.measure_edit_tx);
		mExamineTx = (TextView) v.findViewById(R.id.measure_examine_tx);
		mSubmitTx = (TextView) v.findViewById(R.id.measure_submit_tx);
		mSubmitTx.setOnClickListener(this);
		mChargeBackTx = (TextView) v.findViewById(R.id.topayfor_chargeback_tx);
		mChargeBackTx.setOnClickListener(this);
		// Starts hidden. getDateList shows it only when isManager is 1 and isReturn is 0.
		mChargeBackTx.setVisibility(View.GONE);
	}
	
	/**
	 * 下拉
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData();
	}

	/**
	 * 上拉
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Nothing is paged here, so pull-up only ends the refresh gesture to release the control.
		mScrollView.onRefreshComplete();
	}

	/**
	 * Single callback for every request this fragment sends, dispatched by tag. The loading dialog
	 * and the pull indicator are closed first, whatever the tag. A tag not listed here is ignored
	 * after that.
	 */
	@Override
	public void onSuccess(String result, int action) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Upload reply. The raw result string is posted on as pathstr with tag 20872. Note the
		// query sends typeId - 1, so typeId 2 goes out as type=1.
		if(action == 20840) {
			Map<String, String> params = new HashMap<>();
			params.put("pathstr", result);
			_Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + id + "&type=" + (typeId - 1) + "&projectId=" +
					projectId, 20872, params, this);
		} else if(action == 357) {//详情
			getDateList(result);
		} else if(action == 732) {//删除
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				BRConstants.sendBroadcastActivity(mContext, new String[] { "design_contract" }, true);
				ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
				mContext.finish();
			} else {
				ToastUtils.showShortToast(getActivity(),jsonIsTrue.getString("msg"));
			}
		} else if(action == 20872) {
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				BRConstants.sendBroadcastActivity(mContext, new String[] { "design_contract" }, true);
				ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
				getData();
			} else {
				ToastUtils.showShortToast(getActivity(),jsonIsTrue.getString("msg"));
			}
		} else if(action == 6450) {
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
				startActivity(new Intent(mContext, ESignPDFWebViewActivity.class)
						.putExtra("title", jsonData.getString("pdfName")).putExtra("downPath", jsonData.getString("pdfPath"))
						.putExtra("path", jsonData.getString("htmlPath")).putExtra("typeId", typeId).putExtra("module", 1).putExtra("id", id)
						.putExtra("AccountStatus", AccountStatus).putExtra("AccountMsg", AccountMsg).putExtra("projectId",projectId)
						.putExtra("templateId", templateId));
				getData();
			} else {
				ToastUtils.showShortToast(getActivity(),jsonIsTrue.getString("msg"));
			}
		} else if(action == 5682) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				setProcessData(result);
			} else {
				ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
			}
		} else if(action == 355) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				getData();
			} else {
				ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
			}
		} else if(action == 4707) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 9);// 最多选择9张图片
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				ArrayList<String> select = new ArrayList<String>();
				intent.putStringArrayListExtra("selector_initial_selected_list", select);
				startActivityForResult(intent, 732);
			} else {
				ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
			}
		} else if(action == 5411) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
				if (rows != null) {
					ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
					for (int i = 0; i < rows.size(); i++) {
						// Declared final because the anonymous listener below captures it to read
						// contractIndex on tap.
						final JSONObject obj = JSON.parseObject(rows.get(i).toString());
						if (obj != null) {
							actionSheetDialog.addSheetItem(obj.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									setLoadingDiaLog(true);
									// Remembered so the 6450 reply can pass the chosen template on
									// to the PDF viewer.
									templateId = obj.getIntValue("contractIndex");
									_Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1&type=" + typeId + "&projectId=" +
											projectId + "&templateId=" + obj.getIntValue("contractIndex") + "&id=" + id, 6450, NewContractInfoFragment.this);
								}
							});
						}
					}
					actionSheetDialog.show();
				}
			} else {
				ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
			}
		} else if(action == 5717) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				JSONObject data = JSON.parseObject(jsonobj.getString("data"));
				SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
				isRangePerson = data.getIntValue("isRangePerson");
			} else {
				DialogBox.alert(getActivity(), jsonobj.getString("msg"));
			}
		}
	}

	/**
	 * All failures close the dialog and pull indicator and show a toast. A failed detail request
	 * (357) also finishes the host activity, since nothing can be shown.
	 */
	@Override
	public void onFailure(Object error, int action) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(action == 357) {
			mContext.finish();
		}
		ToastUtils.showShortToast(mContext, Config.RequestFailure);
	}

	/**获取合同详情数据*/
	private void getDateList(String result) {
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if (jsonIsTrue.getIntValue("status") != 200) {
			DialogBox.alertFins(mContext, jsonIsTrue.getString("msg"));
		} else {
			JSONObject jsonObject = JSON.parseObject(result);
			JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
			if(jsonData != null) {
				SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", jsonData.getIntValue("rangePersonnodeId"));
				isShowMoney = jsonData.getIntValue("isShowMoney");
				if (isShowMoney == 0) {
					top_total_linear.setVisibility(View.GONE);
				}
				// Both start from the same workFlow value and stay equal until onItemClick sets
				// processId to another flow.
				processId = jsonData.getIntValue("workFlow");
				processOldId = jsonData.getIntValue("workFlow");
				myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
				isOldRangePerson = jsonData.getIntValue("isRangePerson");
				isReturn = jsonData.getIntValue("isReturn");
				isManager = jsonData.getIntValue("isManager");
				isChonseDJTDFlow = jsonData.getIntValue("isChonseDJTDFlow");
				returnStatus = jsonData.getIntValue("returnStatus");
				// The charge-back row and the charge-back button are opposites. The row shows when
				// isReturn is 1. The button shows only when isManager is 1 and isReturn is 0; for
				// example, isManager 1 with isReturn 1 hides the button.
				if(isReturn == 1) {//判断是否显示退款合同
					chargebackRela.setVisibility(View.VISIBLE);
				} else {
					chargebackRela.setVisibility(View.GONE);
				}
				chargebackNameTx.setText(jsonData.getString("returnStatusStr"));
				if(isManager == 1){
					if(isReturn == 0) {//判断是否显示退款合同
						mChargeBackTx.setVisibility(View.VISIBLE);
					} else {
						mChargeBackTx.setVisibility(View.GONE);
					}
				} else {
					mChargeBackTx.setVisibility(View.GONE);
				}
				// The broad catch covers a missing color resource as well as getActivity()
				// returning null when the reply arrives after detach.
				try {
					if (returnStatus == 2) {
						chargebackNameTx.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
					} else {
						chargebackNameTx.setTextColor(getActivity().getResources().getColor(R.color.wuse388));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(jsonData.getIntValue("isShowesignbutton") == 1) {//是否显示电子签章 0：不显示 1：显示
					mInitiatingSignatureTx.setVisibility(View.VISIBLE);
				} else {
					mInitiatingSignatureTx.setVisibility(View.GONE);
				}
				if(jsonData.getIntValue("isShowesign") == 1) {//是否显示电子合同签署信息 0：不显示 1：显示
					mESignLinear.setVisibility(View.VISIBLE);
					mESignSealView.setVisibility(View.VISIBLE);
				} else {
					mESignLinear.setVisibility(View.GONE);
					mESignSealView.setVisibility(View.GONE);
				}
				// The tags carry paths for the click handler. htmlPath on the name view and
				// pdfPath on the seal view are read back as path and downPath when the e-sign row
				// is tapped.
				mESignNameTx.setText(jsonData.getString("pdfName"));
				mESignNameTx.setTag(jsonData.getString("htmlPath"));
				mESignSealTx.setText(jsonData.getString("esignStatusStr"));
				mESignSealTx.setTag(jsonData.getString("pdfPath"));
				AccountMsg = jsonData.getString("AccountMsg");
				AccountStatus = jsonData.getIntValue("AccountStatus");
				esignStatus = jsonData.getIntValue("esignStatus");
				// Values 0, 1 and 2 pick one of three seal images; any other value keeps the
				// previous background. esignStatus 2 is also what blocks anti-audit and
				// charge-back in onClick.
				if(esignStatus == 0) {
					mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
				} else if(esignStatus == 1) {
					mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
				} else if(esignStatus == 2) {
					mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
				}
				// Needed because getData runs on every refresh; without it the system and custom
				// rows would be appended again each time.
				detailsLinear.removeAllViews();
				mContractType.setText(jsonData.getString("contractName"));
				mCreatedTime.setText("创建日期:"+jsonData.getString("createTime"));
				// Each system entry adds a "title：value" row followed by a thin divider. Custom
				// entries below put the divider first and use remark as the value. A thicker
				// divider separates the two groups.
				JSONArray systemList = JSON.parseArray(jsonData.getString("systemList"));
				if(systemList != null) {
					for(int i = 0;i < systemList.size();i++) {
						JSONObject obj = JSON.parseObject(systemList.get(i).toString());
						if(obj != null) {
							detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, obj.getString("title")+"：", obj.getString("value")));
							detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
						}
					}
				}
				detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, 0, 10));
				JSONArray clientCustomList = JSON.parseArray(jsonData.getString("customList"));
				if(clientCustomList != null) {
					for(int i = 0;i < clientCustomList.size();i++) {
						JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
						if(obj != null) {
							detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
							detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, obj.getString("title")+"：", obj.getString("remark")));
						}
					}
				}

				// The workflow-node row is hidden when there is no workflow id, and shown with
				// nodeName otherwise.
				if(jsonData.getIntValue("myWorkFlowId") == 0) {
					procedureRela.setVisibility(View.GONE);
				} else {
					procedureRela.setVisibility(View.VISIBLE);
				}
				procedureNameTx.setText(jsonData.getString("nodeName"));
				// Three columns with vertical scrolling disabled, so the grid lays out every row
				// inside the pull-to-refresh scroll view instead of scrolling on its own.
				GridLayoutManager manager = new GridLayoutManager(getActivity(), 3) {
					@Override
					public boolean canScrollVertically() {
						// 返回 true 可以滑动 否则 禁止滑动
						return false;
					}
				};
				mRecyclerGird.setLayoutManager(manager);

				// The list is cleared before parsing, so a reply without rows shows only the
				// upload tile.
				imageRows.clear();
				JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
				if(rows != null) {
					imageRows.clear();
					for (int i = 0; i < rows.size(); i++) {
						JSONObject jsonObj = rows.getJSONObject(i);
						FileProjectDynamic entity = new FileProjectDynamic();
						entity.url = jsonObj.getString("path");
						entity.fileName = jsonObj.getString("title");
						imageRows.add(entity);
					}
				}
				// Always appended last, so real attachments keep indexes 0..n-1. With two files,
				// the list is [file0, file1, tile] and the tile sits at position 2.
				FileProjectDynamic NewEntity = new FileProjectDynamic();
				NewEntity.fileType = 1;
				NewEntity.url = Utils.getHost();
				imageRows.add(NewEntity);
				mGridAdapter = new ContactUpLoadImgItemAdapter(mContext, imageRows);
				mGridAdapter.setClickUpload(this);
				mRecyclerGird.setAdapter(mGridAdapter);
				if(imageRows.size() == 0) {
					pics_img_linear.setVisibility(View.GONE);
				} else {
					pics_img_linear.setVisibility(View.VISIBLE);
				}

				// opinionsList is cleared only when dataLogRows is present. If the key is missing,
				// the previous opinions remain, and the adapter is notified in either case.
				JSONArray dataLogRows = JSON.parseArray(jsonData.getString("dataLogRows"));
				if(dataLogRows != null) {
					opinionsList.clear();
					for(int i = 0;i < dataLogRows.size();i++){
						JSONObject jsonObj = dataLogRows.getJSONObject(i);
						if(jsonObj != null) {
							MeasureOpinion bean = new MeasureOpinion();
							bean.name = jsonObj.getString("actionUserName");
							bean.headImg = jsonObj.getString("actionUserAvatars");
							bean.time = jsonObj.getString("actionUserTime");
							bean.opinion = jsonObj.getString("description");
							opinionsList.add(bean);
						}
					}
				}
				mOpinionAdapter.notifyDataSetChanged();
				// The header shows only when there are opinions. With none, the list is also
				// collapsed so the toggle starts closed.
				if(opinionsList.size() > 0) {
					mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
				} else {
					mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);
					mOpinionList.setVisibility(View.GONE);
				}

				// isShowButton 1 makes delete, edit, review and submit refuse with a toast in
				// onClick.
				isShowButton = jsonData.getIntValue("isShowButton");
				isChonseFlow = jsonData.getIntValue("isChonseFlow");//是否提交流程
				if(isChonseFlow == 1) {
					mSubmitTx.setText("提交审批");
				} else {
					mSubmitTx.setText("立即提交");
				}
				// Status decides the bottom bar. Statuses 0 and 4 call
				// setBottomButton(1,1,1,0,1,0): edit, delete and submit visible, review hidden.
				// Statuses 1 and 3 call (1,0,0,1,1,1): the edit slot becomes reject and review is
				// shown. Status 2 calls (0,0,0,1,0,1): only anti-audit is shown. Any other status
				// leaves the previous bar.
				mContractStatus = jsonData.getIntValue("status");
				try {
					if (mContractStatus == 0) {
						mEditTx.setText("编辑");
						mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
						setBottomButton(1, 1, 1, 0, 1, 0);
					} else if (mContractStatus == 1) {
						mEditTx.setText("驳回");
						mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
						mExamineTx.setText("审核");
						mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
						mExamineTx.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
						mExamineLinear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wuse37));
						setBottomButton(1, 0, 0, 1, 1, 1);
					} else if (mContractStatus == 2) {
						mExamineTx.setText("反审核");
						mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
						mExamineTx.setTextColor(ContextCompat.getColor(getActivity(), R.color.wuse48));
						mExamineLinear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_white));
						setBottomButton(0, 0, 0, 1, 0, 1);
					} else if (mContractStatus == 3) {
						mEditTx.setText("驳回");
						mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
						mExamineTx.setText("审核");
						mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
						mExamineTx.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
						mExamineLinear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wuse37));
						setBottomButton(1, 0, 0, 1, 1, 1);
					} else if (mContractStatus == 4) {
						mEditTx.setText("编辑");
						mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
						setBottomButton(1, 1, 1, 0, 1, 0);
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * edit and reject drive the same views (mEditLinear and mViewLine), as do examine and
	 * noExamine (mExamineLinear). Because reject and noExamine are applied last, they decide the
	 * final state. For example, (1,1,1,0,1,0) ends with the edit slot visible and review hidden.
	 */
	private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noExamine) {
		if(edit == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		} else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		if(delete == 1) {
			mDeleteLinear.setVisibility(View.VISIBLE);
		} else {
			mDeleteLinear.setVisibility(View.GONE);
		}
		if(submit == 1) {
			mSubmitTx.setVisibility(View.VISIBLE);
		} else {
			mSubmitTx.setVisibility(View.GONE);
		}
		if(examine == 1) {
			mExamineLinear.setVisibility(View.VISIBLE);
		} else {
			mExamineLinear.setVisibility(View.GONE);
		}
		if(reject == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		} else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		if(noExamine == 1) {
			mExamineLinear.setVisibility(View.VISIBLE);
		} else {
			mExamineLinear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One handler for every listener set to this, including the confirm button inside the flow
	 * dialog built by mProcessBuilder.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nocontent_btn:
			final Intent intent = new Intent(mContext, CreatedReceivablesPlanActivity.class);
			intent.putExtra("projectId", projectId);
			intent.putExtra("id", id);
			intent.putExtra("type", typeId);
			intent.putExtra("totalAmount", "0");
			startActivity(intent);
			break;
		// Maps typeId to the type extra for the approval-process screen: 1→5, 2→6, 6→12, 7→13,
		// 8→24, 9→25. Any other typeId sends no type extra.
		case R.id.procedure_rela://变更流程节点
			Intent innt = new Intent(mContext, ChangeApprovalProcessActivity.class);
			innt.putExtra("id", id);// 记录id
			if (typeId == 1) {
				innt.putExtra("type", 5);
			} else if (typeId == 2) {
				innt.putExtra("type", 6);
			}else if (typeId == 6) {
				innt.putExtra("type", 12);
			}else if (typeId == 7) {
				innt.putExtra("type", 13);
			}else if (typeId == 8) {
				innt.putExtra("type", 24);
			}else if (typeId == 9) {
				innt.putExtra("type", 25);
			}
			innt.putExtra("projectId", projectId);
			startActivity(innt);
			break;
		case R.id.e_sign_linear:
			startActivity(new Intent(mContext, ESignPDFWebViewActivity.class).putExtra("title",mESignNameTx.getText().toString())
					.putExtra("path", (String)mESignNameTx.getTag()).putExtra("downPath", (String)mESignSealTx.getTag()).putExtra("typeId", typeId));
			break;
		// Toggles the opinion list. The arrow is turned 180 degrees while the list is open and
		// back to 0 when it is closed.
		case R.id.contract_anti_audit_opinion_rela:
			if(mOpinionList.getVisibility() == View.VISIBLE) {
				mMeasureAntiIcon.setRotation(0);
				mOpinionList.setVisibility(View.GONE);
			} else {
				mMeasureAntiIcon.setRotation(180);
				mOpinionList.setVisibility(View.VISIBLE);
			}
			break;
		// Refused while isShowButton is 1. Otherwise, after confirmation, deletev1 is sent with
		// tag 732.
		case R.id.measure_delete_linear://合同删除(isShowButton判断是否可操作)
			if(isShowButton == 1) {
				ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
				return;
			}
			new AlertDialog(mContext).builder().setMsg("确定删除该合同？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId="+projectId+"&id="+id+"&type="+typeId, 732, NewContractInfoFragment.this);
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.measure_edit_linear://合同编辑(isShowButton判断是否可操作)
			if(isShowButton == 1) {
				ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
				return;
			}
			// The same button edits or rejects depending on status. Statuses 0 and 4 open an
			// editor: the auxiliary editor for typeId 6 or 7, otherwise the defined editor, which
			// also receives isShowMoney. Other statuses open ToExamineDialog in mode 1 with the
			// actiontype=2 and actiontype=4 URLs.
			if(mContractStatus == 0 || mContractStatus == 4) {
				if (typeId == 6 || typeId == 7) {
					Intent intent2 = new Intent(mContext, EditAuxiliaryContractActivity.class);
					intent2.putExtra("projectId", projectId);
					intent2.putExtra("type", typeId);
					intent2.putExtra("id", id);
					startActivity(intent2);
				} else {
					final Intent intent2 = new Intent(mContext, CreatedContractDefinedEditActivity.class);
					intent2.putExtra("projectId", projectId);
					intent2.putExtra("type", typeId);
					intent2.putExtra("id", id);
					intent2.putExtra("isShowMoney", isShowMoney);
					startActivity(intent2);
				}
			} else {
				new ToExamineDialog(getContext()).builder().setChannel(1).setToExamine(1)
						.setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+typeId+"&actiontype=2",
								"/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+typeId+"&actiontype=4").setCanceledOnTouchOutside(false).show();
			}
			break;
		case R.id.measure_examine_linear:
			if(isShowButton == 1) {
				ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
				return;
			}
			// Status 2 makes this button anti-audit (actiontype=3), which is refused once
			// esignStatus is 2. Any other status opens the review dialog in mode 2 with the
			// actiontype=2 and actiontype=4 URLs.
			if(mContractStatus == 2) {
				if(esignStatus == 2) {
					ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法反审核。");
					return;
				}
				new ToExamineDialog(getContext()).builder().setChannel(1).setToExamine(3)
						.setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+typeId+"&actiontype=3").setCanceledOnTouchOutside(false).show();
			} else {
				new ToExamineDialog(getContext()).builder().setChannel(1).setToExamine(2)
						.setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+typeId+"&actiontype=2",
								"/newmobilehandle/ContractManagement.ashx?action=submitv1&id="+id+"&projectid="+projectId+"&type="+typeId+"&actiontype=4").setCanceledOnTouchOutside(false).show();
			}
			break;
		case R.id.measure_submit_tx://提交合同(isShowButton判断是否可操作)
			if(isShowButton == 1) {
				ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
				return;
			}
			// With a workflow, the dialog is reused once it has been built, so its list comes from
			// the first fetch. Otherwise, and only when id > 0, the flow list is requested with a
			// type derived from typeId: 1 or 6→5, 2 or 7→6, 8→35, 9→36, 10→39. Other typeIds send
			// no request.
			if (isChonseFlow == 1) {//有流程选流程
				if (mProcessDialog != null) {
					mProcessDialog.show();
				} else {
					if (id > 0) {
						setLoadingDiaLog(true);// 获取流程列表
						if (typeId == 1 || typeId == 6) {
							_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=5", 5682, NewContractInfoFragment.this);
						}else if(typeId == 2 || typeId == 7){
							_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=6", 5682, NewContractInfoFragment.this);
						}else if(typeId == 8){
							_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=35", 5682, NewContractInfoFragment.this);
						}else if(typeId == 9){
							_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=36", 5682, NewContractInfoFragment.this);
						}else if(typeId == 10){
							_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=39", 5682, NewContractInfoFragment.this);
						}
					}
				}
			} else {//没有流程直接提交
				// Without a workflow the contract is submitted directly with actiontype=1. The
				// reply shares tag 20872 with the upload post.
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&actiontype=1", 20872, this);
			}
			break;
		// Requests the template list (5411); the chosen template then leads to createpdf (6450)
		// and the PDF viewer.
		case R.id.initiating_signature_tx://发起电子签章
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=templatelist&type="+typeId+"&projectId="+projectId,5411, this);
			break;
		case R.id.chargeback_rela:
			// typeId maps to the charge-back approval type as 1→2, 2→3, 8→9, 9→10. Other typeIds
			// send no type extra.
			Intent ChargeBackApproval = new Intent(getActivity(), ChargeBackApprovalProcessActivity.class);
			if (typeId == 1) {
				ChargeBackApproval.putExtra("type", 2);
			} else if (typeId == 2) {
				ChargeBackApproval.putExtra("type", 3);
			} else if (typeId == 8) {
				ChargeBackApproval.putExtra("type", 9);
			} else if (typeId == 9) {
				ChargeBackApproval.putExtra("type", 10);
			}
			ChargeBackApproval.putExtra("id", id);
			ChargeBackApproval.putExtra("isShowMoney", isShowMoney);
			startActivity(ChargeBackApproval);

			break;
		case R.id.topayfor_chargeback_tx:
			// Refused once the contract is sealed (esignStatus 2). Otherwise it uses the same
			// typeId mapping as the approval row and also passes isChonseDJTDFlow.
			if(esignStatus == 2) {
				ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法退单。");
				return;
			}
			Intent chargeback = new Intent(getActivity(), ChargeBackActivity.class);
			chargeback.putExtra("id", id);//记录id
			if (typeId == 1) {
				chargeback.putExtra("type", 2);
			} else if (typeId == 2) {
				chargeback.putExtra("type", 3);
			}else if (typeId == 8) {
				chargeback.putExtra("type", 9);
			}else if (typeId == 9) {
				chargeback.putExtra("type", 10);
			}
			chargeback.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
			chargeback.putExtra("projectId", projectId);
			startActivity(chargeback);
			break;
		// Picks the range flag. If the user kept the detail's workflow, isOldRangePerson applies;
		// otherwise isRangePerson from the last 5717 reply applies. With range,
		// SelectNodeReviewerManager receives the submitflow URL and tag 355; without it,
		// submitflow is sent directly with the same tag. The dialog is dismissed in both cases.
		case R.id.determine_btn:// 确定按钮-选择流程
			boolean isRange = false;
			if (processId == processOldId) {
				isRange =  isOldRangePerson == 1 ? true : false;
			} else {
				isRange = isRangePerson == 1 ? true : false;
			}
			if(isRange) {
				SelectNodeReviewerManager.getInstance()
						.SelectNodeReviewerInit(getActivity(), getLoadingDialog(), projectId, processId, myWorkFlowId, 4, this)
						.getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type="+typeId+"&id="+id+"&flowid="+processId+"&projectId="+projectId, new HashMap<String, String>(), 355);
			} else {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type="+typeId+"&id="+id+"&flowid="+processId+"&projectId="+projectId, 355, this);
			}
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	/** 流程选择弹框 */
	private void mProcessBuilder() {
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog,null);
		mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
		companyList = (ListView) view.findViewById(R.id.company_list);
		mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
		companyList.setLayoutParams(new LinearLayout.LayoutParams(-1, Utils.getUISize(getActivity(), 0.5)));//计算一半的高度
		// 流程
		editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
		mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
		mProcessDialog.setContentView(view);
		mProcessDialog.setCancelable(true);
		mProcessDialog.setCanceledOnTouchOutside(true);
		mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85),ViewGroup.LayoutParams.WRAP_CONTENT));
		companyList.setAdapter(editionAdapter);
		mChoiseProcessBtn.setOnClickListener(this);
		companyList.setOnItemClickListener(this);
	}

	/** 设置选择流程 */
	private void setProcessData(String result) {
		editionlist.clear();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		JSONObject jsonObject = JSON.parseObject(jsonIsTrue.getString("data"));
		JSONArray rows = JSON.parseArray(jsonObject.getString("row"));
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				GroupEdition edition = new GroupEdition();
				edition.ischeck = false;
				edition.id = obj.getIntValue("id");
				edition.isRangePerson = obj.getIntValue("isRangePerson");
				edition.company = obj.getString("name");
				editionlist.add(edition);
			}
		}
		if (editionlist.size() == 0) {
			ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
		} else {
			mProcessBuilder();
			editionAdapter.notifyDataSetChanged();
			mProcessDialog.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		processId = editionlist.get(position).id;
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId="+projectId+"&flowId="+processId+"&contractType="+typeId+"&id="+this.id, 5717, this);
		for (int i = 0; i < editionlist.size(); i++) {
			GroupEdition edition = editionlist.get(i);
			edition.ischeck = false;
			editionlist.set(i, edition);
		}
		GroupEdition entity = editionlist.get(position);
		entity.ischeck = true;
		editionlist.set(position, entity);
		editionAdapter.notifyDataSetChanged();
	}

	/**
	 * 接收广播
	 */
	class BroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh is done only when the sender sets isRangePerson-independent flag isRefresh
			// to true; a missing extra defaults to false and is ignored.
			if (intent.getAction().equals("design_contract_details")) {
				boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
				if (isRefresh)
					getData();
			}else if(intent.getAction().equals("Photo_callback")){
				// The picker's results are uploaded with tag 20840. The returned path string then
				// goes through the uploadv1 post (20872) in onSuccess.
				ArrayList<String> mResults = intent.getStringArrayListExtra("selector_results");
				assert mResults != null;
				setLoadingContent("上传图片中");
				setLoadingDiaLog(true);
				_Volley().volleyUpload(mResults, 20840, NewContractInfoFragment.this);
			}
		}
	}

	/**
	 * Packs the values under the keys onCreate reads. The "type" argument becomes typeId.
	 */
	public static NewContractInfoFragment newInstance(int projectId,int id,int type){
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", projectId);
		bundle.putInt("id", id);
		bundle.putInt("type", type);
		NewContractInfoFragment fragment = new NewContractInfoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Called by the grid adapter with the tapped position. The upload tile first runs a permission
	 * check whose URL depends on whether typeId is 1. Otherwise the tile is removed from the
	 * preview list; since the tile is last, position still points at the same file. For example,
	 * with [a, b, tile], click(1) previews b from the list [a, b].
	 */
	@Override
	public void click(int position) {
		if (imageRows.get(position).fileType == 1) {
			setLoadingDiaLog(true);
			String url = "";
			if (typeId == 1) {
				url = "/newmobilehandle/checkPower.ashx?action=checkisccupload&projectId="+projectId;
			} else {
				url = "/newmobilehandle/checkPower.ashx?action=checkisdcupload&projectId="+projectId;
			}
			_Volley().volleyRequest_GET(url,4707,NewContractInfoFragment.this);
		} else {
			List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
			for(int i = 0;i < imageRows.size();i++) {
				if(imageRows.get(i).fileType != 1) {
					mFileList.add(imageRows.get(i));
				}
			}
			FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "附件预览");
		}
	}
}
