/*
 * Shows teams in a RecyclerView, one row each with name, record line and a gradient background in
 * the team's colors. onCreateViewHolder inflates a row and wires the two click listeners, which
 * must be set beforehand; onBindViewHolder fills the row from teams. Each holder stores itself in
 * its views' tags so the shared listeners can find the tapped row.
 */
package com.bralaza.scoreboard.gui.config.roster

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralaza.scoreboard.R
import com.bralaza.scoreboard.ViewIds
import com.bralaza.scoreboard.data.TeamData
import com.bralaza.scoreboard.util.ScoreboardUtils

class TeamRosterAdapter(
        private val context: Context,
        teams: MutableList<TeamData>,
        private val sportName: String
) : RecyclerView.Adapter<TeamRosterAdapter.TeamRosterViewHolder>() {
    lateinit var teamClickListener: View.OnClickListener
    lateinit var rowItemOverflowClickListener: View.OnClickListener
    
    /**
     * Passes three labels to TeamData.formatRecord: matches, a middle label chosen by sport, and
     * points. The sport check is an exact string match, so "Volleyball" gets the sets label while
     * "Table Tennis" or any other name gets the games label.
     */
    private fun buildRecordLine(data: TeamData): String {
        return data.formatRecord(
                context.getString(R.string.team_data_matches),
                when {
                    sportName == "Volleyball" -> {
                        context.getString(R.string.team_data_sets)
                    }
                    else -> {
                        context.getString(R.string.team_data_games)
                    }
                },
                context.getString(R.string.team_data_points)
        )
    }
    
    class TeamRosterViewHolder(view: View,
                               teamClickListener: View.OnClickListener,
                               rowItemOverflowClickListener: View.OnClickListener)
        : RecyclerView.ViewHolder(view) {
        val rowBackground: View = view.findViewById<View>(ViewIds.team_roster_row_background)
        val teamNameView: TextView = view.findViewById<TextView>(ViewIds.team_roster_list_item_team_name)
        val teamRecordView: TextView = view.findViewById<TextView>(ViewIds.team_roster_list_item_team_record)
        private val overflowButton: ImageButton =
                view.findViewById<ImageButton>(ViewIds.team_roster_list_item_overflow_button)
        
        /**
         * Tagging both the row and its overflow button with this holder lets either listener read
         * view.tag to reach the holder of the tapped row.
         */
        init {
            view.tag = this
            view.setOnClickListener(teamClickListener)
            overflowButton.tag = this
            overflowButton.setOnClickListener(rowItemOverflowClickListener)
        }
    }
    
    override fun getItemCount(): Int = teams.size
    
    /**
     * Name and record text are both styled with the team's primary color, and the row background
     * is built from the primary and secondary colors.
     */
    override fun onBindViewHolder(holder: TeamRosterViewHolder, position: Int) {
        val teamName = teams[position].teamName
        val record = buildRecordLine(this.teams[position])
        
        holder.teamNameView.text = teamName
        ScoreboardUtils.applyTextStyle(holder.teamNameView.context,
                holder.teamNameView, this.teams[position].colorPrimary, false)
        holder.teamRecordView.text = record
        ScoreboardUtils.applyTextStyle(holder.teamNameView.context,
                holder.teamRecordView, this.teams[position].colorPrimary, false)
        holder.rowBackground.background = ScoreboardUtils.createStyledGradient(
                this.teams[position].colorPrimary, this.teams[position].colorSecondary, false,
                Color.WHITE, 5)
    }
    
    /**
     * Reads both lateinit listeners here, so they must be assigned before the RecyclerView first
     * asks for rows, or the access throws UninitializedPropertyAccessException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamRosterViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.team_roster_row, parent, false)
        
        return TeamRosterViewHolder(view, teamClickListener, rowItemOverflowClickListener)
    }
    
    init {
        context.resources.getDimensionPixelSize(R.dimen.team_roster_list_item_team_name_font_size)
        context.resources.getDimensionPixelSize(R.dimen.team_roster_list_item_team_record_font_size)
        ContextCompat.getColor(context, R.color.white80)
    }
    
    /**
     * The constructor argument seeds this property; assigning a new list calls
     * notifyDataSetChanged so every visible row rebinds, since the adapter is not told which items
     * changed.
     */
    var teams: MutableList<TeamData> = teams
        set(listTeamData) {
            field = listTeamData
            notifyDataSetChanged()
        }
}
