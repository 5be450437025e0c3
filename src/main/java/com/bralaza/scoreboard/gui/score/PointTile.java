/*
 * Builds one team's score tile: a name label, a square point card and plus/minus buttons, inflated
 * from a layout and sized from the screen dimensions. Taps on plus (or on the card, when enabled)
 * go to increment and taps on minus go to decrement. Each writes the new count into the TeamData,
 * shows it on the card and reports it to the EndGameListener, except while the match's game state
 * is 3 or 4. updateCard rebuilds the card's gradient from the team colours and is reused by
 * setTeam and setHighlighted. Long-pressing the name opens the team edit dialog.
 */
package com.bralaza.scoreboard.gui.score;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.dialog.TeamEditDialogFragment;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

/**
 * The point tile for the score screens.
 * The point tile displays the team's score and controls.
 */
public class PointTile extends ScorePanel implements OnClickListener, OnLongClickListener {

	/**
	 * Relies on the inherited context field that super(activity) sets. The team and leftPanel
	 * fields are assigned before updateCard runs, because updateCard reads both.
	 */
	public PointTile(Scoreboard activity, EndGameListener gameController, MatchData matchData,
						TeamData teamData, boolean leftPanel) {

		super(activity);

		scoreboard = activity;
		controller = gameController;
		this.matchData = matchData;
		this.teamData = teamData;	
		this.leftPanel = leftPanel;
		
		points = teamData.getScore();

		LayoutInflater mInflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tileView = (LinearLayout) mInflater.inflate(R.layout.score_point_tile, null);

		horizontalScrollView = (HorizontalScrollView) tileView.findViewById(R.id.hsv_score_point_tile);
		
		nameLabel = (TextView) tileView.findViewById(R.id.label_team_name);
		nameLabel.setOnLongClickListener(this);
		// Each view id is offset by the team number so two tiles on one screen get distinct ids;
		// for example, team 1's name label becomes 7101 and its plus button 7201.
		nameLabel.setId(teamData.getTeamNumber() + 7100);
		nameLabel.setText(teamData.getTeamName());

		// Scale views
		int pointTileWidth = LayoutScaler.getScreenWidth((Activity) context);
		
		int screenHeight = LayoutScaler.getScreenHeight((Activity) context);
		
		// The scroll view is resized only if the layout contains it. Portrait uses 45% of the
		// screen width by 6% of the height, and landscape uses 22% by 8%; on a 1080x1920 portrait
		// screen that gives 486x115 px.
		if (horizontalScrollView != null) {
			LinearLayout.LayoutParams scrollViewParams = 
				new LinearLayout.LayoutParams((int) (pointTileWidth * 0.45), (int) (screenHeight * 0.06));
			
			int hsvWidth = (int) (pointTileWidth * 0.45);
			int hsvHeight = (int)(screenHeight * 0.06);
			
			if (ScoreboardUtils.isLandscape((Activity)context)) {
				hsvWidth = (int)(pointTileWidth * 0.22);
				hsvHeight = (int)(screenHeight * 0.08);
			}
			
			scrollViewParams = new LinearLayout.LayoutParams(hsvWidth, hsvHeight);
			horizontalScrollView.setLayoutParams(scrollViewParams);
		}

		// The name text size is given in raw pixels: 5% of the screen height in landscape and 4%
		// in portrait, so a 1920 px tall portrait screen gets 76 px.
		if (ScoreboardUtils.isLandscape((Activity)context)) {
			nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.05));
		} 
		else {
			nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.04));
		}

		pointCardSize = LayoutScaler.getHalfBoardWidth((Activity) context);
		plusButton = (ImageButton) tileView.findViewById(R.id.plus_button);
		plusButton.setId(teamData.getTeamNumber() + 7200);
		plusButton.setOnClickListener(this);

		// sizeButton sets the height on the button's own LayoutParams, and the width is then set
		// on that same object to the card size.
		sizeButton(plusButton);
		LayoutParams lp = plusButton.getLayoutParams();
		lp.width = pointCardSize;
		plusButton.setLayoutParams(lp);

		pointCard = (TextView) tileView.findViewById(R.id.point_card);
		pointCard.setId(teamData.getTeamNumber() + 7300);
		// updateCard applies the background and text style, so it runs before the text and size
		// are set.
		updateCard();
		pointCard.setText(String.valueOf(points));
		pointCard.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							  ScoreboardUtils.getTileNumberSize((Activity) context, scoreboard.getLayoutType()));
		pointCard.setLayoutParams(new LinearLayout.LayoutParams(pointCardSize, pointCardSize));

		minusButton = (ImageButton) tileView.findViewById(R.id.minus_button);
		minusButton.setId(teamData.getTeamNumber() + 7400);
		minusButton.setOnClickListener(this);
		sizeButton(minusButton);
		// The minus button takes the plus button's LayoutParams instance, so both buttons have the
		// same size and any later change to one changes the other.
		minusButton.setLayoutParams(lp);
	}

	/**
	 * In portrait the height is 4% of the screen height but never below 35 px: a 720 px screen
	 * gives 28, which is raised to 35, while 1920 gives 76. In landscape the height is 0. The
	 * params are changed in place, so requestLayout is needed for the change to apply.
	 */
	private void sizeButton(ImageButton button) {
		int height = LayoutScaler.getScreenHeight(scoreboard);
		int minHeight = 35;

		boolean portraitMode = ScoreboardUtils.isPortrait(scoreboard);

		// Layout button heights
		if (portraitMode) {
			minHeight = (int) (height * 0.04);
			if (minHeight < 35) {
				minHeight = 35;
			}
		} else {
			minHeight = 0;
		}
		LayoutParams lp = button.getLayoutParams();
		lp.height = minHeight;
		button.requestLayout();
	}

	/**
	 * Matches the border preference against four option strings and scales the stroke by screen
	 * height, using a larger factor in landscape. For example, "thick" in portrait at 1920 px
	 * gives 26 px. Any unmatched value falls back to 1.5% of the height in both orientations.
	 */
	public static int getStrokeWidth(Activity activity) {
		int screenHeight = LayoutScaler.getScreenHeight(activity);
		String strokeWidth = AppPreferences.getInstance().getPointTileBorderStrokeWidth(activity);
		boolean landscape = ScoreboardUtils.isLandscape(activity);

		Resources resources = activity.getResources();
		int strokeWidthInt = 0;
		if (resources.getString(R.string.option_large_point_stroke_width_default).equals(strokeWidth)) {
			strokeWidthInt = (int)(screenHeight * (landscape ? 0.015F : 0.009F));
		} else if (resources.getString(R.string.option_large_point_stroke_width_thick).equals(strokeWidth)) {
			strokeWidthInt = (int)(screenHeight * (landscape ? 0.025F : 0.014F));
		} else if (resources.getString(R.string.option_large_point_stroke_width_thicker).equals(strokeWidth)) {
			strokeWidthInt = (int)(screenHeight * (landscape ? 0.035F : 0.019F));
		} else if (resources.getString(R.string.option_large_point_stroke_width_thickest).equals(strokeWidth)) {
			strokeWidthInt = (int)(screenHeight * (landscape ? 0.045F : 0.024F));
		} else {
			strokeWidthInt = (int)(screenHeight * 0.015F);
		}

		return strokeWidthInt;
	}

	/**
	 * Adds one point, stores it in the team, shows it and notifies the controller with the
	 * arguments 2 and +1.
	 */
	public void increment() {
		// If the match is over, do not add points.
		if ((3 == this.matchData.getGameState())
			|| (4 == this.matchData.getGameState())) {
			return;
		}
		
		points++;
		teamData.setScore(points);
		pointCard.setText(String.valueOf(points));
		controller.onPointScored(teamData, 2, points, 1);
	}

	/**
	 * Sets the score directly, without the game-state check and without notifying the controller.
	 */
	public void setPoints(int points) {
		pointCard.setText(String.valueOf(points));
		this.points = points;
		teamData.setScore(this.points);
	}

	/**
	 * Only the name and card colours change; the points field keeps its value until setPoints is
	 * called.
	 */
	public void setTeam(TeamData t) {
		this.teamData = t;
		nameLabel.setText(t.getTeamName());
		updateCard();
	}

	/**
	 * Hidden buttons are INVISIBLE, so the plus button still takes up space. The minus button is
	 * also detached from the tile; when shown again, addView puts it back as the tile's last
	 * child.
	 */
	public void setControlsVisible(boolean show) {
		if (show) {
			plusButton.setVisibility(View.VISIBLE);
			minusButton.setVisibility(View.VISIBLE);
			if (null == minusButton.getParent()) {
				tileView.addView(minusButton);
			}
		} else {
			plusButton.setVisibility(View.INVISIBLE);
			minusButton.setVisibility(View.INVISIBLE);

			tileView.removeView(minusButton);
		}
	}

	public int getPoints() {
		return points;
	}

	/**
	 * Sets whether the point card is clickable
	 */
	public void setCardClickable(boolean editable) {
		// While the card is clickable, a tap on it counts as an increment through onClick.
		if (editable) {
			pointCard.setOnClickListener(this);
		} else {
			pointCard.setOnClickListener(null);
		}
	}

	/**
	 * Gets the team's point tile
	 * @return the team's point tile
	 */
	public View getView() {
		return tileView;
	}

	/**
	 * Sets whether the point tile is highlighted.
	 * @param highlighted true if highlighted
	 */
	public void setHighlighted(boolean highlighted) {
		// updateCard first installs a fresh gradient, so the cast below gets a GradientDrawable
		// and the stroke goes on the new drawable. Before Lollipop this method does nothing, and
		// the card keeps the 5 px stroke set in updateCard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			updateCard();
			GradientDrawable background = (GradientDrawable) pointCard.getBackground();
			background.setStroke(highlighted ? getStrokeWidth(scoreboard) : 0, highlighted ? Color.WHITE : Color.BLACK);
		}
	}

	public TeamData getTeam() {
		return teamData;
	}

	/**
	 * Same game-state guard as increment, and the score never goes below 0. Notifies the
	 * controller with the arguments 3 and -1.
	 */
	public void decrement() {
		// If the match is over, do not decrement the score.
		if ((3 == this.matchData.getGameState())
				|| (4 == this.matchData.getGameState())) {
			return;
		}

		if (points == 0) { return; }

		points--;
		teamData.setScore(points);
		pointCard.setText(String.valueOf(points));
		controller.onPointScored(teamData, 3, points, -1);
	}

	/**
	 * Creates a new gradient from the primary and secondary colours on every call, so earlier
	 * stroke changes are discarded.
	 */
	public void updateCard() {
		GradientDrawable background =
				ScoreboardUtils.createTileGradient(scoreboard, teamData.getColorPrimary(), teamData.getColorSecondary(), teamData.getColorPrimary(), leftPanel, 5);
		pointCard.setBackgroundDrawable(background);
		ScoreboardUtils.applyTextStyle(scoreboard, pointCard, teamData.getColorPrimary(), false);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			background.setStroke(5, teamData.getColorPrimary());
		}
	}

	public void onClick(View v) {
		if ((v == plusButton) || (v == pointCard)) {
			increment();
		} else if (v == minusButton) {
			decrement();
		}
	}

	/**
	 * Returns false, so the long click is reported as not consumed even after the dialog is shown.
	 */
	public boolean onLongClick(View v) {
		if (v == nameLabel) {
			TeamEditDialogFragment edit = new TeamEditDialogFragment();

			Bundle args = new Bundle();
			args.putString(TeamEditDialogFragment.SPORT_NAME_KEY, scoreboard.getSport().getSportId());
			args.putSerializable(TeamEditDialogFragment.TEAM_DATA_KEY, teamData);
			edit.setArguments(args);

			edit.show(scoreboard.getSupportFragmentManager(), TeamEditDialogFragment.TAG);
		}

		return false;
	}

	/**
	 * Mirrors the team's score. It starts from teamData.getScore() and is written back with
	 * setScore on every change.
	 */
	private int points;
	/**
	 * Half the board width in pixels. It is used as the card's width and height and as the button
	 * width.
	 */
	private int pointCardSize;

	private TextView nameLabel;
	private ImageButton plusButton;
	private TextView pointCard;
	private ImageButton minusButton;
	private LinearLayout tileView;
	private HorizontalScrollView horizontalScrollView;
	private EndGameListener controller;
	private boolean leftPanel;
	private TeamData teamData;
	private MatchData matchData;
	private Scoreboard scoreboard;
}
