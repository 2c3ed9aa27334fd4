/*
 * Response whose data is a single boolean, false unless it is set.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.quadario.chatlive.net2.AdResponseModel;

public class HostEvaluationResultModel extends AdResponseModel {
    public boolean data;
}
