/*
 * Collects helpers for the finance screen tests. openForm stubs a form's number answer and a flow
 * check with no flow, opens the screen and waits for the bill number. pickAccount and pickBill
 * build the one-item list a picker would return and deliver it through result, which calls the
 * protected onActivityResult by reflection. detailRows reads back the label and value rows that
 * detail screens build in code.
 */
package com.mobile.cloudcubic.home.finance_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;

/** Test helpers of the finance part (test data: TestData.read("finance", NAME)) and what its screens show. */
public final class FinanceJson {

    private FinanceJson() {
    }

    /** The "label value" rows a detail screen built in code into the layout GROUP. */
    public static List<String> detailRows(Activity activity, int group) {
        // Only direct children of GROUP are scanned; nested rows deeper down are not collected.
        List<String> rows = new ArrayList<>();
        ViewGroup linear = (ViewGroup) activity.findViewById(group);
        for (int i = 0; i < linear.getChildCount(); i++) {
            View child = linear.getChildAt(i);
            // A row counts only if it is a view group with exactly two children; anything else,
            // such as a divider, is skipped.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 2) {
                ViewGroup row = (ViewGroup) child;
                // The two texts are joined with no separator, so a label "金额：" and a value "8800"
                // give "金额：8800"; a child that is not a TextView throws ClassCastException.
                rows.add(((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText());
            }
        }
        return rows;
    }

    /** Hands a picker's answer to the screen as the system does when the picker closes. */
    public static void result(Activity activity, int request, int code, Intent data) throws Exception {
        // onActivityResult is protected in Activity, so it is looked up on Activity itself and
        // opened with setAccessible. An exception the screen throws arrives wrapped in
        // InvocationTargetException.
        Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        method.setAccessible(true);
        method.invoke(activity, request, code, data);
    }

    /**
     * Opens a finance form whose number comes from PATH (answered with finance/ANSWER), with no
     * approval flow on, and waits until it shows the bill number NUMBER.
     */
    public static <T extends Activity> T openForm(BackendRule backend, MatJson.Screens screens, Class<T> screen,
            Intent intent, String path, String answer, String number) throws Exception {
        // The number answer is registered with a null action, unlike the contract helper, which
        // always names one.
        backend.server.answer(path, null, read("finance", answer));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("finance", "no_flow"));
        final T activity = screens.open(screen, intent);
        // Readiness is judged on the bill number view, which only fills once the number answer has
        // been handled.
        BackendRule.idleUntil(() -> number.equals(text(activity, R.id.order_number_tx)));
        return activity;
    }

    /** Picks the account 4 "工行基本户" with MONEY in the account picker (request 1586) of a form. */
    public static void pickAccount(Activity activity, String money) throws Exception {
        // The list holds one account with id 4, the given name and MONEY, and is delivered under
        // "mData" with request 1586 and result code 295.
        ArrayList<CostStructure> accounts = new ArrayList<>();
        CostStructure account = new CostStructure();
        account.id = 4;
        account.name = "工行基本户";
        account.money = money;
        accounts.add(account);
        result(activity, 1586, 295, new Intent().putExtra("mData", accounts));
    }

    /** A source bill as the pickers hand it back. */
    public static BillReceipt bill(int id, int byType, String title, int thisInputMoney) {
        // Only these four fields are set; every other BillReceipt field keeps its default.
        BillReceipt bill = new BillReceipt();
        bill.id = id;
        bill.byType = byType;
        bill.title = title;
        bill.thisInputMoney = thisInputMoney;
        return bill;
    }

    /** Picks BILL in the source bill picker (request 339) of a form. */
    public static void pickBill(Activity activity, BillReceipt bill) throws Exception {
        ArrayList<BillReceipt> bills = new ArrayList<>();
        bills.add(bill);
        // The one-bill list goes under "mData" with request 339 and result code 291.
        result(activity, 339, 291, new Intent().putExtra("mData", bills));
    }
}
