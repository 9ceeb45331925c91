/*
 * Maps a batch-operation key to a server endpoint and then, for the selected customers, opens the
 * screen that carries out that operation. getOperationURL turns a short key such as "FPYW" into a
 * relative handler path. requestIntent takes a url and the same key, collects the selected rows
 * and their ids, and starts the matching activity with those ids, the rows and the url extended by
 * a projecttype parameter. The two methods share no state and agree only through the key strings,
 * so adding an operation means adding a case to both.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

//判断点击之后方法执行逻辑的工具类
public class AllBatchCustomerUtils {
    /**
     * Returns an empty string for a null or empty key and for any key not listed, so a caller can
     * test the result with isEmpty. Each listed key maps to one fixed path whose query already
     * holds an action parameter. "FSDX" is the one key returned as itself rather than as a path.
     * For example, "ZYGS" yields the batchchangebranch path.
     */
    public static String getOperationURL(String key){
        String requestUrl = "";
        if (TextUtils.isEmpty(key)) {
            requestUrl = "";
        }else {
            // A String switch matches exactly and case-sensitively, so "fpyw" falls through to
            // default and yields "".
            switch (key){
                case "FSDX":
                    requestUrl="FSDX";
                    break;
                //改为退单
                case "ZQD":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchgiveupclientv1";
                    break;
                case "ZMB":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangemb";
                    break;
                //分配业务跟进人
                case "FPYW":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeclerk";
                    break;
                //分配业务跟进人经理
                case "FPYWJL":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeclerkjl";
                    break;
                //分配设计师
                case "FPSJ":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangedesigner";
                    break;
                //分配设计师经理
                case "FPSJJL":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangedesignerjl";
                    break;
                //分配客服
                case "FPKF":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeservice";
                    break;
                //分配客服经理
                case "FPKFJL":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeservicejl";
                    break;
                //分配辅助业务员
                case "FPFZYW":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeauclerk";
                    break;
                //分配辅助设计师
                case "FPFZSJ":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeaudesigner";
                    break;
                //分配辅助客服
                case "FPFZKF":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeauserver";
                    break;
                case "FPYSY":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeysy";
                    break;
                //分配材料员
                case "FPCLY":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangecly";
                    break;
                //分配工程经理
                case "FPGCJL":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangegcjl";
                    break;
                //转移楼盘
                case "ZYLP":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeqzgroup";
                    break;
                //转移公司
                case "ZYGS":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangebranch";
                    break;
                case "ZQZ":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchchangeqz";
                    break;
                //删除客户
                case "SC":
                    requestUrl = "/mobileHandle/client/myclientList.ashx?action=batchdel";
                    break;
                default:
                    break;
            }
        }
        return requestUrl;
    }

    /**
     * 客户选择处理
     */
    public static boolean requestIntent(Context context, ArrayList<AllCustomerList> mList,
                                        String key, String url, String projecttype, String title) {
        // Returns true when the call was handled, either by warning that nothing is selected or by
        // starting a screen. It returns false only when rows are selected but the key matches none
        // of the branches below, such as "ZMB", "ZQZ", "SC" or "FSDX", so the caller can tell that
        // no screen was opened.
        boolean isSuccess = false;
        // Rows with isSelect == 1 are copied here in list order, so the next screen gets exactly
        // the customers whose ids are joined below.
        ArrayList<AllCustomerList> selectList = new ArrayList<>();
        String ids = "";
        // Builds a comma-separated id list with no leading or trailing comma: selected rows with
        // ids 12 and 40 give "12,40". An empty mList, or one with no selected rows, leaves ids
        // empty.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect == 1) {
                if (TextUtils.isEmpty(ids)) {
                    ids = "" + mList.get(i).id;
                } else {
                    ids = ids + "," + mList.get(i).id;
                }
                selectList.add(mList.get(i));
            }
        }
        // An empty selection counts as handled: a toast asks the user to pick customers and true
        // is returned without starting anything.
        if (TextUtils.isEmpty(ids)) {
            ToastUtils.showShortCenterToast(context, "请选择客户");
            isSuccess = true;
        } else {
            // key is only dereferenced from here on, after at least one row is selected, so it
            // must be non-null whenever a selection exists.
            if (key.equals("ZYLP")) {
                Intent intt = new Intent(context, TransferOfRealEstateActivity.class);
                intt.putExtra("custList", selectList);
                // Appending with & assumes url already has a query string, as every path from
                // getOperationURL does. For example, the ZYLP path becomes
                // ...action=batchchangeqzgroup&projecttype=2 when projecttype is "2".
                intt.putExtra("requestUrl", url + "&projecttype=" + projecttype);
                intt.putExtra("ids", ids);
                intt.putExtra("title", title);
                context.startActivity(intt);
                isSuccess = true;
            } else if (key.equals("ZYGS")) {
                Intent intt = new Intent(context, SwitchoverCompanyActivity.class);
                intt.putExtra("custList", selectList);
                intt.putExtra("requestUrl", url + "&projecttype=" + projecttype);
                intt.putExtra("ids", ids);
                intt.putExtra("title", title);
                context.startActivity(intt);
                isSuccess = true;
            } else if (key.equals("ZQD")) {//退单
                // The ZQD screen gets a Bundle under "data" with num set to 1 and projecttype as a
                // separate extra. Unlike the other branches, it receives no title.
                Intent intt = new Intent(context, DisposableActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                intt.putExtra("data", data);
                intt.putExtra("custList", selectList);
                intt.putExtra("requestUrl", url + "&projecttype=" + projecttype);
                intt.putExtra("ids", ids);
                intt.putExtra("projecttype", projecttype);
                context.startActivity(intt);
                isSuccess = true;
            } else if (key.equals("FPYW") || key.equals("FPYWJL")
                    || key.equals("FPSJ") || key.equals("FPSJJL")
                    || key.equals("FPKF") || key.equals("FPKFJL")
                    || key.equals("FPYSY") || key.equals("FPCLY")
                    || key.equals("FPGCJL")) {
                // The nine single-person assignment keys share one screen; pykey passes the key
                // along so that screen can tell which role is being assigned.
                Intent intt = new Intent(context, DistributionActivity.class);
                intt.putExtra("custList", selectList);
                intt.putExtra("requestUrl", url + "&projecttype=" + projecttype);
                intt.putExtra("ids", ids);
                intt.putExtra("title", title);
                intt.putExtra("pykey", key);
                context.startActivity(intt);
                isSuccess = true;
            } else if (key.equals("FPFZYW") || key.equals("FPFZSJ")
                    || key.equals("FPFZKF")) {// 分配辅助业务员、设计师和客服
                // The three auxiliary keys go to a screen that assigns several people with
                // percentage shares; pykey again carries the key through.
                Intent intt = new Intent(context, DistributionAuxiliaryActivity.class);
                intt.putExtra("custList", selectList);
                intt.putExtra("requestUrl", url + "&projecttype=" + projecttype);
                intt.putExtra("ids", ids);
                intt.putExtra("title", title);
                intt.putExtra("pykey", key);
                context.startActivity(intt);
                isSuccess = true;
            }
        }
        return isSuccess;
    }
}
