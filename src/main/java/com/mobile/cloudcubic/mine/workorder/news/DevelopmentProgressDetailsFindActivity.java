/*
 * Shows the details of one development-progress entry, picked by the "cspId" extra, in a
 * pull-to-refresh scroll view. onCreate binds the views and calls getData, which sends a GET
 * request tagged 357. onSuccess checks the status and hands the JSON to getDateList. getDateList
 * rebuilds the status label, the title, the plan, actual and description rows and a one-row image
 * grid. The grid fills imageRows, which onItemClick reads later to open a preview at the tapped
 * image, so both methods depend on that one list.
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

/**
 * 开发进度 查看详情
 **/
@SuppressLint("HandlerLeak")
public class DevelopmentProgressDetailsFindActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView device_info,name,annex_size_tx,parentName;
    RelativeLayout annex_rela;
    private LinearLayout detailsLinear;
    /**
     * Id of the entry whose details are requested; it defaults to 0 when the intent has no "cspId"
     * extra.
     */
    private int cspId;
    private View annex_bg_view,lineView,parentNameLinear;
    private PullToRefreshScrollView mScrollView;
    private GridView mGridView;
    /**
     * Image URLs from the last response; getDateList refills it and onItemClick reads it, so grid
     * positions line up with its indexes.
     */
    private ArrayList<PicsItems> imageRows=new ArrayList<PicsItems>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId=getIntent().getIntExtra("cspId",0);
        // Views are bound before the request is sent, because the response callbacks use
        // mScrollView and the other fields set here.
        initView();
        this.setLoadingDiaLog(true);
        getData();
    }
    private void initView() {
        device_info=(TextView)findViewById(R.id.order_info);
        name=(TextView)findViewById(R.id.order_name);
        detailsLinear=(LinearLayout)findViewById(R.id.details_linear);
        annex_size_tx=(TextView)findViewById(R.id.annex_size_tx);
        mGridView=(GridView)findViewById(R.id.annex_grid);
        annex_rela=(RelativeLayout)findViewById(R.id.annex_rela);
        annex_bg_view=findViewById(R.id.annex_bg_view);
        lineView=findViewById(R.id.line_view);
        lineView.setVisibility(View.VISIBLE);
        parentNameLinear=findViewById(R.id.parent_name_linear);
        parentNameLinear.setVisibility(View.VISIBLE);
        parentName=(TextView)findViewById(R.id.parent_name);

        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // Pull is allowed in both directions, but only pull-down reloads; pull-up just ends the
        // refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);//设置下拉刷新模式;
        mScrollView.setOnRefreshListener(this);//事件监听
    }
    private void getData() {
        setLoadingDiaLog(true);
        // Tag 357 marks this request, so onSuccess and onFailure handle only their own response.
        _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=cspdetail&cspid="+cspId,357,DevelopmentProgressDetailsFindActivity.this);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pulling up only stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }
    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog and refresh indicator are cleared first, so they stop on every
        // response, whatever its tag or status.
        this.setLoadingDiaLog(false); this.mScrollView.onRefreshComplete();
        if(tag==357){
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                getDateList(result);
            }else{
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object exception, int tag) {
        // A failed detail request closes the screen, since there is nothing to show.
        // Config.setRequestFailure still runs for any tag.
        this.setLoadingDiaLog(false); this.mScrollView.onRefreshComplete();
        if(tag==357){
            finish();
        }
        Config.setRequestFailure(this, exception);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose ids initView looks up.
        this.setContentView(R.layout.mine_workorder_myworkorder_details_find_activity);
    }
    @Override
    protected String setTitleString() {
        return "查看开发进度";
    }
    @Override
    protected void onBackClick(View v) {
        this.finish();
    }
    @Override
    protected void onIntentClick(View v) {

    }
    /**
     * Status is checked again here, so this method is safe to call with any raw response. The
     * dynamic rows are removed before they are rebuilt, so a refresh does not stack duplicates.
     */
    private void getDateList(String result){
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            return;
        }
        JSONObject mObject=JSON.parseObject(result);
        JSONObject mData=JSON.parseObject(mObject.getString("data"));
        if(mData == null)return;
        detailsLinear.removeAllViews();
        // The status label is hidden when the status text is empty or missing.
        if(TextUtils.isEmpty(mData.getString("isConstructioningStr"))){//如果没有状态就隐藏
            device_info.setVisibility(View.GONE);
        }else{
            device_info.setVisibility(View.VISIBLE);
            device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            // The color may come with or without a leading "#"; for example "ff0000" becomes
            // "#ff0000". A missing or unparsable color throws inside the try and is only logged,
            // so the label still gets its text below.
            try {
                GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                // 0 is a fully transparent fill, so only the stroke and the text carry the status
                // color.
                myGrad.setColor(0);//设置背景色
                if(mData.getString("color").contains("#")){
                    myGrad.setStroke(1, Color.parseColor(mData.getString("color")));//设置边框色
                    device_info.setTextColor(Color.parseColor(mData.getString("color")));
                }else{
                    myGrad.setStroke(1, Color.parseColor("#"+mData.getString("color")));//设置边框色
                    device_info.setTextColor(Color.parseColor("#"+mData.getString("color")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            device_info.setText (" "+mData.getString("isConstructioningStr") + " ");
        }
        name.setText(mData.getString("name"));

        // Spacer heights are in dp: 12 above the first row and 8 between rows.
        detailsLinear.addView(getLinesView(this,12));
        detailsLinear.addView(getDetailsGroup(this, "计划：", mData.getString("plansStr")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this, "实际：", mData.getString("actualStr")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this, "描述：", mData.getString("cspMark")));
        parentName.setText(mData.getString("parentName"));

        // The list is emptied even when "imagesRows" is absent, so old images never survive a
        // reload.
        imageRows.clear();
        JSONArray mArray = JSON.parseArray(mData.getString("imagesRows"));
        if(mArray != null){
            imageRows.clear();
            for(int j=0;j<mArray.size();j++){
                JSONObject jsonObj = mArray.getJSONObject(j);
                PicsItems	items = new PicsItems();
                // Paths are trimmed and turned into full URLs by Utils.getImageFileUrl before they
                // are stored.
                items.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                imageRows.add(items);
            }
        }
        if (imageRows != null && imageRows.size() > 0) {
            annex_rela.setVisibility(View.VISIBLE);
            // The extra background and the linear strip are shown only when there are three or
            // more images.
            if(imageRows.size()>=3){
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int size=0;
            int dynamicWidth = DynamicView.dynamicWidth(this);
            if (imageRows.size() <= 3) {
                size = 1;
            } else if (imageRows.size() <= 6) {
                size = 2;
            } else if (imageRows.size() <= 9) {
                size = 3;
            }else{
                size = 4;
            }
            // The width is the dynamicWidth value times the bucket count, minus 25dp per image.
            // When the count is not a multiple of 3, it is recomputed as a third of dynamicWidth
            // per image, minus the same 25dp each. For example, 2 images give dynamicWidth/3*2 -
            // 2*dp(25), while 6 images keep 2*dynamicWidth - 6*dp(25).
            int width = size * dynamicWidth-imageRows.size()*Utils.dp2px(this, 25);
            if(imageRows.size()%3!=0){
                width = DynamicView.dynamicWidth(this)/3*imageRows.size()-imageRows.size()*Utils.dp2px(this, 25);
            }
            paran.width =width;
            paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 高度;
            DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), annex_bg_view);
            mGridView.setLayoutParams(paran);
            // One column per image keeps all images in a single horizontal row.
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            mGridView.setAdapter(new ImgGridAdapter(this,imageRows));
            mGridView.setOnItemClickListener(this);
            // Shows the image count, e.g. "共 4 张" for four images.
            annex_size_tx.setText("共 "+imageRows.size()+" 张");
        } else {
            annex_rela.setVisibility(View.GONE);
        }
    }
    /**
     * Builds one row with a grey title label and the value text to its right.
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label's id 100000003 must match the RIGHT_OF rule below, or the value text is placed
        // on top of the label.
        TextView lableText = ViewUtils.getHintTextView(mContext,100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title);
        layout.addView(lableText, lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        final TextView posiText = ViewUtils.getTextView(mContext,10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);
        // The cast needs mContext to implement View.OnClickListener. This activity does, but its
        // onClick is empty, so taps on a row do nothing.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        // Builds an empty View whose height, given in dp, is turned into pixels, to act as
        // vertical spacing.
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview gets every image URL, not just the tapped one, and position tells it which
        // image to open first.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
    }
}
