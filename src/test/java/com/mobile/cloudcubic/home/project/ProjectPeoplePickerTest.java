/*
 * Robolectric tests of XZPersonnelActivity used as a person picker. Each test answers the backend
 * call the picker should make with canned JSON, opens the picker with a "data" bundle, waits until
 * the list fills, then checks the request parameters. The first test also checks what the picker
 * hands back. The int "num" in the bundle decides the list and endpoint: the tests expect 1 to ask
 * for a project's people and 27 to ask the tender client endpoint for contact people.
 */
package com.mobile.cloudcubic.home.project;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project people picker, as the reward/penalty editor starts it (num 1: the project's people). */
@RunWith(RobolectricTestRunner.class)
public class ProjectPeoplePickerTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void listsTheProjectsPeopleAndHandsBackTheTappedOne() throws Exception {
        String url = "/mobileHandle/myproject/calenderprogramme.ashx";
        backend.server.answer(url, "getUser", read("project", "project_people"));
        Bundle data = new Bundle();
        data.putInt("num", 1);
        data.putInt("id", 12);
        XZPersonnelActivity picker = screens.open(XZPersonnelActivity.class, new Intent().putExtra("data", data));
        ListView list = picker.findViewById(R.id.listview_all_city);
        // Waits for the asynchronous load; the canned list gives two rows, so row 1, used below,
        // exists.
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        // The bundle's int "id" of 12 reaches the server as the projectId parameter, in text form.
        assertEquals("12", backend.server.lastRequest(url, "getUser").param("projectId"));
        assertEquals("王工", TestData.text(TestData.row(list, 1), R.id.tv_item_city_listview_name));

        TestData.row(list, 1).findViewById(R.id.planclick_rela).performClick();
        // A tap reports the choice with result code 256 and the person's id, name and mobile as
        // string extras, then finishes the picker.
        assertEquals(256, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("52", result.getStringExtra("addId"));
        assertEquals("王工", result.getStringExtra("addName"));
        assertEquals("13900000052", result.getStringExtra("mobile"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void contactUnitPickerAsksForTheKindItWasOpenedFor() throws Exception {
        String url = "/mobilehandle/tender/tenderClient.ashx";
        backend.server.answer(url, "wlusers", read("bid", "liaison_people"));
        Bundle data = new Bundle();
        data.putInt("num", 27);
        // Besides the bundle, a top-level "type" extra of 2 is passed; the assertion below checks
        // that it reaches the request unchanged.
        XZPersonnelActivity picker = screens.open(XZPersonnelActivity.class, new Intent().putExtra("data", data).putExtra("type", 2));
        ListView list = picker.findViewById(R.id.listview_all_city);
        // The canned contact list gives three rows.
        BackendRule.idleUntil(() -> TestData.count(list) == 3);
        assertEquals("2", backend.server.lastRequest(url, "wlusers").param("type"));
    }
}
