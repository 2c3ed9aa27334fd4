/*
 * Wraps an Item type that holds a comment's id and text, along with translation fields and a
 * language-selection flag.
 */
package com.quadario.chatlive.biz2.model.news;

public class NewsCommentModel {

    public static class Item {
        public boolean isSelectLaunage;
        public String transLanguage = "";
        public String translateContent = "";
        public String comment = "";
        public String id = "";

        public String getComment() {
            return comment;
        }

        public String getId() {
            return id;
        }
    }
}
