/*
 * Loads the conversation list from RongIM asynchronously and, in one loop of the callback, refills
 * mConversations and the row texts together, so row i always belongs to conversation i and
 * onRowClick can index by position. A row is the name from nameOf, plus the latest message on a
 * second line when there is text. A failed load shows the empty list.
 */
package com.mobile.cloudcubic.fragment;

import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

/**
 * 消息 tab: the user's conversations (pinned first, then newest), each with its name and latest
 * message; a row opens the conversation, except a system account's (a five-character id), which
 * opens what UtilsManager opens for that id (its notices) and is a chat only where UtilsManager
 * knows no such id. The four dynamic feeds the main screen keeps are shown by their names.
 */
public class FragmentIM extends StartListFragment {

    /** Names of the fixed feeds the main screen keeps (see DecorationMainActivity.initSendMessage). */
    static final Map<String, String> FEEDS = new HashMap<>();

    static {
        // Keys are conversation target ids; nameOf checks this map before any group or user
        // lookup, so these ids always show the fixed names.
        FEEDS.put("10048", "客户动态");
        FEEDS.put("10031", "设计动态");
        FEEDS.put("10020", "项目动态");
        FEEDS.put("10032", "今日计划");
    }

    private final List<Conversation> mConversations = new ArrayList<>();

    @Override
    protected String title() {
        return "消息";
    }

    @Override
    protected void load() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The callback can arrive after the fragment has left its activity; then the views
                // are not touched.
                if (getActivity() == null) {
                    return;
                }
                mConversations.clear();
                List<String> rows = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation c : conversations) {
                        mConversations.add(c);
                        String latest = latestText(c.getLatestMessage());
                        // Example: group "Team A" with latest text "hi" gives "Team A\nhi"; with
                        // no latest text the row is just "Team A".
                        rows.add(nameOf(c) + (latest.length() > 0 ? "\n" + latest : ""));
                    }
                }
                showRows(rows);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showRows(new ArrayList<String>());
            }
        });
    }

    /**
     * Falls back step by step: a fixed feed name, then the group or user name RongIM returns, then
     * the raw target id when there is no info or name.
     */
    static String nameOf(Conversation c) {
        String id = c.getTargetId();
        if (FEEDS.containsKey(id)) {
            return FEEDS.get(id);
        }
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(id);
            return group != null && group.getName() != null ? group.getName() : id;
        }
        UserInfo user = RongIM.getInstance().getUserInfo(id);
        return user != null && user.getName() != null ? user.getName() : id;
    }

    /**
     * Notification messages show their own text through Utils.setEmpty; other content shows its
     * toString, and no message gives an empty string.
     */
    private static String latestText(MessageContent content) {
        if (content instanceof InformationNotificationMessage) {
            return Utils.setEmpty(((InformationNotificationMessage) content).getMessage());
        }
        return content == null ? "" : content.toString();
    }

    @Override
    protected void onRowClick(int position) {
        Conversation c = mConversations.get(position);
        // For a five-character target id the chat opens only when
        // UtilsManager.getIsMessageNotification returns true for it; any other id opens its
        // conversation directly, titled by nameOf.
        if (c.getTargetId().length() == 5 && !UtilsManager.getIsMessageNotification(getActivity(), c.getTargetId())) {
            return;
        }
        RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), nameOf(c));
    }

    @Override
    public void onSuccess(String result, int code) {
    }
}
