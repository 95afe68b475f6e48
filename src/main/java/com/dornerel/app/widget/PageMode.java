package com.dornerel.app.widget;

//翻页模式
public enum PageMode {
    /**
     * Adding or reordering constants changes ordinal() and the values() order.
     */
    SIMULATION,   //仿真
    COVER,        //覆盖
    SLIDE,        //滑动
    NONE,         //无
    SCROLL;        //滚动
}
