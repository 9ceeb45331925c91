/*
 * Maps the current screen's class name to a pair of help-topic codes, saves them in shared
 * preferences, and opens OperatingInstructionsActivity with those codes as the "base" and "value"
 * extras. Call getIntentActivityName with the current activity's class name before setGoIntent,
 * because setGoIntent reads back whatever codes were stored last. setIntent skips the preferences
 * and passes the codes in directly.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mobile.cloudcubic.operatinginstructions.OperatingInstructionsActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

/**
 * 操作说明跳转Manager
 */
public class HelpIntentManager {

    public static String DeSignMeasureList = "XZCL";
    public static String DeSignMeasureListBase = "base";
    public static String DeSignList = "SJJD";
    public static String DeSignListBase = "base";


    /**
     * These are preference key names, not topic codes: getIntentActivityName writes the value code
     * under SubModule and the base code under Module, and setGoIntent reads them back with the
     * same keys.
     */
    public static String SubModule = "value";
    public static String Module = "base";

    /**
     * Opens the help screen with the caller's codes as they are, without reading or writing
     * preferences.
     */
    public static void setIntent(Context mContext, String base, String value) {
        Intent mIntent = new Intent(mContext, OperatingInstructionsActivity.class);
        // setFlags replaces any flags already on the intent instead of adding to them.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        mIntent.putExtra("base", base);
        mIntent.putExtra("value", value);
        mContext.startActivity(mIntent);
    }


    /**
     * className is never read here, so the screen shown depends only on the last successful
     * getIntentActivityName call. mContext must be an Activity or the casts throw
     * ClassCastException.
     */
    public static void setGoIntent(Context mContext, String className) {
        Intent mIntent = new Intent(mContext, OperatingInstructionsActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        mIntent.putExtra("base", SharePreferencesUtils.getBasePreferencesStr(((Activity) mContext), Module));
        mIntent.putExtra("value", SharePreferencesUtils.getBasePreferencesStr(((Activity) mContext), SubModule));
        mContext.startActivity(mIntent);

    }

    /**
     * Matches only the simple name after the last dot. For example, "x.y.ApprovalActivity" gives
     * "ApprovalActivity", which maps to base "project" and value "SQSP". Returns true and saves
     * both codes only when a name matches. An unknown name returns false and leaves earlier codes
     * in preferences, so a later setGoIntent still opens the previous topic.
     */
    public static boolean getIntentActivityName(Activity context, String className) {
        boolean isgo = true;
        String base = "";
        String value = "";
        // split takes a regular expression, so the dot is escaped. A name without a dot yields one
        // element holding the whole name.
        String[] clname = className.split("\\.");
        // The array is empty only for strings made of dots alone, such as "..". An empty string
        // yields one empty element and reaches the final else instead.
        if (clname.length == 0) {
            return false;
        }
        if (clname[clname.length - 1].equals("ClientArchivesActivity")) {
            base = "client";
            value = "WDKH";
        } else if (clname[clname.length - 1].equals("AddOrEditCustomerActivity")) {
            base = "client";
            value = "TJKH";
        } else if (clname[clname.length - 1].equals("CustomerDefinedAddActivity")) {
            base = "client";
            value = "LRKH";
        } else if (clname[clname.length - 1].equals("AllIWantDocumentaryListActivity")) {
            base = "client";
            value = "WYGD";
        } else if (clname[clname.length - 1].equals("DocumentaryLogActivity")) {
            base = "client";
            value = "CKGD";
        } else if (clname[clname.length - 1].equals("PunchTheClockStatisticsActivity")) {
            base = "project";
            value = "SXBDK";
        } else if (clname[clname.length - 1].equals("ApprovalHomeActivity")) {
            base = "project";
            value = "SQSP";
        } else if (clname[clname.length - 1].equals("ApprovalActivity")) {
            base = "project";
            value = "SQSP";
        } else if (clname[clname.length - 1].equals("DesignPhaseListActivity")) {
            base = "project";
            value = "SJJD";
        } else if (clname[clname.length - 1].equals("DesignNeedToMeasureListActivity")) {
            base = "project";
            value = "CJCL";
        } else if (clname[clname.length - 1].equals("VideoListActivity")) {
            base = "project";
            value = "CKJK";
        } else if (clname[clname.length - 1].equals("AllApplicationActivity")) {
            base = "base";
            value = "GLYY";
        } else if (clname[clname.length - 1].equals("DecorationAllApplicationActivity")) {
            base = "base";
            value = "GLYY";
        } else if (clname[clname.length - 1].equals("ReportHomeActivity")) {
            base = "base";
            value = "GZHB";
        } else if (clname[clname.length - 1].equals("CreateCompanyActivity")) {
            base = "base";
            value = "CJGS";
        } else if (clname[clname.length - 1].equals("InvitedCompanyActivity")) {
            base = "base";
            value = "YQJR";
        } else if (clname[clname.length - 1].equals("FrameWorkActivity")) {
            base = "base";
            value = "ZZJG";
        } else if (clname[clname.length - 1].equals("DepartmentManagementActivity")) {
            base = "base";
            value = "BMGL";
        } else if (clname[clname.length - 1].equals("RoleAuthorizeManageActivity")) {
            base = "base";
            value = "JSGL";
        } else if (clname[clname.length - 1].equals("ProcessSettingActivity")) {
            base = "base";
            value = "LCGL";
        } else if (clname[clname.length - 1].equals("EmployeeActivity")) {
            base = "base";
            value = "ZZYG";
        } else if (clname[clname.length - 1].equals("ProjectManagerActivity")) {
            base = "base";
            value = "CBF";
        } else if (clname[clname.length - 1].equals("DocumentCheckActivity")) {
            base = "base";
            value = "WDGL";
        } else if (clname[clname.length - 1].equals("InformationDeliveryActivity")) {
            base = "base";
            value = "XXFB";
        } else if (clname[clname.length - 1].equals("MyConstructionSiteListActivity")) {
            base = "base";
            value = "WDGD";
        } else if (clname[clname.length - 1].equals("MyClientActivity")) {
            base = "base";
            value = "ZQT";
        } else if (clname[clname.length - 1].equals("SmsHomeActivity")) {
            base = "base";
            value = "DXPT";
        } else if (clname[clname.length - 1].equals("BillBoardActivity")) {
            base = "base";
            value = "LHB";
        } else if (clname[clname.length - 1].equals("MaterialCollectionBdActivity")) {
            base = "base";
            value = "CLK";
        } else {
            isgo = false;
        }
        // Preferences are written only on a match, so a miss never erases the codes of a
        // previously matched screen.
        if (isgo) {
            SharePreferencesUtils.setBasePreferencesStr(context, SubModule, value);
            SharePreferencesUtils.setBasePreferencesStr(context, Module, base);
        }
        return isgo;
    }


}
