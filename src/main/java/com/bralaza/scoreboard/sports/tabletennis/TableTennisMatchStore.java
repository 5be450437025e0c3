/*
 * Stores table tennis matches in the SQLite table tableMatchDataTableTennis. insert, loadMatch and
 * loadMatchLogs call createTable first, so they work on a fresh database. clearMatches checks that
 * the table exists instead, while deleteMatch and updateMatch assume it does. putMatchValues
 * flattens config, teams and match state into ContentValues, joining per-game lists into strings,
 * for insert or updateMatch. loadMatchLogs reads the newest rows back as MatchLogEntry summaries.
 */
package com.bralaza.scoreboard.sports.tabletennis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.log.MatchLogEntry;
import com.bralaza.scoreboard.sport.MatchStore;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TableTennisMatchStore implements MatchStore {
   /**
    * Deletes every row but keeps the table. The existence check avoids the SQLiteException that
    * delete would throw on a missing table.
    */
   public void clearMatches(SQLiteDatabase db) {
      if (ScoreboardUtils.tableExists(db, "tableMatchDataTableTennis")) {
         db.delete("tableMatchDataTableTennis", null, null);
      }

   }

   /**
    * Returns the new row id, or -1 when SQLite reports an error.
    */
   public long insert(SQLiteDatabase db, ContentValues values) {
      this.createTable(db);
      return db.insert("tableMatchDataTableTennis", null, values);
   }

   public List<MatchLogEntry> loadMatchLogs(Sport sport, SQLiteDatabase db, Context context) {
      String sportId = sport.getSportId();
      ArrayList<MatchLogEntry> entries = new ArrayList<>();
      // A null db yields an empty list.
      if (db != null) {
         this.createTable(db);
         // This query overload has no limit argument, so LIMIT rides on the ORDER BY text as
         // "matchStartDateTime DESC LIMIT 8". That gives the eight newest matches by start time.
         StringBuilder orderBy = new StringBuilder();
         orderBy.append("matchStartDateTime");
         orderBy.append(" DESC ");
         orderBy.append("LIMIT ");
         orderBy.append(8);
         // The reads below depend on these positions: 0 _id, 1 and 2 score strings, 3 and 6 team
         // names, 5 and 8 primary colours, 11 and 12 start and end times, 23 matchStatus.
         // Reordering the projection breaks them.
         Cursor cursor = db.query("tableMatchDataTableTennis", new String[]{"_id", "team1Scores", "team2Scores", "team1Name", "team1ID", "team1Color1", "team2Name", "team2ID", "team2Color1", "firstServe", "gameIDs", "matchStartDateTime", "matchEndDateTime", "templateType", "matchType", "gameWinsAt", "gameCount", "gameCap", "tieBreakerWinsAt", "tieBreakerCap", "totalTimeouts", "timeoutLength", "switchEnabled", "matchStatus"}, null, null, null, null, orderBy.toString());
         if (cursor != null) {
            try {
               if (cursor.moveToFirst()) {
                  do {
                     MatchLogEntry entry = new MatchLogEntry(sportId);
                     entry.setMatchIdValue(cursor.getInt(0));
                     // The score columns hold the space-separated per-game scores that
                     // putMatchValues writes, for example "11 7 11".
                     ScoreboardUtils.logMatchSummary(entry, context, cursor.getLong(11), cursor.getLong(12), cursor.getString(3), cursor.getString(6), cursor.getInt(5), cursor.getInt(8), ScoreboardUtils.parseIntList(cursor.getString(1)), ScoreboardUtils.parseIntList(cursor.getString(2)), cursor.getInt(23), sport.getGameLabel(true).toLowerCase(Locale.US));
                     entries.add(entry);
                  } while(cursor.moveToNext());
               }
            } finally {
               // Closing in finally releases the cursor even if building an entry throws.
               cursor.close();
            }
         }
      }

      return entries;
   }

   public void deleteMatch(SQLiteDatabase db, long matchId) {
      // matchId is a long, so the where clause is a numeric literal such as _id=42.
      db.delete("tableMatchDataTableTennis", "_id=" + matchId, null);
   }

   public void loadMatch(SQLiteDatabase db, long matchId, MatchData match, TeamData team1, TeamData team2) {
      // Creating the table first means loading from a fresh database finds no row instead of
      // failing on a missing table.
      this.createTable(db);
      ScoreboardUtils.loadMatch(db, "tableMatchDataTableTennis", matchId, match, team1, team2);
   }

   /**
    * Needs at least two teams: index 0 fills the team1 columns and index 1 the team2 columns. No
    * _id is written, so the same values serve both insert and updateMatch.
    */
   public void putMatchValues(ConfigData config, List<TeamData> teams, MatchData match, ContentValues values) {
      values.put("team1Name", teams.get(0).getTeamName());
      values.put("team1ID", teams.get(0).getTeamID());
      values.put("team1Color1", teams.get(0).getColorPrimary());
      values.put("team2Name", teams.get(1).getTeamName());
      values.put("team2ID", teams.get(1).getTeamID());
      values.put("team2Color1", teams.get(1).getColorPrimary());
      StringBuilder firstServes = new StringBuilder();
      StringBuilder gameIds = new StringBuilder();
      // games are numbered from 1
      int game = 0;
      while (game < match.getCurrentGameNumber()) {
         game++;
         firstServes.append(match.getFirstServe(game));
         firstServes.append(':');
         gameIds.append("0");
         gameIds.append(':');
      }
      values.put("firstServe", firstServes.toString());
      values.put("gameIDs", gameIds.toString());
      boolean bestOf = config.isBestOfMatch();
      values.put("templateType", config.getTemplateName());
      // matchType is 0 for best-of and 1 otherwise, and gameCount takes the matching count from
      // config.
      values.put("matchType", bestOf ? 0 : 1);
      values.put("gameWinsAt", config.getGameWinsAt());
      values.put("gameCount", bestOf ? config.getBestOfXMatch() : config.getPlayXGames());
      // A cap of 0 is stored whenever the cap is disabled.
      values.put("gameCap", config.isCapEnabled() ? config.getGameCap() : 0);
      values.put("tieBreakerWinsAt", config.getFinalGameWinsAt());
      values.put("tieBreakerCap", config.isTiebreakerCapEnabled() ? config.getFinalGameCap() : 0);
      values.put("totalTimeouts", match.getTimeoutsSummary());
      values.put("timeoutLength", config.getTimeoutLength());
      values.put("switchEnabled", config.isSwitchButtonEnabled());
      // Always the first server of game 1, not of the current game.
      values.put("currentServingTeam", match.getFirstServe(1));
      values.put("matchStartDateTime", match.getMatchStartTime());
      values.put("matchStatus", match.getGameState());
      // Each list is joined with single spaces and trimmed, so [11, 7, 11] gives "11 7 11". A null
      // or empty list leaves the column out of values. An update then keeps the stored value, and
      // an insert leaves it NULL.
      StringBuilder team1ScoresText = new StringBuilder();
      List<Integer> team1Scores = match.getTeamScores(1);
      if (team1Scores != null && team1Scores.size() > 0) {
         for (Integer score : team1Scores) {
            team1ScoresText.append(score);
            team1ScoresText.append(" ");
         }
         values.put("team1Scores", team1ScoresText.toString().trim());
      }
      StringBuilder team2ScoresText = new StringBuilder();
      List<Integer> team2Scores = match.getTeamScores(2);
      if (team2Scores != null && team2Scores.size() > 0) {
         for (Integer score : team2Scores) {
            team2ScoresText.append(score);
            team2ScoresText.append(" ");
         }
         values.put("team2Scores", team2ScoresText.toString().trim());
      }
      // These columns have INTEGER affinity, so a single value like "2" is stored as a number and
      // a multi-value string like "1 0" stays text.
      StringBuilder team1TimeoutsText = new StringBuilder();
      List<Integer> team1Timeouts = match.getTimeoutsUsed(1);
      if (team1Timeouts != null && team1Timeouts.size() > 0) {
         for (Integer timeout : team1Timeouts) {
            team1TimeoutsText.append(timeout);
            team1TimeoutsText.append(" ");
         }
         values.put("timeoutsUsedTeam1", team1TimeoutsText.toString().trim());
      }
      StringBuilder team2TimeoutsText = new StringBuilder();
      List<Integer> team2Timeouts = match.getTimeoutsUsed(2);
      if (team2Timeouts != null && team2Timeouts.size() > 0) {
         for (Integer timeout : team2Timeouts) {
            team2TimeoutsText.append(timeout);
            team2TimeoutsText.append(" ");
         }
         values.put("timeoutsUsedTeam2", team2TimeoutsText.toString().trim());
      }
      // Stamps the current wall-clock time in epoch milliseconds, so every call overwrites
      // matchEndDateTime.
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTime(new Date());
      values.put("matchEndDateTime", calendar.getTimeInMillis());
      values.put("matchStatus", match.getGameState());
   }

   public boolean updateMatch(SQLiteDatabase db, long matchId, ContentValues values) {
      // True only when a row with this id existed and was updated.
      return db.update("tableMatchDataTableTennis", values, "_id=" + matchId, null) > 0;
   }

   public void createTable(SQLiteDatabase db) {
      // IF NOT EXISTS makes repeat calls harmless, but an existing table keeps its old columns. A
      // column added here therefore does not reach databases that already have the table.
      db.execSQL("CREATE TABLE if not exists tableMatchDataTableTennis (_id INTEGER PRIMARY KEY AUTOINCREMENT, team1Scores TEXT, team2Scores TEXT, team1Name TEXT, team1ID INTEGER, team1Color1 INTEGER, team1Color2 INTEGER, team2Name TEXT, team2ID INTEGER, team2Color1 INTEGER, team2Color2 INTEGER, firstServe TEXT, gameIDs TEXT, timeoutsUsedTeam1 INTEGER, timeoutsUsedTeam2 INTEGER, matchStartDateTime INTEGER, matchEndDateTime INTEGER, matchResultsEmailedDateTime INTEGER, templateType INTEGER, matchType INTEGER, gameWinsAt INTEGER, gameCount INTEGER, gameCap INTEGER, tieBreakerWinsAt INTEGER, tieBreakerCap INTEGER, totalTimeouts INTEGER, timeoutLength INTEGER, switchEnabled INTEGER, autoSwitchEnabled INTEGER, tileAddEnabled INTEGER, refToolsEnabled INTEGER, currentServingTeam INTEGER, matchStatus INTEGER)");
   }
}
