/*
 * Builds contract form rows in code and returns them for the caller to add to its own layout. The
 * getDetailsGroup variants make a label/value row, and getDetailsEditViewGroup swaps the value for
 * an EditText. getChoiceGroup makes a picker row with an optional trailing icon, and
 * getDetailsLinear places two rows side by side at equal widths. Every row builder gives the title
 * view id 100000003 and pads 10dp on the sides and bottom and 9dp on top. Every builder except
 * getDetailsLinear casts the passed Activity to View.OnClickListener, so that Activity must
 * implement it or the cast throws ClassCastException.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Utils;

/**
 *  Describe：合同页面的经常用的配置
*/
public class ContractConfigView {
    //获取合同基础框
    public static RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the row fills its parent's
        // width and wraps its content's height.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title takes id 100000003 so that the value's RIGHT_OF rule below can anchor to it.
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), 13, -2, -2, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.wuse41), 13, -2, -2, hint);
        // The hint string is set as the displayed text, so the row shows the value passed in.
        posiText.setText(hint);
        layout.addView(posiText, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 9), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 10));
        // Clicks anywhere on the row go to the Activity, which must implement View.OnClickListener
        // or this cast throws ClassCastException.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    //获取合同基础框
    public static RelativeLayout getDetailsGroup(Activity mContext, String title, String hint,
                                                 int right) {
        // Unlike the first overload, this one pins the value to the parent's right edge instead of
        // placing it after the title. Its title also uses the value color rather than the gray
        // label color.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, -2, -2, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.wuse41), 13, -2, -2, hint);
        posiText.setText(hint);
        layout.addView(posiText, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 9), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 10));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    //获取合同基础框
    public static RelativeLayout getDetailsGroup(Activity mContext, String title, String hint,
                                                 int right, int textSize) {
        // This uses the same right-aligned layout as the previous overload, but textSize sizes
        // both title and value, and the value uses the wuse4 color.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), textSize, -2, -2, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.wuse4), textSize, -2, -2, hint);
        posiText.setText(hint);
        layout.addView(posiText, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 9), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 10));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    //两个详情框横向等分排列
    public static LinearLayout getDetailsLinear(Activity mContext, RelativeLayout rela1, RelativeLayout rela2) {
        LinearLayout layout = ViewUtils.getLinearLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 for both rows splits the width equally, so a 360px-wide parent
        // gives each row 180px. The same params object serves both children.
        LinearLayout.LayoutParams relaLayout = new LinearLayout.LayoutParams(0, -2, 1);
        layout.addView(rela1, relaLayout);
        layout.addView(rela2, relaLayout);
        return layout;
    }

    //两个详情框横向等分排列，末尾附加一个视图
    public static LinearLayout getDetailsLinear(Activity mContext, RelativeLayout rela1, RelativeLayout rela2, View drawble) {
        LinearLayout layout = ViewUtils.getLinearLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // CENTER_VERTICAL gravity lines up the rows and the trailing view when their heights
        // differ.
        layout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams relaLayout = new LinearLayout.LayoutParams(0, -2, 1);
        layout.addView(rela1, relaLayout);
        layout.addView(rela2, relaLayout);
        // The trailing view is added without weight, so it keeps its own width and the two rows
        // split what is left. For example, 360px with a 40px view leaves 160px for each row.
        layout.addView(drawble);
        return layout;
    }

    //获取可以编辑的文本
    public static RelativeLayout getDetailsEditViewGroup(Activity mContext, int id, String title,
                                                         String hint, int lines) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), 13, -2, -2, title), lableParams);
        // A MATCH_PARENT width combined with RIGHT_OF the title lets the EditText take all the
        // space to the title's right.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The caller's id goes on the EditText, not on the row, and lines is passed through to
        // ViewUtils.
        EditText posiText = ViewUtils.getEditText(mContext, id, mContext.getResources().getColor(R.color.wuse41), 13, -1, -2, hint, lines);
        // The hint string is also set as the starting text, so the field opens already holding it.
        posiText.setText(hint);
        layout.addView(posiText, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 9), ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 10));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    // 获取选择项
    public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId,
                                                View draw, String title, String hint, int isRight) {
        // 获取layout
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.transparent));
        // Only this builder sets an id on the row itself, taken from relaId.
        layout.setId(relaId);
        // 获取标题
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the title right of a view with id 100000048, which this method does not add. If
        // no sibling in this layout carries that id, the rule has no effect and the title sits at
        // the left edge.
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, title), lableParams);
        // 获取显示内容
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        // When isRight is 0 the icon goes to the parent's right edge, so a 30dp right margin keeps
        // the value text clear of it.
        if (isRight == 0) {
            contentParams.rightMargin = Utils.dp2px(mContext, 30);
        }
        TextView tv = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, -2, -2, hint);
        tv.setText(hint);
        tv.setGravity(Gravity.RIGHT);
        tv.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));

        // Here only the value text is clickable, not the whole row, and the cast still needs the
        // Activity to implement View.OnClickListener.
        tv.setOnClickListener((View.OnClickListener) mContext);
        layout.addView(tv, contentParams);
        if (draw != null) {
            // Adding draw first lets the RelativeLayout give it RelativeLayout.LayoutParams, which
            // the cast below relies on.
            layout.addView(draw);
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw
                    .getLayoutParams();
            // When isRight is 1 the icon sits 8dp to the right of the value text, centered
            // vertically. Any other value pins it to the parent's right edge.
            if (isRight == 1) {
                drawParams.leftMargin = Utils.dp2px(mContext, 8);
                drawParams.addRule(RelativeLayout.RIGHT_OF, TextId);
                drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.TRUE);
            }
            // Setting the params back makes the changed rules and margin take effect on the next
            // layout pass.
            draw.setLayoutParams(drawParams);
        }
        // This is the same 10/9/10/10dp padding the other row builders use.
        layout.setPadding(ViewUtils.dip2px(mContext, 10),
                ViewUtils.dip2px(mContext, 9), ViewUtils.dip2px(mContext,
                        10), ViewUtils.dip2px(mContext, 10));
        return layout;

    }
}
