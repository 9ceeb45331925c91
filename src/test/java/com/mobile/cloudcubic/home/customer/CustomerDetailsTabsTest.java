/*
 * Renders the customer-details finance and custom-info tabs in a bare host activity and checks the
 * text they show. Both tabs get project 41 and the same details answer from test data. show
 * attaches a fragment and returns its view. collect flattens a view tree into one string so that
 * labels can be found wherever the layout puts them.
 */
package com.mobile.cloudcubic.home.customer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsCustomInfoFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsFinanceInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tabs of the customer details, built as the details screen builds them: from the details
 * answer it loaded (newInstance(projectId, answer)).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsTabsTest {

    /** The details screen listens to the taps on its tabs' rows. */
    public static class Host extends FragmentActivity implements View.OnClickListener {
        /**
         * Taps are ignored, because these tests check only what the tabs render.
         */
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * setup() takes the host through create, start and resume. commitNow then runs the add before
     * returning, so the fragment has already built its view when getView is read.
     */
    private static View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void financeTabShowsTheTotalsAndThePaymentPlatforms() {
        // 41 is the project id. The second argument is the raw details answer read from the
        // customer test data.
        View view = show(CustomerDetailsFinanceInfoFragment.newInstance(41, read("customer", "customer_details")));
        assertEquals("180000.00", text(view, R.id.project_totalmoney_tx));
        assertEquals("120000.00", text(view, R.id.project_totalUnPaid_tx));
        ListView list = (ListView) view.findViewById(R.id.finance_list);
        // The finance fixture gives two payment-platform rows.
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 shows its platforms as a single string joined with "、", not as one view per
        // platform.
        assertEquals("支付宝、微信", text(row(list, 0), R.id.finance_platform_tx));
    }

    @Test
    public void customInfoTabListsTheCustomerAndProjectFields() {
        // The same details answer as the finance tab, so both tabs are checked against one
        // fixture.
        View view = show(CustomerDetailsCustomInfoFragment.newInstance(41, read("customer", "customer_details")));
        LinearLayout details = (LinearLayout) view.findViewById(R.id.details_linear);
        StringBuilder shown = new StringBuilder();
        collect(details, shown);
        // The collected text is the failure message, so a failing run prints every label the tab
        // rendered. Label and value are checked separately because they may sit in different
        // TextViews.
        assertTrue(shown.toString(), shown.toString().contains("意向风格：") && shown.toString().contains("北欧"));
        assertTrue(shown.toString(), shown.toString().contains("装修预算：") && shown.toString().contains("30万"));
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by '|', in child order.
     * A row holding "A" then "B" yields "A|B|". EditText and Button are TextViews, so they count
     * too. Leaf views of other kinds add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof LinearLayout || view instanceof android.view.ViewGroup) {
            // Any ViewGroup is entered, and its children are visited by index so that the output
            // follows the layout order.
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
