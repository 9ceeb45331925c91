/*
 * Runs a one-to-one chat screen: it loads the stored conversation with one contact from
 * ChatDataManager into a RecyclerView, sends typed text as a push request and picked images as
 * uploads, and records each result back into the database. The field mMessageSend is shared state
 * that points at the message whose network result the next onSuccess or onFailure call will apply
 * to. Images go through a first-in, first-out queue so that only one upload is in flight at a
 * time, and each finished upload starts the next. A "ChatRefresh" broadcast for the same contact
 * reloads the whole list from the database.
 */
package com.mobile.cloudcubic.im.baidupush_chatui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper.ChatDataManager;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgType;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils.BaseQuickAdapter;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils.ChatUiHelper;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.widget.StateButton;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.im.baidupush_chatui.adapter.ChatAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /*********
     * RecyclerView
     **************/
    public final static int REQUEST_CODE_IMAGE = 0;

    /**
     * Pull-to-refresh wrapper around the list; its refresh reloads the full history instead of
     * fetching older pages.
     */
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRvChat;
    private ChatAdapter mAdapter;
    /**
     * Message that the next network callback updates; text sends and the image queue both
     * overwrite it.
     */
    private Message mMessageSend;
    /**
     * Queue of image messages waiting to upload; index 0 is always the one currently uploading,
     * and it is removed only when its upload succeeds or fails.
     */
    private final List<Message> mPendingImages = new ArrayList<>();

    /*********
     * 表情布局
     **************/
    private ImageView mIvEmo;
    private ImageView mIvAdd;
    private StateButton mBtnSend;
    private EditText mEtContent;
    private LinearLayout mLlContent;
    private LinearLayout mLlEmotion;
    private LinearLayout mLlAdd;
    private RelativeLayout mRlBottomLayout;
    /**
     * Contact details from the launching Intent; the mobile is the key used to load history, match
     * broadcasts and build contact-list rows.
     */
    private String userChatName;
    private String userChatMobile;
    private String portraitUrl;
    private String deviceChatId;
    private RelativeLayout rlPhoto;

    /*********
     * 消息收发
     **************/
    private boolean isRegrise;
    /**
     * Fixed sender and target ids; outgoing messages set sender to mSenderId, while
     * received-message builders swap the two.
     */
    public static final String mTargetId = "left";
    public static final String mSenderId = "right";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The title and the history lookup below both need the Intent extras, so they are read
        // before initContent runs.
        super.onCreate(savedInstanceState);
        userChatName = getIntent().getStringExtra("title");
        userChatMobile = getIntent().getStringExtra("userchatmobile");
        portraitUrl = getIntent().getStringExtra("portraitUrl");
        deviceChatId = getIntent().getStringExtra("deviceChatId");
        setTitleContent(userChatName);
        initContent();
    }

    /**
     * Binds views and listeners, wires the adapter and the bottom input panels, registers the
     * refresh receiver, then fills the list from the database and jumps to the newest message.
     */
    protected void initContent () {
        rlPhoto = (RelativeLayout)findViewById(R.id.rlPhoto);
        rlPhoto.setOnClickListener(this);

        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mRvChat = (RecyclerView) findViewById(R.id.rv_chat_list);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mRlBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mIvAdd = (ImageView) findViewById(R.id.ivAdd);
        mIvEmo = (ImageView) findViewById(R.id.ivEmo);
        mBtnSend = (StateButton) findViewById(R.id.btn_send);
        mLlEmotion = (LinearLayout) findViewById(R.id.rlEmotion);
        mLlAdd = (LinearLayout) findViewById(R.id.llAdd);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_chat);

        mBtnSend.setOnClickListener(this);

        // Starts empty; replaceData below swaps in the stored history once the view wiring is
        // done.
        mAdapter = new ChatAdapter(this, new ArrayList<Message>());

        LinearLayoutManager mLinearLayout = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(mLinearLayout);

        mRvChat.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(this);

        initChatUi();
        // Child clicks on list items are currently consumed with no action.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        regFilter();

        // History is looked up by the logged-in username and the contact's mobile, the same pair
        // that onRefresh uses.
        List<Message> mReceiveMsgList = new ArrayList<>();
        mReceiveMsgList.addAll(
                ChatDataManager.findContactByActiveUser(this,
                        Utils.getCustomerUserInfo(this, "username"),
                        userChatMobile));
        mAdapter.replaceData(mReceiveMsgList);
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void onRefresh() {
        List<Message> mReceiveMsgList = new ArrayList<>();
        mReceiveMsgList.addAll(
                ChatDataManager.findContactByActiveUser(this,
                        Utils.getCustomerUserInfo(this, "username"),
                        userChatMobile));
        mAdapter.replaceData(mReceiveMsgList);
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Hands the input area, send button, emoji and add panels to ChatUiHelper, which toggles them,
     * and adds two list behaviours: keep the newest message visible when the list shrinks, and
     * close the panels on touch.
     */
    private void initChatUi () {
        final ChatUiHelper mUiHelper = ChatUiHelper.with(this);
        mUiHelper.bindContentLayout(mLlContent)
                .bindttToSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .bindBottomLayout(mRlBottomLayout)
                .bindEmojiLayout(mLlEmotion)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(mIvAdd)
                .bindToEmojiButton(mIvEmo)
                .bindEmojiData();
        mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom edge means the list got shorter, for example when the keyboard
                // or a panel opens; the scroll is posted so it runs after the new layout is
                // applied, and only when there is at least one item.
                if (bottom < oldBottom) {
                    mRvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() > 0) {
                                mRvChat.smoothScrollToPosition(mAdapter
                                        .getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping the chat closes the bottom panel and the keyboard and resets the emoji
                // icon; returning false lets the RecyclerView still scroll normally.
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                mIvEmo.setImageResource(R.mipmap.ic_emoji);
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        Intent mIntent;
        switch (view.getId()) {
            case R.id.btn_send:
                // The text must be sent before the field is cleared, because updateMsg reads the
                // post body's content straight from mEtContent.
                sendTextMsg(mEtContent.getText().toString());
                mEtContent.setText("");
                break;
            case R.id.rlPhoto:
                // Opens the multi-image picker with up to nine images and the camera option, using
                // request code 732, which onActivityResult checks.
                mIntent =  new Intent( this, ImagesSelectorActivity.class );
                mIntent.putExtra( "selector_max_image_number", 9 );
                mIntent.putExtra( "selector_min_image_size", 100000 );
                mIntent.putExtra( "selector_show_camera", true);
                mIntent.putStringArrayListExtra( "selector_initial_selected_list", new ArrayList<String>());
                startActivityForResult(mIntent,732);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // A cancelled picker returns without data, so leaving early here avoids reading a missing
        // result list.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_IMAGE:
                ArrayList<String> mResults = data.getStringArrayListExtra( "selector_results" );
                assert mResults != null;
                for (String path : mResults) {
                    Log.d( "PushChatAcvitiy", "获取图片路径成功:" + path );
                    sendImageMessage(path);
                }
                break;
        }
        // Each path the picker returns becomes its own image message, in the order given;
        // sendImageMessage queues them so the uploads run one after another.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra( "selector_results" );
            assert mResults != null;
            for (String path : mResults) {
                Log.d( "PushChatAcvitiy", "获取图片路径成功:" + path );
                sendImageMessage(path);
            }
        }
    }

    /*发送消息模块***************************************************************/

    /**
     * 发送文本消息
     */
    private void sendTextMsg(String hello) {
        // Text messages use chat type 1 and become mMessageSend, so the push callback code 20872
        // updates this exact message.
        mMessageSend = getBaseSendMessage(MsgType.TEXT, 1);
        TextMsgBody mTextMsgBody = new TextMsgBody();
        mTextMsgBody.setMessage(hello);
        mMessageSend.setBody(mTextMsgBody);
        // The message is shown at once in SENDING state; updateMsg then sends it, and the callback
        // switches the status to SENT or FAILED.
        mAdapter.addData(mMessageSend);
        updateMsg(mMessageSend);
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(String media) {
        // Adds the bubble right away using the local file path as its thumbnail; the server URL
        // replaces it after a successful upload.
        Message mImageMessage = getBaseSendMessage(MsgType.IMAGE, 3);
        ImageMsgBody mImageMsgBody = new ImageMsgBody();
        mImageMsgBody.setThumbPath(media);
        mImageMessage.setBody(mImageMsgBody);
        mAdapter.addData(mImageMessage);
        mPendingImages.add(mImageMessage);
        // A size of 1 means the queue was empty before this add, so no upload is running yet. For
        // example, with three picked images only the first add starts an upload, and the other two
        // wait until onSuccess or onFailure removes the head.
        if (mPendingImages.size() == 1) {
            startNextImageUpload();
        }
    }

    /**
     * Uploads the head of the queue under request code 20840 and points mMessageSend at it; when
     * the queue is empty it does nothing, which ends the chain.
     */
    private void startNextImageUpload() {
        if (mPendingImages.isEmpty()) {
            return;
        }
        mMessageSend = mPendingImages.get(0);
        ArrayList<String> imagelist = new ArrayList<>();
        imagelist.add(((ImageMsgBody) mMessageSend.getBody()).getThumbPath());
        _Volley().volleyUpload(imagelist, 20840, PushChatActivity.this);
    }

    /**
     * 获取基础发送消息体
     */
    private Message getBaseSendMessage(MsgType msgType, int type) {
        Message mMessgae = new Message();
        mMessgae.setPortraitUrl("http://b-ssl.duitang.com/uploads/item/201706/22/20170622131955_h4eZS.thumb.700_0.jpeg");
        mMessgae.setUuid(UUID.randomUUID() + "");
        mMessgae.setMsgId(UUID.randomUUID() + "");
        mMessgae.setSenderId(mSenderId);
        mMessgae.setTargetId(mTargetId);
        mMessgae.setSentTime(System.currentTimeMillis());
        mMessgae.setSentStatus(MsgSendStatus.SENDING);
        mMessgae.setMsgType(msgType);
        mMessgae.setChatType(type);
        mMessgae.setUserMobile(Utils.getUsername(this));
        mMessgae.setUserChatMobile(userChatMobile);
        mMessgae.setUserName("示例用户");
        mMessgae.setDeviceId(Utils.getCustomerUserInfo(this, "deviceId"));
        mMessgae.setDeviceChatId(deviceChatId);
        mMessgae.setUserId(Utils.getCustomerUserInfo(this, "userId"));
        return mMessgae;
    }

    /**
     * 获取基础接受消息体
     */
    private Message getBaseReceiveMessage(MsgType msgType, int type) {
        Message mMessgae = new Message();
        mMessgae.setPortraitUrl("http://img3.duitang.com/uploads/item/201604/24/20160424195433_wZfK3.jpeg");
        mMessgae.setUuid(UUID.randomUUID() + "");
        mMessgae.setMsgId(UUID.randomUUID() + "");
        mMessgae.setSenderId(mTargetId);
        mMessgae.setTargetId(mSenderId);
        mMessgae.setSentTime(System.currentTimeMillis());
        mMessgae.setSentStatus(MsgSendStatus.SENDING);
        mMessgae.setMsgType(msgType);
        mMessgae.setChatType(type);
        return mMessgae;
    }

    /**
     * Posts a single-device push to the contact's device (devicecode) with request code 20872;
     * custom_content carries this device's id and username as JSON, so the receiver can tell who
     * sent the message.
     */
    private void updateMsg(Message mMessgae){
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        Map<String, String> map = new HashMap<>();
        map.put("title", mMessgae.getUserName());
        map.put("content", mEtContent.getText().toString());
        map.put("devicecode", deviceChatId);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceChatId", Utils.getCustomerUserInfo(this, "deviceId"));
        jsonObject.put("mobile", Utils.getCustomerUserInfo(this, "username"));
        map.put("custom_content", jsonObject.toString());
        _Volley().volleyRequest_POST(Utils.getHost() + "/Simple/handler/push_single.ashx", 20872, map, this);
    }

    /*************
     * 发送消息模块结束
     *******************/

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_baidupush_chatui_chat_activity);
    }

    @Override
    protected String setTitleString() {
        return "示例昵称丶示例用户";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Code 20840 finishes the image at the head of the queue and starts the next one; code 20872
     * finishes the text message held in mMessageSend.
     */
    @Override
    public void onSuccess(String result, int code) {
        if(code == 20840){
            // The callback reads the queue head instead of trusting mMessageSend, because a text
            // send may have replaced mMessageSend while the upload ran.
            mMessageSend = mPendingImages.get(0);
            mMessageSend.setSentStatus(MsgSendStatus.SENT);
            ImageMsgBody mImageMsgBody = (ImageMsgBody) mMessageSend.getBody();
            // The local path is cleared and the response string is stored as the image URL, so the
            // saved message points at the uploaded copy.
            mImageMsgBody.setThumbPath("");
            mImageMsgBody.setThumbUrl(result);
            mMessageSend.setBody(mImageMsgBody);
            ChatDataManager.insertChat(this, mMessageSend);

            // Also writes a contact-list row for this conversation and broadcasts
            // "ChatListRefresh" so the conversation list shows the latest message.
            ContactsMessageList messageList = new ContactsMessageList();
            messageList.setMsg(mMessageSend);
            messageList.setIsRoofP(0);
            messageList.setRoofPTime(System.currentTimeMillis());
            messageList.setPortraitUrl(portraitUrl + "");
            messageList.setUserMobile(userChatMobile + "");
            messageList.setUserName(userChatName + "");
            ChatDataManager.insertChatContacts(this, messageList);
            BRConstants.sendBroadcastContext(this, new String[]{"ChatListRefresh"});
            mRefreshChatNode();
            // The head is removed only after its row is refreshed, because mRefreshChatNode
            // matches rows through mMessageSend.
            mPendingImages.remove(0);
            startNextImageUpload();
        } else if(code == 20872){
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Only a status of 200 counts as delivered; any other status marks the message FAILED
            // and shows the server's msg text, and no contact row is written.
            if (jsonIsTrue.getIntValue("status") == 200) {
                mMessageSend.setSentStatus(MsgSendStatus.SENT);
                ChatDataManager.insertChat(this, mMessageSend);

                ContactsMessageList messageList = new ContactsMessageList();
                messageList.setMsg(mMessageSend);
                messageList.setIsRoofP(0);
                messageList.setRoofPTime(System.currentTimeMillis());
                messageList.setPortraitUrl(portraitUrl + "");
                messageList.setUserMobile(userChatMobile + "");
                messageList.setUserName(userChatName + "");
                ChatDataManager.insertChatContacts(this, messageList);
                BRConstants.sendBroadcastContext(this, new String[]{"ChatListRefresh"});
            } else {
                mMessageSend.setSentStatus(MsgSendStatus.FAILED);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            }
            mRefreshChatNode();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        ToastUtils.showShortCenterToast(this, "消息发送失败，请重试！");
        if (code == 20840) {
            mMessageSend = mPendingImages.get(0);
        }
        mMessageSend.setSentStatus(MsgSendStatus.FAILED);
        mRefreshChatNode();
        if (code == 20840) {
            mPendingImages.remove(0);
            startNextImageUpload();
        }
    }

    /**
     * Finds the list row whose uuid matches mMessageSend, saves that row's current state through
     * updateChat and redraws it; if no uuid matches, position stays 0 and nothing is saved.
     */
    private void mRefreshChatNode(){
        int position = 0;
        Message mAdapterMessage;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            mAdapterMessage = mAdapter.getData().get(i);
            if (mMessageSend.getUuid().equals(mAdapterMessage.getUuid())) {
                position = i;
                ChatDataManager.updateChat(this, mAdapterMessage);
                break;
            }
        }
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Builds a received message from a JSON string using its "avatars" and "userName" fields, with
     * sender and target set for the contact's side.
     */
    private Message getClientReceiveMessage(MsgType msgType, String result){
        JSONObject data = JSON.parseObject(result);
        Message mMessgae = new Message();
        mMessgae.setPortraitUrl(data.getString("avatars"));
        mMessgae.setUserName(data.getString("userName"));
        mMessgae.setUuid(UUID.randomUUID() + "");
        mMessgae.setSenderId(mTargetId);
        mMessgae.setTargetId(mSenderId);
        mMessgae.setSentTime(System.currentTimeMillis());
        mMessgae.setSentStatus(MsgSendStatus.SENDING);
        mMessgae.setMsgType(msgType);
        return mMessgae;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // Reacts only to "ChatRefresh" for this contact; TextUtils.equals also treats two null
            // mobiles as equal.
            if(intent.getAction().equals("ChatRefresh")
                    && TextUtils.equals(userChatMobile, intent.getStringExtra("userChatMobile"))){
                // Reloads the whole conversation from the database rather than adding one message,
                // so the list always matches what is stored.
                List<Message> mReceiveMsgList = new ArrayList<>();
                mReceiveMsgList.addAll(
                        ChatDataManager.findContactByActiveUser(PushChatActivity.this,
                                Utils.getUsername(PushChatActivity.this),
                                userChatMobile));
                mAdapter.replaceData(mReceiveMsgList);
                mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    };

    /**
     * Called from initContent, so the screen listens for incoming-message refreshes for as long as
     * it exists.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChatRefresh");
        BRConstants.registerReceiver(this, mReceiver, filter);
        isRegrise = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when regFilter has run, since unregistering a receiver that was never
        // registered throws.
        if (isRegrise) {
            unregisterReceiver(mReceiver);
        }
    }
}
