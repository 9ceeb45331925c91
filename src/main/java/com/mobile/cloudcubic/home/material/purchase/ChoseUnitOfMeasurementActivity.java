/*
 * Lets the user pick a unit of measurement from a paged list or add a new one, and returns the
 * pick to the caller with setResult. Loads, refreshes, searches and next-page requests all go to
 * url+unitId under request code 355. Page 1 replaces the shown rows and later pages are appended.
 * The add button opens a dialog whose confirm posts a name and remark under code 732. On success,
 * the new unit's id becomes unitId and the list reloads from page 1. checkId and checklist are
 * parallel lists read by the same position.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoseUnitOfMeasurementActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;//搜索框
    private ListViewScroll gencenter_list;
    /**
     * Unit names as shown in the list; the entry at index i belongs to the id at index i of
     * checkId.
     */
    private List<String> checklist=new ArrayList<>();
    /**
     * Unit ids, filled in step with checklist so both lists always have the same length.
     */
    private List<Integer> checkId=new ArrayList<>();
    /**
     * 1-based page number of the next request. Pull-down, a new search and a successful add reset
     * it to 1; pull-up raises it.
     */
    private int pageIndex = 1;
    private String url;
    /**
     * Last search keyword; empty means no search is active. Pull-up uses it to choose between a
     * keyword POST and a plain GET.
     */
    private String keyWord = "";
    /**
     * Appended to url on every request. It is 0 until an add succeeds, then holds the new unit's
     * id.
     */
    private int unitId;
    /**
     * Recreated by builder each time the dialog opens and read by onClick when a dialog button is
     * pressed.
     */
    private Dialog mDialog;
    private EditText nameEt,remarkEt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//添加Activity
        setOperationImage(R.mipmap.icon_all_add);//显示添加按钮图片

        // Ends with "unitId=" so the current unitId can be appended on every call.
        url="/mobileHandle/materialapply/goodsdictionary.ashx?action=unitlist&unitId=";

        searchView = (SearchView)this.findViewById(R.id.search_view);
        searchView.setHint("搜索单位名称");
        searchView.setHintImage(R.drawable.serach3);

        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        mScrollView=(PullToRefreshScrollView)this.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, ChoseUnitOfMeasurementActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search: it clears the box and the keyword and starts again
                // at page 1, so onSuccess replaces the lists.
                searchView.setClear();
                keyWord = "";
                pageIndex=1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page, whose rows are appended in onSuccess. After a
                // search, it is asked with the same keyword.
                pageIndex++;
                if (keyWord.length() > 0) {
                    setLoadingDiaLog(true);
                    Map<String, String> p = new HashMap<>();
                    p.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url+unitId, pageIndex, Config.pageSize, 355, p,ChoseUnitOfMeasurementActivity.this);
                } else {
                    getData();
                }
            }
        });

        //搜索框点击事件
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String editcon) {
                // A new search restarts at page 1, so onSuccess clears old rows before adding
                // matches. The keyword is kept so that later pull-ups ask for more pages of the
                // same search.
                pageIndex=1;
                setLoadingDiaLog(true);
                Map<String, String> p = new HashMap<>();
                keyWord = editcon.replace("&keyword=", "");
                p.put("keyWord",keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url+unitId, pageIndex, Config.pageSize, 355, p,ChoseUnitOfMeasurementActivity.this);
            }
        });

        // Set once here; later replies only swap the adapter on the same list view, so the
        // listener stays.
        gencenter_list.setOnItemClickListener(this);

        getData();//请求数据
    }

    //获取网络数据
    private void getData() {
        setLoadingDiaLog(true);
        // Asks for page pageIndex of Config.pageSize rows; for example, after two pull-ups
        // pageIndex is 3, so the third page is requested.
        _Volley().volleyStringRequest_GET_PAGE( url+unitId,pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择计量单位";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
       builder();// 显示添加单位对话框
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code==355){
            com.alibaba.fastjson.JSONObject jsonobj=Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200)
            {
                // Only page 1 clears the lists. If page 1 brings 10 rows and a pull-up brings 4
                // more on page 2, both lists then hold 14 entries.
                if (pageIndex==1) {
                    checkId.clear();
                    checklist.clear();
                }
                JSONArray row = JSON.parseArray(JSON.parseObject((jsonobj.getString("data"))).getString("rows"));
                // A missing rows array adds nothing, but the adapter is still rebuilt over the
                // current lists.
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if(obj!=null)
                        {
                            checkId.add(obj.getIntValue("id"));
                            checklist.add(obj.getString("name"));
                        }
                    }
                }
                // A fresh adapter over the whole lists, so the view shows every page loaded so
                // far.
                gencenter_list.setAdapter(new ChoseUnitOfMeasurementActivity.ChangeProcessAdapter(this, checklist));//第一个ListView适配器
            }else
            {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if(code==732)
        {//录入单位
            setLoadingDiaLog(false);
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200)
            {
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                // The reply's data id becomes unitId. The following reload, from page 1 with no
                // keyword, therefore requests url with that id appended.
                unitId=JSON.parseObject(jsonObject.getString("data")).getIntValue("id");
                keyWord = "";
                pageIndex=1;
                getData();
            }else
            {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes both parallel lists. The id and name pair is returned with result
        // code 293 and the screen closes.
        intent.putExtra("choseId", checkId.get(position));
        intent.putExtra("choseName", checklist.get(position));
        setResult(293,intent);
        finish();
    }
    private class ChangeProcessAdapter extends BaseAdapter {

        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> list) {
            mContext = context;
            this.general = list;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered; the holder in the tag
                // saves repeated lookups.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    //组件点击事件集合
    @Override
    public void onClick(View view) {
        // Handles both dialog buttons; builder registers this activity as their listener every
        // time it opens the dialog.
        switch (view.getId()){
            case R.id.close_added_area_name_dialog://关闭
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog://录入
                String materialName=nameEt.getText().toString().trim();
                // An empty or whitespace-only name shows a toast and breaks out before the cancel
                // below, so the dialog stays open for correction.
                if(TextUtils.isEmpty(materialName))
                {
                    ToastUtils.showShortToast(this,"名称不能为空");
                    break;
                }
                if (!TextUtils.isEmpty(materialName)){
                    Map<String, String> p = new HashMap<>();
                    p.put("name",materialName);
                    // The trimmed name is sent, but the remark is sent exactly as typed; its reply
                    // is handled in onSuccess under code 732.
                    p.put("description",remarkEt.getText().toString());
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addunit",732,p,ChoseUnitOfMeasurementActivity.this);
                }
                // The dialog closes right after the add request is sent, before the reply arrives.
                mDialog.cancel();
                break;
        }
    }
    //dialog
    void builder(){
        View convertview = LayoutInflater.from(this).inflate(R.layout.home_material_purchase_choseunitofmeasurement_dialog,null);
        nameEt=(EditText)convertview.findViewById(R.id.name_edit);
        remarkEt=(EditText)convertview.findViewById(R.id.remark_edit);
        Button closeIv=(Button)convertview.findViewById(R.id.close_added_area_name_dialog);
        Button queryIv=(Button)convertview.findViewById(R.id.query_added_area_name_dialog);
        // Each call builds a fresh dialog and replaces mDialog, nameEt and remarkEt. It cannot be
        // dismissed by back or by touching outside, so only its two buttons close it.
        mDialog=new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(convertview);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        closeIv.setOnClickListener(this);
        queryIv.setOnClickListener(this);
    }
}
