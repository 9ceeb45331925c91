/*
 * Reads a title and three tab labels from the "data" bundle and labels the tabs. Clicking a tab
 * reloads the list with the tab's index and the title in the list URL. BaseJsonListActivity does
 * the loading and reads getListUrl when getData runs, so tabIndex must be set before getData is
 * called.
 */
package com.mobile.cloudcubic.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseJsonListActivity;

/**
 * A daily notice's module list (customer reports, measurements due): "data" bundle with title and
 * the three tab labels left, center, right; a tab click reloads with its index (0, 1, 2).
 */
public class AllModularListActivity extends BaseJsonListActivity {

    /**
     * Stays empty when there is no bundle, so the title and the tabs then show empty text.
     */
    private String title = "";
    private String[] tabs = {"", "", ""};
    private int tabIndex = 0;

    @Override
    protected int getListLayout() {
        return R.layout.notices_all_modular_list;
    }

    @Override
    protected void onListLayoutSet() {
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            title = data.getString("title", "");
            tabs[0] = data.getString("left", "");
            tabs[1] = data.getString("center", "");
            tabs[2] = data.getString("right", "");
        }
        // Ids in the order left, center, right, matching tabs and the index 0 to 2 that is sent in
        // the URL.
        final int[] tabIds = {R.id.notices_tab_left, R.id.notices_tab_center, R.id.notices_tab_right};
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            tab.setText(tabs[i]);
            // Copied to a final local so that each listener keeps its own index rather than the
            // loop variable.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabIndex = index;
                    getData();
                }
            });
        }
    }

    @Override
    protected String getListUrl() {
        // The title is percent-encoded, so spaces or Chinese characters survive in the query.
        // tabIndex stays 0 until a tab is clicked.
        return "/mobileHandle/users/message.ashx?action=modularlist&tabIndex=" + tabIndex + "&title=" + Uri.encode(title);
    }

    @Override
    protected String setTitleString() {
        return title;
    }
}
