/*
 * Response body for getOneChapterContent: a single content item plus code and msg.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.ContentItem;

public class ContentItemReturn {
    public String code;
    public String msg;
    public ContentItem contentItem;
}
