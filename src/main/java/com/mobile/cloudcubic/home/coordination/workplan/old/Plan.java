/*
 * A Serializable record with public fields plus getters and setters for the commonly used ones.
 * The constructors chain: the six-argument one runs the five-argument one and then sets isCheked,
 * and the seven-argument one adds isdefault. Fields no constructor sets keep Java defaults: 0,
 * null or false. Pickers fill the department, payee and detail fields directly.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import java.io.Serializable;

/**
 * One person (or department) in the pickers for copy-to, approvers, payees and the like.
 * <p>
 * id and type together identify the person: the same id can exist in several user lists, and
 * type says which list. pinyin is the sort key of the alphabetic lists (PinyinUtils gives its
 * section letter). isCheked is 1 while the person is ticked.
 */
public class Plan implements Serializable {

    /**
     * A fixed version number means Java serialization doesn't derive one from the class shape, so
     * adding fields keeps serialized instances readable.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    /**
     * An int flag rather than a boolean; PlanListAdapter.toggle writes 1 or 0 here alongside its
     * own check map.
     */
    public int isCheked;
    /**
     * PlanListAdapter treats a row whose pinyin equals PinyinUtils.TOP and whose id is 0 as its
     * select-all row.
     */
    public String pinyin;
    /**
     * Avatar URL given to the image loader; PlanListAdapter treats null as an empty string when
     * comparing.
     */
    public String avtars;
    public String type;
    /** 1 when the person is a default pick of the current user. */
    public int isdefault;

    /** 1 when this entry stands for a whole department. */
    public int isDepart;
    /** Department entries: number of people in it, and whether that number is shown (1). */
    public int personCount;
    public int isShowCount;
    /** Department entries: selected in the department picker. */
    public boolean selectStatus;

    /** Payee details, filled by the payee pickers. */
    public String personnelName;
    public String commonTelephone;
    public String bankName;
    public String bankAccount;
    public String bankAddress;
    /** Numeric form of type sent by the payee list. */
    public int typeInt;

    /** Other details some pickers show with the name. */
    public String mobile;
    public String stockerName;
    public String balance;

    public Plan() {
    }

    /**
     * Leaves isCheked and isdefault at 0.
     */
    public Plan(int id, String name, String pinyin, String avtars, String type) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.avtars = avtars;
        this.type = type;
    }

    /**
     * Leaves avtars null.
     */
    public Plan(int id, String name, int isCheked, String pinyin, String type) {
        this.id = id;
        this.name = name;
        this.isCheked = isCheked;
        this.pinyin = pinyin;
        this.type = type;
    }

    /**
     * Delegates to the five-argument avatar constructor, then adds the check flag.
     */
    public Plan(int id, String name, int isCheked, String pinyin, String avtars, String type) {
        this(id, name, pinyin, avtars, type);
        this.isCheked = isCheked;
    }

    /**
     * Builds on the six-argument constructor so all its fields are set first.
     */
    public Plan(int id, String name, int isCheked, String pinyin, String avtars, String type, int isdefault) {
        this(id, name, isCheked, pinyin, avtars, type);
        this.isdefault = isdefault;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsCheked() {
        return isCheked;
    }

    public void setIsCheked(int isCheked) {
        this.isCheked = isCheked;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAvtars() {
        return avtars;
    }

    public void setAvtars(String avtars) {
        this.avtars = avtars;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
