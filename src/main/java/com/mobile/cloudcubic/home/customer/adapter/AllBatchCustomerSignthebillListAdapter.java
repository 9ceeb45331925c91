/*
 * Adds a selection mark to each customer sign list row: the parent builds the row, then this class
 * shows the mark and sets its icon from the row's own list entry.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.List;

/**
 * The customer rows of the batch screen: the same rows as AllCustomerSignthebillListAdapter,
 * each with its select mark shown, ticked when the customer's isSelect is 1. The screen toggles
 * isSelect on a row tap and on "全选", then notifies.
 */
public class AllBatchCustomerSignthebillListAdapter extends AllCustomerSignthebillListAdapter {

    /**
     * This is the same list the parent received, kept here to read isSelect; changes to it appear
     * after the screen notifies.
     */
    private final List<AllCustomerList> mList;

    public AllBatchCustomerSignthebillListAdapter(Context context, List<AllCustomerList> list) {
        super(context, list);
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        View view = super.getView(position, convertview, parent);
        // Visibility and icon are set on every call, so a recycled row never keeps the previous
        // customer's tick.
        View select = view.findViewById(R.id.batch_select_view);
        select.setVisibility(View.VISIBLE);
        select.setBackgroundResource(mList.get(position).isSelect == 1
                ? R.drawable.icon_company_selected : R.drawable.icon_company_nnchecked);
        return view;
    }
}
