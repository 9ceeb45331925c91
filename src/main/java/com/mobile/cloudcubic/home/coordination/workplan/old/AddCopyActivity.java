/*
 * A multi-choice people picker. onCreate reads the arguments, presets any earlier choice, binds
 * the views, and loads the whole list. Each successful load replaces people, while chosen is kept
 * apart and keyed by id, so choices survive reloads and searches and people no longer listed stay
 * chosen. Row taps toggle entries in chosen. The operation button joins chosen into three aligned
 * comma lists and finishes. The protected hooks pickArguments, listUrl, readRow and load let a
 * subclass change where the arguments and rows come from, and requestPeople is static so other
 * screens can send the same request.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.content.Intent;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选择抄送人: picks any number of the company's staff (the work plan user list).
 * <p>
 * Intent: the Bundle extra "data" with "num" (1: nothing chosen yet; 3: opens with the people
 * of "addId" / "addName" / "addAvtar" chosen, each a comma-separated list in the same order).
 * "istitle" and "from" are passed by some callers and change nothing here.
 * <p>
 * Loads the list with GET /mobileHandle/myproject/calenderprogramme.ashx?action=getUser
 * &amp;pageSize=10000&amp;projectId=0 (data.rows: id, name, pinyin, avatars, type, mobile, as
 * XZPersonnelActivity reads that list); the search key sends the same request by POST with
 * &amp;keyword= and the form field keyWord. Tapping a row ticks or unticks the person.
 * <p>
 * "确定" hands back result code 10001 with "addId", "addName" and "addAvtar": the chosen ids,
 * names and avatars joined by commas in the order they were chosen (empty strings when nobody
 * is chosen).
 */
public class AddCopyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** The result code the callers read the choice under. */
    public static final int RESULT_PICKED = 10001;

    /** The rows shown, as the last load returned them. */
    protected final ArrayList<Plan> people = new ArrayList<>();
    /** The chosen people by id, in the order they were chosen. */
    protected final LinkedHashMap<Integer, Plan> chosen = new LinkedHashMap<>();

    private EditText searchEdit;
    private TextView countTx;
    private TextView emptyTx;
    private ListView listView;
    private PeopleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Never null; a missing "data" gives an empty Bundle.
        Bundle args = pickArguments();
        // Any num other than 3, including a missing one, read as 0, opens with nobody chosen.
        if (args.getInt("num") == 3) {
            presetChosen(args.getString("addId"), args.getString("addName"), args.getString("addAvtar"));
        }
        setOperationContent("确定");
        searchEdit = (EditText) findViewById(R.id.addcopy_search_edit);
        countTx = (TextView) findViewById(R.id.addcopy_count_tx);
        emptyTx = (TextView) findViewById(R.id.addcopy_empty_tx);
        listView = (ListView) findViewById(R.id.addcopy_list);
        adapter = new PeopleAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a load, and true consumes it. An
                // empty field reloads the whole list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    load(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Shown before the list arrives, so preset choices are counted at once.
        updateCount();
        load("");
    }

    /** The arguments the callers put in: here the "data" Bundle. */
    protected Bundle pickArguments() {
        Bundle data = getIntent().getBundleExtra("data");
        return data == null ? new Bundle() : data;
    }

    /** The list to pick from. */
    protected String listUrl() {
        return "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=0";
    }

    /** One row of data.rows as a person, or null to skip it. */
    protected Plan readRow(JSONObject row) {
        // This version never returns null. Skipping a row is for an override.
        Plan plan = new Plan(row.getIntValue("id"), row.getString("name"), row.getString("pinyin"),
                row.getString("avatars"), row.getString("type"));
        plan.mobile = row.getString("mobile");
        return plan;
    }

    /** Loads the whole list for an empty keyword, otherwise the people matching it. */
    protected void load(String keyword) {
        // The dialog is dismissed in onSuccess or onFailure, whichever answers.
        setLoadingDiaLog(true);
        requestPeople(this, listUrl(), keyword);
    }

    /**
     * Asks for a people list, answered on 355: listUrl by GET for an empty keyword, otherwise by
     * POST with &amp;keyword= and the form field keyWord. Also CustomerPeopleActivity's search.
     */
    public static void requestPeople(BaseActivity activity, String listUrl, String keyword) {
        // Null and "" both mean the full list by GET. The keyword goes both in the query and as
        // the form field.
        if (TextUtils.isEmpty(keyword)) {
            activity._Volley().volleyRequest_GET(listUrl, 355, activity);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", keyword);
            String url = listUrl;
            try {
                // URL-encoded, so "a b" becomes "a+b". If encoding throws, the URL goes without
                // the keyword, but the form field is still sent.
                url = url + "&keyword=" + URLEncoder.encode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            activity._Volley().volleyStringRequest_POST(url, 355, params, activity);
        }
    }

    /**
     * Entries are matched by index. ids "3,5", names "A，B" and avatars "X" give 3 → A with X, and
     * 5 → B with "". The full-width comma is replaced only in names.
     */
    private void presetChosen(String ids, String names, String avatars) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        String[] idArray = ids.split(",");
        String[] nameArray = TextUtils.isEmpty(names) ? new String[0] : names.replace("，", ",").split(",");
        String[] avatarArray = TextUtils.isEmpty(avatars) ? new String[0] : avatars.split(",");
        for (int i = 0; i < idArray.length; i++) {
            try {
                // A blank or non-numeric id, for example the middle of "3,,5", is skipped. The
                // index still advances, so later names stay aligned.
                int id = Integer.parseInt(idArray[i].trim());
                Plan plan = new Plan(id, i < nameArray.length ? nameArray[i] : "", "",
                        i < avatarArray.length ? avatarArray[i] : "", "");
                // A repeated id replaces the earlier entry but keeps its first place in the order.
                chosen.put(id, plan);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Answers for other codes only close the loading dialog.
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        // A refused load keeps the rows shown before.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Cleared only after status 200, so the list is replaced and never appended to.
        people.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        // A missing data or rows leaves an empty list and shows the empty text.
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Plan plan = row == null ? null : readRow(row);
                if (plan != null) {
                    // A chosen person that was preset by id alone takes the name and avatar the
                    // list gives.
                    Plan before = chosen.get(plan.id);
                    if (before != null) {
                        if (TextUtils.isEmpty(before.name)) before.name = plan.name;
                        if (TextUtils.isEmpty(before.avtars)) before.avtars = plan.avtars;
                    }
                    // people holds the list's own Plan objects. Checkboxes match chosen by id, so
                    // the two sides need not share objects.
                    people.add(plan);
                }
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
        // Position indexes people directly, which holds while the list has no header rows.
        Plan plan = people.get(position);
        if (chosen.containsKey(plan.id)) {
            chosen.remove(plan.id);
        } else {
            // Adds at the end of the order, so someone unticked and ticked again moves last.
            chosen.put(plan.id, plan);
        }
        updateCount();
        adapter.notifyDataSetChanged();
    }

    private void updateCount() {
        countTx.setText("已选择" + chosen.size() + "人");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workplan_addcopy_activity);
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
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder avatars = new StringBuilder();
        // The order is preset people first, in their given order, then others in the order they
        // were ticked.
        for (Plan plan : chosen.values()) {
            // All three lists take a separator together, so the nth entry of each belongs to the
            // same person even when a name or avatar is empty. ids 3 and 5 with only the second
            // having avatar X give "3,5" and ",X".
            if (ids.length() > 0) {
                ids.append(",");
                names.append(",");
                avatars.append(",");
            }
            ids.append(plan.id);
            names.append(plan.name == null ? "" : plan.name);
            String avatar = plan.avtars == null ? "" : plan.avtars;
            // Avatars containing "http" pass unchanged; others go through Utils.getImageFileUrl.
            // Empty ones stay empty.
            if (avatar.length() > 0 && !avatar.contains("http")) {
                avatar = Utils.getImageFileUrl(avatar);
            }
            avatars.append(avatar);
        }
        Intent intent = new Intent();
        intent.putExtra("addId", ids.toString());
        intent.putExtra("addName", names.toString());
        intent.putExtra("addAvtar", avatars.toString());
        // Callers read the choice under 10001, not RESULT_OK. Leaving with back sets no result.
        setResult(RESULT_PICKED, intent);
        finish();
    }

    /** The rows: name, the mobile when known, and whether the person is chosen. */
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
            Plan plan = people.get(position);
            ((TextView) convertView.findViewById(R.id.item_name_tx)).setText(plan.name);
            TextView sub = (TextView) convertView.findViewById(R.id.item_sub_tx);
            // The mobile line hides when there is none; presets have none until a load supplies
            // the list's entry.
            sub.setText(plan.mobile);
            sub.setVisibility(TextUtils.isEmpty(plan.mobile) ? View.GONE : View.VISIBLE);
            ((CheckBox) convertView.findViewById(R.id.item_check)).setChecked(chosen.containsKey(plan.id));
            return convertView;
        }
    }
}
