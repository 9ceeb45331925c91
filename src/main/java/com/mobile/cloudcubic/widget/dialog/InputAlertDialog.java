/*
 * Shows a modal text-input dialog and passes the entered text to the caller by setting it as the
 * tag of the clicked confirm view before invoking the caller's listener. A single builder call
 * inflates the layout, wires the clear, close and confirm buttons, and shows the dialog. The
 * EditText and Dialog are kept in fields so the inner handlers can reach them.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;

/**
 * Input dialog
 */
public class InputAlertDialog {
    private EditText nameEt;
    private Dialog mDialog;
    private Context context;

    public InputAlertDialog(Context context) {
        // A null context falls back to the context from MyApp.getContextObject().
        if (context==null) {
            this.context = MyApp.getContextObject();
        }else{
            this.context  =context;
        }
    }

    public InputAlertDialog builder(String title, String message, final View.OnClickListener listener) {
        View v = LayoutInflater.from(context).inflate(R.layout.home_material_owner_added_stage_name_dialog, null);
        ((TextView) v.findViewById(R.id.title_area_name_dialog)).setText(title);
        ((TextView)v.findViewById(R.id.name_tx)).setText(message);
        // The message label is hidden, so message appears only inside the input hint.
        v.findViewById(R.id.name_tx).setVisibility(View.GONE);
        nameEt = (EditText) v.findViewById(R.id.name_added_area_name_dialog);
        nameEt.setHint("请输入"+message);
        v.findViewById(R.id.input_delete_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
            }
        });
        v.findViewById(R.id.close_added_area_name_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        v.findViewById(R.id.query_added_area_name_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, confirm does nothing and the dialog stays open until close
                // is pressed.
                if (listener != null) {
                    // The listener gets the text as the view's tag, a String, which may be empty.
                    v.setTag(nameEt.getText().toString());
                    listener.onClick(v);
                    mDialog.dismiss();
                }
            }
        });
        mDialog = new Dialog(context, R.style.AlertDialogStyle);
        mDialog.setContentView(v);
        // Neither the back key nor an outside touch closes the dialog, so only the close and
        // confirm buttons dismiss it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return this;
    }
}
