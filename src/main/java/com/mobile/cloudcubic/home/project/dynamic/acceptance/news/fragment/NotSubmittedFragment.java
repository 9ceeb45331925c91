/*
 * Shows one acceptance record not yet submitted: its count text, the standard items with template
 * and actual photos, and the people's remarks, with a button to submit the acceptance. onCreate
 * loads immediately through getData, whose response arrives in onSuccess with code 357 and fills
 * allAccepList, datas and acimglist from a single "data" object. That response also supplies
 * acceptId, which the submit request (code 20872) sends; a successful submit reloads the data and
 * posts "allSubmit" on the EventBus. onFailure handles both requests the same way.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SingleAllAcceptanceAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class NotSubmittedFragment extends NoBarBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView acceptanceCount,acceptanceSubmit;
	private ListViewScroll mListView;


	/**
	 * Read from the arguments in onCreate; id is sent as cspId.
	 */
	private int projectId,id;
	private CommentMessageAdapter adapter;//回复信息
	/**
	 * Set from "acceptanceId" by each 357 response; the submit request uses the value from the
	 * most recent load.
	 */
	private String acceptId;

	/**
	 * Rebuilt from "personRows" on each load with each person's position.
	 */
	private List<ProjectPersonBean> acimglist = new ArrayList<>();// 验收人员

    private ListView gencenter_list;
    private SingleAllAcceptanceAdapter mAdapter;
    /**
     * Shared with mAdapter, which is notified after the list is rebuilt on each load.
     */
    private List<CreateAcceptanceChild> allAccepList = new ArrayList<>();
	private int tableIndex;

	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_project_dynamic_acceptance_notsubmitted_fragment,container, false);
		Bundle bundle = getArguments();
		if(bundle != null){
			id = bundle.getInt("id");
			projectId = bundle.getInt("projectId");
			tableIndex = bundle.getInt("type");
		}
		// Views and adapters are created before the request so the response always finds them in
		// place.
		initView(view);
		getData();
		return view;
	}

	private void initView(View v) {
        mListView = (ListViewScroll) v.findViewById(R.id.list_follow_up_details);
        // datas is initialised at its field declaration, which runs before onCreate, so the
        // adapter gets a non-null list here.
        adapter = new CommentMessageAdapter(getContext(), datas);
        mListView.setAdapter(adapter);
		acceptanceCount = (TextView) v.findViewById(R.id.acceptance_count);
		acceptanceSubmit = (TextView) v.findViewById(R.id.acceptance_submit);
        gencenter_list = (ListView) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mAdapter = new SingleAllAcceptanceAdapter(getContext(), allAccepList,id,acceptId,projectId);
        gencenter_list.setAdapter(mAdapter);

		acceptanceSubmit.setOnClickListener(this);
	}

	/**
	 * Never changed in this class, so every request asks for page 1 with Config.pageSize.
	 */
	private int pageIndex = 1;
	private void getData() {
		// The loading dialog is shown here so the reload after a submit also displays it.
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/constructionAccept.ashx?action=attanceyhlist&cspId="+id+"&projectId="+projectId+"&tabIndex="+tableIndex, pageIndex, Config.pageSize, 357, this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acceptance_submit:
				setLoadingContent("验收提交中");
				setLoadingDiaLog(true);
				// acceptId comes from the last 357 response; 20872 routes the reply to the submit
				// branch in onSuccess.
				_Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submit&acceptId="+acceptId,20872,this);
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

    /**
     * Remark entries for CommentMessageAdapter, cleared and refilled from "personRows" on each
     * load.
     */
    private ArrayList<RemarkBean> datas = new ArrayList<>();
	@Override
	public void onSuccess(String result, int code) {
		// The dialog is hidden for every code before the branch runs.
		setLoadingDiaLog(false);
		switch (code) {
			case 357:
				
				JSONObject jsonobj = JSON.parseObject(result);
				if(jsonobj.getIntValue("status")==200)
				{
					JSONObject data = JSON.parseObject(jsonobj.getString("data"));
					// "newAcceptanceModel" supplies the count text shown at the top.
					acceptanceCount.setText(data.getString("newAcceptanceModel"));
					acceptId = data.getString("acceptanceId");
					// The item list is replaced, not appended, since only page 1 is ever
					// requested.
					allAccepList.clear();
					JSONArray rows = JSON.parseArray(data.getString("chilrows"));
					if(rows != null)
					{
						for (int i=0;i<rows.size();i++)
						{
							JSONObject obj = JSON.parseObject(rows.get(i).toString());
							if(obj != null)
							{
								CreateAcceptanceChild child = new CreateAcceptanceChild();
								child.id=obj.getInteger("id");
								child.isBatch=obj.getIntValue("isbatch");
								child.name=obj.getString("name");
								child.tRemark=obj.getString("tRemark");
								child.tImageCount=obj.getIntValue("tImageCount");
								child.imageCount=obj.getIntValue("imageCount");
								child.state=obj.getIntValue("state");
								// isScan and acceptanceCount come from the outer data object, so
								// every child in one response carries the same values.
								child.isScan=data.getIntValue("isScan");
								child.stateStr=obj.getString("stateStr");
								child.avatar=obj.getString("avatar");
								child.realName=obj.getString("realName");
								child.remark=obj.getString("remark");
								child.createTime=obj.getString("createTime");
								child.acceptanceCount=data.getString("name");
								// typePe is fixed at 1 for every item built here.
								child.typePe=1;
								
								child.templemImgs = new ArrayList<>();
								JSONArray templateImage = JSON.parseArray(obj.getString("templateImage"));
								if(templateImage != null)
								{
									for(int j=0;j<templateImage.size();j++)
									{
										JSONObject objchild = JSON.parseObject(templateImage.get(j).toString());
										if(objchild != null)
										{
											ImageBean bean = new ImageBean();
											bean.path = objchild.getString("path");
											// Only the first template image gets a label, so the
											// adapter can mark where the template photos start.
											if(j == 0)
												bean.type = "例图";
											else
												bean.type = "";
											child.templemImgs.add(bean);
										}
									}
								}

								child.mImgs = new ArrayList<>();
								JSONArray imageRows = JSON.parseArray(obj.getString("imageRows"));
								if(imageRows != null)
								{
									for(int j=0;j<imageRows.size();j++)
									{
										JSONObject objchild = JSON.parseObject(imageRows.get(j).toString());
										if(objchild != null)
										{
											ImageBean bean = new ImageBean();
											bean.path = objchild.getString("path");
											// Likewise only the first actual photo gets a label.
											if(j == 0)
												bean.type = "实图";
											else
												bean.type = "";
											child.mImgs.add(bean);
										}
									}
								}

                                allAccepList.add(child);
							}
						}
					}
                    // The same "personRows" array feeds two lists: here the remark entries with
                    // signatures, below the person entries with positions.
                    datas.clear();
                    JSONArray jsonArray = JSON.parseArray(data.getString("personRows"));
                    if(jsonArray != null)
                    {
                        for (int i=0;i<jsonArray.size();i++)
                        {
                            RemarkBean bean = new RemarkBean();
                            JSONObject markObj = jsonArray.getJSONObject(i);
                            bean.id = markObj.getIntValue("id");
                            bean.avatars = markObj.getString("avatar");
                            bean.realName = markObj.getString("realName");
                            bean.time = markObj.getString("writeTime");
                            bean.createTime = markObj.getString("writetime");
                            bean.memo = markObj.getString("remark");

                            bean.pics = new ArrayList<>();
                            // A non-empty "writestr" is turned into a full image URL and added as
                            // the entry's single picture; otherwise pics stays empty.
                            if(!TextUtils.isEmpty(markObj.getString("writestr")))
                            {
                                PicsItems item = new PicsItems();
                                item.setImg_url(Utils.getImageFileUrl(markObj.getString("writestr")));
                                bean.pics.add(item);
                            }
                            datas.add(bean);

                        }
                    }
                    adapter.notifyDataSetChanged();

					acimglist.clear();
					JSONArray personRows = JSON.parseArray(data.getString("personRows"));
					if(personRows != null)
					{
						for(int j=0;j<personRows.size();j++)
						{
							JSONObject objchild = JSON.parseObject(personRows.get(j).toString());
							if(objchild != null)
							{
								ProjectPersonBean bean = new ProjectPersonBean();
								bean.avatar = objchild.getString("avatar");
								bean.realName = objchild.getString("realName");
								bean.shenfen = objchild.getString("positionName");
								acimglist.add(bean);
							}
						}
					}
					// Refreshes the standards list; the remark list was refreshed above.
					mAdapter.notifyDataSetChanged();
				}else{
					DialogBox.alert(getActivity(), jsonobj.getString("msg"));
				}
				break;

			case 20872:
				JSONObject reJson = JSON.parseObject(result);
				if(reJson.getIntValue("status") == 200)
				{
					// A successful submit reloads the record and tells EventBus subscribers
					// through "allSubmit" that it was submitted.
					getData();
					EventBus.getDefault().post("allSubmit");
					ToastUtils.showShortCenterToast(getContext(), reJson.getString("msg"));
				}else
					DialogBox.alert(getActivity(), reJson.getString("msg"));
				break;

			default:
				break;
		}
	}
	@Override
	public void onFailure(Object obj, int code) {
		// Shared by the load and submit requests; nothing already shown is cleared.
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}
	/**
	 * 创建一个Fragment
	 * @return
	 */
	public static NotSubmittedFragment newInstance(int id,int projectId,int type){
		// The keys match those read in onCreate; "type" becomes tableIndex, sent as tabIndex.
		Bundle bundle = new Bundle();
		bundle.putInt("id",id);
		bundle.putInt("projectId",projectId);
		bundle.putInt("type",type);
		NotSubmittedFragment fragment = new NotSubmittedFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
