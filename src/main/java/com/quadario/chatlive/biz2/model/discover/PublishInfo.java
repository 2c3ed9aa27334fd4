package com.quadario.chatlive.biz2.model.discover;

public class PublishInfo {
    public static final int CHECK_STATUS_CHECKING = 0;
    public static final int CHECK_STATUS_FAIL = 2;
    public static final int CHECK_STATUS_SUCCESS = 1;
    public static final int UPLOAD_FAIL = 3;
    public static final int UPLOAD_LOADING = 1;
    public static final int UPLOAD_NONE = 0;
    public static final int UPLOAD_SUCCESS = 2;
    public int addStatus;
    public int checkStatus;
    public boolean coverUploaded;
    public float fraction;
    public String id = "";
    public int imgUploadStatus;
    public boolean isSelected;
    public String localVideoPath = "";
    public String ossPath = "";
    public String prt = "";
    public String qiniuVideoPath = "";
    public String rawVideoPath = "";
    public String tag = "";
    public String url = "";
    public int used;
    public String video = "";
    public boolean videoUploaded;
    public int videoUploadStatus;
    public String cover = "";
    public int type;
    public boolean isCover;

    public PublishInfo() {
    }

    /**
     * A picked image (type 0) or video (type 1) at the given local path.
     */
    public PublishInfo(String url, int type, String tag) {
        this.url = url;
        this.type = type;
        this.tag = tag;
    }

    /**
     * An edited video (type 1): its cover image at url, the edited file that is sent and the raw
     * file that is edited again.
     */
    public PublishInfo(String url, int type, String tag, String localVideoPath, String rawVideoPath) {
        this.url = url;
        this.type = type;
        this.tag = tag;
        this.localVideoPath = localVideoPath;
        this.rawVideoPath = rawVideoPath;
    }

    public boolean isVideoType() {
        return type == 1;
    }

    public boolean isCover() {
        return isCover;
    }

    /**
     * An empty slot has neither a url, a video nor a cover.
     */
    public boolean isEmpty() {
        return (url == null || url.isEmpty()) && (video == null || video.isEmpty()) && (cover == null || cover.isEmpty());
    }
}
