/*
 * Checks the building blocks of the bid forms directly, without a backend, under Robolectric. The
 * option picker writes the chosen name and id back into a BidCustomAttrs row. The approval-form
 * group builders register each input under its id and filter what is typed into it. The filter tab
 * bar shows or hides tabs from flags, reports clicks and highlights the tab that was clicked.
 */
package com.mobile.cloudcubic.home.customer.bid;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidCustomerOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.project.BidSubmitControlGroupUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ScreenTermTabNewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The rules the bid forms rest on: picking an option, the approval form's inputs, the filter tabs. */
@RunWith(RobolectricTestRunner.class)
public class BidFormRulesTest {

    /**
     * The option picker opens with the row's current id checked and, on OK, stores the chosen name
     * and id in the row.
     */
    @Test
    public void pickingAnOptionStoresItsNameAndId() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<BidCustomAttrs> rows = new ArrayList<>();
        BidCustomAttrs row = new BidCustomAttrs();
        row.name = "房屋结构";
        row.choiseId = 7;
        rows.add(row);
        // The adapter is only passed so the picker can work with it; no RecyclerView is laid out.
        BidDefinedAddAdapter adapter = new BidDefinedAddAdapter(activity, rows, new RecyclerViewRelease(activity));

        // Names and ids are parallel arrays; the row's choiseId 7 is at index 1, so item 1 starts
        // checked, and the 0 is the row position being edited.
        BidCustomerOperation.choiseSingleData(rows, adapter, new String[]{"框架", "砖混"}, new Integer[]{3, 7},
                "请选择房屋结构", 0, activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the stored id is checked when the dialog opens
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Clicking item 0 and then OK, followed by idling the main looper, lets the dialog's
        // handlers run before the row is read.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Item 0 maps to name 框架 and id 3, stored both as the int choiseId and the string
        // choiseIdStr.
        assertEquals("框架", row.inputStr);
        assertEquals(3, row.choiseId);
        assertEquals("3", row.choiseIdStr);
    }

    /**
     * Each builder puts its EditText into the shared map under the second id it is given, and the
     * text and money inputs drop characters they do not accept.
     */
    @Test
    public void approvalInputsAreKeptByIdAndFilterWhatIsTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<Integer, EditText> inputs = new HashMap<>();
        // 10 and 20 are the group ids and 11 and 21 the input ids, which is why the map is read
        // with 11 and 21.
        BidSubmitControlGroupUtils.getSingleInputGroup(activity, 10, 11, "事由", "请输入", 1, inputs);
        BidSubmitControlGroupUtils.getMoneySingleInputGroup(activity, 20, 21, "金额", "请输入金额", 1, inputs);

        EditText reason = inputs.get(11);
        // The | and $ characters are dropped as they are set, leaving 投标保证金.
        reason.setText("投标|保证金$");
        assertEquals("投标保证金", reason.getText().toString());

        EditText money = inputs.get(21);
        // Appending 5 after 12.34 is rejected, so the money input keeps at most two decimal
        // places.
        money.setText("");
        money.append("12.34");
        money.append("5");
        assertEquals("12.34", money.getText().toString());

        // The multi-line group's input is the same object the map holds and is findable in the
        // group under its own id.
        LinearLayout group = BidSubmitControlGroupUtils.getMultipleLineInputGroup(activity, 30, 31, "说明", "", 5, inputs);
        assertSame(inputs.get(31), group.findViewById(31));
        // A choice group built with a null listener still shows its title in its label view.
        assertEquals("审批流程", ((TextView) BidSubmitControlGroupUtils.getChoiceGroup(activity, 40, 41, null, "审批流程", "")
                .findViewById(100000003)).getText().toString());
    }

    /**
     * The filter tab bar hides a tab flagged 0, reports clicks in order, colours the last clicked
     * tab blue and resets colours on setClearStyle.
     */
    @Test
    public void filterTabsOpenOneAtATimeAndCanBeHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenTermTabNewView tabs = new ScreenTermTabNewView(activity);
        final List<String> opened = new ArrayList<>();
        // Each callback only records its tab's name, so the list shows which tabs were clicked and
        // in what order.
        tabs.setOnTabClick(new ScreenTermTabNewView.onScreenTabCick() {
            public void tabLeft() { opened.add("left"); }
            public void tabCenter() { opened.add("center"); }
            public void tabRight() { opened.add("right"); }
            public void tabRight1() { opened.add("right1"); }
            public void tabRight1New() { opened.add("more"); }
        });
        tabs.setContent("时间", "范围", "职务", "", "更多");
        // The five flags line up with the five labels; the fourth is 0 and has an empty label, so
        // that tab is GONE.
        tabs.setSettingTable(1, 1, 1, 0, 1);

        assertEquals(android.view.View.GONE, tabs.findViewById(R.id.tabright1_linear).getVisibility());
        assertEquals("更多", ((TextView) tabs.findViewById(R.id.tabright1new_tx)).getText().toString());
        tabs.findViewById(R.id.tabright1new_linear).performClick();
        tabs.findViewById(R.id.tableft_linear).performClick();
        // Clicking "more" and then left gives callbacks in click order, one per click.
        assertEquals("[more, left]", opened.toString());
        int blue = activity.getResources().getColor(R.color.purpose_important_blue_color_1f79ff);
        // After the left tab is clicked its label is blue; setClearStyle returns it to the dark
        // default colour.
        assertEquals(blue, ((TextView) tabs.findViewById(R.id.tableft_tx)).getCurrentTextColor());
        tabs.setClearStyle();
        assertEquals(activity.getResources().getColor(R.color.purpose_important_color_212121),
                ((TextView) tabs.findViewById(R.id.tableft_tx)).getCurrentTextColor());
    }
}
