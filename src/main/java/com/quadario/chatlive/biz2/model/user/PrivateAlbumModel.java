/*
 * Parcelable album entry with bimg, id and simg strings. writeToParcel writes them in that order,
 * and the Parcel constructor reads them back in the same order. Both lists must change together
 * when a field is added, or later fields read the wrong values. CREATOR rebuilds single entries
 * and arrays from a Parcel.
 */
package com.quadario.chatlive.biz2.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivateAlbumModel implements Parcelable {
    public String bimg = "";
    public String id = "";
    public String simg = "";

    public PrivateAlbumModel() {
    }

    protected PrivateAlbumModel(Parcel in) {
        bimg = in.readString();
        id = in.readString();
        simg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bimg);
        dest.writeString(id);
        dest.writeString(simg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrivateAlbumModel> CREATOR = new Creator<PrivateAlbumModel>() {
        @Override
        public PrivateAlbumModel createFromParcel(Parcel in) {
            return new PrivateAlbumModel(in);
        }

        @Override
        public PrivateAlbumModel[] newArray(int size) {
            return new PrivateAlbumModel[size];
        }
    };
}
