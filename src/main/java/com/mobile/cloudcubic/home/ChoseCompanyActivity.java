/*
 * Loads the user's companies, each with its list of branches, into ChoiseCompanyAdapter. It then
 * sends the company or branch the user picks and, when that succeeds, stores its name and returns
 * RESULT_CHOSEN. Both requests answer in onSuccess and are told apart by LIST_CODE and CHOSE_CODE.
 * onChoise sets mChosenName before sending, so the name is ready when the answer arrives. A status
 * other than 200 in either answer shows the server's message and leaves the screen open.
 */
package com.mobile.cloudcubic.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.home.adapter.ChoiseCompanyAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换公司: the companies (and their branch trees) the user belongs to, as the home loads them;
 * the chosen company or branch is sent to the back end, and the screen gives back result 291 so
 * the home reloads.
 */
public class ChoseCompanyActivity extends BaseActivity implements ChoiseCompanyAdapter.ChoiseCompanyListener {

    public static final String COMPANY_LIST = "/mobileHandle/company/company.ashx?action=chonsecompanylist";
    public static final String CHOSE_COMPANY = "/mobileHandle/company/company.ashx?action=chonsecompany";
    public static final int RESULT_CHOSEN = 291;
    /**
     * Request codes that onSuccess uses to tell the list answer from the choice answer.
     */
    private static final int LIST_CODE = 357, CHOSE_CODE = 20872;

    /**
     * bind clears and refills this same list rather than replacing it, then notifies the adapter.
     */
    private final List<GroupEdition> mList = new ArrayList<>();
    private ChoiseCompanyAdapter mAdapter;
    private String mChosenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = (ListView) findViewById(R.id.start_list);
        mAdapter = new ChoiseCompanyAdapter(this, R.layout.home_choise_company_item, mList);
        mAdapter.setChoiseCompanyListener(this);
        list.setAdapter(mAdapter);
        // The loading dialog stays up until onSuccess or onFailure closes it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(COMPANY_LIST, LIST_CODE, this);
    }

    @Override
    public void onChoise(int id, String name, String companyCode) {
        // The name is held here and only stored once the server accepts the choice.
        mChosenName = name;
        Map<String, String> map = new HashMap<>();
        map.put("branchOfficeInfo", id + "");
        // The id is sent as branchOfficeInfo, and a null company code is sent as an empty string.
        map.put("companycode", companyCode == null ? "" : companyCode);
        setLoadingDiaLog(true);
        _Volley().volleySetCompany_GET(CHOSE_COMPANY, CHOSE_CODE, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The status is checked before the code. A failed list load therefore shows the message
        // and leaves the list as it was, which is empty on the first load.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (code == LIST_CODE) {
            // data arrives as a JSON string and is parsed again; bind treats a null result as an
            // empty list.
            bind(JSON.parseObject(json.getString("data")));
        } else if (code == CHOSE_CODE) {
            // The same name is written under two keys, choseeeCompanyStr and choseCompanyStr.
            SharePreferencesUtils.setBasePreferencesStr(this, "choseeeCompanyStr", mChosenName);
            SharePreferencesUtils.setBasePreferencesStr(this, "choseCompanyStr", mChosenName);
            // No Intent is attached; the caller only sees the result code.
            setResult(RESULT_CHOSEN);
            finish();
        }
    }

    private void bind(JSONObject data) {
        mList.clear();
        if (data != null) {
            // The selected branch id is copied into every company row; getIntValue gives 0 when
            // the field is missing.
            int chosen = data.getIntValue("choseChilCompanyID");
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    GroupEdition edition = new GroupEdition();
                    edition.id = obj.getIntValue("id");
                    edition.company = obj.getString("companyName");
                    edition.companyCode = obj.getString("companyCode");
                    edition.choseChilCompanyID = chosen;
                    // Collapsed until its arrow is tapped.
                    edition.ischeck = true;
                    // chilRows is also parsed from its own string; a company without it gets no
                    // branches.
                    JSONArray chil = JSON.parseArray(obj.getString("chilRows"));
                    if (chil != null) {
                        for (int k = 0; k < chil.size(); k++) {
                            JSONObject c = chil.getJSONObject(k);
                            FrameWork node = new FrameWork();
                            node.setId(c.getIntValue("id"));
                            // Each branch keeps its parentId, so the branches form a tree by id
                            // and parentId rather than by nesting.
                            node.setpId(c.getIntValue("parentId"));
                            MemberInfo info = new MemberInfo();
                            info.name = c.getString("companyName");
                            info.companyCode = c.getString("companyCode");
                            node.setInfo(info);
                            edition.chilCompanyList.add(node);
                        }
                    }
                    mList.add(edition);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // The empty hint follows the list size after every bind.
        findViewById(R.id.start_empty_tx).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Closes the dialog and passes the failure on to Config.setRequestFailure; mChosenName and
        // the list are left as they were.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.start_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "切换公司";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
