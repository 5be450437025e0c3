/*
 * Maps the configuration screen's rule code strings to rule objects and returns null for any
 * unknown code. The team, best-of and side switch alert rules are cached and returned again on
 * later calls, while the other rules are built new on each call. Two rules depend on ones built
 * earlier, so the order of calls matters.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;

import com.bralaza.scoreboard.ConfigScreen;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.sport.Sport;

public class RuleFactory {

    private Context context;
    private ConfigScreen configScreen;
    private BestOfXRule bestOfRule;
    private SwitchAlertConfig alertRule;
    private TeamConfigItem teamRule;
    private PointsConfig pointsRule;

    public RuleFactory(Context context, ConfigScreen configScreen) {
        this.context = context;
        this.configScreen = configScreen;
    }

    public ConfigRule createRule(String code, Sport match) {
        if (code.equals("Configure Team Names and Colors")) {
            if (teamRule == null) {
                teamRule = new TeamConfigItem(context, configScreen);
            }
            return teamRule;
        } else if (code.equals("How many points to win the game")) {
            // A new points rule is built on every call and replaces the stored one, so a starting
            // score rule created afterwards gets the newest one.
            pointsRule = new PointsConfig(context, match);
            return pointsRule;
        } else if (code.equals("Play X Games or Best of X")) {
            if (bestOfRule == null) {
                // The match is used only on the first call; later calls return the same rule,
                // whatever match they pass.
                bestOfRule = new BestOfXRule(context, match);
            }
            return bestOfRule;
        } else if (code.equals("Use Timeouts")) {
            return new TimeoutsConfigItem(context, match);
        } else if (code.equals("Enable Side Switching")) {
            return new SwitchSidesConfig(context);
        } else if (code.equals("Enable Side Switch Alert")) {
            if (alertRule == null) {
                // bestOfRule is dereferenced on the next line, so the best-of code must already
                // have been requested; this links the two alerts so that each can switch the other
                // off.
                alertRule = new SwitchAlertConfig(context, bestOfRule);
                bestOfRule.setSideSwitchAlert(alertRule);
            }
            return alertRule;
        } else if (code.equals("Horizontal Line")) {
            return new DividerRule(context);
        } else if (code.equals("Horizontal Line With Teams Title")) {
            return new DividerConfigItem(context, context.getResources().getString(R.string.config_select_teams));
        } else if (code.equals("Horizontal Line With Players Title")) {
            return new DividerConfigItem(context, context.getResources().getString(R.string.config_select_players));
        } else if (code.equals("Horizontal Line With Outdoor Volleyball Settings")) {
            return new DividerConfigItem(context,context.getResources().getString(R.string.config_outdoor_vb_settings));
        } else if (code.equals("Horizontal Line With Match Settings")) {
            return new DividerConfigItem(context,context.getResources().getString(R.string.config_match_settings));
        } else if (code.equals("Enable Timer")) {
            return new TimerConfigItem(context);
        } else if (code.equals("Enable Starting Score")) {
            // Gets the most recently built points rule, or null if that code has not been
            // requested yet.
            return new StartingScoreConfig(context, match, pointsRule);
        } else if (code.equals("code_pong_serve_count")) {
            return new ServeEveryConfig(context);
        } else {
            return null;
        }

    }

}
