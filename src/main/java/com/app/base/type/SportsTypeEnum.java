package com.app.base.type;

/**
 * The football lists: assists, league table and scorers.
 */
public enum SportsTypeEnum {
    ASSIST("助攻榜"),
    RANK("积分榜"),
    SCORER("射手榜");

    private final String value;

    SportsTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
