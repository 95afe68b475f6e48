package com.dornerel.app.model.bean;

import java.util.List;

/**
 * A book as the reader opens it: its id, cover and chapters.
 */
public class CollBookBean {
    public String _id;
    public String author;
    public int chaptersCount;
    public List<BookChapterBean> bookChapterList;
    public String cover;
    public boolean isUpdate;
    public String updated;
    public String lastRead;
    public boolean isLocal;
    public boolean hasCp;
    public int latelyFollower;
    public double retentionRatio;
    public String lastChapter;
}
