/*
 * Shows five chart widgets built from two lists that the caller passes in through the fragment's
 * argument bundle. newInstance stores both lists as Serializable values under "mList" and
 * "mTreeBarList". onCreate reads them back before initView, and initView hands the DataSourceChart
 * list to the diagram widget and the single DataSourceTreeBar list to the other four. Every
 * network result or failure closes the loading dialog, and a success with flag 357 goes on to
 * getDateList.
 */
package com.mobile.cloudcubic.home.report_form.business.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.report_form.business.widget.AnnularShapeView;
import com.mobile.cloudcubic.home.report_form.business.widget.ColumnarShapeView;
import com.mobile.cloudcubic.home.report_form.business.widget.DiagramShapeView;
import com.mobile.cloudcubic.home.report_form.business.widget.FunnelShapeView;
import com.mobile.cloudcubic.home.report_form.business.widget.LineCurveShapeView;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DataChartFragment extends SingleBaseFragment implements View.OnClickListener {
    private DiagramShapeView dShapeView;
    private AnnularShapeView aShapeView;
    private FunnelShapeView fShapeView;
    private LineCurveShapeView lShapeView;
    private ColumnarShapeView cShapeView;
    /**
     * Starts as an empty list so the widgets get a non-null list when no arguments were set; a
     * bundle without the key returns null from getSerializable and that null replaces this
     * default.
     */
    private List<DataSourceChart> mList = new ArrayList<>();
    private List<DataSourceTreeBar> mTreeBarList = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_chart_fragment, container, false);
        Bundle bundle = getArguments();
        // The lists must be read before initView, because the setList calls there take whatever
        // the fields hold at that moment.
        if (bundle != null) {
            mList = (List<DataSourceChart>) bundle.getSerializable("mList");
            mTreeBarList = (List<DataSourceTreeBar>) bundle.getSerializable("mTreeBarList");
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
        dShapeView = (DiagramShapeView) v.findViewById(R.id.d_shape_view);
        dShapeView.setTitleName("客户来源分布关系图");
        dShapeView.setList(mList);
        aShapeView = (AnnularShapeView) v.findViewById(R.id.a_shape_view);
        aShapeView.setTitleName("新增录入客户类型分布");
        aShapeView.setList(mTreeBarList);
        fShapeView = (FunnelShapeView) v.findViewById(R.id.f_shape_view);
        fShapeView.setTitleName("新增转入客户漏斗图");
        fShapeView.setList(mTreeBarList);
        lShapeView = (LineCurveShapeView) v.findViewById(R.id.l_shape_view);
        lShapeView.setTitleName("客户与业务对比时间趋势");
        lShapeView.setList(mTreeBarList);
        // The two arrays pair up by index, so "到店数" goes with 1 and "签单金额" with 0; both arrays
        // need the same length, five here.
        lShapeView.setScreen(new String[]{"到店数", "电话名单", "对比", "上门客户", "签单金额"},
                new Integer[]{1, 1, 1, 0, 0});
        cShapeView = (ColumnarShapeView) v.findViewById(R.id.c_shape_view);
        // This widget's title setter takes a second string next to the title.
        cShapeView.setTitleName("客户来源分布排行Top10", "来源数(个)");
        cShapeView.setList(mTreeBarList);
        cShapeView.setScreen(new String[]{"到店数", "电话名单", "对比", "上门客户", "签单金额"},
                new Integer[]{1, 1, 1, 0, 0});
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        switch (flag) {
            // 357 is the only flag handled; any other success just closes the dialog.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cShapeView is always set here, because onCreate runs initView before returning the view
        // that is now being torn down.
        cShapeView.onRemove();
    }

    /**
     * 启动Fragment
     */
    public static DataChartFragment newInstance(List<DataSourceChart> mDataList, List<DataSourceTreeBar> mTreeBarList) {
        Bundle bundle = new Bundle();
        // The cast needs a list type that implements Serializable, such as ArrayList; any other
        // list fails here with a ClassCastException.
        bundle.putSerializable("mList", (Serializable) mDataList);
        bundle.putSerializable("mTreeBarList", (Serializable) mTreeBarList);
        DataChartFragment fragment = new DataChartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
