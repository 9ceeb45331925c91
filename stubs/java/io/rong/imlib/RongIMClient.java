/*
 * Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient): the messaging and sign-in service is
 * not rebuilt. This plain stand-in keeps a connection state and a local conversation list in
 * memory: connect() answers through its callback, sent messages are only stored locally and
 * nothing is sent anywhere. Received are only the messages waiting for the user when it connects,
 * and only where setServerInfo named a service that keeps them (see receiveWaiting): the system
 * accounts' notices (a five-character sender id such as 10000) come that way. Callbacks come on
 * the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

public class RongIMClient {

    /** Errors a request can answer with. */
    public enum ErrorCode {
        UNKNOWN
    }

    /** Why a connection failed. */
    public enum ConnectionErrorCode {
        /** The token is empty or not accepted. */
        RC_CONN_TOKEN_INCORRECT
    }

    /** Whether the local message store could be opened when connecting. */
    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    /**
     * This stub declares no callback method. RongCloud's ConnectionStatusListener has
     * onChanged(ConnectionStatus), which is called on each change of state.
     */
    public interface ConnectionStatusListener {
        /** The states of the connection; getValue() gives its number. */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1),
            CONNECTED(0),
            CONNECTING(1),
            DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4),
            CONN_USER_BLOCKED(6);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    /** Answers a connect. */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }

    /** Answers a request with its result, or an error. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Told of each message received; left is how many more are waiting. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Conversation> conversations = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private OnReceiveMessageListener receiveMessageListener;
    private String naviServer;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The messaging service's address (a private deployment's); fileServer has no use here. */
    public static void setServerInfo(String naviServer, String fileServer) {
        synchronized (INSTANCE) {
            INSTANCE.naviServer = naviServer;
        }
    }

    /**
     * Connects with the token the app server gave. There is no server to resolve a token to a
     * user here, so an empty token fails (TOKEN_INCORRECT) and any other token connects, the token
     * itself standing for the connection's user id.
     */
    public void connect(final String token, final ConnectCallback callback) {
        final boolean accepted = !TextUtils.isEmpty(token);
        synchronized (this) {
            status = accepted ? ConnectionStatusListener.ConnectionStatus.CONNECTED
                    : ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
            currentUserId = accepted ? token : null;
        }
        if (accepted) {
            receiveWaiting(token);
        }
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    callback.onSuccess(token);
                } else {
                    callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
            }
        });
    }

    public synchronized void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        synchronized (INSTANCE) {
            INSTANCE.receiveMessageListener = listener;
        }
    }

    /** The locally kept conversations, pinned ones first, then the latest first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        final List<Conversation> list;
        synchronized (this) {
            list = new ArrayList<>(conversations);
        }
        java.util.Collections.sort(list, new java.util.Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        answer(callback, list);
    }

    /** Pins or unpins a conversation; answers whether it exists. */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            Conversation conversation = find(type, targetId);
            found = conversation != null;
            if (found) {
                conversation.setTop(isTop);
            }
        }
        answer(callback, found);
    }

    /** Drops a conversation and its messages from the local list; answers whether it existed. */
    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            Conversation conversation = find(type, targetId);
            removed = conversation != null && conversations.remove(conversation);
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)) {
                    messages.remove(i);
                }
            }
        }
        answer(callback, removed);
    }

    /**
     * Stores the message in its local conversation (made if new) and reports it attached and
     * stored. Nothing leaves the device.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        message.setSentTime(System.currentTimeMillis());
        keep(message);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAttached(message);
                    callback.onSuccess(message);
                }
            });
        }
    }

    /** The locally kept messages of one conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Asks the service setServerInfo named for the messages waiting for the user:
     * GET naviServer + "/rongcloud/offline?userId=..." answers {"data": [{"targetId", "content",
     * "sentTime"}]}, each a private notice text from targetId. Each one newer than its
     * conversation's latest is kept as a received message (the receive listener is not told). A
     * failed request receives nothing.
     */
    private void receiveWaiting(final String userId) {
        final String server;
        synchronized (this) {
            server = naviServer;
        }
        if (server == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(server + "/rongcloud/offline?userId=" + URLEncoder.encode(userId, "UTF-8")).openStream()) {
                    JSONArray rows = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        Message message = Message.obtain(row.getString("targetId"), Conversation.ConversationType.PRIVATE,
                                new InformationNotificationMessage(row.getString("content")));
                        message.setSentTime(row.getLong("sentTime"));
                        synchronized (RongIMClient.this) {
                            Conversation conversation = find(message.getConversationType(), message.getTargetId());
                            if (conversation == null || conversation.getSentTime() < message.getSentTime()) {
                                // Messages kept here, like all others in this stub, never reach
                                // the OnReceiveMessageListener: it is stored by
                                // setOnReceiveMessageListener but never called. RongCloud's client
                                // calls onReceived for each incoming message, offline ones
                                // included.
                                keep(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    // nothing (more) is received
                }
            }
        }).start();
    }

    /** Stores the message in its local conversation (made if new), as the conversation's latest. */
    private synchronized void keep(Message message) {
        Conversation conversation = find(message.getConversationType(), message.getTargetId());
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.add(conversation);
        }
        conversation.setLatestMessage(message.getContent());
        conversation.setSentTime(message.getSentTime());
        messages.add(message);
    }

    private Conversation find(Conversation.ConversationType type, String targetId) {
        for (Conversation c : conversations) {
            if (c.getConversationType() == type && TextUtils.equals(c.getTargetId(), targetId)) {
                return c;
            }
        }
        return null;
    }

    private <T> void answer(final ResultCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }
}
