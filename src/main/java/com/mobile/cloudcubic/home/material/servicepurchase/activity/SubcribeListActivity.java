/*
 * Shows one labour purchase order. It loads the order header and its line items from the server
 * into a swipe-to-delete list, and lets the user search, add, edit, delete, submit and audit the
 * order. Every request goes through `_Volley()` with this activity as callback, and `onSuccess`
 * branches on the integer request code. That code either redraws the screen from a fresh load or
 * drives the submit protocol. In that protocol the server can answer "pick reviewers" (801) or
 * "quantity exceeds budget" (509), and the activity then retries `submitFlow` with extra
 * parameters. Fields such as `state`, `processId` and the range-person flags are shared between
 * these steps, so they are only valid after the first load has completed.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.consume.NewConsumptionListActivity;
import com.mobile.cloudcubic.home.material.labor_purchase.NewLabourPurchaseListActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.MaterialMachineAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives pull-to-refresh callbacks and the clicks of its own buttons. Replies to every network
 * request arrive in `onSuccess` or `onFailure`, tagged with the request code passed when the
 * request was made.
 */
public class SubcribeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,OnClickListener {
	public final String TAG = "SubcribeListActivity";
	private Context context = this;
	private TextView titleTv,priceAmountTv,countTv,deleteTx;
	private LinearLayout lineInfo,noContentLine;
	private PullToRefreshScrollView scrollView;
    private TextView textView,checkProcess;
	private SideslipListView listMachine;
	private MaterialMachineAdapter machineAdapter;
	private List<MachineInfo> machineInfos;
	/**
	 * `state` is the order status from the load reply: 0 shows the submit button and 1 means
	 * already submitted, which blocks deleting, adding and resubmitting. `isLwxhBtn` and
	 * `isLwdgBtn` only control whether the two extra navigation buttons appear once the order is
	 * submitted.
	 */
	private int orderId,projectId,state,isLwxhBtn,isLwdgBtn;
	private SearchView search_view;
	private TextView addLabourTv,submitBtn;
	private String mCompanyCode;
	private RelativeLayout checkProcessRela;
	/**
	 * `isCheckFlow` comes from the load reply's `isChonse` field and, with `state` 0, makes
	 * choosing a flow mandatory before submit. `isRangePerson` and `isOldRangePerson` stay 0
	 * except briefly during an 801 retry.
	 */
	private int isCheckFlow,isChonseFlow,workFlowCount,myWorkFlowId,isRangePerson,isOldRangePerson;
    private String dialogMsgStr = "",workFlowName,excessReason="";
    private int auditBtnType;
    /**
     * `processId` is the flow chosen for a normal submit and `processOldId` is the flow the server
     * last reported. `processExcessId` is the flow for an excess submit. `isExcess` becomes 1
     * after the excess dialog is confirmed. `lastSubmitFlowId` records the flow of the latest
     * submit so an 801 reply can repeat it.
     */
    private int processId,processExcessId,processOldId,isExcess,lastSubmitFlowId;
    private String msgStr,projectName;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_subcribelist);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registration must be balanced by the unregister in `onDestroy`, or events would keep
        // reaching a destroyed activity.
        EventBus.getDefault ().register (this);
		setOperationImage(R.mipmap.icon_all_add);
		// A missing extra yields order id 1 and project id -1, and both are used unchecked in
		// every later URL.
		orderId = getIntent().getIntExtra("orderId", 1);
		projectId = getIntent().getIntExtra("projectId", -1);
		initViews();
		setLoadingDiaLog(true);
		// Request code 732 is the full order load. Every refresh path in this class reuses the
		// same URL and code so the same branch of `onSuccess` redraws the screen.
		_Volley().volleyRequest_GET(
				"/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
	}

    @IdRes
    int workTextId=100001049;
    /**
     * Called by EventBus on the main thread for every posted Boolean event. Only `true` triggers a
     * reload of the order, and `false` is ignored.
     */
    public void onEventMainThread(Boolean isRefresh){
        if (isRefresh){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
        }
    }


	private void initViews() {
		titleTv = (TextView) findViewById(R.id.tv_title);
		priceAmountTv = (TextView) findViewById(R.id.tv_price_amount);
		countTv = (TextView) findViewById(R.id.tv_count);
		noContentLine = (LinearLayout) findViewById(R.id.line_nocontent);
		addLabourTv = (TextView) findViewById(R.id.tv_add_labour);
		addLabourTv.setOnClickListener(this);
		
		deleteTx = (TextView) findViewById(R.id.btn_delete);
		deleteTx.setOnClickListener(this);
		findViewById(R.id.btn_order).setOnClickListener(this);
		
		submitBtn = (TextView) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(this);
		findViewById(R.id.btn_audit).setOnClickListener(this);

		checkProcessRela = findViewById(R.id.check_process_rela);
		checkProcess = findViewById(R.id.check_process);
		checkProcessRela.setOnClickListener(this);


		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		// Both pull directions are enabled, but only pull-down reloads; pull-up merely ends the
		// refresh animation because the whole order arrives in one response.
		ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, false);
		scrollView.setOnRefreshListener(this);
		scrollView.scrollTo(0, 0);

		search_view = (SearchView) findViewById(R.id.search_view);
		listMachine = (SideslipListView) findViewById(R.id.lv_machine);
		lineInfo = (LinearLayout) findViewById(R.id.line_info);
		search_view.setHint("搜索工料机名称或编号");
		search_view.setHintImage(R.drawable.serach3);
		search_view.setOnSearchClick(new SearchView.onSearch() {

			@Override
			public void startSearch(String editcon) {
				setLoadingDiaLog(true);
				Map<String, String> map = new HashMap<String, String>();
				// Any literal "&keyword=" is stripped so only the typed text goes in the POST
				// field. The reply uses code 732, so search results replace the list through the
				// normal load branch.
				map.put("keyWord", editcon.replace("&keyword=", ""));
				_Volley().volleyStringRequest_POST(
						"/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, map,
						SubcribeListActivity.this);
			}
		});

		machineInfos = new ArrayList<MachineInfo>();
		machineAdapter = new MaterialMachineAdapter(this, machineInfos);
		// The adapter is built on this exact list instance; `onSuccess` clears and refills it in
		// place before `notifyDataSetChanged`, so the field must never be reassigned.
		listMachine.setAdapter(machineAdapter);

		listMachine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SubcribeListActivity.this, AddOrEditMachineActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("orderId", orderId);
				intent.putExtra("projectId", projectId);
				intent.putExtra("state", state);
				// `position` indexes `machineInfos` directly, which holds as long as the list view
				// has no header rows.
				intent.putExtra("labourDetailId", machineInfos.get(position).labourDetailId);
				startActivity(intent);
			}
		});


		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// Menu width goes through `dp2px` so the delete button keeps the same physical
				// size across screen densities.
				item2.setWidth(dp2px(100));
				item2.setTitle("删除");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};

		listMachine.setMenuCreator(creator);
		listMachine.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swipe menu is built for every row regardless of status, so the submitted
				// check has to happen here at click time.
				if (state == 1) {
					DialogBox.alert(SubcribeListActivity.this, "已提交不能删除!");
				} else{
					new AlertDialog(SubcribeListActivity.this).builder()
					.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该劳务？")
					.setCancelable(false)
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadingDiaLog(true);
							// Deletion is keyed on the row's `labourDetailId`, not its `id`. A
							// successful 20840 reply triggers a full reload rather than removing
							// the row locally.
							_Volley().volleyRequest_GET(
									"/newmobilehandle/newRequestOrder.ashx?action=orderlabourdelete&id="
											+ machineInfos.get(position).labourDetailId,
									20840, SubcribeListActivity.this);
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
				return false;
			}
		});

		lineInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubcribeListActivity.this, SubcribeDetailActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// `btn_delete` (the `deleteTx` view) opens the consumption list for this order rather than
		// deleting anything. `btn_order` opens the labour purchase list. Both pass the order id
		// under the extra name `detailsId`.
		switch (v.getId()){
            case R.id.btn_order:
                startActivity(new Intent(SubcribeListActivity.this, NewLabourPurchaseListActivity.class)
                        .putExtra("projectId", projectId).putExtra("detailsId", orderId).putExtra("projectName",projectName));
                break;    
            case R.id.check_process_rela:
                Intent iProcess = new Intent (SubcribeListActivity.this, CheckProcessActivity.class);
                iProcess.putExtra ("projectId", projectId);
                iProcess.putExtra ("type", 12);
                // The chosen flow comes back through `onActivityResult` with request code 296 and
                // is stored in `processId`.
                startActivityForResult (iProcess, 296);
                break;
            case R.id.tv_add_labour:
                Intent intent = new Intent (SubcribeListActivity.this, AddSubcribeActivity.class);
                intent.putExtra ("mCompanyCode", mCompanyCode);
                intent.putExtra ("orderId", orderId);
                intent.putExtra ("projectId", projectId);
                startActivity (intent);
                break;
            case R.id.btn_delete:
                Intent intentPurchase = new  Intent(SubcribeListActivity.this,NewConsumptionListActivity.class);
                intentPurchase.putExtra("projectId", projectId).putExtra("detailsId", orderId).putExtra("projectName", projectName);
                startActivity(intentPurchase);
                break;
            case R.id.btn_submit:
                if (state == 1) {
                    DialogBox.alert(SubcribeListActivity.this, "已提交内容不能再次提交!");
                }else{
                    // The flow picker is only shown in this same condition, so a `processId` of 0
                    // here means the server supplied no default flow and the user has not picked
                    // one.
                    if (state == 0 && isCheckFlow == 1){
                        if (processId==0){
                            ToastUtils.showShortToast(this,"请选择流程");
                            return;
                        }
                    }

                    // When no flow is required, `processId` is whatever the load reply gave,
                    // possibly 0, and it is sent as is.
                    submitFlow(processId);
                }
                break;
            case R.id.btn_audit:
                setLoadingDiaLog(true);
                // The audit button is hidden unless `auditBtnType` is 1 or 2, so type 1 sends
                // `state=1` and every other click here comes from type 2 and sends `state=2`.
                if (auditBtnType == 1) {
                    _Volley().volleyRequest_GET(
                            "/newmobilehandle/newRequestOrder.ashx?action=laborSGAudit&state=1&id=" + orderId, 5717, this);
                } else {
                    _Volley().volleyRequest_GET(
                            "/newmobilehandle/newRequestOrder.ashx?action=laborSGAudit&state=2&id=" + orderId, 5717, this);
                }
                break;
                // 1313 is the id passed to `ControlGroupUtils.getChoiceExcessGroup` for the flow
                // row inside the excess dialog. When the server reported no excess flows, its
                // message is shown instead of opening the picker.
                case 1313:
                    if (workFlowCount==0){
                        ToastUtils.showShortCenterToast(this,msgStr);
                    }else {
                        startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", projectId)
                                .putExtra("type", 39), 297);
                    }
                    break;
            default:
                break;
        }
	}

	/**
	 * Sends the submit request for the given flow and records it in `lastSubmitFlowId`. The
	 * reviewer-range flag is taken from `isOldRangePerson` when the flow equals the one the server
	 * reported, and from `isRangePerson` otherwise. With the range flag set, the request is routed
	 * through `SelectNodeReviewerManager` so reviewers can be picked first. Both paths use request
	 * code 20872, so every reply lands in the same branch of `onSuccess`.
	 */
	private void submitFlow(int processId) {
	    lastSubmitFlowId = processId;
	    boolean isRange = false;
	    // Example: load gives `flowId` 5, so `processId` and `processOldId` are both 5. After an
	    // 801 reply with `isRangePerson` 1, both flags are 1, so `submitFlow(5)` takes the
	    // reviewer path. A picked flow 7 would read `isRangePerson`, which the 801 handler set to
	    // the same value.
	    if (processId==processOldId){
	        if (isOldRangePerson==1){
                isRange = true;
            }else {
                isRange = false;
            }
        }else {
	        if (isRangePerson==1){
                isRange = true;
	        }else {
                isRange = false;
            }
        }

        // the reason is free text typed by the user, so it must be encoded for the query string
        String reason = excessReason;
        try {
            reason = URLEncoder.encode(excessReason, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }

        // Only the URL and request code are handed over here; the loading dialog is passed in and
        // the call returns without starting a direct request.
        if (isRange){
            SelectNodeReviewerManager.getInstance()
                    .SelectNodeReviewerInit(this,getLoadingDialog(),projectId,processId,myWorkFlowId,14)
                    .getView("/newmobilehandle/newRequestOrder.ashx?action=orderlaboursubmit&orderId="+orderId+
                            "&flowId="+processId+"&v=1.1&version=1"+"&isExcess="+isExcess+"&excessReason="+reason,
                            new HashMap<String, String>(),20872);

            return;
        }else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?action=orderlaboursubmit&orderId="+orderId+
                            "&flowId="+processId+"&v=1.1&version=1"+"&isExcess="+isExcess+"&excessReason="+reason,
                    20872, this);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 293 is accepted. Cancelling the picker leaves `processId` or
        // `processExcessId` and their labels unchanged.
        if (requestCode==296 && resultCode==293){
            processId = data.getIntExtra("processId",0);
            checkProcess.setText(data.getStringExtra("name"));
        }else if (requestCode==297 && resultCode == 293){
            processExcessId = data.getIntExtra("processId",0);
            textView.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Converts dp to pixels with the display density, truncating toward zero; for example 100 dp
     * at density 2.0 gives 200 px.
     */
    private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected String setTitleString() {
		return "申购单";
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		scrollView.onRefreshComplete();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		// Load reply: this branch stores the status flags, sets button visibility, fills the
		// header texts and rebuilds the item list from `stockerRow`.
		if (code == 732) {
			if (jsonIsTrue.getIntValue("status") != 200) {
				DialogBox.alert(context, jsonIsTrue.getString("msg"));
			} else {
				JSONObject dataJson = jsonIsTrue.getJSONObject("data");
				mCompanyCode = dataJson.getString("companycode");
				state = dataJson.getIntValue("status");
				isLwxhBtn = dataJson.getIntValue("isLwxhBtn");
				isLwdgBtn = dataJson.getIntValue("isLwdgBtn");
                isCheckFlow = dataJson.getIntValue ("isChonse");
                // Both fields get the server's flow so that, until the user picks another one,
                // `submitFlow` treats the flow as the original and reads `isOldRangePerson`.
                processId = dataJson.getIntValue ("flowId");
                processOldId = dataJson.getIntValue ("flowId");
                myWorkFlowId = dataJson.getIntValue("myWorkFlowId");
                projectName = dataJson.getString("projectName");
                checkProcess.setText (dataJson.getString ("flowStr"));
                // The flow row is only offered while the order is unsubmitted and the server
                // requires a flow choice.
                if (state == 0 && isCheckFlow == 1){
                    checkProcessRela.setVisibility (View.VISIBLE);

                }else {
                    checkProcessRela.setVisibility (View.GONE);
                }

				// Hidden first so that a reload after un-submitting clears it; it reappears only
				// for a submitted order with `isLwxhBtn` equal to 1.
				deleteTx.setVisibility(View.GONE);
				if (state == 1) {//已提交
					setOperationImage(0);
					if (isLwxhBtn == 1)
						deleteTx.setVisibility(View.VISIBLE);

					if (isLwdgBtn == 1) {
						findViewById(R.id.btn_order).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.btn_order).setVisibility(View.GONE);
					}
				} else {
					setOperationImage(R.mipmap.icon_all_add);
				}

				if (state == 0) {
					submitBtn.setVisibility(View.VISIBLE);
				} else {
					submitBtn.setVisibility(View.GONE);
				}

				// Any `auditBtnType` other than 1 or 2 hides the audit button entirely, including
				// 0 when the field is absent.
				auditBtnType = dataJson.getIntValue("auditBtnType");
				findViewById(R.id.btn_audit).setVisibility(View.VISIBLE);
				if (auditBtnType == 1) {
					getTextView(R.id.btn_audit).setText("审核");
				} else if (auditBtnType == 2) {
					getTextView(R.id.btn_audit).setText("反审核");
				} else {
					findViewById(R.id.btn_audit).setVisibility(View.GONE);
				}

				titleTv.setText("单据(" + dataJson.getString("name") + ")");
				priceAmountTv.setText(dataJson.getString("amount"));
				countTv.setText(dataJson.getString("num"));
				JSONArray jsonArray = dataJson.getJSONArray("stockerRow");
				// Cleared before refilling, so repeated loads or searches never duplicate rows.
				machineInfos.clear();
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject j = jsonArray.getJSONObject(i);
					MachineInfo machineInfo = new MachineInfo();
					machineInfo.id = j.getIntValue("id");
					machineInfo.labourDetailId = j.getIntValue("labourDetailId");
					machineInfo.machineName = j.getString("name");
					machineInfo.machineClassify = j.getString("quotaTypeName");
					machineInfo.machineModel = j.getString("quotaType");
					machineInfo.machinePrice = j.getString("basePrice");
					machineInfo.machineReferencePrice = j.getString("marketPrice");
					machineInfo.workName = j.getString("exname");
					machineInfo.machineNumber = j.getString("number");
					machineInfo.machineCount = j.getString("qty");
					machineInfo.unit = j.getString("unitName");
					machineInfos.add(machineInfo);
				}
				machineAdapter.notifyDataSetChanged();
				// An empty result, including a search with no matches, shows the no-content view
				// instead of a blank list.
				if (machineInfos.size() == 0) {
					noContentLine.setVisibility(View.VISIBLE);
				} else {
					noContentLine.setVisibility(View.GONE);
				}
			}
		} else if (code == 20840) {
			if (jsonIsTrue.getIntValue("status") != 200) {
				DialogBox.alert(context, jsonIsTrue.getString("msg"));

			} else {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(
						"/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
			}
		} else if (code == 5717) {
			DialogBox.alert(context, jsonIsTrue.getString("msg"));
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(
					"/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
		}else if (code == 20872) {//提交
			if (jsonIsTrue.getIntValue("status") == 200) {
				state = 1;
				setOperationImage(0);
				// The submit bar is hidden locally instead of reloading, so the other header
				// fields keep their earlier values until the next refresh.
				findViewById (R.id.line_submit).setVisibility(View.GONE);
                ToastUtils.showShortToast(this,jsonIsTrue.getString("msg"));
			}else if (jsonIsTrue.getIntValue("status")==801) {
                isRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                isOldRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue.getIntValue("rangePersonnodeId"));
                submitFlow(lastSubmitFlowId);

                // The flags are reset right after the retry has been dispatched, so any later
                // submit starts without the reviewer step unless the server asks again.
                isRangePerson = 0;
                isOldRangePerson = 0;
            }else if (jsonIsTrue.getIntValue("status")==509){
                dialogMsgStr = jsonIsTrue.getString("msg");
                processOldId = jsonIsTrue.getIntValue("workFlow");
                myWorkFlowId = jsonIsTrue.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                // Request code 5682 brings back how many excess flows exist and which one is the
                // default, which the dialog needs before it can be built.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=44&projectid="+projectId,5682,this);
            }else{
				DialogBox.alert (context, jsonIsTrue.getString ("msg"));
			}
		}else if (code==5682){
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status")==200){
                JSONObject data = JSON.parseObject (jsonobj.getString ("data"));
                workFlowCount = data.getIntValue ("workFlowCount");
                msgStr = data.getString ("msgStr");
                // The server's default excess flow is preselected, so the dialog can be submitted
                // without opening the picker when it is non-zero.
                processExcessId = data.getIntValue ("workFlowId");
                workFlowName = data.getString ("workFlowName");

                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout layout = new LinearLayout(SubcribeListActivity.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        final EditText editText = new EditText(SubcribeListActivity.this);
                        editText.setMinLines(5);
                        editText.setHint("请输入超额原因");
                        editText.setTextSize(14);
                        editText.setGravity(Gravity.START);
                        editText.setPadding(10, 10, 10, 10);
                        editText.setTextColor(ContextCompat.getColor(SubcribeListActivity.this, R.color.purpose_important_color_212121));

                        editText.setBackgroundResource(0);
                        layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The row is built with id 1313, which routes its clicks to the 1313 case
                        // of `onClick`, and its label uses `workTextId` so it can be updated
                        // later.
                        RelativeLayout lineType = ControlGroupUtils.getChoiceExcessGroup(SubcribeListActivity.this,1313,workTextId,ViewUtils.getDrawView(SubcribeListActivity.this,100564654,20,20,R.drawable.icon_appoval_choose),"选择审批流程","请选择");
                        lineType.setBackgroundColor(Color.TRANSPARENT);
                        lineType.setPadding(0,ViewUtils.dip2px(SubcribeListActivity.this,15),0,ViewUtils.dip2px(SubcribeListActivity.this,15));
                        layout.addView(lineType);

                       textView = lineType.findViewById(workTextId);
                       textView.setText(""+workFlowName);

                        final AlertDialog alertDg = new AlertDialog(SubcribeListActivity.this).builder();
                        alertDg.setTitle("提交申购超额审批")
                                .setView(layout).setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both a non-empty reason and a non-zero excess flow are required.
                                // The dialog stays open on either failure because the handler
                                // returns before `dismiss`.
                                if (TextUtils.isEmpty(editText.getText().toString())){
                                    ToastUtils.showShortCenterToast(SubcribeListActivity.this,"请输入超额原因");
                                    return;
                                }else if (processExcessId==0){
                                    ToastUtils.showShortCenterToast(SubcribeListActivity.this,"请选择审批流程");
                                    return;
                                }else{
                                    // Setting `isExcess` and `excessReason` before `submitFlow`
                                    // matters, because that method reads them to build the query
                                    // string.
                                    isExcess = 1;
                                    excessReason = editText.getText().toString();

                                    submitFlow(processExcessId);
                                    alertDg.dismiss();
                                }

                            }
                        } ,1).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        alertDg.show();
                        // The layout is resized after `show()` so the inflated dialog container
                        // exists when its size is applied.
                        DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout);

                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

            }else{
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }
	}

	/**
	 * Every failed request, whatever its code, ends the spinner and refresh animation and shows
	 * the same generic toast.
	 */
	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		scrollView.onRefreshComplete();
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying `reset` set to true reloads the order; other new intents leave
        // the screen as is.
        boolean reset = intent.getBooleanExtra("reset", false);
        if (reset){
            setLoadingDiaLog (true);
            _Volley().volleyRequest_GET(
                    "/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);

        }
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// The title-bar add icon stays clickable even when `setOperationImage(0)` hides it, so the
		// submitted check is repeated here.
		if (state != 1) {
			Intent intent = new Intent(SubcribeListActivity.this, AddSubcribeActivity.class);
			intent.putExtra("mCompanyCode", mCompanyCode);
			intent.putExtra("orderId", orderId);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(
				"/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Nothing is paged, so pull-up only stops the refresh indicator.
		scrollView.onRefreshComplete();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reviewer node id stored after an 801 reply is reset to 0 here so it does not carry
        // over into the next screen that reads it.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault ().unregister (this);
    }
}
