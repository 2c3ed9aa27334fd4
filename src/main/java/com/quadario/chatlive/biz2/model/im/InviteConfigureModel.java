/*
 * Response whose data.items is a list of untyped objects, so each entry has to be cast to the
 * shape the caller expects.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class InviteConfigureModel extends AdResponseModel {
    public InviteConfigureModel.DataBean data;

    public InviteConfigureModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<Object> items;

        public List<Object> getItems() {
            return items;
        }
    }
}
