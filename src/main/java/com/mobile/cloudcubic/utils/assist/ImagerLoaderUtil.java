package com.mobile.cloudcubic.utils.assist;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.DataTools;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.NoNumberRoundProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * @module 图片加载控制类(缓存控制)
 */
public class ImagerLoaderUtil {

    /*
    * universalimageloader
    */
    private Context context;
    /**
     * Set by initImageLoader to the library's process-wide instance.
     */
    private ImageLoader imageLoader;
    /*
    * 单例模式
    */
    private static ImagerLoaderUtil imagerLoaderUtil;

    /**
     * @param context
     * @name 构造函数
     */
    private ImagerLoaderUtil(Context context) {
        this.context = context;
    }

    /**
     * @param context
     * @return
     * @name 单例模式
     */
    public synchronized static ImagerLoaderUtil getInstance(Context context) {
        if (imagerLoaderUtil == null) {
            imagerLoaderUtil = new ImagerLoaderUtil(context);
            imagerLoaderUtil.initImageLoader();
        }
        return imagerLoaderUtil;
    }

    /**
     * imageUrl must not be null here; only the int overload checks for null. The defaults from
     * initImageLoader apply.
     */
    public void displayMyImage(String imageUrl, ImageView imageView) {
        if (imageUrl.contains(Utils.mIncluteDomain)) {
            imageLoader.displayImage(imageUrl, imageView);
        } else if (imageUrl.contains("http://")) {
            imageLoader.displayImage(imageUrl, imageView);
        } else {
            imageLoader.displayImage(Utils.getHost() + imageUrl, imageView);
        }
    }

    public void displayMyImage(String imageUrl, ImageView imageView, SimpleImageLoadingListener listener) {
        if (imageUrl.contains(Utils.mIncluteDomain)) {
            imageLoader.displayImage(imageUrl, imageView, listener);
        } else if (imageUrl.contains("http://")) {
            imageLoader.displayImage(imageUrl, imageView, listener);
        } else {
            imageLoader.displayImage(Utils.getHost() + imageUrl, imageView, listener);
        }
    }

    /**
     * Picasso request shaped by the kind of URL; a null URL shows resourceId directly and makes no
     * request.
     */
    public void displayMyImage(String imageUrl, final ImageView imageView, int resourceId) {
        RequestCreator temp = null;
        if (imageUrl!=null) {
            if (imageUrl.contains(Utils.mIncluteDomain)) {
                // With loadin or ic_launcher as placeholder, the image is fitted to the view's own
                // size and kept out of the memory cache; any other placeholder gets a fixed 100dp
                // square converted by DataTools.dip2px.
                if (R.drawable.loadin == resourceId || R.drawable.ic_launcher == resourceId) {
                    temp = Picasso.with(context).load(imageUrl.replace(Utils.mIncluteDomain, "https://"))
                            .placeholder(resourceId).error(resourceId).config(Bitmap.Config.RGB_565)
                            .fit()
                            .priority(Picasso.Priority.HIGH)
                            .memoryPolicy(MemoryPolicy.NO_CACHE);
                } else {
                    temp = Picasso.with(context).load(imageUrl.replace(Utils.mIncluteDomain, "https://"))
                            .placeholder(resourceId)
                            .error(resourceId)
                            .config(Bitmap.Config.RGB_565)
                            .resize(DataTools.dip2px(imageView.getContext(), 100),
                                    DataTools.dip2px(imageView.getContext(), 100))
                            .priority(Picasso.Priority.HIGH);
                }
                temp.into(imageView);
            } else if (imageUrl.contains("http://")) {
                // Plain http URLs load at full size and skip the memory cache.
                temp = Picasso.with(context).load(imageUrl).placeholder(resourceId)
                        .error(resourceId).priority(Picasso.Priority.HIGH)
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE);
                temp.into(imageView);
            } else {
                temp = Picasso.with(context).load(Utils.getHost().replace(Utils.mIncluteDomain, "https://") + imageUrl).placeholder(resourceId)
                        .error(resourceId)
                        .priority(Picasso.Priority.HIGH)
                        .config(Bitmap.Config.RGB_565).resize(240, 240)
                        .memoryPolicy(MemoryPolicy.NO_CACHE);
                temp.into(imageView);
            }
        } else {
            imageView.setImageResource(resourceId);
        }
    }

    public void displayMyImage(String imageUrl, ImageView imageView, int resourceId, SimpleImageLoadingListener listener) {
        // Per-call options: no memory cache, disk cache on, and resourceId shown while loading,
        // for an empty URI and on failure.
        DisplayImageOptions tempOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true)
                .showImageOnLoading(resourceId)
                .showImageForEmptyUri(resourceId)
                .showImageOnFail(resourceId).build();
        if (imageUrl.contains(Utils.mIncluteDomain)) {
            imageLoader.displayImage(imageUrl, imageView, tempOptions, listener);
        } else if (imageUrl.contains("http://")) {
            imageLoader.displayImage(imageUrl, imageView, tempOptions, listener);
        } else {
            imageLoader.displayImage(Utils.getHost() + imageUrl, imageView, tempOptions, listener);
        }
    }

    public void setImageResoure(int value, ImageView img) {
        // Loads a drawable resource id through Picasso.
        Picasso.with(context).load(value).into(img);
    }

    /**
     * Uses imageUrl as given, without adding the host; probar is the container that is hidden when
     * loading ends.
     */
    public void displayMyImage(String imageUrl, ImageView imageView, final RelativeLayout probar, final NoNumberRoundProgressBar proress_bar) {
        DisplayImageOptions tempOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
        imageLoader.displayImage(imageUrl, imageView, tempOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e("ImageLoader", "图片加载失败");
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                proress_bar.setProgress(0);
                probar.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // The bar is rescaled on every update; e.g. current 40 of total 80 shows half and
                // keeps probar visible, while equal values reset the bar and hide probar.
                proress_bar.setMax(total);
                proress_bar.setProgress(current);
                if (current == total) {
                    proress_bar.setProgress(0);
                    probar.setVisibility(View.GONE);
                } else {
                    probar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param
     * @name 初始化ImageLoader
     */
    public void initImageLoader() {
        // Defaults for the overloads called without options: ic_launcher for empty or failed URIs,
        // and disk cache only.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)// URI为空时显示
                .showImageOnFail(R.drawable.ic_launcher)// 未能显示该图像的URI（空URI或错误）
                .cacheInMemory(false)// 设置下载的图像是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图像是否缓存在SD卡中
                .build();// 构建
        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with 5
        // loader threads and debug logging.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context.getApplicationContext())
                .defaultDisplayImageOptions(options)// 默认图片上图片处理选项
                .discCacheSize(50 * 1024 * 1024)// 缓存到文件的最大值
                .discCacheFileCount(100)// 缓存到文件的最大数量
                .writeDebugLogs()
                // 开启日志
                .threadPoolSize(5)
                // 线程池
                .build();// 初始化默认配置
        // init applies this configuration to the shared loader; getInstance calls this method only
        // once.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * @name 暂停加载
     */
    public void pauseProcessingQueue() {
        // New Universal Image Loader tasks wait until resumeProcessingQueue is called; Picasso
        // loads are not affected.
        imageLoader.pause();
    }

    /**
     * @name 恢复加载
     */
    public void resumeProcessingQueue() {
        imageLoader.resume();
    }
}
