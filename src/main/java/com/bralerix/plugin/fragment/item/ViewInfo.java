/*
 * Carries one pattern's settings between screens as a Parcelable, for example through the
 * EXTRA_INFO intent extra, and offers a copy constructor for field-by-field duplicates. The
 * promotion is stored as its enum ordinal so it fits an int in the parcel, and readers compare it
 * with Promotion ordinals. writeToParcel and the Parcel constructor must handle the fields in the
 * same order and with the same types; otherwise every field after the first mismatch is read
 * wrong.
 */
package com.bralerix.plugin.fragment.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralerix.plugin.fragment.factory.PromotionFactory;

/**
 * One lock screen or wallpaper entry: pattern id, pattern layout, promotion type (the enum's
 * ordinal), background and the three clock fonts.
 */
public class ViewInfo implements Parcelable {
    public int id;
    public int layoutRes;
    public int promotionType;
    public int mBackgroundRes;
    public String mBackgroundUrl;
    public String mWeekTypeface;
    public String mDateTypeface;
    public String mTimeTypeface;

    public ViewInfo(int id, int layoutRes, PromotionFactory.Promotion promotion, int backgroundRes,
                    String backgroundUrl, String weekTypeface, String dateTypeface, String timeTypeface) {
        this.id = id;
        this.layoutRes = layoutRes;
        // The ordinal depends on the enum's declaration order, so reordering the enum changes what
        // a stored number means.
        this.promotionType = promotion.ordinal();
        this.mBackgroundRes = backgroundRes;
        this.mBackgroundUrl = backgroundUrl;
        this.mWeekTypeface = weekTypeface;
        this.mDateTypeface = dateTypeface;
        this.mTimeTypeface = timeTypeface;
    }

    /**
     * Strings are immutable in Java, so sharing them between the copy and the original keeps the
     * two independent.
     */
    public ViewInfo(ViewInfo other) {
        this.id = other.id;
        this.layoutRes = other.layoutRes;
        this.promotionType = other.promotionType;
        this.mBackgroundRes = other.mBackgroundRes;
        this.mBackgroundUrl = other.mBackgroundUrl;
        this.mWeekTypeface = other.mWeekTypeface;
        this.mDateTypeface = other.mDateTypeface;
        this.mTimeTypeface = other.mTimeTypeface;
    }

    /**
     * Reads in the order writeToParcel writes: four ints, then four strings.
     */
    protected ViewInfo(Parcel in) {
        id = in.readInt();
        layoutRes = in.readInt();
        promotionType = in.readInt();
        mBackgroundRes = in.readInt();
        mBackgroundUrl = in.readString();
        mWeekTypeface = in.readString();
        mDateTypeface = in.readString();
        mTimeTypeface = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(layoutRes);
        dest.writeInt(promotionType);
        dest.writeInt(mBackgroundRes);
        // writeString accepts null, so a missing URL or typeface comes back as null.
        dest.writeString(mBackgroundUrl);
        dest.writeString(mWeekTypeface);
        dest.writeString(mDateTypeface);
        dest.writeString(mTimeTypeface);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by Parcelable; the framework uses it to rebuild instances, for example in
     * getParcelableExtra.
     */
    public static final Creator<ViewInfo> CREATOR = new Creator<ViewInfo>() {
        @Override
        public ViewInfo createFromParcel(Parcel in) {
            return new ViewInfo(in);
        }

        @Override
        public ViewInfo[] newArray(int size) {
            return new ViewInfo[size];
        }
    };
}
