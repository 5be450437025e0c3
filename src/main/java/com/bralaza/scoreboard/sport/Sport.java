/*
 * Describes one sport to the scoreboard: its id, team count, match types, configuration panels and
 * labels, and its TeamStore and MatchStore. The config methods move ConfigRule lists between a
 * ConfigScreen and the database, and load ConfigData by name.
 */
package com.bralaza.scoreboard.sport;

import android.database.sqlite.SQLiteDatabase;

import com.bralaza.scoreboard.ConfigScreen;
import com.bralaza.scoreboard.config.ConfigRule;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.TeamData;

import java.util.List;

public interface Sport {
   String getSportId();

   int getServeIndicatorResource();

   int getTeamsPerMatch();

   List<String> getMatchTypes();

   List<String> getConfigPanelNames();

   /**
    * TableTennisMatchStore lowercases the plural label for its match log text.
    */
   String getGameLabel(boolean plural);

   boolean hasTeamTable(SQLiteDatabase db);

   boolean hasStoredConfig(SQLiteDatabase db);

   ConfigData loadConfig(String name);

   TeamData createVisitorTeam(SQLiteDatabase db);

   TeamData createHomeTeam(SQLiteDatabase db);

   boolean restoreConfig(ConfigScreen screen, SQLiteDatabase db, List<ConfigRule> rules);

   boolean saveConfig(SQLiteDatabase db, String templateType, List<ConfigRule> rules);

   TeamStore getTeamStore();

   MatchStore getMatchStore();

   String getDefaultMatchType();
}
