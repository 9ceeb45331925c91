/*
 * Shows the same paged list of SmallSingleFeeDetails rows for one order and project, loaded from
 * the billlist endpoint, with its confirm button hidden. onCreate reads the ids from the intent,
 * builds the URL, attaches mAdapter to the refresh layout and calls getData. Responses arrive in
 * onSuccess and are routed by request code, and Bind converts each listing into entries of
 * mateScreens, marking every entry with isCheck set to 1. pageIndex controls whether Bind clears
 * the list first, and a Boolean true event reloads from page one.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.SmallSingleFeeConfirmRecyclerViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.SmallSingleFeeDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.SmallSingleFeeDetails;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ConfirmSmallSingleFeeDetailsActivity extends BaseActivity implements View.OnClickListener {
	private RecyclerViewLayout swipeRefreshLayout;
	private ListView gencenter_list;
	private TextView confirmTx;
	/**
	 * Shared by reference with mAdapter, so Bind clears and adds to this exact list before
	 * notifying.
	 */
	private List<SmallSingleFeeDetails> mateScreens = new ArrayList<>();

	private String url;                        //请求接口
	private int pageIndex = 1;                       //当前页从1开始

	private int projectId;
	private int orderId;

	private SmallSingleFeeConfirmRecyclerViewAdapter mAdapter;
	private SmallSingleFeeDetailsAdapter materialAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Needed for onEventMainThread to receive Boolean events; onDestroy unregisters, so the
		// register and unregister calls must stay paired.
		EventBus.getDefault().register(this);


		projectId = getIntent().getIntExtra("projectId", 0);
		// Both ids fall back to 0 when the extra is missing, and that value goes straight into the
		// request URLs.
		orderId = getIntent().getIntExtra("id", 0);
		url = "/newmobilehandle/newGoodsOrder.ashx?action=billlist&signbillid=" + orderId + "&projectId=" + projectId + "&btype=1";

		confirmTx = (TextView) findViewById(R.id.confirm_tx);
		confirmTx.setOnClickListener(this);
		// The button is still given its click listener above, but while it is GONE the user cannot
		// tap it.
		confirmTx.setVisibility(View.GONE);

		gencenter_list = (ListView) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, this);



		swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
		swipeRefreshLayout.setLinearLayoutManager(this);
		swipeRefreshLayout.setItemTouchHelper();

		mAdapter = new SmallSingleFeeConfirmRecyclerViewAdapter(this, mateScreens, orderId, projectId);
		swipeRefreshLayout.setAdapter(mAdapter);

		swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onMore() {
				// Example: 20 rows already loaded moves pageIndex to 2, so the next page is
				// appended; 12 rows resets it to 1, so Bind wipes the list and reloads page one.
				if (mateScreens.size() >= 20) {
					pageIndex++;
				} else {
					pageIndex = 1;
				}
				getData();
			}
		});
		getData();

	}

	/**
	 * Issues the paged GET for pageIndex with tag 355 and shows the loading dialog that onSuccess
	 * or onFailure dismisses.
	 */
	public void getData() {
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET_PAGE(url, pageIndex,
				Config.pageSize, 355, this);
	}

	/**
	 * A false value is ignored; true resets paging, so the next Bind call replaces the list.
	 */
	public void onEventMainThread(Boolean isRefresh) {
		if (isRefresh) {
			pageIndex = 1;
			getData();
		}
	}


	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_orderactivity_smallsinglefeedetails_activity);
	}

	@Override
	protected String setTitleString() {
		return "确认小单费";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		try {
			// Any exception from ending the refresh animation is caught so the response below is
			// still processed.
			swipeRefreshLayout.onStaggRefreshFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tag 355 comes from getData; status 200 hands the raw text to Bind, and any other status
		// shows the server message through alertFins.
		if (code == 355) {
			JSONObject jsonObj = Utils.jsonIsTrue(result);
			if (jsonObj.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alertFins(this, jsonObj.getString("msg"));
			}
		} else if (code == 732) {
			JSONObject jsonObj = Utils.jsonIsTrue(result);
			if (jsonObj.getIntValue("status") == 200) {
				getData();
				DialogBox.alert(this, jsonObj.getString("msg"));
			} else {
				DialogBox.alert(this, jsonObj.getString("msg"));
			}
		} else if (code == 20872) {
			JSONObject jsonObj = Utils.jsonIsTrue(result);
			if (jsonObj.getIntValue("status") == 200) {

				EventBus.getDefault().post("OrderDetails");
				BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);

				DialogBox.alertFins(this, jsonObj.getString("msg"));
			} else {
				DialogBox.alert(this, jsonObj.getString("msg"));
			}
		} else if (code == 357) {
			// Tag 357 is what onClick uses for the confirm POST; on success the page reloads and
			// other screens are notified by event and broadcast.
			JSONObject jsonObj = Utils.jsonIsTrue(result);
			if (jsonObj.getIntValue("status") == 200) {
				getData();

				EventBus.getDefault().post("OrderDetails");
				BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);

				ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
			} else {
				DialogBox.alert(this, jsonObj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		// Failure of any request closes this screen after the error is reported.
		swipeRefreshLayout.onStaggRefreshFinish();
		Config.setRequestFailure(this, obj);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Turns one list response into entities; notifyDataSetChanged runs even if "rows" is missing,
	 * which leaves an empty list on page one.
	 */
	public void Bind(String result) {
		JSONObject jsonobj = JSON.parseObject(result);

		if (pageIndex == 1) {
			mateScreens.clear();
		}

		// "rows" is nested inside "data", which is read as text and parsed a second time before
		// the array is taken out.
		JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					SmallSingleFeeDetails entity = new SmallSingleFeeDetails();
					entity.id = obj.getIntValue("id");
					entity.type = obj.getIntValue("type");
					entity.title = obj.getString("typeStr");
					entity.money = obj.getString("count");
					entity.status = obj.getIntValue("status");
					// Set to 1 for every row, whatever the server sends; it is not read from the
					// response.
					entity.isCheck = 1;
					entity.statusStr = obj.getString("statusStr");
					entity.statusfontcolor = obj.getString("color");
					entity.statusbackcolor = obj.getString("bgcolor");
					entity.isChonseFlow = obj.getIntValue("isChonseFlow");
					entity.myWorkFlow = obj.getIntValue("myWorkFlow");
					entity.nodeName = obj.getString("nodeName");
					entity.nodeCurrentStr = obj.getString("nodeCurrentStr");
					entity.number = obj.getString("number");
					entity.createTime = obj.getString("createTime");
					entity.remark = obj.getString("remark");
					entity.isDel = obj.getIntValue("isDel");
					entity.isEdit = obj.getIntValue("isEdit");
					entity.auditBtn = obj.getIntValue("auditBtn");


					entity.pics = new ArrayList<>();
					// Each image path is expanded with Utils.getImageFileUrl; with no imageRows,
					// pics remains an empty list.
					JSONArray jsonArrs = JSON.parseArray(obj.getString("imageRows"));
					if (jsonArrs != null) {
						for (int j = 0; j < jsonArrs.size(); j++) {
							JSONObject picObj = jsonArrs.getJSONObject(j);
							PicsItems item = new PicsItems();
							item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
							entity.pics.add(item);
						}
					}

					mateScreens.add(entity);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_tx:
				String ids = "";
				// Collects the ids of rows with isSelect 1 as a comma-joined string, for example
				// rows 3, 4 and 7 with 4 and 7 selected give "4,7".
				for (int i = 0; i < mateScreens.size(); i++) {
					if (mateScreens.get(i).isSelect == 1) {
						if (TextUtils.isEmpty(ids)) {
							ids = mateScreens.get(i).id + "";
						} else {
							ids += "," + mateScreens.get(i).id;
						}
					}
				}
				// An empty selection only shows a toast and sends nothing.
				if (!TextUtils.isEmpty(ids)) {
					setLoadingDiaLog(true);
					Map<String, String> params = new HashMap<>();
					params.put("ids", ids);
					_Volley().volleyStringRequest_POST("/mobilehandle/materialapply/goodsdistribution.ashx?action=billfeeconfirm" +
									"&signbillid=" + orderId + "&projectId=" + projectId,
							357, params, this);
				} else {
					ToastUtils.showShortCenterToast(this, "请选择要确认的小单费");
				}
				break;
		}
	}
}
