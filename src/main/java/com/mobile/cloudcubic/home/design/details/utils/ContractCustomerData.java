/*
 * Converts server JSON for custom form fields into CustomAttrs entries, maps field types to input
 * modes and row icons, validates what the user filled in, and serializes the entries back to a
 * JSONArray. getBaseData fills the shared list. _submit copies text from the on-screen EditTexts
 * into that list and checks required fields. getDefineCustomerArray then writes the list back out.
 * In this code, typed text reaches inputStr only through _submit, so _submit has to run before
 * serialization for that text to be sent. Tap handling for a field is forwarded to
 * ContractCustomerOperation.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义项目处理类
 */

public class ContractCustomerData {
    public static void getBaseData(JSONObject dataInfo, List<CustomAttrs> mInfoList) {
        // When labels is absent, the parse yields null and the list is left as it is.
        JSONArray clientCustomList = JSON.parseArray(dataInfo.getString("labels"));
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                // Each element is turned into a string and parsed again; elements that parse to
                // null are skipped.
                JSONObject shootVideoObj = JSON.parseObject(clientCustomList.get(i).toString());
                if (shootVideoObj == null) {
                    continue;
                }
                CustomAttrs entity = new CustomAttrs();
                entity.id = shootVideoObj.getIntValue("id");
                entity.name = shootVideoObj.getString("title");
                entity.inputHint = shootVideoObj.getString("defaultContent");
                entity.type = shootVideoObj.getIntValue("type");
                // isinput folds types 1, 2 and 9 into 1, which _submit uses to decide which rows
                // hold an EditText.
                entity.isinput = getType(shootVideoObj.getIntValue("type"));
                // keyId is not read from the JSON here, so the icon is chosen using the entity's
                // initial keyId.
                entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                entity.auStr = "";
                entity.inputStr = "";
                entity.isRequired = shootVideoObj.getIntValue("checkNull");
                entity.ishide = shootVideoObj.getIntValue("status");
                entity.number = shootVideoObj.getIntValue("number");
                entity.customLabelDataID = shootVideoObj.getIntValue("customLabelDataID");
                // choiseId holds the chosen child id for single-choice types, and choiseIdStr
                // holds comma-separated child ids for multi-choice types;
                // ContractCustomerOperation reads both in those forms.
                entity.choiseId = shootVideoObj.getIntValue("customLableItemInfo");
                entity.choiseIdStr = shootVideoObj.getString("muliteItemID");
                // Overwrites the empty inputStr set above; a missing remark leaves it null, which
                // the required check in _submit treats as empty.
                entity.inputStr = shootVideoObj.getString("remark");
                entity.childList = new ArrayList<>();
                JSONArray jsonArray = shootVideoObj.getJSONArray("childRows");
                // Child rows become the options shown by the choice dialogs; an absent or empty
                // array leaves childList empty.
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int k = 0; k < jsonArray.size(); k++) {
                        JSONObject object = jsonArray.getJSONObject(k);
                        CalendrCustomChildBean settingEntity = new CalendrCustomChildBean();
                        settingEntity.id = object.getIntValue("id");
                        settingEntity.checkStatus = object.getIntValue("isCheck");
                        settingEntity.remark = object.getString("remark");
                        settingEntity.code = object.getString("code");
                        settingEntity.labelData = object.getString("selectCustomLabelData");
                        entity.childList.add(settingEntity);
                    }
                }
                mInfoList.add(entity);
            }
        }
    }

    /**
     * Types 1, 2 and 9 map to 1, and any other type is returned unchanged; for example, 4 stays 4.
     */
    public static int getType(int type) {
        if (type == 1 || type == 2 || type == 9) {
            type = 1;
        }
        return type;
    }

    /**
     * Picks the trailing icon for a row. keyId 1 always gives the contacts icon. Otherwise, types
     * 1, 2 and 9 give transparent. Types 3 to 7 give the arrow, except keyId 6 keeps time2 and
     * keyId 32 gives transparent. Type 8 keeps time2, and any other type gives transparent. For
     * example, type 5 with keyId 0 gives the arrow.
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        int resId = R.mipmap.time2;
        if (keyId == 1) {
            resId = R.mipmap.icon_forms_tcontacts_n;
        } else {
            if (type == 1 || type == 2 || type == 9) {
                resId = R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                if (keyId != 6) {
                    if (keyId == 32)
                        resId = R.drawable.transparent;
                    else
                        resId = R.drawable.arrow;
                }
            } else if (type != 8) {
                resId = R.drawable.transparent;
            }
        }
        return resId;
    }

    /**
     * Forwards to ContractCustomerOperation, passing the adapter as a plain RecyclerView.Adapter.
     */
    public static void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> mList, ContractDefinedAddAdapter mAdapter, int position, Context mContext) {
        ContractCustomerOperation.getDefineTypeIntent(type, mList, mAdapter, mContext, position);
    }

    @NonNull
    public static JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList) {
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            // Only entries with keyId zero or below are serialized; entries with a positive keyId
            // are left out of this array.
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);
                jsonObject.put("number", entity.number);
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                // For text and date types, remark joins choiseIdStr and inputStr, with null
                // treated as empty; for example, a null choiseIdStr and inputStr "abc" give "abc".
                // Other types send choiseIdStr alone, which for multi-choice fields is the
                // comma-joined ids.
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                    jsonObject.put("remark", (entity.choiseIdStr == null ? "" : entity.choiseIdStr) + (entity.inputStr == null ? "" : entity.inputStr));
                } else {
                    jsonObject.put("remark", entity.choiseIdStr);
                }
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }

    public static boolean _submit(Context mContext, RecyclerViewRelease mCustomerInfo, List<CustomAttrs> mInfoList) {
        boolean ispass = true;
        try {
            // The size check sits inside the loop, so when the list size and the child count
            // differ, no text is copied at all. Each child is expected to be a LinearLayout
            // wrapping a LinearLayout that contains input_edit; any other shape throws and falls
            // into the catch below.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {//获取输入文本
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
                        EditText inputEdit = (EditText) linearLayout1.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = inputEdit.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
            String msg = "";
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity = mInfoList.get(i);
                // isRequired values 1 and 2 both count as required; the first empty entry stops
                // the scan, so only one toast is shown.
                if (entity.isRequired == 1 || entity.isRequired == 2) {
                    if (TextUtils.isEmpty(entity.inputStr)) {
                        ispass = false;
                        msg = "必填项不能为空！";
                        break;
                    }
                }
            }
            if (!ispass)
                ToastUtils.showShortCenterToast(mContext, msg);
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(mContext, "填写信息获取失败，请检查数据格式！");
            ispass = false;
        }
        return ispass;
    }
}
