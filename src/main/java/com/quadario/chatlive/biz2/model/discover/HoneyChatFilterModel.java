/*
 * Response holding a list of mltab strings, which starts as an empty list rather than null.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.ArrayList;
import java.util.List;

public class HoneyChatFilterModel extends AdResponseModel {
    public HoneyChatFilterModel.DataBean data;

    public static class DataBean {
        public List<String> mltab = new ArrayList<>();
    }
}
