/*
 * A filter strip of five tappable tabs (left, center, right, right1, lineLeft) inflated from one
 * layout. Setters change labels, colours and visibility, and each tap is passed to the single
 * onScreenTabCick listener after the strip restyles itself. Only the right tab keeps a toggle
 * state, isClickRight, which switches its highlight. Tapping any other tab resets the right tab to
 * its plain look. Taps made before a listener is set only restyle the strip.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 筛选View
 */
 
public class ScreenChartTabView extends LinearLayout implements View.OnClickListener {
     
    private Context mContext;
    /**
     * Tap areas for the five tabs. These are the views that take clicks and whose visibility
     * setSettingTable controls.
     */
    private LinearLayout tableftLinear,tabcenterLinear,tabrightLinear,tabrightLinear1,line_left_linear;
    private TextView tableft,tabcenter,tabright,line_left_tx, tabright1;
    private onScreenTabCick onTabClick;
    /**
     * Indicator views next to the labels; setClearStyle gives four of them the icon_down_nor
     * background.
     */
    private View tableftView,tabcenterView,tabrightView,line_left_view, tabrightView1;
    /**
     * 0 means the right tab is plain and 1 means it is highlighted. It starts at 0, so the first
     * tap highlights the tab.
     */
    private int isClickRight;
    
    public ScreenChartTabView(Context context) {
        super(context);
        mContext = context;
        init();
    }
      
    public ScreenChartTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
      
    public ScreenChartTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
      
    /**
     * All three constructors end here. The layout is attached to this view, so findViewById
     * searches its children. Every tap area shares this view as listener, and onClick tells them
     * apart by id.
     */
    private void init() {
        inflate(mContext, R.layout.all_screencharttab_view, this);
        tableftLinear = (LinearLayout) findViewById(R.id.tableft_linear);
        tabcenterLinear = (LinearLayout) findViewById(R.id.tabcenter_linear);
        tabrightLinear = (LinearLayout) findViewById(R.id.tabright_linear);
        tabrightLinear1 = (LinearLayout)findViewById(R.id.tabright1_linear);
        line_left_linear = (LinearLayout) findViewById(R.id.line_left_linear);

        tableft = (TextView) findViewById(R.id.tableft_tx);
        tabcenter = (TextView) findViewById(R.id.tabcenter_tx);
        tabright = (TextView) findViewById(R.id.tabright_tx);
        tabright1 = (TextView) findViewById(R.id.tabright1_tx);
        line_left_tx = (TextView) findViewById(R.id.line_left_tx);

        tableftView = findViewById(R.id.tableft_view);
        tabcenterView = findViewById(R.id.tabcenter_view);
        tabrightView = findViewById(R.id.tabright_view);
        tabrightView1 = findViewById(R.id.tabright1_view);
        line_left_view = findViewById(R.id.line_left_view);


        tableftLinear.setOnClickListener(this);
        tabcenterLinear.setOnClickListener(this);
        tabrightLinear.setOnClickListener(this);
        tabrightLinear1.setOnClickListener(this);
        line_left_linear.setOnClickListener(this);
    }
     
    /**
     * Sets all five labels at once, in the same order as setSettingTable's arguments.
     */
    public void setContent(String ftxt,String ctxt, String rhttxt, String rhttxt1, String line_left_txt ) {
        tableft.setText(ftxt);
        tabcenter.setText(ctxt);
        tabright.setText(rhttxt);
        tabright1.setText(rhttxt1);
        line_left_tx.setText(line_left_txt);
    }

    /**
     * These single-label setters leave the other tabs' text unchanged.
     */
    public void setLeft(String left){
        tableft.setText(left);
    }

    public void setCenter(String center){
        tabcenter.setText(center);
    }

    public void setRight(String right){
        tabright.setText(right);
    }

    public void setRight1(String right) { tabright1.setText(right); }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        switch (v.getId()) {
            // Every tab except right resets the right tab to plain text and background before
            // notifying. It does not reset isClickRight, so the next right tap still flips from
            // the stored state.
            case R.id.tableft_linear:
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                // The null check lets the strip work without a listener.
                if (onTabClick != null)
                    onTabClick.tabLeft();
                break;
            case R.id.tabcenter_linear:
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                if (onTabClick != null)
                    onTabClick.tabCenter();
                break;
            case R.id.tabright_linear:
                // The toggle flips before the listener runs, so the listener sees the new look.
                // LineCurveShapeView keeps its own flag and does not read this one.
                if (isClickRight == 1){
                    isClickRight = 0;
                    tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                    tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                }else {
                    isClickRight = 1;
                    tabright.setTextColor(res.getColor(R.color.wuse37));
                    tabrightLinear.setBackgroundResource(R.drawable.shape_columnar_blue_light);
                }
                if (onTabClick != null)
                    onTabClick.tabRight();
                break;
            case R.id.tabright1_linear:
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                if (onTabClick != null)
                    onTabClick.tabRight1();
                break;
            case R.id.line_left_linear:
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                if (onTabClick != null)
                    onTabClick.lineLeft();
                break;
        }
    }

    /**
     * Index 0, 1 or 2 highlights the left, center or right label with color2 and its own
     * background, and gives the other two Blue_Btn_Tx_Stare with hidden backgrounds. Any other
     * index changes nothing. Only label views are styled; right1 and lineLeft are left alone.
     */
    public void setStyle(int index){
        Resources res = getResources();
        if (index==0) {
            tableft.setTextColor(res.getColor(R.color.color2));
            tableft.setBackgroundResource(R.drawable.agenleftbk);
            tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
            tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabright.setBackgroundResource(R.drawable.agenhidebk);
        } else if (index==1) {
            tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tableft.setBackgroundResource(R.drawable.agenhidebk);
            tabcenter.setTextColor(res.getColor(R.color.color2));
            tabcenter.setBackgroundResource(R.drawable.agencenterbk);
            tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabright.setBackgroundResource(R.drawable.agenhidebk);
        } else if (index==2) {
            tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tableft.setBackgroundResource(R.drawable.agenhidebk);
            tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
            tabright.setTextColor(res.getColor(R.color.color2));
            tabright.setBackgroundResource(R.drawable.agenrightbk);
        }
    }

    /**
     * Resets text colour and indicator icons for four tabs, but not lineLeft. Container
     * backgrounds and isClickRight are kept.
     */
    public void setClearStyle(){
        Resources res = getResources();
        tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tableftView.setBackgroundResource(R.drawable.icon_down_nor);
        tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
        tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
        tabrightView1.setBackgroundResource(R.drawable.icon_down_nor);
    }

    /**
     * 0 hides a tab and any other value shows it. The first four use INVISIBLE, so each keeps its
     * space and the row does not shift. lineLeft uses GONE and frees its space. For example,
     * (1,1,1,0,0) shows three tabs, leaves right1's slot empty and removes lineLeft.
     */
    public void setSettingTable(int left_linear, int center_linear, int right_linear, int right1_linear , int line_left_linear){
        if (left_linear == 0){
            tableftLinear.setVisibility(INVISIBLE);
        }else {
            tableftLinear.setVisibility(VISIBLE);
        }
        if (center_linear == 0){
            tabcenterLinear.setVisibility(INVISIBLE);
        }else {
            tabcenterLinear.setVisibility(VISIBLE);
        }
        if (right_linear == 0){
            tabrightLinear.setVisibility(INVISIBLE);
        }else {
            tabrightLinear.setVisibility(VISIBLE);
        }
        if (right1_linear == 0){
            tabrightLinear1.setVisibility(INVISIBLE);
        }else {
            tabrightLinear1.setVisibility(VISIBLE);
        }
        if (line_left_linear == 0){
            // "this." is needed because the parameter has the same name as the field.
            this.line_left_linear.setVisibility(GONE);
        }else {
            this.line_left_linear.setVisibility(VISIBLE);
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnTabClick(onScreenTabCick tabClick){
        this.onTabClick = tabClick;
    }
     
    /**
     * One callback per tap area, each called after that tap's restyling.
     */
    public interface onScreenTabCick{
        void tabLeft();
        void tabCenter();
        void tabRight();
        void tabRight1();
        void lineLeft();
    }
}
