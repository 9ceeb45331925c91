/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.connect.auth.QQAuth): holds the QQToken of an
 * app id. A plain stand-in; no QQ client is here.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
