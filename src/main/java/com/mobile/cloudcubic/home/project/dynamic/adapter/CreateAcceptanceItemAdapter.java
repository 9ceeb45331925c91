/*
 * Adds one value to the batch adapter: the must-upload flag given at construction, kept unchanged
 * and read back through getIsMustUploadFile. The list and the three ids go unchanged to the parent
 * constructor.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceBean;

import java.util.List;

/**
 * The item groups of one acceptance standard, drawn like the batch list
 * ({@link CreateBatchAcceptanceItemAdapter}); isMustUploadFile says whether the acceptance must
 * carry pictures.
 */
public class CreateAcceptanceItemAdapter extends CreateBatchAcceptanceItemAdapter {
    private int isMustUploadFile;

    public CreateAcceptanceItemAdapter(Context context, List<CreateAcceptanceBean> list, int projectId, int cspId,
                                       int acceptId, int isMustUploadFile) {
        super(context, list, projectId, cspId, acceptId);
        this.isMustUploadFile = isMustUploadFile;
    }

    public int getIsMustUploadFile() {
        return isMustUploadFile;
    }
}
