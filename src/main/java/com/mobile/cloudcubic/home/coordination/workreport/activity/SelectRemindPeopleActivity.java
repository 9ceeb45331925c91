/*
 * Thin subclass of the parent people picker that supplies only the screen title and, in
 * fillResult, copies the caller's selectType extra into the result info the parent passes in.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;

/**
 * Picks the people (and departments) to be reminded of a report by the report settings
 * (NextLevelSettingActivity): the address book picker with the caller's "selectType" (3 day,
 * 4 week, 5 month) handed back in the SelectListInfo, so the choice lands in the section that
 * asked for it. The caller's current choice arrives as a sticky list of CopyPeople.
 */
public class SelectRemindPeopleActivity extends SelectPeopleActivity {

    @Override
    protected String setTitleString() {
        return "选择提醒人员";
    }

    @Override
    protected void fillResult(SelectListInfo info) {
        // When the extra is absent, selectType becomes 0 rather than one of the 3 to 5 values the
        // caller sends.
        info.selectType = getIntent().getIntExtra("selectType", 0);
    }
}
