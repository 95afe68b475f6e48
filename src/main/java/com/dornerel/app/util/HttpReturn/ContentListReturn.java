/*
 * Response body shared by getContentList and getContentListAll: content items plus code and msg.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.ContentItem;

import java.util.List;

public class ContentListReturn {
    public String code;
    public String msg;
    public List<ContentItem> contentList;
}
