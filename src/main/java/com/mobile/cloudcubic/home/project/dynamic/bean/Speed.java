/*
 * A holder whose values can only be set in the constructor, since every field is private and has
 * only a getter.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.mine.entity.ImagePath;

import java.util.List;

/**
 * One score item of a project: its id and name, the average grade, how many people scored it,
 * how many comments it has and the star images of the average.
 */
public class Speed {
    private int id;
    private String name;
    private String avgGrade;
    private String totalPerson;
    private String totalcomment;
    private List<ImagePath> myavgstartimgpath;

    /**
     * Every argument is stored as given. The star image list is kept by reference, so changes the
     * caller makes to it show through getMyavgstartimgpath.
     */
    public Speed(int id, String name, String avgGrade, String totalPerson, String totalcomment,
                 List<ImagePath> myavgstartimgpath) {
        this.id = id;
        this.name = name;
        this.avgGrade = avgGrade;
        this.totalPerson = totalPerson;
        this.totalcomment = totalcomment;
        this.myavgstartimgpath = myavgstartimgpath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvgGrade() {
        return avgGrade;
    }

    public String getTotalPerson() {
        return totalPerson;
    }

    public String getTotalcomment() {
        return totalcomment;
    }

    public List<ImagePath> getMyavgstartimgpath() {
        return myavgstartimgpath;
    }
}
