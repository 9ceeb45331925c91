package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;

public class ProjectFile implements Serializable {
    public int id;// ID
    public int fileType;// 附件类型
    public String filePath;// 下载路径
    public String fileName;// 文件名称
    public String fileSize;// 大小
    /**
     * Selection state. It defaults to false.
     */
    public boolean fileCheck;// 是否选中
    public String uploadName;// 上传用户
    public String uploadTime;// 上传时间
}
