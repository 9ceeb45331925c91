/*
 * Builds the home screen as a list of titled groups. Each row shows its group's modules in a
 * three-column, non-scrolling grid backed by HaierIconAdapter. getView fills in the title and pads
 * the cell count up to a full row. It then attaches a click listener that first requires a
 * logged-in user and then routes by group index and cell index. Only the second group (index 1)
 * opens anything: its first three cells launch ProjectGetWaterMarkCompanyNameActivity for the
 * current projectId, while the other groups and cells show a coming-soon toast. projectId is read
 * from the field at click time, so setProjectId also changes listeners already attached.
 */
package com.mobile.cloudcubic.fragment.haier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.home.project.ProjectGetWaterMarkCompanyNameActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

/**
 * 首页模块分组适配器
 */
@SuppressLint("HandlerLeak")
public class HaierHomeAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the click handler casts it for the login check and for saving
     * preferences.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private int resourceId;
    /**
     * Groups in list order; a group's index in this list decides which actions its cells trigger.
     */
    private ArrayList<Home> home;
    /**
     * Zero means the user has no project yet, and project cells then show a toast instead of
     * opening a screen.
     */
    private int projectId;

    public HaierHomeAdapter(Context context, ArrayList<Home> home, int generalpurposeItem, int projectId) {
        this.mContext = context;
        this.home = home;
        this.resourceId = generalpurposeItem;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.projectId=projectId;
    }

    /**
     * Takes effect on the next click without rebinding rows, because the listeners read this field
     * when they fire.
     */
    public void setProjectId(int projectId) {
        this.projectId=projectId;
    }

    @Override
    public int getCount() {
        return home.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Home entry, so callers that need the group
        // must index the list.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {
        GridViewScroll homeGrid;
        TextView titleTx;
        RecyclerView mRecyclerGird;
        // New row: inflate the layout and cache the three child views in a ViewHolder tag, so
        // recycled rows skip the findViewById lookups.
        if(convertView==null){
            convertView = inflater.inflate(resourceId, null);
            titleTx= (TextView) convertView.findViewById(R.id.title_tx);

            homeGrid= (GridViewScroll) convertView.findViewById(R.id.home_grid);
            mRecyclerGird = (RecyclerView) convertView.findViewById(R.id.decoration_framework_list);
            convertView.setTag(new ViewHolder(titleTx,homeGrid,mRecyclerGird));

        }else{
            ViewHolder viewHolder= (ViewHolder) convertView.getTag();
            homeGrid=viewHolder.homeGrid;
            mRecyclerGird=viewHolder.mRecyclerGird;
            titleTx=viewHolder.titleTx;

        }

        titleTx.setText(home.get(posi).getMineTitle());


        // The cell count is rounded up to a multiple of three so the last grid row is complete.
        // For example, 7 modules give 7 + (3 - 1) = 9 cells, 6 stays 6, and 0 stays 0.
        int number=0;

            if(home.get(posi).modulars.size()%3==0){
                number=home.get(posi).modulars.size();

            }else {
                number=home.get(posi).modulars.size()+(3-home.get(posi).modulars.size()%3);

            }

            // Only the RecyclerView grid is used for the cells; the GridViewScroll is hidden.
            mRecyclerGird.setVisibility(View.VISIBLE);
            homeGrid.setVisibility(View.GONE);

            // Vertical scrolling is switched off so the grid lays out all its rows inside the list
            // row and the outer list does the scrolling.
            GridLayoutManager manager = new GridLayoutManager(mContext, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            mRecyclerGird.setLayoutManager(manager);
            mRecyclerGird.addItemDecoration(new HaierHomeAdapter.FrameWorkItemDecoration());

            // The padded count is passed so the grid draws blank cells after the real modules.
            final HaierIconAdapter mGridAdapter = new HaierIconAdapter(mContext, R.layout.haier_home_view_icon_item, home.get(posi).modulars, number);
            mRecyclerGird.setAdapter(mGridAdapter);
            mGridAdapter.setDecorationIcon(new HaierIconAdapter.DecorationIcon() {
                @Override
                public void itemClick(int position) {
                    // A user who is not logged in is sent to the login screen, with loginError set
                    // to 5 first, whichever cell was tapped.
                    if(!Utils.isUser((Activity) mContext)){
                        Utils.loginError=5;
                        mContext.startActivity(new Intent(mContext,DecorateLoginActivity.class));
                    }else {
                        // Blank padding cells have positions at or past the module count and fall
                        // through with no action.
                        if(position < home.get(posi).modulars.size()){
                            HomeModular homeModular = home.get(posi).modulars.get(position);
                            // posi is the group row and position is the cell within it; groups 0
                            // and 2 only show a coming-soon toast.
                            if(posi==0){
                                ToastUtils.showShortCenterToast(mContext,"敬请期待");
                            }else if(posi==1){
                                if(position==0){
                                    if(projectId==0){
                                        ToastUtils.showShortCenterToast(mContext,"你还不是业主身份，请先设计一个家");
                                    }else {
                                        // The project is stored in preferences under ProjectId
                                        // before the screen opens.
                                        SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "ProjectId", projectId);
                                        mContext.startActivity(new Intent(mContext, ProjectGetWaterMarkCompanyNameActivity.class).putExtra("projectId", projectId));
                                    }
                                } else if (position==1){
                                    // from is 1 only when the saved haiErIdentity is 0 or 2, and 0
                                    // otherwise; this cell also sends fileId 8.
                                    int from=0;
                                    if(SharePreferencesUtils.getBasePreferencesInteger(mContext, "haiErIdentity")==0||SharePreferencesUtils.getBasePreferencesInteger(mContext, "haiErIdentity")==2){
                                        from=1;
                                    }
                                    if(projectId==0){
                                        ToastUtils.showShortCenterToast(mContext,"你还不是业主身份，请先设计一个家");
                                    }else {
                                        SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "ProjectId", projectId);
                                        mContext.startActivity(new Intent(mContext, ProjectGetWaterMarkCompanyNameActivity.class).putExtra("projectId", projectId).putExtra("fileId",8).putExtra("from",from));
                                    }
                                }else if(position==2){
                                    // Same identity check as the previous cell, but from becomes 2
                                    // and fileId is 6.
                                    int from=0;
                                    if(SharePreferencesUtils.getBasePreferencesInteger(mContext, "haiErIdentity")==0||SharePreferencesUtils.getBasePreferencesInteger(mContext, "haiErIdentity")==2){
                                        from=2;
                                    }
                                    if(projectId==0){
                                        ToastUtils.showShortCenterToast(mContext,"你还不是业主身份，请先设计一个家");
                                    }else {
                                        SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "ProjectId", projectId);
                                        mContext.startActivity(new Intent(mContext, ProjectGetWaterMarkCompanyNameActivity.class).putExtra("projectId", projectId).putExtra("fileId",6).putExtra("from",from));
                                    }
                                }else {
                                    // Cells from index 3 onward in this group have no screen and
                                    // only show a toast.
                                    ToastUtils.showShortCenterToast(mContext,"敬请期待");
                                }
                            }else if(posi==2){
                                ToastUtils.showShortCenterToast(mContext,"敬请期待");
                            }
                        }
                    }
                }
            });

        return convertView;
    }

    /**
     * Holds a row's three views inside the convertView tag between getView calls.
     */
    class ViewHolder{
        TextView titleTx;
        GridViewScroll homeGrid;
        RecyclerView mRecyclerGird;


        public ViewHolder(TextView titleTx, GridViewScroll homeGrid, RecyclerView mRecyclerGird) {
            this.titleTx =titleTx;
            this.homeGrid = homeGrid;
            this.mRecyclerGird = mRecyclerGird;

        }
    }

    /**
     * 子项之间不留间距
     */
    class FrameWorkItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Zero offsets on every side, so neighbouring cells touch with no spacing.
            outRect.set(0, 0, 0, 0);
        }
    }
}
