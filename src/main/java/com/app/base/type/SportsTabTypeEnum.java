package com.app.base.type;

/**
 * The five football leagues, in tab order.
 */
public enum SportsTabTypeEnum {
    ZhongChao("中超"),
    YingChao("英超"),
    XiJia("西甲"),
    DeJia("德甲"),
    YiJia("意甲");

    private final String value;

    SportsTabTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
