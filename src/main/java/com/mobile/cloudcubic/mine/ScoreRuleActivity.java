/*
 * Shows the company rating rules as fixed text set in onCreate. It sends no request and reads no
 * extras.
 */
package com.mobile.cloudcubic.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 评分规则: the rules of rating a company, opened from ImeCompanyActivity's "规则" (data bundle,
 * num 1: the company rating rules).
 */
public class ScoreRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        TextView content = (TextView) findViewById(R.id.content_tx);
        // The rules are fixed text rather than loaded, so they change only by editing this string.
        // Each numbered rule ends with \n, so it starts on its own line.
        content.setText("1. 每项评分为1至5分，点击星星即可打分；\n"
                + "2. 施工质量、设计水平、服务态度、综合评价四项分别评分；\n"
                + "3. 综合评级为所有点评的平均分，好评率为4分及以上点评所占比例；\n"
                + "4. 点评提交后将展示在公司评分页，请客观公正地评价。");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_score_rule_activity);
    }

    @Override
    protected String setTitleString() {
        return "评分规则";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
