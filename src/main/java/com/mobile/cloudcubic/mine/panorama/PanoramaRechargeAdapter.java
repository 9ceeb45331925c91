/*
 * Binds recharge packages into a RecyclerView and keeps one row styled as selected, tracked by
 * lastposition, which starts at 0, so the first row is selected on the first bind. Tapping another
 * row reports its position to the optional SelectChangListener. It then restyles only the new and
 * the old row by passing payloads 1 and 2 to notifyItemChanged. The payload overload of
 * onBindViewHolder applies these without a full rebind.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class PanoramaRechargeAdapter extends RecyclerView.Adapter<PanoramaRechargeAdapter.RechargeHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<PanoramaReChargeEntity> list;
    /**
     * Adapter position of the selected row, 0 before any click.
     */
    private int lastposition = 0;
    SelectChangListener listener;

    public interface SelectChangListener {
        void select(int position);
    }

    public PanoramaRechargeAdapter(Context context, List<PanoramaReChargeEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RechargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, inflate does not apply the layout_* attributes of the row's root
        // view.
        RechargeHolder holder = new RechargeHolder(inflater.inflate(R.layout.mine_panorama_panoramarecharge_type, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int position) {
        // Both currency signs are stripped before one "¥" is prefixed, so "￥99" and "99" both
        // become "¥99"; price must be non-null.
        SpannableStringBuilder ssb = new SpannableStringBuilder("¥" + list.get(position).price.replace("￥", "").replace("¥", ""));
        holder.priceTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The span covers index 0 to 1, so only the currency sign is sized at 16dp.
        ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_count.setText(list.get(position).smsCount);
        holder.priceTv.setText(ssb);
        holder.tv_original_price.setText(list.get(position).hintStr);
        //中划线
        holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //抗锯齿
        holder.tv_original_price.getPaint().setAntiAlias(true);
        holder.parentLine.setOnClickListener(this);
        holder.priceTv.setOnClickListener(this);
        //给父布局添加tag
        holder.parentLine.setTag(position);
        // The tags hold the position from this bind, and onClick reads them back, so rows must be
        // rebound after the list changes for clicks to report the right index.
        holder.priceTv.setTag(position);
        // An empty or null isDiscount hides the discount badge.
        if (!TextUtils.isEmpty(list.get(position).isDiscount)) {
            holder.discount_tx.setVisibility(View.VISIBLE);
            holder.discount_tx.setText(list.get(position).isDiscount);
        } else {
            holder.discount_tx.setVisibility(View.GONE);
        }
        // A full bind styles the row as selected or unselected according to lastposition.
        if (position==lastposition){
            select(holder);
        } else {
            holder.priceTv.setTextColor(context.getResources().getColor(R.color.wuse50));
            holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_border));
        }
    }

    /**
     * 选中态
     */
    private void select(RechargeHolder holder) {
        holder.priceTv.setTextColor(Color.parseColor("#FFEA594C"));
        holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_bg_border));
    }

    @Override
    public void onBindViewHolder(RechargeHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind. Otherwise only the first payload is read: 1 styles the
        // row as selected, 2 as unselected, and any other value changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int what = (int) payloads.get(0);
            switch (what) {
                case 1:
                    select(holder);
                    break;
                case 2:
                    holder.priceTv.setTextColor(context.getResources().getColor(R.color.wuse50));
                    holder.parentLine.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifame_yellow_border));
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 点击事件,局部刷新
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();

        // Example: lastposition is 0 and row 2 is tapped; the listener receives 2, row 2 gets
        // payload 1, row 0 gets payload 2, and lastposition becomes 2. Tapping the selected row
        // changes nothing.
        if (position != lastposition) {
            if (listener != null) {
                listener.select(position);
            }
            notifyItemChanged(position, 1);
            notifyItemChanged(lastposition, 2);
        }
        lastposition = position;
    }

    class RechargeHolder extends RecyclerView.ViewHolder {
        TextView priceTv, tv_original_price, discount_tx,tv_count;
        LinearLayout parentLine;

        public RechargeHolder(View itemView) {
            super(itemView);
            discount_tx = (TextView) itemView.findViewById(R.id.discount_tx);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_original_price = (TextView) itemView.findViewById(R.id.tv_original_price);
            parentLine = (LinearLayout) itemView.findViewById(R.id.line_partent);
        }
    }

    /**
     * The listener is optional, since onClick checks it for null.
     */
    public void setListener(SelectChangListener listener) {
        this.listener = listener;
    }
}
