/*
 * Shows the standard-acceptance screen for one node of a project, identified by the cspId and
 * projectId extras. onCreate reads the extras, registers a broadcast receiver and calls init,
 * which binds the header views and requests the summary through getData. Every response except
 * code 6501 fills the header counts; the first successful one also builds the tab strip and then
 * one fragment per tab in a ViewPager. Tab clicks move the pager, and onPageSelected scrolls the
 * strip and restyles the tabs so both stay in step. The share button asks for share info,
 * downloads its image on a worker thread and hands the bitmap to mHandler, which shows the share
 * dialog on the main thread.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.AllStandardAcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NonConformityStandardFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotAcceptedFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotSubmittedFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting the tab strip and pager; the Handler lint warning is suppressed because
 * mHandler is an anonymous inner Handler holding the activity.
 */
@SuppressLint("HandlerLeak")
public class StandardAcceptanceListOldActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
    /**验收成功之后所返回的ID**/
    private int mAcceptanceSuccessId;
	/**返回广播接收**/
	private AcceptanceBroad broad;
    /**顶部标签数据**/
    private List<EntityType> entityList = new ArrayList<EntityType>();
    /**标准验收对象**/
    private int cspId, type, projectId;
    /**
     * Header labels filled from the summary response; cspNameTx's text is also forwarded when
     * opening the rectification screen.
     */
    private TextView cspNameTx,scoreTx,accepted_standard_tx,accord_with_tx,no_conformity_tx,accepted_count_tx;
    /**
     * Container that receives one TextView per tab in initTabLineWidth; child i always matches
     * pager page i.
     */
    private LinearLayout horizonLinear;
    private RelativeLayout mFindNodedetailsRela;
    private HorizontalScrollView horizonScroll;
    /**
     * Divisor for tab width: each tab gets screenWidth / 4.3 pixels, so about four and a third
     * tabs fit on screen.
     */
    private double index = 4.3;
    /**
     * unyhItemCount is the count appended to the label of the tab whose id is 1, and it is
     * refreshed on every reload.
     */
    private int screenWidth, currentIndex, unyhItemCount;
    /**显示的TAB VIEWPAGE**/
    private ViewPager mPager;
    /**各标签对应的页面**/
    private List<Fragment> mFragmentList;
    /**
     * Adapter over mFragmentList, created once in initFragement.
     */
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Read from each summary response and passed on to StandardAcceptanceSuccess when an
     * acceptance broadcast arrives.
     */
    private int isMustUploadFile;
    /**顶部标签是否已初始化**/
    private int isInit;
    /**分享信息**/
    private String shareTitle, shareContent, shareIco;

    /**
     * Runs on the main thread, where the share dialog must be built after the worker thread in
     * onSuccess has fetched the image.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4626:
                    try {
                        // Resets the loading text and hides the dialog that onSuccess showed with
                        // the text for starting the share.
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        try {
                            // msg.obj is the downloaded bitmap, or null when the download threw;
                            // if building the dialog throws, the catch retries with the launcher
                            // icon.
                            new ShareUtils(StandardAcceptanceListOldActivity.this).builder()
                                    .getShareDialog("" + shareTitle, "" + shareContent,
                                            "http://m.share-portal.example/aspx/acceptAndFlowUpShare/html/normAcceptance.html?ii="
                                                    + cspId + "&i=" + projectId,
                                            shareIco, (Bitmap) msg.obj, 150).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 图片不可用时使用应用图标分享
                            new ShareUtils(StandardAcceptanceListOldActivity.this).builder()
                                    .getShareDialog("" + shareTitle, "" + shareContent,
                                            "http://m.share-portal.example/aspx/acceptAndFlowUpShare/html/normAcceptance.html?ii="
                                                    + cspId + "&i=" + projectId,
                                            R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap) msg.obj).recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0 and then flow into every request URL and child fragment.
        cspId = getIntent().getIntExtra("cspId", 0);
        type = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        setOperationImage(R.mipmap.icon_all_share);

		RelativeLayout alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela1);
		Button alloperationBtn = (Button) findViewById(R.id.all_operation_btn1);

		// Fixes both the top-right operation area and its button to 80dp wide, with wrap-content
		// height.
		DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,80),LayoutParams.WRAP_CONTENT,alloperationRela);
		DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,80),LayoutParams.WRAP_CONTENT,alloperationBtn);

        /**广播接收器**/
        broad = new AcceptanceBroad();
        // Registered here and unregistered in onDestroy; the action string must match the one
        // checked in AcceptanceBroad.onReceive.
        IntentFilter filter = new IntentFilter("project_acceptance_standard_page");
        BRConstants.registerReceiver(this, broad, filter);
        init();
    }

    /**
     * 标准验收界面中的顶部导航
     **/
    private void init() {
        /**节点**/
        mFindNodedetailsRela = (RelativeLayout) findViewById(R.id.find_nodedetails_tx);
        mFindNodedetailsRela.setOnClickListener(this);
        cspNameTx = (TextView) findViewById(R.id.project_node_name_tx);
        findViewById(R.id.project_node_name_tx).setOnClickListener(this);
        findViewById(R.id.project_to_rectify_tx).setOnClickListener(this);
        scoreTx = (TextView) findViewById(R.id.project_standard_name_tx);
        accepted_standard_tx = (TextView) findViewById(R.id.accepted_standard_tx);
        accord_with_tx = (TextView) findViewById(R.id.accord_with_tx);
        no_conformity_tx = (TextView) findViewById(R.id.no_conformity_tx);
        accepted_count_tx = (TextView) findViewById(R.id.accepted_count_tx);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mPager = (ViewPager) findViewById(R.id.acceptance_tab_viewpage);

        // The request is sent only after every view is bound, because onSuccess writes into these
        // fields.
        this.getData();
    }

    /**
     * 初始化FRAMNET
     **/
    private void initFragement(int size) {
        // Page order follows entityList order, so page i lines up with tab view i. Ids 2 and 3
        // share the non-conformity fragment, 4 gets the all-items fragment, 1 the not-accepted
        // one, and any other id falls to NotSubmittedFragment.
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < size; i++) {
            if (entityList.get(i).id == 1) {
                mFragmentList.add(NotAcceptedFragment.newInstance(cspId,this.projectId,entityList.get(i).id));
            } else if (entityList.get(i).id == 2) {
                mFragmentList.add(NonConformityStandardFragment.newInstance(cspId, this.projectId, entityList.get(i).id));
            } else if (entityList.get(i).id == 3) {
                mFragmentList.add(NonConformityStandardFragment.newInstance(cspId, this.projectId, entityList.get(i).id));
            }else if(entityList.get(i).id == 4){
                mFragmentList.add(AllStandardAcceptanceFragment.newInstance(cspId, this.projectId, entityList.get(i).id));
            }else {
                mFragmentList.add(NotSubmittedFragment.newInstance(cspId, this.projectId, entityList.get(i).id));
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);//给ViewPager设置适配器
        mPager.setCurrentItem(0);//设置当前显示标签页为第一页
        // A limit equal to the tab count keeps every fragment alive instead of recreating them on
        // swipes.
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);//页面变化时的监听器
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The findViewById calls in onCreate and init depend on this layout being set.
        setContentView(R.layout.home_project_dynamic_acceptance_standardacceptance_activity);
    }

    @Override
    protected String setTitleString() {
        return "标准验收";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
		// The share image set in onCreate triggers this request; its response is told apart by
		// code 6501 in onSuccess.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=accepedetail&projectid="+projectId+"&cspId="+cspId+"&isBZ=1",6501,this);
    }

    @Override
    protected void onIntentClick1(View v) {
    }

    private void getData() {
		setLoadingDiaLog(true);
        // Summary and tab request; code 357 is not 6501, so it is handled by the else branch of
        // onSuccess. It is also re-sent on each acceptance broadcast.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=attanceyhlist&tabIndex=0&cspId=" + cspId + "&projectId=" + projectId,357,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The exception is caught so that a failed unregister does not break teardown.
            unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result,int code) {
        // Hides the spinner from whichever request finished, before either branch runs.
        setLoadingDiaLog(false);
        if (code==6501) {
            /**JSON体数据**/
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
                shareTitle = jsonData.getString("shareTitle");
                shareContent = jsonData.getString("shareContent");
                shareIco = jsonData.getString("shareImage");
                setLoadingContent("分享启动中");
                setLoadingDiaLog(true);
                // The image is fetched off the main thread; both the success and failure paths
                // post 4626, so the handler always runs and hides the loading dialog.
                new Thread(new Runnable(){
                    public void run() {
                        try {
                            // The shareImage value is turned into a full file URL before
                            // downloading; concatenating "" turns a null shareIco into the text
                            // null instead of passing null.
                            Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl(shareIco+""));
                            Message msg = new Message();
                            msg.obj = bitmap;
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        } catch (Exception e){
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        } else {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if(jsonIsTrue.getIntValue("status")!=200){
                DialogBox.alertFins(this,jsonIsTrue.getString("msg"));
            } else {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                isMustUploadFile = jsonData.getIntValue("isMustUploadFile");
                // remouldBtn == 1 is the only value that shows the rectification entry; any other
                // value, or a missing key read as 0, hides it.
                if (jsonData.getIntValue("remouldBtn") == 1)
                    findViewById(R.id.project_to_rectify_tx).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.project_to_rectify_tx).setVisibility(View.GONE);
                cspNameTx.setText(jsonData.getString("cspName"));
                scoreTx.setText(jsonData.getString("templateName"));
                accepted_standard_tx.setText(jsonData.getString("allItemCount"));
                accord_with_tx.setText(jsonData.getString("passItemCount"));
                no_conformity_tx.setText(jsonData.getString("unPassItemCount"));
                accepted_count_tx.setText(jsonData.getString("yhCount"));
                unyhItemCount = jsonData.getIntValue("unyhItemCount");

                // On reloads the tabs are not rebuilt and new tabRows are ignored; only the label
                // of the first tab with id 1 gets the new count, and the return leaves onSuccess
                // right after it.
                if (isInit != 0) {
                    for (int i = 0; i < entityList.size(); i++) {
                        if (entityList.get(i).id == 1) {
                            TextView textView = (TextView) horizonLinear.getChildAt(i);
                            textView.setText(entityList.get(i).title + " " + unyhItemCount);
                            return;
                        }
                    }
                }else {
                    // Set before parsing, so even an empty or missing tab list is never parsed
                    // again on a later reload.
                    isInit = 1;
                    JSONArray rows = JSON.parseArray(jsonData.getString("tabRows"));
                    if (rows != null) {
                        for (int i = 0; i < rows.size(); i++) {
                            // Each row is reparsed from its string form into a JSONObject; missing
                            // id or sortId become 0, so such a tab gets NotSubmittedFragment.
                            JSONObject obj = JSON.parseObject(rows.get(i).toString());
							EntityType model = new EntityType();
                            model.id = obj.getIntValue("id");
                            model.sortId = obj.getIntValue("sortId");
                            model.title = obj.getString("name");
                            entityList.add(model);
                        }
                    }
                    // With no tabs, neither the strip nor the pager is built, so onPageSelected
                    // and the tab click path never run.
                    if (entityList.size() == 0)
						DialogBox.alertFins(this, "暂无标准验收");
                    else {
                        // Tabs are created before the fragments because initFragement attaches the
                        // page listener, and onPageSelected reads the tab views by position.
                        initTabLineWidth(entityList.size());
                        initFragement(entityList.size());
                    }
                }
            }
        }
    }

	@Override
	public void onFailure(Object obj, int code)
	{
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**顶部条切换（标签的ID为100000003）**/
            case 100000003:
                // The tag is the tab index set in initTabLineWidth, so it is also the pager page
                // index.
                Integer ii = (Integer)v.getTag();
                mPager.setCurrentItem(ii.intValue());
                break;
            case R.id.project_node_name_tx:
                Intent intentNode = new Intent();
                intentNode.setClass(this, SinglePlanOrNodeProgressDetailsActivity.class);
                intentNode.putExtra("projectId", projectId);
                intentNode.putExtra("cspId", cspId);
                // Opens the node details with type 1 for this cspId and projectId.
                intentNode.putExtra("type", 1);
                startActivity(intentNode);
                overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
                break;
            case R.id.project_to_rectify_tx:
                Intent intentRect = new Intent(this, AddNoticeOfRectificationActivity.class);
                intentRect.putExtra("projectId", projectId);
                intentRect.putExtra("cspId", cspId);
                intentRect.putExtra("cspName", cspNameTx.getText().toString());
                // Rectification type 1, with the node name taken from the header as it is
                // currently shown.
                intentRect.putExtra("mRectificationType",1);
                startActivity(intentRect);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Every tab gets this same view id, so onClick matches all of them with a single case on its
     * literal value and tells them apart by tag.
     */
    @IdRes
    int tabItemId = 100000003;

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    /**
     * Horizontal distance the strip has been scrolled by onPageSelected; it is updated only here
     * and not from user drags of the strip.
     */
    private int offset=0;
    private int scrollViewWidth=0;

    @Override
    public void onPageSelected(int position) {
        // Keeps the selected tab fully visible. Example: width 1000, offset 0, tab right edge
        // 1200, so the strip scrolls by 200 and offset becomes 200. A later tab with left edge 100
        // is then less than 200, so the strip scrolls by -100 and offset becomes 100.
        scrollViewWidth=horizonScroll.getWidth();
        TextView currentTextView = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth+offset<currentTextView.getRight()){
            // 移动差值
            horizonScroll.smoothScrollBy(currentTextView.getRight()
                    - (scrollViewWidth + offset), 0);
            offset +=currentTextView.getRight()- (scrollViewWidth + offset);
        }
        // 左侧超出可见区域时回滚
        if (offset > currentTextView.getLeft()){
            horizonScroll.smoothScrollBy(currentTextView.getLeft()-offset,0);
            offset += currentTextView.getLeft()-offset;
        }
        // All tabs go back to 14sp, normal weight and the muted color before the selected one is
        // enlarged, so only one tab looks selected.
        resetTextView();
        ((TextView)horizonLinear.getChildAt(position)).setTextSize(20);
        ((TextView)horizonLinear.getChildAt(position)).getPaint().setFakeBoldText(true);
        // setTextSize(20) enlarges the whole label, so the count part is shrunk back to 14dp.
        // Example: "ABC 12" gets a span from index 4 to 6.
        if (currentTextView.getText().toString().contains(unyhItemCount+"")){
            SpannableString textSpan = new SpannableString(currentTextView.getText().toString());
            textSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this,14)),currentTextView.getText().toString().indexOf(unyhItemCount+""),currentTextView.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );
            currentTextView.setText(textSpan);
        }
        ((TextView)horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
        // Records the selected page index.
        currentIndex=position;
    }

    /**
     * 初始化顶部滚动条
     **/
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics=new DisplayMetrics();
        // Screen width in pixels drives tab width. Example: 1080 / 4.3 = 251.16, cast to 251px per
        // tab.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth=dpMetrics.widthPixels;
        for (int i = 0; i < size; i++) {
            TextView textView=new TextView(this);
            textView.setId(tabItemId);
            // Tab 0 is styled as selected here because the pager starts on page 0 before any page
            // change has been reported.
            if (i == 0) {
                textView.setTextSize(20);
                TextPaint paint = textView.getPaint();
                paint.setFakeBoldText(true);
                textView.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
            } else {
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.wuse41));
            }
            // Only the tab with id 1 shows the count, in a 14dp span, matching the label that the
            // reload branch of onSuccess rewrites.
            if (entityList.get(i).id==1){
                textView.setText(entityList.get(i).title+" "+unyhItemCount);
                SpannableString textSpan = new SpannableString(textView.getText().toString());
                textSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this,14)),textView.getText().toString().indexOf("" + unyhItemCount),textView.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(textSpan);
            }else {
                textView.setText(entityList.get(i).title);
            }
            textView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(screenWidth / index), ViewUtils.dip2px(this,40));
            params.setMargins(0,ViewUtils.dip2px(this,10),0,ViewUtils.dip2px(this,10));
            textView.setLayoutParams(params);
            // The index tag lets onClick map a tab click to a pager page.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * Only size, weight and color are reset; the label text and any count span stay as set.
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView)horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(false);
            ((TextView)horizonLinear.getChildAt(i)).setTextSize(14);
            ((TextView)horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse41));
        }
    }

    /**
     * 接收广播的内部类
     **/
    class AcceptanceBroad extends BroadcastReceiver {
        /**
         * Fired when another screen reports a finished acceptance: the summary is reloaded and
         * StandardAcceptanceSuccess is started with the reported id and the current
         * isMustUploadFile.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action makes equals throw here.
            if (intent.getAction().equals("project_acceptance_standard_page")) {
                mAcceptanceSuccessId = intent.getIntExtra("id", 0);
                getData();
                // isMustUploadFile still holds the value from the previous response, since getData
                // has only sent its request at this point.
                new StandardAcceptanceSuccess(StandardAcceptanceListOldActivity.this).init(mPager).getData(mAcceptanceSuccessId,projectId,isMustUploadFile);
            }
        }
    }

    /**
     * One tab parsed from tabRows: id picks the fragment class and decides whether the count is
     * shown, and title is the label text.
     */
    public class EntityType {

        public int id;
        public String title;
        public int sortId;
    }
}
