/*
 * Two message kinds; ordinal() gives TEXT 0 and IMAGE 1, which are not the chat type numbers.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/** What a chat message carries: text (chat type 1) or a picture (chat type 3). */
public enum MsgType {
    TEXT,
    IMAGE
}
