/*
 * Plain holder that fastjson fills by matching its public field names to JSON keys, so a renamed
 * field (including "seconde") would silently stay unset. Keys an answer lacks leave the field at
 * null or 0, so a missing status reads as 0, not 200.
 */
package com.mobile.cloudcubic.wxapi;

/**
 * The back end's answer to the sign-in calls (login, checkopenid, sendsms): status 200 is
 * success, msg the message to show; login answers carry the IM token, the open-id checks the
 * bound openid and userName, and the SMS calls the seconds left before a new code may be sent.
 * Read with fastjson (JSON.parseObject(json, JsonResult.class)).
 */
public class JsonResult {
    public int status;
    public String msg;
    /** IM token of the signed-in user. */
    public String token;
    /** Third-party (QQ/WeChat) openid bound to the account. */
    public String openid;
    /** Login name (mobile) of the account bound to the openid. */
    public String userName;
    /** Seconds to wait before another SMS code can be requested (status 500 of sendsms). */
    public int seconde;
    /**
     * Any other payload, kept untyped as fastjson parsed it.
     */
    public Object data;
}
