/*
 * Shows a titled horizontal chart of DataSourceChart items, a four-column legend, and a popup with
 * details for the tapped item. setList fills the chart adapter with mList and builds the legend
 * with two entries per item. The adapter reports taps through itemClick, which highlights one half
 * of the item and calls isShowMenu to fill and show the shared PopupWindow. Outside touches and
 * the dismiss listener both clear the colorback and isClick fields of every item and refresh the
 * chart. itemClick and the dismiss path call mGridAdapter, which only setList creates.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.business.adapter.DataChartAdapter;
import com.mobile.cloudcubic.home.report_form.business.adapter.DiagramExplainAdapter;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch listener and adapter click callback, so all selection state stays in this
 * view.
 */
public class DiagramShapeView extends LinearLayout implements View.OnClickListener,View.OnTouchListener ,DataChartAdapter.onItemLayoutClick{
    private RecyclerView mRecyclerGird;
    private RecyclerView explainRecyv;
    private DataChartAdapter mGridAdapter;
    private Context mContext;
    private TextView titleNameTx;
    /**
     * The chart adapter receives this same list, so highlight changes made here are seen on
     * notifyDataSetChanged.
     */
    private List<DataSourceChart> mList = new ArrayList<>();
    /**
     * Legend entries, two per chart item, so its size is always twice mList's after setList.
     */
    private List<DataSourceChart> explainList = new ArrayList<>();
    /**
     * One popup is reused; isShowMenu replaces its content view on every show.
     */
    private PopupWindow window;
    /**
     * Index into mList of the selected item, written by itemClick or onClick and read by
     * isShowMenu.
     */
    private int position;
    /**
     * Tells isShowMenu whether to show or dismiss the popup.
     */
    private boolean isShowWindow = false;
    private DiagramExplainAdapter explainAdapter;
    public DiagramShapeView(Context context) {
        super(context);
        initView(context);
    }
    public DiagramShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors end here, so touch handling and the popup exist before any data arrives.
     */
    private void initView(Context context){
        this.mContext = context;
        this.setOnTouchListener(this);
        // With attachToRoot true, the layout is added to this LinearLayout and the returned view
        // is this view itself.
        View inflateView = LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treediagram_fragment, this, true);
        titleNameTx = (TextView) inflateView.findViewById(R.id.title_name_tx);
        mRecyclerGird = (RecyclerView) inflateView.findViewById(R.id.listview_data_rl);
        explainRecyv = (RecyclerView) inflateView.findViewById(R.id.recyv_explain);
         window = new PopupWindow(context, null, R.style.menuWindowStyle);
        //设置popupwindow外部是否可以点击
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // The popup is a fixed 190dp wide; its height follows its content.
        window.setWidth(Utils.dp2px(mContext,190));
        window.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(mDismissListener);
        //扩大点击范围
        TouchDelegate delegate=new TouchDelegate(new Rect(Utils.dp2px(mContext,10),Utils.dp2px(mContext,10),Utils.dp2px(mContext,10),Utils.dp2px(mContext,10)), this);
        this.setTouchDelegate(delegate);
    }
    /**
     * 设置title名字
     * @param name
     */
    public void setTitleName(String name){
        titleNameTx.setText(name);
    }
    /**
     * 设置数据
     * @param list
     */
    public void setList(List<DataSourceChart> list){
        // Copies the element references. The items themselves are shared with the caller, so later
        // flag changes also alter the caller's objects.
        this.mList.clear();
        this.mList.addAll(list);
        // A single span laid out horizontally gives one scrolling row of chart items.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerGird.setLayoutManager(layoutManager);
        // The context must be an Activity, or this cast throws ClassCastException.
        mGridAdapter = new DataChartAdapter((Activity) mContext, mList);
        mGridAdapter.setOnItemLayoutClick(this);
        mRecyclerGird.setAdapter(mGridAdapter);
        explainList.clear();
        // Each item yields a name/color entry followed by a name1/color1 entry; for example, 3
        // items give 6 legend cells in that order.
        for (int i = 0; i < mList.size(); i++) {
            DataSourceChart dataSourceChart = new DataSourceChart();
            dataSourceChart.name = mList.get(i).name;
            dataSourceChart.color = mList.get(i).color;
            explainList.add(dataSourceChart);
            DataSourceChart dataSourceChart1 = new DataSourceChart();
            dataSourceChart1.name = mList.get(i).name1;
            dataSourceChart1.color = mList.get(i).color1;
            explainList.add(dataSourceChart1);
        }
        explainRecyv.setLayoutManager(new GridLayoutManager(mContext, 4));
        // explainAdapter is null only before the first setList, so the spacing decoration is added
        // once rather than stacking on repeated calls.
        if (explainAdapter == null) {
            explainRecyv.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 8));
        }
        explainAdapter = new DiagramExplainAdapter(mContext, explainList);
        explainRecyv.setAdapter(explainAdapter);
    }
    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold an Integer index.
        position = (int) view.getTag();
        int id = view.getId();
    }
    @Override
    public void itemClick(int position) {
        this.position = position;
        for (int i = 0; i < mList.size(); i++) {
            DataSourceChart dataSourceChart = mList.get(i);
            dataSourceChart.colorback = "#00000000";
            dataSourceChart.colorback1 = "#00000000";
            mList.set(i, dataSourceChart);
        }
        // Closes any popup already open before the new one is built, which also runs
        // mDismissListener.
        window.dismiss();
        // Makes isShowMenu take its show branch.
        isShowWindow = true;
        DataSourceChart dataSourceChart = mList.get(position);
        if (dataSourceChart.isClick == 1) {
            dataSourceChart.colorback = "#000000";
        } else if (dataSourceChart.isClick1 == 1) {
            dataSourceChart.colorback1 = "#000000";
        }
        mList.set(position, dataSourceChart);
        mGridAdapter.notifyDataSetChanged();
        isShowMenu();
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void isShowMenu(){
        if (isShowWindow == false) {
            window.dismiss();
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treediagram_item_window, null);
            View GradienView = view.findViewById(R.id.view_shape);
            TextView title_name_tx = (TextView) view.findViewById(R.id.title_name_tx);
            TextView hint_name_tx = (TextView) view.findViewById(R.id.hint_name_tx);
            TextView count_tx = (TextView) view.findViewById(R.id.count_tx);
            TextView proportion_name_tx = (TextView) view.findViewById(R.id.proportion_name_tx);
            TextView proportion_tx = (TextView) view.findViewById(R.id.proportion_tx);
            TextView proportion1_tx = (TextView) view.findViewById(R.id.proportion1_tx);
            String showColor = mList.get(position).color;
            String showName = mList.get(position).name;
            if (mList.get(position).isClick == 1) {

            } else if (mList.get(position).isClick1 == 1) {
                showColor = mList.get(position).color1;
                showName = mList.get(position).name1;
            }

            // mutate keeps this color change from reaching other drawables that share the same
            // background state.
            GradientDrawable laGradientDrawable = (GradientDrawable) GradienView.getBackground().mutate();
            //  这里设置需要显示的颜色
            try{
                laGradientDrawable.setColor(Color.parseColor(showColor));
            }catch (Exception e){
                laGradientDrawable.setColor(Color.parseColor("#386fa8"));
            }
            View proportionView = view.findViewById(R.id.proportion_view);
            // isProportion equal to 1 selects the down icon; any other value selects the up icon.
            if (mList.get(position).isProportion == 1) {
                proportionView.setBackgroundResource(R.mipmap.icon_data_down);
            } else {
                proportionView.setBackgroundResource(R.mipmap.icon_data_up);
            }
            title_name_tx.setText(showName);
            // Concatenation turns count into a String, so setText never treats a numeric value as
            // a resource id.
            count_tx.setText(mList.get(position).count + "");
            hint_name_tx.setText("来源总数");
            proportion_name_tx.setText("同期环比");
            proportion_tx.setText(mList.get(position).proportion);
            proportion1_tx.setText(mList.get(position).proportion);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // 点击外部popupwindow消息   事件处理
            view.setOnTouchListener(this);
            window.setContentView(view);
            // 设置popupwindow显示的位置
            window.showAsDropDown(mRecyclerGird, -Utils.getUISize((Activity) mContext, 1.0) / 2, 0, Gravity.START);
        }

    }
    /**
     * Raw screen coordinates of the latest touch seen by onTouch.
     */
    int x;
    int y;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        x = (int) motionEvent.getRawX();
        y = (int) motionEvent.getRawY();
        //MotionEvent.ACTION_OUTSIDE这个参数为4  这个参数表示窗口外部的点击事件
        //点击外部消失窗口事件
        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (window != null && window.isShowing()) {
                window.dismiss();
                isShowWindow = false;
                //清空外部点击选中
                for (int i = 0; i < mList.size(); i++) {
                    DataSourceChart dataSourceChart = mList.get(i);
                    dataSourceChart.colorback = "#00000000";
                    dataSourceChart.colorback1 = "#00000000";
                    dataSourceChart.isClick = 0;
                    dataSourceChart.isClick1 = 0;
                    mList.set(i, dataSourceChart);
                }
                mGridAdapter.notifyDataSetChanged();
            }
            // Consumes every outside event, whether or not a popup was showing.
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (window != null && !window.isShowing()) {
            }
        }
        // Other events are not consumed, so normal view handling still receives them.
        return false;
    }
    /**
     * Runs on every dismissal, including the one itemClick triggers, and resets all selection
     * flags on each item.
     */
    private PopupWindow.OnDismissListener mDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Only acts once the popup has really closed, then refreshes the chart so highlights
            // disappear.
            if (window != null && !window.isShowing()) {
                for (int i = 0; i < mList.size(); i++) {
                    DataSourceChart dataSourceChart = mList.get(i);
                    dataSourceChart.colorback = "#00000000";
                    dataSourceChart.colorback1 = "#00000000";
                    dataSourceChart.isClick = 0;
                    dataSourceChart.isClick1 = 0;
                    mList.set(i, dataSourceChart);
                }
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

}
