/*
 * Shows one level of a material-category tree for a purchase request and reports the chosen
 * category through a "ChoseType" broadcast. onCreate builds one request url from the parentId and
 * projectId extras. The first load, pull-down refresh and keyword search all use that url under
 * request code 355. Bind splits each successful reply into two lists. Entries from "rows" show an
 * arrow that opens a new instance of this screen one level down. Entries from "categoryRows" show
 * no arrow, and tapping a row in either list broadcasts its id and name.
 */
package com.mobile.cloudcubic.home.material.purchase;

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
 * 采购申请---选择材料类别
 */
@SuppressLint("HandlerLeak")
public class ChoseMaterialsTypeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Filled from the reply's "rows" array; these entries show the arrow.
	 */
	private ListViewScroll gencenter_list; // 第一个listview
	/**
	 * Filled from the reply's "categoryRows" array; these entries show no arrow.
	 */
	private ListViewScroll child_list;// 第二个listview
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;// 搜索框
	/**
	 * Each list backs the adapter of its list view, and onItemClick reads it by position, so it
	 * must keep the order in which Bind filled it.
	 */
	private List<MateScreen> setStart = new ArrayList<>();// 第一个数据集合
	private List<MateScreen> mList = new ArrayList<>();//第二个数据集合
	/**
	 * Built once in onCreate and reused unchanged by refresh and search. Missing extras default to
	 * 0, so a screen opened without them asks for parentId=0&projectId=0.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); // 添加Activity
		gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
		child_list = (ListViewScroll) this.findViewById(R.id.child_list);

		searchView = (SearchView) this.findViewById(R.id.search_view);
		searchView.setHint("搜索材料类别名称");
		searchView.setHintImage(R.drawable.serach3);

		// The title changes only when a non-empty "name" extra is present, which the adapter's
		// arrow click supplies for sub-levels; otherwise the title from setTitleString stays.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
			setTitleContent(getIntent().getStringExtra("name"));
		}

		url = "/mobileHandle/materialapply/goodsdictionary.ashx?action=categorylistv1&parentId="
				+ getIntent().getIntExtra("parentId", 0)
				+ "&projectId=" + getIntent().getIntExtra("projectId", 0);

		mScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down reloads the whole level; this screen has no paging.
						getData(url);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up has nothing more to load, so it only ends the refresh animation.
						mScrollView.onRefreshComplete();
					}
				});

		// 搜索框点击事件
		searchView.setOnSearchClick(new SearchView.onSearch() {

			@Override
			public void startSearch(String editcon) {
				setLoadingDiaLog(true);
				Map<String, String> p = new HashMap<>();
				// Strips any "&keyword=" text from the search string before sending it as the
				// keyWord form field. The reply arrives under the same code 355 as a plain load,
				// so it replaces both lists.
				p.put("keyWord", editcon.replace("&keyword=", ""));
				_Volley().volleyStringRequest_POST(url,
						355, p,
						ChoseMaterialsTypeActivity.this);
			}
		});
		getData(url); // 请求数据
	}

	/**
	 * 获取数据
	 */
	private void getData(String url) {
		_Volley().volleyRequest_GET(url, 355,
				ChoseMaterialsTypeActivity.this);
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject josnobj = Utils.jsonIsTrue(result);
		// onSuccess does not check the request code, because every request here uses 355. On a
		// non-200 status both lists keep their previous rows and only the server's msg is shown.
		if (josnobj.getIntValue("status") == 200) {
			setStart.clear();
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
		return "选择材料类别";
	}

	@Override
	protected void onBackClick(View v) {
		ChoseMaterialsTypeActivity.this.finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	/**
	 * 数据绑定
	 */
	public void Bind(String json) {
		// The "data" field is read as a string and parsed again into an object holding both
		// arrays.
		JSONObject data = JSON.parseObject(JSON.parseObject(json).getString(
				"data"));
		// Both lists are emptied before filling, so each reply replaces the rows rather than
		// appending to them.
		setStart.clear();
		mList.clear();
		JSONArray designCaseRows = JSON
				.parseArray(data.getString("rows"));
		// A missing or empty array leaves the list empty, but the adapter is still set, so the
		// list view shows no rows.
		if (designCaseRows != null && designCaseRows.size() > 0) {
			for (int i = 0; i < designCaseRows.size(); i++) {
				JSONObject obj = JSON.parseObject(designCaseRows.get(i)
						.toString());
				if (obj != null) {
					// isExists 1 makes the adapter show the arrow for this entry.
					setStart.add(new MateScreen(obj.getIntValue("id"),obj.getString("name"),1));
				}
			}
		}
		// A new adapter is created on every reply rather than refreshing the old one.
		gencenter_list.setAdapter(new DesignTeamAdapter(this, setStart,R.layout.home_material_purchase_chosematerialstype_item));// 第一个ListView适配器
		gencenter_list.setOnItemClickListener(this);// 点击事件

		JSONArray categoryRows = JSON
				.parseArray(data.getString("categoryRows"));
		if (categoryRows != null && categoryRows.size() > 0) {
			for (int i = 0; i < categoryRows.size(); i++) {
				JSONObject obj = JSON.parseObject(categoryRows.get(i)
						.toString());
				if (obj != null) {
					// isExists 0 hides the arrow, so these rows can be picked but not opened
					// further.
					mList.add(new MateScreen(obj.getIntValue("id"),obj.getString("name"),0));
				}
			}

		}
		child_list.setAdapter(new DesignTeamAdapter(this, mList,R.layout.home_material_purchase_chosematerialstype_item));// 第二个ListView适配器
		child_list.setOnItemClickListener(this);// 点击事件
	}

	// 列表item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked list view's id decides which list the position indexes; for example,
		// position 2 in child_list reads mList.get(2), and position 2 in gencenter_list reads
		// setStart.get(2).
		if (parent.getId() == R.id.child_list) {
			MateScreen entity = mList.get(position);
			Intent intent = new Intent();
			intent.putExtra("choseId", entity.getId());
			intent.putExtra("choseName", entity.getName());
			intent.setAction("ChoseType");
			// The choice goes out as a broadcast with action "ChoseType" and extras choseId and
			// choseName, not through setResult. It reaches any receiver registered for that
			// action, and then removeActivity is called with this class.
			sendBroadcast(intent);
			SysApplication.getInstance().removeActivity(ChoseMaterialsTypeActivity.class);
		}else{
			MateScreen entity = setStart.get(position);
			Intent intent = new Intent();
			intent.putExtra("choseId", entity.getId());
			intent.putExtra("choseName", entity.getName());
			intent.setAction("ChoseType");
			sendBroadcast(intent);
			SysApplication.getInstance().removeActivity(ChoseMaterialsTypeActivity.class);
		}
	}
	/**
	 * 实体类
	 */
	private class MateScreen {
		private int id;
		/**
		 * 1 for entries from "rows" (arrow shown), 0 for entries from "categoryRows" (arrow
		 * hidden).
		 */
		private int isExists; // 是否子类
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getIsExists() {
			return isExists;
		}

		public MateScreen(int id,String name,int isExists) {
			this.id = id;
			this.name = name;
			this.isExists = isExists;// 是否子类
		}
	}

	/**
	 * 适配器
	 */
	private class DesignTeamAdapter extends BaseAdapter implements View.OnClickListener {
		private Activity mContext;
		private List<MateScreen> material;
		private LayoutInflater inflater;
		private int resourceId;

		public DesignTeamAdapter(Activity context, List<MateScreen> material,int generalpurposeItem) {
			this.material = material;
			mContext = context;
			this.resourceId = generalpurposeItem;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return material.size();
		}

		@Override
		public Object getItem(int position) {
			return material.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions; lookups elsewhere go through the backing list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MateScreen entity = (MateScreen) getItem(position);
			ViewHolder holder = null;
			// A new row view is inflated only when there is no recycled one; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				holder = new ViewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.matescreen_tx);
				holder.extend=(LinearLayout) convertView.findViewById(R.id.matescreenend_linear);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(entity.getName());
			if(entity.getIsExists()==0)
			{
				// 根据isExists属性来判断是否显示向后箭头
				holder.extend.setVisibility(View.GONE);
			}
			else{
				 holder.extend.setVisibility(View.VISIBLE);
			}
			// The row's position is stored on the arrow view each time it binds, because a
			// recycled view may now show a different row. onClick reads the position back to find
			// the entry.
			holder.extend.setTag(position);
			holder.extend.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View view) {
			int position = (int) view.getTag();
			// Opens another instance of this screen one level down. The entry's id becomes
			// parentId and its name becomes the title. projectId is passed on from this screen's
			// own intent, so every level queries the same project.
			Intent intent = new Intent(mContext,ChoseMaterialsTypeActivity.class);
			intent.putExtra("parentId", material.get(position).getId());
			intent.putExtra("name", material.get(position).getName());
			intent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
			startActivity(intent);
		}

		class ViewHolder {
			TextView name;
			LinearLayout extend;
		}
	}
}
