/*
 * Describes volleyball for the scoreboard: its identity strings, serve indicator, labels and
 * preset match types. It keeps one saved configuration row in the SQLite table configVolleyball.
 * loadConfig turns a preset name into a filled ConfigData, while saveConfig and restoreConfig move
 * the values of the config items to and from that row. Both saveConfig and restoreConfig call
 * createConfigTable before touching the table, so they work on a fresh database. The team and
 * match stores are built on first request and cached in fields, so each instance hands out the
 * same store objects afterwards.
 */
package com.bralaza.scoreboard.sports.volleyball;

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

public class VolleyballConfig implements Sport {
    /**
     * Null until getTeamStore first runs. After that it holds the store returned by every later
     * call.
     */
    private TeamStore teamStore;
    /**
     * Null until getMatchStore first runs. After that it is reused for every later call.
     */
    private MatchStore matchStore;

    @Override
    public String getSportId() {
        // The same literal is passed as the first argument to applySettings in loadConfig and
        // returned by toString.
        return "Volleyball";
    }

    @Override
    public String toString() {
        return "Volleyball";
    }

    @Override
    public int getServeIndicatorResource() {
        return R.drawable.volleyball_serve_indicator;
    }

    @Override
    public int getTeamsPerMatch() {
        return 2;
    }

    @Override
    public String getDefaultMatchType() {
        // This must equal one of the names in getMatchTypes and a branch in loadConfig. Any other
        // string makes loadConfig return a ConfigData on which applySettings was never called.
        return "Two Set Match";
    }

    @Override
    public List<String> getConfigPanelNames() {
        // A new list is built on each call, so a caller can change the returned list without
        // affecting later calls.
        List<String> types = new ArrayList<String>();
        types.add("Configure Team Names and Colors");
        types.add("How many points to win the game");
        types.add("Play X Games or Best of X");
        types.add("Use Timeouts");
        types.add("Enable Side Switching");
        types.add("Enable Starting Score");
        types.add("Enable Side Switch Alert");
        return types;
    }

    @Override
    public String getGameLabel(boolean plural) {
        if(plural) return "Sets";

        return "Set";
    }

    /**
     * These names must match the strings tested in loadConfig. getDefaultMatchType returns the first of them.
     */
    @Override
    public List<String> getMatchTypes() {
        List<String> types = new ArrayList<String>();
        types.add("Two Set Match");
        types.add("Three Set Match");
        types.add("Best of Three");
        types.add("Best of Five");
        types.add("Open Gym");
        return types;
    }

    /**
     * Starts from local defaults, lets the branch for the preset name overwrite them, and then
     * passes the result to applySettings. Worked example for "Best of Three": bestOf becomes true
     * with 3 games, the final game is won at 15, and the cap is 15 + 2 = 17 with the switch alert
     * on. An unrecognised name skips applySettings entirely and returns the bare ConfigData.
     */
    @Override
    public ConfigData loadConfig(String type) {

        ConfigData cd = new ConfigData();

        boolean bestOf = false;
        int playXGames = 0;
        int bestOfGames = 0;
        int finalGameScore = 25;
        boolean enableFinalGameCap = false;
        int finalGameCapScore = 27;
        int timeoutsNumber = 0;
        boolean enableTimeouts = true;
        boolean enableSwitchButton = true;
        // The switch alert is set to true only in the two best-of branches, so every other preset
        // keeps this false default.
        boolean enableSwitchAlert = false;

        // String.equals is exact and case-sensitive, so the names must match getMatchTypes
        // character for character. A null type throws NullPointerException here.
        if (type.equals("Two Set Match")) {
            bestOf = false;
            playXGames = 2;
            finalGameScore = 25;
            enableFinalGameCap = true;
            // The cap sits two points above the winning score, so 25 + 2 gives 27.
            finalGameCapScore = finalGameScore + 2;
            timeoutsNumber = 2;
            enableTimeouts = true;
            enableSwitchButton = true;
        }
        else if (type.equals("Three Set Match")) {
            bestOf = false;
            playXGames = 3;
            finalGameScore = 25;
            enableFinalGameCap = true;
            finalGameCapScore = finalGameScore + 2;
            timeoutsNumber = 2;
            enableTimeouts = true;
            enableSwitchButton = true;
        }
        else if (type.equals("Best of Three")) {
            bestOf = true;
            bestOfGames = 3;
            // Both best-of presets win the final game at 15, which puts their cap at 17.
            finalGameScore = 15;
            enableFinalGameCap = true;
            finalGameCapScore = finalGameScore + 2;
            timeoutsNumber = 2;
            enableTimeouts = true;
            enableSwitchButton = true;
            enableSwitchAlert = true;
        }
        else if (type.equals("Best of Five")) {
            bestOf = true;
            bestOfGames = 5;
            finalGameScore = 15;
            enableFinalGameCap = true;
            finalGameCapScore = finalGameScore + 2;
            timeoutsNumber = 2;
            enableTimeouts = true;
            enableSwitchButton = true;
            enableSwitchAlert = true;
        }
        else if (type.equals("Open Gym")) {
            bestOf = false;
            playXGames = 1;
            finalGameScore = 25;
            enableFinalGameCap = false;
            // Open Gym turns the final-game cap off, so this 17 is passed along with the cap flag
            // set to false.
            finalGameCapScore = 17;
            timeoutsNumber = 0;
            enableTimeouts = false;
            enableSwitchButton = false;
        }
        else {
            // Returning here skips applySettings, so the caller gets a ConfigData with none of
            // these settings applied.
            return cd;
        }

        // The literal arguments are the same for every preset, and only the local variables change
        // with the type. enableSwitchButton is passed in two positions.
        cd.applySettings(
                "Volleyball",
                type,
                25,
                false,
                27,
                bestOf,
                playXGames,
                bestOfGames,
                finalGameScore,
                enableFinalGameCap,
                finalGameCapScore,
                enableTimeouts,
                timeoutsNumber,
                60,
                0,
                enableSwitchButton,
                enableSwitchButton,
                enableSwitchAlert,
                8
        );

        return cd;
    }

    /**
     * Reads the single stored row and copies it into the screen and the config items. It returns
     * false when no row has been saved yet, leaving the items untouched.
     */
    @Override
    public boolean restoreConfig(ConfigScreen configScreen, SQLiteDatabase db, List<ConfigRule> configItems) {

        // The table is created before querying because rawQuery on a missing table throws
        // SQLiteException. This covers the first run, before any save.
        createConfigTable(db);

        Cursor cursor = db.rawQuery("select * from configVolleyball", new String[] {});

        // The finally block closes the cursor on both return paths and if any getter throws.
        try {

            if (cursor.getCount() > 0) {

                boolean autoswitch, switchButton, timeOutsEnabled,
                        finalGameCap, capEnabled, bestOfX, playX;
                int timeOutsNum, timeOutsSecs, xGames, numBestOfGames,
                        gameWinsAt, capScore, finalGameCapScore, finalGameScore;
                String templateName, team1, team2;
                long team1ID, team2ID;
                int team1Color1, team2Color1;

                // Only the first row is read, even if the query returns more.
                cursor.moveToFirst();
                templateName = cursor.getString(cursor.getColumnIndex("templateType"));
                configScreen.selectTemplate(templateName);
                team1 = cursor.getString(cursor.getColumnIndex("teamName1"));
                team1ID = cursor.getLong(cursor.getColumnIndex("team1ID"));
                team1Color1 = cursor.getInt(cursor.getColumnIndex("team1Color1"));
                team2 = cursor.getString(cursor.getColumnIndex("teamName2"));
                team2ID = cursor.getLong(cursor.getColumnIndex("team2ID"));
                team2Color1 = cursor.getInt(cursor.getColumnIndex("team2Color1"));
                gameWinsAt = cursor.getInt(cursor.getColumnIndex("gameWinsAt"));
                // A flag counts as true only when its stored value is exactly 1, so 0 or any other
                // number reads as false.
                capEnabled = cursor.getInt(cursor.getColumnIndex("capEnabled")) == 1;
                // A stored cap of 0 or less falls back to gameWinsAt + 2, so a winning score of 25
                // gives a cap of 27.
                capScore = cursor.getInt(cursor.getColumnIndex("capScore")) > 0 ?
                        cursor.getInt(cursor.getColumnIndex("capScore")) :
                        (gameWinsAt + 2);
                playX = cursor.getInt(cursor.getColumnIndex("playXGames")) == 1;
                xGames = cursor.getInt(cursor.getColumnIndex("numXGames"));
                bestOfX = cursor.getInt(cursor.getColumnIndex("playBestOf")) == 1;
                numBestOfGames = cursor.getInt(cursor.getColumnIndex("numBestOfGames"));
                finalGameScore = cursor.getInt(cursor.getColumnIndex("finalGameScore"));
                finalGameCap = cursor.getInt(cursor.getColumnIndex("finalGameCap")) == 1;
                // The final-game cap uses the same fallback, so a final score of 15 with no
                // positive stored cap becomes 17.
                finalGameCapScore = cursor.getInt(cursor.getColumnIndex("finalGameCapScore")) > 0 ?
                        cursor.getInt(cursor.getColumnIndex("finalGameCapScore")) :
                        (finalGameScore + 2);
                // The column is declared TEXT, but saveConfig writes 1 or 0. SQLite stores that as
                // text, and getInt converts it back to a number for the comparison.
                timeOutsEnabled = cursor.getInt(cursor.getColumnIndex("timeoutsEnabled")) == 1;
                timeOutsNum = cursor.getInt(cursor.getColumnIndex("timeoutsNumber"));
                timeOutsSecs = cursor.getInt(cursor.getColumnIndex("timeoutsSeconds"));
                switchButton = cursor.getInt(cursor.getColumnIndex("switchButtonEnabled")) == 1;
                autoswitch = cursor.getInt(cursor.getColumnIndex("autoSwitchEnabled")) == 1;

                // copy the stored values into the config items
                for (ConfigRule cr : configItems) {
                    // Each item is matched by its type in this order, and only the first matching
                    // branch applies. An item of any other type receives no stored values here.
                    if (cr instanceof TeamConfigItem) {
                        ((TeamConfigItem) cr).setLeftTeamName(team1);
                        ((TeamConfigItem) cr).setRightTeamName(team2);
                        ((TeamConfigItem) cr).setLeftTeamId(team1ID);
                        ((TeamConfigItem) cr).setRightTeamId(team2ID);
                        ((TeamConfigItem) cr).setLeftColor(team1Color1);
                        ((TeamConfigItem) cr).setRightColor(team2Color1);
                    } else if (cr instanceof PointsConfig) {
                        ((PointsConfig) cr).setWinsAt(gameWinsAt);
                        ((PointsConfig) cr).setCapEnabled(capEnabled);
                        ((PointsConfig) cr).setCapScore(capScore);
                    } else if (cr instanceof BestOfXRule) {
                        ((BestOfXRule) cr).setBestOfMode(bestOfX);
                        ((BestOfXRule) cr).setPlayXMode(playX);
                        ((BestOfXRule) cr).setWinsAtValue(finalGameScore);
                        ((BestOfXRule) cr).setScoreCapValue(finalGameCapScore);
                        ((BestOfXRule) cr).setScoreCapState(bestOfX, finalGameCap);
                        ((BestOfXRule) cr).setPlayXSelection(xGames);
                        ((BestOfXRule) cr).selectBestOf(numBestOfGames);

                    } else if (cr instanceof TimeoutsConfigItem) {
                        ((TimeoutsConfigItem) cr).setTimeoutsEnabled(timeOutsEnabled);
                        ((TimeoutsConfigItem) cr).setTimeoutCount(timeOutsNum);
                        ((TimeoutsConfigItem) cr).setTimeoutLength(timeOutsSecs);
                    } else if (cr instanceof SwitchSidesConfig) {
                        ((SwitchSidesConfig) cr).setSwitchSides(switchButton);
                        ((SwitchSidesConfig) cr).setAutoSwitch(autoswitch);
                    }
                }

                // refresh runs in a separate pass, only after every item has been given its stored
                // values.
                for (ConfigRule cr : configItems) {
                    cr.refresh();
                }
                return true;
            }
            else {
                // When there is no saved row, the items are neither set nor refreshed.
                return false;
            }
        } finally {
            cursor.close();
        }

    }

    /**
     * Writes the whole configuration, teams included, into the single config row. A null database
     * returns false. Otherwise it returns true once the update or insert has been issued.
     */
    @Override
    public boolean saveConfig(SQLiteDatabase db, String templateType, List<ConfigRule> configItems) {

        // With no database there is nothing to write, so this returns before any table or cursor
        // is created.
        if (db == null) {
            return false;
        }

        // The table is created first, which lets the count query below run on a database that has
        // never been saved to.
        createConfigTable(db);

        // This cursor is used only to count rows and decide between update and insert.
        Cursor cursor = db.rawQuery("select * from configVolleyball", new String[] {});
        // The values are built once and used by whichever branch runs.
        ContentValues cv = toContentValues(templateType, configItems);

        // When any row exists, the row with _id 1 is updated. Otherwise a row is inserted, and on
        // a newly created table that first insert receives _id 1 from AUTOINCREMENT.
        if (cursor.getCount() > 0) {
            db.update("configVolleyball", cv, "_id=" + 1, null);
        }
        else {
            db.insert("configVolleyball", null, cv);
        }

        cursor.close();
        return true;

    }

    /**
     * Builds the column values from the config items, using the same column names that
     * restoreConfig reads. ContentValues acts as a map, so if two items share a type, the later
     * item's values replace the earlier ones.
     */
    private ContentValues toContentValues(String templateType, List<ConfigRule> configItems) {
        ContentValues cv = new ContentValues();

        // The template name is stored so that restoreConfig can select it on the screen again.
        cv.put("templateType", templateType);

        for (ConfigRule cr : configItems) {
            if (cr instanceof TeamConfigItem) {
                cv.put("teamName1", ((TeamConfigItem) cr).getLeftTeamName());
                cv.put("team1ID", ((TeamConfigItem) cr).getLeftTeamId());
                cv.put("team1Color1", (((TeamConfigItem) cr).getLeftColor()));
                cv.put("teamName2", ((TeamConfigItem) cr).getRightTeamName());
                cv.put("team2ID", ((TeamConfigItem) cr).getRightTeamId());
                cv.put("team2Color1", ((TeamConfigItem) cr).getRightColor());
            } else if (cr instanceof PointsConfig) {
                cv.put("gameWinsAt", ((PointsConfig) cr).getWinsAt());
                // Booleans are written as 1 or 0, because restoreConfig treats only 1 as true.
                cv.put("capEnabled", ((PointsConfig) cr).isCapEnabled() ? 1 : 0);
                cv.put("capScore", ((PointsConfig) cr).getCapScore());
            } else if (cr instanceof BestOfXRule) {
                // The playXGames flag is taken from isAlwaysMode, and restoreConfig passes it back
                // through setPlayXMode.
                cv.put("playXGames", ((BestOfXRule) cr).isAlwaysMode() ? 1 : 0);
                cv.put("numXGames", ((BestOfXRule) cr).getPlayXGames());
                cv.put("playBestOf", ((BestOfXRule) cr).isBestOfMode() ? 1 : 0);
                cv.put("numBestOfGames", ((BestOfXRule) cr).getBestOfGames());
                cv.put("finalGameScore", ((BestOfXRule) cr).getWinsAt());
                cv.put("finalGameCap", ((BestOfXRule) cr).isScoreCapEnabled() ? 1 : 0);
                cv.put("finalGameCapScore", ((BestOfXRule) cr).getScoreCap());

            } else if (cr instanceof TimeoutsConfigItem) {
                // Written as 1 or 0 to match the exact-1 test in restoreConfig.
                cv.put("timeoutsEnabled", ((TimeoutsConfigItem) cr).getTimeoutsEnabled() ? 1 : 0);
                cv.put("timeoutsNumber", ((TimeoutsConfigItem) cr).getTimeoutCount());
                cv.put("timeoutsSeconds", ((TimeoutsConfigItem) cr).getTimeoutLength());
            } else if (cr instanceof SwitchSidesConfig) {
                cv.put("switchButtonEnabled", ((SwitchSidesConfig) cr).isSwitchSides() ? 1 : 0);
                cv.put("autoSwitchEnabled", ((SwitchSidesConfig) cr).isAutoSwitch() ? 1 : 0);
            }
        }

        return cv;
    }

    @Override
    public boolean hasStoredConfig(SQLiteDatabase db) {
        // This is true as soon as the table exists, even with no rows. The table is created by
        // restoreConfig and saveConfig, so after either has run this always returns true.
        if (ScoreboardUtils.tableExists(db, "configVolleyball")) {
            return true;
        }

        return false;
    }

    /**
     * Called before every read and write. The "if not exists" clause makes repeated calls harmless
     * once the table is there.
     */
    public void createConfigTable(SQLiteDatabase db) {

        // Many columns are NOT NULL, so an insert only succeeds when the items supply values for
        // each of them.
        String configTableCreateQuery = "CREATE TABLE if not exists configVolleyball"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "presetID TEXT, "
                + "sportType TEXT, "
                + "templateType TEXT, "
                + "teamName1 TEXT, "
                + "team1ID INTEGER, "
                + "team1Color1 INTEGER, "
                + "team1Color2 INTEGER, "
                + "teamName2 TEXT, "
                + "team2ID INTEGER, "
                + "team2Color1 INTEGER, "
                + "team2Color2 INTEGER, "
                + "gameWinsAt INTEGER NOT NULL, "
                + "capEnabled INTEGER NOT NULL, "
                + "capScore INTEGER NOT NULL, "
                + "playXGames INTEGER NOT NULL, "
                + "numXGames INTEGER NOT NULL, "
                + "playBestOf INTEGER NOT NULL, "
                + "numBestOfGames INTEGER NOT NULL, "
                + "finalGameScore INTEGER NOT NULL, "
                + "finalGameCap INTEGER NOT NULL, "
                + "finalGameCapScore INTEGER NOT NULL, "
                + "timeoutsEnabled TEXT NOT NULL, "
                + "timeoutsNumber INTEGER NOT NULL, "
                + "timeoutsSeconds INTEGER NOT NULL, "
                + "switchButtonEnabled INTEGER NOT NULL, "
                + "autoSwitchEnabled INTEGER, "
                + "tileAddEnabled INTEGER, "
                + "refToolsEnabled INTEGER, "
                + "switchAlertEnabled INTEGER, "
                + "switchAlertPoint INTEGER "
                + ") ";

        db.execSQL(configTableCreateQuery);
    }

    @Override
    public boolean hasTeamTable(SQLiteDatabase db) {
        // Only the table's existence is checked. Whether it holds any rows is not looked at.
        if (ScoreboardUtils.tableExists(db, "tableTeamDataVolleyball")) {
            return true;
        }

        return false;
    }

    @Override
    public TeamData createHomeTeam(SQLiteDatabase db) {
        // Goes through getTeamStore rather than the field, so the store is created if nothing has
        // asked for it yet.
        return getTeamStore().createTeam(db, "Home", -4776932, 0);
    }

    @Override
    public TeamData createVisitorTeam(SQLiteDatabase db) {
        // Same as createHomeTeam, with the visitor name and a different color value.
        return getTeamStore().createTeam(db, "Visitor", -15064194, 0);
    }

    @Override
    public TeamStore getTeamStore() {
        if (teamStore != null) {
            return teamStore;
        }

        // The store is built on the first call and kept, so later calls share one instance.
        teamStore = new VolleyballTeamDao();
        return teamStore;
    }

    @Override
    public MatchStore getMatchStore() {
        if (matchStore != null) {
            return matchStore;
        }

        // Created lazily like the team store, and the same object is returned on every later call.
        matchStore = new VolleyballMatchDao();

        return matchStore;
    }
}
