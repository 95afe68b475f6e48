/*
 * Reads and writes two SQLite tables in the local database. book_detail keeps one record per book
 * and user, holding shelf state and reading position, and book_content keeps chapter text per
 * book. Each public method opens its own database, runs a query to see whether a row exists, then
 * updates or inserts, and closes the cursor and the database in finally. Rows are mapped to and
 * from Book and ContentItem through matching column names, so the column names in the readers and
 * the writers must stay the same. update_time is stamped on every write, and the shelf query sorts
 * by it.
 */
package com.dornerel.app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dornerel.app.model.Book;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyDatabaseHelper {
    /**
     * Each record-writing method replaces this field with a new helper; the shelf query uses a
     * local one instead.
     */
    public static MySQLiteOpenHelper mySQLiteOpenHelper;

    // 根据用户对象，返回该用户的书架列表
    public static List<Book> getUserBookShelfList(Context context, User user) {
        List<Book> mBookShelfList = new ArrayList<>();
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        // Opening the database sits outside the try, so a failure here reaches the caller instead
        // of returning an empty list.
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            // group by book_id keeps one row per book, and update_time desc puts the most recently
            // viewed book first. A null user throws inside the try, and the catch below turns that
            // into an empty list.
            cursor = db.rawQuery("select * from book_detail where is_on_bookshelf = 1 and user_id = ?group by book_id order by update_time desc", new String[]{user.userId});
            if (cursor != null) {
                Log.d("查询数据库，书架上的书籍个数：", String.valueOf(cursor.getCount()));
                // Rows are read by absolute position, 0 to count - 1, so the list follows the
                // order of the query.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    mBookShelfList.add(getBookFromCursor(cursor));
                }
                return mBookShelfList;
            }
            return mBookShelfList;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing column in getBookFromCursor, returns the books
            // mapped so far.
            return mBookShelfList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /** The book of the book_detail row that the cursor stands on, with every stored field. */
    public static Book getBookFromCursor(Cursor cursor) {
        // Each getColumnIndexOrThrow throws IllegalArgumentException if the row set lacks that
        // column, so the query must select all of them.
        Book book = new Book();
        book.bookId = cursor.getString(cursor.getColumnIndexOrThrow("book_id"));
        book.bookName = cursor.getString(cursor.getColumnIndexOrThrow("book_name"));
        book.bookAuthor = cursor.getString(cursor.getColumnIndexOrThrow("author"));
        book.coverImage = cursor.getString(cursor.getColumnIndexOrThrow("cover_image"));
        book.totalChapter = cursor.getInt(cursor.getColumnIndexOrThrow("total_chapter"));
        book.isOnBookShelf = cursor.getInt(cursor.getColumnIndexOrThrow("is_on_bookshelf"));
        book.isDownloadALL = cursor.getInt(cursor.getColumnIndexOrThrow("is_download_all"));
        book.downloadMaxChapter = cursor.getInt(cursor.getColumnIndexOrThrow("download_max_chapter"));
        book.readingChapter = cursor.getInt(cursor.getColumnIndexOrThrow("reading_chapter"));
        book.readingProgress = cursor.getInt(cursor.getColumnIndexOrThrow("reading_progress"));
        book.isShownInHistory = cursor.getInt(cursor.getColumnIndexOrThrow("is_shown_in_history"));
        book.readingChapterTitle = cursor.getString(cursor.getColumnIndexOrThrow("reading_chapter_title"));
        book.introduction = cursor.getString(cursor.getColumnIndexOrThrow("introduction"));
        book.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
        book.bannerUrl = cursor.getString(cursor.getColumnIndexOrThrow("banner_url"));
        book.bookSize = cursor.getInt(cursor.getColumnIndexOrThrow("book_size"));
        book.bookStatus = cursor.getString(cursor.getColumnIndexOrThrow("book_status"));
        book.isUpdateContentList = cursor.getInt(cursor.getColumnIndexOrThrow("is_update"));
        return book;
    }

    /**
     * 记录用户在某本书下的最后一个阅读记录，无论书籍是否在书架上
     * 更新记录：已存在则更新，不存在则插入
     * 参数 isOpenBookDetailPage：是否是从书籍详情页打开书籍
     *
     * 从书籍详情打开阅读页的书籍，优先以数据库为准
     */
    public static Book updateUserViewRecord(Context context, Book book, User user, boolean isOpenBookDetailPage) {
        // Sets the shared static helper, which later calls replace again.
        mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select * from book_detail where book_id = ? and user_id = ?", new String[] {book.bookId, user.userId});
            if (cursor != null) {
                Log.d("查询数据库，book_detail记录数量", String.valueOf(cursor.getCount()));
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // When opened from the detail page, the stored shelf, download and reading
                    // fields replace the ones on book. For example, a stored reading_chapter of 12
                    // becomes book.readingChapter before the row is written back. Otherwise the
                    // in-memory values overwrite the row.
                    if (isOpenBookDetailPage) {
                        book.isOnBookShelf = cursor.getInt(cursor.getColumnIndexOrThrow("is_on_bookshelf"));
                        book.isDownloadALL = cursor.getInt(cursor.getColumnIndexOrThrow("is_download_all"));
                        book.downloadMaxChapter = cursor.getInt(cursor.getColumnIndexOrThrow("download_max_chapter"));
                        book.readingChapter = cursor.getInt(cursor.getColumnIndexOrThrow("reading_chapter"));
                        book.readingProgress = cursor.getInt(cursor.getColumnIndexOrThrow("reading_progress"));
                        book.readingChapterTitle = cursor.getString(cursor.getColumnIndexOrThrow("reading_chapter_title"));
                        book.isShownInHistory = cursor.getInt(cursor.getColumnIndexOrThrow("is_shown_in_history"));
                    }

                    // 更新操作
                    ContentValues values = getBookViewContentValues(book, user);
                    db.update("book_detail", values, "book_id = ? and user_id = ?", new String[]{book.bookId, user.userId});
                    Log.d("更新浏览记录：", values.toString());
                } else {
                    // 插入
                    ContentValues values = getBookViewContentValues(book, user);
                    // The first view of a book by this user creates its row, with whatever shelf
                    // flag book carries.
                    db.insert("book_detail", null, values);
                    Log.d("新建浏览记录：", values.toString());
                }
            }
            // Returns the same Book object it was given, changed in place when the stored fields
            // were loaded.
            return book;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return book;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Builds a full book_detail row from book and user. Callers use it for both the update and the
     * insert, so both write the same set of columns.
     */
    private static ContentValues getBookViewContentValues(Book book, User user) {
        ContentValues values = new ContentValues();

        values.put("book_id", book.bookId);
        values.put("book_name", book.bookName);
        values.put("author", book.bookAuthor);
        values.put("cover_image", book.coverImage);
        values.put("is_on_bookshelf", book.isOnBookShelf);
        values.put("total_chapter", book.totalChapter);
        values.put("is_download_all", book.isDownloadALL);
        values.put("download_max_chapter", book.downloadMaxChapter);
        values.put("reading_chapter", book.readingChapter);
        values.put("reading_progress", book.readingProgress);
        values.put("is_shown_in_history", book.isShownInHistory);
        values.put("reading_chapter_title", book.readingChapterTitle);
        values.put("introduction", book.introduction);
        values.put("category", book.category);
        values.put("banner_url", book.bannerUrl);
        values.put("book_size", book.bookSize);
        values.put("book_status", book.bookStatus);
        values.put("is_update", book.isUpdateContentList);

        values.put("user_id", user.userId);
        // Milliseconds since the epoch at the moment of writing; getUserBookShelfList sorts on
        // this.
        values.put("update_time", new Date().getTime());

        return values;
    }

    /**
     * 记录用户阅读过的章节内容
     *
     * 本地数据库查询该章节的记录，并根据是否存在，选择性执行更新或者插入操作
     */
    public static void updateContentRecord(Context context, Book book, ContentItem content) {
        mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            // chapter_id is bound as text, for example chapter 7 as "7"; the lookup has no
            // user_id, so chapter rows are shared by every user of a book.
            cursor = db.rawQuery("select * from book_content where book_id = ? and chapter_id = ?", new String[] {book.bookId, String.valueOf(content.chapterId)});
            if (cursor != null) {
                Log.d("查询数据库，看有没有浏览记录：", String.valueOf(cursor.getCount()));
                // The values are built once and used by either branch, so an update and an insert
                // store the same columns.
                ContentValues values = getBookContentContentValues(book, content);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // 更新操作(根据book_id、chapter_id联合值)
                    db.update("book_content", values, "book_id = ? and chapter_id = ?", new String[]{book.bookId, String.valueOf(content.chapterId)});
                    Log.d("更新浏览记录：", values.toString());
                } else {
                    // 插入
                    db.insert("book_content", null, values);
                    Log.d("新建浏览记录：", values.toString());
                }
            }
        } catch (Exception e) {
            // All failures are logged and swallowed, so callers get no sign that the chapter was
            // not saved.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Maps one chapter into a book_content row; contentText is stored in the content column, which
     * getContentListFromLocal reads back.
     */
    private static ContentValues getBookContentContentValues(Book book, ContentItem content) {
        ContentValues values = new ContentValues();
        values.put("chapter_id", content.chapterId);
        values.put("chapter_name", content.chapterName);
        values.put("book_id", book.bookId);
        values.put("content_url", content.contentUrl);
        values.put("content", content.contentText);
        values.put("update_time", new Date().getTime());
        return values;
    }
}
