/*
 * Lets the user pick the outside liaison people for a customer and hands the picks back to the
 * caller. The list starts from the "checklist" extra and is replaced wholesale by the multi-picker
 * launched on request 339. The single picker, launched from the first row on request 256, can add
 * a person at the front or swap an existing one there. The same list object backs the adapter, so
 * each change is followed by a fresh setAdapter call. Saving encodes the list as id|flag pairs,
 * with flag 1 only on the first entry, and returns it with result code 5414.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 选择业主相关 外联人
 */
public class CheckLiaisonActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private LinearLayout checkLiaisonLinear;
    private TextView checkLiaisonTx;
    /**
     * Current picks in display order. Index 0 is the entry flagged |1 on save and the only row
     * with the extra controls. Every adapter built below shares this list by reference.
     */
    private List<Liaison> checklist = new ArrayList<>();
    private ListViewScroll gencenter_list;
    /**
     * Taken from the launching intent, 0 when absent. It goes into the picker URL and to the
     * single-person picker.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Restores earlier picks from the caller. A missing extra yields null, so an empty list is
        // used instead and later size() calls don't hit null.
        checklist=(List<Liaison>) getIntent().getSerializableExtra("checklist");
        if (checklist==null){
            checklist=new ArrayList<>();
        }
        type = getIntent().getIntExtra("type",0);
        setOperationContent("保存");
        checkLiaisonLinear = (LinearLayout) findViewById(R.id.check_liaison_linear);
        checkLiaisonLinear.setOnClickListener(this);

        checkLiaisonTx = (TextView) findViewById(R.id.check_liaison_tx);
        // With nothing passed in, the label keeps its laid-out text; onIntentClick later checks
        // that text for emptiness.
        if (checklist.size()>0){
            checkLiaisonTx.setText("已选择"+checklist.size()+"人");
        }
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        // Nothing is fetched on this screen, so both pull directions just close the refresh
        // indicator at once.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }

        });
        gencenter_list.setAdapter(new CheckLiaisonAdapter(CheckLiaisonActivity.this, checklist));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_checkliaison_activity);
    }

    @Override
    protected String setTitleString() {
        return "外联人";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        try {
            // No label text means nothing was chosen, so the screen closes without setting a
            // result.
            if (TextUtils.isEmpty(checkLiaisonTx.getText().toString())){
                finish();
                return;
            }
            String s="";
            String ids = (String) checkLiaisonTx.getTag();
            // the tag is only set after picking people; a list passed in via the intent has none
            if (ids != null) {
                // Builds "id|1,id|0,..." from the comma-separated ids that the multi-picker result
                // stored in the tag.
                for (int i=0;i<ids.split(",").length;i++){
                    if (TextUtils.isEmpty(s)){
                        s=ids.split(",")[i]+"|1";
                    }else {
                        s=s+","+ids.split(",")[i]+"|0";
                    }
                }
            }
            // A non-empty list overrides the tag-based string. Edits from the single picker change
            // the list but not the tag, so they are what gets sent. Example: ids 7, 9, 12 give
            // "7|1,9|0,12|0".
            if (checklist.size()>0){
                s="";
                for (int i=0;i<checklist.size();i++){
                    if (TextUtils.isEmpty(s)){
                        s=checklist.get(i).id+"|1";
                    }else {
                        s=s+","+checklist.get(i).id+"|0";
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("checklist", (Serializable) checklist);
            intent.putExtra("liaisonId", s);
            // The name extra is the label text itself, which after any pick reads like "已选择3人"
            // rather than a list of names.
            intent.putExtra("liaisonName", checkLiaisonTx.getText() + "");
            setResult(5414, intent);
            finish();
        }catch (Exception e){
            // Any exception while building the result leaves the screen open and shows an alert.
            DialogBox.alert(this,"选择人员失败");
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Converts the current picks to CopyPeople so the picker receives them in its "copyList"
        // extra.
        ArrayList<CopyPeople> copyList = new ArrayList<>();
        for (int i = 0; i < checklist.size(); i++) {
            CopyPeople copyPeople = new CopyPeople();
            try {
                // A non-numeric id is only logged. The entry is still added with whatever id the
                // new CopyPeople already held.
                copyPeople.id = Integer.valueOf(checklist.get(i).id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            copyPeople.name = checklist.get(i).name;
            copyList.add(copyPeople);
        }
        Intent intent = new Intent(CheckLiaisonActivity.this, CheckCustomerPeopleActivity.class);
        // Request code 339 pairs with the branch in onActivityResult that accepts result code 355.
        intent.putExtra("url", "/mobilehandle/tender/tenderClient.ashx?action=wlusers&type="+type);
        intent.putExtra("copyList", copyList);
        startActivityForResult(intent, 339);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Only closes the loading dialog and the refresh indicator; the response body is not read.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a single-person pick from the first row's go button.
        if (requestCode==256&&
                resultCode==256){
            // k finds an existing entry with the returned id, so the same person is not added
            // twice.
            int k=-1;
            for (int i=0;i<checklist.size();i++){
                Liaison entity = checklist.get(i);
                if (entity.id.equals(data.getStringExtra("addId"))){
                    k=i;
                    break;
                }
            }
            if (k==-1){
                // A new person is inserted at the front, so it becomes the entry flagged |1 on
                // save.
                Liaison entity=new Liaison();
                entity.id=data.getStringExtra("addId");
                entity.name=data.getStringExtra("addName");
                checklist.add(0,entity);
            }else {
                // An existing person is swapped, not moved, to index 0. For example, picking C
                // from [A, B, C] gives [C, B, A]. At k == 0 nothing changes.
                if (k>0){
                    Collections.swap(checklist, k, 0);
                }
            }
            gencenter_list.setAdapter(new CheckLiaisonAdapter(CheckLiaisonActivity.this, checklist));
            return;
        }
        try {
            if (requestCode == 339
                    && resultCode == 355) {
                // An empty name or id string means nothing usable came back, so the current picks
                // are kept.
                if (TextUtils.isEmpty(data.getStringExtra("name"))
                        || TextUtils.isEmpty(data.getStringExtra("stringId"))) {
                    return;
                }
                // The multi-picker result replaces the list entirely. The raw id string is kept on
                // the label's tag for onIntentClick.
                checklist.clear();
                checkLiaisonTx.setTag(data.getStringExtra("stringId"));
                // Ids and names are paired by index after splitting on commas. If the names string
                // has fewer parts, the index throws after the list was already cleared, and the
                // catch below shows the failure alert.
                for (int i = 0; i < data.getStringExtra("stringId").split(",").length; i++) {
                    Liaison entity = new Liaison();
                    entity.id = data.getStringExtra("stringId").split(",")[i];
                    entity.name = data.getStringExtra("name").split(",")[i];
                    checklist.add(entity);
                }
                checkLiaisonTx.setText("已选择" + checklist.size() + "人");
                gencenter_list.setAdapter(new CheckLiaisonAdapter(CheckLiaisonActivity.this, checklist));
            }
        }catch (Exception e){
            DialogBox.alert(this,"选择人员失败");
            e.printStackTrace();
        }
    }

    /**
     * Shows each pick's name. The flow and go views appear only on row 0, and go opens the
     * single-person picker on request 256.
     */
    private class CheckLiaisonAdapter extends BaseAdapter {
        private Activity mContext;
        private List<Liaison> general;

        public CheckLiaisonAdapter(Activity context, List<Liaison> general) {
            super();
            this.mContext = context;
            this.general = general;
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

        class ViewHolder {
            public TextView name;
            public TextView flow;
            public TextView go;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_bid_checkliaison_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.flow = (TextView) convertView.findViewById(R.id.flow_tx);
                holder.go = (TextView) convertView.findViewById(R.id.go_tx);
                convertView.setTag(holder);
            }
            // Read back from the tag for both new and recycled rows.
            holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position).name);
            // Visibility is set in both branches because recycled rows keep whatever state they
            // last had.
            if (position==0){
                holder.flow.setVisibility(View.VISIBLE);
                holder.go.setVisibility(View.VISIBLE);
            }else {
                holder.flow.setVisibility(View.GONE);
                holder.go.setVisibility(View.GONE);
            }
            holder.go.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 27);
                    intent.putExtra("data", bundle);
                    intent.putExtra("type", type);
                    // This calls the activity's startActivityForResult, so the result lands in
                    // onActivityResult above with request code 256.
                    startActivityForResult(intent, 256);
                }
            });
            return convertView;
        }
    }

}
