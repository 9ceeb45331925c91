/*
 * Serializable bean for one chat message with plain accessors. It holds the ids, sender and
 * target, a body, the send status, a timestamp, and user and device fields for both ends. msgType,
 * chatType and the body's class describe the same thing but are set separately. Nothing here keeps
 * them in agreement, so code that builds a Message has to set all three together.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

import java.io.Serializable;

/**
 * One chat message. senderId is "right" for a message this user sent and "left" for one
 * received (targetId the other side); chatType is 1 for text, 3 for a picture.
 */
public class Message implements Serializable {
    /**
     * uuid and msgId are separate string ids; neither is generated here, and both start null.
     */
    private String uuid;
    private String msgId;
    /**
     * contactsId is an int and reads 0 when it has never been set.
     */
    private int contactsId;
    private MsgType msgType;
    /**
     * An int, so an unset chatType reads 0, which matches neither 1 nor 3.
     */
    private int chatType;
    /**
     * Typed as the MsgBody base; the actual content is held in a subclass such as TextMsgBody or
     * ImageMsgBody.
     */
    private MsgBody body;
    /**
     * Null until set; as an enum it serializes by its name.
     */
    private MsgSendStatus sentStatus;
    /**
     * senderId and targetId are free strings, and nothing here limits their values.
     */
    private String senderId;
    private String targetId;
    /**
     * sentTime is a long that reads 0 until set, and no unit is fixed here.
     */
    private long sentTime;
    private String portraitUrl;
    private String userId;
    private String userName;
    /**
     * userMobile and userChatMobile are two separate strings; setting one does not change the
     * other.
     */
    private String userMobile;
    private String userChatMobile;
    /**
     * deviceId and deviceChatId are likewise independent plain strings.
     */
    private String deviceId;
    private String deviceChatId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getContactsId() {
        return contactsId;
    }

    public void setContactsId(int contactsId) {
        this.contactsId = contactsId;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public MsgBody getBody() {
        return body;
    }

    public void setBody(MsgBody body) {
        this.body = body;
    }

    public MsgSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserChatMobile() {
        return userChatMobile;
    }

    public void setUserChatMobile(String userChatMobile) {
        this.userChatMobile = userChatMobile;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceChatId() {
        return deviceChatId;
    }

    public void setDeviceChatId(String deviceChatId) {
        this.deviceChatId = deviceChatId;
    }
}
