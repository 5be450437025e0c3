/*
 * Declares the match persistence each sport supplies. Every method works on a SQLiteDatabase that
 * the caller supplies. putMatchValues turns config, teams and match state into ContentValues in
 * the shape that insert and updateMatch accept. loadMatch and loadMatchLogs read stored matches
 * back into MatchData, TeamData and MatchLogEntry objects.
 */
package com.bralaza.scoreboard.sport;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.log.MatchLogEntry;

import java.util.List;

public interface MatchStore {
   void clearMatches(SQLiteDatabase db);

   long insert(SQLiteDatabase db, ContentValues values);

   List<MatchLogEntry> loadMatchLogs(Sport sport, SQLiteDatabase db, Context context);

   void deleteMatch(SQLiteDatabase db, long matchId);

   /** Fills the match's game scores and timeouts and both teams' stored names, ids and colors. */
   void loadMatch(SQLiteDatabase db, long matchId, MatchData match, TeamData team1, TeamData team2);

   boolean updateMatch(SQLiteDatabase db, long matchId, ContentValues values);

   void putMatchValues(ConfigData config, List<TeamData> teams, MatchData match, ContentValues values);
}
