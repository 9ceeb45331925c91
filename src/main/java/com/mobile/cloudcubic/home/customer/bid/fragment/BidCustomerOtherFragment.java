/*
 * Shows a bid customer's details and that customer's projects, grouped under headings, all loaded
 * by one paged GET request. onCreate reads the client id from the arguments, registers the refresh
 * receiver, builds the views and then sends the request. A pull down or the "refresh.all"
 * broadcast resets pageIndex to 1, and a pull up advances it. A response tagged 355 goes to
 * setContent, which rebuilds the header rows every time but clears the project list only on page
 * 1, so later pages append to it. onDestroy unregisters the receiver once regFilter has set
 * isRegrise.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidCustomerDetailsOtherAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomerOther;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectApprovalDefinedAddActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class BidCustomerOtherFragment extends SingleBaseFragment implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
	private LinearLayout detailsLinear;
	private PullToRefreshScrollView mScrollView;// 下拉刷新
	/**
	 * The adapter built in initView holds this same list, and setContent changes it in place and
	 * then notifies, so the field must not be reassigned.
	 */
	private ArrayList<BidCustomerOther> fineList = new ArrayList<>();
	private MyExpandListView gencenter_list;
	private BidCustomerDetailsOtherAdapter mAdapter;
	private int id;
	private int pageIndex = 1;
	private LinearLayout checkLiaisonLinear;
	/**
	 * Only the value 1 lets a click on check_liaison_linear open the project-approval screen; it
	 * stays 0 until the first successful response.
	 */
	private int isPtojectCreate;//是否可以建项目 0：否，1：是
	/**
	 * Filled on each successful response and dialled from the default branch of onClick; it is
	 * null before the first response.
	 */
	private String clientbehalfMobile;//电话
	/**
	 * regFilter sets this to true so that onDestroy unregisters only a receiver that was
	 * registered.
	 */
	private boolean isRegrise;
	
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_customer_bid_bidcustomerdetailsother_fragment, container, false);
		Bundle bundle=getArguments();
		if (bundle!=null){
			id = bundle.getInt("id");
		}
		regFilter();
		// initView runs before getData so that mScrollView, detailsLinear and mAdapter exist when
		// onSuccess or onFailure uses them.
		initView(v);
		getData();
		return v;
	}

	private void initView(View v) {
		checkLiaisonLinear = (LinearLayout) v.findViewById(R.id.check_liaison_linear);
		checkLiaisonLinear.setOnClickListener(this);
		detailsLinear = (LinearLayout) v.findViewById(R.id.details_linear);
		mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
		mScrollView.setOnRefreshListener(this);
		gencenter_list = (MyExpandListView) v.findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,getActivity());
		mAdapter = new BidCustomerDetailsOtherAdapter(getActivity(), fineList);
		gencenter_list.setAdapter(mAdapter);
		
	}

	private void getData() {
		setLoadingDiaLog(true);
		// The tag 355 sent here is the code onSuccess checks before parsing; the page number and
		// Config.pageSize go in the query.
		HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=detail&clientId="+id+"&pageindex="+pageIndex+"&pageSize="+Config.pageSize,
				355, this);
	}

	@Override
	protected void executeLoad() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.check_liaison_linear:
				if (isPtojectCreate==1){
					startActivity(new Intent(getActivity(), BidProjectApprovalDefinedAddActivity.class).putExtra("number","2").putExtra("clientId",id));
				}
				break;
			// Any other view that uses this fragment as its listener lands here; setContent
			// attaches the call icon this way, so tapping it dials clientbehalfMobile.
			default:
				DialPhoneConstants.getInstance().setDial(getActivity(),clientbehalfMobile);
				break;
		}
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageIndex = 1;
		getData();
	}

	// 上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// There is no upper bound here; if a page comes back with no projectList, fineList is left
		// as it was.
		pageIndex += 1;
		getData();
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// The pull indicator is released for every response, whatever its code, so a refresh never
		// stays spinning.
		mScrollView.onRefreshComplete();
		if (code == 355) {
			setContent(result);
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	private void setContent(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// On a status other than 200 the server's msg is shown, and the current rows and list stay
		// untouched.
		if (jsonObject.getIntValue("status") != 200)
			DialogBox.alert(getActivity(), jsonObject.getString("msg"));
		else {
			JSONObject data = JSON.parseObject(jsonObject.getString("data"));
			clientbehalfMobile=data.getString("clientbehalfMobile");
			// Every page, including pages above 1, re-adds the header rows, so clearing them first
			// prevents duplicates.
			detailsLinear.removeAllViews();
			isPtojectCreate=data.getIntValue("isPtojectCreate");
			// The phone icon gets this fragment as its click listener, and onClick's default
			// branch handles the tap.
			View drawble=ViewUtils.getDrawView(getActivity(),5682,15,15,R.mipmap.icon_bid_customer_call);
			drawble.setOnClickListener(this);
			detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(),ContractConfigView.getDetailsGroup(getActivity(),"客户来源：",data.getString("sourceStr")),
					ContractConfigView.getDetailsGroup(getActivity(),"客户代表：",data.getString("clientbehalf")),drawble));
			detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
			detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(),"有效状态：",data.getString("validStateStr")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
			detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(),"跟进状态：",data.getString("trackStateStr")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
			detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(),"备注：",data.getString("clientDescription")));

			// Only page 1 clears the list; for example, page 1 with 2 groups followed by page 2
			// with 1 group leaves 3 groups.
			if(pageIndex==1)fineList.clear();
			JSONArray group = JSON.parseArray(data.getString("projectList"));
			if(group!=null){
				for (int i = 0; i < group.size(); i++) {
					JSONObject groupObj = group.getJSONObject(i);
					BidCustomerOther fineEntity = new BidCustomerOther();
					fineEntity.ID = groupObj.getString("id");
					fineEntity.name = groupObj.getString("name");
					JSONArray rows = JSON.parseArray(groupObj.getString("rows"));
					if(rows!=null){
						for (int k = 0; k < rows.size(); k++) {
							JSONObject jsonObj = rows.getJSONObject(k);
							BidCustomerOther entity = new BidCustomerOther();
							entity.id = jsonObj.getIntValue("id");
							// Each child row keeps its parent group's id in ID and its own numeric
							// id in id.
							entity.ID = groupObj.getString("id");
							entity.name = jsonObj.getString("projectName");
							fineEntity.mList.add(entity);
						}
					}
					fineList.add(fineEntity);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(isRegrise)getActivity().unregisterReceiver(mReceiver); // 取消广播
	}

	public void regFilter()// 注册广播
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mobile.cloudcubic.refresh.all");
		BRConstants.registerReceiver(getActivity(), mReceiver, intentFilter);
		isRegrise=true;
	}

	/**
	 * A "refresh.all" broadcast reloads from page 1, so the list is cleared and refilled.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context content, Intent intent) {
			if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {
				pageIndex = 1;
				getData();
			}
		}
	};
	/**
	 * The id stored here is read back in onCreate; without arguments, id stays 0.
	 */
	public static BidCustomerOtherFragment newInstance(int id) {
		Bundle bundle=new Bundle();
		bundle.putInt("id",id);
		BidCustomerOtherFragment fragment = new BidCustomerOtherFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
