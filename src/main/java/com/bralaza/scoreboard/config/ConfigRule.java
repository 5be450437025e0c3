/*
 * Base type for one entry on the configuration screen. Each rule supplies a view and saves and
 * restores its state through a Bundle, while loading, validation, match changes, refresh and
 * preference saving do nothing or accept by default.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.sport.Sport;

public abstract class ConfigRule {

    protected Context context;

    public ConfigRule(Context context) {
        this.context = context;
    }

    public abstract View getView();

    public void loadConfig(ConfigData config) {
    }

    /**
     * Returning false tells the caller that the save did not go through.
     */
    public abstract boolean saveState(Bundle outState, boolean isValidationRequired);

    public boolean validate(ConfigData config, MatchData matchData, TeamData team1, TeamData team2) {
        return true;
    }

    public void setMatch(Sport match) {
    }

    public abstract boolean restoreState(Bundle inState);

    public void refresh() {
    }

    public void savePreferences() {
        // do nothing
    }

}
