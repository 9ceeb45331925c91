/*
 * Lets the user pick one category of a stage's package and returns it to the caller. It reuses
 * AreaMaterialActivity's screen and overrides only the parts that differ: the request in getData,
 * the reply code from listCode, the row parsing in toMaterial, single-tick handling in onItemClick
 * and the confirm in onClick. The inherited materials list and mAdapter are the shared state these
 * methods read and change.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 选择品类 for a package material: the categories (regions) of the stage's package, as the package
 * screen loads them, one of which is ticked and handed back. Started for a result with
 * "projectId" and "stageId"; answers result code 355 with "selectId" (the category id, as text)
 * and "selectName" (its name). Joined to AreaMaterialActivity (same layout, list and ticks):
 * only the request, a single tick and the confirm differ; adding a category is hidden.
 */
public class AreaMaterialMealActivity extends AreaMaterialActivity {

    /** The result code the caller matches. */
    public static final int RESULT_CHOSEN = 355;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that the shared layout exists before the add row is looked up.
        super.onCreate(savedInstanceState);
        // Only choosing here: the add-category row of the shared layout stays hidden.
        findViewById(R.id.added_area_material).setVisibility(View.GONE);
    }

    @Override
    protected void getData() {
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&version=1&stage="
                + stageId + "&projectId=" + projectId, listCode(), this);
    }

    @Override
    protected int listCode() {
        // The code the GET in getData is tagged with, so that its reply can be told apart from
        // other requests.
        return 357;
    }

    @Override
    protected AreaMaterial toMaterial(JSONObject obj) {
        // Maps one reply row. Only id and areaName reach the result, while ID keeps the region
        // text.
        AreaMaterial region = new AreaMaterial();
        region.id = obj.getIntValue("id");
        region.ID = obj.getString("region");
        region.areaName = obj.getString("regionname");
        return region;
    }

    @Override
    protected String setTitleString() {
        return "选择品类";
    }

    /** One tick at a time. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < materials.size(); i++) {
            // Ticks the tapped row and clears all the others, so at most one row stays ticked.
            // Tapping the ticked row again leaves it ticked. With three rows, tapping position 1
            // gives flags 0, 1, 0.
            materials.get(i).isChonse = i == position ? 1 : 0;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.query_area_material_view_bt) {
            // Returns the first ticked row and closes. With none ticked, it falls through to the
            // toast and the screen stays open.
            for (AreaMaterial region : materials) {
                if (region.isChonse == 1) {
                    setResult(RESULT_CHOSEN, new Intent()
                            .putExtra("selectId", String.valueOf(region.id))
                            .putExtra("selectName", region.areaName));
                    finish();
                    return;
                }
            }
            ToastUtils.showShortToast(this, "请选择一个品类");
        }
    }
}
