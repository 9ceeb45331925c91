/*
 * Serializable holder for one bidding unit in a bid's list of units.
 */
package com.mobile.cloudcubic.home.customer.bid.entity;

import java.io.Serializable;

/**
 * A unit (company) taking part in a bid, with what it bid and how it was scored.
 */
public class ParticipatingUnits implements Serializable {
    public String id;//单位ID
    public String name;//单位名称
    public int sort;//排名
    public String bidder;//投标人
    /**
     * The figures are kept as strings and are shown and sent as given; nothing here parses them or
     * checks them as numbers.
     */
    public String lowerRate;//下浮费率
    public String tenderPrice;//投标总价
    public String tenderDuration;//投标工期
    public String businessScore;//商务分
    public String creditScore;//信用分
    public String skillScore;//技术分
    public String totalScore;//总分
    public String remark;//备注
    public int ischoose;//是否中标
    /**
     * isNew and isMore are local screen state, not part of the bid result.
     */
    public int isNew;//1:本地新加，还未保存
    public int isMore;//1:展开更多信息
}
