/*
 * Builds the list of watermark entries for the continuity camera from the current time and values
 * held in shared preferences. It also holds shutter and raw picture callbacks, which only log.
 * getWaterMarkDataBase appends to the caller's list. Fixed entries get id 0 and check state 2. The
 * three custom title/content entries get ids 1 to 3.
 */
package com.mobile.cloudcubic.continuitycamera.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.zfdang.multiple_images_selector.utilities.WaterMarkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraSave {

    private static final String TAG = "CameraSave";
    /**
     * Shutter callback that only logs, so the capture call has a non-null shutter hook.
     */
    public Camera.ShutterCallback shutter = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            Log.i(TAG, "shutter");
        }
    };
    /**
     * Raw-data callback that ignores the bytes and only logs.
     */
    public Camera.PictureCallback raw = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG, "raw");
        }
    };

    /**
     * isSet == 1 keeps only the custom entries whose stored show flag is 1 and marks them checked
     * (1). Any other value adds all three custom entries and uses each stored flag as the check
     * state.
     */
    public void getWaterMarkDataBase(Activity mContext, List<WaterMarkEntity> checklist, int isSet) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dataTime = sdf.format(new Date(System.currentTimeMillis()));
        // The pattern holds one space, so the split gives the day part in datas[0] and the
        // hours:minutes part in datas[1].
        String[] datas = dataTime.split(" ");
        checklist.add(getEntity(0, "拍照时间", datas[0] + "  " + WaterMarkUtils.getWeek() + "  " + datas[1], 2));
        // Project name comes from its own private preferences file and falls back to an empty
        // string when unset.
        checklist.add(getEntity(0, "项目名称", mContext.getSharedPreferences("Cloudcubic_CameraProject", Context.MODE_PRIVATE).getString("Camera_project", ""), 2));
        // The node entry is added only when a node name is stored, so the list can hold one entry
        // fewer.
        if (!TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_nodename"))) {
            checklist.add(getEntity(0, "施工节点", TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_nodename")) ? "暂无节点" : SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_nodename"), 2));

        }
        // A non-empty alternate company name takes precedence over the base company name.
        if (TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_ex_companyname")))
            checklist.add(getEntity(0, "公司名称", SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_companyname"), 2));
        else
            checklist.add(getEntity(0, "公司名称", SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_ex_companyname"), 2));
        checklist.add(getEntity(0, "定位地址", SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_locationaddress"), 2));
        // i runs 0 to 2, giving entry ids 1 to 3 and the key suffixes 1 to 3.
        for (int i = 0; i < 3; i++) {
            if (isSet == 1) {
                if (SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent" + (i + 1)) == 1) {
                    checklist.add(getEntity((i + 1), SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_ContinuityCameraWaterMarkTitle" + (i + 1))
                            , SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_ContinuityCameraWaterMarkContent" + (i + 1)), 1));
                }
            } else {
                checklist.add(getEntity((i + 1), SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_ContinuityCameraWaterMarkTitle" + (i + 1)),
                        SharePreferencesUtils.getBasePreferencesStr(mContext, "permission_params_ContinuityCameraWaterMarkContent" + (i + 1)),
                        SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent" + (i + 1))));
            }

        }
    }

    /**
     * Stores maxValue as the entry's content.
     */
    private WaterMarkEntity getEntity(int id, String name, String maxValue, int isCheck) {
        WaterMarkEntity entity = new WaterMarkEntity();
        entity.id = id;
        entity.name = name;
        entity.content = maxValue;
        entity.isCheck = isCheck;
        return entity;
    }

}
