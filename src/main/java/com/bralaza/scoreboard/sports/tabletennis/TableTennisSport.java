/*
 * Supplies the table tennis rules to the scoreboard: fixed match presets chosen by name, the lists
 * of config panels and match types, and a one-row SQLite table that holds the user's config.
 * saveConfig flattens the ConfigRule objects into that row through buildValues. restoreConfig
 * reads the row back, pushes each value into the matching rule, then refreshes every rule. Both
 * create the config table if it is absent before they query it. Team and match storage are handed
 * to store objects that are created on first request and then reused by this instance.
 */
package com.bralaza.scoreboard.sports.tabletennis;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralaza.scoreboard.ConfigScreen;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.config.BestOfXRule;
import com.bralaza.scoreboard.config.ConfigRule;
import com.bralaza.scoreboard.config.PointsConfig;
import com.bralaza.scoreboard.config.SwitchSidesConfig;
import com.bralaza.scoreboard.config.TeamConfigItem;
import com.bralaza.scoreboard.config.TimeoutsConfigItem;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.sport.MatchStore;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.TeamStore;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;
import java.util.List;

public class TableTennisSport implements Sport {
  
	/**
	 * Null until the first getMatchStore call, which creates it; later calls return this same
	 * object.
	 */
	private MatchStore matchStore;
	
	/**
	 * Filled lazily by getTeamStore; createHomeTeam and createVisitorTeam go through that getter,
	 * so both use the same store instance.
	 */
	private TeamStore teamStore;
	
	/**
	 * Maps each recognized rule type to its group of columns. A rule of any other type adds
	 * nothing. If a type appears twice, the later rule wins, because put replaces the value
	 * already held for a key. Columns whose rule is absent are simply missing from the returned
	 * values.
	 */
	private ContentValues buildValues(String templateName, List<ConfigRule> rulesInstances ) {

		// config row values built from the rules
		ContentValues newConfigValues = new ContentValues();
		// templateType is the only column set whatever rules are passed; restoreConfig reads it
		// back and hands it to selectTemplate.
		newConfigValues.put("templateType", templateName);
		// Shared scratch value. Each boolean is stored as 1 or 0, because restoreConfig reads a
		// flag as true only when it equals 1.
		int intToStore = 0;
		
		for (ConfigRule rule : rulesInstances) {
			// Writes both sides' names, ids and primary colors; the team1Color2 and team2Color2
			// schema columns are not part of this group.
			if (rule instanceof TeamConfigItem) {
				TeamConfigItem teamConfig = (TeamConfigItem) rule;
				newConfigValues.put("teamName1",     teamConfig.getLeftTeamName());                                                    
				newConfigValues.put("team1ID",       teamConfig.getLeftTeamId());                                                    
				newConfigValues.put("team1Color1",   teamConfig.getLeftColor());                                                      
				newConfigValues.put("teamName2",     teamConfig.getRightTeamName());                                                     
				newConfigValues.put("team2ID",       teamConfig.getRightTeamId());                                                     
				newConfigValues.put("team2Color1",   teamConfig.getRightColor());
			}
			else if (rule instanceof PointsConfig) {
				PointsConfig pointsConfig = (PointsConfig) rule;
				// winsAt and capScore are stored as given. A non-positive capScore is only
				// adjusted on restore, where it becomes gameWinsAt + 2.
				newConfigValues.put("gameWinsAt", pointsConfig.getWinsAt());  
				intToStore = pointsConfig.isCapEnabled() ? 1 : 0;
				newConfigValues.put("capEnabled", intToStore); 
				newConfigValues.put("capScore", pointsConfig.getCapScore());
			}
			else if (rule instanceof BestOfXRule) {
				// The two mode flags and their counts are stored separately, so playXGames and
				// playBestOf each hold their own 1 or 0. finalGameScore and finalGameCapScore come
				// from this rule's winsAt and score cap.
				BestOfXRule bestofXConfig = (BestOfXRule) rule;
				intToStore = bestofXConfig.isAlwaysMode() ? 1: 0; 
				newConfigValues.put("playXGames", intToStore); 
				newConfigValues.put("numXGames", bestofXConfig.getPlayXGames());                                                       
				intToStore = bestofXConfig.isBestOfMode() ? 1 : 0;
				newConfigValues.put("playBestOf",    intToStore);                                               
				newConfigValues.put("numBestOfGames",bestofXConfig.getBestOfGames());                                                   
				newConfigValues.put("finalGameScore",bestofXConfig.getWinsAt());                                                    
				intToStore = bestofXConfig.isScoreCapEnabled() ? 1 : 0;
				newConfigValues.put("finalGameCap",  intToStore);                                                    
				newConfigValues.put("finalGameCapScore", bestofXConfig.getScoreCap());
			}
			else if (rule instanceof TimeoutsConfigItem) {
				TimeoutsConfigItem timeoutsConfig = (TimeoutsConfigItem) rule;
				// Read back by restoreConfig with getInt and compared to 1, like the other flags.
				intToStore = timeoutsConfig.getTimeoutsEnabled() ? 1 : 0;
				newConfigValues.put("timeoutsEnabled", intToStore);
				newConfigValues.put("timeoutsNumber", timeoutsConfig.getTimeoutCount());                                                         
				newConfigValues.put("timeoutsSeconds", timeoutsConfig.getTimeoutLength());  
			}
			else if (rule instanceof SwitchSidesConfig) {
				SwitchSidesConfig switchSidesConfig = (SwitchSidesConfig) rule;
				// Two independent flags from the same rule: the manual switch button and automatic
				// switching.
				intToStore = switchSidesConfig.isSwitchSides() ? 1 : 0;
				newConfigValues.put("switchButtonEnabled", intToStore);
				intToStore = switchSidesConfig.isAutoSwitch() ?  1 : 0;
				newConfigValues.put("autoSwitchEnabled", intToStore);
			}
		}
		
		return newConfigValues;
		
	}
	
	/**
	 * Builds a preset ConfigData from the template name alone; no database is read. The names
	 * matched here are the ones getMatchTypes returns.
	 */
	@Override
	public ConfigData loadConfig(String type) {
		ConfigData config = new ConfigData();
		
	    // Every branch below assigns all of these except finalGameCap, which stays false for each
	    // preset.
	    int finalGameScore = 0;
	    boolean bestOfMode = false;
	    int playXGames = 0;
	    int bestOfGames = 0;
	    int pointsPerGame = 0;
	    int cap = 0;
	    String templateType = "";
	    
	    boolean finalGameCap = false;
	    int serveCount = 0;
	    int tieBreakScore = 0;
	    
	    // Matching uses equals, so it is exact and case-sensitive, and a null type throws
	    // NullPointerException here.
	    if (type.equals("Play One (11)")) {
	      // Play One (11)
	      playXGames = 1;
	      bestOfGames = 0;
	      bestOfMode = false;
	      pointsPerGame = 11;
	      cap = 0;
	      finalGameScore = 11;
	      templateType = "Play One (11)";
	      serveCount = 2;
	      tieBreakScore = 5;
	    }
	    else if (type.equals("Best of Three")) {
	      // Best of Three
	      playXGames = 0;
	      bestOfGames = 3;
	      bestOfMode = true;
	      pointsPerGame = 11;
	      cap = 0;
	      finalGameScore = 11;
	      templateType = "Best of Three";
	      serveCount = 2;
	      tieBreakScore = 5;
	    }
	    else if (type.equals("Best of Five")) {
	      // Best of Five
	      playXGames = 1;
	      bestOfGames = 5;
	      bestOfMode = true;
	      pointsPerGame = 11;
	      cap = 0;
	      finalGameScore = 11;
	      templateType = "Best of Five";
	      serveCount = 2;
	      tieBreakScore = 5;
	    }
	    else if (type.equals("Best of Seven")) {
	      // Best of Seven
	      playXGames = 1;
	      bestOfGames = 7;
	      bestOfMode = true;
	      pointsPerGame = 11;
	      cap = 0;
	      finalGameScore = 11;
	      templateType = "Best of Seven";
	      serveCount = 2;
	      tieBreakScore = 5;
	    }
	    else if (type.equals("Classic Scoring")) {
	      // Classic scoring
	      playXGames = 1;
	      bestOfGames = 3;
	      bestOfMode = true;
	      pointsPerGame = 21;
	      cap = 0;
	      finalGameScore = 21;
	      templateType = "Classic Scoring";
	      serveCount = 5;
	      tieBreakScore = 10;
	    }
	    else {
	      // invalid template name
	      return config;
	    }
	    
	    // The arguments are positional, and the literal ones are the same for every preset, so
	    // templates differ only in the variables set above. Several neighbouring parameters are
	    // ints or booleans, so two swapped arguments still compile.
	    config.applySettings(
  	        "Table Tennis",
  	        templateType,
  	        pointsPerGame,
  	        false,
  	        cap,
  	        bestOfMode,
  	        playXGames,
  	        bestOfGames,
  	        finalGameScore,
  	        finalGameCap,
  	        0, // Game Cap Score,
  	        true, // timeout enabled
  	        1,    // Number of timeouts
  	        60,   // timeout length
  	        serveCount,
  	        true, // switch sides button
  	        true, // auto switch sides
  	        true,
  	        tieBreakScore);

	    return config;
	}
	
	/**
	 * Adds a new team row on each call through the shared team store; it does not check
	 * isNameTaken, so each call adds another team named Visitor.
	 */
	@Override
	public TeamData createVisitorTeam(SQLiteDatabase database) {
		TeamStore teamStore = getTeamStore();
		return teamStore.createTeam(database, "Visitor", 0xff1a237e, 0);
	}

	/**
	 * This name is one of getMatchTypes' entries, so loadConfig builds a full preset for it.
	 */
	@Override
	public String getDefaultMatchType() {
		return "Best of Five";
	}

	@Override
	public String getGameLabel(boolean plural) {
		return plural ? "Games" : "Game";
	}

	/**
	 * Keeps the config in a single row. An empty table gets an insert; otherwise the row whose _id
	 * is 1 is updated. The count query only chooses between the two, and its rows are never read.
	 */
	@Override
	public boolean saveConfig(SQLiteDatabase database, String templateType, List<ConfigRule> rulesInstances) {
		
		
	    if ( database == null ) {
      		return false;
      	}

    	createConfigTable(database);
  		Cursor cursor = database.rawQuery("select * from configTableTennis", new String[] { });
  		final int rc = cursor.getCount();
  			ContentValues newConfigValues;
  			// The values are built before the branch, so insert and update write the same columns.
  			// On update, any column missing from the values keeps its stored contents.
  			newConfigValues = buildValues(templateType, rulesInstances);
      if ( rc > 0 ) {
    	
  			database.update("configTableTennis", newConfigValues, "_id=1", null);
  			
      	
        } else {
  			database.insert("configTableTennis", null, newConfigValues);
        }  			
  		cursor.close();
  		
  		// Reports true once a write has been issued; the return values of insert and update are
  		// not checked.
  		return true;
	}

	/**
	 * Reads the first config row, selects its template on the screen, copies each column into the
	 * matching rule and then refreshes all rules. Returns false, leaving every rule unchanged,
	 * when the table has no rows.
	 */
	@Override
	public boolean restoreConfig(ConfigScreen configScreen, SQLiteDatabase database,
			List<ConfigRule> configRules) {

		createConfigTable(database);
		
		if ( database == null ) {
    		return false;
    	}
    	Cursor cursor = database.rawQuery("select * from configTableTennis", new String[] { });
		try {
	    	if (cursor.getCount() <= 0) {
	    		return false;
	    	}

			// to read data from table 
			cursor.moveToFirst();
			// selectTemplate runs before any rule setter, so the stored values below are applied
			// after whatever the template selection sets.
			configScreen.selectTemplate(cursor.getString(cursor.getColumnIndex("templateType")));
			
			String teamName1 			= cursor.getString(cursor.getColumnIndex("teamName1"));
			long teamID1 			= cursor.getLong(cursor.getColumnIndex("team1ID"));
			int teamColor1 			= cursor.getInt(cursor.getColumnIndex("team1Color1"));
			String teamName2			= cursor.getString(cursor.getColumnIndex("teamName2"));
			long teamID2			= cursor.getLong(cursor.getColumnIndex("team2ID"));
			int teamColor2			= cursor.getInt(cursor.getColumnIndex("team2Color1"));
			
			int finalGameCapScore    = 0;
			int intToRead     = 0;
			boolean finalGameCap = false;
			
			int gameWinsAt 			= cursor.getInt(cursor.getColumnIndex("gameWinsAt"));
			intToRead				= cursor.getInt(cursor.getColumnIndex("capEnabled"));
			boolean capEnabled 		= intToRead == 1 ? true : false;
			int capScore 			= cursor.getInt(cursor.getColumnIndex("capScore"));
			// A stored cap of zero or less falls back to two above the winning score: gameWinsAt
			// 11 with capScore 0 restores a cap of 13.
			capScore = capScore <= 0? gameWinsAt + 2 : capScore;
			
			intToRead				= cursor.getInt(cursor.getColumnIndex("playXGames"));
			boolean playXGames 		= intToRead == 1 ? true : false;
			int numXGames 			= cursor.getInt(cursor.getColumnIndex("numXGames"));
						
			boolean playBestOf		= false;
			intToRead				= cursor.getInt(cursor.getColumnIndex("playBestOf"));
			if ( intToRead == 1) {
				playBestOf = true;
			}
			int numBestOfGames 		= cursor.getInt(cursor.getColumnIndex("numBestOfGames"));
			int finalGameScore 		= cursor.getInt(cursor.getColumnIndex("finalGameScore"));
			intToRead				= cursor.getInt(cursor.getColumnIndex("finalGameCap"));
			finalGameCap 		    = intToRead == 1 ? true : false;
			finalGameCapScore		= cursor.getInt(cursor.getColumnIndex("finalGameCapScore"));
			// The same fallback for the final game: finalGameScore 21 with a stored cap of 0
			// restores 23.
			finalGameCapScore = finalGameCapScore <= 0? finalGameScore + 2 : finalGameCapScore;
			
			intToRead						= cursor.getInt(cursor.getColumnIndex("timeoutsEnabled"));
			boolean timeoutsEnabled			= intToRead == 1 ? true : false;
			int timeoutsNumber				= cursor.getInt(cursor.getColumnIndex("timeoutsNumber"));
			int timeoutsSeconds				= cursor.getInt(cursor.getColumnIndex("timeoutsSeconds"));
			
			intToRead						= cursor.getInt(cursor.getColumnIndex("switchButtonEnabled"));
			boolean switchButtonEnabled		= intToRead == 1 ? true : false;
			
			intToRead						= cursor.getInt(cursor.getColumnIndex("autoSwitchEnabled"));
			boolean autoSwitchActive		= intToRead == 1 ? true : false;
			
			// A rule of any other type is left untouched by this loop but still gets refresh in
			// the next pass.
			for (ConfigRule rule : configRules) {
				if (rule instanceof TeamConfigItem ) {
					((TeamConfigItem) rule).setLeftTeamName(teamName1);
					((TeamConfigItem) rule).setLeftTeamId(teamID1);
					((TeamConfigItem) rule).setLeftColor(teamColor1);
					((TeamConfigItem) rule).setRightTeamName(teamName2);
					((TeamConfigItem) rule).setRightTeamId(teamID2);
					((TeamConfigItem) rule).setRightColor(teamColor2);
				}
				else if (rule instanceof PointsConfig ) {
					((PointsConfig) rule).setWinsAt(gameWinsAt);
					((PointsConfig) rule).setCapEnabled(capEnabled);
					((PointsConfig) rule).setCapScore(capScore);
				}
				else if (rule instanceof BestOfXRule ) {
					((BestOfXRule) rule).setBestOfMode(playBestOf);
					((BestOfXRule) rule).setPlayXMode(playXGames);
					((BestOfXRule) rule).setWinsAtValue(finalGameScore);
					((BestOfXRule) rule).setScoreCapValue(finalGameCapScore);
					((BestOfXRule) rule).setScoreCapState(playBestOf, finalGameCap);
					((BestOfXRule) rule).setPlayXSelection(numXGames);
					((BestOfXRule) rule).selectBestOf(numBestOfGames);
				}
				else if (rule instanceof TimeoutsConfigItem ) {
					((TimeoutsConfigItem) rule).setTimeoutsEnabled(timeoutsEnabled);
					((TimeoutsConfigItem) rule).setTimeoutCount(timeoutsNumber);
					((TimeoutsConfigItem) rule).setTimeoutLength(timeoutsSeconds);
				}
				else if (rule instanceof SwitchSidesConfig ) {
					((SwitchSidesConfig) rule).setSwitchSides(switchButtonEnabled);
					((SwitchSidesConfig) rule).setAutoSwitch(autoSwitchActive);
				}
			}
			
			// call the refresh on every rule
			for (ConfigRule rule : configRules) {
				// Done as a second pass, so no rule is refreshed until every rule has received its
				// restored values.
				rule.refresh();
			}

		} finally {
	    	// Runs on every exit, including the early false return for an empty table.
	    	cursor.close();
		}
		
		
		return true;
	}

	/**
	 * Same as createVisitorTeam, with the name Home; each call inserts another row.
	 */
	@Override
	public TeamData createHomeTeam(SQLiteDatabase database) {
		
		TeamStore teamStore = getTeamStore();
		
		return teamStore.createTeam(database, "Home", 0xffb71c1c, 0);

	}

	/* 
	 * Return the descriptive strings of all configuration options.
	 */
	@Override
	public List<String> getConfigPanelNames() {
		List<String> list = new ArrayList<String>();
		list.add("Configure Team Names and Colors");
		list.add("How many points to win the game");
		list.add("Play X Games or Best of X");
		list.add("Use Timeouts");
		list.add("Enable Side Switching");
		list.add("code_pong_serve_count");
		return list;
	}
	
	/**
	 * Each name here has a matching branch in loadConfig; a new name needs a branch there too, or
	 * loadConfig returns an unconfigured ConfigData.
	 */
	@Override
	public List<String> getMatchTypes() {
		List<String> list = new ArrayList<String>();
		list.add("Play One (11)");
		list.add("Best of Three");
		list.add("Best of Five");
		list.add("Best of Seven");
		list.add("Classic Scoring");
		return list;
	}

	@Override
	public boolean hasStoredConfig(SQLiteDatabase db) {

		// Checks only that the table exists. An empty table still returns true, while restoreConfig
		// would then return false.
		if ( ScoreboardUtils.tableExists(db, "configTableTennis") ) {
			return true;
		}
		return false;
	}

	/**
	 * Like hasStoredConfig, only tests that the table exists. queryTeams, createTeam, isNameTaken
	 * and getTeam in the team store create it on demand.
	 */
	@Override
	public boolean hasTeamTable(SQLiteDatabase db) {

		if ( ScoreboardUtils.tableExists(db, "tableTeamDataTableTennis") ) {
			return true;
		}
		return false;
	}

	@Override
	public int getTeamsPerMatch() {
		return 2;
	}

	@Override
	public int getServeIndicatorResource() {
		return  R.drawable.table_tennis_paddle;
	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless, which is why saveConfig and restoreConfig call
	 * it every time. An existing table keeps its old schema, so a column added here does not reach
	 * a table that is already there.
	 */
	public void createConfigTable(SQLiteDatabase database) {
		
		database.execSQL(
				"CREATE TABLE if not exists configTableTennis (" +
				    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				    "presetID TEXT, " +
				    "sportType TEXT, " +
				    "templateType TEXT, " +
				    
				    "teamName1 TEXT, " +
				    "team1ID INTEGER, " +
				    "team1Color1 INTEGER, " +
				    "team1Color2 INTEGER, " +

				    "teamName2 TEXT, " +
				    "team2ID INTEGER, " +
				    "team2Color1 INTEGER, " +
				    "team2Color2 INTEGER, " +
				    
				    "gameWinsAt INTEGER NOT NULL, " +
				    "capEnabled INTEGER NOT NULL, " +
				    "capScore INTEGER NOT NULL, " +
				    
				    "playXGames INTEGER NOT NULL, " +
					"numXGames INTEGER NOT NULL, " +
					"playBestOf INTEGER NOT NULL, " +
					"numBestOfGames INTEGER NOT NULL, " +
					"finalGameScore INTEGER NOT NULL, " +
					"finalGameCap INTEGER NOT NULL, " +
					"finalGameCapScore INTEGER NOT NULL, " +
					
					"timeoutsEnabled TEXT NOT NULL, " +
					"timeoutsNumber INTEGER NOT NULL, " +
					"timeoutsSeconds INTEGER NOT NULL, " +
					
					"switchButtonEnabled INTEGER NOT NULL, " +
					"autoSwitchEnabled INTEGER, " + 
					"tileAddEnabled INTEGER, " +
					"refToolsEnabled INTEGER " +
					")"
				);
		}

	/*
	 * Lazily created team store
	 */
	@Override
	public TeamStore getTeamStore() {
		if (teamStore != null) {
			return teamStore;
		}
		teamStore = new TableTennisTeamStore();
		return teamStore;
	}

	/**
	 * Same lazy creation as getTeamStore, applied to the match store.
	 */
	@Override
	public MatchStore getMatchStore() {
		if (matchStore != null) {
			return matchStore;
		}
		matchStore = new TableTennisMatchStore();
		return matchStore;
	}
	
	/**
	 * The same literal that loadConfig passes as the first applySettings argument and that
	 * toString returns.
	 */
	@Override
	public String getSportId() {
		return "Table Tennis";
	}

	@Override
	public String toString() {
		return "Table Tennis";
	}
	
	
}
