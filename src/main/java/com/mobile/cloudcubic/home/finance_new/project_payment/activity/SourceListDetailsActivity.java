/*
 * Shows one source bill's details taken from the launching intent, and lets the user edit the
 * payment project, amount, discount and remark before returning them. onCreate builds read-only
 * label rows into details_linear with getDetailsGroup and getLinesView, and fills the editable
 * fields from the same intent. Tapping the project name opens SelectOrderBaseActivity; its result
 * (request 359, result 293) replaces projectId and the shown name. The confirm button checks the
 * fields, parses both amounts and returns them with result code 360, echoing the position it was
 * given so the caller can update the matching row.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**源单列表详细*/
public class SourceListDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendout_btn;
    private Button determine_btn;
    private TextView numphone_text;//付款项目名称
    private EditText input_confirm_ed;//输入支付金额：
    private EditText identcode_ed;//优惠金额
    private EditText input_remark_ed;//备注
    private int projectId;//付款项目id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        sendout_btn=(TextView)findViewById(R.id.sendout_btn);
        determine_btn=(Button)findViewById(R.id.determine_btn);
        numphone_text = (TextView) findViewById(R.id.numphone_text);
        input_confirm_ed=(EditText)findViewById(R.id.input_confirm_ed);
        identcode_ed = (EditText) findViewById(R.id.identcode_ed);
        input_remark_ed=(EditText)findViewById(R.id.input_remark_ed);
        numphone_text.setOnClickListener(this);
        sendout_btn.setOnClickListener(this);
        determine_btn.setOnClickListener(this);

        LinearLayout detailsLinear = (LinearLayout) findViewById(R.id.details_linear);

        // Rows are label/value pairs separated by 8dp blank spacer views.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getDetailsGroup(this,"业务类别：",getIntent().getStringExtra("title")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"项目地址：",getIntent().getStringExtra("name")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"单据金额：",getIntent().getStringExtra("paidStr")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"已付金额：",getIntent().getStringExtra("VATAmountStr")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"处理中金额：",getIntent().getStringExtra("savePrice")));

        // Stays 0 unless the caller passes a project id or one is chosen in the project screen.
        projectId = getIntent().getIntExtra("projectId",0);
        numphone_text.setText(getIntent().getStringExtra("projectName"));
        // A double becomes text such as "1500.0", or "0.0" when the extra is absent, so both
        // amount fields start non-empty.
        input_confirm_ed.setText(""+getIntent().getDoubleExtra("thisInputMoney",0));
        identcode_ed.setText(""+getIntent().getDoubleExtra("discountPrice",0));
        input_remark_ed.setText(getIntent().getStringExtra("remark"));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_source_list_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.determine_btn://确定
                // The project text is empty when no project name was passed in and none has been
                // chosen yet.
                if(numphone_text.length()==0){
                    DialogBox.alert(SourceListDetailsActivity.this, "请选择付款项目");
                    return;
                }
                // The amount may not be empty. Text that does not parse as a number is refused
                // below.
                if(input_confirm_ed.length()==0){
                    DialogBox.alert(SourceListDetailsActivity.this, "请输入支付金额");
                    return;
                }
                Intent intent=new Intent();
                // The position is echoed back unchanged, 0 if none was passed, so the caller can
                // find the edited row.
                intent.putExtra("position", getIntent().getIntExtra("position",0));
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", numphone_text.getText().toString());
                try {
                    // Both amounts are parsed inside one try block, so a bad value in either field
                    // stops the return before setResult. For example, "12.5" becomes 12.5, while
                    // "abc" shows the alert and keeps the screen open.
                    intent.putExtra("thisInputMoney", Double.parseDouble(input_confirm_ed.getText().toString()));
                    // 优惠金额可不填，空时按0处理
                    intent.putExtra("discountPrice", identcode_ed.length() == 0 ? 0.0 : Double.parseDouble(identcode_ed.getText().toString()));
                } catch (NumberFormatException e) {
                    DialogBox.alert(SourceListDetailsActivity.this, "请输入正确的金额");
                    return;
                }
                intent.putExtra("remark", input_remark_ed.getText().toString());
                setResult(360, intent);
                finish();
                break;
            case R.id.numphone_text://编辑
                // The chosen project comes back through onActivityResult with request 359.
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("baseType", 2).putExtra("type", 3), 359);
                /**进入选择项目界面*/
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 359) {
            if (resultCode == 293) {
                // The project screen returns the id under "projectNameId", while this screen sends
                // it back under "projectId".
                projectId = data.getIntExtra("projectNameId", 0);
                numphone_text.setText(data.getStringExtra("projectName"));
            }
        }
    }

    private RelativeLayout getDetailsGroup(Activity mContext,String title,String hint) {
        // Builds one label/value row: the label gets id 100000003 and the value is placed to its
        // right and cut with an ellipsis when too long. The ids repeat in every row, but each row
        // is its own RelativeLayout, so the RIGHT_OF rule finds that row's label.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(ViewUtils.getHintTextView(mContext,100000003,mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,title),lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005,mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);

        layout.addView(posiText, contentParams);
        // mContext must implement View.OnClickListener or this cast throws ClassCastException. The
        // rows carry no id that onClick's switch matches.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }
    /**画线*/
    private View getLinesView(Activity mContext,int height) {
        // Returns a blank view of the given height in dp, converted to pixels by Utils.dip2px,
        // used as a spacer between rows.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }
}
