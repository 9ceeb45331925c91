/*
 * Refills a caller's list with the four fixed management entries. Each entry holds a label, a
 * mipmap icon and a screen class name under the free package. FrameWorkItemAdapter later opens
 * these class names through ModuleIntents.start.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.decoration.entity.FrameWorkEntity;

import java.util.ArrayList;

/**
 * 企业管理: the fixed entries of the decoration home's management grid (organization, staff,
 * announcements, address book).
 */
public class ArchitectureManagement {

    private static final String FREE = "com.mobile.cloudcubic.free.";

    public static void getFrameWork(ArrayList<FrameWorkEntity> list) {
        // Cleared first so repeated calls do not duplicate entries. The order of the adds is the
        // grid's order.
        list.clear();
        list.add(new FrameWorkEntity("组织架构", R.mipmap.cb_icon12, FREE + "department.OrganizationalStructureActivity"));
        list.add(new FrameWorkEntity("添加员工", R.mipmap.cb_icon02, FREE + "staff.AddStaffActivity"));
        list.add(new FrameWorkEntity("发布公告", R.mipmap.cb_icon31, FREE + "information.news.activity.AddAnnounceActivity"));
        list.add(new FrameWorkEntity("手机通讯录", R.mipmap.cb_icon23, FREE + "staff.MobilePhoneAddressBookActivity"));
    }
}
