/*
 * List response of comments whose getListData returns data.items, or null when data is missing.
 * Each comment has id strings, text with an optional translation, and two UnifoBean user blocks,
 * unifo and replyUinfo.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class DynamicCommentListModel extends BaseListModel<DynamicCommentListModel.DataBean.DynamicCommentModel> {
    public DynamicCommentListModel.DataBean data;

    @Override
    public List<DynamicCommentListModel.DataBean.DynamicCommentModel> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<DynamicCommentListModel.DataBean.DynamicCommentModel> items;

        public static class DynamicCommentModel {
            public String addtime = "";
            public String id = "";
            public String rcid = "";
            public String replyid = "";
            /**
             * replyUinfo and unifo share UnifoBean and start null, so check them before reading
             * avatar, nick, gender or uid.
             */
            public DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean replyUinfo;
            public String text = "";
            public boolean translate;
            /**
             * translatetext starts empty, and translate is false until set.
             */
            public String translatetext = "";
            public String uid = "";
            public DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean unifo;

            public static class UnifoBean {
                public String avatar = "";
                public String gender = "";
                public String nick = "";
                public String uid = "";
            }
        }
    }
}
