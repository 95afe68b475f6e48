/*
 * Response body for getCategoryList: a list of category entries plus the code and msg strings.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.BookCategoryInfo;

import java.util.List;

public class BookCategoryInfoReturn {
    public String code;
    public String msg;
    public List<BookCategoryInfo> listBookCategoryInfo;

}
