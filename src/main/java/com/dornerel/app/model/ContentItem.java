/*
 * Carries one chapter between activities as a Parcelable. It sorts by chapterId in ascending
 * order, so Collections.sort puts chapters in id order.
 */
package com.dornerel.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chapter of a book's table of contents, ordered by chapterId.
 */
public class ContentItem implements Parcelable, Comparable<ContentItem> {
    public int chapterId;
    public String chapterName;
    public String contentUrl;
    public String contentText;

    public ContentItem() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other would scramble every field after the change.
     */
    protected ContentItem(Parcel in) {
        chapterId = in.readInt();
        chapterName = in.readString();
        contentUrl = in.readString();
        contentText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapterId);
        dest.writeString(chapterName);
        dest.writeString(contentUrl);
        dest.writeString(contentText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };

    @Override
    public int compareTo(ContentItem other) {
        // Integer.compare avoids the overflow a subtraction could hit when the two ids are far
        // apart.
        return Integer.compare(chapterId, other.chapterId);
    }
}
