/*
 * Lists one message type's notices and opens a tapped notice's details. onLayoutSet reads the type
 * id and title from the intent, and getListUrl and setTitleString return them, so they must be
 * read before either is used.
 */
package com.mobile.cloudcubic;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.UtilsManager;

/**
 * One message type's list (the notice centre row): "data" bundle with title and id (the methid).
 * Each row of the list's answer carries its notice's type id "send_user", "orgId", route "url"
 * (UtilsManager's res) and "code"; a tapped row opens its notice's details through UtilsManager
 * where the app has a screen for them.
 */
public class MesNotificaClassDetailsActivity extends BaseJsonListActivity {

    private String title = "";
    private String typeId = "";

    @Override
    protected void onListLayoutSet() {
        Bundle data = getIntent().getBundleExtra("data");
        // Without the bundle, title and typeId stay empty, so the request is sent with an empty
        // id.
        if (data != null) {
            title = data.getString("title", "");
            typeId = data.getString("id", "");
        }
    }

    @Override
    protected String getListUrl() {
        // Always asks for page 1 only, with Config.pageSize rows.
        return "/mobileHandle/users/message.ashx?action=list&id=" + typeId + "&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected void onRowClick(JSONObject row) {
        String methid = row.getString("send_user");
        int orgId = row.getIntValue("orgId");
        String res = row.getString("url");
        String code = row.getString("code");
        // getIntentDetails runs only when getIsIntentDetails, given the same arguments, returns
        // false.
        if (!UtilsManager.getIsIntentDetails(this, methid, orgId, res, code)) {
            UtilsManager.getIntentDetails(this, methid, orgId, res, code);
        }
    }

    @Override
    protected String setTitleString() {
        return title;
    }
}
