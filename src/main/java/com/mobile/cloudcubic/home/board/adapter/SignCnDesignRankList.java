/*
 * A holder whose only member is the nested Currency type for header cells.
 */
package com.mobile.cloudcubic.home.board.adapter;

/**
 * A sign-up / design ranking board. Its sort header is a row of Currency cells (shown by
 * SignCnDesignRankSortAdapter).
 */
public class SignCnDesignRankList {

    /**
     * One sort header cell: its text, whether it can sort (isSort 1), whether it is the chosen
     * sort column (isTrue 1), and its direction (isUpDown 1 ascending, 2 descending, other none).
     */
    public static class Currency {
        public String value;
        public int isSort;
        public int isTrue;
        public int isUpDown;
    }
}
