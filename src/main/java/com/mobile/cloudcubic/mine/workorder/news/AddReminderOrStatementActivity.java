/*
 * Handles two actions on a work order from one screen, chosen by the typeId extra: 1 sends a
 * reminder and 2 closes the order. Both use the same two-step submit. The selected images are
 * uploaded under request id 20840, and the returned string is then posted with the remark under id
 * 20872 to the reminder or overworkorder action. The typeTrue flag blocks repeat submits while
 * that chain runs. On a 200 status the screen notifies listening screens, shows a toast whose icon
 * depends on the type, and closes.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddReminderOrStatementActivity extends BaseActivity implements View.OnClickListener{
    private EditText remarkTv;
    private ImageSelectView mSelectView;
    private int id;
    private int typeId;
    private boolean typeTrue=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Work order id from the intent, or 0 when the extra is missing. It is sent as
        // workorderid.
        id = getIntent().getIntExtra("id",0);
        // With any other value, including the default 0, no title or hint is set here and
        // setloadpath posts nothing.
        typeId = getIntent().getIntExtra("typeId",0); //1:催单 2:结单
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        if(typeId == 1){
            setTitleContent("催单" );
            remarkTv.setHint("请输入催单内容");
        }else if(typeId == 2){
            setTitleContent("结单" );
            remarkTv.setHint("若有备注请填写，若无请直接确认结单，确认结单后，您将无法对该工单进行问题补充或留言反馈");
        }

        // The shared layout's explanation block is hidden for both types.
        findViewById(R.id.explain_linear).setVisibility(View.GONE);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddReminderOrStatementActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Guards against double taps. The flag drops here and is only restored when the 20872
        // answer arrives or a request fails.
        if(typeTrue){
            typeTrue = false;
            // The upload message is shown only when images are chosen. The upload runs either way,
            // so the post always waits on its answer.
            if(mSelectView.getResults().size() >0){
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(),20840,this);
        }
    }

    /**
     * Sends the remark as remarks and the upload's response string as path. A reminder adds
     * isreminder=1 to the query, while closing calls overworkorder with only the order id.
     */
    private void  setloadpath(String path){
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String,String> params=new HashMap<String,String>();
        params.put("remarks",remarkTv.getText().toString());
        params.put("path", path);//图片地址
        if(typeId == 1){
            _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=reminder&workorderid=" + id+ "&isreminder=1", 20872, params, this);
        }else if(typeId == 2){
            _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=overworkorder&workorderid=" + id, 20872, params, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_addreminderorstatement_activity);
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
    public void onSuccess(String result, int id) {
        // 20840 continues the chain into the post without restoring the flag. 20872 is the final
        // answer and ends it.
        if(id == 20840){
            setloadpath(result);
        }else if(id == 20872){
            typeTrue = true;
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // The event and broadcast tell other screens listening for them that this order
                // changed.
                EventBus.getDefault().post("AllWorkOrder");
                BRConstants.sendBroadcastActivity(this,new String[]{"work_order_details"},true);
                // Reminder and closing use different toast icons. The text always comes from the
                // server's msg.
                if(typeId == 1){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor,jsonIsTrue.getString("msg"));
                }else if(typeId == 2){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor,jsonIsTrue.getString("msg"));
                }
                finish();
            } else {
                // On any other status the screen stays open with its input kept, and submit is
                // already re-enabled.
                DialogBox.alert(this,jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // A failure of either request re-enables submit and hides the loading dialog.
        typeTrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // get selected images from selector
        if(requestCode == 732){
            // A cancelled picker leaves the current selection unchanged.
            if(resultCode == RESULT_OK){
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        }
    }
}
