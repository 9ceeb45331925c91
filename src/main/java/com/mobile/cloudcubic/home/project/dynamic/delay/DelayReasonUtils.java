/*
 * Lets the user tick several delay reasons in a bottom dialog and writes the choice back into a
 * caller's TextView. The TextView's tag carries the chosen ids as a comma-separated string:
 * getDateList reads it to pre-tick matching rows, and the submit handler rewrites it. The map
 * selectContent, from reason id to name, is the state shared by loading, row taps in AreaAdapter
 * and submit, and only its contents are written back. Callers use the constructor, builder(), then
 * getShareDialog(textView) to load, then show(); pull-down reloads page 1 and pull-up requests the
 * next page.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DelayReasonUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private Context mContext;
    private Display display;
    private Dialog dialog;//延期原因的Dialog
    private LoadingDialog mDialog;//加载框

    private PullToRefreshScrollView mScrollView;//全局滚动视图

    private int pageIndex = 1;
    private AreaAdapter mAdapter;//延期原因适配器

    private TextView mReasonForDelayTx;

    /**
     * Rows shown by AreaAdapter, which holds this same list, so clearing or appending here changes
     * what is drawn after notifyDataSetChanged.
     */
    private ArrayList<ReasonFor> lists = new ArrayList<ReasonFor>();
    /**
     * Chosen reasons keyed by id; as a HashMap it holds each id once, and submit's output order
     * follows its iteration order, not the order of taps.
     */
    private HashMap<Integer, String> selectContent = new HashMap<>();

    public DelayReasonUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    public DelayReasonUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_activity_extension_request_delay_reason_utils_main, null);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        // Tapping outside does not close the dialog; the submit button closes it after writing the
        // selection back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        view.findViewById(R.id.submit_tx).setOnClickListener(this);

        ListViewScroll mListScroll = (ListViewScroll) view.findViewById(R.id.listviewscroll_area_material_view);
        // The casts here and below require the context to be an Activity.
        ScrollConstants.setListViewEmpty(mListScroll, (Activity) mContext);
        mAdapter = new AreaAdapter(mContext, lists);
        mListScroll.setAdapter(mAdapter);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = Utils.getUISize((Activity) mContext, 1.5);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * The TextView is kept for the life of the dialog: its tag is read on every load, and both its
     * tag and its text are replaced on submit.
     */
    public DelayReasonUtils getShareDialog(TextView mReasonForDelayTx) {
        this.mReasonForDelayTx = mReasonForDelayTx;
        getData();
        return this;
    }

    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        Map<String, String> map = new HashMap<String, String>();
        HttpClientManager.getInstance().volleyStringRequest_POST_PAGE("/newmobilehandle/projectdynamic.ashx?action=delayreason", pageIndex, Config.pageSize, 355, map, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        ++pageIndex;
        getData();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A non-200 status closes the reason dialog and shows the server's msg in an alert.
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                dismiss();
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Only page 1 clears the rows; pull-up pages append to them.
        if (pageIndex == 1) {
            lists.clear();
        }
        // Starts empty so that a TextView with no tag, whose getTag().toString() throws, leaves
        // nothing pre-ticked instead of stopping the load.
        String[] strings = new String[]{};
        try {
            strings = mReasonForDelayTx.getTag().toString().split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rowsData = JSON.parseArray(jsonObject1.getString("rows"));
        if (rowsData != null) {
            for (int i = 0; i < rowsData.size(); i++) {
                JSONObject rowJson = rowsData.getJSONObject(i);
                ReasonFor bean = new ReasonFor();
                bean.id = rowJson.getIntValue("id");
                bean.name = rowJson.getString("name");

                // Pre-ticks a row when its id text matches a tag entry; with tag "3,7" and row id
                // 7, "7".equals("7") ticks the row and puts 7 with its name in selectContent,
                // while an empty tag splits to one empty string that matches no id.
                for (int j = 0; j < strings.length; j++) {
                    if(strings[j].equals(""+rowJson.getIntValue("id"))){
                        bean.isChonse = 1;
                        // Replacing the entry keeps the stored name in step with the latest row
                        // data for that id.
                        if (selectContent.containsKey(bean.id)) {
                            selectContent.remove(bean.id);
                        }
                        selectContent.put(bean.id, bean.name);
                        break;
                    }
                }
                lists.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    private void setLoadingDiaLog(boolean is) {
        if (mDialog != null) {
            if (is) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Adapter over the reason rows; a row tap toggles its tick state and updates selectContent,
     * the map that submit reads.
     */
    private class AreaAdapter extends BaseAdapter implements View.OnClickListener {
        private List<ReasonFor> materials;
        private LayoutInflater mInflater;

        public AreaAdapter(Context mContext, List<ReasonFor> materials) {
            this.materials = materials;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return materials == null ? 0 : materials.size();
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
            // A new row view is inflated on each call, and the position is stored as the clickable
            // area's tag so onClick can find the row.
            View view = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
            ImageView isCheckedIv = (ImageView) view.findViewById(R.id.checked_project_node_item);
            TextView nameTv = (TextView) view.findViewById(R.id.name_project_node_item);
            View itemView = view.findViewById(R.id.content_project_node_item);

            nameTv.setText(materials.get(position).name);
            // Only isChonse 1 draws the ticked icon; 0 and 2 both draw the unticked one.
            if (materials.get(position).isChonse == 1) {
                isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
            } else {
                isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }

            itemView.setTag(position);
            itemView.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_project_node_item: {
                    // Unboxes the Integer position set as the tag in getView.
                    int position = (int) v.getTag();

                    ReasonFor selectBean = materials.get(position);
                    if (selectContent.containsKey(selectBean.id)) {
                        selectContent.remove(selectBean.id);
                    }
                    // The entry is written for every tap; the branch below removes it again when
                    // the row was already ticked.
                    selectContent.put(selectBean.id, selectBean.name);

                    // Toggle example: row id 5 with isChonse 0 is tapped, becomes 1 and keeps 5 in
                    // selectContent; a second tap sets 2 and removes 5.
                    if (materials.get(position).isChonse == 1) {
                        materials.get(position).isChonse = 2;
                        // 取消选中时不再提交该原因
                        selectContent.remove(selectBean.id);
                    } else {
                        materials.get(position).isChonse = 1;
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * One reason row; isChonse is 0 when never touched, 1 when ticked and 2 after being unticked.
     */
    private class ReasonFor {
        public int id;
        public String name;
        public int isChonse;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tx: {
                // Builds comma-joined ids and names joined by the HTML line break <br/>; {3:"A",
                // 7:"B"} gives ids "3,7" and names "A<br/>B", and an empty map gives "" for both,
                // so nothing is ticked on the next load.
                Iterator iter = selectContent.entrySet().iterator();

                String ids = "";
                String names = "";
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Keys are Integer reason ids, unboxed here for concatenation.
                    int key = (int) entry.getKey();

                    if (ids.equals("")) {
                        ids = "" + key;
                    } else {
                        ids = ids + "," + key;
                    }

                    if (names.equals("")) {
                        names = entry.getValue() + "";
                    } else {
                        names = names + "<br/>" + entry.getValue();
                    }

                }

                // The tag is the value getDateList splits on the next load, so it must stay in the
                // comma-separated id format.
                mReasonForDelayTx.setTag(ids);
                mReasonForDelayTx.setText(Utils.isContentHtml(names));
                dismiss();
                break;
            }
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Exceptions from show are swallowed, including a null dialog when builder() was not
        // called.
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        // Exceptions from dismiss are swallowed too; onSuccess also calls this on a non-200
        // status.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

}
