/*
 * Supplies the request, the row filter, the pick result and the title to the inherited node
 * picker, which owns the list, its loading and the tap handling.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.home.project.rectification.ChoiseProjectNodeActivity;

/**
 * 选择施工进度模板 for a workers contract. Lists the construction progress templates (the list the
 * progress template screen loads) and hands the tapped one back with result code 0x1526: its id
 * as "projectId" and its name as "projectName", as the create and edit screens read them.
 * Joined to ChoiseProjectNodeActivity: the same screen, with every row and its own request and result.
 */
public class WorkCheckProgressTemplateActivity extends ChoiseProjectNodeActivity {

    @Override
    protected void requestList() {
        // The request is sent under listCode(), so the inherited response handling recognises its
        // reply.
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", listCode(), this);
    }

    @Override
    protected boolean acceptRow(JSONObject row) {
        // Returning true keeps every row, so no template is filtered out of the list.
        return true;
    }

    @Override
    protected void onPick(JSONObject template) {
        handBack(0x1526, new Intent(), template, "projectId", "projectName");
    }

    @Override
    protected String setTitleString() {
        return "选择施工进度模板";
    }
}
