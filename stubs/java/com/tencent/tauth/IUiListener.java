/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.IUiListener): the answer of a QQ sign-in,
 * share or user-info request. No QQ client is here, so the stand-in always answers onCancel.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
