package com.dornerel.app.model.bean;

/**
 * A chapter's text as the content server sends it.
 */
public class ChapterInfoBean {
    private String title;
    private String body;

    public String getBody() {
        return body;
    }
}
