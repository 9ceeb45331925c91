/*
 * Edits an existing project change record: it loads the record into a form, lets the user change
 * its name, content, amount, cost rate, receivable period, trade rows, approval flow and up to
 * nine images, then uploads new images and posts the edited record. On start, init fires two GETs:
 * flow settings (357) and receivable periods (732). The 732 response then sends the detail request
 * (355), whose response fills the form through Bind. Submitting checks the form, uploads images
 * (20840), and then uploadData posts the save (20872). mList is shared with the adapter and is
 * refreshed from the row views before any change that rebuilds them, and gallPics keeps server
 * images apart from new local picks.
 */
package com.mobile.cloudcubic.customer_haier.user.change;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeInternalControlAdapter;
import com.mobile.cloudcubic.home.project.workers.ChoiseStockDetailsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.PhotoView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReduceChangeEditActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner {
    private Context context = this;
    //是否启用流程，审核流程数量，流程id，变更id
    private int isChonseFlow, workFlowCount, processId, id;
    /**
     * 1 when the whole change is internal control (the pass option), 0 otherwise. It decides
     * whether the trade list is shown, whether nkPerson carries rows, and it is sent as isallnk.
     */
    private int isRuChange;
    /**
     * Change type from the "typeId" extra; it is only forwarded as typeId on the save request.
     */
    private int typeChange;
    //弹窗的消息，项目id
    private String msgStr,projectIdStr;
    /**
     * Index of the receivable period last picked, used as the dialog's preselected item; it starts
     * at 0, so the first entry is preselected before any choice.
     */
    private int mCheckPeriodIndex;//固定收款

    private TextView mChangeReceivables, checkProcess,mChangeProportionMoney;
    private Button complementBt;
    private LinearLayout noPassLl, passLl;
    private LinearLayout mAddNodeLinear;
    private View noPassView, passView;
    private ListViewScroll childList;
    private RelativeLayout checkProcessRela;
    private EditText inputChangeName,//变更名称
            remarkTv, inputChangeMoney,mChangeProportion;//变更金额
    private ImageSelectView mSelectView;
    /**
     * Receivable periods from the 732 response (id and name); the choice dialog lists their names
     * in this order.
     */
    private List<AllTitleBar> mFixedCollectionPeriod = new ArrayList<AllTitleBar>();//固定收款


    /**
     * Trade rows behind the adapter. Typed text lives in the row widgets, so this list is only
     * current after one of the copy-back loops below has run.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private ChangeInternalControlAdapter mAdapter = null;
    private boolean sumbittype = true;
    /**
     * Images already on the server (URLs with the host), kept apart so the selector only counts
     * and returns local files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }


    private void init() {
        // Every request uses these extras; a missing id reads as 0, and a missing projectId is
        // concatenated into the URLs as "null".
        id = getIntent().getIntExtra("id", 0);
        projectIdStr = getIntent().getStringExtra("projectId");

        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        //变更内容
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        //变更名称
        inputChangeName = (EditText) findViewById(R.id.input_changeName);
        //金额
        inputChangeMoney = (EditText) findViewById(R.id.input_changeMoney);
        mChangeProportion = (EditText) findViewById(R.id.input_changeproportion);
        mChangeProportionMoney = (TextView) findViewById(R.id.input_changeproportion_money);
        // Derived amount = amount × rate / 100, recomputed when either field loses focus; e.g.
        // 1000 and 5 give 1000 × 0.05 = 50.0, shown as "50.0". Non-numeric or empty text throws
        // NumberFormatException, which is caught and leaves the old value shown.
        inputChangeMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        double m = Double.valueOf(inputChangeMoney.getText().toString()) * (Double.valueOf(mChangeProportion.getText().toString()) / 100);
                        mChangeProportionMoney.setText("" + m);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mChangeProportion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        double m = Double.valueOf(inputChangeMoney.getText().toString()) * (Double.valueOf(mChangeProportion.getText().toString()) / 100);
                        mChangeProportionMoney.setText("" + m);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //变更收款
        mChangeReceivables = (TextView) findViewById(R.id.input_changereceivables);
        mChangeReceivables.setOnClickListener(this);
        //内控工种列表
        childList = (ListViewScroll) findViewById(R.id.child_list);
        //添加内控工种
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);
        mAdapter = new ChangeInternalControlAdapter(this, mList);
        mAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {
            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                // Copies typed money and trade names from the row views into mList before the list
                // is rebuilt, so text is not lost. The size check does not depend on i, so either
                // every row is copied or, when the view count differs from mList, the loop stops
                // at once and copies nothing.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout childLayout = (LinearLayout) childList.getChildAt(i);
                        EditText money = (EditText) childLayout.findViewById(R.id.rece_money_edit);
                        TextView recePro = (TextView) childLayout.findViewById(R.id.rece_pro_name_tx);
                        CostStructure entity = mList.get(i);
                        entity.money = money.getText().toString();
                        entity.hirePurchase = recePro.getText().toString();
                        mList.set(i, entity);
                    } else {
                        break;
                    }
                }
                // New rows start with id 0 and empty fields; the label carries the 1-based
                // position, so with two rows the new one gets suffix 3.
                CostStructure entity = new CostStructure();
                entity.id = 0;
                entity.money = "";
                entity.hirePurchase = "";
                entity.costInfo = "新增内控工种" + (mList.size() + 1);
                mList.add(entity);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int position) {
                // After the removal, the add link is shown only when no rows remain.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(ReduceChangeEditActivity.this, "删除成功");
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                // The row position goes to the picker and comes back as "positionId", so the 306
                // result knows which row to update.
                Intent intent = new Intent(ReduceChangeEditActivity.this, ChoiseStockDetailsActivity.class);
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 306);
            }

            @Override
            public void input(int position, String money) {

            }

            @Override
            public void end(int position, String money) {
                // A lone "." is not stored, so a half-typed decimal never becomes the row price;
                // any other text, including empty, is stored as typed.
                if (!money.equals(".")) {
                    CostStructure entity = mList.get(position);
                    entity.money = money;
                    mList.set(position, entity);
                }
            }
        });
        childList.setAdapter(mAdapter);
        //审核流程
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        //图片选择
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine cells, matching the selector limit worked out below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits current results: server URLs are counted and kept in gallPics, and local
                // paths become the selector's initial selection. The selector may then hold 9
                // minus the server images, e.g. 3 server images leave room for 6; its result (732)
                // is appended after gallPics.
                int pathSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent imageIntent = new Intent(ReduceChangeEditActivity.this, ImagesSelectorActivity.class);
                imageIntent.putExtra("selector_max_image_number", 9 - pathSum);
                imageIntent.putExtra("selector_min_image_size", 100000);
                imageIntent.putExtra("selector_show_camera", true);
                imageIntent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                startActivityForResult(imageIntent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        remarkTv.setHint("请输入变更内容");
        typeChange = getIntent().getIntExtra("typeId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela.setOnClickListener(this);
        //审核流程设置与固定收款
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=0&projectid=" + projectIdStr, 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=getprojectpaynumber&projectId=" + projectIdStr, 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_change_editreduce_changeproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑变更";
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
            case R.id.add_node_linear:
                //添加内控工种
                mAddNodeLinear.setVisibility(View.GONE);
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout childLayout = (LinearLayout) childList.getChildAt(i);
                        EditText money = (EditText) childLayout.findViewById(R.id.rece_money_edit);
                        TextView recePro = (TextView) childLayout.findViewById(R.id.rece_pro_name_tx);
                        CostStructure entity = mList.get(i);
                        entity.money = money.getText().toString();
                        entity.hirePurchase = recePro.getText().toString();
                        mList.set(i, entity);
                    } else {
                        break;
                    }
                }
                CostStructure entity = new CostStructure();
                entity.id = 0;
                entity.money = "";
                entity.hirePurchase = "";
                entity.costInfo = "新增内控工种" + (mList.size() + 1);
                mList.add(entity);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.pass_added_follow_up:
                // Whole change is internal control: isRuChange 1 hides the trade list and add
                // link. Rows stay in mList, but uploadData sends an empty nkPerson.
                passView.setBackgroundResource(R.drawable.selected_work);
                noPassView.setBackgroundResource(R.drawable.uncheck_work);
                isRuChange = 1;
                //内控工种
                childList.setVisibility(View.GONE);
                mAddNodeLinear.setVisibility(View.GONE);
                break;
            case R.id.no_pass_added_follow_up:
                // Partial internal control: isRuChange 0 shows the trade rows again, and they are
                // sent as nkPerson.
                passView.setBackgroundResource(R.drawable.uncheck_work);
                noPassView.setBackgroundResource(R.drawable.selected_work);
                isRuChange = 0;
                //内控工种
                childList.setVisibility(View.VISIBLE);
                mAddNodeLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.check_process_rela:
                // projectIdStr must parse as an integer; otherwise the exception is printed and no
                // picker opens. The choice returns as request 291 with result 293.
                try {
                    Intent intent = new Intent(this, CheckProcessActivity.class);
                    intent.putExtra("projectId", Integer.valueOf(projectIdStr));
                    startActivityForResult(intent, 291);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.input_changereceivables:
                // Names come from mFixedCollectionPeriod; before the 732 response arrives the
                // array is empty and the dialog lists nothing.
                String single_list[] = new String[mFixedCollectionPeriod.size()];
                for (int i = 0; i < mFixedCollectionPeriod.size(); i++) {
                    single_list[i] = (mFixedCollectionPeriod.get(i).name);
                }
                showSingleChoiceDialog(single_list);
                break;
            case R.id.complement_added_follow_up:
                // Checks run in order: name, content, then an enabled flow with no steps (shows
                // server text msgStr), then no flow chosen (processId 0). The first failure shows
                // a toast and nothing is sent.
                if (TextUtils.isEmpty(inputChangeName.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入变更名称");
                } else if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入变更内容");
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(ReduceChangeEditActivity.this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(ReduceChangeEditActivity.this, "请选择一项审批流程");
                } else {
                    // sumbittype blocks a second tap from starting another submit. It is set back
                    // to true when the save (20872) succeeds, or a request fails or is rejected.
                    if (sumbittype) {
                        sumbittype = false;
                        setLoadingDiaLog(true);
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        // The upload runs even with no images; its 20840 response leads to
                        // uploadData, which sends the save.
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, ReduceChangeEditActivity.this);
                    }
                }
                break;
        }
    }

    private void showSingleChoiceDialog(final String[] single_list) {
        // Picking an item stores its index and writes its name to the receivable field, then
        // closes; the positive button only dismisses.
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(ReduceChangeEditActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择变更收款");
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckPeriodIndex = which;
                mChangeReceivables.setText(single_list[which]);
                dialog.dismiss();
            }
        });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog aa = singleChoiceDialog.create();
        aa.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        aa.show();
    }

    @Override
    public void onSuccess(String json, int code) {
        // The loading dialog is hidden for every response; branches that chain another request
        // turn it back on.
        setLoadingDiaLog(false);
        if (code == 20840) {
            uploadData(json);
        } else if (code == 357) {
            // Flow settings: isEnable 1 shows the flow row, and workFlowId and workFlowName preset
            // the flow. A missing workFlowId reads as 0, which the submit check treats as no flow
            // chosen.
            JSONObject jsonobj = Utils.jsonIsTrue(json);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = jsonObject.getIntValue("workFlowCount");
                msgStr = jsonObject.getString("msgStr");
                isChonseFlow = jsonObject.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    //审核流程默认值
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);

                }
                processId = jsonObject.getIntValue("workFlowId");
                checkProcess.setText(jsonObject.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(ReduceChangeEditActivity.this, jsonobj.getString("msg"));
            }

        } else if (code == 732) {
            JSONObject jsonobj = Utils.jsonIsTrue(json);
            if (jsonobj.getIntValue("status") == 200) {
                // A missing "rows" leaves the period list empty. The detail request below is sent
                // whatever the status, so the form is still filled if loading the periods failed.
                JSONObject subObject = JSON.parseObject(jsonobj.getString("data"));
                JSONArray jsonArray = JSON.parseArray(subObject.getString("rows"));
                mFixedCollectionPeriod.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        AllTitleBar bean = new AllTitleBar();
                        bean.id = jsonObj.getIntValue("id");
                        bean.name = jsonObj.getString("name");
                        mFixedCollectionPeriod.add(bean);
                    }
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(ReduceChangeEditActivity.this, jsonobj.getString("msg"));
            }
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=detailv1&id=" + id + "&projectid=" + projectIdStr, 355, ReduceChangeEditActivity.this);
        } else if (code==355) {
            // Detail response: only status 200 fills the form, and any other status shows the
            // server message.
            JSONObject jsonobj = Utils.jsonIsTrue(json);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(json);
            } else {
                DialogBox.alert(ReduceChangeEditActivity.this, jsonobj.getString("msg"));
            }
        } else {
            // Other codes are judged by status: only 20872 acts on success, and any non-200 result
            // re-enables submitting and shows the server message.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(json);
            if (jsonIsTrue.getIntValue("status") == 200) {
                switch (code) {
                    case 20872:
                        sumbittype = true;
                        // The full response is parsed again for msg, addUrl and projectName. The
                        // broadcast and the EventBus post tell other screens the change was saved.
                        JSONObject json3 = JSON.parseObject(json);
                        BRConstants.sendBroadcastActivity(ReduceChangeEditActivity.this, new String[]{"ChangeFragment"});
                        UploadPicsUtils.setImageTerm(ReduceChangeEditActivity.this, mSelectView.getResults(), json3.getString("addUrl"), json3.getString("projectName"), ReduceChangeEditActivity.this.getIntent().getStringExtra("title"));
                        EventBus.getDefault().post("project_Change");
                        DialogBox.alertFins(context, json3.getString("msg"));
                        break;
                }
            } else {
                sumbittype = true;
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int code) {
        setLoadingDiaLog(false);
        // Any failed request re-enables submitting, not only the save.
        sumbittype = true;
        Config.setRequestFailure(ReduceChangeEditActivity.this, json);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On touch down, a touch outside the focused EditText hides the keyboard before normal
            // dispatch. Other actions go to the window first and fall back to onTouchEvent if
            // unhandled.
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    private boolean shouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can ask for hiding; null or other views return false. The
        // comparisons are strict: a field at left 100, width 200 keeps the keyboard only for x
        // strictly between 100 and 300, and a touch on its edge hides it.
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                //点击的是输入框区域，保留点击EditText事件
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));//审核流程
        } else if (requestCode == 306 && resultCode == 293) {
            //选择内控工种后更新列表
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout childLayout = (LinearLayout) childList.getChildAt(i);
                    EditText money = (EditText) childLayout.findViewById(R.id.rece_money_edit);
                    TextView recePro = (TextView) childLayout.findViewById(R.id.rece_pro_name_tx);
                    CostStructure entity = mList.get(i);
                    entity.money = money.getText().toString();
                    entity.hirePurchase = recePro.getText().toString();
                    mList.set(i, entity);
                } else {
                    break;
                }
            }
            // A missing positionId reads as 0, so the first row would be updated.
            int position = data.getIntExtra("positionId", 0);
            CostStructure entity = mList.get(position);
            entity.hireId = data.getIntExtra("id", 0);
            entity.hirePurchase = data.getStringExtra("name");
            mList.set(position, entity);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 732 && data != null) {
            // This 732 is the image selector's request code; the GET with the same number returns
            // through onSuccess, not here. The new list is gallPics followed by the new picks,
            // e.g. 2 server and 3 new give 5 in that order.
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            ArrayList<String> mResultsFile = new ArrayList<>();
            for (int i = 0; i < gallPics.size(); i++) {
                mResultsFile.add(gallPics.get(i));
            }
            for (int i = 0; i < mResults.size(); i++) {
                mResultsFile.add(mResults.get(i));
            }
            mSelectView.setResults(mResultsFile);
        }
    }

    private void uploadData(String uploadResults) {
        setLoadingDiaLog(true);
        // Builds the form body from the current fields; the query string carries the flow, cost
        // rate, type and the isallnk flag.
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("isEnableFlow", "" + isChonseFlow);
        map.put("content", remark);
        map.put("name", inputChangeName.getText().toString());
        map.put("money", inputChangeMoney.getText().toString());
        // The trade rows go as nkPerson (hireId and price, an empty amount as "0"); when the whole
        // change is internal control (isRuChange 1) an empty string is sent instead.
        JSONArray mCoststructureArray = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mList.get(i).hireId);
            jsonObject.put("price", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
            mCoststructureArray.add(jsonObject);
        }
        if (isRuChange == 0) {
            map.put("nkPerson", mCoststructureArray.toString());//人工内控
        } else {
            map.put("nkPerson", "");//人工内控
        }
        // Server images are sent with Utils.getHost() removed and joined by commas, e.g. two give
        // "p1,p2". Local files are skipped here because their uploaded form arrives in
        // uploadResults, which is appended after a comma when non-empty.
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (uploadResults.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path + "," + uploadResults);
        }
        // flowId is the chosen processId, costrate is the raw rate text, and id selects the record
        // being edited.
        _Volley().volleyStringRequest_POST("/haier/work_site.ashx?action=editchange&projectId=" + projectIdStr + "&typeId=" + typeChange + "&flowId=" + processId + "&costrate=" + mChangeProportion.getText().toString()
                + "&isallnk=" + isRuChange + "&v=1.0&id=" + id, 20872, map, this);
    }

    @Override
    public void upLoading() {
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
        if (isUploadValue == 1) {
            _Volley().volleyUpload(mSelectView.getResults(), 20840, ReduceChangeEditActivity.this);
        } else if (isUploadValue == 2) {
            uploadData("");
        }
    }

    public void Bind(String json) {
        // json is the whole 355 response; the fields come from its "data" object.
        JSONObject p = JSON.parseObject(json);
        JSONObject jsonObject = JSON.parseObject(p.getString("data"));
        inputChangeName.setText(jsonObject.getString("name"));
        inputChangeMoney.setText(jsonObject.getString("amount"));
        mChangeProportion.setText(jsonObject.getString("costRate"));
        mChangeReceivables.setText(jsonObject.getString("changePayNumber"));
        mChangeProportionMoney.setText(jsonObject.getString("costPrice"));
        remarkTv.setText(jsonObject.getString("remark"));
        // isAllnk sets the same state as tapping pass or no pass, so the visible rows match what
        // will be sent.
        if (jsonObject.getIntValue("isAllnk") == 1) {
            passView.setBackgroundResource(R.drawable.selected_work);
            noPassView.setBackgroundResource(R.drawable.uncheck_work);
            isRuChange = 1;
            //内控工种
            childList.setVisibility(View.GONE);
            mAddNodeLinear.setVisibility(View.GONE);
        } else {
            passView.setBackgroundResource(R.drawable.uncheck_work);
            noPassView.setBackgroundResource(R.drawable.selected_work);
            isRuChange = 0;
            //内控工种
            childList.setVisibility(View.VISIBLE);
            mAddNodeLinear.setVisibility(View.VISIBLE);
        }
        // The record's own flow (workFlow, nodeName) replaces the default from the 357 response.
        processId = jsonObject.getIntValue("workFlow");
        checkProcess.setText(jsonObject.getString("nodeName"));
        // rgsRows replaces mList only when present. Each row keeps its id, stockerDetailId as
        // hireId and totalPrice as money, and labels are renumbered from 1.
        JSONArray cost = JSON.parseArray(jsonObject.getString("rgsRows"));
        if (cost != null) {
            mList.clear();
            for (int i = 0; i < cost.size(); i++) {
                JSONObject jsonObj = cost.getJSONObject(i);
                if (jsonObj != null) {
                    CostStructure entity = new CostStructure();
                    entity.hirePurchase = jsonObj.getString("name");
                    entity.id = jsonObj.getIntValue("id");
                    entity.money = jsonObj.getString("totalPrice");
                    entity.hireId = jsonObj.getIntValue("stockerDetailId");
                    entity.costInfo = "新增内控工种" + (mList.size() + 1);
                    mList.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Image paths become full URLs through getImageFileUrl and are added to gallPics, so the
        // selector counts them as server images.
        JSONArray imgpaths = JSON.parseArray(jsonObject.getString("imageRows"));
        if (imgpaths != null) {
            for (int i = 0; i < imgpaths.size(); i++) {
                JSONObject obj = JSON.parseObject(imgpaths.get(i).toString());
                if (obj != null) {
                    gallPics.add(Utils.getImageFileUrl(obj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }
}
