/*
 * Shows a paged list of tax rates for a project, fetched by POST under request code 355. Picking a
 * row returns its id and name to the caller with result code 5414 and closes the screen. The
 * top-right add button opens a dialog that sends a new rate by GET under code 20872. When that
 * succeeds, the list reloads from page 1. The parallel lists checkId and checklist, plus
 * pageIndex, are shared by the refresh listeners, onSuccess and onItemClick.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择税率
 */
public class NewChoseTaxTateActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
    private SearchView searchView;
    private View closeView;
	/**
	 * checkId and checklist are parallel: index i in each comes from the same response row, so a
	 * list position reads both.
	 */
	private List<Integer> checkId = new ArrayList<>();
	private List<String> checklist = new ArrayList<>();
	/**
	 * pageIndex starts at 1. Page 1 replaces the lists and later pages append to them.
	 */
	private int projectId,pageIndex=1;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setOperationImage(R.mipmap.icon_all_add);
		// Falls back to 0 when the caller passed no projectId extra.
		projectId = getIntent().getIntExtra("projectId",0);
		url = "/api/CommanManage/GetConlist";
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setVisibility(View.GONE);
		gencenter_list = findViewById(R.id.gencenter_list);
		mScrollView = this.<PullToRefreshScrollView>findViewById(R.id.pullScrollview);
		// Mode.BOTH enables both pull-down refresh and pull-up loading of the next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh( PullToRefreshBase<ScrollView> refreshView) {
					searchView.setClear();
					// Resetting to page 1 makes onSuccess clear the lists before refilling them.
					pageIndex = 1;
					getData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Asks for the next page, whose rows onSuccess appends to the existing ones.
					pageIndex = pageIndex+1;
					getData();
				}
			});
		gencenter_list.setOnItemClickListener(this);
		getData();
    }

    /**
     * Posts the current page and Config.pageSize with request code 355, which onSuccess uses to
     * pick the list branch. projectId is read from the intent again, falling back to the stored
     * field.
     */
    private void getData(){
		setLoadingDiaLog(true);
		_Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url,pageIndex, Config.pageSize,355,mapParameter(put("type",22),put("projectId",getIntent().getIntExtra("projectId",projectId))),this);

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
		//新增税率
		View view = LayoutInflater.from(this).inflate(R.layout.home_material_consume_newcomsumptionlist_input_taxtate_main, null);
		// nameEt and closeView are rebound each time the dialog opens, so the watcher and clear
		// button always act on the latest dialog.
		nameEt = view.findViewById(R.id.material_tax_rate);
		nameEt.addTextChangedListener(new EditChangedListener());
		closeView = view.findViewById(R.id.close_view);
		closeView.setOnClickListener(this);
		AlertDialog alertDg = new AlertDialog(this).builder();
		alertDg.setTitle("新增税率").setView(view).setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty input only shows a toast and keeps the dialog open. Otherwise the
						// typed rate goes into the query, is sent with code 20872, and the dialog
						// closes.
						if (nameEt.getText().toString().length()==0){
							ToastUtils.showShortCenterToast(NewChoseTaxTateActivity.this, "请输入税率");
						}else {
							setLoadingDiaLog(true);
							_Volley().ok_http_netCodeRequest_GET_JSON("/api/LaborOrder/AddTaxRate?projectId=&taxRate="+nameEt.getText().toString(), 20872, NewChoseTaxTateActivity.this);
							alertDg.dismiss();
						}
					}
				}, 1).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		alertDg.show();
	}
    /**
     * Assigned only in onIntentClick, and read by the positive button and onClick.
     */
    private EditText nameEt;
	@Override
	public void onSuccess(String result, int code) {
		// Both request codes first hide the loading dialog and stop the pull-to-refresh animation.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (code==355){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status")==200){
				// Example: page 1 with 3 rows leaves 3 entries; page 2 with 2 rows then gives 5.
				if(pageIndex == 1){
					checkId.clear();
					checklist.clear();
				}

				JSONArray row = JSON.parseArray(jsonobj.getString("data"));
				if (row != null) {
					for (int i = 0; i < row.size(); i++) {
						JSONObject obj = JSON.parseObject(row.get(i).toString());
						// Null rows are skipped in both lists together, so the lists stay the same
						// length.
						if (obj!=null){
							checkId.add(obj.getIntValue("id"));
							checklist.add(obj.getString("name"));
						}
					}
				}
				// A new adapter over the same accumulated checklist is set each time, so every
				// loaded page is shown.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
			}else {
				DialogBox.alert(this,jsonobj.getString("msg"));
			}
		}else if (code==20872){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status")==200){
				ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
				// After a successful add, reloading from page 1 replaces the list so the new rate
				// appears.
				pageIndex=1;
				setLoadingDiaLog(true);
				getData();
			}else {
				DialogBox.alert(this,jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Failure handling is delegated to Config.setRequestFailure after the loading UI is
		// cleared.
		Config.setRequestFailure(this, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes both parallel lists, so the returned id and name belong to the same
		// row.
		intent.putExtra("id", checkId.get(position));
		intent.putExtra("name", checklist.get(position));
		setResult(5414, intent);
		finish();
	}

	/**
	 * Keeps a reference to the activity's checklist rather than a copy of it.
	 */
	private class ChangeProcessAdapter extends BaseAdapter {
		private Activity mContext;
		private List<String> general;

		public ChangeProcessAdapter(Activity context, List<String> general) {
			this.mContext = context;
			this.general = general;
		}

		public int getCount() {
			return general.size();
		}

		public Object getItem(int position) {
			return general.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder is created only for a newly inflated row; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				ViewHolder holder = new ViewHolder();
				holder.name = convertView.findViewById(R.id.name_tx);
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
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.close_view:
				// Clearing the text fires afterTextChanged, which then hides the clear button.
				nameEt.setText("");
				break;
		}
	}
	/**
	 * Shows the clear button only while the rate field has text.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp = "";//监听前的文本

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (s.toString().length()>0){
					closeView.setVisibility(View.VISIBLE);
				}else {
					// INVISIBLE, unlike GONE, keeps the button's space so the layout does not
					// shift.
					closeView.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}
}
