/*
 * A picker screen loads a paged, searchable list from one of several server endpoints chosen by
 * the "type" intent extra and returns the tapped entry to its caller with result code 293.
 * onCreate picks the endpoint, title and search hint, then wires pull-to-refresh and search to
 * getData. onSuccess sends each reply, by type, to one of three binders that fill the shared lists
 * mList and mChildList. For types 3 and 5 a second list of top-level entries also appears. Tapping
 * an entry's click area opens this same screen one level deeper, and onActivityResult passes that
 * nested choice back up.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SelectOrderBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private int type;//1.折扣账户 2.手续费类型 3.付款项目 4.施工项目 5.收入项目 6、7.施工项目
	/**
	 * Sent to the server as the "type" parameter: read from the intent for types 3 and 5, fixed at
	 * 1 for type 6 and 4 for type 7, and left at 0 for every other type.
	 */
	private int baseType;
	/**
	 * gencenterList shows mList for every type; businessCostList shows mChildList and is only
	 * looked up for types 3 and 5, the same types whose replies go to mBindData.
	 */
	private ListViewScroll gencenterList,businessCostList;
	private SearchView searchView;
	
	private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
	private RealEstateAdapter mAdapter;
	
	private List<PropertiesEntity> mChildList = new ArrayList<PropertiesEntity>();
	private ChildAdapter mChildAdapter;
	
	private PullToRefreshScrollView mScrollView;
	/**
	 * Paging state shared by the refresh, search and binder code: when pageIndex is 1 the binders
	 * clear mList first, and on later pages they append to it.
	 */
	private String mKeyWord="";
	private int pageIndex=1;
	
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		type=getIntent().getIntExtra("type", 0);
		searchView= (SearchView) findViewById(R.id.search_view);
		searchView.setHintImage(R.drawable.serach3);
		if(type==1){
			url="/api/CommanManage/GetReceiptDiscountAccount";
			setTitleContent("选择折扣账户");
			searchView.setHint("请输入折扣账户搜索");
		}else if(type==2){
			url="/api/CommanManage/GetReceiptPoundage";
			setTitleContent("选择手续费类型");
			searchView.setHint("请输入手续费名称搜索");
		}else if(type==3){
			// Only these picker types read baseType from the intent, because nested screens opened
			// from ChildAdapter pass on the parent's baseType and the tapped entry's id.
			baseType=getIntent().getIntExtra("baseType", 0);
			url="/api/CommanManage/GetSKOrFKProjectData";
			setTitleContent("选择付款项目");
			searchView.setHint("请输入项目名称搜索");
			businessCostList= (ListViewScroll)findViewById(R.id.business_cost_list);
			mChildAdapter=new ChildAdapter(SelectOrderBaseActivity.this,mChildList);
			businessCostList.setAdapter(mChildAdapter);
			businessCostList.setOnItemClickListener(this);
		}else if(type==4) {
			url="/api/FinancialGetReceive/GetReceiptProject";
			setTitleContent("选择施工项目");
			searchView.setHint("请输入项目名称搜索");
		}else if(type==5) {
			baseType=getIntent().getIntExtra("baseType", 0);
			url="/api/CommanManage/GetSKOrFKProjectData";
			setTitleContent("选择收入项目");
			searchView.setHint("请输入项目名称搜索");
			businessCostList= (ListViewScroll)findViewById(R.id.business_cost_list);
			mChildAdapter=new ChildAdapter(SelectOrderBaseActivity.this,mChildList);
			businessCostList.setAdapter(mChildAdapter);
			businessCostList.setOnItemClickListener(this);
		}else if(type==6) {
			baseType=1;
			url="/api/Y_project/GetProjectList";
			setTitleContent("选择施工项目");
			searchView.setHint("请输入项目名称搜索");
		}else if(type==7) {
			baseType=4;
			url="/api/Y_project/GetGongdiProjectList";
			setTitleContent("选择施工项目");
			searchView.setHint("请输入项目名称搜索");
		}
		
		gencenterList= (ListViewScroll)findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenterList, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down clears the search box, the keyword and the page, so the list reloads
				// from the first page with no filter.
				searchView.setClear();
				pageIndex=1;
				mKeyWord="";
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// Pull-up moves to the next page; because pageIndex is no longer 1, the binder
				// appends the new rows. For example, a first page of 20 rows plus a second page
				// gives up to 20 + Config.pageSize rows.
				pageIndex++;
				getData();
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String editcon) {
				pageIndex=1;
				// The search view's text may carry a "&keyword=" prefix, which is stripped so that
				// only the raw term is posted. A new search restarts at page 1 but leaves the box
				// text in place.
				mKeyWord=editcon.replace("&keyword=", "");
				getData();
			}
		});
		
		mAdapter=new RealEstateAdapter(SelectOrderBaseActivity.this, mList);
		gencenterList.setAdapter(mAdapter);
		gencenterList.setOnItemClickListener(this);
		
		getData();
	}
	
	private void getData() {
		setLoadingDiaLog(true);
		// The tag 355 is checked in onSuccess to recognise this reply. The "id" parameter comes
		// from the launching intent and is 0 when no id was passed.
		_Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355, mapParameter(put("keyword", mKeyWord),put("type", baseType),put("id",getIntent().getIntExtra("id", 0))),this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_new_project_payment_activity_select_order_base_activity);
	}
	
	@Override
	protected String setTitleString() {
		return "";
	}
	
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View v) {
		
	}
	
	@Override
	public void onSuccess(String result, int things) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(things==355){
			// Types 3 and 5 have a two-list reply, types 6 and 7 have a "rows" reply, and every
			// other type goes to mBind.
			if(type==3 || type==5){
				mBindData(result);
			}else if(type==6 || type==7){
				mBindProjectData(result);
			}else{
				mBind(result);
			}
		}
	}
	
	@Override
	public void onFailure(Object result, int things) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this,result);
	}
	
	/**
	 * 绑定折扣账户、手续费类型、施工项目
	 */
	private void mBind(String result) {
		// A status other than 200 shows the server's msg and leaves both lists and the adapter
		// untouched. Type 4 maps cId, projectId and projectAddress; the other types map id and
		// name.
		JSONObject jsonobj=Utils.jsonIsTrue(result);
		if(jsonobj.getIntValue("status")==200){
			if(pageIndex==1){
				mList.clear();
			}
			JSONArray row = JSON.parseArray(jsonobj.getString("data"));
			if(row!=null && row.size()>0){
				for (int i = 0; i < row.size(); i++) {
					JSONObject obj=JSON.parseObject(row.get(i).toString());
					if(obj!=null){
						PropertiesEntity entity=new PropertiesEntity();
						if(type==4){
							entity.id=obj.getIntValue("cId");
							entity.projectId=obj.getIntValue("projectId");
							entity.propterName=obj.getString("projectAddress");
						}else{
							entity.id=obj.getIntValue("id");
							entity.propterName=obj.getString("name");
						}
						mList.add(entity);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}else DialogBox.alert(this, jsonobj.getString("msg"));
	}
	/**
	 * 绑定项目
	 */
	private void mBindProjectData(String result) {
		JSONObject jsonobj=Utils.jsonIsTrue(result);
		if(jsonobj.getIntValue("status")==200){
			if(pageIndex==1){
				mList.clear();
			}
			// Project rows sit under data.rows. Only projectId and the name are filled here, so id
			// keeps the entity's default.
			JSONObject data=JSON.parseObject(jsonobj.getString("data"));
			JSONArray row = JSON.parseArray(data.getString("rows"));
			if(row!=null && row.size()>0){
				for (int i = 0; i < row.size(); i++) {
					JSONObject obj=JSON.parseObject(row.get(i).toString());
					if(obj!=null){
						PropertiesEntity entity=new PropertiesEntity();
						entity.projectId=obj.getIntValue("projectId");
						entity.propterName=obj.getString("projectName");
						mList.add(entity);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}else DialogBox.alert(this, jsonobj.getString("msg"));
	}
	/**
	 * 绑定项目数据
	 */
	private void mBindData(String result) {
		JSONObject jsonobj=Utils.jsonIsTrue(result);
		if(jsonobj.getIntValue("status")==200){
			// The top-level list is rebuilt from every response, while mList still keeps earlier
			// pages when pageIndex is above 1.
			mChildList.clear();
			if(pageIndex==1){
				mList.clear();
			}
			JSONObject data=JSON.parseObject(jsonobj.getString("data"));
			//顶级项目列表
			JSONArray topProjectList = JSON.parseArray(data.getString("topProjectList"));
			if(topProjectList!=null && topProjectList.size()>0){
				for (int i = 0; i < topProjectList.size(); i++) {
					JSONObject obj=JSON.parseObject(topProjectList.get(i).toString());
					if(obj!=null){
						PropertiesEntity entity=new PropertiesEntity();
						entity.id=obj.getIntValue("id");
						entity.hasChild=obj.getIntValue("hasChild");
						entity.propterName=obj.getString("name");
						mChildList.add(entity);
					}
				}
			}
			mChildAdapter.notifyDataSetChanged();
			// The top-level list is hidden when the reply has no top-level entries.
			if(mChildList.size()>0) businessCostList.setVisibility(View.VISIBLE);
			else businessCostList.setVisibility(View.GONE);
			//项目列表
			JSONArray row = JSON.parseArray(data.getString("allProjectList"));
			if(row!=null && row.size()>0){
				for (int i = 0; i < row.size(); i++) {
					JSONObject obj=JSON.parseObject(row.get(i).toString());
					if(obj!=null){
						PropertiesEntity entity=new PropertiesEntity();
						entity.id=obj.getIntValue("id");
						entity.hasChild=obj.getIntValue("hasChild");
						entity.propterName=obj.getString("name");
						mList.add(entity);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}else DialogBox.alert(this, jsonobj.getString("msg"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped list is told apart by its view id. A top-level entry returns its id as
		// projectId.
		if(parent.getId() == R.id.business_cost_list){
			Intent intt=new Intent();
			intt.putExtra("position",getIntent().getIntExtra("position", 0));
			intt.putExtra("projectId",mChildList.get(position).id);
			intt.putExtra("projectName",mChildList.get(position).propterName);
			setResult(293, intt);
			finish();
		}else {
			Intent intt=new Intent();
			intt.putExtra("position",getIntent().getIntExtra("position", 0));
			intt.putExtra("projectNameId",mList.get(position).id);
			// For types 4, 6 and 7 the entity carries a separate projectId; for the other types id
			// is sent both as projectNameId and as projectId.
			if(type==4 || type==6 || type==7){
				intt.putExtra("projectId",mList.get(position).projectId);
			}else
				intt.putExtra("projectId",mList.get(position).id);
			// Type 0 occurs only when the launching intent has no "type" extra.
			if(type==0)
				intt.putExtra("supplierlocalid",mList.get(position).supplierlocalid);
			intt.putExtra("projectName",mList.get(position).propterName);
			setResult(293, intt);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a nested pick that ended with 293 is forwarded. If the nested screen is left
		// without a result, this screen stays open. "position" is echoed from this screen's own
		// intent, so the first caller receives back the position it passed in.
		if(requestCode ==357 && resultCode==293){
			Intent intt=new Intent();
			intt.putExtra("position", getIntent().getIntExtra("position", 0));
			intt.putExtra("projectId", data.getIntExtra("projectId", 0));
			intt.putExtra("projectName",data.getStringExtra("projectName"));
			setResult(293, intt);
			finish();
		}
	}
	
	/**
	 * Renders each entry's name. It holds the same list object as the outer mList, so clearing or
	 * adding to mList followed by notifyDataSetChanged updates the rows.
	 */
	private class RealEstateAdapter extends BaseAdapter {
		private Activity mContext;
		private List<PropertiesEntity> mList;
		public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
			this.mContext = context;
			this.mList = list;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	        	// The row view is inflated once and its TextView is cached in the tag, so recycled
	        	// rows skip findViewById.
	        	convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_finance_new_project_payment_activity_select_order_base_item, null);
	            ViewHolder holder = new ViewHolder();
	            holder.name=(TextView)convertView.findViewById(R.id.name_tx);
	            convertView.setTag(holder); 
	        }
	        ViewHolder holder = (ViewHolder) convertView.getTag(); 
	        holder.name.setText(mList.get(position).propterName);
	        return convertView;
		}
		class ViewHolder {
			public TextView name;
		}
	}
	
	/**
	 * Renders the top-level entries and adds a click area per row that opens the next level down.
	 */
	private class ChildAdapter extends BaseAdapter {
		private Activity mContext;
		private List<PropertiesEntity> mList;
		public ChildAdapter(Activity context, List<PropertiesEntity> list) {
			this.mContext = context;
			this.mList = list;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	        	convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_finance_new_project_payment_activity_select_order_base_child_item, null);
	            ViewHolder holder = new ViewHolder();
	            holder.name=(TextView)convertView.findViewById(R.id.name_tx);
	            holder.click_view=convertView.findViewById(R.id.click_view);
	            convertView.setTag(holder); 
	        }
	        ViewHolder holder = (ViewHolder) convertView.getTag(); 
	        holder.name.setText(mList.get(position).propterName);
	        // The listener is set again on every bind, because a recycled row would otherwise keep
	        // a listener holding an earlier row's position.
	        holder.click_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passing the same type and baseType makes the nested screen use this endpoint
					// and mBindData, now filtered by the tapped entry's id. Its result comes back
					// under request code 357.
					startActivityForResult(new Intent(mContext,SelectOrderBaseActivity.class)
										.putExtra("type",type)
										.putExtra("baseType",baseType)
										.putExtra("id", mChildList.get(position).id),357);
				}
			});
	        return convertView;
		}
		class ViewHolder {
			public TextView name;
			public View click_view;
		}
	}
}
