package com.app.bean;

/**
 * A player of an assist or scorer list.
 */
public class AssistBean {
    private String name;
    private String team_name;
    private String count;

    public String getName() {
        return name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getCount() {
        return count;
    }
}
