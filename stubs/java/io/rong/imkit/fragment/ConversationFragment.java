/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationFragment): the conversation
 * view. The messaging service is not rebuilt, so this plain stand-in (views built in code) shows
 * the conversation's title, for a group the members the app's members provider gives, and the
 * messages kept locally for it. Nothing is sent anywhere.
 * Its address: rong://<any>/conversation/<type name>?targetId=...&title=...
 */
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Builds its views once, in onCreateView, from the state at that moment; only the member line can
 * be filled in later, by the members callback. Unlike IMKit's fragment, the message list is not
 * refreshed when messages arrive or when setUri is called after the view exists, and there is no
 * input bar.
 */
public class ConversationFragment extends Fragment {

    private static final String ARG_URI = "rong_conversation_uri";

    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private String title;

    /** Sets the conversation to show, by its address. */
    public void setUri(Uri uri) {
        if (!isAdded()) {
            // Kept in the arguments too, so a fragment the system re-creates shows the same.
            Bundle args = new Bundle();
            args.putParcelable(ARG_URI, uri);
            setArguments(args);
        }
        this.uri = uri;
        type = null;
        targetId = null;
        title = null;
        if (uri == null) {
            return;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && "conversation".equals(segments.get(0))) {
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                if (t.getName().equals(segments.get(1))) {
                    type = t;
                }
            }
        }
        targetId = uri.getQueryParameter("targetId");
        title = uri.getQueryParameter("title");
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (uri == null && getArguments() != null) {
            Uri saved = getArguments().getParcelable(ARG_URI);
            if (saved != null) {
                setUri(saved);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(inflater.getContext());
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(resolveTitle());
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (type == Conversation.ConversationType.GROUP) {
            final TextView membersView = new TextView(inflater.getContext());
            membersView.setPadding(pad, 0, pad, pad);
            membersView.setTextColor(Color.GRAY);
            root.addView(membersView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RongIM.getInstance().getGroupMembers(targetId, new RongIM.IGroupMemberCallback() {
                @Override
                public void onGetGroupMembersResult(List<UserInfo> members) {
                    StringBuilder names = new StringBuilder();
                    if (members != null) {
                        for (UserInfo member : members) {
                            if (member == null) continue;
                            if (names.length() > 0) names.append("、");
                            names.append(TextUtils.isEmpty(member.getName()) ? member.getUserId() : member.getName());
                        }
                    }
                    membersView.setText("成员(" + (members == null ? 0 : members.size()) + ")：" + names);
                }
            });
        }

        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // History is read only from RongIMClient's locally kept messages. Each one is shown as its
        // sent time and its content's string form, not through IMKit's per-type message templates.
        List<Message> messages = type == null ? null
                : RongIMClient.getInstance().getHistoryMessages(type, targetId);
        if (messages == null || messages.isEmpty()) {
            TextView empty = new TextView(inflater.getContext());
            empty.setTextColor(Color.GRAY);
            empty.setGravity(Gravity.CENTER);
            empty.setText("暂无消息");
            list.addView(empty);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            for (Message message : messages) {
                TextView item = new TextView(inflater.getContext());
                item.setPadding(0, pad / 2, 0, pad / 2);
                item.setTextColor(Color.DKGRAY);
                item.setText(format.format(new Date(message.getSentTime())) + "\n" + String.valueOf(message.getContent()));
                list.addView(item);
            }
        }
        return root;
    }

    /** The address's title, else the name the user / group info gives, else the target id. */
    private String resolveTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (type == Conversation.ConversationType.PRIVATE) {
            UserInfo info = RongIM.getInstance().getUserInfo(targetId);
            if (info != null && !TextUtils.isEmpty(info.getName())) {
                return info.getName();
            }
        } else if (type == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(targetId);
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                return group.getName();
            }
        }
        return targetId == null ? "" : targetId;
    }
}
