/*
 * Builds a three-tab strip from an inflated layout, where each tab is a clickable container
 * holding a label and an indicator view, all found by id in init. A click on a container recolours
 * all three labels and swaps all three indicator drawables so that only the clicked tab looks
 * selected, then forwards the choice to an optional onTabCick listener. Callers fill the labels
 * with setContent or the single setters and hide tabs with setSettingTable. They can reset the
 * look with setClearStyle or restyle it with setStyle, and these two touch different views. Every
 * view field is assigned in init, so each public method relies on a constructor having run it.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 类描述: 三个公共的tab  放在了公共类型里面
 */
public class GeneralTab extends LinearLayout implements View.OnClickListener{

    /**
     * Labels of the three tabs; their text and colour are what the setters and the click handling
     * change.
     */
    private TextView tableft;
    private TextView tabcenter;
    private TextView tabright;

    /**
     * Indicator views under each label; onClick and setClearStyle swap their backgrounds between
     * the selected and normal drawables.
     */
    private View tableftView;
    private View tabcenterView;
    private View tabrightView;

    /**
     * Clickable containers of the tabs; clicks are matched by their ids, and setSettingTable hides
     * or shows each one whole.
     */
    private LinearLayout tableftLinear;
    private LinearLayout tabcenterLinear;
    private LinearLayout tabrightLinear;
    /**
     * Stays null until setOnTabClick is called; while it is null, clicks still restyle the tabs
     * but notify no one.
     */
    private onTabCick onTabClick;
    private Context mContext;

    public GeneralTab(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GeneralTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GeneralTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Inflates the layout into this view itself and then looks up children by id, so the layout
     * must contain all nine ids or the casts and listener calls fail here.
     */
    private void init() {
        inflate(mContext, R.layout.all_generaltab_view,this);
        tableftLinear = (LinearLayout) findViewById(R.id.tableft_linear);
        tabcenterLinear = (LinearLayout)findViewById(R.id.tabcenter_linear);
        tabrightLinear = (LinearLayout) findViewById(R.id.tabright_linear);
        
        tableft = (TextView) findViewById(R.id.tableft_tx);
        tabcenter = (TextView)findViewById(R.id.tabcenter_tx);
        tabright = (TextView) findViewById(R.id.tabright_tx);
        
        tableftView = findViewById(R.id.tableft_view);
        tabcenterView = findViewById(R.id.tabcenter_view);
        tabrightView = findViewById(R.id.tabright_view);
        // Listeners go on the containers rather than on the labels, so a tap anywhere in a tab's
        // area counts, and onClick switches on the container ids.
        tableftLinear.setOnClickListener(this);
        tabcenterLinear.setOnClickListener(this);
        tabrightLinear.setOnClickListener(this);
    }

    /**
     * 设置三个按钮的内容
     * @param tableftcontent
     * @param tabcentercontent
     * @param tabrightcontent
     */
    public void setContent(String tableftcontent,String tabcentercontent,String tabrightcontent)
    {
        tableft.setText(tableftcontent);
        tabcenter.setText(tabcentercontent);
        tabright.setText(tabrightcontent);
    }

    public void setLeft(String tableftcontent){
        tableft.setText(tableftcontent);
    }

    public void setCenter(String tabcentercontent){
        tabcenter.setText(tabcentercontent);
    }

    public void setRight(String tabrightcontent){
        tabright.setText(tabrightcontent);
    }

    public String getRightContent(){
        return tabright.getText().toString();
    }
    
    @Override
    public void onClick(View view) {
        // Each branch sets all three labels and all three indicators, not only the clicked one, so
        // the previous selection is cleared without tracking which tab was active.
        Resources res = getResources();
        switch(view.getId()){
            case R.id.tableft_linear://点了第一个
                tableft.setTextColor(res.getColor(R.color.wuse37));
                tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tableftView.setBackgroundResource(R.drawable.icon_down_sel);
                tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
                tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
                // The listener is called after the restyle, so a callback that calls setClearStyle
                // or setStyle overrides the selection look.
                if(onTabClick!=null){
                    onTabClick.tabLeft();
                }
            break;
            case R.id.tabcenter_linear://点了第二个
                tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabcenter.setTextColor(res.getColor(R.color.wuse37));
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tableftView.setBackgroundResource(R.drawable.icon_down_nor);
                tabcenterView.setBackgroundResource(R.drawable.icon_down_sel);
                tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
                if(onTabClick!=null){
                    onTabClick.tabCenter();
                }
                break;
            case R.id.tabright_linear://点了第三个
                tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabright.setTextColor(res.getColor(R.color.wuse37));
                tableftView.setBackgroundResource(R.drawable.icon_down_nor);
                tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
                tabrightView.setBackgroundResource(R.drawable.icon_down_sel);
                if(onTabClick!=null){
                    onTabClick.tabRight();
                }
            break;
        }
    }

    /**
     * 设置三个按钮是显示还是隐藏  0:隐藏  其他:显示
     */
    public void setSettingTable(int value1,int value2,int value3)
    {
        // Any non-zero value shows the tab; for example (1, 0, 1) makes the center tab GONE, so it
        // takes no space and the other two share the row.
        if(value1==0)
            tableftLinear.setVisibility(View.GONE);
        else
            tableftLinear.setVisibility(View.VISIBLE);
        
        if(value2==0)
            tabcenterLinear.setVisibility(View.GONE);
        else
            tabcenterLinear.setVisibility(View.VISIBLE);
        
        if(value3==0)
            tabrightLinear.setVisibility(View.GONE);
        else
            tabrightLinear.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns every tab to the unselected state that onClick uses, so no tab is highlighted; the
     * listener is not called.
     */
    public void setClearStyle()
    {
        Resources res = getResources();
        tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tableftView.setBackgroundResource(R.drawable.icon_down_nor);
        tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
        tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
    }
    /**
     * 设置样式  style为第几个
     */
    public void setStyle(int style)
    {
        // Unlike onClick, this changes the labels' own backgrounds and leaves the indicator views
        // as they are; style 0, 1 or 2 picks left, center or right as the highlighted tab, and any
        // other value changes nothing.
        Resources res = getResources();
        if(style==0)
        {
            tableft.setTextColor(res.getColor(R.color.color2));
            tableft.setBackgroundResource(R.drawable.agenleftbk);
            tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
            tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabright.setBackgroundResource(R.drawable.agenhidebk);
        }
        else if(style == 1){
            tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tableft.setBackgroundResource(R.drawable.agenhidebk);
            tabcenter.setTextColor(res.getColor(R.color.color2));
            tabcenter.setBackgroundResource(R.drawable.agencenterbk);
            tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabright.setBackgroundResource(R.drawable.agenhidebk);
        }else if(style == 2){
            tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tableft.setBackgroundResource(R.drawable.agenhidebk);
            tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
            tabright.setTextColor(res.getColor(R.color.color2));
            tabright.setBackgroundResource(R.drawable.agenrightbk);
        }
    }
    /**
     * Passing null removes the listener; onClick checks for null before each call.
     */
    public void setOnTabClick(onTabCick onTabClick) {
        this.onTabClick = onTabClick;
    }

    public interface onTabCick{
        void tabLeft();
        void tabCenter();
        void tabRight();
    }
}
