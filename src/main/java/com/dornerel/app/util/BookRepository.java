/*
 * Stores a chapter's text as UTF-8 in the file that BookManager picks for its book id and title,
 * and reads it back from that same path. A saved chapter is therefore found again only by the same
 * pair of id and title.
 */
package com.dornerel.app.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Saves chapter texts to the book cache and reads them back.
 */
public class BookRepository {
    private static final BookRepository instance = new BookRepository();

    public static BookRepository getInstance() {
        return instance;
    }

    public void saveChapterInfo(String bookId, String title, String body) {
        File file = BookManager.getChapterFile(bookId, title);
        // Creates the book's folder on the first save. An existing chapter file is overwritten,
        // not appended to.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("BookRepository", "saveChapterInfo", e);
        }
    }

    public String getChapterText(String bookId, String title) {
        try {
            return new String(Files.readAllBytes(BookManager.getChapterFile(bookId, title).toPath()),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file gives null instead of an exception, so callers must
            // handle null.
            return null;
        }
    }
}
