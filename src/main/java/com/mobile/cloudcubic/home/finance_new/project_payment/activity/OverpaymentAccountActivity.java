/*
 * Edits a list of payment accounts, each a CostStructure with an id, a name, a money amount and a
 * remark, and returns it to the caller. The starting rows come from a serialized "mList" extra. If
 * that is missing or empty, they are built from the "key" and "value" string extras. Rows can be
 * added from the header button or the adapter, renamed through SelectPaymentAccountPopup, and
 * deleted from the swipe menu or the adapter. Typed money and remarks live only in the row views,
 * so _GetViewContent copies them back into mList before every structural change and before saving.
 * Saving blocks while any amount is empty or zero. Otherwise it returns the list as "mData" with
 * result code 295.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.OverpaymentAccountAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

/**
 * 多付款账户
 */
public class OverpaymentAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each child of this list is read directly by _GetViewContent, which expects a SwipeMenuLayout
     * that wraps the row layout.
     */
    private SideslipListView mRecyclerView;
    private LinearLayout mAddNodeLinear;
    /**
     * The adapter receives this same list instance, so all edits are made in place (add, remove,
     * set, clear) and the variable is never reassigned after the adapter is built.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private OverpaymentAccountAdapter mAdapter = null;
    /**
     * Read from the intent with a default of 0 and passed only to the account selection popup.
     */
    private int billType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        mRecyclerView = (SideslipListView) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);

        billType = getIntent().getIntExtra("billType", 0);
        // A null result, when the extra is absent, is replaced with an empty list just below.
        mList = (ArrayList<CostStructure>) getIntent().getSerializableExtra("mList");
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mList.size() == 0) {
            // Both extras must be present when no list was passed, and value must have at least as
            // many parts as key. For example, key "3,7" with value "A<br/>B" gives rows (3, "A")
            // and (7, "B") with empty money and remark.
            String[] key = getIntent().getStringExtra("key").split(",");
            String[] value = getIntent().getStringExtra("value").split("<br/>");
            for (int i = 0; i < key.length; i++) {
                CostStructure entity = new CostStructure();
                entity.id = Utils.setInteger(key[i]);
                entity.name = value[i];
                entity.money = "";
                entity.remark = "";
                mList.add(entity);
            }
        }
        mAdapter = new OverpaymentAccountAdapter(this, mList);
        mAdapter.setOprationListener(new OverpaymentAccountAdapter.OperationCostStructure() {
            @Override
            public void add(int position) {
                // Typed values are copied into the model first, so the redraw triggered by
                // notifyDataSetChanged shows the user's current edits.
                _GetViewContent(false);
                CostStructure entity = new CostStructure();
                entity.id = 0;
                entity.money = "";
                entity.name = "";
                entity.remark = "";
                // The label number is the new row count. With two rows already present, the new
                // row is numbered 3.
                entity.costInfo = "新增付款账户" + (mList.size() + 1);
                mList.add(entity);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int position) {
                _GetViewContent(false);
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(OverpaymentAccountActivity.this, "删除成功");
            }

            @Override
            public void edit(int position) {
                // Only id and name from the popup are stored, and platformAccount is not used. The
                // row keeps its typed money, which is saved just before.
                new SelectPaymentAccountPopup(OverpaymentAccountActivity.this).builder(false).getShareDialog(new SelectPaymentAccountPopup.OperationPayment() {
                    @Override
                    public void submit(int id, int platformAccount, String name) {
                        _GetViewContent(false);
                        CostStructure entity = mList.get(position);
                        entity.id = id;
                        entity.name = name;
                        mList.set(position, entity);
                        mAdapter.notifyDataSetChanged();
                    }
                }, billType).show();
            }

            @Override
            public void input(int position, String value) {
            }

            @Override
            public void end(int position, String value) {
                // A lone "." is not stored, so the previous amount stays in place.
                if (!value.equals(".")) {
                    CostStructure entity = mList.get(position);
                    entity.money = value;
                    mList.set(position, entity);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.save_collection_plan_tx).setOnClickListener(this);
        initSwipeMenu();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_overpayment_account_activity);
    }

    @Override
    protected String setTitleString() {
        return "多付款账户";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
        // Two response codes are handled: 355 rebuilds the rows through Bind, and 20872 shows the
        // server message. Responses with any other code are ignored.
        setLoadingDiaLog(false);
        switch (code) {
            case 355:
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                    Bind(data);
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
                break;
            case 20872:
                jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200) {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                } else {
                    DialogBox.alert(this, jsonobj.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * Replaces every row with the server's rows, using stockerId as the id and the stocker name
     * with a "分配" prefix as the name. A null object changes nothing. A null rows array still
     * clears the list.
     */
    public void Bind(JSONObject jsonData) {
        if (jsonData != null) {
            JSONObject jsonObj;
            JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
            // The list is cleared in place rather than replaced, so the adapter, which holds this
            // instance, sees the new rows.
            mList.clear();
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    jsonObj = rows.getJSONObject(i);
                    if (jsonObj != null) {
                        CostStructure entity = new CostStructure();
                        entity.id = jsonObj.getIntValue("stockerId");
                        entity.name = "分配" + jsonObj.getString("stockerName");
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Adds a blank row the same way as the adapter's add callback, syncing typed values
            // first.
            case R.id.add_node_linear:
                _GetViewContent(false);
                CostStructure entity = new CostStructure();
                entity.id = 0;
                entity.money = "";
                entity.name = "";
                entity.remark = "";
                entity.costInfo = "新增付款账户" + (mList.size() + 1);
                mList.add(entity);
                mAdapter.notifyDataSetChanged();

                break;
            case R.id.save_collection_plan_tx:
                // A true result means some row's amount is empty or zero. The user gets a toast
                // and stays on the screen.
                if (_GetViewContent(true)) {
                    ToastUtils.showShortCenterToast(this, "金额不能为空");
                } else {
                    Intent intent = new Intent();
                    // The whole list is passed as a Serializable extra, the same form onCreate
                    // reads from "mList".
                    intent.putExtra("mData", mList);
                    setResult(295, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Copies money, name and remark from each row's views into mList and reports whether any row's
     * amount was empty or zero. Copying only runs when the number of child views equals the list
     * size, so child index i matches list index i. With isCheck false every row is copied. With
     * isCheck true the loop stops at the start of the row after the first failing one.
     */
    private boolean _GetViewContent(boolean isCheck) {
        boolean isRequired = false;
        LinearLayout layout;
        EditText money;
        TextView recePro, remark;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            if (mList.size() == mRecyclerView.getChildCount()) {
                if (isRequired && isCheck) {
                    break;
                }
                if (TextUtils.isEmpty(mList.get(i).money)) {
                    isRequired = true;
                } else if (Utils.setDouble(mList.get(i).money) == 0) {
                    isRequired = true;
                }
                // Each child is a SwipeMenuLayout whose first child is the row layout. The views
                // are looked up on every call, because views are recycled between positions.
                layout = (LinearLayout) ((SwipeMenuLayout) mRecyclerView.getChildAt(i)).getChildAt(0);
                money = (EditText) layout.findViewById(R.id.rece_money_edit);
                recePro = (TextView) layout.findViewById(R.id.rece_pro_name_tx);
                remark = (TextView) layout.findViewById(R.id.remark_edit);
                CostStructure entity = mList.get(i);
                entity.money = money.getText().toString();
                entity.name = recePro.getText().toString();
                entity.remark = remark.getText().toString();
                mList.set(i, entity);
            }
        }
        return isRequired;
    }

    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            createMenu(menu);
        }

        // Adds one delete item with a red background, 100dp wide, titled "删除" in white 18-size
        // text, to each row's swipe menu.
        private void createMenu(SwipeMenu menu) {
            SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
            item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            item.setWidth(Utils.dp2px(OverpaymentAccountActivity.this, 100));
            item.setTitle("删除");
            item.setTitleSize(18);
            item.setTitleColor(Color.WHITE);
            menu.addMenuItem(item);
        }
    };

    void initSwipeMenu() {
        // 设置侧滑条目菜单创建器。
        mRecyclerView.setMenuCreator(creator);
        // 设置监听器。
        mRecyclerView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int adapterPosition, SwipeMenu menu, int menuPosition) {
                // Like the adapter's delete, typed values are copied into the model before the row
                // is removed, so the remaining rows keep their edits after the redraw.
                _GetViewContent(false);
                mList.remove(adapterPosition);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(OverpaymentAccountActivity.this, "删除成功");
                return false;
            }
        });
    }
}
