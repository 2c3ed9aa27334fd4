/*
 * Holds a comment response in two forms: data as it arrives and model as filled in by setItemData,
 * which attaches the author and the reply target to the item before storing it.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.config.ClientConfModel.DataBean;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel.DataBean.DynamicCommentModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean;
import com.quadario.chatlive.net2.AdResponseModel;

public class DynamicCommentResponse extends AdResponseModel {
    public DynamicCommentListModel.DataBean.DynamicCommentModel data;
    public DynamicCommentListModel.DataBean.DynamicCommentModel model;

    /**
     * Completes the posted comment with its author and the user it replies to, and keeps it as model.
     */
    public void setItemData(DynamicCommentListModel.DataBean.DynamicCommentModel item,
                            DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean author,
                            DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean replyTo) {
        // A null item is still stored, so model becomes null and the two users are dropped.
        if (item != null) {
            item.unifo = author;
            item.replyUinfo = replyTo;
        }
        model = item;
    }
}
