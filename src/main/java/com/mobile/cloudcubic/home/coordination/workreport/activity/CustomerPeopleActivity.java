/*
 * Lets the user pick one person for a form field and hands the choice back over the event bus.
 * onCreate reads the caller's sticky current value through onEventMainThread, which fills
 * currentIds and currentNames. It then shows that value and starts a staff load through
 * AddCopyActivity.requestPeople. onSuccess rebuilds people and mobiles in step, and PeopleAdapter
 * reads both by the same index, ticking rows whose id is in currentIds. A row tap posts a fresh
 * CopyPeople and finishes, while the search key reloads the list with a keyword.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 选择人员 for the person fields of the custom forms (customers, bids, contracts, equipment,
 * e-sign, work report templates): picks one member of staff.
 * <p>
 * No extras. The caller posts the current value as a sticky ArrayList of CopyPeople before
 * starting it (one entry whose stringId holds the chosen id(s), comma-separated, and name the
 * shown names); those people are marked in the list.
 * <p>
 * Loads the staff with GET /newmobilehandle/department.ashx?action=departmentperson&amp;pageIndex=1
 * &amp;pageSize=10000 (data.rows: id, personnelName, avatars, mobile, as XZPersonnelActivity
 * reads that list); the search key sends it by POST with &amp;keyword= and the field keyWord.
 * <p>
 * Tapping a person posts a CopyPeople on the event bus (id, stringId = the id as text, name,
 * headUrl) and closes the screen; the callers' onEventMainThread(CopyPeople) take it.
 */
public class CustomerPeopleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String LIST_URL = "/newmobilehandle/department.ashx?action=departmentperson&pageIndex=1&pageSize=10000";

    /**
     * Rows of the list, rebuilt on every successful load; this list must stay the same length as
     * mobiles.
     */
    private final ArrayList<CopyPeople> people = new ArrayList<>();
    /** The mobile of each row of people, at the same index. */
    private final ArrayList<String> mobiles = new ArrayList<>();
    /** The ids of the current value, as the caller handed it over. */
    private final Set<String> currentIds = new HashSet<>();
    /**
     * Comma-joined names of the current value; an empty string means nothing was chosen.
     */
    private String currentNames = "";

    private EditText searchEdit;
    private TextView currentTx;
    private TextView emptyTx;
    private PeopleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The current value arrives as a sticky event, delivered during registerSticky. Nothing
        // else is awaited from the bus.
        EventBus.getDefault().registerSticky(this);
        EventBus.getDefault().unregister(this);

        searchEdit = (EditText) findViewById(R.id.customerpeople_search_edit);
        currentTx = (TextView) findViewById(R.id.customerpeople_current_tx);
        emptyTx = (TextView) findViewById(R.id.customerpeople_empty_tx);
        ListView listView = (ListView) findViewById(R.id.customerpeople_list);
        adapter = new PeopleAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Only the keyboard's search action triggers a reload; other actions return false, so
        // their default handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is trimmed, so a search of spaces alone loads with an empty
                    // keyword.
                    load(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Must run after registerSticky, which is what fills currentNames. For example, entries
        // named "A" and "B" show "当前：A,B".
        currentTx.setText(TextUtils.isEmpty(currentNames) ? "当前未选择人员" : "当前：" + currentNames);
        // The first load uses an empty keyword, which asks for the whole staff list.
        load("");
    }

    /** Takes the current value the caller posted (a list of CopyPeople). */
    public void onEventMainThread(ArrayList<?> list) {
        // Reset first, so a second delivery replaces the value instead of adding to it.
        currentIds.clear();
        currentNames = "";
        for (Object item : list) {
            // Any sticky ArrayList is delivered here, so items of other types are skipped.
            if (!(item instanceof CopyPeople)) {
                continue;
            }
            CopyPeople copy = (CopyPeople) item;
            // stringId wins when present; otherwise a positive id is used. An id of 0 or less with
            // no stringId adds nothing.
            String ids = !TextUtils.isEmpty(copy.stringId) ? copy.stringId : (copy.id > 0 ? copy.id + "" : "");
            // For example, stringId "12, 15," splits into "12", " 15" and "". The trimmed 12 and
            // 15 are kept and the empty piece is dropped.
            for (String id : ids.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    currentIds.add(id.trim());
                }
            }
            if (!TextUtils.isEmpty(copy.name)) {
                // Names of several entries are joined with commas, and entries without a name add
                // nothing.
                currentNames = TextUtils.isEmpty(currentNames) ? copy.name : currentNames + "," + copy.name;
            }
        }
    }

    private void load(String keyword) {
        setLoadingDiaLog(true);
        // The request reports back to this activity; onSuccess only reads a response tagged 355.
        AddCopyActivity.requestPeople(this, LIST_URL, keyword);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        // On an error status, the previous list and its mobiles stay as they were.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Both lists are cleared together, so their indexes keep matching.
        people.clear();
        mobiles.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        // A missing data or rows gives an empty list, and the empty hint below is shown.
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row == null) {
                    continue;
                }
                CopyPeople copy = new CopyPeople();
                copy.id = row.getIntValue("id");
                // The id is also kept as text, the form in which currentIds holds it, so the
                // adapter's tick compares like with like. For example, id 12 becomes "12".
                copy.stringId = copy.id + "";
                copy.name = row.getString("personnelName");
                copy.headUrl = row.getString("avatars");
                people.add(copy);
                // Added even when null, which keeps this list index-aligned with people.
                mobiles.add(row.getString("mobile"));
            }
        }
        emptyTx.setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight onto people, since the list has no header rows.
        CopyPeople picked = people.get(position);
        // A new CopyPeople carrying only id, stringId, name and headUrl is posted, not the row
        // object itself.
        CopyPeople event = new CopyPeople();
        event.id = picked.id;
        event.stringId = picked.stringId;
        event.name = picked.name;
        event.headUrl = picked.headUrl;
        // Posted as a plain event rather than a sticky one, so only subscribers registered at this
        // moment receive it.
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_customerpeople_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /** The rows: name, mobile, and a mark on the current value. */
    private class PeopleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return people.size();
        }

        @Override
        public Object getItem(int position) {
            return people.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
            }
            CopyPeople copy = people.get(position);
            ((TextView) convertView.findViewById(R.id.item_name_tx)).setText(copy.name);
            TextView sub = (TextView) convertView.findViewById(R.id.item_sub_tx);
            String mobile = mobiles.get(position);
            sub.setText(mobile);
            // The line under the name is hidden when the mobile is null or empty.
            sub.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
            ((CheckBox) convertView.findViewById(R.id.item_check)).setChecked(currentIds.contains(copy.stringId));
            return convertView;
        }
    }
}
