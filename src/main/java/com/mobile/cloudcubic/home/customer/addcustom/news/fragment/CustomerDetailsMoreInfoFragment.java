/*
 * Shows a project customer's extra details from a JSON response string handed in at creation. It
 * builds a vertical list of label and value rows, a remark section and a one-row grid of
 * attachment images. onCreate reads the id and the string from its arguments, registers a
 * broadcast receiver and binds views, then setContent parses the string. When the receiver gets a
 * new string it stores it and calls setContent again, which clears and rebuilds the rows.
 * Clickable rows carry fixed numeric view ids that onClick switches on. The fields contactMobile,
 * fullProjectName and mProjectName are filled by setContent and read by onClick. The receiver
 * registered in onCreate is released in onDestroy.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.ProjectStateActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.NavigationUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:项目客户详细信息——更多信息
 */
@SuppressLint("HandlerLeak")
public class CustomerDetailsMoreInfoFragment extends SingleBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /** Context.RECEIVER_NOT_EXPORTED (API 33) */
    private static final int RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * Project id from the arguments; onClick forwards it to the project state screen.
     */
    private int id;//项目id
    /**
     * Raw JSON that setContent parses; the broadcast receiver overwrites it before each redraw.
     */
    private String result;
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private MyAcceptanceBroad broad;
    /**
     * Filled again from "projectAttach" on every setContent run (cleared first, so redraws do not
     * stack images); onItemClick reads it to build the preview list.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    private GridView mGridView;
    private String mProjectName;
    /**
     * Root view kept so setContent can still look up views by id when it is called later from the
     * receiver.
     */
    private View v;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_more_info_fragment,container,false);
        Bundle bundle = getArguments();//创建时传入的参数
        if (bundle != null) {
            id = bundle.getInt("id");
            result = bundle.getString("result");
        }
        // The receiver is registered before the views are bound. This still works because
        // onReceive runs on the main thread, so no broadcast can be handled until this method
        // returns and the views exist.
        broad = new MyAcceptanceBroad();
        IntentFilter filters = new IntentFilter("project_customer_more_info");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the not-exported flag is passed, so only broadcasts from this app reach
            // the receiver.
            getActivity().registerReceiver(broad, filters, RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broad, filters);
        }
        // Must be set before setContent, which looks up the row text views through this field.
        v = view;
        initView(view);
        setContent();
        return view;
    }

    /**
     * Does nothing; the content comes from the argument string instead of a load here.
     */
    @Override
    protected void executeLoad() {

    }

    private void initView(View v) {
        detailsLinear = (LinearLayout)v.findViewById(R.id.details_linear);
        annex_size_tx = (TextView)v.findViewById(R.id.annex_size_tx);
        mGridView = (GridView)v.findViewById(R.id.annex_grid);
    }

    private void setContent() {
        // Only status 200 draws anything; any other status leaves the views exactly as they were.
        JSONObject object = Utils.jsonIsTrue(result);
        if(object.getIntValue("status")==200){
            JSONObject data = object.getJSONObject("data");
            JSONObject commonFiled = data.getJSONObject("commonFiled");

            // Clears the rows so a redraw from the receiver replaces them instead of appending
            // duplicates. The remark and attachment views are outside this container and are
            // overwritten in place instead.
            detailsLinear.removeAllViews();
            // Kept for onClick, which uses it as the navigation target for the address row.
            fullProjectName = commonFiled.getString("fullProjectName");
            // Project state row: relaId 10001037 is the click id handled in onClick, and 100001037
            // is the id of its value text. Passing 0 for isRight puts the icon at the right edge
            // with a 30dp gap reserved.
            RelativeLayout mStateRelative = getChoiceGroup(getActivity(),10001037,100001037,
                    ViewUtils.getDrawView(getActivity(),0,18,18,R.mipmap.icon_all_more),
                    "项目状态：",commonFiled.getString("currentProjectStatus"),0);
            // Registers this fragment as the click handler so the row's click reaches onClick.
            mStateRelative.setOnClickListener(this);
            // The row must be added before the findViewById calls below, because those calls
            // search the tree under v and only reach views that are already attached.
            detailsLinear.addView(mStateRelative);
            ((TextView)v.findViewById(100001037)).setGravity(Gravity.START);
            ((TextView)v.findViewById(100001037)).setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.purpose_important_blue_color_1f79ff));//统一的颜色
            // Each row is followed by a blank 8dp spacer rather than a drawn line.
            detailsLinear.addView(getLinesView(getActivity(),8));

            JSONArray  clientSystemSort = data.getJSONArray("clientSystemSort");
            if(clientSystemSort!=null){
                for(int i=0;i<clientSystemSort.size();i++){
                    JSONObject jsonObject = clientSystemSort.getJSONObject(i);
                    if(jsonObject!=null){
                        // An entry whose title contains the second-contact-phone text and that has
                        // a non-empty value becomes a dial row. Its number is kept for onClick,
                        // and if several entries match, the last one wins. Passing 1 for isRight
                        // places the call icon 8dp after the number instead of at the edge.
                        if(jsonObject.getString("title").contains("第二联系人电话")&&!TextUtils.isEmpty(jsonObject.getString("value"))){
                            contactMobile = jsonObject.getString("value");

                            RelativeLayout mMobileRelative = getChoiceGroup(getActivity(),10001040,100001040,
                                    ViewUtils.getDrawView(getActivity(),0,21,21,R.mipmap.icon_customer_new_call),
                                    jsonObject.getString("title")+"：",jsonObject.getString("value"),1);
                            mMobileRelative.setOnClickListener(this);
                            detailsLinear.addView(mMobileRelative);
                            ((TextView)v.findViewById(100001040)).setGravity(Gravity.START);
                            ((TextView)v.findViewById(100001040)).setTextColor(ContextCompat.getColor(getActivity(),
                                    R.color.purpose_important_blue_color_1f79ff));//统一的颜色
                            detailsLinear.addView(getLinesView(getActivity(),8));
                        }else{
                            // Every other entry becomes a plain label and value row. Clicks on
                            // these rows go to the host activity, not to this fragment.
                            detailsLinear.addView(getDetailsGroup(getActivity(),jsonObject.getString("title")+"：",
                                    jsonObject.getString("value")));
                            detailsLinear.addView(getLinesView(getActivity(),8));
                        }
                    }
                }
            }

            // Customer type row; this value is read from commonFiled, not from the sorted arrays.
            detailsLinear.addView(getDetailsGroup(getActivity(),"客户类型：",commonFiled.getString("projectTypeStr")));
            detailsLinear.addView(getLinesView(getActivity(),8));

            // Address row showing fullProjectName; onClick 10001039 opens navigation to it.
            RelativeLayout mRelative = getChoiceGroup(getActivity(),10001039,100001039,
                    ViewUtils.getDrawView(getActivity(),0,21,21,R.mipmap.icon_customer_new_location),
                    "楼盘地址：",commonFiled.getString("fullProjectName"),0);
            mRelative.setOnClickListener(this);
            detailsLinear.addView(mRelative);
            ((TextView)v.findViewById(100001039)).setGravity(Gravity.START);
            detailsLinear.addView(getLinesView(getActivity(),8));

            JSONArray  projectSystemSort = data.getJSONArray("projectSystemSort");
            if(projectSystemSort!=null){
                for(int i=0;i<projectSystemSort.size();i++) {
                    JSONObject jsonObject = projectSystemSort.getJSONObject(i);
                    if(jsonObject!=null) {
                        // The first entry becomes a navigation row (id 10001038) whose value is
                        // stored in mProjectName. The last entry fills the remark views, and the
                        // entries between become plain rows. For example, with 4 entries, index 0
                        // is navigation, 1 and 2 are plain, and 3 is the remark. With a single
                        // entry, only the index 0 branch runs and the remark is never set.
                        if (i == 0) {
                            mProjectName = jsonObject.getString("value");

                            RelativeLayout mProjectNamerelative = getChoiceGroup(getActivity(), 10001038, 100001038,
                                    ViewUtils.getDrawView(getActivity(), 0, 21, 21, R.mipmap.icon_customer_new_location),
                                    jsonObject.getString("title") + "：", jsonObject.getString("value"), 0);
                            mProjectNamerelative.setOnClickListener(this);
                            detailsLinear.addView(mProjectNamerelative);
                            ((TextView) v.findViewById(100001038)).setGravity(Gravity.START);
                        } else if (i == projectSystemSort.size() - 1) {//结尾的描述的显示
                            ((TextView) v.findViewById(R.id.customer_remark_hint_tx)).setText(jsonObject.getString("title") + "：");
                            ((TextView) v.findViewById(R.id.customer_remark_tx)).setText(jsonObject.getString("value"));
                            // Skips the spacer, since the remark is not placed in the row list.
                            continue;
                        } else {
                            detailsLinear.addView(getDetailsGroup(getActivity(), jsonObject.getString("title") + "：",
                                    jsonObject.getString("value")));
                        }
                        detailsLinear.addView(getLinesView(getActivity(), 8));
                    }
                }
            }

        /*附件信息*/
            imageRows.clear();
            // The attachments are stored as a JSON string inside data, so they are parsed
            // separately. Each path is trimmed and turned into a full image URL.
            JSONArray jsonRows =  JSON.parseArray(data.getString("projectAttach"));
            if(jsonRows!=null){
                for(int jj=0;jj<jsonRows.size();jj++){
                    JSONObject jsonObj = jsonRows.getJSONObject(jj);
                    PicsItems entity = new PicsItems();
                    entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                    imageRows.add(entity);
                }
            }
            if(imageRows!=null&&imageRows.size()>0){
                v.findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                // The extra background and overlay views appear only when there are 3 or more
                // images.
                if(imageRows.size()>=3){
                    v.findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                }else{
                    v.findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    v.findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams  paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                int dynamicWidth = DynamicView.dynamicWidth(getActivity());
                // The column count is 1 up to 3 images, 2 up to 6, 3 up to 9, and 4 above that. It
                // only feeds the width formula below; the grid itself gets one column per image.
                int col_num = 1;//设置列的数量
                if(imageRows.size()<=3){
                    col_num = 1;
                }else if(imageRows.size()<=6){
                    col_num = 2;
                }else if(imageRows.size()<=9){
                    col_num = 3;
                }else if(imageRows.size()>9){
                    col_num = 4;
                }
                // This first value is always replaced by one of the two branches below. With a
                // screen unit w, 6 images give 2*w - 6*25dp, and 3 images give w - 3*25dp. 5
                // images (not a multiple of 3) give (w/3)*5 - 5*25dp, where w/3 is integer
                // division.
                int width = col_num*dynamicWidth-imageRows.size()*Utils.dp2px(getActivity(),25);
                if (imageRows.size() % 3 == 0) {
                    width = col_num*dynamicWidth-imageRows.size()*Utils.dp2px(getActivity(),25);
                }else{
                    width = ((DynamicView.dynamicWidth(getActivity()))/3)*imageRows.size()-imageRows.size()*Utils.dp2px(getActivity(),25);
                }
                paran.width = width;
                paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // Sizes the attachment background view from a 60dp value and a 0.255 UI-size
                // factor.
                DynamicView.dynamicSizeRela(Utils.dp2px(getActivity(),60), Utils.getUISize(getActivity(), 0.255), v.findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(paran);
                // The number of columns equals the image count, so all images sit in one row whose
                // width was set above.
                mGridView.setNumColumns(imageRows.size());//设置每行列数
                mGridView.setHorizontalSpacing(10);//组件之间水平间距
                mGridView.setAdapter(new ImgGridAdapter(getActivity(),imageRows));
                mGridView.setOnItemClickListener(this);

                // Shows the total image count, for example "共 4 张".
                annex_size_tx.setText("共 "+imageRows.size()+" 张");
            }else{
                // With no attachments, the whole attachment section is hidden.
                v.findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by setContent from the second-contact entry; it stays null until such an entry arrives
     * with status 200.
     */
    private String contactMobile;
    /**
     * Set by setContent from commonFiled; onClick checks it for emptiness before navigating.
     */
    private String fullProjectName;
    @Override
    public void onClick(View v) {
        // The cases match the relaId values given to getChoiceGroup in setContent.
        switch(v.getId()){
            case 10001037:
                // The project id is wrapped in a nested Bundle stored under the extra "data", not
                // put directly on the intent.
                Intent intt = new Intent(getContext(), ProjectStateActivity.class);
                Bundle data = new Bundle();
                data.putInt("id",id);
                intt.putExtra("data",data);
                getActivity().startActivity(intt);
                break;
            case 10001040://电话点击
                // Dials whatever number setContent last stored.
                DialPhoneConstants.getInstance().setDial(getContext(), contactMobile);
                break;
            case 10001038:
                // An empty project-name value stops navigation and shows a toast instead of
                // opening the dialog.
                if (TextUtils.isEmpty(mProjectName)) {
                    ToastUtils.showShortCenterToast(getActivity(), "地址为空，无法导航");
                    return;
                }
                NavigationUtils navigationUtils = new NavigationUtils(getActivity());
                // Passes 0.0 for all four numeric arguments, so only the text value is used as the
                // navigation target.
                navigationUtils.builder().getNavigationDialog(0.0, 0.0, 0.0, 0.0, mProjectName);
                break;
            case 10001039:
                if (TextUtils.isEmpty(fullProjectName)) {
                    ToastUtils.showShortCenterToast(getActivity(), "地址为空，无法导航");
                    return;
                }
                NavigationUtils navigationUtil = new NavigationUtils(getActivity());
                navigationUtil.builder().getNavigationDialog(0.0, 0.0, 0.0, 0.0, fullProjectName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the preview list from imageRows on every tap. The tapped position is passed
        // along so the preview opens at that image.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for(int i=0;i<imageRows.size();i++){
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(getActivity()).mFindFile(mFileList,position,"附件预览");

    }

    @Override
    public void onSuccess(String result, int what) {
        // Only hides the loading dialog; nothing from the response is drawn here.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int what) {
        setLoadingDiaLog(false);
        // Hides the loading dialog and shows the shared request-failure message.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * The keys "id" and "result" must match the ones onCreate reads from the arguments.
     */
    public static CustomerDetailsMoreInfoFragment newInstance(int id,String result) {
        Bundle bundle = new Bundle();   //创建Bundle对象
        bundle.putInt("id",id);
        bundle.putString("result",result);
        CustomerDetailsMoreInfoFragment fragment = new CustomerDetailsMoreInfoFragment();    //创建Fragment对象
        fragment.setArguments(bundle);  //放入bundle
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the activity does not keep delivering to this
        // fragment after it is destroyed.
        getActivity().unregisterReceiver(broad);
    }

    /**
     * Builds a clickable row with three parts: a grey title label (id 100000003), a right-aligned
     * value text with id TextId, and an optional icon. RIGHT_OF rules resolve only among siblings
     * inside this RelativeLayout, so reusing 100000003 in every row does not clash between rows.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw,String title,String hint,int isRight){
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);//设置id，记录指定的layout对象
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,title), lableParams);
        //内容text
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        // With isRight 0 the icon sits at the parent's right edge, so a 30dp right margin keeps
        // the text from running under it.
        if(isRight==0){
            contentParams.rightMargin = Utils.dp2px(mContext,30);//为右侧图标留出间距
        }
        TextView tv = ViewUtils.getTextView(mContext, TextId,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,hint);
        tv.setText(hint);
        tv.setGravity(Gravity.RIGHT);
        tv.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        layout.addView(tv, contentParams);
        //显示的图标
        if(draw!=null){
            // The icon is added before its layout params are read, because addView gives it
            // default RelativeLayout params that the rules below then modify.
            layout.addView(draw);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            if(isRight==1){
                params.leftMargin = Utils.dp2px(mContext,8);//图标与内容的间距
                // With isRight 1 the icon follows the value text by 8dp and is centred vertically,
                // as in the phone row.
                params.addRule(RelativeLayout.RIGHT_OF, TextId);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
        }
        return layout;
    }

    /**
     * Builds a plain row: a grey title label with the value text to its right and centred
     * vertically. A value that is too long ends in an ellipsis.
     */
    private RelativeLayout getDetailsGroup(Activity mContext,String title,String hint){
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,title), lableParams);
        //内容text
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);//多余的内容是以省略号的方式显示
        layout.addView(posiText,contentParams);
        // Requires the host activity to implement View.OnClickListener; otherwise this cast throws
        // ClassCastException.
        layout.setOnClickListener((View.OnClickListener)mContext);
        return layout;
    }

    /**
     * Returns an empty full-width view of the given height in dp, used as the gap between rows.
     */
    private View getLinesView(Activity mContext,int height){
       View lines = new View(mContext);
       LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext,height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    /**
     * Listens for the "project_customer_more_info" action, takes the "result" extra as the new
     * JSON and redraws everything through setContent on the main thread.
     */
    class MyAcceptanceBroad extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_customer_more_info")) {
                result = intent.getStringExtra("result");
                setContent();
            }
        }
    }
}
