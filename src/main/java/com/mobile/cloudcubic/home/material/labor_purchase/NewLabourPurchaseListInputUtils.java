package com.mobile.cloudcubic.home.material.labor_purchase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * Bottom input dialog for one labour row's unit price and tax rate. The edits are written into the
 * row and "updateConsumption" is broadcast with the row ("entity") and its "position", which the
 * bill screen's receiver puts back into its list.
 */
public class NewLabourPurchaseListInputUtils implements View.OnClickListener {

    private Context mContext;
    private Display display;
    private Dialog dialog;
    private EditText material_price, material_tax_rate;
    private MachineInfo entity;
    private int position;

    public NewLabourPurchaseListInputUtils(Context mContext) {
        this.mContext = mContext;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before getShareDialog or show: it makes the views and the dialog.
     */
    public NewLabourPurchaseListInputUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_material_consume_input_price_dialog, null);
        material_price = (EditText) view.findViewById(R.id.material_price);
        material_tax_rate = (EditText) view.findViewById(R.id.material_tax_rate);
        TextView submit = (TextView) view.findViewById(R.id.submit_tx);
        submit.setOnClickListener(this);
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    public NewLabourPurchaseListInputUtils getShareDialog(MachineInfo entity, int position) {
        this.entity = entity;
        this.position = position;
        material_price.setText(entity.unitPrice);
        Utils.setEditCursorLast(material_price);
        material_tax_rate.setText(entity.taxrate == null ? "" : entity.taxrate.replace("%", ""));
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_tx) {
            String price = material_price.getText().toString().trim();
            String taxRate = material_tax_rate.getText().toString().trim();
            if (TextUtils.isEmpty(price)) {
                ToastUtils.showShortCenterToast(mContext, "请输入单价");
                return;
            }
            try {
                Double.parseDouble(price);
                if (!TextUtils.isEmpty(taxRate)) Double.parseDouble(taxRate);
            } catch (NumberFormatException e) {
                ToastUtils.showShortCenterToast(mContext, "请输入正确的数字");
                return;
            }
            entity.unitPrice = price;
            entity.taxrate = TextUtils.isEmpty(taxRate) ? "0" : taxRate;
            Intent intent = new Intent("updateConsumption");
            intent.putExtra("entity", entity);
            intent.putExtra("position", position);
            mContext.sendBroadcast(intent);
            dismiss();
        }
    }

    public void show() {
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
