/*
 * Loads the stored teams for a screen: loadTeams gets a readable database from
 * ScoreboardDatabaseHelper.getInstance, has the given TeamStore query it, then keeps the resulting
 * Single in teamList and returns it.
 */
package app.teams.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import com.bralaza.scoreboard.data.TeamData
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper
import com.bralaza.scoreboard.sport.TeamStore

class TeamListViewModel : ViewModel() {
    lateinit var teamList: Single<MutableList<TeamData>>

    fun loadTeams(context: Context, teamStore: TeamStore): Single<MutableList<TeamData>> {
        val helper = ScoreboardDatabaseHelper.getInstance(context)
        val db = helper.openReadableDatabase()
        teamList = teamStore.queryTeams(db)
        return teamList
    }
}
