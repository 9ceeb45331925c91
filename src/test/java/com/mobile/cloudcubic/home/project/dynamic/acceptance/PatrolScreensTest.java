/*
 * Checks two pickers in the construction-acceptance area: importing a patrol template and choosing
 * a construction node. Each test stubs one API route with a fixture and starts the screen with
 * projectId 77 as a top-level int extra. It waits until the list adapter holds the fixture's rows,
 * then checks the title and what was sent. The template request carries the id as a request
 * parameter, while the node request carries it inside a JSON body.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.ImportPatrolTemplateActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.SelectProjectProgressNodeActivity;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking a patrol template to import, and picking the construction node a follow-up is for. */
@RunWith(RobolectricTestRunner.class)
public class PatrolScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void importListsTheTemplateTypesOfTheProject() throws Exception {
        String url = "/api/ConstructionAccept/GetTemplateType";
        // No action name is given here, unlike the .ashx handlers in the other tests, which are
        // keyed by their action.
        backend.server.answer(url, null, read("acceptance", "template_types"));
        ImportPatrolTemplateActivity activity = Robolectric.buildActivity(ImportPatrolTemplateActivity.class,
                new Intent().putExtra("projectId", 77)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The fixture has two template types, so a count of 2 marks the load as applied.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals("引入巡检模板", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        BackendServer.Received sent = backend.server.lastRequest(url);
        assertEquals("77", sent.param("projectId"));
        // On first load the screen sends templateTypeId 0 together with the project id.
        assertEquals("0", sent.param("templateTypeId"));
    }

    @Test
    public void nodePickerListsTheProjectsNodes() throws Exception {
        String url = "/api/ConstructionSchedule/GetConstructionSchedule";
        backend.server.answer(url, null, read("acceptance", "progress_nodes"));
        SelectProjectProgressNodeActivity activity = Robolectric.buildActivity(SelectProjectProgressNodeActivity.class,
                new Intent().putExtra("projectId", 77)).setup().get();
        final RecyclerViewRelease list = (RecyclerViewRelease) activity.findViewById(R.id.recycler_refresh);
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("选择施工节点", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        // This route takes JSON, so the id is matched as an unquoted number inside the body text;
        // a quoted "77" would not match.
        assertTrue(backend.server.lastRequest(url).bodyText().contains("\"projectId\":77"));
    }
}
