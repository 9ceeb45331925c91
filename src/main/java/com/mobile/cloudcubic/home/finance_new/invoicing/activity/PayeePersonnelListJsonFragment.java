/*
 * Shows a letter-indexed list of payees loaded from the server and reports what the user picks to
 * the host activity by broadcast. The arguments set by newInstance choose the tab (type), single
 * or multiple mode and the already selected Plans. onCreate or executeLoad sends request 355, and
 * onSuccess passes the JSON to setContent (multiple) or mSingleBind (single). Those methods fill
 * mList, sections and letterIndexes, which the adapter shares. Adapter clicks come back through
 * onCopyClick and onRemoveClick, which broadcast "mSelected"; a "mSelectedList" broadcast coming
 * back is handled by mReceiver, which re-marks the matching rows.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workplan.old.PlanListAdapter;
import com.mobile.cloudcubic.home.finance_new.invoicing.adapter.PayeePickPersonnelJsonAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 收款人选择列表
 */
@SuppressLint("HandlerLeak")
public class PayeePersonnelListJsonFragment extends SingleBaseFragment implements HttpManagerIn, PlanListAdapter.OnCopyClickListener, PayeePickPersonnelJsonAdapter.OnCopyClickListener {
    /**
     * Set to true only after regFilter registers mReceiver, so onDestroy never unregisters a
     * receiver that was not registered, as happens when the arguments were missing.
     */
    private boolean isRegrise;
    private SearchView searchView;
    private ListView mListView;//人员list的ListView
    private CopyLetterBar mLetterBar;//右侧字母
    private PlanListAdapter mCopyAdapter;//list的adapter
    private PayeePickPersonnelJsonAdapter mCopySingleAdapter;//list的adapter
    /**
     * The same list object is handed to whichever adapter initView creates, so loaders change it
     * in place and then call notifyDataSetChanged instead of assigning a new list.
     */
    private List<Plan> mList = new ArrayList<>();//人员list
    private ArrayList<Plan> mSelectedList = new ArrayList<>();
    /**
     * Filled by setContent and mSingleBind; each letter maps to the index where its run of rows
     * begins, and a later load overwrites that letter's entry.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();//存放字母表中每个字母和在list中的位置
    private String[] sections;//每个字母
    /**
     * Row index to checked state, shared with PlanListAdapter in multiple mode and rebuilt after
     * every load and every "mSelectedList" broadcast.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();//是否选中
    private boolean isMultiple;//是否是多选
    private int noCheckTab;//多选模式的不可选的tab
    private int type = 0;//人员类型（tab）
    /**
     * Keyed by the Id string from the adapter; insertion order keeps the names given to
     * updateLocateState in the order they were picked, and picking the same Id again replaces the
     * value without moving it.
     */
    private LinkedHashMap<String, Plan> planMaps = new LinkedHashMap<>();
    private String dataUrl = "";//数据请求地址
    /**
     * 1 means the next 355 response answers a search and must replace mList; initial loads leave
     * it 0 and append.
     */
    private int isSearch;//搜索
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tabs 0 and 4 load here at once, and the other tabs load in executeLoad, so each tab
        // sends its first request from exactly one of the two places.
        View view = inflater.inflate(R.layout.home_pick_chosepersonnellist_fragment,container,false);
        Bundle bundle = getArguments();
        if (bundle != null){
            type = bundle.getInt("type");
            noCheckTab=bundle.getInt("noCheckTab");
            isMultiple=bundle.getBoolean("isMultiple");
            // A missing list becomes an empty one so the receiver's clear and addAll and the
            // loaders' loops can run.
            mSelectedList = (ArrayList<Plan>) bundle.getSerializable("mSelectedList");
            if (mSelectedList == null){
                mSelectedList = new ArrayList<>();
            }
            // initView must run before any request is sent, because onSuccess calls the adapters
            // it creates.
            initView(view);
            regFilter();
            dataUrl = "/api/Financial/GetUserAccountlist";
            if (type == 0||type == 4){
                //首次加载
                setLoadingDiaLog(true);
                // The code 355 is the only one onSuccess parses.
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl, 355, mapParameter(put("keyword", ""), put("tabIndex",type)), this);
            }
        } else {
            // Without arguments the activity is closed, but the inflated view is still returned
            // with no adapter set.
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        //正常加载
        if (type != 0&&type != 4){
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl, 355, mapParameter(put("keyword", ""), put("tabIndex",type)), this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        // This must be the same action string that onReceive compares against.
        filter.addAction("mSelectedList");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
    }

    /**
     * Example: mList ids [5,7,9] and broadcast ids [7,9] give isSelected {0:false,1:true,2:true},
     * and selectSize 2 is not 3, so setChecked(false). It calls mCopyAdapter, which initView
     * creates only in multiple mode.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("mSelectedList")) {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) intent.getSerializableExtra("mSelectedList"));
                boolean isAdd = intent.getBooleanExtra("isAdd", false);
                //能选中几项
                int selectSize = 0;
                // All rows are reset to unchecked first so that people dropped from the broadcast
                // list lose their mark.
                for (int k = 0; k < mList.size(); k++) {
                    isSelected.put(k, false);
                }
                for (int i = 0; i < mSelectedList.size(); i++) {
                    for (int k = 0; k < mList.size(); k++) {
                        //id相同的话视为同一个人
                        if (mList.get(k).getId() == mSelectedList.get(i).getId()) {
                            Plan plan = mList.get(k);
                            plan.setIsCheked(1);
                            mList.set(k, plan);
                            isSelected.put(k, true);
                            selectSize++;
                            break;
                        }
                    }
                }
                // "All checked" needs a non-empty list with every row matched; an empty list is
                // never reported as all checked.
                if (!mList.isEmpty() && mList.size() == selectSize) {
                    mCopyAdapter.setChecked(true);
                } else {
                    mCopyAdapter.setChecked(false);
                }
                mCopyAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initView(View v) {
        searchView = v.findViewById(R.id.search_view);
        searchView.setHint("请输入名字查询");
        searchView.setHintImage(R.drawable.serach3);
        // A search sets isSearch so that its response replaces the rows; any "&keyword=" text is
        // removed from the search text before it is sent.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                isSearch = 1;
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl, 355, mapParameter(put("keyword", editcon.replace("&keyword=", "")), put("tabIndex",type)), PayeePersonnelListJsonFragment.this);
            }
        });
        mListView = (ListView) v.findViewById(R.id.listview_all_city);
        mLetterBar = (CopyLetterBar) v.findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay((TextView) v.findViewById(R.id.tv_letter_overlay));
        // Jumps to the first row of the touched letter, asking whichever adapter the current mode
        // created.
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                //该字母首次出现的位置
                if (isMultiple){
                    int position = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                } else {
                    int position = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }

            }
        });
        // Sized to the still-empty list; each loader assigns a new array once rows arrive.
        sections = new String[mList.size()];
        // Only the adapter for the chosen mode is created, so the other adapter field stays null
        // for the fragment's lifetime.
        if (isMultiple){
            mCopyAdapter = new PlanListAdapter(getActivity(), mList, letterIndexes, sections,isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new PayeePickPersonnelJsonAdapter(getActivity(), mList, letterIndexes,sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }

    /**
     * 点击回调
     */
    @Override
    public void onCopyClick(Plan plan) {
        // In single mode a payee whose typeInt is 0 is refused with a toast and nothing is
        // broadcast; any other payee is sent whole as "plan", limited to this app's package by
        // setPackage.
        if (plan.typeInt == 0){
            ToastUtils.showShortCenterToast(getActivity(),"请选择常规收款人账户");
        } else {
            Intent it = new Intent();
            it.setAction("mSelected");
            it.setPackage(getActivity().getPackageName());
            it.putExtra("plan", plan);
            getActivity().sendBroadcast(it);
        }
    }
    @Override
    public void onCopyClick(String Id, Plan plan) {
        // Example: picking Id "3" (A) and then "8" (B) gives ["A","B"]; picking "3" again keeps
        // ["A","B"] with A's entry updated.
        planMaps.put(Id,plan);
        int i = 0;
        String[] copyName = new String[planMaps.size()];
        Iterator<Map.Entry<String, Plan>> iter = planMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Plan> entry = iter.next();
            copyName[i] = entry.getValue().getName();
            i++;
        }
        mCopyAdapter.updateLocateState(copyName);
        Intent it = new Intent();
        it.setAction("mSelected");
        it.setPackage(getActivity().getPackageName());
        // isAdd true with the whole Plan tells the receiver to add, while onRemoveClick sends only
        // the Id.
        it.putExtra("isAdd", true);
        it.putExtra("plan", plan);
        getActivity().sendBroadcast(it);
    }

    @Override
    public void onRemoveClick(String Id) {
        // Removing an Id that is not in the map leaves the names unchanged, but the remove
        // broadcast is still sent.
        planMaps.remove(Id);
        int i = 0;
        String[] copyName = new String[planMaps.size()];
        Iterator<Map.Entry<String, Plan>> iter = planMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Plan> entry = iter.next();
            copyName[i] = entry.getValue().getName();
            i++;
        }
        mCopyAdapter.updateLocateState(copyName);
        Intent it = new Intent();
        it.setAction("mSelected");
        it.setPackage(getActivity().getPackageName());
        it.putExtra("isAdd", false);
        it.putExtra("idStr", Id);
        getActivity().sendBroadcast(it);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog is closed for every request code, including searches that never
        // opened it.
        setLoadingDiaLog(false);
        if (code == 355) {
            if (isMultiple){
                setContent(result);
            }else {
                mSingleBind(result);
            }
        }
    }

    @Override
    public void onFailure(Object msg, int code) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    //多选数据处理
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server message and leaves the current rows and marks
        // as they are.
        if (jsonObject.getIntValue("status")!=200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        //数据格式
        JSONArray rows = JSON.parseArray(jsonObject.getString("data"));
        // Only a search response clears the rows; otherwise the new rows are added after any that
        // are already there.
        if (isSearch == 1){
            isSearch = 0;
            mList.clear();
        }
        int selectSize = 0;
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                int isCheked = obj.getIntValue("isCheked");
                // A row counts as preselected only when both its id and its type string match a
                // Plan in mSelectedList; otherwise the server's isCheked value stands.
                for (int k = 0; k < mSelectedList.size(); k++) {
                    if (obj.getIntValue("id") == mSelectedList.get(k).getId() && obj.getString("type").equals(mSelectedList.get(k).getType())) {
                        isCheked = 1;
                        selectSize++;
                        break;
                    }
                }
                // An empty avatars value is replaced by a fixed default image address.
                mList.add(new Plan(obj.getIntValue("id"), obj.getString("name"), isCheked,
                        obj.getString("pinyin"),TextUtils.isEmpty(obj.getString("avatars"))?"http://m.company.example/html/images/defaultavatar.jpg" :obj.getString("avatars"),obj.getString("type")));
            }
        }
        // Example: initial letters A, A, B give letterIndexes {A:0, B:2} and sections [A, null,
        // B]. A letter that comes back after a different letter overwrites its earlier index, so
        // jumping works only when rows arrive grouped by letter.
        sections = new String[mList.size()];
        for (int index = 0; index < mList.size(); index++) {
            // Pinyin is upper-cased before getCopyLetter1 here, while mSingleBind passes it
            // unchanged to getCopyLetter3.
            String currentLetter = PinyinUtils.getCopyLetter1(mList.get(index).getPinyin().toUpperCase());
            String previousLetter = index >= 1 ? PinyinUtils.getCopyLetter1(mList.get(index - 1).getPinyin().toUpperCase()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
        // isSelected is rebuilt from each row's final isCheked, so the adapter's marks follow the
        // merged server and preselection state.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIsCheked() == 1) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }
        // selectSize counts matches only in this response, while mList.size() can also include
        // rows kept from earlier loads.
        if (!mList.isEmpty() && mList.size() == selectSize) {
            mCopyAdapter.setChecked(true);
        } else {
            mCopyAdapter.setChecked(false);
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    //单选数据处理
    public void mSingleBind(String json) {
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        if (jsonObject.getIntValue("status")!=200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONArray rows = JSON.parseArray(jsonObject.getString("data"));
        if (isSearch == 1){
            isSearch = 0;
            mList.clear();
        }
        if (rows!= null){
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj!=null){
                    // The single-mode name comes from "userName", not "name", and type is kept
                    // both as a string and, below, as the int typeInt.
                    Plan entity = new Plan(obj.getIntValue("id"),obj.getString("userName"),obj.getString("pinyin"),""+obj.getString("avatars"), ""+obj.getString("type"));
                    // typeInt is the value onCopyClick(Plan) checks to refuse type 0.
                    entity.typeInt = obj.getIntValue("type");
                    entity.bankName = obj.getString("bankName");
                    entity.bankAccount = obj.getString("bankAccount");
                    // The "remarks" field is stored in personnelName.
                    entity.personnelName = obj.getString("remarks");
                    entity.bankAddress = obj.getString("bankAddress");
                    mList.add(entity);
                }
            }
        }
        // The same first-letter grouping as in setContent, using getCopyLetter3 on the raw pinyin.
        sections = new String[mList.size()];
        for (int index = 0; index < mList.size(); index++) {
            String currentLetter = PinyinUtils.getCopyLetter3(mList.get(index).getPinyin());
            String previousLetter = index >= 1 ? PinyinUtils.getCopyLetter3(mList.get(index - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
        // Single mode keeps no selection state, so only the single adapter is refreshed.
        mCopySingleAdapter.notifyDataSetChanged();
    }

    /**
     * doInBackground returns a new empty list whatever paths are passed, and onPostExecute only
     * calls super.
     */
    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {

        @Override
        protected List<byte[]> doInBackground(List<String>... params) {
            List<byte[]> data = new ArrayList<>();
            return data;
        }

        @Override
        protected void onPostExecute(List<byte[]> bytes) {
            super.onPostExecute(bytes);

        }
    }
    /**
     * 创建收款人选择列表
     *
     * @param type         人员类型（tab）
     * @param noCheckTab   无法点击的tab
     * @param isMultiple   是否是多选
     * @param mSelectedList   已选择的集合
     */
    public static PayeePersonnelListJsonFragment newInstance(int type,int noCheckTab,boolean isMultiple,ArrayList<Plan> mSelectedList) {
        // The keys must match the ones onCreate reads; a null mSelectedList is stored as is and
        // becomes an empty list there.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("noCheckTab",noCheckTab );
        bundle.putBoolean("isMultiple",isMultiple );
        bundle.putSerializable("mSelectedList", mSelectedList);
        PayeePersonnelListJsonFragment fragment = new PayeePersonnelListJsonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
