/*
 * Builds the panel shown after a game ends. It inflates a layout, wires each image button and its
 * text label to this one click listener, and shows only the button rows that fit the match state.
 * Clicks go either to the Scoreboard's undo dialog or to the EndGameListener, so the panel keeps
 * no score state of its own. Callers take the inflated view from getView and place it themselves.
 */
package com.bralaza.scoreboard.gui.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.sport.MatchStore;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.TeamStore;
import com.bralaza.scoreboard.util.LayoutScaler;

/**
 * Scoreboard panel that appears at the end of each game.
 */
public class EndGamePanel extends ScorePanel implements View.OnClickListener {
	private Scoreboard scoreboard;
	/**
	 * Receives the next-game, rematch and new-teams actions; undo goes to the scoreboard instead.
	 */
	private EndGameListener callback;
	private View panelView;
	private ImageView undoButton;
	private TextView undoLabel;
	private ImageView nextGameButton;
	private TextView nextGameLabel;
	private ImageView rematchButton;
	private TextView rematchLabel;
	private ImageView newTeamsButton;
	private TextView newTeamsLabel;
	
	/**
	 * Constructor to create the end game panel.
	 * @param context An Android context, that the panel can use to access resources. 
	 */
	public EndGamePanel(Context context, Scoreboard scoreboard, ScoreGrid scoreGrid, 
			EndGameListener callback, MatchData match, int matchState,
			TeamData winningTeam, TeamData losingTeam, 
			PointTile winningTeamTile, MatchStore matchStore, TeamStore teamStore, Sport sport) {
		super(context);
		
		this.scoreboard = scoreboard;
		this.callback = callback;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so no container supplies layout params until the caller adds
		// the view.
		panelView = inflater.inflate(R.layout.score_end_game_panel, null);
				
		undoButton = (ImageView)panelView.findViewById(R.id.score_end_game_panel_button_undo);
		undoButton.setOnClickListener(this);
		
		undoLabel = (TextView)panelView.findViewById(R.id.score_end_game_panel_button_text);
		LayoutScaler.setScaledTextSize(undoLabel, false);
		undoLabel.setOnClickListener(this);
		
		nextGameButton = (ImageView)panelView.findViewById(R.id.score_end_game_panel_button_next_game);
		nextGameButton.setOnClickListener(this);
		nextGameLabel = (TextView)panelView.findViewById(R.id.score_end_game_panel_text_next_game);
		LayoutScaler.setScaledTextSize(nextGameLabel, false);
		// The label is the string resource followed directly by the sport's game label, with no
		// separator added here.
		nextGameLabel.setText(context.getString(R.string.score_end_game_buttons_next_game) + sport.getGameLabel(false));
		nextGameLabel.setOnClickListener(this);
		
		rematchButton = (ImageView)panelView.findViewById(R.id.score_end_game_panel_button_rematch); 
		rematchButton.setOnClickListener(this);
		rematchLabel = (TextView)panelView.findViewById(R.id.score_end_game_panel_text_rematch);
		LayoutScaler.setScaledTextSize(rematchLabel, false);
		rematchLabel.setOnClickListener(this);
		
		newTeamsButton = (ImageView)panelView.findViewById(R.id.score_end_game_panel_button_new_teams);
		newTeamsButton.setOnClickListener(this);
		newTeamsLabel = (TextView)panelView.findViewById(R.id.score_end_game_panel_text_new_teams);
		LayoutScaler.setScaledTextSize(newTeamsLabel, false);
		newTeamsLabel.setOnClickListener(this);
		
		// Only two state values change the layout. 3 shows just the next-game row, and 4 shows the
		// rematch and new-teams rows. Any other value hides all three, leaving the undo button as
		// the layout defines it.
		boolean isNextGame = matchState == 3;
		boolean isMatchEnd = matchState == 4;
		panelView.findViewById(R.id.score_end_game_panel_layout_next_game).setVisibility(
				isNextGame ? View.VISIBLE : View.GONE);
		panelView.findViewById(R.id.score_end_game_panel_layout_rematch).setVisibility(
				isMatchEnd ? View.VISIBLE : View.GONE);
		panelView.findViewById(R.id.score_end_game_panel_layout_new_teams).setVisibility(
				isMatchEnd ? View.VISIBLE : View.GONE);
	}
	
	public View getView() {
		return panelView;
	}

	@Override
	public void onClick(View v) {
		// Each action listens on both its icon and its label, so a tap on either makes the same
		// call; a view matching none of the pairs is ignored.
		if (v == undoButton || v == undoLabel) {
			scoreboard.showUndoLastPointDialog();
		} else if (v == nextGameButton || v == nextGameLabel) {
			callback.onNextGame();
		} else if (v == rematchButton || v == rematchLabel) {
			// Rematch resets the score through the listener rather than starting the next game.
			callback.onResetScore();
		} else if (v == newTeamsButton || v == newTeamsLabel) {
			callback.finishWithResult();
		}
	}
}
