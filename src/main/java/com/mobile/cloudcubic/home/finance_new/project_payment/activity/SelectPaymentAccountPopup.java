/*
 * Shows a bottom-anchored dialog that fetches a list of receiving or paying accounts from a server
 * endpoint and lets the user tick them, then hands the choice back. Callers must run the
 * constructor, then builder, optionally getUrl, then one getShareDialog variant, which starts the
 * request, and finally show. builder has to come first because it creates the dialog and the title
 * view that getShareDialog writes to. Responses fill lists, which the inner adapter shares. Row
 * taps keep selectContent and platformAccount in step with the ticks, and submit joins
 * selectContent and sends it to a callback, a TextView, or OverpaymentAccountActivity, depending
 * on the switch and which getShareDialog was used.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectPaymentAccountPopup  implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, CompoundButton.OnCheckedChangeListener, HttpManagerIn{
    private Dialog dialog;
    private Display display;
    private Activity mContext;
    private TextView mTitleTx,mCostStructureDelayTx;
    private PullToRefreshScrollView mScrollView;
    private LoadingDialog mDialog;

    /**
     * Nothing in this class raises it above 1, and pull-up never loads another page, so every
     * successful response replaces the whole list.
     */
    private int pageIndex = 1;
    private AreaAdapter mAdapter;
    /**
     * The same instance is passed to AreaAdapter, so clearing or adding here changes what the list
     * shows after notifyDataSetChanged.
     */
    private ArrayList<CostStructure> lists=new ArrayList<>();
    /**
     * Default endpoint; getUrl replaces it before the request is sent.
     */
    private String requestUrl="/api/CommanManage/GetAccontlist";
    /**
     * Sent with each request as the branch office id; it stays 0 unless getUrl sets it.
     */
    private int branchOfficeInfo;

    /**
     * Only decides whether the multiple_linear row is shown; how many rows can be ticked depends
     * on the state of mOpenSw.
     */
    private boolean isMultiple;//是否是多选
    private Switch mOpenSw;

    private int billType;
    /**
     * Maps each ticked account id to its name; being a HashMap, its iteration order at submit need
     * not match the order of tapping.
     */
    private HashMap<Integer, String> selectContent=new HashMap<>();
    /**
     * Copied from the last tapped row, whether that tap ticked or unticked it.
     */
    private int platformAccount;
    private OperationPayment mPayment;
    /**
     * Only grabs the display, used later for the dialog width, and creates the loading dialog; no
     * views exist until builder runs.
     */
    public SelectPaymentAccountPopup(Activity context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog=new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    public SelectPaymentAccountPopup builder(boolean isMultiple) {
        this.isMultiple=isMultiple;
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_add_pay_order_select_pay_main, null);
        mTitleTx=(TextView)view.findViewById(R.id.title_tx);
        mScrollView=(PullToRefreshScrollView)view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        mOpenSw=(Switch)view.findViewById(R.id.switch_view);
        mOpenSw.setOnCheckedChangeListener(this);

        // Without multiple mode the row holding the switch is hidden, so the switch stays
        // unchecked and every tap is single-select.
        if(!isMultiple) view.findViewById(R.id.multiple_linear).setVisibility(View.GONE);
        view.findViewById(R.id.submit_tx).setOnClickListener(this);
        ListViewScroll mListScroll=(ListViewScroll)view.findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(mListScroll,mContext);
        mAdapter=new AreaAdapter(mContext,lists);
        mListScroll.setAdapter(mAdapter);

        // 调整dialog背景大小
        WindowManager.LayoutParams lp =  dialog.getWindow().getAttributes(); // 获取dialog当前布局参数
        lp.width = display.getWidth(); // 宽度为屏幕宽度
        // Full screen width, with the height computed by Utils.getUISize from the 1.5 factor.
        lp.height = Utils.getUISize(mContext,1.5);  //定义高度
        lp.gravity = Gravity.BOTTOM;  //显示位置
        lp.x=0;  //x的坐标
        lp.y=0;  //y的坐标
        dialog.getWindow().setAttributes(lp);
        return this;
    }
    /**
     * 获取地址
     */
    public SelectPaymentAccountPopup getUrl(String url,int id){
        this.requestUrl=url;
        this.branchOfficeInfo=id;
        return this;
    }
    /**
     * 获取之前的选中结果，并且处理结果并选中
     */
    public SelectPaymentAccountPopup getShareDialog(TextView txt,int billType){
        this.mCostStructureDelayTx=txt;
        this.billType=billType;
        if(billType==0){
            mTitleTx.setText("选择收款账户");
        }else{
            mTitleTx.setText("选择付款账户");
        }
        getData();
        return this;
    }
    /**
     * bill--注单类型-(0收款 1付款)
     */
    public SelectPaymentAccountPopup getShareDialog(OperationPayment payment,int bill){
        this.mPayment=payment;
        this.billType=bill;
        if(bill==0){
            mTitleTx.setText("选择收款账户");
        }else{
            mTitleTx.setText("选择付款账户");
        }
        getData();
        return this;
    }

    /**
     * 获取数据
     */
    private void getData(){
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        /**type--0收款、1付款； branchOfficeInfo分公司id*/
        Map<String,Object> map=new HashMap<>();
        map.put("type",billType);
        map.put("branchOfficeInfo",branchOfficeInfo);
        // Request code 355 is what onSuccess checks to recognise this response.
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE(requestUrl, pageIndex, Config.pageSize, 355,map,this);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex=1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only ends the refresh animation; no further page is requested.
        mScrollView.onRefreshComplete();
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(requestCode==355){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A status other than 200 closes the popup and shows the server's msg in an alert
            // instead of updating the list.
            if(jsonObject.getIntValue("status")==200){
                getDateList(result);
            }else{
                dismiss();
                DialogBox.alert(mContext,jsonObject.getString("msg"));
            }
        }
    }
    /** 处理数据*/
    private void getDateList(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Only the first page clears old rows; it is the only page ever requested.
        if(pageIndex==1){
            lists.clear();
        }
        String [] contents=new String[0];
        // When mCostStructureDelayTx is null or has no tag the call throws, the exception is
        // caught, and contents stays empty, so no row is pre-ticked.
        try{
            contents=mCostStructureDelayTx.getTag().toString().split(",");
        }catch (Exception e){
            e.printStackTrace();
        }
        JSONArray rowsData = JSON.parseArray(jsonObject.getString("data"));
        if(rowsData!=null){
            for (int i =0;i<rowsData.size();i++) {
                JSONObject rowJson = rowsData.getJSONObject(i);
                CostStructure bean=new CostStructure();
                bean.id=rowJson.getIntValue("id");
                bean.platformAccount=rowJson.getIntValue("platformAccount");
                bean.name=rowJson.getString("name");
                // For example, a tag of "12,15" gives contents ["12","15"]; a row with id 15
                // matches the string "15", gets isChose 1 and is entered in selectContent as 15
                // with its name.
                for(int n=0;n<contents.length;n++){
                    if(contents[n].equals(""+rowJson.getIntValue("id"))){
                        bean.isChose=1;
                        if (selectContent.containsKey(bean.id)){
                            selectContent.remove(bean.id);
                        }
                        selectContent.put(bean.id,bean.name);
                        break;
                    }
                }
                lists.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error_no, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(mContext,error_no);
    }
    /**
     * 设置LoadingDialog
     */
    private void setLoadingDiaLog(boolean is){
        if (mDialog!=null){
            if(is){
                mDialog.show();
            }else{
                mDialog.dismiss();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tx:
                // Joins the selection into parallel strings: {12:"A",15:"B"} becomes key "12,15"
                // and value "A<br/>B", in the map's iteration order.
                Iterator<Map.Entry<Integer, String>> iter = selectContent.entrySet().iterator();
                String key="";
                String value="";
                while(iter.hasNext()){
                    Map.Entry entry = (Map.Entry) iter.next();
                    int id= (int) entry.getKey();
                    if(key.equals("")){
                        key=""+id;
                    }else{
                        key=key+","+id;
                    }
                    if(value.equals("")){
                        value=""+entry.getValue();
                    }else {
                        value=value+"<br/>"+entry.getValue();
                    }
                }
                // With the switch on, control passes to OverpaymentAccountActivity under request
                // code 1586 before the empty check, so an empty key is also sent there.
                if(mOpenSw.isChecked()){
                    mContext.startActivityForResult(new Intent(mContext, OverpaymentAccountActivity.class)
                            .putExtra("key",key).putExtra("billType",billType).putExtra("value",value),1586);
                    dismiss();
                    return;
                }
                // With nothing selected, a toast is shown and the dialog stays open.
                if(TextUtils.isEmpty(key)){ ToastUtils.showShortCenterToast(mContext,"请先选择账户");return; }
                if(mPayment!=null){
                    // key is parsed as a single int id, and platformAccount comes from the last
                    // tapped row.
                    mPayment.submit(Integer.parseInt(key),platformAccount,value);
                }else{
                    // Storing the ids as the tag lets the next getDateList pre-tick the same
                    // accounts; the <br/> separators in value are rendered through
                    // Utils.isContentHtml.
                    mCostStructureDelayTx.setTag(key);
                    mCostStructureDelayTx.setText(Utils.isContentHtml(value));
                }
                dismiss();
            default:
                break;
        }
    };
    public void show() {
        // Any exception thrown while showing is caught and dropped, so a failed show is silent.
        try{
            dialog.show();
        }catch (Exception e){
        }
    }

    public void dismiss() {
        try{
            dialog.dismiss();
        }catch (Exception e){
        }
    }
    //适配器
    private class AreaAdapter extends BaseAdapter implements View.OnClickListener{
        private LayoutInflater mInflater;
        private List<CostStructure> materials;

        public AreaAdapter(Context c, List<CostStructure> materials) {
            this.materials=materials;
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call; convertView is never reused.
            convertView = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
            ImageView isCheckedIv=(ImageView) convertView.findViewById(R.id.checked_project_node_item);
            TextView nameTv=(TextView) convertView.findViewById(R.id.name_project_node_item);
            View itemView =convertView.findViewById(R.id.content_project_node_item);
            nameTv.setText(materials.get(position).name);
            // isChose 1 means ticked; 2, or any other value such as a fresh bean's default, shows
            // the unticked icon.
            if(materials.get(position).isChose==1){
                isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
            }else{
                isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            // The row position travels in the tag so onClick can find the bean.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.content_project_node_item:
                    int position=(int)v.getTag();
                    CostStructure CbBean=materials.get(position);
                    // With the switch off, selection is single: every mark and entry is cleared
                    // first, so tapping an already ticked row sees isChose 2 and ticks it again
                    // rather than unticking it.
                    if(!mOpenSw.isChecked()){
                        for(int i=0;i<materials.size();i++){
                            materials.get(i).isChose=2;
                        }
                        selectContent.clear();
                    }
                    // The entry is removed before toggling so an untick drops it, while a tick
                    // puts it back with the current name.
                    if(selectContent.containsKey(CbBean.id)){
                        selectContent.remove(CbBean.id);
                    }

                    if(materials.get(position).isChose==1){
                        materials.get(position).isChose=2;
                    }else{
                        materials.get(position).isChose=1;
                        selectContent.put(CbBean.id,CbBean.name);
                    }
                    platformAccount=CbBean.platformAccount;
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch hides the account list while on; submit then goes to
        // OverpaymentAccountActivity.
        if(isChecked){
            mScrollView.setVisibility(View.GONE);
        }else{
            mScrollView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 处理对外
     * */
    public interface OperationPayment{
        /**
         * Receives the selected account id, the platformAccount of the last tapped row, and the
         * selected names joined with <br/>.
         */
        public void submit(int id,int platformAccount,String name);
    }
}
