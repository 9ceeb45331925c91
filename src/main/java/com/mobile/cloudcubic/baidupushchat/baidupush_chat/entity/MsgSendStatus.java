/*
 * Lists three send states; declaration order fixes ordinal() at 0, 1 and 2, so reordering them
 * changes those values.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/** Where an outgoing message stands: stored as 0 (sending), 1 (sent), 2 (failed). */
public enum MsgSendStatus {
    SENDING,
    SENT,
    FAILED
}
