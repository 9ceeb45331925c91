/*
 * Renders a list of follow-up entries (FollowBenas) as RecyclerView rows. Each row shows an
 * avatar, name, date and message, with a "回复" prefix when the entry answers another user. It can
 * also show a reply-count link, a one-row image grid with a count overlay, a nested comment list,
 * a coloured status label and a stamp image chosen by type and state. Each row stores its own
 * position as a view tag, and one adapter instance listens for every click. Plain clicks go to
 * FollowListens, and grid taps open a file preview through FileLoaderUtil. Nothing is reported
 * until setFollowListens has been called.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoCommentTextAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click and item-click listener for all rows at once. Each row identifies itself only
 * through the Integer tag set in onBindViewHolder, so any view given this listener must also
 * receive a position tag.
 */
public class FollowUpRectificationDetailsAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Indexed directly by adapter position in every bind and click handler. It is the same list
     * handed to the superclass.
     */
    private List<FollowBenas> mList;
    private Context context;
    private FollowListens listens;
    /**
     * Only the value 1 has an effect: it turns on the divider above row 0. The two-argument
     * constructor leaves it at 0, so no row shows the divider.
     */
    private int positionMore;

    public FollowUpRectificationDetailsAdapter(Context context, List<FollowBenas> mList) {
        super(context, mList);
        this.context = context;
        this.mList = mList;
    }

    public FollowUpRectificationDetailsAdapter(Context context, List<FollowBenas> mList,int position) {
        super(context, mList);
        this.context = context;
        this.positionMore=position;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_project_rectification_new_details_follow_info_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // The else branch must reset to GONE because holders are recycled. A holder that once
        // showed row 0 would otherwise keep its divider at later positions.
        if(positionMore==1&&position==0) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.lineView.setVisibility(View.GONE);
        }

        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(mList.get(position).name);
        viewHolder.dateTv.setText(mList.get(position).date);
        // An empty or null replyUserName shows the content alone. Otherwise an HTML string is
        // built with the name in a blue font tag, e.g. name "Li" and content "ok" give 回复<font
        // color='#1F79FF'>Li</font>：ok.
        if (TextUtils.isEmpty(mList.get(position).replyUserName)){
           viewHolder.mMsgTv.setText(Utils.isContentHtml(""+ mList.get(position).content));
        }else {
            viewHolder.mMsgTv.setText(Utils.isContentHtml("回复<font color=\'#1F79FF\'>" + mList.get(position).replyUserName + "</font>：" + mList.get(position).content));
        }
        // The message, name, date and outer item all carry the position and fall into the default
        // branch of onClick, so they all report onClickFollow.
        viewHolder.mMsgTv.setTag(position);
        viewHolder.mMsgTv.setOnClickListener(this);
        viewHolder.nameTv.setTag(position);
        viewHolder.nameTv.setOnClickListener(this);
        viewHolder.dateTv.setTag(position);
        viewHolder.dateTv.setOnClickListener(this);
        viewHolder.click_item.setTag(position);
        viewHolder.click_item.setOnClickListener(this);

        // This link is the one view handled separately in onClick, where it reports
        // onClickMoreFollow. With replyCount 5 the text reads "共5条回复 >", and a count of 0 hides
        // the link.
        viewHolder.findAllContentTx.setTag(position);
        viewHolder.findAllContentTx.setOnClickListener(this);
        viewHolder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        //如果消息列表回复数等于0
        if (mList.get(position).replyCount==0){
            viewHolder.findAllContentTx.setVisibility(View.GONE);
        }else {
            viewHolder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        //附件
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            // The background view and the count strip are shown only from three images upward.
            // Fewer images show the grid alone.
            if (mList.get(position).pics.size() >= 3) {
                viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
                viewHolder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_bg_view.setVisibility(View.GONE);
                viewHolder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            // W is DynamicView.dynamicWidth of the Activity and d is 25dp in pixels. Sizes that
            // are a multiple of 3 keep this value: 3 gives W−3d, 6 gives 2W−6d, 12 gives 4W−12d.
            // Any other size is replaced below by W/3·n−n·d using integer division, e.g. 4 images
            // give W/3·4−4d. The context must be an Activity or these casts throw.
            int width = DynamicView.dynamicWidth((Activity) context) * (mList.get(position).pics.size() <= 3 ? 1 : (mList.get(position).pics.size() <= 6 ? 2 : mList.get(position).pics.size() <= 9 ? 3 : 4)) - (mList.get(position).pics.size() * Utils.dp2px(context, 25));
            if (mList.get(position).pics.size() % 3 != 0) {
                width = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).pics.size() - (mList.get(position).pics.size() * Utils.dp2px(context, 25));
            }
            paran.width = width;
            paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context,60), Utils.getUISize((Activity) context,0.255), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(paran);
            // One column per image keeps every picture on a single row. The computed width above
            // is what spaces them.
            viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            // A new grid adapter is built on each bind. The grid's tag holds the row index that
            // onItemClick reads to find the image list.
            viewHolder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
        // Expects commentContents to be non-null. An empty list hides the nested comment view.
        if(mList.get(position).commentContents.size()==0){
            viewHolder.listViewScroll.setVisibility(View.GONE);
        }else {
            viewHolder.listViewScroll.setVisibility(View.VISIBLE);
            viewHolder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents));
        }
        // The shape background is re-applied on every bind so the GradientDrawable cast below
        // finds the expected type, whatever colour a recycled holder carried.
        viewHolder. info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if(!TextUtils.isEmpty(mList.get(position).confirmStr)){
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(" "+mList.get(position).confirmStr+" " );
            // Colours may come with or without a leading '#'; e.g. "FF8800" is parsed as
            // "#FF8800". A bad or null colour string is caught here. The label stays visible with
            // whatever colours were set before the failure.
            try {
                GradientDrawable myGrad = (GradientDrawable)  viewHolder.info.getBackground();

                if(mList.get(position).confirmStrbgcolor.contains("#")){
                    myGrad.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
                }else {
                    myGrad.setColor(Color.parseColor("#"+mList.get(position).confirmStrbgcolor));
                }
                myGrad.setStroke(0, 0);

                if(mList.get(position).confirmStrcolor.contains("#")){
                    viewHolder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));

                }else {
                    viewHolder.info.setTextColor(Color.parseColor("#"+mList.get(position).confirmStrcolor));

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            viewHolder.info.setVisibility(View.GONE);
        }

        // Type 2 picks between two stamps by state 1 or 0, and type 1 shows the receipt stamp
        // whatever its state. Any other combination, including type 2 with another state, hides
        // the stamp.
        if(mList.get(position).type==2&&mList.get(position).state==1){
            viewHolder.receiptView .setVisibility(View.VISIBLE);
            viewHolder.receiptView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_by_seal_nor)));
        }else  if(mList.get(position).type==2&&mList.get(position).state==0){
            viewHolder.receiptView .setVisibility(View.VISIBLE);
            viewHolder.receiptView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_pass_stamp_nor)));
        }else  if(mList.get(position).type==1){
            viewHolder.receiptView .setVisibility(View.VISIBLE);
            viewHolder.receiptView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_receipt_stamp_nor)));
        }else {
            viewHolder.receiptView .setVisibility(View.GONE);
        }


    }

    /**
     * Looks up every child view once per inflated row so binds only set values. The fields are
     * read by onBindViewHolder of the enclosing adapter.
     */
    class ViewHolder extends  RecyclerView.ViewHolder {
        private CircleImageView headIv;
        private TextView nameTv,info,dateTv,findAllContentTx,annex_size_tx;
        private MessageTextView mMsgTv;
        private MyGridView mGridView;
        private  ListViewScroll  listViewScroll;
        private RelativeLayout annex_rela;
        private  LinearLayout annex_linear,click_item;
        private View annex_bg_view,receiptView,lineView;

        public ViewHolder(View convertView) {
            super(convertView);
            annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) convertView.findViewById(R.id.annex_linear);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            listViewScroll = (ListViewScroll) convertView.findViewById(R.id.lv_commtent);
            mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            info = (TextView) convertView.findViewById(R.id.order_info);
            headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            findAllContentTx = (TextView) convertView.findViewById(R.id.find_all_content_tx);
            click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
            this.lineView = convertView.findViewById(R.id.line_view);
            this.receiptView = convertView.findViewById(R.id.receipt_view);
        }
    }


    /**
     * Expects an Integer tag on the clicked view; onBindViewHolder sets one on every view it
     * registers. With no listener set the click is dropped.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;

        }
    }


    /**
     * The parent's tag is the row index and position is the tapped image. Each pic becomes a
     * FileProjectDynamic carrying only its url, and the tapped index is passed on along with the
     * "详情预览" title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int coordinate = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < mList.get(coordinate).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(coordinate).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
    }

    public void setFollowListens(FollowListens lis) {
        this.listens = lis;
    }

    /**
     * onClickFollow covers taps on the message, name, date or whole row. onClickMoreFollow covers
     * the reply-count link. Both receive the adapter position.
     */
    public interface FollowListens {
        public void onClickFollow(int position);

        public void onClickMoreFollow(int pisition);
    }
}
