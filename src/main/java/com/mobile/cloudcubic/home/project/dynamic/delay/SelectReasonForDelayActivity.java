/*
 * Lets the user tick any number of delay reasons and returns them to the calling screen as a
 * result. init creates selectContent, an id-to-name map, and the reason list, then getData fetches
 * all reasons in one unpaged GET, and onSuccess appends each element of data.rows to materials.
 * Tapping a row in the adapter toggles both its isChonse flag, which picks the check image, and
 * its entry in selectContent. The confirm button joins the ticked ids and names in the order they
 * were ticked and finishes with result code 1001.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择延期原因
 */
public class SelectReasonForDelayActivity extends BaseActivity implements View.OnClickListener {
	private ListViewScroll mListScroll;
	private Button queryBt;
	private PullToRefreshScrollView mScrollView;
	private AreaMaterialAdapter mAdapter;
	private ArrayList<ReasonFor> materials;
	private Context context=this;
	/**
	 * Declared as HashMap but built as a LinkedHashMap in init, which keeps insertion order, so
	 * the returned ids and names follow the order the user ticked them.
	 */
	private HashMap<Integer, String> selectContent;
	
	private void init(){
		selectContent=new LinkedHashMap<Integer, String>();
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
		mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
		ScrollConstants.setListViewEmpty(mListScroll, this);
		queryBt=(Button) findViewById(R.id.query_area_material_view_bt);
		queryBt.setOnClickListener(this);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {					//刷新
				// onSuccess only appends, so both the rows and the selections are cleared before
				// refetching; keeping the map would return ids whose rows are now shown unticked.
				materials.clear();
				selectContent.clear();
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The reasons are not paged, so a pull-up only ends the spinner.
				mScrollView.onRefreshComplete();
			}
		});
		// The refresh listener that clears materials can only run after a user pull, by which time
		// this list exists.
		materials = new ArrayList<ReasonFor>();
		mAdapter = new AreaMaterialAdapter(this,materials);
		mListScroll.setAdapter(mAdapter);
		getData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		init();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_project_area_material_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择延期原因";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {}
	
	/**
	 * 请求接口
	 */
	private void getData(){
		// One unpaged request fetches every reason, and the reply comes back to onSuccess or
		// onFailure.
		_Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delayreason", 357, this);
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject jsonobject=Utils.jsonIsTrue(result);
		if(jsonobject.getIntValue("status") == 200){
			jsonobject=JSON.parseObject(result);
			// Here data is an object, and the array is in its rows field.
			jsonobject=JSON.parseObject(jsonobject.getString("data"));
			JSONArray jsons =JSON.parseArray(jsonobject.getString("rows"));
			if(jsons!=null&&jsons.size()>0){
				for(int i=0;i<jsons.size();i++){
					jsonobject=JSON.parseObject(jsons.get(i).toString());
					ReasonFor entity = new ReasonFor();
					entity.name = jsonobject.getString("name");
					// isChonse is left at 0, which draws the unchecked image, since only 1 draws
					// the checked one.
					entity.id = jsonobject.getIntValue("id");
					materials.add(entity);
				}
			}
			// The list is redrawn only on status 200; on an error reply only the message is shown.
			mAdapter.notifyDataSetChanged();
		} else DialogBox.alert(this, jsonobject.getString("msg"));
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_area_material_view_bt:
			Iterator<Map.Entry<Integer, String>> iter = selectContent.entrySet().iterator();
			String idStr="";
			String reason="";
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				int key = (Integer) entry.getKey();
				// The first entry is added with no separator, e.g. ticking id 5 "A" and then id 2
				// "B" gives idStr "5,2" and reason "A<br/>B"; with nothing ticked both are empty
				// strings.
				if(idStr.equals("")) idStr=key+"";
				else idStr+=","+key;
				if(reason.equals("")) reason=entry.getValue()+"";
				else reason+="<br/>"+entry.getValue();
			}
			// The caller receives selectId and selectName through its activity result with code
			// 1001; the class named in the intent only sets its component.
			Intent intent = new Intent(context,ExtensionRequestActivity.class).putExtra("selectId", idStr).putExtra("selectName", reason);
			setResult(1001, intent);
			finish();
			break;
		}
	}
	
	/**
     * 适配器
     *
     */
    class AreaMaterialAdapter extends BaseAdapter implements View.OnClickListener {
    	private Context mContext;
    	private LayoutInflater mInflater;
        /**
         * This is the activity's materials list, so rows appended in onSuccess and toggles made
         * here act on the same objects.
         */
        private List<ReasonFor> materials;

        public AreaMaterialAdapter(Context mContext, List<ReasonFor> materials) {
        	this.mContext=mContext;
            this.materials = materials;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder mViewHolder;
        	if(convertView==null){
        		convertView = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
        		mViewHolder=new ViewHolder();
        		mViewHolder.isCheckedIv=(ImageView) convertView.findViewById(R.id.checked_project_node_item);
        		mViewHolder.nameTv=(TextView) convertView.findViewById(R.id.name_project_node_item);
        		mViewHolder.itemView=convertView.findViewById(R.id.content_project_node_item);
        		convertView.setTag(mViewHolder);
        	}else mViewHolder=(ViewHolder) convertView.getTag();
        	
        	mViewHolder.nameTv.setText(materials.get(position).name);
        	if(materials.get(position).isChonse==1) mViewHolder.isCheckedIv.setImageResource(R.drawable.selected_work);
        	else mViewHolder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
        	
        	// The row position is stored on the clickable content view so the adapter's shared
        	// click handler can find the row; it is set on every bind because a recycled view gets
        	// a new position.
        	mViewHolder.itemView.setTag(position);
        	mViewHolder.itemView.setOnClickListener(this);
        	return convertView;
        }

        class ViewHolder {
        	private TextView nameTv;
        	private ImageView isCheckedIv;
        	private View itemView;
        }
        
        @Override
        public void onClick(View v) {
        	switch(v.getId()){
        	case R.id.content_project_node_item:		//多选
        		int position=(Integer) v.getTag();
        		ReasonFor selectBean=materials.get(position);
        		// The map is keyed by reason id, so a second tap removes the entry the first tap
        		// put in.
        		if(selectContent.containsKey(selectBean.id))selectContent.remove(selectBean.id);			//移除
        		else selectContent.put(selectBean.id, selectBean.name);
        		// A flag of 0 (never tapped) or 2 becomes 1 (ticked), and 1 becomes 2, so the flag
        		// and the map entry change together on each tap.
        		if(materials.get(position).isChonse==1) materials.get(position).isChonse=2;
        		else materials.get(position).isChonse=1;
        		// Redraws the rows so the tapped row's check image follows its new flag.
        		notifyDataSetChanged();
        		break;
        	}
        }
    }
    
    /**
     * One reason row: id and name come from the server, and isChonse is 1 when ticked, or 0 or 2
     * when not.
     */
    private class ReasonFor {
    	public int id;
    	public String name;
    	public int isChonse;
    }
}
