/*
 * Response carrying a req string that starts empty and that setReq replaces outright.
 */
package com.quadario.chatlive.biz2.model.user;

import com.quadario.chatlive.net2.AdResponseModel;

public class EditProfileModel extends AdResponseModel {
    public String req = "";

    public void setReq(String req) {
        this.req = req;
    }
}
