/*
 * Loads a project's people list from the server and shows it grouped by pinyin initial letter,
 * with a side letter bar for jumping between groups. The user picks either one person or several,
 * chosen by the isMultiple argument. Arguments from newInstance build dataUrl. Responses with code
 * 355 are routed to setContent (multi) or mSingleBind (single); both fill mList and rebuild the
 * letter groups. Picks go to the host as "mSelected" broadcasts, and incoming "mSelectedList"
 * broadcasts re-mark the checked rows. Users with isCopyUser 1 can long-press a row to set or
 * cancel a default copy person; the reply uses code 732.
 */
package com.mobile.cloudcubic.home.pick;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XzPersonAdapter;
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
 * 展示人员的碎片
 */
@SuppressLint("HandlerLeak")
public class ChosePersonnelListFragment extends SingleBaseFragment implements HttpManagerIn, PersonnelListAdapter.OnCopyClickListener, XzPersonAdapter.OnCopyClickListener {
    private CopyLetterBar mLetterBar;// 字母栏
    private SearchView searchView;// 搜索框
    private ListView mListView;
    /**
     * Created only in multi mode; in single mode this stays null.
     */
    private PersonnelListAdapter mCopyAdapter;
    /**
     * Created only in single mode; in multi mode this stays null.
     */
    private XzPersonAdapter mCopySingleAdapter;
    /**
     * Rows shown by the adapter, filled in place by setContent or mSingleBind. After a multi-mode
     * search, index 0 holds a placeholder Plan whose pinyin is "↑".
     */
    private List<Plan> mList = new ArrayList<>();
    /**
     * Starts from the "mSelectedList" argument (empty if absent) and is replaced by each
     * "mSelectedList" broadcast.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();
    /**
     * Has the same length as mList when rebuilt; only entries where a new letter group starts are
     * non-null.
     */
    private String[] sections;// 存放存在的汉语拼音首字母
    /**
     * Entries are overwritten per letter on each load but never removed.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();// 各首字母在列表中的起始位置
    /**
     * Keyed by row position in mList, not by person id.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    /**
     * Insertion-ordered map from id to Plan holding the picks made through the multi-select
     * callbacks; re-adding an id replaces its entry without changing its position.
     */
    private LinkedHashMap<String, Plan> planMaps = new LinkedHashMap<>();
    private int isCopyUser; //是否有设置默认人员权限
    /**
     * Sent to the server as the notgr parameter.
     */
    private int noCheckTab;
    /**
     * Sent to the server as the notgys parameter.
     */
    private int noCheckGYS;
    /**
     * Besides being sent to the server, decides whether the first load runs in onCreate (0 or 4)
     * or in executeLoad.
     */
    private int type = 0;
    private String dataUrl = "";
    private int projectId;
    private boolean isMultiple;
    /**
     * Set by regFilter so that onDestroy unregisters the receiver only after it was registered.
     */
    private boolean isRegrise;
    /**
     * When 1, the next 355 response replaces mList instead of appending to it; each parse resets
     * it to 0.
     */
    private int isSearch;//是否进行查询搜索
    /**
     * Row that is highlighted while its long-press popup is showing.
     */
    private View itemView;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pick_chosepersonnellist_fragment, container, false);
        //获取外界传递过来的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            projectId = bundle.getInt("projectId");
            noCheckTab = bundle.getInt("noCheckTab");
            noCheckGYS = bundle.getInt("noCheckGYS");
            isCopyUser = bundle.getInt("isCopyUser");
            isMultiple = bundle.getBoolean("isMultiple");
            mSelectedList = (ArrayList<Plan>) bundle.getSerializable("mSelectedList");
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            initView(view);
            regFilter();
            // Example: projectId 12, type 4, noCheckTab 1, noCheckGYS 0 and isCopyUser 1 give
            // "...action=personliablev1&projectId=12&type=4&notgr=1&notgys=0&isCopyUser=1".
            dataUrl = "/newmobilehandle/projectdynamic.ashx?action=personliablev1&projectId=" + projectId + "&type=" + type
                    + "&notgr=" + noCheckTab + "&notgys=" + noCheckGYS + "&isCopyUser=" + isCopyUser;
            // This condition and the one in executeLoad are complements, so only one of the two
            // places issues the first request.
            if (type == 0 || type == 4) {
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET(dataUrl, 355, this);
            }
        } else {
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        if (type != 0 && type != 4) {
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyRequest_GET(dataUrl, 355, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * 广播接收者，接收选中结果集合
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context content, Intent intent) {
            // Only the "mSelectedList" action is handled. The list carried in the intent replaces
            // mSelectedList, every current row is first marked unselected, and then rows whose ids
            // appear in the list are marked.
            if (intent.getAction().equals("mSelectedList")) {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) intent.getSerializableExtra("mSelectedList"));
                boolean isAdd = intent.getBooleanExtra("isAdd", false);
                // 标记所有在列表中存在的已选人员
                for (int k = 0; k < mList.size(); k++) {
                    isSelected.put(k, false);
                }
                // Matching here compares ids only; setContent also requires equal type.
                for (int i = 0; i < mSelectedList.size(); i++) {
                    boolean found = false;
                    for (int k = 0; k < mList.size(); k++) {
                        if (mList.get(k).getId() == mSelectedList.get(i).getId()) {
                            Plan plan = mList.get(k);
                            plan.setIsCheked(1);
                            mList.set(k, plan);
                            isSelected.put(k, true);
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        continue;
                    }
                }
                // The minus one leaves out the leading placeholder row. Example: with 6 rows
                // including the placeholder and 5 selected, the select-all state is set to true.
                if (mList.size() - 1 == mSelectedList.size()) {
                    mCopyAdapter.setChecked(true);
                } else {
                    mCopyAdapter.setChecked(false);
                }
                mCopyAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 注册广播
     */
    public void regFilter() {
        // Registers through the BRConstants helper and records the registration for onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("mSelectedList");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
    }

    private void initView(View v) {
        searchView = (SearchView) v.findViewById(R.id.search_view);
        searchView.setHint("请输入名字查询");
        searchView.setHintImage(R.drawable.serach3);
        // A search sets isSearch so that the response replaces the list. Any literal "&keyword="
        // is removed from the input before encoding, so "Li &keyword=x" is sent as keyword
        // "Li%20x".
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                isSearch = 1;
                HttpClientManager.getInstance().volleyRequest_GET(dataUrl + "&keyword=" + Uri.encode(editcon.replace("&keyword=", "")), 355, ChosePersonnelListFragment.this);
            }
        });
        mListView = (ListView) v.findViewById(R.id.listview_all_city);
        mLetterBar = (CopyLetterBar) v.findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay((TextView) v.findViewById(R.id.tv_letter_overlay));
        // Moves the list to the first row of the touched letter, using whichever adapter the
        // current mode created.
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                if (isMultiple) {
                    int position = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                } else {
                    int position = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }
            }
        });
        // mList is still empty at this point, so this array has length 0 until the first response
        // rebuilds it.
        sections = new String[mList.size()];
        // Both adapters receive the same mList and letterIndexes objects, which later loads change
        // in place rather than replace.
        if (isMultiple) {
            mCopyAdapter = new PersonnelListAdapter(getActivity(), mList, letterIndexes, sections, isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new XzPersonAdapter(getActivity(), mList, letterIndexes, sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }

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
        if (code == 355) {
            if (isMultiple) {
                setContent(result);
            } else {
                mSingleBind(result);
            }
        } else if (code == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful toggle, the full list is reloaded without a keyword; setting
                // isSearch makes that reload replace the rows instead of appending duplicates.
                isSearch = 1;
                _Volley().volleyRequest_GET(dataUrl, 355, this);
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getContext(), jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * 进行人员设置 多选
     *
     * @param result
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 only shows the server message; mList is left as it was.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        } else {
            JSONObject newObj = JSON.parseObject(jsonObject.getString("data"));
            JSONArray rows = JSON.parseArray(newObj.getString("rows"));
            int selectSize = 0;
            // A search result starts from an empty list with a placeholder row at index 0, which
            // forms its own first letter group. A normal load appends to what is already there.
            if (isSearch == 1) {
                isSearch = 0;
                mList.clear();
                mList.add(0, new Plan(0, "", 0, "↑", "0"));
            }
            // A row is checked if the server flags it, or if it matches a preselected Plan by both
            // id and type. selectSize counts only the second kind.
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    int isCheked = obj.getIntValue("isCheked");
                    for (int k = 0; k < mSelectedList.size(); k++) {
                        if (obj.getIntValue("id") == mSelectedList.get(k).getId() && obj.getString("type").equals(mSelectedList.get(k).getType())) {
                            isCheked = 1;
                            selectSize++;
                            break;
                        }
                    }
                    // A missing or empty avatars value is replaced with a fixed default avatar
                    // address.
                    mList.add(new Plan(obj.getIntValue("id"), obj.getString("name"), isCheked, obj.getString("pinyin"), TextUtils.isEmpty(obj.getString("avatars")) ? "http://m.app-host.example/html/images/defaultavatar.jpg" : obj.getString("avatars"), obj.getString("type"), obj.getIntValue("isdefault")));
                }
            }
            /** 计算各拼音首字母分组 */
            sections = new String[mList.size()];
            // A position becomes a group start when its initial differs from the previous row's.
            // Example: initials A, A, B give letterIndexes {A:0, B:2} and sections [A, null, B].
            // Pinyin is upper-cased here but not in mSingleBind.
            for (int index = 0; index < mList.size(); index++) {
                String currentLetter = PinyinUtils.getCopyLetter1(mList.get(index).getPinyin().toUpperCase());
                // 上一个汉语拼音首字母，如果不存在为空
                String previousLetter = index >= 1 ? PinyinUtils.getCopyLetter1(mList.get(index - 1).getPinyin().toUpperCase()) : "";
                if (!TextUtils.equals(currentLetter, previousLetter)) {
                    letterIndexes.put(currentLetter, index);
                    sections[index] = currentLetter;
                }
            }
            // Rebuilds the per-position selection map from each row's isCheked, so it lines up
            // with the new mList order.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getIsCheked() == 1) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            // Uses the same minus-one rule as the receiver, with selectSize covering only the
            // preselected matches.
            if (mList.size() - 1 == selectSize) {
                mCopyAdapter.setChecked(true);
            } else {
                mCopyAdapter.setChecked(false);
            }
            mCopyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 人员设置 单选
     *
     * @param json
     */
    public void mSingleBind(String json) {
        // Unlike setContent, this does not check the status field. A search clears the list
        // without adding a placeholder, and null rows are skipped.
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject newObj = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rows = JSON.parseArray(newObj.getString("rows"));
        if (isSearch == 1) {
            isSearch = 0;
            mList.clear();
        }
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Plan entity = new Plan(obj.getIntValue("id"), obj.getString("name"), obj.getString("pinyin"), obj.getString("avatars"), obj.getString("type"));
                    // stockerName is copied onto the entity separately because the constructor
                    // used here does not take it.
                    entity.stockerName = obj.getString("stockerName");
                    mList.add(entity);
                }
            }
        }
        /** 计算各拼音首字母分组 */
        sections = new String[mList.size()];
        // Builds the same letter grouping as in setContent, but on the pinyin as received.
        for (int index = 0; index < mList.size(); index++) {
            String currentLetter = PinyinUtils.getCopyLetter1(mList.get(index).getPinyin());
            // 上一个汉语拼音首字母，如果不存在为空
            String previousLetter = index >= 1 ? PinyinUtils.getCopyLetter1(mList.get(index - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
        mCopySingleAdapter.notifyDataSetChanged();
    }

    /**
     * 打开当前碎片
     *
     * @param isMultiple 是否多选
     * @param projectId 项目编号
     */
    public static ChosePersonnelListFragment newInstance(int projectId, int type, int noCheckTab, boolean isMultiple,
                                                         ArrayList<Plan> mSelectedList, int noCheckGYS, int isCopyUser) {
        // The keys written here must match the ones read in onCreate.
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("type", type);
        bundle.putInt("noCheckTab", noCheckTab);
        bundle.putInt("noCheckGYS", noCheckGYS);
        bundle.putInt("isCopyUser", isCopyUser);//是否有设置默认人员权限
        bundle.putBoolean("isMultiple", isMultiple);
        bundle.putSerializable("mSelectedList", mSelectedList);
        ChosePersonnelListFragment chosePersonnelListFragment = new ChosePersonnelListFragment();
        chosePersonnelListFragment.setArguments(bundle);
        return chosePersonnelListFragment;
    }

    @Override
    public void onLongClick(View view, final int position) {
        if (isCopyUser == 1) {
            showItemPopWindow(view, position);
        }
    }

    /**
     * The popup's label and request depend on the row's current isdefault value. A tap posts
     * "type|id" to either setdefaultuser or cancledefaultuser (for example "1|25"), and the reply
     * comes back to onSuccess with code 732.
     */
    private void showItemPopWindow(View v, final int position) {
        itemView = v;
        final boolean isDefault = mList.get(position).getIsdefault() == 1 ? true : false;
        View popV = LayoutInflater.from(getActivity()).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView tv = (TextView) popV.findViewById(R.id.tv_set);
        // Fixed popup size of 160 by 58 dp, converted to pixels for the current screen.
        final PopupWindow window = new PopupWindow(popV, Utils.dip2px(getActivity(), 160), Utils.dip2px(getActivity(), 58));
        window.setOutsideTouchable(true);
        popV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                HashMap<String, String> map = new HashMap<>();
                map.put("useridstr", mList.get(position).getType() + "|" + mList.get(position).getId());
                if (isDefault) {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=cancledefaultuser&projectid=" + projectId, 732, map, ChosePersonnelListFragment.this);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=setdefaultuser&projectid=" + projectId, 732, map, ChosePersonnelListFragment.this);
                }
                window.dismiss();
            }
        });
        if (isDefault) {
            tv.setText("取消设置默认抄送人员");
        } else {
            tv.setText("设置默认抄送人员");
        }
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Shifts the popup a third of the row width to the right, and up by half the row height
        // from its place below the row, so it overlaps the row's lower half.
        window.showAsDropDown(v, v.getWidth() / 3, -v.getHeight() / 2);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
        });
        // The row is grayed while the popup is showing; the dismiss listener set above turns it
        // back to white.
        itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color_gray));
    }

    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {
        @Override
        protected List<byte[]> doInBackground(List<String>... params) {
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<byte[]> bytes) {
            super.onPostExecute(bytes);
        }
    }

}
