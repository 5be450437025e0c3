package app.teams.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import c.a.h
import com.bralaza.scoreboard.data.TeamData
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper
import com.bralaza.scoreboard.sport.TeamStore

class TeamListViewModel : ViewModel() {
    /**
     * Assigned only by loadTeams; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var teamList: h<List<TeamData>>

    fun loadTeams(context: Context, teamLogger: TeamStore): h<List<TeamData>> {
        val helper = ScoreboardDatabaseHelper.getInstance(context)
        val db = helper.openReadableDatabase()
        teamList = teamLogger.queryTeams(db)
        return teamList
    }
}
