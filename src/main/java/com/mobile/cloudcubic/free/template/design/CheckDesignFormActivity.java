/*
 * Fills BasePickListActivity's hooks for design forms. requestList GETs the form list for the base
 * class's current pageIndex, bindRow shows each form's name and its remark when there is one, and
 * onPick sends the tapped form back through handBack. listCode and the search view are left as the
 * base class has them.
 */
package com.mobile.cloudcubic.free.template.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BasePickListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * 选择表单: the design forms a design progress item (or a design template node) can carry.
 * The list itself is BasePickListActivity's.
 * <p>
 * No extras. Loads GET /mobileHandle/designphase/designSchemeHandle.ashx?action=formlist with its
 * page; data.rows: id, name, remark (shown under the name when there is one). Pull down reloads,
 * pull up adds a page.
 * <p>
 * Tapping a form hands back result 1848 with "jobId" (int, the form) and "jobName", and closes.
 */
public class CheckDesignFormActivity extends BasePickListActivity {

    @Override
    protected void requestList() {
        // Only the page and Config.pageSize go with this request; no search parameters are sent.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/designSchemeHandle.ashx?action=formlist",
                pageIndex, Config.pageSize, listCode(), this);
    }

    @Override
    protected void bindRow(View view, JSONObject form) {
        ((TextView) view.findViewById(R.id.choise_name_tx)).setText(form.getString("name"));
        TextView remark = (TextView) view.findViewById(R.id.choise_content_tx);
        String text = form.getString("remark");
        // Visibility is set both ways on every bind, so it never depends on what the view showed
        // before. A remark that is null or has length 0 hides the line; any other text shows it.
        remark.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        remark.setText(text);
    }

    @Override
    protected void onPick(JSONObject form) {
        // Result 1848 carries the tapped form under jobId and jobName.
        handBack(1848, new Intent(), form, "jobId", "jobName");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择表单";
    }
}
