/*
 * A LinearLayout that shows a title, a hint line and a funnel chart, gives the chart up to seven
 * data entries, and shows a popup with the details of the tapped entry. The chart reports taps
 * through onClick, which stores the tap point and position, closes any open popup and rebuilds its
 * content in isShowMenu. Touches on this view and on the popup content go through onTouch, which
 * records the latest raw screen point and closes the popup on an outside touch. Each time the
 * popup is dismissed, mDismissListener tells the chart to clear itself.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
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
import com.mobile.cloudcubic.home.report_form.business.adapter.PopupUtils;
import com.mobile.cloudcubic.home.report_form.business.widget_interface.CustomLabelCallback;
import com.mobile.cloudcubic.home.report_form.business.widget_interface.HalfWidthCallback;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 漏斗形状
 */

public class FunnelShapeView extends LinearLayout implements FunnelChartView.FunnelClick, View.OnTouchListener {

    private Context mContext;
    private TextView titleNameTx;
    private TextView hintCountTx;
    private FunnelChartView funnelChartView;
    private List<DataSourceTreeBar> mList = new ArrayList<>();
    private PopupWindow window;
    /**
     * Last tap point, written both by onClick from the chart and by onTouch from raw screen
     * coordinates; an x of 0 makes isShowMenu anchor the popup to the chart instead of placing it
     * at the point.
     */
    int x, y;
    private int position;//选中哪一条
    /**
     * isShowMenu builds and shows the popup only while this is true; onClick sets it true and an
     * outside touch in onTouch sets it false.
     */
    private boolean isShowWindow = false;

    public FunnelShapeView(Context context) {
        super(context);
        initView(context);
    }

    public FunnelShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        this.setOnTouchListener(this);
        View view = LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_funnel_fragment, this, true);
        titleNameTx = view.findViewById(R.id.title_name_tx);
        hintCountTx = view.findViewById(R.id.hint_count_tx);
        funnelChartView = view.findViewById(R.id.funnel_chart_view);
        funnelChartView.setOnFunnelClick(this);
        // One popup is created here and reused; each tap only replaces its content view, and its
        // width stays fixed at 190dp.
        window = new PopupWindow(context, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(mContext, 190));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // mDismissListener is set by a field initializer, which runs before the constructor body
        // calls initView, so it is already non-null here.
        window.setOnDismissListener(mDismissListener);
        TouchDelegate touchDelegate = new TouchDelegate(new Rect(Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10),
                Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10)), this);
        setTouchDelegate(touchDelegate);
    }

    /**
     * 设置标题名称
     */
    public void setTitleName(String name) {
        titleNameTx.setText(name);
    }

    /**
     * 设置数据
     */
    public void setList(List<DataSourceTreeBar> list) {
        mList.clear();
        // At most the first seven entries are copied; a shorter list is copied whole. Positions
        // passed back by the chart therefore range from 0 to at most 6.
        for (int i = 0; i < 7 && i < list.size(); i++) {
            mList.add(list.get(i));
        }
        funnelChartView.setChartData(mList, new HalfWidthCallback() {
            @Override
            public float getHalfStrategy(float defHalfWidth, int listSize, int position) {
                // Positions 0 to 2 get a half width of 25dp and position 3 gets 30dp. From
                // position 4 on, the chart's default grows by 10dp, so a default of 100px on a 2x
                // density screen gives 120px.
                if(position <= 3){
                    if(position == 3){
                        return Utils.dp2px(mContext, 30);
                    }else {
                        return Utils.dp2px(mContext, 25);
                    }
                }else {
                    return defHalfWidth + Utils.dp2px(mContext,10);
                }
            }
        });
        funnelChartView.addCustomLabelCallback(new CustomLabelCallback() {
            @Override
            public void drawText(Canvas canvas, Paint mPaintLabel, float pointX, float pointY, int position) {
                // The shared paint is reset on every call. The name is drawn in light grey, not
                // bold, and then the proportion text is drawn in dark bold, moved right by the
                // measured name width and led by three spaces.
                mPaintLabel.setColor(Color.parseColor("#FFC1C1C1"));
                mPaintLabel.setFakeBoldText(false);
                canvas.drawText(mList.get(position).name, pointX, pointY, mPaintLabel);
                float textWidth = Utils.getTextWidth(mPaintLabel, mList.get(position).name);
                mPaintLabel.setColor(Color.parseColor("#3e3a39"));
                mPaintLabel.setFakeBoldText(true);
                canvas.drawText("   " + mList.get(position).proportionStr, pointX + textWidth, pointY, mPaintLabel);
            }
        });
    }

    @Override
    public void onClick(int position, int x, int y) {
        this.x = x;
        this.y = y;
        // Position -1 means no segment was hit, so the popup only closes and nothing new is shown.
        if (position == -1) {
            window.dismiss();
            isShowWindow = true;
        } else {
            this.position = position;
            // Closing the popup that is open first runs the dismiss listener, which clears the
            // chart before the new popup opens.
            window.dismiss();
            isShowWindow = true;
            isShowMenu();
        }
    }

    /**
     * 显示
     **/
    @TargetApi(19)
    private void isShowMenu() {
        if (!isShowWindow) {
            window.dismiss();
        } else {
            //SDK>=19
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_window, null, false);
            View viewShape = inflate.findViewById(R.id.view_shape);
            TextView titleNameTx = inflate.findViewById(R.id.title_name_tx);
            TextView hintNameTx = inflate.findViewById(R.id.hint_name_tx);
            TextView countTx = inflate.findViewById(R.id.count_tx);
            TextView proportionNameTx = inflate.findViewById(R.id.proportion_name_tx);
            TextView proportiontx = inflate.findViewById(R.id.proportion_tx);
            // mutate() gives this inflated view its own drawable state, so recoloring does not
            // spill into other views built from the same resource.
            GradientDrawable myGrad = (GradientDrawable) viewShape.getBackground().mutate();
            try {
                // A null or unparsable color string throws, and the fixed fallback color is used
                // instead.
                myGrad.setColor(Color.parseColor(mList.get(position).color));
            } catch (Exception e) {
                myGrad.setColor(Color.parseColor("#386fa8"));
            }
            View proportionView = inflate.findViewById(R.id.proportion_view);
            // A value of 1 shows the down icon; any other value shows the up icon.
            if (mList.get(position).isProportion == 1) {
                proportionView.setBackgroundResource(R.mipmap.icon_data_down);
            } else {
                proportionView.setBackgroundResource(R.mipmap.icon_data_up);
            }
            titleNameTx.setText(mList.get(position).name);
            countTx.setText("" + mList.get(position).barCount);
            hintNameTx.setText("来源总数");
            proportionNameTx.setText("同期环比");
            proportiontx.setText(mList.get(position).proportionStr);
            inflate.setFocusable(true);
            inflate.setFocusableInTouchMode(true);
            // The content view sends its touches to onTouch, so touches inside the popup also
            // update x and y.
            inflate.setOnTouchListener(this);
            window.setContentView(inflate);
            // 计算坐标的偏移量
            if (x == 0) {
                window.showAsDropDown(funnelChartView, 0, -90, (int) ((window.getHeight() + getHeight()) / 2.3));
            } else {
                int[] pos = PopupUtils.calculatePopWindowPos(funnelChartView, inflate, x, y);
                int[] location = new int[2];
                inflate.getLocationOnScreen(location);
                window.showAtLocation(funnelChartView, Gravity.START | Gravity.TOP, pos[0], pos[1]);
            }
        }
    }

    /**
     * 捕获并拦截弹出框触摸事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The raw screen point is stored for every event, before the action type is checked.
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        // Only outside touches are consumed: they close a showing popup and block reopening until
        // the next chart tap. All other events return false.
        if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            if (window != null && window.isShowing()) {
                window.dismiss();
                isShowWindow = false;
            }
            return true;
        }
        return false;
    }

    /**
     * pop窗口关闭事件
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // This runs after every dismissal, whether from onClick or from an outside touch.
            funnelChartView.setClear();
        }
    };

}
