/*
 * SQLiteOpenHelper for the chat database. It creates the message and conversation tables from
 * their own create strings, and on any version change it drops both and creates them again.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the chat database (ChatDataManager.DataBaseName): the messages (ChatMicroMsg) and the
 * conversation list (ChatMicroList). A new version rebuilds both tables.
 */
public class ChatDBHelper extends SQLiteOpenHelper {

    public ChatDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ChatMicroMsg.getCreateTableString());
        db.execSQL(ChatMicroList.getCreateTableString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade discards all stored messages and conversations; no rows are carried over.
        db.execSQL(ChatSqlHelper.formDropTableSqlString(ChatMicroMsg.TABLE_NAME));
        db.execSQL(ChatSqlHelper.formDropTableSqlString(ChatMicroList.TABLE_NAME));
        // Reuses onCreate, so the rebuilt tables match those of a fresh install.
        onCreate(db);
    }
}
