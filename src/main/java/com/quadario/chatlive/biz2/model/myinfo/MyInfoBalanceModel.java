package com.quadario.chatlive.biz2.model.myinfo;

import com.quadario.chatlive.net2.AdResponseModel;

public class MyInfoBalanceModel extends AdResponseModel {
}
