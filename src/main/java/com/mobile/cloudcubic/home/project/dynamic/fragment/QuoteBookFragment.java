/*
 * Shows the quote books of one project, given by the "id" argument, as a full unpaged list inside
 * a pull-to-refresh scroll view. executeLoad, pull-down and a "project_quoteBook" broadcast all
 * send the same GET with request code 357. onSuccess hands that response to setContent, which
 * rebuilds setStrat and switches between the list and the empty image. Pull-up only ends the
 * refresh animation. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.quotebook.Attach;
import com.mobile.cloudcubic.home.project.quotebook.QuoteBook;
import com.mobile.cloudcubic.home.project.quotebook.QuoteBookAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目动态 报价本
 */
@SuppressLint("HandlerLeak")
public class QuoteBookFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private int id;
	private BroadReceiver broad;
	private QuoteBookAdapter adapter;
    /**
     * Backing list shared with QuoteBookAdapter; setContent clears and refills it in place, so the
     * adapter keeps working on the same list object.
     */
    private List<QuoteBook> setStrat = new ArrayList<>();
    private RecyclerView gencenter_list;
	private PullToRefreshScrollView mScrollView;
	private ImageView nocontentImg;
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_project_dynamic_project_quote_book_fragment, container, false);
		Bundle bundle = getArguments();
		// Without arguments id stays 0, and requests then go out with projectId=0.
		if(bundle!=null)id = bundle.getInt("id");
		initView( view);
		broad = new BroadReceiver();
		// The action carries no project id, so any broadcast with it reloads this fragment
		// whatever project it concerns.
		IntentFilter filter = new IntentFilter("project_quoteBook");
		BRConstants.registerReceiver(getActivity(), broad, filter);
		return view;
	}

	@Override
	protected void executeLoad() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/myproject/proposedbookinfoitem.ashx?action=list&projectId="+id,
				357, this);
	}

	private void initView( View v) {
		this.gencenter_list = (RecyclerView) v.findViewById(R.id.gencenter_list);
		nocontentImg = v.findViewById(R.id.nocontent_img);
		nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
		mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
		ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
		// Mode BOTH allows pull-up, but onPullUpToRefresh only closes the indicator because the
		// list is not paged.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);

		adapter = new QuoteBookAdapter(getActivity(), setStrat);
		adapter.setIsLayoutType(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
	    gencenter_list.setLayoutManager(manager);
		gencenter_list.setAdapter(adapter);
		gencenter_list.setNestedScrollingEnabled(false);
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/myproject/proposedbookinfoitem.ashx?action=list&projectId="+id,
				357, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mScrollView.onRefreshComplete();
	}

    private void setContent(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // A non-200 status leaves the previous list on screen and only shows the server message.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
            return;
        } else {
            // Clearing before parsing makes every reload replace the list; if rows is missing or
            // empty, the list stays empty and the empty image appears.
            setStrat.clear();
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            JSONArray designCaseRows = JSON.parseArray(data.getString("rows"));
			if (designCaseRows != null && designCaseRows.size() > 0) {
				for (int i = 0; i < designCaseRows.size(); i++) {
				    // Each row is re-parsed from its string form, and a row that parses to null is
				    // skipped.
				    JSONObject obj = JSON.parseObject(designCaseRows.get(i).toString());
					if (obj != null) {
					    // This local id is the quote book's own id and shadows the project id
					    // field.
					    int id = obj.getIntValue("id");
					    String name = obj.getString("name");
					    int count = obj.getIntValue("count");
					    int status = obj.getIntValue("status");
					    String statusStr = obj.getString("statusStr");
					    String createTime = obj.getString("createTime");
                        List<Attach> setatt = new ArrayList<>();
                        // imagesRows and pdfList are read the same way into two separate Attach
                        // lists, each left empty when its array is missing or empty.
                        JSONArray attachmentRows = JSON.parseArray(obj.getString("imagesRows"));
						if (attachmentRows != null && attachmentRows.size()>0) {
                            for (int j = 0; j < attachmentRows.size(); j++) {
                                JSONObject objone = JSON.parseObject(attachmentRows.get(j).toString());
                                String imagePath = objone.getString("imagePath");
                                String houzhui = objone.getString("houzhui");
								Attach att = new Attach(imagePath, houzhui);
                                setatt.add(att);
                            }
                        }

                        List<Attach> setpdf = new ArrayList<>();
                        JSONArray pdfList = JSON.parseArray(obj.getString("pdfList"));
						if (pdfList != null && pdfList.size() > 0) {
                            for (int j = 0; j < pdfList.size(); j++) {
                                JSONObject objone = JSON.parseObject(pdfList.get(j).toString());
                                String imagePath = objone.getString("imagePath");
                                String houzhui = objone.getString("houzhui");
								Attach att = new Attach(imagePath, houzhui);
                                setpdf.add(att);
                            }
                        }
						QuoteBook entity = new QuoteBook(id, name, count, status, statusStr, createTime, setatt, setpdf);
						setStrat.add(entity);
					}
				}

            }
            if (setStrat.size() == 0){
                nocontentImg.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            }else {
                nocontentImg.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
			adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static factory that stores the project id where onCreate reads it.
     */
    public static QuoteBookFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        QuoteBookFragment fragment = new QuoteBookFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only code 357 is parsed; the dialog and pull indicator close for any code.
		switch (code) {
		case 357:
			setContent(result);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(Object result, int code) {
		// A failure keeps the current list and shows a generic request-failure toast.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        gencenter_list.destroyDrawingCache();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the activity the receiver that onCreate registered, so refresh
		// broadcasts stop after destruction.
		getActivity().unregisterReceiver(broad);
	}
	
	
	private class BroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("project_quoteBook")) {
				setLoadingDiaLog(true);
				// The outer fragment is passed as callback so the response reaches onSuccess with
				// code 357.
				_Volley().volleyRequest_GET("/mobileHandle/myproject/proposedbookinfoitem.ashx?action=list&projectId="+id,
						357, QuoteBookFragment.this);
			}

		}

	}

}
