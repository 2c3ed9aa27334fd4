package com.quadario.chatlive.biz2.model.config;

import com.quadario.chatlive.net2.AdResponseModel;

public class UpdateModel extends AdResponseModel {
    public String data = "";
}
