/*
 * Builds the panel between the score tiles that shows each side's timeouts used and a switch-sides
 * button. labelTeams maps the left and right timeout labels to the team currently on that side;
 * swapTeams exchanges the mapping, and refreshLabels redraws each count and colour from MatchData
 * for the current game. A tap on a side's timeout image or text records that side and team, asks
 * MatchData.useTimeout whether the timeout is allowed and, if so, opens a TimeoutDialog and
 * updates the label. restoreState can reopen the dialog after the screen is recreated.
 */
package com.bralaza.scoreboard.gui.score;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.dialog.TimeoutDialog;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.LayoutScaler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The panel in the score screens that indicates timeouts and switches sides.
 */
public class TimeoutSwitch extends ScorePanel implements OnClickListener {
	private Sport sport;
	private List<TeamData> teams;
	private ConfigData config;
	private MatchData match;
	
	private View switchView;
	private ImageView switchImage;
	private TextView switchText;
	private ImageView leftImage;
	private TextView leftText;
	private ImageView rightImage;
	private TextView rightText;
	
	private EndGameListener controller;
	/**
	 * Null when only the one-argument constructor ran; saveState, restoreState and refreshLabels
	 * return early in that case.
	 */
	private Map<TextView, TeamData> labelTeams;
	private TeamData timeoutTeam;
	/**
	 * Label of the side whose timeout control was tapped last. saveState encodes it as 0 for none,
	 * 1 for left and 2 for right.
	 */
	private TextView activeTimeoutLabel;
	private Scoreboard scoreboard;
	private Context context;

	/**
	 * Sets only the context, so the config, match and view fields stay null until the full
	 * constructor runs.
	 */
	public TimeoutSwitch(Context c) {
		super(c);
		
		context = c;
	}

	/**
	 * config is assigned before formatTimeoutLabel is first used, because the label text needs the
	 * timeout limit. Teams 0 and 1 start on the left and right, so the list needs at least two
	 * entries.
	 */
	public TimeoutSwitch(Context context, Sport s, EndGameListener controller, Scoreboard scoreboard) {
		this(context);

		sport = s;
		this.controller = controller;
		this.scoreboard = scoreboard;
		teams = scoreboard.getTeams();
		config = scoreboard.getConfig();
		match = scoreboard.getMatchData();
		this.context = context;
		
		List<View> labels = new ArrayList<View>();

		LayoutInflater mInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switchView = mInflater.inflate(R.layout.score_timeout_switch, null);

		leftImage = (ImageView) switchView.findViewById(R.id.score_timeout_switch_image_left_timeout);
		leftImage.setOnClickListener(this);

		leftText = (TextView) switchView.findViewById(R.id.score_timeout_switch_text_left_timeout);
		leftText.setText(formatTimeoutLabel(0));
		leftText.setOnClickListener(this);
		LayoutScaler.setScaledTextSize(leftText, false);

		rightImage = (ImageView) switchView.findViewById(R.id.score_timeout_switch_image_right_timeout);
		rightImage.setOnClickListener(this);

		rightText = (TextView) switchView.findViewById(R.id.score_timeout_switch_text_right_timeout);
		rightText.setText(formatTimeoutLabel(0));
		rightText.setOnClickListener(this);
		LayoutScaler.setScaledTextSize(rightText, false);

		labels.add(switchView.findViewById(R.id.score_timeout_switch_layout_right_timeout));

		switchImage = (ImageView) switchView.findViewById(R.id.score_timeout_switch_image_switch);
		switchImage.setOnClickListener(this);

		switchText = (TextView) switchView.findViewById(R.id.score_timeout_switch_text_switch);
		LayoutScaler.setScaledTextSize(switchText, false);
		labels.add(switchView.findViewById(R.id.score_timeout_switch_layout_switch_button));

		labelTeams = new HashMap<TextView, TeamData>();
		labelTeams.put(leftText, teams.get(0));
		labelTeams.put(rightText, teams.get(1));
		
		// Set visibility of views
		updateSwitchVisibility();
		updateVisibility();
	}

	/**
	 * Produces "<label>: used/limit"; for example, 1 used with a limit of 3 gives "...: 1/3".
	 */
	private String formatTimeoutLabel(int num) {
		return new StringBuilder(context.getString(R.string.score_switch_and_timeouts_used)).append(": ").append(num)
			.append('/').append(config.getNumTimeouts()).toString();
	}

	/**
	 * The used count is read from MatchData at call time, so after onClick's useTimeout it
	 * includes the timeout just taken. With restore set, the label is not changed here, because
	 * restoreState redraws the labels itself.
	 */
	private void showTimeoutDialog(int time, boolean restore) {
		int used = match.getTimeoutCount(timeoutTeam.getTeamNumber(), match.getCurrentGameNumber());

		TimeoutDialog timeout = new TimeoutDialog();

		Bundle args = new Bundle();
			args.putString("team name", timeoutTeam.getTeamName());
			args.putInt("team number", timeoutTeam.getTeamNumber());
			args.putLong("team ID", timeoutTeam.getTeamID());
			args.putString("game or set", sport.getGameLabel(false));
			args.putInt("timeouts used", used);
			args.putInt("timeout length", time);
			args.putSerializable("match data", match);
			args.putSerializable("config data", config);
		timeout.setArguments(args);

		timeout.show(scoreboard.getSupportFragmentManager(), "DialogTimeout");

		if (!restore) {
			// update the label
			activeTimeoutLabel.setText(formatTimeoutLabel(used));

			// Once the limit is reached only the text label is disabled and greyed; the image
			// beside it keeps its click listener.
			if (match.isTimeoutLimitReached(timeoutTeam.getTeamNumber(), match.getCurrentGameNumber(), config.getNumTimeouts())) {
				// Disable the timeout button
				activeTimeoutLabel.setEnabled(false);
				activeTimeoutLabel.setTextColor(Color.GRAY);
			}
		}
		
		scoreboard.updateTimeoutLayout();
	}
	
	public View getView() {
		return switchView;
	}
	
	/**
	 * team is a one-based index into the team list (2 selects teams.get(1)), and 0 means no
	 * timeout dialog is reopened. Side codes 1 and 2 select the left or right label, and any other
	 * value clears it.
	 */
	public void restoreState(Bundle state) {
		// Nothing to restore before the labels are set up.
		if (null == labelTeams) { return; }
		
		int time = state.getInt("Time left in timeout");
		int team = state.getInt("Team that called the timeout");
		int label = state.getInt("Which side has the active timeout");

		switch (label) {
			case 1:
				activeTimeoutLabel = leftText;
				break;
			case 2:
				activeTimeoutLabel = rightText;
				break;
			default:
				activeTimeoutLabel = null;
				break;
		}
		
		if (team > 0) {
			timeoutTeam = teams.get(team - 1);
			showTimeoutDialog(time, true);
		}
		
		updateSwitchVisibility();
		
		refreshLabels();
	}
	
	/**
	 * Swaps in new config and match objects and redraws the counts and visibility from them.
	 */
	public void setConfig(ConfigData config, MatchData match) {
		this.config = config;
		this.match = match;

		refreshLabels();
		updateSwitchVisibility();
	}
	
	/**
	 * Resets the timeout buttons and labels.
	 */
	public void reset() {
		leftText.setEnabled(true);
		rightText.setEnabled(true);
		
		leftText.setText(formatTimeoutLabel(0));
		leftText.setTextColor(Color.WHITE);
		rightText.setText(formatTimeoutLabel(0));
		rightText.setTextColor(Color.WHITE);
		
		scoreboard.updateTimeoutLayout();
	}
	
	public void saveState(Bundle state) {
		// Nothing to save before the labels are set up.
		if (null == labelTeams) { return; }
		
		// Any non-null label other than the left one is saved as the right side, code 2.
		int label = (null == activeTimeoutLabel) ? 0 : ((activeTimeoutLabel == leftText) ? 1 : 2);
		
		if (null != timeoutTeam) {
			state.putInt("How many timeouts used by the team that called timeout.", match.getTimeoutCount(timeoutTeam.getTeamNumber(), match.getCurrentGameNumber()));
			
			state.putInt("Which side has the active timeout", label);
		} else {
			state.putInt("How many timeouts used by the team that called timeout.", 0);
			state.putInt("Which side has the active timeout", 0);
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the timeout controls' space in the layout when timeouts are
	 * off.
	 */
	public void updateVisibility() {
		int visibility = (config.isTimeoutsEnabled()) ? View.VISIBLE : View.INVISIBLE;

		leftText.setVisibility(visibility);
		leftImage.setVisibility(visibility);
		rightText.setVisibility(visibility);
		rightImage.setVisibility(visibility);
	}
	
	/**
	 * After the swap, each label shows the count of the team now on its side.
	 */
	public void swapTeams() {
		TeamData tempData = labelTeams.get(leftText);
		labelTeams.put(leftText, labelTeams.get(rightText));
		labelTeams.put(rightText, tempData);
		
		refreshLabels();
		scoreboard.updateTimeoutLayout();
	}
	
	public void updateSwitchVisibility() {
		switchImage.setVisibility(config.isSwitchButtonEnabled() ? View.VISIBLE : View.INVISIBLE);
		switchText.setVisibility(config.isSwitchButtonEnabled() ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * For each side, shows the team's count for the current game and turns the text gray once the
	 * configured limit is reached, white otherwise.
	 */
	public void refreshLabels() {
		if (labelTeams == null) {
			return;
		}
		
		int used = 0;
		TeamData t = labelTeams.get(leftText);

		used = match.getTimeoutCount(t.getTeamNumber(), match.getCurrentGameNumber());

		leftText.setText(formatTimeoutLabel(used));
		leftText.setTextColor(match.isTimeoutLimitReached(t.getTeamNumber(), match.getCurrentGameNumber(), config.getNumTimeouts()) ? Color.GRAY : Color.WHITE);

		used = 0;
		t = labelTeams.get(rightText);

		used = match.getTimeoutCount(t.getTeamNumber(), match.getCurrentGameNumber());

		rightText.setText(formatTimeoutLabel(used));
		rightText.setTextColor(match.isTimeoutLimitReached(t.getTeamNumber(), match.getCurrentGameNumber(), config.getNumTimeouts()) ? Color.GRAY : Color.WHITE);

		updateVisibility();
	}
	
	/**
	 * The switch image forwards to the controller. Both the image and the text of a side resolve
	 * to that side's text label, which is also the key used in labelTeams.
	 */
	public void onClick(View v) {
		if (v == switchImage) {
			controller.onSwitchSidesRequested(true, true);
		} else if ((v == leftImage) || (v == leftText) || (v == rightImage) || (v == rightText)) {
			// Get the team with this menu
			View label;
			
			if ((v == leftImage) || (v == leftText)) {
				label = leftText;
			} else {
				label = rightText;
			}
			
			// These are set before the useTimeout check, so a refused tap still changes which
			// side saveState records.
			activeTimeoutLabel = (TextView)label;
			timeoutTeam = labelTeams.get(label);
			
			int timeoutLength = config.getTimeoutLength();

			// If useTimeout returns false, no dialog is shown and the label is not updated.
			boolean canTimeout = match.useTimeout(timeoutTeam.getTeamNumber(), match.getCurrentGameNumber(), config.getNumTimeouts());
			
			if (!canTimeout) {
				return;
			}
			
			showTimeoutDialog(timeoutLength, false);
		}
	}
}
