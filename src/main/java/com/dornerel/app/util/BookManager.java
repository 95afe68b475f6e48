package com.dornerel.app.util;

import java.io.File;

/**
 * Where each chapter's text is kept: one file per chapter title under the book's folder in
 * Constant.BOOK_CACHE_PATH.
 */
public class BookManager {
    public static File getChapterFile(String bookId, String title) {
        return new File(Constant.BOOK_CACHE_PATH + bookId, title.replace(File.separatorChar, '_') + ".txt");
    }

    public static boolean isChapterCached(String bookId, String title) {
        return getChapterFile(bookId, title).exists();
    }
}
