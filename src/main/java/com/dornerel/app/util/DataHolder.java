/*
 * Shares one chapter list between screens through a static field. It holds whatever reference was
 * last set, and null before that.
 */
package com.dornerel.app.util;

import com.dornerel.app.model.ContentItem;

import java.util.List;

public class DataHolder {
    private static List<ContentItem> contentList;

    public static List<ContentItem> getContentList() {
        return contentList;
    }

    public static void setContentList(List<ContentItem> data) {
        contentList = data;
    }
}
