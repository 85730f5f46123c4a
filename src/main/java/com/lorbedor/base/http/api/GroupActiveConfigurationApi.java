/*
 * Reply model only. Result holds the levels list, and each LevelsDTO pairs a level string with its
 * integer minimum score.
 */
package com.lorbedor.base.http.api;

import java.util.List;

/**
 * A group's activity levels, each with the minimum score that reaches it.
 */
public class GroupActiveConfigurationApi {
    public static class Result {
        public List<LevelsDTO> levels;

        public static class LevelsDTO {
            public String level;
            public int minScore;

            public String getLevel() {
                return level;
            }

            public int getMinScore() {
                return minScore;
            }
        }
    }
}
