/*
 * Picks the send or receive layout by comparing each message's sender with
 * PushChatActivity.mSenderId, then binds the time, avatar and body in convert. The time shows when
 * the gap to the previous message in mData is over five minutes. The body is a picture when the
 * type or the body says so, and text otherwise. Own messages also show a spinner while sending and
 * a tappable mark once sending has failed.
 */
package com.mobile.cloudcubic.im.baidupush_chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgType;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils.BaseQuickAdapter;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils.BaseViewHolder;
import com.mobile.cloudcubic.im.baidupush_chatui.activity.PushChatActivity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of one conversation: the user's own (sender "right") on the right, the
 * partner's on the left; text or picture; a spinner while sending, a mark when sending failed;
 * the time above a message sent more than five minutes after the one before.
 */
public class ChatAdapter extends BaseQuickAdapter<Message> {

    /**
     * View types: own messages use the send layout, all others the receive layout.
     */
    private static final int TYPE_SEND = 1;
    private static final int TYPE_RECEIVE = 2;
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    private Context mContext;

    public ChatAdapter(Context context, List<Message> data) {
        super(data);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // PushChatActivity.mSenderId must be set before binding; equals is called on it, so a
        // message whose sender id is null gets TYPE_RECEIVE.
        return PushChatActivity.mSenderId.equals(mData.get(position).getSenderId()) ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == TYPE_SEND ? R.layout.im_baidupush_chatui_item_send : R.layout.im_baidupush_chatui_item_receive;
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // indexOf scans the list on each bind; the first message, and one not found, always shows
        // its time.
        int position = mData.indexOf(item);
        // Compared with the message just before: gaps of 4 minutes hide the time and 6 minutes
        // show it, and exactly 5 minutes hides it, since the gap must be greater.
        boolean showTime = position <= 0 || item.getSentTime() - mData.get(position - 1).getSentTime() > TIME_GAP;
        helper.setGone(R.id.chat_item_time, showTime);
        if (showTime) {
            helper.setText(R.id.chat_item_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.getSentTime())));
        }
        ImageView header = helper.getView(R.id.chat_item_header);
        if (!TextUtils.isEmpty(item.getPortraitUrl())) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(item.getPortraitUrl(), header, R.drawable.misc_avatar_default);
        } else {
            header.setImageResource(R.drawable.misc_avatar_default);
        }

        // Either the type or an ImageMsgBody body alone makes the message a picture.
        boolean isImage = item.getMsgType() == MsgType.IMAGE || item.getBody() instanceof ImageMsgBody;
        helper.setGone(R.id.chat_item_text, !isImage);
        helper.setGone(R.id.chat_item_image, isImage);
        if (isImage) {
            ImageMsgBody body = (ImageMsgBody) item.getBody();
            String path = body == null ? "" : (!TextUtils.isEmpty(body.getThumbPath()) ? "file://" + body.getThumbPath() : body.getThumbUrl());
            ImageView image = helper.getView(R.id.chat_item_image);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path, image, R.drawable.misc_image_loading);
            helper.addOnClickListener(R.id.chat_item_image);
        } else {
            // A body of any other class shows as empty text.
            TextMsgBody body = item.getBody() instanceof TextMsgBody ? (TextMsgBody) item.getBody() : null;
            helper.setText(R.id.chat_item_text, body == null || body.getMessage() == null ? "" : body.getMessage());
            helper.addOnClickListener(R.id.chat_item_text);
        }

        // Send status is applied only to the user's own messages.
        if (helper.getItemViewType() == TYPE_SEND) {
            helper.setGone(R.id.chat_item_progress, item.getSentStatus() == MsgSendStatus.SENDING);
            helper.setGone(R.id.chat_item_fail, item.getSentStatus() == MsgSendStatus.FAILED);
            // The fail mark is made tappable only while the message is in the failed state.
            if (item.getSentStatus() == MsgSendStatus.FAILED) {
                helper.addOnClickListener(R.id.chat_item_fail);
            }
        }
    }
}
