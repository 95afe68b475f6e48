package com.app.base.type;

/**
 * The picture categories of the bottom tabs, by the names the picture API gives them.
 */
public enum PictureTypeEnum {
    MXXZ("明星写真"),
    YLBG("娱乐八卦"),
    MNTP("美女图片"),
    SHQW("社会奇闻");

    private final String value;

    PictureTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
