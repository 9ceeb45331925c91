/*
 * Wraps one list of picture strings, starting empty, so each measured area can hold its own bean.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures one measured area keeps while its picker is open.
 */
public class ImageListBean {
    public List<String> picList = new ArrayList<>();
}
