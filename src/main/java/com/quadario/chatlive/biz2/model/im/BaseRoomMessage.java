package com.quadario.chatlive.biz2.model.im;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRoomMessage implements MultiItemEntity {
    public BaseRoomMessage.RoomUser from = new BaseRoomMessage.RoomUser();
    public int level;

    /**
     * The sender or receiver of a room message, as the IM server sends it.
     */
    public static class RoomUser {
        public String uid = "";
        public String nick = "";
        public String avatar = "";
        public int level;
        public int vip;
        public int svip;
        public String blauth = "";
        public String gdtype = "";
        public String enter = "";
        public int qmdlv;
        public List<String> medal = new ArrayList<>();
        public Role role;

        /** The sender's role level in the room (15 manager, 20 host), 0 when the message carries no role. */
        public int roleLevel() {
            return role != null ? role.lv : 0;
        }

        public boolean isNormalGuard() {
            return Guard.TYPE_NORMAL.equals(gdtype);
        }

        public boolean isZhiZunGuard() {
            return Guard.TYPE_YEAR.equals(gdtype);
        }

        public static class Role {
            public int lv;
        }
    }
}
