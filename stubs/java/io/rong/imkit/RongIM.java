/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.RongIM): the messaging kit's entry point. The
 * messaging and sign-in service is not rebuilt: connect answers through its callback (see
 * RongIMClient), the user / group info providers are kept and asked when the conversation screen
 * needs a name, messages are kept in a local list and nothing is sent anywhere. Opening a
 * conversation shows io.rong.imkit.activity.ConversationActivity (declare it in the manifest).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

    /** Gives the info of a user the kit does not have cached. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Gives the info of a group the kit does not have cached. */
    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Gives the members of a group, through the callback. */
    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    /** Takes the members a IGroupMembersProvider found. */
    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    /** Told the number of unread messages whenever it changes. */
    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    /** Asked to let the user pick a place to send; answers through the callback. */
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        /** Takes the picked place, or why none was picked. */
        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    private static final RongIM INSTANCE = new RongIM();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private GroupInfoProvider groupInfoProvider;
    private boolean cacheGroupInfo;
    private IGroupMembersProvider groupMembersProvider;
    private LocationProvider locationProvider;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ connection

    /** Connects with the app server's token; see RongIMClient.connect. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /** Disconnects; isReceivePush has no meaning here, as there is no push service. */
    public void disconnect(boolean isReceivePush) {
        RongIMClient.getInstance().disconnect();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    /**
     * Keeps the listener and tells it the unread count of the given conversation types at once.
     * Nothing is ever received here, so that count is 0.
     */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... conversationTypes) {
        if (listener == null) {
            return;
        }
        // The listener is not kept: it is told 0 once and hears of no later change. RongCloud's
        // IMKit instead reports the real unread count of the given types, and reports it again
        // each time that count changes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessageIncreased(0);
            }
        });
    }

    // ------------------------------------------------------------------ user and group info

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        synchronized (INSTANCE) {
            INSTANCE.userInfoProvider = provider;
            INSTANCE.cacheUserInfo = isCacheUserInfo;
        }
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        synchronized (INSTANCE) {
            INSTANCE.groupInfoProvider = provider;
            INSTANCE.cacheGroupInfo = isCacheGroupInfo;
        }
    }

    public synchronized void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        synchronized (INSTANCE) {
            INSTANCE.locationProvider = provider;
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongContext.getInstance().putGroupInfo(group);
    }

    /** A user's info: the cache first, else the provider's answer (cached when asked to). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(userId);
        UserInfoProvider provider;
        boolean cache;
        synchronized (this) {
            provider = userInfoProvider;
            cache = cacheUserInfo;
        }
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (cache) {
                refreshUserInfoCache(info);
            }
        }
        return info;
    }

    /** A group's info: the cache first, else the provider's answer (cached when asked to). */
    public Group getGroupInfo(String groupId) {
        Group group = RongContext.getInstance().getGroupInfoFromCache(groupId);
        GroupInfoProvider provider;
        boolean cache;
        synchronized (this) {
            provider = groupInfoProvider;
            cache = cacheGroupInfo;
        }
        if (group == null && provider != null) {
            group = provider.getGroupInfo(groupId);
            if (cache) {
                refreshGroupInfoCache(group);
            }
        }
        return group;
    }

    /** Asks the group members provider, if one is set; returns whether one was. */
    public boolean getGroupMembers(String groupId, IGroupMemberCallback callback) {
        IGroupMembersProvider provider;
        synchronized (this) {
            provider = groupMembersProvider;
        }
        if (provider == null) {
            return false;
        }
        provider.getGroupMembers(groupId, callback);
        return true;
    }

    public synchronized LocationProvider getLocationProvider() {
        return locationProvider;
    }

    // ------------------------------------------------------------------ conversations

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    /** Keeps the message in its local conversation; see RongIMClient.sendMessage. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    // ------------------------------------------------------------------ screens

    /** Opens the conversation screen for targetId; title is shown at its top. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }
}
