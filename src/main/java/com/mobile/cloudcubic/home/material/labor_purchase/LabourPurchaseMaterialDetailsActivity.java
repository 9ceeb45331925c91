/*
 * Shows a read-only detail page for one MachineInfo taken from the intent extra "entity". onCreate
 * registers the activity with SysApplication, finds two container layouts, and then getDateList
 * fills them with rows built in code. The rows are two-column lines from getDetailsLinear whose
 * cells are label-and-value views from getDetailsGroup, separated by empty spacer views from
 * getLinesView. The first container holds the item's name, category, number, spec, unit, type and
 * prices; the second holds the amounts, tax, profit and remark. The request callbacks only hide
 * the loading dialog, and a failure with flag 357 closes the page.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 工料机详情
 */

@SuppressLint("HandlerLeak")
public class LabourPurchaseMaterialDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Container for the item-description rows, filled by getDateList.
     */
    private LinearLayout detailsLinear;
    /**
     * Container for the amount, tax and remark rows.
     */
    private LinearLayout details1Linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // initView must run before getDateList, because getDateList adds its rows to the
        // containers looked up here.
        initView();
        // A missing extra yields null, which makes getDateList close the page.
        MachineInfo entity=(MachineInfo)getIntent().getSerializableExtra("entity");
        getDateList(entity);
    }

    private void initView(){
        detailsLinear= (LinearLayout) findViewById(R.id.details_linear);
        details1Linear= (LinearLayout) findViewById(R.id.details1_linear);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The result is ignored; the page shows only the data passed in the intent.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        // For flag 357 the page closes, and the failure is still passed to
        // Config.setRequestFailure.
        if(flag==357){
            finish();
        }
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_labour_purchase_labour_purchase_materials_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "\u5de5\u6599\u673a\u8be6\u60c5";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    private void getDateList(MachineInfo entity){
        // With no entity the page finishes, and the else branch keeps every view untouched.
        if(entity==null){
            finish();
        }else{
            getTextView(R.id.order_name).setText(entity.machineName);
            // Both containers are emptied first, so building again does not duplicate rows.
            detailsLinear.removeAllViews();
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsLinear(this,
                    getDetailsGroup(this, "\u7c7b\u522b\uff1a", entity.machineClassify),
                    getDetailsGroup(this, "\u7f16\u53f7\uff1a", entity.machineNumber)));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsLinear(this,
                    getDetailsGroup(this,"\u89c4\u683c\uff1a",entity.spec),
                    getDetailsGroup(this,"\u5355\u4f4d\uff1a",entity.unit)));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsLinear(this,
                    getDetailsGroup(this,"\u7c7b\u578b\uff1a",entity.machineModel),
                    getDetailsGroup(this,"\u9500\u552e\u4ef7\uff1a","\u00a5"+entity.salesPrice)));
            detailsLinear.addView(getLinesView(this,8));
            // The cost price gets a full-width row of its own instead of a two-cell line.
            detailsLinear.addView(getDetailsGroup(this,"\u6210\u672c\u4ef7\uff1a","\u00a5"+entity.costPrice));
            detailsLinear.addView(getLinesView(this,12));

            details1Linear.removeAllViews();
            details1Linear.addView(getLinesView(this,12));
            details1Linear.addView(getDetailsLinear(this,
                    getDetailsGroup(this, "\u5355\u4ef7\uff1a","\u00a5"+entity.unitPrice),
                    getDetailsGroup(this, "\u6570\u91cf\uff1a",""+entity.count)));
            details1Linear.addView(getLinesView(this,8));
            details1Linear.addView(getDetailsLinear(this,
                    getDetailsGroup(this, "\u91d1\u989d\uff1a","\u00a5"+entity.machinePrice),
                    getDetailsGroup(this, "\u7a0e\u7387\uff1a", entity.taxrate)));
            details1Linear.addView(getLinesView(this,8));
            details1Linear.addView(getDetailsLinear(this,
                    getDetailsGroup(this, "\u7a0e\u989d\uff1a","\u00a5"+entity.tax),
                    getDetailsGroup(this, "\u4ef7\u7a0e\u5408\u8ba1\uff1a","\u00a5"+entity.totalMoney)));
            details1Linear.addView(getLinesView(this,8));
            details1Linear.addView(getDetailsLinear(this,
                    getDetailsGroup(this, "\u9500\u552e\u603b\u91d1\u989d\uff1a","\u00a5"+entity.salesAmount),
                    getDetailsGroup(this, "\u5229\u6da6\uff1a", "\u00a5"+entity.profits)));
            details1Linear.addView(getLinesView(this,8));
            // The title is empty and the grey font tag holds the label text, so the label and the
            // remark form one value that getDetailsGroup renders as HTML.
            details1Linear.addView(getDetailsGroup(this,"",
                    "<font color='#9E9E9E'>\u5907\u6ce8\uff1a"+"</font>"+entity.remark));
            details1Linear.addView(getLinesView(this,12));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both cells share one LayoutParams with width 0 and weight 1, so they split the row width
     * evenly whatever their content.
     */
    public static LinearLayout getDetailsLinear(Activity mContext, RelativeLayout rela1, RelativeLayout rela2) {
        LinearLayout linearLayout= ViewUtils.getLinearLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams relaLayout = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        linearLayout.addView(rela1,relaLayout);
        linearLayout.addView(rela2,relaLayout);
        return linearLayout;
    }

    /**
     * 标题加内容的一行详情
     */
    private RelativeLayout getDetailsGroup(Activity mContext,String title,String hint){
        // Builds one cell: a grey title with a fixed view id, and the value placed to its right.
        RelativeLayout relativeLayout=ViewUtils.getRelaLayout(mContext,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,mContext.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        //标题
        RelativeLayout.LayoutParams relaLable=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The fixed id 100000003 lets the value view be laid out RIGHT_OF the title. Each cell is
        // its own RelativeLayout, so reusing the id across cells does not clash.
        relativeLayout.addView(ViewUtils.getHintTextView(mContext,100000003,mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),14,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,title),relaLable);

        //内容，位于标题右侧
        RelativeLayout.LayoutParams relaShow=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        relaShow.addRule(RelativeLayout.RIGHT_OF,100000003);
        relaShow.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText=ViewUtils.getTextView(mContext,10000005,mContext.getResources().getColor(R.color.purpose_important_color_212121),14,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,hint);
        // This replaces the plain text set at creation with the result of Utils.isContentHtml,
        // which lets values such as the remark carry markup.
        posiText.setText(Utils.isContentHtml(hint));
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(posiText,relaShow);
        // The cast requires mContext to implement View.OnClickListener, otherwise it throws
        // ClassCastException. This activity's onClick is empty, so taps on a cell do nothing.
        relativeLayout.setOnClickListener((View.OnClickListener) mContext);
        return relativeLayout;
    }

    /**
     * An empty spacer whose height is me converted from dp to pixels; the page uses 8 between rows
     * and 12 at section edges.
     */
    private View getLinesView(Activity mContext, int me){
        View lines=new View(mContext);
        LinearLayout.LayoutParams linesParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext,me));
        lines.setLayoutParams(linesParams);
        return lines;
    }

}
