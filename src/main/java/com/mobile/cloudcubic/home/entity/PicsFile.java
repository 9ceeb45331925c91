/*
 * Plain serializable record with no logic. Its filePath list starts empty, so paths can be added
 * at once; fileSize is text ready for display, not a number.
 */
package com.mobile.cloudcubic.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One record's pictures kept for the offline upload (UploadPicsUtils saves a list of these per
 * user, UploadPicsActivity sends them later): where to attach them (urlPath, the record's addUrl),
 * what they belong to (projectNameStr, nameStr: the project and the screen title), their total
 * size as shown (fileSize), the first picture as preview (picsImgStr) and all local paths
 * (filePath).
 */
public class PicsFile implements Serializable {

    /**
     * A fixed serialVersionUID keeps the Java serialization identity stable. Saved lists stay
     * readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 1L;

    public String urlPath;
    public String projectNameStr;
    public String nameStr;
    public String fileSize;
    public String picsImgStr;
    public ArrayList<String> filePath = new ArrayList<>();
}
