/*
 * Builds the form rows for equipment attributes as CustomAttrs entries: a basic group with keyIds
 * from 4000 and a detail group with keyIds from 4500. Each builder walks parallel arrays of submit
 * keys, labels, hints, control types and required flags by one index and appends one entity per
 * index to the caller's list. Each builder derives isinput and auIcon from the row's type through
 * getType and getDefineTypeIcon. The edit builders also copy caller values from content and ids at
 * the same index. The display builders force type 11 with no submit key or hint.
 */
package com.mobile.cloudcubic.home.material.equipment.utils;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理 设备属性 数据提供类
 */
public class EquipmentContentProvider {

    /*******************************开始基本信息模块********************************/
    /**
     * 获取属性默认值
     * @param mInfoList 数据集合
     */
    public static void getListData(List<CustomAttrs> mInfoList) {
        // All five arrays are read by the same index with labels.length as the loop bound, so each
        // must have seven entries in this order; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        String mSubmitParameters[] = {"name", "number", "category", "parentInfo", "brandInfo","barCode", "unitInfo"};
        String[] labels = new String[]{"设备名称", "设备编号", "设备类别", "所属设备", "品牌", "型号", "单位"};
        String[] hints = new String[]{"请输入设备名称", "请输入设备编号", "请选择设备类别", "请选择所属设备", "请选择品牌", "请输入型号", "请选择单位"};
        // Type 1 becomes a text box through getType. Type 3 is a selector: with keyId 4002 for the
        // category row, isinput stays 3 and the icon is the arrow, because no keyId here equals 6
        // or 32.
        Integer[] types = new Integer[]{1, 1, 3, 3, 3, 1, 3};
        Integer[] mInfoRequired = new Integer[]{1, 1, 1, 0, 0, 0, 0};
        for (int i = 0; i < labels.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            // The offset keeps these keyIds at 4000 to 4006, apart from the detail group's 4500
            // range.
            entity.keyId = i + 4000;
            entity.mSubmitParameters = mSubmitParameters[i];
            entity.name = labels[i];
            entity.inputHint = hints[i];
            entity.type = types[i];
            entity.isRequired = mInfoRequired[i];
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            entity.inputStr = "";

            // Only the last row of the group gets a fresh empty mMoreAttrs list; the other rows
            // leave that field as CustomAttrs sets it.
            if(labels.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    /**
     * 获取属性默认值 设备信息
     * @param mInfoList 数据集合
     */
    public static void getListOneData(List<CustomAttrs> mInfoList) {
        String mSubmitParameters[] = {"buyDate", "rawValue", "planServiceLife", "realServiceLife", "planScrapValue", "deValue", "amortizeCost", "currentValue", "deValueRate", "planCost", "checkCycle", "lastCheckDate","storehouse"};
        String[] labels = new String[]{"购入日期", "原值(元)", "预计使用年限", "已使用期数", "预计残值", "累计折旧(元)", "已摊销成本", "现值(元)", "折旧率", "预计使用成本(天)", "检修周期(月)", "上次检修日期","仓库"};
        String[] hints = new String[]{"请选择购入日期", "请输入原值", "请输入预计使用年限", "请输入已使用期数", "请输入预计残值", "请输入折旧金额", "请输入已摊销成本", "现值(原值-累计折旧)", "折旧率", "请输入预计使用成本", "请输入检修周期", "请选择上次检修日期","请选择仓库"};
        // A type 8 row such as the purchase date (keyId 4500) keeps isinput 8 and gets the time2
        // icon. Type 9 turns into text input 1 with a transparent icon. Type 11 rows (current
        // value, rate) fall to the default transparent icon and keep isinput 11.
        Integer[] types = new Integer[]{8, 9, 9, 9, 9, 9, 9, 11, 11, 9, 9, 8, 3};
        // The required flags line up index by index with types. The two type 11 rows are the only
        // ones marked 0.
        Integer[] mInfoRequired = new Integer[]{1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1};
        for (int i = 0; i < labels.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            // These 13 rows receive keyIds 4500 to 4512.
            entity.keyId = i + 4500;
            entity.mSubmitParameters = mSubmitParameters[i];
            entity.name = labels[i];
            entity.inputHint = hints[i];
            entity.type = types[i];
            entity.isRequired = mInfoRequired[i];
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            // The deValueRate row is the only one whose auStr suffix is "%"; every other row gets
            // an empty suffix.
            if(entity.mSubmitParameters.equals("deValueRate")) {
                entity.auStr = "%";
            } else {
                entity.auStr = "";
            }
            entity.inputStr = "";

            if(labels.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }
    /*******************************基本信息模块结束********************************/

    /*******************************修改设置信息值开始********************************/
    /**
     * 获取属性默认值
     * @param mInfoList 数据集合
     */
    public static void getListDataEdit(List<CustomAttrs> mInfoList, String[] content,
                                       Integer[] ids) {
        // The same seven rows as the basic builder, but content and ids must each hold at least
        // seven entries in row order, since each row reads both arrays at its own index.
        String mSubmitParameters[] = {"name", "number", "category", "parentInfo", "brandInfo","barCode", "unitInfo"};
        String[] labels = new String[]{"设备名称", "设备编号", "设备类别", "所属设备", "品牌", "型号", "单位"};
        String[] hints = new String[]{"请输入设备名称", "请输入设备编号", "请选择设备类别", "请选择所属设备", "请选择品牌", "请输入型号", "请选择单位"};
        Integer[] types = new Integer[]{1, 1, 3, 3, 3, 1, 3};
        Integer[] mInfoRequired = new Integer[]{1, 1, 1, 0, 0, 0, 0};
        for(int i = 0; i < labels.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = i + 4000;
            entity.mSubmitParameters = mSubmitParameters[i];
            entity.name = labels[i];
            entity.inputHint = hints[i];
            entity.type = types[i];
            entity.isRequired = mInfoRequired[i];
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            // choiseId and its text form both come from ids[i]: ids[2] = 15 gives choiseId 15 and
            // choiseIdStr "15". A null element turns into the text "null" through string
            // concatenation.
            entity.choiseId = ids[i];
            entity.choiseIdStr = ""+ids[i];
            // The caller's content sets the prefilled text in place of the empty string the plain
            // builder uses.
            entity.inputStr = content[i];

            if(labels.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    /**
     * 获取属性默认值 设备信息
     * @param mInfoList 数据集合
     */
    public static void getListOneDataEdit(List<CustomAttrs> mInfoList, String[] content,
                                          Integer[] ids) {
        // Thirteen rows, the same as getListOneData, so content and ids need at least thirteen
        // entries in that row order.
        String mSubmitParameters[] = {"buyDate", "rawValue", "planServiceLife", "realServiceLife", "planScrapValue", "deValue", "amortizeCost", "currentValue", "deValueRate", "planCost", "checkCycle", "lastCheckDate","storehouse"};
        String[] labels = new String[]{"购入日期", "原值(元)", "预计使用年限", "已使用期数", "预计残值", "累计折旧(元)", "已摊销成本", "现值(元)", "折旧率", "预计使用成本(天)", "检修周期(月)", "上次检修日期","仓库"};
        String[] hints = new String[]{"请选择购入日期", "请输入原值", "请输入预计使用年限", "请输入已使用期数", "请输入预计残值", "请输入折旧金额", "请输入已摊销成本", "现值(原值-累计折旧)", "折旧率", "请输入预计使用成本", "请输入检修周期", "请选择上次检修日期","请选择仓库"};
        Integer[] types = new Integer[]{8, 9, 9, 9, 9, 9, 9, 11, 11, 9, 9, 8, 3};
        Integer[] mInfoRequired = new Integer[]{1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1};
        for(int i = 0; i < labels.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = i + 4500;
            entity.mSubmitParameters = mSubmitParameters[i];
            entity.name = labels[i];
            entity.inputHint = hints[i];
            entity.type = types[i];
            entity.isRequired = mInfoRequired[i];
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            // The "%" suffix stays on the rate row in edit mode too, so the shown value is still
            // the bare number.
            if(entity.mSubmitParameters.equals("deValueRate")) {
                entity.auStr = "%";
            } else {
                entity.auStr = "";
            }
            entity.choiseId = ids[i];
            entity.choiseIdStr = ""+ids[i];
            entity.inputStr = content[i];

            if(labels.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }
    /*******************************修改设置信息值结束********************************/

    /*******************************设置信息值开始********************************/
    /**
     * 获取属性默认值
     * @param mInfoList 数据集合
     */
    public static void getListData(List<CustomAttrs> mInfoList, String[] content,
                                   Integer[] ids) {
        // Display rows carry no submit key, hint or required flag. Type 11 keeps isinput 11 and
        // falls to the transparent icon, so each row only shows content[i].
        String[] labels = new String[]{"设备名称", "设备编号", "设备类别", "所属设备", "品牌", "型号", "单位"};
        for(int i = 0; i < labels.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = i + 4000;
            entity.mSubmitParameters = "";
            entity.name = labels[i];
            entity.inputHint = "";
            entity.type = 11;
            entity.isRequired = 0;
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            entity.choiseId = ids[i];
            entity.choiseIdStr = ""+ids[i];
            entity.inputStr = content[i];

            if(labels.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    /**
     * 获取属性默认值 设备信息
     * @param mInfoList 数据集合
     */
    public static void getListOneData(List<CustomAttrs> mInfoList, String[] content,
                                      Integer[] ids) {
        // This label list has 14 entries. An extra month label sits at index 7, so the rows after
        // it are one index later than in getListOneData, the keyIds run to 4513, and content and
        // ids need 14 entries.
        String[] labels = new String[]{"购入日期", "原值(元)", "预计使用年限", "已使用期数", "预计残值", "累计折旧(元)", "已摊销成本", "计提折旧月份", "现值(元)", "折旧率", "预计使用成本(天)", "检修周期(月)", "上次检修日期","仓库"};
        for(int i = 0; i < labels.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = i + 4500;
            entity.mSubmitParameters = "";
            entity.name = labels[i];
            entity.inputHint = "";
            // Every display row is fixed at type 11, whatever type the same row has in the
            // editable group.
            entity.type = 11;
            entity.isRequired = 0;
            entity.isinput = getType(entity.type);
            entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
            entity.auStr = "";
            entity.choiseId = ids[i];
            entity.choiseIdStr = ""+ids[i];
            entity.inputStr = content[i];

            if(labels.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }
    /*******************************设置信息值结束********************************/

    /**
     * 转换为输入类型
     * @param type 控件类型
     * @return 返回转换后的控件类型
     */
    public static int getType(int type){
        // Only 1, 2 and 9 collapse to 1; any other value comes back unchanged, so 3 stays 3 and 11
        // stays 11.
        if (type == 1 || type == 2 || type == 9) {
            // 类型1、2、9统一转换成文本输入框
            return 1;
        }
        return type;
    }

    /**
     * 根据类型，获得对应后置图标
     * @param type 控件类型
     * @param keyId 属性id
     * @return 返回对应后置图标
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        // The icon is picked by type first. keyId matters only within the selector types 3 to 7.
        int iconId;
        switch (type) {
            case 1:
            case 2:
            case 9:
                iconId = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // 选择类控件
                if(keyId == 6){
                    iconId = R.mipmap.time2;
                }else if(keyId == 32){
                    iconId = R.drawable.transparent;
                }else {
                    iconId = R.drawable.arrow;
                }
                break;
            // Date rows take the same time2 icon as the keyId 6 selector case.
            case 8:
                // 日期选择
                iconId = R.mipmap.time2;
                break;
            // Type 11 and any type not listed above get the transparent icon.
            default:
                iconId = R.drawable.transparent;
                break;
        }
        return iconId;
    }
}
