/*
 * Computes where a popup should be placed for a touch point, using screen size from the context's
 * display metrics and the popup's measured size to flip it above or to the left when it would not
 * fit.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.content.Context;
import android.view.View;

/**
 * 根据触摸位置计算popwindow的显示位置
 */
public class PopupUtils {
	/**
	 * Returns {x, y} in pixels. The content is measured with UNSPECIFIED specs so its natural size
	 * is known before it is shown. Example: screen 1080x1920, touch (800, 1800), popup 300x400.
	 * 1800+400 exceeds 1920, so y=1400. 800 is not left of 540, so x=800-300-144=356.
	 */
	public static	int[] calculatePopWindowPos(final View anchorView, final View contentView,int x,int y) {
	    final int windowPos[] = new int[2];
	    final int offsetsSide = 144;
	    final int windowHeight = getScreenHeight(anchorView.getContext());
	    final int windowWidth = getScreenWidth(anchorView.getContext());
	    
	    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	    final int popHeight = contentView.getMeasuredHeight();
	    final int popWidth=contentView.getMeasuredWidth();

	    // 判断需要向上弹出还是向下弹出显示
	    final boolean isNeedShowUp = (y + popHeight> windowHeight);
	    // A touch in the left half keeps the popup's left edge at x. Otherwise the popup sits
	    // wholly left of x, with an extra 144 px gap.
	    final boolean isNeedShowLeft = (x < windowWidth / 2);

	    if (isNeedShowUp) {
	        windowPos[1] = y - popHeight;
	    } else {
	        windowPos[1] = y;
	    }
	    if(isNeedShowLeft){
	    	windowPos[0] =x;
	    }else{
	    	windowPos[0] = x-popWidth-offsetsSide;
	    }
	    
	    return windowPos;
	}
    /**
     * 获取屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
	/**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    /**
     * dip转为PX
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 10dp at density 2.75 gives 27.5+0.5, which becomes 28.
        return (int) (dipValue * scale + 0.5f);
    }
}
