package com.dornerel.app.widget;

/**
 * A chapter in the page loader: its book, the link its text comes from, and its title.
 */
public class TxtChapter {
    private final String bookId;
    private final String link;
    private final String title;

    public TxtChapter(String bookId, String link, String title) {
        this.bookId = bookId;
        this.link = link;
        this.title = title;
    }

    public String getBookId() {
        return bookId;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
