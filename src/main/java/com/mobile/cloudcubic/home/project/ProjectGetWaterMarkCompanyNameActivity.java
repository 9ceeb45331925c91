/*
 * Acts as an invisible relay. On its first resume it opens the project details screen or the
 * project summary screen for the incoming projectId, and the stored permission_params_projecthome
 * flag decides which one. At the same time it requests that project's detail with request code
 * 357. When that answer has status 200, the two company names in it are saved to base preferences.
 * Any answer, any failure, or a second resume finishes the activity, so coming back from the
 * launched screen closes this one too.
 */
package com.mobile.cloudcubic.home.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;

/**
 * @说明：水印获取公司
 */
@SuppressLint("HandlerLeak")
public class ProjectGetWaterMarkCompanyNameActivity extends BaseActivity {

    /**
     * Starts at 1 and becomes 0 on the first onResume, so the launch and the request happen once.
     * A later resume sees 0 and finishes.
     */
    private int isInit = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_myconstructionsitelist_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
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

        // Only the projectdetail answer (code 357) with status 200 writes preferences:
        // choseChilCompanyName goes to permission_params_companyname and companyName to
        // permission_params_ex_companyname. Every path through this method ends in finish().
        if (code == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                SharePreferencesUtils.setBasePreferencesStr(ProjectGetWaterMarkCompanyNameActivity.this,
                        "permission_params_companyname", jsonData.getString("choseChilCompanyName"));

                SharePreferencesUtils.setBasePreferencesStr(ProjectGetWaterMarkCompanyNameActivity.this,
                        "permission_params_ex_companyname", jsonData.getString("companyName"));
                finish();
            }else{
                finish();
            }

        }
        else
            finish();

    }

    @Override
    public void onFailure(Object obj, int code) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInit == 1) {
            isInit = 0;
            // A stored value of 1 opens the details screen with pd_details set to 1. Any other
            // value, including a missing one, opens the summary screen.
            if (SharePreferencesUtils.getBasePreferencesInteger(ProjectGetWaterMarkCompanyNameActivity.this, "permission_params_projecthome") == 1) {
                Intent intent = new Intent(ProjectGetWaterMarkCompanyNameActivity.this, ProjectDetailsActivity.class);
                intent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
                intent.putExtra("pd_details", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else {
                Intent mIntent = new Intent(ProjectGetWaterMarkCompanyNameActivity.this, ProjectSummaryNewActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("requestMobile", Utils.usermobile);
                mIntent.putExtra("versionname", Utils.versionname);
                mIntent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
                // from defaults to 3 and projectId to 0 when the caller did not pass them.
                mIntent.putExtra("from", getIntent().getIntExtra("from", 3));
                // getStringExtra returns null when mGoodsId is absent, so length() throws and the
                // catch lets startActivity still run with the extras set so far. A non-empty
                // mGoodsId sets fileId to 2, replacing any fileId copied just before.
                try {
                    if (getIntent().getIntExtra("fileId", 0) > 0)
                        mIntent.putExtra("fileId", getIntent().getIntExtra("fileId", 0));

                    if (getIntent().getStringExtra("mGoodsId").length() > 0)
                        mIntent.putExtra("fileId", 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(mIntent);


            }
            //获取数据
            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=projectdetail&projectId=" + getIntent().getIntExtra("projectId", 0), 357, this);

        } else
            finish();
    }

}
