/*
 * Collects a new supplier's details in an 18-row form plus up to nine photos, then sends them to
 * the server in two steps. onCreate builds the adapter and asks the server for a supplier code
 * (request 732), and Bind fills the rows with that code in the first row. The add button reaches
 * _submit through mHander. _submit copies the typed text into mInfoList, validates it and uploads
 * the images (request 20840). The upload response leads to submitBase, which posts the form
 * (request 20872). On status 200 the supplierId is returned with result code 0x125. The shared
 * field position tells picker results and broadcasts which row to fill.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.purchase.adapter.NewAddSupplierAdapter;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The handler below is a non-static anonymous inner class, so it holds the activity; the
 * annotation only silences the lint check for that.
 */
@SuppressLint("HandlerLeak")
public class NewAddSupplierActivity extends BaseActivity implements View.OnClickListener, NewAddSupplierAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private NewAddSupplierAdapter mInfoAdapter;
    private RecyclerViewRelease mCustomerInfo;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Rebuilt on every _submit, keyed by keyId, holding the rows that passed validation up to the
     * first failure; submitBase reads mInfoList, not this map.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    /**
     * Index of the last row tapped; onActivityResult for 0x165 and MyBroadCast write into this
     * row, so it must still point at the intended row when those results arrive.
     */
    private int position;
    private ImageView checkedIv;
    /**
     * Either 0 or 1, flipped by the check icon and sent as the isCreateAccount query parameter of
     * the addsupplier request.
     */
    private int isCreateAccount;
    private MyBroadCast broadCast;
    /**
     * True while no submission is pending; _submit clears it before uploading, and both onSuccess
     * and onFailure set it back.
     */
    private Boolean sumbittype = true;
    /**
     * Every message runs _submit whatever its what value; the 0x126 sent by the button is never
     * checked.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        checkedIv.setOnClickListener(this);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the nine-image limit passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewAddSupplierActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The current images are passed as the initial selection, so the returned list
                // replaces them as a whole in onActivityResult for 732.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        // Fills the tapped row when a ChoseType or ChoseBrand broadcast arrives; onDestroy
        // unregisters it.
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChoseType");
        filter.addAction("ChoseBrand");
        BRConstants.registerReceiver(this, broadCast, filter);
        // Must run before the GET below, because Bind calls mInfoAdapter.notifyDataSetChanged when
        // the response arrives.
        initSwap();
        // The response comes back to onSuccess with code 732 and is handed to Bind; the same
        // number is also used as the image selector's request code, but that reply arrives through
        // onActivityResult instead.
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=getsuppliercode", 732, NewAddSupplierActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_order_newaddsupplier_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增供应商";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn:
                // Posting to the handler runs _submit on a later pass of the main loop rather than
                // inside the click callback.
                mHander.sendEmptyMessage(0x126);
                break;
            case R.id.checked_selected_item:
                // Toggles between 0 and 1 and swaps the icon to match.
                if (isCreateAccount == 0) {
                    isCreateAccount = 1;
                    checkedIv.setImageResource(R.drawable.selected_work);
                } else {
                    isCreateAccount = 0;
                    checkedIv.setImageResource(R.drawable.uncheck_work);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every response, whatever its code, re-enables submission and hides the loading dialog
        // before being routed.
        sumbittype = true;
        setLoadingDiaLog(false);
        // 20872 is the final form post: status 200 returns supplierId with result code 0x125 and
        // closes the screen, and any other status shows the server's msg and keeps the form open.
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                Intent intent = new Intent();
                intent.putExtra("supplierId", jsonObject.getIntValue("supplierId"));
                setResult(0x125, intent);
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            Bind(result);
        }else if(requestCode==20840){
            submitBase(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Resetting the flag lets the user press add again after a failed request.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /*绑定内容*/
    public void Bind(String json) {
        // Only the num field of the response is used; it becomes the value of the first row.
        JSONObject jsonobj = JSON.parseObject(json);
        //绑定供应商编号
        getListData(mInfoList, jsonobj.getString("num"));
        mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * The five arrays are parallel, each 18 entries long and indexed together. keyId is i + 100,
     * so the category row 2 gets 102, the mobiles 104 and 107, and the email 114; those constants
     * drive the picker and the validation.
     */
    private void getListData(List<CustomAttrs> mInfoList, String number) {
        String[] mSubmitParameters = {"number", "name", "customerType", "name1", "mobile1", "position1", "name2", "mobile2", "position2", "telephone", "telephoneTwo", "address", "telautogram", "web", "email", "QQ", "weChat", "remark"};
        String[] names = {"供应商编号", "供应商名称", "供应商类别", "第一联系人", "联系电话", "职务", "第二联系人", "联系电话", "职务", "固话(一)", "固话(二)", "供应商地址", "公司传真", "公司网址", "公司邮箱", "公司QQ", "公司微信", "备注"};
        String[] hints = {"请输入供应商编号", "请输入供应商名称", "请选择供应商类别", "请输入第一联系人", "请输入联系电话", "请输入职务", "请输入第二联系人", "请输入联系电话", "请输入职务", "请输入固话(一)", "请输入固话(二)", "请输入供应商地址", "请输入公司传真", "请输入公司网址", "请输入公司邮箱", "请输入公司QQ", "请输入公司微信", "请输入公司备注"};
        // Type 3 marks the one picker row (supplier category); all the others are text inputs of
        // type 1.
        Integer[] types = {1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        // A 1 marks a required row: rows 0 to 4 and the address row 11.
        Integer[] requireds = {1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < names.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = i + 100;
            entity.mSubmitParameters = mSubmitParameters[i];
            entity.name = names[i];
            entity.inputHint = hints[i];
            entity.type = types[i];
            entity.isRequired = requireds[i];
            // getType turns 1, 2 and 9 into 1, so isinput is 1 for text rows and 3 for the
            // category row; only rows with 1 are read back from their EditText.
            entity.isinput = getType(entity.type);
            // Since keyIds here run from 100 to 117, the keyId cases in getDefineTypeIcon do not
            // match; the type 3 row gets the arrow and the text rows a transparent icon.
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            if (i == 0) {
                entity.inputStr = number;
            } else {
                entity.inputStr = "";
            }
            // Only the last row gets an empty mMoreAttrs list.
            if (names.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    private void initSwap() {
        // The adapter shares mInfoList itself, so changes made to the list show after a notify
        // call.
        mInfoAdapter = new NewAddSupplierAdapter(NewAddSupplierActivity.this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(NewAddSupplierActivity.this);
        mCustomerInfo.setAdapter(mInfoAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // The row is remembered first because the picker it opens answers later, through
        // onActivityResult or a broadcast.
        this.position = position;
        try {
            getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String inputStr) {
        this.position = position;
    }

    @Override
    public void onContentCheck(RecyclerViewRelease mRecyView, int position) {

    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String inputStr) {
        //获取修改后的输入内容
        try {
            // Copies every text row back from its EditText. The child count must equal the list
            // size, so with fewer children laid out the loop copies nothing. Child i is taken to
            // show row i, holding a LinearLayout whose first child contains input_edit.
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount() && (mInfoList.size() == mCustomerInfo.getChildCount()); i++) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout linearmlayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout linionfo = (LinearLayout) linearmlayout.getChildAt(0);
                        EditText name = (EditText) linionfo.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any cast or lookup failure while reading the rows ends here with an alert instead of
            // a crash.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 根据type类型跳转不同的页面
     */
    private void getDefineTypeIntent(final int type, int keyId, final List<CustomAttrs> mList, final NewAddSupplierAdapter mAdapter) {
        // Month values are zero-based, so vMonth 0 is stored as 1; the text is year-month-day with
        // no zero padding.
        if (type == 8) { //日期
            Calendar mCalendar = Calendar.getInstance();
            DatePickerDialog mDialog1 = new DatePickerDialog(NewAddSupplierActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int vYear, int vMonth, int vDay) {
                    CustomAttrs entity = mList.get(position);
                    entity.inputStr = vYear + "-" + (vMonth + 1) + "-" + vDay;
                    mList.set(position, entity);
                    mAdapter.notifyItemChanged(position);
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            // Blocking focus on the picker's children keeps its number fields from opening the
            // soft keyboard.
            mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            mDialog1.show();
        } else if (type == 3) {
            // Only keyId 102, the category row, opens a picker; it answers with request 0x165 and
            // result code 0x1526.
            switch (keyId) {
                case 102:
                    startActivityForResult(new Intent(NewAddSupplierActivity.this, CheckSupplierTypeActivity.class).putExtra("projectId", 0).putExtra("type", 1), 0x165);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Iterator fileIterator = ((HashSet) data.getSerializableExtra("sendSelectedFiles")).iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (fileIterator.hasNext()) {
                    FileInfo fileInfo = (FileInfo) fileIterator.next();
                    Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String path = AboutUsActivity.getPath(this, filePath);
                        mResults.add(path);
                    } else {
                        String path = filePath.getPath();
                        mResults.add(path);
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 0x165) {
            // Result code 0x1526 means a category was chosen; its id and name go into the row at
            // position, leaving choiseIdStr untouched.
            if (resultCode == 0x1526) {//供应商类别选择返回
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseId = data.getIntExtra("projectId", 0);
                entity.inputStr = data.getStringExtra("projectName");
                mInfoList.set(position, entity);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 数据提交
     *
     */
    private void _submit() {
        //显示dialog
        setLoadingDiaLog(true);
        try {
            //对EditText 中内容的修改记录
            for (int i = 0; i < mCustomerInfo.getChildCount() && (mInfoList.size() == mCustomerInfo.getChildCount()); i++) {
                // Same read-back as onInputContent, so text typed since the last callback is
                // included before validation.
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout linearmlayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout linionfo = (LinearLayout) linearmlayout.getChildAt(0);
                    EditText name = (EditText) linionfo.findViewById(R.id.input_edit);
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = name.getText().toString();
                    mInfoList.set(i, entity);
                }
            }
            //关闭输入键盘
            try {
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //获取要提交的数据集合，重新赋值
            mSubmitMap.clear();
            // Validation stops at the first failing row. An empty required row fails first; a
            // non-empty value in rows 104 and 107 must pass isMobile, and in row 114 isEmail. A
            // filled required mobile row therefore still gets the format check.
            boolean isRequired = false;
            String hint = "";
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity = mInfoList.get(i);
                // An isRequired value of 2 also counts as required.
                if ((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                } else if (entity.keyId == 104 || entity.keyId == 107) {
                    if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isMobile(entity.inputStr)) {
                        isRequired = true;
                        hint = "联系电话格式不正确，请检查！";
                        break;
                    }
                } else if (entity.keyId == 114) {
                    if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isEmail(entity.inputStr)) {
                        isRequired = true;
                        hint = "邮箱格式不正确，请检查！";
                        break;
                    }
                }
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            if (isRequired) {
                ToastUtils.showShortCenterToast(this, hint);
                setLoadingDiaLog(false);
            } else {
                // While a submission is pending the flag is false, so a second press shows the
                // dialog but starts no second upload.
                if (sumbittype) {
                    sumbittype = false;
                    //先上传图片，成功后再提交数据
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    // Runs whether or not images were picked; a successful reply (code 20840)
                    // continues in submitBase.
                    _Volley().volleyUpload(mSelectView.getResults(),20840,this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }
    private void submitBase(String arr){
        // The label only changes when images exist, matching the upload label set in _submit.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < mInfoList.size(); i++) {
            // For picker rows choiseIdStr wins when a broadcast set it; otherwise the numeric
            // choiseId is sent, which is 0 if nothing was chosen. Text rows send their inputStr
            // under mSubmitParameters.
            if (mInfoList.get(i).type == 3) {
                if (TextUtils.isEmpty(mInfoList.get(i).choiseIdStr))
                    map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseId + "");
                else
                    map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseIdStr);
            } else map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).inputStr);
        }
        //设置上传到服务器图片路径集合
        map.put("imagesPath", arr);
        setLoadingDiaLog(true);
        // isCreateAccount goes in the query string; everything else goes in the form map.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=addsupplier&isCreateAccount=" + isCreateAccount, 20872, map, this);
    }
    //关闭键盘
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden when the input method reports itself active, using the token
        // of the decor view's window.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 把字段type转化，输入类的type统一为1
     */
    public static int getType(int type) {
        // Text-like types 1, 2 and 9 collapse to 1; any other type is returned unchanged.
        if (type == 1 || type == 2 || type == 9) type = 1;
        return type;
    }

    private int getDefineTypeIcon(int type, int keyId) {
        // Starts at the time icon. keyId 1 always gets the contacts icon. Text types are
        // transparent. Types 3 to 7 get the arrow unless keyId is 6 (time) or 32 (transparent).
        // Type 8 is the time icon, and anything else is transparent.
        int auIcon = R.mipmap.time2;
        if (keyId == 1)
            auIcon = R.mipmap.icon_forms_tcontacts_n;
        else {
            if (type == 1 || type == 2 || type == 9) {
                auIcon = R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                if (keyId == 6) {
                    auIcon = R.mipmap.time2;
                } else if (keyId == 32) {
                    auIcon = R.drawable.transparent;
                } else {
                    auIcon = R.drawable.arrow;
                }
            } else if (type == 8) {
                auIcon = R.mipmap.time2;
            } else {
                auIcon = R.drawable.transparent;
            }
        }
        return auIcon;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered through BRConstants in onCreate.
        unregisterReceiver(broadCast);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * Both actions are handled the same way. The chosen id goes into choiseId and, as text, into
     * choiseIdStr, which then takes priority in submitBase, and the name becomes the row's text.
     * All of it is written to the row at position.
     */
    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChoseType")) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseId = intent.getIntExtra("choseId", 0);
                entity.choiseIdStr = intent.getIntExtra("choseId", 0) + "";
                entity.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position, entity);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("ChoseBrand")) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseId = intent.getIntExtra("choseId", 0);
                entity.choiseIdStr = intent.getIntExtra("choseId", 0) + "";
                entity.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position, entity);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
