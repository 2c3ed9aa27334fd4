/*
 * Response whose data is one boolean, false until set and read through isData.
 */
package com.quadario.chatlive.biz2.model;

import com.quadario.chatlive.net2.AdResponseModel;

public class BooleanStateModel extends AdResponseModel {
    public boolean data;

    public void setData(boolean data) {
        this.data = data;
    }

    public boolean isData() {
        return data;
    }
}
