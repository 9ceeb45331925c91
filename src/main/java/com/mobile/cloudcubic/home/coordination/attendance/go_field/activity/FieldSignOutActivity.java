/*
 * Runs a field sign-out screen for one sign-in record. On creation it reads the record id, the
 * current coordinates and the address from the launching intent, shows how long ago the sign-in
 * happened, and requests that record's settings (code 357). The settings response sets the date
 * bounds that the static date picker reads, chooses between a multi-image selector and the plain
 * camera, and decides whether the deviation row is shown. Submitting uploads the selected photos
 * first (code 20840); that response feeds setloadpath, which posts the sign-out form (code 20872).
 * The title-bar action deletes the record instead (code 732).
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description
 *             <p>
 *             外勤签离
 *             </p>
 */
@SuppressLint("HandlerLeak")
public class FieldSignOutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so the static SetDateDialog can write the picked date into it; setloadpath later
     * reads the same view's text as the form's date field.
     */
    public static TextView next_date_tv;//选择下次跟踪的时间
    private EditText signoutRemarkEd;
    private ImageSelectView mSelectView;
    private Button submit_btn;
    /**
     * latitude and longitude default to 0 when the intent lacks them; they are posted with the
     * sign-out and measured against the sign-in point.
     */
    private double latitude;
    private double longitude;
    private String address; //签到的当前定位信息
    /**
     * Defaults to 0 when absent; appended to every settings, sign-out and delete URL.
     */
    private int signId;  //凡是签到记录的id
    /**
     * Created before the camera is launched; after a capture, the watermarked JPEG is written into
     * it and its path joins the selection. On a cancelled capture it is deleted.
     */
    private File mTempImageFile;
    private TextView signTimeTx,//签到的时间
            deviateTx,//偏离值
            currentAddressTx;//现在的定位信息
    private SetDateDialog datetime;
    private static final int CAMERA_REQUEST_CODE = 695;
    /**
     * True while no submission is in flight. It is cleared on submit and set true again only by
     * the 20872 and 732 responses and by onFailure, so repeated taps do not resend.
     */
    private boolean typetrue = true;
    /**
     * Stays 0 until the settings response arrives, so a camera tap before then takes the plain
     * camera path.
     */
    private int isPicture;//是否允许选择图片
    private LinearLayout signCurrentLinear;//现场定位的样式
    /**
     * Both hold "yyyy-MM-dd" strings from the settings response; being static, they stay set for
     * later instances of this screen.
     */
    public static String maxDate, minDate; //跟进最大和最小的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        signId = getIntent().getIntExtra("signId", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        address = getIntent().getStringExtra("address");
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        //现场偏离的布局样式
        signCurrentLinear = (LinearLayout) findViewById(R.id.sign_current_linear);
        deviateTx = (TextView) findViewById(R.id.deviate_tx);
        //地图的定位的数据
        currentAddressTx = (TextView) findViewById(R.id.current_address_tx);//现在的定位的地址
        signTimeTx = (TextView) findViewById(R.id.sign_time_tx);
        signoutRemarkEd = (EditText) findViewById(R.id.signout_remark_ed);
        findViewById(R.id.next_date_linear).setOnClickListener(this);
        try {
            // Milliseconds between now and the intent's "time" value. Example: 9,000,000 ms gives
            // diffHours 2 and diffMin (9,000,000 − 7,200,000) / 60,000 = 30, shown as "2小时30分钟".
            // On a parse failure the label keeps its layout text.
            long diffTime = DateTimeUtil.getDifMillis(DateTimeUtil.getCurrentDateTimeString(), getIntent().getStringExtra("time"));
            long diffHours = diffTime / (60 * 60 * 1000);
            long diffMin = (diffTime - diffHours * 60 * 60 * 1000) / (60 * 1000);
            signTimeTx.setText(diffHours + "小时" + diffMin + "分钟");
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentAddressTx.setText("现地址：" + address);
        next_date_tv = (TextView) findViewById(R.id.next_date_tv);
        datetime = new SetDateDialog();
        try {
            // Stores the shown text, prefix included, not the bare address, under the location
            // preference key.
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_locationaddress", currentAddressTx.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(3);
        mSelectView.setChoiseType(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The limit of three matches the selector's maximum and the grid width set above.
                if (mSelectView.getResults().size() == 3) {
                    DialogBox.alert(FieldSignOutActivity.this, "只能添加3张照片");
                } else {
                    // With image choice allowed, the selector is pre-seeded with the current paths
                    // and returns under activity code 732, whose result replaces the selection
                    // wholesale.
                    if (isPicture == 1) {
                        Intent intent = new Intent(FieldSignOutActivity.this, WaterMarkImagesSelectorActivity.class);
                        intent.putExtra("isSign", 1);
                        intent.putExtra("selector_max_image_number", 3);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                        startActivityForResult(intent, 732);
                    } else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can handle the capture intent,
                        // so the camera is only launched when one exists.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            try {
                                // If creation throws, the field keeps whatever it held before, and
                                // the exists check below decides whether the camera starts.
                                mTempImageFile = FileUtils.createTmpFile(FieldSignOutActivity.this);
                            } catch (IOException e) {
                                // Error occurred while creating the File
                            }
                            if (mTempImageFile != null && mTempImageFile.exists()) {
                                // The camera writes its full image to image.jpg at the external
                                // storage root, not to mTempImageFile. onActivityResult reads that
                                // fixed path and saves the watermarked copy into mTempImageFile.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                            } else {
                                ToastUtils.showShortToast(FieldSignOutActivity.this, "图片错误！");
                            }
                        } else {
                            ToastUtils.showShortToast(FieldSignOutActivity.this, "无法启动相机！");
                        }
                    }
                }
            }
        });
        // The loading dialog stays up until the 357 response or onFailure hides it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=setting&id=" + signId, 357, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // When the forced-photo preference equals 1 and nothing is selected, the break
                // leaves the switch without uploading.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_signphoto") == 1) {
                    if (mSelectView.getResults().size() == 0) {
                        ToastUtils.showShortCenterToast(this, "外勤签到已开启强制拍照");
                        break;
                    }
                }
                if (typetrue) {
                    typetrue = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload is issued even with an empty list; whatever string its response
                    // carries becomes the url field in setloadpath.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.next_date_linear://选择日期
                // Reuses the existing fragment when it is already added; otherwise a fresh
                // instance is created, so the picker always rebuilds its dialog with the current
                // bounds.
                if (datetime.isAdded()) {
                    datetime.show(FieldSignOutActivity.this.getFragmentManager(), "datePicker");
                } else {
                    datetime = new SetDateDialog();
                    datetime.show(FieldSignOutActivity.this.getFragmentManager(), "datePicker");
                }
                break;
        }
    }

    //添加时间的类
    public static class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use tomorrow's date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The default is tomorrow; Calendar rolls the month or year when today is the last day
            // of either.
            c.add(Calendar.DAY_OF_MONTH, 1);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // 获取到一个默认的对话框实例
            DatePickerDialog dataPick = new DatePickerDialog(getActivity(), this,
                    year, month, day);
            try {
                // Bounds are applied only when both strings are non-empty. If minDate parses but
                // maxDate does not, only the minimum is set, because the exception skips the rest.
                if (!TextUtils.isEmpty(minDate) && !TextUtils.isEmpty(maxDate)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date_min = sdf.parse(minDate);
                    dataPick.getDatePicker().setMinDate(date_min.getTime());
                    Date date_max = sdf.parse(maxDate);
                    dataPick.getDatePicker().setMaxDate(date_max.getTime());
                }
            } catch (ParseException exception) {
                exception.printStackTrace();
            }
            return dataPick;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, hence month + 1. Example: month index 0 and day 5
            // become "01" and "05".
            next_date_tv.setText(isDate(year) + "-" + isDate(month + 1) + "-" + isDate(day));
        }
    }

    /**
     * Pads values below 10 with a leading zero; it is also applied to the year, which is returned
     * unchanged when it is 10 or more.
     */
    static String isDate(int month) {
        if (month < 10) {
            return "0" + month;
        } else {
            return month + "";
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // After the upload response, the loading dialog stays up and typetrue stays false until
        // the 20872 response or a failure.
        if (requestCode == 20840) {
            setloadpath(result);
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject jsonobject = Utils.jsonIsTrue(result);
            if (jsonobject.getIntValue("status") == 200) {
                // Broadcasts "SignRefresh" so registered screens can reload their sign records.
                BRConstants.sendBroadcastActivity(FieldSignOutActivity.this, new String[]{"SignRefresh"});
                // Builds a centred image whose size is taken as fractions (0.5 and 0.45) of the UI
                // size, for the success dialog.
                LinearLayout linear = new LinearLayout(FieldSignOutActivity.this);
                linear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linear.setOrientation(LinearLayout.VERTICAL);
                linear.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView imageView = new ImageView(FieldSignOutActivity.this);
                linear.addView(imageView);
                DynamicView.dynamicSizeLinear(Utils.getUISize(FieldSignOutActivity.this, 0.5),
                        Utils.getUISize(FieldSignOutActivity.this, 0.45), imageView);
                imageView.setImageBitmap(Utils.readBitMap(FieldSignOutActivity.this, R.mipmap.pic_signoff_punch_bg_punchin));
                // The dialog title is the elapsed-time text. The dialog cannot be cancelled, so
                // only its confirm button closes it and finishes the activity.
                new AlertDialog(FieldSignOutActivity.this).builder().setTitle(signTimeTx.getText().toString())
                        .setMsg("打卡成功").setBackGround(12, getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
                        .setView(linear, FieldSignOutActivity.this)
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FieldSignOutActivity.this.finish();
                    }
                }).show();
            } else {
                DialogBox.alert(FieldSignOutActivity.this, jsonobject.getString("msg"));
            }
        } else if (requestCode == 732) {
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject jsonobject = Utils.jsonIsTrue(result);
            if (jsonobject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(FieldSignOutActivity.this, new String[]{"SignRefresh"});
                DialogBox.alertFins(FieldSignOutActivity.this, jsonobject.getString("msg"));
            } else {
                DialogBox.alert(FieldSignOutActivity.this, jsonobject.getString("msg"));
            }
        } else if (requestCode == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonobject = Utils.jsonIsTrue(result);
            if (jsonobject.getIntValue("status") == 200) {
                JSONObject jsonObject = jsonobject.getJSONObject("data");
                minDate = jsonObject.getString("minDate");
                maxDate = jsonObject.getString("maxDate");
                if (jsonObject.getIntValue("isShowTrackingTime") == 1) {
                    findViewById(R.id.next_date_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.next_date_linear).setVisibility(View.GONE);
                }
                isPicture = jsonObject.getIntValue("CanChooseImg"); //是否允许选择图片
                int is_num = jsonObject.getIntValue("AdjustRange");
                // AdjustRange is compared directly with the straight-line distance, which
                // AMapUtils returns in metres.
                int is_Location = jsonObject.getIntValue("CanSiteAdjust");
                //开启现场校准时，偏离超过范围才显示现场定位；否则偏离值大于0就显示
                LatLng sourceLatLng = new LatLng(latitude, longitude);
                // The sign-in point comes from the intent and defaults to 0,0 when absent.
                LatLng endLatLng = new LatLng(getIntent().getDoubleExtra("SigninLatitude", 0), getIntent().getDoubleExtra("SigninLongitude", 0));
                float DisparityDistance = AMapUtils.calculateLineDistance(sourceLatLng, endLatLng);//两点的直线距离
                // Metres to kilometres with one decimal. Example: 1,234 m gives 1.234, formatted
                // as "1.2".
                float disValueFloat = DisparityDistance / 1000;
                DecimalFormat df = new DecimalFormat("0.0");
                String disValue = df.format(disValueFloat);
                deviateTx.setText("已偏离原地址" + disValue + "公里");
                // Example: with CanSiteAdjust 1 and AdjustRange 500, a distance of 620 m shows the
                // row and 480 m hides it.
                if (is_Location == 1) {
                    //设置范围的
                    if (DisparityDistance > is_num) {
                        signCurrentLinear.setVisibility(View.VISIBLE);
                    } else {
                        signCurrentLinear.setVisibility(View.GONE);
                    }
                } else {
                    //不需要现场定位，跟距离值有关
                    if (DisparityDistance > 0) {
                        signCurrentLinear.setVisibility(View.VISIBLE);
                    } else {
                        signCurrentLinear.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Every request code takes the same path: the flag is reset and loading is hidden so the
        // user can retry.
        typetrue = true;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that onCreate's findViewById calls rely on.
        setContentView(R.layout.home_coordination_attendance_gofield_fieldsignout_activity);
    }

    @Override
    protected String setTitleString() {
        return "外勤签离";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opened by the operation icon set in onCreate. The sheet's only item leads to a
        // confirmation, and only the confirm button sends the delete request.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        new AlertDialog(FieldSignOutActivity.this).builder()
                                .setTitle(FieldSignOutActivity.this.getResources().getString(R.string.activity_name))
                                .setMsg("删除后，该签到记录及统计将被清除，确定要删除该签到？").setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        // The reply comes back to onSuccess under code 732, which
                                        // broadcasts a refresh on success.
                                        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=del&id="
                                                + signId, 732, FieldSignOutActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                }).show();
    }

    //设置图片路径
    private void setloadpath(String path) {
        // path is the raw upload response string and is posted as the url field unchanged.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String memo;
        if (signoutRemarkEd.getText() == null) {
            memo = "";
        } else {
            memo = signoutRemarkEd.getText().toString();
        }
        // An empty remark is replaced with "签离", so the server always receives a non-empty remark.
        if (memo.equals("")) {
            memo = "签离";
        }
        String mIMEI = "";
        // Prefers the telephony device id and falls back to the Android id when it is empty. If
        // the telephony call throws, for example a SecurityException when READ_PHONE_STATE is
        // missing, Utils.getDeviceId is tried instead, and mIMEI stays "" if that also throws.
        try {
            //This requires the READ_PHONE_STATE permission.
            TelephonyManager mTm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
            mIMEI = mTm.getDeviceId();
            if (TextUtils.isEmpty(mIMEI)) {
                mIMEI = Utils.getAndroidId(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mIMEI = Utils.getDeviceId(this);
            } catch (Exception ea) {
                ea.printStackTrace();
            }
        }
        //手机型号
        String fromPhone = Build.BRAND + Build.MODEL;
        Map<String, String> map = new HashMap<>();
        // Whatever text the date view holds is sent, including its layout text when no date was
        // picked.
        map.put("date", getTextView(R.id.next_date_tv).getText().toString());
        map.put("remark", "" + memo);
        map.put("adress", "" + address);
        map.put("url", "" + path);
        map.put("latitude", "" + latitude);
        map.put("longitude", "" + longitude);
        map.put("fromPhone", "" + fromPhone);
        map.put("PhoneCode", "" + mIMEI);
        try {
            // If this lookup throws, the key is simply left out of the map.
            map.put("PhoneCode123", "" + Utils.getDeviceId(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("isinnerSign", "1");
        // Both branches post the same URL, code and map; a non-empty Utils.usermobile selects the
        // OkHttp transport.
        if (!TextUtils.isEmpty(Utils.usermobile)) {
            _Volley()._OkHttpPost("/mobileHandle/myproject/Fieldcheckin.ashx?action=signout&id=" + signId, 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/Fieldcheckin.ashx?action=signout&id=" + signId, 20872, map, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (mTempImageFile != null) {
                    // Reads the camera output from the fixed path and rotates it by its EXIF
                    // orientation before scaling.
                    Bitmap waterMarketBit = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    int picturedegree = WaterMarkImagesSelectorActivity.readPictureDegree(Environment.getExternalStorageDirectory() + "/image.jpg");
                    Bitmap bitmap = WaterMarkImagesSelectorActivity.rotateBitmapByDegree(waterMarketBit, picturedegree);
                    Bitmap waterbitmap;
                    try {
                        // Scales to a fifth of each dimension; example: 4000×3000 becomes 800×600.
                        // On an exception it returns without touching the selection, and the temp
                        // file stays as created.
                        waterbitmap = WaterMarkUtils.zoomBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5);
                    } catch (Exception e) {
                        return;
                    }
                    waterMarketBit.recycle();
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // 加水印
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String date = sdf.format(new Date(System.currentTimeMillis()));
                    String[] time = date.split(" ");

                    // 将定位图标转换为Bitmap
                    Bitmap alpha_w_locationPic = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_location_address);
                    int bit_width = alpha_w_locationPic.getWidth();
                    Bitmap newBmp;
                    // Brands whose name contains "Le" get smaller icons. Example: a 100 px icon
                    // becomes (int)(100 / 3.7) = 27 px there, and 50 px elsewhere.
                    if (android.os.Build.BRAND.contains("Le")) {
                        newBmp = Bitmap.createScaledBitmap(alpha_w_locationPic, (int) (bit_width / 3.7), (int) (bit_width / 3.7), true);
                    } else {
                        newBmp = Bitmap.createScaledBitmap(alpha_w_locationPic, bit_width / 2, bit_width / 2, true);
                    }
                    Bitmap locationBitmap = WaterMarkUtils.createWaterMaskLeftBottom(this, waterbitmap, newBmp, 11, 68);
                    waterbitmap.recycle();
                    alpha_w_locationPic.recycle();
                    newBmp.recycle();

                    // 公司图标
                    Bitmap alpha_w_logoPic;
                    alpha_w_logoPic = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_pho_company);
                    bit_width = alpha_w_logoPic.getWidth();
                    if (android.os.Build.BRAND.contains("Le")) {
                        newBmp = Bitmap.createScaledBitmap(alpha_w_logoPic, (int) (bit_width / 3.8), (int) (bit_width / 3.8), true);
                    } else {
                        newBmp = Bitmap.createScaledBitmap(alpha_w_logoPic, (int) (bit_width / 2.1), (int) (bit_width / 2.1), true);
                    }
                    Bitmap logoBitmap = WaterMarkUtils.createWaterMaskLeftBottom(this, locationBitmap, newBmp, 11, 110);
                    locationBitmap.recycle();
                    alpha_w_logoPic.recycle();
                    newBmp.recycle();

                    // 时间图标
                    Bitmap alpha_w_timePic;
                    alpha_w_timePic = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_location_time);
                    bit_width = alpha_w_timePic.getWidth();
                    if (android.os.Build.BRAND.contains("Le")) {
                        newBmp = Bitmap.createScaledBitmap(alpha_w_timePic, (int) (bit_width / 3.8), (int) (bit_width / 3.8), true);
                    } else {
                        newBmp = Bitmap.createScaledBitmap(alpha_w_timePic, (int) (bit_width / 2.1), (int) (bit_width / 2.1), true);
                    }
                    Bitmap timeBitmap = WaterMarkUtils.createWaterMaskLeftBottom(this, logoBitmap, newBmp, 11, 148);
                    locationBitmap.recycle();
                    alpha_w_timePic.recycle();
                    newBmp.recycle();
                    // 左下角水印位置的1行字（分别是 日期、星期、时间）
                    waterbitmap = WaterMarkUtils.drawTextToLeftBottom(this, timeBitmap, time[0] + "  " + WaterMarkUtils.getWeek() + "  " + time[1], 20, Color.WHITE, 52, 153);
                    timeBitmap.recycle();
                    // 左下角水印：公司名称和地址
                    waterbitmap = WaterMarkUtils.drawTextToLeftBottom(this, waterbitmap, SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companyname"), 20, Color.WHITE, 52, 115);
                    waterbitmap = WaterMarkUtils.addWaterMark1(this, waterbitmap, address, 98);

                    FileOutputStream fos = null;
                    try {
                        // Overwrites the temp file with a JPEG at quality 100; the finally block
                        // closes the stream even when compress or flush throws.
                        fos = new FileOutputStream(mTempImageFile.getAbsolutePath());
                        waterbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        waterbitmap.recycle();
                        fos.flush();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    } finally {
                        // 关闭输出流
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Rebuilds the list from the current selection plus the new file, so
                    // setResults receives the shared scratch list rather than the view's own.
                    mResults.clear();
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        mResults.add(mSelectView.getResults().get(i));
                    }
                    // Asks the media scanner to index the saved file so it shows up in the
                    // gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
                    mResults.add(mTempImageFile.getAbsolutePath());
                    mSelectView.setResults(mResults);
                }
            } else {
                // A cancelled capture retries deletion until it succeeds, then clears the field.
                while (mTempImageFile != null && mTempImageFile.exists()) {
                    if (mTempImageFile.delete()) {
                        mTempImageFile = null;
                    }
                }
            }
        } else if (requestCode == 732 && resultCode == RESULT_OK) {
            // Replaces the whole selection with the selector's returned paths, including photos
            // that were kept or removed there.
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            mSelectView.setResults(mResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the "image_key_value" preference whenever the screen is destroyed.
        SharePreferencesUtils.setBasePreferencesStr(FieldSignOutActivity.this, "image_key_value", "");
        if (mSelectView.getResults().size() > 0)
            System.gc();//提醒系统及时回收
    }

    /**
     * A scratch list reused by each camera result; it is cleared and refilled every time.
     */
    private ArrayList<String> mResults = new ArrayList<>();
}
