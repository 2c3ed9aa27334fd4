/*
 * One chat message as a plain record: msgid, the uid, fid and tid strings, a type string, text or
 * emoji, image and video as both local path and URL, gift id and count, a status int and extraId.
 * Every field is public with a setter, so fields lacking a getter, such as uid, fid and tid, are
 * read directly.
 */
package com.quadario.chatlive.biz2.model.db;

public class Message {
    /**
     * String fields start as empty strings and the int fields at 0, so an unfilled message reads
     * as blanks rather than null.
     */
    public String emoji = "";
    public int extraId;
    public String fid = "";
    public String giftid = "";
    public int giftnum;
    /**
     * imgPath and imgurl are separate fields; only imgPath has a getter, and imgurl is read
     * directly.
     */
    public String imgPath = "";
    public String imgurl = "";
    public String isHello = "";
    public String msgid = "";
    public int status;
    public String text = "";
    public String tid = "";
    public String type = "";
    public String uid = "";
    /**
     * videoPath and videoUrl follow the same split: videoPath has a getter and videoUrl does not.
     */
    public String videoPath = "";
    public String videoUrl = "";

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftnum(int giftnum) {
        this.giftnum = giftnum;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setIsHello(String isHello) {
        this.isHello = isHello;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getEmoji() {
        return emoji;
    }

    public int getExtraId() {
        return extraId;
    }

    public String getGiftid() {
        return giftid;
    }

    public int getGiftnum() {
        return giftnum;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
