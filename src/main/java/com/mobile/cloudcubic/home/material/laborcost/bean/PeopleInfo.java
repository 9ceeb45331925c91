/*
 * Plain public-field holder: amounts are strings and the two limit switches are ints.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

import com.mobile.cloudcubic.home.entity.AllTitleBar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A worker of a project as picked for a labour-cost bill: contact and bank details, the internal
 * control totals (ys*) and the work types (stockRows) with their quotas. Passed between screens
 * as a Serializable extra ("peopleInfo").
 */
public class PeopleInfo implements Serializable {
    public int id;
    public String name;
    public String stockerName;
    public String headUrl;
    public String pinyin;
    public String mobile;
    public String bankName;
    public String bankAccount;
    //内控总额、已付总额、内控余额，是否开启内控限制
    public String ysTotal;
    public String ysRealTotal;
    public String ysTotalRemain;
    /**
     * The total-limit switch, separate from isOpenXZ, the work-type switch below.
     */
    public int isOpenTotalXZ;
    //工种额度、已付额度、工种余额，是否开启工种限制
    public String ysPrice;
    public String realPrice;
    public String ysRemain;
    public int isOpenXZ;
    /**
     * Starts empty, so it is never null unless reassigned; its AllTitleBar elements must also be
     * serializable for the extra to be written.
     */
    public ArrayList<AllTitleBar> stockRows = new ArrayList<>();
}
