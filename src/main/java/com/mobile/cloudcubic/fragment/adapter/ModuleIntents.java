/*
 * Turns a home module into a started screen. open first sends signed-out users to login. It then
 * resolves the module's menucode (its own, else through its name in NAMES) and looks up the screen
 * class by that code. For the two list screens it adds a "num" extra, then hands off to start.
 * start checks the package manager before launching, so a missing screen becomes a toast and a
 * false result instead of a crash. The three maps are filled once in static blocks and only read
 * afterwards. Other screens call start directly with their own class names and extras.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the home modules to their screens. A module is known by its menucode (the back end's
 * menu code, e.g. "1010100" 所有客户, as FragmentHome's signed-out module set spells them); each
 * code names the screen that opens. The screens are named, not imported: they belong to the other
 * parts of the app, and a module whose screen is not in this build (not declared in the manifest)
 * tells the user it is not available instead of failing. Every screen gets the module's name as
 * "title" and its to-do count as "dataCount".
 */
public class ModuleIntents {

    /** The "全部" entry of the module lists (menucode "-1" or "-"): all applications. */
    public static final String ALL_APPLICATIONS = "com.mobile.cloudcubic.fragment.decoration.DecorationAllApplicationActivity";

    /**
     * The shared package prefix; each entry below appends only the part under it.
     */
    private static final String P = "com.mobile.cloudcubic.home.";
    private static final Map<String, String> SCREENS = new LinkedHashMap<>();

    static {
        // 客户
        SCREENS.put("1010100", P + "customer.AllCustomerListActivity");               // 所有客户
        SCREENS.put("1010200", P + "customer.addcustom.CustomerDefinedAddActivity");  // 客户录入
        SCREENS.put("1010300", P + "customer.AllIWantDocumentaryListActivity");       // 我要跟单
        SCREENS.put("1010600", P + "customer.bid.customer.AllBidCustomerListActivity"); // 投标客户
        SCREENS.put("1010700", P + "customer.bid.project.AllBidProjectListActivity");   // 投标项目
        // 工程
        SCREENS.put("1030100", P + "project.MyConstructionSiteListActivity");         // 我的工地
        SCREENS.put("1030200", P + "project.accep_dispatch.AcceptanceDispatchListActivity"); // 派工管理
        // 协同
        SCREENS.put("1040100", P + "coordination.attendance.statistics.PunchTheClockStatisticsActivity"); // 上下班打卡
        SCREENS.put("1040200", P + "coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity"); // 外勤签到 (no project: isProject 0)
        SCREENS.put("1040300", P + "coordination.process.ApprovalHomeActivity");      // 申请审批
        SCREENS.put("1040400", P + "coordination.workreport.activity.news.WorkReportHomeActivity"); // 工作汇报
        SCREENS.put("1040500", P + "coordination.videocamera.news.MonitoringCenterActivity"); // 监控中心
        // 财务
        SCREENS.put("1050100", P + "finance_new.collection.activity.CollectionListNewActivity");   // 收款
        SCREENS.put("1050200", P + "finance_new.payment.activity.PaymentListNewActivity");         // 付款
        SCREENS.put("1050300", P + "finance_new.project_collection.activity.ProjectCollectionListNewActivity"); // 项目收款
        SCREENS.put("1050400", P + "finance_new.project_payment.activity.ProjectPaymentListNewActivity");       // 项目付款
        // 材料
        SCREENS.put("1060100", P + "material.consume.ConsumptionListActivity");       // 材料消耗
        SCREENS.put("1060200", P + "material.equipment.AllEquipmentActivity");        // 设备
        SCREENS.put("1060300", P + "material.laborcost.activity.LaborCostListNewActivity"); // 人工费
        // 看板与报表
        SCREENS.put("1070100", P + "board.boss.BossBoardListActivity");               // BOSS看板
        SCREENS.put("1070200", P + "custom_report.CustomReportActivity");             // 自定义报表
        SCREENS.put("1070300", P + "report_form.business.BusinessReportFormActivity"); // 经营报表
        // Both spellings of the all-applications code map to the same class, so screenOf answers
        // for either.
        SCREENS.put("-1", ALL_APPLICATIONS);
        SCREENS.put("-", ALL_APPLICATIONS);
    }

    /** The list type ("num") that the customer and bid project lists read; they need one to open. */
    private static final Map<String, String> LIST_TYPES = new LinkedHashMap<>();

    static {
        // Only these two codes get a "num" extra: "1010100" sends "2" and "1010700" sends "1".
        // Every other code gets no extras bundle.
        LIST_TYPES.put("1010100", "2");
        LIST_TYPES.put("1010700", "1");
    }

    /** The built-in modules (no menucode) by their names, as FragmentHome's sections spell them. */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        // Names must match exactly. Several labels share one code, e.g. "客户录入" and "录入新客户" both
        // give "1010200", and "客户分析" and "工地分析" both give "1070100", so each label opens the same
        // screen.
        NAMES.put("所有客户", "1010100");
        NAMES.put("客户录入", "1010200");
        NAMES.put("录入新客户", "1010200");
        NAMES.put("我要跟单", "1010300");
        NAMES.put("我的工地", "1030100");
        NAMES.put("派工管理", "1030200");
        NAMES.put("考勤打卡", "1040100");
        NAMES.put("上下班打卡", "1040100");
        NAMES.put("外勤签到", "1040200");
        NAMES.put("外出签到", "1040200");
        NAMES.put("申请审批", "1040300");
        NAMES.put("工作汇报", "1040400");
        NAMES.put("监控中心", "1040500");
        NAMES.put("客户分析", "1070100");
        NAMES.put("工地分析", "1070100");
        NAMES.put("全部", "-1");
    }

    /** The menucode of a module: its own, else the one its name stands for. */
    public static String codeOf(HomeModular modular) {
        // A non-empty menucode wins even when the name is also in NAMES. An empty string counts as
        // no code.
        if (modular.menucode != null && modular.menucode.length() > 0) {
            return modular.menucode;
        }
        // Null for an unnamed module or an unknown name. That null passes through screenOf as
        // null, and isAvailable is false, so the user gets the toast.
        return modular.name == null ? null : NAMES.get(modular.name);
    }

    /** The screen of a menucode, or null when no screen is known for it. */
    public static String screenOf(String menucode) {
        return menucode == null ? null : SCREENS.get(menucode);
    }

    /** Whether the screen is part of this build (declared in the manifest). */
    public static boolean isAvailable(Context context, String className) {
        // A code with no known screen arrives here as null and is treated as a screen not in this
        // build.
        if (className == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, className);
        // With an explicit component, resolveActivity returns null when no declared activity
        // matches. An absent class is therefore caught before startActivity could throw
        // ActivityNotFoundException.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Opens the module's screen. Signed out, the login screen opens instead (loginError 5). The
     * "全部" entry is opened by the caller, which holds the lists it shows. Returns whether a
     * screen was opened.
     */
    public static boolean open(Context context, HomeModular modular) {
        // The sign-in check comes before any lookup. It returns true because the login screen
        // counts as a screen opened.
        if (!Utils.isUser(context)) {
            Utils.loginError = 5;
            ProjectDisUtils.startIntentLogin(context);
            return true;
        }
        String code = codeOf(modular);
        Bundle extras = null;
        // A null code (no menucode and an unknown name) is not a key, so no extras are built.
        if (LIST_TYPES.containsKey(code)) {
            extras = new Bundle();
            extras.putString("num", LIST_TYPES.get(code));
        }
        // The module's name and to-do count travel as "title" and "dataCount" through start.
        return start(context, screenOf(code), modular.name, modular.dataCount, extras);
    }

    /** Starts a screen by class name with the module extras; tells the user when it is missing. */
    public static boolean start(Context context, String className, String title, int dataCount, Bundle extras) {
        if (!isAvailable(context, className)) {
            ToastUtils.showShortCenterToast(context, "该模块暂未开放，敬请期待");
            return false;
        }
        Intent intent = new Intent().setClassName(context, className);
        intent.putExtra("title", title);
        intent.putExtra("dataCount", dataCount);
        // Extras are added after "title" and "dataCount", so an extras key with either name
        // replaces the module's value.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
