/*
 * Loads a list of people from a server endpoint chosen by a tab type and shows it grouped by
 * pinyin initial, with a side letter bar for jumping. In multiple-select mode it uses
 * PlanListAdapter plus the isSelected map; in single-select mode it uses
 * ApprovalChosePickPersonnelAdapter. onCreate reads the arguments and builds dataUrl. Every list
 * request uses code 355, so the response reaches onSuccess, which fills the shared mList,
 * letterIndexes and sections through setContent or mSingleBind and then refreshes the adapter.
 * Picks go out to the activity as "mSelected" broadcasts, and an incoming "mSelectedList"
 * broadcast re-syncs the check marks.
 */
package com.mobile.cloudcubic.home.pick;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
 * Implements two OnCopyClickListener interfaces, so the two onCopyClick overloads differ only by
 * parameter list: the three-String one serves single mode, the Plan one serves multiple mode.
 */
@SuppressLint("HandlerLeak")
public class ApprovalChosePersonnelListFragment extends SingleBaseFragment implements HttpManagerIn, PlanListAdapter.OnCopyClickListener, ApprovalChosePickPersonnelAdapter.OnCopyClickListener {
    private SearchView searchView;
    private ListView mListView;
    private CopyLetterBar mLetterBar;
    /**
     * Only the adapter matching isMultiple is built in initView, so code that touches mCopyAdapter
     * assumes multiple mode and code that touches mCopySingleAdapter assumes single mode.
     */
    private PlanListAdapter mCopyAdapter;//多选
    private ApprovalChosePickPersonnelAdapter mCopySingleAdapter;//单选
    /**
     * Built once and handed to the adapter in initView, then filled in place by the parse methods
     * before each notifyDataSetChanged.
     */
    private List<Plan> mList = new ArrayList<>();
    /**
     * People chosen before this screen opened; each whole "mSelectedList" broadcast replaces the
     * contents, and setContent uses it to pre-check rows.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<Plan>();
    /**
     * 标记每个字母第一个位置,Key为字母，值为{@link #mList}的索引
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();

    private String[] sections;//存放存在的汉语拼音首字母
    /**
     * Maps a row index in mList to its checked state for the multi-select adapter; it is rebuilt
     * by index, so it must be refreshed whenever mList changes order or size.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * Insertion-ordered by id, so names reach the adapter in the order they were picked; putting
     * an existing id again replaces the Plan but keeps its place.
     */
    private LinkedHashMap<String, Plan> planMaps = new LinkedHashMap<String, Plan>();
    /**
     * Sent as tabIndex in the URL; 4 loads in onCreate, 0 loads only through search, and any other
     * value loads in executeLoad.
     */
    private int type = 0;
    private String dataUrl = "";
    private int noCheckTab;
    private boolean isRegrise; ///是否已经注册了广播
    private boolean isMultiple; ///是否是多选
    private int isSearch; //是否是搜索，1为搜索

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pick_chosepersonnellist_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            noCheckTab = bundle.getInt("noCheckTab");
            isMultiple = bundle.getBoolean("isMultiple");
            // The extra may be missing, which makes this null, so it falls back to an empty list
            // that later code can iterate safely.
            mSelectedList = (ArrayList<Plan>) bundle.getSerializable("mSelectedList");
            if (mSelectedList == null)
                mSelectedList = new ArrayList<>();
            initView(view);
            regFilter();
            // Built after initView, but the search listener reads dataUrl only when a search runs,
            // so it sees this value.
            dataUrl = "/newmobilehandle/InsideEmployee.ashx?action=useraccount&tabIndex=" + type;
            // Type 4 fetches straight away with a loading dialog; other types wait for executeLoad
            // so the request is not sent twice.
            if (type == 4) {
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET(dataUrl, 355, this);
            }
        } else {
            // Without arguments there is no type or URL to load from, so the host activity is
            // closed.
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Skips 0, which has no automatic load, and 4, which onCreate already requested.
        if (type != 0 && type != 4) {
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyRequest_GET(dataUrl, 355, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag makes sure unregisterReceiver runs only after regFilter, because unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        if (isRegrise)
            getActivity().unregisterReceiver(mReceiver);
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mSelectedList");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
    }

    /**
     * 初始化布局控件、设置事件
     */
    private void initView(View v) {
        searchView = (SearchView) v.findViewById(R.id.search_view);
        searchView.setHint("请输入名字查询");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // Setting the flag makes the next response clear mList instead of appending. Any
                // literal "&keyword=" is removed and the rest is URI-encoded, so input "Li" gives
                // dataUrl + "&keyword=Li". No loading dialog is shown here.
                isSearch = 1;
                HttpClientManager.getInstance().volleyRequest_GET(dataUrl + "&keyword=" + Uri.encode(editcon.replace("&keyword=", "")), 355, ApprovalChosePersonnelListFragment.this);
            }
        });
        mListView = (ListView) v.findViewById(R.id.listview_all_city);//ListView
        mLetterBar = (CopyLetterBar) v.findViewById(R.id.side_letter_bar);

        mLetterBar.setOverlay((TextView) v.findViewById(R.id.tv_letter_overlay));
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Asks the adapter for the first row of the letter and scrolls there; the branch
                // picks whichever adapter exists in this mode.
                if (isMultiple) {
                    int position = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                } else {
                    int position = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }

            }
        });

        // mList is still empty here, so this starts as a zero-length array until a response is
        // parsed.
        sections = new String[mList.size()];
        if (isMultiple) {
            mCopyAdapter = new PlanListAdapter(getActivity(), mList, letterIndexes, sections, isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new ApprovalChosePickPersonnelAdapter(getActivity(), mList, letterIndexes, sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // The host activity sends the full current selection here. Rows are matched by id only
            // and counted so that the select-all state can be set.
            if (intent.getAction().equals("mSelectedList")) {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) intent.getSerializableExtra("mSelectedList"));//所有被选中的人
                boolean isAdd = intent.getBooleanExtra("isAdd", false);
                int selectSize = 0;
                // Clearing every index first means that people missing from the new selection lose
                // their isSelected mark.
                for (int k = 0; k < mList.size(); k++) {
                    isSelected.put(k, false);
                }
                for (int i = 0; i < mSelectedList.size(); i++) {//遍历选中人
                    for (int k = 0; k < mList.size(); k++) {//所有人
                        if (mList.get(k).getId() != mSelectedList.get(i).getId())
                            continue;
                        mList.get(k).setIsCheked(1);
                        isSelected.put(k, true);
                        selectSize += 1;
                        break;
                    }
                }
                // Select-all is on only when every row matched, so 3 rows with 3 matches gives
                // true. An empty list always gives false.
                if (!mList.isEmpty() && mList.size() == selectSize)
                    mCopyAdapter.setChecked(true);
                else
                    mCopyAdapter.setChecked(false);
                mCopyAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCopyClick(String Id, String plan, String type) {
        Intent it = new Intent();
        it.setAction("mSelected");
        it.putExtra("idStr", Id);
        it.putExtra("nameStr", plan);
        it.putExtra("typeStr", type);
        getActivity().sendBroadcast(it);
    }

    @Override
    public void onCopyClick(String Id, Plan plan) {
        planMaps.put(Id, plan);

        // Rebuilds the picked names in pick order; after picking ids 7 then 3 the array is {name7,
        // name3}, and the adapter receives it through updateLocateState.
        String[] copyName = new String[planMaps.size()];
        int i = 0;
        Iterator<Map.Entry<String, Plan>> iter = planMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Plan> entry = iter.next();
            copyName[i] = entry.getValue().getName();
            i++;
        }
        mCopyAdapter.updateLocateState(copyName);
        Intent it = new Intent();
        it.setAction("mSelected");
        // An add carries the whole Plan, while onRemoveClick sends only the id with isAdd false.
        it.putExtra("isAdd", true);
        it.putExtra("plan", plan);
        getActivity().sendBroadcast(it);
    }

    @Override
    public void onRemoveClick(String Id) {
        planMaps.remove(Id);

        String[] copyName = new String[planMaps.size()];
        int i = 0;
        Iterator<Map.Entry<String, Plan>> iter = planMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Plan> entry = iter.next();
            copyName[i] = entry.getValue().getName();
            i++;
        }
        mCopyAdapter.updateLocateState(copyName);
        Intent it = new Intent();
        it.setAction("mSelected");
        it.putExtra("isAdd", false);
        it.putExtra("idStr", Id);
        getActivity().sendBroadcast(it);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // 355 is the request code every list load and search uses.
        if (code == 355) {
            if (isMultiple)
                setContent(result); //填充数据
            else
                mSingleBind(result);  //填充数据
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String data) {
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        // On any status other than 200 the server message is shown and mList stays unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(obj.getString("rows"));
        // Responses that are not searches are appended to what mList already holds.
        if (isSearch == 1) {  //搜索就要清空数据
            isSearch = 0;
            mList.clear();
        }
        int selectSize = 0;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject user = JSON.parseObject(jsonArray.get(i).toString());
                // Starts from the server's flag and forces 1 when both id and type match a
                // preselected person; selectSize counts those matches for the select-all check.
                int isCheked = user.getIntValue("isCheked");
                for (int k = 0; k < mSelectedList.size(); k++) {
                    if (user.getIntValue("id") == mSelectedList.get(k).getId() && user.getString("type").equals(mSelectedList.get(k).getType())) {
                        isCheked = 1;
                        selectSize += 1;
                        break;
                    }
                }
                // A default avatar URL is used when avatars is null or empty.
                Plan plan = new Plan(user.getIntValue("id"), user.getString("name"), isCheked, user.getString("pinyin"), TextUtils.isEmpty(user.getString("avatars")) ? "http://images.app.example/html/images/defaultavatar.jpg" : user.getString("avatars"), user.getString("type"));
                mList.add(plan);
            }
        }
        sections = new String[mList.size()];
        // A row starts a section when its initial differs from the previous row's. For pinyin
        // "AN", "AO", "BAI" this gives A→0 and B→2, with sections[0]="A", sections[2]="B" and
        // sections[1] null. If a letter comes back after another letter, its index is overwritten
        // with the later one.
        for (int index = 0; index < mList.size(); index++) {
            String currentLetter = PinyinUtils.getCopyLetter1(mList.get(index).getPinyin().toUpperCase());
            String previousLetter = index >= 1 ? PinyinUtils.getCopyLetter1(mList.get(index - 1).getPinyin().toUpperCase()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }

        // Copies each Plan's checked flag into isSelected by row index so the adapter can draw the
        // check boxes.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIsCheked() == 1) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }

        // Same all-selected rule as the receiver, but selectSize here counts only matches against
        // mSelectedList.
        if (!mList.isEmpty() && mList.size() == selectSize)
            mCopyAdapter.setChecked(true);
        else
            mCopyAdapter.setChecked(false);
        mCopyAdapter.notifyDataSetChanged();
    }

    public void mSingleBind(String string) {
        JSONObject jsonObject = Utils.jsonIsTrue(string);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(obj.getString("rows"));
        if (isSearch == 1) {  //搜索就要清空数据
            isSearch = 0;
            mList.clear();
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject user = JSON.parseObject(jsonArray.get(i).toString());
                // Rows that do not parse to an object are skipped rather than added.
                if (user == null)
                    continue;
                // The name comes from userName. String concatenation means avatars and type are
                // never null; a missing field becomes the text "null".
                Plan plan = new Plan(user.getIntValue("id"), user.getString("userName"), user.getString("pinyin"), "" + user.getString("avatars"), "" + user.getString("type"));
                plan.personnelName = user.getString("personnelName");//人员名称
                plan.commonTelephone = user.getString("commonTelephone");//常用号码
                plan.bankName = user.getString("bankName");//银行名称
                plan.bankAccount = user.getString("bankAccount");//银行账户
                mList.add(plan);
            }
        }
        sections = new String[mList.size()];
        for (int index = 0; index < mList.size(); index++) {
            // Uses getCopyLetter3 on the pinyin as it is, without the upper-casing done in
            // multiple mode.
            String currentLetter = PinyinUtils.getCopyLetter3(mList.get(index).getPinyin());
            String previousLetter = index >= 1 ? PinyinUtils.getCopyLetter3(mList.get(index - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
        // Single mode keeps no check state, so only the list and letter index are refreshed.
        mCopySingleAdapter.notifyDataSetChanged();
    }

    /**
     * The bundle keys must match the ones onCreate reads; onCreate finishes the activity if the
     * arguments are missing.
     */
    public static ApprovalChosePersonnelListFragment newInstance(int type, int noCheckTab, boolean isMultiple, ArrayList<Plan> mSelectedList) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("noCheckTab", noCheckTab);
        bundle.putBoolean("isMultiple", isMultiple);
        bundle.putSerializable("mSelectedList", mSelectedList);
        ApprovalChosePersonnelListFragment fragment = new ApprovalChosePersonnelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {

        @Override
        protected List<byte[]> doInBackground(List<String>... params) {
            List<byte[]> bytes = new ArrayList<>();
            return bytes;
        }

        @Override
        protected void onPostExecute(List<byte[]> bytes) {//post执行
            super.onPostExecute(bytes);
        }
    }

}
