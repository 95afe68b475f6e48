/*
 * Response body for getTabPageInfo: the tab info list plus code and msg.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.util.TabInfo;

import java.util.List;

public class TabPageInfoReturn {
    public String code;
    public String msg;
    public List<TabInfo> tabPageInfoList;
}
