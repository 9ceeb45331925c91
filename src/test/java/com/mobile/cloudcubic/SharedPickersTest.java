/*
 * Robolectric tests for shared picker screens. Each picker is built with its callers' extras,
 * driven by taps, typing or a drawn stroke, and checked for the result code and extras it sets, or
 * for the EventBus event and broadcast it sends. Device state (external files, a contacts
 * provider, granted permissions, a last known GPS fix) is prepared before the activity is built,
 * because the screens read it while starting. Server answers are registered on backend.server
 * first, and the requests the screens sent are checked afterwards.
 */
package com.mobile.cloudcubic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.process.ApprovalSelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.SelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.mine.SignViewActivity;
import com.mobile.cloudcubic.utils.Utils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared pickers, each opened as its callers open it, and what each hands back. */
@RunWith(RobolectricTestRunner.class)
public class SharedPickersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates any missing parent folders first so nested paths work. The text is written as UTF-8,
     * so its byte length is the file size the chooser reports.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void fileChooserListsFoldersFirstAndHandsBackThePickedFilesUpToTheLimit() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "图纸/平面图.pdf"), "pdf");
        write(new File(root, "报价.xlsx"), "xlsx");
        // A dot-file, which the chooser leaves out of its list.
        write(new File(root, ".cache"), "x");
        CloudFileManagerActivity chooser = Robolectric.buildActivity(CloudFileManagerActivity.class,
                new Intent().putExtra("selectSize", 9 - 8)).setup().get();
        ListView list = chooser.findViewById(R.id.cloudfile_list);

        // Folders are listed before files and the dot-file is skipped, giving 2 rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("图纸", rowText(list, 0, R.id.item_name_tx));
        assertEquals("文件夹", rowText(list, 0, R.id.item_sub_tx));
        assertEquals("报价.xlsx", rowText(list, 1, R.id.item_name_tx));

        // First the file is tapped, which picks it. Then the folder is tapped, which opens it and
        // updates the path text. Tapping the folder's only entry, the pdf, would exceed the limit
        // of 1, so it only shows a toast.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        assertEquals(new File(root, "图纸").getAbsolutePath(), ((TextView) chooser.findViewById(R.id.cloudfile_path_tx)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals("最多只能选择1个文件", ShadowToast.getTextOfLatestToast());

        // Confirming returns RESULT_OK with a HashSet of FileInfo under sendSelectedFiles. The
        // earlier pick survives opening the folder.
        chooser.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        @SuppressWarnings("unchecked")
        HashSet<FileInfo> picked = (HashSet<FileInfo>) shadowOf(chooser).getResultIntent().getSerializableExtra("sendSelectedFiles");
        assertEquals(1, picked.size());
        FileInfo file = picked.iterator().next();
        assertEquals(new File(root, "报价.xlsx").getAbsolutePath(), file.getFilePath());
        // The size is the byte count of the text written: "xlsx" is 4 bytes.
        assertEquals(4, file.getFileSize());
    }

    /** The phone's address book: names and numbers, sorted by name as the query asks. */
    public static class Contacts extends RowsProvider {
        /**
         * Each row holds two values, so the address book's projection must have two columns. The
         * third row has an empty number, to test that such contacts are left out.
         */
        public Contacts() {
            super(new Object[]{"李四", "139 0000 0004"},
                    new Object[]{"王五", "138 0000 0005"},
                    new Object[]{"无号码", ""});
        }
    }

    @Test
    public void addressBookNarrowsByNumberAndHandsBackTheTappedContact() {
        // Registering under ContactsContract.AUTHORITY routes the screen's contact queries to this
        // provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // The permission is granted before setup because the screen reads contacts while it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MobilePhoneAddressBookActivity book = Robolectric.buildActivity(MobilePhoneAddressBookActivity.class).setup().get();
        ListView list = book.findViewById(R.id.addressbook_list);
        assertEquals("a contact without a number is left out", 2, list.getAdapter().getCount());

        ((EditText) book.findViewById(R.id.addressbook_search_edit)).setText("13800000005");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王五", rowText(list, 0, R.id.item_name_tx));

        list.performItemClick(null, 0, 0);
        // Tapping a contact finishes with result code 294. The number is handed back as stored,
        // with its spaces kept.
        assertEquals(294, shadowOf(book).getResultCode());
        assertEquals("王五", shadowOf(book).getResultIntent().getStringExtra("name"));
        assertEquals("138 0000 0005", shadowOf(book).getResultIntent().getStringExtra("mobile"));
    }

    @Test
    public void approvalStaffPickerKeepsThoseChosenBeforeAndAddsTheTappedOne() throws Exception {
        backend.server.answer("/newmobilehandle/department.ashx", "departmentperson", read("shared", "approval_staff"));
        // The already chosen person arrives as an id string and a name string, with an empty
        // avatar string.
        Intent intent = new Intent().putExtra("num", 3).putExtra("addAvtar", "").putExtra("title", "选择人员")
                .putExtra("addId", "5").putExtra("addName", "张三").putExtra("MemberType", 1);
        final ApprovalSelectPeopleActivity picker = Robolectric.buildActivity(ApprovalSelectPeopleActivity.class, intent).setup().get();
        final ListView list = picker.findViewById(R.id.addcopy_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        // The whole department is fetched as one page of up to 10000 people.
        assertEquals("10000", backend.server.lastRequest("/newmobilehandle/department.ashx", "departmentperson").param("pageSize"));
        // The preset person counts as chosen before any tap.
        assertEquals("已选择1人", ((TextView) picker.findViewById(R.id.addcopy_count_tx)).getText().toString());
        assertEquals("13900000009", rowText(list, 1, R.id.item_sub_tx));
        // Tapping the second row adds that person. The result joins ids and names with commas in
        // choice order, preset first: 5 then 9.
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.all_operation_btn).performClick();

        assertEquals(10001, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("5,9", result.getStringExtra("addId"));
        assertEquals("张三,王五", result.getStringExtra("addName"));
        // The expected avatar string is the preset person's image URL, taken from the list,
        // followed by a single comma.
        assertEquals("the preset person takes the avatar the list gives",
                Utils.getImageFileUrl("/upload/a5.png") + ",", result.getStringExtra("addAvtar"));
    }

    @Test
    public void reportPeoplePickerStartsFromTheCallersListAndPostsTheNewChoice() throws Exception {
        backend.server.answer("/newmobilehandle/newcalenderprogramme.ashx", "userlist", read("shared", "report_people"));
        // The subscriber is registered with person 5 already chosen, which the picker shows as one
        // person selected when it starts.
        ChoiceSubscriber subscriber = ChoiceSubscriber.registerAfterChoosing(5, "张三");
        try {
            final SelectPeopleActivity picker = Robolectric.buildActivity(SelectPeopleActivity.class,
                    new Intent().putExtra("type", 2)).setup().get();
            final ListView list = picker.findViewById(R.id.select_people_list);
            BackendRule.idleUntil(() -> list.getAdapter().getCount() == 3);
            TextView count = picker.findViewById(R.id.select_people_count_tx);

            assertEquals("0", backend.server.lastRequest("/newmobilehandle/newcalenderprogramme.ashx", "userlist").form.get("departmentid"));
            assertEquals("已选择：1人", count.getText().toString());
            list.performItemClick(null, 2, 2);
            assertEquals("已选择：2人", count.getText().toString());
            // Ticking row 0 through its check box selects a department. The count text then
            // switches to the form that also counts departments.
            list.getAdapter().getView(0, null, list).findViewById(R.id.item_check).performClick();
            assertEquals("已选择：6人,其中包含有1部门(含子部门)", count.getText().toString());

            picker.findViewById(R.id.all_operation_btn).performClick();
            // Confirming posts the choice on EventBus. The test waits until exactly one event has
            // arrived.
            BackendRule.idleUntil(() -> subscriber.received.size() == 1);
            SelectListInfo choice = subscriber.received.get(0);
            // The event carries the intent's type, people in selection order (5 then 6) and
            // department 3.
            assertEquals(2, choice.type);
            List<Integer> people = new ArrayList<>();
            for (PersonnelInfo person : choice.selectPersonnelList) {
                people.add(person.id);
            }
            assertEquals(Arrays.asList(5, 6), people);
            List<Integer> departments = new ArrayList<>();
            for (DepartmentInfo department : choice.selectDepartmentList) {
                departments.add(department.id);
            }
            assertEquals(Arrays.asList(3), departments);
            assertTrue(picker.isFinishing());
        } finally {
            // The default EventBus is shared across the process. A subscriber or sticky event left
            // behind would leak into later tests.
            EventBus.getDefault().unregister(subscriber);
            EventBus.getDefault().removeAllStickyEvents();
        }
    }


    @Test
    public void signaturePadRefusesAnEmptyPadAndHandsBackTheUploadedDrawing() throws Exception {
        String upload = "/mobileHandle/common/UploadHandlerNew.ashx";
        // ANY_ACTION gives every upload to this URL the bare path as its reply. The pad hands that
        // path back as signImgUrl.
        backend.server.answer(upload, BackendServer.ANY_ACTION, "/upload/sign/s1.png");
        final SignViewActivity pad = Robolectric.buildActivity(SignViewActivity.class).setup().get();
        // Started without extras, the pad shows no earlier signature.
        assertEquals(View.GONE, pad.findViewById(R.id.sign_current_img).getVisibility());

        // Confirming an empty pad shows a toast and sends nothing to the server.
        pad.findViewById(R.id.sign_confirm_btn).performClick();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(upload));

        // Draws on the pad frame so the pad is no longer empty.
        stroke(pad.findViewById(R.id.sign_pad_frame), 20, 20, 60, 40, 120, 30, 160, 60);
        pad.findViewById(R.id.sign_confirm_btn).performClick();
        // The upload completes after the click returns, so the test waits for the pad to finish.
        BackendRule.idleUntil(pad::isFinishing);

        // The pad finishes with result code 4662. The request carries the drawing as a multipart
        // part named file.
        assertEquals(4662, shadowOf(pad).getResultCode());
        assertEquals("/upload/sign/s1.png", shadowOf(pad).getResultIntent().getStringExtra("signImgUrl"));
        assertTrue(backend.server.lastRequest(upload).parts("file").size() > 0);
    }

    @Test
    public void signInSendsTheCurrentPlaceForTheProjectAndClosesOnSuccess() throws Exception {
        String sign = "/mobileHandle/myproject/mysinginnew.ashx";
        backend.server.answer(sign, "sign", "{\"status\":200,\"msg\":\"签到成功\"}");
        // The permission, the enabled provider and a last known GPS fix stamped with the current
        // time are all set before setup, so the screen can show the place as soon as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.230416);
        here.setLongitude(121.473701);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Bundle data = new Bundle();
        data.putInt("id", 88);
        data.putInt("num", 1);
        final SignAMapProjecCustActivity screen = Robolectric.buildActivity(SignAMapProjecCustActivity.class,
                new Intent().putExtra("data", data)).setup().get();

        // Shows latitude then longitude, comma-joined, with the six decimals exactly as set.
        assertEquals("当前位置：31.230416,121.473701", ((TextView) screen.findViewById(R.id.signmap_location_tx)).getText().toString());
        ((EditText) screen.findViewById(R.id.signmap_remark_edit)).setText("到工地");
        screen.findViewById(R.id.all_operation_btn).performClick();
        // type goes as a URL parameter. The bundle's id (88), the latitude,longitude pair and the
        // remark go as form fields.
        BackendServer.Received sent = backend.server.awaitRequest(sign, "sign", 5000);
        assertEquals("add", sent.param("type"));
        assertEquals("88", sent.form.get("projectid"));
        assertEquals("31.230416,121.473701", sent.form.get("address"));
        assertEquals("到工地", sent.form.get("memo"));
        // On success the screen finishes, broadcasts signlist and shows the server's msg as a
        // toast, as the checks below confirm.
        BackendRule.idleUntil(screen::isFinishing);

        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        assertTrue(actions.toString(), actions.contains("signlist"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }
}
