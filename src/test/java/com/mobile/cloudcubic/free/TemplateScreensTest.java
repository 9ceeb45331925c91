/*
 * Tests the design progress template screens, each built by Robolectric from an Intent, against
 * the stub server held by BackendRule at the TEMPLATE endpoint. The node screens load a tree or
 * list from the templatelistv1 action and are checked through their adapters. The checks cover
 * which Intent extra becomes which request parameter, and what a click starts next. The form tests
 * check toast order for missing fields, and the parameters a save sends.
 */
package com.mobile.cloudcubic.free;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.template.design.AddDesignProgressNodeActivity;
import com.mobile.cloudcubic.free.template.design.AddDesignProgressTemplateActivity;
import com.mobile.cloudcubic.free.template.design.DesignTemplateSetActivity;
import com.mobile.cloudcubic.free.template.design.EditDesignProgressNodeActivity;
import com.mobile.cloudcubic.free.template.design.GeDesigntProgressNodeActivity;
import com.mobile.cloudcubic.free.template.design.NewsDesignTemplateNodeActivity;
import com.mobile.cloudcubic.free.template.design.NewsDesignTemplateNodeChildActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The design progress templates: their node trees, picking a parent node, adding and editing. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {

    /**
     * Endpoint for every template action in this file: list, add node, node detail and rename.
     */
    private static final String TEMPLATE = "/mobileHandle/designphase/scheduleTemplateHandle.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Builds the group view through the adapter, expanded and with no view to reuse, then reads
     * its name_tx, without relying on the tree's layout.
     */
    private static String groupName(ExpandableListView tree, int group) {
        return text(tree.getExpandableListAdapter().getGroupView(group, true, null, tree), R.id.name_tx);
    }

    @Test
    public void aTemplateShowsItsNodesWithTheLevelBelowAndANodeOpensItsOwnLevel() throws Exception {
        backend.server.answer(TEMPLATE, "templatelistv1", read("mine", "template_nodes"));
        NewsDesignTemplateNodeActivity activity = Robolectric.buildActivity(NewsDesignTemplateNodeActivity.class,
                new Intent().putExtra("tempateid", 4).putExtra("tempatetitle", "全案设计")).setup().get();
        ExpandableListView tree = (ExpandableListView) activity.findViewById(R.id.expandnode_list);
        BackendRule.idleUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 2);

        // The "tempateid" extra 4 must be sent as the typeid parameter.
        assertEquals("4", backend.server.lastRequest(TEMPLATE, "templatelistv1").param("typeid"));
        assertEquals("全案设计", text(activity, R.id.company_name_tx));
        assertEquals("方案设计", groupName(tree, 1));
        // Group 0 holds one child; clicking that child's view must open the child-level screen,
        // with 411 as the prentId extra, spelled as that screen reads it.
        assertEquals(1, tree.getExpandableListAdapter().getChildrenCount(0));
        tree.getExpandableListAdapter().getChildView(0, 0, true, null, tree).performClick();
        Intent child = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDesignTemplateNodeChildActivity.class.getName(), child.getComponent().getClassName());
        assertEquals(411, child.getIntExtra("prentId", 0));

        // The settings button must open DesignTemplateSetActivity.
        activity.findViewById(R.id.set_template_btn).performClick();
        assertEquals(DesignTemplateSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNodesLevelShowsItsPath() throws Exception {
        backend.server.answer(TEMPLATE, "templatelistv1", read("mine", "template_nodes"));
        NewsDesignTemplateNodeChildActivity activity = Robolectric.buildActivity(NewsDesignTemplateNodeChildActivity.class, new Intent()
                .putExtra("tempateid", 4).putExtra("prentId", 41).putExtra("tempatetitle", "量房")).setup().get();
        ExpandableListView tree = (ExpandableListView) activity.findViewById(R.id.expandnode_list);
        BackendRule.idleUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 2);
        // On the child level, the prentId extra 41 must be sent as parentId.
        assertEquals("41", backend.server.lastRequest(TEMPLATE, "templatelistv1").param("parentId"));
        assertEquals("进度设置", ((TextView) activity.findViewById(R.id.set_template_btn)).getText().toString());
    }

    @Test
    public void pickingAParentNodeNeedsARowAndOffersTheLevelBelow() throws Exception {
        backend.server.answer(TEMPLATE, "templatelistv1", read("mine", "template_nodes"));
        GeDesigntProgressNodeActivity activity = Robolectric.buildActivity(GeDesigntProgressNodeActivity.class,
                new Intent().putExtra("tempateId", 4)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.deparment_list);
        BackendRule.idleUntil(() -> count(list) == 2);
        // The header joins the template title and the node path with '>'.
        assertEquals("全案设计>方案", text(activity, R.id.company_name_tx));

        activity.findViewById(R.id.all_operation_btn).performClick();
        // Saving before a row is picked must show the toast.
        assertEquals("请选择一个节点", ShadowToast.getTextOfLatestToast());
        // Clicking a row's label opens the level below, carrying that row's id 41 as parentId and
        // the same tempateId 4.
        row(list, 0).findViewById(R.id.lable_tx).performClick();
        Intent deeper = shadowOf(activity).getNextStartedActivity();
        assertEquals(41, deeper.getIntExtra("parentId", 0));
        assertEquals(4, deeper.getIntExtra("tempateId", 0));
    }

    @Test
    public void aNewTemplateChecksItsFieldsInOrder() {
        AddDesignProgressTemplateActivity activity = Robolectric.buildActivity(AddDesignProgressTemplateActivity.class).setup().get();
        // Each click is expected to report only the first empty field, in the order template name,
        // progress name, planned start date.
        activity.findViewById(R.id.saveandadd_btn).performClick();
        assertEquals("模板名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.template_name)).setText("全案设计");
        activity.findViewById(R.id.saveandadd_btn).performClick();
        assertEquals("进度名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.progress_name)).setText("量房");
        activity.findViewById(R.id.saveandadd_btn).performClick();
        assertEquals("计划开始时间不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewNodeIsSentUnderItsTemplateAndParent() throws Exception {
        backend.server.answer(TEMPLATE, "addtemplatenode", read("mine", "ok"));
        // The templateid and parentNodeId extras are expected back as the templateid and parentId
        // parameters.
        AddDesignProgressNodeActivity activity = Robolectric.buildActivity(AddDesignProgressNodeActivity.class, new Intent()
                .putExtra("templateid", 4).putExtra("parentNodeId", 41).putExtra("templateName", "全案设计")).setup().get();
        ((EditText) activity.findViewById(R.id.progress_name)).setText("复尺");
        ((TextView) activity.findViewById(R.id.check_startdate)).setText("2024-03-08");
        ((EditText) activity.findViewById(R.id.progress_time)).setText("1");
        // The start date was typed straight into the check_startdate text, with no picker
        // involved, and must be sent unchanged as plandate.
        activity.findViewById(R.id.saveandadd_btn).performClick();

        BackendServer.Received sent = backend.server.awaitRequest(TEMPLATE, "addtemplatenode", 5000);
        assertEquals("4", sent.param("templateid"));
        assertEquals("41", sent.param("parentId"));
        assertEquals("复尺", sent.param("name"));
        assertEquals("2024-03-08", sent.param("plandate"));
    }

    @Test
    public void editingANodeLoadsItsFields() throws Exception {
        backend.server.answer(TEMPLATE, "nodedetail", read("mine", "node_detail"));
        EditDesignProgressNodeActivity activity = Robolectric.buildActivity(EditDesignProgressNodeActivity.class,
                new Intent().putExtra("nodeId", 411).putExtra("templateId", 4)).setup().get();
        // The node's name is the last field checked to see that loading is done; the nodeId extra
        // 411 must be sent as nodeid.
        BackendRule.idleUntil(() -> "现场测量".equals(text(activity, R.id.progress_name)));
        assertEquals("411", backend.server.lastRequest(TEMPLATE, "nodedetail").param("nodeid"));
        assertEquals("量房", text(activity, R.id.template_name));
        assertEquals("2024-03-05", text(activity, R.id.check_startdate));
        assertEquals("带卷尺", text(activity, R.id.input_progresscontent));
    }

    @Test
    public void renamingATemplateSendsTheNewName() throws Exception {
        backend.server.answer(TEMPLATE, "edittemplatename", read("mine", "ok"));
        DesignTemplateSetActivity activity = Robolectric.buildActivity(DesignTemplateSetActivity.class,
                new Intent().putExtra("tempateId", 4).putExtra("templateTitle", "全案设计")).setup().get();
        assertEquals("全案设计", text(activity, R.id.template_name));
        ((EditText) activity.findViewById(R.id.template_name)).setText("半包设计");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(TEMPLATE, "edittemplatename", 5000);
        // The "tempateId" extra 4 must be sent as typeid, with the new name beside it.
        assertEquals("4", sent.param("typeid"));
        assertEquals("半包设计", sent.param("name"));
    }
}
