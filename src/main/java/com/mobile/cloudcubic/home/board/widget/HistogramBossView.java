/*
 * Shows paired bar charts in a horizontal list. Each item draws two bars as percentages of two
 * totals, labelled with a split name and the raw values. setSum stores the totals and chooses the
 * legend texts. addData converts raw strings to capped percentages of those totals, so it needs
 * setSum first. onMeasure gives the adapter the height available to bars, and the adapter scales
 * each bar's height from it.
 */
package com.mobile.cloudcubic.home.board.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

/**
 * 文件描述：Boss端情况的柱状图
 */

public class HistogramBossView extends LinearLayout {
    private TextView titleSum;
    private TextView hint1_tx;
    private TextView hint2_tx;
    private RecyclerView dataRecyv;

    /**
     * Shared by reference with the adapter, so changes made here show after notifyDataSetChanged.
     */
    private ArrayList<HistInfo> list=new ArrayList<>();
    private HistDataAdpater adpater;
    /**
     * Totals that the first and second values are divided by; they are set by setSum and kept by
     * clearData.
     */
    private float totalcount;
    private float totalcount1;
    private LinearLayout bottom_linear;
    private LinearLayout line;


    public HistogramBossView(Context context, AttributeSet attrs) {
        // Child views and the adapter are created in onFinishInflate, so this view has to come
        // from XML inflation before any other method is used.
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.histogram_view, this);
        titleSum= (TextView) findViewById(R.id.title_sum);
        hint1_tx= (TextView) findViewById(R.id.hint1_tx);
        hint2_tx= (TextView) findViewById(R.id.hint2_tx);
        bottom_linear= (LinearLayout) findViewById(R.id.bottom_linear);
        dataRecyv= (RecyclerView) findViewById(R.id.recyv_data);
        line= (LinearLayout) findViewById(R.id.line);
        adpater = new HistDataAdpater(getContext(), list);
        dataRecyv.setAdapter(adpater);
        dataRecyv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bar space is the height from the spec minus the legend line and 3dp; e.g. a 700px spec
        // with a 94px line at density 2 gives 700 - 94 - 6 = 600.
        adpater.setHight(MeasureSpec.getSize(heightMeasureSpec)-line.getMeasuredHeight()-dp2px(getContext(), 3));
    }
    public int dp2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating.
        return (int) (dipValue * scale + 0.5f);
    }
    /**
     * Each value becomes a percentage of its total capped at 100; e.g. "45" with a total of 60
     * gives 75. A non-numeric string leaves that percentage at 0 but still shows the text, and a
     * zero total gives Infinity, which is capped to 100, or NaN for a zero value.
     */
    public void addData(String name, String count, String count1) {
            HistInfo histInfo=new HistInfo();
           histInfo.name=name;
           histInfo.countStr=count;
           histInfo.countStr1=count1;
            try {
            float parseFloat = Float.parseFloat(count);
            float v = parseFloat / totalcount * 100;
            if (v>100){
                v=100;
            }
            histInfo.count=v;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            float parseFloat = Float.parseFloat(count1);
            float v = parseFloat / totalcount1 * 100;
            if (v>100){
                v=100;
            }
            histInfo.count1=v;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
           list.add(histInfo);
            adpater.notifyDataSetChanged();
    }
    /**
     * The title text picks the legend: titles containing "达成" or "投入" show the two-label legend
     * with matching texts, and any other title hides it.
     */
    public void setSum(float count,float count1,String title) {
        this.totalcount=count;
        this.totalcount1=count1;
        titleSum.setText(title);
        if (title.contains("达成")){
            bottom_linear.setVisibility(VISIBLE);
            hint1_tx.setText("目标");
            hint2_tx.setText("达成");
        }else if (title.contains("投入")){
            bottom_linear.setVisibility(VISIBLE);
            hint1_tx.setText("投入");
            hint2_tx.setText("产出");
        }else {
            bottom_linear.setVisibility(GONE);
        }
        }


    public void clearData() {
        // Only the bars are cleared; the totals, title and legend stay as last set by setSum.
        list.clear();
        adpater.notifyDataSetChanged();
    }

    public class HistInfo {
        public String name;
        public String countStr,countStr1;
        /**
         * Percentages in 0 to 100, with NaN possible, computed by addData; the Str fields keep the
         * original text for display.
         */
        public float count,count1;
    }

    public class HistDataAdpater extends RecyclerView.Adapter<HistDataAdpater.Holder> {
        private Context context;
        private ArrayList<HistInfo> list;
        /**
         * Pixel height available to bars, pushed in from the outer onMeasure; it is not rebound by
         * itself, so it applies to items bound afterwards.
         */
        private int height;
        public HistDataAdpater(Context context, ArrayList<HistInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public HistDataAdpater.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.hist_boss_item,null));
            return holder;
        }
        public void setHight(int height){
            this.height = height;
        }
        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final HistInfo histInfo = list.get(position);
            String name = histInfo.name;
            // Long names wrap onto two lines: over 10 characters split after 7 with the rest
            // centred, 7 to 10 split after 6, and up to 6 stay on one line.
            if (name.length()>10){
                holder.nameTv1.setText(name.substring(0,7));
                holder.nameTv2.setText(name.substring(7,name.length()));
                holder.nameTv2.setGravity(Gravity.CENTER);
            }else if (name.length()>6&&name.length()<=10) {
                holder.nameTv1.setText(name.substring(0,6));
                holder.nameTv2.setText(name.substring(6,name.length()));
            }else {
                holder.nameTv1.setText(name);
                holder.nameTv2.setText("");
            }
            RelativeLayout.LayoutParams heightViewParam = (RelativeLayout.LayoutParams) holder.heightView.getLayoutParams();
            holder.countTv.setText(histInfo.countStr);
            // The second value's text is shown only when its percentage is positive.
            if (histInfo.count1>0){
                holder.countTv1.setText(histInfo.countStr1);
            }else {
                holder.countTv1.setText("");
            }
            // A sixth of the space is reserved above the bars; e.g. height 600 leaves 500, so 75%
            // gives (int)(375 + 0.5) = 375px.
            heightViewParam.height = (int)(((height-height/6)*histInfo.count/100)+0.5);//高度上部分
            holder.heightView.setLayoutParams(heightViewParam);
            holder.heightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a bar shows its raw value text in a centred toast.
                    ToastUtils.showShortCenterToast(context,"统计数值: "+histInfo.countStr);
                }
            });
            RelativeLayout.LayoutParams heightViewParam1 = (RelativeLayout.LayoutParams) holder.heightView1.getLayoutParams();
            heightViewParam1.height = (int)(((height-height/6)*histInfo.count1/100)+0.5);//高度下部分
            holder.heightView1.setLayoutParams(heightViewParam1);
            holder.heightView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortCenterToast(context,"统计数值: "+histInfo.countStr1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero items when no list is attached.
            return list==null?0:list.size();
        }
        public class Holder extends RecyclerView.ViewHolder{
            TextView nameTv1,nameTv2,countTv,countTv1;
            View heightView,heightView1;//高度view
            public Holder(View itemView) {
                super(itemView);
                nameTv1=(TextView)itemView.findViewById(R.id.tv_name1);
                nameTv2=(TextView)itemView.findViewById(R.id.tv_name2);
                countTv= (TextView) itemView.findViewById(R.id.tv_count);
                countTv1= (TextView) itemView.findViewById(R.id.tv_count1);
                heightView=  itemView.findViewById(R.id.height_view);
                heightView1= itemView.findViewById(R.id.height1_view);
            }
        }
    }

}
