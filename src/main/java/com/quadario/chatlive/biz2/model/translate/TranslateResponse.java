/*
 * Holds trans and reqId strings, both empty by default, in a DataBean that starts null.
 */
package com.quadario.chatlive.biz2.model.translate;

import com.quadario.chatlive.net2.AdResponseModel;

public class TranslateResponse extends AdResponseModel {
    public TranslateResponse.DataBean data;

    public static class DataBean {
        public String trans = "";
        public String reqId = "";
    }
}
