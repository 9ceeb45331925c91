/*
 * Builds and shows a QR code that invites workers, encoding a server URL that carries the stored
 * username, the company code and the branch office value from the launching intent. onCreate
 * starts a background thread that tries to load and scale an avatar bitmap, and it also requests
 * user info. The thread reports back through mHandler on the main thread, and the handler encodes
 * the URL with ZXing into img. The save and share buttons first switch ImageGroup to a white,
 * caption-only capture layout. After a short delay they read its drawing cache to write a gallery
 * JPEG or open a share dialog, then restore the normal layout.
 */
package com.mobile.cloudcubic.mine.inviting_workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class InvitingWorkersCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "comapnyCode" intent extra and concatenated into the QR URL as is; if the
     * extra is absent, string concatenation writes the text "null".
     */
    private String comapnyCode;
    /**
     * Held as text because it is only ever concatenated into the URL; when the int extra is
     * missing, its default 0 becomes "0".
     */
    private String branchofficeInfo;
    private ImageView img;
    private RelativeLayout ImageGroup;
    /**
     * Requested width and height passed to the encoder, and the square that
     * createQRCodeBitmapWithPortrait centres the avatar inside.
     */
    private static final int QRCODE_SIZE = 400;// 400像素
    /**
     * Target side length for the scaled avatar; both axes are scaled to it on their own, so a
     * 150x300 source gets factors 0.5 and 0.25 and becomes 75x75 without keeping its aspect ratio.
     */
    private static final int PORTRAIT_SIZE = 75;// 75像素
    private LinearLayout mBtnSizeLinear;
    private LinearLayout mShareLinearView;
    private TextView mSavePhoneBtn;
    private TextView mShareBtn;
    /**
     * Most recently generated QR bitmap, replaced on every 291 or 294 message and recycled in
     * onDestroy.
     */
    private Bitmap bmtrait;
    private TextView mCodeTx;
    private ImageActi mOrganizationLogo;
    private TextView mOrganizationCompany;
    /**
     * Path handed to Utils.getbitmap by GetPictThread.
     */
    private String pathAvatars;
    /**
     * Scaled avatar delivered by message 291; the thread's local variable of the same name shadows
     * it.
     */
    private Bitmap portrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        comapnyCode = getIntent().getStringExtra("comapnyCode");
        branchofficeInfo = getIntent().getIntExtra("branchofficeInfo", 0) + "";
        mOrganizationLogo = (ImageActi) findViewById(R.id.organization_logo);
        img = (ImageActi) findViewById(R.id.img_only);
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.65), Utils.getUISize(this, 0.65), img);
        mOrganizationCompany = (TextView) findViewById(R.id.organization_company);
        mBtnSizeLinear = (LinearLayout) findViewById(R.id.btn_size_linear);
        mShareLinearView = (LinearLayout) findViewById(R.id.share_linear_view);
        mSavePhoneBtn = (TextView) findViewById(R.id.save_phone_btn);
        mShareBtn = (TextView) findViewById(R.id.share_btn);
        mCodeTx = (TextView) findViewById(R.id.code_tx);
        ImageGroup = (RelativeLayout) findViewById(R.id.group);
        // With the drawing cache enabled, the later getDrawingCache calls in cases 295 and 297
        // return a bitmap of the whole group as it is currently laid out. That bitmap is the image
        // that gets saved or shared.
        ImageGroup.setDrawingCacheEnabled(true);
        ImageGroup.buildDrawingCache();
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mBtnSizeLinear.getLayoutParams();
        lParams.setMargins(0, Utils.getUISize(this, 0.1), 0, Utils.getUISize(this, 0.2));
        mBtnSizeLinear.setLayoutParams(lParams);
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.85), LinearLayout.LayoutParams.WRAP_CONTENT, mBtnSizeLinear);
        mSavePhoneBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        // Thread and request run side by side; onSuccess starts a second thread, so the QR can be
        // generated and set on img twice, with the later message winning.
        new GetPictThread().start();
        setLoadingDiaLog(true);
        // Request code 355 is the value onSuccess matches to pick this response.
        _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_inviting_workers_invitingworkerscode_activity);
    }

    @Override
    protected String setTitleString() {
        return "邀请工人";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                mOrganizationCompany.setText(jsonobj.getString("RealName"));
                ImagerLoaderUtil.getInstance(this).displayMyImage(jsonobj.getString("Avatars"), mOrganizationLogo, R.mipmap.icon_all_users_nor);
                // Runs the avatar step again once user info has arrived, so the QR is rebuilt
                // after the header is filled.
                new GetPictThread().start();
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object failuresult, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * Runs off the main thread and reports only through mHandler, so views are touched only in
     * handleMessage. Every exception becomes message 294. For example, a null bitmap from
     * Utils.getbitmap throws a NullPointerException at getWidth, and the QR is then built on the
     * 294 path.
     */
    private final class GetPictThread extends Thread {
        @Override
        public void run() {
            try {
                Bitmap portrait = Utils.getbitmap(pathAvatars);
                Matrix mMatrix = new Matrix();
                float mScaleX = ((float) PORTRAIT_SIZE) / portrait.getWidth();
                float mScaleY = ((float) PORTRAIT_SIZE) / portrait.getHeight();
                mMatrix.setScale(mScaleX, mScaleY);
                // createBitmap with the scale matrix returns a new scaled bitmap, which travels to
                // the main thread as the obj of message 291.
                mHandler.sendMessage(Message.obtain(mHandler, 291, Bitmap.createBitmap(portrait, 0, 0, portrait.getWidth(), portrait.getHeight(), mMatrix, true)));

            } catch (Exception e) {
                Log.e("PhotoViewActivity", e.toString());
                mHandler.sendMessage(Message.obtain(mHandler, 294));
            }
        }
    }

    /**
     * Draws the portrait into the centre of qr in place, so qr must be a mutable bitmap; Canvas
     * rejects immutable ones.
     */
    private void createQRCodeBitmapWithPortrait(Bitmap qr, Bitmap portrait) {
        // -----------------------加入头像
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        portrait.compress(Bitmap.CompressFormat.JPEG, 50, out);
        // 头像图片大小
        int portrait_W = (int) (portrait.getWidth() / 1.15);
        int portrait_H = (int) (portrait.getHeight() / 1.15);
        // 重要！！！头像比二维码要小，否则无法识别，计算头像放置位置
        int left = (QRCODE_SIZE - portrait_W) / 2;
        int top = (QRCODE_SIZE - portrait_H) / 2;
        int right = left + portrait_W;
        int bottom = top + portrait_H;
        // 画布要绘制的区域
        Rect dstRect = new Rect(left, top, right, bottom);
        Canvas canvas = new Canvas(qr);
        // 原始图片区域
        Rect srcRect = new Rect(0, 0, portrait_W, portrait_H);
        canvas.drawBitmap(portrait, srcRect, dstRect, null);
    }

    /**
     * Returns null instead of throwing when the encoder fails, so callers must check the result.
     * The hints use UTF-8 so non-ASCII text survives, and a one-module quiet zone.
     */
    public Bitmap qr_code(String msg, BarcodeFormat barcodeFormat) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;
        // 配置参数
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // 生成二维矩阵,编码时指定大小
        try {
            matrix = writer.encode(msg, barcodeFormat, QRCODE_SIZE, QRCODE_SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The bitmap takes the matrix's own dimensions, not QRCODE_SIZE, so any size the encoder
        // chose carries through.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组（即每个像素的 argb 值）
        int[] pixels = new int[width * height];
        // Row-major fill: pixel (x, y) sits at y*width + x, opaque black for set modules and
        // opaque white otherwise.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // 通过像素数组生成 Bitmap,具体参考 api
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Created during construction on the main thread, so the handler binds to the main looper and
     * every case below may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Avatar loaded: the scaled portrait is kept, and the invite URL is encoded and
                // shown.
                case 291:
                    portrait = (Bitmap) msg.obj;
                    try {
                        bmtrait = qr_code(Utils.getHost() + "/aspx/InvitationWorker/InvitationWorker.html?mobile=" + Utils.getUsername(InvitingWorkersCodeActivity.this) + "&companycode=" + comapnyCode + "&branchofficeinfo=" + branchofficeInfo, BarcodeFormat.QR_CODE);

                        // A null result means the encoder failed; after the alert, img keeps
                        // whatever it showed before.
                        if (bmtrait == null) {
                            DialogBox.alert(InvitingWorkersCodeActivity.this, "二维码生成失败，请联系客服！");
                            return;
                        }
                        // Resizes img to a square 0.6 of the display width, which replaces the
                        // size set in onCreate.
                        int m_dispwidth = DynamicView.dynamicWidth(InvitingWorkersCodeActivity.this);
                        ViewGroup.LayoutParams lp = img.getLayoutParams();
                        lp.width = (int) (m_dispwidth * 0.6);
                        lp.height = (int) (m_dispwidth * 0.6);
                        img.setLayoutParams(lp);
                        img.setImageBitmap(bmtrait);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    break;
                // Avatar step failed: builds the same URL and sets the bitmap, but leaves img at
                // the size set in onCreate.
                case 294:
                    try {
                        bmtrait = qr_code(Utils.getHost() + "/aspx/InvitationWorker/InvitationWorker.html?mobile=" + Utils.getUsername(InvitingWorkersCodeActivity.this) + "&companycode=" + comapnyCode + "&branchofficeinfo=" + branchofficeInfo, BarcodeFormat.QR_CODE);
                        img.setImageBitmap(bmtrait);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    break;
                // Runs 50 ms after the save click, once the capture layout has been drawn into
                // ImageGroup's cache.
                case 295:
                    saveImageToGallery(InvitingWorkersCodeActivity.this, ImageGroup.getDrawingCache());
                    break;
                case 297:
                    // The dialog gets the capture-layout snapshot; the normal buttons and caption
                    // return right after show, while the dialog stays up.
                    new ShareUtils(InvitingWorkersCodeActivity.this).builder().getShareDialog(ImageGroup.getDrawingCache()).show();
                    mBtnSizeLinear.setVisibility(View.VISIBLE);
                    mShareLinearView.setVisibility(View.GONE);
                    ImageGroup.setBackgroundColor(ContextCompat.getColor(InvitingWorkersCodeActivity.this, R.color.transparent));
                    mCodeTx.setText("使用云装天下或任意工具扫描二维码" + "成为承包方的工人" + "\n" + "请向信任的人分享此二维码");
                    break;
            }
        }
    };

    /**
     * Writes the bitmap as a JPEG at quality 100 into the external "Pictures" folder, named from
     * the current millisecond time. It then registers the file with MediaStore, restores the
     * normal layout, reports the result and starts a media scan.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        if (!appDir.exists()) {
            // mkdir creates only this last folder, so it relies on the external storage root
            // already existing.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        // Reflects compress's result; it stays false when the file cannot be opened, and an
        // IOException from flush or close forces it back to false even after a good compress.
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // Runs whether or not the write succeeded; a missing file is caught here and only
            // logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Undoes the capture layout that onClick switched on before the snapshot.
        mBtnSizeLinear.setVisibility(View.VISIBLE);
        mShareLinearView.setVisibility(View.GONE);
        ImageGroup.setBackgroundColor(ContextCompat.getColor(InvitingWorkersCodeActivity.this, R.color.transparent));
        mCodeTx.setText("使用云装天下或任意工具扫描二维码" + "成为承包方的工人" + "\n" + "请向信任的人分享此二维码");
        DialogBox.alert(InvitingWorkersCodeActivity.this, saved ? "保存成功" : "保存失败");
        // 最后通知图库更新
        MediaScannerConnection.scanFile(context,
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // Nothing further happens when the scan ends; the scan call is only there to
                    // prompt the media index.
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Both buttons hide the button row and show the share caption on a white background. The
        // later snapshot then holds only the QR card.
        switch (v.getId()) {
            case R.id.save_phone_btn:
                // An empty stored username cancels the save, restores the layout at once and
                // reports failure without taking a snapshot.
                SharedPreferences sharedPreferencesId = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
                String nameStr = sharedPreferencesId.getString("username", "");
                mCodeTx.setText("使用云装天下或任意工具扫描二维码" + "\n" + "成为承包方的工人");
                mBtnSizeLinear.setVisibility(View.GONE);
                mShareLinearView.setVisibility(View.VISIBLE);
                ImageGroup.setBackgroundColor(ContextCompat.getColor(InvitingWorkersCodeActivity.this, R.color.background_white));
                if (nameStr.equals("")) {
                    mBtnSizeLinear.setVisibility(View.VISIBLE);
                    mShareLinearView.setVisibility(View.GONE);
                    ImageGroup.setBackgroundColor(ContextCompat.getColor(InvitingWorkersCodeActivity.this, R.color.transparent));
                    mCodeTx.setText("使用云装天下或任意工具扫描二维码" + "成为承包方的工人" + "\n" + "请向信任的人分享此二维码");
                    DialogBox.alert(InvitingWorkersCodeActivity.this, "保存失败");
                } else {
                    // The result is announced by saveImageToGallery once message 295 has run.
                    // The 50 ms delay lets the layout switch above reach the screen before
                    // capture.
                    mHandler.sendEmptyMessageDelayed(295, 50);
                }
                break;
            case R.id.share_btn:
                mCodeTx.setText("使用云装天下或任意工具扫描二维码" + "\n" + "成为承包方的工人");
                mBtnSizeLinear.setVisibility(View.GONE);
                mShareLinearView.setVisibility(View.VISIBLE);
                ImageGroup.setBackgroundColor(ContextCompat.getColor(InvitingWorkersCodeActivity.this, R.color.background_white));
                // The share path has no username check and uses the same 50 ms delay as the save
                // path.
                mHandler.sendEmptyMessageDelayed(297, 50);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // bmtrait is recycled only once, and the isRecycled check guards a second call; the
        // drawing cache of ImageGroup is handed to Utils.BitmapRecycle after super.onDestroy.
        super.onDestroy();
        if (bmtrait != null && !bmtrait.isRecycled()) {
            bmtrait.recycle();
        }
        Utils.ImageViewRecycle(new ImageView[]{img});
        Utils.BitmapRecycle(ImageGroup.getDrawingCache());
    }
}
