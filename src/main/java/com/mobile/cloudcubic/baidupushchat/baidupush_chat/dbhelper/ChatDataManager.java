/*
 * Gives static entry points for reading and writing chat history and the conversation list. Each
 * method builds a ChatDBHelper with the shared name and version, opens a writable database, and
 * wraps it in ChatMicroMsg for per-conversation messages or ChatMicroList for the contact list. It
 * then makes one call and closes the database. Every method is static synchronized, so they all
 * lock on the class and no two of them run at once within one process.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;

import java.util.List;

public class ChatDataManager {

	/**
	 * Passed to every ChatDBHelper built here together with DataBaseName, so all six methods open
	 * the same file at the same version.
	 */
	public static final int DataBaseVersion = 2;
	public static final String DataBaseName = "ChatMicroMsg.db";
	
	/**
	 * 
	 * 查找该用户下的对话
	 *
	 */
	public synchronized static List<Message> findContactByActiveUser(Context context,String userMobile,String userChatMobile) {
		// A new helper and connection are made on each call and nothing is kept between calls, so
		// the result has to be fully built before db.close() runs.
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroMsg contactDB = new ChatMicroMsg(db);
		List<Message> contactEntity = contactDB.findByActiveUserId(userMobile, userChatMobile);
		db.close();
		return contactEntity;
	}
	
	/**
	 * 插入当前新的对话
	 *
	 */
	public synchronized static void insertChat(Context context,Message contact) {
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroMsg contactDB = new ChatMicroMsg(db);
		contactDB.insert(contact);
		db.close();
	}
	
	public synchronized static void updateChat(Context context,Message contact) {
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroMsg contactDB = new ChatMicroMsg(db);
		contactDB.update(contact);
		db.close();
	}
	
	/**
	 * 
	 * 查找所有的聊天
	 *
	 */
	public synchronized static List<ContactsMessageList> findContactByContactsUser(Context context) {
		// ChatMicroList.findByActiveUserId copies every row into new objects and closes its cursor
		// before returning, so the list stays usable after db.close().
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroList contactDB = new ChatMicroList(db);
		List<ContactsMessageList> contactEntity = contactDB.findByActiveUserId();
		db.close();
		return contactEntity;
	}
	
	/**
	 * 插入当前新的对话
	 *
	 */
	public synchronized static void insertChatContacts(Context context,ContactsMessageList contact) {
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroList contactDB = new ChatMicroList(db);
		contactDB.insert(contact);
		db.close();
	}
	
	public synchronized static void updateChatContacts(Context context,ContactsMessageList contact) {
		ChatDBHelper helper = new ChatDBHelper(context, DataBaseName, null, DataBaseVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		ChatMicroList contactDB = new ChatMicroList(db);
		contactDB.update(contact);
		db.close();
	}
}
