/*
 * Response whose data starts as an empty DataBean instead of null, holding a uid, an int type and
 * two flags read through getters.
 */
package com.quadario.chatlive.biz2.model.encounter;

import com.quadario.chatlive.net2.AdResponseModel;

public class DoLikeResponse extends AdResponseModel {
    public DoLikeResponse.DataBean data = new DataBean();

    public static class DataBean {
        public String uid = "";
        public int type;
        public boolean superLoveAction;
        public boolean bothLike;

        public boolean isSuperLoveAction() {
            return superLoveAction;
        }

        public boolean isBothLike() {
            return bothLike;
        }
    }
}
