/*
 * List adapter that draws one receipt-confirmation record per row: avatar, creator, time,
 * confirmed quantity and amount, receiver, receive date, remark, an optional signature image and a
 * three-column attachment grid. Rows are recycled through ViewHolder. The edit label and the
 * signature image both store the row position as their tag and use this adapter as their click
 * listener, so onClick reads the tag back to either open the signature in PhotoViewActivity or
 * forward the position to the EditInter given to setEdit. The context must be an Activity, because
 * the attachment adapter is built with casts to Activity.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.OrderConfirmRemark;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MaterilsDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context context;
    private List<OrderConfirmRemark> lists;
    private EditInter editInter;

    public MaterilsDetailsAdapter(Context context, List<OrderConfirmRemark> lists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read from lists directly, so getItem and getItemId return fixed values that
        // nothing in this class uses.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final OrderConfirmRemark bean = lists.get(position);
        // Views are looked up once per inflated row and reused through the tag on recycled rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_nailsupply_materilsdetails_item, null);
            holder = new ViewHolder();
            holder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.editTv = (TextView) convertView.findViewById(R.id.edit_tx);

            holder.countTv = (TextView) convertView.findViewById(R.id.confirm_count_tx);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.confirm_money_tx);
            holder.personliableTv = (TextView) convertView.findViewById(R.id.confirm_personliable_tx);
            holder.confirmDateTv = (TextView) convertView.findViewById(R.id.confirm_date_tx);
            holder.remarkTv = (TextView) convertView.findViewById(R.id.confirm_remark_tx);
            holder.mSignImg = (ImageView) convertView.findViewById(R.id.sign_img);
            holder.picRecyv = (RecyclerView) convertView.findViewById(R.id.recyv_reply_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil loaderUtil = ImagerLoaderUtil.getInstance(context);
        loaderUtil.displayMyImage(bean.Avatars, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(bean.createName);
        holder.dateTv.setText(bean.createTime);
        // An isEdit value of 0 shows the edit label; any other value hides it.
        if (bean.isEdit == 0) {
            holder.editTv.setVisibility(View.VISIBLE);
        } else {
            holder.editTv.setVisibility(View.GONE);
        }
        // Tags are reset on every bind because a recycled row may still carry another row's
        // position.
        holder.editTv.setTag(position);
        holder.editTv.setOnClickListener(this);
        holder.remarkTv.setText(bean.remark);///内容
        holder.countTv.setText("确认数量：" + bean.count);
        holder.moneyTv.setText("确认金额：" + bean.signAmount);
        holder.personliableTv.setText("收货人员：" + bean.signName);
        holder.confirmDateTv.setText("收货时间：" + bean.signDate);
        holder.mSignImg.setTag(position);
        holder.mSignImg.setOnClickListener(this);
        // A null or empty imgUrl hides the signature; otherwise it loads with a transparent
        // placeholder.
        if (TextUtils.isEmpty(lists.get(position).imgUrl)) {
            holder.mSignImg.setVisibility(View.GONE);
        } else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(lists.get(position).imgUrl, holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        }
        //附件
        final GridLayoutManager manager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.picRecyv.setLayoutManager(manager);
        // Replaces a null list on the bean itself, so later binds of the same row reuse that empty
        // list.
        if (bean.imageRows == null)
            bean.imageRows = new ArrayList<>();
        // A new attachment adapter is built on every bind; the casts throw if the context is not
        // an Activity.
        holder.picRecyv.setAdapter(new ReplyImgItemAdapter((Activity) context, bean.imageRows, Utils.getUISize((Activity) context, 0.17)));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_img:
                // The viewer gets a one-item list at position 0, so it shows only this row's
                // signature.
                ArrayList<PicsItems> datas = new ArrayList<>();
                PicsItems pics = new PicsItems();
                pics.setImg_url(lists.get((int) v.getTag()).imgUrl);
                datas.add(pics);
                Intent intent = new Intent();
                Bundle d = new Bundle();
                d.putInt("position", 0);
                d.putString("title", "查看签名");
                intent.putExtra("data", d);
                intent.putExtra("img_data", datas);
                intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(intent);
                break;
            case R.id.edit_tx:
                // With no listener set, a tap on the edit label does nothing.
                if (editInter != null) {
                    editInter.onClickEdit((int) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    public void setEdit(EditInter edit) {
        this.editInter = edit;
    }

    /**
     * Called with the position of the row whose edit label was tapped.
     */
    public interface EditInter {
        void onClickEdit(int position);
    }

    class ViewHolder {
        public CircleImageView headIv;
        public TextView nameTv;
        public TextView dateTv;
        public TextView editTv;
        public TextView countTv;
        public TextView moneyTv;
        public TextView personliableTv;
        public TextView confirmDateTv;
        public TextView remarkTv;
        public ImageView mSignImg;
        public RecyclerView picRecyv;
    }
}
