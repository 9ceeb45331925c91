/*
 * Shows a bottom dialog that lists the nodes of one workflow, loaded page by page from the server.
 * The user marks one node, and on submit its id, range flag and name go to a listener. Calls must
 * come in this order: the constructor, then builder() to create the dialog, scroll view and
 * adapter, then getShareDialog(id) to start loading, then show(). The list is shared with the
 * adapter: responses fill it, a row tap sets the chosen fields, and the submit button reads them.
 * Pulling down reloads from page 1, and pulling up requests the next page and appends it.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择流程节点
 *
 */

public class SelectProcessNodeUtils implements OnClickListener, PullToRefreshBase.OnRefreshListener2,HttpManagerIn{

	private Dialog dialog;
	private Display display;
	private Context mContext;
	private PullToRefreshScrollView mScrollView;
	/**
	 * The next page to request; when it is 1, the response replaces the list instead of being
	 * appended.
	 */
	private int pageIndex = 1;

	private LoadingDialog mDialog;
	private AreaAdapter mAdapter;

	/**
	 * The adapter holds this same list object, so it is changed in place with clear and add.
	 * Assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<ReasonFor> lists=new ArrayList<ReasonFor>();

	/**
	 * A row tap sets these three fields. Until a row is tapped they keep the Java defaults 0, 0
	 * and null, and submit passes those values on.
	 */
	private int choseId;
	private int isRangePerson;
	/**
	 * The workflow id appended to the request URL; getShareDialog sets it before loading.
	 */
	private int id;
	private String choseName;//选取的节点名称
	private OnSubmitOperation operationlistener;
	
	/**
	 * Creates only the window metrics and the loading dialog here. The main dialog waits for
	 * builder(), which also casts the context to Activity, so the context must be one.
	 */
	public SelectProcessNodeUtils(Context context) {
		this.mContext = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
	}
	
	/**
	 * Must run before getShareDialog or show, because responses and show() use the dialog, scroll
	 * view and adapter created here.
	 */
	public SelectProcessNodeUtils builder() {

		View view = LayoutInflater
				.from(mContext)
				.inflate(
						R.layout.home_project_dynamic_activity_extension_request_delay_reason_utils_main,
						null);

		TextView titleTv = (TextView) view.findViewById(R.id.title_tx);
		titleTv.setText("选择流程节点");

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		// Mode BOTH enables both pull-down and pull-up, which drive the two refresh callbacks
		// below.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);

		dialog = new Dialog(mContext, R.style.InputDialogStyle);
		// Tapping outside does not close the dialog; the submit button closes it after notifying
		// the listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);

		view.findViewById(R.id.submit_tx).setOnClickListener(this);

		ListViewScroll mListScroll = (ListViewScroll) view.findViewById(R.id.listviewscroll_area_material_view);

		//设置空视图
		ScrollConstants.setListViewEmpty(mListScroll, (Activity) mContext);

		mAdapter = new AreaAdapter(mContext, lists);
		mListScroll.setAdapter(mAdapter);

		// 获取Dialog布局
		LayoutParams lp = dialog.getWindow().getAttributes();
		// 设置Dialog宽度为手机屏幕宽度
		lp.width = display.getWidth();
		// Width is the full screen width, and the dialog sits at the bottom edge with no offset.
		lp.height = Utils.getUISize((Activity) mContext, 1.0);
		// Gravity设置靠屏幕底
		lp.gravity = Gravity.BOTTOM;
		// 设置Dialog在X轴的偏移位置
		lp.x = 0;
		// 设置Dialog在Y轴的偏移位置
		lp.y = 0;
		// 设置lp
		dialog.getWindow().setAttributes(lp);

		return this;
	}
	
	/**
	 * 加载指定流程的可选节点
	 * @param id 流程id
	 * @return
	 */
	public SelectProcessNodeUtils getShareDialog(int id) {
		this.id = id;
		getData();
		return this;
	}
	
	private void getData() {
		setLoadingDiaLog(true);
		mDialog.setText("数据加载中");
		Map<String, String> map = new HashMap<>();
		// The workflow id goes in the query string, and the page number and size are passed
		// separately. 355 is the request code returned to onSuccess, which ignores responses
		// carrying any other code. The form map is sent empty.
		HttpClientManager.getInstance().volleyStringRequest_POST_PAGE("/mobileHandle/workflow/workflowhandle.ashx?action=rejectnodelist&myworkflowid="+id, pageIndex, Config.pageSize, 355, map, this);
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down restarts at page 1, so the response clears the list before adding rows.
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up moves to the next page, for example from 1 to 2, and that page's rows are
		// appended after the existing ones.
		pageIndex++;
		getData();
	}
	
	@Override
	public void onSuccess(String result, int object) {
		setLoadingDiaLog(false);
		// Both callbacks stop the refresh animation and hide the loading dialog before handling
		// the response.
		mScrollView.onRefreshComplete();
		if(object == 355){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			// Any status other than 200 closes the whole dialog and shows the server's message,
			// instead of leaving an empty list open.
			if (jsonObject.getIntValue("status") == 200) {
				getDateList(result);
			} else {
				dismiss();
				DialogBox.alert(mContext, jsonObject.getString("msg"));
			}
		}
	}
	
	private void getDateList(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// Page 1 replaces the list and later pages append, so a fresh load followed by two
		// pull-ups holds pages 1, 2 and 3 in order.
		if(pageIndex == 1){
			lists.clear();
		}
		JSONObject data = JSON.parseObject(jsonObject.getString("data"));
		JSONArray rowsData = JSON.parseArray(data.getString("rows"));
		// If "rows" is missing, nothing is added, but the adapter is still notified; after a
		// page-1 clear this shows the empty view.
		if(rowsData!=null){
			for (int i = 0;  i<rowsData.size(); i++) {
				JSONObject rowJson = rowsData.getJSONObject(i);
				ReasonFor bean =new ReasonFor();
				bean.id=rowJson.getIntValue("id");
				bean.isRangePerson=rowJson.getIntValue("isRangePerson");
				bean.name=rowJson.getString("nodeName");
				lists.add(bean);
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFailure(Object error, int object) {
		// On failure, the list and pageIndex keep their current values; only the loading
		// indicators are stopped.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
	}
	
	private void setLoadingDiaLog(boolean is) {
		if (mDialog != null) {
			if (is) {
				mDialog.show();
			} else {
				mDialog.dismiss();
			}
		}
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit_tx:
			// The listener is optional, and the dialog closes whether or not one is set.
			if(operationlistener!=null){
				operationlistener.submit(choseId,isRangePerson,choseName);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void show() {
		try {
			dialog.show();
		} catch (Exception e) {
			// 在某些情况下，这种方式显示Dialog可能导致崩溃，需要catch一下。
		}
	}

	public void dismiss() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// 在某些情况下，关闭Dialog可能导致崩溃，需要catch一下。
		}
	}

	/**
	 * Renders each node as a row with a check icon and handles row taps, writing the tapped node
	 * into the outer class's chosen fields.
	 */
	private class AreaAdapter extends BaseAdapter implements OnClickListener {
		private List<ReasonFor> materials;
		private LayoutInflater mInflater;
		public AreaAdapter(Context context, List<ReasonFor> materials) {
			super();
			this.materials = materials;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return materials == null ? 0 : materials.size();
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
		public View getView(final int position, View arg1, ViewGroup arg2) {
			View view = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
			ImageView isCheckedIv = (ImageView) view.findViewById(R.id.checked_project_node_item);
			TextView nameTv = (TextView) view.findViewById(R.id.name_project_node_item);
			View itemView=view.findViewById(R.id.content_project_node_item);
			nameTv.setText(materials.get(position).name);
			// A value of 1 draws the selected icon; any other value, including the default 0,
			// draws the unchecked icon.
			if(materials.get(position).isChonse==1) {
				isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
			}else {
				isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
			}

			// The row position is stored as the tag, so one shared listener can tell which row was
			// tapped.
			itemView.setTag(position);
			itemView.setOnClickListener(this);

			return view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.content_project_node_item:
					// Setting every row to 2 first keeps at most one row marked. Because the
					// tapped row has just been set to 2, the check below always takes the else
					// branch, so tapping an already marked row leaves it marked.
					for (int i = 0; i < materials.size(); i++) {
						materials.get(i).isChonse = 2;
					}
					int position= (int) v.getTag();
					ReasonFor selectBean=materials.get(position);
					choseId = selectBean.id;
					choseName=selectBean.name;
					isRangePerson=selectBean.isRangePerson;
					if(materials.get(position).isChonse==1){
						materials.get(position).isChonse = 2;
					}else{
						materials.get(position).isChonse = 1;
					}
					this.notifyDataSetChanged();
					break;
			}

		}

	}

	/**
	 * One node row: id and isRangePerson come from the server, name comes from "nodeName", and
	 * isChonse holds the marked state.
	 */
	private class ReasonFor {
		public int id;
		public String name;
		public int isChonse;
		public int isRangePerson;
	}

	/**
	 * Returns this so it can be chained with builder() and getShareDialog().
	 */
	public SelectProcessNodeUtils setOperationListener(OnSubmitOperation operationListener){
		operationlistener=operationListener;
		return this;
	}

	/**
	 * Receives the marked node's id, range flag and name when the submit button is pressed.
	 */
	public interface OnSubmitOperation {
		void submit(int choseId, int isRangePerson, String choseName);
	}

}
