/*
 * Loads one material by goodsId as soon as the screen is created and fills the detail views from
 * the reply's data object. onCreate sends a single GET. onSuccess handles whatever reply comes
 * back without checking its code, since no other request is made here. Each text field goes
 * through set, and the picture falls back to R.mipmap.icon_material_img.
 */
package com.mobile.cloudcubic.home.material;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

/**
 * 材料详情: one material of the material library, opened from its row there. It loads the
 * material as the purchase material details do (materialdetailv1) and shows its picture, number,
 * name, barcode, spec, brand, category, origin, unit, stock and remarks.
 * Extras: "data" bundle with id (the material).
 */
public class MateCollectionDetailsActivity extends BaseActivity {

    private int goodsId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_matecollection_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra("data");
        // With no bundle, goodsId is 0 and the request is still sent with goodsId=0.
        goodsId = data == null ? 0 : data.getInt("id");
        // The loading dialog opened here is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&goodsId=" + goodsId, 355, this);
    }

    @Override
    protected String setTitleString() {
        return "材料详情";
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
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        JSONObject data = json.getJSONObject("data");
        // imgPath is handed to the loader as it comes, without the Utils.getImageFileUrl step that
        // the project rows use.
        ImagerLoaderUtil.getInstance(this).displayMyImage(data.getString("imgPath"),
                (ImageActi) findViewById(R.id.matecoll_details_img), R.mipmap.icon_material_img);
        set(R.id.matecoll_details_name_tx, data.getString("name"));
        set(R.id.matecoll_details_number_tx, data.getString("j_number"));
        set(R.id.matecoll_details_barcode_tx, data.getString("barCode"));
        set(R.id.matecoll_details_spec_tx, data.getString("spec"));
        set(R.id.matecoll_details_brand_tx, data.getString("brandname"));
        set(R.id.matecoll_details_category_tx, data.getString("categoryName"));
        set(R.id.matecoll_details_locality_tx, data.getString("locality"));
        set(R.id.matecoll_details_unit_tx, data.getString("unitName"));
        set(R.id.matecoll_details_stock_tx, data.getString("currentInventory"));
        set(R.id.matecoll_details_remark_tx, data.getString("remarks"));
    }

    /**
     * Null fields become empty text, which also clears any placeholder text the layout held.
     */
    private void set(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }
}
