/*
 * Response carrying one integer result in data, which defaults to 0.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.net2.AdResponseModel;

public class DynamicLikedResponse extends AdResponseModel {
    public int data;
}
