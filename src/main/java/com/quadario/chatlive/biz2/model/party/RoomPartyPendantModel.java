/*
 * Two nested value holders: a current and step pair of ints, and a title with en and zh strings
 * that start empty.
 */
package com.quadario.chatlive.biz2.model.party;

public class RoomPartyPendantModel {

    public static class StepInfo {
        public int current;
        public int step;
    }

    public static class Title {
        public String en = "";
        public String zh = "";
    }
}
