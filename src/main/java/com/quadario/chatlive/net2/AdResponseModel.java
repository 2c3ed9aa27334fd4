package com.quadario.chatlive.net2;

import com.google.gson.annotations.SerializedName;

/**
 * Common API response envelope: errCode 0 means success, anything else is a server error described
 * by errMsg.
 */
public class AdResponseModel extends BaseModel {

    @SerializedName("errCode")
    public int errCode;

    @SerializedName("errMsg")
    public String errMsg;
}
