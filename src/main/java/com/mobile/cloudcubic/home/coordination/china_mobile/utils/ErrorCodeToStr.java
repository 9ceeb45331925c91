/*
 * Turns numeric result codes from a device connection and login layer into Chinese messages for
 * display. Two groups of int constants name the codes: connection results and login response
 * codes. Several names share one value. getConnErrStrByErrcode and getAuthErrStrByErrcode each run
 * one switch over these values and return a fixed string, or "未知错误 " plus the code when nothing
 * matches. Both methods are static and keep no state, so they can be called in any order.
 */
package com.mobile.cloudcubic.home.coordination.china_mobile.utils;

/**
 * Every field is a static final int with a constant initializer, so it is a compile-time constant
 * that Java copies into each class that reads it. Changing a value therefore means recompiling
 * those callers as well.
 */
public class ErrorCodeToStr {
	/**
	 * Connection codes take both signs: zero, negatives from -1 down to -5404, and positives from
	 * 5001 to 7111. getConnErrStrByErrcode uses each value only as a key for its message.
	 */
	public static final int GLNK_CONN_OK = 0;
	public static final int GLNK_CONN_GID_NOAUTH = (-1);
	public static final int GLNK_CONN_DEV_OFFLINE = (-2);
	public static final int GLNK_CONN_COMPANLYID_INVALID = (-3);
	public static final int GLNK_CONN_SYS_ERRNO = (-4000);
	public static final int GLNK_CONN_NET_UNREACH = (-4101);
	public static final int GLNK_CONN_REFUSED = (-4111);
	public static final int GLNK_CONN_TIMEDOUT = (-4110);
	public static final int GLNK_CONN_HOST_UNREACH = (-4113);
	public static final int GLNK_CONN_NO_FWDSVR = -5000;
	public static final int GLNK_CONN_NO_UDPFWDSVR = (-5001);
	public static final int GLNK_CONN_OPEN_ERR = 5001;
	public static final int GLNK_CONN_ERR = 5002;
	public static final int GLNK_CONN_LAN_TIMEOUT = 5110;
	public static final int GLNK_CONN_CLOSE_TOOFAST = 5530;
	public static final int GLNK_CONN_READ_TIMEOUT = 5540;
	public static final int GLNK_CONN_DISCONNECTED = 5550;
	public static final int GLNK_CONN_FWD_TIMEOUT = 6110;
	public static final int GLNK_CONN_DS_TIMEOUT = 7110;
	public static final int CONN_SEE_NO_AUTH = 7111;
	public static final int GLNK_CONN_LBS_ERR = -5299;
	public static final int GLNK_CONN_LBS_NXDOMAIN = (-5300);
	public static final int GLNK_CONN_GOO_NXDOMAIN = (-5303);
	public static final int GLNK_CONN_TO_DOMAIN = (-5304);
	public static final int GLNK_CONN_ERR_LBS_CONN = (-5401);
	public static final int GLNK_CONN_ERR_GOOSVR_CONN = (-5402);
	/**
	 * GLNK_CONN_LAN_TIMEDOUT (-5403) and GLNK_CONN_LAN_TIMEOUT (5110) differ only in sign and in
	 * the end of the name. The switch reaches -5403 through a literal case, not through this name.
	 */
	public static final int GLNK_CONN_LAN_TIMEDOUT = (-5403); //阻塞连接内网SDK超时
	public static final int GLNK_CONN_FWD_TIMEDOUT = (-5404); //活跃设备,阻塞连接转发超时
	public static final int GLNK_CONN_NO_NETWORK = (-5400);  //无网络
	/**
	 * getAuthErrStrByErrcode also handles -20, -9 and -10. The text can differ with the method
	 * called: -9 gives "登录过程中,连接被设备主动断开" from the connection method but "登录期间连接被中断" from the auth
	 * method.
	 */
	public static final int GLNK_CONN_AUTH_FAILED = -20;
	public static final int GLNK_CONN_LOGIN_DISCONN = -9;
	public static final int GLNK_CONN_LOGIN_FAILED = -10;

	/**
	 * These reuse the values of GLNK_CONN_AUTH_FAILED, GLNK_CONN_DEV_OFFLINE and
	 * GLNK_CONN_LOGIN_DISCONN. -8 (CONN_LOGIN_CMD_ERR) has no GLNK_CONN_ name and is handled only
	 * in getAuthErrStrByErrcode.
	 */
	public static final int CONN_AUTH_FAILED = -20;
	public static final int CONN_DEV_OFFLINE = -2;
	public static final int CONN_LOGIN_CMD_ERR = -8;
	public static final int CONN_LOGIN_DISCONN = -9;

	/**
	 * 0x0A01 is 2561 in decimal, so it stays apart from the small positive codes that follow and
	 * from the negative connection codes.
	 */
	public final static int _RESPONSECODE_ERROR_OLD_VERSION	= 0x0A01;//鉴权协议不对
	public final static int _RESPONSECODE_SUCC 				= 1;	//成功收到回应码
	public final static int _RESPONSECODE_USER_PWD_ERROR 		= 2;	//用户名或密码错
	public final static int _RESPONSECODE_PDA_VERSION_ERROR 	= 4;//手机版本不一致
	public final static int _RESPONSECODE_MAX_USER_ERROR 		= 5;//超过最大用户数
	public final static int _RESPONSECODE_DEVICE_OFFLINE 		= 6;//设备已经离线
	public final static int _RESPONSECODE_DEVICE_HAS_EXIST 	= 7; //设备已经存在
	public final static int _RESPONSECODE_DEVICE_OVERLOAD 		= 8;  //设备性能超载(设备忙)
	public final static int _RESPONSECODE_INVALID_CHANNLE 		= 9; //设备不支持的通道
	public final static int _RESPONSECODE_PROTOCOL_ERROR 		= 10; //协议解析出错
	public final static int _RESPONSECODE_NOT_START_ENCODE 	= 11;//通道无编码器

	public final static int _RESPONSECODE_TASK_DISPOSE_ERROR 	= 12;//任务处理过程出错

	public final static int _RESPONSECODE_CONFIG_ERROR 		= 13;  //配置错误
	public final static int _RESPONSECODE_NOT_SUPPORT_TALK 	= 14; //不支持双向语音
	public final static int _RESPONSECODE_TIME_ERROR 			= 15;  //搜索时间跨天
	public final static int _RESPONSECODE_OVER_INDEX_ERROR		= 16;//索引超出范围
	public final static int _RESPONSECODE_MEMORY_ERROR			= 17;//内存分配失败
	public final static int _RESPONSECODE_QUERY_ERROR			= 18;  	//搜索失败
	public final static int _RESPONSECODE_NO_USER_ERROR		= 19;	//没有此用户
	public final static int _RESPONSECODE_NOW_EXITING			= 20;    //用户正在退出
	public final static int _RESPONSECODE_GET_DATA_FAIL		= 21;     //数据获取失败
	public final static int _RESPONSECODE_RIGHT_ERROR 			= 22;	//权限验证失败
	public final static int _RESPONSECODE_OPEN_LOCK_PWD_ERROR 	= 23;    //开锁验证失败
	public final static int _RESPONSECODE_CRYPT_ERROR 	= 32;
	public final static int _RESPONSECODE_NO_VIDEO = 24;    //当前通道无视频
	public final static int _RESPONSECODE_WIFI_CONFIG_FAILED = 25;   //wifi配置失败
	public final static int _RESPONSECODE_CHANNEL_ERROR = 0x1234; //通道错误

	/**
	 * Each GLNK_AUTH_ name carries the same value as the matching _RESPONSECODE_ name, so passing
	 * either to getAuthErrStrByErrcode gives the same message.
	 */
	public final static int GLNK_AUTH_ERR_PROTOCAL 	= 0x0A01;//鉴权协议不对
	public final static int GLNK_AUTH_SUCC 				= 1;	//成功收到回应码
	public final static int GLNK_AUTH_USER_PWD_ERROR 		= 2;	//用户名或密码错
	public final static int GLNK_AUTH_PDA_VERSION_ERROR 	= 4;//手机版本不一致
	public final static int GLNK_AUTH_MAX_USER_ERROR 		= 5;//超过最大用户数
	public final static int GLNK_AUTH_DEVICE_OFFLINE 		= 6;//设备已经离线
	public final static int GLNK_AUTH_DEVICE_HAS_EXIST 	= 7; //设备已经存在
	public final static int GLNK_AUTH_DEVICE_OVERLOAD 		= 8;  //设备性能超载(设备忙)
	public final static int GLNK_AUTH_INVALID_CHANNLE 		= 9; //设备不支持的通道
	public final static int GLNK_AUTH_PROTOCOL_ERROR 		= 10; //协议解析出错
	public final static int GLNK_AUTH_NOT_START_ENCODE 	= 11;//通道无编码器
	public final static int GLNK_AUTH_TASK_DISPOSE_ERROR 	= 12;//任务处理过程出错
	public final static int GLNK_AUTH_CONFIG_ERROR 		= 13;  //配置错误
	public final static int GLNK_AUTH_NOT_SUPPORT_TALK 	= 14; //不支持双向语音
	public final static int GLNK_AUTH_TIME_ERROR 			= 15;  //搜索时间跨天
	public final static int GLNK_AUTH_OVER_INDEX_ERROR		= 16;//索引超出范围
	public final static int GLNK_AUTH_MEMORY_ERROR			= 17;//内存分配失败
	public final static int GLNK_AUTH_QUERY_ERROR			= 18;  	//搜索失败
	public final static int GLNK_AUTH_NO_USER_ERROR		= 19;	//没有此用户
	public final static int GLNK_AUTH_NOW_EXITING			= 20;    //用户正在退出
	public final static int GLNK_AUTH_GET_DATA_FAIL		= 21;     //数据获取失败
	public final static int GLNK_AUTH_RIGHT_ERROR 			= 22;	//权限验证失败
	public final static int GLNK_AUTH_OPEN_LOCK_PWD_ERROR 	= 23;    //开锁验证失败
	public final static int GLNK_AUTH_LOGIN_FAILED = -10;
	public final static int GLNK_AUTH_NO_VIDEO = 24;    //当前通道无视频
	public final static int GLNK_AUTH_WIFI_CONFIG_FAILED = 25;   //wifi配置失败

	/**
	 * Maps a connection result code to a message and never returns null. Most cases use the named
	 * constants, but -20 and -5401 to -5404 appear as literals. A switch may not hold two labels
	 * with the same value, so adding GLNK_CONN_AUTH_FAILED or GLNK_CONN_FWD_TIMEDOUT as a case
	 * here would fail to compile.
	 */
	public static String getConnErrStrByErrcode(int nErrcode) {
		String sErrStr;

		// Every branch, default included, assigns sErrStr and breaks. That is what makes the local
		// definitely assigned at the return.
		switch(nErrcode) {
			case GLNK_CONN_LBS_ERR:
				sErrStr = "GID部署出错";
			   	break;
			case GLNK_CONN_LBS_NXDOMAIN:
				sErrStr = "lbs服务器域名错误";
				break;
			case GLNK_CONN_GOO_NXDOMAIN:
				sErrStr = "goo服务器域名错误";
				break;
			case GLNK_CONN_TO_DOMAIN:
				sErrStr = "域名解析超时";
				break;
			case GLNK_CONN_NO_NETWORK:
				sErrStr = "无网络";
				break;
			case GLNK_CONN_LOGIN_FAILED:
				sErrStr = "无登录信息返回,登录失败";
				break;
			case GLNK_CONN_LOGIN_DISCONN:
				sErrStr = "登录过程中,连接被设备主动断开";
				break;
			case GLNK_CONN_COMPANLYID_INVALID:
				sErrStr = "gid验证失败(公司专用sdk)";
				break;
			case GLNK_CONN_DEV_OFFLINE:
				sErrStr = "设备离线";
				break;
			case GLNK_CONN_GID_NOAUTH:
				sErrStr = "非法gid";
				break;
			case GLNK_CONN_SYS_ERRNO:
				sErrStr = "系统连接错误";
				break;
			case GLNK_CONN_NET_UNREACH:
				sErrStr = "客户端网络未启用";
				break;
			case GLNK_CONN_REFUSED:
				sErrStr = "IP地址或端口错误";
				break;
			case GLNK_CONN_TIMEDOUT:
				sErrStr = "连接超时";
				break;
			case GLNK_CONN_HOST_UNREACH:
				sErrStr = "客户端在纯内网";
				break;
			// -5000 and -5001 produce the same text, so the message alone cannot tell a caller
			// which one occurred.
			case GLNK_CONN_NO_FWDSVR:
				sErrStr = "无转发服务器";
				break;
			case GLNK_CONN_NO_UDPFWDSVR:
				sErrStr = "无转发服务器";
				break;
			case GLNK_CONN_OPEN_ERR:
				sErrStr = "打开连接出错";
				break;
			case GLNK_CONN_ERR:
				sErrStr = "连接时出错";
				break;
			case GLNK_CONN_LAN_TIMEOUT:
				sErrStr = "内网连接超时";
				break;
			case GLNK_CONN_CLOSE_TOOFAST:
				sErrStr = "客户端登录成功后，连接马上被断开";
				break;
			case GLNK_CONN_READ_TIMEOUT:
				sErrStr = "读取超时";
				break;
			case GLNK_CONN_DISCONNECTED:
				sErrStr = "连接被断开";
				break;
			case GLNK_CONN_FWD_TIMEOUT:
				sErrStr = "转发连接超时";
				break;
			case GLNK_CONN_DS_TIMEOUT:
				sErrStr = "分发连接超时";
				break;
			case CONN_SEE_NO_AUTH:
				sErrStr = "web未授权观看";
				break;
				// Zero (GLNK_CONN_OK) returns "连接已断开".
				case GLNK_CONN_OK:
                sErrStr = "连接已断开";
                break;
            case -20:
			    sErrStr = "登录设备验证失败";
			    break;
            // These four literals equal GLNK_CONN_FWD_TIMEDOUT, GLNK_CONN_LAN_TIMEDOUT,
            // GLNK_CONN_ERR_GOOSVR_CONN and GLNK_CONN_ERR_LBS_CONN. A search for those names will
            // not find where they are handled.
            case -5404:
                sErrStr = "设备转发,超时";
                break;
            case -5403:
                sErrStr = "内网sdk,没有连接上,超时";
                break;
            case -5402:
                sErrStr = "GooSvr没有连接上,超时";
                break;
            case -5401:
                sErrStr = "LBS没有连接上,超时";
                break;
            // Concatenation appends the code in decimal after a space, so an input of -6 returns
            // "未知错误 -6".
            default:
                sErrStr = "未知错误 " + nErrcode;
                break;
        }

        return sErrStr;
    }

    /**
     * Maps a login response code to a message. Besides the positive response codes, it accepts the
     * negative connection codes -2, -8, -9, -10 and -20 under their CONN_ and GLNK_CONN_ names.
     * Code 1 returns the success text "登录设备成功", so callers get a string for success as well as for
     * failure. Values not listed fall to "未知错误 " plus the code.
     */
    public static String getAuthErrStrByErrcode(int nErrcode) {
        String sErrStr;

        switch(nErrcode) {
            case _RESPONSECODE_ERROR_OLD_VERSION:
                sErrStr = "登录协议不对";
                break;
            case _RESPONSECODE_SUCC:
                sErrStr = "登录设备成功";
                break;
            case _RESPONSECODE_USER_PWD_ERROR:
                sErrStr = "用户名或密码错";
                break;
            case _RESPONSECODE_PDA_VERSION_ERROR:
                sErrStr = "版本不一致";
                break;
            case _RESPONSECODE_MAX_USER_ERROR:
                sErrStr = "超过最大用户数";
                break;
            case _RESPONSECODE_DEVICE_OFFLINE:
                sErrStr = "设备已经离线";
                break;
            case _RESPONSECODE_DEVICE_HAS_EXIST:
                sErrStr = "设备已经存在";
                break;
            case _RESPONSECODE_DEVICE_OVERLOAD:
                sErrStr = "设备性能超载(设备忙)";
                break;
            case _RESPONSECODE_INVALID_CHANNLE:
                sErrStr = "设备不支持的通道";
                break;
            case _RESPONSECODE_PROTOCOL_ERROR:
                sErrStr = "协议解析出错";
                break;
            case _RESPONSECODE_TASK_DISPOSE_ERROR:
                sErrStr = "任务处理过程出错";
                break;
            case _RESPONSECODE_CONFIG_ERROR:
                sErrStr = "配置失败";
                break;
            case _RESPONSECODE_NOT_SUPPORT_TALK:
                sErrStr = "不支持双向语音";
                break;
            case _RESPONSECODE_TIME_ERROR:
                sErrStr = "搜索时间跨天";
                break;
            case _RESPONSECODE_OVER_INDEX_ERROR:
                sErrStr = "索引超出范围";
                break;
            case _RESPONSECODE_MEMORY_ERROR:
                sErrStr = "内存分配失败";
                break;
            case _RESPONSECODE_QUERY_ERROR:
                sErrStr = "搜索失败";
                break;
            case _RESPONSECODE_NO_USER_ERROR:
                sErrStr = "没有此用户";
                break;
            case _RESPONSECODE_NOW_EXITING:
                sErrStr = "用户正在退出";
                break;
            case _RESPONSECODE_RIGHT_ERROR:
                sErrStr = "验证权限失败";
                break;
            case _RESPONSECODE_OPEN_LOCK_PWD_ERROR:
                sErrStr = "开锁验证失败";
                break;
            // The GLNK_CONN_ names used here resolve to -10 and -9, which cannot collide with the
            // positive response codes in the same switch.
            case GLNK_CONN_LOGIN_FAILED:
                sErrStr = "无登录信息返回,登录失败";
                break;
            case GLNK_CONN_LOGIN_DISCONN:
                sErrStr = "登录期间连接被中断";
                break;
			case _RESPONSECODE_NO_VIDEO:
				sErrStr = "当前通道无视频";
				break;
			case _RESPONSECODE_WIFI_CONFIG_FAILED:
				sErrStr = "wifi配置失败";
				break;
			// -2, -20 and -8 differ from every other label in this switch, so it compiles. Adding
			// GLNK_CONN_DEV_OFFLINE or CONN_AUTH_FAILED as another case would repeat a value and
			// be rejected.
			case CONN_DEV_OFFLINE:
			    sErrStr = "设备离线";
			    break;
		    case GLNK_CONN_AUTH_FAILED:
			    sErrStr = "认证失败";
			    break;
		    case CONN_LOGIN_CMD_ERR:
			    sErrStr = "登录协议出错";
			    break;
            default:
                sErrStr = "未知错误 " + nErrcode;
                break;
        }

        return sErrStr;
    }
}
