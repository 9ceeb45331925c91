/*
 * Opens a project attachment on the device. It turns the stored URL into a local cache path and
 * opens the cached copy when one exists; otherwise it downloads the file on a worker thread
 * through NetWorkFile while a shared ProgressDialog shows. Image attachments are instead passed to
 * PhotoViewActivity as a gallery. One instance is shared, so getInstance must run before each use
 * to tie context and dialog to the current screen. The mFindFile overloads set urlpath, downLoad
 * and mHandler, the worker threads read them, and each download ends by posting message 0 so that
 * mHandler closes the dialog.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @module 对文件加载
 */
public class FileLoaderUtil {

	private Context context;
	/**
	 * The single shared instance; getInstance replaces its context and dialog on every call.
	 */
	private static FileLoaderUtil imagerLoaderUtil;
	/**
	 * Download flag copied from the chosen FileProjectDynamic and passed on to
	 * NetWorkFile.showPDF; the String overloads leave whatever value the last list call stored.
	 */
	private int downLoad;

	/**
	 * URL of the file being opened, set by mFindFile and read by the worker thread only when it
	 * runs, so it must keep this value until then.
	 */
	private String urlpath;
	private ProgressDialog dialog;

	/**
	 * A new one is created before each download on the calling thread, so mFindFile must run on a
	 * thread with a Looper such as the main thread; it receives the worker's completion message.
	 */
	private Handler mHandler;

	private FileLoaderUtil(Context context) {
		this.context = context;
	}

	/**
	 * @name 单例模式
	 * @param context
	 * @return
	 */
	public synchronized static FileLoaderUtil getInstance(Context context) {
		// The first call builds the instance and later calls only rebind the context, but both
		// paths build a new ProgressDialog on that context.
		if (imagerLoaderUtil == null) {
			imagerLoaderUtil = new FileLoaderUtil(context);
			imagerLoaderUtil.initFileHanderProgressDialog();
		} else {
			imagerLoaderUtil.initContext(context);
			imagerLoaderUtil.initFileHanderProgressDialog();
		}
		return imagerLoaderUtil;
	}

	// 找文件
	public void mFindFile(List<FileProjectDynamic> files, int position, String title) {
		// An empty list shows a warning and stops; position is used as given and must be a valid
		// index.
		if (files.size() == 0) {
			ToastUtils.showShortCenterToast(context, "图片或文件获取为空，请检查数据");
			return;
		}
		downLoad = files.get(position).downLoad;
		try {
			// Lowercases the whole URL and drops everything from the last '?', e.g. a URL ending
			// in "/Plan.PDF?v=2" becomes "/plan.pdf", so the suffix checks below see the bare
			// extension.
			urlpath = Utils.getImageFileUrl(files.get(position).url)
					.toLowerCase();
			if (urlpath.lastIndexOf("?") != -1) {
				urlpath = urlpath.substring(0, urlpath.lastIndexOf("?"));
			}
		} catch (Exception e) {
			urlpath = Utils.getImageFileUrl(files.get(position).url)
					.toLowerCase();
		}
		// The type is chosen by substring, checking document suffixes first, then images, else any
		// other file; a name such as "a.pdf.jpg" therefore counts as a document.
		if (urlpath.contains(".pdf") || urlpath.contains(".doc")
				|| urlpath.contains(".xls") || urlpath.contains(".ppt")
				|| urlpath.contains(".dwg") || urlpath.contains(".dxf")
				|| urlpath.contains(".html") || urlpath.contains(".txt")) {
			// Keeps the name from the last '/', slash included, and NetWorkFile.createDir maps it
			// to the local cache path.
			String file = urlpath.substring(urlpath.lastIndexOf('/'));
			String path = NetWorkFile.createDir(file);
			openIsExistsFile(path);
		} else if (urlpath.contains(".png") || urlpath.contains(".jpg")
				|| urlpath.contains(".bmp") || urlpath.contains(".jpeg")
				|| urlpath.contains(".pcx") || urlpath.contains(".tiff")
				|| urlpath.contains(".gif") || urlpath.contains(".JPG")
				|| urlpath.contains(".PNG")) {
			// Builds the gallery from every entry whose raw, not lowercased url has an image
			// suffix, so the viewer can page through all images in the list.
			ArrayList<PicsItems> picsData = new ArrayList<>();
			for (int i = 0; i < files.size(); i++) {
				if (!TextUtils.isEmpty(files.get(i).url)
						&& (files.get(i).url.contains(".png")
								|| files.get(i).url.contains(".jpg")
								|| files.get(i).url.contains(".bmp")
								|| files.get(i).url.contains(".pcx")
								|| files.get(i).url.contains(".tiff")
								|| files.get(i).url.contains(".jpeg")
								|| files.get(i).url.contains(".gif")
								|| files.get(i).url.contains(".JPG") || files
								.get(i).url.contains(".PNG"))) {
					PicsItems entity = new PicsItems();
					entity.setImg_url(Utils.getImageFileUrl(files.get(i).url));
					entity.setTitle(files.get(i).fileName);
					picsData.add(entity);
				}
			}
			// Locates the chosen image in the gallery by comparing resolved URLs; e.g. files [doc,
			// a.jpg, b.png] with position 2 give gallery [a, b] and index 1. No match leaves index
			// 0.
			int posiPics = 0;
			for (int i = 0; i < picsData.size(); i++) {
				if (picsData.get(i).getImg_url().equals(
						Utils.getImageFileUrl(files.get(position).url))) {
					posiPics = i;
					break;
				}
			}
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("position", posiPics);
			data.putString("title", title);
			intent.putExtra("data", data);
			intent.putExtra("img_data", picsData);
			intent.setClass(context, PhotoViewActivity.class);
			context.startActivity(intent);
		} else {
			// Other file types skip the choice dialog: the cached copy is opened, or the file is
			// downloaded.
			String file = urlpath.substring(urlpath.lastIndexOf('/'));
			String path = NetWorkFile.createDir(file);
			if (Utils.fileIsExists(path)) {
				NetWorkFile.openFile(context, new File(path));
			} else {
				// The dialog is dismissed before NetWorkFile.showDialog shows it again; an
				// exception there is only logged, and the download still starts.
				if (dialog != null && context != null) {
					dialog.dismiss();
					try {
						NetWorkFile.showDialog(dialog);
					} catch (Exception e) {
						android.util.Log.d("FileLoader", e.toString());
					}
				}
				// Runs on the creating thread once the worker finishes, closing the dialog and
				// resetting its progress for the next download.
				mHandler = new Handler() {// handle 接收到消息后处理
					@Override
					public void handleMessage(Message msg) {
						if (dialog != null && context != null) {
							dialog.cancel();
							dialog.setProgress(0);
						}
					}
				};// 创建Handler对象
				loadDataThreah ldt = new loadDataThreah();
				ldt.start(); // 开始执行子线程
			}

		}
	}

	/**
	 * Worker that hands urlpath, the current context, dialog and downLoad to NetWorkFile.showPDF;
	 * message 0 is sent even when showPDF throws an Exception, so the dialog is closed either way.
	 */
	private class loadDataThreah extends Thread {
		public void run() {
			try {
				NetWorkFile.showPDF(urlpath, context, dialog, downLoad);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(0); // 执行耗时的方法之后发送消给handleMessage
		}
	}

	/**
	 * Same as loadDataThreah, but passes an extra true argument to showPDF; only the
	 * single-argument mFindFile uses it.
	 */
	private class loadDataThread extends Thread {
		public void run() {
			try {
				NetWorkFile.showPDF(urlpath, context, dialog, true,downLoad);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(0); // 执行耗时的方法之后发送消给handleMessage
		}
	}

	/**
	 * @param loca 文件类型
	 * @param fileStr 下载地址(或文件链接)
	 */
	public void mFindFile(String loca, String fileStr) {
		// Any failure resolving fileStr ends the call silently. Unlike the list overload, this one
		// does not lowercase urlpath or strip its query.
		try {
			urlpath = Utils.getImageFileUrl(fileStr);
		} catch (Exception e) {
			return;
		}
		// loca, not the URL, picks the branch; both branches open a cached copy when present and
		// otherwise download with loadDataThreah.
		if (loca.contains(".pdf") || loca.contains(".doc")
				|| loca.contains(".xls") || loca.contains(".ppt")
				|| loca.contains(".dwg") || loca.contains(".html")||loca.contains(".txt")) {
			String file = urlpath.substring(urlpath.lastIndexOf('/'));
			String path = NetWorkFile.createDir(file);
			if (Utils.fileIsExists(path)) {
				NetWorkFile.openFile(context, new File(path));
			} else {
				if (dialog != null && context != null) {
					dialog.dismiss();
					try {
						NetWorkFile.showDialog(dialog);
					} catch (Exception e) {
						android.util.Log.d("FileLoader", e.toString());
					}
				}
				mHandler = new Handler() {// handle 接收到消息后处理
					@Override
					public void handleMessage(Message msg) {
						if (dialog != null && context != null) {
							dialog.cancel();
							dialog.setProgress(0);
						}
					}
				};// 创建Handler对象
				loadDataThreah ldt = new loadDataThreah();
				ldt.start(); // 开始执行子线程
			}
		} else {
			String file = urlpath.substring(urlpath.lastIndexOf('/'));
			String path = NetWorkFile.createDir(file);
			if (Utils.fileIsExists(path)) {
				NetWorkFile.openFile(context, new File(path));
			} else {
				if (dialog != null && context != null) {
					dialog.dismiss();
					try {
						NetWorkFile.showDialog(dialog);
					} catch (Exception e) {
						android.util.Log.d("FileLoader", e.toString());
					}
				}
				mHandler = new Handler() {// handle 接收到消息后处理
					@Override
					public void handleMessage(Message msg) {
						if (dialog != null && context != null) {
							dialog.cancel();
							dialog.setProgress(0);
						}
					}
				};// 创建Handler对象
				loadDataThreah ldt = new loadDataThreah();
				ldt.start(); // 开始执行子线程
			}
		}
	}

	/**
	 * 查找文件并打开，本地不存在时下载
	 */
	public void mFindFile(String fileStr) {
		try {
			urlpath = Utils.getImageFileUrl(fileStr);
		} catch (Exception e) {
			return;
		}
		// 读取缓存文件，读取不到缓存则下载
		String file = urlpath.substring(urlpath.lastIndexOf('/'));
		String path = NetWorkFile.createDir(file);
		if (Utils.fileIsExists(path)) {
			NetWorkFile.openFile(context, new File(path));
		} else {
			if (dialog != null && context != null) {
				dialog.dismiss();
				try {
					NetWorkFile.showDialog(dialog);
				} catch (Exception e) {
					android.util.Log.d("FileLoader", e.toString());
				}
			}
			mHandler = new Handler() {// handle 接收到消息后处理
				@Override
				public void handleMessage(Message msg) {
					if (dialog != null && context != null) {
						dialog.cancel();
						dialog.setProgress(0);
					}
				}
			};// 创建Handler对象
			// This path downloads through loadDataThread, the variant that passes true to showPDF.
			loadDataThread ldt = new loadDataThread();
			ldt.start(); // 开始执行子线程
		}
	}

	/**
	 * Changes only the context; the existing dialog keeps its old context until
	 * initFileHanderProgressDialog runs.
	 */
	public void initContext(Context mContext) {
		this.context = mContext;
	}

	/**
	 * Replaces the shared dialog with one built on the current context, so context must be set
	 * first.
	 */
	public void initFileHanderProgressDialog() {
		// 初始化等待条
		dialog = new ProgressDialog(context);
		dialog.setProgress(0);
	}

	/**
	 * @param path
	 *            文件路径
	 * @name 判断文件是否存在
	 */
	private void openIsExistsFile(final String path) {
		// 是否存在文件
		if (Utils.fileIsExists(path)) {
			// A cached copy exists, so the user chooses between downloading again ("在线查看") and
			// opening the local file ("本地查看").
			ActionSheetDialog action = new ActionSheetDialog(context);
			action.builder();
			action.setTitle("附件已下载到本地");
			action.setCancelable(true);
			action.setCanceledOnTouchOutside(true);
			action.addSheetItem("在线查看", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							if (dialog != null && context != null) {
								dialog.dismiss();
								try {
									NetWorkFile.showDialog(dialog);
								} catch (Exception e) {
									android.util.Log.d("FileLoader",
											e.toString());
								}
							}
							mHandler = new Handler() {// handle 接收到消息后处理
								@Override
								public void handleMessage(Message msg) {
									if (dialog != null && context != null) {
										dialog.cancel();
										dialog.setProgress(0);
									}
								}
							};// 创建Handler对象
							loadDataThreah ldt = new loadDataThreah();
							ldt.start(); // 开始执行子线程

						}
					});
			action.addSheetItem("本地查看",
					ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							NetWorkFile
									.openFile(context, new File(path));
						}
					});
			action.show();
		} else {
			// With no cached copy the download starts straight away, without asking.
			if (dialog != null && context != null) {
				dialog.dismiss();
				try {
					NetWorkFile.showDialog(dialog);
				} catch (Exception e) {
					android.util.Log.d("FileLoader", e.toString());
				}
			}
			mHandler = new Handler() {// handle 接收到消息后处理
				@Override
				public void handleMessage(Message msg) {
					if (dialog != null && context != null) {
						dialog.cancel();
						dialog.setProgress(0);
					}
				}
			};// 创建Handler对象
			loadDataThreah ldt = new loadDataThreah();
			ldt.start(); // 开始执行子线程
		}
	}
}
