/*
 * Response body for getBookDetailPageData: one book with its content items and cards, plus the
 * code and msg strings.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.Book;
import com.dornerel.app.model.Card;
import com.dornerel.app.model.ContentItem;

import java.util.List;

public class BookDetailPageReturn {
    public String code;
    public String msg;
    public Book book;
    public List<ContentItem> contentList;
    public List<Card> cardList;
}
