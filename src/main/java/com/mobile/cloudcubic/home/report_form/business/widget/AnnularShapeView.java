/*
 * Draws a ring chart card with a popup that describes the tapped slice. setList copies the bars,
 * passes each barCount to AnnularChartView as a float and fills a two-entry legend grid. When the
 * chart reports a tapped slice through onClick, the index and coordinates are stored and
 * isShowMenu builds a popup for that bar at the touch point. An outside touch seen by onTouch, or
 * any dismissal, clears the chart highlight with setIndex(-1). The fields x, y, position and
 * isShowWindow are shared between these callbacks, and isShowMenu reads them.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.business.adapter.DiagramExplainAdapter;
import com.mobile.cloudcubic.home.report_form.business.adapter.PopupUtils;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形图
 */

public class AnnularShapeView extends LinearLayout implements AnnularChartView.AnnularClick, View.OnTouchListener{

    private Context mContext;

    private AnnularChartView annularChartView;
    private TextView titleNameTx,hintCountTx;

    private int colorTree;
    private RecyclerView explainRecyv;

    /**
     * Private copy of the bars, kept in chart order so a slice index from the chart indexes
     * straight into it in isShowMenu.
     */
    private List<DataSourceTreeBar> mList = new ArrayList<>();

    private List<DataSourceChart> explainList = new ArrayList<>();
    private DiagramExplainAdapter explainAdapter;

    private PopupWindow window;
    /**
     * Index of the last tapped slice, set by onClick before isShowMenu reads it.
     */
    private int position;

    public AnnularShapeView(Context context){
        super(context);
        initView(context);
    }

    public AnnularShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        // Touches on this card reach onTouch, which records raw screen coordinates and handles
        // ACTION_OUTSIDE.
        setOnTouchListener(this);
        View view = LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_annular_fragment,this,true);

        titleNameTx = (TextView)view.findViewById(R.id.title_name_tx);
        hintCountTx = (TextView)view.findViewById(R.id.hint_count_tx);

        annularChartView = (AnnularChartView)view.findViewById(R.id.annular_chart_view);
        annularChartView.setOnAnnularClick(this);
        explainRecyv = (RecyclerView)view.findViewById(R.id.recyv_explain);

        // One popup is created here and reused; only its content view is replaced on each tap.
        window = new PopupWindow(context, null,
                R.style.menuWindowStyle);
        // With outside touches enabled, a touch outside the popup reaches onTouch as
        // ACTION_OUTSIDE, which dismisses it.
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(mContext, 190));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dismissal, including the one onClick does before showing a new popup, resets the
        // chart highlight.
        window.setOnDismissListener(mDismissListener);

        Rect delegateArea = new Rect(Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10));
        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, AnnularShapeView.this);
        this.setTouchDelegate(touchDelegate);
    }

    public void setTitleName(String name) {
        this.titleNameTx.setText(name);
    }

    public void setViewShapeColor(int color) {
        this.colorTree = color;
    }

    public void setList(List<DataSourceTreeBar> list) {
        mList.clear();
        mList.addAll(list);

        // One rate per bar in list order, so slice i of the chart corresponds to mList.get(i).
        List<Float> rateList=new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            rateList.add((float) list.get(i).barCount);
        }
        annularChartView.setDatas(rateList, true);

        explainList.clear();

        DataSourceChart entity = new DataSourceChart();
        entity.name = "新增录入";
        entity.color = "#1F79FF";
        explainList.add(entity);

        DataSourceChart entity1 = new DataSourceChart();
        entity1.name = "定金金额";
        entity1.color = "#ec784a";
        explainList.add(entity1);

        // The layout manager is replaced on each call, but the spacing decoration is added only
        // while explainAdapter is still null. Repeated setList calls therefore do not stack extra
        // spacing.
        explainRecyv.setLayoutManager(new GridLayoutManager(mContext, 4));
        if (explainAdapter == null) {
            explainRecyv.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 8));
        }

        explainAdapter = new DiagramExplainAdapter(mContext, explainList);
        explainRecyv.setAdapter(explainAdapter);

    }

    int x;
    int y;
    @Override
    public void onClick(int position, int x, int y) {
        this.x=x;
        this.y=y;
        if (position == -1) {
            window.dismiss();
            isShowWindow = true;
        } else {
            this.position=position;
            window.dismiss();
            isShowWindow = true;
            isShowMenu();
        }
    }

    /**
     * Gate for isShowMenu: set to true by a chart tap and set to false by an outside touch.
     */
    private boolean isShowWindow = false;
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            annularChartView.setIndex(-1);
        }
    };

    /**
     * The four-argument showAsDropDown used below exists only from API 19, hence the KITKAT
     * target.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void isShowMenu() {
        if (!isShowWindow) {
            window.dismiss();
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_window,null);
            View GradienView = view.findViewById(R.id.view_shape);

            TextView title_name_tx = (TextView)view.findViewById(R.id.title_name_tx);
            TextView hint_name_tx = (TextView)view.findViewById(R.id.hint_name_tx);
            TextView count_tx = (TextView)view.findViewById(R.id.count_tx);
            TextView proportion_name_tx = (TextView)view.findViewById(R.id.proportion_name_tx);
            TextView proportion_tx = (TextView)view.findViewById(R.id.proportion_tx);

            //获取渐变色
            GradientDrawable drawable = (GradientDrawable) GradienView.getBackground().mutate();
            // If the bar's colour string is missing or cannot be parsed, the swatch falls back to
            // #386fa8 instead of failing.
            try {
                drawable.setColor(Color.parseColor(mList.get(position).color));
            } catch (Exception e) {
                drawable.setColor(Color.parseColor("#386fa8"));
            }

            View proportionView = view.findViewById(R.id.proportion_view);
            // isProportion of 1 shows the down arrow; any other value shows the up arrow.
            if(mList.get(position).isProportion == 1){
                proportionView.setBackgroundResource(R.mipmap.icon_data_down);
            }else{
                proportionView.setBackgroundResource(R.mipmap.icon_data_up);
            }

            title_name_tx.setText(mList.get(position).name);
            // The concatenation turns barCount into text before it reaches setText.
            count_tx.setText(""+mList.get(position).barCount);
            hint_name_tx.setText("来源总数");
            proportion_name_tx.setText("同期环比");
            proportion_tx.setText(mList.get(position).proportionStr);


            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // The popup content shares this touch listener, so outside touches on the popup reach
            // onTouch.
            view.setOnTouchListener(this);
            window.setContentView(view);

            // An x of 0 means no touch position is known, since int fields start at 0, so the
            // popup is anchored below the chart instead of placed at a point.
            if(x==0){
                window.showAsDropDown(annularChartView,0,-90,(int)((window.getHeight()+getHeight())/2.3));
            }else{
                // PopupUtils works out the popup's top-left screen position from the anchor, the
                // content view and the raw touch coordinates.
                int[] windowPos = PopupUtils.calculatePopWindowPos(annularChartView, view,x,y);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                window.showAtLocation(annularChartView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are recorded on every event. Only ACTION_OUTSIDE is consumed (returns
        // true), so other touches still reach normal handling.
        boolean isDown = false;
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (window != null && window.isShowing()) {
                window.dismiss();
                isShowWindow = false;
                annularChartView.setIndex(-1);
            }
            isDown = true;
        }
        return isDown;
    }
}
