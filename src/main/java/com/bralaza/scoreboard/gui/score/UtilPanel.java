/*
 * Builds the row of utility buttons on the score screen. The volleyball sport id inflates a layout
 * with an extra court-screen button, and any other sport inflates a second layout. Every button is
 * an image plus a text label sharing this class's click handler. Options and match log are
 * forwarded to the Scoreboard activity, while clipboard, score graph and court screen show a long
 * toast with a message string.
 */
package com.bralaza.scoreboard.gui.score;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.LayoutScaler;

/**
 * The panel with utility buttons for the score screen.
 */
public class UtilPanel extends ScorePanel implements OnClickListener {
	private Context context;
	private ImageView optionsImage;
	private TextView optionsText;
	private ImageView clipboardImage;
	private TextView clipboardText;
	private ImageView scoreGraphImage;
	private TextView scoreGraphText;
	private ImageView matchLogImage;
	private TextView matchLogText;
	private View panelView;
	/**
	 * Set only for volleyball; in the other layout both stay null, so their branch in onClick
	 * never matches.
	 */
	private ImageView courtButtonImage;
	private TextView courtButtonText;
	/**
	 * Sport id kept so onClick can choose between the set-log and game-log messages.
	 */
	private String gameType;

	public UtilPanel(Context context, Scoreboard activity, Sport sport) {
		super(context);

		this.context = context;
		Activity hostActivity = (Activity) context;
		LayoutInflater mInflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gameType = sport.getSportId();
		// The sport id must equal "Volleyball" exactly for the court-screen layout and listeners
		// to be set up.
		if ("Volleyball".equals(sport.getSportId())) {
			panelView = mInflater.inflate(R.layout.score_util_panel_vb, null);
			courtButtonImage = (ImageView) this.panelView.findViewById(R.id.score_util_panel_button_court_screen_image);
			courtButtonText = (TextView) this.panelView.findViewById(R.id.score_util_panel_button_court_screen_text);
			courtButtonImage.setOnClickListener(this);
			courtButtonText.setOnClickListener(this);

			LayoutScaler.setScaledTextSize(courtButtonText, false);

		} else {
			panelView = mInflater.inflate(R.layout.score_util_panel_tt, null);
		}

		View optionsView = panelView.findViewById(R.id.score_util_panel_layout_options_button);
		optionsImage = (ImageView) this.panelView.findViewById(R.id.score_util_panel_button_options_image);
		optionsImage.setOnClickListener(this);

		optionsText = (TextView) this.panelView.findViewById(R.id.score_util_panel_button_options_text);
		optionsText.setOnClickListener(this);

		// The options label is the only one scaled with true; the others pass false.
		LayoutScaler.setScaledTextSize(optionsText, true);

		clipboardImage = (ImageView) this.panelView.findViewById(R.id.score_util_panel_button_clipboard_image);
		clipboardImage.setOnClickListener(this);

		clipboardText = (TextView) this.panelView.findViewById(R.id.score_util_panel_button_clipboard_text);
		clipboardText.setOnClickListener(this);

		LayoutScaler.setScaledTextSize(clipboardText, false);

		RelativeLayout gameLogView = 
				(RelativeLayout) this.panelView.findViewById(R.id.score_util_panel_layout_game_log_button);
		
		scoreGraphImage = (ImageView) this.panelView.findViewById(R.id.score_util_panel_button_score_graph_image);
		scoreGraphImage.setOnClickListener(this);

		scoreGraphText = (TextView) this.panelView.findViewById(R.id.score_util_panel_button_score_graph_text);
		scoreGraphText.setOnClickListener(this);

		LayoutScaler.setScaledTextSize(scoreGraphText, false);

		RelativeLayout scoreGraphView = 
				(RelativeLayout) this.panelView.findViewById(R.id.score_util_panel_layout_score_graph_button);
		
		matchLogImage = (ImageView) this.panelView.findViewById(R.id.score_util_panel_button_match_log_image);
		matchLogImage.setOnClickListener(this);

		matchLogText = (TextView) this.panelView.findViewById(R.id.score_util_panel_button_match_log_text);
		matchLogText.setOnClickListener(this);

		LayoutScaler.setScaledTextSize(matchLogText, false);
	}

	public View getView() {
		return panelView;
	}

	/**
	 * The options and match-log branches cast the context to Scoreboard, so the panel must be
	 * built with that activity as its context.
	 */
	public void onClick(View v) {
		if ((v == optionsImage) || (v == optionsText)) {
			((Scoreboard) context).openOptions();
		} else if ((v == clipboardImage) || (v == clipboardText)) {
			// Volleyball shows the set-log message; every other sport shows the game-log message.
			String upsellMessage = 
					"Volleyball".equals(gameType) 
						? context.getString(R.string.upsell_set_log) 
						: context.getString(R.string.upsell_game_log);

			Toast.makeText(UtilPanel.this.context, upsellMessage, Toast.LENGTH_LONG).show();
		} else if ((v == scoreGraphImage) || (v == scoreGraphText)) {
			Toast.makeText(UtilPanel.this.context, 
					context.getString(R.string.upsell_score_graph), Toast.LENGTH_LONG).show();
		} else if ((v == matchLogImage) || (v == matchLogText)) {
			((Scoreboard)context).showMatchLog(v);
		} else if ((v == courtButtonImage) || (v == courtButtonText)) {
			Toast.makeText(UtilPanel.this.context, 
					context.getString(R.string.upsell_court_screen), Toast.LENGTH_LONG).show();
		}
	}
}
