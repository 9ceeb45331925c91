/*
 * Adds one text string to MsgBody; it is null until set and is serializable through the parent.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/** A text message's content. */
public class TextMsgBody extends MsgBody {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
