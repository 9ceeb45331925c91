/*
 * Lets the user split a fixed set of sixteen page entries between a visible grid and a hidden
 * grid, each three columns wide. The two grids share the lists held as fields, and a tap in either
 * grid moves the tapped entry to the other list and refreshes both adapters. An entry with state 1
 * (only the first three are given it) cannot leave the visible grid and cannot be dragged. The
 * submit button returns result code 338 with an empty extra and closes the screen without an exit
 * animation.
 */
package com.mobile.cloudcubic.home.report_form.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.report_form.business.adapter.OnRecyItemTouchHelperCallback;
import com.mobile.cloudcubic.home.report_form.business.adapter.OnRecyclerItemClickListener;
import com.mobile.cloudcubic.home.report_form.business.adapter.PageConfigurationRecyclerAdapter;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.home.report_form.entity.PageEntity;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PageConfigurationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mRestDefaultTx;
    private Button mSubmitSearchContentBtn;

    private RecyclerView visibleRecyv;
    private RecyclerView hideRecyv;

    /**
     * Entries move between these two lists as the same objects, so a state change made on a move
     * stays with the entry.
     */
    private ArrayList<PageEntity> visibleList = new ArrayList<>();
    private ArrayList<PageEntity> hideList = new ArrayList<>();
    private PageConfigurationRecyclerAdapter visibleAdapter;
    private PageConfigurationRecyclerAdapter hideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        List<DataSourceTreeBar> mTreeBarList = (List<DataSourceTreeBar>) getIntent().getSerializableExtra("mTreeBarList");
        if (null == mTreeBarList)
            mTreeBarList = new ArrayList<DataSourceTreeBar>();

        mRestDefaultTx = (TextView) findViewById(R.id.rest_default_tx);
        mRestDefaultTx.setOnClickListener(this);

        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);
        mSubmitSearchContentBtn.setOnClickListener(this);

        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
        hideRecyv = (RecyclerView) findViewById(R.id.recyv_hide);

        String[] strings = new String[]{"电话名单", "自主开发", "上门客户", "网络推广", "客户介绍", "百度客户", "外联推荐",
                "展会营销", "400客户", "齐家网", "土巴兔", "酷家乐", "一起装修网", "土拨鼠", "爱空间", "尚层装饰"};
        for (int i = 0; i < strings.length; i++) {
            PageEntity entity = new PageEntity();
            entity.name = strings[i];
            // Only indices 0, 1 and 2 get state 1, which pins them to the visible grid; the other
            // thirteen keep the state PageEntity starts with.
            if (i < 3)      entity.state = 1;
            visibleList.add(entity);
        }

        visibleRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        visibleRecyv.setHasFixedSize(true);
        hideRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        hideRecyv.setHasFixedSize(true);

        visibleAdapter = new PageConfigurationRecyclerAdapter(this, visibleList);

        // Declared final so the anonymous listener below can call startDrag on it.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new OnRecyItemTouchHelperCallback(visibleAdapter, false, true));
        itemTouchHelper.attachToRecyclerView(visibleRecyv);
        visibleRecyv.addOnItemTouchListener(new OnRecyclerItemClickListener(visibleRecyv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                PageConfigurationRecyclerAdapter.ViewHolder viewHolder = (PageConfigurationRecyclerAdapter.ViewHolder) vh;
                // The index into visibleList is read from the item view's tag, and the int cast
                // unboxes it, so the tag must hold an Integer.
                int position = (int) viewHolder.itemView.getTag();
                if (visibleList.get(position).state == 0 || visibleList.get(position).state == 2) {
                    PageEntity entity = visibleList.get(position);
                    // Within this branch the state is 0 or 2, so the entry is always marked 2 as
                    // it goes to the hidden list.
                    if (entity.state != 1)
                        entity.state = 2;
                    // The entry is appended to the end of hideList, and remove(int) then drops it
                    // from visibleList by index.
                    hideList.add(entity);
                    visibleList.remove(position);
                    // hideAdapter is assigned further down in onCreate, but taps arrive only after
                    // onCreate returns, so it is set by then.
                    visibleAdapter.notifyDataSetChanged();
                    hideAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // Uses the holder's layout position rather than the view tag, and states other
                // than 1 may be dragged.
                if (visibleList.get(vh.getLayoutPosition()).state != 1) {
                    try {
                        // The drag starts before the vibration, so if the vibrator service is
                        // missing or fails, the exception is only printed and the drag stays
                        // started.
                        itemTouchHelper.startDrag(vh);
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//获得系统震动服务
                        vibrator.vibrate(70);//震动70毫秒
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        visibleRecyv.setAdapter(visibleAdapter);
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 0, 0, 10));

        hideAdapter = new PageConfigurationRecyclerAdapter(this, hideList);
        ItemTouchHelper itemTouchHelper1 = new ItemTouchHelper(new OnRecyItemTouchHelperCallback(hideAdapter, false, true));
        itemTouchHelper1.attachToRecyclerView(hideRecyv);
        hideRecyv.addOnItemTouchListener(new OnRecyclerItemClickListener(hideRecyv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                PageConfigurationRecyclerAdapter.ViewHolder viewHolder = (PageConfigurationRecyclerAdapter.ViewHolder) vh;
                int position = (int) viewHolder.itemView.getTag();
                PageEntity entity = hideList.get(position);
                // An entry reaches hideList only through the visible-grid tap, which sets its
                // state to 2, so this resets it to 0.
                if (entity.state != 1)
                    entity.state = 0;
                // The entry goes to the end of visibleList, so an entry sent out and brought back
                // loses its earlier place.
                visibleList.add(entity);
                hideList.remove(position);
                hideAdapter.notifyDataSetChanged();
                visibleAdapter.notifyDataSetChanged();
            }

            // A long press in the hidden grid starts no drag.
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
            }

        });
        hideRecyv.setAdapter(hideAdapter);
        hideRecyv.addItemDecoration(new RecyvItemDecoration(this, 0, 0, 10));

    }


    @Override
    public void onClick(View v) {
        String viewID = "";
        Intent intent = null;
        // Only the submit button has a case, so other clicks, including the reset text, change
        // nothing here.
        switch (v.getId()) {
            case R.id.submit_searchcontent_btn:
                intent = new Intent();
                // viewID is never reassigned, so the extra is always the empty string.
                intent.putExtra("userIdStra", viewID);
                setResult(338, intent);
                finish();
                // Called after finish to turn off the exit animation; back navigation below does
                // the same.
                overridePendingTransition(0, 0);
                break;
        }

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_report_from_business_businessreportpageconfiguration_activity);
    }

    @Override
    protected String setTitleString() {
        return "页面配置";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        // Closes without calling setResult, unlike the submit button.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int Tag) {

    }

    @Override
    public void onFailure(Object error, int Tag) {

    }
}
