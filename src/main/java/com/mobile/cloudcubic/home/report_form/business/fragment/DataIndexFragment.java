/*
 * Shows a DataIndex list as a two-column grid whose vertical scrolling is turned off. newInstance
 * puts the list into the argument bundle under "mList", and onCreate reads it back before initView
 * builds the RecyclerView and its adapter. Network callbacks close the loading dialog, and a
 * success with flag 357 goes on to getDateList.
 */
package com.mobile.cloudcubic.home.report_form.business.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.report_form.business.adapter.DataIndexAdapter;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;
import com.mobile.cloudcubic.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据概览fragment
 */
@SuppressLint("HandlerLeak")
public class DataIndexFragment extends SingleBaseFragment implements View.OnClickListener {
    private RecyclerView mRecyclerGird;
    private DataIndexAdapter mGridAdapter;
    private List<DataIndex> mList = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without "mList" makes getSerializable return null, and that null replaces
            // the empty default before the adapter is built.
            mList = (List<DataIndex>) bundle.getSerializable("mList");
        }
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View v) {
        mRecyclerGird = (RecyclerView) v.findViewById(R.id.listview_data_rl);
        // Returning false from canScrollVertically stops the grid from scrolling itself, so
        // vertical drags on it don't move its rows.
        GridLayoutManager Manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(Manager);
        // The adapter gets this same list reference, so it must be assigned before initView runs.
        mGridAdapter = new DataIndexAdapter(getActivity(), mList);
        mRecyclerGird.setAdapter(mGridAdapter);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        switch (flag) {
            // Only flag 357 is handled; any other success just closes the dialog.
            case 357:
                getDateList(result);
                break;
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
    }

    /**
     * 解析数据
     */
    private void getDateList(String result) {
        Utils.jsonIsTrue(result);
        JSON.parseObject(JSON.parseObject(result).getString("data"));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 启动Fragment
     */
    public static DataIndexFragment newInstance(List<DataIndex> mDataList) {
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list type such as ArrayList, otherwise it throws
        // ClassCastException.
        bundle.putSerializable("mList", (Serializable) mDataList);
        DataIndexFragment fragment = new DataIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
