/*
 * Drives the project's design-picture and quotation screens under Robolectric against the stub
 * backend held by BackendRule. Each test registers a canned answer for an endpoint and action,
 * builds the activity with the Intent from forProject, and polls with BackendRule.idleUntil until
 * the asynchronously loaded list reaches the fixture's size. It then checks the rendered texts and
 * the project id the screen sent. The answer must be registered before the activity is built,
 * because setup() is what starts the load.
 */
package com.mobile.cloudcubic.home.project.design;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.quotebook.QuoteBookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.home.project.ProjectJson.itemText;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;

/** A project's design pictures and its quotations, each opened with the project id in the "data" bundle. */
@RunWith(RobolectricTestRunner.class)
public class ProjectPicturesTest {

    /**
     * A new rule instance is created for every test, so answers and recorded requests never carry
     * over from one test to the next.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The screens read the project id from a Bundle nested under "data", not from a top-level
     * extra, so an id put straight on the Intent would not be found.
     */
    private static Intent forProject(int id) {
        Bundle data = new Bundle();
        data.putInt("id", id);
        return new Intent().putExtra("data", data);
    }

    @Test
    public void designPicturesOfTheProjectAreShownWithTheirTitles() throws Exception {
        backend.server.answer("/mobileHandle/myproject/designschemeitem.ashx", "list", read("project", "sketches"));
        DesignSketchActivity activity = Robolectric.buildActivity(DesignSketchActivity.class, forProject(51)).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.sketch_grid);
        // The null check on the adapter covers the time before the response is applied, when the
        // grid may have no adapter yet; two items matches the sketches fixture.
        BackendRule.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        assertEquals("效果图", ((android.widget.TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        // Position 1 is the second of the fixture's two rows.
        assertEquals("主卧效果图", itemText(grid, 1, R.id.text_sketch_item));
        // The id 51 given through the bundle must reach the server as pId, which ties the Intent
        // to the request.
        assertEquals("51", backend.server.lastRequest("/mobileHandle/myproject/designschemeitem.ashx").param("pId"));
        assertEquals(View.GONE, activity.findViewById(R.id.nocontent_img).getVisibility());
    }

    @Test
    public void aProjectWithoutDesignPicturesShowsTheEmptyPicture() throws Exception {
        backend.server.answer("/mobileHandle/myproject/designschemeitem.ashx", "list", read("project", "empty_rows"));
        DesignSketchActivity activity = Robolectric.buildActivity(DesignSketchActivity.class, forProject(51)).setup().get();
        // The wait ends when the empty picture is visible; only then is the grid expected to be
        // hidden.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.nocontent_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.sketch_grid).getVisibility());
    }

    @Test
    public void quotationsOfTheProjectAreListedWithTheirState() throws Exception {
        backend.server.answer("/mobileHandle/myproject/proposedbookinfoitem.ashx", "list", read("project", "quote_books"));
        QuoteBookActivity activity = Robolectric.buildActivity(QuoteBookActivity.class, forProject(51)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.gencenter_list);
        // Unlike the sketch grid, the adapter is dereferenced without a null check, so this wait
        // relies on the quote list having an adapter from setup onward.
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("全屋报价单", itemText(list, 0, R.id.quote_name_tx));
        assertEquals("已确认", itemText(list, 0, R.id.quote_status_tx));
        assertEquals("共 36 项", itemText(list, 0, R.id.quote_count_tx));
        // The project id is the same, but this endpoint names the parameter projectId instead of
        // pId.
        assertEquals("51", backend.server.lastRequest("/mobileHandle/myproject/proposedbookinfoitem.ashx").param("projectId"));
    }
}
