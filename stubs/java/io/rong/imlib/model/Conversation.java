/*
 * Stand-in for RongCloud IMLib (io.rong.imlib.model.Conversation): one conversation of the local
 * conversation list the stand-in client keeps. A plain stand-in: nothing is sent anywhere.
 */
package io.rong.imlib.model;

public class Conversation {

    /** The kinds of conversation. */
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, SYSTEM;

        /** The lower-case name used in conversation addresses, e.g. "group". */
        public String getName() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private boolean top;
    private MessageContent latestMessage;
    private long sentTime;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
