/*
 * Shows a project's owner templates in a pull-to-refresh list, lets the user tick rows and delete
 * them in one batch, and opens an editor for a single template. onCreate reads projectId and calls
 * init, which wires the views and adapter and calls getData. getData sends a GET whose reply
 * reaches onSuccess under request code 355 and rebuilds wordslist. The batch-delete POST is sent
 * from onClick and answered under code 20872. The selIds list is shared: the adapter's row clicks
 * toggle ids in it, and the delete confirmation joins them into one string. A "templateEdit"
 * EventBus string triggers a reload, and each successful load or delete posts a string for other
 * subscribers.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckOwnerTemplateEditActivity extends BaseActivity implements View.OnClickListener{

    private Context context = this;
    /**
     * Backing list shared by reference with the adapter, so rows change only by editing this list
     * and then calling notifyDataSetChanged.
     */
    private ArrayList<FollowUpWords> wordslist = new ArrayList<FollowUpWords>();
    private ListViewScroll mListScroll;
    private PullToRefreshScrollView mScrollView;
    private EditeAndDeleteAdapter mAdapter;
    private int projectId;
    private Button deleteBt;
    //选择的IDs集合
    private List<String> selIds = new ArrayList<>();
    /**
     * Every assignment in this class sets it to 1, so onSuccess clears the list before adding rows
     * and each load replaces the rows rather than appending.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Pairs with the unregister in onDestroy; without it onEventMainThread would never receive
        // "templateEdit".
        EventBus.getDefault().register(this);
        // Defaults to 0 when the caller passes no extra; the value goes into the list query and is
        // forwarded to the template editor.
        projectId = getIntent().getIntExtra("projectId", 0);
        init();
    }

    private void init() {
        TextView tx = (TextView) findViewById(R.id.deletetx_tx);
        tx.setVisibility(View.GONE);
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        deleteBt.setVisibility(View.GONE);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);
        // Both pull directions are enabled; pull-down resets to page 1 and reloads, while pull-up
        // only ends the refresh indicator without requesting data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        deleteBt.setOnClickListener(this);

        // The adapter is attached before the first getData so the reply always has an adapter to
        // notify.
        mAdapter = new EditeAndDeleteAdapter(context, wordslist);
        mListScroll.setAdapter(mAdapter);
        getData();
    }

    /**
     * Shows the loading dialog before the request; onSuccess and onFailure both hide it again,
     * whichever way the request ends.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatelist&projectId=" + projectId,
                355, this);
    }

    /**
     * EventBus calls this on the main thread for posted strings; only "templateEdit" causes a
     * reload from page 1, and other strings are ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("templateEdit")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_formeditlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Both request codes pass the same status check: any status other than 200 shows the server's
     * msg in a dialog and leaves the list and selection untouched.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(context, json.getString("msg"));
        } else {
            if (code == 355) {
                if (pageIndex == 1) {
                    wordslist.clear();
                }
                // Rows arrive as a JSON string under data.rows; each row's id and name are copied
                // into a FollowUpWords, with name stored in remark for display, and rows that
                // parse to null are skipped.
                JSONArray data = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject itemJson = JSON.parseObject(data.get(i).toString());
                        if (itemJson != null) {
                            FollowUpWords type = new FollowUpWords();
                            type.id = itemJson.getIntValue("id");
                            type.remark = itemJson.getString("name");
                            wordslist.add(type);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Posted after every successful list load, including one that returns no rows.
                EventBus.getDefault().post("ChecktemplateEdit");
            } else if (code == 20872) {
                json = Utils.jsonIsTrue(result);
                // The selection is cleared before reloading so ids of templates the server just
                // deleted are not kept as selected.
                selIds.clear();
                ToastUtils.showShortToast(context, json.getString("msg"));
                EventBus.getDefault().post("Follow");
                getData();
            }
        }
    }

    /**
     * A failure of either request stops both the loading dialog and the refresh indicator before
     * Config handles the result.
     */
    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_edit_and_delete_bt:
                // With nothing selected the user gets a toast and no dialog or request is made.
                if (selIds == null || selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择最少一项");
                    return;
                }
                new AlertDialog(context).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该模板？")
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins ids with commas and no trailing comma: selIds ["3","7","12"] gives
                        // "3,7,12", and a single id "3" gives just "3".
                        String deletStr = "";
                        for (int i = 0; i < selIds.size(); i++) {
                            if (i != selIds.size() - 1) {
                                deletStr += selIds.get(i) + ",";
                            } else {
                                deletStr += selIds.get(i);
                            }
                        }
                        setLoadingDiaLog(true);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("templateidstr", deletStr);
                        // The reply returns to this activity's onSuccess under code 20872, which
                        // clears the selection and reloads.
                        _Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=batchdeletetemplate", 20872,
                                map, CheckOwnerTemplateEditActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }

    //编辑删除的适配器
    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener {

        private Context mContext;
        private List<FollowUpWords> mList;
        private LayoutInflater mInflater;

        /**
         * Keeps the same list instance it is given, so later changes to wordslist show up after
         * notifyDataSetChanged without passing a new list.
         */
        public EditeAndDeleteAdapter(Context context, List<FollowUpWords> list) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored as the view's tag on first inflation and read back when a
            // recycled convertView is passed in, avoiding repeated findViewById calls.
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                mHolder = new ViewHolder();
                convertView.setTag(mHolder);
                mHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                mHolder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);
                mHolder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);
                mHolder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            mHolder.nameTv.setText(mList.get(position).remark);

            // Selection is checked by the string form of the id, matching how the row click stores
            // it in selIds.
            if (selIds.contains(mList.get(position).id + "")) {
                mHolder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            } else {
                mHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }
            mHolder.checkedIv.setVisibility(View.GONE);
            // The edit button is shown only for rows whose isEdit is 0, and its tag carries the
            // row position for the click handler.
            if(mList.get(position).isEdit == 0){
                mHolder.mEditBt.setVisibility(View.VISIBLE);
                mHolder.mEditBt.setTag(position);
                mHolder.mEditBt.setOnClickListener(this);
            }else{
                mHolder.mEditBt.setVisibility(View.GONE);
            }
            // Tags and listeners are set on every bind because a recycled row view may have
            // carried a different position.
            mHolder.contentLl.setTag(position);
            mHolder.contentLl.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View view) {
            // Both clickable views store their row position as an Integer tag, which is unboxed
            // here to index the list.
            int tag = (int) view.getTag();
            switch (view.getId()) {
                case R.id.button_edit_and_delete_item:
                    // Passes projectId, the template id under the key "tempateId", and the
                    // template name as extras; no result is requested back.
                    Intent intent = new Intent(CheckOwnerTemplateEditActivity.this, OwnerTemplateSetActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("tempateId", mList.get(tag).id);
                    intent.putExtra("templateTitle",mList.get(tag).remark);
                    startActivity(intent);
                    break;
                case R.id.content_edit_and_delete_item:
                    // Rows whose isDel is 1 cannot be selected; any other row's id is added to or
                    // removed from selIds, then the list is redrawn to match.
                    if(wordslist.get(tag).isDel == 1){
                        ToastUtils.showShortToast(context,"该模板不能删除");
                        return;
                    }
                    if (!selIds.contains(wordslist.get(tag).id + "")) {
                        selIds.add(wordslist.get(tag).id + "");
                    } else {
                        selIds.remove(wordslist.get(tag).id + "");
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        class ViewHolder {
            ImageView checkedIv;
            TextView nameTv;
            Button mEditBt;
            LinearLayout contentLl;
        }
    }
}
