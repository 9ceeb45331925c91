/*
 * Holds one board chart card's data: its title, period and chart-type codes, totals, axis maximum,
 * comma-separated date labels and the child entries plotted.
 */
package com.mobile.cloudcubic.home.board.adapter;

import java.util.ArrayList;
import java.util.List;

public class BossBoardList {
	public String name;
	public int source;//2,1,0;本月，本季，本年
	public int type;//1、4饼状，2柱状,3折线图
	public int id;
	public int sort;
	public String keyName;
	public String count;
	public String count1;
	public String chartTitle;
	public float maxNumber;
	public String dateTimeList;
	public List<BossBoardListChild> mList=new ArrayList<>();
}
