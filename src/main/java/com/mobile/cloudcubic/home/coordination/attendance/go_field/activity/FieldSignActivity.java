/*
 * Runs the field sign-in screen: it takes coordinates, an address, an optional time and a project
 * id from the launching intent, then loads the sign-in settings from the server under flag 357.
 * Those settings choose how photos are taken (action sheet, gallery selector or the system
 * camera), whether a customer must be picked, and whether the address can be adjusted. Submitting
 * first uploads the selected photos under flag 20840, then setloadpath posts the sign-in under
 * flag 20872 with the upload result as the image URL. The typetrue flag blocks a second submit
 * until the sign-in response or a failure arrives.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.FileUtils;
import com.zfdang.multiple_images_selector.utilities.WaterMarkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 外勤签到和外勤打卡
 */

@SuppressLint("HandlerLeak")
public class FieldSignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 0 means no project is chosen; it is set from isProject in onCreate or from the project
     * picker result, is sent as the projectId query parameter and is checked on submit when a
     * customer visit is required.
     */
    private int projectId;
    /**
     * Start from the intent extras (0 when absent), are replaced by the address adjustment result,
     * and are sent with the sign-in as decimal strings.
     */
    private double longitude, latitude;
    private TextView signTimeTx, signAddressTx;
    private EditText sign_remark_ed;

    /**
     * Only sets the layout; the views are looked up later in onCreate after super.onCreate has
     * run.
     */
    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_coordination_attendance_gofield_fieldsign_activity);
    }

    @Override
    protected String setTitleString() {
        return "外勤签到";
    }

    @Override
    protected void onBackClick(View backView) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentView) {
    }

    private Button submit_btn;//提交
    private ImageSelectView mSelectView;
    /**
     * isProject comes from the intent and holds the project id when above 0; the other three stay
     * 0 until the settings response (flag 357) arrives with status 200.
     */
    private int isVisit, isPicture, isProject, isLocation;//是否必选拜访客户，是否允许从相册选图，是不是项目外勤签到，是否开启地址调整
    private TextView projectnameTx, addressAdjustmentTx;//项目名称选择,地址调整
    private LinearLayout checkcustomerLinear;

    /**
     * True while a submit may start; the submit handler clears it, and it is set back only by the
     * sign-in response (flag 20872) or by onFailure, so a successful photo upload alone does not
     * re-enable the button.
     */
    private boolean typetrue = true;

    /**
     * Reads the intent extras, wires the photo grid and click handlers, shows the sign-in time and
     * address, then requests the settings; the project branch runs last so that projectId is set
     * before any click can read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//管理所有activity
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        isProject = getIntent().getIntExtra("isProject", 0);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        signTimeTx = (TextView) findViewById(R.id.sign_time_tx);
        signAddressTx = (TextView) findViewById(R.id.sign_address_tx);
        addressAdjustmentTx = findViewById(R.id.address_adjustment_tx);
        addressAdjustmentTx.setOnClickListener(this);
        projectnameTx = (TextView) findViewById(R.id.projectname_tx);
        sign_remark_ed = (EditText) findViewById(R.id.sign_remark_ed);
        submit_btn.setOnClickListener(this);

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // Three columns, matching the three-photo limit enforced in the camera click handler and
        // passed to both selector screens.
        mSelectView.setGridNum(3);
        mSelectView.setChoiseType(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Checked first, so with three photos already present no picker or camera is
                // opened, whatever the settings say.
                if (mSelectView.getResults().size() == 3)
                    DialogBox.alert(FieldSignActivity.this, "只能添加3张照片");
                else if (isProject > 0) {//走项目的外勤签到
                    // Project sign-ins get a choice between the continuous camera and the
                    // selector; both return their list under request code 732, which
                    // onActivityResult uses to replace the grid contents.
                    new ActionSheetDialog(FieldSignActivity.this)
                            .builder()
                            .setTitle("选择照片来源[" + mSelectView.getResults().size() + "/3]")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(FieldSignActivity.this, ContinuityCameraNewActivity.class);
                                            intent.putExtra("selector_max_image_number", 3);
                                            intent.putExtra("selector_min_image_size", 100000);
                                            intent.putExtra("selector_show_camera", true);
                                            // Passing the current results lets the picker start
                                            // with the existing photos, since its returned list
                                            // replaces the grid rather than being appended to it.
                                            intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                                            // Only the continuous camera path receives this
                                            // watermark flag; the system camera path adds its
                                            // watermark itself in onActivityResult.
                                            intent.putExtra("isWaterMark", 1);
                                            startActivityForResult(intent, 732);
                                        }
                                    })
                            .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(FieldSignActivity.this, WaterMarkImagesSelectorActivity.class);
                                            // isSign is added only while no project is selected.
                                            if (projectId == 0)
                                                intent.putExtra("isSign", 1);
                                            intent.putExtra("selector_max_image_number", 3);
                                            intent.putExtra("selector_min_image_size", 100000);
                                            intent.putExtra("selector_show_camera", true);
                                            intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                                            startActivityForResult(intent, 732);
                                        }
                                    }).show();
                } else if (isPicture == 1) {
                    // Without a project, the gallery selector is used only when the settings allow
                    // choosing images (CanChooseImg is 1); with any other value the system camera
                    // is the only source.
                    Intent intent = new Intent(FieldSignActivity.this, WaterMarkImagesSelectorActivity.class);
                    if (projectId == 0)
                        intent.putExtra("isSign", 1);
                    intent.putExtra("selector_max_image_number", 3);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                    startActivityForResult(intent, 732);
                } else {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
                        try {
                            // If creating the file fails, the exception is swallowed and
                            // mTempImageFile keeps its earlier value, which may still be null.
                            mTempImageFile = FileUtils.createTmpFile(FieldSignActivity.this);
                        } catch (IOException ex) {
                            // 创建失败时保留原有的临时文件
                        }
                        if (mTempImageFile != null && mTempImageFile.exists()) {
                            // The camera writes to image.jpg in the external storage root;
                            // onActivityResult decodes that file and writes the watermarked result
                            // into mTempImageFile.
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                            try {
                                // Starting the camera can throw, for example when permission is
                                // missing, so the failure is reported as a toast instead of
                                // crashing.
                                startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
                            } catch (Exception e) {
                                ToastUtils.showShortToast(FieldSignActivity.this, "无法启动相机，请检查相机权限！");
                                e.printStackTrace();
                            }
                        } else
                            ToastUtils.showShortToast(FieldSignActivity.this, "图片错误！");
                    } else
                        ToastUtils.showShortToast(FieldSignActivity.this, "无法启动相机！");
                }
            }
        });
        SimpleDateFormat df;
        try {
            df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");//设置日期格式，获取时间
            // A time extra of 0, or a missing one, means the current device time is shown;
            // otherwise the value is read as epoch milliseconds.
            if (getIntent().getLongExtra("time", 0) == 0)
                signTimeTx.setText(df.format(new Date()));
            else {//签到时间由上一界面传入
                Date date = new Date(getIntent().getLongExtra("time", 0));
                signTimeTx.setText(df.format(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        signAddressTx.setText(getIntent().getStringExtra("address"));
        try {
            // The shown address is also stored under this preference key; the same write is
            // repeated after an address adjustment.
            SharePreferencesUtils.setBasePreferencesStr(FieldSignActivity.this, "permission_params_locationaddress", signAddressTx.getText().toString());//设置当前位置
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading dialog stays up until the settings response or a failure closes it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=setting", 357, this);//外勤签到设置
        // With a project passed in, the project is fixed and its name shown; only without one does
        // tapping the name open the project picker.
        if (isProject > 0) {//项目
            projectId = isProject;
            projectnameTx.setText(getIntent().getStringExtra("projectName"));
        } else
            projectnameTx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.submit_btn:
                // When the settings require a customer visit, submitting without a chosen project
                // is refused with a toast and nothing is uploaded.
                if (isVisit == 1 && projectId == 0) {
                    ToastUtils.showShortCenterToast(this, "外勤签到已开启必选拜访客户");
                    break;
                } else if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_signphoto") == 1 && mSelectView.getResults().size() == 0) {
                    ToastUtils.showShortCenterToast(this, "外勤签到已开启强制拍照");
                    break;
                }
                if (typetrue) {
                    typetrue = false;
                    // The image_key_value marker is written only when photos exist and is cleared
                    // again in onDestroy.
                    if (mSelectView.getResults().size() > 0)
                        SharePreferencesUtils.setBasePreferencesStr(FieldSignActivity.this, "image_key_value", "qiandao");//上传的图片是来自 老的界面上传时候需要
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    // The upload is issued even with an empty list; its success result is handed
                    // to setloadpath as the image path, so the sign-in post always follows a
                    // completed upload.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);//上传图片
                }
                break;
            case R.id.projectname_tx://项目名称选择
                intent = new Intent(this, ChoseCustomerProjectActivity.class);
                intent.putExtra("isSign", 1);
                startActivityForResult(intent, 14424);
                break;
            case R.id.address_adjustment_tx://地址调整
                // The adjustment screen gets the current address, the allowed range and the
                // settings flag; it answers with result code 339 under request 403, carrying new
                // coordinates and an address.
                startActivityForResult(new Intent(this, AdjustmentMapAddressActivity.class)
                        .putExtra("inputAddress", signAddressTx.getText().toString())
                        .putExtra("mAdjustRange", mAdjustRange)//地址调整范围
                        .putExtra("isLocation", isLocation)//是否开启地址调整
                        .putExtra("latitude", latitude)//开始定位的纬度
                        .putExtra("longitude", longitude), 403);//开始定位的经度
                break;
        }
    }

    /**
     * Filled from AdjustRange in the settings response and only forwarded to the address
     * adjustment screen.
     */
    private int mAdjustRange;//地址调整范围

    /**
     * Dispatches on the request flag: 20840 continues the submit chain, 20872 finishes it, and 357
     * applies the settings.
     */
    @Override
    public void onSuccess(String result, int flag) {
        if (flag == 20840) {//上传图片返回
            // Second step of the submit chain; the loading dialog stays open and typetrue stays
            // false until the 20872 response.
            setloadpath(result);
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            // Reset before the status is checked, so a rejected sign-in can be submitted again.
            typetrue = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On status 200 a refresh broadcast is sent, then a dialog that cannot be cancelled is
            // shown; its confirm button is the way this path closes the screen.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"SignRefresh"});//刷新考勤签到
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView imageView = new ImageView(this);
                linearLayout.addView(imageView);
                // The success picture is sized from screen fractions computed by Utils.getUISize
                // before its bitmap is set.
                DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.50), Utils.getUISize(this, 0.45), imageView);
                imageView.setImageBitmap(Utils.readBitMap(this, R.mipmap.pic_field_in_punch_bg_punchin));
                new AlertDialog(this).builder().setTitle(signTimeTx.getText().toString())
                        .setMsg("打卡成功").setBackGround(12, getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
                        .setView(linearLayout, this)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
            } else {
                // Any status other than 200 shows the server message and keeps the screen open.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 357) {//外勤签到设置
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Settings are applied only on status 200; otherwise every flag stays 0, so the
            // gallery is disallowed and no customer visit is required.
            if (jsonObject.getIntValue("status") == 200) {
                jsonObject = jsonObject.getJSONObject("data");
                isPicture = jsonObject.getIntValue("CanChooseImg");
                isVisit = jsonObject.getIntValue("CanMustSelectClient");
                mAdjustRange = jsonObject.getIntValue("AdjustRange");//调整范围
                isLocation = jsonObject.getIntValue("CanSiteAdjust");//是否开启地址调整
                // The adjustment link is shown only for a value of 1; every other value hides it.
                if (jsonObject.getIntValue("CanSiteAdjust") == 1)//是否开启地址调整
                    addressAdjustmentTx.setVisibility(View.VISIBLE);
                else
                    addressAdjustmentTx.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Runs for every flag, including the settings request, so any failed call re-enables
        // submit and closes the loading dialog.
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Builds the sign-in form from the view state and posts it; imageloadPath is the raw upload
     * response, sent unchanged as imageurl.
     */
    private void setloadpath(String imageloadPath) {
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        // The device id is resolved in steps: telephony device id first, the Android id when that
        // is empty, and Utils.getDeviceId when the telephony call throws; if that also throws the
        // value stays empty.
        String mIMEI = "";
        try {
            TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mIMEI = mTm.getDeviceId();
            // double check in case on some emulator it will NULL
            if (TextUtils.isEmpty(mIMEI)) {
                mIMEI = Utils.getAndroidId(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mIMEI = Utils.getDeviceId(this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        String address = signAddressTx.getText() == null ? "" : signAddressTx.getText().toString();
        String memo = sign_remark_ed.getText() == null ? "" : sign_remark_ed.getText().toString();
        // An empty remark is replaced by the default text meaning sign-in, so memo is never sent
        // empty.
        if (memo.equals("")) {
            memo = "签到";
        }
        // Brand and model are joined without a separator; for brand "Acme" and model "X1" the
        // value is "AcmeX1".
        String fromPhone = Build.BRAND + Build.MODEL;
        Map<String, String> params = new HashMap<>();
        // Prefixing "" turns each value into a string; a null value becomes the text "null".
        params.put("memo", "" + memo);
        params.put("address", "" + address);
        params.put("imageurl", "" + imageloadPath);
        params.put("fromPhone", "" + fromPhone);
        params.put("PhoneCode", "" + mIMEI);//手机DeviceId
        try {
            // Sent as a second identifier; if reading it throws, this key is left out of the form.
            params.put("PhoneCode123", "" + Utils.getDeviceId(this));//手机IMEI
        } catch (Exception e) {
            e.printStackTrace();
        }
        // distance is always "0" and isinnerSign always "1" for this screen.
        params.put("distance", "0");
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        params.put("isinnerSign", "1");//内勤签到
        // Utils.usermobile chooses the HTTP client; both branches post the same form to the same
        // URL under flag 20872.
        if (!TextUtils.isEmpty(Utils.usermobile))
            _Volley()._OkHttpPost("/mobileHandle/myproject/mysigninadd.ashx?type=add&phoneType=ios&projectId="
                    + projectId, 20872, params, this);//签到上传
        else
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysigninadd.ashx?type=add&phoneType=ios"
                    + "&projectId=" + projectId, 20872, params, this);//签到上传
    }

    /**
     * Identifies the system camera result; the picker screens use 732 instead.
     */
    private final static int CAMERA_REQUEST_CODE = 695;
    private File mTempImageFile;
    /**
     * Rebuilt on each capture from the grid's current list plus the new file, then set back on the
     * grid.
     */
    private ArrayList<String> mResults = new ArrayList<>();

    /**
     * Handles four results: the system camera capture (watermarked here), the project picker, the
     * address adjustment and the picker list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (mTempImageFile != null) {
                    // The captured file is decoded, rotated by its stored orientation and scaled
                    // to a fifth of each side; a 4000x3000 photo becomes 800x600.
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    int degree = WaterMarkImagesSelectorActivity.readPictureDegree(Environment.getExternalStorageDirectory() + "/image.jpg");
                    Bitmap bitmaps = WaterMarkImagesSelectorActivity.rotateBitmapByDegree(sourceBitmap, degree);
                    Bitmap newBitmap;
                    try {
                        newBitmap = WaterMarkUtils.zoomBitmap(bitmaps, bitmaps.getWidth() / 5, bitmaps.getHeight() / 5);
                    } catch (Exception e) {
                        // If scaling throws, no photo is added and the rest of the watermarking is
                        // skipped.
                        return;
                    }
                    // Each stage recycles its inputs once the next bitmap exists, keeping only the
                    // latest copy of the full picture alive.
                    sourceBitmap.recycle();
                    if (!bitmaps.isRecycled()) {
                        bitmaps.recycle();
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String time = sdf.format(new Date(System.currentTimeMillis()));
                    // Splitting the "yyyy-MM-dd HH:mm" text on the space gives the date at index 0
                    // and the clock time at index 1.
                    String dataTime[] = time.split(" ");

                    //地址
                    Bitmap resBitmap = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_location_address);
                    int bit_width = resBitmap.getWidth();
                    Bitmap newBmp = null;
                    // Brands whose name contains "Le" get a smaller icon: for a 100 pixel icon
                    // that is 27 pixels (100 / 3.7 cast to int) instead of 50.
                    if (Build.BRAND.contains("Le"))
                        newBmp = Bitmap.createScaledBitmap(resBitmap, (int) (bit_width / 3.7), (int) (bit_width / 3.7), true);
                    else
                        newBmp = Bitmap.createScaledBitmap(resBitmap, bit_width / 2, bit_width / 2, true);
                    // The three icons are drawn at left offset 11 and bottom offsets 68, 110 and
                    // 148; the text later drawn at left offset 52 sits beside them.
                    Bitmap watermarkBitmap = WaterMarkUtils.createWaterMaskLeftBottom(this, newBitmap, newBmp, 11, 68);
                    newBitmap.recycle();
                    resBitmap.recycle();
                    newBmp.recycle();

                    //公司名称
                    resBitmap = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_pho_company);
                    bit_width = resBitmap.getWidth();
                    Bitmap newBmp1 = null;
                    if (Build.BRAND.contains("Le"))
                        newBmp1 = Bitmap.createScaledBitmap(resBitmap, (int) (bit_width / 3.8), (int) (bit_width / 3.8), true);
                    else
                        newBmp1 = Bitmap.createScaledBitmap(resBitmap, (int) (bit_width / 2.1), (int) (bit_width / 2.1), true);
                    Bitmap watermarkBitmap1 = WaterMarkUtils.createWaterMaskLeftBottom(this, watermarkBitmap, newBmp1, 11, 110);
                    watermarkBitmap.recycle();
                    resBitmap.recycle();
                    newBmp1.recycle();

                    //时间
                    resBitmap = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_location_time);
                    bit_width = resBitmap.getWidth();
                    Bitmap newBmp2 = null;
                    if (Build.BRAND.contains("Le"))
                        newBmp2 = Bitmap.createScaledBitmap(resBitmap, (int) (bit_width / 3.8), (int) (bit_width / 3.8), true);
                    else
                        newBmp2 = Bitmap.createScaledBitmap(resBitmap, (int) (bit_width / 2.1), (int) (bit_width / 2.1), true);
                    Bitmap watermarkBitmap2 = WaterMarkUtils.createWaterMaskLeftBottom(this, watermarkBitmap1, newBmp2, 11, 148);
                    watermarkBitmap.recycle();
                    resBitmap.recycle();
                    newBmp2.recycle();

                    //时间文字
                    Bitmap textBitmap1 = WaterMarkUtils.drawTextToLeftBottom(this, watermarkBitmap2, dataTime[0] + "  " + WaterMarkUtils.getWeek() + "  " + dataTime[1], 20, Color.WHITE, 52, 153);
                    watermarkBitmap2.recycle();

                    //公司名字文字
                    Bitmap textBitmap2 = WaterMarkUtils.drawTextToLeftBottom(this, textBitmap1, SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_watermark"), 20, Color.WHITE, 52, 115);

                    // Project sign-ins add the stored project name at offset 98 and the address
                    // below it at 68; other sign-ins put only the address at 98.
                    if (isProject > 0) {
                        SharedPreferences sharepage = getSharedPreferences("Cloudcubic_CameraProject", MODE_PRIVATE);
                        Bitmap mMark = WaterMarkUtils.addWaterMark1(this, textBitmap2, sharepage.getString("Camera_project", ""), 98);
                        mMark = WaterMarkUtils.addWaterMark1(this, mMark, signAddressTx.getText().toString(), 68);
                        textBitmap2 = mMark;
                    } else {
                        Bitmap mMark = WaterMarkUtils.addWaterMark1(this, textBitmap2, signAddressTx.getText().toString(), 98);
                        textBitmap2 = mMark;
                    }

                    //保存图片
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(mTempImageFile.getAbsolutePath());
                        // Written as JPEG at quality 100 into the temporary file, replacing its
                        // contents.
                        textBitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        textBitmap2.recycle();
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mResults.clear();
                    // The current grid entries are copied first so the new capture is appended
                    // after them.
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        mResults.add(mSelectView.getResults().get(i));
                    }
                    // The media scanner broadcast makes the saved file visible to gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
                    mResults.add(mTempImageFile.getAbsolutePath());
                    mSelectView.setResults(mResults);
                }
            } else {//未完成拍摄
                // On a cancelled capture the loop repeats the delete until it succeeds, then
                // clears the reference so the next capture starts fresh.
                while (mTempImageFile != null && mTempImageFile.exists()) {
                    boolean success = mTempImageFile.delete();
                    if (success) {
                        mTempImageFile = null;
                    }
                }
            }
        } else if (requestCode == 14424 && resultCode == 5414) {//项目联动
            projectId = data.getIntExtra("projectId", 0);
            projectnameTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 403 && resultCode == 339) {
            // Missing extras fall back to 0, so the coordinates sent with the sign-in would become
            // 0.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            signAddressTx.setText(data.getStringExtra("address"));
            try {
                SharePreferencesUtils.setBasePreferencesStr(FieldSignActivity.this, "permission_params_locationaddress", signAddressTx.getText().toString());//设置当前位置
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the upload-source marker set on submit.
        SharePreferencesUtils.setBasePreferencesStr(FieldSignActivity.this, "image_key_value", "");//上传的图片是来自 老的界面上传时候需要
        if (mSelectView.getResults().size() > 0) {
            // Garbage collection is requested only when photos were selected.
            System.gc();// 系统垃圾回收
        }
    }
}
