package com.mobile.cloudcubic;

import android.os.Bundle;

import com.mobile.cloudcubic.basedata.BaseJsonListActivity;
import com.mobile.cloudcubic.utils.Config;

/**
 * One message type's list (the notice centre row): "data" bundle with title and id (the methid).
 */
public class MesNotificaClassDetailsActivity extends BaseJsonListActivity {

    private String title = "";
    private String typeId = "";

    @Override
    protected void onListLayoutSet() {
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            title = data.getString("title", "");
            typeId = data.getString("id", "");
        }
    }

    @Override
    protected String getListUrl() {
        return "/mobileHandle/users/message.ashx?action=list&id=" + typeId + "&pageIndex=1&pageSize=" + Config.pageSize;
    }

    @Override
    protected String setTitleString() {
        return title;
    }
}
