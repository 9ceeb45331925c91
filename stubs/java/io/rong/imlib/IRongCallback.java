/*
 * Stand-in for RongCloud IMLib (io.rong.imlib.IRongCallback): the callbacks of sending a message.
 * A plain stand-in: messages are kept in the local conversation list, nothing is sent anywhere.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    /** Told when the message is stored, then whether it went through. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /** As ISendMessageCallback, plus upload progress and cancel for media. */
    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
