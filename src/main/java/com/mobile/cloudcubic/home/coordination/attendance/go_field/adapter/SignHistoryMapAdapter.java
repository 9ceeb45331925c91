/*
 * Shows people from a sign history as a RecyclerView list where a tap selects one person and a
 * long press removes them. The selection is kept in two places: each SignHistoryPeopleInfo's
 * isClick flag, and the adapter's own isClick and position fields. The tap and long-press handlers
 * update both before notifying. Full binds set the name, avatar and listeners, while binds with a
 * payload (which onClick triggers by passing the list) only refresh the selection marker and the
 * tv_head view. Taps are reported to the RecyClick given to setRecyClick, and no selection happens
 * until that listener is set.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignHistoryPeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class SignHistoryMapAdapter extends RecyclerView.Adapter<SignHistoryMapAdapter.ViewHolder>
        implements View.OnLongClickListener,View.OnClickListener{
    public List<SignHistoryPeopleInfo> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * This is 1 while some person is selected and 0 otherwise, and it decides whether tv_head is
     * shown on unselected rows.
     */
    private int isClick;
    /**
     * Index of the last selected row; onClick reads it to refuse a second selection, and
     * onLongClick shifts it so it keeps pointing at the same person after a removal.
     */
    private int position;
    private RecyClick recyClick;
    public SignHistoryMapAdapter(Context context,List<SignHistoryPeopleInfo> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_item,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SignHistoryMapAdapter.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload means a full rebind; a non-empty payload comes from onClick's
        // notifyItemRangeChanged, and then only the selection views need updating.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            if(list.get(position).isClick == 1)
                holder.clickhead.setVisibility(View.VISIBLE);
            else
                holder.clickhead.setVisibility(View.INVISIBLE);
            if (isClick == 1){
                if (list.get(position).isClick == 1)
                    holder.headTv.setVisibility(View.GONE);
                else
                    holder.headTv.setVisibility(View.VISIBLE);
            }else{
                holder.headTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(SignHistoryMapAdapter.ViewHolder holder, int position) {
        SignHistoryPeopleInfo copyPeople = list.get(position);
        holder.nameTv.setText(copyPeople.Name);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        // The row's index is stored on its view so the shared click handlers know which item was
        // touched; it is refreshed on each full bind because removals shift indexes.
        holder.itemView.setTag(position);
        String obj = copyPeople.Img == null ? "" : copyPeople.Img;
        // The headIv tag remembers which image URL the recycled view already shows, so the loader
        // runs only when the URL changed; a null Img is compared as "".
        Object obj1 = holder.headIv.getTag() == null ? "" : holder.headIv.getTag();
        if(!obj.equals(obj1)){
            ImagerLoaderUtil.getInstance(context).displayMyImage(copyPeople.Img,holder.headIv,R.drawable.userhead_portrait);
            holder.headIv.setTag(copyPeople.Img);
        }
        if(copyPeople.isClick == 1)
            holder.clickhead.setVisibility(View.VISIBLE);
        else
            holder.clickhead.setVisibility(View.INVISIBLE);
        // While a selection is active, the selected row hides tv_head and every other row shows
        // it; with no selection, all rows hide it.
        if (isClick == 1){
            if (copyPeople.isClick == 1)
                holder.headTv.setVisibility(View.GONE);
            else
                holder.headTv.setVisibility(View.VISIBLE);
        }else{
            holder.headTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        ImageView headIv,clickhead;
        TextView nameTv;
        View headTv;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            clickhead=(ImageView)itemView.findViewById(R.id.iv_clickhead);
            headIv = (ImageView) itemView.findViewById(R.id.iv_head);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            headTv = itemView.findViewById(R.id.tv_head);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Example: with position 3, removing row 1 moves position to 2, while removing row 3
        // itself resets position and isClick to 0.
        int i = (int) v.getTag();
        if (i < position) {
            position--;
        } else if (i == position) {
            position = 0;
            isClick = 0;
        }
        list.remove(i);
        notifyDataSetChanged();
        return true;
    }

    @Override
    public void onClick(View view) {
        int i = (int) view.getTag();
        isClick = 1;
        if (recyClick != null)
        {
            SignHistoryPeopleInfo copyPeople = list.get(i);
            // Tapping the person who is already selected deselects them and reports onClickCancel.
            if (copyPeople.isClick == 1){
                copyPeople.isClick = 0;
                isClick = 0;
                position = i;
                recyClick.onClickCancel(i);
                list.set(i,copyPeople);
                notifyItemRangeChanged(0, list.size(),list);
            }else{
                // A new person is selected only when the remembered row is not selected, so a
                // second selection needs the first one cancelled.
                if(list.get(position).isClick == 0){
                    position = i;
                    copyPeople.isClick = 1;
                    recyClick.onClick(i);
                    list.set(i,copyPeople);
                    notifyItemRangeChanged(0, list.size(),list);
                }
            }
        }
    }
    public void setRecyClick(RecyClick lis){recyClick = lis;}
    /**
     * Callback for selection changes, each given the tapped row index.
     */
    public interface RecyClick{
        void onClick(int position);
        void onClickCancel(int position);
    }
}
