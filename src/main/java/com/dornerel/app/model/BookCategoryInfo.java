/*
 * Holds one category and its child categories, so a list of these forms a tree. Parceling a node
 * writes and reads its whole subtree, because the children use the same CREATOR.
 */
package com.dornerel.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 分类下的书籍信息数据类
 */

public class BookCategoryInfo implements Parcelable {
    public int categoryID;
    public String categoryName;
    public String categoryLevel;
    public String superID;
    public String subTitle;
    public String imageUrl;
    public List<BookCategoryInfo> listBookCategoryInfo;

    public BookCategoryInfo() {
    }

    public BookCategoryInfo(Parcel in) {
        this.categoryID = in.readInt();
        this.categoryName = in.readString();
        this.categoryLevel = in.readString();
        this.superID = in.readString();
        this.subTitle = in.readString();
        this.imageUrl = in.readString();
        // Rebuilds each child through this class's CREATOR, recursing down the tree. A null list
        // written by writeTypedList comes back as null, not as an empty list.
        this.listBookCategoryInfo = in.createTypedArrayList(BookCategoryInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly, with the child
        // list last.
        dest.writeInt(this.categoryID);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryLevel);
        dest.writeString(this.superID);
        dest.writeString(this.subTitle);
        dest.writeString(this.imageUrl);
        dest.writeTypedList(this.listBookCategoryInfo);
    }

    public static final Parcelable.Creator<BookCategoryInfo> CREATOR = new Parcelable.Creator<BookCategoryInfo>() {
        @Override
        public BookCategoryInfo createFromParcel(Parcel source) {
            return new BookCategoryInfo(source);
        }

        @Override
        public BookCategoryInfo[] newArray(int size) {
            return new BookCategoryInfo[size];
        }
    };
}
