/*
 * Opens the announcement's visible-range picker, which is SelectPeopleActivity fixed to type 10,
 * so its result is read as the new visible range, and titled 可见范围.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.os.Bundle;

import com.mobile.cloudcubic.home.coordination.workreport.activity.SelectPeopleActivity;

/**
 * 可见范围: who may see an announcement (AddAnnounceActivity's visible range, "typeId" the kind
 * of announcement). It is the address book picker: the caller's current range arrives as a
 * sticky list of CopyPeople, and the choice goes back on the event bus as a SelectListInfo of
 * type 10, which AddAnnounceActivity takes as the new range.
 */
public class FindNewsSelectPeopleActivity extends SelectPeopleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type goes into the intent before super.onCreate, so it is already there when
        // SelectPeopleActivity's setup runs; set after that call, it would come too late for that
        // setup.
        getIntent().putExtra("type", 10);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setTitleString() {
        return "可见范围";
    }
}
