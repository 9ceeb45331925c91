/*
 * Keeps the parent's form and submit unchanged and only changes how the extras are read, by
 * filling the parent's projectId and type.
 */
package com.mobile.cloudcubic.home.material;

import android.os.Bundle;

import com.mobile.cloudcubic.home.material.servicepurchase.activity.NewServicePurchaseActivity;

/**
 * 新增材料申购: a new material request for the project whose id comes in the "data" bundle under
 * "id". The form and its submit are those of {@link NewServicePurchaseActivity}, with type 0.
 */
public class AddPurchaseActivity extends NewServicePurchaseActivity {

    @Override
    protected void readExtras() {
        Bundle data = getIntent().getBundleExtra("data");
        // A missing bundle or a missing id both give project 0.
        projectId = data == null ? 0 : data.getInt("id", 0);
        type = 0;
    }
}
