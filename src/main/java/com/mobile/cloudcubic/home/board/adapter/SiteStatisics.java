/*
 * A plain row holder whose fields the two board lists read in their own ways. The heading row and
 * the table rows are made with the five-value constructor; the alarm rows are filled field by
 * field after the empty constructor.
 */
package com.mobile.cloudcubic.home.board.adapter;

/**
 * One row of the site statistics boards.
 * <p>
 * The board list rows show four figures, lable1 to lable4, with judge choosing the row style
 * (0 for the heading row). The self-alarm list rows are one project (id, name) with its node
 * count and its four alarm counts haierlable1 to haierlable4 (material, delay, rectification,
 * change).
 */
public class SiteStatisics {

    public int id;
    public String name;
    public int nodeCount;

    public String lable1;
    public String lable2;
    public String lable3;
    public String lable4;
    public int judge;

    public int haierlable1;
    public int haierlable2;
    public int haierlable3;
    public int haierlable4;

    public SiteStatisics() {
    }

    /**
     * Fills only the four texts and judge; id, name, nodeCount and the alarm counts stay at their
     * defaults of 0 or null.
     */
    public SiteStatisics(String lable1, String lable2, String lable3, String lable4, int judge) {
        this.lable1 = lable1;
        this.lable2 = lable2;
        this.lable3 = lable3;
        this.lable4 = lable4;
        this.judge = judge;
    }
}
