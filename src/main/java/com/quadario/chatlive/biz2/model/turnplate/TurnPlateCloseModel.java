/*
 * Adds nothing to AdResponseModel, so the response is read only through inherited members.
 */
package com.quadario.chatlive.biz2.model.turnplate;

import com.quadario.chatlive.net2.AdResponseModel;

public class TurnPlateCloseModel extends AdResponseModel {
}
