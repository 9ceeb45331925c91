/*
 * Lets the user pick one of three kinds of invoice data, chosen by the "type" intent extra: tax
 * rates (1), archive categories (2) or construction projects (3). It returns the pick to the
 * caller. onCreate picks the endpoint and title for the type and wires pull-to-refresh and search.
 * getData then sends a request under code 355, and onSuccess passes the reply to mBind, which
 * fills mList, the list the adapter also holds. Types 1 and 2 load one unpaged list by GET, while
 * type 3 posts pageIndex and mKeyWord and appends further pages. For type 2 the title bar's add
 * icon opens a dialog that posts a new category under code 20872 and reloads the list on success.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增发票，选择税率、归档类别和施工项目
 */
public class SelectInvoicingBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Rows shown in the list; the adapter holds this same list object, so mBind edits it in place
     * and then notifies the adapter.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();
    private RealEstateAdapter mAdapter;
    /**
     * Content view of the add-category dialog, inflated once in showEditSignDialog and installed
     * again each time the dialog is shown.
     */
    private View v;
    private EditText mLableNameEdit;
    private AlertDialog alertDialog;
    private AlertDialog.Builder albuilder;
    private SearchView searchView;
    private ListViewScroll gencenterList;
    private PullToRefreshScrollView mScrollView;
    /**
     * Search text posted with type 3 requests; it is reset to empty on pull-down.
     */
    private String mKeyWord = "";
    /**
     * 1-based page for type 3 requests; mBind clears mList only when this is 1, so later pages are
     * appended. Types 1 and 2 never raise it.
     */
    private int pageIndex = 1;
    /**
     * Relative endpoint picked in onCreate from type and used by every list request.
     */
    private String url;
    //1.选择税率，2.归档类型，3施工项目
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        searchView = findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        // Tax rates and archive categories come back as one whole list, so their search box is
        // hidden; only type 2 gets the add icon that onIntentClick reacts to.
        if (type == 1) {
            url = "/api/Invoice/GetTaxRate";
            setTitleContent("选择税率");
            searchView.setVisibility(View.GONE);
        } else if (type == 2) {
            url = "/api/Invoice/GetArchiveCategory";
            setTitleContent("选择归档类别");
            searchView.setVisibility(View.GONE);
            setOperationImage(R.mipmap.icon_all_add);
        } else if (type == 3) {
            url = "/api/Invoice/GetInvoiceProject";
            setTitleContent("选择施工项目");
            searchView.setHint("请输入项目名称搜索");
        }
        gencenterList = findViewById(R.id.gencenter_list);
        mScrollView = findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenterList, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over: it clears the search box and keyword and reloads page 1,
                // which makes mBind replace the list.
                searchView.setClear();
                pageIndex = 1;
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Types 1 and 2 have no further pages, so pull-up only ends the refresh animation.
                if (type == 1 || type == 2) {
                    mScrollView.onRefreshComplete();
                } else {
                    setLoadingDiaLog(true);
                    // Next page for type 3, e.g. page 2 after the first load; mBind appends its
                    // rows.
                    pageIndex += 1;
                    getData();
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Removes any "&keyword=" fragment from the search view's text, e.g.
                // "&keyword=abc" becomes "abc"; the page was reset to 1 so the results replace the
                // list.
                mKeyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });

        mAdapter = new RealEstateAdapter(this, mList);
        gencenterList.setAdapter(mAdapter);
        gencenterList.setOnItemClickListener(this);

        // First load, sent only after the adapter is attached so mBind can notify it.
        getData();
    }

    /**
     * Shows the loading dialog and sends the list request under code 355: a plain GET for types 1
     * and 2, or a paged POST with pageIndex, Config.pageSize and the keyword for type 3. The
     * dialog is hidden again in onSuccess or onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (type == 1 || type == 2) {
            _Volley().ok_http_netCodeRequest_GET_JSON(url, 355, this);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355, mapParameter(put("keyword", mKeyWord)), this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_select_invoicing_base_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Only the archive-category screen shows the add icon, so only it opens the add dialog.
        if (type == 2) {
            showEditSignDialog();
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Both result paths stop the loading dialog and the pull-to-refresh spinner before looking
        // at the code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            mBind(result);
        } else if (code == 20872) {
            // Reply to adding an archive category: on status 200 the list is fetched again, and
            // since pageIndex stays 1 for type 2, mBind rebuilds the whole list including the new
            // entry.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }


    private void mBind(String result) {
        // Any status other than 200 shows the server's msg and leaves the list untouched.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            // Page 1 replaces the rows; later pages append, e.g. page 2 of type 3 adds its rows
            // after those of page 1.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONArray row = JSON.parseArray(jsonobj.getString("data"));
            if (row != null) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        PropertiesEntity entity = new PropertiesEntity();
                        //施工项目
                        if (type == 3) {
                            // Project rows keep cId in id, the project id in projectId and the
                            // address as the shown name; other types put their id in projectId and
                            // show their name, so onItemClick reads projectId and propterName the
                            // same way for all types.
                            entity.id = obj.getIntValue("cId");
                            entity.projectId = obj.getIntValue("projectId");
                            entity.propterName = obj.getString("projectAddress");
                        } else {
                            entity.projectId = obj.getIntValue("id");
                            entity.propterName = obj.getString("name");
                        }
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intt = new Intent();
        // The caller gets back the same position extra it sent (0 if it sent none), together with
        // the chosen row's id and name, under result code 293.
        intt.putExtra("position", getIntent().getIntExtra("position", 0));
        intt.putExtra("projectId", mList.get(position).projectId);
        intt.putExtra("projectName", mList.get(position).propterName);
        setResult(293, intt);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles the two buttons of the add-category dialog; showEditSignDialog registers this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.iv_close:
                mLableNameEdit.setText("");
                alertDialog.dismiss();
                break;
            case R.id.tv_off:
                // An empty name only shows a toast and keeps the dialog open. Otherwise the name
                // is posted under code 20872, and the field is cleared and the dialog closed at
                // once, before the reply arrives.
                if (TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "名称不能为空");
                } else {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/AddArchiveType", 20872,
                            mapParameter(put("content", mLableNameEdit.getText().toString())), this);
                    mLableNameEdit.setText("");
                    alertDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 添加归档类别弹框
     */
    private void showEditSignDialog() {
        // The dialog and its view are built on first use and reused afterwards, so the listeners
        // are attached only once.
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            v = LayoutInflater.from(this).inflate(R.layout.home_finance_new_invoicing_activity_select_invoicing_base_add_category_dialog, null);
            TextView lableTitle = v.findViewById(R.id.lable_title_tx);
            lableTitle.setText("新增归档类别");
            TextView closeIv = v.findViewById(R.id.iv_close);
            closeIv.setOnClickListener(this);
            mLableNameEdit = v.findViewById(R.id.et_sign_name);
            mLableNameEdit.setHint("请输入名称");
            TextView offTv = v.findViewById(R.id.tv_off);
            offTv.setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
            v.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLableNameEdit.setText("");
                }
            });
        }
        // setContentView comes after show() because show() installs the alert's own layout;
        // setting the view afterwards replaces it with the custom one.
        alertDialog.show();
        alertDialog.setContentView(v);
        //让弹框内的输入框可以弹出软键盘
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Shows each entity's propterName in one text view; it holds the activity's mList object, so
     * changes made there appear after notifyDataSetChanged.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a row only when no recycled view is passed in; otherwise the holder cached
            // in the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_finance_new_project_payment_activity_select_order_base_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            final PropertiesEntity bean = mList.get(position);
            holder.name.setText(bean.propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
