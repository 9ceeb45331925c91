/*
 * Groups one day's files under its time label, split into two lists that start empty: picList for
 * pictures and docList for documents.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one day: its pictures and its documents.
 */
public class ProjectPicFile {
    public String time;
    public List<ProjectFile> picList = new ArrayList<>();
    public List<ProjectFile> docList = new ArrayList<>();
}
