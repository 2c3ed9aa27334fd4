/*
 * Paged list of posts: getListData hands data.items to the list base class, and each DynamicModel
 * serves as a multi-type adapter entry. Its getItemType picks a layout from the server's type, a
 * video, the image count or the text, in that order. Each post also keeps like and comment
 * counters, a like flag and its translation state.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;

public class DynamicListModel extends BaseListModel<DynamicListModel.DataBean.DynamicModel> {
    public DynamicListModel.DataBean data;

    @Override
    public List<DynamicListModel.DataBean.DynamicModel> getListData() {
        // Null rather than an empty list when data is missing.
        return data == null ? null : data.items;
    }

    public static class DataBean {
        /**
         * A profile for the whole page, separate from each post's own uinfo.
         */
        public ZjUnifoBean uinfo;
        public List<DynamicListModel.DataBean.DynamicModel> items;

        public static class DynamicModel implements MultiItemEntity {
            public String addtime = "";
            public int comnum;
            public String id = "";
            public List<DynamicListModel.DataBean.DynamicModel.ImgBean> img;
            public boolean isSelectLaunage;
            public int likenum;
            public String share_url = "";
            public String text = "";
            public String transLanguage = "";
            public String translateContent = "";
            public String uid = "";
            public ZjUnifoBean uinfo;
            public String video = "";
            /**
             * 0 means unset, which lets getItemType derive the layout from the content.
             */
            public int itemType;
            public int like;

            /**
             * The layout kind: the server's itemType when it sends one, else 5 for a video, 2, 3 or
             * 4 for one, two or three and more images, 1 for text only and 0 for an empty post.
             */
            @Override
            public int getItemType() {
                // A nonzero itemType wins over everything below, including a video.
                if (itemType != 0) return itemType;
                // A video outranks images, so a post with both uses layout 5.
                if (video != null && !video.isEmpty()) return 5;
                int images = img == null ? 0 : img.size();
                // Example: two images give min(2,3)+1 = 3 and five give min(5,3)+1 = 4.
                if (images > 0) return Math.min(images, 3) + 1;
                return text != null && !text.isEmpty() ? 1 : 0;
            }

            public boolean isLike() {
                // Only the value 1 counts as liked; 0 or any other number reads as not liked.
                return like == 1;
            }

            public static class ImgBean {
                public String bimg = "";
                public int height;
                public String simg = "";
                public int width;
            }
        }
    }
}
