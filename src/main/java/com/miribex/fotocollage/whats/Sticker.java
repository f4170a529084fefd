/*
 * Holds one sticker's asset file name, its emojis and a size set after construction, and writes
 * them to a Parcel so stickers can be passed between components.
 */
package com.miribex.fotocollage.whats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

class Sticker implements Parcelable {
    public static final Parcelable.Creator<Sticker> CREATOR = new Parcelable.Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
    final List<String> emojis;
    final String fileName;
    long size;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeStringList(this.emojis);
        dest.writeLong(this.size);
    }

    Sticker(String fileName, List<String> emojis) {
        this.fileName = fileName;
        this.emojis = emojis;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: file name, emoji list, size.
     * Changing one order without the other scrambles the fields.
     */
    private Sticker(Parcel in) {
        this.fileName = in.readString();
        this.emojis = in.createStringArrayList();
        this.size = in.readLong();
    }

    public void setSize(long size) {
        this.size = size;
    }
}
