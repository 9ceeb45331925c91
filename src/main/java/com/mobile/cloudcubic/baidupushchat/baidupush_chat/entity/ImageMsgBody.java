/*
 * Adds a local path and a remote address for a picture to MsgBody, and is serializable through its
 * parent.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

/**
 * A picture message's content: thumbPath is the local file while it uploads, thumbUrl the
 * address the upload gave back (the one stored).
 */
public class ImageMsgBody extends MsgBody {
    /**
     * Both fields start null; nothing here requires either one to be set.
     */
    private String thumbPath;
    private String thumbUrl;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
