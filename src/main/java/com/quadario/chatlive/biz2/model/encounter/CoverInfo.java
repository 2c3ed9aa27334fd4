package com.quadario.chatlive.biz2.model.encounter;

public class CoverInfo {
    public String filePath = "";
    public String ossPath = "";
    public boolean showFlag;
    public String tag = "";
    public String url = "";
    public String cover = "";
    public String id = "";

    public CoverInfo() {
    }

    public CoverInfo(String url, String cover, String id, boolean showFlag) {
        this.url = url;
        this.cover = cover;
        this.id = id;
        this.showFlag = showFlag;
    }
}
