/*
 * Response with five named tasks, each an ItemData that gives current and finish counts plus add,
 * ratio and type strings.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.net2.AdResponseModel;

public class IntimacyTaskModel extends AdResponseModel {
    public IntimacyTaskModel.DataBean data;

    public static class DataBean {
        /**
         * Any task missing from the response stays null, so check each one before reading it.
         */
        public IntimacyTaskModel.ItemData follow;
        public IntimacyTaskModel.ItemData roommsg;
        public IntimacyTaskModel.ItemData watchroom;
        public IntimacyTaskModel.ItemData sendgift;
        public IntimacyTaskModel.ItemData michat;
    }

    public static class ItemData {
        public String add = "";
        public int current;
        public int finish;
        public String ratio = "";
        public String type = "";
    }
}
