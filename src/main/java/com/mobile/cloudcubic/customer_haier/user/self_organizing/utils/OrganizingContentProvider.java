/*
 * Fills a caller's CustomAttrs list with fixed form rows built from parallel name, hint, type and
 * required arrays: a seven-row set with keys in the 4000 range and an eight-row set keyed 5001 to
 * 5008. The overloads that also take content and id arrays pre-fill each row's inputStr and choice
 * id for display. Each builder derives isinput through getType and the auxiliary icon through
 * getDefineTypeIcon, which are the values the adapter switches on. Rows are appended and the list
 * is not cleared, so calling twice duplicates them.
 */
package com.mobile.cloudcubic.customer_haier.user.self_organizing.utils;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.util.ArrayList;
import java.util.List;

public class OrganizingContentProvider {
    /**
     * Builds the seven blank rows; hints and inputStr start empty of values, ready for the user to
     * fill.
     */
    public static void getListData(List<CustomAttrs> mInfoList) {
        String[] name = new String[]{"用户姓名", "用户电话", "项目名称", "房屋面积", "项目地址", "用户来源", "下次跟进"};
        String[] hint = new String[]{"请输入(必填)", "请输入(必填)", "请输入(必填)", "请输入", "请输入", "请选择", "请选择"};
        Integer[] type = new Integer[]{1, 1, 1, 1, 1, 3, 8};
        Integer[] isRequired = new Integer[]{1, 1, 1, 0, 0, 1, 1};
        for (int i = 0; i < name.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            // Traced: i=0, 1, 2 give 4001 to 4003; i=3 gives 4 + 400000 = 400004; i=4, 5, 6 give
            // 4004 to 4006, since i + 4000 at i=4 continues the numbering after 4003.
            if (i > 3) {
                // Index 1 gets key 4002, which the adapter gives an 11-character phone keypad.
                entity.keyId = i + 4000;
            } else if (i == 3) {
                entity.keyId = (1 + i) + 4000 * 100;
            } else {
                entity.keyId = (i + 1) + 4000;
            }
            entity.name = name[i];
            entity.inputHint = hint[i];
            entity.type = type[i];
            entity.isRequired = isRequired[i];
            // Types 1 give isinput 1 (editable field); type 3 and type 8 keep their own value, so
            // the adapter shows them as read-only labels.
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            entity.inputStr = "";
            // Only the last row receives a fresh empty mMoreAttrs list.
            if ((name.length - 1) == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    /**
     * Builds eight selection rows; all use type 6, so each gets isinput 6 and the arrow icon, and
     * only the first is marked required.
     */
    public static void getListGroupData(List<CustomAttrs> mInfoList) {
        String[] name = new String[]{"场景总监", "设计师", "中央空调工程师", "地暖工程师", "净水工程师", "新风工程师",
                "橱柜工程师", "全屋智能工程师"};
        String[] hint = new String[]{"请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择"};
        Integer[] type = new Integer[]{6, 6, 6, 6, 6, 6, 6, 6};
        Integer[] isRequired = new Integer[]{1, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < name.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = (i + 1) + 5000;
            entity.name = name[i];
            entity.inputHint = hint[i];
            entity.type = type[i];
            entity.isRequired = isRequired[i];
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            entity.inputStr = "";
            if ((name.length - 1) == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    /**
     * Same rows as the one-argument version, but content and id must each have at least seven
     * elements or indexing throws.
     */
    public static void getListData(List<CustomAttrs> mInfoList, String[] content, Integer[] id) {
        String[] name = new String[]{"用户姓名", "用户电话", "项目名称", "房屋面积", "项目地址", "用户来源", "下次跟进"};
        String[] hint = new String[]{"请输入(必填)", "请输入(必填)", "请输入(必填)", "请输入", "请输入", "请选择", "请选择"};
        Integer[] type = new Integer[]{1, 1, 1, 1, 1, 3, 8};
        Integer[] isRequired = new Integer[]{1, 1, 1, 0, 0, 1, 1};
        for (int i = 0; i < name.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            if (i > 3) {
                entity.keyId = i + 4000;
            } else if (i == 3) {
                entity.keyId = (1 + i) + 4000 * 100;
            } else {
                entity.keyId = (i + 1) + 4000;
            }
            entity.name = name[i];
            entity.inputHint = hint[i];
            entity.type = type[i];
            entity.isRequired = isRequired[i];
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            entity.choiseId = id[i];
            // A null element in id becomes the string "null" through string concatenation.
            entity.choiseIdStr = id[i] + "";
            entity.inputStr = content[i];
            if ((name.length - 1) == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    /**
     * Builds exactly the same rows as the three-argument getListData.
     */
    public static void getListDataEdit(List<CustomAttrs> mInfoList, String[] content, Integer[] id) {
        String[] name = new String[]{"用户姓名", "用户电话", "项目名称", "房屋面积", "项目地址", "用户来源", "下次跟进"};
        String[] hint = new String[]{"请输入(必填)", "请输入(必填)", "请输入(必填)", "请输入", "请输入", "请选择", "请选择"};
        Integer[] type = new Integer[]{1, 1, 1, 1, 1, 3, 8};
        Integer[] isRequired = new Integer[]{1, 1, 1, 0, 0, 1, 1};
        for (int i = 0; i < name.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            if (i > 3) {
                entity.keyId = i + 4000;
            } else if (i == 3) {
                entity.keyId = (1 + i) + 4000 * 100;
            } else {
                entity.keyId = (i + 1) + 4000;
            }
            entity.name = name[i];
            entity.inputHint = hint[i];
            entity.type = type[i];
            entity.isRequired = isRequired[i];
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            entity.choiseId = id[i];
            entity.choiseIdStr = id[i] + "";
            entity.inputStr = content[i];
            if ((name.length - 1) == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    /**
     * Eight-row variant with pre-filled values; content and id need at least eight elements.
     */
    public static void getListGroupData(List<CustomAttrs> mInfoList, String[] content, Integer[] id) {
        String[] name = new String[]{"场景总监", "设计师", "中央空调工程师", "地暖工程师", "净水工程师", "新风工程师",
                "橱柜工程师", "全屋智能工程师"};
        String[] hint = new String[]{"请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择"};
        Integer[] type = new Integer[]{6, 6, 6, 6, 6, 6, 6, 6};
        Integer[] isRequired = new Integer[]{1, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < name.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = (i + 1) + 5000;
            entity.name = name[i];
            entity.inputHint = hint[i];
            entity.type = type[i];
            entity.isRequired = isRequired[i];
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            entity.choiseId = id[i];
            entity.choiseIdStr = id[i] + "";
            entity.inputStr = content[i];
            if ((name.length - 1) == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    /**
     * Types 1, 2 and 9 collapse to 1, the value the adapter treats as an editable field; every
     * other type is returned unchanged, for example 6 stays 6.
     */
    public static int getType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 9:
                return 1; // 文本输入类型
        }
        return type;
    }

    /**
     * Key 4001 is checked first and gets the contacts icon whatever its type, so the first row of
     * the seven-row set gets that icon even though its type is 1.
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        // This starting value is replaced in every branch of the switch below.
        int auIcon = R.mipmap.time2;
        if (keyId == 4001) {//文本框 头像
            auIcon = R.mipmap.icon_forms_tcontacts_n;
            return auIcon;
        }
        switch (type) {
            case 1:
            case 2:
            case 9:
                auIcon = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Among types 3 to 7, key 6 gets the clock-style icon and key 32 none; others get
                // the arrow, as row 5 does (type 3, key 4005) and every row of the eight-row set
                // does.
                if (keyId == 6) {
                    auIcon = R.mipmap.time2;
                } else if (keyId == 32) {
                    auIcon = R.drawable.transparent;
                } else {
                    auIcon = R.drawable.arrow;
                }
                break;
            // Type 8 gets time2, so the last of the seven rows (key 4006) shows it.
            case 8:
                auIcon = R.mipmap.time2;
                break;
            default:
                auIcon = R.drawable.transparent;
                break;
        }
        return auIcon;
    }
}
