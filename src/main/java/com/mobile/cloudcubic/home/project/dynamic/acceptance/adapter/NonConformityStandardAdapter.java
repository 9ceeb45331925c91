/*
 * Binds each acceptance standard entity to a RecyclerView row showing its name, standard, content,
 * remark, count, labels, author, example pictures, attachment pictures and an approval-process
 * form built while binding. During binding, every clickable view and picture grid is tagged with
 * its row position, and the adapter itself is registered as their listener. onClick and
 * onItemClick read that tag back to find the entity in mList. Most row actions go to an
 * AcceptanceStatusListens set through setFollowListens; the share view sends a broadcast instead,
 * and picture taps open a preview of the tapped grid's pictures through FileLoaderUtil.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 不合格标准项适配器
 */
public class NonConformityStandardAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Activity used to size the picture grids, build the child grid adapters and form views, send
     * the share broadcast and open the picture preview.
     */
    private Activity mContext;
    /**
     * Same list reference handed to the superclass. The positions stored on views during binding
     * index into it, so a tag stays valid only until the list changes and the row is bound again.
     */
    private List<AcceptanceStandardEntity> mList;
    /**
     * Optional receiver of row actions. While it is null, clicks on the more, WeChat share,
     * confirm and rectify views do nothing; the share view still broadcasts.
     */
    private AcceptanceStatusListens listens;

    /**
     * Keeps the caller's list reference rather than building a new list, so this adapter and its
     * superclass read the same entities.
     */
    public NonConformityStandardAdapter(Activity context, List<AcceptanceStandardEntity> mList) {
        super(context, mList);
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_acceptance_nonconformitystandrad_item, parent);
        return new ViewHolder(view);
    }

    /**
     * Sets both branches of every visibility choice and rewires every listener on each call.
     * Holders are reused across positions, so any view left untouched would keep the state of an
     * earlier row.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewtype) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(mList.get(position).name);
        viewHolder.standard.setText(mList.get(position).standard);
        // Builds markup with the standard in grey, a colon and a newline, then the content, and
        // passes it through Utils.isContentHtml. The result goes into the view bound to
        // acceptance_remark_tx.
        viewHolder.content.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + mList.get(position).standard + "：</font>\n" + mList.get(position).content));
        viewHolder.remark.setText(mList.get(position).remark);
        viewHolder.count.setText(mList.get(position).count);
        // The position tag is how the shared onClick finds the entity; it is refreshed on every
        // bind because the holder may now show a different row.
        viewHolder.share_view.setTag(position);
        viewHolder.share_view.setOnClickListener(this);
        viewHolder.more_view.setTag(position);
        viewHolder.more_view.setOnClickListener(this);
        // Only an isHide value of 1 hides the more view; every other value shows it.
        if (mList.get(position).isHide == 1) {
            viewHolder.more_view.setVisibility(View.GONE);
        } else {
            viewHolder.more_view.setVisibility(View.VISIBLE);
        }
		/*再验收*/
        if (mList.get(position).isAgainPass == 1) {
            viewHolder.retest_view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.retest_view.setVisibility(View.GONE);
        }
		/*标签*/
        if (mList.get(position).lables.size() == 0) {
            viewHolder.lableLinear.setVisibility(View.GONE);
        } else {
            viewHolder.lableLinear.setVisibility(View.VISIBLE);
            viewHolder.lableLinear.setLables(mList.get(position).lables);
        }
        // Loads the avatar into the round image, passing userhead_portrait as the default image
        // resource.
        ImagerLoaderUtil.getInstance(viewHolder.headIv.getContext()).displayMyImage(mList.get(position).avatars, viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(mList.get(position).realName);
        viewHolder.dateTv.setText(mList.get(position).createTime);
        /*例图*/
        if (mList.get(position).examplePics != null && mList.get(position).examplePics.size() > 0) {
            viewHolder.example_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) viewHolder.mExampleGridView.getLayoutParams();
            // In this formula W is DynamicView.dynamicWidth and D is 25dp in pixels. The
            // multiplier is 1 for up to 3 pictures, 2 up to 6, 3 up to 9 and 4 above, minus D per
            // picture. This value is kept only when the count is a multiple of 3; for example, 6
            // pictures give 2W − 6D.
            int width = (mList.get(position).examplePics.size() <= 3 ? 1 : mList.get(position).examplePics.size() <= 6 ? 2 : mList.get(position).examplePics.size() <= 9 ? 3 : 4) * DynamicView.dynamicWidth(mContext) - mList.get(position).examplePics.size() * Utils.dp2px(mContext, 25);
            // Every other count replaces the width with W/3 per picture minus D each, and the
            // integer division happens before the multiplication. For example, W = 1000 with 5
            // pictures gives 333 × 5 − 5 × D = 1665 − 5D.
            if (mList.get(position).examplePics.size() % 3 != 0) {
                width = DynamicView.dynamicWidth(mContext) / 3 * mList.get(position).examplePics.size()
                        - mList.get(position).examplePics.size() * Utils.dp2px(mContext, 25);
            }
            paran.width = width;
            paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Sizes the background view behind the grid from a 60dp value and
            // Utils.getUISize(mContext, 0.25).
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), viewHolder.example_bg_view);
            viewHolder.mExampleGridView.setLayoutParams(paran);
            // One column per picture puts every picture on a single row, whose overall width is
            // the value computed above.
            viewHolder.mExampleGridView.setNumColumns(mList.get(position).examplePics.size());
            // GridView spacing is given in pixels, so this gap does not scale with screen density.
            viewHolder.mExampleGridView.setHorizontalSpacing(10);
            viewHolder.mExampleGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).examplePics));
            // onItemClick reads this tag to know which row's pictures to preview.
            viewHolder.mExampleGridView.setTag(position);
            viewHolder.mExampleGridView.setOnItemClickListener(this);
            // Shows the total picture count, e.g. "共 4 张" for four pictures.
            viewHolder.example_size_tx.setText("共 " + mList.get(position).examplePics.size() + " 张");
        } else {
            viewHolder.example_rela.setVisibility(View.GONE);
        }
		/*附件*/
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            // Same width rule as the example grid. For example, with 9 pictures the multiplier is
            // 3, giving 3W − 9D.
            int width = (mList.get(position).pics.size() <= 3 ? 1 : mList.get(position).pics.size() <= 6 ? 2 : mList.get(position).pics.size() <= 9 ? 3 : 4) * DynamicView.dynamicWidth(mContext) - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
            if (mList.get(position).pics.size() % 3 != 0) {
                width =  DynamicView.dynamicWidth(mContext) / 3 * mList.get(position).pics.size()
                        - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
            }
            paran.width = width;
            paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(paran);
            viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            // A new child adapter is built on every bind, so the grid always shows the current
            // row's pictures.
            viewHolder.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).pics));
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
		/*微信分享*/
        if (mList.get(position).isConfirm == 1) {//1.是否显示---1为显示
            viewHolder.share_wx_linear.setVisibility(View.VISIBLE);
        } else {
            viewHolder.share_wx_linear.setVisibility(View.GONE);
        }
        if (mList.get(position).confirmState == 1) {//2.确认图标--确认 1
            viewHolder.see_confirm_tx.setVisibility(View.VISIBLE);
        } else {
            viewHolder.see_confirm_tx.setVisibility(View.GONE);
        }
        if (mList.get(position).isnonConformity == 1) {//3.整改图标--1可整改
            viewHolder.gotx.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gotx.setVisibility(View.GONE);
        }
        // Tags and listeners are set even on hidden views, so a view that becomes visible on a
        // later bind already points at the right row.
        viewHolder.share_wx_linear.setTag(position);
        viewHolder.share_wx_linear.setOnClickListener(this);
        viewHolder.see_confirm_tx.setTag(position);
        viewHolder.see_confirm_tx.setOnClickListener(this);
        viewHolder.gotx.setTag(position);
        viewHolder.gotx.setOnClickListener(this);
		/*审批流程*/
        if (mList.get(position).mProcess.size() > 0) {
            viewHolder.mApprovalProcessLinear.setVisibility(View.VISIBLE);
            // Clears views added by an earlier bind of this holder; without this, a reused row
            // would show the form fields once per bind.
            viewHolder.mApprovalProcessLinear.removeAllViews();
            for (int i = 0; i < mList.get(position).mProcess.size(); i++) {
                com.mobile.cloudcubic.home.coordination.process.entity.Process entity = mList.get(position).mProcess.get(i);
                // Passes the entity's fields one by one; the entity itself is passed too, so the
                // choice-type views can be tagged with it.
                processView(entity, viewHolder.mApprovalProcessLinear, entity.id, entity.type, entity.labelId, entity.controlId, entity.name, entity.typeStr, entity.contentStr, entity.checkNull);
            }
        } else {
            viewHolder.mApprovalProcessLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every child view once per inflated row so binding does no lookups. The field named
     * content is bound to acceptance_remark_tx, and the field named remark is bound to remark_tx.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView standard;
        TextView count;
        TextView content;
        TextView remark;
        TextView gotx;
        TextView nameTv;
        CircleImageView headIv;
        TextView dateTv;
        TextView see_confirm_tx;
        LinearLayout share_wx_linear;
        FlowLayout lableLinear;
        View retest_view;
        View share_view;
        View more_view;
        // 附件
        TextView annex_size_tx;
        GridView mGridView;
        RelativeLayout annex_rela;
        View annex_bg_view;
        // 例图
        TextView example_size_tx;
        GridView mExampleGridView;
        RelativeLayout example_rela;
        View example_bg_view;
        // 审批流程
        LinearLayout mApprovalProcessLinear;

        public ViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.acceptance_name_tx);
            standard = (TextView) convertView.findViewById(R.id.acceptance_standard_tx);
            count = (TextView) convertView.findViewById(R.id.acceptance_count_tx);
            content = (TextView) convertView.findViewById(R.id.acceptance_remark_tx);
            remark = (TextView) convertView.findViewById(R.id.remark_tx);
            gotx = (TextView) convertView.findViewById(R.id.go_acceptance_tx);
            nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            see_confirm_tx = (TextView) convertView.findViewById(R.id.see_confirm_tx);
            share_wx_linear = (LinearLayout) convertView.findViewById(R.id.share_wx_linear);
            lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            retest_view = convertView.findViewById(R.id.retest_view);
            share_view = convertView.findViewById(R.id.share_view);
            more_view = convertView.findViewById(R.id.more_view);
            // 附件
            annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            mGridView = (GridView) convertView.findViewById(R.id.annex_grid);
            annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            // 例图
            example_size_tx = (TextView) convertView.findViewById(R.id.example_size_tx);
            mExampleGridView = (GridView) convertView.findViewById(R.id.example_grid);
            example_rela = (RelativeLayout) convertView.findViewById(R.id.example_rela);
            example_bg_view = convertView.findViewById(R.id.example_bg_view);
            // 审批流程
            mApprovalProcessLinear = (LinearLayout) convertView.findViewById(R.id.approvalprocess_linear);
        }
    }

    /**
     * Picks the action by view id and reads the row position from the tag set in onBindViewHolder.
     * A view whose id matches none of these branches is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more_view) {
            if (listens != null) {
                listens.onClickVisible((Integer) view.getTag());
            }
        } else if (view.getId() == R.id.share_view) {
            // Any receiver registered for this action gets the row's remarkId under the key "id".
            // This branch does not depend on a listener being set.
            Intent it = new Intent();
            it.setAction("project_acceptance_standard_share");
            it.putExtra("id", mList.get((int) view.getTag()).remarkId);
            mContext.sendBroadcast(it);
        } else if (view.getId() == R.id.share_wx_linear) {
            if (listens != null) {
                listens.onClickShare((Integer) view.getTag());
            }
        } else if (view.getId() == R.id.see_confirm_tx) {
            if (listens != null) {
                listens.onClickConfirm((Integer) view.getTag());
            }
        } else if (view.getId() == R.id.go_acceptance_tx) {
            if (listens != null) {
                listens.onClickAcceptance((Integer) view.getTag());
            }
        }
    }

    /**
     * Handles taps in both picture grids. It rebuilds the preview list from the entity each time,
     * so the list always matches the current data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row position stored on the grid during binding; the tapped cell's own index
        // arrives separately as position.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
        // Only the attachment grid and the example grid register this listener, so any id other
        // than annex_grid means the example pictures.
        if (parent.getId() == R.id.annex_grid) {
            for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                // Only the image URL is copied into each preview entry; no other field of
                // FileProjectDynamic is set here.
                entity.url = mList.get(parentPosition).pics.get(i).getImg_url();
                mFileList.add(entity);
            }
        } else {
            for (int i = 0; i < mList.get(parentPosition).examplePics.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = mList.get(parentPosition).examplePics.get(i).getImg_url();
                mFileList.add(entity);
            }
        }
        // The tapped index matches the preview list because both the grid adapter and this list
        // follow the same picture order. The title "附件预览" is used for both grids.
        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "附件预览");
    }

    /**
     * 问题与标准项列表项操作接口
     */
    public interface AcceptanceStatusListens {
        void onClickShare(int position);
        void onClickVisible(int position);
        void onClickConfirm(int position);
        void onClickAcceptance(int position);
    }

    /**
     * Can be replaced or cleared at any time, because onClick reads the field on every click.
     */
    public void setFollowListens(AcceptanceStatusListens listens) {
        this.listens = listens;
    }

    /**
     * 审批内容处理
     */
    private void processView(com.mobile.cloudcubic.home.coordination.process.entity.Process entity, LinearLayout mLinearLayout, int id, int type, int labelId, int controlId, String lable, String hint, String contentStr, int checkNull) {
        switch (type) {
            case 0:// 文本描述
                // The 0.6 passed first and the null drawable argument are handed to
                // StandardAddDetailsGroupUtils unchanged.
                View mDescribeGroup = StandardAddDetailsGroupUtils.getGroup(0.6, mContext, labelId, controlId, null, lable, hint, contentStr);
                mDescribeGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        ViewUtils.dip2px(mContext, 12.0F),
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mDescribeGroup);
                // The separator is added after each field, so the last field in the list is also
                // followed by a line.
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 1:// 单行输入框
                View mInputSingleGroup = StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr);
                mInputSingleGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mInputSingleGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 2:// 多行输入框
                View mInputMoreGroup = StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, lable, hint, 5, contentStr);
                mInputMoreGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mInputMoreGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 3:// 选择框
                RelativeLayout mChoiceSelectionGroup = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                // Tags the choice view with its Process entity, so code reading the view later can
                // reach the full entity.
                mChoiceSelectionGroup.setTag(entity);
                mChoiceSelectionGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mChoiceSelectionGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 4:// 选择框(复选框)
                RelativeLayout mChoiceCheckboxGroup = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                mChoiceCheckboxGroup.setTag(entity);
                mChoiceCheckboxGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mChoiceCheckboxGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 5:// 选择框(单选按钮)
            // Type 11 shares the type 5 branch and builds the same choice group.
            case 11:
                RelativeLayout mChoiceRadioButtonGroup = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                mChoiceRadioButtonGroup.setTag(entity);
                mChoiceRadioButtonGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mChoiceRadioButtonGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 6:// 选择人
                // Person, time, selection, checkbox and radio types all use getChoiceGroup with a
                // null drawable; they differ only in the variable name.
                RelativeLayout mChoiceChoisePersonGroup = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                mChoiceChoisePersonGroup.setTag(entity);
                mChoiceChoisePersonGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mChoiceChoisePersonGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 7:// 选择位置
                View mPositionGroup = StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, controlId,
                        ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more),
                        lable, hint, contentStr);
                mPositionGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mPositionGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 8:// 选择时间
                RelativeLayout mChoiceChoiseTimeGroup = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                mChoiceChoiseTimeGroup.setTag(entity);
                mChoiceChoiseTimeGroup.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mChoiceChoiseTimeGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 9:// 单行输入框(金额)
                // Built like the single-line input but through the money variant. The line count
                // of 1 is passed as in type 1.
                RelativeLayout mMoneySingleRela = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr);
                mMoneySingleRela.setPadding(0, ViewUtils.dip2px(mContext, 12.0F),
                        0,
                        ViewUtils.dip2px(mContext, 12.0F));
                mLinearLayout.addView(mMoneySingleRela);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                EditText mMoneySingleEdit = (EditText) mMoneySingleRela.findViewById(entity.controlId);
                break;
        }
    }
}
