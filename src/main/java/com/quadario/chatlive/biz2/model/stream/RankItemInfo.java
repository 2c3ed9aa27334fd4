/*
 * Wraps a single ZjUnifoBean field, null until set.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;

public class RankItemInfo {
    public ZjUnifoBean uinfo;
}
