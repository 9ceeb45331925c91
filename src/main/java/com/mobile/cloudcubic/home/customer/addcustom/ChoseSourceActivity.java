/*
 * Lets the user pick a customer source from a paged server list and returns its id and name to the
 * caller. Data loads through getData, a GET, or through a POST carrying keyWord while a search is
 * active. Both requests use request code 355 and the shared pageIndex, and onSuccess fills the
 * parallel lists checkId and checklist from the "source" array. Pull-down resets the keyword and
 * the page to 1, pull-up moves to the next page, and a search starts again at page 1. Tapping a
 * row sets result 293 with choseId and choseName and finishes.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class ChoseSourceActivity extends BaseActivity implements OnItemClickListener{
	
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	private SearchView searchView;
	/**
	 * checkId and checklist are filled together, so index i in both belongs to the same source;
	 * onItemClick depends on this.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	private List<String> checklist = new ArrayList<String>();
	private String url;
	/**
	 * 1-based page number. On page 1, onSuccess replaces the lists; on higher pages it appends to
	 * them.
	 */
	private int pageIndex = 1;
	/**
	 * An empty keyword means no active search; pull-up uses this to choose between the keyword
	 * POST and the plain GET.
	 */
	private String keyWord = "";
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		url = "/mobileHandle/client/myclientadd.ashx?action=list";
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索名称");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both pull-down refresh and pull-up paging for the listener below.
		ScrollConstants.setScrollInit(mScrollView, Mode.BOTH,true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing the search box and the keyword makes the refresh reload the unfiltered
				// list from page 1.
				searchView.setClear();
				keyWord = "";
				pageIndex = 1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is advanced before the request goes out. For example, after page 1 a
				// pull-up asks for page 2, and onSuccess appends those rows because pageIndex is
				// no longer 1.
				pageIndex++;
				if (keyWord.length() > 0) {
					setLoadingDiaLog(true);
					Map<String, String> params = new HashMap<String, String>();
					params.put("keyWord", keyWord);
					_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseSourceActivity.this);
				} else {
					getData();
				}
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String editcon) {
				pageIndex = 1;
				setLoadingDiaLog(true);
				Map<String, String> params = new HashMap<String, String>();
				// Any "&keyword=" text is stripped from the search value before it is stored and
				// sent, so later pull-ups reuse the stripped keyword.
				keyWord = editcon.replace("&keyword=", "");
				params.put("keyWord", keyWord);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseSourceActivity.this);
			}
		});
		gencenter_list.setOnItemClickListener(this);
		getData();
	}
	
	private void getData(){
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
	}
	
	@Override
	protected String setTitleString() {
		return "选择客户来源";
	}
	
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// The refresh indicator is stopped on every reply, whatever the request code or status.
		mScrollView.onRefreshComplete();
		switch (code) {
		case 355:
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Only page 1 clears the lists, so results accumulate across pages: loading pages
				// 1 and 2 gives up to 2 × Config.pageSize rows.
				if (pageIndex == 1) {
					checkId.clear();
					checklist.clear();
				}
				JSONObject dataobj = JSON.parseObject(jsonobj.getString("data"));
				// The rows come from the "source" array nested inside the "data" string, which is
				// parsed as a separate JSON object.
				JSONArray jsonArray = dataobj.getJSONArray("source");
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject j = jsonArray.getJSONObject(i);
					checkId.add(j.getIntValue("id"));
					checklist.add(j.getString("sourceName"));
				}
				// Each reply sets a new adapter over the whole accumulated list instead of
				// notifying the old one.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
			}else {
				DialogBox.alert(this,jsonobj.getString("msg"));
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {
		Intent intent = new Intent();
		// position indexes both lists, and because they are filled in step it picks the id and
		// name of the same source.
		intent.putExtra("choseId", checkId.get(position));
		intent.putExtra("choseName", checklist.get(position));
		setResult(293, intent);
		finish();
	}
	
	/**
	 * Shows each source name in one text view, keeping the row's holder in its tag for reuse.
	 */
	private class ChangeProcessAdapter extends BaseAdapter{
		
		private Activity mContext;
		private List<String> general;
		
		public ChangeProcessAdapter(Activity context, List<String> general) {
			mContext = context;
			this.general = general;
		}

		@Override
		public int getCount() {
			return general.size();
		}

		@Override
		public Object getItem(int position) {
			return general.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);
			}
			// The holder is read from the tag for new and recycled rows alike, since a new row's
			// tag was set just above.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(general.get(position));
			return convertView;
		}
		class ViewHolder {
			public TextView name;
		}

	}
}
