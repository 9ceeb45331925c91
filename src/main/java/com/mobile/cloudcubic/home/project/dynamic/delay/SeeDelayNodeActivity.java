/*
 * Shows a paged list of the project nodes affected by one delay, with each node's dates and day
 * count before and after the delay. onCreate reads delayId, projectId and cspId from the launching
 * intent, then init wires the pull-to-refresh scroll view and the adapter and sends the first
 * request. getData sends a paged GET using the current pageIndex, and onSuccess parses the
 * response's data array into DelayNode rows in mList, which the adapter reads by reference.
 * Pulling down reloads page 1, pulling up asks for the next page, and tapping a row opens the
 * progress details screen for that row's own cspId.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 影响工程节点
 */
public class SeeDelayNodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListViewScroll mListScroll;
	private PullToRefreshScrollView mScrollView;
	private AreaMaterialAdapter mAdapter;
	/**
	 * pageIndex starts at 1 and is the page getData asks for; the three ids default to 0 when the
	 * intent lacks that extra, and 0 is then sent in the query string unchanged.
	 */
	private int delayId,projectId,cspId,pageIndex = 1;
	/**
	 * The adapter receives this same list object, so rows must be cleared and added in place;
	 * assigning a new list here would leave the adapter drawing the old one.
	 */
	private ArrayList<DelayNode> mList = new ArrayList<SeeDelayNodeActivity.DelayNode>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		delayId=getIntent().getIntExtra("delayId", 0);
		projectId=getIntent().getIntExtra("projectId", 0);
		cspId=getIntent().getIntExtra("cspId", 0);
		init();
	}

	private void init(){
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
		mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
		mListScroll.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(mListScroll, this);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {					//刷新
				// Setting pageIndex back to 1 is what makes onSuccess clear mList, so a pull-down
				// replaces the rows instead of adding a second copy.
				pageIndex = 1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {							//加载
				// The page number is raised before the request is sent, so getData asks for the
				// following page, e.g. pageIndex 1 becomes 2.
				pageIndex ++;
				getData();
			}
		});
		mAdapter = new AreaMaterialAdapter(this,mList);
		mListScroll.setAdapter(mAdapter);
		// The first load runs with pageIndex still at 1.
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list position indexes mList directly, because getItem returns null; the row's own
		// cspId is passed, not the cspId this screen was opened with.
		Intent intent = new Intent(this,SinglePlanOrNodeProgressDetailsActivity.class).putExtra("projectId", projectId).putExtra("cspId", mList.get(position).cspId).putExtra("type", 1);
		overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
		startActivity(intent);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_delay_seedelaynode_activity);
	}

	@Override
	protected String setTitleString() {
		return "影响的工程节点";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {}
	
	/**
	 * 请求接口
	 */
	private void getData(){
		// The page index and Config.pageSize go to the paging helper separately from the query
		// string, and the reply comes back to onSuccess or onFailure on this activity.
		_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectdynamic.ashx?action=delaydetailnode&cspId="+cspId+"&projectId="+projectId+"&delayId="+delayId,pageIndex,Config.pageSize, 355, this);
	}

	@Override
	public void onSuccess(String result, int tag) {
		// Both onSuccess and onFailure hide the loading dialog and end the refresh spinner, so
		// neither outcome leaves the spinner running.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only the first load and a pull-down use pageIndex 1, so only these drop the old rows. A pull-up
		// fetches the next page and appends its rows to the list.
		if(pageIndex == 1) mList.clear();
		// Utils.jsonIsTrue is used only to read status and msg; the raw result is parsed again
		// below to reach data.
		JSONObject jsonobject=Utils.jsonIsTrue(result);
		if(jsonobject.getIntValue("status") == 200){
			jsonobject=JSON.parseObject(result);
			// A missing or empty data array adds no rows, and on page 1 the list has already been
			// cleared.
			JSONArray jsons =JSON.parseArray(jsonobject.getString("data"));
			if(jsons!=null&&jsons.size()>0){
				for(int i=0;i<jsons.size();i++){
					jsonobject=JSON.parseObject(jsons.get(i).toString());
					DelayNode entity = new DelayNode();
					// fastjson's getIntValue returns 0 for a missing field, so absent ids, day
					// counts or status read as 0.
					entity.cspId = jsonobject.getIntValue("cspId");
					entity.cspName = jsonobject.getString("cspName");
					entity.afterStartTime = jsonobject.getString("afterStartTime");
					entity.afterEndTime = jsonobject.getString("afterEndTime");
					entity.afterDay = jsonobject.getIntValue("afterDay");
					entity.beforeStartTime = jsonobject.getString("beforeStartTime");
					entity.beforeEndTime = jsonobject.getString("beforeEndTime");
					entity.beforeDay = jsonobject.getIntValue("beforeDay");
					entity.status = jsonobject.getIntValue("status");
					entity.statusColor = jsonobject.getString("statusColor");
					mList.add(entity);
				}
			}
		} else DialogBox.alert(this, jsonobject.getString("msg"));
		// This runs in both branches, so an error reply on page 1 still redraws the list that was
		// just cleared.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// mList and pageIndex are left as they were; only the error is reported.
		Config.setRequestFailure(this, error);
	}
	
	/**
     * 适配器
     *
     */
    class AreaMaterialAdapter extends BaseAdapter {
    	private LayoutInflater mInflater  ;
    	/**
    	 * This holds the activity's mList, not a copy, so notifyDataSetChanged shows whatever
    	 * onSuccess has added.
    	 */
    	private List<DelayNode> mList;
    	
    	public AreaMaterialAdapter(Context mContext, List<DelayNode> mList) {
    		this.mList=mList;
    		mInflater = LayoutInflater.from(mContext);
    	}

    	@Override
    	public int getCount() {
    		// Only getCount and getView are used to draw rows.
    		return mList == null ? 0 : mList.size();
    	}

    	@Override
    	public Object getItem(int arg0) {
    		return null;
    	}

    	@Override
    	public long getItemId(int arg0) {
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder viewholder=null;
    		if(convertView==null){
    			convertView = mInflater.inflate(R.layout.home_project_dynamic_delay_seedelaynode_item, null);
    			viewholder=new ViewHolder();
    			viewholder.name = (TextView) convertView.findViewById(R.id.order_name);
    			viewholder.status = (TextView) convertView.findViewById(R.id.order_status);
    			viewholder.time1 = (TextView) convertView.findViewById(R.id.time1_tx);
    			viewholder.time2= (TextView) convertView.findViewById(R.id.time2_tx);
    			viewholder.day1 = (TextView) convertView.findViewById(R.id.day1_tx);
    			viewholder.time3 = (TextView) convertView.findViewById(R.id.time3_tx);
    			viewholder.time4 = (TextView) convertView.findViewById(R.id.time4_tx);
    			viewholder.day2 = (TextView) convertView.findViewById(R.id.day2_tx);
    			convertView.setTag(viewholder);
    		}else viewholder=(ViewHolder) convertView.getTag();
    		// Recycled rows may carry another row's state, so visibility and background are set
    		// again on every bind.
    		viewholder.status.setVisibility(View.VISIBLE);
    		viewholder.status.setBackgroundResource(R.drawable.shape_all_finance_status);
    		try {
				// mutate gives this view its own copy of the drawable, so changing its fill and
				// stroke does not repaint other rows that use the same resource.
				GradientDrawable myGrad= (GradientDrawable) viewholder.status.getBackground().mutate();  //获取背景
				myGrad.setColor(Color.TRANSPARENT);  //设置背景色(中间色)
				// statusColor is accepted with or without a leading '#', e.g. "ff0000" is parsed
				// as "#ff0000"; an unparsable or null value throws, and the catch leaves the fill
				// transparent and the stroke and text color as they were.
				if (mList.get(position).statusColor.contains("#")) {
					myGrad.setStroke(1, Color.parseColor(mList.get(position).statusColor)); //设置边框颜色
					viewholder.status.setTextColor(Color.parseColor(mList.get(position).statusColor));//颜色
				}else {
					myGrad.setStroke(1, Color.parseColor("#"+mList.get(position).statusColor));
					viewholder.status.setTextColor(Color.parseColor("#"+mList.get(position).statusColor));
				}
			} catch (Exception e) {	e.printStackTrace();}
    		// Status codes map to text as 0 not started, 2 under construction, 1 completed; any
    		// other value sets no text.
    		if(mList.get(position).status==0) viewholder.status.setText(" 未开工 ");
    		else if(mList.get(position).status==2) viewholder.status.setText(" 施工中 ");
    		else if(mList.get(position).status==1) viewholder.status.setText(" 已完工 ");
			viewholder.name.setText(mList.get(position).cspName);
			// time1, time2 and day1 show the schedule before the delay, and time3, time4 and day2
			// the schedule after; day counts get a 天 suffix, e.g. beforeDay 3 shows "3天".
			viewholder.time1.setText(mList.get(position).beforeStartTime);
			viewholder.time2.setText(mList.get(position).beforeEndTime);
			viewholder.day1.setText(mList.get(position).beforeDay+"天");
			viewholder.time3.setText(mList.get(position).afterStartTime);
			viewholder.time4.setText(mList.get(position).afterEndTime);
			viewholder.day2.setText(mList.get(position).afterDay+"天");
    		return convertView;
    	}
    	class ViewHolder {
			TextView name,status,time1,time2,time3,time4,day1,day2;
		}
    }
	
    /**
     * One affected node as read from a data element in onSuccess; all fields are filled there and
     * only read by the adapter.
     */
    private class DelayNode {
    	public int cspId;
    	public int afterDay;
    	public String cspName;
    	public String afterStartTime;
    	public String afterEndTime;
    	public String beforeStartTime;
    	public String beforeEndTime;
    	public int beforeDay;
    	public int status;
    	public String statusColor;
    }
}
