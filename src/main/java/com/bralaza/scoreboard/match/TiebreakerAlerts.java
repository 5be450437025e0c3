/*
 * Static helpers used during a match: starting scores for a new game, checks for when to prompt
 * players to switch sides, and opening the app's store page. Both switch checks act only while the
 * game state is 1. When either fires, it goes through showSwitchSidesDialog, which sets the
 * scoreboard's match state to 5, shows a ResetScoreDialogFragment, and may play a sound. Per-sport
 * settings come from AppPreferences under keys naming Volleyball or Table Tennis; other sports get
 * 0 or false.
 */
package com.bralaza.scoreboard.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.dialog.ResetScoreDialogFragment;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.ScoreboardUtils;

public class TiebreakerAlerts {

  /**
   * Only Volleyball uses the configured starting score; every other sport starts at 0. A stored
   * value above scoreToWin becomes scoreToWin - 1, while a value equal to it is kept. With 25 to
   * win and a stored 30, the result is 24.
   */
  public static int startingLeftScore(Sport sport, Context context, int scoreToWin) {
    int leftStartingScore;
    boolean isVolleyball = "Volleyball".equals(sport.getSportId());

    if(!isVolleyball) {
      return 0;
    }

    if((Boolean) AppPreferences.getInstance().getPreference(context, "Is Starting Score Enabled")) {
      leftStartingScore = (Integer) AppPreferences.getInstance().getPreference(context,
        "What's the left starting score");
    } else {
      leftStartingScore = 0;
    }
    if(leftStartingScore > scoreToWin) {
      leftStartingScore = scoreToWin - 1;
    }
    return leftStartingScore;
  }

  /**
   * Any exception thrown while opening the listing is caught and replaced by a centered toast.
   */
  public static void openRatingPage(Activity activity) {
    boolean exceptionOccurred = false;
    try {
      ScoreboardUtils.openPlayStoreListing(activity);
    } catch (Exception e) {
      exceptionOccurred = true;
    }
    if (exceptionOccurred) {
      Toast toast = Toast.makeText(activity, R.string.label_reinstall_google_play,
          Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  public static void alertOnSwitchPoint(Context context, Scoreboard scoreboard,
      ConfigData configData, MatchData matchData) {
    // Fires whenever the combined score is a multiple of the switch point. With a switch point of
    // 7, totals of 7, 14 and 21 trigger the dialog, and so does a total of 0. The switch point
    // must be nonzero for the modulo.
    if (configData.isSwitchAlertEnabled() && matchData.getGameState() == 1) {
      if ((matchData.getCurrentGameScore(1)
          + matchData.getCurrentGameScore(2)) % configData.getSwitchPoint() == 0) {
        showSwitchSidesDialog(context, scoreboard, configData, matchData);
      }
    }
  }

  /**
   * Fires when either side's score equals the stored tiebreaker point exactly. With a point of 8,
   * scores of 8-3 and 5-8 trigger it. For sports other than the two named ones, the point is 0.
   */
  public static void checkTiebreakerSwitch(Context context, Sport sport, Scoreboard scoreboard,
      ConfigData configData, MatchData matchData) {
    int switchSidesPoint;
    if (sport.getSportId().equals("Volleyball")) {
      switchSidesPoint = (Integer) AppPreferences.getInstance().getPreference(context,
          "Volleyball, Tiebreaker switch alert point");
    } else if (sport.getSportId().equals("Table Tennis")) {
      switchSidesPoint = (Integer) AppPreferences.getInstance().getPreference(context,
          "Table Tennis, Tiebreaker switch alert point");
    } else {
      switchSidesPoint = 0;
    }

    if (matchData.getGameState() == 1) {
      int leftScore = matchData.getCurrentGameScore(1);
      int rightScore = matchData.getCurrentGameScore(2);

      if (leftScore == switchSidesPoint || rightScore == switchSidesPoint) {
        showSwitchSidesDialog(context, scoreboard, configData, matchData);
      }
    }
  }

  public static boolean isTiebreakerAlertEnabled(Context context, Sport sport) {
    if (sport.getSportId().equals("Volleyball")) {
      return (Boolean) AppPreferences.getInstance().getPreference(context,
          "Volleyball, Tiebreaker switch alert enabled");
    } else if (sport.getSportId().equals("Table Tennis")) {
      return (Boolean) AppPreferences.getInstance().getPreference(context,
          "Table Tennis, Tiebreaker switch alert enabled");
    } else {
      return false;
    }
  }

  /**
   * True only in a best-of match whose current game number equals getBestOfXMatch, for example
   * game 5 with a best-of value of 5.
   */
  public static boolean isTiebreakerGame(ConfigData configData, MatchData matchData) {
    int currentGame = matchData.getCurrentGameNumber();
    return configData.isBestOfMatch() && currentGame == configData.getBestOfXMatch();
  }

  /**
   * Mirrors startingLeftScore using the right-side preference, including clamping a value above
   * scoreToWin to scoreToWin - 1.
   */
  public static int startingRightScore(Sport sport, Context context, int scoreToWin) {
    int rightStartingScore;
    boolean isVolleyball = sport.getSportId().equals("Volleyball");

    if(!isVolleyball) {
      return 0;
    }

    if((Boolean) AppPreferences.getInstance().getPreference(context, "Is Starting Score Enabled")) {
      rightStartingScore = (Integer) AppPreferences.getInstance().getPreference(context,
        "What's the right starting score");
    } else {
      rightStartingScore = 0;
    }
    if(rightStartingScore > scoreToWin) {
      rightStartingScore = scoreToWin - 1;
    }
    return rightStartingScore;
  }

  /**
   * Opens the store through a market: URI directly, unlike openRatingPage. Any exception shows the
   * same centered toast.
   */
  public static void openStoreListing(Activity activity) {
    boolean exceptionOccurred = false;

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("market://details?id=com.example.scoreboard"));
      activity.startActivity(intent);
    } catch (Exception e) {
      exceptionOccurred = true;
    }
    if (exceptionOccurred) {
      Toast toast = Toast.makeText(activity,R.string.label_reinstall_google_play,
          Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  /**
   * With the regular switch alert on, the title names the every-N-points interval and a sound may
   * play. Otherwise the title is the tiebreaker message with the per-sport alert point, and the
   * whole method returns early once the match data marks the tiebreaker alert as accepted.
   */
  private static void showSwitchSidesDialog(Context context, Scoreboard scoreboard,
      ConfigData configData, MatchData matchData) {
    StringBuilder title = new StringBuilder();
    boolean doNotify = false;

    boolean switchAlertEnabled = configData.isSwitchAlertEnabled();

    if (switchAlertEnabled) {
      doNotify = true;
      title.append(scoreboard.getString(R.string.global_controller_switch_sides_every));
      title.append(" ").append(configData.getSwitchPoint()).append(" ");
      title.append(scoreboard.getString(R.string.global_controller_points));
    } else {
      if (matchData.isTiebreakerSwitchAlertAccepted()) {
        return;
      }
      int tiebreakerAlertPoint = 0;
      if (configData.getSportName().equals("Volleyball")) {
        tiebreakerAlertPoint = (Integer) AppPreferences.getInstance().getPreference(context,
            "Volleyball, Tiebreaker switch alert point");
      } else if (configData.getSportName().equals("Table Tennis")) {
        tiebreakerAlertPoint = (Integer) AppPreferences.getInstance().getPreference(context,
            "Table Tennis, Tiebreaker switch alert point");
      }
      String message = scoreboard.getString(R.string.global_controller_tiebreaker_switch_alert);
      title.append(message);
      title.append(" ");
      title.append(
          scoreboard.getString(R.string.global_controller_tiebreaker_switch_alert_at));
      title.append(" ").append(tiebreakerAlertPoint);
    }
    // Match state 5 is set before the dialog appears; the early return above skips this step as
    // well.
    scoreboard.updateMatchState(5);
    ResetScoreDialogFragment switchDialog = new ResetScoreDialogFragment();
    Bundle switchDialogArguments = new Bundle();
    switchDialogArguments.putString("title", title.toString());
    switchDialogArguments.putString("instructions",
        scoreboard.getString(R.string.global_controller_the_score_is)
        + " "
        + matchData.getCurrentGameScore(1)
        + " - " + matchData.getCurrentGameScore(2) + ".  "
        + scoreboard.getString(R.string.global_controller_switch_sides_prompt));
    // Tells the dialog whether it is showing the regular interval alert or the tiebreaker one.
    switchDialogArguments.putBoolean("is this an outdoor switch alert", switchAlertEnabled);
    switchDialog.setArguments(switchDialogArguments);
    switchDialog.show(scoreboard.getSupportFragmentManager(), "DialogResetScore");

    // Sound plays only for the regular interval alert, never for the tiebreaker one, and only when
    // the audio preference is on.
    if (doNotify) { // notify users to switch sides
      if ((Boolean) AppPreferences.getInstance().getPreference(context,
          "Is Switch Alert Audio Enabled")) {
        String soundName = (String) AppPreferences.getInstance().getPreference(context,
            "Which sound file to play for switch alert");
        String[] soundNames = context.getResources()
            .getStringArray(R.array.array_switch_alert_audio);

        int soundIndex;
        // Linear search for the stored sound name in the resource array; the loop leaves
        // soundIndex at the array length when there is no match.
        for(soundIndex= 0; soundIndex< soundNames.length; soundIndex++) {
          if (soundName.equals(soundNames[soundIndex])) {
            break;
          }
        }
        // an unknown sound name falls back to the first entry
        if (soundIndex >= soundNames.length) {
          soundIndex = 0;
        }

        int soundResourceId;
        // Position 0 maps to the long whistle and 1 to the bicycle bell. Any later position in the
        // array plays side_switch_alert.
        switch(soundIndex) {
          case 0:
            soundResourceId= R.raw.long_whistle;
            break;
          case 1:
            soundResourceId= R.raw.bicycle_bell;
            break;
          default:
            soundResourceId= R.raw.side_switch_alert;
        }
        ScoreboardUtils.playSound(context, soundResourceId);
      }
    }
  }

}
