/*
 * Hands out the fragment for a sports table tab, chosen by table type and tab position, and reuses
 * it: each of the three types keeps its own static map from position to the fragment already
 * built. Positions 0 to 4 map to five fixed addresses that differ only in their trailing number,
 * and the same five numbers appear in the same order for every type. Assist and scorer tables are
 * shown by AssistFragment, rank tables by RankFragment. Any other position, an empty type value or
 * an unmatched type gives null.
 */
package com.app.ui.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.app.base.type.SportsTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class SportsFragmentFactory {
    /**
     * These maps are static, so the cache lasts for the whole process, and every caller gets the
     * same instance for a given type and position.
     */
    private static Map<Integer, Fragment> RankMap = new HashMap<>();
    private static Map<Integer, Fragment> AssistMap = new HashMap<>();
    private static Map<Integer, Fragment> ScorerMap = new HashMap<>();

    /**
     * Types are told apart by their string values, not by enum identity. Example: SCORER at
     * position 2 builds an AssistFragment for the goal-ranking address ending in 7 on the first
     * call and returns that cached fragment on later calls.
     */
    public static Fragment createFragment(int position, SportsTypeEnum sportsTypeEnum) {
        Fragment fragment = null;
        // An empty value cannot select a type, so the method returns early.
        if (TextUtils.isEmpty(sportsTypeEnum.getValue())) {
            return null;
        }
        if (sportsTypeEnum.getValue().equals(SportsTypeEnum.ASSIST.getValue())) {
            fragment = AssistMap.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/assist_ranking/51");
                        break;
                    case 1:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/assist_ranking/8");
                        break;
                    case 2:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/assist_ranking/7");
                        break;
                    case 3:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/assist_ranking/9");
                        break;
                    case 4:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/assist_ranking/13");
                        break;
                    default:
                        break;
                }
                // Positions outside 0 to 4 leave fragment null and are not cached, so every such
                // call returns null.
                if (fragment != null) {
                    AssistMap.put(position, fragment);
                }
            }
            return fragment;
        } else if (sportsTypeEnum.getValue().equals(SportsTypeEnum.RANK.getValue())) {
            fragment = RankMap.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = RankFragment.newInstance("https://api.dongqiudi.com/data/team_ranking/51");
                        break;
                    case 1:
                        fragment = RankFragment.newInstance("https://api.dongqiudi.com/data/team_ranking/8");
                        break;
                    case 2:
                        fragment = RankFragment.newInstance("https://api.dongqiudi.com/data/team_ranking/7");
                        break;
                    case 3:
                        fragment = RankFragment.newInstance("https://api.dongqiudi.com/data/team_ranking/9");
                        break;
                    case 4:
                        fragment = RankFragment.newInstance("https://api.dongqiudi.com/data/team_ranking/13");
                        break;
                    default:
                        break;
                }
                if (fragment != null) {
                    RankMap.put(position, fragment);
                }
            }
            return fragment;

        } else if (sportsTypeEnum.getValue().equals(SportsTypeEnum.SCORER.getValue())) {
            fragment = ScorerMap.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        // Scorer tables also use AssistFragment, with a goal-ranking address
                        // instead of an assist-ranking one.
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/goal_ranking/51");
                        break;
                    case 1:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/goal_ranking/8");
                        break;
                    case 2:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/goal_ranking/7");
                        break;
                    case 3:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/goal_ranking/9");
                        break;
                    case 4:
                        fragment = AssistFragment.newInstance("https://api.dongqiudi.com/data/goal_ranking/13");
                        break;
                    default:
                        break;
                }
                if (fragment != null) {
                    ScorerMap.put(position, fragment);
                }
            }
            return fragment;
        }
        // Reached when the value matches none of the three types.
        return null;
    }

}
