package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.net2.AdResponseModel;

public class HoneyChatFilterModel extends AdResponseModel {
    public HoneyChatFilterModel.DataBean data;

    public static class DataBean {
    }
}
