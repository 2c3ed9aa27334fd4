/*
 * Response whose data wraps a list of PrivateAlbumModel items. getData and getItems return the
 * fields as they are, so either can be null.
 */
package com.quadario.chatlive.biz2.model.user;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class PrivateAlbumRepModel extends AdResponseModel {
    public PrivateAlbumRepModel.DataBean data;

    public PrivateAlbumRepModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<PrivateAlbumModel> items;

        public List<PrivateAlbumModel> getItems() {
            return items;
        }
    }
}
