/*
 * Passes every argument straight to HomeAdapter and adds nothing of its own.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import android.content.Context;

import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.HomeAdapter;

import java.util.ArrayList;

/**
 * The decoration build's home module list: the same rows as the main screen's (the common
 * modules with "全部", then one row a module group), opened the same way by menucode.
 */
public class DecorationHomeAdapter extends HomeAdapter {

    /**
     * type, width and clientStatus go through unchanged. DecorationAllApplicationActivity passes
     * type 1.
     */
    public DecorationHomeAdapter(Context context, ArrayList<Home> home, int resource, ArrayList<HomeModular> modulars,
                                 int type, int width, int clientStatus) {
        super(context, home, resource, modulars, type, width, clientStatus);
    }
}
