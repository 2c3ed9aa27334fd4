/*
 * Holds newfans and receive as strings, so showing them needs no conversion but counting does.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;

public class EndStreamModel extends AdResponseModel {
    public EndStreamModel.DataBean data;

    public static class DataBean {
        public String newfans = "";
        public String receive = "";
    }
}
