/*
 * Reuses the parent's pick list and changes only its request, title, row binding and what a pick
 * does. The ticked ids live in mChecked as strings: seeded from the extra, toggled by taps, and
 * read both when rows are drawn and when 确定 builds the result. In single mode the set is not used:
 * the first tap answers and closes the screen.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.process.CheckProjectJobActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 竞争对手: the competitors a customer may have gone to, loaded from
 * GET /mobileHandle/client/myclientdetail.ashx?action=competitorlist&projectid=P (data.rows: id,
 * name). The callers pass the ids already chosen as "competeId" ("3,7"), which start ticked, and,
 * in the "data" bundle, the customer's "id".
 * <p>
 * With "type" 1 several competitors may be ticked and "确定" in the title bar hands them back;
 * otherwise a tap on a competitor hands back that one. Either way the result is 4648 with
 * "competeId" (the ids joined by ",") and "competeName" (the names joined by ",").
 * Joined to CheckProjectJobActivity: the same pick list, with its own request, ticks and result.
 */
public class CompeteActivity extends CheckProjectJobActivity {

    /**
     * Sent as the result code in place of RESULT_OK, so callers match on this value.
     */
    public static final int RESULT_COMPETE = 4648;

    /**
     * Holds ids as strings, compared with each row's getString("id"); being a HashSet, a repeated
     * id counts once.
     */
    private final Set<String> mChecked = new HashSet<>();
    private boolean multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the mode and the ticks are already set when the parent's
        // setup runs.
        multiple = getIntent().getIntExtra("type", 0) == 1;
        String competeId = getIntent().getStringExtra("competeId");
        if (!TextUtils.isEmpty(competeId)) {
            // Splits on commas, trims each part and skips blanks: " 3, 7,," gives 3 and 7.
            for (String one : competeId.split(",")) {
                if (!TextUtils.isEmpty(one.trim())) {
                    mChecked.add(one.trim());
                }
            }
        }
        super.onCreate(savedInstanceState);
        if (multiple) {
            setOperationContent("确定");
        }
    }

    @Override
    protected void requestList() {
        int id = 0;
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            // Without the bundle, the request asks for project 0.
            id = data.getInt("id");
        }
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=competitorlist&projectid=" + id, listCode(), this);
    }

    @Override
    protected String setTitleString() {
        return "竞争对手";
    }

    /**
     * 确定: hands back the ticked competitors, in list order.
     */
    @Override
    protected void onIntentClick(View view) {
        if (!multiple) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (JSONObject competitor : rows) {
            // Walks the loaded rows, so the result follows list order and drops ticked ids that
            // are not in the list: rows 7, 3, 5 with 3 and 7 ticked give "7,3".
            if (mChecked.contains(competitor.getString("id"))) {
                if (ids.length() > 0) {
                    ids.append(",");
                    names.append(",");
                }
                ids.append(competitor.getString("id"));
                names.append(competitor.getString("name"));
            }
        }
        // With nothing ticked, the screen stays open and shows a hint.
        if (ids.length() == 0) {
            ToastUtils.showShortCenterToast(this, "请选择竞争对手");
            return;
        }
        giveBack(ids.toString(), names.toString());
    }

    private void giveBack(String ids, String names) {
        Intent intent = new Intent();
        intent.putExtra("competeId", ids);
        intent.putExtra("competeName", names);
        setResult(RESULT_COMPETE, intent);
        finish();
    }

    @Override
    protected void onPick(JSONObject competitor) {
        String competitorId = competitor.getString("id");
        if (!multiple) {
            giveBack(competitorId, competitor.getString("name"));
            return;
        }
        // remove returns false when the id is absent, so a tap toggles: an unticked row becomes
        // ticked and a ticked one unticked.
        if (!mChecked.remove(competitorId)) {
            mChecked.add(competitorId);
        }
        // Redraws the rows so that bindRow shows the new tick.
        refreshRows();
    }

    /** A row: the name, and with "type" 1 its tick. */
    @Override
    protected void bindRow(View view, JSONObject competitor) {
        super.bindRow(view, competitor);
        View check = view.findViewById(R.id.pick_check_view);
        check.setVisibility(multiple ? View.VISIBLE : View.GONE);
        // The tick is drawn from mChecked on every bind, so a recycled row never keeps a stale
        // tick.
        check.setBackgroundResource(mChecked.contains(competitor.getString("id"))
                ? R.drawable.icon_company_selected : R.drawable.icon_company_nnchecked);
    }
}
