/*
 * Shows a full-width bottom dialog for editing one watermark entry's title and content. builder()
 * must run first because it creates the dialog and the text fields. getShareDialog then loads an
 * entry and its list position, and show() displays it. On submit the edits are written back into
 * the same entity object. The entity and its position are then broadcast under the
 * "updateWaterMark" action, and the dialog closes.
 */
package com.mobile.cloudcubic.continuitycamera.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class WaterMarkConfigureInputUtils implements View.OnClickListener {

    private Context mContext;
    private int position;
    private Display display;
    private Dialog dialog;
    private TextView submit_tx;
    private EditText material_tax_rate, material_price;
    private WaterMarkEntity entity;

    /**
     * The default display is kept so builder() can size the dialog to the screen width.
     */
    public WaterMarkConfigureInputUtils(Context mContext) {
        this.mContext = mContext;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before getShareDialog or show; until then the dialog and field references are
     * null.
     */
    public WaterMarkConfigureInputUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.continuitycamera_continutitycamera_watermarkconfigure_input_utils_main, null);
        material_price = (EditText) view.findViewById(R.id.material_price);
        material_tax_rate = (EditText) view.findViewById(R.id.material_tax_rate);
        submit_tx = (TextView) view.findViewById(R.id.submit_tx);
        submit_tx.setOnClickListener(this);
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full display width, pinned to the bottom edge with no offset.
        lp.width = display.getWidth();
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * material_price holds the entry's name and material_tax_rate its content. The cursor is put
     * after the name text.
     */
    public WaterMarkConfigureInputUtils getShareDialog(WaterMarkEntity entity, int position) {
        this.entity = entity;
        this.position = position;
        material_price.setText(entity.name);
        Utils.setEditCursorLast(material_price);
        material_tax_rate.setText(entity.content);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tx:
                // Edits the caller's entity in place, so its fields change even if no receiver
                // handles the broadcast.
                entity.name = material_price.getText().toString();
                entity.content = material_tax_rate.getText().toString();
                Intent intent = new Intent();
                intent.setAction("updateWaterMark");
                intent.putExtra("entity", entity);
                // The position lets the receiver find which list item to replace.
                intent.putExtra("position", position);
                mContext.sendBroadcast(intent);
                dismiss();
                break;
        }
    }

    public void show() {
        // Any exception from showing is caught and ignored, leaving no dialog and no error.
        try {
            dialog.show();
            // The keyboard request runs on a timer thread 100 ms after show, so the dialog window
            // is up before the name field asks for input.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager)
                            material_price.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(material_price, 0);
                }
            }, 100);
        } catch (Exception E) {

        }
    }

    /**
     * Exceptions from dismissing are swallowed, so calling it when the dialog is not showing does
     * nothing visible.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception E) {
        }
    }

}
