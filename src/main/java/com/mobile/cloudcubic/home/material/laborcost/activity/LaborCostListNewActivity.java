/*
 * Shows a paged list of worker labor-cost records with a filter panel of four tabs plus removable
 * filter chips. On open, and on each pull-down, it first requests the filter configuration
 * (response code 357). That response builds the option models and only then calls getData, which
 * posts the page request (code 355) that Bind turns into rows. Single-choice picks live in int ids
 * such as timeId, dateId, postId and moreId. Multi-choice picks live in selectId and are copied
 * into mSubmitSelectId when applied, and the chip row is rebuilt from that copy. Pull-up adds a
 * page, and onFailure rolls the page back.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.material.laborcost.adapter.LaborCostListNewAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/***
 * 工人工费
 */
@SuppressLint("HandlerLeak")
public class LaborCostListNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
	/**
	 * Pull-to-refresh wrapper around the record list; onSuccess and onFailure both call
	 * onRefreshComplete so the spinner stops whichever way a request ends.
	 */
	private PullToRefreshScrollView mScrollView;
	private RelativeLayout mListRela;
	/**
	 * Grid of second-level options for the "申报日期" group, shown only in the date tab; a tap here
	 * sets dateId.
	 */
	private GridView  mChildList;
	/**
	 * mTypeChildList shows the multi-choice groups through mTypeAdapter; genCenter_list shows the
	 * labor-cost rows from mList.
	 */
	private ListViewScroll mTypeChildList, genCenter_list;
	private ScrollView mTypeChildView;
	private View mViewList;
	private Button mSubmitBtn;
	private TextView mClearScreenTx, screenTx, mScreenNameTx;
	private ScreenTermTabView tabBtn;
	/**
	 * mScreenAdapter renders mScreenList, the options of whichever tab is open; mScreenUserAdapter
	 * renders mUserList in the child grid.
	 */
	private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;
	private AllCustomerScreenAdapter mTypeAdapter;
	private LaborCostListNewAdapter recordAdapter;
	/**
	 * Rows bound to recordAdapter; Bind clears it on page 1 and appends on later pages.
	 */
	private ArrayList<WorkOrderList> mList = new ArrayList<>();
	/**
	 * Chip models shown in mFilterSetRCView, each rebuilt from the keys of mSubmitSelectId so
	 * chips reflect applied, not draft, choices.
	 */
	private List<FilterSet> mFilterList = new ArrayList<>();
	private RecyclerView mFilterSetRCView;
	private FilterSetListAdapter mFilterSetAdapter;
	/**
	 * One-based page number: pull-up adds one, onFailure takes it back, and any filter or search
	 * change resets it to 1.
	 */
	private int pageIndex = 1;//分页起始页
	/**
	 * Search text set from the search screen's result; pull-down clears it.
	 */
	private String keyWord = "";

	/**
	 * Every single-choice group parsed from screeModule, matched to tabs by group name; it keeps
	 * each option's selected state while the user switches tabs.
	 */
	private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选集合
	/**
	 * Holds only the "客户类别" group, built by mScreenTypeBind as a multi-choice group.
	 */
	private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//筛选集合
	/**
	 * Working list for the open tab; addAll copies references, so its ChangeScreen items are the
	 * same objects stored in mScreenEntity.
	 */
	private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//筛选项集合
	/**
	 * Working list for the "申报日期" group shown in the child grid, filled and written back the same
	 * way as mScreenList.
	 */
	private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//筛选项集合
	/**
	 * Draft multi-choice selections keyed by group name; the same map is given to mTypeAdapter,
	 * and onClick splits multi-choice values on commas into option ids.
	 */
	private HashMap<String ,String > selectId=new HashMap<>();
	/**
	 * Applied copy of selectId; getData reads the "客户类别" entry from it, and the chip row is built
	 * from its keys.
	 */
	private HashMap<String ,String > mSubmitSelectId=new HashMap<>();

	private GridView mTypeList;
	/**
	 * Open-tab flags: opening a tab sets its flag to 1 and the others to 0 through
	 * setClearNumberScreen, and closing the panel zeroes them all; onItemClick reads them to know
	 * which filter a grid tap changes.
	 */
	private int isScreen1, isScreen2, isScreen3, isScreen4;
	/**
	 * Single-choice option ids, with 0 meaning nothing chosen; each is set by toggling an option
	 * in onItemClick.
	 */
	private int timeId, rangeId, postId, moreId, dateId;//筛选项id
	/**
	 * tab1, tab3 and tab4 must equal group names in screeModule, because setScreenData looks
	 * groups up by these strings; the tab labels shown are set separately in onCreate.
	 */
	private String tab1 = "日期类型", tab2 = "客户类别", tab3 = "状态", tab4 = "付款状态";
	/**
	 * Set true once a first page has been bound and reset by pull-down.
	 */
	private boolean isAddScreen;//筛选菜单进入

	/**
	 * Views must exist before the adapters are attached: initScreenView assigns mTypeChildList,
	 * mTypeList and mChildList, which lines further down use. The list itself is not requested
	 * here; only the filter configuration is, and its response triggers the first getData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive posted strings; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		SysApplication.getInstance().addActivity(this);
		setOperationImage(R.mipmap.icon_all_search_sel);
		genCenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
		tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
		tabBtn.setContent("日期", "类别", tab3, "更多");
		tabBtn.setOnTabClick(this);
		findViewById(R.id.stick_btn).setOnClickListener(this);
		mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(LaborCostListNewActivity.this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mFilterSetRCView.setLayoutManager(layoutManager);
		mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
		mFilterSetAdapter.setOnSetClick(this);
		mFilterSetRCView.setAdapter(mFilterSetAdapter);
		initScreenView();
		recordAdapter = new LaborCostListNewAdapter(this, mList);
		genCenter_list.setAdapter(recordAdapter);
		ScrollConstants.setListViewEmpty(genCenter_list, this);
		genCenter_list.setOnItemClickListener(this);
		mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
		// BOTH enables pull-down refresh and pull-up paging together.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);//默认开启上拉加载
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			//下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down is a full reset: keyword, page, both selection maps and every
				// single-choice id are cleared, and the filter configuration is fetched again,
				// whose success then reloads page 1.
				keyWord = "";
				pageIndex = 1;
				selectId.clear();
				mSubmitSelectId.clear();
				timeId = 0;
				dateId = 0;
				rangeId = 0;
				postId = 0;
				moreId = 0;
				isAddScreen = false;
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrderNew.ashx?action=grgfscreen", 357, LaborCostListNewActivity.this);
			}

			//上拉
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Moves to the next page before requesting it; if the request fails, onFailure
				// steps pageIndex back so the next pull retries the same page.
				pageIndex += 1;
				getData();
			}
		});
		// Passing selectId makes the adapter's choices land directly in this activity's draft map.
		mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity,selectId);
		mTypeChildList.setAdapter(mTypeAdapter);
		mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
		mTypeList.setAdapter(mScreenAdapter);
		mTypeList.setOnItemClickListener(this);
		mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
		mChildList.setAdapter(mScreenUserAdapter);
		mChildList.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		// Starts the chained load: response 357 builds the filters, then calls getData.
		_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrderNew.ashx?action=grgfscreen", 357, LaborCostListNewActivity.this);
	}

	//获取数据
	private void getData() {
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/newRequestOrderNew.ashx?action=grgflist", pageIndex, Config.pageSize, 355,
				mapStringParameter(put("grgfstatus", postId),
						put("clientypeStr", mSubmitSelectId.get("客户类别")==null? "":mSubmitSelectId.get("客户类别")),
						put("dateType", timeId),
						put("datetimescree", dateId),
						put("begindate", getTextView(R.id.date_begin_btn).getText().toString()),
						put("enddate", getTextView(R.id.date_end_btn).getText().toString()),
						put("paystatus", moreId),
						put("keyWord", keyWord)

				), this);
	}

	/**
	 * EventBus callback; the string "LaborCost" reloads page 1 while keeping the current filters
	 * and keyword, and any other string is ignored.
	 */
	public void onEventMainThread(String str) {
		if (str.equals("LaborCost")) {
			pageIndex = 1;
			getData();
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_worker_labor_cost_list_activity);
	}

	@Override
	protected String setTitleString() {
		return "工人工费";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	/**
	 * Opens the search screen with type 12 under request code 294; onActivityResult reads the
	 * keyword only when it returns result code 338. The zero transition arguments switch off the
	 * enter and exit animations.
	 */
	@Override
	protected void onIntentClick(View v) {
		startActivityForResult(
				new Intent(this, ProjectSearchActivity.class)
						.putExtra("type", 12), 294);
		LaborCostListNewActivity.this.overridePendingTransition(0, 0);
	}

	/**
	 * Both branches first stop the loading dialog and the refresh spinner. For 357, the category
	 * group is parsed before the single-choice groups, and getData runs only after both, so the
	 * first list request already sees the rebuilt filters; a non-200 status shows the server
	 * message instead.
	 */
	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (code == 355) {
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if (josnobj.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alertFins(this, josnobj.getString("msg"));
			}
		} else if (code == 357) {
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				mScreenTypeBind(jsonobj);
				JSONObject data=JSON.parseObject(jsonobj.getString("data"));
				mScreenBind(data);
				getData();
			} else {
				DialogBox.alertFins(this, jsonobj.getString("msg"));
			}
		}else if (code==20872) {
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
				getData();
			} else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		}
	}

	/**
	 * Rolls the page back so paging stays in step with what was loaded: a failed page 3 leaves
	 * pageIndex at 2. If the failure leaves page 1 with no rows, as when the first configuration
	 * request fails, the activity closes.
	 */
	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
		if (pageIndex>1) {
			pageIndex--;
		}
		if (pageIndex==1&&mList.size()==0) {
			finish();
		}
	}

	/**
	 * Page 1 replaces the rows, and later pages append. Each row copies JSON fields into
	 * WorkOrderList: billNo into title, projectName into code, totalStr into categoryname,
	 * createUserName into companyName and bankUser into payeeName, with a fixed label and fixed
	 * status colors. If rows is absent the list stays as it was but is still refreshed.
	 */
	public void Bind(String json) {
		JSONObject jsonobj = JSON.parseObject(json);
		if (pageIndex == 1) {
			mList.clear();
			if (!isAddScreen) {
				isAddScreen = true;
			}
		}
		JSONObject data=JSON.parseObject(jsonobj.getString("data"));
		// isCreate 0 hides the create button, and any other value shows it; this is re-evaluated
		// on every page.
		if (data.getIntValue("isCreate")==0) {
			findViewById(R.id.stick_btn).setVisibility(View.GONE);
		}else {
			findViewById(R.id.stick_btn).setVisibility(View.VISIBLE);
		}
		JSONArray rows = JSON.parseArray(data.getString("rows"));
		if (rows!=null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					WorkOrderList entity = new WorkOrderList();
					entity.id = obj.getIntValue("id");
					entity.projectId = obj.getIntValue("projectId");
					entity.status = obj.getIntValue("status");
					entity.reminderStr="工人工费";
					entity.statusStrcolor="#FF3D3E";
					entity.statusStrbgcolor="#FF3D3E";
					entity.color=obj.getString("color");
					entity.statusStr = obj.getString("statusStr");
					entity.title = obj.getString("billNo");
					entity.code=obj.getString("projectName");
					entity.add_time = obj.getString("createTime");
					entity.categoryname=obj.getString("totalStr");
					entity.companyName = obj.getString("createUserName");
					entity.payeeName = obj.getString("bankUser");
					mList.add(entity);
				}
			}
		}
		recordAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds every single-choice group from the data object's screeModule array; each
	 * chilModuleRows entry becomes a ChangeScreen whose name comes from the "str" field. All
	 * states start at 0, so a reload drops every single-choice mark in the panels.
	 */
	public void mScreenBind(JSONObject json) {
		mScreenEntity.clear();
		JSONArray rows = JSON.parseArray(json.getString("screeModule"));
		if (rows!=null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					AllCustomerEntity entity = new AllCustomerEntity();
					entity.name = obj.getString("name");
					entity.mScreenList = new ArrayList<>();
					JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleRows"));
					if (chilmodule!=null) {
						for (int k = 0; k < chilmodule.size(); k++) {
							JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
							if (childobj != null) {
								ChangeScreen chilEntity = new ChangeScreen();
								chilEntity.id = childobj.getIntValue("id");
								chilEntity.name = childobj.getString("str");
								chilEntity.state = 0;
								chilEntity.userList = new ArrayList<>();
								entity.mScreenList.add(chilEntity);
							}
						}
					}
					mScreenEntity.add(entity);
				}
			}
		}
	}

	/**
	 * Takes the whole response, unlike mScreenBind, and keeps only the "客户类别" group, flagged
	 * multi-choice with number set to 4; other groups are skipped. It then refreshes mTypeAdapter
	 * and rebuilds the chips, which also copies selectId into mSubmitSelectId.
	 */
	public void mScreenTypeBind(JSONObject json) {
		mScreenTypeEntity.clear();
		JSONArray rows = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("screeModule"));
		if (rows!=null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					AllCustomerEntity entity = new AllCustomerEntity();
					entity.name = obj.getString("name");
					if (entity.name.equals("客户类别")) {
						entity.isMultipleChoice=1;
						entity.number=4;
						entity.mScreenList = new ArrayList<>();
						JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleRows"));
						if (chilmodule!=null) {
							for (int k = 0; k < chilmodule.size(); k++) {
								JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
								if (childobj != null) {
									ChangeScreen chilEntity = new ChangeScreen();
									chilEntity.id = childobj.getIntValue("id");
									chilEntity.name = childobj.getString("str");
									chilEntity.state = 0;
									entity.mScreenList.add(chilEntity);
								}
							}
						}
						mScreenTypeEntity.add(entity);
					}
				}
			}
		}
		mTypeAdapter.notifyDataSetChanged();
		_ErgodicScreenTab();
	}


	/**
	 * Applies the draft map and rebuilds the chips. Each chip's value is found by comparing the
	 * whole stored string with each option id as text, so it is set only when the stored value
	 * equals exactly one option id. The chip row is hidden whenever no keys remain.
	 */
	private void _ErgodicScreenTab() {
		mSubmitSelectId.clear();
		mSubmitSelectId.putAll(selectId);
		mFilterList.clear();
		for (String key : mSubmitSelectId.keySet()) {
			FilterSet entity = new FilterSet();
			entity.key = key;
			for (int i = 0; i < mScreenTypeEntity.size(); i++) {
				if (mScreenTypeEntity.get(i).name.equals(key)) {
					for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
						if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id).equals(mSubmitSelectId.get(key))) {
							entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
						}
					}
				}
			}
			mFilterList.add(entity);
		}
		mFilterSetAdapter.notifyDataSetChanged();
		if (mFilterList.size() == 0) {
			mFilterSetRCView.setVisibility(View.GONE);
		} else {
			mFilterSetRCView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Applies the draft: it copies selectId, requests page 1, rebuilds the chips and
			// closes the panel. The request is asynchronous, so rebuilding chips after getData
			// still happens before its response.
			case R.id.submit_btn://确定提交
				pageIndex = 1;
				mSubmitSelectId.clear();
				mSubmitSelectId.putAll(selectId);
				getData();
				mFilterList.clear();
				for (String key : mSubmitSelectId.keySet()) {
					FilterSet entity = new FilterSet();
					entity.key = key;
					for (int i = 0; i < mScreenTypeEntity.size(); i++) {
						if (mScreenTypeEntity.get(i).name.equals(key)) {
							for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
								// Multi-choice values are comma lists, and every listed option is
								// joined with "-" in option-list order. For example, stored "7,3"
								// with options 3 "A" and 7 "B" gives "A-B"; empty pieces from
								// stray commas are skipped.
								if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
									String splitStr[] = mSubmitSelectId.get(key).split(",");
									if (splitStr.length > 0) {
										for (int s = 0; s < splitStr.length; s++) {
											if (!TextUtils.isEmpty(splitStr[s]) && splitStr[s].equals("" + mScreenTypeEntity.get(i).mScreenList.get(k).id)) {
												if (TextUtils.isEmpty(entity.value)) {
													entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
												} else {
													entity.value = entity.value + "-" + mScreenTypeEntity.get(i).mScreenList.get(k).name;
												}
												break;
											}

										}
									}
								} else {
									if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id).equals(mSubmitSelectId.get(key))) {
										entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
									}
								}
							}
						}
					}
					mFilterList.add(entity);
				}
				mFilterSetAdapter.notifyDataSetChanged();
				if (mFilterList.size() == 0) {
					mFilterSetRCView.setVisibility(View.GONE);
				} else {
					mFilterSetRCView.setVisibility(View.VISIBLE);
				}
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				break;
			// Tapping outside the panel only closes it; draft picks are not applied.
			case R.id.list_view:
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				break;
			// Resets every single-choice id, the option states in the working lists and in both
			// group collections, and both selection maps; no request is sent and the chip list is
			// not rebuilt here.
			case R.id.clear_screen_tx://清空筛选
				timeId = 0;
				rangeId = 0;
				postId = 0;
				moreId = 0;
				dateId = 0;
				setScreenDataClearState();
				setScreenDataUserClearState();
				for (int i=0; i<mScreenEntity.size(); i++) {
					for (int k=0; k<mScreenEntity.get(i).mScreenList.size(); k++) {
						mScreenEntity.get(i).mScreenList.get(k).state=0;
					}
				}
				mScreenAdapter.notifyDataSetChanged();
				mScreenUserAdapter.notifyDataSetChanged();
				for (int i=0; i<mScreenTypeEntity.size(); i++) {
					for (int k=0; k<mScreenTypeEntity.get(i).mScreenList.size(); k++) {
							mScreenTypeEntity.get(i).mScreenList.get(k).state=0;
					}
				}
				selectId.clear();
				mSubmitSelectId.clear();
				mTypeAdapter.notifyDataSetChanged();
				break;
			// Opens the create screen, passing the project name stored in base preferences.
			case R.id.stick_btn:
				Intent intentPurchase = new Intent(this,WorkerCostCreateActivity.class);
				intentPurchase.putExtra("projectAddress", SharePreferencesUtils.getBasePreferencesStr(LaborCostListNewActivity.this, "mProjectName"));
				startActivity(intentPurchase);
				break;
			// The begin and end date buttons open a picker only while dateId equals 5; other date
			// options ignore taps.
			case R.id.date_begin_btn:
				if (dateId == 5) {
					setDate(getTextView(R.id.date_begin_btn));
				}
				break;
			case R.id.date_end_btn:
				if (dateId == 5) {
					setDate(getTextView(R.id.date_end_btn));
				}
				break;
		}
	}

	/**
	 * Sets the default locale to the configured one before creating the calendar, so the picker
	 * and formatting follow the app's locale. The picker starts on today's date, and the chosen
	 * date is written into the tapped button, where getData later reads it as begindate or
	 * enddate.
	 */
	private void setDate(final TextView textView) {
		Locale locale = getResources().getConfiguration().locale;
		Locale.setDefault(locale);
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dia = new DatePickerDialog(LaborCostListNewActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				c.set(year, monthOfYear, dayOfMonth);
				String format = "yyy-MM-dd";
				textView.setText((String) DateFormat.format(format, c));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dia.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dia.setTitle("选择时间");
		dia.show();
	}

	/**
	 * Chip-removal callback: nothing happens unless the name is a draft key. It resets option
	 * states in every group that has a selection, not just the removed one, then drops the key,
	 * re-syncs the applied map, rebuilds the chips and reloads page 1.
	 */
	@Override
	public void delete(String name) {
		if (selectId.containsKey(name)) {
			for (String key : selectId.keySet()) {
				for (int i = 0; i < mScreenTypeEntity.size(); i++) {
					if (mScreenTypeEntity.get(i).name.equals(key)) {
						for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
							mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
						}
					}
				}
			}
			mTypeAdapter.notifyDataSetChanged();
			selectId.remove(name);
			mSubmitSelectId.clear();
			mSubmitSelectId.putAll(selectId);
			mFilterList.clear();
			for (String key : mSubmitSelectId.keySet()) {
				FilterSet entity = new FilterSet();
				entity.key = key;
				for (int i = 0; i < mScreenTypeEntity.size(); i++) {
					if (mScreenTypeEntity.get(i).name.equals(key)) {
						for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
							if (("" + mScreenTypeEntity.get(i).mScreenList.get(k).id).equals(mSubmitSelectId.get(key))) {
								entity.value = mScreenTypeEntity.get(i).mScreenList.get(k).name;
							}
						}
					}
				}
				mFilterList.add(entity);
			}
			mFilterSetAdapter.notifyDataSetChanged();
			if (mFilterList.size() == 0) {
				mFilterSetRCView.setVisibility(View.GONE);
			} else {
				mFilterSetRCView.setVisibility(View.VISIBLE);
			}
			pageIndex = 1;
			getData();
		}
	}

	/**
	 * Date tab: shows the option grid, the child grid and the date-range row. Tapping it while
	 * closed fills mScreenList from the tab1 group and mUserList from the "申报日期" group and opens
	 * the panel; tapping it again while open closes the panel and clears its flag.
	 */
	@Override
	public void tabLeft() {
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		mChildList.setVisibility(View.VISIBLE);
		screenTx.setText(tab1);
		screenTx.setVisibility(View.VISIBLE);
		mScreenNameTx.setVisibility(View.VISIBLE);
		findViewById(R.id.date_time_linear).setVisibility(View.VISIBLE);
		if (isScreen1 == 0) {
			setClearNumberScreen(1, 0, 0, 0);
			setScreenData(tab1);
			setScreenUserData("申报日期");
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen1 = 0;
		}
	}

	/**
	 * Category tab: shows the multi-choice list in place of the grids and hides the title texts
	 * and date row, then opens or closes with the same toggle as tabLeft.
	 */
	@Override
	public void tabCenter() {
		mTypeList.setVisibility(View.GONE);
		mTypeChildView.setVisibility(View.VISIBLE);
		mChildList.setVisibility(View.GONE);
		screenTx.setVisibility(View.GONE);
		mScreenNameTx.setVisibility(View.GONE);
		findViewById(R.id.date_time_linear).setVisibility(View.GONE);
		if (isScreen2 == 0) {
			setClearNumberScreen(0, 1, 0, 0);
			setScreenData(tab2);
			screenTx.setText(tab2);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen2 = 0;
		}
	}

	/**
	 * Status tab: the option grid filled from the tab3 group, with no child grid or date row.
	 */
	@Override
	public void tabRight() {
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		screenTx.setVisibility(View.VISIBLE);
		mScreenNameTx.setVisibility(View.GONE);
		findViewById(R.id.date_time_linear).setVisibility(View.GONE);
		if (isScreen3 == 0) {
			setClearNumberScreen(0, 0, 1, 0);
			setScreenData(tab3);
			screenTx.setText(tab3);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen3 = 0;
		}
	}

	/**
	 * Pay-status tab: works like tabRight but fills the grid from the tab4 group and feeds moreId.
	 */
	@Override
	public void tabRight1() {
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		screenTx.setVisibility(View.VISIBLE);
		mScreenNameTx.setVisibility(View.GONE);
		findViewById(R.id.date_time_linear).setVisibility(View.GONE);
		if (isScreen4 == 0) {
			setClearNumberScreen(0, 0, 0, 1);
			setScreenData(tab4);
			screenTx.setText(tab4);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen4 = 0;
		}
	}

	/**
	 * Callers pass at most one 1, so at most one tab counts as open.
	 */
	private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
		isScreen1 = s1;
		isScreen2 = s2;
		isScreen3 = s3;
		isScreen4 = s4;
	}

	/**
	 * Copies a group's options into the working list; if no group has that name, mScreenList keeps
	 * its previous contents.
	 */
	private void setScreenData(String content) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			if (mScreenEntity.get(i).name.equals(content)) {
				mScreenList.clear();
				mScreenList.addAll(mScreenEntity.get(i).mScreenList);
				mScreenAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Same lookup as setScreenData, but it fills mUserList for the child grid.
	 */
	private void setScreenUserData(String content) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			if (mScreenEntity.get(i).name.equals(content)) {
				mUserList.clear();
				mUserList.addAll(mScreenEntity.get(i).mScreenList);
				mScreenUserAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Writes the working list back into the named group so its order and states survive the next
	 * tab switch.
	 */
	private void setScreenDataState(String content) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			if (mScreenEntity.get(i).name.equals(content)) {
				mScreenEntity.get(i).mScreenList.clear();
				mScreenEntity.get(i).mScreenList.addAll(mScreenList);
				mScreenAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Writes mUserList back into the named group, the child-grid counterpart of
	 * setScreenDataState.
	 */
	private void setScreenDataUserState(String content) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			if (mScreenEntity.get(i).name.equals(content)) {
				mScreenEntity.get(i).mScreenList.clear();
				mScreenEntity.get(i).mScreenList.addAll(mUserList);
				mScreenUserAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Clears the marks in the working list only; stored groups share these objects, so they are
	 * cleared too.
	 */
	private void setScreenDataClearState() {
		for (int i = 0; i < mScreenList.size(); i++) {
			mScreenList.get(i).state = 0;
		}
	}

	private void setScreenDataUserClearState() {
		for (int i = 0; i < mUserList.size(); i++) {
			mUserList.get(i).state = 0;
		}
	}

	/**
	 * Three sources are handled. A record row opens its detail screen. An option-grid tap is a
	 * single-choice toggle for the open tab. A child-grid tap toggles dateId.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.gencenter_list) {
			// mList.get runs before the try, so the catch covers only building and starting the
			// intent.
			WorkOrderList pro = mList.get(position);
			try {
				Intent intent = new Intent(this, WorkerCostDetailActivity.class);
				intent.putExtra("projectId", pro.projectId);
				intent.putExtra("id", pro.id);
				intent.putExtra("state", pro.status);
				intent.putExtra("type", 1);
				startActivity(intent);
			} catch (IndexOutOfBoundsException e) {
				Log.e("AllCustomerListActivity", e.toString());
			}
		} else if (parent.getId() == R.id.type_list) {
			// Toggle pattern: the prior state is read first because setScreenDataClearState resets
			// every option. For example, tapping option id 2 while unselected sets timeId to 2 and
			// marks it; tapping it again sets timeId back to 0. Date options send no request and
			// keep the panel open.
			if (isScreen1 == 1) {
				ChangeScreen entity = mScreenList.get(position);
				int state = entity.state;
				setScreenDataClearState();
				if (state == 0) {
					timeId = entity.id;
					entity.state = 1;
				} else {
					timeId = 0;
					entity.state = 0;
				}
				mScreenList.set(position, entity);
				setScreenDataState(tab1);
				mScreenAdapter.notifyDataSetChanged();
			} else if (isScreen2 == 1) {
				ChangeScreen entity = mScreenList.get(position);
				int state = entity.state;
				setScreenDataClearState();
				if (state == 0) {
					rangeId = entity.id;
					entity.state = 1;
				} else {
					rangeId = 0;
					entity.state = 0;
				}
				mScreenList.set(position, entity);
				setScreenDataState(tab2);
				if (entity.state == 1) {
					setClearNumberScreen(0, 0, 0, 0);
					mListRela.setVisibility(View.GONE);
					tabBtn.setClearStyle();
				} else {
					mScreenAdapter.notifyDataSetChanged();
				}
				pageIndex = 1;
				getData();
			} else if (isScreen3 == 1) {
				ChangeScreen entity = mScreenList.get(position);
				int state = entity.state;
				setScreenDataClearState();
				if (state == 0) {
					postId = entity.id;
					entity.state = 1;
				} else {
					postId = 0;
					entity.state = 0;
				}
				mScreenList.set(position, entity);
				setScreenDataState(tab3);
				if (entity.state == 1) {
					setClearNumberScreen(0, 0, 0, 0);
					mListRela.setVisibility(View.GONE);
					tabBtn.setClearStyle();
				} else {
					mScreenAdapter.notifyDataSetChanged();
				}
				pageIndex = 1;
				getData();
			} else if (isScreen4 == 1) {
				ChangeScreen entity = mScreenList.get(position);
				int state = entity.state;
				setScreenDataClearState();
				if (state == 0) {
					moreId = entity.id;
					entity.state = 1;
				} else {
					moreId = 0;
					entity.state = 0;
				}
				mScreenList.set(position, entity);
				setScreenDataState(tab4);
				if (entity.state == 1) {
					setClearNumberScreen(0, 0, 0, 0);
					mListRela.setVisibility(View.GONE);
					tabBtn.setClearStyle();
				} else {
					mScreenAdapter.notifyDataSetChanged();
				}
				pageIndex = 1;
				getData();
			}
		}  else if (parent.getId() == R.id.child_list) {
			ChangeScreen entity = mUserList.get(position);
			int state = entity.state;
			setScreenDataUserClearState();
			if (state == 0) {
				dateId = entity.id;
				entity.state = 1;
			} else {
				dateId = 0;
				entity.state = 0;
			}
			mUserList.set(position, entity);
			setScreenDataUserState("申报日期");
			mScreenUserAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds the filter-panel views and routes their clicks to onClick. It sets the multi-choice
	 * area's height from Utils.getUISize with factor 1.15, so that list scrolls inside a fixed
	 * box.
	 */
	private void initScreenView() {
		mListRela = (RelativeLayout) findViewById(R.id.list_rela);
		mTypeList = (GridView) findViewById(R.id.type_list);
		mChildList = (GridView) findViewById(R.id.child_list);
		mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
		mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
		screenTx = (TextView) findViewById(R.id.screen_tx);
		mScreenNameTx = (TextView) findViewById(R.id.screen_name_tx);
		screenTx.setOnClickListener(this);
		findViewById(R.id.date_begin_btn).setOnClickListener(this);
		findViewById(R.id.date_end_btn).setOnClickListener(this);
		mScreenNameTx.setOnClickListener(this);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
		mViewList = findViewById(R.id.list_view);
		mViewList.setOnClickListener(this);
		mClearScreenTx.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
		params.height = Utils.getUISize(this, 1.15);
		mTypeChildView.setLayoutParams(params);
	}

	/**
	 * The search screen returns its text with a "&keyword=" prefix, which is stripped before
	 * reloading page 1: "&keyword=abc" becomes "abc".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 294 && resultCode == 338) {
			pageIndex = 1;
			keyWord=data.getStringExtra("searchStr").replace("&keyword=","");
			getData();
		}
	}

	/**
	 * Back first closes an open filter panel and only finishes the activity when none is open;
	 * back presses return false, and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListRela.getVisibility() == View.VISIBLE) {
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}


	/**
	 * Unregisters from EventBus, matching the registration in onCreate, so no more events reach
	 * this activity after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mList.clear();
		EventBus.getDefault().unregister(this);
	}

}
