package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;

/**
 * Holds a single boolean result, read through getData, false by default.
 */
public class WishListSetModel extends AdResponseModel {
    public boolean data;

    public boolean getData() {
        return data;
    }
}
