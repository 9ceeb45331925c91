/*
 * Lets the user rate a work order from one to five stars, write a remark and attach up to nine
 * images, then submits the evaluation in two chained requests. Tapping submit first uploads the
 * selected images under request id 20840. The string that upload returns is then posted with the
 * remark to the appraise action under id 20872, with the order id and score in the query. The
 * typeTrue flag blocks repeat submits until the second request answers or either request fails. On
 * a 200 status the activity notifies listening screens, shows a toast chosen by score, and closes.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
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

public class AddEvaluateActivity extends BaseActivity implements View.OnClickListener{
    private EditText remarkTv;
    private GridView construction;
    private ImageSelectView mSelectView;
    private TextView mHintTx;
    /**
     * Work order id from the launching intent, or 0 when the extra is missing. It is sent as
     * workorderid.
     */
    private int id;
    /**
     * True while no submission is running. It is cleared on submit and set again when the 20872
     * answer arrives or when either request fails.
     */
    private boolean typeTrue=true;
    /**
     * Current star count, 1 to 5, sent as the score query parameter. It starts at one star.
     */
    private int score = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id",0);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        setTitleContent("评价" );
        remarkTv.setHint("您的意见可以激励我们做得更好");
        findViewById(R.id.submit_btn).setOnClickListener(this);

        construction = (GridView) findViewById(R.id.construction_rat);
        construction.setAdapter(new RathingAdapter(AddEvaluateActivity.this, israting(score), R.layout.all_rathingbig_item));
        construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions 0 to 4 map to scores 1 to 5. For example, tapping the third star
                // (position 2) gives score 3 and the middle hint.
                score = position + 1;
                if(score == 1){
                    // mHintTx is assigned further down in onCreate, after this listener is set.
                    // This works because taps can only arrive once onCreate has returned.
                    mHintTx.setText("非常不满意");
                }else if(score == 2){
                    mHintTx.setText("不满意");
                }else if(score == 3){
                    mHintTx.setText("一般");
                }else if(score == 4){
                    mHintTx.setText("满意");
                }else if(score == 5){
                    mHintTx.setText("非常满意");
                }
                // The whole adapter is replaced rather than notified, rebuilding all five icons
                // from the new score.
                construction.setAdapter(new RathingAdapter(AddEvaluateActivity.this, israting(score), R.layout.all_rathingbig_item));
            }
        });
        mHintTx = (TextView)findViewById(R.id.fen_num_tx);
        mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddEvaluateActivity.this, ImagesSelectorActivity.class);
                // The limit of nine matches the nine-cell grid set above. Request code 732 links
                // the picker's answer to onActivityResult.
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

    /**
     * Builds the five icon resources for the star grid: the first number entries get the selected
     * icon and the rest get the plain one. For number 3 that gives three selected icons, then two
     * plain ones; a number of 5 or more lights all five, and 0 or less lights none.
     */
    private int[] israting(int number) {
        int[] ratingBa = new int[5];
        for (int i = 0; i < 5; i++) {
            if (i < number) {
                ratingBa[i] = R.drawable.icon_comment_sel;
            } else {
                ratingBa[i] = R.drawable.icon_comment_nor;
            }
        }
        return ratingBa;
    }

    @Override
    public void onClick(View v) {
        // Guards against double taps. The flag drops before the upload starts and is only restored
        // when the chain ends.
        if(typeTrue){
            typeTrue = false;
            // The upload message is shown only when images are chosen. The upload call is made
            // either way, so the submit step always waits on its answer.
            if(mSelectView.getResults().size() >0){
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(),20840,this);
        }
    }

    /**
     * Second step of the chain: it sends the remark as content and the upload's response string
     * unchanged as filelist, with the order id and score in the query string. The answer comes
     * back to onSuccess under id 20872.
     */
    private void  setloadpath(String path){
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String,String> params=new HashMap<String,String>();
        params.put("content",remarkTv.getText().toString());
        params.put("filelist", path);//图片地址
        _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=appraise&workorderid=" + id+ "&score=" + score, 20872, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_addevaluate_activity);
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
        // The request id tells the two steps apart. 20840 is the finished upload and leads
        // straight into the post, leaving the flag and dialog as they are; 20872 is the final
        // answer and ends the submission.
        if(id == 20840){
            setloadpath(result);
        }else if(id == 20872){
            typeTrue = true;
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Posts "AllWorkOrder" on the event bus and sends the work_order_details
                // broadcast, so other screens listening for either are told of the change.
                EventBus.getDefault().post("AllWorkOrder");
                BRConstants.sendBroadcastActivity(this,new String[]{"work_order_details"},true);
                // The toast icon follows the score: scores 1 and 2 share one icon, 3 uses a second
                // and 4 or 5 a third. The text is always the server's msg.
                if (score < 3){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_three_nor,jsonIsTrue.getString("msg"));
                }else if (score == 3){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor,jsonIsTrue.getString("msg"));
                }else if (score > 3){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor,jsonIsTrue.getString("msg"));
                }
                finish();
            } else {
                // On any other status the screen stays open with its input kept. The flag is
                // already restored, so the user can submit again.
                DialogBox.alert(this,jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // A failure of either step ends the chain, re-enabling submit and hiding the loading
        // dialog.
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
