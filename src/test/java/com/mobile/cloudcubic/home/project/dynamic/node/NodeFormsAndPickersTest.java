/*
 * Robolectric tests of the node forms and pickers against stubbed actions on three handlers. They
 * cover adding a child node, importing a progress template, picking a schedule type or an
 * acceptance template, and the node's wiki web page. Each form test first proves the client-side
 * checks stop the submit, by toast and by the absence of a recorded request. It then fills the
 * fields and checks the parameters sent. The pickers are checked through the result code and
 * result intent they finish with.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SelectProjectTypeAndAcceptanceActivity;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a progress node, importing a template, the type / acceptance-template pickers and the node's wiki page. */
@RunWith(RobolectricTestRunner.class)
public class NodeFormsAndPickersTest {
    /**
     * The node, template and dynamic actions are served by separate handlers, and each answer is
     * registered on its own path.
     */
    private static final String NODES = "/mobileHandle/myproject/newconstructionschedule.ashx";
    private static final String TEMPLATES = "/newmobilehandle/ContructionProjectTemplate.ashx";
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Before
    public void reset() {
        ShadowToast.reset();
    }

    @Test
    public void newChildNodeNeedsNameAndDatesAndIsSentUnderItsParent() throws Exception {
        backend.server.answer(DYNAMIC, "addchilnode", TestData.read("dynamic", "ok_empty_data"));
        final AddedProjectNodeActivity activity = screens.open(AddedProjectNodeActivity.class, new Intent()
                .putExtra("projectId", 12).putExtra("projectName", "水电阶段").putExtra("csId", 7).putExtra("isAddWorker", 0));
        // The checks run in a fixed order: name, then start date, then completion date. Each
        // blocks the submit with its own toast, so all three are filled one at a time.
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请先填写进度名称", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.progress_name)).setText("开槽");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请先填写计划开始日期", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.plan_start_date_tv)).setText("2026-04-01");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请先填写计划完工日期", ShadowToast.getTextOfLatestToast());
        // None of the blocked submits reached the backend.
        assertNull(backend.server.lastRequest(DYNAMIC, "addchilnode"));

        ((TextView) activity.findViewById(R.id.plan_complement_date_tv)).setText("2026-04-05");
        // With all fields set, the node is sent under its parent: the csId extra becomes cspId,
        // next to projectid and the dates.
        activity.findViewById(R.id.submit_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(DYNAMIC, "addchilnode");
        assertEquals("12", sent.param("projectid"));
        assertEquals("7", sent.param("cspId"));
        assertEquals("开槽", sent.param("name"));
        assertEquals("2026-04-01", sent.param("planStartDate"));
        assertEquals("2026-04-05", sent.param("planCompletionDate"));
    }

    @Test
    public void templateImportNeedsAChoiceAndSendsThePickedTemplate() throws Exception {
        backend.server.answer(TEMPLATES, "templatelist", TestData.read("dynamic", "templatelist"));
        backend.server.answer(NODES, "usertemplate", TestData.read("dynamic", "ok_empty_data"));
        final CheckProgressTemplateHaierActivity activity = screens.open(CheckProgressTemplateHaierActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("jdName", "进度").putExtra("isCreate", 1));
        final ListView list = activity.findViewById(R.id.template_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        // With no template chosen, the button shows a toast and usertemplate is never requested.
        activity.findViewById(R.id.check_template_btn).performClick();
        assertEquals("请选择一个模板", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(NODES, "usertemplate"));

        // Tapping position 1 selects one template, and the button label then shows the count. The
        // fixture gives that row template id 6.
        list.performItemClick(null, 1, 1);
        assertEquals("确定(1)", TestData.text(activity, R.id.check_template_btn));
        activity.findViewById(R.id.check_template_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(NODES, "usertemplate") != null);
        BackendServer.Received sent = backend.server.lastRequest(NODES, "usertemplate");
        assertEquals("6", sent.param("templateid"));
        assertEquals("12", sent.param("projectid"));
    }

    @Test
    public void projectTypeTreeGivesBackTheTappedType() throws Exception {
        backend.server.answer(NODES, "getconstructionscheduletype", TestData.read("dynamic", "scheduletype"));
        final CheckProjectTypeActivity activity = screens.open(CheckProjectTypeActivity.class, new Intent().putExtra("id", 12));
        final ListView list = activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("12", backend.server.lastRequest(NODES, "getconstructionscheduletype").param("projectId"));
        // The label is read from the row rather than hard-coded. The expected id follows it: 4 for
        // the 工装 label, otherwise 3.
        String label = TestData.text(TestData.row(list, 1), R.id.id_treenode_label);

        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        // Both pickers finish with result code 293 and return id and name in the result intent.
        assertEquals(293, shadow.getResultCode());
        assertEquals(label, shadow.getResultIntent().getStringExtra("name"));
        assertEquals("工装".equals(label) ? 4 : 3, shadow.getResultIntent().getIntExtra("id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptanceTemplatePickerListsTheNodesTemplatesAndGivesBackThePickedOne() throws Exception {
        backend.server.answer(NODES, "getAcceptanceTemplate", TestData.read("dynamic", "acceptancetemplate"));
        final SelectProjectTypeAndAcceptanceActivity activity = screens.open(SelectProjectTypeAndAcceptanceActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 7).putExtra("type", 2));
        final ListView list = activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("验收模板", TestData.text(activity, R.id.all_titlename));
        assertEquals("泥木验收", TestData.text(TestData.row(list, 1), R.id.name_tx));
        assertEquals("7", backend.server.lastRequest(NODES, "getAcceptanceTemplate").param("cspId"));

        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(293, shadow.getResultCode());
        // Row position 1 in the fixture carries template id 82.
        assertEquals(82, shadow.getResultIntent().getIntExtra("id", 0));
        assertEquals("泥木验收", shadow.getResultIntent().getStringExtra("name"));
    }

    @Test
    public void wikiPageOpensRelativeLinksOnTheAppsHost() {
        // A url starting with a slash is loaded on Utils.getHost(). An absolute url is loaded
        // unchanged, as the second screen checks.
        SinglePlanFindNewsDetailsActivity relative = screens.open(SinglePlanFindNewsDetailsActivity.class,
                new Intent().putExtra("url", "/wiki/page.aspx?id=3"));
        assertEquals("知识", TestData.text(relative, R.id.all_titlename));
        assertEquals(Utils.getHost() + "/wiki/page.aspx?id=3",
                shadowOf((WebView) relative.findViewById(R.id.webView_web)).getLastLoadedUrl());
        SinglePlanFindNewsDetailsActivity absolute = screens.open(SinglePlanFindNewsDetailsActivity.class,
                new Intent().putExtra("url", "https://wiki.example.com/a"));
        assertEquals("https://wiki.example.com/a",
                shadowOf((WebView) absolute.findViewById(R.id.webView_web)).getLastLoadedUrl());
    }
}
