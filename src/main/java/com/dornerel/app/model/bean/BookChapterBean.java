/*
 * Holds one chapter, with every field set once by the constructor. Only the link, title and book
 * id have getters, and ReadNewActivity builds its TxtChapter entries from those three.
 */
package com.dornerel.app.model.bean;

/**
 * One chapter of a book in the reader: where its text is fetched from and its title.
 */
public class BookChapterBean {
    private final String id;
    private final String link;
    private final String title;
    private final String taskName;
    private final boolean unreadable;
    private final String bookId;
    private final long start;
    private final long end;

    /**
     * Arguments are stored as given, with no checks, so a null string passes straight through to
     * its getter.
     */
    public BookChapterBean(String id, String link, String title, String taskName, boolean unreadable,
                           String bookId, long start, long end) {
        this.id = id;
        this.link = link;
        this.title = title;
        this.taskName = taskName;
        this.unreadable = unreadable;
        this.bookId = bookId;
        this.start = start;
        this.end = end;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getBookId() {
        return bookId;
    }
}
