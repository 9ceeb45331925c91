/*
 * Drives the person pickers used to choose a rectification notice's checker under Robolectric. A
 * flat staff picker returns the chosen person to its caller through the activity result. A
 * department picker lists departments and members, opens itself again for a sub-department and
 * pages members in on pull-up. Each test builds the activity with intent extras that include the
 * request URL. The tests then read the result code, the result Intent or the next started Intent
 * through Robolectric's shadow.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorDepartmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking the checker of a rectification notice: the staff list, then the department structure. */
@RunWith(RobolectricTestRunner.class)
public class PersonSelectorTest {

    /**
     * The full request URL is passed as an intent extra. Its action and project id match the reply
     * registered in each test.
     */
    private static final String URL = "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=12";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void staffListHandsBackThePickedPersonWithMobile() throws Exception {
        backend.server.answer("/newmobilehandle/InsideEmployee.ashx", "getinsideuserlist", read("quality", "inside_users"));
        // A single-choice staff picker: isMultiple is not set. The title extra becomes the heading
        // checked below.
        Intent intent = new Intent().putExtra("projectId", 12).putExtra("type", 2).putExtra("noCheckTab", 1)
                .putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                .putExtra("url", URL).putExtra("title", "在职员工");
        // setup() takes the activity through create, start and resume with this Intent, which
        // starts its request.
        final PersonSelectorActivity activity = Robolectric.buildActivity(PersonSelectorActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_all_city);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals("在职员工", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("赵敏", rowText(list, 0, R.id.tv_item_city_listview_name));
        // getView(0, null, list) builds a new row from the adapter instead of reading an on-screen
        // child. Clicking its planclick_rela triggers the pick.
        list.getAdapter().getView(0, null, list).findViewById(R.id.planclick_rela).performClick();
        // The pick finishes with result code 256. The Intent carries the id as the string "21",
        // the name and the mobile number.
        assertEquals(256, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("21", result.getStringExtra("addId"));
        assertEquals("赵敏", result.getStringExtra("addName"));
        assertEquals("13800000021", result.getStringExtra("mobile"));
    }

    @Test
    public void departmentStructureShowsDepartmentsAndMembersAndOpensASubDepartment() throws Exception {
        backend.server.answer("/newmobilehandle/InsideEmployee.ashx", "getinsideuserlist", read("quality", "inside_users"));
        Intent intent = new Intent().putExtra("projectId", 12).putExtra("isMultiple", false).putExtra("url", URL);
        final PersonSelectorDepartmentActivity activity = Robolectric.buildActivity(PersonSelectorDepartmentActivity.class, intent).setup().get();
        final ListView members = (ListView) activity.findViewById(R.id.member_list);
        BackendRule.idleUntil(() -> members.getAdapter().getCount() == 2);

        // The route label starts with the company name from the reply.
        assertEquals("云立方装饰", ((TextView) activity.findViewById(R.id.all_route_tx)).getText().toString());
        ListView departments = (ListView) activity.findViewById(R.id.deparment_list);
        assertEquals("工程部", rowText(departments, 0, R.id.tv_classify));
        assertEquals("钱进", rowText(members, 1, R.id.tv_item_city_listview_name));

        // A department row's tv_next opens the same activity again, for department 3 and its name.
        departments.getAdapter().getView(0, null, departments).findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonSelectorDepartmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("departmentId", 0));
        assertEquals("工程部", next.getStringExtra("name"));
    }

    @Test
    public void aPullUpAddsTheNextPageOfMembersBelowTheFirst() throws Exception {
        backend.server.answer("/newmobilehandle/InsideEmployee.ashx", "getinsideuserlist", read("quality", "inside_users"));
        Intent intent = new Intent().putExtra("projectId", 12).putExtra("isMultiple", false).putExtra("url", URL);
        final PersonSelectorDepartmentActivity activity = Robolectric.buildActivity(PersonSelectorDepartmentActivity.class, intent).setup().get();
        final ListView members = (ListView) activity.findViewById(R.id.member_list);
        BackendRule.idleUntil(() -> members.getAdapter().getCount() == 2);

        // A second reply for the same action answers the next request: page 2 with one member.
        backend.server.answer("/newmobilehandle/InsideEmployee.ashx", "getinsideuserlist", "{\"status\":200,\"data\":{\"companyName\":\"云立方装饰\","
                + "\"rows\":[{\"id\":3,\"name\":\"工程部\",\"personCount\":2,\"isdefault\":0}],\"userList\":[{\"id\":23,\"personnelName\":\"孙立\",\"avatar\":\"\",\"type\":\"1\",\"mobile\":\"13800000023\"}]}}");
        // The pull-up handler is called directly with null in place of the list view.
        activity.onPullUpToRefresh(null);
        // The poll waits for any change from 2 rows. A wrong count then fails at the assertion
        // below instead of running the poll until its limit.
        BackendRule.idleUntil(() -> members.getAdapter().getCount() != 2);
        assertEquals("2", backend.server.lastRequest("/newmobilehandle/InsideEmployee.ashx", "getinsideuserlist").param("pageIndex"));
        // There are 3 rows: 2 from page 1 plus 1 from page 2. The first member stays on top and
        // the new one is appended at index 2.
        assertEquals(3, members.getAdapter().getCount());
        assertEquals("赵敏", rowText(members, 0, R.id.tv_item_city_listview_name));
        assertEquals("孙立", rowText(members, 2, R.id.tv_item_city_listview_name));
    }

    @Test
    public void untickingAPersonKeepsAnotherKindOfPersonWithTheSameId() throws Exception {
        backend.server.answer("/newmobilehandle/InsideEmployee.ashx", "getinsideuserlist", read("quality", "inside_users"));
        ArrayList<Plan> picked = new ArrayList<>();
        // The pre-selected entry has id 21, the same id as the first staff row, but its last
        // argument, "4", marks a different kind.
        picked.add(new Plan(21, "诚信五金", 1, "", "4"));
        Intent intent = new Intent().putExtra("projectId", 12).putExtra("isMultiple", true).putExtra("isSecondLevel", 2)
                .putExtra("fromType", 1).putExtra("url", URL).putExtra("mSelectedList", picked);
        final PersonSelectorActivity activity = Robolectric.buildActivity(PersonSelectorActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_all_city);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        // The first click ticks staff member 21 and the second click unticks it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.planclick_rela).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.planclick_rela).performClick();
        activity.findViewById(R.id.submit_more_tx).performClick();
        assertEquals(256, shadowOf(activity).getResultCode());
        // Only the pre-selected entry survives, encoded as "4|21" from its kind "4" and id 21.
        // Unticking the staff member with id 21 must not remove it.
        assertEquals("4|21", shadowOf(activity).getResultIntent().getStringExtra("partyId"));
    }
}
