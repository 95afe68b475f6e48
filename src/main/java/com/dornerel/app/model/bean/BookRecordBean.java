package com.dornerel.app.model.bean;

/**
 * Where a book was left: its chapter index and the page in it.
 */
public class BookRecordBean {
    private String bookId;
    private int chapter;
    private int pagePos;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }
}
