/*
 * Lists the teams stored for one sport and returns the team the user taps to the calling activity
 * as a result. onCreate resolves the sport from the launch intent or the saved state, builds an
 * adapter around an empty list, and then swaps in the teams that the view model loads on an IO
 * thread. Overflow clicks record a position and a team, and the popup menu then opens edit or
 * delete dialogs. Those dialogs call back into deleteTeam, onDialogResult, deleteAllTeams and
 * resetAllTeamRecords, which write through the sport's TeamStore and then update the adapter's
 * list. Every Rx subscription goes into one CompositeDisposable, which onDestroy clears.
 */
package com.bralaza.scoreboard.gui.config.roster

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.RxView
import com.bralaza.scoreboard.R
import com.bralaza.scoreboard.data.TeamData
import com.bralaza.scoreboard.dialog.DeleteAllTeamsDialog
import com.bralaza.scoreboard.dialog.DeleteSingleTeamDialog
import com.bralaza.scoreboard.dialog.ResetTeamRecordsDialog
import com.bralaza.scoreboard.dialog.TeamEditDialogFragment
import com.bralaza.scoreboard.dialog.TeamLimitDialog
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper
import com.bralaza.scoreboard.sport.SportRegistry
import com.bralaza.scoreboard.sport.Sport
import com.bralaza.scoreboard.sport.TeamStore
import com.bralaza.scoreboard.util.ScoreboardUtils
import com.bralaza.scoreboard.match.TiebreakerAlerts
import app.teams.viewmodel.TeamListViewModel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.team_roster_list_view.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Displays a list of team names that the user can click.
 */
class TeamRosterListActivity : AppCompatActivity(), PopupMenu.OnMenuItemClickListener {

    /**
     * Set in onCreate from the intent or the saved bundle, and saved again in onSaveInstanceState;
     * it is the key for the SportRegistry lookup and also chooses the record labels.
     */
    private lateinit var sportName: String
    private var subtitle: String? = null

    /**
     * Resolved from SportRegistry in onCreate; it supplies teamStore and the sportId handed to the
     * edit dialog.
     */
    private lateinit var sport: Sport

    /**
     * Performs every create, update, delete and reset; deleteAllTeams and resetAllTeamRecords
     * fetch it from sport again before use.
     */
    private lateinit var teamStore: TeamStore

    /**
     * Its teams list is the in-memory copy that each database callback mutates before notifying
     * the adapter.
     */
    private lateinit var rvAdapter: TeamRosterAdapter

    // For rx java.
    private val disposables = CompositeDisposable()

    /**
     * The team where the overflow was just clicked.
     */
    private var selectedTeam: TeamData? = null

    /**
     * Position selected for the Team row with a pending (consumed) overflow click.
     * So if position 2 in the list is clicked and there's a popup menu,
     * all operations must reference this position even if the user
     * then clicks on position 1 and the onClickListener() is called.
     * That's what this field fixes, thereby also keeping track of the
     * original team if the popup menu operation is DELETE_TEAM.
     */
    private var selectedPosition: Int = -1

    /**
     * Shown while an async create or delete runs; doFinally hides it on success and on error
     * alike.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var teamRosterViewModel: TeamListViewModel
 
    /**
     * A row tap returns that team at once; setResultTeam finishes the activity.
     */
    private fun createRowClickListener() = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Each row view's tag must hold its TeamRosterViewHolder; the holder's position picks
            // the team.
            val holder = view.tag as TeamRosterAdapter.TeamRosterViewHolder
            // The holder's position must still index into rvAdapter.teams; a position past the end
            // would throw.
            val clickedTeam: TeamData = rvAdapter.teams[holder.position]
            setResultTeam(clickedTeam)
        }
    }


    /**
     * Builds the confirmation text from the current count: 1 team gives preamble + "1 team", and 3
     * teams give preamble + "3 teams".
     */
    private fun showDeleteAllDialog() {
        val preamble = getString(R.string.team_roster_adapter_confirm_delete_all_1) + " "
        val numTeams = rvAdapter.teams.size
        // The plural form is hard-coded English.
        val quantity = if (numTeams == 1) {
            "1 team"
        } else {
            // With numTeams = 0 this yields "0 teams", so an empty list still gets a message.
            String.format("%s %s", numTeams, "teams")
        }
        val preEllipsis = preamble + quantity
        val dialog = DeleteAllTeamsDialog.newInstance(preEllipsis)
        dialog.show(supportFragmentManager, "DialogConfirmDeleteAllTeams")
    }

    // Button callbacks
    private fun startAddTeam() {
        // MAX_TEAMS is 4: with 4 teams listed the limit dialog appears, and with 3 the add dialog
        // opens; before the load emits, the count is 0.
        if (rvAdapter.teams.size >= MAX_TEAMS) {
            showTeamLimitDialog()
        } else {
            showAddTeamDialog()
        }
    }

    private fun showResetStatsDialog() {
        val dialog = ResetTeamRecordsDialog.newInstance()
        dialog.show(supportFragmentManager, "DialogConfirmResetTeamRecords")
    }

    private fun showTeamLimitDialog() {
        val dialog = TeamLimitDialog()
        dialog.show(supportFragmentManager, "DialogTeamLimitReached")
    }

    /**
     * Only the sport id is passed and no TEAM_DATA_KEY, unlike showEditTeamDialog; the result
     * comes back through onDialogResult.
     */
    private fun showAddTeamDialog() {
        val dialog = TeamEditDialogFragment()
        val bundle = Bundle()
        bundle.putString(TeamEditDialogFragment.SPORT_NAME_KEY, sport.sportId)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, TeamEditDialogFragment.TAG)
    }

    /**
     * Linear search by teamID; returns null when no listed team has that id.
     */
    private fun findTeamById(id: Long): TeamData? {
        for (teamData in rvAdapter.teams) {
            if (teamData.teamID == id) {
                return teamData
            }
        }
        return null
    }

    private fun showRowOverflowMenu(view: View) {
        val popupMenu = PopupMenu(this, view)
        popupMenu.setOnMenuItemClickListener(this)
        // Item clicks go to this activity's onMenuItemClick, which acts on selectedTeam.
        popupMenu.inflate(R.menu.menu_select_team_row_overflow_copy_team_disabled)
        popupMenu.show()
    }

    /**
     * The middle label is the sets string only when sportName equals "Volleyball" exactly, and the
     * games string otherwise.
     */
    private fun recordLineFor(team: TeamData): String {
        return team.formatRecord(getString(R.string.team_data_matches), getString(
            if (sportName == "Volleyball") {
                R.string.team_data_sets
            } else {
                R.string.team_data_games
            }), getString(R.string.team_data_points))
    }

    /**
     * A null team does nothing, and the activity stays open.
     */
    private fun setResultTeam(data: TeamData?) {
        if (data != null) {
            val extras = Bundle()
            extras.putString(EXTRAS_KEY_ACTIVITY_TEAM_NAME, data.teamName)
            extras.putInt(EXTRAS_KEY_ACTIVITY_TEAM_COLOR, data.colorPrimary)
            extras.putLong(EXTRAS_KEY_ACTIVITY_TEAM_ID, data.teamID)
            val intent = Intent()
            intent.putExtras(extras)
            // The caller receives name, color and id under the EXTRAS_KEY_ACTIVITY_* keys.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun showDeleteTeamDialog(team: TeamData?) {
        if (team != null) {
            // The message has three lines: the team label and name, the sport label and sportName,
            // then the formatted record.
            val message = getString(R.string.team_roster_adapter_team) + " " + team.teamName + "\n" + getString(
                R.string.sport
            ) + " " + sportName + "\n" + recordLineFor(team)
            // The dialog gets the selectedPosition and selectedTeam fields, which the overflow
            // listener set, not the team parameter.
            val dialog = DeleteSingleTeamDialog.newInstance(message, selectedPosition, selectedTeam)
            dialog.show(supportFragmentManager, "DialogConfirmDeleteSingleTeam")
        }
    }

    private fun showEditTeamDialog(team: TeamData?) {
        if (team != null) {
            val dialog = TeamEditDialogFragment()
            val bundle = Bundle()
            bundle.putString(TeamEditDialogFragment.SPORT_NAME_KEY, sport.sportId)
            bundle.putSerializable(TeamEditDialogFragment.TEAM_DATA_KEY, team)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, TeamEditDialogFragment.TAG)
        }
    }

    /**
     * Captures the row's position and team before the popup opens, so the later menu choice still
     * acts on this team even if another row is tapped meanwhile.
     */
    private fun createOverflowClickListener() = View.OnClickListener { view ->
        val holder = view.tag as TeamRosterAdapter.TeamRosterViewHolder
        selectedPosition = holder.position
        selectedTeam = rvAdapter.teams[selectedPosition]
        showRowOverflowMenu(view)
    }

    /**
     * Deletes on an IO thread, then removes the row on the main thread; on error the failure is
     * only logged and the list is left as it was.
     */
    fun deleteTeam(teamData: TeamData) {
        progressBar.visibility = View.VISIBLE
        disposables.add(
            Completable.fromCallable {
                val readableDb = ScoreboardDatabaseHelper
                    .getInstance(this).readableDatabase
                teamStore.deleteTeam(readableDb, teamData.teamID)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { progressBar.visibility = View.GONE }
                .subscribe(
                    {
                        // The row is found by team ID: after recreation teamData is a copy and
                        // selectedPosition is lost.
                        val position = rvAdapter.teams.indexOfFirst { it.teamID == teamData.teamID }
                        // indexOfFirst gives -1 when the team is no longer listed, and then
                        // nothing is removed.
                        if (position >= 0) {
                            rvAdapter.teams.removeAt(position)
                            // Removing one row with notifyItemRemoved avoids rebinding the whole
                            // list.
                            rvAdapter.notifyItemRemoved(position)
                        }
                    },
                    { e ->
                        Log.e("MPS", "Error deleting team '${teamData.teamName}': ${e.message}")
                    }
                )
        )
    }

    /**
     * Callback for when the TeamEditDialogFragment dialog or the record edit dialog is closed.
     *
     * @param dialogResult the values returned by the dialog
     */
    fun onDialogResult(dialogResult: Map<String, Any>?) {
        // A null result is ignored.
        if (dialogResult != null) {
            // The type key must hold a String, or the cast throws; names other than the two
            // checked below fall through unhandled.
            val dialogName = dialogResult[DIALOG_TYPE_STRING_KEY] as String
            if (dialogName == TeamEditDialogFragment.TAG) {
                // EDIT_MODE_KEY and the color must be present, since these non-null casts throw on
                // a missing value; the name may be null.
                val isEditing = dialogResult[TeamEditDialogFragment.EDIT_MODE_KEY] as Boolean
                val newName = dialogResult[EXTRAS_KEY_ACTIVITY_TEAM_NAME] as String?
                val newColor = dialogResult[EXTRAS_KEY_ACTIVITY_TEAM_COLOR] as Int
                // Create path: createTeam runs on IO with newColor for both color arguments, and
                // the returned TeamData is appended.
                if (!isEditing) {
                    progressBar.visibility = View.VISIBLE
                    disposables.add(
                        Single.fromCallable {
                            val readableDb = ScoreboardDatabaseHelper
                                .getInstance(this).readableDatabase
                            teamStore.createTeam(
                                readableDb, newName, newColor, newColor
                            )
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally { progressBar.visibility = View.GONE }
                            .subscribe(
                                { teamData ->
                                    rvAdapter.teams.add(teamData)
                                    // Sorting can move the new team to any position, so the whole
                                    // list is refreshed rather than a single insert.
                                    ScoreboardUtils.sortTeams(rvAdapter.teams)
                                    rvAdapter.notifyDataSetChanged()
                                },
                                { e ->
                                    Log.e("MPS", "Error creating team: ${e.message}")
                                }
                            )
                    )
                } else {
                    // Edit path: ids that are null, 0 or negative (such as the -3 back sentinel)
                    // are skipped.
                    val teamId = dialogResult[EXTRAS_KEY_ACTIVITY_TEAM_ID] as Long?
                    if (teamId != null && teamId > 0) {
                        val team = rvAdapter.teams.find { it.teamID == teamId }
                        if (team != null) {
                            // The in-memory team changes before the database write, so the list
                            // shows the new values even if the update fails, because update errors
                            // are discarded.
                            team.teamName = newName
                            team.colorPrimary = newColor
                            disposables.add(
                                Completable.fromCallable {
                                    val readableDb = ScoreboardDatabaseHelper
                                        .getInstance(this).readableDatabase
                                    teamStore.updateTeam(readableDb, team)
                                }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        {
                                            // Re-sorts because a renamed team may belong at a
                                            // different position.
                                            ScoreboardUtils.sortTeams(rvAdapter.teams)
                                            rvAdapter.notifyDataSetChanged()
                                        },
                                        { /* ignore update errors */ }
                                    )
                            )
                        }
                    }
                }
            } else if (dialogName == DIALOG_EDIT_RECORD_STRING_KEY) {
                // Refresh the TeamEditDialogFragment if it is currently shown.
                val teamEditDialogFragment = supportFragmentManager.findFragmentByTag(TeamEditDialogFragment.TAG) as TeamEditDialogFragment?
                teamEditDialogFragment?.let {
                    if (it.isAdded) {
                        it.updateRecordViews()
                    }
                }

                // All six values use non-null casts, so a missing key throws.
                val teamDbId = dialogResult[EXTRAS_KEY_RECORD_TEAM_ID] as Long
                val newMatchWins = dialogResult[EXTRAS_KEY_ACTIVITY_TEAM_MATCH_WINS] as Int
                val newMatchLosses = dialogResult[EXTRAS_KEY_ACTIVITY_TEAM_MATCH_LOSSES] as Int
                val newGameWins = dialogResult[EXTRAS_KEY_ACTIVITY_TEAM_GAME_WINS] as Int
                val newGameLosses = dialogResult[EXTRAS_KEY_ACTIVITY_TEAM_GAME_LOSSES] as Int
                val newPoints = dialogResult[EXTRAS_KEY_ACTIVITY_TEAM_POINTS] as Int
                // If no listed team has this id, nothing is copied, but the list is still
                // refreshed.
                val affectedTeam = findTeamById(teamDbId)
                if (affectedTeam != null) {
                    // Only update the UI.
                    affectedTeam.setLoggedMatchWins(newMatchWins)
                    affectedTeam.setLoggedMatchLosses(newMatchLosses)
                    affectedTeam.setLoggedGameWins(newGameWins)
                    affectedTeam.setLoggedGameLosses(newGameLosses)
                    // The points value is stored as the team's point difference.
                    affectedTeam.setLoggedPointDiff(newPoints)
                }
                rvAdapter.notifyDataSetChanged()
            }
        }
    }

    // Finishes with the sentinel team ID -3 instead of a selected team.
    override fun onBackPressed() {
        // Only the id extra is set, with no name or color, so the result differs in shape from the
        // one setResultTeam builds.
        val intent = Intent()
        val bundle = Bundle()
        bundle.putLong(EXTRAS_KEY_ACTIVITY_TEAM_ID, -3L)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked before the layout is set.
        ScoreboardUtils.lockOrientation(this)

        teamRosterViewModel = ViewModelProviders.of(this).get(TeamListViewModel::class.java)

        setContentView(R.layout.team_roster_list_view)

        // On first launch the name comes from the intent extras, and after recreation from the
        // saved bundle; either cast throws if the name is missing.
        sportName = if (savedInstanceState == null) {
            (intent.extras as Bundle).getString(BUNDLE_KEY_SPORT_NAME) as String
        } else {
            savedInstanceState.getString(BUNDLE_KEY_SPORT_NAME) as String
        }
        sport = SportRegistry.getInstance().getSport(sportName)
        teamStore = sport.teamStore

        // It is not truly known until the database is queried what form the results will take before
        // packing the results into the adapter, where the adapter extracts the data to be rendered
        // in the RecyclerView.
        val teams = ArrayList<TeamData>()
        // The adapter starts with an empty list, and the load below replaces it.
        rvAdapter = TeamRosterAdapter(this, teams, sportName)
        rvAdapter.teamClickListener = createRowClickListener()

        rvAdapter.rowItemOverflowClickListener = createOverflowClickListener()

        // Do an async query for the teams in the table, if any.
        val recycler = findViewById<RecyclerView>(R.id.team_roster_recycler_view)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = rvAdapter
        progressBar = findViewById(R.id.team_roster_list_progress_bar)
        disposables.add(
            teamRosterViewModel.loadTeams(this, sport.teamStore)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { rvAdapter.teams = it },
                    { /* ignore load errors */ }
                )
        )

        // Add-team button, throttled against repeated taps.
        val button = findViewById<FloatingActionButton>(R.id.team_roster_list_fab_add_new_team)
        disposables.add(
            RxView.clicks(button)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe { startAddTeam() }
        )

        val sb = StringBuilder()
        if (subtitle != null && subtitle != "") {
            sb.append(" (").append(subtitle).append(")")
        }
        // The icon and the text both open the store listing.
        team_roster_list_view_upsell_icon.setOnClickListener { ScoreboardUtils.openPlayStoreListing(this) }
        team_roster_list_view_upsell_text.setOnClickListener {
            ScoreboardUtils.openPlayStoreListing(this)
        }
        // The !! throws if the activity has no action bar; the up arrow is handled as
        // android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.team_roster_select_team)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Both menu resources inflate into the same options menu, team actions first.
        menuInflater.inflate(R.menu.menu_team_roster, menu)
        menuInflater.inflate(R.menu.menu_non_main_options_free, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes pending subscriptions so their callbacks no longer touch views after
        // destroy, and unlike dispose it leaves the composite reusable.
        disposables.clear()
    }

    /**
     * Acts on the team stored by the overflow listener; any other item returns false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.team_overflow_edit_team -> {
                showEditTeamDialog(selectedTeam)
                return true
            }

            R.id.team_overflow_delete_team -> {
                showDeleteTeamDialog(selectedTeam)
                return true
            }
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation is treated like back, so it finishes with the -3 sentinel result.
                onBackPressed()
                return true
            }

            R.id.action_delete_all -> {
                showDeleteAllDialog()
                return true
            }

            R.id.action_reset_stats -> {
                showResetStatsDialog()
                return true
            }


            R.id.menuEmailDeveloper -> {
                ScoreboardUtils.sendFeedbackEmail(this)
                return true
            }

            R.id.menuGoPro -> {
                TiebreakerAlerts.openRatingPage(this)
                return true
            }

            R.id.menuItemAbout -> {
                ScoreboardUtils.showAboutDialog(this)
                return true
            }
        }
        return false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The !! throws if the saved bundle lacks the sport name.
        sportName = savedInstanceState.getString(BUNDLE_KEY_SPORT_NAME)!!
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Saved so that onCreate and onRestoreInstanceState can recover the sport after
        // recreation.
        savedInstanceState.putString(BUNDLE_KEY_SPORT_NAME, sportName)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Unlike deleteTeam, this clears the database synchronously on the calling thread, then
     * empties the list.
     */
    fun deleteAllTeams() {
        teamStore = sport.teamStore
        val readableDb = ScoreboardDatabaseHelper.getInstance(this)
            .readableDatabase
        teamStore.clearTeams(readableDb)
        rvAdapter.teams.clear()
        rvAdapter.notifyDataSetChanged()
    }

    /**
     * Resets the records in the database, then clears each listed team's logged values in memory;
     * names and order stay as they are.
     */
    fun resetAllTeamRecords() {
        teamStore = sport.teamStore
        val readableDb = ScoreboardDatabaseHelper.getInstance(this)
            .readableDatabase
        teamStore.resetAllTeams(readableDb)
        for (teamData in rvAdapter.teams) {
            teamData.resetLogged()
        }
        rvAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * These string keys must match the keys the dialogs put into their results and bundles;
         * MAX_TEAMS caps the add button.
         */
        private const val MAX_TEAMS = 4
        private const val BUNDLE_KEY_SPORT_NAME = "Sport Name"
        private const val DIALOG_TYPE_STRING_KEY = "What type of dialog is this"
        private const val DIALOG_EDIT_RECORD_STRING_KEY = "DialogEditRecord"
        private const val EXTRAS_KEY_ACTIVITY_TEAM_NAME = "Team Name from Edit Dialog"
        private const val EXTRAS_KEY_ACTIVITY_TEAM_COLOR = "Team Color from Edit Dialog"
        private const val EXTRAS_KEY_ACTIVITY_TEAM_ID = "Team's Database ID when inserted"
        private const val EXTRAS_KEY_RECORD_TEAM_ID = "Team ID"
        private const val EXTRAS_KEY_ACTIVITY_TEAM_MATCH_WINS = "Match Wins"
        private const val EXTRAS_KEY_ACTIVITY_TEAM_MATCH_LOSSES = "Match Losses"
        private const val EXTRAS_KEY_ACTIVITY_TEAM_GAME_WINS = "Game Wins"
        private const val EXTRAS_KEY_ACTIVITY_TEAM_GAME_LOSSES = "Game Losses"
        private const val EXTRAS_KEY_ACTIVITY_TEAM_POINTS = "Points"
    }

}
