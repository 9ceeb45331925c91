package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附件实体类
 */
public class FileProjectDynamic implements Serializable {
    /**
     * Files nest through the files list. That list is null unless assigned.
     */
    public int id;// ID
    public int fileType;// 附件类型：0:文档 1:图片 2:视频 3:DWG 4:一般图纸 5:压缩包 6:工序 7:要素 8:验收资料 9:方案 10:签到资料
    public String fileName = "";// 附件名称
    /**
     * Defaults to 1, so a file counts as downloadable unless this is set otherwise.
     */
    public int downLoad = 1;// 是否可下载
    public String url;// 路径
    public String size;// 大小
    public String shareTitle;// 分享标题
    public int isDwg;// 是否能转换 1转0不转
    public ArrayList<FileProjectDynamic> files;// 附件集合
    public int isPanorama;// 是否全景 0 否 1 是
    public int isProportion;// 是否有比例尺 0 无 1 有
    public int isUpload;// 是否已上传 0=否 1=是
    public String isUploadStr;// 是否已上传说明
    public String panoramaStr;// 是否全景说明
}
