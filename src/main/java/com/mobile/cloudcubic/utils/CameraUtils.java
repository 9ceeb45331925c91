/*
 * Shows an action sheet with delete and preview for one entry of a list of image paths, file paths
 * or URLs. Delete removes the entry from the caller's list in place and refreshes the adapter.
 * Preview routes on substrings of the entry: document types and remote URLs go to a file-opening
 * path, with local /storage/ files sent through the Rong IM open-file intent and others through
 * FileLoaderUtil. Anything else opens PhotoViewActivity over the list's image entries. The four
 * picFind overloads share this logic and differ in adapter type and in which list-change callback,
 * if any, hears of a deletion.
 */
package com.mobile.cloudcubic.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Adapter;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.SheetItemColor;
import com.mobile.cloudcubic.widget.view.ImageSelectView;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class CameraUtils {
    public static List<Bitmap> list;

    /**
     * Both click handlers read gallPics and posiPic when tapped, not when the sheet opens. posiPic
     * must still be a valid index at that moment, or get and remove throw
     * IndexOutOfBoundsException.
     */
    @SuppressLint("NewApi")
    public static void picFind(final Context mContext, final List<String> gallPics, final int posiPic, final GalleryAdapter adapter) {
        new ActionSheetDialog(mContext)
                .builder().setTitle("选择的照片")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("删除", SheetItemColor.Red, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // posiPic is an int, so List.remove(int) removes by position, not by
                        // value. The adapter shows the change only if it reads this same list.
                        gallPics.remove(posiPic);
                        adapter.notifyDataSetChanged();
                    }
                }).addSheetItem("预览", SheetItemColor.Blue, new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                if (gallPics.get(posiPic).contains(Utils.mIncluteDomain)
                        || gallPics.get(posiPic).contains("http://")
                        || gallPics.get(posiPic).contains(".pdf")
                        || gallPics.get(posiPic).contains(".doc")
                        || gallPics.get(posiPic).contains(".xls")
                        || gallPics.get(posiPic).contains(".ppt")
                        || gallPics.get(posiPic).contains(".dwg")
                        || gallPics.get(posiPic).contains(".dxf")
                        || gallPics.get(posiPic).contains(".html")
                        || gallPics.get(posiPic).contains(".txt")
                        || gallPics.get(posiPic).contains(".html")
                        || gallPics.get(posiPic).contains("html")
                        ) {
                    List<FileProjectDynamic> mFileList = new ArrayList<>();
                    FileProjectDynamic entity = new FileProjectDynamic();
                    if (gallPics.get(posiPic).contains("/storage/")) {
                        Uri fileUri = Uri.parse("file://" + gallPics.get(posiPic));
                        FileMessage fileMessage = FileMessage.obtain(fileUri);
                        fileMessage.setLocalPath(Uri.parse("file://" + gallPics.get(posiPic)));
                        // The open-file intent carries a FileMessage with that local path, a
                        // private-conversation Message for target "1", and a Progress of 0.
                        Message m = Message.obtain("1", Conversation.ConversationType.PRIVATE, null);
                        Intent intentFileListActivity = new Intent("io.rong.imkit.intent.action.openfile");
                        // setPackage limits the implicit open-file action to activities inside
                        // this app.
                        intentFileListActivity.setPackage(mContext.getPackageName());
                        intentFileListActivity.putExtra("FileMessage", fileMessage);
                        intentFileListActivity.putExtra("Message", m);
                        intentFileListActivity.putExtra("Progress", 0);
                        mContext.startActivity(intentFileListActivity);
                    } else {
                        // Entries without "/storage/" pass through Utils.getImageFileUrl and go to
                        // FileLoaderUtil as a one-item list with start index 0.
                        entity.url = Utils.getImageFileUrl(gallPics.get(posiPic));
                        mFileList.add(entity);
                        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, 0, "文件预览");
                    }
                } else {
                    // position stays 0 when the selected entry is absent from the filtered image
                    // list.
                    int position = 0;
                    ArrayList<PicsItems> thedatas = new ArrayList<>();
                    for (int i = 0; i < gallPics.size(); i++) {
                        // && binds tighter than ||, so this reads (!isPanorama && .jpg) || .png ||
                        // .gif || .jpeg. "p_isPanorama.jpg" is left out, but "p_isPanorama.png" is
                        // kept.
                        if (!gallPics.get(i).contains("isPanorama") && gallPics.get(i).contains(".jpg")
                                || gallPics.get(i).contains(".png")
                                || gallPics.get(i).contains(".gif")
                                || gallPics.get(i).contains(".jpeg")
                                ) {
                            PicsItems ps = new PicsItems();
                            ps.setImg_url(gallPics.get(i));
                            thedatas.add(ps);
                        }
                    }
                    // Finds the selected entry's index in the filtered list, and the first match
                    // wins for duplicates. For example, ["a.png","b.txt","c.jpg"] with posiPic 2
                    // gives thedatas [a.png, c.jpg] and position 1.
                    for (int i = 0; i < thedatas.size(); i++) {
                        if (thedatas.get(i).getImg_url().equals(gallPics.get(posiPic))) {
                            position = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    Bundle data = new Bundle();
                    // The viewer gets the start index and title in a Bundle under "data" and the
                    // image list under "img_data".
                    data.putInt("position", position);
                    data.putString("title", "预览");
                    intent.putExtra("data", data);
                    intent.putExtra("img_data", thedatas);
                    // mContext must be an Activity, because the cast below would throw
                    // ClassCastException after the viewer has started.
                    mContext.startActivity(intent);
                    // 取消转场动画
                    ((Activity) mContext).overridePendingTransition(0, 0);
                }
            }
        }).show();
    }

    /**
     * Same sheet for the panorama adapter; delete and preview behave as in the GalleryAdapter
     * overload, with no change callback.
     */
    @SuppressLint("NewApi")
    public static void picFind(final Context mContext, final List<String> gallPics, final int posiPic, final ImageSelectView720Adapter adapter) {
        new ActionSheetDialog(mContext)
                .builder().setTitle("选择的照片")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("删除", SheetItemColor.Red, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Removal is by index again, and nothing outside the adapter is told of
                        // the change.
                        gallPics.remove(posiPic);
                        adapter.notifyDataSetChanged();
                    }
                }).addSheetItem("预览", SheetItemColor.Blue, new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (gallPics.get(posiPic).contains(Utils.mIncluteDomain)
                        || gallPics.get(posiPic).contains("http://")
                        || gallPics.get(posiPic).contains(".pdf")
                        || gallPics.get(posiPic).contains(".doc")
                        || gallPics.get(posiPic).contains(".xls")
                        || gallPics.get(posiPic).contains(".ppt")
                        || gallPics.get(posiPic).contains(".dwg")
                        || gallPics.get(posiPic).contains(".dxf")
                        || gallPics.get(posiPic).contains(".html")
                        || gallPics.get(posiPic).contains(".txt")
                        || gallPics.get(posiPic).contains(".html")
                        || gallPics.get(posiPic).contains("html")
                        ) {
                    List<FileProjectDynamic> mFileList = new ArrayList<>();
                    FileProjectDynamic entity = new FileProjectDynamic();
                    // Only entries containing "/storage/" are treated as local files; other
                    // file-like entries go through Utils.getImageFileUrl.
                    if (gallPics.get(posiPic).contains("/storage/")) {
                        Uri fileUri = Uri.parse("file://" + gallPics.get(posiPic));
                        FileMessage fileMessage = FileMessage.obtain(fileUri);
                        fileMessage.setLocalPath(Uri.parse("file://" + gallPics.get(posiPic)));
                        Message m = Message.obtain("1", Conversation.ConversationType.PRIVATE, null);
                        Intent intentFileListActivity = new Intent("io.rong.imkit.intent.action.openfile");
                        intentFileListActivity.setPackage(mContext.getPackageName());
                        intentFileListActivity.putExtra("FileMessage", fileMessage);
                        intentFileListActivity.putExtra("Message", m);
                        intentFileListActivity.putExtra("Progress", 0);
                        mContext.startActivity(intentFileListActivity);
                    } else {
                        entity.url = Utils.getImageFileUrl(gallPics.get(posiPic));
                        mFileList.add(entity);
                        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, 0, "文件预览");
                    }
                } else {
                    int position = 0;
                    ArrayList<PicsItems> thedatas = new ArrayList<>();
                    for (int i = 0; i < gallPics.size(); i++) {
                        // The isPanorama exclusion again applies only to .jpg entries.
                        if (!gallPics.get(i).contains("isPanorama") && gallPics.get(i).contains(".jpg")
                                || gallPics.get(i).contains(".png")
                                || gallPics.get(i).contains(".gif")
                                || gallPics.get(i).contains(".jpeg")
                                ) {
                            PicsItems ps = new PicsItems();
                            ps.setImg_url(gallPics.get(i));
                            thedatas.add(ps);
                        }
                    }
                    // A selected entry that fails the image filter, such as a .bmp path, leaves
                    // position at 0, so the viewer opens on the first image.
                    for (int i = 0; i < thedatas.size(); i++) {
                        if (thedatas.get(i).getImg_url().equals(gallPics.get(posiPic))) {
                            position = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("position", position);
                    data.putString("title", "预览");
                    intent.putExtra("data", data);
                    intent.putExtra("img_data", thedatas);
                    // This overload also needs an Activity context for the transition override
                    // below.
                    mContext.startActivity(intent);
                    // 取消转场动画
                    ((Activity) mContext).overridePendingTransition(0, 0);
                }
            }
        }).show();
    }

    /**
     * Takes an ArrayList and a callback. After a deletion, the callback, when not null, gets the
     * shortened list before the adapter refreshes.
     */
    @SuppressLint("NewApi")
    public static void picFind(final Context mContext, final ArrayList<String> gallPics, final int posiPic, final ImageSelectView720Adapter adapter, final ImageSelectView720Panorama.onPicListChange onPicListChange) {
        new ActionSheetDialog(mContext)
                .builder().setTitle("选择的照片")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("删除", SheetItemColor.Red, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        gallPics.remove(posiPic);
                        if (onPicListChange != null) {
                            // The callback receives the same list object, already without the
                            // removed entry.
                            onPicListChange.change(gallPics);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }).addSheetItem("预览", SheetItemColor.Blue, new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Preview routing is unchanged from the other overloads.
                if (gallPics.get(posiPic).contains(Utils.mIncluteDomain)
                        || gallPics.get(posiPic).contains("http://")
                        || gallPics.get(posiPic).contains(".pdf")
                        || gallPics.get(posiPic).contains(".doc")
                        || gallPics.get(posiPic).contains(".xls")
                        || gallPics.get(posiPic).contains(".ppt")
                        || gallPics.get(posiPic).contains(".dwg")
                        || gallPics.get(posiPic).contains(".dxf")
                        || gallPics.get(posiPic).contains(".html")
                        || gallPics.get(posiPic).contains(".txt")
                        || gallPics.get(posiPic).contains(".html")
                        || gallPics.get(posiPic).contains("html")
                        ) {
                    List<FileProjectDynamic> mFileList = new ArrayList<>();
                    FileProjectDynamic entity = new FileProjectDynamic();
                    // Local /storage/ entries open through the Rong IM open-file intent, as above.
                    if (gallPics.get(posiPic).contains("/storage/")) {
                        Uri fileUri = Uri.parse("file://" + gallPics.get(posiPic));
                        FileMessage fileMessage = FileMessage.obtain(fileUri);
                        fileMessage.setLocalPath(Uri.parse("file://" + gallPics.get(posiPic)));
                        Message m = Message.obtain("1", Conversation.ConversationType.PRIVATE, null);
                        Intent intentFileListActivity = new Intent("io.rong.imkit.intent.action.openfile");
                        intentFileListActivity.setPackage(mContext.getPackageName());
                        intentFileListActivity.putExtra("FileMessage", fileMessage);
                        intentFileListActivity.putExtra("Message", m);
                        intentFileListActivity.putExtra("Progress", 0);
                        mContext.startActivity(intentFileListActivity);
                    } else {
                        entity.url = Utils.getImageFileUrl(gallPics.get(posiPic));
                        mFileList.add(entity);
                        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, 0, "文件预览");
                    }
                } else {
                    int position = 0;
                    ArrayList<PicsItems> thedatas = new ArrayList<>();
                    for (int i = 0; i < gallPics.size(); i++) {
                        // Panorama-marked .jpg entries are skipped, while panorama-marked .png,
                        // .gif and .jpeg entries still enter the viewer list.
                        if (!gallPics.get(i).contains("isPanorama") && gallPics.get(i).contains(".jpg")
                                || gallPics.get(i).contains(".png")
                                || gallPics.get(i).contains(".gif")
                                || gallPics.get(i).contains(".jpeg")
                                ) {
                            PicsItems ps = new PicsItems();
                            ps.setImg_url(gallPics.get(i));
                            thedatas.add(ps);
                        }
                    }
                    for (int i = 0; i < thedatas.size(); i++) {
                        // The comparison uses equals on the stored entry, matching the string at
                        // posiPic exactly.
                        if (thedatas.get(i).getImg_url().equals(gallPics.get(posiPic))) {
                            position = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("position", position);
                    data.putString("title", "预览");
                    intent.putExtra("data", data);
                    // The viewer receives only the filtered images, so its indexes differ from
                    // those of gallPics whenever non-image entries precede the selection.
                    intent.putExtra("img_data", thedatas);
                    mContext.startActivity(intent);
                    // 取消转场动画
                    ((Activity) mContext).overridePendingTransition(0, 0);
                }
            }
        }).show();
    }

    /**
     * GalleryAdapter variant whose ImageSelectView callback is told both the new list and the
     * deleted index.
     */
    @SuppressLint("NewApi")
    public static void picFind(final Context mContext, final ArrayList<String> gallPics, final int posiPic, final GalleryAdapter adapter, final ImageSelectView.onPicListChange onPicListChange) {
        new ActionSheetDialog(mContext)
                .builder().setTitle("选择的照片")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("删除", SheetItemColor.Red, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        gallPics.remove(posiPic);
                        if (onPicListChange != null) {
                            // posiPic is passed after removal, so it now indexes the entry that
                            // followed the deleted one. [a,b,c] with posiPic 1 becomes [a,c], and
                            // index 1 is c; deleting the last entry makes it equal the new size.
                            onPicListChange.change(gallPics, posiPic);
                        }
                        // The refresh runs after the callback, so the callback sees the new list
                        // before the adapter is notified.
                        adapter.notifyDataSetChanged();
                    }
                }).addSheetItem("预览", SheetItemColor.Blue, new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Same substring routing as in every overload.
                if (gallPics.get(posiPic).contains(Utils.mIncluteDomain)
                        || gallPics.get(posiPic).contains("http://")
                        || gallPics.get(posiPic).contains(".pdf")
                        || gallPics.get(posiPic).contains(".doc")
                        || gallPics.get(posiPic).contains(".xls")
                        || gallPics.get(posiPic).contains(".ppt")
                        || gallPics.get(posiPic).contains(".dwg")
                        || gallPics.get(posiPic).contains(".dxf")
                        || gallPics.get(posiPic).contains(".html")
                        || gallPics.get(posiPic).contains(".txt")
                        || gallPics.get(posiPic).contains(".html")
                        || gallPics.get(posiPic).contains("html")
                        ) {
                    List<FileProjectDynamic> mFileList = new ArrayList<>();
                    FileProjectDynamic entity = new FileProjectDynamic();
                    if (gallPics.get(posiPic).contains("/storage/")) {
                        Uri fileUri = Uri.parse("file://" + gallPics.get(posiPic));
                        FileMessage fileMessage = FileMessage.obtain(fileUri);
                        fileMessage.setLocalPath(Uri.parse("file://" + gallPics.get(posiPic)));
                        Message m = Message.obtain("1", Conversation.ConversationType.PRIVATE, null);
                        Intent intentFileListActivity = new Intent("io.rong.imkit.intent.action.openfile");
                        intentFileListActivity.setPackage(mContext.getPackageName());
                        intentFileListActivity.putExtra("FileMessage", fileMessage);
                        intentFileListActivity.putExtra("Message", m);
                        intentFileListActivity.putExtra("Progress", 0);
                        mContext.startActivity(intentFileListActivity);
                    } else {
                        // Non-local file entries go through Utils.getImageFileUrl before
                        // FileLoaderUtil receives them.
                        entity.url = Utils.getImageFileUrl(gallPics.get(posiPic));
                        mFileList.add(entity);
                        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, 0, "文件预览");
                    }
                } else {
                    int position = 0;
                    ArrayList<PicsItems> thedatas = new ArrayList<>();
                    for (int i = 0; i < gallPics.size(); i++) {
                        // The same operator precedence decides which entries join the viewer list.
                        if (!gallPics.get(i).contains("isPanorama") && gallPics.get(i).contains(".jpg")
                                || gallPics.get(i).contains(".png")
                                || gallPics.get(i).contains(".gif")
                                || gallPics.get(i).contains(".jpeg")
                                ) {
                            PicsItems ps = new PicsItems();
                            ps.setImg_url(gallPics.get(i));
                            thedatas.add(ps);
                        }
                    }
                    for (int i = 0; i < thedatas.size(); i++) {
                        if (thedatas.get(i).getImg_url().equals(gallPics.get(posiPic))) {
                            position = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("position", position);
                    data.putString("title", "预览");
                    intent.putExtra("data", data);
                    intent.putExtra("img_data", thedatas);
                    // The viewer starts before the cast below, which again requires an Activity
                    // context.
                    mContext.startActivity(intent);
                    // 取消转场动画
                    ((Activity) mContext).overridePendingTransition(0, 0);
                }
            }
        }).show();
    }
}
