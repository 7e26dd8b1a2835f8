/*
 * Parcelable type with no fields: writing puts nothing into the parcel and reading builds a new
 * empty instance through the private constructor.
 */
package com.mivorio.dev637672.app700354;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override public AudioItem[] newArray(int size) { return new AudioItem[size]; }

        // Reads nothing from the parcel, so every unparcelled item is a new, separate empty
        // object.
        @Override public AudioItem createFromParcel(Parcel source) { return new AudioItem(); }
    };

    private AudioItem() { }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { }
}
