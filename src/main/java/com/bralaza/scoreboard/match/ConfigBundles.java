/*
 * Copies match settings from a Bundle with string keys into a ConfigData, and hands rule lists to
 * a Sport for saving. restoreConfig always reads the core settings, and an absent key yields the
 * Bundle default of 0, false or null. The switch-alert fields are touched only when the "Switch
 * Alert Checkbox" key is present.
 */
package com.bralaza.scoreboard.match;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.bralaza.scoreboard.config.ConfigRule;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.sport.Sport;

import java.util.List;

/**
 * Helpers that copy match configuration from a Bundle into ConfigData and save the match rules
 * through a Sport.
 */
public class ConfigBundles {

  public static void restoreConfig(Context context, ConfigData configData, Bundle extra) {
    ConfigData config;
    if(configData == null){
      config = new ConfigData();
    } else {
      config = configData;
    }
    config.applySettings(extra.getString("Sport Name"), extra.getString("Template Name"),
      extra.getInt("Points Per Game"), extra.getBoolean("Is the game cap enabled?"),
      extra.getInt("Regular Game Cap Score"),
      extra.getBoolean("Is this a Best of X Match"), extra.getInt("Play X Number of Games"),
      extra.getInt("Number of Games in Best of X Match"),
      extra.getInt("Points to Win in the Final Game"),
      extra.getBoolean("Is the final game cap enabled?"),
      extra.getInt("Score Cap in the Final Game"),
      extra.getBoolean("Are timeouts enabled?"),
      extra.getInt("Number of Timeouts"), extra.getInt("Timeout Length in Seconds"),
      extra.getInt("Change Serve Every X Points", 0),
      extra.getBoolean("Enable Switch Sides"),
      extra.getBoolean("Automatically Switch Sides After Game"),
      extra.getBoolean("Tiebreaker Switch Alert Enabled"),
      extra.getInt("Tiebreaker Switch Alert Point"));

    // Whether this key is present, not its value, decides if the other switch-alert keys are read.
    // Its value must be a Boolean, or the cast throws ClassCastException.
    Object switchAlertValue = extra.get("Switch Alert Checkbox");
    if (switchAlertValue != null) {
      config.setSwitchAlertEnabled(((Boolean) switchAlertValue).booleanValue());
      config.setSwitchPoint(extra.getInt("Switch Sides every X Points"));
      config.setSwitchAlertAudioEnabled(extra.getBoolean("Switch Alert Audio Enabled"));
      config.setSwitchAlertAudio(extra.getString("Switch Alert Audio Sound"));
    }
  }

  public static void persistConfig(Sport sport, SQLiteDatabase database, String templateName,
        List<ConfigRule> configRules) {
    // A null sport makes this a no-op: nothing is saved and no error is raised.
    if(sport != null){
      sport.saveConfig(database, templateName, configRules);
    }
  }
}
