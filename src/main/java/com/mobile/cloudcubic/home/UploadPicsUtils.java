/*
 * Decides whether a batch of picked images is uploaded now or queued for later, and keeps that
 * queue in app-private storage. getIsWifi and getOffLine reset the shared static isUploadValue and
 * may show a dialog that cannot be cancelled. Each dialog button stores the choice in
 * isUploadValue and starts an upload through HttpClientManager; the offline choice sends an empty
 * image list. setImageTerm is called afterwards. Only when the stored choice is 2 does it build a
 * PicsFile and append it, through save, to a per-user file of serialized PicsFile lists, which
 * load reads back.
 */
package com.mobile.cloudcubic.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.GetFileSize;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 上传多张图片文件工具类
 */
public class UploadPicsUtils {
    // 上传状态：-1为未选择，0为强制离线提示中，1为继续在线上传，2为离线保存图片数据
    private static int isUploadValue;

    /**
     * 提示在线上传/离线上传
     *
     * @param mContext 获取的界面
     * @param results  获取上传图片组
     * @return 0为弹框等待选择，1为WiFi网络，2为没有图片
     */
    public static int getIsWifi(final Context mContext, final ArrayList<String> results) {
        // Result code: 0 means a dialog is showing and the choice is still pending.
        int isWifi = 0;
        // Cleared on every call so an earlier choice cannot leak in; it stays -1 until a dialog
        // button is pressed.
        isUploadValue = -1;
        if (results.size() > 0) {
            if (!Utils.isWifi(mContext)) {
                // Shown only when there is at least one image and the device is off WiFi. Because
                // the dialog cannot be cancelled, the state always ends at 1 or 2 once the user
                // presses a button.
                new AlertDialog(mContext).builder().setTitle("流量提醒").setMsg("当前是移动网络，建议使用离线上传，之后到\"我的-设置-离线图片上传\"界面上传！").setCancelable(false)
                        .setPositiveButton("继续上传", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The choice is recorded before the request starts, so anything
                                // that reads the state after the upload begins sees 1.
                                setIsUploadValue(1);
                                // 在线上传
                                HttpClientManager.getInstance().volleyUpload(results, 20840, (HttpManagerIn) mContext);
                            }
                        })
                        .setNegativeButton("离线上传", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setIsUploadValue(2);
                                // 离线上传，不提交图片
                                HttpClientManager.getInstance().volleyUpload(new ArrayList<String>(), 20840, (HttpManagerIn) mContext);
                            }
                        })
                        .show();
            } else {
                // On WiFi no dialog is shown and no upload starts here, and the state stays -1, so
                // the caller has to start the upload itself.
                isWifi = 1;
            }
        } else {
            // An empty list returns 2 without checking the network.
            isWifi = 2;
        }
        return isWifi;
    }
    //多张图片上传判断：photoSize大于0时强制离线上传
    public static int getOffLine(final Context mContext, final int photoSize){
        int isOffLine = 0;
        isUploadValue = -1;
        if(photoSize > 0){
            // 0 marks "dialog showing", which is distinct from -1 (nothing asked); only the button
            // moves the state on to 2.
            isUploadValue = 0;
            new AlertDialog(mContext).builder().setTitle("离线提醒").setMsg("当前上传图片超过9张，系统强制使用离线上传，之后到\"我的-设置-离线图片上传\"界面上传！").setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIsUploadValue(2);
                            // 离线上传，不提交图片
                            HttpClientManager.getInstance().volleyUpload(new ArrayList<String>(), 20840, (HttpManagerIn) mContext);
                        }
                    })
                    .show();
        }else{
            isOffLine = 2;
        }
        return isOffLine;
    }

    public static int getIsUploadValue() {
        return isUploadValue;
    }

    public static void setIsUploadValue(int mIsUploadValue) {
        isUploadValue = mIsUploadValue;
    }

    /**
     * 离线部分
     */
    public static int setImageTerm(Context mContext, ArrayList<String> mResults, String urlpath, String projectNameStr, String nameStr) {
        // Any state other than 2 is returned unchanged and nothing is stored; for example, after
        // "继续上传" this returns 1.
        if (getIsUploadValue() != 2) {
            return getIsUploadValue();
        } else {
            // With state 2 but no paths, a toast is shown and nothing is written, yet 2 is still
            // returned.
            if (mResults.size() == 0) {
                ToastUtils.showShortCenterToast(mContext, "缓存失败");
            } else {
                PicsFile entity = new PicsFile();
                long sumSize = 0;
                // Byte sizes of every file are summed as a long, then formatted once into the
                // entity's size text.
                for (int i = 0; i < mResults.size(); i++) {
                    sumSize += Utils.getFileSumSize(mResults.get(i));
                }
                GetFileSize sizeUtil = new GetFileSize();
                entity.urlPath = urlpath;
                entity.projectNameStr = projectNameStr;
                entity.nameStr = nameStr;
                entity.fileSize = sizeUtil.FormentFileSize(sumSize);
                // The first path serves as the entry's preview image.
                entity.picsImgStr = mResults.get(0);
                entity.filePath = mResults;
                save(mContext, entity);
            }
            return getIsUploadValue();
        }
    }

    /**
     * 存储文件到应用内部存储
     */
    public static void save(Context mContext, PicsFile entity) {
        try {
            // This path is taken from getFilesDir, so it names the same file that openFileInput
            // uses in load. mContext must be an Activity for these casts.
            boolean fileDetail = fileIsExists(new File(mContext.getFilesDir(), "clouduploadpics" + Utils.getUsername((Activity) mContext) + ".txt").getPath());
            // The whole stored list is read, one entry is appended, and the file is rewritten in
            // full. If load returns null, a fresh list is started, and that list then replaces the
            // file's contents.
            ArrayList<PicsFile> picsFiles = null;
            if (fileDetail) {
                picsFiles = load(mContext, Utils.getUsername((Activity) mContext));
            }
            if (picsFiles == null) {
                picsFiles = new ArrayList<>();
            }
            picsFiles.add(entity);
            // MODE_PRIVATE overwrites the file, so it always holds exactly one serialized
            // ArrayList.
            FileOutputStream outputStream = mContext.openFileOutput("clouduploadpics" + Utils.getUsername((Activity) mContext) + ".txt", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            oos.writeObject(picsFiles);
            oos.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            DialogBox.alert(mContext, "没有可用数据存储");
        }
    }

    /**
     * 获取应用内部存储中的缓存文件
     *
     * @return 本地存储数据的框架数据
     */
    public static ArrayList<PicsFile> load(Context context, String username) {
        try {
            FileInputStream inputStream = context.openFileInput("clouduploadpics" + username + ".txt");
            ObjectInputStream ois = new ObjectInputStream(inputStream);
            ArrayList<PicsFile> picsFiles = (ArrayList<PicsFile>) ois.readObject();
            inputStream.close();
            ois.close();
            return picsFiles;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 判断文件是否存在
    public static boolean fileIsExists(String strFile) {
        // Returns true only when the path exists; any exception while checking yields false.
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
