/*
 * Draws a horizontal bar chart card with a detail popup for the tapped bar. setList copies the
 * bars and inflates one row per bar into treeBarLinear, sizing each bar from its barCount.
 * tabRight from ScreenChartTabView switches isContrast between single-bar rows and paired rows
 * whose two half-width bars take the two legend colours. Tapping a bar reads its index from the
 * view tag, darkens that row and opens a popup with the bar's details. Dismissal or an outside
 * touch clears all row highlights. mViewList and mContrastViewList hold the clickable rows in bar
 * order, so their indexes must stay aligned with mList.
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
 * 柱形图
 */

public class ColumnarShapeView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, ScreenChartTabView.onScreenTabCick{

    private Context mContext;

    /**
     * Screening tab strip; it stays hidden until setScreen is called and sends its tab taps back
     * to the tab methods below.
     */
    private ScreenChartTabView mSCTView;

    private TextView titleNameTx,hintCountTx;

    private int colorTree;
    private LinearLayout treeBarLinear;
    private RecyclerView explainRecyv;

    private List<DataSourceTreeBar> mList = new ArrayList<>();
    /**
     * Clickable rows of the main bar in bar order; onClick and isShowMenu index this list with the
     * tapped bar's position.
     */
    private List<LinearLayout> mViewList = new ArrayList<>();
    /**
     * Clickable rows of the contrast bar, filled only when the paired layout is built.
     */
    private List<LinearLayout> mContrastViewList = new ArrayList<>();

    private List<DataSourceChart> explainList = new ArrayList<>();
    private DiagramExplainAdapter explainAdapter;

    private PopupWindow window;
    private int position;
    /**
     * isContrast records which layout is shown (1 means paired). isClickContrast records which
     * half of a pair was tapped (0 or 1) and is used as an index into explainList.
     */
    private int isContrast,isClickContrast;//是否同期对比，1为同期对比
    public ColumnarShapeView(Context context){
        super(context);
        initView(context);
    }

    public ColumnarShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        // Touches on the card reach onTouch, which records coordinates and handles ACTION_OUTSIDE.
        setOnTouchListener(this);

        View view = LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_fragment,this,true);

        mSCTView = (ScreenChartTabView)view.findViewById(R.id.tabBtn_view);
        mSCTView.setOnTabClick(this);
        mSCTView.setVisibility(GONE);

        titleNameTx = (TextView)view.findViewById(R.id.title_name_tx);
        hintCountTx = (TextView)view.findViewById(R.id.hint_count_tx);
        treeBarLinear = (LinearLayout)view.findViewById(R.id.tree_bar_linear);
        explainRecyv = (RecyclerView)view.findViewById(R.id.recyv_explain);
        // One popup is created once and reused; isShowMenu swaps its content on each tap.
        window = new PopupWindow(context, null,
                R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(mContext, 190));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(mDismissListener);

        Rect delegateArea = new Rect(Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10));
        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, ColumnarShapeView.this);
        this.setTouchDelegate(touchDelegate);
    }

    public void setTitleName(String name,String hintCount) {
        this.titleNameTx.setText(name);
        this.hintCountTx.setText(hintCount);
    }

    public void setViewShapeColor(int color) {
        this.colorTree = color;
    }

    /**
     * Rebuilds the rows from scratch using the single-bar layout. It also refills explainList,
     * which setContrastViewShapeWidth reads, so setList must run before tabRight.
     */
    public void setList(List<DataSourceTreeBar> list) {
        mList.clear();
        mViewList.clear();
        mList.addAll(list);
        treeBarLinear.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            setViewShapeWidth(i);
        }

        explainList.clear();
        DataSourceChart entity = new DataSourceChart();
        entity.name = "新增录入";
        entity.color = "#1F79FF";
        explainList.add(entity);

        DataSourceChart entity1 = new DataSourceChart();
        entity1.name = "定金金额";
        entity1.color = "#ec784a";
        explainList.add(entity1);

        // The decoration is added only on the first call, while explainAdapter is null, so spacing
        // does not accumulate.
        explainRecyv.setLayoutManager(new GridLayoutManager(mContext, 4));
        if (explainAdapter == null) {
            explainRecyv.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 8));
        }

        explainAdapter = new DiagramExplainAdapter(mContext, explainList);
        explainRecyv.setAdapter(explainAdapter);
    }

    /**
     * Expects at least five labels and five integers, because indexes 0 to 4 are read, and it
     * makes the tab strip visible.
     */
    public void setScreen(String[] value,Integer[] integers){
        mSCTView.setVisibility(VISIBLE);
        mSCTView.setContent(value[0],value[1],value[2],value[3],value[4]);
        mSCTView.setSettingTable(integers[0], integers[1], integers[2], integers[3], integers[4]);
    }

    /**
     * Inflates one single-bar row whose width is barCount percent of Utils.getUISize at factor
     * 0.75. For example, a size of 810 and a barCount of 40 give 810*40/100 = 324 px. The integer
     * arithmetic multiplies before dividing, and barCount is truncated to int first.
     */
    private void setViewShapeWidth(int position){
        int MyValue = (int) mList.get(position).barCount;

        View view = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_fragment,this,false);

        LinearLayout layout = (LinearLayout)view.findViewById(R.id.tree_bar_linear);
        TextView hint_count_tx=(TextView)view.findViewById(R.id.hint_count_tx);
        hint_count_tx.setText(mList.get(position).name);
        LinearLayout view_shape_linear = (LinearLayout)view.findViewById(R.id.view_shape_linear);
        View viewShape=view.findViewById(R.id.view_shape);
        // The tag carries the bar index that onClick reads back.
        view_shape_linear.setTag(position);
        view_shape_linear.setOnClickListener(this);
        view_shape_linear.setOnTouchListener(this);
        mViewList.add(view_shape_linear);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewShape.getLayoutParams();
        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException here.
        layoutParams.width = Utils.getUISize((Activity)mContext, 0.75)*MyValue / 100;
        viewShape.setLayoutParams(layoutParams);

        treeBarLinear.addView(view);
    }

    /**
     * Inflates a paired row in which both bars use the same barCount, so their lengths are equal.
     * The contrast bar takes explainList entry 1's colour and the main bar takes entry 0's.
     */
    private void setContrastViewShapeWidth(int position){
        int MyValue = (int) mList.get(position).barCount;

        View view = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item1_fragment,this,false);
        TextView hint_count_tx=(TextView)view.findViewById(R.id.hint_count_tx);
        hint_count_tx.setText(mList.get(position).name);
        LinearLayout contrast_view_shape_linear = (LinearLayout)view.findViewById(R.id.contrast_view_shape_linear);
        View contrastViewShape=view.findViewById(R.id.contrast_view_shape);
        contrastViewShape.setBackgroundColor(Color.parseColor(explainList.get(1).color));
        contrast_view_shape_linear.setTag(position);
        contrast_view_shape_linear.setOnClickListener(this);
        contrast_view_shape_linear.setOnTouchListener(this);
        mContrastViewList.add(contrast_view_shape_linear);

        LinearLayout.LayoutParams contrastLayoutParams = (LinearLayout.LayoutParams)contrastViewShape.getLayoutParams();
        // Half of (UI size minus 10 dp) scaled by barCount percent. With a size of 810, 10 dp
        // equal to 30 px and a barCount of 40: (810-30)/2 = 390, then 390*40/100 = 156 px.
        contrastLayoutParams.width = (Utils.getUISize((Activity)mContext, 0.75)-Utils.dip2px(mContext,10))/2*MyValue / 100;
        contrastViewShape.setLayoutParams(contrastLayoutParams);

        LinearLayout view_shape_linear = (LinearLayout)view.findViewById(R.id.view_shape_linear);
        View viewShape=view.findViewById(R.id.view_shape);
        viewShape.setBackgroundColor(Color.parseColor(explainList.get(0).color));
        view_shape_linear.setTag(position);
        view_shape_linear.setOnClickListener(this);
        view_shape_linear.setOnTouchListener(this);
        // Both halves carry the same tag, and each list gains exactly one row per bar, so
        // mViewList and mContrastViewList stay index-aligned with mList.
        mViewList.add(view_shape_linear);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewShape.getLayoutParams();
        layoutParams.width = (Utils.getUISize((Activity)mContext, 0.75)-Utils.dip2px(mContext,10))/2*MyValue / 100;
        viewShape.setLayoutParams(layoutParams);

        treeBarLinear.addView(view);
    }

    @Override
    public void onClick(View v) {
        // The tag gives the bar index, and the view id tells whether the main or the contrast half
        // was tapped.
        position=(int)v.getTag();
        switch (v.getId()){
            case R.id.view_shape_linear:
                isClickContrast=0;
                for (int i=0;i<mViewList.size();i++){
                    mViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                }
                // Dismissing first lets the dismiss listener clear all highlights before the
                // tapped row is darkened. Reversing the order would wipe the new highlight.
                window.dismiss();
                isShowWindow = true;
                mViewList.get(position).setBackgroundColor(Color.parseColor("#000000"));
                isShowMenu();
                break;
            case R.id.contrast_view_shape_linear:
                isClickContrast=1;
                for (int i=0;i<mContrastViewList.size();i++){
                    mContrastViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                }
                window.dismiss();
                isShowWindow = true;
                mContrastViewList.get(position).setBackgroundColor(Color.parseColor("#000000"));
                isShowMenu();
                break;
        }
    }

    int x;
    int y;

    /**
     * Gate for isShowMenu: set to true by a bar tap and set to false by an outside touch.
     */
    private boolean isShowWindow = false;
    /**
     * Clears the highlight on every row in both lists whenever the popup closes, whatever the
     * reason.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            for (int i=0;i<mViewList.size();i++){
                mViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
            }

            for (int i=0;i<mContrastViewList.size();i++){
                mContrastViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    };

    /**
     * The four-argument showAsDropDown below needs API 19.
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
            try {
                // The swatch takes the legend colour of the tapped half, blue for the main bar and
                // orange for the contrast bar, falling back to #386fa8 if parsing fails.
                if(isClickContrast==1){
                    drawable.setColor(Color.parseColor(explainList.get(isClickContrast).color));
                }else{
                    drawable.setColor(Color.parseColor(explainList.get(isClickContrast).color));
                }
            } catch (Exception e) {
                drawable.setColor(Color.parseColor("#386fa8"));
            }

            View proportionView = view.findViewById(R.id.proportion_view);
            // isProportion of 1 selects the down arrow; any other value selects the up arrow.
            if(mList.get(position).isProportion == 1){
                proportionView.setBackgroundResource(R.mipmap.icon_data_down);
            }else{
                proportionView.setBackgroundResource(R.mipmap.icon_data_up);
            }

            title_name_tx.setText(mList.get(position).name);
            count_tx.setText(""+mList.get(position).barCount);
            hint_name_tx.setText("来源总数");
            proportion_name_tx.setText("同期环比");
            proportion_tx.setText(mList.get(position).proportionStr);

            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(this);
            window.setContentView(view);

            // The popup is anchored to the main bar's row even when the contrast half was tapped.
            // An x of 0 means no touch has been recorded yet.
            if(x==0){
                window.showAsDropDown(mViewList.get(position),0,-90,(int)((window.getHeight()+getHeight())/2.3));
            }else{
                int[] windowPos = PopupUtils.calculatePopWindowPos(mViewList.get(position), view,x,y);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                window.showAtLocation(mViewList.get(position), Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isDown = false;
        // The bar rows share this listener, so the ACTION_DOWN of a tap records its screen
        // position before onClick fires. Returning false for those events lets the click still be
        // delivered.
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (window != null && window.isShowing()) {
                window.dismiss();
                isShowWindow = false;
                for (int i=0;i<mViewList.size();i++){
                    mViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                }

                for (int i=0;i<mContrastViewList.size();i++){
                    mContrastViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
            isDown = true;
        }
        return isDown;
    }

    @Override
    public void tabLeft() {

    }

    @Override
    public void tabCenter() {

    }

    @Override
    public void tabRight() {
        // Switches layouts: all rows and both row lists are discarded and rebuilt for every bar in
        // the other mode, and the tab strip's settings are updated to match.
        treeBarLinear.removeAllViews();
        mViewList.clear();
        mContrastViewList.clear();
        if(isContrast==0){
            isContrast=1;
            for (int i = 0; i < mList.size(); i++) {
                setContrastViewShapeWidth(i);
            }
            mSCTView.setSettingTable(1, 1, 1, 1, 1);
        }else{
            isContrast=0;
            for (int i = 0; i < mList.size(); i++) {
                setViewShapeWidth(i);
            }
            mSCTView.setSettingTable(1, 1, 1, 0, 0);
        }
    }

    @Override
    public void tabRight1() {

    }

    @Override
    public void lineLeft() {

    }

    /**
     * Empties the bar data and the rows; a later setList is needed to draw again.
     */
    public void onRemove(){
        mList.clear();
        mViewList.clear();
        treeBarLinear.removeAllViews();
    }
}
