/*
 * Checks the project summary's header and that the screen builds one tab for each module the
 * projectdetail answer marks as shown. A user name is written to the "cloudcubic" preferences
 * before each test, because the screen needs a signed-in user. Tabs are added only after the
 * answer arrives, so the test idles until the tab strip has children.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;

/** The project summary: the project header and one tab per module the server shows (0 = shown). */
@RunWith(RobolectricTestRunner.class)
public class ProjectSummaryActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The summary ends the process when no user is signed in, so a user is signed in first. */
    @Before
    public void signIn() {
        // Mode 0 is MODE_PRIVATE, and commit() writes synchronously, so the name is stored before
        // the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudcubic", 0).edit()
                .putString("username", "13800001111").commit();
    }

    @Test
    public void theSummaryShowsTheProjectAndTheTabsTheServerAllows() throws Exception {
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "projectdetail", read("dynamic", "summary_tabs"));
        ProjectSummaryActivity activity = Robolectric.buildActivity(ProjectSummaryActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        BackendRule.idleUntil(() -> tabs.getChildCount() > 0);

        // The int extra 12 is sent as "12" under the parameter name projectId.
        assertEquals("12", backend.server.lastRequest("/newmobilehandle/projectdynamic.ashx", "projectdetail").param("projectId"));
        assertEquals("翠苑小区3幢502", text(activity, R.id.project_name));
        // Unlike the details screen, this header puts the label "业主：" in front of the owner's
        // name.
        assertEquals("业主：王先生", text(activity, R.id.owner_name));
        // Of the modules in the fixture, only two are marked as shown; they appear in the answer's
        // order, 延期 first and 评分 second.
        assertEquals(2, tabs.getChildCount());
        assertEquals("延期", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("评分", ((TextView) tabs.getChildAt(1)).getText().toString());
    }
}
