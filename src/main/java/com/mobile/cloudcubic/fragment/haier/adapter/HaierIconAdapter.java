/*
 * Binds a fixed number of grid cells to a list of home modules and reports taps by cell position.
 * The cell count given to the constructor can exceed the module count. Cells past the end of the
 * list get no icon or text, but they still carry their position and this adapter as their click
 * listener. onClick reads the position back from the view tag and hands it to the DecorationIcon
 * callback, which has to check it against the module list itself.
 */
package com.mobile.cloudcubic.fragment.haier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;

import java.util.ArrayList;

/**
 * 首页上icon图标adapter
 */
public class HaierIconAdapter extends RecyclerView.Adapter<HaierIconAdapter.ViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private int resourceId;
    private ArrayList<HomeModular> modulars;
    /**
     * Number of cells shown, independent of modulars.size().
     */
    private int count;
    /**
     * Null until setDecorationIcon is called, and taps before then are dropped.
     */
    private DecorationIcon decorationIconlis;

    public HaierIconAdapter(Context context, int sudokuItem, ArrayList<HomeModular> modulars, int count) {
        this.resourceId=sudokuItem;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.modulars=modulars;
        this.count=count;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(resourceId, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
     // Positions beyond the module list are padding cells and are left empty.
     if (position<modulars.size()) {
            HomeModular entity = modulars.get(position);

            // The icon is chosen from the module's iconStr by HomeJudgmentIcon.
            HomeJudgmentIcon.setIcon(holder.img.getContext(),entity.iconStr,holder.img);
            holder.name.setText(entity.name);
            holder.content_tx.setText(entity.contentStr);
            holder.hint_tx.setText(entity.hintStr);
        }


        // The position is stored on the view so the one shared listener can tell which cell was
        // tapped.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加Item点击事件
     * @param v
     */
    public void onClick(View v){
        int parentPosition = (int) v.getTag();
        // 将被点击的position回调出去
        if(decorationIconlis!=null){
            decorationIconlis.itemClick(parentPosition);
        }
    }

    public void setDecorationIcon(DecorationIcon lis){
        this.decorationIconlis = lis;
    }

    public interface DecorationIcon{
        void itemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public ImageView img;
        public TextView name;
        public TextView content_tx;//内容
        public TextView hint_tx;//提示

        public ViewHolder(View convertView) {
            super(convertView);
            view = convertView;
            img = (ImageView) convertView.findViewById(R.id.img_sudo_item);
            name = (TextView) convertView.findViewById(R.id.text_sudo_item);
            content_tx= (TextView) convertView.findViewById(R.id.content_tx);
            hint_tx= (TextView) convertView.findViewById(R.id.hint_tx);
        }
    }
}
