/*
 * Shows a dialog listing processes parsed from a JSON response and keeps processId set to the one
 * the user picks. setProcessData fills editionlist and marks the first row checked. If the list is
 * not empty, it builds and shows the dialog; otherwise it toasts that there is nothing to show.
 * Tapping a row moves the single check mark to it, and the confirm button reports to the hosting
 * activity.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessBuilder implements AdapterView.OnItemClickListener {
  private Activity mContext;
  private LinearLayout mProcessDiabg;
  private ListView companyList;
  private Button mChoiseProcessBtn;

  private GroupEditionAdapter editionAdapter;
  private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
  private int processId;//流程Id
  private Dialog mProcessDialog;

  /**
   * Inflates from the mContext field, so setProcessData must assign it first. The activity must
   * implement View.OnClickListener, or the cast for the confirm button throws ClassCastException.
   * The list is sized to Utils.getUISize(mContext, 0.5) and the panel to 85% of the dynamic width.
   */
  private void mProcessBuilder(Activity context) {
    // 获取布局
    View view = LayoutInflater.from(mContext).inflate(R.layout.home_design_details_progress_submitprocess_dialog,
        null);
    mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
    companyList = (ListView) view.findViewById(R.id.company_list);
    mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
    companyList.setLayoutParams(
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(mContext, 0.5)));
    editionAdapter = new GroupEditionAdapter(mContext, R.layout.home_groupedition_dialog_item, editionlist);
    mProcessDialog = new Dialog(mContext, R.style.AlertDialogStyle);
    mProcessDialog.setContentView(view);
    mProcessDialog.setCancelable(true);
    mProcessDialog.setCanceledOnTouchOutside(true);
    mProcessDiabg.setLayoutParams(
        new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(mContext) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
    companyList.setAdapter(editionAdapter);
    mChoiseProcessBtn.setOnClickListener((View.OnClickListener) mContext);
    companyList.setOnItemClickListener(this);
  }

  private void setProcessData(final String result, Context context) {
    mContext = (Activity) context;
    editionlist.clear();
    // The response's data field is parsed as an object whose row field holds the array. For
    // example, rows [{id:7,name:A},{id:9,name:B}] give A checked and B unchecked, and processId
    // becomes 7.
    JSONArray resultArr = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
    JSONObject obj;
    if (resultArr != null) {
      for (int i = 0; i < resultArr.size(); i++) {
        obj = JSON.parseObject(resultArr.get(i).toString());
        GroupEdition list = new GroupEdition();
        if (i == 0) {
          processId = obj.getIntValue("id");
          list.ischeck = true;
        } else
          list.ischeck = false;
        list.id = obj.getIntValue("id");
        list.company = obj.getString("name");
        editionlist.add(list);
      }
    }
    if (editionlist.size() == 0) {
      ToastUtils.showShortCenterToast(mContext, "暂无相关流程");
    } else {
      // A new dialog is built on each call that has data, bound to the same editionlist.
      mProcessBuilder(mContext);
      editionAdapter.notifyDataSetChanged();
      mProcessDialog.show();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Clears every check and then sets the tapped row's, so exactly one row stays checked. Tapping
    // position 1 in the example above sets processId to 9.
    processId = editionlist.get(position).id;
    for (int i = 0; i < editionlist.size(); i++) {
      GroupEdition li = editionlist.get(i);
      li.ischeck = false;
      editionlist.set(i, li);
    }
    GroupEdition li = editionlist.get(position);
    li.ischeck = true;
    editionlist.set(position, li);
    editionAdapter.notifyDataSetChanged();
  }

}
