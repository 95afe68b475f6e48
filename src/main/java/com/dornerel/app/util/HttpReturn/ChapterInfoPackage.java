/*
 * Body emitted by the getChapterInfoPackage Single; code and msg are public fields, while the
 * chapter bean is reached through its getter and setter.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.bean.ChapterInfoBean;

public class ChapterInfoPackage {
    public String code;
    public String msg;
    private ChapterInfoBean chapter;

    public ChapterInfoBean getChapter() {
        return chapter;
    }

    public void setChapter(ChapterInfoBean chapter) {
        this.chapter = chapter;
    }
}
