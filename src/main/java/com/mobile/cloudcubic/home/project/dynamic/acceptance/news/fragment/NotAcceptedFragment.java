/*
 * Shows the list of acceptance standards not yet accepted for one construction progress item,
 * grouped into expandable sections. Data comes from a paged GET whose response arrives in
 * onSuccess under request code 357 and is parsed by setContent into mList, which the adapter
 * shares. Loading starts in onCreate or executeLoad, whichever finds id set, and reloads on
 * pull-to-refresh, load-more or a "project_acceptance_standard_not" broadcast. The isOpen and
 * isMustUploadFile flags from the latest response decide whether the submit button opens
 * StandardAddAcceptanceActivity.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.NotAcceptanceGroupAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceGroupDetails;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: NotAcceptedFragment 
* @Description: 未验收的标准Fragment
 */
@SuppressLint("HandlerLeak")
public class NotAcceptedFragment extends SingleBaseFragment implements View.OnClickListener{

    private RecyclerViewLayout swipeRefreshLayout;
    private TextView acceptanceSubmit;

    /**
     * Shared with the adapter; groups from later pages are appended and the list is cleared only
     * when a page-1 response is parsed.
     */
    private List<AcceptanceGroupDetails> mList = new ArrayList<>();
    /**
     * Page sent with each request; pull-to-refresh, the broadcast receiver and onMore's fallback
     * reset it to 1.
     */
    private int pageIndex = 1;

    private NotAcceptanceGroupAdapter adapter;

    /**
     * id is sent as cspId and tableIndex as tabIndex; isExecuteLoad becomes 1 when executeLoad ran
     * before id was known, so onCreate does the first load instead.
     */
    private int id,projectId,tableIndex,isExecuteLoad;
    /**
     * Both flags are overwritten by every successful response and pushed into the adapter; before
     * any response isOpen is 0, so the submit button is blocked.
     */
    private int isOpen; //是否开工 0：未开工  
    private int isMustUploadFile;//是否必须上传验收文件  
    private AcceptanceBroad broad;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_acceptance_notacceptance_fragment,container, false);
        Bundle bundle = getArguments();
        if(bundle != null){
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
            tableIndex = bundle.getInt("type");
        }
        // The receiver is registered before the first load so a reload broadcast sent afterwards
        // is picked up; onDestroy unregisters it.
        broad = new AcceptanceBroad();
        IntentFilter filter=new IntentFilter("project_acceptance_standard_not");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        initView(view);
        // Loads here only if executeLoad was called earlier with id still 0; otherwise executeLoad
        // starts the load itself.
        if(isExecuteLoad == 1){
            setLoadingDiaLog(true);
            getData();
        }
        return view;
    }

    private void initView(View v)
    {
        swipeRefreshLayout = (RecyclerViewLayout) v.findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(getActivity());
        // The adapter holds the same mList instance, so setContent only needs notifyDataSetChanged
        // after mutating it.
        adapter = new NotAcceptanceGroupAdapter(getActivity(), mList, projectId, id);
        swipeRefreshLayout.setAdapter(adapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // mList holds all groups loaded so far; with 5 or more the next page is requested,
                // e.g. 5 groups on page 1 gives page 2. With fewer and a page past 1, paging
                // restarts from page 1; with fewer on page 1 nothing is fetched.
                if(mList.size() >= 5){
                    pageIndex++;
                    getData();
                }else if(pageIndex != 1){
                    pageIndex = 1;
                    getData();
                }
            }
        });

        acceptanceSubmit = (TextView) v.findViewById(R.id.acceptance_submit);
        acceptanceSubmit.setOnClickListener(this);
    }

    private void getData()
    {
        // Requests pages of 5; 357 is the request code onSuccess switches on to call setContent.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/constructionAccept.ashx?action=attanceyhlist&cspId="+id+"&projectId="+projectId+"&tabIndex="+tableIndex+"&v=2", pageIndex, 5, 357, this);
    }

    @Override
    protected void executeLoad()
    {
        // When id is still 0, as before onCreate has read the arguments, the load is deferred by
        // setting isExecuteLoad.
        if(id != 0)
        {
            setLoadingDiaLog(true);
            getData();
        }else
            isExecuteLoad = 1;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptance_submit:
                // isOpen 0 means work has not started, so acceptance is refused with a toast.
                if(isOpen == 0)
                    ToastUtils.showShortToast(getActivity(), "该施工进度项还未开工，不能进行验收");
                else
                {
                    Intent intent = new Intent(getActivity(),StandardAddAcceptanceActivity.class);
                    intent.putExtra("projectId",projectId);
                    // The progress item id goes out as "cspId", matching the parameter name used
                    // in the list request.
                    intent.putExtra("cspId",id);
                    intent.putExtra("isMustUploadFile",isMustUploadFile);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
        @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    private void setContent(String result) {
        // A status other than 200 shows the server message and leaves the list and flags
        // untouched.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if(jsonobj.getIntValue("status")!=200)
        {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        }else{
            if(mList == null)
                mList = new ArrayList<>();
            // Page 1 replaces the content, any other page appends, which is how onMore's paging
            // accumulates.
            if(pageIndex == 1)
                mList.clear();
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            if(data != null)
            {
                isOpen = data.getIntValue("isOpen");
                adapter.setIsOpen(isOpen);
                isMustUploadFile = data.getIntValue("isMustUploadFile");
                adapter.setIsMustUploadFile(isMustUploadFile);

                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if(rows != null)
                {
                    for (int i=0;i<rows.size();i++)
                    {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        AcceptanceGroupDetails entity = new AcceptanceGroupDetails();
                        entity.id = obj.getIntValue("id");
                        entity.title = obj.getString("name");
                        // Only the first group of each response is expanded, so on later pages the
                        // first appended group opens as well.
                        if(i == 0)
                            entity.isExpanded = true; //默认显示第一个分组Item

                        entity.mList = new ArrayList<>(); //列表数据MList

                        JSONArray chilRows = obj.getJSONArray("chilRows");
                        if(chilRows != null)
                        {
                            for (int k=0;k<chilRows.size();k++)
                            {
                                JSONObject objChild = JSON.parseObject(chilRows.get(k).toString());
                                AcceptanceSuccessEntity entityChild = new AcceptanceSuccessEntity();
                                entityChild.id = objChild.getIntValue("id");
                                entityChild.name = objChild.getString("name");
                                // Every child gets the same fixed label rather than a count from
                                // the response.
                                entityChild.count = "验收标准";
                                entityChild.remark = objChild.getString("tRemark");

                                entity.mList.add(entityChild);
                            }
                        }

                        mList.add(entity);
                    }
                }
                // Runs only when "data" parsed to an object; a missing "rows" still refreshes,
                // e.g. showing an emptied page 1.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(String result, int code)
    {
        setLoadingDiaLog(false);
        // Ending the refresh animation is wrapped so an exception there cannot stop the result
        // from being handled.
        try {
            swipeRefreshLayout.onStaggRefreshFinish(); //结束刷新动画
        }catch (Exception e){
            e.printStackTrace();
        }
        switch (code)
        {
            case 357: //未验收标准
                setContent(result);
                break;
            default:
                break;
        }
    }
    @Override
    public void onFailure(Object obj, int code)
    {
        // Failure only hides the loading state and toasts; mList keeps whatever was loaded before.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mList == null)
            mList = new ArrayList<>();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * 创建一个Fragment
     * @return
     */
    public static NotAcceptedFragment newInstance(int id,int projectId,int type){
        // The keys match those read in onCreate; "type" becomes tableIndex.
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("projectId",projectId);
        bundle.putInt("type",type);
        NotAcceptedFragment fragment = new NotAcceptedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregistering a receiver that is not registered throws; the error is
            // only printed.
            getActivity().unregisterReceiver(broad);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    class AcceptanceBroad extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads from page 1, replacing the list with fresh data.
            if(intent.getAction().equals("project_acceptance_standard_not"))
            {
                pageIndex = 1;
                getData();
            }
        }
    }
}
