/*
 * Shows a material's attribute details in a popup that slides up from the bottom of the screen,
 * filling it from a server response. The constructor inflates the popup layout and creates the
 * loading dialog. `init(anchor)` finds the views, builds the `PopupWindow` and shows it.
 * `getData(goodsid)` shows the dialog and sends a GET tagged with request code 355. On success,
 * `setContent` appends label/value rows to `detailsLinear`. That means `init` has to run before
 * the response arrives. Tapping the back text only dismisses the popup.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

/**
 * Listens for its own back-text clicks and receives the HTTP callbacks for the request it issues,
 * so one instance owns the popup, the dialog and the request together.
 */
public class MaterialsMoreAttributeSuccess implements View.OnClickListener, HttpManagerIn {
    private Activity mContext;
    private View mPopupView;
    private PopupWindow mPopupWindow;
    /***********************************弹框**************************************************/
    private View backTx;
    private LinearLayout detailsLinear;

    private LoadingDialog mDialog;
    /*********************************************变量start*******************************************/
    private int goodsid;

    public MaterialsMoreAttributeSuccess(Activity mContext) {
        this.mContext = mContext;
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
        // The layout is inflated once, with no parent, and the same view becomes the popup's
        // content in `init`.
        mPopupView = ((LayoutInflater) mContext.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.home_material_owner_meal_new_standard_confirm_details_materials_more_activity, null);
    }

    /**
     * Returns `this` so calls chain as `new
     * MaterialsMoreAttributeSuccess(a).init(anchor).getData(id)`.
     */
    public MaterialsMoreAttributeSuccess init(View main3) {
        backTx = mPopupView.findViewById(R.id.back_tx);
        backTx.setOnClickListener(this);

        detailsLinear = (LinearLayout) mPopupView.findViewById(R.id.details_linear);
        // Width comes from `Utils.getUISize` with factor 1.0 and height from
        // `DynamicView.dynamicHeight`, both measured against the activity.
        mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(mContext, 1.0), DynamicView.dynamicHeight(mContext));
        mPopupWindow.setAnimationStyle(R.style.acceptance_pop_anim);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss a
        // focusable popup on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(main3, Gravity.BOTTOM, 0, 0);
        return this;
    }

    /**
     * The project id is read from the hosting activity's intent and is 0 when that extra is
     * missing. Code 355 is how `onSuccess` recognises this response.
     */
    public MaterialsMoreAttributeSuccess getData(int goodsid) {
        this.goodsid = goodsid;
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET(
                "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getgoodsdetail&projectId=" + mContext.getIntent().getIntExtra("projectId", 0) + "&goodsid=" + goodsid,
                355, this);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tx:
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        // The dialog is closed before the code is checked, so any response, matched or not, clears
        // it.
        mDialog.dismiss();
        if (method == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        mDialog.dismiss();
        // On failure the popup stays open with an empty details area.
        Config.setRequestFailure(mContext, error);
    }

    private void setContent(String result) {
        // A status other than 200 only shows the server's msg, and no rows are added.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(mContext, object.getString("msg"));
        } else {
            // The `data` field is re-parsed as its own JSON object before its fields are read.
            JSONObject dataObject = JSON.parseObject(object.getString("data"));

            // Each of the twelve fields gets a row followed by an indented divider; labels are
            // padded with spaces so the values line up. Rows are appended and nothing clears
            // `detailsLinear`, so a second `getData` on the same instance shows a second set.
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "名称                  ", dataObject.getString("goodsname")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "编号                  ", dataObject.getString("number")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "类别                  ", dataObject.getString("categoryname")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "规格                  ", dataObject.getString("spec")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "型号                  ", dataObject.getString("barcode")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "单位                  ", dataObject.getString("unitname")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "品牌                  ", dataObject.getString("brandname")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "产地                  ", dataObject.getString("locality")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "供应商               ", dataObject.getString("supplierName")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "批次                  ", dataObject.getString("batchStr")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "材料大类           ", dataObject.getString("bigCategoryName")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "材料属性           ", dataObject.getString("propertyStr")));
            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
        }
    }
    /*********************************************网络访问end*****************************************/
}
