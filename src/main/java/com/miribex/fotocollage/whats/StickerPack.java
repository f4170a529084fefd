/*
 * Holds one sticker pack's metadata and its sticker list, and carries the whole pack between
 * components as a Parcelable, as StickerPackLoader.open does when it starts StickerDetailWhats.
 * The twelve constructor fields are final. The two store links, the sticker list and the
 * whitelisted flag are filled in afterwards through package-private fields and setters.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel stores values with no names.
 */
package com.miribex.fotocollage.whats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One sticker pack as listed in contents.json, with its stickers.
 */
class StickerPack implements Parcelable {
    /**
     * Lets Android rebuild a pack from a Parcel, for example from the "sticker_pack" intent extra.
     * newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<StickerPack> CREATOR = new Parcelable.Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
    final String identifier;
    final String name;
    final String publisher;
    final String trayImageFile;
    final String description;
    final int sort;
    final String publisherEmail;
    final String publisherWebsite;
    final String privacyPolicyWebsite;
    final String licenseAgreementWebsite;
    final String imageDataVersion;
    /**
     * StickerPackLoader sets this true only when the provider's column holds exactly 1.
     */
    final boolean avoidCache;
    /**
     * Not final, because it is filled in after construction, from contents.json's top-level links
     * or from the provider's columns.
     */
    String androidPlayStoreLink;
    String iosAppStoreLink;
    private List<Sticker> stickers;
    private boolean isWhitelisted;

    StickerPack(String identifier, String name, String publisher, String trayImageFile, String description, int sort,
                String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                String licenseAgreementWebsite, String imageDataVersion, boolean avoidCache) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.description = description;
        this.sort = sort;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both methods, or every later field is read shifted.
     */
    private StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        description = in.readString();
        sort = in.readInt();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        imageDataVersion = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, to match writeByte on the other
        // side.
        avoidCache = in.readByte() != 0;
        androidPlayStoreLink = in.readString();
        iosAppStoreLink = in.readString();
        // Sticker.CREATOR rebuilds each element. A null list written by writeTypedList comes back
        // as null, not as an empty list.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        isWhitelisted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(description);
        dest.writeInt(sort);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(imageDataVersion);
        dest.writeByte((byte) (avoidCache ? 1 : 0));
        dest.writeString(androidPlayStoreLink);
        dest.writeString(iosAppStoreLink);
        dest.writeTypedList(stickers);
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show in getStickers and
     * getTotalSize.
     */
    void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** The sum of the stickers' file sizes. */
    public long getTotalSize() {
        // Summed in a long. For example, files of 40000 and 25000 bytes give 65000. A pack with no
        // list gives 0.
        long total = 0;
        if (stickers != null) {
            for (Sticker sticker : stickers) {
                total += sticker.size;
            }
        }
        return total;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }
}
