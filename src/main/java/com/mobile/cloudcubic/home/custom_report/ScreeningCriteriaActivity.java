/*
 * Collects filter criteria for a custom report and opens the report page in ReportWebViewActivity
 * with those criteria as query parameters. onCreate reads which filter rows are enabled from
 * intent extras, where a value of "0" hides the matching row. It also fills the date range with
 * the first of the current month through today. Tapping a row starts a picker activity;
 * onActivityResult matches the request and result codes, stores the chosen id in the matching *Str
 * field and shows the chosen name. The generate button then joins the dates and those strings into
 * the report URL.
 */
package com.mobile.cloudcubic.home.custom_report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.worker.SelectWorkerSupplierActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义报表筛选条件，生成报表时打开报表网页（地址附带 id、ucompany、uid 及筛选参数）
 */
public class ScreeningCriteriaActivity extends BaseActivity implements View.OnClickListener {

    private Button go_report_btn;
    private TextView check_project_bt;
    /**
     * Selected project id as a string; stays empty until a project is picked, so projectNO is then
     * sent with no value.
     */
    private String projectStr = "";//项目
    private TextView startBtn;//开始时间
    private TextView stopDate_bt;//结束时间
    private TextView check_store_bt;
    /**
     * Store, Supplier, Goods, Internal and Stuff are row visibility flags read from the launching
     * intent. Each has a *Str partner that holds the id sent in the URL and stays empty until
     * something is picked.
     */
    private String Store;
    private String StoreStr = "";
    private TextView check_supplier_bt;
    private String Supplier;
    private String SupplierStr = "";
    private TextView check_goods_bt;
    private String Goods;
    private String GoodsStr = "";
    private TextView check_internal_bt;
    private String Internal;
    private String InternalStr = "";
    private TextView check_external_bt;
    private String Stuff;
    private String StuffStr = "";
    /**
     * Used only to decide whether the project row is shown; the project actually sent in the URL
     * comes from projectStr.
     */
    private String projectId;
    /**
     * Report id sent as the id query parameter; title is passed unchanged to the report page
     * activity.
     */
    private String id;
    private String title;
    /**
     * Current goods selection. It is handed to the goods picker as "mates" so the picker opens
     * with the earlier choices, and it is replaced as a whole when the picker returns.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Every flag extra read here is later compared with equals, so the launching intent must
        // supply all six as non-null strings.
        projectId = getIntent().getStringExtra("projectId");
        Store = getIntent().getStringExtra("Store");
        Supplier = getIntent().getStringExtra("Supplier");
        Goods = getIntent().getStringExtra("Goods");
        Internal = getIntent().getStringExtra("Internal");
        Stuff = getIntent().getStringExtra("Stuff");
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        startBtn = findViewById(R.id.startDate_bt);
        LinearLayout startDate_linear = findViewById(R.id.startDate_linear);
        startDate_linear.setOnClickListener(this);
        stopDate_bt = findViewById(R.id.stopDate_bt);
        LinearLayout stopDateLinear = findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        go_report_btn = findViewById(R.id.go_report_btn);
        go_report_btn.setOnClickListener(this);
        LinearLayout check_project_linear = findViewById(R.id.check_project_linear);
        check_project_linear.setOnClickListener(this);
        LinearLayout check_store_linear = findViewById(R.id.check_store_linear);
        check_store_linear.setOnClickListener(this);
        LinearLayout check_supplier_linear = findViewById(R.id.check_supplier_linear);
        check_supplier_linear.setOnClickListener(this);
        LinearLayout check_goods_linear = findViewById(R.id.check_goods_linear);
        check_goods_linear.setOnClickListener(this);
        LinearLayout check_internal_linear = findViewById(R.id.check_internal_linear);
        check_internal_linear.setOnClickListener(this);
        LinearLayout check_external_linear = findViewById(R.id.check_external_linear);
        check_external_linear.setOnClickListener(this);

        // A row is shown for any flag value other than "0", so "1" and "2" both show it.
        if (!projectId.equals("0")) {
            check_project_linear.setVisibility(View.VISIBLE);
        } else {
            check_project_linear.setVisibility(View.GONE);
        }
        if (!Store.equals("0")) {
            check_store_linear.setVisibility(View.VISIBLE);
        } else {
            check_store_linear.setVisibility(View.GONE);
        }
        if (!Supplier.equals("0")) {
            check_supplier_linear.setVisibility(View.VISIBLE);
        } else {
            check_supplier_linear.setVisibility(View.GONE);
        }
        if (!Goods.equals("0")) {
            check_goods_linear.setVisibility(View.VISIBLE);
        } else {
            check_goods_linear.setVisibility(View.GONE);
        }
        if (!Internal.equals("0")) {
            check_internal_linear.setVisibility(View.VISIBLE);
        } else {
            check_internal_linear.setVisibility(View.GONE);
        }
        if (!Stuff.equals("0")) {
            check_external_linear.setVisibility(View.VISIBLE);
        } else {
            check_external_linear.setVisibility(View.GONE);
        }
        check_project_bt = findViewById(R.id.check_project_bt);
        check_store_bt = findViewById(R.id.check_store_bt);
        check_supplier_bt = findViewById(R.id.check_supplier_bt);
        check_goods_bt = findViewById(R.id.check_goods_bt);
        check_internal_bt = findViewById(R.id.check_internal_bt);
        check_external_bt = findViewById(R.id.check_external_bt);
        TextView check_external_hint = findViewById(R.id.check_external_hint);
        // The hint text for the external row comes from a configurable name, not from a fixed
        // resource string.
        check_external_hint.setText(Utils.getCustomName(this, "custom_params_exStr"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // The start date defaults to day 1 of the current month; for example, if today is the
        // 17th, the field shows the 1st of this month in yyyy-MM-dd form.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.getTime();
        startBtn.setText(sdf.format(cal.getTime()) + "");

        // The end date defaults to today. The month is zero-padded by hand (Calendar.MONTH 4
        // becomes "5", then "05"), while the day is appended exactly as Calendar returns it.
        Calendar c = Calendar.getInstance();
        String mMouth = (c.get(Calendar.MONTH) + 1) + "";
        stopDate_bt.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? ("0" + mMouth) : mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_custom_report_screeningcriteria_activity);
    }

    @Override
    protected String setTitleString() {
        return "筛选条件";
    }

    @Override
    protected void onIntentClick(View parent) {

    }

    @Override
    protected void onBackClick(View view) {
        // Back simply closes the screen, so any criteria already picked are discarded.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startDate_linear:
                // The dialog receives the id of the date TextView, and the generate step later
                // reads the text back from that same view.
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case R.id.check_project_linear://项目
                Intent projectIntent = new Intent(ScreeningCriteriaActivity.this, ChoseProjectActivity.class);
                // The request code pairs with the first branch of onActivityResult, which also
                // requires result code 5414.
                startActivityForResult(projectIntent, 14424);
                break;
            case R.id.check_store_linear://仓库
                // The store and supplier pickers both reply with result code 293 and the extras
                // projectNameId and projectName, so only the request code tells their results
                // apart.
                startActivityForResult(new Intent(ScreeningCriteriaActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", 0).putExtra("type", 1), 6232);
                break;
            case R.id.check_supplier_linear://供应商
                startActivityForResult(new Intent(ScreeningCriteriaActivity.this, SelectWorkerSupplierActivity.class).putExtra("projectId", 0), 10328);
                break;
            case R.id.check_goods_linear://商品
                // The goods picker receives the current selection under "mates" and returns the
                // new list under "mateScreens".
                Intent mIntent = new Intent(ScreeningCriteriaActivity.this, CheckAuxiliaryMaterialsActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("createPurchase", 1);
                mIntent.putExtra("companycode", "");
                mIntent.putStringArrayListExtra("goodids", new ArrayList<>());
                mIntent.putExtra("mates", (Serializable) allScreens);
                startActivityForResult(mIntent, 22616);
                break;
            case R.id.check_internal_linear://内部
                // Internal and external staff use the same XZPersonnelActivity. The two cases
                // differ only by the "num" value in the "data" bundle and by their request codes,
                // 18520 and 16.
                Intent internal = new Intent(ScreeningCriteriaActivity.this, XZPersonnelActivity.class);
                Bundle internaldata = new Bundle();
                internaldata.putInt("num", 1);
                internaldata.putInt("id", 0);
                internal.putExtra("data", internaldata);
                startActivityForResult(internal, 18520);
                break;
            case R.id.check_external_linear://外部
                Intent intent = new Intent(ScreeningCriteriaActivity.this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 28);
                data.putInt("id", 0);
                intent.putExtra("data", data);
                startActivityForResult(intent, 16);
                break;
            case R.id.go_report_btn://生成报表
                // Both dates are checked only for being empty; onCreate fills them in, so this
                // fails only if a dialog clears a field.
                if (startBtn.getText().toString().equals("")) {
                    ToastUtils.showShortToast(ScreeningCriteriaActivity.this, "请选择开始日期");
                    return;
                }
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(ScreeningCriteriaActivity.this, "请选择结束日期");
                    return;
                }
                // The loading dialog opened here is closed in onResume once the user comes back
                // from the report page.
                setLoadingDiaLog(true);
                setLoadingContent("正在加载中");
                // The URL joins a host built from the companycode preference, the report id, the
                // branch office permission value, the inner user id, both dates and every filter
                // string. Filters that were never picked are sent as empty parameters.
                startActivity(new Intent(ScreeningCriteriaActivity.this, ReportWebViewActivity.class)
                        .putExtra("title", title)
                        .putExtra("path", Utils.getCompanyHost("https://" + SharePreferencesUtils.getBasePreferencesStr(this
                                , "permission_params_companycode") + ".reports.example") + "/login/appreport/customreport.aspx" +
                                "?id=" + id +
                                "&ucompany=" + PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo") +
                                "&uid=" + SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId") +
                                "&beginDate=" + startBtn.getText().toString() +
                                "&endDate=" + stopDate_bt.getText().toString() +
                                "&projectNO=" + projectStr +
                                "&queryStore=" + StoreStr +
                                "&querySupplier=" + SupplierStr +
                                "&queryGoods=" + GoodsStr +
                                "&queryInternal=" + InternalStr +
                                "&queryExternal=" + StuffStr));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the loading dialog left open before the report page was launched.
        setLoadingDiaLog(false);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Both request callbacks close the loading dialog; a failure also hands the error to
        // Config for reporting.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both codes to match. A cancelled or unmatched reply changes nothing,
        // so the earlier selection and its label are kept.
        if (requestCode == 14424 && resultCode == 5414) {
            // The id is read as an int and turned into a string; if the extra is missing, the
            // value becomes "0".
            projectStr = data.getIntExtra("projectId", 0) + "";
            String prjName = data.getStringExtra("projectName");
            check_project_bt.setText(prjName);
        } else if (requestCode == 6232 && resultCode == 293) {
            StoreStr = data.getIntExtra("projectNameId", 0) + "";
            check_store_bt.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 10328 && resultCode == 293) {
            SupplierStr = data.getIntExtra("projectNameId", 0) + "";
            check_supplier_bt.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 18520 && resultCode == 256) {
            // The internal picker's addId is read as an int here, while the external branch below
            // reads addId as a String.
            InternalStr = data.getIntExtra("addId", 0) + "";
            check_internal_bt.setText(data.getStringExtra("addName"));
        } else if (requestCode == 22616 && resultCode == 5414) {
            // The new list replaces the old one, and the ids and names are then joined with
            // commas. For example, goods with ids 3 and 7 named A and B give GoodsStr "3,7" and
            // the label "A,B".
            allScreens.clear();
            List<Material.AuxiliaryPurchaseMaterialList> list = (List<Material.AuxiliaryPurchaseMaterialList>) data.getSerializableExtra("mateScreens");
            allScreens.addAll(list);
            GoodsStr = "";
            String mGoodsName = "";
            for (int i = 0; i < allScreens.size(); i++) {
                // An empty GoodsStr marks the first element, which is added without a leading
                // comma.
                if (TextUtils.isEmpty(GoodsStr)) {
                    GoodsStr += allScreens.get(i).id;
                    mGoodsName = allScreens.get(i).name;
                } else {
                    GoodsStr += "," + allScreens.get(i).id;
                    mGoodsName += "," + allScreens.get(i).name;
                }
            }
            check_goods_bt.setText(mGoodsName);
        } else if (requestCode == 16 && resultCode == 256) {
            StuffStr = data.getStringExtra("addId");
            check_external_bt.setText(data.getStringExtra("addName"));
        }
    }

    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {

    }
}
