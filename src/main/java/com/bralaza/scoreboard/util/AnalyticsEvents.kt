/*
 * Sends match events to Firebase Analytics by packing settings, teams and results into a Bundle
 * under fixed keys and logging it under an event name. logMatchStart records the configuration a
 * match starts with, logMatchEnd the winner, loser and score history, and logShare what was shared
 * and from where. The methods share no state; each call builds its own Bundle.
 */
package com.bralaza.scoreboard.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralaza.scoreboard.data.ConfigData
import com.bralaza.scoreboard.data.MatchData
import com.bralaza.scoreboard.data.TeamData

class AnalyticsEvents {
    companion object {
        /**
         * Logs the settings of a starting match. Only Volleyball and Table Tennis
         * matches are logged.
         */
        @JvmStatic
        fun logMatchStart(context: Context, analytics: FirebaseAnalytics, configData: ConfigData,
                          teamLeft: TeamData, teamRight: TeamData,
                          time: Long) {
            val bundle = Bundle()
            
            // add day and time
            bundle.putString("datetime_start",
                    time.toString() + " - " + ScoreboardUtils.formatDateTime(time))
            
            bundle.putString("sport", configData.sportName)
            bundle.putString("template", configData.templateName)
            // pairColorIndices maps each primary color to its 1-based palette position, or -1 when
            // the color is not in the palette, so a team whose color is the third palette entry
            // logs 3.
            val colorIndices = TeamColors.pairColorIndices(context, teamLeft.colorPrimary, teamRight.colorPrimary)
            bundle.putString("team_1_name", teamLeft.teamName)
            bundle.putInt("team_1_color", colorIndices.first)
            bundle.putString("team_2_name", teamRight.teamName)
            bundle.putInt("team_2_color", colorIndices.second)
            bundle.putInt("set_wins_at", configData.gameWinsAt)
            bundle.putBoolean("cap_enabled", configData.isCapEnabled)
            
            // The set count depends on the match mode: with isBestOfMatch true and bestOfXMatch 5
            // this logs "Best of" and 5, otherwise "Play X Sets" with playXGames.
            val gameCount: Int
            if (configData.isBestOfMatch) {
                bundle.putString("play_or_best", "Best of")
                gameCount = configData.bestOfXMatch
            } else {
                bundle.putString("play_or_best", "Play X Sets")
                gameCount = configData.playXGames
            }
            bundle.putInt("num_sets", gameCount)
            
            bundle.putInt("final_set_to", configData.finalGameWinsAt)
            bundle.putBoolean("final_set_cap_enabled", configData.isTiebreakerCapEnabled)
            bundle.putInt("final_set_cap", configData.finalGameCap)
            bundle.putBoolean("final_set_switch_alert_enabled", configData.isTiebreakerSwitchAlertEnabled)
            bundle.putInt("final_set_switch_alert_point", configData.tiebreakerSwitchPoint)
            bundle.putBoolean("timeouts_enabled", configData.isTimeoutsEnabled)
            bundle.putInt("timeouts_count", configData.numTimeouts)
            bundle.putInt("timeouts_length", configData.timeoutLength)
            bundle.putBoolean("switch_sides_button_enabled",
                    configData.isSwitchButtonEnabled)
            bundle.putBoolean("auto_switch_enabled", configData.isAutoSwitch)
            
            when (configData.sportName) {
                "Volleyball" -> {
                    // Outdoor Volleyball
                    bundle.putString("starting_score",
                            configData.isStartingScoreEnabled.toString() +
                            ":  " + configData.startingScoreLeft + " - "
                            + configData.startingScoreRight)
                    bundle.putString("outdoor_switch_alert",
                            configData.isSwitchAlertEnabled.toString() +
                            ": " + configData.switchPoint)
                    bundle.putString("outdoor_switch_alert_audio",
                            configData.isSwitchAlertAudioEnabled.toString()
                            + ": " + configData.switchAlertAudio)
                }
                "Table Tennis" -> {
                    // Table Tennis
                    bundle.putInt("change_serve_every", configData.changeServeEvery)
                }
                else -> {
                    // Returning here skips logEvent, so for any other sport the filled bundle is
                    // dropped and nothing is sent.
                    return
                }
            }
            
            analytics.logEvent("event_match_start", bundle)
        }
    
        /**
         * Logs the result of a finished match.
         */
        @JvmStatic
        fun logMatchEnd(analytics: FirebaseAnalytics,
                        configData: ConfigData,
                        matchData: MatchData,
                        winnerTeam: TeamData,
                        loserTeam: TeamData,
                        time: Long) {
            // Unlike logMatchStart, this has no sport check and logs a finished match of any
            // sport.
            val bundle = Bundle()
            // add day and time
            bundle.putString("datetime_end",
                    time.toString() + " - " + ScoreboardUtils.formatDateTime(time))
            
            // add other pairs
            bundle.putString("sport", configData.sportName)
            bundle.putString("template", configData.templateName)
            bundle.putString("winning_team", winnerTeam.teamName)
            bundle.putString("losing_team", loserTeam.teamName)
            val gameCount: Int
            if (configData.isBestOfMatch) {
                bundle.putString("play_or_best", "Best of")
                gameCount = configData.bestOfXMatch
            } else {
                bundle.putString("play_or_best", "Play X Sets")
                gameCount = configData.playXGames
            }
            bundle.putInt("num_sets", gameCount)
            // Each team's numWins is sent as is, next to the raw scoreHistory text under
            // match_scores.
            bundle.putInt("winning_team_num_wins", winnerTeam.numWins)
            bundle.putInt("losing_team_num_wins", loserTeam.numWins)
            bundle.putString("match_scores", matchData.scoreHistory)
            analytics.logEvent("event_match_end", bundle)
        }
    
        /**
         * Records a scoreboard share: shareSource names where it came from and matchEndText
         * carries the report text.
         */
        @JvmStatic
        fun logShare(analytics: FirebaseAnalytics,
                     shareSource: String,
                     configData: ConfigData,
                     matchData: MatchData,
                     dateTime: Long) {
            val bundle = Bundle()
            // add other pairs
            bundle.putString("scoreboard_share_datetime", ScoreboardUtils.formatDateTime(dateTime))
            bundle.putString("sport", configData.sportName)
            bundle.putString("template", configData.templateName)
            bundle.putString("scoreboard_share_source", shareSource)
            bundle.putString("scoreboard_share_match_report", matchData.matchEndText)
            analytics.logEvent("event_scoreboard_share", bundle)
        }
    }
}
