/*
 * Response body shared by submitFlavor and getBookList: a book list plus code and msg.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.Book;

import java.util.List;

public class BookListReturn {
    public String code;
    public String msg;
    public List<Book> books;
}
