/*
 * Carries one complete search-and-filter state as plain public fields. The no-argument constructor
 * leaves every text field empty and current at 0, while the full constructor sets all seven at
 * once.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

/**
 * The search and filter of the "my applications" tabs, posted on the EventBus to the
 * FragmentApprovalIssued tabs: each keeps the values, and the tab whose id is current (or every
 * tab, when current is 4) loads page 1 with them.
 */
public class EventBusEntity {

    /**
     * Empty strings, not null, are the defaults, so a receiver can pass any field on without a
     * null check.
     */
    public String keyword = "";
    public String starttime = "";
    public String endtime = "";
    public String stateids = "";
    public String typeids = "";
    public String formids = "";
    /**
     * The id of the tab to reload; 4 reloads every tab.
     */
    public int current;

    public EventBusEntity() {
    }

    public EventBusEntity(String keyword, String starttime, String endtime, String stateids, String typeids, String formids, int current) {
        this.keyword = keyword;
        this.starttime = starttime;
        this.endtime = endtime;
        this.stateids = stateids;
        this.typeids = typeids;
        this.formids = formids;
        this.current = current;
    }
}
