/*
 * Holds public fields only. Each of the two score strings comes with its own list of star images,
 * laberRows holds the label images and evalImages the pictures; every list starts empty, so
 * callers can add without null checks.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;
import java.util.List;

/**
 * One evaluation: its scores with their star images, labels, remark and pictures.
 */
public class ScoreEntity {
    public String constructionScoreStr;
    public String serviceScoreStr;
    public String evalRemark;
    public String createTime;
    public List<ImagePath> constructionServicesList = new ArrayList<>();
    public List<ImagePath> serviceAttitudeList = new ArrayList<>();
    public List<ImagePath> laberRows = new ArrayList<>();
    public List<PicsItems> evalImages = new ArrayList<>();
}
