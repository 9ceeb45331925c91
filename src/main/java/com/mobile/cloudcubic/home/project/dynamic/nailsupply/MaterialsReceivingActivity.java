/*
 * Confirms receipt of ordered materials: date, receiver, per-item count or amount, remark, photos
 * and signature are posted to the server. With signType 1 the items come from the intent;
 * otherwise a GET fetches one item, and its 355 response appends it. Submission is a chain.
 * onClick validates and copies row inputs into the CommodityInfo list, and submitPicter starts the
 * uploads. Each 20840 response stores one item's reply and uploads the next, and after the last
 * one submitData posts JSON (20872). The sumbittype guard and the postPicItem index are state
 * shared across these callbacks.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter.MaterilsReceivingAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 材料收货
 */
public class MaterialsReceivingActivity extends BaseActivity implements View.OnClickListener {
    private Button mContractSaveBtn;
    private LinearLayout mSignforDateLinear, mSignforPersonnelLinear;
    private TextView mShipmentQuantityTx, mSignforDate;
    private SignViewLinearLayout mSignViewLinear;
    private EditText inputPersonnel;
    /**
     * Intent extras read once in onCreate; a missing extra becomes 0. id and commodityId become
     * the fetched item's detail id and goods id, and postQty is only shown as text.
     */
    private int projectId, signType, orderId, id, commodityId, postQty;
    private ListViewScroll gencenter_list;
    private MaterilsReceivingAdapter mAdapter;
    /**
     * Passed to the adapter at creation and re-read from mAdapter.getList() after a picture pick;
     * the submit chain reads it by index.
     */
    private List<CommodityInfo> commodityInfos = null;
    /**
     * Guard against starting the upload and submit chain twice. Every failure response, and every
     * success response except a picture upload, sets it back to true.
     */
    private Boolean sumbittype = true;
    /**
     * Index of the item whose pictures are uploading: set by submitPicter, read by postPic,
     * advanced in onSuccess after each upload, and reset to 0 once the last item is done.
     */
    private int postPicItem=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        signType = getIntent().getIntExtra("signType", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        id = getIntent().getIntExtra("id", 0);
        commodityId = getIntent().getIntExtra("commodityId", 0);
        postQty = getIntent().getIntExtra("numberCount", 0);
        commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("materilslist");
        // Receiving (signType 1) needs the items from the intent, so without them the screen
        // closes; other types start with an empty list that the detail request fills.
        if (commodityInfos == null) {
            if (signType == 1) {//证明是收货的时候
                ToastUtils.showShortCenterToast(this, "材料选择有误，请重试或联系客服");
                finish();
                return;
            } else {
                commodityInfos = new ArrayList<CommodityInfo>();
            }
        }
        mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mSignforDateLinear = (LinearLayout) findViewById(R.id.signfor_date_linear);
        mSignforPersonnelLinear = (LinearLayout) findViewById(R.id.signfor_personnel_linear);
        mShipmentQuantityTx = (TextView) findViewById(R.id.shipment_quantity_tx);
        mSignforDate = (TextView) findViewById(R.id.signfor_date);
        inputPersonnel = (EditText) findViewById(R.id.signfor_personnel);
        mContractSaveBtn = (Button) findViewById(R.id.comfirm_btn);
                /*初始化监听事件*/
        mSignforDateLinear.setOnClickListener(this);
        mContractSaveBtn.setOnClickListener(this);

        mAdapter = new MaterilsReceivingAdapter(this, commodityInfos, signType);
        gencenter_list.setAdapter(mAdapter);
        // Sum of already-received quantities; the running sum is cast to int at each step, so 1.5
        // and 2.5 give (int)1.5 = 1, then (int)(1 + 2.5) = 3.
        if (signType == 1) {
            int num = 0;
            for (int i = 0; i < commodityInfos.size(); i++) {
                num = (int) (num + commodityInfos.get(i).signQty);
            }
            mShipmentQuantityTx.setText("（收货数量：" + num + "）");
        } else {
            mShipmentQuantityTx.setText("（收货数量：" + postQty + "）");
            // The loading dialog stays up until the 355 response or a failure clears it in the
            // callbacks.
            setLoadingDiaLog(true);
            /**
             * 获取材料信息
             */
            _Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=goodsdetail" +
                    "&projectid=" + projectId +
                    "&orderid=" + orderId +
                    "&goodsid=" + commodityId, 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_materialsreceiving_activity);
    }

    @Override
    protected String setTitleString() {
        return "材料收货";

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signfor_date_linear://选择验收日期
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                DatePickerDialog startDialog = new DatePickerDialog(this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int myear, int monthOfYear, int dayOfMonth) {
                                DecimalFormat df = new DecimalFormat("00");
                                // monthOfYear is 0-based, hence the +1; the 00 pattern pads to two
                                // digits, so month index 2 and day 5 become -03-05.
                                String month = df.format(monthOfYear + 1);
                                String day = df.format(dayOfMonth);
                                mSignforDate.setText(myear + "-" + month + "-" + day);
                            }
                        }, year, month, day);
                // Blocks focus on the picker's fields so values are chosen by scrolling, not
                // typed; the minimum date is now, so earlier days can't be picked.
                startDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                startDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                startDialog.show();
                break;
            case R.id.signfor_personnel_linear:
                startActivityForResult(new Intent(this, PickGroupActivity.class).
                        putExtra("projectId", projectId), 10002);
                break;
            case R.id.comfirm_btn:
                // Checks run in order and stop at the first miss: date, then receiver, then the
                // per-row inputs.
                if (mSignforDate.getText().toString().equals("")) {
                    ToastUtils.showShortCenterToast(this, "请选择时间");
                } else if (inputPersonnel.getText().toString().equals("")) {
                    ToastUtils.showShortCenterToast(this, "请输入收货人员");
                } else {
                    boolean isInput = false;
                    // Rows are read from the child views, and only when the child count equals the
                    // item count; otherwise nothing is validated or copied, and the entities keep
                    // their earlier values.
                    for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                        if (commodityInfos.size() == gencenter_list.getChildCount()) {
                            RelativeLayout rl = (RelativeLayout) gencenter_list.getChildAt(i);
                            EditText input_count = (EditText) rl.findViewById(R.id.input_count);
                            EditText input_money = (EditText) rl.findViewById(R.id.input_money);
                            EditText remark = (EditText) rl.findViewById(R.id.signfor_remark);
                            // A row fails only if both count and money are <= 0. Text that isn't a
                            // number counts as 0, so count '' with money '0' fails, while count
                            // '3' with empty money passes.
                            if (parseInput(input_count.getText().toString()) <= 0 && parseInput(input_money.getText().toString()) <= 0) {
                                isInput = true;
                                break;
                            } else {
                                // Copies the typed text into the entity so that submitData can
                                // read it later.
                                CommodityInfo entity = commodityInfos.get(i);
                                entity.inputCount = input_count.getText().toString();
                                entity.inputMoney = input_money.getText().toString();
                                entity.remark = remark.getText().toString();
                                commodityInfos.set(i, entity);
                            }
                        }
                    }
                    if (isInput) {
                        ToastUtils.showShortCenterToast(this, "收货材料确认数量或金额必须大于0");
                    } else {
                        // When the adapter reports overdue, only the 确认收到 button goes on to the
                        // upload; the other button's handler is empty.
                        if (mAdapter.getIsOverdue()) {
                            new AlertDialog(this).builder().setTitle("实收额已超出应收额").setMsg("你需要再检查下再确认吗？").setCancelable(false).setPositiveButton("确认收到", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitPicter();
                                }
                            }).setNegativeButton("检查下", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else {
                            submitPicter();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is tested before any requestCode, so any request that returns OK lands here
        // and is treated as a picture pick for the adapter's current position.
        if (resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            int position = mAdapter.getCurrentPosition();
            commodityInfos = mAdapter.getList();
            CommodityInfo entity = commodityInfos.get(position);
            entity.addPicList = mResults;
            commodityInfos.set(position, entity);
            // Saves each row's typed text into its entity before notifyDataSetChanged, so the
            // entities hold what was typed when the list is refreshed.
            for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                if (commodityInfos.size() == gencenter_list.getChildCount()) {
                    RelativeLayout rl = (RelativeLayout) gencenter_list.getChildAt(i);
                    EditText input_count = (EditText) rl.findViewById(R.id.input_count);
                    EditText input_money = (EditText) rl.findViewById(R.id.input_money);
                    EditText remark = (EditText) rl.findViewById(R.id.signfor_remark);
                    CommodityInfo entity1 = commodityInfos.get(i);
                    entity1.inputCount = input_count.getText().toString();
                    entity1.inputMoney = input_money.getText().toString();
                    entity1.remark = remark.getText().toString();
                    commodityInfos.set(i, entity1);
                }
            }
            mAdapter.notifyDataSetChanged();

        } else if (resultCode == 5411) {
            ArrayList<ArrayList<String>> mResults = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
            assert mResults != null;
            commodityInfos = mAdapter.getList();
            for (int i = 0; i < commodityInfos.size(); i++) {
                CommodityInfo entity = commodityInfos.get(i);
                entity.addPicList = mResults.get(i);
                commodityInfos.set(i, entity);
            }
            for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                if (commodityInfos.size() == gencenter_list.getChildCount()) {
                    RelativeLayout rl = (RelativeLayout) gencenter_list.getChildAt(i);
                    EditText input_count = (EditText) rl.findViewById(R.id.input_count);
                    EditText input_money = (EditText) rl.findViewById(R.id.input_money);
                    EditText remark = (EditText) rl.findViewById(R.id.signfor_remark);
                    CommodityInfo entity1 = commodityInfos.get(i);
                    entity1.inputCount = input_count.getText().toString();
                    entity1.inputMoney = input_money.getText().toString();
                    entity1.remark = remark.getText().toString();
                    commodityInfos.set(i, entity1);
                }
            }
            mAdapter.notifyDataSetChanged();

        } else if (requestCode == 5478 && resultCode == 4662) {
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        }
    }

    /**
     * Returns 0 for any text Float.valueOf rejects, such as an empty field, so blank inputs count
     * as zero in the check.
     */
    private float parseInput(String text) {
        try {
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 获取上传图片路径并开始上传
     */
    private void submitPicter() {
        // Runs once per attempt: the guard is cleared only by the final submit response or by a
        // failure, so taps during the upload chain do nothing.
        if (sumbittype) {
            sumbittype = false;
            setLoadingDiaLog(true);
            setLoadingContent("上传图片中");
            ArrayList<String> filePath = new ArrayList<String>();
            // Finds the first item with at least one picture and starts there; items before it are
            // not uploaded in this run. If no item has pictures, postPicItem keeps its current
            // value, and postPic is called for that item with an empty path list.
            for (int i = 0; i < commodityInfos.size(); i++) {
                List<String> picString = commodityInfos.get(i).addPicList;
                for (int k = 0; k < picString.size(); k++) {
                    filePath.add(picString.get(k));
                }
                if (filePath.size() > 0) {
                    postPicItem=i;
                    break;
                }
            }
            postPic(postPicItem);
        }
    }

    /**
     * 提交图片
     */
    private void postPic(int position) {
        ArrayList<String> filePath = new ArrayList<String>();
        // With an empty item list nothing is read and an empty path list is sent; otherwise the
        // paths of the item at position are copied.
        if (commodityInfos.size() > 0) {
            List<String> picString = commodityInfos.get(position).addPicList;
            for (int i = 0; i < picString.size(); i++) {
                filePath.add(picString.get(i));
            }
        }
        // The response returns to onSuccess or onFailure with code 20840, which drives the next
        // step.
        _Volley().volleyUpload(filePath, 20840, this);
    }

    /**
     * 提交请求
     */
    private void submitData() {
        setLoadingContent("数据提交中");
        // Form fields: receiver and date are the raw texts checked in onClick, and writestr is the
        // signature value from the sign view.
        Map<String, String> params = new HashMap<>();
        params.put("receiver", inputPersonnel.getText().toString());
        params.put("date", mSignforDate.getText().toString());
        params.put("writestr", mSignViewLinear.getSignStr());
        // Reopens the loading dialog that the last upload response closed just before this method
        // was called.
        setLoadingDiaLog(true);
        JSONArray mEntityArray = new JSONArray();
        // One JSON object per item, in list order. signcount and signamount are the raw typed
        // strings, and path is the upload reply stored in stringsPath, which keeps its earlier
        // value for items not uploaded in this run.
        for (int i = 0; i < commodityInfos.size(); i++) {
            CommodityInfo entity = commodityInfos.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderdetailid", entity.id);
            jsonObject.put("goodsid", entity.goodsId);
            jsonObject.put("signcount", entity.inputCount);
            jsonObject.put("signamount", entity.inputMoney);
            jsonObject.put("remark", entity.remark);
            jsonObject.put("path", entity.stringsPath);
            mEntityArray.add(jsonObject);
        }
        params.put("json", mEntityArray.toString());
        _Volley().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=addsign" +
                "&projectid=" + projectId +
                "&orderid=" + orderId, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every response except a picture upload clears the loading dialog and the submit guard.
        if (code != 20840) {
            sumbittype = true;
            setLoadingDiaLog(false);
        }
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On status 200, two broadcasts and an EventBus post tell the order screens to refresh
            // before this screen closes; any other status shows the server message and keeps the
            // form.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"commodity_details"}, true);//收货
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);//收货
                EventBus.getDefault().post("OrderDetails");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "材料确认完成");
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            // A non-200 detail status shows the message with DialogBox.alertFins; on success one
            // CommodityInfo is built from data, with id and goodsId taken from the intent extras
            // rather than the response.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject data = jsonIsTrue.getJSONObject("data");
                CommodityInfo commdityInfo = new CommodityInfo();
                commdityInfo.id = id;
                commdityInfo.goodsId = commodityId;
                commdityInfo.j_name = data.getString("j_name");
                commdityInfo.j_spec = data.getString("j_spec") + "(单位：" + data.getString("unitName") + ")";
                commdityInfo.price = data.getFloat("salePrice");//采购单价
                commdityInfo.qty = data.getFloat("qty");//采购数量
                commdityInfo.signQty = data.getFloat("totalSignQty");//已收货数量
                commdityInfo.postQty = data.getFloat("postQty");//待收货数量
                commdityInfo.amount = data.getString("totalAmount");//采购金额
                commdityInfo.signAmount = data.getFloat("totalSignAmount");//已收货金额
                commdityInfo.selectPicterSum = 9;

                commdityInfo.isConfirm = 0;
                commdityInfo.stateStr = "";
                // An isShowAllOk of 0 maps to isAllConfirm 0, and any other value maps to 1.
                if (data.getIntValue("isShowAllOk") == 0) {
                    commdityInfo.isAllConfirm = 0;
                } else {
                    commdityInfo.isAllConfirm = 1;
                }
                // Appends rather than replaces, so each 355 response adds one more item.
                commodityInfos.add(commdityInfo);

                mAdapter.notifyDataSetChanged();
            }
        } else if (code == 20840) {//材料上传
            // Uploads run one item at a time: the reply is stored on the item at postPicItem, then
            // the index moves on. With three items starting at 0, replies fill items 0, 1 and 2
            // before submitData runs.
            CommodityInfo f = commodityInfos.get(postPicItem);
            f.stringsPath = result;
            commodityInfos.set(postPicItem, f);
            postPicItem++;
            if (postPicItem < commodityInfos.size()) {
                postPic(postPicItem);
            } else {
                // Closes the loading dialog that each 20840 response leaves open, and resets the
                // index before the form is posted.
                setLoadingDiaLog(false);
                postPicItem=0;
                submitData();
            }

        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure, including one in the middle of the upload chain, ends the chain: the guard
        // reopens so the user can retry, but postPicItem keeps its value and already-uploaded
        // items keep their stringsPath.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }
}
