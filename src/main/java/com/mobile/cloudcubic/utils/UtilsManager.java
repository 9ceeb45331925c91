/*
 * Turns app notifications, each identified by a type code string from "10000" to "10048" plus a
 * route string, into the screens that show them. getIsIntentDetails predicts whether a code and
 * route pair has an in-app detail page. getIntentDetails opens that page by splitting the route
 * into key=value parts, and hands the report, task and meeting codes to _getReportIntent.
 * getIsMessageNotification opens the per-type message list instead, while getNotificationName and
 * getNotificationAvatars give each code a display label and an icon path. The methods share no
 * state, and the navigation methods return false when the app handled the code and true when it
 * did not.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MesNotificaClassDetailsActivity;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.TodayPlanActivity;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.free.staff.MemberApplyListActivity;
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.JobDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkTasksHomeActivity;
import com.mobile.cloudcubic.home.customer.AllChangeOrderListActivity;
import com.mobile.cloudcubic.home.customer.AllIWantDocumentaryListActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDynamicListActivity;
import com.mobile.cloudcubic.home.design.details.DesignDynamicActivity;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.ProgressDetailsActivity;
import com.mobile.cloudcubic.home.design.details.newmeasure.activity.MeasureDetailActivity;
import com.mobile.cloudcubic.home.ipmobile.MyClientActivity;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.PurchaseDeviceListActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostDetailActivity;
import com.mobile.cloudcubic.home.material.picking.PickingMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.MyConstructionSiteListActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.change.ProjectChangeListActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.NailSupplyDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.DistributionDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.project.inspection.DisCipDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeOfRectificationDetailsActivity;
import com.mobile.cloudcubic.home.project.workers.WorkManagementListActivity;
import com.mobile.cloudcubic.home.project.workers.WorkMangementDetailsActivity;
import com.mobile.cloudcubic.im.WebNewsDynamicActivity;
import com.mobile.cloudcubic.im.newchat.activity.GroupNotifyActivity;
import com.mobile.cloudcubic.im.newchat.activity.NewFriendActivity;
import com.mobile.cloudcubic.im.notice_module.DynamicStatisticsActivity;
import com.mobile.cloudcubic.mine.PrizeExchangeActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintDetailActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.service.ServiceComplaintDetailActivity;
import com.mobile.cloudcubic.mine.workorder.news.WorkOrderDetailsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

/**
 * Static helpers only, with no fields. Each navigation method starts activities with the context
 * it is given and sets no FLAG_ACTIVITY_NEW_TASK, so callers are expected to pass an Activity
 * context; Android only lets other contexts start activities when that flag is set.
 */
public class UtilsManager {

	// orgId 小于等于 0 时返回 true
	public static boolean getCloudcubic(final Activity mContext,
			final int orgId) {
		// The initial value is always replaced by one of the two branches, so the result depends
		// on orgId alone: orgId 3 gives false, while orgId 0 or -1 gives true.
		boolean isintent = false;
		if (orgId > 0) {
			isintent = false;
		} else {
			isintent = true;
		}
		return isintent;
	}

	/**
	 *  判断该通知能否在应用内直接打开详情
	 * @param mContext  上下文
	 * @param methid    ，跳转类型id
	 * @param orgId
	 * @param res  路由地址
	 * @param code
	 * @return false 表示应用内有对应详情页
	 */
	public static boolean getIsIntentDetails(final Context mContext,
			final String methid, final int orgId, final String res, final String code) {
		// The result is meant to agree with what getIntentDetails does for the same inputs, so
		// callers can check first and open later. The branches are tested in order and the first
		// match decides.
		boolean isintent = true;

		// The null check runs first so that none of the equals calls below is ever made on a null
		// code.
		if (methid == null) {
			isintent = true;
		} else if(methid.equals("10043")) {
			isintent = false;
		} else if (res == null || res.equals("")) {
			isintent = true;
		} else if (methid.equals("10000") || methid.equals("10001")
				|| methid.equals("10002") || methid.equals("10003")
				|| methid.equals("10006") || methid.equals("10004")
				|| methid.equals("10009") || methid.equals("10014")
				|| methid.equals("10015") || methid.equals("10021")
				|| methid.equals("10022") || methid.equals("10023")
				|| methid.equals("10024") || methid.equals("10025")
				|| methid.equals("10026") || methid.equals("10028")
				|| methid.equals("10029") || methid.equals("10030")
				|| methid.equals("10033") || methid.equals("10034") || methid.equals("10035")
				|| methid.equals("10036") || methid.equals("10037") || methid.equals("10038")
				|| methid.equals("10040") || methid.equals("10041") || methid.equals("10044")
				|| methid.equals("10045") || methid.equals("10046") || methid.equals("10047")) {
			// These codes count as openable for any non-empty route. For example ("10024",
			// "typeId=1&projectId=2") gives false.
			isintent = false;
		} else if (methid.equals("10006")) {
			switch (res) {
			case "everydaytracking":
				isintent = false;//当日跟进
				break;
			}
		} else if (methid.equals("10007")) {
			// For 10007 every route except the exact string "everydaycomment" is openable. So
			// "projectId=5" gives false and "everydaycomment" stays true.
			if (!res.equals("everydaycomment")) {
				isintent = false;
			}
		} else if (methid.equals("10017")) {
			// For 10017 only these three exact route values are openable. Any other route, such as
			// "everydaytracking", leaves the result at true.
			switch (res) {
			case "everydayscore":
				isintent = false;
				break;
			case "everydaycsp":
				isintent = false;
				break;
			case "everydaycomment":
				isintent = false;
				break;
			}
		} else if (methid.equals("10027") || methid.equals("10018")) {
			// Codes 10027 and 10018 count as openable for any route that reaches this point.
			if (!res.equals("")) {
				isintent = false;
			}
		} else if (methid.equals("10008") || methid.equals("10010")
				|| methid.equals("10011") || methid.equals("10012")
				|| methid.equals("10013") || methid.equals("10016")
				|| methid.equals("10019") || methid.equals("10039")
				|| methid.equals("10042")) {
			// These codes, like any code not listed above (for example 10005, 10020 or 10048),
			// report that no in-app detail page exists.
			isintent = true;
		} else {
			isintent = true;
		}

		return isintent;
	}

	/**
	 * 根据跳转类型id打开对应的详情页
	 * @param mContext
	 * @param methid
	 * @param orgId
	 * @param res
	 * @param code
	 * @return true 表示未在应用内处理
	 */
	public static boolean getIntentDetails(final Context mContext,
			final String methid, final int orgId, final String res, final String code) {
		// This value is returned only when no branch below matches the code, for example 10042 or
		// 10048, and it then signals that nothing was handled. Every matched branch returns false,
		// even when parsing fails and no screen opens.
		boolean isintent = true;

		// The guards run in this order so that both null checks come before any equals call. An
		// empty route ends the method for every code except 10043.
		if (methid == null) {
			return true;
		} else if (res == null) {
			return true;
		} else if (res.equals("") && !methid.equals("10043")) {// 小程序通知可不带路径
			return true;
		}
		try {
			// Sends the route and the code to the server to look up a project name, using request
			// tag 357. The navigation below does not wait for or depend on this result; it only
			// affects the stored project name that the callback writes.
			HttpClientManager.getInstance().volleyRequest_GET(
					"/mobileHandle/users/message.ashx?action=getprojectname&url="
							+ res + "&send_user=" + methid,
							357, new HttpManagerIn() {
								@Override
								public void onSuccess(String content, int tag) {
									JSONObject mJSONObject = Utils
											.jsonIsTrue(content);
									// Only a status of 200 leads to a write. In that case
									// data.projectName is stored through
									// Config.setCameraProjectAddress on the application context.
									// An error inside is logged, and onFailure is empty, so a
									// failed lookup leaves the stored value unchanged.
									if (mJSONObject.getIntValue("status") == 200) {
										try {
											JSONObject data = mJSONObject
													.getJSONObject("data");
											Config.setCameraProjectAddress(
													MyApp.getContextObject(),
													data.getString("projectName"));
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}

								@Override
								public void onFailure(Object content, int tag) {

								}
							});
		} catch (Exception e) {
			// Errors raised while issuing the request are only logged, so a network setup failure
			// never stops the navigation that follows.
			e.printStackTrace();
		}
		// Approval detail takes everything after "workId=" as a string. For example, the route
		// "workId=88" gives requestId "88".
		if (methid.equals("10000")) {
			final Intent intent = new Intent(mContext,
					ApprovalDetailsNewActivity.class);//审批详情
			try {
				intent.putExtra(
						"requestId",
						res.substring(res.indexOf("workId=") + 7,
								res.length()));
			} catch (Exception e) {
				// If the substring call throws, the intent carries "id" set to "0" instead of
				// requestId, and the screen is still started.
				intent.putExtra("id", "0");
			}
			mContext.startActivity(intent);
			return false;
		} else if (methid.equals("10001")) {
			final Intent intt = new Intent(mContext,
					CustomerDefineDetailsNewActivity.class);//客户详情
			intt.putExtra("isMessage", 1);
			try {
				// Expects a route like "projectid=12,resingle=6". The text between the two
				// markers, "12", is parsed to an int id.
				intt.putExtra("id", Integer.valueOf(res.substring(res.indexOf("projectid=") + 10, res.indexOf(",resingle="))));
			} catch (Exception e) {
				// If that text is not numeric, id falls back to 0 and the raw text is passed as
				// the string extra projectId, so the screen receives either an int id or a string
				// id.
				intt.putExtra("id", 0);
				intt.putExtra("projectId", res.substring(res.indexOf("projectid=") + 10, res.indexOf(",resingle=")));
			}
			// The suffix after "resingle=" selects the customer type. In the example route it is
			// "6".
			String custTypeInt = res.substring(res.indexOf("resingle=") + 9, res.length());
			if(custTypeInt == null){
				custTypeInt = "";
			}
			// A suffix of "2" or "6" maps to custType 1, and anything else maps to 3. The route
			// "projectid=12,resingle=6" therefore opens customer detail with custType 1.
			if (custTypeInt.equals("2") || custTypeInt.equals("6")) {
				intt.putExtra("custType", 1);
			} else {
				intt.putExtra("custType", 3);
			}
			// The same raw suffix is also passed on unchanged as "number".
			intt.putExtra("number", res.substring(
					res.indexOf("resingle=") + 9, res.length()));
			mContext.startActivity(intt);
			return false;
		} else if (methid.equals("10002")) {
			if (res.equals("everydaypiesingle")) { //所有需要我跟单的列表页
				final Intent intent = new Intent(mContext, AllIWantDocumentaryListActivity.class);
				mContext.startActivity(intent);
			} else {
				// A route "projectId=34" opens the follow-up log with a bundle holding id 34 and
				// num 2. A non-numeric id throws before startActivity and is swallowed, so nothing
				// opens, yet the method still returns false.
				try {  //跳转到跟单日志页面
					Intent intent = new Intent(mContext, DocumentaryLogActivity.class);
					Bundle indata = new Bundle();
					indata.putString("title", "跟单日志");
					indata.putInt("id", Integer.valueOf(res.replace("projectId=", "")));
					indata.putInt("num", 2);
					intent.putExtra("data", indata);
					mContext.startActivity(intent);
				} catch (Exception e) {

				}
			}
			return false;

		} else if (methid.equals("10003")) {
			// The literal route "everydayreport" opens the generic module list, with a title and
			// the today, last-week and all tab labels packed into the "data" bundle.
			if (res.equals("everydayreport")) {
				Intent intt = new Intent(mContext,AllModularListActivity.class);
				Bundle data = new Bundle();
				data.putString("title", "客户报备");
				data.putString("left", "当天报备");
				data.putString("center", "最近一周报备");
				data.putString("right", "全部报备");
				intt.putExtra("data", data);
				mContext.startActivity(intt);
			} else {
				final Intent intt = new Intent(mContext,
						CustomerDefineDetailsNewActivity.class);  //客户详情
				intt.putExtra("isMessage", 1);
				// Only the first comma-separated part is read. For example "projectid=7,x" gives
				// id 7, and number is always "6" with custType 3.
				String[] ids = res.split(",");
				try {
					intt.putExtra("id",
							Integer.valueOf(ids[0].replace("projectid=", "")));
				} catch (Exception e) {
					// On a non-numeric id only the string projectId is set. Unlike code 10001, no
					// fallback "id" of 0 is added here.
					intt.putExtra("projectId",
							ids[0].replace("projectid=", ""));
				}
				intt.putExtra("custType", 3);
				intt.putExtra("number", "6");
				mContext.startActivity(intt);
			}
			return false;
		} else if (methid.equals("10004")) {//转单通知
			// A route with no '=' is read as pipe-separated values, so the pipe must be escaped
			// because split takes a regex.
			if (!res.contains("=")) {
				String[] ids = res.split("\\|");
				// "5|abc|2" gives ids "5", companyCode "abc" and number "2". Extra parts beyond
				// the third are ignored.
				if (ids.length >= 3) {
					final Intent intt = new Intent(mContext, AllChangeOrderListActivity.class);   //所有转单列表页
					intt.putExtra("ids", ids[0]);
					intt.putExtra("companyCode", ids[1]);
					intt.putExtra("number", ids[2]);
					mContext.startActivity(intt);
				} else {
					// With fewer than three parts the user gets an alert, and the method still
					// reports the notification as handled.
					DialogBox.alert(mContext, "该条通知字段返回值有误！");
				}
				return false;
			} else {
				// A route containing '=' is parsed exactly like code 10001, including the custType
				// rule of 2 or 6 mapping to 1 and anything else to 3.
				final Intent intt = new Intent(mContext,
						CustomerDefineDetailsNewActivity.class);
				intt.putExtra("isMessage", 1);
				try {
					intt.putExtra("id", Integer.valueOf(res.substring(res.indexOf("projectid=") + 10, res.indexOf(",resingle="))));
				} catch (Exception e) {
					intt.putExtra("id", 0);
					intt.putExtra("projectId", res.substring(res.indexOf("projectid=") + 10,res.indexOf(",resingle=")));
				}
				String custTypeInt = res.substring(res.indexOf("resingle=") + 9,res.length());
				if(custTypeInt == null){
					custTypeInt = "";
				}
				if (custTypeInt.equals("2") || custTypeInt.equals("6")) {
					intt.putExtra("custType", 1);
				} else {
					intt.putExtra("custType", 3);
				}
				intt.putExtra("number", res.substring(res.indexOf("resingle=") + 9, res.length()));
				mContext.startActivity(intt);
				return false;
			}
		} else if (methid.equals("10005")) {// 付款通知
			// Payment notifications open nothing here, yet they return false as if handled.
			return false;
		} else if (methid.equals("10006")) {// 派单通知
			// The exact route "everydaytracking" opens the dispatch list. Any other route is
			// treated as "projectId=<n>".
			if (res.equals("everydaytracking")) {
				Intent intent = new Intent(mContext,
						WorkManagementListActivity.class);//派单列表
				mContext.startActivity(intent);
			} else {
				try {
					final Intent intt = new Intent(mContext,
							WorkMangementDetailsActivity.class);
					// "projectId=8" gives the int extra 8. A non-numeric value is logged and
					// nothing opens.
					intt.putExtra("projectId",
							Integer.valueOf(res.replace("projectId=", "")));
					mContext.startActivity(intt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		} else if (methid.equals("10007")) {
			// The acceptance routes are '&'-joined parts, and the number of parts picks the
			// screen.
			String[] ids = res.split("&");
			// A single part such as "projectId=5" is passed on as the string "5", with CLEAR_TOP
			// so an existing summary screen is reused.
			if (ids.length == 1) {
				try {
					final Intent intt = new Intent(mContext,
							ProjectSummaryNewActivity.class);
					intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intt.putExtra("projectId", res.replace("projectId=", ""));
					mContext.startActivity(intt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Routes that contain "typeId" anywhere are acceptance-standard routes. Three
					// parts go to the standard list, and any other count falls back to the project
					// dynamic screen.
					if (res.contains("typeId")) {
						// Expects the order typeId, cspId, projectId. For example
						// "typeId=1&cspId=4&projectId=9" gives typeId 1, cspId 4 and projectId 9.
						if (ids.length == 3) {
							Intent intent = new Intent(mContext, StandardAcceptanceListActivity.class);
							intent.putExtra("projectId", Integer.valueOf(ids[2].replace("projectId=", "")));
							intent.putExtra("cspId", Integer.valueOf(ids[1].replace("cspId=", "")));
							intent.putExtra("typeId", Integer.valueOf(ids[0].replace("typeId=", "")));
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
						} else {
							Intent in = new Intent(mContext,ProjectDynamicActivity.class);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(in);
						}
					} else {
						// The three-part form must start with module=9203. Another module number,
						// or a non-numeric one, skips to the later branches or throws
						// NumberFormatException, which is caught below.
						if (ids.length == 3
								&& Integer.valueOf(ids[0].replace("module=",
										"")) == 9203) {//module=9203&projectId=..&id=..
							// A projectId of 0 cannot be shown in the app, so the user is sent
							// away with an alert and the method returns at once.
							if (Integer.valueOf(ids[1].replace("projectId=",
									"")) == 0) {
								DialogBox.alert(mContext, "请前往ERP查看");
								return false;
							}
							final Intent intt = new Intent(mContext,
									AcceptanceDispatchDetailsActivity.class);//验收派单
							intt.putExtra(
									"projectId",
									Integer.valueOf(ids[2].replace("id=", "")));
							mContext.startActivity(intt);
							return false;
						} else if (ids.length == 2) {

							// Two parts read as "id=3&projectId=9" open the acceptance follow-up
							// detail with type 1.
							Intent intent = new Intent(mContext, AcceptanceFollowUpDeatilsActivity.class);
							intent.putExtra( "projectId",  Integer.valueOf(ids[1].replace("projectId=", "")));
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							intent.putExtra("type", 1);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
						} else {
							// Any other shape falls back to the project dynamic screen, again with
							// CLEAR_TOP.
							Intent in = new Intent(mContext,
									ProjectDynamicActivity.class);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(in);
						}
					}
				} catch (NumberFormatException e) {
					// Only NumberFormatException is caught here. The length checks above keep the
					// array indexes in range, so parsing is the failure this branch expects.
					e.printStackTrace();
				}
			}
			return false;
		} else if (methid.equals("10008")) {// 评分通知
			// These informational codes open nothing here, yet they return false as if handled,
			// unlike unknown codes, which return true.
			return false;
		} else if (methid.equals("10009")) {// 材料签收
			// Material sign-off uses the same single-part project summary as 10007, plus fileId 5
			// to pick a section.
			String[] ids = res.split("&");
			if (ids.length == 1) {
				try {
					Intent intt = new Intent(mContext, ProjectSummaryNewActivity.class);
					intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intt.putExtra("fileId", 5);
					intt.putExtra("projectId", res.replace("projectId=", ""));
					mContext.startActivity(intt);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (ids.length == 3) {//signid=..&isdetail=..&projectId=..
				// Expects "signid=..&isdetail=..&projectId=..". These parses sit outside any try,
				// so a non-numeric value throws NumberFormatException out of this method. Two-part
				// or four-part routes open nothing.
				Intent i = new Intent(mContext, DistributionDetailActivity.class);
				i.putExtra("id", Integer.valueOf(ids[0].replace("signid=", "")));
				i.putExtra("isdetail", Integer.valueOf(ids[1].replace("isdetail=", "")));
				i.putExtra("projectId", Integer.valueOf(ids[2].replace("projectId=", "")));
				i.putExtra("intentType", 2);
				mContext.startActivity(i);
			}
			return false;
		} else if (methid.equals("10010")) {// 甲供材料通知
			return false;
		} else if (methid.equals("10011")) {// 我的佣金
			return false;
		} else if (methid.equals("10012")) {// 业务链
			return false;
		} else if (methid.equals("10013")) {// 账户明细
			return false;
		} else if (methid.equals("10014")) {// 积分商城
			Intent prize = new Intent(mContext, PrizeExchangeActivity.class); // 积分商城
			mContext.startActivity(prize);
			return false;
		} else if (methid.equals("10015")) {// 施工进度点击列表
			// Any route containing "everydaycsp" opens the construction site list. The test is a
			// substring match, not equality.
			if (res.contains("everydaycsp")) {//所有施工进度列表页
				Intent intent = new Intent(mContext, MyConstructionSiteListActivity.class);
				mContext.startActivity(intent);
			} else {//跳转到施工进度详情
				Intent intent = new Intent();
				intent.setClass(mContext, SinglePlanOrNodeProgressDetailsActivity.class);
				// "id=12&projectId=9" gives projectId 9, erpId "12" as a string and cspId 12 as an
				// int.
				String[] ids = res.split("&");
				if (ids.length > 0) {
					try {
						intent.putExtra("projectId",
								Integer.valueOf(ids[1].replace("projectId=", "")));
						intent.putExtra("erpId", ids[0].replace("id=", ""));
						intent.putExtra("cspId", Integer
								.valueOf(ids[0].replace("id=", "")));
					} catch (Exception e) {

					}
				}
				// The detail screen starts even after a parse failure. It then carries only the
				// extras set before the exception, plus type 1.
				intent.putExtra("type", 1);
				mContext.startActivity(intent);
			}
			return false;
		} else if (methid.equals("10016")) {// 其它通知
			return false;
		} else if (methid.equals("10017") || methid.equals("10027")) {//日常通知，成员申请
			if (methid.equals("10017")) {
				// The cases fall through to one shared action. Any other 10017 route opens nothing
				// but still returns false.
				switch (res) {
					case "everydayscore":
					case "everydaycsp":
					case "everydaycomment":
						Intent intent = new Intent(mContext, MyConstructionSiteListActivity.class);
						mContext.startActivity(intent);
						break;
				}
			} else {
				// Member applications ignore the route and always open the application list.
				Intent intent = new Intent(mContext, MemberApplyListActivity.class);
				mContext.startActivity(intent);
			}
			return false;
		} else if (methid.equals("10018")) {//系统通知
			try {
				// The system notification route is "type=..&id=..&third". Only the three-part form
				// is handled, and other shapes open nothing.
				String[] ids = res.split("&");
				if (ids.length == 3) {
					if (ids[0].replace("type=", "").equals("1")) {
						// Types 1 and 2 build identical intents. The third part is passed as
						// "host" whole, including any key prefix, since it is not stripped.
						mContext.startActivity(new Intent(mContext,DynamicStatisticsActivity.class).putExtra("type", ids[0].replace("type=", ""))
								.putExtra("id",ids[1].replace("id=", "")).putExtra("host", ids[2]));
					} else if (ids[0].replace("type=", "").equals("2")) {
						mContext.startActivity(new Intent(mContext,DynamicStatisticsActivity.class).putExtra("type", ids[0].replace("type=", ""))
								.putExtra("id",ids[1].replace("id=", "")).putExtra("host", ids[2]));
					} else if (ids[0].replace("type=", "").equals("3")) {
						// Type 3 is a complaint. For example "type=3&id=7&fromtype=0" opens the
						// customer complaint detail with id 7, and any other fromtype opens the
						// after-sales complaint detail.
						if (ids[2].replace("fromtype=", "").equals("0")) {
							//客户投诉详情页
							Intent intent = new Intent(mContext,ComplaintDetailActivity.class);
							intent.putExtra("id",Integer.valueOf(ids[1].replace("id=", "")));
							mContext.startActivity(intent);
						} else {
							//售后服务投诉详情页
							Intent intent = new Intent(mContext,ServiceComplaintDetailActivity.class);
							intent.putExtra("id",Integer.valueOf(ids[1].replace("id=", "")));
							mContext.startActivity(intent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		} else if (methid.equals("10019")) {// 紧急通知
			return false;
		} else if (methid.equals("10021")) {//工作计划
			final Intent innt = new Intent();
			final Bundle data = new Bundle();
			innt.setClass(mContext, JobDetailsActivity.class);//工作详情
			// Expects three parts, of which only the second (id) and third (tabIndex) are read.
			// For example "x&id=4&tabIndex=2" gives bundle id 4 and index 2. No try surrounds the
			// parsing, so bad numbers propagate.
			String[] ids = res.split("&");
			if (ids.length == 3) {
				data.putInt("id", Integer.valueOf(ids[1].replace("id=", "")));
				data.putInt("index", Integer.valueOf(ids[2].replace("tabIndex=",
						"")));
				innt.putExtra("data", data);
				mContext.startActivity(innt);
			}
			return false;
		} else if (methid.equals("10022")) {//工程预算
			// Budget notifications ignore the route and always open the construction site list.
			Intent intent = new Intent(mContext, MyConstructionSiteListActivity.class);
			mContext.startActivity(intent);
			return false;
		} else if (methid.equals("10023")) {//设计进度
			// Expects "id=..&projectid=..". For example "id=6&projectid=9" gives cspId 6 and
			// projectId 9. A short route or a bad number is logged, and nothing opens.
			String[] ids = res.split("&");
			try {
				Intent inten = new Intent();
				inten.setClass(mContext, ProgressDetailsActivity.class);//设计进度
				inten.putExtra("projectId",
						Integer.valueOf(ids[1].replace("projectid=", "")));
				inten.putExtra("cspId",
						Integer.valueOf(ids[0].replace("id=", "")));
				inten.putExtra("type", 1);
				mContext.startActivity(inten);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		} else if (methid.equals("10024")) {//变更通知
			try {
				final String[] ids = res.split("&");
				// Three parts carry isFree on top of the two-part form. In both forms a first part
				// containing typeId means the change list, and otherwise it is a changeId for the
				// owner confirmation page.
				if (ids.length == 3) {
					//typeId=..&projectId=..&isFree=..---变更列表页参数
					//changeId=..&projectId=..---变更确认参数
					if (ids[0].contains("typeId")) {
						Intent addintt = new Intent(mContext, ProjectChangeListActivity.class);//项目变更列表
						Bundle adddata = new Bundle();
						// The project id stays a string ("projectIdStr"). Only typeId and isFree
						// are parsed as ints.
						adddata.putString("projectIdStr", ids[1].replace("projectId=", ""));
						adddata.putInt("isFree", Integer.parseInt(ids[2].replace("isFree=", "")));
						adddata.putInt("typeid", Integer.parseInt(ids[0].replace("typeId=", "")));
						addintt.putExtra("data", adddata);
						mContext.startActivity(addintt);
					} else {
						Intent intent = new Intent(mContext, OwnerChangeConfirmDetailsActivity.class);//业主变更单确认
						intent.putExtra("id", Integer.parseInt(ids[0].replace("changeId=", "")));
						intent.putExtra("projectIdStr", ids[1].replace("projectId=", ""));
						mContext.startActivity(intent);
					}
				} else if (ids.length == 2) {
					if (ids[0].contains("typeId")) {
						Intent addintt = new Intent(mContext, ProjectChangeListActivity.class);
						Bundle adddata = new Bundle();
						adddata.putString("projectIdStr", ids[1].replace("projectId=", ""));
						adddata.putInt("typeid", Integer.parseInt(ids[0].replace("typeId=", "")));
						addintt.putExtra("data", adddata);
						mContext.startActivity(addintt);
					} else {
						Intent intent = new Intent(mContext, OwnerChangeConfirmDetailsActivity.class);
						intent.putExtra("id", Integer.parseInt(ids[0].replace("changeId=", "")));
						intent.putExtra("projectIdStr", ids[1].replace("projectId=", ""));
						mContext.startActivity(intent);
					}
				} else {
					// Any other part count, or an exception in the branches above, lands on the
					// construction site list, so this code always opens some screen.
					Intent intent = new Intent(mContext,MyConstructionSiteListActivity.class);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent(mContext,MyConstructionSiteListActivity.class);
				mContext.startActivity(intent);
			}
			return false;
		} else if (methid.equals("10025")) {//延期通知
			try {
				// Expects "delayId=..&projectid=.." with an optional third part "companycode=..".
				// All three values are passed on as strings, so parsing cannot fail here.
				final String[] ids = res.split("&");
				final Intent addintt = new Intent(mContext, DelayNewDetailsActivity.class);
				if (ids.length == 2) {
					addintt.putExtra("projectIdStr",ids[1].replace("projectid=", ""));
					addintt.putExtra("delayId",ids[0].replace("delayId=", ""));
					mContext.startActivity(addintt);
				} else if(ids.length == 3){
					addintt.putExtra("projectIdStr",ids[1].replace("projectid=", ""));
					addintt.putExtra("delayId",ids[0].replace("delayId=", ""));
					addintt.putExtra("companyCode",ids[2].replace("companycode=", ""));
					mContext.startActivity(addintt);
				}else{
					// A route with one part or more than three parts falls back to the
					// construction site list.
					Intent intent = new Intent(mContext,MyConstructionSiteListActivity.class);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent(mContext,MyConstructionSiteListActivity.class);
				mContext.startActivity(intent);
			}
			return false;
		} else if (methid.equals("10026")) {//测量通知
			try {
				String[] ids = res.split("&");
				// With "projectid=..&type=..", only type 1 opens the design summary, with
				// isContractIntent 3. Any other type drops through to the measurement list below.
				if (ids.length == 2) {//projectid=..&type=..
					if (Integer.valueOf(ids[1].replace("type=", "")) == 1) {
						Intent mIntent = new Intent(mContext,DesignSummaryActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.putExtra("projectId", Integer.valueOf(ids[0].replace("projectid=", "")));
						mIntent.putExtra("isContractIntent", 3);
						mContext.startActivity(mIntent);
						return false;
					}
				} else if (ids.length == 3) {
					// With "projectid=..&type=..&id=..", for example "projectid=9&type=2&id=5",
					// the measurement detail gets projectId 9, id 5 and type 2.
					Intent intent = new Intent(mContext,MeasureDetailActivity.class);//测量详情页
					intent.putExtra("projectId",Integer.valueOf(ids[0].replace("projectid=", "")));
					intent.putExtra("id",Integer.valueOf(ids[2].replace("id=", "")));
					intent.putExtra("type",Integer.valueOf(ids[1].replace("type=", "")));
					mContext.startActivity(intent);
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is reached by other part counts, by a two-part route whose type is not 1, or
			// after a parse exception. It opens the module list with the measurement title and the
			// one-month, half-year and all tab labels.
			final Intent intt = new Intent(mContext,AllModularListActivity.class);
			Bundle data = new Bundle();
			data.putString("title", "需做测量");
			data.putString("left", "近一月项目");
			data.putString("center", "近半年项目");
			data.putString("right", "全部项目");
			intt.putExtra("data", data);
			mContext.startActivity(intt);
			return false;
		} else if (methid.equals("10028")) {//好友申请
			// This matches any '1' character anywhere in the route. So "1" or "10" opens group
			// notifications, and "0" or "2" opens new friends.
			if(res.contains("1")){
				mContext.startActivity(new Intent(mContext,GroupNotifyActivity.class));
			}else{
				mContext.startActivity(new Intent(mContext,NewFriendActivity.class)); 
			}
			return false;
		} else if (methid.equals("10029")) {
			Intent intent = new Intent(mContext,WebNewsDynamicActivity.class);
			// The whole route is handed over as the URL to load, with no parsing.
			intent.putExtra("url", res);
			mContext.startActivity(intent);
			return false;
		} else if (methid.equals("10030")) {//整改通知
			String[] ids = res.split("&");
			// Expects "id=..&projectid=..". Both values stay strings, and other part counts open
			// nothing.
			if (ids.length == 2) {//id=..&projectid=..
				try {
					Intent intent = new Intent(mContext, NoticeOfRectificationDetailsActivity.class);
					intent.putExtra("projectId", ids[1].replace("projectid=", ""));
					intent.putExtra("id", ids[0].replace("id=", ""));
					mContext.startActivity(intent);
				} catch (Exception e) {

				}
			}
			return false;
		} else if (methid.equals("10033") || methid.equals("10044") ||
				methid.equals("10046")) {// 汇报通知 任务通知  例会通知

			// Report, task and meeting notifications share one route format. The helper's return
			// value, which is always false, becomes this method's result.
			return _getReportIntent(mContext,res);
		} else if (methid.equals("10034")) {//巡检赏罚
			String[] ids = res.split("&");
			// Expects the four parts id, isMyRecord, localid and type in that order. They are
			// stored as id, record, status and index, with num fixed at 1. No try surrounds them,
			// so non-numeric values propagate.
			if (ids.length == 4) {//id=..&isMyRecord=..&localid=..&type=..
				final Intent innt = new Intent();
				final Bundle data = new Bundle();
				innt.setClass(mContext, DisCipDetailsActivity.class);
				data.putInt("id", Integer.valueOf(ids[0].replace("id=", "")));
				data.putInt("record", Integer.valueOf(ids[1].replace(
						"isMyRecord=", "")));
				data.putInt("status", Integer.valueOf(ids[2].replace(
						"localid=", "")));
				data.putInt("index", Integer.valueOf(ids[3].replace("type=", "")));
				data.putInt("num", 1);
				innt.putExtra("data", data);
				mContext.startActivity(innt);
			}
			return false;
		} else if (methid.equals("10035")) {// 赠送通知
			// Gift notifications ignore the route and open the client screen.
			Intent intent = new Intent(mContext, MyClientActivity.class);
			mContext.startActivity(intent);
			return false;
		} else if (methid.equals("10036")) {// 审核通知
			String[] ids = res.split("&");
			// Expects "module=..&projectId=..&id=..", and the module number picks the target
			// screen. Modules other than the four below, and other part counts, open nothing.
			if (ids.length == 3) {//module=..&projectId=..&id=..
				if (Integer.valueOf(ids[0].replace("module=", "")) == 8728) {// 跳转到采购单详情
					// Every module branch first rejects projectId 0 with an alert and an early
					// return, since such records cannot be shown in the app.
					if (Integer.valueOf(ids[1].replace("projectId=", "")) == 0) {
						DialogBox.alert(mContext, "请前往ERP查看");
						return false;
					}
					// The third part is read with the "orderid=" prefix removed, and type 1 is
					// passed. This whole branch has no try, so any non-numeric part propagates.
					Intent i = new Intent(mContext, PurchaseOrderDetailActivity.class);
					i.putExtra("projectId", Integer.valueOf(ids[1].replace("projectId=", "")));
					i.putExtra("id", Integer.valueOf(ids[2].replace("orderid=", "")));
					i.putExtra("type", 1);
					mContext.startActivity(i);
				} else if (Integer.valueOf(ids[0].replace("module=", "")) == 9211) {//巡检派单
					if (Integer.valueOf(ids[1].replace("projectId=", "")) == 0) {
						DialogBox.alert(mContext, "请前往ERP查看");
						return false;
					}
					Intent i = new Intent(mContext,InspectionDispatchDetailsActivity.class);
					i.putExtra("id",Integer.valueOf(ids[1].replace("projectId=", "")));
					i.putExtra("projectId",Integer.valueOf(ids[2].replace("id=", "")));
					mContext.startActivity(i);
				} else if (Integer.valueOf(ids[0].replace("module=", "")) == 9203) {//验收派单
					if (Integer.valueOf(ids[1].replace("projectId=", "")) == 0) {
						DialogBox.alert(mContext, "请前往ERP查看");
						return false;
					}
					Intent i = new Intent(mContext,AcceptanceDispatchDetailsActivity.class);
					i.putExtra("id", Integer.valueOf(ids[1].replace("projectId=", "")));
					i.putExtra("projectId",Integer.valueOf(ids[2].replace("id=", "")));
					mContext.startActivity(i);
				} else if (Integer.valueOf(ids[0].replace("module=", "")) == 8731) {// 领料单详情
					if (Integer.valueOf(ids[1].replace("projectId=", "")) == 0) {
						DialogBox.alert(mContext, "请前往ERP查看");
						return false;
					}
					Intent i = new Intent(mContext, PickingMaterialListActivity.class);
					i.putExtra("orderId",Integer.valueOf(ids[1].replace("projectId=", "")));
					i.putExtra("projectId",Integer.valueOf(ids[2].replace("id=", "")));
					mContext.startActivity(i);
				}
			}
			return false;
		} else if (methid.equals("10037")) {//工单通知
			// "id=5" opens the work order detail with id 5. A non-numeric id throws out of this
			// method.
			mContext.startActivity(new Intent(mContext,WorkOrderDetailsActivity.class).
					putExtra("id", Integer.valueOf(res.replace("id=", ""))));//工单详情
			return false;
		} else if (methid.equals("10038")) {//新闻公告
			final Intent intent = new Intent(mContext, AnnounceDetailActivity.class);
			intent.putExtra("title", "详情");
			try{
				// "id=5" gives an int id. A non-numeric value such as "id=ab" is passed on instead
				// as the string newsIdStr.
				intent.putExtra("id", Integer.valueOf(res.replace("id=", "")));
			}catch(Exception e){
				intent.putExtra("newsIdStr", res.replace("id=", ""));
			}
			mContext.startActivity(intent);
			return false;
		} else if (methid.equals("10040")) {//代签签收
			String[] ids = res.split("&");
			// Expects "type=..&isdetail=..&id=..&pId=..". Type 0 opens the distribution detail and
			// any other type opens the bill of materials.
			if (ids.length == 4) {//type=..&isdetail=..&id=..&pId=..
				try {
					if (Integer.valueOf(ids[0].replace("type=", "")) == 0) {
						Intent i = new Intent(mContext,DistributionDetailActivity.class);
						i.putExtra("id",Integer.valueOf(ids[2].replace("id=", "")));
						i.putExtra("isdetail",Integer.valueOf(ids[1].replace("isdetail=","")));
						i.putExtra("projectId",Integer.valueOf(ids[3].replace("pId=", "")));
						i.putExtra("intentType", 2);
						mContext.startActivity(i);
					} else {
						// The bill of materials gets its values through a "data" bundle: djId is
						// the raw id string, id comes from pId, and num is fixed at 4.
						Intent intt = new Intent(mContext,BillOfMaterialActivity.class);
						Bundle data = new Bundle();
						data.putString("title", "配送详情");
						data.putString("djId", ids[2].replace("id=", ""));
						data.putInt("id",Integer.valueOf(ids[3].replace("pId=", "")));
						data.putInt("isdetail", Integer.valueOf(ids[1].replace("isdetail=","")));
						data.putInt("num", 4);
						intt.putExtra("data", data);
						mContext.startActivity(intt);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return false;
		} else if (methid.equals("10041")) {//申购通知
			try {
				String[] ids = res.split("&");
				// Expects "orderId=..&type=..&projectId=..". Type 3 opens the equipment purchase
				// list, and every other type opens the material purchase list.
				if (ids.length == 3) {//orderId=..&type=..&projectId=..
					if (Integer.valueOf(ids[1].replace("type=", "")) == 3) {//设备申购列表页
						Intent intent = new Intent(mContext,PurchaseDeviceListActivity.class);
						intent.putExtra("projectId",Integer.valueOf(ids[2].replace("projectId=","")));
						intent.putExtra("orderId",Integer.valueOf(ids[0].replace("orderId=", "")));
						intent.putExtra("state", 0);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,PurchaseMaterialListActivity.class);
						intent.putExtra("orderIdStr",ids[0].replace("orderId=", ""));
						mContext.startActivity(intent);
					}
				} else if (ids.length == 1) {
					// A single "orderId=.." part also opens the material purchase list. The order
					// id is passed as a string, so this path cannot fail on parsing.
					Intent intent = new Intent(mContext,PurchaseMaterialListActivity.class);
					intent.putExtra("orderIdStr",ids[0].replace("orderId=", ""));
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		} else if (methid.equals("10043")) {// 小程序通知
			// Builds a WeChat Open SDK request to launch a mini program, using the app id that
			// ProjectDisUtils returns for the "WxAppId" key.
			IWXAPI api = WXAPIFactory.createWXAPI(mContext,ProjectDisUtils.getSDKAppId("WxAppId"));
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = "gh_placeholder_id"; // 填小程序原始id
			if (!TextUtils.isEmpty(res)) {
				req.path =res;// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
			}
			// 打开正式版
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
			// The return value of sendReq is not checked, so this code returns false whether or
			// not WeChat accepted the request.
			api.sendReq(req);
			return false;
		} else if (methid.equals("10045")) {//甲供通知
			// The whole route is handed over as the url extra, with no parsing.
			final Intent intent = new Intent(mContext, NailSupplyDetailsActivity.class);
			intent.putExtra("url",res);
			mContext.startActivity(intent);
			return false;
		} else if (methid.equals("10047")) {//工人工费申请
			try {
				String[] result = res.split("&");
				// Expects "id=..&projectid=..", and the values are converted with
				// Utils.setInteger. Other part counts open nothing.
				if (result.length == 2) {
					Intent intent = new Intent(mContext, WorkerCostDetailActivity.class);
					intent.putExtra("projectId", Utils.setInteger(result[1].replace("projectid=", "")));
					intent.putExtra("id", Utils.setInteger(result[0].replace("id=", "")));
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		// Reached only for codes that no branch matched, and returns true so callers know nothing
		// was opened.
		return isintent;
	}

	// 显示汇报详情  跳转类型id ：10033  10044 10046
	public static boolean _getReportIntent(final Context mContext, final String res){
		// Handles the routes for codes 10033, 10044 and 10046. Every path ends in return false,
		// including the catch, so callers always see the code as handled.
		try {
			// A route containing "everyDayTask" anywhere opens the task home screen on tab index 4
			// with choiseType 1.
			if (res.contains("everyDayTask")) {  //任务列表页
				Intent intt = new Intent(mContext,WorkTasksHomeActivity.class).putExtra("tabIndex", 4).putExtra("choiseType", 1);
				mContext.startActivity(intt);
			}else{
				String[] ids = res.split("&");
				// Routes without "projectid=" have two parts (id, datatype) or three (plus
				// companycode). Routes with it have three parts (id, datatype, projectid) or four
				// (plus companycode). Any other count opens nothing.
				if (!res.contains("projectid=")) {
					if (ids.length == 2) {
						// Datatype 0 means a task and opens the mission detail. Any other value
						// opens the report detail.
						if (Integer.valueOf(ids[1].replace("datatype=", "")) == 0) { //任务详情
							Intent intent = new Intent(mContext, MissionDeailActivity.class);
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							mContext.startActivity(intent);
						} else { //日报、周报、月报详情
							Intent intent = new Intent(mContext, ReportDeailActivity.class);
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							// Datatype values 1, 2 and 3 map to the daily, weekly and monthly
							// class names. A value such as 4 opens the report detail with no
							// className extra.
							if (Integer.valueOf(ids[1].replace("datatype=", "")) == 1) {
								intent.putExtra("className", "dailylist");
							} else if (Integer.valueOf(ids[1].replace("datatype=", "")) == 2) {
								intent.putExtra("className", "weeklylist");
							} else if (Integer.valueOf(ids[1].replace("datatype=", "")) == 3) {
								intent.putExtra("className", "monthlylist");
							}
							mContext.startActivity(intent);
						}
					} else if (ids.length == 3) {// 3---带公司编号
						// Same mapping as the two-part case, with the third part passed on as a
						// companycode string.
						if (Integer.valueOf(ids[1].replace("datatype=", "")) == 0) {
							Intent intent = new Intent(mContext, MissionDeailActivity.class);
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							intent.putExtra("companycode", ids[2].replace("companycode=", ""));
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, ReportDeailActivity.class);
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							intent.putExtra("companycode", ids[2].replace("companycode=", ""));
							if (Integer.valueOf(ids[1].replace("datatype=", "")) == 1) {
								intent.putExtra("className", "dailylist");
							} else if (Integer.valueOf(ids[1].replace("datatype=", "")) == 2) {
								intent.putExtra("className", "weeklylist");
							} else if (Integer.valueOf(ids[1].replace("datatype=", "")) == 3) {
								intent.putExtra("className", "monthlylist");
							}
							mContext.startActivity(intent);
						}
					}
				} else {
					// For example "id=9&datatype=2&projectid=0" opens the report detail with id 9
					// and className "weeklylist". It gets no isRegular and no projectId because
					// the project id is not above 0.
					if (ids.length == 3) { // 3---项目
						if (Integer.valueOf(ids[1].replace("datatype=", "")) == 0) {  //0任务详情
							Intent intent = new Intent(mContext, MissionDeailActivity.class);
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							// A project id above 0 marks the item as regular and passes that
							// project id along. A project id of 0 or below leaves both extras out.
							if (Integer.valueOf(ids[2].replace("projectid=","")) > 0) {
								intent.putExtra("isRegular", 1);
								intent.putExtra("projectId", Integer.valueOf(ids[2].replace("projectid=", "")));
							}
							mContext.startActivity(intent);
						} else {  //日、周、月报的详情
							Intent intent = new Intent(mContext, ReportDeailActivity.class);
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							if (Integer.valueOf(ids[2].replace("projectid=","")) > 0) {
								intent.putExtra("isRegular", 1);
								intent.putExtra("projectId", Integer.valueOf(ids[2].replace("projectid=", "")));
							}
							if (Integer.valueOf(ids[1].replace("datatype=", "")) == 1) {
								intent.putExtra("className", "dailylist");
							} else if (Integer.valueOf(ids[1].replace("datatype=", "")) == 2) {
								intent.putExtra("className", "weeklylist");
							} else if (Integer.valueOf(ids[1].replace("datatype=", "")) == 3) {
								intent.putExtra("className", "monthlylist");
							}
							mContext.startActivity(intent);
						}
					} else if (ids.length == 4) {// 4---项目，带公司编号
						// Four parts mean the project form plus a companycode in the fourth part.
						// The isRegular rule and the datatype mapping are the same as in the
						// three-part form.
						if (Integer.valueOf(ids[1].replace("datatype=", "")) == 0) {
							Intent intent = new Intent(mContext, MissionDeailActivity.class);
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							intent.putExtra("companycode", ids[3].replace("companycode=", ""));
							if (Integer.valueOf(ids[2].replace("projectid=","")) > 0) {
								intent.putExtra("isRegular", 1);
								intent.putExtra("projectId", Integer.valueOf(ids[2].replace("projectid=", "")));
							}
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, ReportDeailActivity.class);
							intent.putExtra("id", Integer.valueOf(ids[0].replace("id=", "")));
							intent.putExtra("companycode", ids[3].replace("companycode=", ""));
							if (Integer.valueOf(ids[2].replace("projectid=", "")) > 0) {
								intent.putExtra("isRegular", 1);
								intent.putExtra("projectId", Integer.valueOf(ids[2].replace("projectid=","")));
							}
							if (Integer.valueOf(ids[1].replace("datatype=", "")) == 1) {
								intent.putExtra("className", "dailylist");
							} else if (Integer.valueOf(ids[1].replace("datatype=", "")) == 2) {
								intent.putExtra("className", "weeklylist");
							} else if (Integer.valueOf(ids[1].replace("datatype=", "")) == 3) {
								intent.putExtra("className", "monthlylist");
							}
							mContext.startActivity(intent);
						}
					}
				}
			}
			return false;
		}catch(Exception e){
			// Any parse or index error is logged. Extras set before it are lost because
			// startActivity is not reached.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获得消息通知
	 *
	 * @param mContext
	 * @param methid
	 *            跳转类型id
	 * @return
	 */
	public static boolean getIsMessageNotification(Context mContext,
												   String methid) {
		// Opens the message list for a notification type rather than a single item. It returns
		// true only for null or unrecognised codes, which start nothing.
		boolean isintent = true;
		if (methid != null) {
			// Asks SysApplication to remove the tracked message-list activity before a new one is
			// started. This runs for every non-null code, even codes that match no branch below.
			SysApplication.getInstance().removeActivity(
					MesNotificaClassDetailsActivity.class);
			// One intent and one bundle are built up front and reused by every list branch. Each
			// branch sets a title and "id" equal to the code itself.
			Intent intt = new Intent(mContext,
					MesNotificaClassDetailsActivity.class);
			Bundle data = new Bundle();
			// For example code "10000" opens the message list with title "审批通知" and id "10000".
			if (methid.equals("10000")) {// 审批通知
				data.putString("title", "审批通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10001")) {// 分配通知
				data.putString("title", "分配通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10002")) {// 跟单通知
				data.putString("title", "跟单通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10003")) {// 报备通知
				data.putString("title", "报备通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10004")) {// 转单通知
				data.putString("title", "转单通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10005")) {// 付款通知
				data.putString("title", "付款通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10006")) {// 派单通知
				data.putString("title", "派单通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10007")) {// 验收通知
				data.putString("title", "验收通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10008")) {// 评分通知
				data.putString("title", "评分通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10009")) {// 材料签收
				data.putString("title", "材料签收");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10010")) {// 甲供材料
				data.putString("title", "甲供材料");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10011")) {// 我的佣金
				data.putString("title", "我的佣金");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10012")) {// 业务链
				data.putString("title", "业务链");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10013")) {// 账户明细
				data.putString("title", "账户明细");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10014")) {// 积分商城
				data.putString("title", "积分商城");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10015")) {// 施工进度点击列表
				data.putString("title", "施工进度");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10016")) {// 其它通知
				data.putString("title", "其它通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10017")) {// 日常通知
				data.putString("title", "日常通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10018")) {// 系统通知
				data.putString("title", "系统通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10019")) {// 紧急通知
				data.putString("title", "紧急通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10020")) {
				final Intent in = new Intent(mContext,
						ProjectDynamicActivity.class);// 项目动态
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(in);
				return false;
			} else if (methid.equals("10021")) {// 工作计划
				data.putString("title", "工作计划");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10022")) {// 工程预算
				data.putString("title", "工程预算");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10023")) {// 设计进度
				data.putString("title", "设计进度");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10024")) {// 变更通知
				data.putString("title", "变更通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10025")) {// 延期通知
				data.putString("title", "延期通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10026")) {// 测量通知
				data.putString("title", "测量通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10027")) {// 成员申请
				data.putString("title", "成员申请通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10028")) {// 好友通知
				data.putString("title", "好友申请通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10029")) {// 最新动态
				data.putString("title", "最新动态");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10030")) {// 整改通知
				data.putString("title", "整改通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10031")) {
				final Intent in = new Intent(mContext,
						DesignDynamicActivity.class);// 设计动态
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(in);
				return false;
			} else if (methid.equals("10032")) {// 今日计划
				final Intent in = new Intent(mContext,
						TodayPlanActivity.class);// 今日计划
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(in);
				return false;
			} else if (methid.equals("10033")) {// 汇报通知
				data.putString("title", "汇报通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10034")) {// 巡检通知
				data.putString("title", "巡检通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10035")) {// 赠送通知
				data.putString("title", "赠送通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10036")) {// 审核通知
				data.putString("title", "审核通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10037")) {// 工单通知
				data.putString("title", "工单通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10038")) {// 新闻公告
				data.putString("title", "新闻公告");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10039")) {// 直播通知
				data.putString("title", "直播通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10040")) {// 代签签收
				data.putString("title", "代签签收");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10041")) {// 申购通知
				data.putString("title", "申购通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10042")) {// 收款通知
				data.putString("title", "收款通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10043")) {// 小程序通知
				data.putString("title", "小程序通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10044")) {// 任务通知
				data.putString("title", "任务通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10045")){//甲供通知
				data.putString("title", "甲供通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10046")){//例会通知
				data.putString("title", "例会通知");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10047")){//工人工费申请
				data.putString("title", "工人工费申请");
				data.putString("id", methid);
				intt.putExtra("data", data);
				mContext.startActivity(intt);
				return false;
			} else if (methid.equals("10048")){//客户动态
				mContext.startActivity(new Intent(mContext, CustomerDynamicListActivity.class));
				return false;
			}
		}
		// Reached for a null code or for any code outside 10000 to 10048.
		return isintent;
	}

	/**
	 * 获得消息通知名称
	 *
	 * @param mContext
	 * @param methid
	 *            跳转类型id
	 * @return
	 */
	public static String getNotificationName(Context mContext, String methid) {
		// Maps each code to a fixed Chinese label. The if-chain is tested in order, and only exact
		// string matches count.
		String data = "";
		if (methid == null) {
			// A null code falls back to the app name string resource, the same value used for
			// unknown codes.
			data = mContext.getResources().getString(R.string.activity_name);
		} else if (methid.equals("10000")) {// 审批通知
			data = "审批通知";
		} else if (methid.equals("10001")) {// 分配通知
			data = "分配通知";
		} else if (methid.equals("10002")) {// 跟单通知
			data = "跟单通知";
		} else if (methid.equals("10003")) {// 报备通知
			data = "报备通知";
		} else if (methid.equals("10004")) {// 转单通知
			data = "转单通知";
		} else if (methid.equals("10005")) {// 付款通知
			data = "付款通知";
		} else if (methid.equals("10006")) {// 派单通知
			data = "派单通知";
		} else if (methid.equals("10007")) {// 验收通知
			data = "验收通知";
		} else if (methid.equals("10008")) {// 评分通知
			data = "评分通知";
		} else if (methid.equals("10009")) {// 材料签收
			data = "材料签收";
		} else if (methid.equals("10010")) {// 甲供材料
			data = "甲供材料";
		} else if (methid.equals("10011")) {// 我的佣金
			data = "我的佣金";
		} else if (methid.equals("10012")) {// 业务链
			data = "业务链";
		} else if (methid.equals("10013")) {// 账户明细
			data = "账户明细";
		} else if (methid.equals("10014")) {// 积分商城
			data = "积分商城";
		} else if (methid.equals("10015")) {// 施工进度点击列表
			data = "施工进度";
		} else if (methid.equals("10016")) {// 其它通知
			data = "其它通知";
		} else if (methid.equals("10017")) {// 日常通知
			data = "日常通知";
		} else if (methid.equals("10018")) {// 系统通知
			data = "系统通知";
		} else if (methid.equals("10019")) {// 紧急通知
			data = "紧急通知";
		} else if (methid.equals("10020")) {//项目动态
			data = "项目动态";
		} else if (methid.equals("10021")) {// 工作计划
			data = "工作计划";
		} else if (methid.equals("10022")) {// 工程预算
			data = "工程预算";
		} else if (methid.equals("10023")) {// 设计进度
			data = "设计进度";
		} else if (methid.equals("10024")) {// 变更通知
			data = "变更通知";
		} else if (methid.equals("10025")) {// 延期通知
			data = "延期通知";
		} else if (methid.equals("10026")) {// 测量通知
			data = "测量通知";
		} else if (methid.equals("10027")) {// 成员申请
			// This label is shorter than the title used for the same code in
			// getIsMessageNotification, "成员申请通知". The two lists are kept separately, so a change
			// to one does not update the other.
			data = "成员申请";
		} else if (methid.equals("10028")) {// 好友通知
			data = "好友申请";
		} else if (methid.equals("10029")) {// 最新动态
			data = "最新动态";
		} else if (methid.equals("10030")) {// 整改通知
			data = "整改通知";
		} else if (methid.equals("10031")) {//设计动态
			data = "设计动态";
		} else if (methid.equals("10032")) {// 今日计划
			data = "今日计划";
		} else if (methid.equals("10033")) {// 汇报通知
			data = "汇报通知";
		} else if (methid.equals("10034")) {// 巡检赏罚
			data = "巡检赏罚";
		} else if (methid.equals("10035")) {// 赠送通知
			data = "赠送通知";
		} else if (methid.equals("10036")) {// 审核通知
			data = "审核通知";
		} else if (methid.equals("10037")) {// 工单通知
			data = "工单通知";
		} else if (methid.equals("10038")) {// 新闻公告
			data = "新闻公告";
		} else if (methid.equals("10039")) {// 直播通知
			data = "直播通知";
		} else if (methid.equals("10040")) {// 代签签收
			data = "代签签收";
		} else if (methid.equals("10041")) {// 申购通知
			data = "申购通知";
		} else if (methid.equals("10042")) {// 收款通知
			data = "收款通知";
		} else if (methid.equals("10043")) {// 小程序通知
			data = "小程序通知";
		} else if (methid.equals("10044")) {// 任务通知
			data = "任务通知";
		} else if (methid.equals("10045")) {// 甲供通知
			data = "甲供通知";
		} else if (methid.equals("10046")) {// 例会通知
			data = "例会通知";
		} else if (methid.equals("10047")) {// 工人工费申请
			data = "工人工费申请";
		} else if (methid.equals("10048")) {// 客户动态
			data = "客户动态";
		} else {
			// Unknown codes, for example "10049" or an empty string, also get the app name
			// resource.
			data = mContext.getResources().getString(R.string.activity_name);
		}
		return data;
	}

	/**
	 * 获得消息通知图标地址
	 * 
	 * @param methid
	 *            跳转类型id
	 * @return
	 */
	public static String getNotificationAvatars(String methid) {
		// Builds a relative icon path of the form "/html/images/msgicon/<label>.png". Each label
		// is the same one getNotificationName returns for that code, URL-encoded.
		String data = "";
		if (methid == null) {
			// A null code, like any unrecognised code, yields an empty string rather than a path.
			data = "";
		} else if (methid.equals("10000")) {// 审批通知
			// The single-argument URLEncoder.encode uses the platform default charset and also
			// turns spaces into '+'. So the encoded bytes of the Chinese labels depend on that
			// default.
			data = "/html/images/msgicon/" + URLEncoder.encode("审批通知") + ".png";
		} else if (methid.equals("10001")) {// 分配通知
			data = "/html/images/msgicon/" + URLEncoder.encode("分配通知") + ".png";
		} else if (methid.equals("10002")) {// 跟单通知
			data = "/html/images/msgicon/" + URLEncoder.encode("跟单通知") + ".png";
		} else if (methid.equals("10003")) {// 报备通知
			data = "/html/images/msgicon/" + URLEncoder.encode("报备通知") + ".png";
		} else if (methid.equals("10004")) {// 转单通知
			data = "/html/images/msgicon/" + URLEncoder.encode("转单通知") + ".png";
		} else if (methid.equals("10005")) {// 付款通知
			data = "/html/images/msgicon/" + URLEncoder.encode("付款通知") + ".png";
		} else if (methid.equals("10006")) {// 派单通知
			data = "/html/images/msgicon/" + URLEncoder.encode("派单通知") + ".png";
		} else if (methid.equals("10007")) {// 验收通知
			data = "/html/images/msgicon/" + URLEncoder.encode("验收通知") + ".png";
		} else if (methid.equals("10008")) {// 评分通知
			data = "/html/images/msgicon/" + URLEncoder.encode("评分通知") + ".png";
		} else if (methid.equals("10009")) {// 材料签收
			data = "/html/images/msgicon/" + URLEncoder.encode("材料签收") + ".png";
		} else if (methid.equals("10010")) {// 甲供材料
			data = "/html/images/msgicon/" + URLEncoder.encode("甲供材料") + ".png";
		} else if (methid.equals("10011")) {// 我的佣金
			data = "/html/images/msgicon/" + URLEncoder.encode("我的佣金") + ".png";
		} else if (methid.equals("10012")) {// 业务链
			data = "/html/images/msgicon/" + URLEncoder.encode("业务链") + ".png";
		} else if (methid.equals("10013")) {// 账户明细
			data = "/html/images/msgicon/" + URLEncoder.encode("账户明细") + ".png";
		} else if (methid.equals("10014")) {// 积分商城
			data = "/html/images/msgicon/" + URLEncoder.encode("积分商城") + ".png";
		} else if (methid.equals("10015")) {// 施工进度点击列表
			data = "/html/images/msgicon/" + URLEncoder.encode("施工进度") + ".png";
		} else if (methid.equals("10016")) {// 其它通知
			data = "/html/images/msgicon/" + URLEncoder.encode("其它通知") + ".png";
		} else if (methid.equals("10017")) {// 日常通知
			data = "/html/images/msgicon/" + URLEncoder.encode("日常通知") + ".png";
		} else if (methid.equals("10018")) {// 系统通知
			data = "/html/images/msgicon/" + URLEncoder.encode("系统通知") + ".png";
		} else if (methid.equals("10019")) {// 紧急通知
			data = "/html/images/msgicon/" + URLEncoder.encode("紧急通知") + ".png";
		} else if (methid.equals("10020")) {//项目动态
			data = "/html/images/msgicon/" + URLEncoder.encode("项目动态") + ".png";
		} else if (methid.equals("10021")) {// 工作计划
			data = "/html/images/msgicon/" + URLEncoder.encode("工作计划") + ".png";
		} else if (methid.equals("10022")) {// 工程预算
			data = "/html/images/msgicon/" + URLEncoder.encode("工程预算") + ".png";
		} else if (methid.equals("10023")) {// 设计进度
			data = "/html/images/msgicon/" + URLEncoder.encode("设计进度") + ".png";
		} else if (methid.equals("10024")) {// 变更通知
			data = "/html/images/msgicon/" + URLEncoder.encode("变更通知") + ".png";
		} else if (methid.equals("10025")) {// 延期通知
			data = "/html/images/msgicon/" + URLEncoder.encode("延期通知") + ".png";
		} else if (methid.equals("10026")) {// 测量通知
			data = "/html/images/msgicon/" + URLEncoder.encode("测量通知") + ".png";
		} else if (methid.equals("10027")) {// 成员申请
			data = "/html/images/msgicon/" + URLEncoder.encode("成员申请") + ".png";
		} else if (methid.equals("10028")) {// 好友通知
			data = "/html/images/msgicon/" + URLEncoder.encode("好友申请") + ".png";
		} else if (methid.equals("10029")) {// 最新动态
			data = "/html/images/msgicon/" + URLEncoder.encode("最新动态") + ".png";
		} else if (methid.equals("10030")) {// 整改通知
			data = "/html/images/msgicon/" + URLEncoder.encode("整改通知") + ".png";
		} else if (methid.equals("10031")) {//设计动态
			data = "/html/images/msgicon/" + URLEncoder.encode("设计动态") + ".png";
		} else if (methid.equals("10032")) {// 今日计划
			data = "/html/images/msgicon/" + URLEncoder.encode("今日计划") + ".png";
		} else if (methid.equals("10033")) {// 汇报通知
			data = "/html/images/msgicon/" + URLEncoder.encode("汇报通知") + ".png";
		} else if (methid.equals("10034")) {// 巡检赏罚
			data = "/html/images/msgicon/" + URLEncoder.encode("巡检赏罚") + ".png";
		} else if (methid.equals("10035")) {// 赠送通知
			data = "/html/images/msgicon/" + URLEncoder.encode("赠送通知") + ".png";
		} else if (methid.equals("10036")) {// 审核通知
			data = "/html/images/msgicon/" + URLEncoder.encode("审核通知") + ".png";
		} else if (methid.equals("10037")) {// 工单通知
			data = "/html/images/msgicon/" + URLEncoder.encode("工单通知") + ".png";
		} else if (methid.equals("10038")) {// 新闻公告
			data = "/html/images/msgicon/" + URLEncoder.encode("新闻公告") + ".png";
		} else if (methid.equals("10039")) {// 直播通知
			data = "/html/images/msgicon/" + URLEncoder.encode("直播通知") + ".png";
		} else if (methid.equals("10040")) {// 代签签收
			data = "/html/images/msgicon/" + URLEncoder.encode("代签签收") + ".png";
		} else if (methid.equals("10041")) {// 申购通知
			data = "/html/images/msgicon/" + URLEncoder.encode("申购通知") + ".png";
		} else if (methid.equals("10042")) {// 收款通知
			data = "/html/images/msgicon/" + URLEncoder.encode("收款通知") + ".png";
		} else if (methid.equals("10043")) {// 小程序通知
			data = "/html/images/msgicon/" + URLEncoder.encode("小程序通知") + ".png";
		} else if (methid.equals("10044")) {// 任务通知
			data = "/html/images/msgicon/" + URLEncoder.encode("任务通知") + ".png";
		} else if (methid.equals("10045")) {// 甲供通知
			data = "/html/images/msgicon/" + URLEncoder.encode("甲供通知") + ".png";
		} else if (methid.equals("10046")) {// 例会通知
			data = "/html/images/msgicon/" + URLEncoder.encode("例会通知") + ".png";
		} else if (methid.equals("10047")) {// 工人工费申请
			data = "/html/images/msgicon/" + URLEncoder.encode("工人工费申请") + ".png";
		} else if (methid.equals("10048")) {// 客户动态
			data = "/html/images/msgicon/" + URLEncoder.encode("客户动态") + ".png";
		}
		// Stays empty for codes outside 10000 to 10048, so callers get "" instead of a broken icon
		// path.
		return data;
	}
}
