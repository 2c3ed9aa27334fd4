/*
 * The DataBean is created up front, so data is non-null on a new instance. Its original and trans
 * strings start empty and event starts at 0.
 */
package com.quadario.chatlive.biz2.model.translate;

import com.quadario.chatlive.net2.AdResponseModel;

public class RoomTranslateResponse extends AdResponseModel {
    public RoomTranslateResponse.DataBean data = new DataBean();

    public static class DataBean {
        public String original = "";
        public int event;
        public String trans = "";
    }
}
