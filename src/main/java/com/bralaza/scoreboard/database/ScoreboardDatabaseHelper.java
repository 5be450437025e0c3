/*
 * Creates, opens and upgrades the app's single SQLite database, which keeps saved match data in
 * one table per sport. The one shared helper comes from getInstance, and callers reach the
 * database through the open methods. The first open creates the database through onCreate, or
 * calls onUpgrade when the stored version is below 4. onUpgrade can call onCreate again to rebuild
 * the match tables after dropping them.
 */
package com.bralaza.scoreboard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralaza.scoreboard.util.ScoreboardUtils;

// Singleton SQLiteOpenHelper for the scoreboard database
public class ScoreboardDatabaseHelper extends SQLiteOpenHelper {

  /**
   * Set by the first getInstance call and never replaced, so every later caller shares this
   * helper.
   */
  private static ScoreboardDatabaseHelper instance;

  private static final String DB_NAME = "DBMatchPointScoreboard";

  /**
   * Passes a null cursor factory, so queries use the default cursors, and the caller's version
   * number decides whether onCreate or onUpgrade runs on first open.
   */
  public ScoreboardDatabaseHelper(final Context context, final int version) {
    super(context, DB_NAME, null, version);
  }

  public static ScoreboardDatabaseHelper getInstance(final Context context) {
    if (instance == null) {
      // Version 4 must match the highest step in onUpgrade. Only the first caller's context is
      // used; later calls ignore their argument and return the stored helper.
      instance = new ScoreboardDatabaseHelper(context, 4);
    }

    return instance;
  }

  /**
   * The first call to either open method opens the file, and SQLiteOpenHelper runs onCreate or
   * onUpgrade before returning the database.
   */
  public SQLiteDatabase openReadableDatabase() {
    return getReadableDatabase();
  }

  public SQLiteDatabase openWritableDatabase() {
    return getWritableDatabase();
  }

  // Prevent cloning
  @Override
  public Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }

  /**
   * Runs only for a database with no stored version, and again from the first upgrade step.
   * Because of IF NOT EXISTS, running it a second time leaves existing tables alone.
   */
  @Override
  public void onCreate(final SQLiteDatabase db) {
    // Times, colours and counts are stored as INTEGER, while scores, first serve and game IDs are
    // stored as TEXT.
    db.execSQL("CREATE TABLE IF NOT EXISTS tableMatchDataTableTennis (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "team1Scores TEXT, " +
            "team2Scores TEXT, " +
            "team1Name TEXT, " +
            "team1ID INTEGER, " +
            "team1Color1 INTEGER, " +
            "team1Color2 INTEGER, " +
            "team2Name TEXT, " +
            "team2ID INTEGER, " +
            "team2Color1 INTEGER, " +
            "team2Color2 INTEGER, " +
            "firstServe TEXT, " +
            "gameIDs TEXT, " +
            "timeoutsUsedTeam1 INTEGER, " +
            "timeoutsUsedTeam2 INTEGER, " +
            "matchStartDateTime INTEGER, " +
            "matchEndDateTime INTEGER, " +
            "matchResultsEmailedDateTime INTEGER, " +
            "templateType INTEGER, " +
            "matchType INTEGER, " +
            "gameWinsAt INTEGER, " +
            "gameCount INTEGER, " +
            "gameCap INTEGER, " +
            "tieBreakerWinsAt INTEGER, " +
            "tieBreakerCap INTEGER, " +
            "totalTimeouts INTEGER, " +
            "timeoutLength INTEGER, " +
            "switchEnabled INTEGER, " +
            "autoSwitchEnabled INTEGER, " +
            "tileAddEnabled INTEGER, " +
            "refToolsEnabled INTEGER, " +
            "currentServingTeam INTEGER, " +
            "matchStatus INTEGER)");

    // Same column set as the table-tennis table, so code reading either table can use the same
    // column names.
    db.execSQL("CREATE TABLE IF NOT EXISTS tableMatchDataVolleyball (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "team1Scores TEXT, " +
            "team2Scores TEXT, " +
            "team1Name TEXT, " +
            "team1ID INTEGER, " +
            "team1Color1 INTEGER, " +
            "team1Color2 INTEGER, " +
            "team2Name TEXT, " +
            "team2ID INTEGER, " +
            "team2Color1 INTEGER, " +
            "team2Color2 INTEGER, " +
            "firstServe TEXT, " +
            "gameIDs TEXT, " +
            "timeoutsUsedTeam1 INTEGER, " +
            "timeoutsUsedTeam2 INTEGER, " +
            "matchStartDateTime INTEGER, " +
            "matchEndDateTime INTEGER, " +
            "matchResultsEmailedDateTime INTEGER, " +
            "templateType INTEGER, " +
            "matchType INTEGER, " +
            "gameWinsAt INTEGER, " +
            "gameCount INTEGER, " +
            "gameCap INTEGER, " +
            "tieBreakerWinsAt INTEGER, " +
            "tieBreakerCap INTEGER, " +
            "totalTimeouts INTEGER, " +
            "timeoutLength INTEGER, " +
            "switchEnabled INTEGER, " +
            "autoSwitchEnabled INTEGER, " +
            "tileAddEnabled INTEGER, " +
            "refToolsEnabled INTEGER, " +
            "currentServingTeam INTEGER, " +
            "matchStatus INTEGER)");
  }

  /**
   * Opening a version-2 database, for example, skips the first block and runs the version-3 and
   * version-4 blocks in that order.
   */
  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // Each step checks both bounds, so a jump from 1 to 4 runs every step in order, and a later
    // step sees the tables an earlier one dropped or recreated.
    if (oldVersion <= 1 && newVersion >= 2) {
      // Delete old tables that can't be migrated
      db.execSQL("DROP TABLE IF EXISTS configVolleyball");
      db.execSQL("DROP TABLE IF EXISTS configTableTennis");

      db.execSQL("DROP TABLE IF EXISTS tableTeamDataVolleyball");
      db.execSQL("DROP TABLE IF EXISTS tableTeamDataTableTennis");

      db.execSQL("DROP TABLE IF EXISTS tableMatchDataVolleyball");
      db.execSQL("DROP TABLE IF EXISTS tableMatchDataTableTennis");
      // Recreates only the two match tables, both empty, so the version-3 updates below change no
      // rows. The team-data tables are not recreated, so the version-4 block skips them after this
      // step.
      onCreate(db);
    }

    if (oldVersion <= 2 && newVersion >= 3) {
      // Flip stored timeout counts of saved matches to totalTimeouts minus the stored value
      if (ScoreboardUtils.tableExists(db, "tableMatchDataVolleyball")) {
        // Example: a stored value of 1 with totalTimeouts 3 becomes 2. If either value is NULL,
        // the SQL arithmetic stores NULL.
        db.execSQL("UPDATE tableMatchDataVolleyball SET timeoutsUsedTeam1 = totalTimeouts - timeoutsUsedTeam1");
        db.execSQL("UPDATE tableMatchDataVolleyball SET timeoutsUsedTeam2 = totalTimeouts - timeoutsUsedTeam2");
      }

      if (ScoreboardUtils.tableExists(db, "tableMatchDataTableTennis")) {
        db.execSQL("UPDATE tableMatchDataTableTennis SET timeoutsUsedTeam1 = totalTimeouts - timeoutsUsedTeam1");
        db.execSQL("UPDATE tableMatchDataTableTennis SET timeoutsUsedTeam2 = totalTimeouts - timeoutsUsedTeam2");
      }
    }

    if (oldVersion <= 3 && newVersion >= 4) {
      // Each WHERE matches one exact old value, and no new value equals any old value, so a row
      // changed here is never matched again. The six statements can therefore run in any order.
      // Colours not listed keep their value.
      if (ScoreboardUtils.tableExists(db, "tableTeamDataVolleyball")) {
        db.execSQL("UPDATE tableTeamDataVolleyball SET teamColor1 = -4776932 WHERE teamColor1 = -65536"); // red
        db.execSQL("UPDATE tableTeamDataVolleyball SET teamColor1 = -37120 WHERE teamColor1 = -23296"); // orange
        db.execSQL("UPDATE tableTeamDataVolleyball SET teamColor1 = -5317 WHERE teamColor1 = -256"); // yellow
        db.execSQL("UPDATE tableTeamDataVolleyball SET teamColor1 = -11171025 WHERE teamColor1 = -14513374"); // green
        db.execSQL("UPDATE tableTeamDataVolleyball SET teamColor1 = -15064194 WHERE teamColor1 = -16776961"); // blue
        db.execSQL("UPDATE tableTeamDataVolleyball SET teamColor1 = -11922292 WHERE teamColor1 = -7722014"); // purple

        // Copies to every row, including rows whose colour was not remapped. It must come after
        // the remaps so that teamColor2 gets the new value.
        db.execSQL("UPDATE tableTeamDataVolleyball SET teamColor2 = teamColor1");
      }

      // Same remapping and copy as the volleyball block, applied to table-tennis teams.
      if (ScoreboardUtils.tableExists(db, "tableTeamDataTableTennis")) {
        db.execSQL("UPDATE tableTeamDataTableTennis SET teamColor1 = -4776932 WHERE teamColor1 = -65536"); // red
        db.execSQL("UPDATE tableTeamDataTableTennis SET teamColor1 = -37120 WHERE teamColor1 = -23296"); // orange
        db.execSQL("UPDATE tableTeamDataTableTennis SET teamColor1 = -5317 WHERE teamColor1 = -256"); // yellow
        db.execSQL("UPDATE tableTeamDataTableTennis SET teamColor1 = -11171025 WHERE teamColor1 = -14513374"); // green
        db.execSQL("UPDATE tableTeamDataTableTennis SET teamColor1 = -15064194 WHERE teamColor1 = -16776961"); // blue
        db.execSQL("UPDATE tableTeamDataTableTennis SET teamColor1 = -11922292 WHERE teamColor1 = -7722014"); // purple

        db.execSQL("UPDATE tableTeamDataTableTennis SET teamColor2 = teamColor1");
      }
    }
  }

}
