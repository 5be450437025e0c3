/*
 * Persists volleyball matches in a single SQLite table. putMatchValues flattens a match, its two
 * teams and the config into ContentValues; insert adds them as a new row, or updateMatch writes
 * them over the row with a given id. loadMatchLogs reads the eight most recently started matches
 * back as summary log entries, and loadMatch hands row loading to a shared utility. Per-game lists
 * are kept as text: scores and timeouts are space-separated, and first serves and game ids are
 * colon-terminated. createTable runs before inserts and reads so they work on a new database.
 */
package com.bralaza.scoreboard.sports.volleyball;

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

public class VolleyballMatchDao implements MatchStore {
	/**
	 * Because of "if not exists", this is a no-op once the table is present, so callers may run it
	 * on every access. An existing table keeps its old columns.
	 */
	public void createTable(SQLiteDatabase db) {
		StringBuilder createStatement = new StringBuilder();

		createStatement.append("CREATE TABLE if not exists ").append("tableMatchDataVolleyball").append(" (")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("team1Scores").append(" TEXT, ")
				.append("team2Scores").append(" TEXT, ")
				.append("team1Name").append(" TEXT, ")
				.append("team1ID").append(" INTEGER, ")
				.append("team1Color1").append(" INTEGER, ")
				.append("team1Color2").append(" INTEGER, ")
				.append("team2Name").append(" TEXT, ")
				.append("team2ID").append(" INTEGER, ")
				.append("team2Color1").append(" INTEGER, ")
				.append("team2Color2").append(" INTEGER, ")
				.append("firstServe").append(" TEXT, ")
				.append("gameIDs").append(" TEXT, ")
				.append("timeoutsUsedTeam1").append(" INTEGER, ")
				.append("timeoutsUsedTeam2").append(" INTEGER, ")
				.append("matchStartDateTime").append(" INTEGER, ")
				.append("matchEndDateTime").append(" INTEGER, ")
				.append("matchResultsEmailedDateTime").append(" INTEGER, ")
				.append("templateType").append(" INTEGER, ")
				.append("matchType").append(" INTEGER, ")
				.append("gameWinsAt").append(" INTEGER, ")
				.append("gameCount").append(" INTEGER, ")
				.append("gameCap").append(" INTEGER, ")
				.append("tieBreakerWinsAt").append(" INTEGER, ")
				.append("tieBreakerCap").append(" INTEGER, ")
				.append("totalTimeouts").append(" INTEGER, ")
				.append("timeoutLength").append(" INTEGER, ")
				.append("switchEnabled").append(" INTEGER, ")
				.append("autoSwitchEnabled").append(" INTEGER, ")
				.append("tileAddEnabled").append(" INTEGER, ")
				.append("refToolsEnabled").append(" INTEGER, ")
				.append("currentServingTeam").append(" INTEGER, ")
				.append("matchStatus").append(" INTEGER)");

		db.execSQL(createStatement.toString());
	}

	@Override
	public List<MatchLogEntry> loadMatchLogs(Sport sport, SQLiteDatabase db, Context ctx) {

		// The sport id is stamped on each log entry built below.
		String sportNameShort = sport.getSportId();
		
		List<MatchLogEntry> matchLogList = new ArrayList<MatchLogEntry>();

		// A null database yields an empty list instead of a query.
		if (db == null) {
			return matchLogList;
		}
		
		createTable(db);
		
		// The limit rides inside the orderBy text because this query overload has no limit
		// argument; newest starts come first.
		int numberToRead = 8;

		// Create the "order by" clause, such that "... order by datetime DESC limit 8"
		StringBuilder orderBy = new StringBuilder();
		orderBy.append("matchStartDateTime")
				.append(" DESC ")
				.append("LIMIT ")
				.append(numberToRead);

		// Read the most recent matches
		Cursor cursor = db.query(
				"tableMatchDataVolleyball",
				new String[] {	"_id",				// 0, position
								"team1Scores", 			// 1, position
								"team2Scores", 			// 2, position
								"team1Name",				// 3, position
								"team1ID",				// 4, position
								"team1Color1",				// 5, position
								"team2Name",				// 6, position
								"team2ID",				// 7, position
								"team2Color1",				// 8, position
								"firstServe",				// 9, position
								"gameIDs",					// 10, position
								"matchStartDateTime",	// 11, position
								"matchEndDateTime",		// 12, position
								"templateType",			// 13, position
								"matchType",				// 14, position
								"gameWinsAt",				// 15, position
								"gameCount",				// 16, position
								"gameCap",					// 17, position
								"tieBreakerWinsAt",		// 18, position
								"tieBreakerCap",			// 19, position
								"totalTimeouts", 			// 20, position
								"timeoutLength", 			// 21, position
								"switchEnabled", 			// 22, position
								"matchStatus",	 				// 23, position
				},
				null, null, null, null, orderBy.toString());

		// A null cursor is treated as no stored matches.
		if (cursor == null) {
			return matchLogList;
		}
		try {
			if (cursor.moveToFirst()) {
				// Each getX index below must match a position in the projection above, so
				// reordering or inserting projection columns means updating these indices.
				do {
					// The game label is lower-cased with Locale.US so the text does not change with
					// the device language.
					MatchLogEntry logEntry = new MatchLogEntry(sportNameShort);

					// Set ID
					logEntry.setMatchIdValue(cursor.getInt(0));

					// Fill in the summary fields
					ScoreboardUtils.logMatchSummary(logEntry,
							ctx,
							cursor.getLong(11),									// Start Time

							cursor.getLong(12),									// End Time
							cursor.getString(3),									// Team1Name
							cursor.getString(6),									// Team2Name
							
							cursor.getInt(5),										// Team1 Color
							cursor.getInt(8),										// Team2 Color
							ScoreboardUtils.parseIntList(cursor.getString(1)),		// Team1 Scores
							ScoreboardUtils.parseIntList(cursor.getString(2)),		// Team2 Scores
							
							cursor.getInt(23),										// Match Status
							sport.getGameLabel(true).toLowerCase(Locale.US));
					
					matchLogList.add(logEntry);
				} while (cursor.moveToNext());
			}
		} finally {
			// The finally block closes the cursor even when building a summary throws.
			cursor.close();
		}
		return matchLogList;
	}

	@Override
	public void clearMatches(SQLiteDatabase db) {
		// Checking first skips the delete on a database where the table was never created, where
		// SQLite would report a missing table.
		if (ScoreboardUtils.tableExists(db, "tableMatchDataVolleyball")) {
			db.delete("tableMatchDataVolleyball", null, null);
		}
	}

	@Override
	public void deleteMatch(SQLiteDatabase db, long matchId) {
		// matchId is a long, so the clause is plain text such as "_id=42" with no bind arguments.
		String whereClause = "_id" + "=" + matchId;
		db.delete("tableMatchDataVolleyball", whereClause, null);
	}

	@Override
	public void loadMatch(SQLiteDatabase db, long matchId, MatchData match, TeamData team1, TeamData team2) {
		// Creating the table first lets a load on a fresh database meet an empty table rather than
		// a missing one.
		createTable(db);
		ScoreboardUtils.loadMatch(db, "tableMatchDataVolleyball", matchId, match, team1, team2);
	}

	@Override
	public void putMatchValues(ConfigData config, List<TeamData> teamsQueried, MatchData match, ContentValues values) {
		// teamsQueried must hold at least two teams: index 0 fills the team1 columns and index 1
		// the team2 columns. A shorter list throws IndexOutOfBoundsException.
		values.put("team1Name", teamsQueried.get(0).getTeamName());
		values.put("team1ID", teamsQueried.get(0).getTeamID());
		values.put("team1Color1", teamsQueried.get(0).getColorPrimary());
		
		values.put("team2Name", teamsQueried.get(1).getTeamName());
		values.put("team2ID", teamsQueried.get(1).getTeamID());
		values.put("team2Color1", teamsQueried.get(1).getColorPrimary());

		// Make a string of the first server each game. For example: 1:2:1:
		StringBuilder firstServeString = new StringBuilder();
		// Make a string with a "0" placeholder for each game. For example: 0:0:0:
		StringBuilder gameIdString = new StringBuilder();
		// Games are numbered from 1, hence x+1. Every entry, the last included, ends in a colon,
		// and a current game number of 0 or less leaves both strings empty.
		for (int x = 0; x < match.getCurrentGameNumber(); x++) {
			firstServeString.append(match.getFirstServe(x+1));
			firstServeString.append(':');
			gameIdString.append("0");
			gameIdString.append(':');
		}
		values.put("firstServe", firstServeString.toString());
		values.put("gameIDs", gameIdString.toString());

		// All important template settings
		boolean playXGames = config.hasPlayXGames();
		values.put("templateType", config.getTemplateName());
		values.put("matchType", !playXGames ? 1 : 0);		// 1 == bestOfX; 0 == playXGames;
		values.put("gameWinsAt", config.getGameWinsAt());
		// gameCount holds whichever count applies to the mode: with playXGames off and a best-of-5
		// config, matchType is 1 and gameCount is 5.
		values.put("gameCount", playXGames ? config.getPlayXGames() : config.getBestOfXMatch());
		// A disabled cap is stored as 0; the tiebreaker cap below follows the same rule.
		values.put("gameCap", config.isCapEnabled() ? config.getGameCap() : 0);
		values.put("tieBreakerWinsAt", config.getFinalGameWinsAt());
		values.put("tieBreakerCap", config.isTiebreakerCapEnabled() ? config.getFinalGameCap() : 0);
		values.put("totalTimeouts", match.getTimeoutsSummary());
		values.put("timeoutLength", config.getTimeoutLength());
		// The boolean goes into SQLite as the integer 1 or 0.
		values.put("switchEnabled", config.isSwitchButtonEnabled());

		// Current status
		values.put("currentServingTeam", match.getFirstServe(1));
		values.put("matchStartDateTime", match.getMatchStartTime());
		
		values.put("matchStatus", match.getGameState());

		// Make a string of the team1 scores. For example: 1 0 0 1
		StringBuilder team1ScoresString = new StringBuilder();
		List<Integer> team1Scores = match.getTeamScores(1);
		// Only a non-empty list is written. A null or empty list leaves the key out of values, so
		// updateMatch keeps the stored text and insert leaves the column NULL.
		if (team1Scores != null && team1Scores.size() > 0) {
			for (Integer score : team1Scores) {
				team1ScoresString.append(score);
				team1ScoresString.append(" ");
			}
			// trim removes the trailing space, so scores 25 and 20 become "25 20".
			values.put("team1Scores", team1ScoresString.toString().trim());

		}
		// Make a string of the team2 scores. For example: 1 0 0 1
		StringBuilder team2ScoresString = new StringBuilder();
		List<Integer> team2Scores = match.getTeamScores(2);
		if (team2Scores != null && team2Scores.size() > 0) {
			for (Integer score : team2Scores) {
				team2ScoresString.append(score);
				team2ScoresString.append(" ");
			}
			values.put("team2Scores", team2ScoresString.toString().trim());
		}
		
		// Make a string of the team1 timeouts. For example: 1 0 0 1
		StringBuilder team1TimeoutsString = new StringBuilder();
		List<Integer> team1Timeouts = match.getTimeoutsUsed(1);
		if (team1Timeouts != null && team1Timeouts.size() > 0) {
			for (Integer timeout : team1Timeouts) {
				team1TimeoutsString.append(timeout);
				team1TimeoutsString.append(" ");
			}
			// The column is declared INTEGER. Under SQLite affinity a single entry such as "2" is
			// stored as the integer 2, while "1 0" stays text.
			values.put("timeoutsUsedTeam1", team1TimeoutsString.toString().trim());
		}
		
		// Make a string of the team2 timeouts. For example: 1 0 0 1
		StringBuilder team2TimeoutsString = new StringBuilder();
		List<Integer> team2Timeouts = match.getTimeoutsUsed(2);
		if (team2Timeouts != null && team2Timeouts.size() > 0) {
			for (Integer timeout : team2Timeouts) {
				team2TimeoutsString.append(timeout);
				team2TimeoutsString.append(" ");
			}
			values.put("timeoutsUsedTeam2", team2TimeoutsString.toString().trim());
		}

		// Update the date
		GregorianCalendar now = new GregorianCalendar();
		// matchEndDateTime takes the time of each call, so every save of a running match moves it
		// forward.
		now.setTime(new Date());
		
		values.put("matchEndDateTime", now.getTimeInMillis());		                                      // 16, matchEndDateTime
		
		// Update the match status
		values.put("matchStatus", match.getGameState());
	}

	@Override
	public boolean updateMatch(SQLiteDatabase db, long id, ContentValues values) {
		String whereClause = "_id" + "=" + id;
		// update returns the number of rows changed, so the result is true only when a row with
		// this id exists.
		return db.update("tableMatchDataVolleyball", values, whereClause, null) > 0;
	}

	@Override
	public long insert(SQLiteDatabase db, ContentValues values) {
		createTable(db);
		// insert returns the new row id, or -1 when the insert fails.
		return db.insert("tableMatchDataVolleyball", null, values);
	}
}
