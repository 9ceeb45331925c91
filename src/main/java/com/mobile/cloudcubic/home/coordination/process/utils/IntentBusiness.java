/*
 * Maps a workflow node's module code to the screen that shows that record, and starts that screen
 * from the given context. One static method compares the code with fixed strings in turn. On the
 * first match it builds an Intent, copies the needed ids, state and names into extras or into a
 * Bundle under "data", and calls startActivity. A null, empty or unmatched code starts nothing,
 * and so does "cgdd", so the caller gets no sign that nothing opened.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.cloudcubic.free.staff.AddStaffDetailsActivity;
import com.mobile.cloudcubic.home.design.details.ProgressDelayDeclarationActivity;
import com.mobile.cloudcubic.home.design.details.contract.DesignContractDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.DesignOtherContractDetailsActivity;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.ProjectPaymentDetailsActivity;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostDetailActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardPackageActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.StandardPackageNewActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.project.change.ProjectChangeListActivity;
import com.mobile.cloudcubic.home.project.design.DesignSketchActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.inspection.news.RewardDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeOfRectificationDetailsActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

/**
 * 流程节点打开具体模块的业务处理
 */

public class IntentBusiness {

    /**
     * Only the "jdxc" branch reads isNewRegionType, isPackageIn, stagename, isBigcategory and
     * ownerRegionMaterialId, so callers using other codes may pass any value for them. The
     * branches form one else-if chain, so at most one screen starts per call.
     */
    public static void _goIntent(Context mContext, String type, int projectId, int id, int state,int isNewRegionType,int isPackageIn,String stagename,int isBigcategory,int ownerRegionMaterialId){
        // TextUtils.isEmpty is true for both null and "", so neither value reaches the equals
        // calls below, where a null type would throw.
        if(!TextUtils.isEmpty(type)){
            //采购单
            if(type.equals("clsg")||type.equals("sgcl")||type.equals("sgce")){
                // Three codes share the purchase list screen. Here and in the next branch the
                // record id travels as "orderId", while later branches send it as "id", so each
                // key must match what its receiving screen reads.
                Intent intent = new Intent(mContext, PurchaseMaterialListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", id);
                intent.putExtra("state", state);
                mContext.startActivity(intent);

                //租赁收购
            }else if(type.equals("lwsg")){
                Intent intent = new Intent(mContext, SubcribeListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", id);
                intent.putExtra("state", state);
                mContext.startActivity(intent);

                //劳务费用
            }else if(type.equals("grgf")){
                // The labour cost screen takes the record id under "id" and also gets the project
                // id and node state.
                Intent intent = new Intent(mContext, WorkerCostDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", id);
                intent.putExtra("state", state);
                mContext.startActivity(intent);


            }
            //采购到货：不跳转
            else if(type.equals("cgdd")){

                //配送详情
            }else if(type.equals("llck")){
                // The delivery detail screen takes one Bundle under "data" instead of flat extras.
                // The record id goes in as the string "djId", for example id 57 becomes "57". The
                // int key "id" carries the project id, and "num" is fixed at 4.
                Intent intt = new Intent(mContext, BillOfMaterialActivity.class);
                Bundle bData = new Bundle();
                bData.putString("title", "配送详情");
                bData.putString("djId", id + "");
                bData.putInt("id", projectId);
                bData.putInt("num", 4);
                intt.putExtra("data", bData);
                mContext.startActivity(intt);
            }else if(type.equals("xmfk")){
                // Only the project id is passed, under the key "id"; the record id and state are
                // not used for this code.
                Intent intt=new Intent(mContext, ProjectPaymentDetailsActivity.class);
                intt.putExtra("id",projectId);
                mContext.startActivity(intt);

                //设计合同
            }else if(type.equals("sjht")){
                // Design and construction contracts open the same detail screen and differ only in
                // the int "type" extra: 2 here, 1 in the next branch. "totalAmount" is always sent
                // as an empty string.
                Intent intent =new Intent(mContext, DesignContractDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", id);
                intent.putExtra("type", 2);
                intent.putExtra("totalAmount", "");
                mContext.startActivity(intent);
                //施工合同
            }else if(type.equals("sght")){
                Intent intent =new Intent(mContext, DesignContractDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", id);
                intent.putExtra("type", 1);
                intent.putExtra("totalAmount", "");
                mContext.startActivity(intent);
                //其他合同
            }else if(type.equals("qtht")){
                // Other contracts use a separate screen that gets "type" 1 and no "totalAmount"
                // extra.
                Intent intent =new Intent(mContext, DesignOtherContractDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", id);
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
                //员工管理
            }else if(type.equals("ygrz")||type.equals("ygzz")||type.equals("yglz")||type.equals("ygfp")){
                // Four codes open the same staff detail screen, keyed only by the record id under
                // "memberId"; no project id or state is sent.
                Intent intent =new Intent(mContext,AddStaffDetailsActivity.class);
                intent.putExtra("memberId", id);
                mContext.startActivity(intent);
                //设计方案
            }else if(type.equals("sjfa")){
                // The design sketch screen gets only the project id, inside a Bundle under "data".
                Intent intt = new Intent(mContext,DesignSketchActivity.class);
                Bundle bData = new Bundle();
                bData.putInt("id",projectId);
                intt.putExtra("data", bData);
                mContext.startActivity(intt);
                //设计延期
            }else if(type.equals("sjyq")){
                Intent intent = new Intent(mContext, ProgressDelayDeclarationActivity.class);
                // The casts to Activity in this branch, in "xmbg" and in "gcyq" throw
                // ClassCastException when mContext is not an Activity.
                intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger((Activity) mContext, "permission_params_companyisfree"));
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", id);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of
                // the target in the task, so an open copy of this screen is reused rather than
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

                //项目变更
            }else if(type.equals("xmbg")){
                // The change list reads its values from a Bundle under "data", where the record id
                // is sent as "typeid".
                Intent addintt = new Intent(mContext, ProjectChangeListActivity.class);
                Bundle adddata = new Bundle();
                adddata.putInt("projectId",projectId);
                adddata.putInt("isFree",SharePreferencesUtils.getBasePreferencesInteger((Activity) mContext,"permission_params_companyisfree"));
                adddata.putInt("typeid",id);
                addintt.putExtra("data", adddata);
                mContext.startActivity(addintt);

                //工程延期
            }else if(type.equals("gcyq")){
                Intent intent = new Intent(mContext, DelayNewDetailsActivity.class);
                intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger((Activity) mContext, "permission_params_companyisfree"));
                intent.putExtra("projectId", id);
                intent.putExtra("id", id);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                //项目收风
            }else if(type.equals("xjsf")){
                // Builds, fills and starts the Intent in one chained expression, because putExtra
                // returns the same Intent.
                mContext.startActivity(new Intent(mContext,RewardDetailsActivity.class)
                 .putExtra("projectId",projectId)
                 .putExtra("id",id));
                //项目整改
            }else if(type.equals("xmzg")){
                // The rectification notice screen gets the project id and record id as flat
                // extras.
                Intent intent = new Intent(mContext, NoticeOfRectificationDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", id);
                mContext.startActivity(intent);
                //项目阶段(需要跳转到区域搭配的标准包)
            }else if(type.equals("jdxc")){
                // "jdxc" picks one of three screens. isNewRegionType 0 opens the owner selection
                // screen. Any other value opens the standard package screen, which is swapped for
                // the new package screen only when isBigcategory is exactly 1. For example,
                // isNewRegionType 2 with isBigcategory 0 opens StandardPackageActivity.
                if(isNewRegionType==0){
                    Intent intent = new Intent(mContext, OwnerSelectionActivity.class);
                    intent.putExtra("stageId", id);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("stagename", stagename);
                    intent.putExtra("status", state);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, StandardPackageActivity.class);
                    if(isBigcategory==1){
                        // This replaces the first Intent, so every extra has to be added after
                        // this point, as the lines below do.
                        intent = new Intent(mContext, StandardPackageNewActivity.class);
                    }
                    intent.putExtra("stageId", id);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("packagename", stagename);
                    intent.putExtra("isPackageIn", isPackageIn);
                    intent.putExtra("ownerRegionMaterialId", ownerRegionMaterialId);
                    // The same stagename text goes out under "packagename", "title" and
                    // "stagename", so whichever key the chosen screen reads gets the same value.
                    intent.putExtra("title", stagename);
                    intent.putExtra("stagename", stagename);
                    intent.putExtra("status", state);
                    mContext.startActivity(intent);
                }
            }
        }
    }



}
