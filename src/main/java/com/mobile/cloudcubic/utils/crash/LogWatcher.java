package com.mobile.cloudcubic.utils.crash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.cloudcubic.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The LogWatcher class to save logfile address
 */
public class LogWatcher {

	private Process mLogcatProcess;

	public static final String TAG = LogWatcher.class.getSimpleName();

	/**
	 * .Text file suffix
	 */
	private static final String LOG_FILE_SUFFIX = ".txt";
	/**
	 * .Log file prefix
	 */
	private static final String LOG_FILE_PREFIX = "logcat_";
	/**
	 * The log directory path
	 */
	private static String sLogDirPath;

	/**
	 * Log file
	 */
	private File mLogcatFile;

	private Context mContext;

	/**
	 * Single instance
	 */
	private volatile static LogWatcher instance = null;

	private LogWatcher() {
	}

	/**
	 * <p>
	 * Get the sington, thread safe
	 */
	public static LogWatcher getInstance() {
		// The field is volatile, so the second null check inside the lock is what stops two
		// threads from each creating an instance.
		if (instance == null) {
			synchronized (LogWatcher.class) {
				if (instance == null) {
					instance = new LogWatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * <p>
	 * Init the Log message handler
	 *
	 * @param context    How to Context object
	 * @param logDirName Log dir name
	 * @return LogWatcher Singleton
	 */
	public LogWatcher init(Context context, String logDirName) {
		// Both arguments are required. The log directory is resolved here, and startWatch refuses
		// to run until this has set it.
		if (context == null) {
			throw new IllegalArgumentException("LogWatcher: init failed, context can not be null");
		}
		if (TextUtils.isEmpty(logDirName)) {
			throw new IllegalArgumentException("LogWatcher: init failed, logDirName can not be null");
		}
		// Keeps the application context so the singleton doesn't hold on to an Activity.
		mContext = context.getApplicationContext();
		// Get the log save path
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// getExternalFilesDir can return null. In that case sLogDirPath keeps its earlier
			// value, which is null before the first successful init.
			File documentFileDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
			if (documentFileDir != null) {
				sLogDirPath = documentFileDir.getAbsolutePath() + File.separator + logDirName;
			}else {
				Log.e(TAG, "LogWatcher: init LogWatcher failed!");
			}
		}else {
			// If external storage isn't mounted, logs go under the app's internal files directory.
			sLogDirPath = mContext.getFilesDir().getAbsolutePath() + File.separator + logDirName;
		}
		return this;
	}

	/**
	 * <p>Start the log catch process
	 */
	public void startWatch() {
		// Stops any earlier capture first, so calling this twice doesn't leave an older logcat
		// process writing to a previous file.
		stopWatch();
		if (TextUtils.isEmpty(sLogDirPath)) {
			Log.e(TAG, "LogWatcher: can not watch log, the log dir can not be created");
			return;
		}
		// Create a log file
		mLogcatFile = createNewLogFile();
		if (mLogcatFile == null) {
			Log.e(TAG, "LogWatcher: can not create new log file");
		} else {
			Log.i(TAG, "LogWatcher: log file save path >>> " + mLogcatFile.getAbsolutePath());
			// clear the old log
			try {
				// Asks logcat to clear its buffer. A failure here is only printed, and capture
				// still starts.
				Process process = Runtime.getRuntime().exec("logcat -c");
				process.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The logcat command
			String LOGCAT_FILTER_CMD = "logcat -v time *:V -f " + mLogcatFile.getAbsolutePath();
			// start catch log
			try {
				// The handle is kept so stopWatch can destroy this process.
				mLogcatProcess = Runtime.getRuntime().exec(LOGCAT_FILTER_CMD);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * <p>Stop the log catch process
	 */
	public void stopWatch() {
		// With no running process this only triggers the media scan of the last file.
		if (mLogcatProcess != null) {
			mLogcatProcess.destroy();
			mLogcatProcess = null;
		}
		// make the android system to scan the log file
		if (mLogcatFile != null) {
			notifySystemToScan(mContext, mLogcatFile);
		}
	}

	/**
	 * Builds <sLogDirPath>/<yyyy-MM-dd>/logcat<yyyyMMddHHmmss>#<usermobile>.txt. Returns null if
	 * the directory or the file can't be created.
	 */
	private File createNewLogFile() {
		// log save dir
		File logSaveDir = new File(sLogDirPath, getCurrentDateStr());
		if (!logSaveDir.exists()) {
			boolean status = logSaveDir.mkdirs();
			// make sure the dir is created
			if (!status) {
				Log.e(TAG, "LogWatcher: create new save dir failed");
				return null;
			}
		}
		// log file save path
		String logFileName = LOG_FILE_PREFIX + getCurrentTimeStr() + "#"+ Utils.usermobile + LOG_FILE_SUFFIX;
		// Removes every "-" and "_", including those in the prefix and in Utils.usermobile, so
		// "logcat_" becomes "logcat".
		File logFile = new File(logSaveDir, logFileName.replace("-", "").replace("_", ""));
		try {//Current log file path
			// The path is saved before the file exists and stays saved even if creation below
			// fails.
			SharedPreferences perferences = mContext.getSharedPreferences("Cloudcubic_basedata",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = perferences.edit();
			edit.putString("logFileName",logFile.getPath());
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// createNewFile returns false when the file already exists, so two starts within the
			// same second yield null.
			boolean createRet = logFile.createNewFile();
			if (createRet == false) {
				Log.e(TAG, "LogWatcher: create new log file failed");
				logFile = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			logFile = null;
		}
		return logFile;
	}

	/**
	 * <p>Get the current time string
	 *
	 * @return the time string for log file name
	 */
	private static String getCurrentTimeStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * <p>Get the current date string
	 *
	 * @return the date string for log save dir
	 */
	private static String getCurrentDateStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * <p>Make the system to watch the log file
	 *
	 * @param context Context object
	 * @param file File object
	 */
	private static void notifySystemToScan(Context context, File file) {
		if (context != null && file != null) {
			// The media scan broadcast makes the file visible to file browsers and USB access.
			Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			context.sendBroadcast(intent);
		}
	}
}
