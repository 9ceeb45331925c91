/*
 * Reuses PictureAdapter unchanged for the reply pictures that ComplaintAdapter puts in each reply
 * row. All behaviour comes from the parent class.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;

import java.util.ArrayList;

/**
 * A complaint's pictures: square thumbnails three a row; a tap opens them to page through.
 */
public class ComplainPicAdapter extends PictureAdapter {

    public ComplainPicAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
