/*
 * Checks each sport's MatchStore against a real SQLite database from ScoreboardDatabaseHelper.
 * checkStore fills a store with nine generated matches, then lists, loads, updates, deletes and
 * clears them, and reads one row back through that sport's content provider. The upgrade test
 * opens the database at version 1 first and reruns the same checks. The last test calls
 * ScoreboardUtils.logMatchSummary directly to pin down the three log lines.
 */
package com.bralaza.scoreboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.log.MatchLogEntry;
import com.bralaza.scoreboard.sport.MatchStore;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The match stores and log lines the match log rests on, on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class MatchStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.newProcess();
    }

    /**
     * Returns a mutable ArrayList, the type the MatchData score and timeout lists are set with and
     * compared against here.
     */
    private static ArrayList<Integer> ints(Integer... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /**
     * Builds a two-set match tied 1-1: Home takes set 1 25-20, and Visitor takes set 2 25 to
     * minute. So minute is both Home's second-set score and, times 60000 ms, the start time; a
     * higher minute is a newer match. For minute 9 the third log line reads "25-20, 9-25".
     */
    private static long logMatch(Sport sport, MatchStore store, SQLiteDatabase db, int minute) {
        MatchData match = new MatchData();
        match.setFirstServe(1, 1);
        match.setCurrentGameNumber(2);
        match.setListTeam1Scores(ints(25, minute));
        match.setListTeam2Scores(ints(20, 25));
        match.setTimeoutsUsed(1, ints(1, 0));
        match.setTimeoutsUsed(2, ints(0, 2));
        match.setGameState(3);
        ContentValues values = new ContentValues();
        // Uses the sport's first match type, with Home as team 11 and Visitor as team 12. The
        // start time is put after putMatchValues, so it replaces any value that call wrote for
        // that key.
        store.putMatchValues(sport.loadConfig(sport.getMatchTypes().get(0)),
                Arrays.asList(new TeamData(11, "Home", 0xFF0000FF), new TeamData(12, "Visitor", 0xFFFF0000)), match, values);
        values.put("matchStartDateTime", minute * 60000L);
        return store.insert(db, values);
    }

    private void checkStore(String sportName, String table, Class<? extends ContentProvider> provider) {
        SQLiteDatabase db = ScoreboardDatabaseHelper.getInstance(context).openWritableDatabase();
        // The table must already exist before anything is written; the upgrade test depends on
        // this check.
        assertTrue(ScoreboardUtils.tableExists(db, table));
        Sport sport = SportRegistry.getInstance().getSport(sportName);
        MatchStore store = sport.getMatchStore();
        // Nine matches, one more than the log lists.
        for (int minute = 1; minute <= 9; minute++) {
            logMatch(sport, store, db, minute);
        }

        List<MatchLogEntry> entries = store.loadMatchLogs(sport, db, context);
        // Only eight are listed, newest first: entry 0 is minute 9, entry 7 is minute 2, and
        // minute 1 is left out.
        assertEquals(8, entries.size());
        assertEquals("Home and Visitor are tied at 1 - 1.", entries.get(0).getSecondLine());
        assertEquals("25-20, 9-25", entries.get(0).getThirdLine());
        assertEquals("25-20, 2-25", entries.get(7).getThirdLine());

        long newest = entries.get(0).getMatchId();
        MatchData match = new MatchData();
        TeamData home = new TeamData();
        TeamData visitor = new TeamData();
        // loadMatch fills the passed match and team objects in place from the row with that id.
        store.loadMatch(db, newest, match, home, visitor);
        assertEquals(ints(25, 9), match.getListTeam1Scores());
        assertEquals(ints(20, 25), match.getListTeam2Scores());
        assertEquals(ints(1, 0), match.getTimeoutsUsed(1));
        assertEquals(ints(0, 2), match.getTimeoutsUsed(2));
        assertEquals("Visitor 12 " + 0xFFFF0000, visitor.getTeamName() + " " + visitor.getTeamID() + " " + visitor.getColorPrimary());
        // The provider is addressed with its class name as authority and table/id as path.
        Cursor row = Robolectric.setupContentProvider(provider).query(
                Uri.parse("content://" + provider.getName() + "/" + table + "/" + newest), null, null, null, null);
        assertEquals(1, row.getCount());
        row.close();

        ContentValues edited = new ContentValues();
        edited.put("team1Scores", "20 25");
        edited.put("team2Scores", "25 9");
        assertTrue(store.updateMatch(db, newest, edited));
        // An id past the newest has no row, so updateMatch returns false.
        assertFalse(store.updateMatch(db, newest + 100, edited));
        // Scores are stored as space-separated strings; swapping them changes the log line to
        // match.
        assertEquals("20-25, 25-9", store.loadMatchLogs(sport, db, context).get(0).getThirdLine());

        store.deleteMatch(db, newest);
        entries = store.loadMatchLogs(sport, db, context);
        // After minute 9 is deleted the list is still eight long, because minute 1 now fits;
        // minute 8 comes first.
        assertEquals(8, entries.size());
        assertEquals("25-20, 8-25", entries.get(0).getThirdLine());

        store.clearMatches(db);
        assertTrue(store.loadMatchLogs(sport, db, context).isEmpty());
    }

    /** Each sport's store writes, lists (newest eight), loads, updates, deletes and clears matches; its provider gives one row by id. */
    @Test
    public void eachSportsStoreKeepsMatches() {
        checkStore("Volleyball", "tableMatchDataVolleyball", com.bralaza.scoreboard.sports.volleyball.MatchDataContentProvider.class);
        checkStore("Table Tennis", "tableMatchDataTableTennis", com.bralaza.scoreboard.sports.tabletennis.MatchDataContentProvider.class);
    }

    /** A database kept at version 1 gets its match tables back on the upgrade, and matches are kept as before. */
    @Test
    public void upgradeFromVersionOneKeepsMatches() {
        // Opening and closing a helper at version 1 leaves a version-1 database behind for the
        // checks that follow to open.
        ScoreboardDatabaseHelper old = new ScoreboardDatabaseHelper(context, 1);
        old.getWritableDatabase();
        old.close();
        eachSportsStoreKeepsMatches();
    }

    /** Log lines: duration in the time summary, "beat" for a finished match, "leads" for an unfinished one, leader's side first. */
    @Test
    public void logLinesOfFinishedAndUnfinishedMatches() {
        MatchLogEntry finished = new MatchLogEntry("Volleyball");
        // A start of 0 and an end of 90 minutes give "(90 min)". Sets 18-25, 25-20 and 15-10 go to
        // Visitor, Home and Home, so Home wins 2-1, and with state 4 the line uses "beat".
        ScoreboardUtils.logMatchSummary(finished, context, 0L, 90 * 60000L, "Home", "Visitor", 0, 0,
                ints(18, 25, 15), ints(25, 20, 10), 4, "sets");
        assertTrue(finished.getFirstLine(), finished.getFirstLine().endsWith(" (90 min)"));
        assertEquals("Home beat Visitor, 2 - 1 sets.", finished.getSecondLine());
        assertEquals("18-25, 25-20, 15-10", finished.getThirdLine());

        MatchLogEntry unfinished = new MatchLogEntry("Volleyball");
        // An end time of 0 gives no duration in the first line. One set of 20-25 with state 3
        // makes Visitor the leader, named first, and the score is turned to read 25-20 from the
        // leader's side.
        ScoreboardUtils.logMatchSummary(unfinished, context, 0L, 0L, "Home", "Visitor", 0, 0,
                ints(20), ints(25), 3, "sets");
        assertFalse(unfinished.getFirstLine(), unfinished.getFirstLine().contains("("));
        assertEquals("Visitor leads Home, 1 - 0 sets.", unfinished.getSecondLine());
        assertEquals("25-20", unfinished.getThirdLine());
    }
}
