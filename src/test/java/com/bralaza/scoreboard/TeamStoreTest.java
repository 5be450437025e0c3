/*
 * Runs the same checks on each TeamStore, the volleyball one and the table tennis one, against an
 * in-memory SQLite database under Robolectric, which tearDown closes after every test. Each test
 * loops over both stores on that one database, so the second store starts with the first store's
 * rows still in it. Helpers turn a list of teams into names and a team into a record string, and
 * withRecord sets logged totals that only reach the database through saveTeam. The last test
 * checks the roster sort in ScoreboardUtils without any database.
 */
package com.bralaza.scoreboard;

import android.database.sqlite.SQLiteDatabase;

import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.sports.tabletennis.TableTennisTeamStore;
import com.bralaza.scoreboard.sports.volleyball.VolleyballTeamDao;
import com.bralaza.scoreboard.sport.TeamStore;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the roster: each sport's TeamStore on a real SQLite database, and the roster's order. */
@RunWith(RobolectricTestRunner.class)
public class TeamStoreTest {

    /**
     * SQLiteDatabase.create(null) opens an in-memory database, and JUnit 4 builds a new test
     * instance per test method, so no test sees another test's rows.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    /**
     * Both stores receive identical calls and must give identical answers, which keeps the two
     * sports' storage in step.
     */
    private final TeamStore[] stores = {new VolleyballTeamDao(), new TableTennisTeamStore()};

    @After
    public void tearDown() {
        db.close();
    }

    private static List<String> names(List<TeamData> teams) {
        List<String> names = new ArrayList<>();
        for (TeamData team : teams) {
            names.add(team.getTeamName());
        }
        return names;
    }

    private static String record(TeamData team) {
        // With these labels a record reads like "M: 3-1, G: 7-4, P: -5": match wins-losses, game
        // wins-losses, then the point difference, as withRecord(home, 3, 1, 7, 4, -5) shows below.
        return team.formatRecord("M", "G", "P");
    }

    /**
     * Changes only the object in memory and returns the same object so it can be passed straight
     * to saveTeam.
     */
    private static TeamData withRecord(TeamData team, int matchWins, int matchLosses, int gameWins, int gameLosses, int points) {
        team.setLoggedMatchWins(matchWins);
        team.setLoggedMatchLosses(matchLosses);
        team.setLoggedGameWins(gameWins);
        team.setLoggedGameLosses(gameLosses);
        team.setLoggedPointDiff(points);
        return team;
    }

    /** Teams list by name whatever the case; a created team reads back by id; no team under id 0 or a deleted id. */
    @Test
    public void createQueryAndGet() {
        for (TeamStore store : stores) {
            // A negative colour value must come back unchanged from getTeam, so the store has to
            // keep the full int.
            TeamData made = store.createTeam(db, "bravo", -16777216, 0);
            store.createTeam(db, "Charlie", 7, 0);
            store.createTeam(db, "alpha", 7, 0);
            // Lowercase "alpha" comes before "Charlie" here, so a case-sensitive sort, which puts
            // capitals first, would fail this check.
            assertEquals(Arrays.asList("alpha", "bravo", "Charlie"), names(store.queryTeams(db).blockingGet()));
            TeamData read = store.getTeam(db, made.getTeamID());
            assertEquals("bravo", read.getTeamName());
            assertEquals(-16777216, read.getColorPrimary());
            assertEquals("M: 0-0, G: 0-0, P: 0", record(read));
            // Id 0 must give null rather than throw.
            assertNull(store.getTeam(db, 0));
            store.deleteTeam(db, made.getTeamID());
            assertNull(store.getTeam(db, made.getTeamID()));
            assertEquals(Arrays.asList("alpha", "Charlie"), names(store.queryTeams(db).blockingGet()));
        }
    }

    /** isNameTaken answers "name taken": by another team yes, by the same team or a new name no, and case counts. */
    @Test
    public void duplicateNameCheck() {
        for (TeamStore store : stores) {
            long home = store.createTeam(db, "Home", 1, 0).getTeamID();
            long visitor = store.createTeam(db, "Visitor", 2, 0).getTeamID();
            // The third argument is the id to leave out of the check; "Home" belongs to another
            // id, so it counts as taken both for visitor and for -1.
            assertTrue(store.isNameTaken(db, "Home", visitor));
            assertTrue(store.isNameTaken(db, "Home", -1));
            // A team keeping its own name is not a clash, so saving Home unchanged is allowed.
            assertFalse(store.isNameTaken(db, "Home", home));
            assertFalse(store.isNameTaken(db, "home", visitor));
            assertFalse(store.isNameTaken(db, "Eagles", -1));
        }
    }

    /** updateTeam writes name and colour and keeps the record; resetAllTeams zeroes every record but keeps the teams; clearTeams removes them. */
    @Test
    public void editResetAndClear() {
        for (TeamStore store : stores) {
            TeamData home = store.createTeam(db, "Home", 1, 0);
            TeamData visitor = store.createTeam(db, "Visitor", 2, 0);
            // Gives the two teams different records so that the reset below has something to zero.
            store.saveTeam(db, withRecord(home, 3, 1, 7, 4, -5));
            store.saveTeam(db, withRecord(visitor, 1, 3, 4, 7, 5));
            TeamData edited = store.getTeam(db, home.getTeamID());
            edited.setTeamName("Hawks");
            edited.setColorPrimary(9);
            store.updateTeam(db, edited);
            TeamData read = store.getTeam(db, home.getTeamID());
            assertEquals("Hawks", read.getTeamName());
            assertEquals(9, read.getColorPrimary());
            // The record written by saveTeam must survive updateTeam untouched.
            assertEquals("M: 3-1, G: 7-4, P: -5", record(read));
            store.resetAllTeams(db);
            for (TeamData team : store.queryTeams(db).blockingGet()) {
                assertEquals("M: 0-0, G: 0-0, P: 0", record(team));
            }
            // "Hawks" sorting before "Visitor" shows that the new name is what queryTeams orders
            // by.
            assertEquals(Arrays.asList("Hawks", "Visitor"), names(store.queryTeams(db).blockingGet()));
            store.clearTeams(db);
            assertTrue(store.queryTeams(db).blockingGet().isEmpty());
        }
    }

    /** The roster's order (TeamComparator mode 0): by name, ignoring case, whatever the records. */
    @Test
    public void rosterOrderIsByNameIgnoringCase() {
        List<TeamData> teams = new ArrayList<>(Arrays.asList(
                withRecord(new TeamData(1L, "delta", 0), 9, 0, 9, 0, 50),
                new TeamData(2L, "Bravo", 0),
                new TeamData(3L, "alpha", 0),
                new TeamData(4L, "Charlie", 0)));
        // delta has the best record (9-0, 9-0, +50) yet still sorts last, so the record plays no
        // part in this order.
        ScoreboardUtils.sortTeams(teams);
        assertEquals(Arrays.asList("alpha", "Bravo", "Charlie", "delta"), names(teams));
    }
}
