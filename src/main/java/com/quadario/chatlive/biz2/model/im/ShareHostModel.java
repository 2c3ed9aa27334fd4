/*
 * Response model whose data is a list of _Message chat records.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class ShareHostModel extends AdResponseModel {
    public List<_Message> data;
}
