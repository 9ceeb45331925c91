/*
 * Unit-tests PersonnelListAdapter without an activity. It builds a plain list of Plan people whose
 * first entry acts as a select-all row, and a shared position-to-ticked map that the adapter
 * updates. A recording listener turns each callback into a text event, so the tests can assert the
 * exact order of adds, removes and long presses. Rows are fresh views, and clicking one changes
 * the shared map and the Plan objects, so state carries over between clicks.
 */
package com.mobile.cloudcubic.home.pick;

import android.view.View;
import android.widget.FrameLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The multi-choice people list: ticking a person, the select-all row, and the long press for default people. */
@RunWith(RobolectricTestRunner.class)
public class PersonnelListAdapterTest {

    /**
     * Events are recorded as "+id" for an add, "-id" for a removal and "long" plus the position
     * for a long press, in the order they happen.
     */
    private final List<String> events = new ArrayList<>();

    private final PersonnelListAdapter.OnCopyClickListener listener = new PersonnelListAdapter.OnCopyClickListener() {
        @Override
        public void onCopyClick(String id, Plan plan) {
            events.add("+" + id);
        }

        @Override
        public void onRemoveClick(String id) {
            events.add("-" + id);
        }

        @Override
        public void onLongClick(View view, int position) {
            events.add("long" + position);
        }
    };

    /**
     * Each call builds a new row view for the given position, so the click acts on the adapter's
     * current state, not on a stale view.
     */
    private View row(PersonnelListAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.planclick_rela);
    }

    @Test
    public void selectAllTicksEveryoneNotYetTickedAndThenClearsThem() {
        // Position 0 is the select-all row, with id 0 and sort key "↑". Marking position 2 in the
        // map before construction makes that person count as already ticked.
        List<Plan> people = new ArrayList<>(Arrays.asList(new Plan(0, "", 0, "↑", "0"),
                new Plan(21, "李工", 0, "ligong", "", "1"), new Plan(22, "王经理", 1, "wangjingli", "", "1")));
        HashMap<Integer, Boolean> selected = new HashMap<>();
        selected.put(2, true);
        PersonnelListAdapter adapter = new PersonnelListAdapter(RuntimeEnvironment.getApplication(), people, new HashMap<String, Integer>(), new String[3], selected);
        adapter.setOnCityClickListener(listener);

        // Ticking person 21 reports "+21" and records position 1 as true in the shared map.
        row(adapter, 1).performClick();
        assertEquals(Arrays.asList("+21"), events);
        assertTrue(selected.get(1));

        row(adapter, 1).performClick();
        // The second click unticks 21 ("-21"). Select-all then reports only "+21", because person
        // 22 at position 2 was already ticked and is skipped.
        row(adapter, 0).performClick();
        assertTrue(adapter.isChecked());
        assertEquals(Arrays.asList("+21", "-21", "+21"), events);

        // A second select-all unticks everyone in row order, reporting "-21" then "-22", and sets
        // person 22's isCheked to 0.
        row(adapter, 0).performClick();
        assertFalse(adapter.isChecked());
        assertEquals(Arrays.asList("+21", "-21", "+21", "-21", "-22"), events);
        assertEquals(0, people.get(2).getIsCheked());
    }

    @Test
    public void longPressOnAPersonIsReportedButNotOnTheSelectAllRow() {
        List<Plan> people = new ArrayList<>(Arrays.asList(new Plan(0, "", 0, "↑", "0"), new Plan(21, "李工", 0, "ligong", "", "1")));
        PersonnelListAdapter adapter = new PersonnelListAdapter(RuntimeEnvironment.getApplication(), people, new HashMap<String, Integer>(), new String[2], new HashMap<Integer, Boolean>());
        adapter.setOnCityClickListener(listener);

        // The select-all row does not handle a long press, so performLongClick returns false and
        // no event is logged. A person row returns true and reports its position, 1.
        assertFalse(row(adapter, 0).performLongClick());
        assertTrue(row(adapter, 1).performLongClick());
        assertEquals(Arrays.asList("long1"), events);
    }
}
