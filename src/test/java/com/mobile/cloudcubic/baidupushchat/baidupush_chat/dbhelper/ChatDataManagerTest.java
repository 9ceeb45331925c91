/*
 * Robolectric tests of ChatDataManager's static methods on the chat database. One test stores
 * messages and reads a conversation back; the other stores conversation rows and reads the list.
 * Each test relies on Robolectric giving it a fresh application with empty storage, so rows from
 * one test never show in the other. message and contact build the rows, and every message belongs
 * to the same own number, 13800000001.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.Context;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgType;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat database (ChatMicroMsg.db): the messages of a conversation and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatDataManagerTest {

    /** A message between me (13800000001) and chatMobile. */
    public static Message message(String msgId, String chatMobile, boolean mine, String text, long time) {
        // msgId doubles as the uuid. senderId/targetId are "right"/"left" for my own messages and
        // swapped for the partner's; the test reads the side back from them.
        Message m = new Message();
        m.setMsgId(msgId);
        m.setUuid(msgId);
        m.setSenderId(mine ? "right" : "left");
        m.setTargetId(mine ? "left" : "right");
        m.setSentTime(time);
        m.setSentStatus(MsgSendStatus.SENT);
        m.setUserMobile("13800000001");
        m.setUserChatMobile(chatMobile);
        m.setUserName("王经理");
        m.setChatType(1);
        m.setMsgType(MsgType.TEXT);
        TextMsgBody body = new TextMsgBody();
        body.setMessage(text);
        m.setBody(body);
        return m;
    }

    @Test
    public void aConversationKeepsItsMessagesInOrderAndAnUpdateReplacesOne() {
        Context context = RuntimeEnvironment.getApplication();
        ChatDataManager.insertChat(context, message("m1", "13900000002", true, "明天几点到工地？", 1000));
        ChatDataManager.insertChat(context, message("m2", "13900000002", false, "九点", 2000));
        ChatDataManager.insertChat(context, message("m3", "13900000003", false, "别的对话", 3000));
        Message picture = message("m4", "13900000002", true, "", 4000);
        // A picture message: chat type 3, type IMAGE with an ImageMsgBody, and still SENDING, so
        // reading it back must restore both the body class and the status.
        picture.setChatType(3);
        picture.setMsgType(MsgType.IMAGE);
        picture.setSentStatus(MsgSendStatus.SENDING);
        ImageMsgBody image = new ImageMsgBody();
        image.setThumbUrl("/upload/site.jpg");
        picture.setBody(image);
        ChatDataManager.insertChat(context, picture);

        // Filtered by both numbers: m3, sent to 13900000003, is left out. That leaves m1, m2 and
        // m4 in sent-time order 1000, 2000, 4000.
        List<Message> chat = ChatDataManager.findContactByActiveUser(context, "13800000001", "13900000002");
        assertEquals(3, chat.size());
        assertEquals("明天几点到工地？", ((TextMsgBody) chat.get(0).getBody()).getMessage());
        assertEquals("right", chat.get(0).getSenderId());
        assertEquals("left", chat.get(1).getSenderId());
        assertEquals(MsgType.IMAGE, chat.get(2).getMsgType());
        assertEquals("/upload/site.jpg", ((ImageMsgBody) chat.get(2).getBody()).getThumbUrl());
        assertEquals(MsgSendStatus.SENDING, chat.get(2).getSentStatus());

        picture.setSentStatus(MsgSendStatus.FAILED);
        // The message with the same msgId is updated in place: there are still three rows, and m4
        // is now FAILED.
        ChatDataManager.updateChat(context, picture);
        chat = ChatDataManager.findContactByActiveUser(context, "13800000001", "13900000002");
        assertEquals(3, chat.size());
        assertEquals(MsgSendStatus.FAILED, chat.get(2).getSentStatus());
    }

    @Test
    public void theConversationListHasOneRowAPartnerPinnedOnesFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // Arguments are contact(mobile, name, last message, pinned flag, pin time).
        ChatDataManager.insertChatContacts(context, contact("13900000002", "李师傅", message("m1", "13900000002", true, "早", 1000), 0, 10));
        ChatDataManager.insertChatContacts(context, contact("13900000003", "张设计", message("m2", "13900000003", false, "图纸发你了", 2000), 1, 5));
        // The same partner again: its row is brought up to date, not added.
        ChatDataManager.insertChatContacts(context, contact("13900000002", "李师傅", message("m3", "13900000002", false, "收到", 3000), 0, 20));

        // Pinned rows come first: 张设计 (pinned 1) comes before 李师傅 (pinned 0), although its
        // message, at 2000, is older than 李师傅's latest, at 3000.
        List<ContactsMessageList> list = ChatDataManager.findContactByContactsUser(context);
        assertEquals(2, list.size());
        assertEquals("张设计", list.get(0).getUserName());
        assertEquals(1, list.get(0).getIsRoofP());
        assertEquals("13900000002", list.get(1).getUserMobile());
        assertEquals("收到", ((TextMsgBody) list.get(1).getMsg().getBody()).getMessage());
        // The repeated insert also replaced the pin time, so 10 became 20.
        assertEquals(20, list.get(1).getRoofPTime());

        // A conversation without a message is not stored.
        ContactsMessageList empty = contact("13900000004", "空", null, 0, 1);
        ChatDataManager.insertChatContacts(context, empty);
        // Still two rows, because the row with a null message was not added.
        assertTrue(ChatDataManager.findContactByContactsUser(context).size() == 2);
    }

    private static ContactsMessageList contact(String mobile, String name, Message msg, int pinned, long pinTime) {
        ContactsMessageList c = new ContactsMessageList();
        c.setUserMobile(mobile);
        c.setUserName(name);
        c.setPortraitUrl("");
        c.setMsg(msg);
        c.setIsRoofP(pinned);
        c.setRoofPTime(pinTime);
        return c;
    }
}
