/*
 * Shows a list of standards, each row a tappable header above a nested vertical RecyclerView that
 * lists that standard's FollowDetailInfo entries through PatrolInspectionStandardAddItemAdapter.
 * Before a row's expand state flips, and whenever an inner item reports a picture click,
 * _GetViewContent reads the text now shown in each inner form control back into the matching
 * Process.contentStr. The outer and inner positions of the last picture click are kept in posi and
 * currentPosition, which the hosting Activity can read through the getters. Expand flags and field
 * values are written into the list the caller passed in, and getList returns that same list.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.util.List;

//巡视/质检/安全标准统一adapter
public class PatrolInspectionStandardAddAdapter extends RecyclerView.Adapter<PatrolInspectionStandardAddAdapter.PatrolInspectionStandardAddHolder> {
    /**
     * Held by reference, not copied, so isExpanded and contentStr edits made here show up in the
     * caller's list.
     */
    private List<FollowDetails> followDetailList;
    private Activity context;
    /**
     * posi is the outer row and currentPosition the inner index of the last picture click; both
     * stay 0 until the first click.
     */
    private int posi, currentPosition;

    public PatrolInspectionStandardAddAdapter(Activity context, List<FollowDetails> followDetailInfoList) {
        this.followDetailList = followDetailInfoList;
        this.context = context;
    }


    @NonNull
    @Override
    public PatrolInspectionStandardAddAdapter.PatrolInspectionStandardAddHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout_* attributes on the item's root view are not
        // applied.
        return new PatrolInspectionStandardAddAdapter.PatrolInspectionStandardAddHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_acceptance_patrol_add_standard_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull PatrolInspectionStandardAddAdapter.PatrolInspectionStandardAddHolder holder, final int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, so every partial update, including the one from notifyItemChanged
        // in the click handler, does a full rebind.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull final PatrolInspectionStandardAddAdapter.PatrolInspectionStandardAddHolder holder, final int position) {
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.recyvPic.setNestedScrollingEnabled(false);
        // A fresh inner adapter is built from the model list on every bind, which is why on-screen
        // values are copied into the model before this row is redrawn.
        holder.recyvPic.setAdapter(new PatrolInspectionStandardAddItemAdapter(context, followDetailList.get(position).followDetailInfoList, holder.recyvPic).setClickPic(new PatrolInspectionStandardAddItemAdapter.ClickPic() {
            @Override
            public void onClickPosition(int postion) {
                // position is the bind-time value captured by the final parameter, not a lookup
                // done at click time.
                posi = position;
                currentPosition = postion;
                _GetViewContent(holder.recyvPic, position);
            }
        }).setApprovalLisnter(new ApprovalGroupIn() {
            @Override
            public void onMoneyCheck() {
                // moneySum starts at 0 and is not changed inside the loop, so each type-9 field is
                // passed to DoubleArithUtil.add together with 0, not with a running total.
                double moneySum = 0d;
                for (int j = 0; j < holder.recyvPic.getChildCount(); j++) {
                    // Child j is matched to entry j only when every inner entry has an attached
                    // child view; if the counts differ, nothing is read.
                    if (followDetailList.get(position).followDetailInfoList.size() == holder.recyvPic.getChildCount()) {
                        // Assumes each inner item's root is a LinearLayout that holds the
                        // process_lienar container.
                        final LinearLayout Content = ((LinearLayout) holder.recyvPic.getChildAt(j)).findViewById(R.id.process_lienar);
                        FollowDetailInfo groupEntity = followDetailList.get(position).followDetailInfoList.get(j);
                        for (int index = 0; index < groupEntity.mProcess.size(); index++) {
                            Process entity = groupEntity.mProcess.get(index);
                            switch (entity.type) {
                                case 9://金额
                                    // Each Process carries two ids: labelId finds its container
                                    // and controlId finds the input inside it.
                                    RelativeLayout inputRela = (RelativeLayout) Content.findViewById(entity.labelId);
                                    if (inputRela != null) {
                                        EditText inputSingle = inputRela.findViewById(entity.controlId);
                                        if (inputSingle != null) {
                                            // Double.valueOf throws on empty or non-numeric text,
                                            // for example "" or "abc"; the exception is caught and
                                            // contentStr keeps its previous value.
                                            try {
                                                entity.contentStr = "" + DoubleArithUtil.add(moneySum, Double.valueOf(inputSingle.getText().toString()));
                                                groupEntity.mProcess.set(index, entity);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void delete(int position) {

            }
        }));
        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the stored object itself; set() puts the same reference
                // back.
                FollowDetails entity = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) {
                    entity.isExpanded = false;
                } else {
                    entity.isExpanded = true;
                }
                followDetailList.set(position, entity);
                // Must run before notifyItemChanged, while the old inner views are still attached,
                // or values typed but not yet saved would not reach the model before the rebind.
                _GetViewContent(holder.recyvPic, position);
                notifyItemChanged(position);
            }
        });

        // Expanded: arrow at 0°, half-border background, inner list shown. Collapsed, which is
        // also the state when isExpanded is false by default: arrow at 180°, full border, inner
        // list removed from layout.
        if (followDetailList.get(position).isExpanded) {
            holder.arrowIcon.setRotation(0f);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setRotation(180f);
            holder.recyvPic.setVisibility(View.GONE);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    public List<FollowDetails> getList() {
        return followDetailList;
    }

    public int getPosition() {
        return posi;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }

    /**
     * Caches the header, arrow, title and nested list views of one outer row.
     */
    public class PatrolInspectionStandardAddHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout line_standard;

        public PatrolInspectionStandardAddHolder(View view) {
            super(view);
            recyvPic = (RecyclerView) view.findViewById(R.id.recyv);
            standardTv = (TextView) view.findViewById(R.id.tv_standard);//内容
            arrowIcon = view.findViewById(R.id.id_arrows_icon);//箭头默认 收起
            line_standard = (LinearLayout) view.findViewById(R.id.line_standard);//整体框
        }
    }

    //点击传值重点方法
    private void _GetViewContent(RecyclerView recyvPic, int index) {
        // Walks the attached inner child views in order and pairs child j with
        // followDetailInfoList entry j.
        for (int j = 0; j < recyvPic.getChildCount(); j++) {
            // Checked on every pass; if the inner list has fewer attached children than entries,
            // for example while it is hidden before its first layout, no value is copied.
            if (followDetailList.get(index).followDetailInfoList.size() == recyvPic.getChildCount()) {

                final LinearLayout Content = ((LinearLayout) recyvPic.getChildAt(j)).findViewById(R.id.process_lienar);
                FollowDetailInfo groupEntity = followDetailList.get(index).followDetailInfoList.get(j);

                // Visits every Process of the entry; types not listed in the switch keep their
                // existing contentStr.
                for (int i = 0; i < groupEntity.mProcess.size(); i++) {
                    Process entity = groupEntity.mProcess.get(i);
                    switch (entity.type) {
                        // Money and single-line text are both read from an EditText inside a
                        // RelativeLayout container.
                        case 9://金额
                        case 1://文本
                            RelativeLayout content = (RelativeLayout) Content.findViewById(entity.labelId);
                            if (content != null) {
                                EditText resultContent = content.findViewById(entity.controlId);
                                if (resultContent != null) {
                                    entity.contentStr = resultContent.getText().toString();
                                }
                            }
                            break;
                        // These types display their chosen value in a TextView, so a date row
                        // whose TextView shows some text gets exactly that text as contentStr.
                        case 3://区域
                        case 4://日期
                        case 5://单选
                        case 6://多选
                        case 7://人员
                        case 8://附件
                            RelativeLayout content2 = (RelativeLayout) Content.findViewById(entity.labelId);
                            if (content2 != null) {
                                TextView receiver = content2.findViewById(entity.controlId);
                                if (receiver != null) {
                                    entity.contentStr = receiver.getText().toString();
                                }
                            }
                            break;
                        // Multi-line text uses a LinearLayout container rather than a
                        // RelativeLayout, so it needs its own cast.
                        case 2: // 多行文本
                            LinearLayout resultlinear = (LinearLayout) Content.findViewById(entity.labelId);
                            if (resultlinear != null) {
                                EditText resultContent = resultlinear.findViewById(entity.controlId);
                                if (resultContent != null) {
                                    entity.contentStr = resultContent.getText().toString();
                                }
                            }
                            break;
                    }
                    // entity is the object already held at index i, so this keeps the list as it
                    // was; the change was made through the reference.
                    groupEntity.mProcess.set(i, entity);
                }
            }
        }
    }

}
