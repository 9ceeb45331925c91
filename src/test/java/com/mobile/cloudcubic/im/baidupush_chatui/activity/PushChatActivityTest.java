/*
 * Tests the chat screen with one contact, backed by the chat database and the stub upload handler.
 * A signed-in user is stored in shared preferences first; messages seeded with ChatDataManager
 * show up when the screen opens. Pictures follow one path: the photo entry starts a picker, the
 * test answers it with file paths, each picture appears at once, is uploaded, and is then stored
 * as sent under the signed-in user and the contact. A failed upload marks the row failed and
 * stores nothing.
 */
package com.mobile.cloudcubic.im.baidupush_chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper.ChatDataManager;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.im.baidupush_chatui.adapter.ChatAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.MessagesJson.texts;
import static com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper.ChatDataManagerTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat with one person: its history from the chat database, pictures sent through the upload. */
@RunWith(RobolectricTestRunner.class)
public class PushChatActivityTest {

    /**
     * Every picture goes to this handler, whatever the action.
     */
    static final String UPLOAD = "/mobileHandle/common/UploadHandlerNew.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    private Context app;

    /**
     * The stored username is the active user whose conversations are later read back through
     * findContactByActiveUser, so it must be written before the screen opens.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("cloudcubic", 0).edit().putString("username", "13800000001").commit();
    }

    /**
     * The title shown and the contact's number come from these extras; the portrait is left empty.
     */
    private PushChatActivity open() {
        return Robolectric.buildActivity(PushChatActivity.class, new Intent()
                .putExtra("title", "李师傅").putExtra("userchatmobile", "13900000002")
                .putExtra("portraitUrl", "").putExtra("deviceChatId", "dev-2")).setup().get();
    }

    /**
     * Lays out the list 1080 px wide and at most 4000 px tall before finding the row; a row that
     * was not laid out is returned as null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Writes a real 40 by 30 JPEG at quality 90 into the cache directory, so the upload has an
     * actual file to send.
     */
    private File picture() throws Exception {
        File file = new File(app.getCacheDir(), "site.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Answers the activity started most recently (the picker) with RESULT_OK and the chosen paths
     * under selector_results. The photo entry must have been clicked first, so that a picker was
     * started.
     */
    private static void pick(Activity activity, File file) {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getAbsolutePath());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", picked));
    }

    @Test
    public void showsTheStoredConversationAndTheSendButtonOnlyWithText() {
        // Seeds one message in each direction with this contact, with times 1000 and 2000; the
        // earlier one is expected in row 0.
        ChatDataManager.insertChat(app, message("m1", "13900000002", true, "明天几点到工地？", 1000));
        ChatDataManager.insertChat(app, message("m2", "13900000002", false, "九点", 2000));
        PushChatActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_chat_list);

        assertEquals("李师傅", text(activity, R.id.all_titlename));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("明天几点到工地？"));
        assertTrue(texts(row(list, 1)).contains("九点"));
        // The send button is hidden while the input is empty; typing shows it and hides the add
        // button in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_send).getVisibility());
        ((EditText) activity.findViewById(R.id.et_content)).setText("好的");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivAdd).getVisibility());

        // "+" opens the panel with 相册, which asks the picker for up to nine pictures.
        ((EditText) activity.findViewById(R.id.et_content)).setText("");
        activity.findViewById(R.id.ivAdd).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAdd).getVisibility());
        activity.findViewById(R.id.rlPhoto).performClick();
        // Peeking leaves the started picker in place and reads the maximum number of pictures it
        // was asked for.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(9, picker.getIntExtra("selector_max_image_number", 0));
    }

    @Test
    public void aPictureIsUploadedThenStoredAsSentInTheConversationAndItsList() throws Exception {
        // ANY_ACTION answers every upload request with the same path, which ends up as each
        // picture's thumbnail URL.
        backend.server.answer(UPLOAD, BackendServer.ANY_ACTION, "/upload/chat/site.jpg");
        final PushChatActivity activity = open();
        activity.findViewById(R.id.rlPhoto).performClick();
        pick(activity, picture());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_chat_list);
        // The picture is in the list at once, before the upload finishes.
        assertEquals(1, list.getAdapter().getItemCount());

        // The message is written to the database only after the upload returns, so the test waits
        // until it can be found.
        BackendRule.idleUntil(() -> !ChatDataManager.findContactByActiveUser(app, "13800000001", "13900000002").isEmpty());
        List<Message> stored = ChatDataManager.findContactByActiveUser(app, "13800000001", "13900000002");
        assertEquals(MsgSendStatus.SENT, stored.get(0).getSentStatus());
        assertEquals("/upload/chat/site.jpg", ((ImageMsgBody) stored.get(0).getBody()).getThumbUrl());
        // The recorded upload request carries at least one file part.
        assertTrue(backend.server.lastRequest(UPLOAD).parts("file").size() > 0);
        // Sending also creates a single conversation entry named after the title extra.
        List<ContactsMessageList> chats = ChatDataManager.findContactByContactsUser(app);
        assertEquals(1, chats.size());
        assertEquals("李师傅", chats.get(0).getUserName());
        // Once sent, the row's progress indicator is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.chat_item_progress).getVisibility());
    }

    @Test
    public void twoPicturesPickedTogetherAreEachUploadedAndStoredAsSent() throws Exception {
        backend.server.answer(UPLOAD, BackendServer.ANY_ACTION, "/upload/chat/site.jpg");
        final PushChatActivity activity = open();
        File first = picture();
        // A byte copy under a second name gives two distinct paths holding the same picture.
        File second = new File(app.getCacheDir(), "site2.jpg");
        java.nio.file.Files.copy(first.toPath(), second.toPath());
        activity.findViewById(R.id.rlPhoto).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(first.getAbsolutePath());
        picked.add(second.getAbsolutePath());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", picked));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_chat_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Waits until both pictures are stored and both list items show SENT, since each upload
        // finishes on its own.
        BackendRule.idleUntil(() -> ChatDataManager.findContactByActiveUser(app, "13800000001", "13900000002").size() == 2
                && MsgSendStatus.SENT == ((ChatAdapter) list.getAdapter()).getData().get(0).getSentStatus()
                && MsgSendStatus.SENT == ((ChatAdapter) list.getAdapter()).getData().get(1).getSentStatus());
        List<Message> stored = ChatDataManager.findContactByActiveUser(app, "13800000001", "13900000002");
        // Different uuids show that the second picture did not overwrite the first.
        assertFalse(stored.get(0).getUuid().equals(stored.get(1).getUuid()));
        for (Message message : stored) {
            assertEquals(MsgSendStatus.SENT, message.getSentStatus());
            assertEquals("/upload/chat/site.jpg", ((ImageMsgBody) message.getBody()).getThumbUrl());
        }
    }

    @Test
    public void aFailedUploadMarksThePictureFailedAndSaysSo() throws Exception {
        // No upload reply is registered here, and the test expects the upload to fail.
        final PushChatActivity activity = open();
        activity.findViewById(R.id.rlPhoto).performClick();
        pick(activity, picture());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_chat_list);

        // Failure is reported with a toast; the test waits until it appears.
        BackendRule.idleUntil(() -> "消息发送失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chat_item_fail).getVisibility());
        // A failed picture is not stored in the database.
        assertFalse(ChatDataManager.findContactByActiveUser(app, "13800000001", "13900000002").size() > 0);
    }
}
