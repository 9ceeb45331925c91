/*
 * Draws a ring chart and lets the user select a slice by tapping it. setDatas turns each value
 * into an angle proportional to its share of the total, and onDraw draws one filled wedge per
 * angle around the view's centre, then covers the middle with a white disc and writes the total
 * and a caption. When isDynamic is set, a background thread steps multiple from 1 to
 * overallMultiple and sends message 16 to a Handler on each step, so the wedges grow until they
 * fill 360°. Slice Regions are recorded only on full-scale draws, and onTouchEvent hit-tests them
 * to toggle index and notify the AnnularClick listener.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnnularChartView extends View {
    private Context context;
    private Paint mPaint;
    private Paint mPaint1;
    private Paint mPaint2;
    private Paint mPaint3;
    private int mHeight, mWith;
    private List<Region> regionList;
    /**
     * Current animation step, from 1 to overallMultiple; onDraw scales every start and sweep angle
     * by multiple / overallMultiple.
     */
    private int multiple = 1;
    private Paint textPaint;
    private Paint tPaint;
    private Paint tCountPaint;
    /**
     * One colour per slice by index; beyond 12 values the colours repeat.
     */
    private String[] colorstr = new String[]{"#1F79FF", "#f6564d", "#f28c29",
            "#07beab", "#386fa8", "#7b87b7", "#1F79FF", "#f6564d", "#f28c29",
            "#07beab", "#386fa8", "#7b87b7"};
    private Float startAngle = 0f;
    private Float sweepAngle = 0f;
    private int angleColor;
    private Float[] angle;
    private float sum;
    /**
     * Number of animation steps; multiple equal to this value means full scale.
     */
    private int overallMultiple = 150;

    /**
     * Set in onMeasure to 90% of the smaller side, with integer division, e.g. 1080x601 gives
     * 601*9/10 = 540.
     */
    private float diameter;
    private int index = -1;// 选中的扇形下标，-1表示未选中
    private int action;// 1-单击事件 2-滑动事件
    private final int ACTION_CLICK = 1;
    private final int ACTION_MOVE = 2;
    private Rect oRect;
    private AnnularClick onCk;

    /**
     * Written by setDatas and stapThread and read on every step of the animation thread to decide
     * whether to keep going.
     */
    private Boolean isDynamic = false;
    /**
     * Sleep per animation step in milliseconds; it grows near the end of the run and is reset to 5
     * when a new thread is made.
     */
    private int time = 5;

    /**
     * Prepares paints and regionList the same way as the XML (attrs) constructor.
     */
    public AnnularChartView(Context context) {
        super(context);
        this.context = context;
        init();
        initdata();
    }

    public AnnularChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initdata();
    }

    private void initdata() {

    }

    private void init() {
        regionList = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);// 设置画笔的样式为充满
        mPaint.setStrokeWidth(1);// 设置画笔的宽度
        mPaint.setAntiAlias(true);// 设置抗锯齿
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.STROKE);// 设置画笔的样式 空心
        textPaint.setTextSize(30);
        textPaint.setAntiAlias(true);// 设置抗锯齿
        textPaint.setStrokeWidth(5);
        mPaint1 = new Paint();
        mPaint1.setColor(Color.WHITE);
        mPaint1.setStyle(Paint.Style.FILL);// 设置画笔的样式为充满
        mPaint1.setStrokeWidth(5);// 设置画笔的宽度
        mPaint1.setAntiAlias(true);// 设置抗锯齿
        mPaint2 = new Paint();
        mPaint2.setColor(Color.BLACK);
        mPaint2.setStyle(Paint.Style.STROKE);// 设置画笔的样式为框，线
        mPaint2.setStrokeWidth(4);// 设置画笔的宽度
        mPaint2.setAntiAlias(true);// 设置抗锯齿
        mPaint3 = new Paint();
        mPaint3.setColor(Color.BLACK);
        mPaint3.setStyle(Paint.Style.STROKE);// 设置画笔的样式为框，线
        mPaint3.setStrokeWidth(7);// 设置画笔的宽度
        mPaint3.setAntiAlias(true);// 设置抗锯齿
        getScreenSize();
        oRect = new Rect();
        // 属性 字体大小
        tPaint = new Paint();
        tPaint.setAntiAlias(true);
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setTextSize(40);
        tPaint.setColor(Color.GRAY);
        tPaint.setAntiAlias(true);// 设置抗锯齿
        tPaint.setStrokeWidth(4);

        tCountPaint = new Paint();
        tCountPaint.setAntiAlias(true);
        tCountPaint.setStyle(Paint.Style.FILL);
        tCountPaint.setTextSize(65);
        tCountPaint.setColor(Color.BLACK);
        tCountPaint.setAntiAlias(true);// 设置抗锯齿
        tCountPaint.setStrokeWidth(4);
    }

    /**
     * 获取屏幕大小
     */
    private void getScreenSize() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        float screenWidth = dm.widthPixels * density;
        float screenHeight = dm.heightPixels * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWith = MeasureSpec.getSize(widthMeasureSpec);// 宽
        mHeight = MeasureSpec.getSize(heightMeasureSpec);// 高
        diameter = mWith > mHeight ? (mHeight * 9 / 10) : (mWith * 9 / 10);
    }

    /**
     * 绘制扇形
     *
     * @param canvas
     * @param rectF
     * @param startAngle
     * @param sweepAngle
     * @param color
     */
    private void drawArc(Canvas canvas, RectF rectF, float startAngle,
                         float sweepAngle, int color, int position) {
        // Builds the same wedge as a closed path around the origin, which is the view centre after
        // onDraw's translate, so the Region matches what canvas.drawArc paints.
        Path rectFPath = new Path();
        rectFPath.moveTo(0, 0);
        rectFPath.lineTo(
                (float) Math.cos(Math.toRadians(startAngle)) * diameter / 2,
                (float) Math.sin(Math.toRadians(startAngle)) * diameter / 2);
        RectF rect = new RectF(-diameter / 2, -diameter / 2, diameter / 2,
                diameter / 2);
        rectFPath.addArc(rect, startAngle, sweepAngle);
        rectFPath.lineTo(0, 0);
        rectFPath.close();
        rectFPath.computeBounds(rect, true);
        Region mRegion = new Region();
        mRegion.setPath(rectFPath, new Region((int) rectF.left,
                (int) rectF.top, (int) rectF.right, (int) rectF.bottom));// 实例化圆弧
        // Regions are kept only on full-scale draws, so hit-testing uses final geometry and list
        // position i matches slice i; during animation frames regionList stays empty and taps
        // select nothing.
        if (overallMultiple == multiple) {
            regionList.add(mRegion);
        }
        mPaint.setColor(color);
        canvas.drawArc(rectF, startAngle, sweepAngle, true, mPaint);
        // The selected slice gets a black outline of width 4 plus a thicker arc at the inner
        // disc's radius (27% of the diameter).
        if (index == position) {// 标记是否选中
            canvas.drawArc(rectF, startAngle, sweepAngle, true, mPaint2);
            RectF rectF1 = new RectF();
            rectF1.set((float) -(diameter * 2.7 / 10), (float) -(diameter * 2.7 / 10),
                    (float) (diameter * 2.7 / 10), (float) (diameter * 2.7 / 10));
            canvas.drawArc(rectF1, startAngle, sweepAngle, true, mPaint3);
        }
    }

    /**
     * 绘制文字（在园的中心）
     *
     * @param canvas
     * @param text   字符串
     */
    private void drawCentreText(Canvas canvas, String text) {
        tPaint.getTextBounds(text, 0, text.length(), oRect);
        float mTxtWidth = tPaint.measureText(text);
        float X = -mTxtWidth / 2;
        Paint.FontMetricsInt fontMetricsInt = tPaint.getFontMetricsInt();
        // Puts the baseline so the text straddles y = 0; e.g. top -40, bottom 10, descent 9 gives
        // Y = -9 + 50/2 = 16.
        int Y = -fontMetricsInt.descent + (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(text, X, Y, tPaint);
    }

    /**
     * 绘制文字（在园的底部）
     *
     * @param canvas
     * @param text   字符串
     */
    private void drawCentreBottomText(Canvas canvas, String text) {
        tPaint.getTextBounds(text, 0, text.length(), oRect);
        float mTxtWidth = tPaint.measureText(text);
        float X = -mTxtWidth / 2;
        Paint.FontMetricsInt fontMetricsInt = tPaint.getFontMetricsInt();
        // Multiplying top by 4 pushes the baseline below the centre; with the same metrics Y = -9
        // + (10 + 160)/2 = 76.
        int Y = -fontMetricsInt.descent + (fontMetricsInt.bottom - fontMetricsInt.top * 4) / 2;
        canvas.drawText(text, X, Y, tPaint);
    }

    /**
     * 绘制文字（在园的顶部）
     *
     * @param canvas
     * @param text   字符串
     */
    private void drawCentreTopText(Canvas canvas, String text) {
        tCountPaint.getTextBounds(text, 0, text.length(), oRect);
        float mTxtWidth = tCountPaint.measureText(text);
        float X = -mTxtWidth / 2;
        Paint.FontMetricsInt fontMetricsInt = tCountPaint.getFontMetricsInt();
        // Dividing top by 4 keeps this larger count text just around the centre line, above the
        // caption drawn by drawCentreBottomText.
        int Y = -fontMetricsInt.descent + (fontMetricsInt.bottom - fontMetricsInt.top / 4) / 2;
        canvas.drawText(text, X, Y, tCountPaint);
    }

    /**
     * 绘制文字（在圆弧内）
     *
     * @param canvas
     * @param text   字符串
     */
    private void drawArcText(Canvas canvas, String text, Float centreX,
                             Float centreY) {
        tPaint.getTextBounds(text, 0, text.length(), oRect);
        float mTxtWidth = tPaint.measureText(text);
        float X = -mTxtWidth / 2;
        Paint.FontMetricsInt fontMetricsInt = tPaint.getFontMetricsInt();
        int Y = -fontMetricsInt.descent + (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(text, X + centreX, Y + centreY, tPaint);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre; onTouchEvent subtracts the same half-width and
        // half-height before testing Regions.
        canvas.translate(mWith / 2, mHeight / 2);
        // 绘制扇形
        if (angle != null) {
            RectF rectF = new RectF();
            if (regionList != null)
                regionList.clear();
            Float currentAngle = 0f;
            for (int i = 0; i < angle.length; i++) {
                // Each slice starts where the previous one ended; angles [90, 180, 90] give starts
                // 0, 90 and 270.
                currentAngle = i > 0 ? angle[i - 1] + currentAngle : 0;
                startAngle = currentAngle;
                sweepAngle = angle[i];
                angleColor = Color.parseColor(colorstr[i % colorstr.length]);

                // Scales the whole ring by animation progress; at multiple 75 of 150 a slice
                // starting at 90° with sweep 180° is drawn from 45° with sweep 90°.
                Float aStartAngle = startAngle * multiple / overallMultiple;
                Float aSweepAngle = sweepAngle * multiple / overallMultiple;
                // The selected slice uses multiple - 1 for its sweep, so at full scale 180°
                // shrinks to 180 * 149 / 150 = 178.8°, leaving a small gap after it.
                if (index == i) {
                    if (i == 0)
                        aStartAngle = startAngle * multiple / (overallMultiple - 2);
                    aSweepAngle = sweepAngle * (multiple - 1) / overallMultiple;
                }
                rectF.set(-diameter / 2, -diameter / 2, diameter / 2, diameter / 2);
                drawArc(canvas, rectF, aStartAngle, aSweepAngle, angleColor, i);
            }
            // Drawn after all slices so it hides their inner part and turns the pie into a ring;
            // mPaint's colour change is harmless because drawArc sets it again for every slice.
            canvas.drawCircle(0, 0, (float) (diameter * 2.7 / 10), mPaint1);
            mPaint.setColor(Color.WHITE);// 设置画笔颜色
            canvas.drawCircle(0, 0, (float) (diameter * 2.7 / 10 * 17 / 18), mPaint);
            // sum is a float, so a total of 12 shows as "12.0".
            drawCentreTopText(canvas, sum + "");
            drawCentreBottomText(canvas, "录入客户总数");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                Float oX = event.getX();
                Float oY = event.getY();
                action = ACTION_CLICK;
                break;
            case MotionEvent.ACTION_UP://抬起
                switch (action) {
                    case ACTION_CLICK://点击事件
                        // The first Region containing the tap wins; tapping the already selected
                        // slice clears the selection, and the listener then gets -1.
                        for (int i = 0; i < regionList.size(); i++) {
                            if (regionList.get(i).contains((int) (event.getX() - mWith / 2),
                                    (int) (event.getY() - mHeight / 2))) {
                                if (index == i) {
                                    index = -1;
                                } else {
                                    index = i;
                                }
                                if (onCk != null)
                                    onCk.onClick(index, (int) event.getRawX(), (int) event.getRawY());
                                break;
                            }
                        }
                        invalidate();
                        break;
                    case ACTION_MOVE://滑动事件
                        break;
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the matching
        // ACTION_UP.
        return true;
    }

    /**
     * 动画
     */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // Sends the redraw message before checking isDynamic, so a stop request still causes
            // one more redraw before the loop exits.
            for (int i = 1; i <= overallMultiple; i++) {
                handler.sendEmptyMessage(16);
                if (!isDynamic)
                    break;
                multiple = i;
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 150 * 7 / 8 = 131, so from step 133 on each step sleeps 1 ms longer than the one
                // before, ending at 23 ms and slowing the final growth.
                if (i > (overallMultiple * 7 / 8)) {
                    time += 1;
                }
            }
        }
    };
    /**
     * A Thread can be started only once, so setDatas makes a new one after this one has
     * terminated.
     */
    private Thread thread = new Thread(animation);
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the view, so
     * invalidate runs there and not on the animation thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 16) {
                invalidate();
            }
        }
    };

    /***************************
     * 外部方法
     **************************************/

    /**
     * 设置选中
     *
     * @param i
     */
    public void setIndex(int i) {
        // -1 clears the selection; a value with no matching slice highlights nothing.
        index = i;
        invalidate();
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<Float> datas, Boolean isDynamic) {
        // angle is resized whenever the list length changes. Values should
        // total more than zero, since all zeros give NaN angles.
        if (angle == null || angle.length != datas.size()) {
            angle = new Float[datas.size()];
        }
        // Example: values [1, 2, 1] give sum 4 and angles 90, 180 and 90.
        sum = 0;
        for (int i = 0; i < datas.size(); i++) {
            sum += datas.get(i);
        }
        for (int i = 0; i < datas.size(); i++) {
            angle[i] = (datas.get(i) / sum * 360);
        }
        this.isDynamic = isDynamic;
        // Without animation the next draw is full scale, so Regions are recorded at once and taps
        // work.
        if (!isDynamic)
            multiple = overallMultiple;
        // 启动
        if (isDynamic) {
            // If a previous run is still alive, nothing is restarted: the running loop carries on
            // and the next frames use the new angles.
            if (thread.getState() == Thread.State.TERMINATED) {
                time = 5;
                thread = new Thread(animation);
            }
            if (thread.getState() == Thread.State.NEW) {
                multiple = 1;
                thread.start();
            }
        }
    }

    /**
     * 停止线程
     */
    public void stapThread() {
        // Only clears the flag; the loop sees it on its next step, redraws once more and exits,
        // leaving multiple at the step it had reached.
        if (thread.isAlive()) {
            isDynamic = false;
        }
    }

    /**
     * 设置点击监听
     *
     * @param tabClick
     */
    public void setOnAnnularClick(AnnularClick tabClick) {
        this.onCk = tabClick;
    }

    /**
     * Receives the slice index after a tap toggles it (-1 when the slice was deselected) and the
     * raw screen coordinates of the touch.
     */
    public interface AnnularClick {
        /**
         * 扇形点击监听
         *
         * @param position 选中的扇形下标
         */
        public void onClick(int position, int x, int y);
    }

}
