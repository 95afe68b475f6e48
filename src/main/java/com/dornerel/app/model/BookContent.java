/*
 * Pairs a Book with its list of contents entries. The two-argument constructor fills both; the
 * no-argument one leaves them null.
 */
package com.dornerel.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * BookContent  处理书籍内容所需实体类
 */
public class BookContent {
    public Book mBook;  // 书籍的信息
    public List<ContentItem> mContentList; // 存储书籍目录的列表

    private List<Integer> mContentParaIndexs; // 存储当前章节的段落的最后一个字符编号的列表
    private List<String> mParagraphList;      // 存储当前段落的列表
    private String mSpace = "\t\t\t\t\t\t";           // 段落缩进的空间大小

    public BookContent() {
    }

    /**
     * Keeps the given references as they are, so later changes to the caller's list show up here.
     */
    public BookContent(Book book, List<ContentItem> contentList) {
        mBook = book;
        mContentList = contentList;
    }

    public void updateParagraphList(boolean isNextChapter) {
    }

    public String getOneChapterText(int chapterId) {
        return "";
    }

    public List<String> formatText(String s) {
        List<String> paragraphs = new ArrayList<>();
        return paragraphs;
    }
}
