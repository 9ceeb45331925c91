/*
 * Loads a paged list of customer projects from the server, shows it in a pull-to-refresh list with
 * search, and broadcasts the tapped entry as the selection. newInstance stores a project type
 * string and an int type in the arguments. onCreate picks the request URL from the project type,
 * builds the views and registers a reload receiver; it loads at once for type 0, while other types
 * wait for executeLoad. getData posts keyWord, projectType and pageIndex with request code 355,
 * and onSuccess hands the JSON to setContent, which clears the list on page 1 and appends rows on
 * later pages. Search, pull-down, pull-up and the "mList"+type broadcast each set pageIndex or
 * keyWord before calling getData.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.adapter.ChoseCustomerProjectAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ChoseCustomerProjectListFragment extends SingleBaseFragment implements HttpManagerIn,AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private ChoseCustomerProjectAdapter recordAdapter;
    /**
     * Set through newInstance; it chooses between immediate and deferred loading, suffixes the
     * reload broadcast action, and is sent back with the selection.
     */
    private int type;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();//数据
    private boolean isRegrise;
    /**
     * Project type code as a string; it chooses the URL, is posted with every request, and decides
     * which type fields setContent reads.
     */
    private String projectType;
    private String keyWord = "";
    /**
     * One-based page number; setContent clears the list only when this is 1.
     */
    private int pageIndex=1;
    private String url;

    @Override
    protected View onCreate(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_chosecustomerproject_fragment, container,false);
        Bundle bundle = getArguments();
        if(bundle != null){
            projectType = bundle.getString("num");
            type = bundle.getInt("type");
            // "6" uses the report list. Values that Utils.setInteger turns into 10 through 14 use
            // the tender list, and any other value uses the client list, so "12" gives the tender
            // URL and "8" the client list.
            if(projectType.equals("6")){
                url = "/mobileHandle/client/myclientList.ashx?action=reportlist&projecttype=6";
            }else{
                if(Utils.setInteger(projectType) >= 10 && Utils.setInteger(projectType) <= 14)
                    url = "/mobileHandle/tender/tenderProject.ashx?action=list";
                else
                    url =  "/mobileHandle/client/myclientList.ashx?action=list";
            }
            initView(view);//当前布局
            regFilter();
            // Type 0 loads here at once, and other types load in executeLoad.
            if(type ==0){//是否加载数据
                getData();
            }
        }else{
            ToastUtils.showShortCenterToast(getContext(),"数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }
    @Override
    protected void executeLoad() {
        if(type !=0){//是否加载数据
            getData();
        }
    }
    /**
     * 请求列表数据
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord",keyWord);
        map.put("projecttype",projectType);
        // Code 355 tags the response so onSuccess routes it to setContent, while pageIndex and
        // Config.pageSize select the page.
        _Volley().volleyStringRequest_POST_PAGE(url,pageIndex, Config.pageSize,355,map,this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag limits unregisterReceiver to fragments where regFilter has run.
        if (isRegrise)
            getActivity().unregisterReceiver(mReceiver);
    }
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        // The action carries the type so only the fragment of that type reloads; for example, type
        // 2 listens for "mList2".
        filter.addAction("mList"+type);
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
    }
    /**
     * 接收广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // A matching broadcast restarts at page 1 and keeps the current keyword, so the list
            // is replaced rather than appended.
            if (intent.getAction().equals("mList"+type))
            {//重新加载数据
                pageIndex = 1;
                getData();
            }
        }
    };
    /**
     *当前布局
     * @param v
     */
    private void initView(View v) {
        searchView = (SearchView)v.findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex=1;
                // The search text arrives with an "&keyword=" prefix, which is removed because the
                // keyword is posted as a separate form field.
                keyWord = editcon.replace("&keyword=","");
                getData();
            }
        });

        gencenter_list = (ListViewScroll)v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView)v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets to an unfiltered first page and clears the search box, so the
                // box matches the request.
                keyWord = "";
                pageIndex=1;
                searchView.setClear();
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page, and setContent appends because pageIndex is then
                // above 1.
                pageIndex=pageIndex+1;
                getData();
            }
        });
        recordAdapter = new ChoseCustomerProjectAdapter(getActivity(), mList);
        gencenter_list.setAdapter(recordAdapter);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on both success and failure so the pull gesture can be
        // used again.
        mScrollView.onRefreshComplete();
        switch (code) {
            case 355://获得数据
                setContent(result);
                break;
        }
    }
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }
    /**
     * 解析列表数据
     * @param json
     */
    public void setContent(String json)
    {
        JSONObject obj_json = JSON.parseObject(json);
        // The response nests rows under a data object that also carries page-wide values such as
        // isShow and dataRecord.
        JSONObject data = JSON.parseObject(obj_json.getString("data"));
        // Clearing happens before parsing so page 1 replaces the list while later pages append;
        // when rowsArray is null the list stays as it is, which on page 1 means empty.
        if(pageIndex == 1) mList.clear();//清空数据
        JSONArray rowsArray = JSON.parseArray(data.getString("rows"));
        if (rowsArray != null) {
            for (int j = 0; j < rowsArray.size(); j++) {
                JSONObject obj = JSON.parseObject(rowsArray.get(j).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id=obj.getIntValue("id");//id
                    // isShow and dataRecord are read from data rather than the row, so every
                    // entity from one response gets the same values.
                    entity.isShow=  data.getIntValue("isShow");//标签是否显示
                    // The project name joins the property name, floor code and room code with no
                    // separator; for example, "Tower" + "3" + "301" gives "Tower3301".
                    entity.projectName=obj.getString("propertyName")+obj.getString("floorCode")+obj.getString("roomCode");//项目名称
                    entity.customerName=obj.getString("clientName");//客户名称
                    entity.customerMobile=obj.getString("clientMobile");//客户电话
                    entity.letterTime=obj.getString("letterTime");//委托时间
                    entity.time=obj.getString("converDateTime");//出单时间
                    entity.area=obj.getString("area");//面积
                    entity.createName=obj.getString("createName");//创建人
                    entity.business=obj.getString("clerkUserName");//业务
                    entity.design=obj.getString("designerName");//设计
                    entity.service=obj.getString("serviceName");//客服
                    entity.reportDesign=obj.getString("dName");//报单设计
                    entity.reportService=obj.getString("sName");//报单客服
                    entity.gcName = obj.getString("gcName");
                    entity.jlName = obj.getString("jlName");
                    entity.exName = obj.getString("exName");
                    entity.custTypeInt=obj.getIntValue("projectType");
                    entity.lables = new ArrayList<FlowLayoutEntity>();
                    // Each flow entry becomes a label with its text, background color and font
                    // color; entries that parse to null are skipped.
                    JSONArray projectFlowArray = JSON.parseArray(obj.getString("projectFlowRows"));
                    if (projectFlowArray != null) {
                        for (int k = 0; k < projectFlowArray.size(); k++) {
                            JSONObject mFlowobj = JSON.parseObject(projectFlowArray.get(k).toString());
                            if (mFlowobj != null) {
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = mFlowobj.getString("flowNameStr");
                                entity1.backColor = mFlowobj.getString("color");
                                entity1.textColor = mFlowobj.getString("fontColor");
                                entity.lables.add(entity1);
                            }
                        }
                    }

                    // Only types "8" and "6" carry a type label, and only "6" reads the treasure,
                    // reach and expiry fields; every other type gets an empty custType.
                    if(projectType.equals("8")){//项目类型
                        entity.custType=obj.getString("projectTypeStr");
                    }else if(projectType.equals("6")){
                        entity.custType=obj.getString("projectTypeStr");
                        entity.treasureId=obj.getIntValue("treasureId");
                        entity.isReach=obj.getIntValue("isReach");
                        entity.isExpired=obj.getIntValue("isExpired");
                    }else{
                        entity.custType="";
                    }
                    entity.stress=obj.getString("level");
                    entity.measure=obj.getString("measurementStr");//量房状态
                    entity.negotiateCount=obj.getIntValue("talkCount");//跟进次数
                    entity.negotiate=obj.getString("talkCountStr");//跟进状态
                    entity.custSum = data.getIntValue("dataRecord");//总共客户数量
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        it.setAction("mSelected");
        it.setPackage(getActivity().getPackageName());
        // The click position indexes mList directly because the adapter was built on the same
        // list.
        it.putExtra("idStr",mList.get(position).id);
        it.putExtra("nameStr",mList.get(position).customerName);
        // The type goes back with the selection so the receiver of "mSelected" can tell which list
        // it came from.
        it.putExtra("typeStr",type);
        getActivity().sendBroadcast(it);
    }
    /**
     * The argument keys "num" and "type" are the ones onCreate reads; without arguments, onCreate
     * shows an error toast and finishes the activity.
     */
    public static ChoseCustomerProjectListFragment newInstance(String num,int type){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("num",num);
        ChoseCustomerProjectListFragment choseCustomerProjectListFragment = new ChoseCustomerProjectListFragment();
        choseCustomerProjectListFragment.setArguments(bundle);
        return choseCustomerProjectListFragment;
    }
}
