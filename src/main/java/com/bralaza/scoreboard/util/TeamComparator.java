package com.bralaza.scoreboard.util;

import com.bralaza.scoreboard.data.TeamData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;

/**
 * Used to sort teams based on the sort mode:
 * teams with more wins first; same wins, teams with fewer loses first;
 * then teams with more points first; at last, compare names.
 *
 * In percentage mode, wins and loses are compared as the win percentage:
 * win / (win + loss)
 */
public class TeamComparator implements Comparator<TeamData>{
    private int sortMode;
    private boolean percentMode;

    public TeamComparator(int sortMode) {
        this(sortMode, false);
    }

    public TeamComparator(int sortMode, boolean percentMode) {
        this.sortMode = sortMode;
        this.percentMode = percentMode;
    }

    /**
     * A negative result puts entry1 first, so the better team sorts earlier. Mode 1 ranks by game
     * wins and losses, mode 2 by wins, and any other mode by name only.
     */
    @Override
    public int compare(TeamData entry1, TeamData entry2) {
        switch (sortMode) {
            case 1:
                return compareGameWins(entry1, entry2);
            case 2:
                // first sort by wins
                return compareWins(entry1, entry2);
            default:
                return compareName(entry1, entry2);
        }
    }

    /**
     * Mode 2 ranking, also the tie-break for mode 1. Ties end in points, then name.
     */
    private int compareWins(TeamData team1, TeamData team2) {
        int wins1 = team1.getLoggedMatchWins();
        int wins2 = team2.getLoggedMatchWins();
        int loses1 = team1.getLoggedMatchLosses();
        int loses2 = team2.getLoggedMatchLosses();
        if (percentMode) {
            // A team with no wins and no losses counts as 0 percent, which avoids dividing by
            // zero. It ties with a team that has only losses. Example: 2 wins, 1 loss gives 0.6667
            // * 100 = 66.6700.
            BigDecimal p1 = BigDecimal.ZERO;
            if ((wins1 + loses1) != 0) {
                p1 = new BigDecimal(wins1).divide(new BigDecimal(wins1 + loses1),
                        4, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
            }
            BigDecimal p2 = BigDecimal.ZERO;
            if ((wins2 + loses2) != 0) {
                p2 = new BigDecimal(wins2).divide(new BigDecimal(wins2 + loses2),
                        4, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
            }
            if (p1.doubleValue() > p2.doubleValue()) {
                return -1;
            } else if (p1.doubleValue() < p2.doubleValue()) {
                return 1;
            }
            // the same win percentage
            return comparePoints(team1, team2);
        }
        if (wins1 > wins2) {
            return -1;
        } else if (wins1 < wins2) {
            return 1;
        } else {
            // the same wins
            // fewer loses is better
            if (loses1 > loses2) {
                return 1;
            } else if (loses1 < loses2) {
                return -1;
            } else {
                // the same loses, sort by points
                return comparePoints(team1, team2);
            }
        }
    }

    /**
     * Same shape as compareWins but uses game wins and losses. Ties fall through to the full
     * compareWins ordering, not straight to points.
     */
    private int compareGameWins(TeamData team1, TeamData team2) {
        int wins1 = team1.getLoggedGameWins();
        int wins2 = team2.getLoggedGameWins();
        int loses1 = team1.getLoggedGameLosses();
        int loses2 = team2.getLoggedGameLosses();
        if (percentMode) {
            BigDecimal p1 = BigDecimal.ZERO;
            if ((wins1 + loses1) != 0) {
                p1 = new BigDecimal(wins1).divide(new BigDecimal(wins1 + loses1),
                        4, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
            }
            BigDecimal p2 = BigDecimal.ZERO;
            if ((wins2 + loses2) != 0) {
                p2 = new BigDecimal(wins2).divide(new BigDecimal(wins2 + loses2),
                        4, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
            }
            if (p1.doubleValue() > p2.doubleValue()) {
                return -1;
            } else if (p1.doubleValue() < p2.doubleValue()) {
                return 1;
            }
            // the same win percentage
            return compareWins(team1, team2);
        }
        if (wins1 > wins2) {
            return -1;
        } else if (wins1 < wins2) {
            return 1;
        } else {
            // the same wins
            // fewer loses is better
            if (loses1 > loses2) {
                return 1;
            } else if (loses1 < loses2) {
                return -1;
            } else {
                // the same loses, sort by wins
                return compareWins(team1, team2);
            }
        }
    }

    private int comparePoints(TeamData team1, TeamData team2) {
        if (team1.getLoggedPointDiff() > team2.getLoggedPointDiff()) {
            return -1;
        } else if (team1.getLoggedPointDiff() < team2.getLoggedPointDiff()) {
            return 1;
        }
        // the same points, sort by name
        return compareName(team1, team2);
    }

    private int compareName(TeamData team1, TeamData team2) {
        // Case-insensitive, using the default locale. getTeamName() must not return null for either
        // team.
        return (team1.getTeamName().toLowerCase()).compareTo(team2.getTeamName().toLowerCase());
    }
}
