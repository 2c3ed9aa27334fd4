/*
 * Declares no fields of its own, only what it inherits from AdResponseModel.
 */
package com.quadario.chatlive.biz2.model.report;

import com.quadario.chatlive.net2.AdResponseModel;

public class ReportModel extends AdResponseModel {
}
