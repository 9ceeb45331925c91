/*
 * Builds the rows of an e-sign form as CustomAttrs objects and appends them to the caller's list.
 * Screen 0 gives five person fields and screen 1 gives ten, adding organisation and
 * legal-representative fields. Each row's input mode and trailing icon come from getType and
 * getDefineTypeIcon, both keyed on the same field type codes. Any other screen value adds nothing.
 */
package com.mobile.cloudcubic.home.e_sign_treasure.utils;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.util.ArrayList;
import java.util.List;

public class ESignTreasureContentProvider {

	//自定义字段类型(1文本 2浮点数 3单选 4多选 5文本选择框 6选人 7常用地址 8日期 9整数)
	public static void getListData(List<com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs> mInfoList, int screen, String eventName, String eventPhone){
		// The hint, type and required arrays are parallel to keyStr, so a field added here needs
		// an entry at the same index in every array.
		if(screen == 0) {
			String[] keyStr = {"姓名",
					"证件类型",
					"证件号",
					"手机号码",
					"邮箱"};
			String inputHintStr[] = {"请输入(必填)", "请选择", "请输入", "请输入(必填)", "请输入"};
			Integer[] isTypeArr = {1, 3, 1, 1, 1};
			Integer[] isRequiredArr = {1, 0, 0, 1, 0};
			for (int i = 0; i < keyStr.length; i++) {
				com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs attrs = new com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs();
				// Ids start after 4000, so the first row gets 4001 and the fifth 4005.
				attrs.keyId = i + 1 + 4000;    //自定义单独是4000+
				attrs.name = keyStr[i];
				attrs.inputHint = inputHintStr[i];
				attrs.type = isTypeArr[i];
				attrs.isRequired = isRequiredArr[i];
				attrs.isinput = getType(attrs.type);
				attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
				attrs.auStr = "";
				// Only the name (index 0) and phone (index 3) rows are prefilled, from the
				// passed-in values; the others start empty.
				if (i == 0) {
					attrs.inputStr = eventName;
				} else if (i == 3) {
					attrs.inputStr = eventPhone;
				} else {
					attrs.inputStr = "";
				}
				// On this screen only the last row, the email field, gets an empty mMoreAttrs
				// list.
				if (keyStr.length - 1 == i) {
					attrs.mMoreAttrs = new ArrayList<>();
				}
				mInfoList.add(attrs);
			}
		}else if(screen == 1){
			String[] keyStr = {"姓名",
					"证件类型",
					"证件号",
					"手机号码",
					"邮箱",
					"机构(公司)",
					"机构证件类型",
					"机构证件号",
					"企业法人",
					"企业法人证件号"};
			String inputHintStr[] = {"请输入(必填)", "请输入", "请输入", "请输入(必填)", "请输入", "请输入(必填)", "请选择", "请输入", "请输入", "请输入"};
			Integer[] isTypeArr = {1, 3, 1, 1, 1, 1, 3, 1, 1, 1};
			Integer[] isRequiredArr = {1, 0, 0, 1, 0, 1, 0, 0, 0, 0};
			for (int i = 0; i < keyStr.length; i++) {
				com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs attrs = new com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs();
				attrs.keyId = i + 1 + 4000;    //自定义单独是4000+
				attrs.name = keyStr[i];
				attrs.inputHint = inputHintStr[i];
				attrs.type = isTypeArr[i];
				attrs.isRequired = isRequiredArr[i];
				attrs.isinput = getType(attrs.type);
				attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId);
				attrs.auStr = "";
				if (i == 0) {
					attrs.inputStr = eventName;
				} else if (i == 3) {
					attrs.inputStr = eventPhone;
				}else {
					attrs.inputStr = "";
				}
				mInfoList.add(attrs);
			}
		}
	}


	/**
	 * 公共的根据当前类型获取功能类型
	 */
	public static int getType(int type){
		// Collapses the three free-typing types into one mode: 9 returns 1, while 3 passes through
		// as 3.
		int auType = 0;
		if(type == 1 || type == 2 || type == 9){  //1文本 2浮点数 3单选 4多选 5文本选择框 6选人 7常用地址 8日期
			auType = 1;    //表示是输入框
		}else{
			auType = type;
		}
		return auType;
	}

	/**
	 * 自定义字段图标区分
	 */
	public static int getDefineTypeIcon(int type, int keyId){
		// Typing fields and unknown types stay transparent, and dates get the clock icon. Choice
		// types get an arrow, unless the keyId is 6 (clock icon) or 32 (transparent).
		int icon = R.drawable.transparent;
		if(type == 1 || type == 2 || type == 9){
			icon = R.drawable.transparent;
		}else if(type == 3 || type == 4 || type == 5 || type == 6 || type == 7){
			if(keyId == 6){
				icon = R.mipmap.time2;
			}else if(keyId == 32){
				icon = R.drawable.transparent;
			}else{
				icon = R.drawable.arrow;
			}
		}else if(type == 8){
			icon = R.mipmap.time2;
		}
		return icon;
	}

}
