package com.quadario.chatlive.biz2.model.turnplate;

import com.quadario.chatlive.net2.AdResponseModel;

public class TurnPlateInitModel extends AdResponseModel {
    public TurnPlateInitModel.DataBean data;

    public TurnPlateInitModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String initType = "";

        public void setInitType(String initType) {
            this.initType = initType;
        }
    }
}
