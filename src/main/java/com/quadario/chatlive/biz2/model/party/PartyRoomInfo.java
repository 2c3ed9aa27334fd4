/*
 * Container for PartyMemberBean, which describes one party member's identity, display fields and
 * media state. Its audio and video int codes are turned into booleans by openAudio and openVideo.
 */
package com.quadario.chatlive.biz2.model.party;

public class PartyRoomInfo {

    public static class PartyMemberBean {
        public String avatar = "";
        public String gender = "";
        public String nick = "";
        public boolean openMirror;
        public String uid = "";
        /**
         * uidNum is a string separate from uid; getUidNum returns it as stored.
         */
        public String uidNum = "";
        public boolean validated;
        public int audio;
        public int video;

        public String getUidNum() {
            return uidNum;
        }

        public boolean isValidated() {
            return validated;
        }

        /**
         * 1 means the member's microphone is on.
         */
        public boolean openAudio() {
            // Any value other than 1, such as 0 or 2, reads as off.
            return audio == 1;
        }

        /**
         * 1 means the member's camera is on.
         */
        public boolean openVideo() {
            // Same rule as audio: only 1 is on, and every other value, including the default 0, is
            // off.
            return video == 1;
        }
    }
}
