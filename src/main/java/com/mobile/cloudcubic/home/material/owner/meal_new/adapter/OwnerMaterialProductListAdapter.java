/*
 * Lists material groups as rows. Each row has a header with the group's name, quantity and amount,
 * and a nested swipe list of its materials drawn by MaterialListProductAdapter. Tapping a header
 * either toggles expand/collapse or, when isGenerateSubscription is 2, toggles selection of the
 * group and all its children. Group deletes and child deletes are forwarded to an OwnerClick set
 * through setPurchaseCountListener. Child taps open other activities, passing the status, id and
 * projectId given to the constructor. Row indexes are stored as view tags so the shared onClick
 * and onItemClick can map a tapped view back to its group. Quantity typed in child rows is parsed
 * and written into the shared list objects.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.MaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.MaterialListProductAdapter;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.util.List;

/**
 * Serves as the list adapter and as the click and item-click listener for its own header views and
 * nested lists. Each listener reads the group index back from the view's tag.
 */
public class OwnerMaterialProductListAdapter extends BaseAdapter implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Material.OwnerProductList> mList;
    /**
     * Forwarded unchanged as the "status" extra when opening MaterialDetailsActivity.
     */
    private int status;
    /**
     * Sent as "chonseRegionId" to the detail and record screens, and as "id" to the scan screen.
     */
    private int id;
    private int projectId;
    /**
     * Stays null until setPurchaseCountListener is called. Every use checks for null first, so
     * without a listener deletes and selection toggles do nothing.
     */
    private OwnerClick icallBack = null;

    public OwnerMaterialProductListAdapter(Context mContext, List<Material.OwnerProductList> mList, int status, int id, int projectId) {
        this.mContext = mContext;
        this.mList = mList;
        this.status = status;
        this.id = id;
        this.projectId = projectId;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int positionGroup, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if(convertview == null){
            holder = new ViewHolder();
            convertview = mInflater.inflate(R.layout.home_material_material_product_list_item, null);
            holder.lineView = convertview.findViewById(R.id.line_view);
            holder.positionLinear = (LinearLayout) convertview.findViewById(R.id.position_linear);
            holder.mPositionTx = (TextView) convertview.findViewById(R.id.checked_position_tx);
            holder.mPositionMoneyNumberTx = (TextView) convertview.findViewById(R.id.position_money_number_tx);
            holder.extendView = convertview.findViewById(R.id.extend_view);
            holder.deleteView = convertview.findViewById(R.id.delete_view);
            holder.listView = (SideslipListView) convertview.findViewById(R.id.gencenter_list);
            convertview.setTag(holder);
        }else{
            holder = (ViewHolder) convertview.getTag();
        }
        // The separator line is hidden only above the first group.
        if(positionGroup==0){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        if(mList.get(positionGroup).isShowPosition==0){
            holder.positionLinear.setVisibility(View.GONE);
        }else{
            holder.positionLinear.setVisibility(View.VISIBLE);
        }
        // The header and delete view carry the group index so the shared onClick can find the
        // group again.
        holder.positionLinear.setTag(positionGroup);
        holder.positionLinear.setOnClickListener(this);
        // Only groups with status 0 offer the group-level delete button.
        if(mList.get(positionGroup).status==0){
            holder.deleteView.setVisibility(View.VISIBLE);
        }else{
            holder.deleteView.setVisibility(View.GONE);
        }
        holder.deleteView.setTag(positionGroup);
        holder.deleteView.setOnClickListener(this);
        // In subscription mode (value 2), extendView shows a checkbox state instead of an expand
        // arrow.
        if(mList.get(positionGroup).isGenerateSubscription==2){
            if(mList.get(positionGroup).isRegionItemSelect==1){
                holder.extendView.setBackgroundResource(R.drawable.selected_work);
            }else{
                holder.extendView.setBackgroundResource(R.drawable.uncheck_work);
            }
        }else {
            // Here isExtend 0 means expanded, with the up arrow, and 1 means collapsed.
            if(mList.get(positionGroup).isExtend==0){
                //展开
                holder.extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            }else{
                //收起
                holder.extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            }
        }
        holder.mPositionTx.setText(mList.get(positionGroup).name);
        // For example, number 3 and totalAmount 120 give "（数量:3   金额:¥120）".
        holder.mPositionMoneyNumberTx.setText("（数量:"+mList.get(positionGroup).number+"   金额:¥"+mList.get(positionGroup).totalAmount+"）");
        // Read back by onItemClick through adapterView.getTag() to know which group was tapped.
        holder.listView.setTag(positionGroup);
        //创建一个SwipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(mContext);
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                item2.setWidth(Utils.dp2px(mContext, 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        holder.listView.setMenuCreator(creator);
        // A swipe delete first asks for confirmation. Only the confirm button reports both the
        // group index and the child index to deleteMaterials. Cancel does nothing.
        holder.listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                final AlertDialog builder = new AlertDialog(mContext).builder();
                builder.setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(icallBack!=null){
                                    icallBack.deleteMaterials(positionGroup,position);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                return false;
            }
        });
        // An empty material list hides the nested list whatever isExtend is, and no new child
        // adapter is set in that case.
        if(mList.get(positionGroup).mateScreens.size()==0){
            holder.listView.setVisibility(View.GONE);
        }else{
            if(mList.get(positionGroup).isExtend==1){
                holder.listView.setVisibility(View.GONE);
            }else{
                holder.listView.setVisibility(View.VISIBLE);
            }
            // A fresh child adapter is created on every bind. Its callbacks close over
            // positionGroup, so they always act on the group this row was bound for.
            holder.listView.setAdapter(new MaterialListProductAdapter(mContext, mList.get(positionGroup).mateScreens).setPurchaseCountListener(new MaterialListProductAdapter.OwnerCount() {
                @Override
                public void click(final int position) {
                    ActionSheetDialog action = new ActionSheetDialog(mContext);
                    action.builder();
                    action.setTitle("请选择添加选材的方式");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    action.addSheetItem("搜索材料", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(mContext, OwnerRecordActivity.class);
                                    intent.putExtra("status", 1);
                                    intent.putExtra("projectId", projectId);
                                    intent.putExtra("chonseRegionId", id);
                                    intent.putExtra("productId", mList.get(positionGroup).mateScreens.get(position).id);//产品Id
                                    intent.putExtra("productType", mList.get(positionGroup).mateScreens.get(position).productType);
                                    mContext.startActivity(intent);
                                }
                            });
                    action.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent inte = new Intent(mContext, CaptuActivity.class);
                                    Bundle data = new Bundle();
                                    data.putInt("num", 3);
                                    inte.putExtra("data", data);
                                    inte.putExtra("id", id);
                                    inte.putExtra("setmealtype", 0);
                                    inte.putExtra("projectId", projectId);
                                    inte.putExtra("productId", mList.get(positionGroup).mateScreens.get(position).id);//产品Id
                                    inte.putExtra("productType", mList.get(positionGroup).mateScreens.get(position).productType);
                                    mContext.startActivity(inte);
                                }
                            });
                    action.show();
                }

                @Override
                public void itemClick(int position) {
                    Intent intent = new Intent(mContext, MaterialDetailsActivity.class);
                    intent.putExtra("status",status);
                    intent.putExtra("chonseRegionId", id);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("goodsId", ""+mList.get(positionGroup).mateScreens.get(position).goodsId);//商品Id
                    intent.putExtra("id", mList.get(positionGroup).mateScreens.get(position).id);
                    intent.putExtra("setmealtype", mList.get(positionGroup).mateScreens.get(position).setmealType);
                    intent.putExtra("productId", mList.get(positionGroup).mateScreens.get(position).id);//产品Id
                    intent.putExtra("productType", mList.get(positionGroup).mateScreens.get(position).productType);
                    intent.putExtra("isAdd", false);
                    mContext.startActivity(intent);
                }

                @Override
                public void onLong(final int position) {
                    final AlertDialog builder = new AlertDialog(mContext).builder();
                    builder.setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(icallBack!=null){
                                        icallBack.deleteMaterials(positionGroup,position);
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }

                @Override
                public void select(int position) {
                    if(icallBack!=null){
                        icallBack.select(mList.get(positionGroup).mateScreens.get(position).id);
                    }
                }

                @Override
                public void edit(int position) {

                }

                @Override
                public void input(int position,String content) {
                    if(!TextUtils.isEmpty(content)){
                        Material.MaterialList enity = mList.get(positionGroup).mateScreens.get(position);
                        try {
                            enity.count = Double.valueOf(content);
                            mList.get(positionGroup).mateScreens.set(position,enity);
                        }catch (Exception e){}
                    }
                }

                @Override
                public void end(int position,String content) {
                    if(!TextUtils.isEmpty(content)){
                        Material.MaterialList enity = mList.get(positionGroup).mateScreens.get(position);
                        try {
                            enity.count = Double.valueOf(content);
                            mList.get(positionGroup).mateScreens.set(position,enity);
                        }catch (Exception e){}
                    }
                }
            }));
        }
        return convertview;
    }



    /**
     * 回调接口
     */
    public interface OwnerClick {
        /**
         * Receives a material id, not a list position.
         */
        public void select(int id);
        /**
         * Called with the group index before this adapter flips that group's selection flags.
         */
        public void allSelect(int positionGroup);
        public void deleteMaterials(int positionGroup, int position);
        public void deletePosition(int position);
    }
    /**
     * 对外公布设置回调接口的方法
     * @param iBack
     */
    public OwnerMaterialProductListAdapter setPurchaseCountListener(OwnerClick iBack) {
        this.icallBack = iBack;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The tag is always the Integer group index set in getView for delete_view and
        // position_linear.
        int position = (int) view.getTag();
        switch (view.getId()){
            case R.id.delete_view:
                if(icallBack!=null){
                    icallBack.deletePosition(position);
                }
                break;
            case R.id.position_linear:
                Material.OwnerProductList enity = mList.get(position);
                // In subscription mode, groups with status 1 cannot be selected and only get a
                // toast.
                if(enity.isGenerateSubscription==2){
                    if (enity.status == 1) {
                        ToastUtils.showShortCenterToast(mContext, "请选择已确认、已审核、可申购并且未申购完的材料");
                    }else{
                        if(icallBack!=null){
                            // The flags are flipped only when a listener exists, and allSelect
                            // sees the state from before the toggle.
                            icallBack.allSelect(position);
                            // Toggles the group flag and copies the new value to every child's
                            // isSelect, so a group and its materials stay in step.
                            if(enity.isRegionItemSelect==0){
                                enity.isRegionItemSelect = 1;
                                for(int i=0;i<enity.mateScreens.size();i++){
                                    Material.MaterialList child = enity.mateScreens.get(i);
                                    child.isSelect=1;
                                    enity.mateScreens.set(i,child);
                                }
                                mList.set(position,enity);
                                notifyDataSetChanged();
                            }else{
                                enity.isRegionItemSelect = 0;
                                for(int i=0;i<enity.mateScreens.size();i++){
                                    Material.MaterialList child = enity.mateScreens.get(i);
                                    child.isSelect=0;
                                    enity.mateScreens.set(i,child);
                                }
                                mList.set(position,enity);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }else{
                    // Outside subscription mode a header tap only flips isExtend. getView then
                    // swaps the arrow and shows or hides the nested list.
                    if(enity.isExtend==0){//展开时收起
                        enity.isExtend= 1;
                        mList.set(position,enity);
                        notifyDataSetChanged();
                    }else{//收起时展开
                        enity.isExtend= 0;
                        mList.set(position,enity);
                        notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tag is the group index stored on the nested list in getView, and position is the
        // child index within that group.
        int pot = (int) adapterView.getTag();
        Intent intent = new Intent(mContext, MaterialDetailsActivity.class);
        intent.putExtra("status",status);
        intent.putExtra("chonseRegionId", id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("goodsId", ""+mList.get(pot).mateScreens.get(position).goodsId);//商品Id
        intent.putExtra("id", mList.get(pot).mateScreens.get(position).id);
        intent.putExtra("setmealtype", mList.get(pot).mateScreens.get(position).setmealType);
        intent.putExtra("productId", mList.get(pot).mateScreens.get(position).id);//产品Id
        intent.putExtra("productType", mList.get(pot).mateScreens.get(position).productType);
        intent.putExtra("isAdd", false);
        mContext.startActivity(intent);
    }

    /**
     * Caches the row's views in the convertview tag so findViewById runs only once per inflated
     * row.
     */
    class ViewHolder{
        public View lineView;
        public LinearLayout positionLinear;
        public TextView mPositionTx;
        public TextView mPositionMoneyNumberTx;
        public View extendView;
        public View deleteView;
        public SideslipListView listView;
    }
}
