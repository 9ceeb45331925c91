/*
 * Draws a ring chart where each added entry takes an arc sized by its share of the total. Each arc
 * gets a leader line and a label, and a title sits in the middle. The addData overloads fill the
 * entry list and running total, and preselect the entry with the largest value. onDraw lays the
 * arcs out clockwise from the top, highlights the selected entry, and rebuilds one touch region
 * per entry. onTouchEvent matches a tap against those regions to change the selection and redraw,
 * so taps only work once a draw pass has built the regions.
 */
package com.mobile.cloudcubic.home.board.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;

public class AnnulusBossView extends View {
    private Context context;
    private Paint paint;
    /**
     * Entries in the order they were added; onDraw places them clockwise in this order.
     */
    private ArrayList<Info> list = new ArrayList<>();
    /**
     * Largest value added so far; addData compares against it to pick the initially selected
     * entry.
     */
    private float maximum;
    /**
     * Integer running sum of all added values, shown in the default centre title.
     */
    private int totalPercentage;
    private  float radius;
    private  int centerX,centerY;
    /**
     * Margin in dp; onMeasure subtracts it once from the height and onDraw insets the ring by it
     * on both sides.
     */
    private int marginL=100;
    /**
     * Half the ring stroke width, recomputed at the start of each draw; the leader lengths,
     * highlight and hit area are all multiples of it.
     */
    private  float boder;
    private float startx;
    private float starty;

    float downX;
    float downY;
    private Paint textPaint;
    /**
     * One region per entry, index-aligned with list, so a region's index is the entry's index.
     */
    private ArrayList<Region> regions=new ArrayList<>();
    /**
     * Index of the highlighted entry; it is set by addData and by taps, and reset to 0 by
     * clearData.
     */
    private int clickPosition;
    /**
     * Whole-view bounds used to clip each arc path when it is turned into a Region.
     */
    private Region globalRegion;
    /**
     * When non-empty, replaces the default total text in the centre.
     */
    private String totalTitle;
    private float paintWidth;

    public AnnulusBossView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The default ring thickness is 20dp; setBorderWidth and setPaintStokeWidth override it.
        paintWidth = dp2px(20);
        paint=new Paint();
        paint.setStrokeWidth(paintWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 模式 ：  MeasureSpec.EXACTLY  确切的大小 在布局文件中使用明确的值或者使用match_parent
     *        MeasureSpec.AT MOST    最大的值     使用wrap_content
     *         MeasureSpec.UNSPECIFIED 没有任何限制
     *
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the width minus one margin; e.g. 1080px wide at density 3 with the default
        // 100dp margin gives 1080 - 300 = 780px.
        int hSize = (int) (wSize - dp2px(marginL));//设置高度
        setMeasuredDimension(wSize, hSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc rectangle, so half of it extends outside the rectangle
        // and half inside.
        boder = paint.getStrokeWidth()/2f;
        //得到控件的宽高
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        float margin = dp2px(marginL);
         globalRegion = new Region(0, 0, (int) w, (int) h);
        regions.clear();
        w=w-2*margin;
        // The square ring box is inset by the margin horizontally and centred vertically; with the
        // example above, w = 480 and the box is (300, 150, 780, 630).
        RectF rectF = new RectF(margin, (h-w)/2, w+margin, (h-w)/2+w);
        // Android measures arc angles clockwise from 3 o'clock, so -90 starts the first arc at 12
        // o'clock.
        float movestart=-90;

        if (list.size()==0){
            paint.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_StareLight2));
            // With no data a full neutral ring is drawn, and no regions, labels or title are
            // produced.
            canvas.drawArc(rectF, 0, 360, false, paint);
        }else {
            Paint pathPaint = new Paint();  //连线的画笔
            pathPaint.setStrokeWidth(2);
            pathPaint.setAntiAlias(true);

            radius=(rectF.bottom-rectF.top)/2;
            centerX= (int) (rectF.left+(rectF.right-rectF.left)/2);
            centerY= (int) (rectF.top+(rectF.bottom-rectF.top)/2);
            Point middlePoint=new Point(centerX,centerY);
            float totalCount = 0;
            for (Info item : list) {
                totalCount += item.percentage;
            }
            for (int i = 0; i < list.size(); i++) {
                Info info = list.get(i);
                // Zero-valued entries are not drawn but get an empty region to keep regions
                // index-aligned with list.
                if (info.percentage==0){
                    regions.add(new Region());
                }
                if (info.percentage!=0){
                    float EPercentage = info.percentage/totalCount;
                    // Colour priority: resource id, then parsed colour string, then a fixed
                    // fallback for a missing or unparseable string.
                    if (info.colorRes!=0){
                        paint.setColor(context.getResources().getColor(info.colorRes));
                    }else if (!TextUtils.isEmpty(info.colorStr)) {
                        try {
                            paint.setColor(Color.parseColor(info.colorStr));
                        }catch (Exception e){
                            paint.setColor(Color.parseColor("#e7f5fe"));
                            Log.e(getClass().getName(), "onDraw: wrong color " );
                        }
                    }else {
                        paint.setColor(Color.parseColor("#e7f5fe"));
                    }
                    pathPaint.setColor(paint.getColor());
                    float movesweep1;
                     // The last drawn entry sweeps to 270 so the ring closes without rounding
                     // gaps; e.g. values 30, 50 and 20 give sweeps 108 (-90→18), 180 (18→198),
                     // then 270 - 198 = 72.
                     if (i==list.size()-1){
                         movesweep1 = 270 - movestart;
                     }else {
                         movesweep1 = 360 * EPercentage;
                     }

                    //扇形上的某一点坐标
                    float pxs= (float) (middlePoint.x+radius*Math.cos(Math.toRadians(movesweep1/2+movestart)));
                    float pys= (float) (middlePoint.y+radius*Math.sin(Math.toRadians(movesweep1/2+movestart)));

                    float moveradius;
                    //计算线 拐点坐标
                    if (clickPosition ==i){
                        moveradius=radius+boder*3.5f;
                    }else {
                        moveradius=radius+boder*3;
                    }

                    float pxt= (float) (middlePoint.x+moveradius*Math.cos(Math.toRadians(movesweep1/2+movestart)));
                    float pyt= (float) (middlePoint.y+moveradius*Math.sin(Math.toRadians(movesweep1/2+movestart)));


                    // Converted to a whole percent for the label, truncated rather than rounded.
                    EPercentage=EPercentage*100;

                    String name = info.name + "," + (int) info.percentage+"("+(int)EPercentage+"%)";
                    // Empty, so the second text line and its width are zero and only the name line
                    // is visible.
                    String percentage="";
                    //绘制 文本 线


                    textPaint = new Paint();
                    textPaint.setStrokeWidth(3);
                    textPaint.setAntiAlias(true);
                    textPaint.setTextSize(dp2px(10));
                    textPaint.setColor(Color.parseColor("#3e3a39"));

                    Paint percentagePaint = new Paint();
                    percentagePaint.setStrokeWidth(3);
                    percentagePaint.setAntiAlias(true);
                    percentagePaint.setTextSize(dp2px(10));
                    percentagePaint.setColor(Color.parseColor("#949495"));


                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    // Half the line height plus leading, used as the baseline offset when text is
                    // centred below the elbow.
                    float height=(fontMetrics.bottom-fontMetrics.top)/2+fontMetrics.leading;
                    float fontheight=fontMetrics.bottom-fontMetrics.top;
                    // Baseline lift that places the label just above the horizontal underline.
                    float fontdistence=fontMetrics.descent-fontMetrics.leading;

                    float textWidth= textPaint.measureText(name);

                    float textPercentage= textPaint.measureText(percentage);


                    canvas.drawLine(pxs, pys, pxt, pyt, pathPaint);
                    // The label side depends on the elbow's quadrant: left-hand elbows extend the
                    // text and underline leftwards, right-hand ones rightwards.
                    if ((int)pxt<middlePoint.x&&(int)pyt<=middlePoint.y){
                        canvas.drawText(name,pxt-textWidth,pyt-fontdistence,textPaint);
                        canvas.drawText(percentage,pxt-textWidth,pyt+fontheight-fontdistence,percentagePaint);
                        canvas.drawLine(pxt,pyt,pxt-textWidth,pyt,pathPaint);
                    }else if ((int)pxt>=middlePoint.x&&(int)pyt<middlePoint.y){
                        canvas.drawText(name,pxt,pyt-fontdistence,textPaint);
                        canvas.drawText(percentage,pxt,pyt+fontheight-fontdistence,percentagePaint);
                        canvas.drawLine(pxt,pyt,pxt+textWidth,pyt,pathPaint);
                    }else if ((int)pxt<=middlePoint.x&&(int)pyt>middlePoint.y){
                        //四条线依次判断 小心double 右一点超出圆 左判断时 值得@
                        if ((int)(pxt+0.5)==middlePoint.x){
                            float pointY=pyt+height;
                            float drawTextWidth=textWidth+textPercentage;
                            canvas.drawText(name,pxt-drawTextWidth/2,pointY,textPaint);
                            canvas.drawText(percentage,pxt-drawTextWidth/2+textWidth,pointY,percentagePaint);
                        }else {
                            canvas.drawText(name,pxt-textWidth,pyt-fontdistence,textPaint);
                            canvas.drawText(percentage,pxt-textWidth,pyt+fontheight-fontdistence,percentagePaint);
                            canvas.drawLine(pxt,pyt,pxt-textWidth,pyt,pathPaint);
                        }
                    }else if ((int)pxt>middlePoint.x&&(int)pyt>=middlePoint.y){
                        canvas.drawText(name,pxt,pyt-fontdistence,textPaint);
                        canvas.drawText(percentage,pxt,pyt+fontheight-fontdistence,percentagePaint);
                        canvas.drawLine(pxt,pyt,pxt+textWidth,pyt,pathPaint);
                    }


                    if (clickPosition ==i){
                        Paint paint1 = new Paint();
                        //不填充
                        paint1.setStyle(Paint.Style.STROKE);
                        paint1.setAntiAlias(true);
                        // The highlight band is 1.3 half-strokes wide and sits outside the ring by
                        // the same amount. It uses the entry colour with an alpha of 0x1F
                        // out of 0xFF, about 12%.
                        float width=boder*1.3f;
                        float realPaintWidth=boder*1.3f;
                        paint1.setStrokeWidth(realPaintWidth);
                        try {
                        paint1.setColor((paint.getColor() & 0x00FFFFFF) | 0x1F000000);


                        RectF rectF1=new RectF(rectF.left-width, rectF.top-width,rectF.right+width,rectF.bottom+width);
                        canvas.drawArc(rectF1, movestart, movesweep1+1, false, paint1);
                        }catch (Exception e){

                    }
                    }
                    // 扇形点击区域
                    Path p = new Path();
                    RectF irectF = new RectF();
                    irectF.left=rectF.left+boder*2;
                    irectF.top=rectF.top+boder*2;
                    irectF.right=rectF.right-boder*2;
                    irectF.bottom=rectF.bottom-boder*2;
                    p.addArc(irectF,movestart,movesweep1+1);
                    RectF orectF = new RectF();
                    orectF.left=rectF.left-boder*2;
                    orectF.top=rectF.top-boder*2;
                    orectF.right=rectF.right+boder*2;
                    orectF.bottom=rectF.bottom+boder*2;
                    // Tracing the outer arc backwards from the sector's end joins it to the inner
                    // arc, so close() yields a single ring segment.
                    p.arcTo(orectF,movestart+movesweep1+1,-movesweep1-1);
                    p.close();
                    Region tempRegin=new Region();
                    // Region.setPath needs a clip region; the view bounds limit the hit area to
                    // what is visible.
                    tempRegin.setPath(p,globalRegion);
                    regions.add(tempRegin);

                    paint.setStyle(Paint.Style.STROKE);
                    // The extra degree overlaps the next arc to hide hairline seams between
                    // segments.
                    canvas.drawArc(rectF, movestart, movesweep1+1, false, paint);
                    movestart += movesweep1;
                   // Stops the start angle passing the 12 o'clock end, which the last entry's
                   // sweep is computed from.
                   if (movestart>270){
                       movestart=270;
                   }
                }
            }
            // Default centre text is the prefix plus the integer total; a title given through
            // addData replaces it.
            String drowTitle="总数"+totalPercentage;
            if (!TextUtils.isEmpty(totalTitle)){
                drowTitle=totalTitle;
            }
            int textsize = 16;
            try {
                // textPaint is the last label paint created above; it is resized here for the
                // title.
                textPaint.setTextSize(dp2px(textsize));
           float textWidh= textPaint.measureText(drowTitle);

            Paint.FontMetrics fontMetrics1 = textPaint.getFontMetrics();
                // Shrinks the title 2dp at a time from 16dp until its width fits inside the ring's
                // diameter minus a stroke-based allowance.
                while (textWidh>radius*2-dp2px((int)boder)){//控制在圆里
                    textsize-=2;
                    textPaint.setTextSize(dp2px(textsize));
                    textWidh= textPaint.measureText(drowTitle);

                    fontMetrics1 = textPaint.getFontMetrics();
                }
            float height1=(fontMetrics1.bottom-fontMetrics1.top)/2+fontMetrics1.leading;
            // Horizontally centred on the ring; the baseline is lowered by a quarter line height
            // to roughly centre it vertically.
            canvas.drawText(drowTitle,centerX-textWidh/2f,centerY+height1/2,textPaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX=event.getX();
                downY=event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only a press and release within 10dp of each other on both axes counts as a tap;
                // larger moves just redraw.
                if (Math.abs(downX-event.getX())<dp2px(10)&&Math.abs(downY-event.getY())<dp2px(10)){
                    for (int i = 0; i < regions.size(); i++) {
                        Region tempRegin = regions.get(i);
                        boolean contains = tempRegin.contains((int) event.getX(), (int) event.getY());
                           if (contains){
                               // Tapping the already selected segment returns without redrawing.
                               if (clickPosition ==i){
                                   return false;
                               }
                                clickPosition =i;
                                break;
                           }
                    }
                }
                invalidate();
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what makes the view receive the
        // matching ACTION_UP.
        return true;
    }

    /**
     * 设置边的宽度
     * @param boderwidth
     */
    public void setBorderWidth(float boderwidth) {
        // Sets the full stroke width in pixels; onDraw derives the half-stroke offsets from it on
        // the next draw.
        paint.setStrokeWidth(boderwidth);
        invalidate();
    }

    public void clearData() {
        list.clear();
        totalPercentage=0;
        maximum=0f;
        regions.clear();
        // Selection returns to the first entry; regions stay empty until the next draw.
        clickPosition = 0;
        invalidate();
    }


    public void setMarginL(int marginL) {
        this.marginL = marginL;
        invalidate();
    }

    /**
     * 实现dp2px功能
     *
     * @param value
     * @return
     */
    private float dp2px(int value) {
        // Converts dp to pixels using the screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }



    public void setPaintStokeWidth(int theickness) {
        // Takes effect on the next draw; unlike setBorderWidth it does not request one.
        paint.setStrokeWidth(theickness);
        
    }


    /**
     * Preselects the first entry with the strictly largest value; a later equal value keeps the
     * earlier selection, and zero or negative values never select.
     */
    public void addData(String name, String color, int ecount) {
        Info info = new Info();
        info.name = name;
        info.colorStr = color;
        info.percentage = ecount;
        if (maximum < ecount) {
            clickPosition =list.size();
            maximum = ecount;
        }
        totalPercentage+= ecount;
        list.add(info);
    }
    /**
     * Same as the string-colour overload, but also sets the centre title and takes a fractional
     * value; that value is added to the integer total, so the sum is truncated each time.
     */
    public void addData(String totalname,String name, String color, float ecount) {
        Info info = new Info();
        info.name = name;
        info.colorStr = color;
        info.percentage = ecount;
        if (maximum < ecount) {
            clickPosition =list.size();
            maximum = ecount;
        }
        totalTitle=totalname;
        totalPercentage+= ecount;
        list.add(info);
    }
    /**
     * Colour is given as a resource id, which onDraw checks before any colour string.
     */
    public void addData(String name, @ColorRes int color, int ecount) {
        Info info = new Info();
        info.name = name;
        info.colorRes = color;
        info.percentage = ecount;
        if (maximum < ecount) {
            clickPosition =list.size();
            maximum = ecount;
        }
        totalPercentage+= ecount;
        list.add(info);
    }

    /**
     * One ring entry; percentage holds the raw value, and onDraw derives the share from it.
     */
    private class Info {
        String name;
        String colorStr;
        int colorRes;
        float percentage;
    }


}
