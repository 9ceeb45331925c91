/*
 * Lets the user pick an equipment category from a server-side tree, one level per screen. onCreate
 * builds a categorylist URL from the "parentId" extra and fetches it with request code 355. Bind
 * fills the upper list from the response's "rows", whose entries show a drill-down area, and the
 * lower list from "categoryRows", whose entries do not. Tapping a drill-down area opens another
 * instance of this activity for that child. Tapping any row broadcasts the chosen id and name and
 * asks SysApplication to remove this activity class, so nested pickers are closed together.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据选择
 * 
 */
@SuppressLint("HandlerLeak")
public class CheckEquipmentTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * gencenter_list shows the "rows" entries with their drill-down area; child_list shows the
	 * "categoryRows" entries without one.
	 */
	private ListViewScroll gencenter_list,child_list;
	private SearchView searchView;
	/**
	 * Built once in onCreate and reused by pull-down refresh and by search, which posts a keyWord
	 * to the same URL.
	 */
	private String url;
	
	private PullToRefreshScrollView mScrollView;
	
	/**
	 * setStrat backs gencenter_list and mList backs child_list; onItemClick indexes these lists by
	 * click position, so each must stay the list its adapter was built on.
	 */
	private List<MateScreen> setStrat = new ArrayList<MateScreen>();
	private List<MateScreen> mList = new ArrayList<MateScreen>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onItemClick ask SysApplication to remove every registered picker of
		// this class after a choice.
		SysApplication.getInstance().addActivity(this);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		child_list = (ListViewScroll) findViewById(R.id.child_list);
		searchView = (SearchView) findViewById(R.id.search_view); // 搜索框控件
		searchView.setHint("搜索设备类别名称");
		searchView.setHintImage(R.drawable.serach3);
		// Only drill-down launches from the adapter pass "name"; without it the screen keeps the
		// title from setTitleString.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("name"))){
			setTitleContent(getIntent().getStringExtra("name"));
		}
		// parentId falls back to 0 when no extra is given; a drill-down on a child with id 12
		// yields "...&parentId=12".
		url = "/newmobilehandle/deviceManagement.ashx?action=categorylist&parentId="+getIntent().getIntExtra("parentId", 0);
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData(url);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// This screen does not page, so pull-up only closes the refresh indicator.
				mScrollView.onRefreshComplete();
			}
		});
		
		searchView.setOnSearchClick(new SearchView.onSearch() {
			
			@Override
			public void startSearch(String editcon) {
				setLoadingDiaLog(true);
				Map<String, String> params = new HashMap<String, String>();
				// Removes any literal "&keyword=" text from the search input, so "&keyword=pump"
				// is sent as "pump".
				params.put("keyWord", editcon.replace("&keyword=", "")); // 搜索条件
				// Reuses code 355 so onSuccess handles filtered results exactly like the
				// unfiltered list.
				_Volley().volleyStringRequest_POST(url, 355, params, CheckEquipmentTypeActivity.this);
			}
		});
		getData(url);
	}

	
	private void getData(String url){
		_Volley().volleyRequest_GET(url, 355, this);
	}
	
	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// The request code is not checked; a non-200 status shows the server's msg and leaves both
		// lists as they were.
		JSONObject josnobj = Utils.jsonIsTrue(result);
		if (josnobj.getIntValue("status") == 200) {
			setStrat.clear();
			Bind(result);
		} else {
			DialogBox.alert(this, josnobj.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}
	

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_purchase_chosematerialstype_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择设备类别";
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	/**
	 * 设备类别
	 */
	private class MateScreen {
		private int id;
		private String name;
		private int isExists;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getIsExists() {
			return isExists;
		}

		/**
		 * isExists 1 makes the adapter show the drill-down area and 0 hides it.
		 */
		public MateScreen(int id, String name, int isExists) {
			this.id = id;
			this.name = name;
			this.isExists = isExists;
		}
	}

	/**
	 * 适配器
	 */
	private class DesignTeamAdapter extends BaseAdapter implements View.OnClickListener {

		private Activity mContext;
		private List<MateScreen> material;
		private int resourceId;
		private LayoutInflater inflater;

		/**
		 * The layout passed in must contain matescreen_tx and matescreenend_linear, which getView
		 * looks up.
		 */
		public DesignTeamAdapter(Activity context, List<MateScreen> material, int generalpurposeItem) {
			this.material = material;
			mContext = context;
			this.resourceId = generalpurposeItem;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return material.size();
		}

		public Object getItem(int position) {
			return material.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MateScreen entity = (MateScreen) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.matescreen_tx);
				holder.extend = (LinearLayout) convertView.findViewById(R.id.matescreenend_linear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(entity.getName());
			if (entity.getIsExists() == 0) {
				holder.extend.setVisibility(View.GONE);
			} else {
				holder.extend.setVisibility(View.VISIBLE);
			}
			// The position tag is rewritten on every bind because recycled rows still carry an
			// earlier row's position, and onClick reads this tag back.
			holder.extend.setTag(position);
			holder.extend.setOnClickListener(this);
			return convertView;
		}

		/**
		 * Opens a nested picker for the tapped entry; the nested screen's own onItemClick sends
		 * the final choice.
		 */
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			Intent intent = new Intent(mContext, CheckEquipmentTypeActivity.class);
			intent.putExtra("parentId", material.get(position).getId());
			intent.putExtra("name", material.get(position).getName());
			startActivity(intent);
		}

		class ViewHolder {
			TextView name;
			LinearLayout extend;
		}
	}


	/**
	 * "data" must be present in the response, while a missing or empty "rows" or "categoryRows"
	 * just leaves that list empty. Both lists are cleared first and each list gets a new adapter
	 * on every call.
	 */
	public void Bind(String json) {
		JSONObject jsonob = JSON.parseObject(json);
		JSONObject data = JSON.parseObject(jsonob.getString("data"));
		setStrat.clear();
		mList.clear();
		JSONArray designCaseRows = JSON.parseArray(data.getString("rows"));
		if (designCaseRows != null && designCaseRows.size() > 0) {
			for (int i = 0; i < designCaseRows.size(); i++) {
				JSONObject obj = JSON.parseObject(designCaseRows.get(i).toString());
				// Null entries are skipped, so list positions match shown rows rather than indexes
				// in the JSON array.
				if (obj != null)
					setStrat.add(new MateScreen(obj.getIntValue("id"), obj.getString("name"), 1));
			}
		}
		gencenter_list.setAdapter(new DesignTeamAdapter(this, setStrat, R.layout.home_material_purchase_chosematerialstype_item));
		gencenter_list.setOnItemClickListener(this);
		
		JSONArray categoryRows = JSON.parseArray(data.getString("categoryRows"));
		if (categoryRows != null && categoryRows.size() > 0) {
			for (int i = 0; i < categoryRows.size(); i++) {
				JSONObject obj = JSON.parseObject(categoryRows.get(i).toString());
				if (obj != null)
					mList.add(new MateScreen(obj.getIntValue("id"), obj.getString("name"), 0));
			}
		}
		child_list.setAdapter(new DesignTeamAdapter(this, mList, R.layout.home_material_purchase_chosematerialstype_item));
		child_list.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MateScreen entity;
		// The list that fired the click decides which backing list the position indexes.
		if(parent.getId() == R.id.child_list){
			entity = mList.get(position);
		}else{
			//如果分类不可点击就判断为可点击的父类信息
			entity = setStrat.get(position);
		}
		Intent intent = new Intent();
		intent.putExtra("choseId", entity.getId());
		intent.putExtra("choseName", entity.getName());
		intent.setAction("ChoseType");
		// The choice is delivered as a broadcast with action "ChoseType" and extras choseId and
		// choseName, so only a receiver registered for that action gets it.
		sendBroadcast(intent);
		SysApplication.getInstance().removeActivity(CheckEquipmentTypeActivity.class);
	}

}
