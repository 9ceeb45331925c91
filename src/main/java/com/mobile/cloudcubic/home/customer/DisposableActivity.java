/*
 * Screen for giving up (弃单) either one customer or project by id or a batch passed in as ids plus
 * a customer list. On start it loads the reason options and customer details (request 355) and,
 * when an id is present, the approval-flow settings (request 357). Both replies fill shared fields
 * such as processId, the range flags and the reason list. The user ticks reasons in the adapter,
 * types a remark, and picks a competitor and optionally a flow in child screens whose results
 * return through onActivityResult. Submit validates these, asks for confirmation, then posts
 * directly or hands the request to the reviewer picker, and request 20872 reports the outcome.
 */
package com.mobile.cloudcubic.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.batch.SelectBatchCustomerListActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.DisposableEntity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转弃单
 */
@SuppressLint("HandlerLeak")
public class DisposableActivity extends BaseActivity implements View.OnClickListener{
	private Button submit_titx;// 提交按钮
	private EditText reason_ed;// 详细原因备注
	private ListViewScroll gencenter_list;// 数据列表
	private int id;// 客户id或者项目id
	/**
	 * Decides where the competitor comes from: 1 means only the id is read from the bundle, and
	 * any other value also preloads competeId and competeName.
	 */
	private int num;
	private String requestUrl;// 请求的连接地址
	private String reasonContext;// 详细原因
	private String context;// 选择的原因类型
	private List<DisposableEntity> reaSon = new ArrayList<DisposableEntity>();// 弃单理由列表
	private TextView project_address;// 项目地址
	private TextView cust_name_tx;// 客户名称
	private TextView cust_phone_tx;// 客户电话
	private String ids;// 批量客户选择时字符串id集合
	private String competeId = "";// 竞争对手编号
	private String competeName = "";// 竞争对手名称
	/**
	 * False while a confirmed submit is in flight, to block duplicate posts; a failed post or the
	 * hand-over to the reviewer picker sets it back.
	 */
	private boolean competeLean = true;
	/**
	 * Ends as 1 only when both requestUrl and ids arrive non-empty; either being empty in onCreate
	 * drops it to 0, and the value is sent with every request.
	 */
	private int isBatch = 1;// 是否是批量操作,（0:否        1:是）
	//审批流程
	private int processId, processOldId;
	private int isOldRangePerson;//是否在原流程选择审批人的范围内（0-否    1-是）
	private boolean flowChecked;// 流程检查结果是否已返回
	private String projecttype = "";
	private LinearLayout choise_linear;//竞争对手线性布局
	private LinearLayout reason_linear;//详细原因线性布局
	private int isChonseFlow;//是否开启强制流程（0-未开启、1-开启）
	private int workFlowCount;//审批流程配置数量
	private TextView checkProcess;
	/**
	 * Passed unchanged to the reviewer picker along with processId.
	 */
	private int myWorkFlowId;
	private int isRangePerson;//是否在所选流程节点代办人范围内（0-否；1-是）
	private LinearLayout checkProcessRela;//选择流程
	private String msgStr;//提示语
	private TextView mCompeteNameTx;
	//选择多个客户线性布局
	private LinearLayout mFindCustomerLinear;
	private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
	private TextView selectCustomerTx;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle data = getIntent().getBundleExtra("data");
		num = data.getInt("num");
		requestUrl = getIntent().getStringExtra("requestUrl");
		ids = getIntent().getStringExtra("ids");
		projecttype = getIntent().getStringExtra("projecttype");
		// Comes from the same intent as requestUrl; an empty requestUrl replaces it with an empty
		// list, so single-record mode shows "已选0个客户".
		mList = (ArrayList<AllCustomerList>) getIntent().getSerializableExtra("custList");
		if(TextUtils.isEmpty(requestUrl)){
			requestUrl = "";
			mList = new ArrayList<AllCustomerList>();
			isBatch = 0;
		}
		if(TextUtils.isEmpty(ids)){
			ids = "";
			isBatch = 0;
		}

		project_address = (TextView) findViewById(R.id.project_address);
		cust_phone_tx = (TextView) findViewById(R.id.cust_phone_tx);
		cust_name_tx = (TextView) findViewById(R.id.cust_name_tx);
		mFindCustomerLinear = (LinearLayout) findViewById(R.id.find_customer_linear);
		mFindCustomerLinear.setOnClickListener(this);
		selectCustomerTx = (TextView) findViewById(R.id.select_customer_tx);
		selectCustomerTx.setText("已选"+mList.size()+"个客户");
		checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
		checkProcess = (TextView) findViewById(R.id.check_process);
		mCompeteNameTx = (TextView) findViewById(R.id.compete_name_tx);
		reason_linear = (LinearLayout) findViewById(R.id.reason_linear);
		choise_linear = (LinearLayout) findViewById(R.id.choise_linear);
		submit_titx = (Button) findViewById(R.id.submit_titx);
		reason_ed = (EditText) findViewById(R.id.reason_ed);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		submit_titx.setOnClickListener(this);
		choise_linear.setOnClickListener(this);
		checkProcessRela.setOnClickListener(this);
		// Both branches read the same id; the branches differ only in whether the competitor is
		// preloaded and shown.
		if(num == 1){
			id = data.getInt("id");
		}else{
			id = data.getInt("id");
			competeId = data.getString("competeId");
			competeName = data.getString("competeName");
			mCompeteNameTx.setText(competeName);
		}
		// With no id only the reasons are requested, without projectId, and request 357 is
		// skipped, so the flow settings keep their defaults (isChonseFlow 0) and the flow row
		// keeps its layout visibility.
		if(id == 0){
			_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=giveupremarkv1&isBatch="+isBatch+"&projecttype="+projecttype, 355, DisposableActivity.this);
		}else{
			_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=giveupremarkv1&projectId="+id+"&isBatch="+isBatch+"&projecttype="+projecttype, 355, DisposableActivity.this);
			// This reply and request 355 may arrive in either order; the flowChecked flag makes
			// the flow from this reply win either way.
			_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=9&projectid="+id,357,this);
		}
	}

	@Override
	public void onSuccess(String result, int code) {
		if(code == 355){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status") == 200){
				JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
				// If request 357 has already set processId, the workflow from this reply must not
				// overwrite it; processOldId below is still updated so the range check at submit
				// can compare the two.
				if(!flowChecked){
					processId = jsonData.getIntValue("workFlow");
				}
				processOldId = jsonData.getIntValue("workFlow");
				myWorkFlowId = jsonData.getIntValue("myWorkFlow");
				isOldRangePerson = jsonData.getIntValue("isRangePerson");
				// No ids means a single record, so the name, phone and address come from the
				// server; in batch mode they come from the first entry of the passed customer list
				// instead.
				if(TextUtils.isEmpty(ids)){
					String clientName = jsonData.getString("clientName");
					String clientMobile = jsonData.getString("clientMobile");
					String propertyName = jsonData.getString("propertyName");
					cust_name_tx.setText(clientName);
					cust_phone_tx.setText(clientMobile);
					project_address.setText(propertyName);
					// Cleared before refilling so a repeated reply does not duplicate reasons;
					// each row becomes an entity with id, type and name and starts unticked.
					reaSon.clear();
					JSONArray rows =jsonData.getJSONArray("rows");
					if (rows!=null) {
						for (int i = 0; i < rows.size(); i++) {
							JSONObject obj=JSON.parseObject(rows.get(i).toString());
							if (obj!=null) {
								DisposableEntity depart=new DisposableEntity();
								depart.id=obj.getIntValue("id");
								depart.type=obj.getIntValue("type");
								depart.name=obj.getString("name");
								reaSon.add(depart);
							}
						}
					}
				}else{
					mFindCustomerLinear.setVisibility(View.VISIBLE);
					// Guards the batch header against an empty or absent customer list; the
					// exception is only printed and the header stays blank.
					try {
						cust_name_tx.setText(mList.get(0).customerName);
						cust_phone_tx.setText(mList.get(0).customerMobile);
						project_address.setText(mList.get(0).projectName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					reaSon.clear();
					JSONArray rows =jsonData.getJSONArray("rows");
					if (rows!=null) {
						for (int i = 0; i < rows.size(); i++) {
							JSONObject obj=JSON.parseObject(rows.get(i).toString());
							if (obj!=null) {
								DisposableEntity depart=new DisposableEntity();
								depart.id=obj.getIntValue("id");
								depart.type=obj.getIntValue("type");
								depart.name=obj.getString("name");
								reaSon.add(depart);
							}
						}
					}
				}
				// A new adapter is set on every successful reply; it reads reaSon directly, so
				// ticking in the list changes the same entities that submit later reads.
				gencenter_list.setAdapter(new DispAdapter(DisposableActivity.this, reaSon, R.layout.home_customer_disposable_item));
			}else if(jsonobj.getIntValue("status") == 500){
				DialogBox.alertFins(DisposableActivity.this, jsonobj.getString("msg"));
			}
		}else if(code == 20872){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status") == 200){
				// Sends the data broadcast before the message so other screens listening for it
				// can refresh after a successful give-up.
				BRConstants.sendBroadcastActivity(DisposableActivity.this, new String[] { "com.cloudcubic.mobile.data" });
				DialogBox.alertFins(DisposableActivity.this, jsonobj.getString("msg"));
			}else if(jsonobj.getIntValue("status") == 500){
				DialogBox.alertFins(DisposableActivity.this, jsonobj.getString("msg"));
			}
		}else if(code==357){
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status") == 200){
				JSONObject data = JSON.parseObject(jsonobj.getString("data"));
				workFlowCount = data.getIntValue("workFlowCount");
				msgStr = data.getString("msgStr");

				isChonseFlow = data.getIntValue("isEnable");
				// isEnable 1 means a flow is mandatory: the flow row is shown, and submit is
				// blocked while workFlowCount or processId is 0.
				if(isChonseFlow == 1){
					checkProcessRela.setVisibility(View.VISIBLE);
				}else{
					checkProcessRela.setVisibility(View.GONE);
				}
				// Sets processId unconditionally and raises flowChecked, so a later reply to
				// request 355 cannot replace this flow.
				processId = data.getIntValue("workFlowId");
				flowChecked = true;
				isRangePerson = data.getIntValue("isRangePerson");
				checkProcess.setText(data.getString("workFlowName"));
			}else if(jsonobj.getIntValue("status") == 500){
				DialogBox.alert(DisposableActivity.this, jsonobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// Any failed request hides the loading dialog before the failure is reported; a failed
		// submit may be confirmed again.
		setLoadingDiaLog(false);
		// Only the submit request re-arms competeLean; failures of the loading requests leave it
		// as it is.
		if(code == 20872){
			competeLean = true;
		}
		Config.setRequestFailure(this, obj);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_disposable_activity);
	}

	@Override
	protected String setTitleString() {
		return "转弃单";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_process_rela:
			Intent intent = new Intent(this,CheckProcessActivity.class);
			intent.putExtra("projectId", id);
			intent.putExtra("type", 10);
			// Request 291 returns with result 293 carrying the chosen flow id, its range flag and
			// its name.
			startActivityForResult(intent, 291);
			break;
		case R.id.find_customer_linear:
			// Started without a result, so changes made in the batch list screen do not come back
			// to this screen's mList.
			startActivity(new Intent(this, SelectBatchCustomerListActivity.class).putExtra("custList",mList));
			break;
		case R.id.submit_titx:
			// The order of checks matters: a mandatory flow with no configured flows shows the
			// server's msgStr before the "choose a flow" prompt can appear.
			if(isChonseFlow==1&&workFlowCount==0){
				ToastUtils.showShortCenterToast(DisposableActivity.this, msgStr);
				break;
			}
			if(isChonseFlow==1&&processId==0){
				ToastUtils.showShortToast(DisposableActivity.this, "请选择一项审批流程");
				break;
			}
			// Ticked reasons are joined as id|type pairs separated by commas; for example ticked
			// reasons (3,1) and (7,2) give "3|1,7|2", and no ticks give an empty string.
			reasonContext=reason_ed.getText().toString();
			context="";
			for (int i = 0; i < reaSon.size(); i++) {
				if(reaSon.get(i).isCheck==1){
					if(context.equals("")){
						context=reaSon.get(i).id+"|"+reaSon.get(i).type;
					}else{
						context=context+","+reaSon.get(i).id+"|"+reaSon.get(i).type;
					}
				}
			}
			// A competitor is needed even when reasons are filled; one non-empty value, id or
			// name, is enough to pass.
			if(competeId.equals("") && competeName.equals("")){
				DialogBox.alert(this, "请选择竞争对手");
				break;
			}
			// Either a ticked reason or a non-empty remark allows the confirmation dialog; both
			// empty shows a prompt instead.
			if(!context.equals("") || !reasonContext.equals("")){
				new AlertDialog(this).builder()
				.setTitle(getResources().getString(R.string.activity_name))
				.setMsg("请确认是否提交弃单？")
				.setPositiveButton("确认",  new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 防止重复提交
						if(competeLean){
							competeLean = false;
							Map<String, String> params = new HashMap<String, String>();
							params.put("competitorID", competeId);
							params.put("competitorName", competeName);
							params.put("remarks", reasonContext);
							params.put("renounceReasonID", context);
							// An id of 0 is the batch path: the ids string goes into the params
							// and the URL is the one passed in by the caller instead of the fixed
							// qidanv1 endpoint.
							if (id == 0) {
								params.put("ids", ids);
								// With no flow (processId 0) the post carries no flowId and skips
								// the reviewer choice.
								if(processId > 0){
									boolean isRange;
									// The range flag must match the flow being sent: processOldId
									// came from request 355 with isOldRangePerson, while any other
									// processId came from request 357 or the flow picker with
									// isRangePerson. For example, processId 12 equal to
									// processOldId 12 with isOldRangePerson 1 opens the reviewer
									// picker.
									if(processId == processOldId){
								        if(isOldRangePerson==1){
											isRange=true;
								        }else{
											isRange=false;
								        }
									}else{
								        if(isRangePerson ==1){
											isRange=true;
								        }else{
											isRange=false;
								        }
									}
    		        					// Inside the range, the reviewer picker takes over the
    		        					// same URL, params and request code 20872; competeLean is
    		        					// re-armed first so the dialog can be confirmed again.
    		        					if(isRange){
    		        						competeLean = true;
    		        						SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(DisposableActivity.this,getLoadingDialog(), id, processId, myWorkFlowId, 25).getView(requestUrl+"&flowId="+processId+"&isBatch="+isBatch+"&projecttype="+projecttype, params, 20872);
    		        					}else{
    		        						_Volley().volleyStringRequest_POST(requestUrl+"&flowId="+processId+"&isBatch="+isBatch+"&projecttype="+projecttype, 20872, params, DisposableActivity.this);
    		        					}
								}else{
									_Volley().volleyStringRequest_POST(requestUrl+"&isBatch="+isBatch+"&projecttype="+projecttype, 20872, params, DisposableActivity.this);
								}
							} else {
								// The single-record path posts to the fixed qidanv1 endpoint with
								// projectid in the URL; the flow and range rules match the batch
								// path above.
								if(processId > 0){
									boolean isRange;
									if(processId == processOldId){
								        if(isOldRangePerson==1){
											isRange=true;
								        }else{
											isRange=false;
								        }
									}else{
								        if(isRangePerson ==1){
											isRange=true;
								        }else{
											isRange=false;
								        }
									}
    		        					if(isRange){
    		        						competeLean = true;
    		        						SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(DisposableActivity.this,getLoadingDialog(), id, processId, myWorkFlowId, 25).getView("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=qidanv1&flowId="+processId+"&isBatch="+isBatch+"&projecttype="+projecttype, params, 20872);
    		        					}else{
    		        						_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=qidanv1&flowId="+processId+"&isBatch="+isBatch+"&projecttype="+projecttype, 20872, params, DisposableActivity.this);
    		        					}
								}else{
									_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=qidanv1&isBatch="+isBatch+"&projecttype="+projecttype, 20872, params, DisposableActivity.this);
								}
							}
						}
					}
				})
				.setNegativeButton("取消",  new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
			}else{
				DialogBox.alert(this, "请选择或填写弃单理由");
			}
			break;
		case R.id.choise_linear:
			// The CompeteActivity result arrives as request 4645 with result 4648 and replaces
			// both the competitor id and the competitor name.
			Intent ieCom = new Intent(this, CompeteActivity.class);
			Bundle data = new Bundle();
			data.putInt("id", id);
			// type 1 is sent only when the caller supplied a request URL, which happens only on
			// the batch path.
			if(!TextUtils.isEmpty(requestUrl)){
				ieCom.putExtra("type", 1);
			}
			ieCom.putExtra("competeId", competeId);
			ieCom.putExtra("data", data);
			startActivityForResult(ieCom, 4645);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are matched on both the request code and the result code, so a picker closed
		// with any other result changes nothing.
		if(requestCode == 291 && resultCode == 293){
			processId = data.getIntExtra("processId", 0);
			// The picked flow's range flag goes into isRangePerson, which submit uses whenever
			// processId differs from processOldId.
			isRangePerson = data.getIntExtra("isRangePerson", 0);
			checkProcess.setText(data.getStringExtra("name"));
		}else if(requestCode == 4645 && resultCode == 4648){
			competeId = data.getStringExtra("competeId");
			competeName = data.getStringExtra("competeName");
			mCompeteNameTx.setText(competeName);
		}
	}


	/**
	 * 适配器
	 */
	private class DispAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int resourceId;
		@SuppressWarnings("unused")
		private Context mContext;

		// 适配器
		public DispAdapter(Context context, List<DisposableEntity> billof,
				int generalpurposeItem) {
			mContext = context;
			resourceId = generalpurposeItem;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Count and items are read from the activity's reaSon, so the list always reflects the
		 * latest reply to request 355.
		 */
		@Override
		public int getCount() {
			return reaSon.size();
		}

		@Override
		public DisposableEntity getItem(int position) {
			return reaSon.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			TextView cohetitle_tx;
			CheckBox push_check;

			// Rows are recycled through ViewHolder tags; only a new row inflates the layout and
			// looks up its views.
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				cohetitle_tx = (TextView) convertView.findViewById(R.id.disp_tx);
				push_check = (CheckBox) convertView.findViewById(R.id.disp_check);
				convertView.setTag(new ViewHolder(cohetitle_tx, push_check));
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				cohetitle_tx = holder.cohetitle_tx;
				push_check = holder.push_check;
			}
			// The listener is set again on every bind so a recycled checkbox writes to the entity
			// at its current position. Ticking sets isCheck to 1 and unticking sets it to 0, which
			// the submit loop reads.
			push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					DisposableEntity depart=reaSon.get(position);
					if (isChecked) {
						depart.isCheck=1;
					}else{
						depart.isCheck=0;
					}
					reaSon.set(position, depart);
				}
			});
			cohetitle_tx.setText(getItem(position).name);
			return convertView;
		}

		class ViewHolder {
			TextView cohetitle_tx;
			CheckBox push_check;

			public ViewHolder(TextView cohetitle_tx,
					CheckBox push_check) {
				this.cohetitle_tx=cohetitle_tx;
				this.push_check=push_check;
			}

		}
	}
}
