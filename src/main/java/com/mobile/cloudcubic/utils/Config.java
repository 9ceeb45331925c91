/*
 * Holds the app's shared constants and the helpers that turn a failed network request into a
 * toast. The constants are SharedPreferences file and key names, request codes and size limits.
 * setRequestFailure and setRequestFailureResponse cast the error to a Volley error and pick a
 * message by its subtype. When the cast or any later step throws, tryCatch reads the error as a
 * JSON or plain string instead. Most untyped paths end in uploadFile, which sends the stored log
 * file through HttpClientManager, and every message carries the coded suffix from getMobile.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Every member is static, so callers reach these values and helpers through the class name.
 */
public class Config {

   /**
    * Public and not final, so other code may reassign it; both failure handlers read it at call
    * time as the generic fallback text.
    */
   public static String RequestFailure = "服务器连接响应较慢，请重试~！";  //通用错误提示

    public static final String mShareToCookieName = "cookie_cloudcubic";
    public static final String mShareToCookieKey = "cookies";
    public static final String mShareToIncidentalCookieName = "cookie_cloudcubic_incidental";
    public static final String mShareToIncidentalCookieKey = "cookies_incidental";
    public static final String mShareToIncidentalCookieKey1 = "cookies_incidental1";

    public static final String mShareToToKenKey = "cloud_token";

    public static final int REQUEST_CODE = 732;
    public static final int LIST_CODE = 355;
    public static final int GETDATA_CODE = 357;
    public static final int UPIMG_CODE = 20840;
    public static final int SUBMIT_CODE = 20872;
    public static final int SEND_CODE = 5717;

    /**
     * Plain mutable statics, unlike the final constants around them, so a change made anywhere is
     * seen by every later reader.
     */
    public static int fileMaxSize = 20;
    public static int fileLimitSize = 9;
    public static int pageSize=20;

    /**
     * Writes the address under CAMERAPROJECT_PAREMS in the CAMERAPROJECT_PREFERENCES file, and
     * commit blocks until the write is done. If the given Activity fails, for example a null one
     * throwing NullPointerException, the write is retried with the application context. A second
     * failure is swallowed, so the address is then not saved and the caller is not told.
     */
    public static void setCameraProjectAddress(Activity mContext, String address) {
    	try {
	    	SharedPreferences perferences = mContext.getSharedPreferences(CAMERAPROJECT_PREFERENCES, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor edit = perferences.edit();
	    	edit.putString(CAMERAPROJECT_PAREMS, address);
	    	edit.commit();
		} catch (Exception e) {
			// The fallback uses the app-wide context from MyApp, which does not depend on the
			// caller's Activity still being usable.
			try {
				SharedPreferences perferences = MyApp.getContextObject().getSharedPreferences(CAMERAPROJECT_PREFERENCES, Context.MODE_PRIVATE);
		    	SharedPreferences.Editor edit = perferences.edit();
		    	edit.putString(CAMERAPROJECT_PAREMS, address);
		    	edit.commit();
			} catch (Exception e1) {
			}
		}
	}

    /**
     * Same body as the Activity overload. Java picks that overload when the argument's static type
     * is Activity and this one otherwise; both write the same file and key, so readers see a
     * single value.
     */
    public static void setCameraProjectAddress(Context mContext, String address) {
    	try {
	    	SharedPreferences perferences = mContext.getSharedPreferences(CAMERAPROJECT_PREFERENCES, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor edit = perferences.edit();
	    	edit.putString(CAMERAPROJECT_PAREMS, address);
	    	edit.commit();
		} catch (Exception e) {
			try {
				SharedPreferences perferences = MyApp.getContextObject().getSharedPreferences(CAMERAPROJECT_PREFERENCES, Context.MODE_PRIVATE);
		    	SharedPreferences.Editor edit = perferences.edit();
		    	edit.putString(CAMERAPROJECT_PAREMS, address);
		    	edit.commit();
			} catch (Exception e1) {
			}
		}
	}
    /**
     * These are declared after the methods that use them, which is fine because static final
     * String constants are compile-time constants.
     */
    public static final String CAMERAPROJECT_PREFERENCES = "Cloudcubic_CameraProject";
    public static final String CAMERAPROJECT_PAREMS = "Camera_project";

    /**
     * The four typed Volley errors each show a toast and return early, skipping uploadFile. Other
     * Volley errors fall through to uploadFile, and any exception, including a failed cast, hands
     * the raw obj to tryCatch.
     */
    public static void setRequestFailure(Context mContext, Object obj) {
        try {
            // A non-Volley payload, such as a String, makes this cast throw ClassCastException,
            // and the catch below then routes it to tryCatch.
            VolleyError tVolleyError = (VolleyError) obj;
            if (tVolleyError != null) {
                if (tVolleyError instanceof TimeoutError) {
                    ToastUtils.showShortToast(mContext, "Build：4.0" + "无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接" + getMobile());
                    return;
                } else if (tVolleyError instanceof ServerError) {
                    // Reads the status code from networkResponse; if that response is absent the
                    // dereference throws and control moves to tryCatch.
                    ToastUtils.showShortToast(mContext, "Build：4.0" + "服务器响应较慢，请下拉尝试重新连接错误码：" + tVolleyError.networkResponse.statusCode + getMobile());
                    return;
                } else if (tVolleyError instanceof NetworkError) {
                    ToastUtils.showShortToast(mContext, "Build：4.0" + "无法连接到服务器，请检查手机网络设置后重新尝试" + getMobile());
                    return;
                } else if (tVolleyError instanceof ParseError) {
                    ToastUtils.showShortToast(mContext, "Build：4.0" + "无法连接到服务器，数据格式错误" + getMobile());
                    return;
                } else if (tVolleyError.networkResponse == null) {
                    if (tVolleyError.getNetworkTimeMs() > 5000) {
                        ToastUtils.showShortToast(mContext, "Build：4.0" + "无法连接到服务器，请求超时" + getMobile());
                    } else {
                        ToastUtils.showShortToast(mContext, "Build：4.0" + "无法连接到服务器，请检查手机网络设置后重新尝试" + getMobile());
                    }
                }
            } else {
                ToastUtils.showShortToast(mContext, "Build：4.0" + Config.RequestFailure + "错误码：" + tVolleyError.networkResponse.statusCode + getMobile());
            }
            // Only untyped errors get here, since each typed branch returns before this call.
            uploadFile(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Passes the original obj, not the cast value, so tryCatch can still try it as a
            // String.
            tryCatch(mContext, obj);
        }
    }

    /**
     * Same subtype handling as setRequestFailure; untyped errors with a response show its body,
     * and untyped errors without one show nothing before uploadFile.
     */
    public static void setRequestFailureResponse(Context mContext, Object obj) {
        try {
            VolleyError tVolleyError = (VolleyError) obj;
            if (tVolleyError != null) {
                if (tVolleyError instanceof TimeoutError) {
                    ToastUtils.showShortToast(mContext, "Build：4.0" + "无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接" + getMobile());
                    return;
                } else if (tVolleyError instanceof ServerError) {
                    ToastUtils.showShortToast(mContext, "Build：4.0" + "服务器响应较慢，请下拉尝试重新连接错误码：" + tVolleyError.networkResponse.statusCode + getMobile());
                    return;
                } else if (tVolleyError instanceof NetworkError) {
                    ToastUtils.showShortToast(mContext, "Build：4.0" + "无法连接到服务器，请检查手机网络设置后重新尝试" + getMobile());
                    return;
                } else if (tVolleyError instanceof ParseError) {
                    ToastUtils.showShortToast(mContext, "Build：4.0" + "无法连接到服务器，数据格式错误" + getMobile());
                    return;
                } else if (tVolleyError.networkResponse != null) {
                    // The body bytes are decoded with the platform default charset and parsed with
                    // fastjson, and the "message" field is shown in a centred toast. If the body
                    // is not JSON the parse throws, and tryCatch receives the VolleyError. Its
                    // String casts then fail, so it ends by showing obj.toString().
                    byte[] htmlBodyBytes = tVolleyError.networkResponse.data;
                    String result = new String(htmlBodyBytes);
                    if (!TextUtils.isEmpty(result)) {
                        com.alibaba.fastjson.JSONObject tJSONObject = com.alibaba.fastjson.JSON.parseObject(result);
                        ToastUtils.showShortCenterToast(mContext, tJSONObject.getString("message"));
                    } else {
                        // An empty body gives nothing to show, so the generic text with the HTTP
                        // status code is used instead.
                        ToastUtils.showShortToast(mContext, "Build：4.0" + Config.RequestFailure + "错误码：" + tVolleyError.networkResponse.statusCode + getMobile());
                    }
                }
            } else {
                // A null obj casts without error and lands here, showing the generic text without
                // a status code before the log upload.
                ToastUtils.showShortToast(mContext, "Build：4.0" + Config.RequestFailure + getMobile());
            }
            uploadFile(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            tryCatch(mContext, obj);
        }
    }

    /**
     * Treats obj as a String holding JSON and shows its "msg" field, then uploads the log. Each
     * attempt sits in its own catch, falling back step by step: a retry without the Log call, then
     * obj.toString(), then a fixed contact message. As a result a toast is attempted on every
     * path.
     */
    private static void tryCatch(Context mContext, Object obj) {
        try {
            JSONObject jsonObject = Utils.jsonIsTrue((String) obj);
            Log.i("### onFailure", "GET_StringRequest:" + jsonObject.getString("msg") + "4.0");
            ToastUtils.showShortCenterToast(mContext, "Build：4.0" + jsonObject.getString("msg") + getMobile() + "（可尝试前往我的-设置页面-使用连接检测）");
            // When msg contains a fixed marker phrase, the int flag noCompressUpload is set to 1
            // in the PERMISSION_BASEDATANAME preferences, so whatever reads that flag sees it on
            // later runs too.
            if (jsonObject.getString("msg").contains("七牛上传进行网络切换")) {
                SharedPreferences perferences = mContext.getSharedPreferences(Config.PERMISSION_BASEDATANAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = perferences.edit();
                edit.putInt("noCompressUpload", 1);
                edit.commit();
            }
            uploadFile(mContext);
        } catch (Exception etry) {
            etry.printStackTrace();
            // The second attempt is reached when the first threw, for example when obj is not a
            // String. It repeats the parse with a different prefix and no log line, and keeps the
            // same flag rule.
            try {
                JSONObject jsonObject = Utils.jsonIsTrue((String) obj);
                ToastUtils.showShortCenterToast(mContext, "Version：4.0" + jsonObject.getString("msg") + getMobile() + "（可尝试前往我的-设置页面-使用连接检测）");
                if (jsonObject.getString("msg").contains("七牛上传进行网络切换")) {
                    SharedPreferences perferences = mContext.getSharedPreferences(Config.PERMISSION_BASEDATANAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = perferences.edit();
                    edit.putInt("noCompressUpload", 1);
                    edit.commit();
                }
            } catch (Exception etry1) {
                etry1.printStackTrace();
                // The third level shows obj.toString() raw. A null obj throws here, which drops to
                // the fixed contact message.
                try {
                    ToastUtils.showShortCenterToast(mContext, "Build：4.0" + obj.toString() + getMobile() + "（可尝试前往我的-设置页面-使用连接检测）");
                } catch (Exception etry2) {
                    etry2.printStackTrace();
                    ToastUtils.showShortCenterToast(mContext, "Build：4.0" + "连接失败，请联系客服!" + getMobile() + "（可尝试前往我的-设置页面-使用连接检测）");
                }
            }
            // The upload is guarded on its own so a failure in it cannot escape from the fallback
            // path.
            try {
                uploadFile(mContext);
            } catch (Exception etry3) {
                etry3.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored log file name from the base preferences, which needs an Activity. A plain
     * Context makes the cast throw, the exception is printed, and nothing is uploaded. The
     * single-entry list is sent with request code 291 and a null listener.
     */
    private static void uploadFile(Context mContext) {
        try {
            ArrayList<String> files = new ArrayList<>();
            files.add(SharePreferencesUtils.getBasePreferencesStr((Activity) mContext, "logFileName"));
            HttpClientManager.getInstance().okhttp3UploadLogFile(files, 291, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the in-memory Utils.usermobile and otherwise loads the number from a file through
     * TxtFileReadAndSave with the app context. It appends a random value from 0 to 9899 and then
     * the text 100, and encodes the result. For example, "12" with random 5 becomes "125100" and
     * then ",Error_Code：YCSYAA". Any exception yields "", so the calling toast still shows.
     */
    private static String getMobile() {
        try {
            String mobileStr = TextUtils.isEmpty(Utils.usermobile) ? TxtFileReadAndSave.loadMobile(MyApp.getContextObject()) : Utils.usermobile;
            // The left-to-right string concatenation appends both numbers as text, so for random 5
            // the tail is "5100".
            mobileStr = mobileStr + new Random().nextInt(9900) + 100;
            mobileStr = getLetterAndNumber(mobileStr);
            return mobileStr;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return "";
            } catch (Exception etry) {
                etry.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Starts with the ",Error_Code：" prefix and replaces each digit 0 to 9 with the fixed
     * character from the chain below. Any other character, such as a letter, '+' or a space, is
     * dropped, so empty or digit-free input returns just the prefix.
     */
    private static String getLetterAndNumber(String mobileStr) {
        String phone = "";
        char[] mobilerChar = mobileStr.toCharArray();
        phone = phone + ",Error_Code：";
        for (char mChar : mobilerChar) {
            if (mChar == '0') {
                phone = phone + "A";
            } else if (mChar == '1') {
                phone = phone + "Y";
            } else if (mChar == '2') {
                phone = phone + "C";
            } else if (mChar == '3') {
                phone = phone + "H";
            } else if (mChar == '4') {
                phone = phone + "3";
            } else if (mChar == '5') {
                phone = phone + "S";
            } else if (mChar == '6') {
                phone = phone + "6";
            } else if (mChar == '7') {
                phone = phone + "1";
            } else if (mChar == '8') {
                phone = phone + "K";
            } else if (mChar == '9') {
                phone = phone + "O";
            }
        }
        return phone;
    }

    /**
     * Builds an error report and posts it to the addbyrongyun action under Utils.getHost() with
     * request code 78945. The context must implement HttpManagerIn, or the cast throws
     * ClassCastException. map must not be null, since its toString is called.
     */
    public static void setAddRongCloud(Context context, HttpClientManager _Volley, String url, String content, Map<String, String> map) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", "13800000000,13900000000");
        params.put("title", "安卓推送错误");
        // The content joins the endpoint, its parameters and the error text with fixed dash
        // separators into one string.
        params.put("content", "接口：" + url + "--------参数：" + map.toString() + "--------------报错信息：" + content);
        params.put("sendMobile", "4000000000");
        _Volley.volleyRequest_ERP_POST(Utils.getHost() + "/mobileHandle/users/mymessage.ashx?action=addbyrongyun", 78945, params, (HttpManagerIn) context);

    }

    /**
     * Same report as the other overload, but the listener is passed in directly, so the caller
     * does not itself have to implement HttpManagerIn.
     */
    public static void setAddRongCloud(HttpClientManager _Volley, String url, String content, Map<String, String> map, HttpManagerIn httpManagerIn) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", "13800000000,13900000000");
        params.put("title", "安卓推送错误");
        params.put("content", "接口：" + url + "--------参数：" + map.toString() + "--------------报错信息：" + content);
        params.put("sendMobile", "4000000000");
        _Volley.volleyRequest_ERP_POST(Utils.getHost() + "/mobileHandle/users/mymessage.ashx?action=addbyrongyun", 78945, params, httpManagerIn);

    }

    /**
     * These constants hold key names, not the ids or secrets themselves.
     */
    public static final String _ALIPAYPID = "AliPayPId";
    public static final String _ALIPAYAPPID = "AliPayAppId";
    public static final String _WXAPPID = "WxAppId";
    public static final String _QQAPPID = "QQAppId";
    public static final String _WXAPPSECRE = "WxAppSecret";
    public static final String _ALIPAYRSA2 = "AliRSA2";

    //基础资料名称
    public static final String PERMISSION_BASEDATANAME = "Cloudcubic_basedata";


    //流程
    public static final String PERMISSION_PROCESS = "Cloudcubic_process";
    public static final String PERMISSION_PARAMS_PROCESS_DYNAMIC_ID = "int_params_process_dynamic_id";
    public static final String PERMISSION_PARAMS_PROCESS_DYNAMIC_NAME = "string_params_process_dynamic_name";

    //权限
    public static final String PERMISSION_PREFERENCES = "Cloudcubic_Permission";

    public static final String PERMISSION_PARAMS_BUDGET = "custom_params_budget";
    public static final String PERMISSION_PARAMS_CLERK = "custom_params_clerkStr";
    public static final String PERMISSION_PARAMS_CLERK_Manager = "custom_params_clerkManagerStr";
    public static final String PERMISSION_PARAMS_DESIGN = "custom_params_designStr";
    public static final String PERMISSION_PARAMS_DESIGN_Manager = "custom_params_designManagerStr";
    public static final String PERMISSION_PARAMS_EX = "custom_params_exStr";
    public static final String PERMISSION_PARAMS_GC = "custom_params_gcStr";
    public static final String PERMISSION_PARAMS_GC_Manager = "custom_params_gcManagerStr";
    public static final String PERMISSION_PARAMS_JL = "custom_params_jlStr";
    public static final String PERMISSION_PARAMS_MATERIALS = "custom_params_materialsStr";
    public static final String PERMISSION_PARAMS_SERVICE = "custom_params_serviceStr";
    public static final String PERMISSION_PARAMS_SERVICE_Manager = "custom_params_serviceManagerStr";

    /**
     * The prefixes boolean_ and permission_ are part of the stored key names, so renaming a
     * constant's value changes where the data is stored.
     */
    public static final String PERMISSION_PARAMS_CARD = "boolean_params_card";
    public static final String PERMISSION_PARAMS_CLIENT = "permission_params_isClient";
    public static final String PERMISSION_PARAMS_SIGN = "boolean_params_sign";
    public static final String PERMISSION_PARAMS_EX_COMPANYNAME = "permission_params_ex_companyname";
    public static final String PERMISSION_PARAMS_COMPANYID = "permission_params_companyid";
    public static final String PERMISSION_PARAMS_COMPANYGROUPID = "permission_params_companygroupid";
    public static final String PERMISSION_PARAMS_COMPANYCODE = "permission_params_companycode";
    public static final String PERMISSION_PARAMS_COMPANYNAME = "permission_params_companyname";
    public static final String PERMISSION_PARAMS_COMPANYISFREE = "permission_params_companyisfree";
    public static final String PERMISSION_PARAMS_SIGNISPHOTO = "permission_params_signphoto";
    public static final String PERMISSION_PARAMS_SIGNWATERMARK = "permission_params_watermark";
    public static final String PERMISSION_PARAMS_NODENAME = "permission_params_nodename";
    public static final String PERMISSION_PARAMS_WLSTATE = "permission_params_iswl";
    public static final String PERMISSION_PARAMS_PROJECMANAGER = "permission_params_isProjectManager";
    public static final String PERMISSION_PARAMS_PROJECTEXMANAGER = "permission_params_isProjectExManager";
    public static final String PERMISSION_PARAMS_ISSIGNEDITWIFI = "permission_params_isSignEditWifi";
    public static final String PERMISSION_PARAMS_ISCLIENTSTATUS = "permission_params_isClientStatus";
    public static final String PERMISSION_PARAMS_PROJECTHOME = "permission_params_projecthome";
    //中心列表的权限
    public static final String PERMISSION_PARAMS_MAIN_ROLE = "permission_params_main_role";
    public static final String PERMISSION_PARAMS_INSPECTION_ROLE = "permission_params_inspection_role";
    public static final String PERMISSION_PARAMS_MAIN_BRANCHOFFICEINFO = "permission_params_main_branchOfficeInfo";
    public static final String PERMISSION_PARAMS_MAIN_ISFLOW = "permission_params_main_isflow";
    public static final String PERMISSION_PARAMS_LOCALBRANCHCOMPANYCODE = "permission_params_localBranchOfficeInfo";
    public static final String PERMISSION_PARAMS_LOCATIONADDRESS = "permission_params_locationaddress";
    /**
     * 连续拍照的水印设置
     */
    public static final String PERMISSION_PARAMS_CONTINUITY_CAMERA_WATER_MARK_TITLE = "permission_params_ContinuityCameraWaterMarkTitle";
    public static final String PERMISSION_PARAMS_CONTINUITY_CAMERA_WATER_MARK_CONTENT = "permission_params_ContinuityCameraWaterMarkContent";
    public static final String PERMISSION_PARAMS_CONTINUITY_CAMERA_WATER_MARK_SHOW = "permission_params_isShow_ContinuityCameraWaterMarkTitleContent";

    public static final String PERMISSION_PARAMS_PANORAMAMAKE720COUNT = "permission_params_panoramamakecount";//720全景的限制数量

    public static final String PERMISSION_PARAMS_ISSHOWAPPLYUSERLIST = "permission_params_isShowApplyUserList";
    public static final String PERMISSION_PARAMS_ISSHOWMINEWORKORDER = "permission_params_isShowmineworkorder";
    public static final String PERMISSION_PARAMS_ISSHOWSINGLEPLANORNODE = "permission_params_isShowsingleplanornodedetails";

    //客服权限功能
    public static final String PERMISSION_PARAMS_NB = "permission_params_nb";

    //短信的关键字
    public static final String PERMISSION_PARAMS_SMS_KEYNAME = "permission_params_sms_keyname";

    //签到手势密码
    public static final String PERMISSION_PARAMS_MINE_IS_GESTURECIPHER = "permission_params_mine_is_gesture_cipher";
    public static final String PERMISSION_PARAMS_MINE_GESTURECIPHER = "permission_params_mine_gesture_cipher";

    //签到的
    public static final String PERMISSION_SIGNNAME = "Cloudcubic_sign";
    /**
     * LOCATION_PAREMS and IMAGE_KEY_VALUE are key names paired with the file names just above
     * them.
     */
    public static final String LOCATION_PREFERENCES = "Cloudcubic_Location";
    public static final String LOCATION_PAREMS = "location_state";
    public static final String IMAGE_UPLOAD_PAREMS = "Cloudcubic_image_upload";
    public static final String IMAGE_KEY_VALUE = "image_key_value";

    //自定义名称
    public static final String PERMISSION_CUSTOMNAME = "Cloudcubic_CustomName";
    //IP地址
    public static final String PERMISSION_IPMOBILENAME = "Cloudcubic_IPMobile";

}
