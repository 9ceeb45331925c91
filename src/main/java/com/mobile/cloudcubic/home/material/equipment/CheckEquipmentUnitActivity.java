/*
 * Shows a paged, searchable list of units loaded from the unitlist endpoint under request code
 * 355, and returns the tapped unit's id and name to the caller with result code 293. pageIndex and
 * keyWord are shared state. Pull-down clears both and reloads page 1. Pull-up advances the page
 * and repeats the search POST when a keyword is active, or the plain GET when none is. A page-1
 * response replaces the id and name lists, and later pages append to them. Request code 732
 * handles the reply to the add-unit form built by builder: it stores the new id in unitId and
 * reloads page 1.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckEquipmentUnitActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListViewScroll gencenter_list;
	private SearchView searchView;
	private String url;
	/**
	 * Starts at 0 and is appended directly to url, so id 7 gives "...unitId=7"; it only changes
	 * after a successful add-unit reply.
	 */
	private int unitId;
	private PullToRefreshScrollView mScrollView;
	
	private Dialog mDialog;
	//这个是作用域是dialog里面的
	private EditText nameEt,remarkEt;
	
	/**
	 * Parallel lists where index i of checkId is the id of the name at index i of checklist; the
	 * adapter shows checklist and onItemClick reads both at the tapped position.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	private List<String> checklist = new ArrayList<String>();
	
	/**
	 * Pages are 1-based; any value above 1 makes onSuccess append rather than replace.
	 */
	private int pageIndex =1;
	private String keyWord = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		url = "/newmobilehandle/deviceManagement.ashx?action=unitlist&unitId=";
		searchView = (SearchView) findViewById(R.id.search_view); // 搜索框控件
		searchView.setHint("搜索单位名称");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down leaves search mode, so the reload is the unfiltered first page.
				searchView.setClear();
				keyWord = "";
				pageIndex =1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex++;
				// A non-empty keyWord means a search is active, so the next page must repeat the
				// keyword POST to stay filtered.
				if (keyWord.length() > 0) {
					setLoadingDiaLog(true);
					Map<String, String> params = new HashMap<String, String>();
					params.put("keyWord", keyWord);
					_Volley().volleyStringRequest_POST_PAGE(url+unitId, pageIndex, Config.pageSize, 355, params, CheckEquipmentUnitActivity.this);
				} else {
					getData();
				}
			}
		});
		
		searchView.setOnSearchClick(new SearchView.onSearch() {
			
			@Override
			public void startSearch(String editcon) {
				pageIndex =1;
				setLoadingDiaLog(true);
				Map<String, String> params = new HashMap<String, String>();
				// Stored in keyWord so later pull-ups keep sending the same filter.
				keyWord = editcon.replace("&keyword=", "");
				params.put("keyWord", keyWord); // 搜索条件
				_Volley().volleyStringRequest_POST_PAGE(url+unitId, pageIndex, Config.pageSize, 355, params, CheckEquipmentUnitActivity.this);
			}
		});
		gencenter_list.setOnItemClickListener(this);
		getData();
	}
	
	/**获取数据*/
	private void getData(){
		// Always sends a plain paged GET, so any search keyword is not sent here.
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET_PAGE(url+unitId,pageIndex, Config.pageSize, 355 ,CheckEquipmentUnitActivity.this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择单位";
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
		mScrollView.onRefreshComplete();
		if(code == 355){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status") == 200){
				// Page 1 starts both lists over, and later pages append. For example, 3 rows on
				// page 1 and 2 on page 2 leave 5 entries.
				if(pageIndex ==1){
					checkId.clear();
					checklist.clear();
				}
				JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
				
				if(row!=null){
					for (int i = 0; i < row.size(); i++) {	
						JSONObject obj = JSON.parseObject(row.get(i).toString());
						if(obj!=null){
							checkId.add(obj.getIntValue("id"));
							checklist.add(obj.getString("name"));
						}
					}
				}
				// A new adapter is set over the same checklist after every successful page.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
			}else{
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		}else if(code == 732){
			// Code 732 answers the add-unit POST sent from onClick.
			setLoadingDiaLog(false);
			final JSONObject jsonObject = Utils.jsonIsTrue(result);
			if(jsonObject.getIntValue("status")==200){
				ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
				// The new unit's id comes from the response's data.id and becomes part of the list
				// URL on the reload below.
				unitId=	JSON.parseObject(jsonObject.getString("data")).getIntValue("id");
				keyWord = "";
				pageIndex=1;
				getData();
			}else{
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}
	
	/**
	 * 单位列表，适配器
	 */
	private class ChangeProcessAdapter extends BaseAdapter {

		private Activity mContext;
		private List<String> general;
		
		public ChangeProcessAdapter(Activity context, List<String> general) {
			this.mContext = context;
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
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(general.get(position));
			return convertView;
		}


		class ViewHolder {
			public TextView name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("choseId", checkId.get(position));
		intent.putExtra("choseName", checklist.get(position));
		// Returns through setResult with code 293, so the caller must check for 293 to read
		// choseId and choseName.
		setResult(293, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.query_added_area_name_dialog://提交
			String materialName=nameEt.getText().toString().trim();
			// An empty or whitespace-only name breaks out before the request is sent, so the
			// dialog stays open for correction.
			if(TextUtils.isEmpty(materialName)){
				ToastUtils.showShortToast(this,"名称不能为空");
				break;
			}
			if(!TextUtils.isEmpty(materialName)){
				Map<String, String> p = new HashMap<String, String>();
				p.put("name",materialName);
				p.put("description",remarkEt.getText().toString());
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addunit",732,p,this);
			}
			// Once the request is sent, the dialog closes right away without waiting for the 732
			// reply.
			mDialog.cancel();
			break;
		case R.id.close_added_area_name_dialog:
			mDialog.cancel();
			break;
		}
	}

	/**
	 * Inflates the add-unit form and sets nameEt, remarkEt and mDialog, which onClick reads, so
	 * this must run before either dialog button can be handled.
	 */
	void builder(){
		View convertview = LayoutInflater.from(this).inflate(
				R.layout.home_material_purchase_choseunitofmeasurement_dialog, null);
		nameEt=(EditText)convertview.findViewById(R.id.name_edit);
		remarkEt=(EditText)convertview.findViewById(R.id.remark_edit);
		Button closeIv = (Button) convertview.findViewById(R.id.close_added_area_name_dialog);
		Button query = (Button) convertview.findViewById(R.id.query_added_area_name_dialog);
		
		mDialog = new Dialog(this, R.style.AlertDialogStyle);
		mDialog.setContentView(convertview);
		// Back and outside touches are both disabled, so the form closes only through its close or
		// submit button.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
		mDialog.show();
		
		closeIv.setOnClickListener(this);
		query.setOnClickListener(this);
	}
}
