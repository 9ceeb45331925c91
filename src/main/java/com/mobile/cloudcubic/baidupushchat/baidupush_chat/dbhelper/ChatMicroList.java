/*
 * Keeps one summary row per chat partner in the contactslist table, holding the latest message's
 * type, send status, text or thumbnail, and the pin state. insert and update flatten a
 * ContactsMessageList and its Message into column values. The two finders rebuild those objects
 * from rows, applying the same codes in reverse. insert first calls findByActiveContactsId and
 * hands over to update when a row for that partner already exists. All methods work on the
 * SQLiteDatabase given to the constructor, which the caller opens and closes.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgType;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMicroList {

	public static final String TABLE_NAME = "contactslist";
	/**
	 * Not owned by this class: the caller, such as ChatDataManager, opens it before and closes it
	 * after each use.
	 */
	private SQLiteDatabase myDatabase;

	public ChatMicroList(SQLiteDatabase myDatabase) {
		this.myDatabase = myDatabase;
	}

	/**
	 * Builds the CREATE TABLE text through ChatSqlHelper from a name-to-type map. HashMap
	 * iteration order is unspecified, so the column order in the generated SQL may vary; every
	 * read looks columns up by name with getColumnIndex, so that order does not matter. clId is
	 * the only declared key, so nothing in the schema keeps userChatMobile unique; only insert's
	 * lookup limits a partner to one row.
	 */
	public static String getCreateTableString() {

		HashMap<String, String> columnNameAndType = new HashMap<String, String>();
		
		columnNameAndType.put("clId", "integer PRIMARY KEY AUTOINCREMENT");
		columnNameAndType.put("contactsId", "int");
		columnNameAndType.put("isRoofP", "int");
		columnNameAndType.put("type", "integer");
		columnNameAndType.put("sendStatus", "integer");
		columnNameAndType.put("isSend", "integer");
		columnNameAndType.put("createTime", "bigint");
		columnNameAndType.put("roofPTime", "bigint");
		columnNameAndType.put("userId", "varchar");
		columnNameAndType.put("userName", "varchar");
		columnNameAndType.put("userMobile", "varchar");
		columnNameAndType.put("userChatMobile", "varchar");
		columnNameAndType.put("portraitUrl", "varchar");
		columnNameAndType.put("deviceId", "varchar");
		columnNameAndType.put("deviceChatId", "varchar");
		columnNameAndType.put("content", "varchar");
		columnNameAndType.put("imgPath", "varchar");
		String mSQLCreateWeiboInfoTable = ChatSqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType);
		return mSQLCreateWeiboInfoTable;
	}

	/**
	 * Inserts the contact, or updates it if a row for the same chat partner already exists.
	 */
	public long insert(ContactsMessageList contacts) {
		// With no message attached, nothing is written and 0 is returned.
		Message entity = contacts.getMsg();
		long row = 0;
		if (entity != null) {
			// The lookup key is the contact's userMobile, the same value that is stored in the
			// userChatMobile column below. When a row exists, the return value is update's count
			// of changed rows rather than a new row id.
			List<ContactsMessageList> listByUserId = findByActiveContactsId(contacts.getUserMobile());
			if(listByUserId.size() > 0){
				row = update(contacts);
			}else{
				ContentValues values = new ContentValues();
				values.put("type", entity.getChatType());
				values.put("contactsId", entity.getContactsId());
				values.put("isRoofP", contacts.getIsRoofP());
				// 0 = sending, 1 = sent, 2 = failed
				int sendSatus = 0;
				if(entity.getSentStatus() == MsgSendStatus.FAILED){
					sendSatus = 2;
				}else if(entity.getSentStatus() == MsgSendStatus.SENT){
					sendSatus = 1;
				}
				values.put("sendStatus", sendSatus);
				// A sender id of "right" is stored as 1 and anything else as 0. A null sender id
				// throws NullPointerException at this point.
				values.put("isSend",entity.getSenderId().equals("right") ? 1 : 0);
				values.put("createTime", entity.getSentTime());
				values.put("roofPTime", contacts.getRoofPTime());
				values.put("userId", entity.getUserId());
				values.put("userName", contacts.getUserName());
				values.put("userMobile", entity.getUserMobile());
				// The contact's userMobile goes into userChatMobile, while the message's
				// userMobile goes into userMobile. The finders read them back the same way, so
				// swapping them would break both the lookup and the list's userMobile.
				values.put("userChatMobile", contacts.getUserMobile());
				values.put("portraitUrl", contacts.getPortraitUrl());
				values.put("deviceId", entity.getDeviceId());
				values.put("deviceChatId", entity.getDeviceChatId());
				// At most one of content and imgPath is filled. Text bodies fill content, image
				// bodies fill imgPath with the thumbnail URL, and any other body leaves both as
				// empty strings.
				String content ="";
				if (entity.getBody() instanceof TextMsgBody) {
					TextMsgBody mImageMsgBody = (TextMsgBody) entity.getBody();
					content = mImageMsgBody.getMessage();
				}
				values.put("content",content);
				
				String imagePath = "";
				if (entity.getBody() instanceof ImageMsgBody) {
					ImageMsgBody mImageMsgBody = (ImageMsgBody) entity.getBody();
					imagePath = mImageMsgBody.getThumbUrl();
				}
				values.put("imgPath", imagePath);

				// insertOrThrow raises SQLiteConstraintException on a constraint failure; the
				// exception is caught and printed, and row keeps 0.
				try {
					row = myDatabase.insertOrThrow(TABLE_NAME, null, values);
				} catch (SQLiteConstraintException ex) {
					ex.printStackTrace();// 错误
				}
			}
		}
		return row;
	}

	/**
	 * Rewrites every column of the rows whose userChatMobile equals the message's userChatMobile,
	 * using the same mapping as insert. It returns the number of rows changed, which is 0 when the
	 * message is null or no row matches.
	 */
	public long update(ContactsMessageList contacts) {
		Message entity = contacts.getMsg();
		long row = 0;
		if (entity != null) {
			ContentValues values = new ContentValues();
			values.put("type", entity.getChatType());
			values.put("contactsId", entity.getContactsId());
			values.put("isRoofP", contacts.getIsRoofP());
			// Same codes as insert. The finders read any stored value other than 1 or 2 back as
			// SENDING.
			int sendSatus = 0;
			if(entity.getSentStatus() == MsgSendStatus.FAILED){
				sendSatus = 2;
			}else if(entity.getSentStatus() == MsgSendStatus.SENT){
				sendSatus = 1;
			}
			values.put("sendStatus", sendSatus);
			values.put("isSend",entity.getSenderId().equals("right") ? 1 : 0);
			values.put("createTime", entity.getSentTime());
			values.put("roofPTime", contacts.getRoofPTime());
			values.put("userId", entity.getUserId());
			values.put("userName", contacts.getUserName());
			values.put("userMobile", entity.getUserMobile());
			values.put("userChatMobile", contacts.getUserMobile());
			values.put("portraitUrl", contacts.getPortraitUrl());
			values.put("deviceId", entity.getDeviceId());
			values.put("deviceChatId", entity.getDeviceChatId());
			String content ="";
			if (entity.getBody() instanceof TextMsgBody) {
				TextMsgBody mImageMsgBody = (TextMsgBody) entity.getBody();
				content = mImageMsgBody.getMessage();
			}
			values.put("content",content);
			
			String imagePath = "";
			if (entity.getBody() instanceof ImageMsgBody) {
				ImageMsgBody mImageMsgBody = (ImageMsgBody) entity.getBody();
				imagePath = mImageMsgBody.getThumbUrl();
			}
			values.put("imgPath", imagePath);

			try {
				row = myDatabase.update(TABLE_NAME, values, "userChatMobile=?",new String[] {entity.getUserChatMobile()});
			} catch (SQLiteConstraintException ex) {
				ex.printStackTrace();// 错误
			}
		}
		return row;

	}

	/**
	 * Returns all contacts, pinned ones first, then by pin time.
	 */
	public List<ContactsMessageList> findByActiveUserId() {
		List<ContactsMessageList> lists = new ArrayList<ContactsMessageList>();
		// Example: rows with (isRoofP, roofPTime) of (1, 50), (0, 90) and (1, 70) come out as (1,
		// 70), (1, 50), (0, 90). The pin flag sorts first, then the latest roofPTime within each
		// group.
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+" order by isRoofP desc , roofPTime desc", new String[] {});
		// An empty table gives an empty list rather than null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int chatType = cursor.getInt(cursor.getColumnIndex("type"));
				int isSend = cursor.getInt(cursor.getColumnIndex("isSend"));
				ContactsMessageList mList = new ContactsMessageList();
				Message mMessgae = new Message();
				mMessgae.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portraitUrl")));
				mList.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portraitUrl")));
				// contactsId is read twice: once as a string for the uuid and once as an int for
				// contactsId.
				mMessgae.setUuid(cursor.getString(cursor.getColumnIndex("contactsId")));
				mMessgae.setContactsId(cursor.getInt(cursor.getColumnIndex("contactsId")));
				// Sides are rebuilt from isSend: 1 gives sender "right" and target "left", and 0
				// gives the reverse.
				mMessgae.setSenderId(isSend == 1 ? "right" : "left");
				mMessgae.setTargetId(isSend == 0 ? "right" : "left");
				mList.setIsRoofP(cursor.getInt(cursor.getColumnIndex("isRoofP")));
				mMessgae.setSentTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				mList.setRoofPTime(cursor.getLong(cursor.getColumnIndex("roofPTime")));
				mMessgae.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				mList.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				mMessgae.setUserMobile(cursor.getString(cursor.getColumnIndex("userMobile")));
				mMessgae.setUserChatMobile(cursor.getString(cursor.getColumnIndex("userChatMobile")));
				mList.setUserMobile(cursor.getString(cursor.getColumnIndex("userChatMobile")));
				// Reverses the write-side codes: 2 becomes FAILED, 1 becomes SENT, and anything
				// else, including 0, becomes SENDING.
				int sendStatus = cursor.getInt(cursor.getColumnIndex("sendStatus"));
				if(sendStatus == 2){
					mMessgae.setSentStatus(MsgSendStatus.FAILED);	
				}else if(sendStatus == 1){
					mMessgae.setSentStatus(MsgSendStatus.SENT);
				}else{
					mMessgae.setSentStatus(MsgSendStatus.SENDING);
				}
				// Only type 1 (text) and type 3 (image) get a body and a MsgType. Other types
				// leave both unset, although chatType is still copied.
				if (chatType == 1) {
					mMessgae.setMsgType(MsgType.TEXT);
					TextMsgBody mTextMsgBody = new TextMsgBody();
					mTextMsgBody.setMessage(cursor.getString(cursor.getColumnIndex("content")));
					mMessgae.setBody(mTextMsgBody);
				} else if (chatType == 3) {
					mMessgae.setMsgType(MsgType.IMAGE);
					ImageMsgBody mImageMsgBody = new ImageMsgBody();
					mImageMsgBody.setThumbUrl(cursor.getString(cursor.getColumnIndex("imgPath")));
					mMessgae.setBody(mImageMsgBody);
				}
				mMessgae.setChatType(chatType);
				mMessgae.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
				mMessgae.setDeviceChatId(cursor.getString(cursor.getColumnIndex("deviceChatId")));
				mList.setMsg(mMessgae);
	
				lists.add(mList);
			}
			// The cursor is closed before returning, so the caller can close the database straight
			// after this method returns.
			cursor.close();
		}
		return lists;
	}
	
	/**
	 * Returns the contacts whose chat partner has the given mobile.
	 */
	public List<ContactsMessageList> findByActiveContactsId(String userChatMobile) {
		List<ContactsMessageList> lists = new ArrayList<ContactsMessageList>();
		// The mobile is bound as a query argument rather than concatenated into the SQL text.
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE userChatMobile=?", new String[] { userChatMobile });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int chatType = cursor.getInt(cursor.getColumnIndex("type"));
				int isSend = cursor.getInt(cursor.getColumnIndex("isSend"));
				ContactsMessageList mList = new ContactsMessageList();
				Message mMessgae = new Message();
				mMessgae.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portraitUrl")));
				mList.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portraitUrl")));
				mMessgae.setUuid(cursor.getString(cursor.getColumnIndex("contactsId")));
				mMessgae.setContactsId(cursor.getInt(cursor.getColumnIndex("contactsId")));
				mMessgae.setSenderId(isSend == 1 ? "right" : "left");
				mMessgae.setTargetId(isSend == 0 ? "right" : "left");
				mList.setIsRoofP(cursor.getInt(cursor.getColumnIndex("isRoofP")));
				mMessgae.setSentTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				mList.setRoofPTime(cursor.getLong(cursor.getColumnIndex("roofPTime")));
				mMessgae.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				mList.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				mMessgae.setUserMobile(cursor.getString(cursor.getColumnIndex("userMobile")));
				mMessgae.setUserChatMobile(cursor.getString(cursor.getColumnIndex("userChatMobile")));
				mList.setUserMobile(cursor.getString(cursor.getColumnIndex("userChatMobile")));
				int sendStatus = cursor.getInt(cursor.getColumnIndex("sendStatus"));
				if(sendStatus == 2){
					mMessgae.setSentStatus(MsgSendStatus.FAILED);	
				}else if(sendStatus == 1){
					mMessgae.setSentStatus(MsgSendStatus.SENT);
				}else{
					mMessgae.setSentStatus(MsgSendStatus.SENDING);
				}
				if (chatType == 1) {
					mMessgae.setMsgType(MsgType.TEXT);
					TextMsgBody mTextMsgBody = new TextMsgBody();
					mTextMsgBody.setMessage(cursor.getString(cursor.getColumnIndex("content")));
					mMessgae.setBody(mTextMsgBody);
				} else if (chatType == 3) {
					mMessgae.setMsgType(MsgType.IMAGE);
					ImageMsgBody mImageMsgBody = new ImageMsgBody();
					mImageMsgBody.setThumbUrl(cursor.getString(cursor.getColumnIndex("imgPath")));
					mMessgae.setBody(mImageMsgBody);
				}
				mMessgae.setChatType(chatType);
				mMessgae.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
				mMessgae.setDeviceChatId(cursor.getString(cursor.getColumnIndex("deviceChatId")));
				mList.setMsg(mMessgae);
	
				lists.add(mList);
			}
			// Closed only after every matching row has been copied, so the returned objects do not
			// depend on the cursor.
			cursor.close();
		}
		return lists;
	}
}
