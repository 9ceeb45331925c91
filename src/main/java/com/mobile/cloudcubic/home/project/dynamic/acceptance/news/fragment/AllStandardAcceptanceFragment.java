/*
 * Shows a paged list of acceptance records for one project and lets the user adjust, per record,
 * whether the customer can see it and must confirm it. getData requests a page from the server,
 * and onSuccess with tag 357 hands the JSON to setContent, which fills mList for the adapter.
 * Adapter callbacks either open detail or confirm screens, open a share dialog, or show a settings
 * popup whose submit sends a request with tag 5942. A successful submit reloads page 1 and
 * broadcasts refresh actions. The receiver registered in onCreate also reloads page 1, and it is
 * unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AllStandardAcceptanceNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceConfirmDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAllAcceptanceDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:验收的数据
 */
@SuppressLint("HandlerLeak")
public class AllStandardAcceptanceFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener
		,AllStandardAcceptanceNewAdapter.AcceptanceStatusListens {
	private RecyclerViewLayout swipeRefreshLayout;
	private List<AcceptanceStandardEntity> mList = new ArrayList<>();
	private AllStandardAcceptanceNewAdapter mAdapter;
	/**
	 * isExecuteLoad is set to 1 only by executeLoad when id is still 0, so that onCreate fetches
	 * once the arguments supply id. pageIndex is the 1-based page sent with each request, id is
	 * sent as cspId, and tableIndex is sent as tabIndex.
	 */
	private int isExecuteLoad, pageIndex = 1, id, projectId, tableIndex;
	private AcceptanceBroad broad;
	/**
	 * These fields are set from the switch states each time the dialog opens, and the switch
	 * callbacks change them afterwards.
	 */
	private int mVisible = 1;//是否可见客户
	private int mConfirm;//是否需要验收	
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_project_dynamic_acceptance_nonconformitystandard_fragment, container, false);

		// These are the arguments that newInstance stores. Without a bundle, id, projectId and
		// tableIndex stay 0.
		Bundle bundle = getArguments();
		if(bundle!=null){
			id = bundle.getInt("id");
			projectId = bundle.getInt("projectId");
			tableIndex = bundle.getInt("type");
		}
		//接收数据逻辑
		broad = new AcceptanceBroad();
		// The receiver stays registered from here until onDestroy. Each intent with this action
		// reloads the first page.
		IntentFilter intentFilter = new IntentFilter("project_acceptance_standard_all");
		BRConstants.registerReceiver(getActivity(), broad, intentFilter);

		initView(view);
		// Covers the deferred case, where executeLoad ran while id was 0 and only set the flag, so
		// the first fetch happens here after id has been read.
		if (isExecuteLoad == 1) {
			getData();
		}
		return view;
	}
	//初始化View
	private void initView(View v) {
		swipeRefreshLayout = (RecyclerViewLayout) v.findViewById(R.id.recycler_refresh);
		swipeRefreshLayout.setLinearLayoutManager(getActivity());
		swipeRefreshLayout.setItemTouchHelper();
		mAdapter = new AllStandardAcceptanceNewAdapter(getActivity(),mList);
		mAdapter.setFollowListens(this);
		swipeRefreshLayout.setAdapter(mAdapter);
		swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes setContent clear mList before adding rows, so a
				// refresh replaces the list instead of appending duplicates.
				pageIndex = 1;
				getData();
			}

			@Override
			public void onMore() {
				// The next page is requested only when at least 20 rows are held in total. For
				// example, 20 rows move pageIndex from 1 to 2. With fewer rows and a page past 1,
				// page 1 is reloaded instead. On page 1 with fewer rows, nothing is fetched.
				if (mList.size() >= 20) {
					pageIndex++;
					getData();
				} else {
					if (pageIndex != 1) {
						pageIndex = 1;
						getData();
					}
				}
			}
		});
	}
	//获取数据
	private void getData(){
		// The current pageIndex and Config.pageSize are sent as paging values. The answer arrives
		// in onSuccess with tag 357, or in onFailure.
		_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/constructionAccept.ashx?action=attanceyhlist&cspId="+id+"&projectId="
				+projectId+"&tabIndex="+tableIndex, pageIndex,Config.pageSize,357,this);

	}

	//执行懒加载
	@Override
	protected void executeLoad() {
		// The loading dialog is shown only when the load can start at once. With id still 0, the
		// fetch is left to onCreate through isExecuteLoad.
		if(id!=0){
			setLoadingDiaLog(true);
			getData();
		}else{
			isExecuteLoad = 1;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	//设置基本数据
	private void setContent(String result){
		// Any status other than 200 shows the server's msg and leaves mList and the adapter
		// untouched.
		JSONObject jsonobj = Utils.jsonIsTrue(result);
		if (jsonobj.getIntValue("status") != 200) {
			DialogBox.alert(getActivity(), jsonobj.getString("msg"));
			return;
		}
		if (mList == null) {
			mList = new ArrayList<>();
		}
		// Page 1 replaces the list, and every later page appends to it.
		if (pageIndex == 1) {
			mList.clear();
		}
		// data and rows are parsed from their string forms. Without a data object even
		// notifyDataSetChanged is skipped. Without rows, the adapter is still notified, so a
		// cleared list shows as empty.
		JSONObject data = JSON.parseObject(jsonobj.getString("data"));
		if (data != null) {
			JSONArray rows = JSON.parseArray(data.getString("rows"));
			if (rows != null) {
				for (int i = 0; i < rows.size(); i++) {
					JSONObject obj = JSON.parseObject(rows.get(i).toString());
					AcceptanceStandardEntity entity = new AcceptanceStandardEntity();
					entity.id = obj.getIntValue("id");
					entity.remarkId = obj.getIntValue("remarkId");//备注所需要的id
					entity.isHide = obj.getIntValue("isHide");//是否隐藏
					entity.noCustomerVisual = obj.getIntValue("noCustomerVisual");//根据此字段判断是否展示业主确认
					entity.noCustomerVisualEdit = obj.getIntValue("noCustomerVisualEdit");//是否可编辑是否要隐藏客户
					entity.num = obj.getIntValue("num");
					entity.standard = obj.getString("stateStr");
					entity.createTime = obj.getString("createTime");
					entity.realName = obj.getString("realName");
					entity.avatars = obj.getString("avatar");
					entity.imgUrl = obj.getString("writestr");
					entity.count = obj.getString("nameStr");
					entity.isConfirm = obj.getIntValue("isConfirm");
					entity.isJoin = obj.getIntValue("isJoin");//是否需要业主验收
					entity.confirmState = obj.getIntValue("confirmState");//是否确认

					// Each chilRows item becomes a child status entry in the record's own mList,
					// kept in server order.
					JSONArray chilRows = JSON.parseArray(obj.getString("chilRows"));
					if (chilRows != null) {
						for (int k = 0; k < chilRows.size(); k++) {
							JSONObject imgObj = chilRows.getJSONObject(k);
							AcceptanceSuccessEntity childEntity = new AcceptanceSuccessEntity();
							childEntity.id = imgObj.getIntValue("id");
							childEntity.name = imgObj.getString("name");
							childEntity.lable = imgObj.getString("stateStr");
							childEntity.textColor = imgObj.getString("color");
							childEntity.backColor = imgObj.getString("bgcolor");
							entity.mList.add(childEntity);
						}
					}

					JSONArray projectFlowRows = JSON.parseArray(obj.getString("labelRow"));
					if (projectFlowRows != null) {
						for (int k = 0; k < projectFlowRows.size(); k++) {
							JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
							if (mFlowobj != null) {
								FlowLayoutEntity entity2 = new FlowLayoutEntity();
								entity2.lable = mFlowobj.getString("name");
								// The leading # is stripped from both colours, so a value such as
								// "#FF0000" is stored as "FF0000".
								entity2.backColor = mFlowobj.getString("bgcolor").replace("#","");
								entity2.textColor = mFlowobj.getString("color").replace("#","");
								entity.lables.add(entity2);
							}
						}
					}
					mList.add(entity);
				}
			}
			// Notifies once per page, after every row has been added.
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onSuccess(String result, int tag) {
		// The loading dialog and refresh indicator are stopped for any tag. An exception from the
		// indicator is printed and otherwise ignored.
		setLoadingDiaLog(false);
		try {
			swipeRefreshLayout.onStaggRefreshFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (tag) {
			case 357:
				setContent(result);
				break;
			// Answer to the setyh request sent from the settings popup. On status 200 it reloads
			// page 1 and broadcasts to the listed actions so that other screens refresh too.
			// Otherwise it shows the server's msg.
			case 5942:
				JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
				if (jsonIsTrue.getIntValue("status") == 200) {
					pageIndex = 1;
					getData();
					BRConstants.sendBroadcastActivity(getActivity(), new String[]{"project_rectication"}, true);
					BRConstants.sendBroadcastActivity(getActivity(), new String[]{"project_acceptance",
							"refreshProgressPlan",
							"SinglePlanOrNodeDetailsActivity",
							"refreshProjectDynamic",
							"refreshDynamic"}, true);
				} else {
					DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		try {
			swipeRefreshLayout.onStaggRefreshFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed request keeps whatever rows are already shown and only shows a toast.
		if (mList == null) {
			mList = new ArrayList<>();
		}
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	/**
	 * The type argument is stored under "type", which onCreate reads back into tableIndex.
	 */
	public static AllStandardAcceptanceFragment newInstance(int id,int projectId,int type) {

		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putInt("projectId", projectId);
		bundle.putInt("type",type );
		AllStandardAcceptanceFragment allRectificationFragment = new AllStandardAcceptanceFragment();
		allRectificationFragment.setArguments(bundle);
		return allRectificationFragment;
	}
	@Override
	public void onClickShare(int position) {
		// The shared link carries the fragment's id and projectId, not the tapped row, so position
		// does not change the payload.
		new ShareUtils(getActivity()).builder().
				getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "",
						"pages/house/acceptancedetails/acceptancedetails?share=1&id="+id+"&type=1&projectid="+projectId);
	}

	@Override
	public void onClickItem(int position) {
		// The detail screen receives the row's id, num and count, together with this list's cspId
		// and projectId.
		startActivity(new Intent(getActivity(), StandardAllAcceptanceDetailsActivity.class)
				.putExtra("id", mList.get(position).id)
				.putExtra("num", mList.get(position).num)
				.putExtra("count", mList.get(position).count)
				.putExtra("cspId", id)
				.putExtra("projectId", projectId));
	}

	@Override
	public void onClickConfirm(int position) {
		startActivity(new Intent(getActivity(), StandardAcceptanceConfirmDeatilsActivity.class)
				.putExtra("id", mList.get(position).id)
				.putExtra("cspId", id)
				.putExtra("projectId", projectId));
	}

	@Override
	public void onClickVisible(final int position) {
		// Builds the settings popup for the record at position. Its switches start from that
		// record's noCustomerVisual, isJoin and noCustomerVisualEdit values.
		View mPopupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_project_dynamic_activity_acceptance_viisible_dialog, null);
		TextView mDialogTitleTv = (TextView) mPopupView.findViewById(R.id.design_project_title);
		mDialogTitleTv.setText("验收确认设置");

		final Switch mOpenVisibleSw = (Switch)mPopupView.findViewById(R.id.open_user_visible_sw);
		final LinearLayout confirm_linear = (LinearLayout) mPopupView.findViewById(R.id.confirm_linear);
		final  Switch mOpenConfirmSw = (Switch) mPopupView.findViewById(R.id.open_user_confirm_sw);
		final TextView submit_tx = (TextView)mPopupView.findViewById(R.id.submit_tx);

		mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					mVisible = 1;
					confirm_linear.setVisibility(View.VISIBLE);
				} else {
					mVisible = 0;
					confirm_linear.setVisibility(View.GONE);
				}
			}
		});
		mOpenConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					mConfirm = 1;
				} else {
					mConfirm = 0;
				}
			}
		});
		// Both listeners above are set before the setChecked calls below, so the initial states
		// flow into mVisible, mConfirm and the visibility of confirm_linear. A setChecked that
		// does not change the switch state fires no callback, so both fields are set again from
		// the switch states afterwards.
		if(mList.get(position).noCustomerVisualEdit == 0)
		{
			mOpenVisibleSw.setClickable(false);
		}

		if (mList.get(position).noCustomerVisual == 1) {
			mOpenVisibleSw.setChecked(true);
			mOpenVisibleSw.setClickable(false);
		}else {
			mOpenVisibleSw.setChecked(false);
		}

		// When isJoin and noCustomerVisual are both 1, the confirm switch is locked on and the
		// submit label becomes 关闭. The submit handler then only dismisses the popup, without
		// sending anything.
		if (mList.get(position).isJoin == 1 && mList.get(position).noCustomerVisual == 1) {
			mOpenConfirmSw.setChecked(true);
			mOpenConfirmSw.setClickable(false);
			submit_tx.setText("关闭");
		}else {
			mOpenConfirmSw.setChecked(false);
		}
		mVisible = mOpenVisibleSw.isChecked() ? 1 : 0;
		mConfirm = mOpenConfirmSw.isChecked() ? 1 : 0;
		// A translucent grey window below the list acts as a backdrop. The popup's dismiss
		// listener closes it together with the popup.
		View view = new View(getContext());
		view.setBackgroundColor(Color.parseColor("#AA000000"));
		final  PopupWindow mGreyBottomWindow = new PopupWindow(view, Utils.getUISize(getActivity(),1), DynamicView.dynamicHeight(getActivity()));
		mGreyBottomWindow.showAsDropDown(swipeRefreshLayout);

		final PopupWindow mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(getActivity(),1), Utils.getUISize(getActivity(),1));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a non-null background lets touches outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mGreyBottomWindow.dismiss();
			}
		});
		mPopupWindow.showAtLocation(swipeRefreshLayout, Gravity.BOTTOM, 0, 0);

		submit_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();

				// type is 1 when confirmation is off and 0 when it is on. For example, visible on
				// and confirm off sends noCustomerVisual=1, isJoin=0 and type=1. The answer comes
				// back in onSuccess with tag 5942.
				if(!submit_tx.getText().toString().equals("关闭")){
					int type = 0;
					if(mConfirm == 0)
						type = 1 ;

					setLoadingDiaLog(true);
					HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=setyh&projectId="+projectId+"&id="+mList.get(position).id+"&type="+type+"&templateTypeId=1"+
							"&noCustomerVisual="+mVisible+"&isJoin="+mConfirm,5942,AllStandardAcceptanceFragment.this);
				}
			}
		});
	}
	class AcceptanceBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching action resets to page 1 and reloads, the same way a pull-to-refresh
			// does.
			if (intent.getAction().equals("project_acceptance_standard_all")){
				pageIndex = 1;
				getData();
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销逻辑
		try {
			// Any exception while unregistering is printed and swallowed, so destruction carries
			// on.
			getActivity().unregisterReceiver(broad);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
