/*
 * Holds a book's catalogue details plus its per-user shelf, download and reading-progress state,
 * and can be passed between Android components as a Parcel. The ints used as flags (isOnBookShelf,
 * isDownloadALL and the like) are stored as numbers, not booleans. The same class also produces a
 * placeholder entry for the bookshelf, marked only by a fixed bookId and recognised by
 * isBookshelfHolder. getDefaultValue resets an instance to filler values, which Card.justify uses
 * to pad short book lists.
 */
package com.dornerel.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Date;

public class Book implements Parcelable{
    public String bookId;               // 书本编号
    public String bookName;             // 书名
    public String bookAuthor;           // 作者
    public String coverImage;           // 封面图片
    public int isOnBookShelf;           // 书籍是否在书架
    public int totalChapter;            // 总章节
    public int downloadMaxChapter;      // 最新下载的章节
    public int isDownloadALL;           // 章节是否全部下载完毕
    public int readingChapter;          // 在读章节
    public int readingProgress;          // 在读章节的百分比
    public String readingChapterTitle;  // 在读章节名
    public int isShownInHistory;        // 是否在历史记录显示
    public Date readingLastTime;        // 最近阅读时间
    public Date updateTime;
    public String introduction;         // 简介
    public String category;             // 分类
    public String bannerUrl;            // Banner连接
    public int bookSize;                // 书籍大小
    public String bookStatus;           // 书籍状态：连载/完结
    public int isUpdateContentList;     // 是否更新目录

    public Book(){
    }

    /**
     * Despite the getter-like name, this returns nothing. It overwrites only the id, name and
     * cover of this object to turn it into the shelf placeholder, and leaves the other fields
     * untouched.
     */
    public void getBookShelfHolder() {
        this.bookId = "bookshelf_holder";
        this.bookName = "添加喜欢的小说";
        this.coverImage = "file:///android_asset/bookshelf_add_book_holder.png";
    }

    public boolean isBookshelfHolder(){
        // Calling equals on the constant keeps a null bookId returning false instead of throwing.
        return "bookshelf_holder".equals(bookId);
    }

    @NonNull
    @Override
    public String toString() {
        return "\nbookId: " + bookId
                + "\nbookName: " + bookName
                + "\nbookAuthor: " + bookAuthor
                + "\ncoverImage: " + coverImage
                + "\nintroduction: " + introduction
                + "\ncategory: " + category
                + "\nisOnBookShelf: " + isOnBookShelf
                + "\nbookSize: " +bookSize
                + "\nbannerUrl: " +bannerUrl
                + "\nbookSize: " +bookSize
                + "\nbookStatus: " +bookStatus
                + "\ntotalChapter: "+ totalChapter
                + "\nisOnBookShelf: "+ isOnBookShelf
                + "\ndownloadMaxChapter: "+ downloadMaxChapter
                + "\nisDownloadALL: "+ isDownloadALL
                + "\nreadingChapter: "+ readingChapter
                + "\nreadingProgress: "+ readingProgress
                + "\nreadingChapterTitle: "+ readingChapterTitle
                + "\nisShownInHistory: "+ isShownInHistory
                + "\nisUpdateContentList: " + isUpdateContentList
                + "\nupdateTime: "+ updateTime
                + "\nreadingLastTime: "+ readingLastTime;
    }

    public void updateDataBase() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must go in the same position in the other, or every later value shifts into the wrong field.
     */
    protected Book(Parcel in) {
        bookId = in.readString();
        bookName = in.readString();
        bookAuthor = in.readString();
        coverImage = in.readString();
        isOnBookShelf = in.readInt();
        totalChapter = in.readInt();
        downloadMaxChapter = in.readInt();
        isDownloadALL = in.readInt();
        readingChapter = in.readInt();
        readingProgress = in.readInt();
        readingChapterTitle = in.readString();
        isShownInHistory = in.readInt();
        introduction = in.readString();
        category = in.readString();
        bannerUrl = in.readString();
        bookSize = in.readInt();
        bookStatus = in.readString();
        isUpdateContentList = in.readInt();
        // The two dates travel as Serializable objects and are cast back, so a null date stays
        // null.
        updateTime = (Date) in.readSerializable();
        readingLastTime = (Date) in.readSerializable();
    }

    /**
     * Android requires this static CREATOR to rebuild Book objects from a Parcel and to size
     * arrays of them.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order mirrors the Parcel constructor field for field; keep the two in step.
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(bookAuthor);
        dest.writeString(coverImage);
        dest.writeInt(isOnBookShelf);
        dest.writeInt(totalChapter);
        dest.writeInt(downloadMaxChapter);
        dest.writeInt(isDownloadALL);
        dest.writeInt(readingChapter);
        dest.writeInt(readingProgress);
        dest.writeString(readingChapterTitle);
        dest.writeInt(isShownInHistory);
        dest.writeString(introduction);
        dest.writeString(category);
        dest.writeString(bannerUrl);
        dest.writeInt(bookSize);
        dest.writeString(bookStatus);
        dest.writeInt(isUpdateContentList);
        // The dates are written last, after all strings and ints, matching where the constructor
        // reads them.
        dest.writeSerializable(updateTime);
        dest.writeSerializable(readingLastTime);
    }

    /**
     * Resets every field to filler values. bookId becomes null, so the book is never taken for the
     * shelf placeholder. Text fields become empty strings, counts and flags become 0, and the
     * dates become null. The exceptions are bookStatus, which gets the finished value, and
     * isUpdateContentList, which is set to 1.
     */
    public void getDefaultValue() {
        bookId = null;
        bookName = "";
        bookAuthor = "";
        coverImage = "";
        introduction = "";
        category = "";
        bannerUrl = "http://www.reader.example/";
        bookSize = 0;
        bookStatus = "完结";
        totalChapter = 0;
        isOnBookShelf = 0;
        downloadMaxChapter = 0;
        isDownloadALL = 0;
        readingChapter = 0;
        readingProgress = 0;
        readingChapterTitle = "";
        isShownInHistory = 0;
        isUpdateContentList = 1;
        readingLastTime = null;
        updateTime = null;
    }
}
