/*
 * The outer class has no members of its own. Only the nested DataBean holds an avatar string.
 */
package com.quadario.chatlive.biz2.model.pk;

public class PklistModel {

    public static class DataBean {
        public String avatar = "";
    }
}
