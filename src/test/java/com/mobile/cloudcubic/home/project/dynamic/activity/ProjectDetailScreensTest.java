/*
 * Covers the project detail screen, the follow-up detail with its replies, and the file list. Most
 * tests answer DETAIL or REPLIES from fixtures, build the activity and wait on a text that fills
 * in only after the response. They then compare rendered texts and the sent parameters. One test
 * points Utils.host at a socket that hangs up, to force a failed load. Another writes a real JPEG
 * to check that a reply is sent with the uploaded path. The file list needs no backend, because
 * its rows arrive in the Intent.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.hangingUp;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The project's detail pages: the details, the follow-up with its replies, and the file list. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailScreensTest {

    private static final String DETAIL = "/mobileHandle/myproject/myprojectdetail.ashx";
    private static final String REPLIES = "/mobileHandle/myproject/newconstructionschedule.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void projectDetailsShowTheProjectItsRowsFinanceAndSettlement() throws Exception {
        // The "*" action makes every action on this handler get the same project_detail fixture.
        backend.server.answer(DETAIL, "*", read("dynamic", "project_detail"));
        ProjectDetailsNewActivity activity = Robolectric.buildActivity(ProjectDetailsNewActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("pd_details", 1)).setup().get();
        // order_name stays empty until the answer is applied, so a non-empty value marks the load
        // as done.
        BackendRule.idleUntil(() -> text(activity, R.id.order_name).length() > 0);

        assertEquals("12", backend.server.lastRequest(DETAIL).param("projectId"));
        assertEquals("翠苑小区", text(activity, R.id.order_name));
        // The status is expected with one space on each side; trimming it in the screen would fail
        // this check.
        assertEquals(" 施工中 ", text(activity, R.id.order_info));
        assertEquals("13800001111", text(activity, 100001038));
        assertEquals("杭州市西湖区翠苑路8号", text(activity, 100001039));
        // More than ten children is only a lower bound on the rows the fixture produces, not an
        // exact count.
        assertTrue(((LinearLayout) activity.findViewById(R.id.details_linear)).getChildCount() > 10);
        assertEquals("200000", text(activity, R.id.project_totalmoney_tx));
        assertEquals("120000", text(activity, R.id.project_totalUnPaid_tx));
        assertEquals("(分期)", text(activity, R.id.finance_money_tx));
        ListView settlement = (ListView) activity.findViewById(R.id.projectsettlement_list);
        assertEquals(1, count(settlement));
        assertEquals("final.pdf", text(row(settlement, 0), R.id.file_name));
    }

    @Test
    public void aFailedDetailLoadIsReportedAndClosesTheScreen() throws Exception {
        // Utils.host is redirected to a socket that hangs up, so the detail request fails at the
        // connection instead of reaching the stub server.
        try (ServerSocket closing = hangingUp()) {
            Utils.host = "http://127.0.0.1:" + closing.getLocalPort();
            ProjectDetailsNewActivity activity = Robolectric.buildActivity(ProjectDetailsNewActivity.class,
                    new Intent().putExtra("projectId", 12)).setup().get();
            // The screen finishing is the sign that the failure was handled; the toast is read
            // after the socket has been closed.
            BackendRule.idleUntil(activity::isFinishing);
        }
        // The toast text doubles as the failure message, so a wrong toast prints what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("请检查当前网络设置"));
    }

    @Test
    public void followUpDetailsShowTheFollowUpAndItsReplies() throws Exception {
        backend.server.answer(REPLIES, "cspreplaylist", read("dynamic", "follow_replies"));
        DynamicFollowDetailInfoActivity activity = Robolectric.buildActivity(DynamicFollowDetailInfoActivity.class,
                new Intent().putExtra("cspId", 7).putExtra("id", 31).putExtra("projectid", 12)).setup().get();
        BackendRule.idleUntil(() -> text(activity, R.id.tv_name).length() > 0);

        // The reply list is requested by the follow-up's cspId 7, not by its id 31.
        assertEquals("7", backend.server.lastRequest(REPLIES, "cspreplaylist").param("cspId"));
        assertEquals("跟进详情", text(activity, R.id.all_titlename));
        assertEquals("李设计", text(activity, R.id.tv_name));
        assertEquals("水电已验收", text(activity, R.id.tv_content));
        ListView replies = (ListView) activity.findViewById(R.id.commtent_lv);
        assertEquals(1, count(replies));
        // A reply row joins the replier, the person replied to and the text into one line.
        assertEquals("王先生回复李设计：收到，谢谢", text(row(replies, 0), R.id.tv_content));
    }

    @Test
    public void aReplyWithAPictureIsSentWithTheUploadedPath() throws Exception {
        backend.server.answer(REPLIES, "cspreplaylist", read("dynamic", "follow_replies"));
        backend.server.answer(REPLIES, "addmark", read("dynamic", "ok"));
        // The upload handler answers with a bare path rather than JSON, and the reply must pass
        // that path on as photoList.
        backend.server.answer("/mobileHandle/common/UploadHandlerNew.ashx", "*", "/upload/follow/site.jpg");
        DynamicFollowDetailInfoActivity activity = Robolectric.buildActivity(DynamicFollowDetailInfoActivity.class,
                new Intent().putExtra("cspId", 7).putExtra("id", 31).putExtra("projectid", 12)).setup().get();
        BackendRule.idleUntil(() -> text(activity, R.id.tv_name).length() > 0);

        // The photo must exist on disk for the upload step; a 40 by 30 bitmap saved as JPEG at
        // quality 90 serves as the picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(file.getAbsolutePath());
        // Called directly instead of through the input bar, with the text, an empty list, and the
        // photo paths as the third argument.
        activity.inputSendListenner("收到，谢谢", new ArrayList<>(), photos);
        BackendRule.idleUntil(() -> backend.server.lastRequest(REPLIES, "addmark") != null);

        assertEquals("收到，谢谢", backend.server.lastRequest(REPLIES, "addmark").param("mark"));
        // A photoList equal to the upload answer shows that the upload completed before the reply
        // was sent.
        assertEquals("/upload/follow/site.jpg", backend.server.lastRequest(REPLIES, "addmark").param("photoList"));
    }

    @Test
    public void moreFilesListsTheFilesItIsGiven() {
        // No request is stubbed, because this screen shows only the files it is given under
        // "mFileList".
        ArrayList<ProjectFile> files = new ArrayList<>();
        for (String name : new String[]{"平面图.pdf", "水电图.dwg"}) {
            ProjectFile file = new ProjectFile();
            file.fileName = name;
            file.filePath = "/upload/" + name;
            file.fileSize = "1M";
            file.uploadTime = "2024-03-01";
            files.add(file);
        }
        ProjectDetailsFileMoreActivity activity = Robolectric.buildActivity(ProjectDetailsFileMoreActivity.class,
                new Intent().putExtra("mFileList", files)).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        assertEquals("项目文件", text(activity, R.id.all_titlename));
        assertEquals(2, count(list));
        assertEquals("水电图.dwg", text(row(list, 1), R.id.file_name));
        // The size view is visible on a row whose fileSize is set; both files here have one.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.filesize_project_dynamic_child).getVisibility());
    }
}
