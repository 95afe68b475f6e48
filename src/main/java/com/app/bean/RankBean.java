/*
 * Gson target of getRank, which returns a list of these, each holding a rankings list with one row
 * per club.
 */
package com.app.bean;

import java.util.List;

/**
 * A league table; its numbers are text.
 */
public class RankBean {
    private List<RankingsBean> rankings;

    public List<RankingsBean> getRankings() {
        return rankings;
    }

    /**
     * Every number in a row, from rank to points, is a String, so comparing them as text misorders
     * them: "10" sorts before "9".
     */
    public static class RankingsBean {
        private String rank;
        private String club_name;
        private String matches_total;
        private String matches_won;
        private String matches_draw;
        private String matches_lost;
        /**
         * Goal difference needs both values parsed first, e.g. "30" and "12" give 18.
         */
        private String goals_pro;
        private String goals_against;
        private String points;

        public String getRank() {
            return rank;
        }

        public String getClub_name() {
            return club_name;
        }

        public String getMatches_total() {
            return matches_total;
        }

        public String getMatches_won() {
            return matches_won;
        }

        public String getMatches_draw() {
            return matches_draw;
        }

        public String getMatches_lost() {
            return matches_lost;
        }

        public String getGoals_pro() {
            return goals_pro;
        }

        public String getGoals_against() {
            return goals_against;
        }

        public String getPoints() {
            return points;
        }
    }
}
