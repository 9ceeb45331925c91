/*
 * Tests the company-structure and announcement screens in the free package, each built by
 * Robolectric from an Intent, against the stub server held by BackendRule. Each test registers
 * replies for the DEPARTMENT or DETAIL endpoint before setup, because loading starts then. It then
 * waits for the lists or fields to fill before checking them. Form tests click the button with
 * fields empty or invalid, expect a toast, then fix the fields and read the sent request back with
 * awaitRequest or lastRequest.
 */
package com.mobile.cloudcubic.free;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.department.DepartmentAddSetUpActivity;
import com.mobile.cloudcubic.free.department.OrganizationalStructureActivity;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceOfficeDetailActivity;
import com.mobile.cloudcubic.free.information.news.activity.EditAnnounceActivity;
import com.mobile.cloudcubic.free.staff.AddStaffActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company structure (departments, people, adding them) and the announcements. */
@RunWith(RobolectricTestRunner.class)
public class FreeScreensTest {

    /**
     * Endpoint shared by the department list, people, add, edit and add-person actions.
     */
    private static final String DEPARTMENT = "/newmobilehandle/department.ashx";
    /**
     * Announcement detail endpoint; its request carries a JSON body instead of an action
     * parameter.
     */
    private static final String DETAIL = "/api/Y_newsInfo/GetNewsDetailv2";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theStructureListsDepartmentsAndPeopleAndAPersonIsHandedBack() throws Exception {
        backend.server.answer(DEPARTMENT, "list", read("mine", "departments"));
        backend.server.answer(DEPARTMENT, "departmentperson", read("mine", "department_people"));
        OrganizationalStructureActivity activity = Robolectric.buildActivity(OrganizationalStructureActivity.class).setup().get();
        ListView departments = (ListView) activity.findViewById(R.id.deparment_list);
        ListView people = (ListView) activity.findViewById(R.id.member_list);
        // Departments and people load from separate actions, so the wait needs both counts.
        BackendRule.idleUntil(() -> count(departments) == 2 && count(people) == 1);

        assertEquals("鸿达装饰", text(activity, R.id.company_name_tx));
        // Row 1 is expected to show its member count in parentheses.
        assertEquals("(9)", text(row(departments, 1), R.id.count_tx));
        // With this data the add-member entry is shown and the department setup entry hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_member_tx).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.deparementsetup_tx).getVisibility());
        View person = row(people, 0);
        assertEquals("陈设计", text(person, R.id.name_tx));
        // The hint is expected to be the last character of the person's name.
        assertEquals("计", text(person, R.id.hint_tx));

        // The click goes to the ListView itself, with the row built by the adapter at position 0;
        // it must open a deeper level whose departmentId is 21.
        departments.performItemClick(row(departments, 0), 0, 0);
        Intent deeper = shadowOf(activity).getNextStartedActivity();
        assertEquals(21, deeper.getIntExtra("departmentId", 0));
        // Picking a person ends the screen with result code 256 and the person's id as the String
        // extra addId.
        people.performItemClick(person, 0, 0);
        assertEquals(256, shadowOf(activity).getResultCode());
        assertEquals("301", shadowOf(activity).getResultIntent().getStringExtra("addId"));
    }

    @Test
    public void addingADepartmentWantsANameAndRenamingSendsIt() throws Exception {
        backend.server.answer(DEPARTMENT, "editdepartment", read("mine", "ok"));
        // isAdd 2 opens the add form, which shows the company name as the parent.
        DepartmentAddSetUpActivity add = Robolectric.buildActivity(DepartmentAddSetUpActivity.class,
                new Intent().putExtra("isAdd", 2).putExtra("mCompanyName", "鸿达装饰")).setup().get();
        assertEquals("鸿达装饰", text(add, R.id.parent_name));
        add.findViewById(R.id.all_operation_btn).performClick();
        // Saving with an empty department name must show the toast.
        assertEquals("请输入部门名称", ShadowToast.getTextOfLatestToast());

        // isAdd 1 opens the edit form, filled from the departmentId and name extras.
        DepartmentAddSetUpActivity edit = Robolectric.buildActivity(DepartmentAddSetUpActivity.class, new Intent()
                .putExtra("isAdd", 1).putExtra("departmentId", 21).putExtra("name", "设计部")).setup().get();
        assertEquals("设计部", text(edit, R.id.name_tx));
        ((EditText) edit.findViewById(R.id.name_tx)).setText("设计中心");
        edit.findViewById(R.id.all_operation_btn).performClick();
        // The new name and the departmentId must reach the editdepartment request, and the screen
        // must finish after the ok reply.
        BackendServer.Received sent = backend.server.awaitRequest(DEPARTMENT, "editdepartment", 5000);
        assertEquals("21", sent.param("departmentId"));
        assertEquals("设计中心", sent.param("name"));
        BackendRule.idleUntil(edit::isFinishing);
    }

    @Test
    public void aNewMemberNeedsAValidMobileAndJoinsTheDepartment() throws Exception {
        backend.server.answer(DEPARTMENT, "addperson", read("mine", "ok"));
        AddStaffActivity activity = Robolectric.buildActivity(AddStaffActivity.class, new Intent()
                .putExtra("isIntent", 1).putExtra("departmentId", 21).putExtra("name", "设计部")).setup().get();
        assertEquals("设计部", text(activity, R.id.parent_name));
        ((EditText) activity.findViewById(R.id.name_tx)).setText("刘工");
        ((EditText) activity.findViewById(R.id.numphone_text)).setText("1390000");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.numphone_text)).setText("13900000002");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(DEPARTMENT, "addperson", 5000);
        assertEquals("21", sent.param("departmentId"));
        assertEquals("13900000002", sent.param("mobile"));
    }

    @Test
    public void anAnnouncementShowsItsReadStateAttachmentsAndEdit() throws Exception {
        // "*" is passed as the action, as in every DETAIL registration in this file.
        backend.server.answer(DETAIL, "*", read("mine", "news_detail"));
        AnnounceDetailActivity activity = Robolectric.buildActivity(AnnounceDetailActivity.class,
                new Intent().putExtra("id", 12).putExtra("title", "公告").putExtra("typeId", 1)).setup().get();
        ListView files = (ListView) activity.findViewById(R.id.lv_accessory);
        BackendRule.idleUntil(() -> count(files) == 1);

        // The JSON body is decoded as UTF-8; the int extra 12 must appear in it as the string
        // "12".
        String body = new String(backend.server.lastRequest(DETAIL).body, StandardCharsets.UTF_8);
        assertTrue(body, body.contains("\"id\":\"12\""));
        assertEquals("五一放假通知", text(activity, R.id.tv_title));
        // The read-count line combines the must-read flag with the unread count from the data.
        assertEquals("必读 · 3未读", text(activity, R.id.tv_read_count));
        assertEquals("信息类别：行政通知", text(activity, R.id.tv_informationdetails));
        assertEquals("排班表.xlsx", text(row(files, 0), R.id.name_tx));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_edit).getVisibility());
        activity.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAnnounceActivity.class.getName(), edit.getComponent().getClassName());
        // The edit Intent carries the id as a String, even though this screen got it as an int.
        assertEquals("12", edit.getStringExtra("id"));
    }

    @Test
    public void aDocumentAnnouncementOffersOnlyUnAudit() throws Exception {
        backend.server.answer(DETAIL, "*", read("mine", "news_office_detail"));
        AnnounceOfficeDetailActivity activity = Robolectric.buildActivity(AnnounceOfficeDetailActivity.class,
                new Intent().putExtra("id", 13).putExtra("title", "制度").putExtra("typeId", 2)).setup().get();
        BackendRule.idleUntil(() -> "员工手册".equals(text(activity, R.id.tv_title)));
        // The office detail shows a plain read count and only the un-audit action; the edit entry
        // is hidden.
        assertEquals("5人已读", text(activity, R.id.tv_read_count));
        assertEquals("反审核", text(activity, R.id.tv_audit));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void editingLoadsTheAnnouncementAndRefusesAnEmptyTitle() throws Exception {
        backend.server.answer(DETAIL, "*", read("mine", "news_detail"));
        // Here the id extra is a String, unlike the int given to the detail screens.
        EditAnnounceActivity activity = Robolectric.buildActivity(EditAnnounceActivity.class, new Intent()
                .putExtra("id", "12").putExtra("status", 0).putExtra("title", "公告")).setup().get();
        BackendRule.idleUntil(() -> "五一放假通知".equals(text(activity, R.id.et_title)));
        assertEquals("5月1日至5日放假", text(activity, R.id.et_content));
        // The must-read switch is expected to be on for this announcement.
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.switch_read_term)).isChecked());

        ((EditText) activity.findViewById(R.id.et_title)).setText("");
        activity.findViewById(R.id.tv_submit).performClick();
        // A blank title must be refused with the toast.
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
    }
}
