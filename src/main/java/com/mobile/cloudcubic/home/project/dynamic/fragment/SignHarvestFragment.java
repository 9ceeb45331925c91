/*
 * Shows a project's paged list of distribution/sign-off records and lets the user narrow it by a
 * sign status picked in a bottom dialog. newInstance stores the project id, which onCreate reads
 * into the list URL before the list and pull-to-refresh are wired up. Every load goes through
 * getData, and the reply comes back in onSuccess. onSuccess fills orderinfos for the adapter and
 * rebuilds the filter groups in entitys. The screen button copies those groups into
 * mScreenTypeEntity for the dialog, whose submit and reset buttons send clicks back to onClick,
 * and submit's chosen status is fed into the next getData.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.DistributionDetailActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignHarvestFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "OrderFormFragment";
	/**
	 * Base query for the list, built in onCreate once the project id is known; getData appends the
	 * status filter to it.
	 */
	private String URLHEAD = "";
	private int id;   //项目id
    private AlertDialog alertDialog;
	/**
	 * Content view of the filter dialog, kept so that showSignsDialog can reattach it each time
	 * the cached dialog is shown again; onCreate's local v shadows it.
	 */
	private View v;
	private ListViewScroll listView;
	/**
	 * 1-based page to request next: reset to 1 for a fresh load, raised by pull-up to append the
	 * next page.
	 */
	private int pageIndex = 1;
	private PullToRefreshScrollView mScrollView;

	/**
	 * Status filter sent with every request; empty until the dialog's submit picks a value.
	 */
	private String status ="";

	/**
	 * Filter groups parsed from the latest reply's fliterModule; rebuilt on every successful list
	 * load.
	 */
	private ArrayList<AllCustomerEntity> entitys = new ArrayList<>();
	/**
	 * Groups the dialog's adapter shows; holds the same entity objects as entitys, copied only
	 * while no dialog is cached.
	 */
	private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
	/**
	 * Group name to chosen value, filled through the dialog's adapter and read on submit.
	 */
	private HashMap<String, String> stateselectId = new HashMap<>();
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registers with the EventBus here, so onDestroy has to unregister. Without a "id"
		// argument the project id stays 0 in the URL.
		View v = inflater.inflate(R.layout.home_project_dynamic_fragment_order_form,container,false);
		Bundle bundle = getArguments();
		if (bundle != null) 
			id = bundle.getInt("id");
		EventBus.getDefault().register(this);
		URLHEAD = "/mobilehandle/materialapply/goodsdistribution.ashx?action=newlist&pId="+id;
		listView = (ListViewScroll) v.findViewById(R.id.lv_order_form);
		v.findViewById(R.id.find_materials_tx).setOnClickListener(this);
		v.findViewById(R.id.screen_tx).setVisibility(View.VISIBLE);
		v.findViewById(R.id.screen_tx).setOnClickListener(this);
		ScrollConstants.setListViewEmpty(listView, getActivity());
		mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.plsv_order);
		ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);
		orderinfos = new ArrayList<>();
		orderFormAdatper = new OrderFormAdatper(orderinfos);
		listView.setAdapter(orderFormAdatper);
		listView.setOnItemClickListener(this);
		return v;
	}

	/**
	 * Sends a paged GET with request code 732 for the current page and status. Its reply comes to
	 * onSuccess or onFailure, and both clear the loading dialog and the refresh spinner.
	 */
	private void getData() {
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET_PAGE(URLHEAD+"&status="+status,
				pageIndex, Config.pageSize, 732, this);
	}

	/**
	 * EventBus delivers posted strings here on the main thread; only "SignHarvest" reloads the
	 * list from page 1, and other strings are ignored.
	 */
	public void onEventMainThread(String r) {
		if (r.equals("SignHarvest")){
			pageIndex = 1;
			getData();
		}
	}
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		com.alibaba.fastjson.JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		// Any reply whose status is not 200 only shows its msg, so the list and filter groups keep
		// their previous contents.
		if (jsonIsTrue.getIntValue("status") != 200) {
			DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
		} else {
			// Code 357 is handled as the reply to an action, not as list data: the list reloads
			// from page 1 and the server's msg is shown as a toast.
			if (requestCode == 357) {
				pageIndex = 1;
				getData();
				ToastUtils.showShortCenterToast(getActivity(),jsonIsTrue.getString("msg"));
			}else{
				// Page 1 replaces the list and later pages append to it. For example, after
				// pulling up twice, pageIndex is 3, so those items are added after the 2 pages
				// already shown.
				if (pageIndex == 1) 
					orderinfos.clear();
				com.alibaba.fastjson.JSONObject j1 = jsonIsTrue.getJSONObject("data");
				com.alibaba.fastjson.JSONArray jsonArray = j1.getJSONArray("items");
				if (jsonArray != null) {
					for (int i =0;i<jsonArray.size();i++) {
						com.alibaba.fastjson.JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
						if (obj != null) {
							OrderInfo orderInfo = new OrderInfo();
							orderInfo.id = obj.getIntValue("id");
							orderInfo.billNo = obj.getString("billNo");
							orderInfo.title = obj.getString("title");
							orderInfo.name = obj.getString("name");
							orderInfo.status = obj.getString("status");
							orderInfo.newStatuStr = obj.getString("newStatuStr");
							orderInfo.date = obj.getString("date");
							orderInfo.confirmCount = obj.getString("confirmCount");
							orderInfo.notConfirmCount = obj.getString("notConfirmCount");
							orderInfo.isType = obj.getIntValue("type");
							orderInfo.isConfirm = obj.getIntValue("isConfirm");
							orderInfo.newStatu = obj.getIntValue("newStatu");
							orderInfo.totalRefuseCount = obj.getString("totalRefuseCount");
							orderinfos.add(orderInfo);
						}
					}
				}
				orderFormAdatper.notifyDataSetChanged();

				// Filter groups come back with each page and replace the old ones. The dialog
				// keeps its own copy in mScreenTypeEntity, so it sees these new groups only after
				// a reset or before it is first built.
				entitys.clear();
				com.alibaba.fastjson.JSONArray entityArray = j1.getJSONArray("fliterModule");
				if (entityArray != null) {
					for (int i = 0; i < entityArray.size(); i++) {
						com.alibaba.fastjson.JSONObject object = entityArray.getJSONObject(i);
						AllCustomerEntity entity = new AllCustomerEntity();
						entity.name = object.getString("name");
						entity.mScreenList = new ArrayList<>();
						// Each parsed group gets number 3 and unselected children (state 0); the
						// id and str of each child become its value and label.
						entity.number = 3;
						com.alibaba.fastjson.JSONArray chilModuleRows = object.getJSONArray("chilModuleRows");
						if (chilModuleRows != null) {
							for (int k = 0; k < chilModuleRows.size(); k++) {
								com.alibaba.fastjson.JSONObject childObj = chilModuleRows.getJSONObject(k);
								ChangeScreen screen = new ChangeScreen();
								screen.id = childObj.getIntValue("id");
								screen.name = childObj.getString("str");
								screen.state = 0;
								entity.mScreenList.add(screen);
							}
						}
						entitys.add(entity);
					}
				}
			}
		}
	}

	@Override
	public void onFailure(Object msg, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	@Override
	protected void executeLoad() {
		setLoadingDiaLog(true);
		pageIndex = 1;
		getData();
	}

	private List<OrderInfo> orderinfos;
	private OrderFormAdatper orderFormAdatper;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows with type 0 open the distribution detail with the project id and record id. Other
		// rows open the material bill with num 4 and the record id passed as a string djId.
		if (orderinfos.get(position).isType == 0) {
			Intent i = new Intent(getActivity(), DistributionDetailActivity.class);
			i.putExtra("projectId", this.id);
			i.putExtra("id", orderinfos.get(position).id);
			startActivity(i);
		}else {
			Intent intt = new Intent(getContext(), BillOfMaterialActivity.class);
			Bundle data = new Bundle();
			data.putString("title", "配送详情");
			data.putString("djId", orderinfos.get(position).id + "");
			data.putInt("id", this.id);
			data.putInt("num", 4);
			intt.putExtra("data", data);
			startActivity(intt);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		// Asks for the next page; onSuccess appends it because pageIndex is no longer 1.
		pageIndex++;
		getData();
	}

	@Override
	public void onClick(View v) {
		// The two order cases only log; the others open the project material bill or drive the
		// filter dialog.
		switch (v.getId()) {
			case R.id.tv_order_check:
				Log.e(TAG, "onClick: check");
				break;
			case R.id.tv_order_follow:
				Log.e(TAG, "onClick: follow");
				break;
			case R.id.find_materials_tx:
				Intent intt = new Intent(getContext(), BillOfMaterialActivity.class);
				Bundle data = new Bundle();
				data.putString("title", "项目材料");
				data.putInt("id", id);
				data.putInt("num", 3);
				intt.putExtra("data", data);
				startActivity(intt);
				break;
			case R.id.screen_tx:
				// The groups are copied only while no dialog is cached, so reopening a built
				// dialog keeps its earlier selections.
				if (alertDialog == null) {
					mScreenTypeEntity.clear();
					for (int i = 0; i < entitys.size(); i++) {
						AllCustomerEntity entity = entitys.get(i);
						mScreenTypeEntity.add(entity);
					}
				}
				showSignsDialog();
				break;
			case R.id.submit_tx:
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				// If no value is selected in this group, status falls back to empty, as on the
				// first load.
				status = stateselectId.get("签收状态");
				if (status == null) status = "";
				pageIndex = 1;
				getData();
				break;

			// Reset drops the cached dialog so showSignsDialog builds a new one, clears every
			// selection and child state, and reopens it; the status filter and list stay unchanged
			// until submit.
			case R.id.reset_tx:
				if(alertDialog!=null){
					alertDialog.dismiss();
				}
				alertDialog =null;
				stateselectId.clear();
				for (int i = 0; i < mScreenTypeEntity.size(); i++) {
					AllCustomerEntity entity = mScreenTypeEntity.get(i);
					List<ChangeScreen> screens = entity.mScreenList;
					for (int k = 0 ; k < screens.size();k++) {
						screens.get(k).state = 0;
					}
				}
				showSignsDialog();
				break;
			default:
				break;
		}
	}


	/**
	 * 签收状态筛选弹框
	 */
	private void showSignsDialog() {

		// The view, adapter and button listeners are built only when no dialog is cached; after
		// that the same dialog and view are shown again.
		if (alertDialog == null) {
			v = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_select_sign_dialog,null);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle);
			alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			ListViewScroll mTypeChildList = (ListViewScroll) v.findViewById(R.id.typechild_list);
			mTypeChildList.setAdapter(new AllCustomerScreenAdapter(getActivity(),mScreenTypeEntity,stateselectId));
			TextView mResetTx = (TextView) v.findViewById(R.id.reset_tx);
			TextView mSubmitTx = (TextView) v.findViewById(R.id.submit_tx);
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
			TextView tv_sign = (TextView) v.findViewById(R.id.tv_sign);
			tv_sign.setVisibility(View.INVISIBLE);
			tv_title.setText("选择状态");
			mResetTx.setOnClickListener(this);
			mSubmitTx.setOnClickListener(this);
		}
		// The content view is set after show(), then the window is pinned to the bottom at full
		// width; these window settings run on every show.
		alertDialog.show();
		alertDialog.setContentView(v);
		Window dialogWindow = alertDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Backs the list with the fragment's orderinfos list itself, so notifyDataSetChanged after
	 * onSuccess edits that list is enough to refresh the rows.
	 */
	private class OrderFormAdatper extends BaseAdapter {
		List<OrderInfo> orderinfos;
		public OrderFormAdatper(List<OrderInfo> orderinfos){
			this.orderinfos = orderinfos;
		}

		@Override
		public int getCount() {
			return orderinfos == null? 0 : orderinfos.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; onItemClick reads orderinfos by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderViewHolder orderViewHolder;
			if (convertView == null) {
				orderViewHolder = new OrderViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_signharvest_fragment,null);
				orderViewHolder.signharvest_view = convertView.findViewById(R.id.signharvest_view);
				orderViewHolder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
				orderViewHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
				orderViewHolder.tv_order_count = (TextView) convertView.findViewById(R.id.tv_order_count);
				orderViewHolder.tv_order_people = (TextView) convertView.findViewById(R.id.tv_order_people);
				orderViewHolder.tv_order_supplier = (TextView) convertView.findViewById(R.id.tv_order_supplier);
				orderViewHolder.tv_next_date = (TextView) convertView.findViewById(R.id.tv_next_date);
				orderViewHolder.tv_not_order_count = (TextView) convertView.findViewById(R.id.tv_not_order_count);
				convertView.setTag(orderViewHolder);
			} else {
				orderViewHolder = (OrderViewHolder) convertView.getTag();
			}
			orderViewHolder.tv_order_number.setText(orderinfos.get(position).billNo);
			orderViewHolder.tv_order_status.setText(orderinfos.get(position).newStatuStr);
			// newStatu 1 colours the status gray; any other value uses the same wuse39 colour.
			if (orderinfos.get(position).newStatu == 1) {
				orderViewHolder.tv_order_status.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			}else if (orderinfos.get(position).newStatu == 2){
				orderViewHolder.tv_order_status.setTextColor(getActivity().getResources().getColor(R.color.wuse39));
			}else {
				orderViewHolder.tv_order_status.setTextColor(getActivity().getResources().getColor(R.color.wuse39));
			}
			// Type 0 rows with newStatu 3 show the refused count; every other row shows the
			// confirmed count.
			if (orderinfos.get(position).isType == 0 && orderinfos.get(position).newStatu == 3){
				orderViewHolder.tv_order_count.setText("已拒签数量："+orderinfos.get(position).totalRefuseCount);
			}else {
				orderViewHolder.tv_order_count.setText("已确认数："+orderinfos.get(position).confirmCount);
			}
				orderViewHolder.tv_order_people.setText("标题："+orderinfos.get(position).title);
			// Type 0 rows show title and supplier and hide the unconfirmed badge here; the check
			// below can show it again.
			if (orderinfos.get(position).isType == 0) {
				orderViewHolder.signharvest_view.setBackgroundResource(R.mipmap.icon_sign_materials_list_tag1);
				orderViewHolder.tv_order_people.setVisibility(View.VISIBLE);
				orderViewHolder.tv_order_supplier.setVisibility(View.VISIBLE);
				orderViewHolder.tv_not_order_count.setVisibility(View.GONE);
			}else {
				orderViewHolder.signharvest_view.setBackgroundResource(R.mipmap.icon_sign_materials_list_tag);
				orderViewHolder.tv_order_people.setVisibility(View.GONE);
				orderViewHolder.tv_order_supplier.setVisibility(View.GONE);
			}
			// The unconfirmed badge shows only for a positive count, e.g. "2" shows it and "0"
			// hides it. When the count is empty, visibility is left as the recycled view had it,
			// apart from the GONE set just above for type 0 rows.
			if (orderinfos.get(position).isType == 0 && orderinfos.get(position).newStatu == 3){
				orderViewHolder.tv_not_order_count.setVisibility(View.GONE);
			}else {
				if (!TextUtils.isEmpty(orderinfos.get(position).notConfirmCount)){
					if (Double.valueOf(orderinfos.get(position).notConfirmCount) > 0){
						orderViewHolder.tv_not_order_count.setVisibility(View.VISIBLE);
					}else {
						orderViewHolder.tv_not_order_count.setVisibility(View.GONE);
					}
				}
			}
			orderViewHolder.tv_not_order_count.setText(orderinfos.get(position).notConfirmCount);
			orderViewHolder.tv_order_supplier.setText("供应商："+orderinfos.get(position).name);
			orderViewHolder.tv_next_date.setText("下单时间："+orderinfos.get(position).date);
			return convertView;
		}

		class OrderViewHolder {
			View signharvest_view;
			TextView tv_order_number;
			TextView tv_order_status;
			TextView tv_order_count;
			TextView tv_order_people;
			TextView tv_order_supplier;
			TextView tv_next_date;
			TextView tv_not_order_count;
		}
	}
	/**
	 * One list row parsed from an item in the reply. The count fields stay as strings, and
	 * notConfirmCount is parsed as a number only when the badge is decided.
	 */
	private class OrderInfo{
		public int id;
		public String billNo;
		public String title;
		public String name;
		public String date;
		public String status;
		public String newStatuStr;
		public String confirmCount;//已确认数
		public String notConfirmCount;

		/**
		 * Parsed from the item's "type" field; 0 chooses the distribution detail screen and the
		 * type-0 row layout.
		 */
		public int isType;
		public int isConfirm;
		public int newStatu;
		public String totalRefuseCount;//已拒签数量
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate so the bus stops delivering events to this
		// fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Stores the project id under "id", the key onCreate reads back from the arguments.
	 */
	public static SignHarvestFragment newInstance(int id){
		Bundle bundle = new Bundle();
		bundle.putInt("id",id);
		SignHarvestFragment signHarvestFragment = new SignHarvestFragment();
		signHarvestFragment.setArguments(bundle);
		return signHarvestFragment;
	}
}
