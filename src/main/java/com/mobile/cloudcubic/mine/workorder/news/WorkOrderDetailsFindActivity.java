/*
 * Shows the read-only details of one work order, whose id comes from the "id" intent extra (0 when
 * absent). getData sends a GET with request code 357, and onSuccess hands a status-200 reply to
 * getDateList. getDateList rebuilds the label/value rows in detailsLinear and the horizontal
 * attachment grid. imageRows is filled by getDateList and later read by onItemClick, which opens a
 * preview of all attachments starting at the tapped one. Pulling down fetches again; pulling up
 * only ends the refresh, and a failed detail request closes the screen.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class WorkOrderDetailsFindActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private TextView device_info, name;
    private LinearLayout detailsLinear;
    private GridView mGridView;
    private int id;

    private TextView annex_size_tx;
    RelativeLayout annex_rela;//附件
    private View annex_bg_view;//附件

    /**
     * Its order matches the grid positions, so onItemClick can pass the clicked position straight
     * on as the preview start index.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id=getIntent().getIntExtra("id",0);
        initView();
        setLoadingDiaLog(true);
        getData();
    }


    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);

        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        annex_rela = (RelativeLayout) findViewById(R.id.annex_rela);
        annex_bg_view = findViewById(R.id.annex_bg_view);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; the pull-up handler below
        // just ends the refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=detail&version=1&isviewOnly=1&workorderid=" + id, 357, this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged here, so the indicator is dismissed at once.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String string, int code) {
        setLoadingDiaLog(false);
        // Ends both the loading dialog and any pull-to-refresh state, whatever the request code.
        mScrollView.onRefreshComplete();
        if (code == 357) {
            JSONObject jsonVule = Utils.jsonIsTrue(string);
            int listTypes = jsonVule.getIntValue("status");
            if (listTypes == 200) {
                getDateList(string);
            }else{
                // A non-200 status shows the server's msg through DialogBox.alertFins instead of
                // filling the page.
                DialogBox.alertFins(this,jsonVule.getString("msg"));
            }

        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {

            // Without the details the screen has nothing to show, so it closes.
            // Config.setRequestFailure below is still called with the error.
            finish();

        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_details_find_activity);
    }

    @Override
    protected String setTitleString() {
        return "工单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void getDateList(String sring) {
        JSONObject jsonVule = Utils.jsonIsTrue(sring);
        int listTypes = jsonVule.getIntValue("status");
        if (listTypes != 200) {
            DialogBox.alertFins(this,jsonVule.getString("msg"));
        }else {
            // The reply is parsed again so that "data" can be read as an object. If it is missing,
            // jsonObj is null and the page keeps its previous content.
            JSONObject jsonObject = JSON.parseObject(sring);
            JSONObject jsonObj = JSON.parseObject((jsonObject.getString("data")));
            if (jsonObj != null) {
                // Clears the rows from the previous load so a pull-down refresh does not append a
                // second copy.
                detailsLinear.removeAllViews();

                if(TextUtils.isEmpty(jsonObj.getString("statusStr"))){
                    device_info.setVisibility(View.GONE);
                }else{
                    device_info.setVisibility(View.VISIBLE);
                    device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
                    try {
                        GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                        // Color 0 makes the fill transparent, so only the 1-pixel border and the
                        // text carry the status color.
                        myGrad.setColor(0);
                        // Accepts the color with or without a leading '#': "ff0000" becomes
                        // "#ff0000". If the value is missing or cannot be parsed, the exception is
                        // caught and printed, and the badge keeps the drawable's own colors.
                        if(jsonObj.getString("statusStrcolor").contains("#")){
                            myGrad.setStroke(1,Color.parseColor(jsonObj.getString("statusStrcolor")));
                            device_info.setTextColor(Color.parseColor(jsonObj.getString("statusStrcolor")));
                        }else{
                            myGrad.setStroke(1, Color.parseColor("#"+jsonObj.getString("statusStrcolor")));
                            device_info.setTextColor(Color.parseColor("#"+jsonObj.getString("statusStrcolor")));
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // The spaces pad the text inside the border.
                    device_info.setText(" "+jsonObj.getString("statusStr")+" ");
                }

                name.setText(jsonObj.getString("title"));
                // A 12 dp spacer opens the list, and 8 dp spacers separate each later row. No
                // spacer follows the last row (the description).
                detailsLinear.addView(getLinesView(this, 12));
                detailsLinear.addView(getDetailsGroup(this, "编号：", jsonObj.getString("code")));
                detailsLinear.addView(getLinesView(this, 8));

                detailsLinear.addView(getDetailsGroup(this, "类型：", jsonObj.getString("categoryName")));
                detailsLinear.addView(getLinesView(this, 8));

                detailsLinear.addView(getDetailsGroup(this, "优先级：", jsonObj.getString("priority")));
                detailsLinear.addView(getLinesView(this, 8));

                // Client users see the creator's name in this slot; everyone else sees the company
                // name.
                if(jsonObj.getIntValue("isClient")==1){
                    detailsLinear.addView(getDetailsGroup(this, "创建人：", jsonObj.getString("createuserName")));
                }else{
                    detailsLinear.addView(getDetailsGroup(this, "公司：", jsonObj.getString("companyName")));
                }
                detailsLinear.addView(getLinesView(this, 8));

                detailsLinear.addView(getDetailsGroup(this, "联系电话：", jsonObj.getString("contactphone")));
                detailsLinear.addView(getLinesView(this, 8));

                detailsLinear.addView(getDetailsGroup(this, "创建时间：", jsonObj.getString("add_time")));
                detailsLinear.addView(getLinesView(this, 8));

                detailsLinear.addView(getDetailsGroup(this, "描述：", jsonObj.getString("content")));


                //附件
                imageRows.clear();
                final JSONArray jsonRows = JSON.parseArray(jsonObj.getString("attachRows"));
                if (jsonRows != null) {
                    imageRows.clear();
                    for (int i = 0; i < jsonRows.size(); i++) {
                        JSONObject jsonData = jsonRows.getJSONObject(i);
                        PicsItems entity = new PicsItems();
                        // Spaces around the path are trimmed before Utils.getImageFileUrl builds
                        // the image URL.
                        entity.setImg_url(Utils.getImageFileUrl(jsonData.getString("path").trim()));
                        imageRows.add(entity);
                    }
                }

                if (imageRows != null && imageRows.size() > 0) {
                    annex_rela.setVisibility(View.VISIBLE);
                    // annex_bg_view and annex_linear are shown only when there are at least 3
                    // attachments.
                    if (imageRows.size() >= 3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_linear).setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    // dif scales the screen width used for the grid's width when the count is a
                    // multiple of 3. Sizes above 9 take 4, although the branch below replaces that
                    // for counts that are not multiples of 3.
                    int dif = 1;
                    if (imageRows.size() <= 3) {
                        dif = 1;
                    } else if (imageRows.size() <= 6) {
                        dif = 2;
                    } else if (imageRows.size() <= 9) {
                        dif = 3;
                    } else {
                        dif = 4;
                    }
                    // Worked numbers, with W = DynamicView.dynamicWidth: 3 images give W − 75 dp
                    // and 6 give 2W − 150 dp. For 2 images the next branch gives (W/3)·2 − 50 dp,
                    // and for 4 it gives (W/3)·4 − 100 dp.
                    int suite = DynamicView.dynamicWidth(this) * dif - imageRows.size() * Utils.dp2px(this, 25);
                    if (imageRows.size() % 3 != 0) {
                        suite = (DynamicView.dynamicWidth(this) / 3) * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);
                    }
                    paran.width = suite;
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
                    paran.height = -2;

                    DynamicView.dynamicSizeRela(Utils.dp2px(this,60), Utils.getUISize(this, 0.255),annex_bg_view);

                    mGridView.setLayoutParams(paran);
                    // One column per image puts every attachment in a single row, sized by the
                    // width computed above.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                    mGridView.setOnItemClickListener(this);
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                } else {
                    annex_rela.setVisibility(View.GONE);
                }

            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only url is filled on each entry. The list keeps imageRows order, so position maps to
        // the same attachment in the preview.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList, position,"附件预览");
    }


    // 标题与内容组成的详情行
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // Builds one row: a grey label, with view id 100000003, and the value placed to its right
        // and centred vertically. The ids only have to be unique within each new RelativeLayout,
        // so reusing them on every row works.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);

        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);

        // The cast requires the passed Activity to implement View.OnClickListener. Here that is
        // this class, whose onClick does nothing, so tapping a row has no effect.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 间隔空白行
     */
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        // The height is given in dp and converted to pixels; the width spans the parent.
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }


}
