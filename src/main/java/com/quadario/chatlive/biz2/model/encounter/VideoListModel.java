package com.quadario.chatlive.biz2.model.encounter;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class VideoListModel extends AdResponseModel {
    public List<Object> listData;
}
