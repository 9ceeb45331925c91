/*
 * Shows a project's contract total, amount paid and amount unpaid, plus a list of payment-platform
 * groups, all parsed from the "financeInfo" object of a JSON string. onCreate reads the arguments,
 * registers a receiver for "project_customer_finance_info", binds the views and adapter in
 * initView, and then fills them in setContent. The receiver replaces the stored JSON and calls
 * setContent again. mFinance is shared with the adapter and is only refilled in place.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.news.adapter.FinancePlatformInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * @description 客户/项目详情配置-财务信息
 */
@SuppressLint("HandlerLeak")
public class CustomerDetailsFinanceInfoFragment extends SingleBaseFragment {
	private int id;				//外部传值
	private String result;		//填充数据
	//总金额
	private TextView mProjectTotalMoneyTx;
	//金额
	private TextView mProjectTotalPaidTx;
	private TextView mProjectTotalUnPaidTx;
	//付款方式
	private ArrayList<FinanceInfo> mFinance=new ArrayList<>();
	private FinancePlatformInfoAdapter mAdapter;
	//创建广播
	private MyAcceptanceBroad broad;
	//----------------------------------内部方法类-----------------------------------------
	/**
	 * 创建视图
	 * */
	@Override
	protected View onCreate(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_finance_info_fragment,container, false);
		//加载参数
		Bundle bundle = getArguments();
		if(bundle!=null) {
			id = bundle.getInt("id");
			result = bundle.getString("result");
		}
		broad = new MyAcceptanceBroad();
		// 过滤器
		IntentFilter intentFilter = new IntentFilter("project_customer_finance_info");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			//Context.RECEIVER_NOT_EXPORTED
			getActivity().registerReceiver(broad, intentFilter, 0x4);
		} else {
			getActivity().registerReceiver(broad, intentFilter);
		}
		//加载视图
		initView(view);
		// Runs after initView, because it writes into the three TextViews and notifies mAdapter.
		setContent();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View v) {
		mProjectTotalMoneyTx = v.findViewById(R.id.project_totalmoney_tx);
		mProjectTotalPaidTx = v.findViewById(R.id.project_totalPaid_tx);
		mProjectTotalUnPaidTx = v.findViewById(R.id.project_totalUnPaid_tx);
		// Kept only as a local; after setAdapter, the list is updated through mAdapter alone.
		ListViewScroll mFinanceList = v.findViewById(R.id.finance_list);
		mAdapter=new FinancePlatformInfoAdapter(getActivity(),mFinance);
		mFinanceList.setAdapter(mAdapter);
	}

	/**
	 * 重置数据
	 */
	private void setContent() {
		//解析数据
		JSONObject json = Utils.jsonIsTrue(result);
		// A status other than 200 leaves the totals and the list as they were.
		if(json.getIntValue("status") == 200) {
			JSONObject data = json.getJSONObject("data");
			// Assumes "data" carries a "financeInfo" object. The three totals are shown as the
			// server's strings with no formatting.
			JSONObject financeInfo = data.getJSONObject("financeInfo");
			//解析财务信息
			mProjectTotalMoneyTx.setText(financeInfo.getString("totalContractAmount"));
			mProjectTotalPaidTx.setText(financeInfo.getString("totalPaid"));
			mProjectTotalUnPaidTx.setText(financeInfo.getString("totalUnPaid"));
			//付款方式
			JSONArray financelist = financeInfo.getJSONArray("financelist");
			//解析付款平台
			if(financelist!=null){
				// Cleared only when "financelist" is present; otherwise the previous groups remain
				// and are notified unchanged.
				mFinance.clear();
				for (int i=0;i<financelist.size();i++){
					JSONObject obj=financelist.getJSONObject(i);
					if (obj!=null) {
						// An entry without "mRows" adds no FinanceInfo, so the shown list can be
						// shorter than financelist.
						JSONArray mRows = obj.getJSONArray("mRows");
						if(mRows!=null){
							// One FinanceInfo per entry gathers every row name. For example, mRows
							// [{"name":"A"},null,{"name":"B"}] adds "A" and "B"; the null row is
							// skipped.
							FinanceInfo entity=new FinanceInfo();
							for (int k=0;k<mRows.size();k++){
								JSONObject objEntity=mRows.getJSONObject(k);
								if (objEntity!=null) {
									entity.platformList.add(objEntity.getString("name"));
								}
							}
							// An mRows array with no usable rows still adds an entity, with no
							// names added to it.
							mFinance.add(entity);
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	//----------------------------------网络请求---------------------------------------
	@Override
	protected void executeLoad() {
	}

	@Override
	public void onSuccess(String result,int tag) {
		// Only hides the loading dialog; finance data comes from the arguments and broadcasts.
		setLoadingDiaLog(false);
	}

	@Override
	public void onFailure(Object result,int tag) {
		setLoadingDiaLog(false);
		// Shows the shared request-failure text.
		ToastUtils.showShortToast(getActivity(),Config.RequestFailure);
	}

	//----------------------------------业务逻辑---------------------------------------

	/**
	 * 对外提供传递值的方法
	 * */
	//该方法提供外部实例化
	public static CustomerDetailsFinanceInfoFragment newInstance(int id,String result) {
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("result", result);
		CustomerDetailsFinanceInfoFragment fragment = new CustomerDetailsFinanceInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/*
	 * 广播接收
	 * */
	class MyAcceptanceBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("project_customer_finance_info")){
				//部分公式化数据动态刷新
				result = intent.getStringExtra("result");
				// Refreshing replaces the totals and rebuilds the platform list from the new JSON.
				setContent();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the same activity used to register in onCreate.
		getActivity().unregisterReceiver(broad);
	}
}
