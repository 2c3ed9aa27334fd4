package com.quadario.chatlive.biz2.model.encounter;

/** One slot of the cover editor: the uploaded URL, the upload key, the local file and the cover flag. */
public class CoverInfo {
    public String ossPath = "";
    public String tag = "";
    public String filePath = "";
    public boolean showFlag;

    public CoverInfo(String ossPath, String tag, String filePath, boolean showFlag) {
        this.ossPath = ossPath;
        this.tag = tag;
        this.filePath = filePath;
        this.showFlag = showFlag;
    }
}
