package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

import java.io.Serializable;

/** The content of a chat message: a TextMsgBody or an ImageMsgBody. */
public class MsgBody implements Serializable {
}
