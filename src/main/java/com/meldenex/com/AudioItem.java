package com.meldenex.com;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item the audio service was playing, as its playback-state broadcast carries it.
 */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The receiver uses the item as a whole; it carries no fields of its own.
    }
}
