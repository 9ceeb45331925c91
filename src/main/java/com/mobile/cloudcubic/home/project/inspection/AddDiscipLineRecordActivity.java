/*
 * Turns the summary's bundle into the extras the inspection form reads, then opens that form with
 * the reward or fine already chosen.
 */
package com.mobile.cloudcubic.home.project.inspection;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;

/**
 * 新增赏罚记录 from the project summary: the "data" bundle carries the project id ("id") and
 * whether a reward (num 1) or a penalty (num 2) is added. The form and its submit are those of
 * {@link AddOnSiteInspectionActivity} for a company-level record (addType 1), starting on the
 * reward or the penalty choice.
 */
public class AddDiscipLineRecordActivity extends AddOnSiteInspectionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle data = getIntent().getBundleExtra("data");
        // With no bundle or no num, the screen adds a reward; any num other than 2 also means a
        // reward.
        int num = data == null ? 1 : data.getInt("num", 1);
        getIntent().putExtra("projectId", data == null ? 0 : data.getInt("id", 0));
        getIntent().putExtra("addType", 1);
        getIntent().putExtra("title", num == 2 ? "新增罚款" : "新增奖励");
        // The extras are put on the intent before super.onCreate, so they are already there when
        // it runs.
        super.onCreate(savedInstanceState);
        // The click comes after super.onCreate, when the form's views exist; a view the layout
        // lacks is simply not clicked.
        View choice = findViewById(num == 2 ? R.id.no_pass_added_follow_up : R.id.pass_added_follow_up);
        if (choice != null) {
            choice.performClick();
        }
    }
}
