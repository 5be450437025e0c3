/*
 * Exercises the team roster screen, opened from the config screen, against the real volleyball
 * team store and database: choosing, adding, editing, deleting, resetting records and the upsell.
 * setUp starts a new process and the app, then opens a writable database that the helpers use to
 * seed teams and to read back what was stored. Screen helpers tap rows, popup items and dialog
 * buttons, then idle the main looper so the next dialog or list refresh is in place before an
 * assertion.
 */
package com.bralaza.scoreboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.dialog.TeamEditDialogFragment;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.sport.TeamStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J06-J11 and J13: the team roster as ConfigScreen starts it. */
@RunWith(RobolectricTestRunner.class)
public class TeamRosterTest {

    /**
     * Set fresh in setUp before every test.
     */
    private ConfigScreen config;
    private TeamStore store;
    private SQLiteDatabase db;

    @Rule
    public final TestRule io = AppDriver.ioOnCallingThread();

    @Before
    public void setUp() throws Exception {
        // newProcess runs before startApp, and both run before the store and database are fetched
        // for this test.
        AppDriver.newProcess();
        config = AppDriver.startApp();
        // Every stored-name assertion reads this volleyball store, so the roster under test has to
        // list the same sport's teams.
        store = SportRegistry.getInstance().getSport("Volleyball").getTeamStore();
        db = ScoreboardDatabaseHelper.getInstance(config).openWritableDatabase();
    }

    private TeamRosterListActivity openRoster(int button) {
        AppDriver.tap(config, button);
        return AppDriver.next(config, TeamRosterListActivity.class).get();
    }

    private static RecyclerView list(TeamRosterListActivity roster) {
        return roster.findViewById(R.id.team_roster_recycler_view);
    }

    /**
     * Reads only the RecyclerView's attached children, in on-screen order; rows that are not laid
     * out are not included.
     */
    private static List<String> shown(TeamRosterListActivity roster, int textId) {
        RecyclerView list = list(roster);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (TeamData team : store.queryTeams(db).blockingGet()) {
            names.add(team.getTeamName());
        }
        return names;
    }

    /**
     * Returns the first team with exactly this name, or null when there is none, in which case
     * giveRecord throws.
     */
    private TeamData stored(String name) {
        for (TeamData team : store.queryTeams(db).blockingGet()) {
            if (team.getTeamName().equals(name)) {
                return team;
            }
        }
        return null;
    }

    /**
     * For example, ("Home", 3, 2, -7) later formats as "M: 3-0, G: 0-2, P: -7": 3 match wins with
     * no losses, no game wins with 2 losses.
     */
    private void giveRecord(String name, int matchWins, int gameLosses, int points) {
        TeamData team = stored(name);
        team.setLoggedMatchWins(matchWins);
        team.setLoggedGameLosses(gameLosses);
        team.setLoggedPointDiff(points);
        store.saveTeam(db, team);
    }

    private static View dialogView(TeamRosterListActivity roster, String tag) {
        DialogFragment dialog = (DialogFragment) AppDriver.dialog(roster, tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getView();
    }

    /**
     * Opens the row's overflow popup, then calls its item listener directly with the found item,
     * as a tap on that item would.
     */
    private static void rowMenu(TeamRosterListActivity roster, int row, int itemId) {
        list(roster).getChildAt(row).findViewById(R.id.team_roster_list_item_overflow_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppDriver.idle();
    }

    private static void optionsMenu(TeamRosterListActivity roster, int itemId) {
        // performIdentifierAction returns false when no item handles the id, so a missing menu
        // item fails here.
        assertTrue(shadowOf(roster).getOptionsMenu().performIdentifierAction(itemId, 0));
        AppDriver.idle();
    }

    /** Picks the colour cell with the given 1-based number in the colour chooser. */
    private static void pickColour(TeamRosterListActivity roster, View teamDialog, int number) {
        teamDialog.findViewById(R.id.button_color_primary).performClick();
        TableLayout table = dialogView(roster, "ColorChooserDialog").findViewById(R.id.layout_color_chooser_pro);
        // The chooser must be 3 rows with 3 cells in the last one. Number n then maps to row
        // (n-1)/3 and cell (n-1)%3: 7 is row 2 cell 0, and 5 is row 1 cell 1.
        assertEquals(3, table.getChildCount());
        assertEquals(3, ((TableRow) table.getChildAt(2)).getChildCount());
        ((TableRow) table.getChildAt((number - 1) / 3)).getChildAt((number - 1) % 3).performClick();
        AppDriver.idle();
    }

    private static void save(View teamDialog, String name) {
        ((EditText) teamDialog.findViewById(R.id.edit_team_name)).setText(name);
        teamDialog.findViewById(R.id.dialog_team_edit_save_button).performClick();
        // Idles so the dialog's dismissal and the list refresh finish before the caller checks
        // them.
        AppDriver.idle();
    }

    /** J06: the list shows the sport's teams by name and a tapped row becomes ConfigScreen's left team. */
    @Test
    public void chooseTeam() {
        // With alpha added beside the two default teams, the list is sorted by name, so row 2 is
        // Visitor.
        store.createTeam(db, "alpha", 0, 0);
        TeamRosterListActivity roster = openRoster(R.id.button_search_left);
        assertEquals(Arrays.asList("alpha", "Home", "Visitor"), shown(roster, R.id.team_roster_list_item_team_name));
        assertEquals("Matches: 0-0, Sets: 0-0, Points: 0", shown(roster, R.id.team_roster_list_item_team_record).get(2));
        // A tapped row finishes the roster at once; returnResult hands its result to the config
        // screen, which shows Visitor on the left.
        list(roster).getChildAt(2).performClick();
        assertTrue(roster.isFinishing());
        AppDriver.returnResult(config, roster);
        assertEquals("Visitor", ((TextView) config.findViewById(R.id.config_team_team_left)).getText().toString());
    }

    /** J07: the add dialog stores a new team with the chosen colour and the list shows it. */
    @Test
    public void addTeam() {
        store.createTeam(db, "alpha", 0, 0);
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        AppDriver.tap(roster, R.id.team_roster_list_fab_add_new_team);
        View dialog = dialogView(roster, TeamEditDialogFragment.TAG);
        // Colour cell 7 is stored as brown_800.
        pickColour(roster, dialog, 7);
        save(dialog, "Eagles");
        assertNull(AppDriver.dialog(roster, TeamEditDialogFragment.TAG));
        assertEquals(ContextCompat.getColor(roster, R.color.brown_800), stored("Eagles").getColorPrimary());
        assertEquals(Arrays.asList("alpha", "Eagles", "Home", "Visitor"), shown(roster, R.id.team_roster_list_item_team_name));
    }

    /** The team dialog refuses a blank name and a name the sport already has, and stores nothing. */
    @Test
    public void addRefusesBlankAndDuplicateNames() {
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        AppDriver.tap(roster, R.id.team_roster_list_fab_add_new_team);
        View dialog = dialogView(roster, TeamEditDialogFragment.TAG);
        // A name of spaces alone is refused with the blank-name alert; after the alert is
        // dismissed, the dialog stays open for a second try.
        save(dialog, "   ");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(roster.getString(R.string.dialog_team_edit_team_name_blank), shadowOf(alert).getTitle());
        alert.dismiss();
        save(dialog, "Visitor");
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(roster.getString(R.string.dialog_team_edit_duplicate_team_name), shadowOf(alert).getTitle());
        // After the duplicate "Visitor" the edit dialog is still open, and only the two default
        // teams are stored.
        assertNotNull(AppDriver.dialog(roster, TeamEditDialogFragment.TAG));
        assertEquals(Arrays.asList("Home", "Visitor"), storedNames());
    }

    /** At four teams the add button shows the limit dialog instead of the team dialog. */
    @Test
    public void fourTeamsShowTheLimitDialog() {
        // Alpha and beta join the two defaults, making four, so the add button shows the limit
        // dialog and no edit dialog.
        store.createTeam(db, "alpha", 0, 0);
        store.createTeam(db, "beta", 0, 0);
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        AppDriver.tap(roster, R.id.team_roster_list_fab_add_new_team);
        assertNull(AppDriver.dialog(roster, TeamEditDialogFragment.TAG));
        dialogView(roster, "DialogTeamLimitReached").findViewById(R.id.dialog_team_limit_ok_button).performClick();
        assertNull(AppDriver.dialog(roster, "DialogTeamLimitReached"));
    }

    /** J08: edit recolours and renames a team in the table and keeps its record; the record button stays hidden (J12). */
    @Test
    public void editTeam() {
        giveRecord("Home", 3, 2, -7);
        long id = stored("Home").getTeamID();
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        rowMenu(roster, 0, R.id.team_overflow_edit_team);
        View dialog = dialogView(roster, TeamEditDialogFragment.TAG);
        // The dialog shows Home's 3 match wins and 0 losses from giveRecord.
        assertEquals("3-0", ((TextView) dialog.findViewById(R.id.dialog_team_edit_matches_win_loss)).getText().toString());
        View recordButton = dialog.findViewById(R.id.dialog_team_edit_button_edit_team_record);
        assertEquals(View.GONE, recordButton.getVisibility());
        assertFalse(recordButton.hasOnClickListeners());
        // Cell 5 is indigo_900, saved under the unchanged name. A second edit then renames the
        // team, and the same team id is kept, so the row is updated in place with its record
        // intact.
        pickColour(roster, dialog, 5);
        save(dialog, "Home");
        rowMenu(roster, 0, R.id.team_overflow_edit_team);
        save(dialogView(roster, TeamEditDialogFragment.TAG), "Zebras");
        TeamData team = stored("Zebras");
        assertEquals(id, team.getTeamID());
        assertEquals(ContextCompat.getColor(roster, R.color.indigo_900), team.getColorPrimary());
        assertEquals("M: 3-0, G: 0-2, P: -7", team.formatRecord("M", "G", "P"));
        assertEquals(Arrays.asList("Visitor", "Zebras"), shown(roster, R.id.team_roster_list_item_team_name));
    }

    /** J09: overflow, delete and confirm remove the team from the table and the list. */
    @Test
    public void deleteTeam() {
        store.createTeam(db, "alpha", 0, 0);
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        // Row 1 of alpha, Home, Visitor is Home, which the confirmation text names.
        rowMenu(roster, 1, R.id.team_overflow_delete_team);
        View dialog = dialogView(roster, "DialogConfirmDeleteSingleTeam");
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_delete_single_team_text)).getText().toString().contains("Home"));
        dialog.findViewById(R.id.button_delete_single_team_yes).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList("alpha", "Visitor"), storedNames());
        assertEquals(Arrays.asList("alpha", "Visitor"), shown(roster, R.id.team_roster_list_item_team_name));
    }

    /** J09 after a rotation with the confirmation open: the last row's team leaves the table and the list. */
    @Test
    public void deleteLastTeamAfterRecreate() {
        store.createTeam(db, "alpha", 0, 0);
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        // Asks to delete row 2, Visitor, then recreates the activity with the confirmation still
        // open; the restored dialog must still delete that team.
        rowMenu(roster, 2, R.id.team_overflow_delete_team);
        roster = AppDriver.recreate(roster);
        View dialog = dialogView(roster, "DialogConfirmDeleteSingleTeam");
        dialog.findViewById(R.id.button_delete_single_team_yes).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList("alpha", "Home"), storedNames());
        assertEquals(Arrays.asList("alpha", "Home"), shown(roster, R.id.team_roster_list_item_team_name));
    }

    /** J10: the options menu deletes all of the sport's teams after confirmation. */
    @Test
    public void deleteAllTeams() {
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        optionsMenu(roster, R.id.action_delete_all);
        View dialog = dialogView(roster, "DialogConfirmDeleteAllTeams");
        // Only the two default teams exist, so the text counts 2.
        assertEquals("Delete all 2 teams", ((TextView) dialog.findViewById(R.id.dialog_delete_all_teams_text)).getText().toString());
        dialog.findViewById(R.id.button_delete_all_teams_yes).performClick();
        AppDriver.idle();
        assertTrue(storedNames().isEmpty());
        assertEquals(0, list(roster).getChildCount());
    }

    /** J11: the options menu resets every team's record to zero after confirmation. */
    @Test
    public void resetAllRecords() {
        giveRecord("Home", 3, 2, -7);
        giveRecord("Visitor", 1, 4, 9);
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        optionsMenu(roster, R.id.action_reset_stats);
        // The reset zeros both seeded records in the store and in the list's record texts.
        dialogView(roster, "DialogConfirmResetTeamRecords").findViewById(R.id.button_reset_records_yes).performClick();
        AppDriver.idle();
        for (String name : Arrays.asList("Home", "Visitor")) {
            assertEquals("M: 0-0, G: 0-0, P: 0", stored(name).formatRecord("M", "G", "P"));
        }
        assertEquals(Arrays.asList("Matches: 0-0, Sets: 0-0, Points: 0", "Matches: 0-0, Sets: 0-0, Points: 0"),
                shown(roster, R.id.team_roster_list_item_team_record));
    }

    /** J13: the upsell icon and text open the store listing. */
    @Test
    public void upsellOpensStoreListing() {
        TeamRosterListActivity roster = openRoster(R.id.config_team_team_left);
        // The icon and the text each start an ACTION_VIEW intent with the same store data string.
        for (int id : new int[] {R.id.team_roster_list_view_upsell_icon, R.id.team_roster_list_view_upsell_text}) {
            AppDriver.tap(roster, id);
            Intent intent = shadowOf(roster).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=com.example.pro", intent.getDataString());
        }
    }
}
