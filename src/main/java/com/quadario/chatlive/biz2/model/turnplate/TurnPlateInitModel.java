package com.quadario.chatlive.biz2.model.turnplate;

import com.quadario.chatlive.net2.AdResponseModel;

import java.util.ArrayList;
import java.util.List;

public class TurnPlateInitModel extends AdResponseModel {
    public TurnPlateInitModel.DataBean data;

    public TurnPlateInitModel.DataBean getData() {
        return data;
    }

    /** The turnplate running in a room. */
    public static class DataBean {
        public String initType = "";
        /** What join, eliminate and close name it by. */
        public String id = "";
        /** The players still in, in the order they joined. */
        public List<PlayerBean> users = new ArrayList<>();
        /** The nick of the player the last spin put out; empty before the first spin. */
        public String out = "";

        public void setInitType(String initType) {
            this.initType = initType;
        }

        public static class PlayerBean {
            public String uid = "";
            public String nick = "";
        }
    }
}
