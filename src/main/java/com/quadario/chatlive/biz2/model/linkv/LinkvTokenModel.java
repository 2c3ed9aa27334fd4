/*
 * Response model subclass that adds no fields to AdResponseModel.
 */
package com.quadario.chatlive.biz2.model.linkv;

import com.quadario.chatlive.net2.AdResponseModel;

public class LinkvTokenModel extends AdResponseModel {
}
