/*
 * Loads a list of people from the given url, shows them as a multiple-choice list with the people
 * already chosen ticked, and returns the ticked people on confirm. onCreate reads the extras and
 * starts the GET request. onSuccess fills two parallel lists of ids and names, binds the names and
 * ticks the rows that match copyList. onIntentClick walks the same indices to build the result.
 * Rows exist only once the list has loaded, so confirming earlier returns empty strings.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择外联人: picks several people from the list the back end gives for "url".
 * <p>
 * Extras: "url" (the list to load; its data.rows hold ID and name), "copyList" (the CopyPeople
 * already chosen, checked when the list arrives). "确定" hands back result code 355 with "stringId"
 * and "name": the chosen ids and names, comma separated, in list order.
 */
public class CheckCustomerPeopleActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Ids and names are parallel lists: index i of each is row i of the list, which is what lets
     * the confirm step use isItemChecked(i) to find the id and name.
     */
    private final List<String> mIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    /**
     * Never null after onCreate, because a missing extra becomes an empty list.
     */
    private ArrayList<CopyPeople> mCopyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("确定");
        mCopyList = (ArrayList<CopyPeople>) getIntent().getSerializableExtra("copyList");
        if (mCopyList == null) {
            mCopyList = new ArrayList<>();
        }
        mListView = (ListView) findViewById(R.id.list_view);
        // Multiple-choice mode is what makes the list keep a checked state per row for
        // setItemChecked and isItemChecked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        String url = getIntent().getStringExtra("url");
        // With no url nothing is requested, so the list stays empty and confirming returns two
        // empty strings.
        if (!TextUtils.isEmpty(url)) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url, Config.LIST_CODE, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_checkcustomerpeople_activity);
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
        String stringId = "";
        String name = "";
        // Example: ids 3, 7, 9 with rows 0 and 2 ticked give stringId "3,9" and the two matching
        // names; nothing ticked gives "" for both.
        for (int i = 0; i < mIds.size(); i++) {
            if (mListView.isItemChecked(i)) {
                stringId = TextUtils.isEmpty(stringId) ? mIds.get(i) : stringId + "," + mIds.get(i);
                name = TextUtils.isEmpty(name) ? mNames.get(i) : name + "," + mNames.get(i);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("stringId", stringId);
        intent.putExtra("name", name);
        setResult(355, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the message and leaves the current rows and ticks as
        // they were.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        // Cleared first so that a repeated load replaces the rows instead of appending to them and
        // shifting the indices.
        mIds.clear();
        mNames.clear();
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // A missing data object or rows array leaves both lists empty, and the list is shown
        // blank.
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                mIds.add(row.getString("ID"));
                mNames.add(row.getString("name"));
            }
        }
        // Setting an adapter clears the list's checked states, so the ticks are applied after this
        // line and not before it.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mNames));
        for (int i = 0; i < mIds.size(); i++) {
            for (CopyPeople people : mCopyList) {
                // The chosen id is turned into text with + "", so it matches a row by its string
                // form; for example, 7 matches the row "7". A chosen id that is not in the list
                // ticks nothing.
                if (mIds.get(i).equals(people.id + "")) {
                    mListView.setItemChecked(i, true);
                }
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
