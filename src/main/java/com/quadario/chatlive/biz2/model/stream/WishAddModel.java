/*
 * Holds a gift's icon, name, count, payBack text and id as strings, and makes the object
 * Parcelable. Writing goes through the Companion Parceler, which writes the five strings in a
 * fixed order. Reading goes from Creator to Companion.create and then to the Parcel constructor,
 * which reads them back in that same order. The write order and the read order must stay matched,
 * or values end up in the wrong fields.
 */
package com.quadario.chatlive.biz2.model.stream;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.NotImplementedError;
import kotlinx.android.parcel.Parceler;

public final class WishAddModel implements Parcelable {

    public WishAddModel() {
    }

    private String giftIcon = "";// 		礼物图标
    private String giftName = "";// 	   礼物名称
    private String giftNum = "";// 	   礼物数量
    private String payBack = "";
    private String giftId= "";// 	   礼物Id


    public final String getGiftIcon() {
        return giftIcon;
    }

    public final void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public final String getGiftName() {
        return giftName;
    }

    public final void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public final String getGiftNum() {
        return giftNum;
    }

    public final void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public final String getPayBack() {
        return payBack;
    }

    public final void setPayBack(String payBack) {
        this.payBack = payBack;
    }

    public final String getGiftId() {
        return giftId;
    }

    public final void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    @Override
    public int describeContents() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Companion.write(this,dest,flags);
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel; it hands
     * the work to Companion.create.
     */
    public static final Parcelable.Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator {


        @Override
        public final Object createFromParcel(Parcel source) {
            return Companion.create(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new WishAddModel[size];
        }
    }

    /**
     * Single shared Parceler instance; the private constructor stops any other from being made.
     */
    public static final Companion Companion = new Companion();



    /**
     * Reads icon, name, count, payBack and id, the same order that Companion.write uses. A field
     * set to null is written as a null string and comes back as "", so getters return non-null
     * values after unparceling.
     */
    public WishAddModel(Parcel parcel) {
        this();
        String icon = parcel.readString();
        giftIcon = icon != null ? icon : "";
        String name = parcel.readString();
        giftName =name != null ? name : "";
        String num = parcel.readString();
        giftNum = num != null ? num : "";
        String repay = parcel.readString();
        payBack = repay != null ? repay :"";
        String id = parcel.readString();
        giftId = id != null ? id :"";
    }

    /**
     * Parceler that writes the fields in order and reads them back through
     * {@link WishAddModel#WishAddModel(Parcel)}.
     */
    public static final class Companion implements Parceler<WishAddModel> {

        private Companion() {
        }

        @Override
        public void write(WishAddModel wishAddModel, Parcel dest, int flags) {
             // This order is the wire format; adding or moving a field means changing the Parcel
             // constructor in the same way.
             dest.writeString(wishAddModel.getGiftIcon());
             dest.writeString(wishAddModel.getGiftName());
             dest.writeString(wishAddModel.getGiftNum());
             dest.writeString(wishAddModel.getPayBack());
             dest.writeString(wishAddModel.getGiftId());
        }

        @Override
        public WishAddModel create(Parcel source) {
            return new WishAddModel(source);
        }

        @Override
        public WishAddModel[] newArray(int size) {
            return Parceler.DefaultImpls.newArray(this, size);
        }

    }
}
