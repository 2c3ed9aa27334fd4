package com.quadario.chatlive.biz2.model.config;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class UpdateModel extends AdResponseModel {
    public UpdateModel.DataBean data;

    public static class DataBean {
        public UpdateModel.DataBean.AndroidBean android;

        /**
         * The Android release: jump 0 opens downloadurl in a browser, else the store page of pkg.
         */
        public static class AndroidBean {
            public List<String> uplog;
            public int jump;
            public String downloadurl = "";
            public String pkg = "";
        }
    }
}
