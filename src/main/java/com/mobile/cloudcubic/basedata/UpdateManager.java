/*
 * Checks a server for a newer Android build, offers it in a dialog, downloads the package on a
 * background thread and hands it to the system installer. checkUpdate sends request 291, and
 * onSuccess compares the server's androidversion with the installed versionCode. When the server's
 * is higher, the notice dialog appears, and its update button opens the progress dialog and starts
 * downloadApkThread. The thread shares uploadUrl, mSavePath, progress and cancelUpdate with the
 * main thread, and it posts DOWNLOAD and DOWNLOAD_FINISH to mHandler, which moves the bar and
 * calls installApk. installApk refuses a package signed differently from the running app, and
 * failures are reported as broadcast intents.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.FunctionActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.TextViewUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 系统升级管理
 */
public class UpdateManager implements HttpManagerIn {

    /**
     * Kept in a field so the download thread's error handlers and mHandler can dismiss the
     * progress dialog.
     */
    private AlertDialog alert;

    private Context mContext;
    private String uploadUrl;
    private int progress;
    private TextView verCode, verContent, progrenum;
    private ProgressBar mProgress;
    /**
     * Values of Message.what that the download thread sends to mHandler.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    HashMap<String, String> mHashMap;
    private String mSavePath;
    /**
     * Set by the cancel button on the main thread and checked by the download loop after each
     * chunk.
     */
    private boolean cancelUpdate = false;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        isUpdate();
    }

    /**
     * 获取软件版本号
     *
     * @param context
     * @return
     */
    private int getVersionCodea(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(ProjectDisUtils.getPackName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private boolean isupdate = false;

    /**
     * 判断程序是否需要升级
     *
     * @return boolean    返回类型
     */
    private boolean isUpdate() {
        // Pack type 0 sends a plain GET, and every other type POSTs the parameters from
        // getUpdateUrl. Either way the answer arrives later through onSuccess or onFailure with
        // code 291, which neither callback checks.
        if (ProjectDisUtils.getAppPackType() == 0) {
            HttpClientManager.getInstance().volleyStringRequest_GET("http://m.vendor.example/mobileHandle/users/version.ashx", 291, this);
        } else {
            HttpClientManager.getInstance().volleyRequest_POST("http://m.vendor.example/mobileHandle/users/version.ashx", 291, ProjectDisUtils.getUpdateUrl(), this);
        }
        return isupdate;
    }

    @Override
    public void onSuccess(String result, int code) {
        int versionCode = getVersionCodea(mContext);
        JSONObject josnobj = JSON.parseObject(result);
        // The update check counts as successful only when the JSON body reports status 200,
        // whatever the HTTP status was.
        if (josnobj.getIntValue("status") == 200) {
            String vcode = josnobj.getString("androidversion");
            String remarks = josnobj.getString("androidremarks");
            String versionname = josnobj.getString("androidversionname");
            uploadUrl = josnobj.getString("url");
            // A missing or non-numeric androidversion throws NumberFormatException here, and this
            // method does not catch it. Example: server "105" against installed 104 shows the
            // dialog, while 104 against 104 shows nothing.
            int serviceCode = Integer.valueOf(vcode);

            if (serviceCode > versionCode) {
                try {
                    // The replacements turn escaped markup such as "&lt;b&gt;" back into "<b>" so
                    // Html.fromHtml renders it. If the styled dialog throws, for instance because
                    // mContext is not an Activity, the plain two-argument dialog is shown instead.
                    showNoticeDialog(versionname, remarks.replace("&lt;", "<").replace("&gt;", ">").replace("amp;", ""), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoticeDialog(versionname, remarks.replace("&lt;", "<").replace("&gt;", ">").replace("amp;", ""));
                }
            }
        } else {
            isupdate = false;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        isupdate = false;
    }

    /**
     * 获取软件版本号
     *
     * @param context
     * @return
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo("com.mobile.update", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog(String code, String content) {
        final AlertDialog builder;

        // 构造对话框布局
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_newsvercode, null);
        verCode = (TextView) v.findViewById(R.id.vercode);
        verContent = (TextView) v.findViewById(R.id.vercontent);
        verCode.setText("版本：" + code);
        Spanned texte = Html.fromHtml(content);
        verContent.setText(texte);

        builder = new AlertDialog(mContext).builder().setView(v).setCancelable(false)
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDownloadDialog();
                    }
                }).setNegativeButton("稍后更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        builder.show();
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog(String code, String content, int isNew) {
        // 构造对话框布局
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.softupdate_newsvercode_layout_dialog, null);
        verCode = (TextView) view.findViewById(R.id.vercode);
        verContent = (TextView) view.findViewById(R.id.vercontent);
        verCode.setText(code);
        verContent.setText(Html.fromHtml(content));

        // Splits the rendered text once after the first layout, when the TextView's width is
        // known. The listener removes itself first so the setText below does not trigger it again,
        // and an empty result keeps the original text.
        verContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                verContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String newText = TextViewUtils.autoSplitText(verContent, "");
                if (!TextUtils.isEmpty(newText)) {
                    verContent.setText(newText);
                }
            }
        });

        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        // The card is sized from screen fractions through Utils.getUISize, 0.78 for width and 1.15
        // for height. The Activity cast is why a non-Activity context makes this dialog fail.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(Utils.getUISize((Activity) mContext, 0.78), Utils.getUISize((Activity) mContext, 1.15)));

        final Button btn_neg = (Button) view.findViewById(R.id.btn_neg);
        final Button btn_pos = (Button) view.findViewById(R.id.btn_pos);
        final View close_view = view.findViewById(R.id.close_view);

        final Dialog dialog = new Dialog(mContext, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download before closing the notice. The progress dialog is a separate
                // window, so dismissing the notice does not affect it.
                showDownloadDialog();
                dialog.dismiss();
            }
        });

        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button opens FunctionActivity but leaves this dialog open. Only
                // close_view or the update button dismisses it.
                mContext.startActivity(new Intent(mContext, FunctionActivity.class));
            }
        });
        //关闭
        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        progrenum = (TextView) v.findViewById(R.id.progrenum);
        alert = new AlertDialog(mContext);
        // The cancel button only raises cancelUpdate. The loop stops after its current chunk, the
        // partial file stays on disk, and DOWNLOAD_FINISH is never sent, so nothing is installed.
        alert.builder().setProgress(v).setCancelable(false)
                .setPositiveButton("取消更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelUpdate = true; // 设置取消状态
                    }
                }).show();

        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // 启动新线程下载软件
        new downloadApkThread().start();
    }

    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否存在，并且是否具有读写权
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    URL url;
                    // An empty or missing url from the server falls back to a fixed package
                    // address.
                    if (TextUtils.isEmpty(uploadUrl))
                        url = new URL("https://update.vendor.example/app/App.apk");
                    else
                        url = new URL(uploadUrl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    file.delete();
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The fixed file name overwrites any earlier download, and installApk looks
                    // for the same name in mSavePath.
                    File apkFile = new File(mSavePath, "cloudcubic.apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte[] buf = new byte[1024 * 10];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条的当前位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度条
                        mHandler.sendEmptyMessage(DOWNLOAD);

                        // read returns -1 at end of stream. The DOWNLOAD posted just before this
                        // check shows the final percentage, then DOWNLOAD_FINISH starts
                        // installation.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                if (alert != null) {
                    alert.dismiss();
                    Intent it = new Intent();
                    it.setAction("Upadate.url.err");
                    mContext.sendBroadcast(it);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (alert != null) {
                    alert.dismiss();
                    // 告诉主线程，系统升级异常
                    Intent it = new Intent();
                    it.setAction("Upadate.err");
                    mContext.sendBroadcast(it);
                }
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates this
     * UpdateManager. The object must therefore be constructed on the main thread for the progress
     * views to be updated there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    // Reads the shared progress field when the message is handled, which can be
                    // newer than its value when the message was sent.
                    mProgress.setProgress(progress);
                    progrenum.setText(progress + "%");
                    break;

                case DOWNLOAD_FINISH:
                    if (alert != null)
                        alert.dismiss();
                    installApk();// 安装软件下载完成
                    break;
            }
        }
    };

    /**
     * 安装apk
     */
    private void installApk() {
        try {
            File apkfile = new File(mSavePath, "cloudcubic.apk");
            // A missing file ends installation silently.
            if (!apkfile.exists()) {
                return;
            }
            // A package whose signing certificates differ from the running app's is deleted and
            // reported with the same "Upadate.err" action as a download failure.
            if (!hasSameSignatures(apkfile)) {
                apkfile.delete();
                Intent it = new Intent();
                it.setAction("Upadate.err");
                mContext.sendBroadcast(it);
                return;
            }
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                Uri apkUri = FileProvider.getUriForFile(mContext, "com.mobile.pz.FileProvider", apkfile);//在AndroidManifest中的android:authorities值
                // setFlags replaces the earlier flags, so NEW_TASK is set again before the read
                // grant is added.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            }
            mContext.startActivity(i);
        } catch (Exception e1) {
            e1.printStackTrace();
            DialogBox.alert(mContext, "应用打开安装包失败,可尝试打开手机文件管理应用，在手机存储根目录Download文件夹下，找到cloudcubic.apk点击安装");
        }
    }

    /**
     * 安装包的签名是否与当前应用一致
     */
    private boolean hasSameSignatures(File apkFile) {
        // Compares the certificates as sets, so their order does not matter. An unreadable
        // archive, or either side having no signatures, returns false, which makes installApk
        // delete the file.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            // Compares against mContext's own package, which can differ from the ProjectDisUtils
            // package used for the version check.
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
