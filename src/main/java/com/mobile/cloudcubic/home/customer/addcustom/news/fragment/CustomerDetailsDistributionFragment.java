/*
 * Shows the assigned staff as a four-column grid built from the "serverTeamInfo" array of a JSON
 * string. onCreate reads id and result from the arguments, registers a receiver for
 * "project_customer_distribution_info", builds the adapter over mList, and then parses. The
 * receiver swaps in new JSON and parses it again. mList is handed to the adapter once and is only
 * cleared and refilled in place, so notifyDataSetChanged is enough to redraw it.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDistributionRecyclerAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomerDistribution;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 客户/项目详情配置-分配人员
 */
@SuppressLint("HandlerLeak")
public class CustomerDetailsDistributionFragment extends SingleBaseFragment {
	private int id;				//外部传值
	private String result;		//填充数据
	private RecyclerView mListView;
	//数据源
	private List<CustomerDistribution> mList=new ArrayList<>();
	private CustomerDistributionRecyclerAdapter mAdapter;
	//创建广播
	private MyAcceptanceBroad broad;
	//----------------------------------内部方法类-----------------------------------------
	/**
	 * 创建视图
	 * */
	@Override
	protected View onCreate(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_distribution_fragment,container, false);
		//加载参数
		Bundle bundle = getArguments();
		// Arguments are read before initView because the adapter is constructed with id.
		if(bundle!=null) {
			id = bundle.getInt("id");
			result = bundle.getString("result");
		}
		broad = new MyAcceptanceBroad();
		// 过滤器
		IntentFilter intentFilter = new IntentFilter("project_customer_distribution_info");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			//Context.RECEIVER_NOT_EXPORTED
			getActivity().registerReceiver(broad, intentFilter, 0x4);
		} else {
			getActivity().registerReceiver(broad, intentFilter);
		}
		//加载视图
		initView(view);
		// Must follow initView, since setContent calls mAdapter.notifyDataSetChanged.
		setContent();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View v) {
		mListView=v.findViewById(R.id.recycler_refresh);
		// Four cells per row; for example, 6 members fill one full row and two cells of a second.
		mListView.setLayoutManager(new GridLayoutManager(getActivity(),4));
		mAdapter=new CustomerDistributionRecyclerAdapter(getActivity(),mList,id);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 重置数据
	 */
	private void setContent() {
		//解析数据
		JSONObject json = Utils.jsonIsTrue(result);
		// A status other than 200 leaves the current grid untouched and skips the notify.
		if(json.getIntValue("status") == 200) {
			JSONObject data = json.getJSONObject("data");
			JSONArray serverTeamInfos = data.getJSONArray("serverTeamInfo");
			//解析分配人员
			if(serverTeamInfos!=null){
				// The list is cleared only when the array is present. If "serverTeamInfo" is
				// absent, the previous members stay and the notify below redraws them unchanged.
				mList.clear();
				for (int k=0;k<serverTeamInfos.size();k++){
					JSONObject teams=serverTeamInfos.getJSONObject(k);
					if (teams!=null) {
						CustomerDistribution distribution=new CustomerDistribution();
						distribution.headUrl=teams.getString("assignUserAverter");
						distribution.name=teams.getString("assignUserName");
						distribution.positionStr=teams.getString("assignTypeName");
						// getIntValue yields 0 for a missing key, so an absent assignType,
						// isAssign or canAssign is read as 0.
						distribution.type=teams.getIntValue("assignType");
						distribution.isAssign=teams.getIntValue("isAssign");
						distribution.canAssign=teams.getIntValue("canAssign");
						mList.add(distribution);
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
		// Only hides the loading dialog; members come from the arguments and broadcasts, not from
		// this response.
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
	public static CustomerDetailsDistributionFragment newInstance(int id,String result) {
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("result", result);
		CustomerDetailsDistributionFragment fragment = new CustomerDetailsDistributionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/*
	 * 广播接收
	 * */
	class MyAcceptanceBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("project_customer_distribution_info")){
				//部分公式化数据动态刷新
				result = intent.getStringExtra("result");
				// Parsing again replaces the whole member list rather than appending, because
				// setContent clears mList first.
				setContent();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the same activity used in onCreate; it must still be attached when
		// this runs.
		getActivity().unregisterReceiver(broad);
	}
}
