/*
 * Lets the user rate a company on four 1–5 star scales, add a remark and, when num is 2, pick one
 * photo, then submit. Each star grid's item click stores position + 1 in its score field, updates
 * its "分" label and rebuilds its adapter from israting. Submitting takes two requests: onClick
 * uploads the selected images with code 20840, and onSuccess passes the upload reply to
 * setloadpath, which posts the scores, photo list and remark with code 20872. sumbittype blocks
 * repeat taps; it is cleared when a submit starts and set back on any failure or a non-200 reply.
 */
package com.mobile.cloudcubic.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ImeCompanyActivity extends BaseActivity implements View.OnClickListener {
    private Button update_stop;
    private EditText depobeizhu_ed;

    private TextView fen_num_tx;
    private TextView fen_num_tx1;
    private TextView fen_num_tx2;
    private TextView fen_num_tx3;

    /**
     * All four scores start at 5, so submitting without tapping any stars sends 5 for each. grade
     * is set from service_rat and service from comprehensive_rat.
     */
    private int contruct = 5;
    private int design = 5;
    private int grade = 5;
    private int service = 5;

    private GridView construction;
    private GridView design_rat;
    private GridView service_rat;
    private GridView comprehensive_rat;

    private int id;
    /**
     * num 2 shows the photo picker and reads companyCode. num 1 leads to CompanyScoreActivity
     * after a successful submit.
     */
    private int num;
    private ImageSelectView mSelectView;

    private String companyCode;

    /**
     * True while a submit may start. onClick sets it false before the upload, and onFailure or a
     * non-200 comment reply sets it back.
     */
    private Boolean sumbittype = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching intent must carry a "data" Bundle with "id" and "num". Without it, data is
        // null and getInt throws.
        Bundle data = getIntent().getBundleExtra("data");
        id = data.getInt("id");
        num = data.getInt("num");

        if (num == 2) {
            companyCode = data.getString("companyCode");
        }

        update_stop = findViewById(R.id.update_stop);
        construction = findViewById(R.id.construction_rat);
        design_rat = findViewById(R.id.design_rat);
        service_rat = findViewById(R.id.service_rat);
        comprehensive_rat = findViewById(R.id.comprehensive_rat);

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {

            @Override
            public void click() {
                Intent intent = new Intent(ImeCompanyActivity.this, ImagesSelectorActivity.class);
                // Limits the picker to one image. The current selection is passed in so the picker
                // opens with it preselected. Request code 732 is matched in onActivityResult.
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        fen_num_tx = findViewById(R.id.fen_num_tx);
        fen_num_tx1 = findViewById(R.id.fen_num_tx1);
        fen_num_tx2 = findViewById(R.id.fen_num_tx2);
        fen_num_tx3 = findViewById(R.id.fen_num_tx3);
        depobeizhu_ed = findViewById(R.id.depobeizhu_ed);
        setOperationContent("规则");
        if (num == 2) {
            mSelectView.setVisibility(View.VISIBLE);
        }
        update_stop.setOnClickListener(this);
        // Each grid starts with five filled stars because every score starts at 5.
        construction.setAdapter(new RathingAdapter(this, israting(contruct), R.layout.all_rathingbig_item));
        design_rat.setAdapter(new RathingAdapter(this, israting(design), R.layout.all_rathingbig_item));
        service_rat.setAdapter(new RathingAdapter(this, israting(grade), R.layout.all_rathingbig_item));
        comprehensive_rat.setAdapter(new RathingAdapter(this, israting(service), R.layout.all_rathingbig_item));
        construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are 0-based, so tapping the third star (position 2) stores 3.
                // israting(3) then fills the first three stars.
                contruct = position + 1;
                fen_num_tx.setText(contruct + " 分");
                construction.setAdapter(new RathingAdapter(ImeCompanyActivity.this, israting(contruct), R.layout.all_rathingbig_item));
            }
        });
        design_rat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                design = position + 1;
                fen_num_tx1.setText(design + " 分");
                design_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this, israting(design), R.layout.all_rathingbig_item));
            }
        });
        service_rat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grade = position + 1;
                fen_num_tx2.setText(grade + " 分");
                service_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this, israting(grade), R.layout.all_rathingbig_item));
            }
        });
        comprehensive_rat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                service = position + 1;
                fen_num_tx3.setText(service + " 分");
                comprehensive_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this, israting(service), R.layout.all_rathingbig_item));
            }
        });
    }

    /**
     * Builds five drawable ids, filled below number and empty from it on. For number 3 the result
     * is sel, sel, sel, nor, nor. A number of 0 or less gives all empty stars, and 5 or more gives
     * all filled.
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
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_imecompany_main);

    }

    @Override
    protected String setTitleString() {
        return "我来点评";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The "规则" operation button opens ScoreRuleActivity with num 1 in a "data" Bundle.
        Intent intt = new Intent(ImeCompanyActivity.this, ScoreRuleActivity.class);
        Bundle data = new Bundle();
        data.putInt("num", 1);
        intt.putExtra("data", data);
        startActivity(intt);
    }

    @Override
    public void onSuccess(String result, int code) {
        if (code == 20840) {
            // The upload reply string goes straight into setloadpath as photoList. The loading
            // dialog stays up through the second request.
            setloadpath(result);
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // A refused comment shows the server message and re-enables submit. For num 1 any
            // open CompanyScoreActivity is removed, and the server message is shown with an intent
            // to a new one for this id.
            if (josnobj.getIntValue("status") != 200) {
                sumbittype = true;
                DialogBox.alert(ImeCompanyActivity.this, josnobj.getString("msg"));
            } else if (num == 1) {
                SysApplication.getInstance().removeActivity(CompanyScoreActivity.class);
                Intent intt = new Intent(ImeCompanyActivity.this, CompanyScoreActivity.class);
                Bundle datat = new Bundle();
                datat.putInt("id", id);
                intt.putExtra("data", datat);
                DialogBox.alertIntent(ImeCompanyActivity.this, josnobj.getString("msg"), intt);
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failure in either the upload or the comment request re-enables submit and closes the
        // loading dialog.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else if (code == 20872) {
            Config.setRequestFailure(this, obj);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_stop:
                if (sumbittype) {
                    sumbittype = false;
                    // The loading text changes only when images are selected. The upload itself
                    // runs even with an empty list, because the comment post starts only from its
                    // success callback.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    private void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            // Relabels the still-open loading dialog for the second step, again only when images
            // were selected.
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<String, String>();
        // Scores are sent as decimal strings under the server's field names, each from its own
        // field.
        map.put("contruct", "" + contruct);
        map.put("design", "" + design);
        map.put("grade", "" + grade);
        map.put("service", "" + service);
        map.put("photoList", avatars);
        // A null editor text is sent as "" rather than "null".
        map.put("remarks", depobeizhu_ed.getText() == null ? "" : depobeizhu_ed.getText().toString());

        // The company id goes in the query string. Code 20872 routes the reply to the comment
        // branch of onSuccess and onFailure.
        _Volley().volleyStringRequest_POST("/mobileHandle/project/addcompanycomment.ashx?action=add&&phoneType=ios&companyid=" + id, 20872, map, this);
    }

    /**
     * 获取图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to request 732 replaces the selection. Cancelling the picker
        // keeps the previous images.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            mSelectView.setResults(mResults);
        }
    }
}
