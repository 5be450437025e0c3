/*
 * Keeps table tennis teams in one SQLite table and converts rows to and from TeamData. queryTeams
 * and getTeam read rows by column position against the shared teamColumns projection. createTeam
 * inserts a row with zeroed statistics, and the other methods update, reset or delete rows by _id.
 * Every update also stamps dateTeamStatsModified or dateTeamStatsReset with the time from
 * ScoreboardUtils. Only queryTeams, createTeam, isNameTaken and getTeam create the table first;
 * the update and delete methods expect it to exist already.
 */
package com.bralaza.scoreboard.sports.tabletennis;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import io.reactivex.Single;

import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.sport.TeamStore;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;
import java.util.List;

public class TableTennisTeamStore implements TeamStore {

	  /**
	   * The order is significant: queryTeams and getTeam read by index, so index 0 is _id, 2 is
	   * teamName and 13 to 17 are the match, game and point totals. Inserting or moving a name
	   * here shifts every index in both readers.
	   */
	  private static final String[] teamColumns = new String[] { 
		  BaseColumns._ID, 
		  "androidID", "teamName", "teamColor1", "teamColor2", "textColor", "textColorShadow", 
		  "teamNotes", "teamPicture", "dateTeamCreated", "dateTeamStatsReset", "dateTeamStatsModified", 
		  "dateTeamLastSelected", "matchesWon","matchesLost",
		  "gamesWon", "gamesLost", "pointDifferential", "teamMembers"
	  };
	  
	  	/**
	  	 * Returns at most four teams. The LIMIT is appended to the orderBy string, which the query
	  	 * builder places after ORDER BY, so the rows are the first four by teamName. The list is
	  	 * then re-sorted by ScoreboardUtils.sortTeams, so the returned order is whatever that sort
	  	 * gives.
	  	 */
	  	@Override
		public Single<List<TeamData>> queryTeams(SQLiteDatabase database) {
			List<TeamData> newItems = new ArrayList<TeamData>();
			
			// A null database yields an empty list wrapped in a Single, not an error.
			if ( database == null ) {
	      		return Single.just(newItems);
	      	}
			
	    	createTeamTable(database);

		    String orderBy = "teamName" + " LIMIT " + 4;

		    Cursor cursor = database.query("tableTeamDataTableTennis", teamColumns, null, null, null, null, orderBy);
		    
		    try {
			    if (cursor == null) {
			      return Single.just(newItems);
			    } 
			    if (cursor.moveToFirst()) {
			      do {
			      	long id = cursor.getInt(0);
			      	String androidId = cursor.getString(1);
			      	String teamName = cursor.getString(2);
			      	int teamColor1 = cursor.getInt(3);
			      	int teamColor2 = cursor.getInt(4);
			      	int textColor = cursor.getInt(5);
			      	int textColorShadow = cursor.getInt(6);
			      	String teamNotes = cursor.getString(7);
			      	cursor.getString(8);
			      	long dateTeamCreated = cursor.getLong(9);
			      	long dateTeamStatsReset = cursor.getLong(10);
			      	long dateTeamStatsModified = cursor.getLong(11);
			      	long dateTeamLastSelected = cursor.getLong(12);
			      	int matchesWon = cursor.getInt(13);
			      	int matchesLost = cursor.getInt(14);
			      	int gamesWon = cursor.getInt(15);
			      	int gamesLost = cursor.getInt(16);
			      	int pointDifferential = cursor.getInt(17);
			      	cursor.getString(18);
			      	newItems.add(new TeamData(id, androidId, teamName, teamColor1, teamColor2, textColor,
			      			textColorShadow, teamNotes, dateTeamCreated, dateTeamStatsReset, dateTeamStatsModified,
			      			dateTeamLastSelected, matchesWon, matchesLost, gamesWon, gamesLost, pointDifferential));
			      } while (cursor.moveToNext()); 
			    }
		    } finally {
		        cursor.close();
		    }
		    
		    ScoreboardUtils.sortTeams(newItems);

		    return Single.just(newItems);    
		}

		/**
		 * Creates the table if needed, then inserts a row with zeroed statistics and the creation
		 * time. The returned TeamData is filled from the same local values rather than read back
		 * from the table. If the insert fails, SQLiteDatabase.insert returns -1, and that becomes
		 * the team id.
		 */
		@Override
		public TeamData createTeam(SQLiteDatabase db, String teamName, int teamColor,
				int teamColor2) {

	    	createTeamTable(db);
			ContentValues values = new ContentValues();
			
			long dateTeamCreated = ScoreboardUtils.getCurrentTimeMillis();
			
			// Every team gets the same fixed androidID literal, both in the row and in the
			// returned TeamData.
			values.put("androidID", "android_id");    
			values.put("teamName", teamName);    
			values.put("teamColor1", teamColor);    
			// The single teamColor is written to both color columns.
			values.put("teamColor2", teamColor);    
			values.put("dateTeamCreated", dateTeamCreated);    
			values.put("matchesWon", 0);                  
			values.put("matchesLost", 0);                  
			values.put("gamesWon", 0);   
			values.put("gamesLost", 0);                  
			values.put("pointDifferential", 0);            
			
			long id = db.insert("tableTeamDataTableTennis", null, values);
			
			TeamData teamData = new TeamData();
			teamData.setTeamID(id);
			teamData.setAndroidID("android_id");
			teamData.setTeamName(teamName);
			teamData.setColorPrimary(teamColor);
			teamData.setDateCreated(dateTeamCreated);
			return teamData;
		}

		@Override
		public void deleteTeam(SQLiteDatabase db, long teamId) {
			// The id is concatenated into the where clause; an id that matches no row deletes
			// nothing.
			String restrict = "_id=" +teamId;
			db.delete("tableTeamDataTableTennis", restrict, null);
		}

		/**
		 * Overwrites one counter on the row with this _id and stamps the modified time.
		 * setGamesWon, setGamesLost, setMatchesLost and setTeamPoints follow the same pattern. The
		 * caller passes the new total, not an increment.
		 */
		@Override
		public void setMatchesWon(SQLiteDatabase db, long teamId, int matchesWon) {
			// Write the results back to the teams table.
			ContentValues values = new ContentValues();
			values.put("matchesWon", matchesWon);
			values.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());      
			db.update("tableTeamDataTableTennis", values, "_id=" +teamId, null);
		}

		/**
		 * Writes only the logged statistics and the modified time, not the name or colors;
		 * updateTeam writes both.
		 */
		@Override
		public void saveTeam(SQLiteDatabase db, TeamData data) {
			// Write the results back to the teams table.
			ContentValues values = new ContentValues();		      
			// The TeamData and the row each take their own getCurrentTimeMillis reading, so the
			// two modified times can differ slightly.
			data.setDateModified(ScoreboardUtils.getCurrentTimeMillis());

		    values.put("matchesWon", data.getLoggedMatchWins());
		    values.put("matchesLost", data.getLoggedMatchLosses());  
		    values.put("gamesWon", data.getLoggedGameWins());
		    values.put("gamesLost", data.getLoggedGameLosses());
		    values.put("pointDifferential", data.getLoggedPointDiff());
		    values.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());              
		    
			db.update("tableTeamDataTableTennis", values, "_id=" +data.getTeamID(), null);
		}

		/**
		 * Returns true when a team other than teamId already has the name newName. It returns
		 * false when no team has that name or only teamId has it, and it changes no row.
		 */
		@Override
		public boolean isNameTaken(SQLiteDatabase db, String newName,
				long teamId) {
			createTeamTable(db);
        	// A distinct query on teamName and _id. The name is bound as a parameter, and the
        	// comparison uses SQLite's default binary collation, so names that differ only in case
        	// count as different.
        	Cursor cursor = db.query(
        			true,
        			"tableTeamDataTableTennis", 
        			new String[] { "teamName", BaseColumns._ID },
        			"teamName = ?", 
        			new String[] { newName }, 
        			null, null, null, null);
        	
        	// The finally block closes the cursor on each of the three return paths.
        	try {
        	    if (cursor.getCount() <= 0) {
        	    	return false;
        	    }
        	    if (cursor.moveToFirst()) {
        	      do {
        	        // Index 1 is _id because of the projection order above.
        	        long id = cursor.getLong(1);
        	        if (id != teamId) {
        	            return true;
       	        }
        	      } while (cursor.moveToNext()); 
        	    }
        	} finally {
        		cursor.close();
        	}
        	return false;
		}


		/**
		 * The null where clause zeroes the statistics on every row. Names, colors and the modified
		 * time are kept, and dateTeamStatsReset records when the reset happened.
		 */
		@Override
		public void resetAllTeams(SQLiteDatabase db) {

			ContentValues values = new ContentValues();

			values.put("matchesWon", 0);
			values.put("matchesLost", 0);
			values.put("gamesWon", 0);
			values.put("gamesLost", 0);
			values.put("pointDifferential", 0);
			values.put("dateTeamStatsReset", ScoreboardUtils.getCurrentTimeMillis());              
			
			db.update("tableTeamDataTableTennis", values, null, null);

		}

		@Override
		public void resetTeam(SQLiteDatabase db, long id) {
			// Same reset as resetAllTeams, limited to one row.
			ContentValues values = new ContentValues();
			
			values.put("matchesWon", 0);
			values.put("matchesLost", 0);
			values.put("gamesWon", 0);    
			values.put("gamesLost", 0);    
			values.put("pointDifferential", 0);    
			
			values.put("dateTeamStatsReset", ScoreboardUtils.getCurrentTimeMillis());              

			db.update("tableTeamDataTableTennis", values, "_id=" +id, null);		
		}

		@Override
		public void setGamesLost(SQLiteDatabase db, long id, int gamesLost) {
			ContentValues values = new ContentValues();

		    values.put("gamesLost", gamesLost);
			values.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());    			
			db.update("tableTeamDataTableTennis", values, "_id=" +id, null);		
		}

		/**
		 * Writes the name, the primary color to both color columns and all logged statistics, and
		 * stamps newTeamData with the modified time.
		 */
		@Override
		public void updateTeam(SQLiteDatabase db, TeamData newTeamData) {
			ContentValues values = new ContentValues();
			
			long dateStatsModified = ScoreboardUtils.getCurrentTimeMillis();
			
			newTeamData.setDateModified(dateStatsModified);
			values.put("teamName", newTeamData.getTeamName());
			values.put("teamColor1", newTeamData.getColorPrimary());
			values.put("teamColor2", newTeamData.getColorPrimary());
			values.put("dateTeamStatsModified", dateStatsModified);
			values.put("matchesWon", newTeamData.getLoggedMatchWins());
			values.put("matchesLost", newTeamData.getLoggedMatchLosses());
			values.put("gamesWon", newTeamData.getLoggedGameWins());
			values.put("gamesLost", newTeamData.getLoggedGameLosses());
			values.put("pointDifferential", newTeamData.getLoggedPointDiff());
			
			// Replaces the timestamp put above with a fresh reading, so the row's time can be
			// later than the one set on newTeamData.
			values.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());
			db.update("tableTeamDataTableTennis", values, "_id=" + newTeamData.getTeamID(), null);
		}

		/**
		 * Returns null for a null database, for a non-positive rowId, or when no row has that id.
		 * Otherwise it builds TeamData from the row, using rowId as the id.
		 */
		@Override
		public TeamData getTeam(SQLiteDatabase db, long rowId) {
			TeamData teamData = null;
			if ( db == null ) {
				return teamData;
			}
			// AUTOINCREMENT ids start at 1, so zero or a negative id is rejected before the table
			// is touched.
			if ( rowId <= 0 ) {
				return teamData;
			}
			createTeamTable(db);
	        String selection = BaseColumns._ID + " = " + rowId;
	        
	        Cursor cursor = db.query(
	        		"tableTeamDataTableTennis",
	        		teamColumns,
	        		selection,
	        		null, null, null, 
	        		null);
	        if (cursor == null) {
	      	return null;
	        }
	        
		    try {
	              if (!cursor.moveToFirst()) {
	            	  return null;
	              }
	              String androidId = cursor.getString(1);
	              String teamName = cursor.getString(2);
	              int teamColor1 = cursor.getInt(3);
	              int teamColor2 = cursor.getInt(4);
	              int textColor = cursor.getInt(5);
	              int textColorShadow = cursor.getInt(6);
	              String teamNotes = cursor.getString(7);
	              cursor.getString(8);
	              long dateTeamCreated = cursor.getLong(9);
	              long dateTeamStatsReset = cursor.getLong(10);
	              long dateTeamStatsModified = cursor.getLong(11);
	              long dateTeamLastSelected = cursor.getLong(12);
	              int matchesWon = cursor.getInt(13);
	              int matchesLost = cursor.getInt(14);
	              int gamesWon = cursor.getInt(15);
	              int gamesLost = cursor.getInt(16);
	              int pointDifferential = cursor.getInt(17);
	              cursor.getString(18);
	              teamData = new TeamData(rowId, androidId, teamName, teamColor1, teamColor2, textColor,
	            		  textColorShadow, teamNotes, dateTeamCreated, dateTeamStatsReset, dateTeamStatsModified,
	            		  dateTeamLastSelected, matchesWon, matchesLost, gamesWon, gamesLost, pointDifferential);
		    } finally {
		        cursor.close();
		    }
        
	        return teamData; 
		}

		/**
		 * Deletes every row. With AUTOINCREMENT, ids of teams created later keep counting up from
		 * the highest one used instead of restarting at 1.
		 */
		@Override
		public void clearTeams(SQLiteDatabase db) {
			db.delete("tableTeamDataTableTennis", null, null);
		}

		@Override
		public void setGamesWon(SQLiteDatabase db, long id, int gamesWon) {
			ContentValues values = new ContentValues();

		    values.put("gamesWon", gamesWon);
			values.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());    			
			db.update("tableTeamDataTableTennis", values, "_id=" +id, null);		
		}

		/**
		 * IF NOT EXISTS makes this a no-op after the first call, so the readers and createTeam
		 * call it before each access. An existing table keeps its old schema even if columns are
		 * added here.
		 */
		public void createTeamTable(SQLiteDatabase database) {
			
			database.execSQL(
					"CREATE TABLE if not exists tableTeamDataTableTennis (" +
					    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					    "androidID TEXT, " + 
					    "teamName TEXT, " +    
					    "teamColor1 INTEGER, " +    // AARRGGBB Alpha, Red, Green, Blue    
					    "teamColor2 INTEGER, " +   
					    "textColor INTEGER, " +   
					    "textColorShadow INTEGER, " +   
					    "teamNotes TEXT,    " +     
					    "teamPicture TEXT,    " +    
					    "dateTeamCreated INTEGER, " +
					    "dateTeamStatsReset INTEGER, " +
					    "dateTeamStatsModified INTEGER, " +
					    "dateTeamLastSelected INTEGER, " +
					    "matchesWon INTEGER, " +    
					    "matchesLost INTEGER, " + 
					    "gamesWon INTEGER, " +
					    "gamesLost INTEGER, " +
					    "pointDifferential INTEGER, " + 
					    " teamMembers TEXT    " + 
					 " )"
					);
		}

		@Override
		public void setMatchesLost(SQLiteDatabase db, long id, int matchesLost) {
			ContentValues values = new ContentValues();

		    values.put("matchesLost", matchesLost);
			values.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());    			
			db.update("tableTeamDataTableTennis", values, "_id=" +id, null);		
		}

		@Override
		public void setTeamPoints(SQLiteDatabase db, long id, int pointDifferential) {
			ContentValues values = new ContentValues();

		    values.put("pointDifferential", pointDifferential);
			values.put("dateTeamStatsModified", ScoreboardUtils.getCurrentTimeMillis());    			
			db.update( "tableTeamDataTableTennis", values, "_id=" +id, null);		
		}


}
