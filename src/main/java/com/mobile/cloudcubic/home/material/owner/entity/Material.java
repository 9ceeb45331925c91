/*
 * Declares plain data holders for material records, purchase lists, search results and owner
 * product and region listings, all as static classes nested in an otherwise empty Material class.
 * None holds logic: callers fill and read the public fields directly. Any field not set by a
 * constructor or initializer keeps Java's default of null, 0 or 0.0. OwnerProductList groups
 * MaterialList entries. Three of the classes implement Serializable, so their instances can go
 * through Java serialization.
 */
package com.mobile.cloudcubic.home.material.owner.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Material has no fields or methods of its own and only groups the nested classes. Because they
 * are static, each can be created without a Material instance, as new Material.MaterialList().
 */
public class Material {

    /**
     * MaterialBean is not Serializable, unlike some of its sibling classes.
     */
    public static class MaterialBean {
        public String number;
        public String num;
        public String dateyear;
        public String datemd;
        public String datehm;
        public int operateBtn;
        public String status;
        public String date;
        public int totalQty;
        public String billNo;
        public String fontColor;
        public String yck;
        public int type;
        public String djId;
        public int id;
        public String requestNumberStr;
        public String materilName;
        public String exname;
        public String requestAmount;
        public String description;
        public String money;
        public String countStr;
        public int useCount;
        public int materialtype;
        public String creator;
        public int statusType;
        public int state;
        public int isShowLC;

        /**
         * Leaves every field at its default, so all strings are null and all ints are 0 until the
         * caller assigns them.
         */
        public MaterialBean() {
        }

        /**
         * Sets ten fields, with the date given both whole and as three separate string parts.
         * billNo, yck, id and the remaining fields stay null or 0.
         */
        public MaterialBean(String number, String num, String dateyear, String datemd, String datehm, String djId, String status, String date, int totalQty, int type) {
            this.number = number;
            this.num = num;
            this.dateyear = dateyear;
            this.datemd = datemd;
            this.datehm = datehm;
            this.djId = djId;
            this.status = status;
            this.date = date;
            this.totalQty = totalQty;
            this.type = type;
        }

        /**
         * Sets seven fields. It shares only djId, status, date, totalQty and type with the other
         * constructor. number, num and the three date-part strings stay null here, just as billNo
         * and yck stay null there.
         */
        public MaterialBean(String djId, String status, String date, int totalQty, String billNo, String yck, int type) {
            this.djId = djId;
            this.status = status;
            this.date = date;
            this.totalQty = totalQty;
            this.billNo = billNo;
            this.yck = yck;
            this.type = type;
        }
    }

    /**
     * Every field is a primitive or a String, so the whole object can be serialized without extra
     * handling.
     */
    public static class AuxiliaryPurchaseMaterialList implements Serializable {
        public int datasize;
        public double count;
        /* 服务端返回的商品ID */
        public int goodsId;
        /* 服务端返回的品牌名称 */
        public String brandName;

        public String barCode;

        public String supplierHint;
        public String imgPath;
        /* 服务端返回的名称 */
        public String name;
        /* 服务端返回的描述 */
        public String desc;
        public String categoryName;
        /* 本地的ID */
        public int localid;
        /* 服务端返回的规格 */
        public String spec;
        /* 服务端返回的单位 */
        public String unit;
        public String stock;
        public double repertoryBlance;

        public int isChoise;
        public int id;
        /**
         * Starts as an empty string rather than null, so code that reads remark before it is
         * assigned gets "" and no null.
         */
        public String remark = "";
        /**
         * Starts at 2, while every other int field in this class starts at 0.
         */
        public int type = 2;
        public int isKeepInt;
        public int isAmount;
        /**
         * 服务端返回的采购ID
         */
        public int proposedId;
        /**
         * 服务端返回的日期
         */
        public String setupDate;
        public String deliveyDate;
        public String measureDate;
        public String goodsRemark;

        public String amount;

        public String amountHint;
        public String supplierName;

        public String j_number;
        public int j_property;

        public String j_salePrice;
        public String statusStr;
        public String statusStrcolor;
        public String statusStrbgcolor;

        /**
         * Held as a double, so fractional quantities such as 2.5 are kept exactly as given.
         */
        public double allowQty;
    }

    /**
     * count is a double, while price and amount are strings, so any arithmetic on them needs
     * parsing first.
     */
    public static class PurchaseMaterialList {
        public String model;
        public String name;
        public double count;
        public String unit;
        public String description;
        public String price;
        public int deviceId;
        public String spec;
        public int goodsId;
        public String imgUrl;
        public int id;

        public String amount;

    }


    public static class MaterialPurchase {
        public String delivery;
        public String number;
        public String time;
        public String status;
        public String quantity;

        public int state;
        public int id;
    }


    /**
     * SalePrice, Number and TotalAmount are separate doubles. Nothing in this class computes
     * TotalAmount from the other two, so keeping them consistent is up to the caller.
     */
    public static class MaterialDetails {
        public String BarCode;
        public String CategoryName;
        public String BrandName;
        public String ImgUrl;
        public String Name;
        public String Spec;
        public String Unit;
        public String Remarks;
        public String AcceptanceDate;
        public String Locality;
        public String InstallationDate;
        public String DeliveryDate;
        public double SalePrice;
        public double Number;
        public double TotalAmount;
        public int Id;
        public String serialNumber;

        public double allowQty;

        public String otherSpec;

        public String currentInventory;


    }

    /**
     * j_salePrice is numeric, but excessprice and count are strings, so the two kinds of value
     * need different handling.
     */
    public static class MaterialSearch implements Serializable {

        public int id;
        public int goodsId;
        public String brand;
        public String barcode;
        public String j_Number;
        public String Specifications;
        public String name;
        public String excessprice;
        public String unitname;
        public String spec;
        public String HeadImage;
        public double j_salePrice;
        public String count;
    }

    /**
     * Many int fields here work as yes-or-no flags, as the inline comments show. Each defaults to
     * 0 until it is set.
     */
    public static class MaterialList implements Serializable {
        public String HeadImage;
        public String Specifications;
        public String model;

        public String j_Number;
        public double count;
        public int isRegionItem;
        public int isRegionItemSelect;
        public int id;
        public int regioninfo;
        public int isSelect;
        public int chooseRegionid;
        public String number;
        public String totalAmount;

        public int ownerState;
        public String otherSpec;
        public String name;
        public String price;
        public String amout;
        public String ptprice;
        public String unitname;
        public String productName;
        public int status;
        public String upgradePrice;
        public int state;
        public int isPackageIn;//是否是套餐明细
        public int isExtend;//是否是追加合同
        public int isLimit;//是否限制不允许生成申购单
        public int isUpgrade;//是否升级
        public int isShowTemplatename;//是否显示模板名称
        public int isShowPosition;//是否显示位置
        public int isGenerateSubscription;
        public int isExcess;
        public int productType;
        public int setmealType;
        public int goodsId;
        public String remark;
    }

    public static class OwnerProductList {
        /**
         * Starts as an empty ArrayList, so callers can add entries right away. Assigning null to
         * it later would break that.
         */
        public List<MaterialList> mateScreens = new ArrayList<>();
        public int id;
        public int isExtend;//是否是追加合同
        public int isShowPosition;//是否显示位置
        public int isGenerateSubscription;
        public String number;
        public int status;
        public String totalAmount;
        public String name;
        public int isRegionItemSelect;
    }

    /**
     * Counts and money values here are strings, while flags and ids are ints that default to 0.
     */
    public static class OwnerRegionList {

        public String title;

        public String materialNum;
        public String materialcountStr;
        public String materialconfirmcountStr;

        public String materialconfirmMoneyStr;
        public int id;
        public int isBigcategory;
        public int status;
        public String sendNum;
        public int isSelect;
        public String name;
        public String statusStr;
        public String totalAmount;
        public int isclStage;
        public int isPackageIn;//是否是套餐
        public int isGenerateSubscription;
    }
}
