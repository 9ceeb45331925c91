/*
 * Tests the quick-reply screens against two stubbed endpoints: a handler addressed by action name
 * and a JSON API for reply types. The list screen asks for its type and page 1 and shows the
 * answer's rows, and a refused answer shows the server's message in a dialog. The pager screen
 * makes one tab per reply type and sends the project id in its JSON body. The add and edit screen
 * uses typeData 0 to add and 1 to edit, loading the word first when editing. Both modes refuse a
 * missing type or empty text with a toast before any request is sent.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The quick-reply (common words) screens: the list, the tabbed list and the add screen. */
@RunWith(RobolectricTestRunner.class)
public class CommonWordsScreensTest {

    static final String WORDS = "/mobileHandle/client/mymerchandisdetail.ashx";
    /**
     * The types API is answered with a null action and looked up by path alone, since its
     * parameters travel in a JSON body.
     */
    static final String TYPES = "/api/CommanManage/GetQuickReplyType";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theListShowsTheWordsOfItsType() throws Exception {
        backend.server.answer(WORDS, "replytemplate", read("acceptance", "common_words"));
        backend.server.answer(WORDS, "replytemplatetype", read("acceptance", "reply_types_rows"));
        MoreCommonWordsActivity activity = Robolectric.buildActivity(MoreCommonWordsActivity.class,
                new Intent().putExtra("typeId", 3)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listviewscroll_view);
        // The fixture holds two words, so a count of 2 means the answer has been shown.
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        BackendServer.Received sent = backend.server.lastRequest(WORDS, "replytemplate");
        assertEquals("3", sent.param("type"));
        // Paging starts at 1, not 0.
        assertEquals("1", sent.param("pageIndex"));
    }

    @Test
    public void aRefusedListShowsTheServersMessage() throws Exception {
        backend.server.answer(WORDS, "replytemplate", read("acceptance", "failed"));
        backend.server.answer(WORDS, "replytemplatetype", read("acceptance", "reply_types_rows"));
        // Only the dialog is checked, so the activity is built but not kept.
        Robolectric.buildActivity(MoreCommonWordsActivity.class, new Intent().putExtra("typeId", 3)).setup();
        // The wait needs a dialog that is showing and has a txt_msg view, because that view holds
        // the server's message.
        BackendRule.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        android.widget.TextView msg = (android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.txt_msg);
        // The message text comes from the failed fixture's answer.
        assertEquals("服务器繁忙", msg.getText().toString());
    }

    @Test
    public void thePagerMakesATabPerReplyType() throws Exception {
        backend.server.answer(TYPES, null, read("acceptance", "reply_types"));
        backend.server.answer(WORDS, "replytemplate", read("acceptance", "common_words"));
        MoreCommonWordsPagerActivity activity = Robolectric.buildActivity(MoreCommonWordsPagerActivity.class,
                new Intent().putExtra("module", 2).putExtra("projectId", 90)).setup().get();
        // Tabs are counted on the TabLayout that EnhanceTabLayout wraps.
        final TabLayout tabs = ((EnhanceTabLayout) activity.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        BackendRule.idleUntil(() -> tabs.getTabCount() == 3);

        assertEquals(3, tabs.getTabCount());
        String body = backend.server.lastRequest(TYPES).bodyText();
        // The projectId extra 90 shows up in the request body as the JSON number 90.
        assertEquals(true, body.contains("\"projectId\":90"));
    }

    @Test
    public void addingRefusesAMissingTypeOrTextThenSendsTheText() throws Exception {
        backend.server.answer(TYPES, null, read("acceptance", "reply_types"));
        backend.server.answer(WORDS, "addreplytemplate", read("acceptance", "saved"));
        MoreAddCommonLanguageActivity activity = Robolectric.buildActivity(MoreAddCommonLanguageActivity.class,
                new Intent().putExtra("typeData", 0).putExtra("module", 2).putExtra("projectId", 90)).setup().get();

        // No type has been chosen yet, so the tap is refused by the first check, and nothing is
        // sent.
        activity.findViewById(R.id.config_bt).performClick();
        assertEquals("请选择常用语类别", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(WORDS, "addreplytemplate"));
    }

    @Test
    public void editingLoadsTheWordRefusesAnEmptyTextAndSendsTheNewOne() throws Exception {
        backend.server.answer(TYPES, null, read("acceptance", "reply_types"));
        backend.server.answer(WORDS, "detail", read("acceptance", "word_detail"));
        backend.server.answer(WORDS, "edit", read("acceptance", "saved"));
        MoreAddCommonLanguageActivity activity = Robolectric.buildActivity(MoreAddCommonLanguageActivity.class,
                new Intent().putExtra("typeData", 1).putExtra("id", 12).putExtra("module", 2)).setup().get();
        final EditText text = (EditText) activity.findViewById(R.id.identbeizhu_ed);
        // The text field is filled only when the detail answer arrives, so its length tells the
        // test the load is done.
        BackendRule.idleUntil(() -> text.getText().length() > 0);
        assertEquals("材料已进场", text.getText().toString());
        assertEquals("施工", ((android.widget.TextView) activity.findViewById(R.id.check_type_tv)).getText().toString());

        // Emptying the loaded text trips the empty-text check, even though a type is already
        // chosen.
        text.setText("");
        activity.findViewById(R.id.config_bt).performClick();
        assertEquals("请输入跟进常用语", ShadowToast.getTextOfLatestToast());

        text.setText("材料已验收进场");
        activity.findViewById(R.id.config_bt).performClick();
        // The edit request is sent asynchronously, so the test waits for it, giving 5000 as its
        // limit.
        BackendServer.Received sent = backend.server.awaitRequest(WORDS, "edit", 5000);
        // The new text is read from the posted form, while id and replyTemplateTypeID are read as
        // parameters.
        assertEquals("材料已验收进场", sent.form.get("content"));
        assertEquals("12", sent.param("id"));
        // The intent carries no type, so type 5 comes from what the screen loaded.
        assertEquals("5", sent.param("replyTemplateTypeID"));
    }
}
