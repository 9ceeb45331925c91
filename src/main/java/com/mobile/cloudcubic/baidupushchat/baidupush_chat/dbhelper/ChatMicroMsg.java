/*
 * Stores chat messages in the SQLite table "message" and reads them back as Message objects.
 * getCreateTableString gives the DDL for the helper that creates the database, while insert and
 * update turn a Message into the same set of column values. findByActiveUserId rebuilds messages
 * for one pair of mobiles. The int codes written for sendStatus and isSend must match the decoding
 * in findByActiveUserId, so a change to one side needs the same change to the other.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgType;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * 即时通讯数据库模块
 */
public class ChatMicroMsg {
	
	/**
	 * insert and update use this constant, but the query in findByActiveUserId spells "message"
	 * itself, so renaming the table means changing both.
	 */
	public static final String TABLE_NAME = "message";
	/**
	 * The handle comes from the caller; this class never opens or closes it.
	 */
	private SQLiteDatabase myDatabase;

	public ChatMicroMsg(SQLiteDatabase db) {
		myDatabase = db;
	}
	
	/**
	 * 获取创建数据库表的字符串
	 * @return
	 */
	public static String getCreateTableString() {
		// Maps each column name to its SQL type. msgId is the local auto key, and msgSvrId holds
		// the message's own id, which update matches on.
		HashMap<String, String> columnNameAndType=new HashMap<String, String>();
		columnNameAndType.put("msgId", "integer PRIMARY KEY AUTOINCREMENT" );//即时通讯消息ID
		columnNameAndType.put("msgSvrId", "varchar" ); //消息的服务ID
		columnNameAndType.put("type", "integer"); //所属的消息类型 1 text 3 image
		columnNameAndType.put("sendStatus", "integer"); //0 发送中 1发送成功 2 发送失败
		columnNameAndType.put("isSend", "integer"); //是否为用户发送0为接收,1为发送
		columnNameAndType.put("createTime", "bigint"); //消息的创建事件或发送时间
		columnNameAndType.put("userId", "varchar"); //关联当前用户
		columnNameAndType.put("userName", "varchar"); //关联当前用户
		columnNameAndType.put("userMobile", "varchar"); //关联当前用户
		columnNameAndType.put("userChatMobile", "varchar"); //当前用户关联的手机
		columnNameAndType.put("portraitUrl", "varchar"); //头像地址
		columnNameAndType.put("deviceId", "varchar"); //设备ID编号
		columnNameAndType.put("deviceChatId", "varchar"); //设备ID编号
		columnNameAndType.put("content", "varchar"); //文本内容，如果是文本的话
		columnNameAndType.put("imgPath", "varchar"); //存在的路径
		String mSQLCreateWeiboInfoTable = ChatSqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType);
		return mSQLCreateWeiboInfoTable;
	}
	
	/** 添加一条消息
	 * @param msg
	 * @return
	 */
	public long insert(Message msg) {
		// Stays 0 when msg is null or the insert hits a constraint; otherwise it holds the new row
		// ID.
		long result = 0;
		if (msg != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("type", msg.getChatType());
			initialValues.put("msgSvrId", msg.getMsgId());
			// Status code: FAILED gives 2, SENT gives 1, and any other status, SENDING included,
			// gives 0.
			int isSend=0;
			if(msg.getSentStatus()==MsgSendStatus.FAILED)
				isSend=2;
			else if(msg.getSentStatus()==MsgSendStatus.SENT)
				isSend=1;
			initialValues.put("sendStatus", isSend);
			// The variable is reused for direction: only a senderId equal to "right" stores 1. The
			// senderId must be non-null.
			isSend=0;
			if(msg.getSenderId().equals("right"))//右方为发送标识
				isSend=1;
			initialValues.put("isSend", isSend);
			initialValues.put("createTime", msg.getSentTime());
			initialValues.put("userId", msg.getUserId());
			initialValues.put("userName", msg.getUserName());
			initialValues.put("userMobile", msg.getUserMobile());
			initialValues.put("userChatMobile", msg.getUserChatMobile());
			initialValues.put("portraitUrl", msg.getPortraitUrl());
			initialValues.put("deviceId", msg.getDeviceId());
			initialValues.put("deviceChatId", msg.getDeviceChatId());
			// content and imgPath are always written. The one that does not match the body type
			// stays "": an image message stores content "" and its thumb URL, and a body of
			// neither type stores "" in both.
			String content="";
			if(msg.getBody() instanceof TextMsgBody){
				TextMsgBody mImageMsgBody = (TextMsgBody)msg.getBody();
				content= mImageMsgBody.getMessage();
			}
			initialValues.put("content", content);
			String imagePath="";
			if(msg.getBody() instanceof ImageMsgBody){
				ImageMsgBody mImageMsgBody = (ImageMsgBody)msg.getBody();
				imagePath= mImageMsgBody.getThumbUrl();
			}
			initialValues.put("imgPath", imagePath);
			try {
				// insertOrThrow throws on failure instead of returning -1; only constraint
				// violations are caught, and other SQL errors reach the caller.
				result = myDatabase.insertOrThrow(TABLE_NAME, null, initialValues);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * 更新该条消息的内容
	 * @param msg
	 * @return
	 */
	public long update(Message msg) {
		// Holds the number of rows changed, widened to long; 0 when msg is null or no row matched.
		long result = 0;
		if (msg != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("type", msg.getChatType());
			initialValues.put("msgSvrId", msg.getMsgId());
			int isSend=0;
			if(msg.getSentStatus()==MsgSendStatus.FAILED)
				isSend=2;
			else if(msg.getSentStatus()==MsgSendStatus.SENT)
				isSend=1;
			initialValues.put("sendStatus", isSend);
			isSend=0;
			if(msg.getSenderId().equals("right"))//右方为发送标识
				isSend=1;
			initialValues.put("isSend", isSend);
			initialValues.put("createTime", msg.getSentTime());
			initialValues.put("userId", msg.getUserId());
			initialValues.put("userName", msg.getUserName());
			initialValues.put("userMobile", msg.getUserMobile());
			initialValues.put("userChatMobile", msg.getUserChatMobile());
			initialValues.put("portraitUrl", msg.getPortraitUrl());
			initialValues.put("deviceId", msg.getDeviceId());
			initialValues.put("deviceChatId", msg.getDeviceChatId());
			String content="";
			if(msg.getBody() instanceof TextMsgBody){
				TextMsgBody mImageMsgBody = (TextMsgBody)msg.getBody();
				content= mImageMsgBody.getMessage();
			}
			initialValues.put("content", content);
			String imagePath="";
			if(msg.getBody() instanceof ImageMsgBody){
				ImageMsgBody mImageMsgBody = (ImageMsgBody)msg.getBody();
				imagePath= mImageMsgBody.getThumbUrl();
			}
			initialValues.put("imgPath", imagePath);
			try {
				// Matches rows on msgSvrId plus userMobile and overwrites every column, createTime
				// included; every row sharing that pair is changed.
				result =myDatabase.update(TABLE_NAME,initialValues, "msgSvrId=? AND userMobile=?",new String[]{msg.getMsgId(),msg.getUserMobile()});
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/** 根据当前用户登录的手机及用户的手机
	 * @param userMobile--用户的手机号码
	 * @param userChatMobile--聊天用户的手机号码
	 * @return
	 */
	public List<Message> findByActiveUserId(String userMobile,String userChatMobile) {
		List<Message> lists = new ArrayList<Message>();
		// Ordering by the autoincrement msgId returns rows in insertion order; createTime plays no
		// part in the order.
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM message WHERE userMobile=? AND userChatMobile=? order by msgId", new String[] { userMobile,userChatMobile });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int chatType = cursor.getInt(cursor.getColumnIndex("type"));
				int isSend = cursor.getInt(cursor.getColumnIndex("isSend"));//发送还是接收
				Message mMessgae = new Message();
				mMessgae.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portraitUrl")));
				// The stored msgSvrId fills both uuid and msgId; userId is stored by insert but
				// not read back here.
				mMessgae.setUuid(cursor.getString(cursor.getColumnIndex("msgSvrId")));
				mMessgae.setMsgId(cursor.getString(cursor.getColumnIndex("msgSvrId")));
				// isSend 1 gives sender "right" and target "left"; 0 gives sender "left" and
				// target "right".
				mMessgae.setSenderId(isSend==1?"right":"left");
				mMessgae.setTargetId(isSend==0?"right":"left");
				mMessgae.setSentTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				mMessgae.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				mMessgae.setUserMobile(cursor.getString(cursor.getColumnIndex("userMobile")));
				mMessgae.setUserChatMobile(cursor.getString(cursor.getColumnIndex("userChatMobile")));
				int sendStatus = cursor.getInt(cursor.getColumnIndex("sendStatus"));//发送、接收状态
				// Reverses the insert encoding: 2 gives FAILED, 1 gives SENT, and anything else
				// gives SENDING.
				if(sendStatus==2)
					mMessgae.setSentStatus(MsgSendStatus.FAILED);
				else if(sendStatus==1)
					mMessgae.setSentStatus(MsgSendStatus.SENT);
				else
					mMessgae.setSentStatus(MsgSendStatus.SENDING);
				// Only type 1 (text) and type 3 (image) get a msgType and a body here; any other
				// type leaves both as Message creates them.
				if (chatType==1) {//文本消息
					mMessgae.setMsgType(MsgType.TEXT);
					TextMsgBody mTextMsgBody = new TextMsgBody();
					mTextMsgBody.setMessage(cursor.getString(cursor.getColumnIndex("content")));
					mMessgae.setBody(mTextMsgBody);
				}else if (chatType==3) {
					mMessgae.setMsgType(MsgType.IMAGE);
					ImageMsgBody  mImageMsgBody= new ImageMsgBody();
					mImageMsgBody.setThumbUrl(cursor.getString(cursor.getColumnIndex("imgPath")));
					mMessgae.setBody(mImageMsgBody);
				}
				mMessgae.setChatType(chatType);
				mMessgae.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
				mMessgae.setDeviceChatId(cursor.getString(cursor.getColumnIndex("deviceChatId")));
				lists.add(mMessgae);
			}
			cursor.close();
		}
		return lists;
	}
	
	
}
