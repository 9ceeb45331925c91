/*
 * Shows a copy-recipient picker as an inflatable view: an add button and a horizontal RecyclerView
 * of CopyPeople. The recipients are kept as comma-separated id and name strings. The add button
 * opens AddCopyActivity for result 10003. The host Activity must pass its onActivityResult here,
 * which parses the returned strings and rebuilds the list. setData rebuilds the list from values
 * set earlier through the setters.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;

/**
 *@description 抄送人控件
 */
public class CopyPersonnelView implements View.OnClickListener {

    /**
     * This list is handed to the adapter. Every rebuild clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private AddInfoRecyclerAdapter copyAdapter;
    private Context mContext;
    private String mPartyId = "";
    private String mPartyName = "";
    private String mPartyDepartmentId = "";
    private View view;


    public View getView(){
        return view;
    }

    /**
     * The view is built right away, but it is not attached anywhere. The caller adds getView() to
     * its own layout.
     */
    public CopyPersonnelView(Context mContext) {
        this.mContext = mContext;
        initView();
    }


    public void initView() {

        view = LayoutInflater.from(mContext).inflate(R.layout.home_all_copy_personnel_layout, null);
        view.findViewById(R.id.line_add_copy).setOnClickListener(this);
        RecyclerView mCopyRecyclerView = (RecyclerView) view.findViewById(R.id.recyv_copy);
        mCopyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        copyAdapter = new AddInfoRecyclerAdapter(mContext, copyList);
        mCopyRecyclerView.setAdapter(copyAdapter);
        mCopyRecyclerView.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 2));
    }

    public String getPartyId() {
        return mPartyId;
    }

    public String getPartyDepartmentId() {
        return mPartyDepartmentId;
    }

    /**
     *功能描述：设置抄送人Id
     *参数：id
     */
    public void setPartyId(String id){
        mPartyId = id;
    }
    /**
     *功能描述：设置抄送人所在部门Id
     */
    public void setPartyDepartmentId(String id){
        mPartyDepartmentId = id;
    }
    /**
     *功能描述：设置抄送人name
     */
    public void setPartyName(String  name){
        mPartyName = name;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.line_add_copy){
            //点击添加抄送人
            Intent intent=new Intent(mContext, AddCopyActivity.class);
            Bundle data=new Bundle();
            // Sends 1 while no one is chosen and 3 once there are recipients. The current ids and
            // names are passed along.
            if(TextUtils.isEmpty(mPartyId)) {
                data.putInt("num",1);
            }else{
                data.putInt("num",3);
            }
            data.putString("addAvtar", "");
            data.putString("addId", mPartyId);
            data.putString("addName", mPartyName);
            intent.putExtra("data", data);
            intent.putExtra("istitle", 1);
            intent.putExtra("from",1);
            ((Activity)mContext).startActivityForResult(intent, 10003);
        }
    }
    /**
     *功能描述：显示抄送人列表
     */
    public void setData() {
        // With no ids stored, nothing happens and the current list is left as it is.
        if (!TextUtils.isEmpty(mPartyId)) {
            String[] id = mPartyId.split(",");
            String[] name = mPartyName.split(",");
            copyList.clear();
            // Each id must be integer text, or parseInt throws. The name string must have at least
            // as many comma-separated parts as the id string, or name[i] throws.
            for (int i = 0; i < id.length; i++) {
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.id = Integer.parseInt(id[i]);
                copyPeople.name = name[i];
                copyList.add(copyPeople);
            }
            copyAdapter.notifyDataSetChanged();
        }
    }
    /**
     *功能描述：显示抄送人列表
     *参数：addAvatars 是一组以逗号分割的头像Url
     */
    public void setData(String addAvatars) {
        if (!TextUtils.isEmpty(mPartyId)) {
            String[] id = mPartyId.split(",");
            String[] name = mPartyName.split(",");
            String[] avatars = addAvatars.split(",");
            copyList.clear();
            for (int i = 0; i < id.length; i++) {
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.id = Integer.parseInt(id[i]);
                copyPeople.name = name[i];
                // If there are fewer avatars than ids, the exception is caught and those people
                // keep no headUrl. For example, ids "4,9" with avatars "u1" give the second person
                // no url.
                try {
                    copyPeople.headUrl = avatars[i];
                }catch (Exception e){
                    e.printStackTrace();
                }
                copyList.add(copyPeople);
            }
            copyAdapter.notifyDataSetChanged();
        }
    }
    /**
     *功能描述：抄送人获取
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only acts on request 10003 with result 10001. The data must carry addId, addName and
        // addAvtar, because each is split without a null check.
        if(requestCode==10003&&resultCode==10001){//抄送人
            mPartyId=data.getStringExtra("addId");
            mPartyName=data.getStringExtra("addName");
            String addAvtar=data.getStringExtra("addAvtar");
            String[] id = mPartyId.split(",");
            // Names are split on the full-width comma "，", while ids and avatars are split on ",".
            // The returned name string must use that separator.
            String[] name = mPartyName.split("，");
            String[] avatars = addAvtar.split(",");
            copyList.clear();
            for (int i = 0; i < id.length; i++) {
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.id = Integer.parseInt(id[i]);
                copyPeople.name = name[i];
                // Avatars are optional per person. The length check leaves headUrl unset when the
                // avatar list is shorter than the id list.
                if (i < avatars.length) copyPeople.headUrl=avatars[i];
                copyList.add(copyPeople);
            }
            copyAdapter.notifyDataSetChanged();

        }

    }
}
