/*
 * Read-only value object for one project in a list. Every field is set once by the constructor and
 * exposed only through a getter; there are no setters, so a changed project needs a new instance.
 * The amounts (summation, expend) stay as strings, with no parsing or formatting here, and the
 * text fields keep whatever the caller passed, null included.
 */
package com.mobile.cloudcubic.home.entity;

/**
 * A project row of the project lists (sign-in projects): its name and room, the amounts, its
 * picture, type, designer, client and address.
 */
public class ProjectGen {

    private int projectId;
    private String projectname;
    private String propertyName;
    private String floorCode;
    private String roomCode;
    private String summation;
    private String expend;
    private String imgPath;
    private String projectType;
    private String designname;
    private String clientname;
    private String contactMobile;
    private String projectaddress;
    private int iscloud;
    private String companyname;

    /**
     * Fifteen arguments stored in the order of the fields. Adjacent strings such as floorCode and
     * roomCode, or designname and clientname, are easy to swap, since the compiler cannot tell
     * them apart; callers must follow this order.
     */
    public ProjectGen(int projectId, String projectname, String propertyName, String floorCode, String roomCode,
                      String summation, String expend, String imgPath, String projectType, String designname,
                      String clientname, String contactMobile, String projectaddress, int iscloud, String companyname) {
        this.projectId = projectId;
        this.projectname = projectname;
        this.propertyName = propertyName;
        this.floorCode = floorCode;
        this.roomCode = roomCode;
        this.summation = summation;
        this.expend = expend;
        this.imgPath = imgPath;
        this.projectType = projectType;
        this.designname = designname;
        this.clientname = clientname;
        this.contactMobile = contactMobile;
        this.projectaddress = projectaddress;
        this.iscloud = iscloud;
        this.companyname = companyname;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getSummation() {
        return summation;
    }

    public String getExpend() {
        return expend;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getDesignname() {
        return designname;
    }

    public String getClientname() {
        return clientname;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getProjectaddress() {
        return projectaddress;
    }

    public int getIscloud() {
        return iscloud;
    }

    public String getCompanyname() {
        return companyname;
    }
}
