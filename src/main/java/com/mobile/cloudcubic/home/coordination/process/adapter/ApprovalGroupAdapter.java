/*
 * Builds list rows for groups of approval form fields. Each row shows the group title, an optional
 * delete control and a vertical stack of field widgets built from that group's Process entries.
 * getView empties the row's container and calls processView once per Process. processView appends
 * a widget chosen by the numeric field type, adds a divider line, and records an IdType for the
 * field in listID. Delete clicks, focus loss on money inputs and image picking report back to the
 * host through the onPicListClick callback and the ApprovalGroupIn listener.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ApprovalGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class ApprovalGroupAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private ArrayList<ProcessGroupType> mList;
    /**
     * Selects the display mode. With 0, titles get a 1-based index and delete controls appear when
     * more than one group exists. Any other value shows the bare group name and always hides the
     * delete controls.
     */
    private int typeDetails=0;
    private LayoutInflater inflater;
    /**
     * Held as an Activity rather than a plain Context because the image selector is started with
     * startActivityForResult on it.
     */
    private Activity mContext;
    /**
     * Grows by one IdType for every field processView renders. This class only appends to it and
     * hands out the live list through getListID.
     */
    private List<IdType> listID = new ArrayList<>();
    private onPicListClick onClick;

    /**
     * The one-argument change is called on delete with the first group's controlId, and on
     * money-field focus loss with the field's controlParentId. The three-argument change is called
     * just before the image selector opens, with the parent id, the control id and the fixed code
     * 10.
     */
    public interface onPicListClick {
        void change(int controlId);
        void change(int ParentId,int type,int Typecode);
    }


    public void setOnPicListClick(onPicListClick onPicListChange) {
        this.onClick=onPicListChange;
    }


    /**
     * Leaves typeDetails at 0, so rows render in the editable mode with indexed titles and delete
     * controls.
     */
    public ApprovalGroupAdapter(Activity context, ArrayList<ProcessGroupType> list) {
        this.mContext = context;
        this.mList = list;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * A non-zero typeDetails gives plain titles with no delete controls.
     */
    public ApprovalGroupAdapter(Activity activity, ArrayList<ProcessGroupType> processGroupTypes, int typeDetails) {
        this.mContext = activity;
        this.mList = processGroupTypes;
        this.typeDetails=typeDetails;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One row per group, so mList must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; callers work with the list they passed to the constructor instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_coordination_process_approvalprocess_group_child_item, null);
            holder.mAddContentHintTx = convertView.findViewById(R.id.content_hint_tx);
            holder.deleteView = convertView.findViewById(R.id.delete_view);
            holder.mDeleteTx = convertView.findViewById(R.id.delete_tx);
            holder.mApprovalProcessLinear = convertView.findViewById(R.id.approvalprocess_linear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(typeDetails==0) {
            // For example, a group named "Detail" at position 0 is titled "Detail(1)".
            holder.mAddContentHintTx.setText(mList.get(position).groupName + "(" + (position + 1) + ")");
            // With a single group, both delete controls are hidden, so that group cannot be
            // removed from this row.
            if (mList.size() == 1) {
                holder.mDeleteTx.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                holder.mDeleteTx.setVisibility(View.VISIBLE);
                // The row position is stored as a tag so onClick can tell the listener which group
                // to delete. Both delete views share the same handler.
                holder.mDeleteTx.setTag(position);
                holder.mDeleteTx.setOnClickListener(this);
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setTag(position);
                holder.deleteView.setOnClickListener(this);
            }
        }else{
            holder.mAddContentHintTx.setText(mList.get(position).groupName);
            holder.mDeleteTx.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        }
        // A recycled row still holds the previous group's field widgets. Without clearing the
        // container first, the fields of several groups would pile up in one row.
        holder.mApprovalProcessLinear.removeAllViews();
        for (int i = 0; i < mList.get(position).mProcess.size(); i++) {
            final Process process = mList.get(position).mProcess.get(i);
            // Passes the Process itself, so widgets can be tagged with it, along with its unpacked
            // fields.
            processView(position,process, holder.mApprovalProcessLinear, process.id, process.type, process.labelId, process.controlId, process.name, process.typeStr, process.contentStr, process.checkNull, process.mResults);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView mAddContentHintTx;
        public LinearLayout mApprovalProcessLinear;
        /**
         * 删除当前明细
         */
        public TextView mDeleteTx;
        public View deleteView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_view:
            case R.id.delete_tx:
                if(onClick!=null){
                    // Reports the first group's controlId whichever row was clicked. The clicked
                    // index is then given to the listener.
                    onClick.change(mList.get(0).controlId);
                }
                // The tag is the Integer row position set in getView, unboxed here.
                if(mApprovalLisnter!=null) mApprovalLisnter.delete((int) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Does nothing when there are no groups. Otherwise the view is taken to be an EditText
        // tagged with its Process, which processView sets only for type 9 inputs.
        if (mList.size() == 0) return;
        EditText met= (EditText) view;
        Process process= (Process) met.getTag();
        // Acts only when a money field loses focus. The callback gets the field's parent id, then
        // the listener's onMoneyCheck runs.
        if (process.type==9 && !hasFocus){
            if(onClick!=null){
                onClick.change(process.controlParentId);
            }
            if(mApprovalLisnter!=null) mApprovalLisnter.onMoneyCheck();
        }
    }

    @SuppressWarnings("deprecation")
    private void processView(final int positionIndex,final Process process, final LinearLayout mLinearLayout, final int id, int type, final int labelId, final int controlId, String lable, String hint, String contentStr, final int checkNull, final ArrayList<String> mResults) {
        listID.add(new IdType(id, labelId, type, controlId, checkNull));

        switch (type) {
            case 0:
                mLinearLayout.addView(ApprovalGroupUtils.getGroup(mContext, labelId, controlId,null, lable, hint, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 1://单行
                mLinearLayout.addView(ApprovalGroupUtils.getSingleInputGroup(mContext, labelId, controlId, lable, hint,1, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 18://时间
            case 8://时间
                RelativeLayout layoutChoiceGroupChoiseTime = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupChoiseTime.setTag(process);
                mLinearLayout.addView(layoutChoiceGroupChoiseTime);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 2://多行
                mLinearLayout.addView(ApprovalGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, lable, hint, 5, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 9://金额
                RelativeLayout inputRela = ApprovalGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, lable, hint,  1, contentStr);
                mLinearLayout.addView(inputRela);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                // The money EditText is found by the field's controlId. If no view with that id
                // exists, the focus listener and tag are not set, and onFocusChange is never
                // reached for it.
                EditText inputSingle= (EditText) inputRela.findViewById(process.controlId);
                if(inputSingle!=null){
                    inputSingle.setOnFocusChangeListener(this);
                    inputSingle.setTag(process);
                }
                break;
            case 3:
            case 4://多选框
                RelativeLayout layoutChoiceGroupCheckBox = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupCheckBox.setTag(process);
                mLinearLayout.addView(layoutChoiceGroupCheckBox);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 5://选择框
            case 11://选择框
                RelativeLayout layoutChoiceGroupRadButton = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupRadButton.setTag(process);
                mLinearLayout.addView(layoutChoiceGroupRadButton);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 6://人员选择
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                RelativeLayout layoutChoiceGroupChoisePerson = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupChoisePerson.setTag(process);
                mLinearLayout.addView(layoutChoiceGroupChoisePerson);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 7://职位选择
                mLinearLayout.addView((ApprovalGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 18, 18, R.mipmap.icon_all_more), lable, hint, contentStr)));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 17:
                // Type 17 is an image attachment field. Its label's width is the screen width from
                // DynamicView minus 48dp, with 12dp padding on three sides.
                TextView labTv = ViewUtils.getTitleHintTextView(mContext, 100000005, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48), ViewGroup.LayoutParams.WRAP_CONTENT, lable);
                labTv.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), 0);
                mLinearLayout.addView(labTv);
                ImageSelectView mSelectView = new ImageSelectView(mContext);
                mSelectView.clearStyle(R.color.transparent);
                mSelectView.clearWithinMargin(Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12));
                mSelectView.clearMargin();
                // Thumbnails are laid out in a grid two columns wide.
                mSelectView.setGridNum(2);
                mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        if(onClick!=null){
                            // Informs the host which field is about to receive images, using the
                            // fixed code 10.
                            onClick.change(process.controlParentId,controlId,10);
                        }
                        Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                        // max number of images to be selected
                        intent.putExtra("selector_max_image_number", 2);
                        // min size of image which will be shown; to filter tiny images (mainly icons)
                        intent.putExtra("selector_min_image_size", 100000);
                        // show camera or not
                        intent.putExtra("selector_show_camera", true);
                        // pass current selected images as the initial value
                        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                        // start the selector
                        mContext.startActivityForResult(intent, controlId+732);
                    }
                });
                mSelectView.setonPicListChange(new ImageSelectView.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> picList,int position) {
                        // Finds the Process in this row's group with the same controlId, then
                        // rebuilds its comma-joined contentStr without the entry at the removed
                        // index. For example, "a,b,c" with position 1 becomes "a,c", and entry 1
                        // is also removed from mResults. An index beyond mResults' size makes
                        // remove throw.
                        for (int i=0;i<mList.get(positionIndex).mProcess.size();i++){
                            Process attachment=mList.get(positionIndex).mProcess.get(i);
                            if(attachment.controlId==controlId){
                                String[] path=attachment.contentStr.split(",");
                                String pathStr="";
                                if(path.length>0){
                                    for(int k=0;k<path.length;k++){
                                        if(k!=position) {//去除单个删除后的
                                            if(TextUtils.isEmpty(pathStr)){
                                                pathStr=path[k];
                                            }else{
                                                pathStr=pathStr+","+path[k];
                                            }
                                        }
                                    }
                                    attachment.mResults.remove(position);
                                    attachment.contentStr=pathStr;
                                }
                                break;
                            }
                        }
                    }
                });
                // Shows the same mResults list that is passed to the selector as its initial
                // selection.
                mSelectView.setResults(mResults);
                mLinearLayout.addView(mSelectView);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            default:
                break;
        }
    }


    /**
     * Returns the live list, which keeps growing as rows are rendered.
     */
    public List<IdType> getListID() {
        return listID;
    }


    /**
     * Receives delete(index) for the removed group and onMoneyCheck() after money input.
     */
    private ApprovalGroupIn mApprovalLisnter;

    public void setApprovalLisnter(ApprovalGroupIn listenr) {
        this.mApprovalLisnter = listenr;
    }
}
