/*
 * Splash screen that decides where the app goes at startup. It runs only as the root of its task.
 * It loads saved domain settings, upload and version settings, and the push log cache. A
 * background thread then waits one second and takes one of three paths. On first launch it sends
 * message 101, which shows the agreement dialog and then the guide. If a saved account has no
 * cookie, it sends a login request whose callbacks open the main or login screen. Otherwise it
 * opens the main screen directly, or sends message 100, which shows the agreement dialog and then
 * the main init screen. The diomain and isdio fields read in onCreate are shared by the thread and
 * the handler.
 */
package com.mobile.cloudcubic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.mine.RegistrationAgreementActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.service.baidupush.BaiduUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.AESEncryptor;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.wxapi.JsonResult;

import io.rong.imkit.RongIM;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint is silenced for the anonymous Handler field and for the translucent status flag.
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class WaitForActivity extends Activity implements HttpManagerIn {

	// Holds the splash bitmap, which onDestroy recycles.
	private ImageView mainWaitfor;
	// diomain and isdio come from the "cloudiomain" preferences; when isdio is true, every path
	// replaces Utils.host with diomain after any sethost call.
	private String diomain, rid;
	private boolean isdio;

	// Saved login cookie; an empty value means the thread must log in over the network before
	// opening the main screen.
	private String cookie;
    // Extra parameters sent with the login request; only the PhoneVersion entry is ever put into
    // it.
    private Map<String, String> LoginMap;
	// Request code 291 tags the login call so onSuccess and onFailure can tell its responses
	// apart.
	private final int LOGIN_CODE = 291;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.mAppState = 1;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// When this activity is not the task root, it finishes at once and none of the startup
		// work below runs.
		if (!isTaskRoot()) {
			finish();
		} else {
			setContentView(R.layout.main_waitfor);
			mainWaitfor = findViewById(R.id.main_waitfor);
			mainWaitfor.setImageBitmap(Utils.readBitMap(this, R.mipmap.home_page));
			SharedPreferences sharepage = getSharedPreferences("cloudiomain", Context.MODE_PRIVATE);
			diomain = sharepage.getString("diomain", "");
			isdio = sharepage.getBoolean("isdio", false);
			//读取已保存的主机后缀
			String hostSuffix = SharePreferencesUtils.getBasePreferencesStr(WaitForActivity.this, "hostSuffix");
			// The saved suffix replaces Utils.hostSuffix only when it is non-empty, so the
			// existing value stays otherwise.
			if(!TextUtils.isEmpty(hostSuffix)){
				Utils.hostSuffix = hostSuffix;
			}
			//打包类型大于1时默认采用不压缩上传
			if(ProjectDisUtils.getAppPackType()>1){
				// Only ever sets the flag to 1; a pack type of 1 or less leaves any stored value
				// unchanged.
				SharePreferencesUtils.setBasePreferencesInteger(this, "noCompressUpload", 1);
			}

			cookie = HttpClientManager.getInstance().getSettingNote("cookies");
            LoginMap = new HashMap<>();
            String pkName = this.getPackageName();
            // Stays empty if the package lookup throws.
            String versionName = "";
            try {
                versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Builds the PhoneVersion value; with versionName "2.1" it becomes
            // "Android:2.1,System:,Model:。".
            StringBuilder build = new StringBuilder();
            build.append("System:,Model:");
            build.append("。");
            String fromModel = build.toString();
            LoginMap.put("PhoneVersion","Android:" + versionName +","+fromModel);

			try {

				// Looks up the package named by ProjectDisUtils, not this.getPackageName(); if the
				// lookup throws, both Utils fields keep their previous values.
				Utils.versionname = this.getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionName;
				Utils.versioncode = this.getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}

			BaiduUtils.logStringCache = BaiduUtils.getLogText(getApplicationContext());

			init();

			// The sleep runs off the UI thread, so the splash stays up at least one second without
			// blocking it.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(1000);
						SharedPreferences getSharedPreferences = getSharedPreferences("cloudguide", Context.MODE_PRIVATE);
						String guide = getSharedPreferences.getString("guide", "");

						//打包类型6不显示引导页
						if (ProjectDisUtils.getAppPackType() == 6) {
							guide = "Not_for_the_first_time";
						}

						// An empty guide value means first launch, which goes to message 101.
						if (guide.equals("") && !guide.equals("Not_for_the_first_time")) {
							// Sets the host before the guide screen opens.
							if (isdio) {
								Utils.host = diomain;
							} else {
								Utils.sethost("");
							}
							lcoHandler.sendEmptyMessage(101);
						} else {
							SharedPreferences perferences = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
							String nameStr = perferences.getString("username", "");
							String userpwdStr = perferences.getString("userpwd", "");
                            String tokenacc = perferences.getString("token", "");
							try {
								// Decryption errors are swallowed, and the value read from
								// preferences is kept as it was; an empty stored username stays
								// empty and leads to message 100.
								nameStr = AESEncryptor.decrypt("USERNAME_KEY_PLACEHOLDER", nameStr);
							} catch (Exception e) {
							}
							try {
								userpwdStr = AESEncryptor.decrypt("PASSWORD_KEY_PLACEHOLDER", userpwdStr);
							} catch (Exception e) {
							}
							if (!nameStr.equals("")) {
								// The host is derived from the username first, then overridden by
								// diomain when isdio is set.
								Utils.sethost(nameStr);
								if (isdio) {
									Utils.host = diomain;
								}
								// Without a cookie the login goes over the network; the result
								// arrives in onSuccess or onFailure tagged with LOGIN_CODE.
								if (cookie.equals("")) {
									// The password is passed through Uri.encode, and the current
									// time in milliseconds is appended as the date parameter.
									String postUrlString = "/mobileHandle/users/UsersInfo.ashx?action=login&mobile=" + nameStr
											+ "&newpass=" + Uri.encode(userpwdStr) + "&date=" + (new Date().getTime());
                                    HttpClientManager.getInstance().Login_GET(
                                            postUrlString,
                                            LOGIN_CODE, LoginMap, WaitForActivity.this);
								} else {
                                    //未禁用融云连接时使用已保存的token连接
                                    if(!Utils.getNoConnectRongHost()){
                                        RongIM.connect(tokenacc,  null);
                                    }
                                    // Every path into the main screen sets Toupdate to true first.
                                    Utils.Toupdate = true;
                                    ProjectDisUtils.startIntentMain(WaitForActivity.this);
                                    WaitForActivity.this.overridePendingTransition(0, 0);
                                    WaitForActivity.this.finish();
								}
							} else {
								// No saved username leads to message 100.
								lcoHandler.sendEmptyMessage(100);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception on this thread falls back to message 100.
						lcoHandler.sendEmptyMessage(100);
					}
				}
			}.start();

		}
	}

	private void init() {
	}

	// Created on the main thread with the activity, so handleMessage runs on the UI thread.
	// Message 100 ends at the main init screen and message 101 at the guide.
	private Handler lcoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
					// Resets the host with an empty name, then applies diomain when isdio is set.
					Utils.sethost("");
					Utils.Toupdate = true;
					if (isdio) {
						Utils.host = diomain;
					}
					try {
						// A stored 0 means the user has not yet agreed; the dialog cannot be
						// cancelled, so one of its two buttons must be tapped.
						if(SharePreferencesUtils.getBasePreferencesInteger(WaitForActivity.this, "RegistrationAgreement")==0){
							String textStr = "请你务必审慎阅读、充分理解“注册协议和隐私政策”各条款，包括但不限于为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息等个人信息。你可阅读《注册协议和隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
							SpannableString spannableString = new SpannableString(textStr);
							spannableString.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									Intent regist = new Intent(WaitForActivity.this,RegistrationAgreementActivity.class);
									Bundle datadd = new Bundle();
									datadd.putString("title", "注册协议");
									regist.putExtra("data", datadd);
									regist.putExtra("number", 1);
									startActivity(regist);
								}
							}, 76, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannableString.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									Intent regist = new Intent(WaitForActivity.this,RegistrationAgreementActivity.class);
									Bundle datadd = new Bundle();
									datadd.putString("title", "隐私政策");
									regist.putExtra("data", datadd);
									regist.putExtra("number", 2);
									startActivity(regist);
								}
							}, 81, 85, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							new AlertDialog(WaitForActivity.this)
									.builder()
									.setTitle("注册协议和隐私政策")
									.setMsg(spannableString)
									.setCancelable(false)
									.setPositiveButton("同意", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Consent is saved before navigating, so later
											// launches skip the dialog.
											SharePreferencesUtils.setBasePreferencesInteger(WaitForActivity.this, "RegistrationAgreement",1);
											ProjectDisUtils.startIntentMainInit(WaitForActivity.this);
											WaitForActivity.this.overridePendingTransition(0, 0);
											WaitForActivity.this.finish();
										}
									}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Cancel finishes without saving consent, so the dialog
									// appears again on the next launch.
									WaitForActivity.this.finish();
								}
							}).show();
						}else{
							ProjectDisUtils.startIntentMainInit(WaitForActivity.this);
							WaitForActivity.this.overridePendingTransition(0, 0);
							WaitForActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ProjectDisUtils.startIntentMainInit(WaitForActivity.this);
						WaitForActivity.this.overridePendingTransition(0, 0);
						WaitForActivity.this.finish();
					}
					break;
				// Same dialog as message 100, except that agreeing opens GuideActivity; the host
				// was already set by the thread.
				case 101:
					try {
						if(SharePreferencesUtils.getBasePreferencesInteger(WaitForActivity.this, "RegistrationAgreement")==0){
							String textStr = "请你务必审慎阅读、充分理解“注册协议和隐私政策”各条款，包括但不限于为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息等个人信息。你可阅读《注册协议和隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
							SpannableString spannableString = new SpannableString(textStr);
							spannableString.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									Intent regist = new Intent(WaitForActivity.this,RegistrationAgreementActivity.class);
									Bundle datadd = new Bundle();
									datadd.putString("title", "注册协议");
									regist.putExtra("data", datadd);
									regist.putExtra("number", 1);
									startActivity(regist);
								}
							}, 76, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannableString.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									Intent regist = new Intent(WaitForActivity.this,RegistrationAgreementActivity.class);
									Bundle datadd = new Bundle();
									datadd.putString("title", "隐私政策");
									regist.putExtra("data", datadd);
									regist.putExtra("number", 2);
									startActivity(regist);
								}
							}, 81, 85, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							new AlertDialog(WaitForActivity.this)
									.builder()
									.setTitle("注册协议和隐私政策")
									.setMsg(spannableString)
									.setCancelable(false)
									.setPositiveButton("同意", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											SharePreferencesUtils.setBasePreferencesInteger(WaitForActivity.this, "RegistrationAgreement",1);
											startActivity(new Intent(WaitForActivity.this,GuideActivity.class));
											WaitForActivity.this.overridePendingTransition(0, 0);
											WaitForActivity.this.finish();
										}
									}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									WaitForActivity.this.finish();
								}
							}).show();
						}else{
							startActivity(new Intent(WaitForActivity.this,GuideActivity.class));
							WaitForActivity.this.overridePendingTransition(0, 0);
							WaitForActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						startActivity(new Intent(WaitForActivity.this,GuideActivity.class));
						WaitForActivity.this.overridePendingTransition(0, 0);
						WaitForActivity.this.finish();
					}
					break;
			}
		}
	};

	@Override
	public void onSuccess(String result, int code) {
		// Only responses tagged with LOGIN_CODE are handled.
		if (code == LOGIN_CODE) {
            login(result);
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		if (code == LOGIN_CODE) {
			// Failure of the request itself sets loginError to 4; a non-200 status sets it to 3 in
			// login().
			Utils.loginError = 4;
			Utils.New_Im = true;
			ProjectDisUtils.startIntentLogin(WaitForActivity.this);
            WaitForActivity.this.overridePendingTransition(0, 0);
            WaitForActivity.this.finish();
		}
	}

	private void login(String json) {
        JsonResult loginResult;
		try {
            // A response that cannot be parsed is still treated as a login and opens the main
            // screen.
            loginResult = JSON.parseObject(json, JsonResult.class);
		} catch (Exception e) {
			Utils.Toupdate = true;
			ProjectDisUtils.startIntentMain(WaitForActivity.this);
			WaitForActivity.this.overridePendingTransition(0, 0);
			WaitForActivity.this.finish();
			return;
		}
		// Status 200 connects chat with the token from the response; any other status sends the
		// user to the login screen.
		if (loginResult.status == 200) {
			RongIM.connect(loginResult.token, null);
			Utils.Toupdate = true;
            ProjectDisUtils.startIntentMain(WaitForActivity.this);
            WaitForActivity.this.overridePendingTransition(0, 0);
            WaitForActivity.this.finish();
		} else {
			Utils.loginError = 3;
			Utils.New_Im = true;
            ProjectDisUtils.startIntentLogin(WaitForActivity.this);
            WaitForActivity.this.overridePendingTransition(0, 0);
            WaitForActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {
		// Static flag that records whether this activity is currently in the foreground.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the splash image view after the activity is torn down.
		Utils.ImageViewRecycle(new ImageView[]{mainWaitfor});
	}

	private MessageReceiver mMessageReceiver;
	// Action string that the receiver filters on.
	public static final String MESSAGE_RECEIVED_ACTION = "com.mobile.cloudcubic.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isForeground = false;

	// Registers the receiver with priority 1000 through BRConstants for MESSAGE_RECEIVED_ACTION.
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		BRConstants.registerReceiver(this, mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents with any other action are ignored.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
			}
		}
	}

}
