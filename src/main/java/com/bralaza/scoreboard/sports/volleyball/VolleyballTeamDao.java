/*
 * Keeps volleyball teams and their logged match, game and point stats in an SQLite table. Readers
 * project TEAM_COLUMNS and build TeamData from fixed column positions, and queryTeams wraps its
 * list in an already-completed RxJava Single. Most writers change one row picked by _id: they set
 * one stat or a group of stats and stamp dateTeamStatsModified or dateTeamStatsReset with the
 * current time. createTable runs before each query and the insert, so those work on a new
 * database.
 */
package com.bralaza.scoreboard.sports.volleyball;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.Single;

import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.sport.TeamStore;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;
import java.util.List;

public class VolleyballTeamDao implements TeamStore {

	/**
	 * The array index of each name is the position readers pass to getX, so inserting or
	 * reordering entries shifts every later index in queryTeams and getTeam.
	 */
	private static final String[] TEAM_COLUMNS = {"_id",							// 0, position
			"androidID",				// 1, position
			"teamName",					// 2, position
			"teamColor1",						// 3, position
			"teamColor2",						// 4, position
			"textColor",						// 5, position
			"textColorShadow",				// 6, position
			"teamNotes",				// 7, position
			"teamPicture",						// 8, position
			"dateTeamCreated",					// 9, position
			"dateTeamStatsReset",				// 10, position
			"dateTeamStatsModified",				// 11, position
			"dateTeamLastSelected",			// 12, position
			"matchesWon",						// 13, position
			"matchesLost",						// 14, position
			"gamesWon",							// 15, position
			"gamesLost",						// 16, position
			"pointDifferential",				// 17, position
			"teamMembers"						// 18, position
	};

	/**
	 * "if not exists" makes repeat calls a no-op, which is why readers and createTeam call it on
	 * every access. An existing table keeps its old columns.
	 */
	public void createTable(SQLiteDatabase db) {
		StringBuilder createStatement = new StringBuilder();
		createStatement.append("CREATE TABLE if not exists ")
				.append("tableTeamDataVolleyball")
				.append(" (")
				.append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("androidID")
				.append(" TEXT, ")
				.append("teamName")
				.append(" TEXT, ")
				.append("teamColor1")
				.append(" INTEGER, ")
				.append("teamColor2")
				.append(" INTEGER, ")
				.append("textColor")
				.append(" INTEGER, ")
				.append("textColorShadow")
				.append(" INTEGER, ")
				.append("teamNotes")
				.append(" TEXT,    ")
				.append("teamPicture")
				.append(" TEXT,    ")
				.append("dateTeamCreated")
				.append(" INTEGER, ")
				.append("dateTeamStatsReset")
				.append(" INTEGER, ")
				.append("dateTeamStatsModified")
				.append(" INTEGER, ")
				.append("dateTeamLastSelected")
				.append(" INTEGER, ")
				.append("matchesWon")
				.append(" INTEGER, ")
				.append("matchesLost")
				.append(" INTEGER, ")
				.append("gamesWon")
				.append(" INTEGER, ")
				.append("gamesLost")
				.append(" INTEGER, ")
				.append("pointDifferential")
				.append(" INTEGER,  ")
				.append("teamMembers")
				.append(" TEXT     )");

		db.execSQL(createStatement.toString());
	}

	/**
	 * The query runs synchronously on the calling thread; Single.just only carries the finished
	 * list.
	 */
	@Override
	public Single<List<TeamData>> queryTeams(SQLiteDatabase db) {
		List<TeamData> teams = new ArrayList<>();
		// A null database yields an empty list without touching SQLite.
		if (db == null) {
			return Single.just(teams);
		}
		createTable(db);
		// This builds "teamName LIMIT 4": at most four rows, taken in ascending name order, since
		// this query overload has no limit argument.
		StringBuilder orderBy = new StringBuilder();
		orderBy.append("teamName")
				.append(" ")
				.append("LIMIT ")
				.append(4);
		Cursor cursor = db.query("tableTeamDataVolleyball", TEAM_COLUMNS,
						null, null, null, null, orderBy.toString());
		try {
			if (cursor == null) {
				return Single.just(teams);
			}
			if (cursor.moveToFirst()) {
				do {
					// The constructor receives positions 0 to 7 and 9 to 17 in order; position 8
					// is not passed.
					teams.add(new TeamData(cursor.getInt(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getInt(3),
							cursor.getInt(4),
							cursor.getInt(5),
							cursor.getInt(6),
							cursor.getString(7),
							cursor.getLong(9),
							cursor.getLong(10),
							cursor.getLong(11),
							cursor.getLong(12),
							cursor.getInt(13),
							cursor.getInt(14),
							cursor.getInt(15),
							cursor.getInt(16),
							cursor.getInt(17)));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		// The list is sorted after the cursor is closed, so the order returned is the one
		// sortTeams sets, not the SQL order.
		ScoreboardUtils.sortTeams(teams);
		return Single.just(teams);
	}

	@Override
	public TeamData createTeam(SQLiteDatabase db, String teamName, int teamColor1, int teamColor2) {
		// Creating the table first lets the first team be added on a new database.
		createTable(db);
		ContentValues values = new ContentValues();
		// One timestamp serves both the row's dateTeamCreated and the returned object's creation
		// date, so they match.
		long now = ScoreboardUtils.getCurrentTimeMillis();
		values.put("androidID", "android_id");
		values.put("teamName", teamName);
		values.put("teamColor1", teamColor1);
		values.put("teamColor2", teamColor1);
		values.put("dateTeamCreated", now);
		values.put("matchesWon", 0);
		values.put("matchesLost", 0);
		values.put("gamesWon", 0);
		values.put("gamesLost", 0);
		values.put("pointDifferential", 0);
		// insert returns the new row id, or -1 on failure, and that value becomes the returned
		// team's id.
		long id = db.insert("tableTeamDataVolleyball", null, values);
		// The returned TeamData is filled only with id, android id, name, primary color and
		// creation time.
		TeamData team = new TeamData();
		team.setTeamID(id);
		team.setAndroidID("android_id");
		team.setTeamName(teamName);
		team.setColorPrimary(teamColor1);
		team.setDateCreated(now);
		return team;
	}

	@Override
	public void deleteTeam(SQLiteDatabase db, long id) {
		// id is a long, so the clause is plain text such as "_id=3".
		String whereClause = "_id" + "=" + id;
		db.delete("tableTeamDataVolleyball", whereClause, null);
	}

	@Override
	public void setMatchesWon(SQLiteDatabase db, long id, int matchesWon) {
		// Only matchesWon and the modified stamp change; other stats on the row stay as stored.
		ContentValues values = new ContentValues();
		values.put("matchesWon", matchesWon);
		values.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());
		String whereClause = "_id" + "=" + id;
		db.update("tableTeamDataVolleyball", values, whereClause, null);
	}

	@Override
	public void saveTeam(SQLiteDatabase db, TeamData team) {
		// saveTeam writes only the five stats and the modified stamp, leaving name and colors
		// untouched, unlike updateTeam.
		ContentValues teamToSave = new ContentValues();
		team.setDateModified(ScoreboardUtils.getCurrentTimeMillis());		// 11, dateTeamStatsModified
		teamToSave.put("matchesWon", team.getLoggedMatchWins());
		teamToSave.put("matchesLost", team.getLoggedMatchLosses());
		teamToSave.put("gamesWon", team.getLoggedGameWins());
		teamToSave.put("gamesLost", team.getLoggedGameLosses());
		teamToSave.put("pointDifferential", team.getLoggedPointDiff());
		teamToSave.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());

		String whereClause = "_id" + "=" + team.getTeamID();
		db.update("tableTeamDataVolleyball", teamToSave, whereClause, null);
	}

	@Override
	public boolean isNameTaken(SQLiteDatabase db, String newName, long teamId) {

		// Creating the table first lets the check run on a new database, where it finds no rows
		// and returns false.
		createTable(db);

		// Now check to see if the name is taken
		Cursor cursor = db.query(true,                                        // distinct rows
				"tableTeamDataVolleyball",                                    // teams table
				new String[]{"teamName", "_id"},        // columns
				"teamName" + " = ?",                                // where clause
				new String[]{newName},                                        // team name
				null,                                                    // don't group the rows
				null,                                                    // don't filter by row groups
				null,                                                    // don't order the rows
				null);                                                    // don't limit rows

		try {

			// No row with this exact name means the name is free.
			int count = cursor.getCount();
			if (count <= 0) {
				return false;
			}

			if (cursor.moveToFirst()) {
				do {
					// A row with the name but another id means a different team holds it. A hit
					// only on teamId itself is a rename to the same name and returns false. With
					// team 3 named Eagles, ("Eagles", 3) gives false and ("Eagles", 5) gives true.
					// "=" compares case-sensitively under SQLite's default collation, so "eagles"
					// is not taken.
					if (cursor.getLong(1) != teamId) {
						return true;
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return false;
	}

	/*
     * Reset the stats of all teams.
     *
     * This clears out all the scores -- basically a reset.
     */
	@Override
	public void resetAllTeams(SQLiteDatabase db) {
		// A null where clause applies the reset to every row, and each row gets the same
		// dateTeamStatsReset stamp.
		ContentValues updatedValue = new ContentValues();
		updatedValue.put("matchesWon", 0);
		updatedValue.put("matchesLost", 0);
		updatedValue.put("gamesWon", 0);
		updatedValue.put("gamesLost", 0);
		updatedValue.put("pointDifferential", 0);
		updatedValue.put("dateTeamStatsReset", ScoreboardUtils.getCurrentTimeMillis());
		db.update("tableTeamDataVolleyball", updatedValue, null, null);
	}

	@Override
	public void resetTeam(SQLiteDatabase db, long teamId) {
		// This is the same reset as resetAllTeams, limited to the one row with teamId.
		ContentValues updatedValue = new ContentValues();
		updatedValue.put("matchesWon", 0);
		updatedValue.put("matchesLost", 0);
		updatedValue.put("gamesWon", 0);
		updatedValue.put("gamesLost", 0);
		updatedValue.put("pointDifferential", 0);
		updatedValue.put("dateTeamStatsReset", ScoreboardUtils.getCurrentTimeMillis());
		// Only the row with teamId is reset; an id with no row changes nothing.
		String whereClause = "_id" + "=" + teamId;
		db.update("tableTeamDataVolleyball", updatedValue, whereClause, null);
	}

	@Override
	public void setGamesLost(SQLiteDatabase db, long id, int score) {
		ContentValues updatedValue = new ContentValues();

		// The score argument is stored as gamesLost, with the modified stamp updated alongside.
		updatedValue.put("gamesLost", score);
		updatedValue.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());
		String whereClause = "_id" + "=" + id;
		db.update("tableTeamDataVolleyball", updatedValue, whereClause, null);
	}

	@Override
	public void updateTeam(SQLiteDatabase db, TeamData team) {
		ContentValues teamValues = new ContentValues();
		// now also becomes the in-memory modified date. The stored stamp comes from the later put
		// of dateTeamStatsModified, because ContentValues keeps the last value put for a key.
		long now = ScoreboardUtils.getCurrentTimeMillis();
		team.setDateModified(now);
		teamValues.put("teamName", team.getTeamName());		// 2, teamName
		teamValues.put("teamColor1", team.getColorPrimary());	// 3, teamColor1
		teamValues.put("teamColor2", team.getColorPrimary());	// 4, teamColor2
		teamValues.put("dateTeamStatsModified", now); // 11, dateTeamStatsModified
		teamValues.put("matchesWon", team.getLoggedMatchWins());	// 13, matchesWon
		teamValues.put("matchesLost", team.getLoggedMatchLosses());   // 14, matchesLost
		teamValues.put("gamesWon", team.getLoggedGameWins());      // 15, gamesWon
		teamValues.put("gamesLost", team.getLoggedGameLosses());     // 16, gamesLost
		teamValues.put("pointDifferential", team.getLoggedPointDiff()); // 17, pointDifferential
		teamValues.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis()); // 11, dateTeamStatsModified
		String whereClause = "_id" + "=" + team.getTeamID();
		db.update("tableTeamDataVolleyball", teamValues, whereClause, null);
	}

	/*
     * Retrieve a team.
     */
	@Override
	public TeamData getTeam(SQLiteDatabase db, long teamId) {
		// A null database or an id of 0 or less returns null without a query; AUTOINCREMENT ids
		// start at 1.
		if (db == null || teamId <= 0) {
			return null;
		}
		createTable(db);
		String whereClause = "_id" + " = " + teamId;
		Cursor cursor = db.query("tableTeamDataVolleyball", TEAM_COLUMNS, whereClause, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// No row with this id also gives null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The id comes from the teamId argument instead of column 0; the two are equal because
			// the where clause matched on _id.
			return new TeamData(teamId,
					cursor.getString(1),        // 1, androidId
					cursor.getString(2),        // 2, teamName
					cursor.getInt(3),           // 3, teamColor1
					cursor.getInt(4),           // 4, teamColor2
					cursor.getInt(5),           // 5, textColor
					cursor.getInt(6),           // 6, textColorShadow
					cursor.getString(7),        // 7, teamNotes
					cursor.getLong(9),          // 9, dateTeamCreated
					cursor.getLong(10),         // 10, dateTeamStatsReset
					cursor.getLong(11),         // 11, dateTeamStatsModified
					cursor.getLong(12),         // 12, dateTeamLastSelected
					cursor.getInt(13),          // 13, matchesWon
					cursor.getInt(14),          // 14, matchesLost
					cursor.getInt(15),          // 15, gamesWon
					cursor.getInt(16),          // 16, gamesLost
					cursor.getInt(17));         // 17, pointDifferential
		} finally {
			cursor.close();
		}
	}

	@Override
	public void clearTeams(SQLiteDatabase db) {
		// Unlike resetAllTeams, this removes every team row outright.
		db.delete("tableTeamDataVolleyball", null, null);
	}

	@Override
	public void setGamesWon(SQLiteDatabase db, long id, int score) {
		// Same pattern as setGamesLost, writing score into gamesWon.
		ContentValues updatedValue = new ContentValues();

		updatedValue.put("gamesWon", score);
		updatedValue.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());
		String whereClause = "_id" + "=" + id;
		db.update("tableTeamDataVolleyball", updatedValue, whereClause, null);
	}

	@Override
	public void setMatchesLost(SQLiteDatabase db, long id, int score) {
		// score is stored as matchesLost with a fresh modified stamp.
		ContentValues updatedValue = new ContentValues();

		updatedValue.put("matchesLost", score);
		updatedValue.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());
		String whereClause = "_id" + "=" + id;
		db.update("tableTeamDataVolleyball", updatedValue, whereClause, null);
	}

	@Override
	public void setTeamPoints(SQLiteDatabase db, long id, int score) {
		// score is stored as pointDifferential, replacing the stored value rather than adding to
		// it.
		ContentValues updatedValue = new ContentValues();

		updatedValue.put("pointDifferential", score);
		updatedValue.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());
		String whereClause = "_id" + "=" + id;
		db.update("tableTeamDataVolleyball", updatedValue, whereClause, null);
	}
}
