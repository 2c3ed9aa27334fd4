/*
 * Parcelable user profile holding identity strings, counters and several int flags, with getters
 * and boolean helpers over those flags. The Parcel constructor and writeToParcel walk all 26
 * fields in one fixed order. Both must change together, or every later field reads the wrong
 * bytes. CREATOR lets Android rebuild instances and arrays from a Parcel.
 */
package com.quadario.chatlive.biz2.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class ZjUnifoBean implements Parcelable {
    /**
     * age is a boxed Integer, so an unset age stays null rather than 0, and getAge can return
     * null.
     */
    public Integer age;
    public String avatar = "";
    public String country = "";
    public String gender = "";
    /**
     * isSelected and selected are separate flags. getIsSelected and setIsSelected read and write
     * only isSelected.
     */
    public boolean isSelected;
    public boolean selected;
    public int ml;
    public String nick = "";
    public int playstatus;
    public String uid = "";
    public String sign = "";
    public String language = "";
    public String work = "";
    public String oldnick = "";
    public String blauth = "";
    public String regtime = "";
    public int vip;
    public int svip;
    public int level;
    public int online;
    public int roomlevel;
    public int roomtype;
    public int voiceroom;
    public int fans;
    public int follow;
    public int marry;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getSign() {
        return sign;
    }

    public int getVip() {
        return vip;
    }

    public int getSvip() {
        return svip;
    }

    public int getPlaystatus() {
        return playstatus;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Only 1 counts as vip. The default 0 and any other value, such as 2, return false.
     */
    public boolean isVip() {
        return vip == 1;
    }

    /**
     * Same rule as isVip: only svip == 1 returns true.
     */
    public boolean isSvip() {
        return svip == 1;
    }

    /**
     * Only 1 means online; the default 0 and every other value return false.
     */
    public boolean isOnline() {
        return online == 1;
    }

    /**
     * Only playstatus 1 counts as live; replay (2) and stopped (0) do not.
     */
    public boolean isLive() {
        return playstatus == 1;
    }

    public ZjUnifoBean() {
    }

    protected ZjUnifoBean(Parcel in) {
        // readValue pairs with writeValue, which tags the value's type, so a null age survives the
        // round trip. Integer's class loader is passed for the read.
        age = (Integer) in.readValue(Integer.class.getClassLoader());
        avatar = in.readString();
        country = in.readString();
        gender = in.readString();
        // Each boolean travels as one byte. writeByte stores 1 or 0, and any nonzero byte reads
        // back as true.
        isSelected = in.readByte() != 0;
        selected = in.readByte() != 0;
        ml = in.readInt();
        nick = in.readString();
        playstatus = in.readInt();
        uid = in.readString();
        sign = in.readString();
        language = in.readString();
        work = in.readString();
        oldnick = in.readString();
        blauth = in.readString();
        regtime = in.readString();
        vip = in.readInt();
        svip = in.readInt();
        level = in.readInt();
        online = in.readInt();
        roomlevel = in.readInt();
        roomtype = in.readInt();
        voiceroom = in.readInt();
        fans = in.readInt();
        follow = in.readInt();
        marry = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field for field, starting with age
        // and ending with marry.
        dest.writeValue(age);
        dest.writeString(avatar);
        dest.writeString(country);
        dest.writeString(gender);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(ml);
        dest.writeString(nick);
        dest.writeInt(playstatus);
        dest.writeString(uid);
        dest.writeString(sign);
        dest.writeString(language);
        dest.writeString(work);
        dest.writeString(oldnick);
        dest.writeString(blauth);
        dest.writeString(regtime);
        dest.writeInt(vip);
        dest.writeInt(svip);
        dest.writeInt(level);
        dest.writeInt(online);
        dest.writeInt(roomlevel);
        dest.writeInt(roomtype);
        dest.writeInt(voiceroom);
        dest.writeInt(fans);
        dest.writeInt(follow);
        dest.writeInt(marry);
    }

    @Override
    public int describeContents() {
        // None of the fields are file descriptors, so the result is 0.
        return 0;
    }

    public static final Creator<ZjUnifoBean> CREATOR = new Creator<ZjUnifoBean>() {
        @Override
        public ZjUnifoBean createFromParcel(Parcel in) {
            return new ZjUnifoBean(in);
        }

        @Override
        public ZjUnifoBean[] newArray(int size) {
            return new ZjUnifoBean[size];
        }
    };
}
