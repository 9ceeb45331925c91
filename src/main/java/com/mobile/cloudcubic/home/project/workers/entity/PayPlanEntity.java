/*
 * A mutable period record plus a parser that turns the server's rows array into a fresh list; the
 * save screen writes the same fields back, field for field.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One period (期) of a workers contract's payment plan.
 */
public class PayPlanEntity {
    /**
     * 0 for periods added on the device; loaded periods carry the server's id.
     */
    public int id;
    public String name;// 期数名称，如"第1期"
    /**
     * Kept as text, as the user typed it or the server sent it, and only parsed when summed.
     */
    public String amount;// 付款金额
    public String remark;

    /** The periods of a plan's "rows" (id, name, amount, remark); none for a missing array. */
    public static List<PayPlanEntity> parse(JSONArray rows) {
        List<PayPlanEntity> list = new ArrayList<>();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Null or non-object elements are skipped, so the result may hold fewer periods
                // than the array.
                JSONObject obj = rows.getJSONObject(i);
                if (obj != null) {
                    PayPlanEntity entity = new PayPlanEntity();
                    // A missing id becomes 0, the same as a period that was never saved.
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    entity.amount = obj.getString("amount");
                    entity.remark = obj.getString("remark");
                    list.add(entity);
                }
            }
        }
        return list;
    }
}
