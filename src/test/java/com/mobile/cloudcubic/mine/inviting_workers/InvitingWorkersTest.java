/*
 * Covers inviting workers: a company list that loads from the backend and opens the
 * invitation-code screen for the row that is clicked, and that code screen loading the inviter's
 * details. Both screens fill in asynchronously, so each test waits with BackendRule.idleUntil
 * before asserting. The extras checked in the first test are the ones the second test feeds in by
 * hand.
 */
package com.mobile.cloudcubic.mine.inviting_workers;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting workers: pick the company, then its invitation code. */
@RunWith(RobolectricTestRunner.class)
public class InvitingWorkersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theCompaniesListWithTheirParentAndARowOpensItsCode() throws Exception {
        // The canned list has two companies: the first has a parent company and the second
        // doesn't.
        backend.server.answer("/mobileHandle/publicHandler.ashx", "getexcompany", read("mine", "my_companies"));
        ChoseCompanyNameActivity activity = Robolectric.buildActivity(ChoseCompanyNameActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Rows appear only after the answer is parsed, so the test waits for both.
        BackendRule.idleUntil(() -> count(list) == 2);

        View branch = row(list, 0);
        assertEquals("鸿达装饰杭州分公司", text(branch, R.id.name_tx));
        assertEquals("鸿达装饰", text(branch, R.id.upname_tx));
        // A company without a parent hides the parent-name view entirely instead of leaving it
        // empty.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.upname_tx).getVisibility());
        // The click passes the branch id and the company code from the clicked row's data as
        // extras.
        list.performItemClick(branch, 0, 0);
        Intent code = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvitingWorkersCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(3, code.getIntExtra("branchofficeInfo", 0));
        assertEquals("HD001", code.getStringExtra("comapnyCode"));
    }

    @Test
    public void theCodeScreenShowsWhoInvites() throws Exception {
        backend.server.answer("/mobileHandle/users/UsersInfo.ashx", "getuserinfo", read("mine", "user_info"));
        // Starts the code screen with the same extras the list screen sends.
        InvitingWorkersCodeActivity activity = Robolectric.buildActivity(InvitingWorkersCodeActivity.class,
                new Intent().putExtra("branchofficeInfo", 3).putExtra("comapnyCode", "HD001")).setup().get();
        // The inviter's name is filled in from the user-info answer, so an empty view means it
        // hasn't arrived yet.
        BackendRule.idleUntil(() -> text(activity, R.id.organization_company).length() > 0);
        assertEquals("王经理", text(activity, R.id.organization_company));
        assertEquals("邀请工人", text(activity, R.id.all_titlename));
        assertTrue(activity.findViewById(R.id.btn_size_linear).getVisibility() == View.VISIBLE);
    }
}
