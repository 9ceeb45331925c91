/*
 * Runs the signature flow. A custom pad view records the strokes. confirm then chooses between
 * handing back the existing address, asking the user to sign, or saving and uploading a new
 * picture, and the upload callback hands the returned address back to the caller. mUploading
 * blocks a second confirm while an upload runs, and both callbacks clear it. mImageUrl holds the
 * current signature's address only until the pad is cleared. Whether something new was drawn is
 * decided by the pad's own empty flag, not by the picture on show.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名: a signature pad. The user signs with a finger; "确定" saves the drawing as a PNG file,
 * uploads it like every picture of the app (HttpClientManager.volleyUpload, which answers with the
 * stored picture's address) and hands that address back: result code 4662 with "signImgUrl",
 * which the callers show and later send to the back end as "writestr".
 * <p>
 * Extra: "imageUrl" (optional, the current signature). It is shown on the pad until the user
 * draws or clears; confirming without drawing hands it back unchanged. "清除" empties the pad.
 */
public class SignViewActivity extends BaseActivity implements View.OnClickListener {

    /** Result code the callers match for a signature. */
    private static final int RESULT_SIGNED = 4662;
    /**
     * Request code of the upload. onSuccess checks it, so answers to any other request are
     * ignored.
     */
    private static final int CODE_UPLOAD = 20840;

    private SignPadView mPadView;
    private ImageView mCurrentImg;
    private String mImageUrl;
    /**
     * True from the start of the upload until onSuccess or onFailure; a tap on 确定 in that time
     * does nothing.
     */
    private boolean mUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mImageUrl = getIntent().getStringExtra("imageUrl");

        FrameLayout padFrame = (FrameLayout) findViewById(R.id.sign_pad_frame);
        mCurrentImg = (ImageView) findViewById(R.id.sign_current_img);
        mPadView = new SignPadView(this);
        padFrame.addView(mPadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The old signature goes into a separate ImageView, not into the pad. It is therefore
        // never part of a newly saved picture.
        if (!TextUtils.isEmpty(mImageUrl)) {
            mCurrentImg.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(this).displayMyImage(mImageUrl, mCurrentImg);
        } else {
            mCurrentImg.setVisibility(View.GONE);
        }
        findViewById(R.id.sign_clear_btn).setOnClickListener(this);
        findViewById(R.id.sign_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_clear_btn) {
            // Clearing also forgets the old address, so after 清除 the user must draw before 确定 can
            // hand anything back.
            mPadView.clear();
            mImageUrl = null;
            mCurrentImg.setVisibility(View.GONE);
        } else if (v.getId() == R.id.sign_confirm_btn) {
            confirm();
        }
    }

    private void confirm() {
        if (mUploading) {
            return;
        }
        // Nothing drawn: hand back the shown signature unchanged, or ask for one when there is
        // none.
        if (mPadView.isEmpty()) {
            if (!TextUtils.isEmpty(mImageUrl)) {
                handBack(mImageUrl);
            } else {
                ToastUtils.showShortCenterToast(this, "请先签名");
            }
            return;
        }
        File file;
        try {
            // A failed write ends here with a toast. mUploading is still false, so the user can
            // try again.
            file = saveSignature();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "签名保存失败");
            return;
        }
        // Set before the request is sent, so a quick second tap cannot start a second upload.
        mUploading = true;
        setLoadingContent("上传签名中");
        setLoadingDiaLog(true);
        List<String> files = new ArrayList<>();
        files.add(file.getAbsolutePath());
        _Volley().volleyUpload(files, CODE_UPLOAD, this);
    }

    /** Writes the drawing to a new PNG file in the app's cache and returns it. */
    private File saveSignature() throws IOException {
        // Each confirm writes a new file named by the current time in milliseconds, e.g.
        // sign_<millis>.png, in a sign folder of the cache, created on first use.
        File dir = new File(getCacheDir(), "sign");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = mPadView.toBitmap();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless and ignores the quality value; 100 is passed only because the call
            // needs one.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed and the bitmap freed even if compress throws. The IOException
            // still reaches confirm, which shows the failure toast.
            out.close();
            bitmap.recycle();
        }
        return file;
    }

    private void handBack(String url) {
        Intent data = new Intent();
        data.putExtra("signImgUrl", url);
        // Set before finish, so the caller receives the address when this screen closes.
        setResult(RESULT_SIGNED, data);
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mUploading = false;
        // An answer to any other request code only clears the loading state.
        if (code != CODE_UPLOAD) {
            return;
        }
        // The upload answers with the address as plain text. A blank answer counts as a failure,
        // and the drawing stays on the pad, so confirming again uploads it anew.
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.trim())) {
            ToastUtils.showShortCenterToast(this, "签名上传失败，请重试");
            return;
        }
        handBack(result.trim());
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Cleared so the user can retry after a failed upload; the drawing stays on the pad.
        mUploading = false;
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_signview_activity);
    }

    @Override
    protected String setTitleString() {
        return "手写签名";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * The pad: every finger stroke is added to one path drawn in black on a transparent ground.
     */
    static class SignPadView extends View {
        /** Size of the picture when the pad has not been laid out. */
        private static final int DEFAULT_WIDTH = 800, DEFAULT_HEIGHT = 400;

        /**
         * One path holds all strokes. Each ACTION_DOWN starts a new subpath with moveTo, so
         * strokes stay separate, and clear() resets them all at once.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Cleared by any ACTION_MOVE or ACTION_UP, so even a single tap (down, then up) counts as
         * a drawing.
         */
        private boolean mEmpty = true;
        /**
         * The last touch point, which serves as the control point of the next curve.
         */
        private float mLastX, mLastY;

        SignPadView(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a surrounding scrolling parent from taking over the gesture in the
                    // middle of a stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mPath.moveTo(x, y);
                    mLastX = x;
                    mLastY = y;
                    // Returning true on down is what makes the view receive the move and up events
                    // that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Curves to the midpoint between the last and the current point, with the last
                    // point as control, which smooths the line. E.g. last (10,10) and now (20,30)
                    // give control (10,10) and end (15,20).
                    mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mLastX = x;
                    mLastY = y;
                    mEmpty = false;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    // Finishes the stroke with a straight line to the lift point, covering the
                    // half-step the midpoint curves left open; for a tap this draws from the down
                    // point to itself.
                    mPath.lineTo(x, y);
                    mEmpty = false;
                    invalidate();
                    return true;
                default:
                    // Cancel and any other action go to View's own handling; the path keeps what
                    // was drawn so far.
                    return super.onTouchEvent(event);
            }
        }

        boolean isEmpty() {
            return mEmpty;
        }

        void clear() {
            mPath.reset();
            mEmpty = true;
            invalidate();
        }

        /** The drawing on a white ground. */
        Bitmap toBitmap() {
            // Uses the pad's laid-out size; before layout, when the width or height is 0, it falls
            // back to 800 by 400.
            int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
            int height = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A white ground, so the saved PNG is not transparent, while the pad on screen stays
            // transparent.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(mPath, mPaint);
            return bitmap;
        }
    }
}
