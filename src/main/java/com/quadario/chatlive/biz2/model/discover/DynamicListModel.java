package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;

public class DynamicListModel extends BaseListModel<DynamicListModel.DataBean.DynamicModel> {
    public DynamicListModel.DataBean data;

    @Override
    public List<DynamicListModel.DataBean.DynamicModel> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public ZjUnifoBean uinfo;
        public List<DynamicListModel.DataBean.DynamicModel> items;

        public static class DynamicModel {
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
            public int itemType;
            public int like;

            public int getItemType() {
                return itemType;
            }

            public boolean isLike() {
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
