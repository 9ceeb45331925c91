/*
 * Shows the detail of one labor-expense record. onCreate reads the project and record ids from the
 * launching intent, binds the views, then sends a GET for that record; onSuccess fills the text
 * fields from the returned data object and adds image paths to a list that the picture grid's
 * adapter shares. The id field is replaced by the server's value. That id, with the project id and
 * the displayed amount, is what a tap on the procedure row passes to the approval-process screen.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.RemarkPictureAdapter;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionListDetailsActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "SubcribeDetailActivity";
    /**
     * Both are -1 when the launching intent lacks the extra; id is later overwritten by the value
     * in the response.
     */
    private int projectId,id;

    private TextView titleTv,projectNameTv,priceAmountTv,countTv,supplierTv,contractorTv,buyDateTv,toExamineDateTv,orderStatusTv,makerPeopleTv,
            checkPeopleTv,remarkTv,procedureNameTx;

    private RecyclerView recyvPicture;
    private RemarkPictureAdapter remarkPictureAdapter;
    /**
     * This same list instance is given to RemarkPictureAdapter, so adding paths to it and then
     * calling notifyDataSetChanged is how the pictures reach the grid.
     */
    private List<String> urlList;

    /**
     * Clickable row for the approval procedure; its visibility is decided by the response's
     * myWorkFlow flag.
     */
    private RelativeLayout procedureRela;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_consume_consumptionlist_details);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    projectId = getIntent().getIntExtra("projectId", -1);
    id = getIntent().getIntExtra("id", -1);
    initViews();
    // The request goes out only after initViews, because the callback writes into the views and
    // urlList created there. 732 is passed as the request code, and onSuccess does not check it.
    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detail&id="+id,732,this);
    }

    private void initViews() {

        titleTv = (TextView) findViewById(R.id.tv_title);
        projectNameTv = (TextView) findViewById(R.id.projectname_tx);
        priceAmountTv = (TextView) findViewById(R.id.tv_price_amount);
        countTv = (TextView) findViewById(R.id.tv_count);
        supplierTv = (TextView) findViewById(R.id.tv_supplier);
        contractorTv = (TextView) findViewById(R.id.tv_contractor);
        buyDateTv = (TextView) findViewById(R.id.tv_buy_date);
        toExamineDateTv = (TextView) findViewById(R.id.tv_to_examine_date);
        orderStatusTv = (TextView) findViewById(R.id.tv_order_status);
        makerPeopleTv = (TextView) findViewById(R.id.tv_maker_people);
        checkPeopleTv = (TextView) findViewById(R.id.tv_check_people);
        remarkTv = (TextView) findViewById(R.id.tv_remark);

        recyvPicture = (RecyclerView) findViewById(R.id.recyv_picture);
        // Pictures are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recyvPicture.setLayoutManager(gridLayoutManager);
        urlList = new ArrayList<String>();
        remarkPictureAdapter = new RemarkPictureAdapter(this, urlList);
        recyvPicture.setAdapter(remarkPictureAdapter);

        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        Intent innt;
        switch (view.getId()) {

            case R.id.procedure_rela:
                innt = new Intent(this,ChangeApprovalProcessActivity.class);
                innt.putExtra("type", 23);
                innt.putExtra("id", id);
                innt.putExtra("projectId", projectId);
                // The amount is read back from the displayed text, so it is whatever the last
                // successful response put there.
                innt.putExtra("money",priceAmountTv.getText().toString());
                startActivity(innt);
                break;


            default:break;
        }

    }

    @Override protected String setTitleString() {
        return "申购详情";
    }

    @Override protected void onIntentClick(View v) {

    }

    @Override protected void onBackClick(View v) {
       // Back simply closes this screen.
       finish();
    }

    @Override public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        Log.e(TAG, "onSuccess: "+result );
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg in a dialog and leaves every field as
        // it was.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
        } else {
            JSONObject j = jsonObject.getJSONObject("data");
            // A myWorkFlow of 0 hides the procedure row so it cannot be tapped; any other value,
            // for example 1, shows it with the current node name.
            if (j.getIntValue("myWorkFlow") == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }
            procedureNameTx.setText(j.getString("nodeName"));

            // Replaces the id from the intent, so the approval screen receives the id the server
            // reports for this record.
            id = j.getIntValue("id");
            titleTv.setText(j.getString("billNo"));
            projectNameTv.setText("项目名称："+j.getString("projectName"));

            priceAmountTv.setText(j.getString("totalAmount"));


            countTv.setText(j.getString("totalQty"));

            buyDateTv.setText(j.getString("date"));

            orderStatusTv.setText(j.getString("statusStr"));

            supplierTv.setText(j.getString("supplierName"));

            getTextView(R.id.tv_worker).setText(j.getString("workStaffName"));

            contractorTv.setText(j.getString("externalStaffName"));

            toExamineDateTv.setText(j.getString("auditTime"));

            makerPeopleTv.setText(j.getString("createUserName"));

            checkPeopleTv.setText(j.getString("auditUserName"));

            remarkTv.setText(j.getString("remark"));

            JSONArray jsonArray = j.getJSONArray("imageRows");
            // Each element's path is appended in array order after any entries already in urlList.
            for (int i = 0; i < jsonArray.size(); i++) {
                String url = jsonArray.getJSONObject(i).getString("path");
                urlList.add(url);
            }
            remarkPictureAdapter.notifyDataSetChanged();

        }

    }

    @Override public void onFailure(Object result, int errorNo) {
        // Request failures are passed, with the raw result object, to the shared Config handler.
        Config.setRequestFailure(this, result);
    }
}
