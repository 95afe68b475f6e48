/*
 * Pairs a numeric tab id with its title; the no-argument constructor leaves them 0 and null.
 */
package com.dornerel.app.util;

public class TabInfo {
    public int tabID;
    public String tabTitle;

    public TabInfo() {

    }

    public TabInfo(int tabID, String tabTitle) {
        this.tabID = tabID;
        this.tabTitle = tabTitle;
    }
}
