/*
 * Loads the current user's board module rows from the server and shows them in a drag-sortable
 * list, each row with a visibility switch. Then it posts the resulting order and visibility back
 * to the server. onCreate wires the list and sends the load request (tag 355), and onSuccess
 * routes each reply by its tag. Bind fills checklist, which the adapter holds by reference, and
 * switch changes edit entries of that same list in place. getArray reads checklist in its current
 * order when the submit button posts it (tag 20872). A successful save returns result code 355 and
 * finishes.
 */
package com.mobile.cloudcubic.home.board.boss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BossBoardConfigureActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerViewRelease mListView;
	private ConfigureAdapter mAdapter;
	/**
	 * Backing list shared with ConfigureAdapter by reference; Bind appends to it and getArray
	 * serializes it in its current order.
	 */
	private List<BossBoardConfigureList> checklist = new ArrayList<BossBoardConfigureList>();

	private Button mCustomerAddBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		mListView = findViewById(R.id.recycler_refresh);
		mListView.setNestedScrollingEnabled(false);
		mListView.setLinearLayoutManager(BossBoardConfigureActivity.this);
		// Enables the item touch helper that each row's handle later fetches through
		// getItemTouchHelper to start a drag.
		mListView.setItemTouchHelper();
		mAdapter = new ConfigureAdapter(this, checklist);
		mListView.setAdapter(mAdapter);

		mCustomerAddBtn = findViewById(R.id.customer_add_btn);
		mCustomerAddBtn.setOnClickListener(this);

		getData();
	}

	/**
	 * The host is built from the company code kept in preferences, and the user id goes in the
	 * query; the reply reaches onSuccess under tag 355.
	 */
	private void getData() {

		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET(Utils.getCompanyHost("https://" +
				SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode")
				+ ".boardserver.example") + "/ajaxHandle/synchronization/" + "JCallBackSynchronizationHandler.ashx?action=app&controller=smodule" +
				"&userInfo=" + SharePreferencesUtils.getBasePreferencesInteger(BossBoardConfigureActivity.this, "innerUserId"), 355, this);
	}

	/**
	 * Sends the whole current list as one JSON array string in the objectproject form field; tag
	 * 20872 routes the reply to the save branch of onSuccess.
	 */
	private void _mSubmit() {
		setLoadingDiaLog(true);
		Map<String, String> map = new HashMap<String, String>();
		String defineStr = getArray().toString();
		if (TextUtils.isEmpty(defineStr)) {
			defineStr = "";
		}
		map.put("objectproject", defineStr);
		_Volley().volleyRequest_POST(Utils.getCompanyHost("https://" +
				SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode")
				+ ".boardserver.example") + "/ajaxHandle/synchronization/" + "JCallBackSynchronizationHandler.ashx?action=app&controller=saveBossConfig"
				+ "&userInfo=" + SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId"), 20872, map, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_board_boss_bossboardconfigure_activity);
	}

	@Override
	protected String setTitleString() {
		return "页面配置";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		// Tags pair each reply with its request: 355 is the row load, 20872 the save.
		if (tag == 355) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alert(BossBoardConfigureActivity.this, jsonobj.getString("msg"));
			}
		} else if (tag == 20872) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(this, "保存成功");
				// Result code 355 is what the list screen, which opens this one with request code
				// 291, checks before reloading its modules.
				setResult(355, new Intent());
				finish();
			} else {
				DialogBox.alert(BossBoardConfigureActivity.this, jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(BossBoardConfigureActivity.this, error);
	}

	private void Bind(String result) {
		// The reply nests strings: data is a JSON object string whose rows field is itself a JSON
		// array string, so each level is parsed again.
		JSONArray resultbody = JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
		if (resultbody != null) {
			for (int i = 0; i < resultbody.size(); i++) {
				JSONObject jsonObj = resultbody.getJSONObject(i);
				if (jsonObj != null) {
					BossBoardConfigureList entity = new BossBoardConfigureList();
					entity.id = jsonObj.getIntValue("id");
					entity.sort = jsonObj.getIntValue("sort");
					entity.show = jsonObj.getIntValue("show");
					entity.position = jsonObj.getIntValue("position");
					entity.name = jsonObj.getString("name");
					entity.keyName = jsonObj.getString("keyName");
					entity.chartID = jsonObj.getString("chartID");
					// Rows are appended rather than replacing existing ones; this activity loads
					// only once, from onCreate.
					checklist.add(entity);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds each entry to a row with its name, a drag handle and a visibility switch, and serves
	 * as the single change listener for every switch.
	 */
	private class ConfigureAdapter extends RecycleAdapter implements CompoundButton.OnCheckedChangeListener {

		private Activity mContext;
		private List<BossBoardConfigureList> lists;

		public ConfigureAdapter(Activity context, List<BossBoardConfigureList> general) {
			super(context, general);
			this.mContext = context;
			this.lists = general;
		}

		@Override
		protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
			return new ViewHolder(inflate(R.layout.home_board_boss_bossboardconfigure_sort_item, parent));
		}

		@Override
		protected void onBindViewHolder(RecyclerView.ViewHolder mholder, final int position, int viewType) {
			final ViewHolder holder = (ViewHolder) mholder;
			// Holders are never recycled, so each stays tied to its row and the tag check below
			// sees that holder's earlier binding.
			holder.setIsRecyclable(false);
			holder.name.setText(lists.get(position).name);
			holder.editorSortView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						try {
							// A touch on the handle starts the drag at once instead of waiting for
							// a long press; returning false lets the event continue to other
							// handlers.
							mListView.getItemTouchHelper().startDrag(holder);
							final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(70);
							return false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return false;
				}
			});

			// The switch's plain tag holds the position it was last bound to, with -1 when unset;
			// a match skips rebinding so the switch state is not reset. Example: row 3 first sees
			// -1, is set from show and tagged 3; a later bind of row 3 leaves it alone.
			if (position != (holder.hideSw.getTag() == null ? -1 : (int) holder.hideSw.getTag())) {
				holder.hideSw.setClickable(true);
				holder.hideSw.setEnabled(true);
				// show 1 is visible and switchable, 2 is forced visible with the switch disabled,
				// and any other value is hidden.
				if (lists.get(position).show == 1) {
					holder.hideSw.setChecked(true);
				} else if (lists.get(position).show == 2) {
					holder.hideSw.setClickable(false);
					holder.hideSw.setEnabled(false);
					holder.hideSw.setChecked(true);
				} else {
					holder.hideSw.setChecked(false);
				}
				// The listener is attached after setChecked, so the first bind sets the state
				// without firing onCheckedChanged.
				holder.hideSw.setOnCheckedChangeListener(this);
				holder.hideSw.setTag(position);
				// The keyed tag holds the entity itself, so onCheckedChanged can find its current
				// index even after rows have moved.
				holder.hideSw.setTag(R.id.open_hide_sw, lists.get(position));
			}
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// BossBoardConfigureList does not override equals, so indexOf finds the entity by
			// reference.
			int position = lists.indexOf(buttonView.getTag(R.id.open_hide_sw));
			// Toggles from the stored value: show 1 becomes 0, and any other value becomes 1.
			if (lists.get(position).show == 1) {
				BossBoardConfigureList entity = lists.get(position);
				entity.show = 0;
				lists.set(position, entity);
			} else {
				BossBoardConfigureList entity = lists.get(position);
				entity.show = 1;
				lists.set(position, entity);
			}
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			public TextView name;
			View editorSortView;
			Switch hideSw;


			public ViewHolder(View convertView) {
				super(convertView);
				name = convertView.findViewById(R.id.name_tx);
				editorSortView = convertView.findViewById(R.id.editor_sort_view);
				hideSw = convertView.findViewById(R.id.open_hide_sw);
			}
		}
	}

	/**
	 * One module row as read from the server; of its fields, only keyName and show go into the
	 * save payload.
	 */
	public class BossBoardConfigureList {
		public int id;
		public int sort;
		public int show;
		public int position;
		public String name;
		public String keyName;
		public String chartID;
	}

	@NonNull
	private JSONArray getArray() {
		JSONArray mEntityArray = new JSONArray();
		for (int i = 0; i < checklist.size(); i++) {
			BossBoardConfigureList entity = checklist.get(i);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("keyName", entity.keyName);
			jsonObject.put("show", entity.show);
			jsonObject.put("sort", "" + (i + 1));
			mEntityArray.add(jsonObject);
		}
		return mEntityArray;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.customer_add_btn:
				_mSubmit();
				break;
		}
	}
}
