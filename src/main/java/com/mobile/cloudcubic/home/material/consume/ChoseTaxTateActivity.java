/*
 * Shows a paged, pull-to-refresh list of configuration entries fetched with type=10 and the
 * project id from the launching intent, and returns the picked entry's id and name to the caller.
 * Two parallel lists, checkId and checklist, hold the entries in server order. Request code 355
 * fills them, and 20872 marks the POST that adds a new entry. Pulling down or a successful add
 * reloads page 1, which clears both lists before rows are appended, while pulling up appends the
 * next page.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on list rows to return a choice, and clicks on the add dialog's clear button.
 */
public class ChoseTaxTateActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListViewScroll gencenter_list;
	/**
	 * Entry ids, kept index-aligned with checklist so that one list position names the same entry
	 * in both; onItemClick depends on that.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	private List<String> checklist = new ArrayList<String>();
	private PullToRefreshScrollView mScrollView;
	/**
	 * 1-based page of the latest list request; when it is 1 the next 355 response replaces the
	 * lists instead of appending to them.
	 */
	private int pageIndex = 1;
	private String url;
	private SearchView searchView;
	private View closeView;
	private EditText nameEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setOperationImage(R.mipmap.icon_all_add);
		// The project id defaults to 0 when the intent carries none, and this one URL is reused
		// for every page request.
		url = "/mobilehandle/publicHandler.ashx?action=configlist&type=10&projectId="+getIntent().getIntExtra("projectId", 0);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setVisibility(View.GONE);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH enables both gestures, pull down to reload and pull up to load more.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
           	 searchView.setClear();    //取消之前的筛选
                 pageIndex=1;
                 ChoseTaxTateActivity.this.setLoadingDiaLog(true);
                 _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoseTaxTateActivity.this);

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
               // Incremented before the request, so the response for page 2, 3 and so on is
               // appended to the entries already loaded.
               pageIndex +=1;
               ChoseTaxTateActivity.this.setLoadingDiaLog(true);
               _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoseTaxTateActivity.this);

            }
		});
		gencenter_list.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		// First load, always page 1, so the 355 handler starts from empty lists.
		_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择税率";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View v) {		
		// The dialog view is inflated anew each time the action is tapped; nameEt and closeView
		// are reassigned so onClick and the text listener act on the dialog now shown.
		LayoutInflater factory = LayoutInflater.from(ChoseTaxTateActivity.this);    
        final View view = factory.inflate(R.layout.home_material_consume_newcomsumptionlist_input_taxtate_main, null); 
        nameEt = (EditText) view.findViewById(R.id.material_tax_rate);
        nameEt.addTextChangedListener(new EditChangedListener());
        closeView = view.findViewById(R.id.close_view);
        closeView.setOnClickListener(this);
        final AlertDialog alertDg = new AlertDialog(ChoseTaxTateActivity.this).builder();
        alertDg.setTitle("新增税率")
		.setView(view)
		.setCancelable(false)
		.setPositiveButton("确定",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				       // Empty input shows a toast and returns before dismiss, so the dialog stays
				       // open for another try.
				       if(nameEt.getText().toString().length()==0){
				    	   ToastUtils.showShortCenterToast(ChoseTaxTateActivity.this, "请输入税率");
				    	   return;
				       }
				       Map<String,String> map = new HashMap<String,String>();
				       map.put("name", nameEt.getText().toString());
				       setLoadingDiaLog(true);
				       // The reply arrives in onSuccess under code 20872; the dialog is dismissed
				       // at once without waiting for it.
				       HttpClientManager.getInstance().volleyStringRequest_POST("/mobilehandle/publicHandler.ashx?action=addcommonconfig&type=10", 20872, map,ChoseTaxTateActivity.this);
		               alertDg.dismiss();
				    }
				}, 1)
		.setNegativeButton("取消",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
        alertDg.show();
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Both the loading dialog and the pull indicator are stopped first, whatever request the
		// response belongs to.
		mScrollView.onRefreshComplete();
		if (code == 355) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				// Only a page-1 response resets the lists, so a pull-down or a reload after an add
				// replaces the data while later pages append.
				if (pageIndex == 1) {
					checkId.clear();
					checklist.clear();
				}
				JSONObject obj1 = JSON.parseObject(jsonobj.getString("data"));
				JSONArray row = JSON.parseArray(obj1.getString("rows"));
				// A missing rows array leaves the lists unchanged, but the adapter is still
				// rebound below.
				if (row!=null) {
					for (int i = 0; i < row.size(); i++) {
						// Rows that parse to null are skipped in both lists together, which keeps
						// ids and names aligned.
						JSONObject obj = JSON.parseObject(row.get(i).toString());
						if (obj != null) {
							checkId.add(obj.getIntValue("id"));
							checklist.add(obj.getString("name"));
						}
					}
				}
				// A fresh adapter over the whole checklist is set each time, so the list shows
				// every page loaded so far.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
			}else {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		} else if(code == 20872){
 			JSONObject jsonobj = Utils.jsonIsTrue(result);
	        if(jsonobj.getIntValue("status")==200){
	        	ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
 	    	   	// After a successful add the list reloads from page 1, so the old entries are
 	    	   	// cleared and the new one appears without duplicates.
 	    	   	pageIndex=1;
	            ChoseTaxTateActivity.this.setLoadingDiaLog(true);
	            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
	        }else{
	    	   DialogBox.alert(this, jsonobj.getString("msg"));
	    	}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only the loading state is reset; pageIndex keeps any increment made by a failed pull-up.
		Config.setRequestFailure(this, obj);
	}

	private class ChangeProcessAdapter extends BaseAdapter {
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
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is passed; a recycled row reuses the
			// ViewHolder in its tag and skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(general.get(position));
			return convertView;
		}
		class ViewHolder {
			public TextView name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {
		Intent intent = new Intent();
		// position indexes both parallel lists; the caller receives the id and name with result
		// code 5414.
		intent.putExtra("id", checkId.get(position));
		intent.putExtra("name", checklist.get(position));
		setResult(5414, intent);
		finish();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_view:
			// Clears the field of the dialog opened most recently; afterTextChanged then hides the
			// clear button.
			nameEt.setText("");
			break;
		}
	}
	class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";// 监听前的文本

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        	
        }

        @Override
        public void afterTextChanged(Editable s) {
        	try{
             // The clear button is shown only while the field holds text; INVISIBLE keeps its
             // layout space when empty.
             if(s.toString().length()>0){
             	closeView.setVisibility(View.VISIBLE);
             }else{
            	 closeView.setVisibility(View.INVISIBLE);
             }
          }catch (Exception e){
        	  
          }
        }
    }
}
