/*
 * Shows two fixed tabs, acceptance dispatch and inspection dispatch, each backed by a fragment in
 * a ViewPager, with a row of clickable tab labels and a sliding cursor image under them. onCreate
 * calls initView and then setMobileContent. setMobileContent builds the two EntityType entries and
 * passes their count first to initTabLineWidth, which creates the labels and sizes the cursor, and
 * then to initFragement, which creates the pager pages. Page callbacks move the cursor, recolor
 * the labels, scroll the label strip and show the create button only on the second page. Activity
 * results are forwarded to both fragments.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.AcceptanceDispatchFragment;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.InspectionDispatchFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/***
 验收派单列表
 ***/
@SuppressLint("HandlerLeak")
public class AcceptanceDispatchListActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private ViewPager mPager;
    private LinearLayout horizonLinear;//标签线性布局
    private ImageView mTabLineIv;//光标图片
    private AppFragmentAdapter mFragmentAdapter;
    private HorizontalScrollView horizonScroll;
    private TextView mCreateWorkersTx;//新建派单按钮

    private List<AcceptanceDispatchListActivity.EntityType> entityList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private AcceptanceDispatchFragment nodeFragment;
    private InspectionDispatchFragment additionalFragment;
    /**
     * Number of tabs that share the screen width: the cursor and each label get screenWidth /
     * index pixels, e.g. 1080 / 2 = 540.
     */
    private int index = 2;
    /**
     * Page last selected; onPageScrolled anchors the cursor on it, and onPageSelected updates it.
     */
    private int currentIndex;//光标
    private int screenWidth; //光标屏幕的宽度
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * Id of the checked row in the process dialog: the first row when the list is loaded, then
     * whichever row is tapped.
     */
    private int processId;
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private Button mChoiseProcessBtn;
    private GroupEditionAdapter editionAdapter;
    private ListView companyList;

    /**
     * Horizontal scroll position of the tab strip in pixels, kept in step with each smoothScrollBy
     * in onPageSelected rather than read back from the view.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    /**
     * Base id for the generated labels: label i gets textId + i, so 100000003 and 100000004, the
     * literal cases handled in onClick.
     */
    @IdRes
    int textId = 100000003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in SysApplication's activity list.
        SysApplication.getInstance().addActivity(this);
        // A non-empty "title" extra replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // Must run before setMobileContent, which uses the cursor, label row and pager found here.
        initView();
        setMobileContent();
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        mCreateWorkersTx = (TextView) findViewById(R.id.create_workers_tx);
        // Hidden at start because page 0 is selected first; onPageSelected shows it on page 1.
        mCreateWorkersTx.setVisibility(View.GONE);
        mCreateWorkersTx.setOnClickListener(this);
    }

    //初始化fragment
    private void initFragement(int count) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            // Index 0 becomes the acceptance fragment and every later index an inspection
            // fragment; with a count of 2 there is one of each. The fields keep both so
            // onActivityResult can reach them.
            if (i == 0) {
                nodeFragment = new AcceptanceDispatchFragment();
                nodeFragment = AcceptanceDispatchFragment.newInstance();
                mFragmentList.add(nodeFragment);
            } else {
                additionalFragment = new InspectionDispatchFragment();
                additionalFragment = InspectionDispatchFragment.newInstance();
                mFragmentList.add(additionalFragment);
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the page count keeps every page retained instead of destroyed while
        // swiping.
        mPager.setOffscreenPageLimit(count);
        // The listener is set after setCurrentItem(0), so the initial selection raises no
        // onPageSelected; label 0's color and the hidden button are set up front for that reason.
        mPager.setOnPageChangeListener(this);
    }

    //网络请求成功
    @Override
    public void onSuccess(String result, int method) {
        // The result is not parsed here; only the loading indicator is dismissed.
        setLoadingDiaLog(false);
    }

    //网络请求失败
    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(AcceptanceDispatchListActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_accep_dispatch_acceptancedisoatchlistnew_activity);
    }

    @Override
    protected String setTitleString() {
        return "验收派单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    //点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_workers_tx://新建派工单
                // Request code 5475; the result returns through onActivityResult, which hands it
                // to both fragments.
                startActivityForResult(new Intent(AcceptanceDispatchListActivity.this, InspectionDispatchActivity.class), 5475);
                break;
            // Generated label ids; each label's tag holds its page index, set in initTabLineWidth,
            // so a click selects that page.
            case 100000003://验收派单
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
            case 100000004://巡检派单
                mPager.setCurrentItem((Integer) v.getTag());
                break;
            default:
                break;
        }
    }

    //返回的数据处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments receive every result whatever the request code, so each must pick out its
        // own codes. This relies on initFragement having run in onCreate.
        nodeFragment.onActivityResult(requestCode, resultCode, data);
        additionalFragment.onActivityResult(requestCode, resultCode, data);
    }

    //遮罩层弹出框
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        // The list height is taken from Utils.getUISize(this, 0.5) rather than left to wrap its
        // content.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getUISize(this, 0.5))); //重新定义ListView的高
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        // The dialog panel is 85% of DynamicView.dynamicWidth, e.g. 1080 gives 918 px.
        mProcessDiabg
                .setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView
                        .dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    //接口返回数据的处理
    @SuppressWarnings({"deprecation", "unused"})
    private void setProcessData(String result) {
        // Clears and refills the list. The first row is pre-checked and its id becomes processId,
        // so a choice exists before any tap.
        editionlist.clear();
        // Utils.jsonIsTrue parses the response, and the rows are read from the "row" array inside
        // its "data" object.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(data.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                GroupEdition equipment = new GroupEdition();
                if (i == 0) {
                    processId = object.getIntValue("id");
                    equipment.ischeck = true;
                } else {
                    equipment.ischeck = false;
                }
                equipment.id = object.getIntValue("id");
                equipment.company = object.getString("name");
                editionlist.add(equipment);
            }
        }
        // With no rows, only a toast appears. Otherwise the dialog and adapter are built again
        // over the same list and then shown.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    //弹出框的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Keeps a single selection: every flag is cleared, then the tapped row is checked and the
        // adapter is refreshed.
        processId = editionlist.get(position).id;
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition entity = editionlist.get(i);
            entity.ischeck = false;
            editionlist.set(i, entity);
        }
        GroupEdition entity = editionlist.get(position);
        entity.ischeck = true;
        editionlist.set(position, entity);
        editionAdapter.notifyDataSetChanged();
    }

    //滑动事件监听－滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //滑动事件监听－当前页面被滑动时调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Interpolates the cursor's left margin during a swipe. When swiping forward from the
        // current page, margin = offset × width + currentIndex × width. With screenWidth 1080 and
        // index 2, currentIndex 0 and offset 0.5 give 270. When swiping back, margin = −(1 −
        // offset) × width + currentIndex × width: currentIndex 1 and offset 0.25 give −405 + 540 =
        // 135.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    //滑动事件监听－新的页面被选中时调用
    @Override
    public void onPageSelected(int selected) {
        // Scrolls the strip so the selected label is fully visible. If its right edge lies past
        // scrollViewWidth + offset, the strip scrolls right by the difference; if its left edge
        // lies before offset, it scrolls back. Example: width 1080, offset 0 and right edge 1620
        // scroll by 540 and set offset to 540.
        scrollViewWidth = horizonScroll.getWidth();

        TextView textView = (TextView) horizonLinear.getChildAt(selected);
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += (textView.getRight() - (scrollViewWidth + offset));
        }
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += (textView.getLeft() - offset);
        }

        // Every label is grayed, then the selected one is colored. currentIndex is updated
        // afterwards so later onPageScrolled calls anchor on the new page.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(selected)).setTextColor(this.getResources().getColor(R.color.wuse37));
        currentIndex = selected;
        // The create-dispatch button appears only on the inspection page.
        if (currentIndex == 0)
            mCreateWorkersTx.setVisibility(View.GONE);
        else
            mCreateWorkersTx.setVisibility(View.VISIBLE);
    }

    //初始化页标签宽度
    private void initTabLineWidth(int count) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels from the display metrics; the cursor and labels are sized from
        // it.
        screenWidth = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(this);
            // Ids textId + i match the cases in onClick.
            textView.setId(textId + i);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0,
                    ViewUtils.dip2px(this, 10));
            if (i == 0) {
                textView.setTextColor(this.getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(this.getResources()
                        .getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            // Reads entityList.get(i), so count must not exceed the entity list size.
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(this.getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            // Each label is screenWidth / index wide and 40dp tall, so two labels exactly fill the
            // screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(params);
            // The tag is the page index that onClick passes to setCurrentItem.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(this.getResources()
                    .getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    //页面值填充
    private void setMobileContent() {
        // Two tabs, ids 0 and 1, in page order; sortId is left unset.
        EntityType entity = new EntityType();
        entity.id = 0;

        entity.title = "验收派单";
        entityList.add(entity);

        EntityType entityType = new EntityType();
        entityType.id = 1;
        entityType.title = "巡检派单";
        entityList.add(entityType);

        // Labels are created before the pager pages so that onPageSelected can find a label at
        // each page index.
        initTabLineWidth(entityList.size());
        initFragement(entityList.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment list and unhooks the page listener so the pager no longer calls back
        // into this activity.
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        mPager.removeOnPageChangeListener(this);//解绑
    }

    /**
     * Tab descriptor; title is the only field read in this class, as each label's text.
     */
    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }
}
