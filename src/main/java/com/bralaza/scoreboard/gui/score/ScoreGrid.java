/*
 * Draws a table of per-game scores: row 0 holds game numbers, and each team row holds a serve
 * indicator, a scrollable team-name cell and one score cell per game. buildGrid creates every cell
 * once from the constructor, keeping them in the cells array and in per-team lists. Later calls
 * only change text, backgrounds and visibility on those views. Bulk updates find a team row by its
 * name text, single-cell writes use the team number as the row, and saveState and restoreState
 * carry scores across a Bundle under name-based keys.
 */
package com.bralaza.scoreboard.gui.score;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel that displays the score from previous rounds.
 */
public class ScoreGrid extends ScorePanel implements View.OnClickListener {
	
	/**
	 * Number of game columns, fixed in buildGrid from the config; the grid has roundCount + 2
	 * columns in all.
	 */
	private int roundCount;
	private TableLayout gridLayout;
	/**
	 * Indexed [row][column]: row 0 is the header and row n is team n. Column 0 is the indicator,
	 * column 1 the name, and columns 2 and up are games 1 and up.
	 */
	private TextView[][] cells;
	private MatchData match;
	private ConfigData config;
	private Sport sport;
	private Context context;
	/**
	 * The column-0 cells of the team rows, in row order; they show the serve marker and the round
	 * label.
	 */
	private List<TextView> indicators;
	private List<TeamData> teams;

	/**
	 * Score cells of rows 2 and 1, with game g at index g - 1; highlighting and clearing walk
	 * these lists instead of cells.
	 */
	private List<TextView> team2Scores;
	private List<TextView> team1Scores;
	
	private TextView team1Header;
	private TextView team2Header;
	/**
	 * Passed to the team info popup and dismissed on clicks outside the name cells.
	 */
	private PopupWindow popup;
	

	/**
	 * This constructor builds nothing, so cells and the lists stay null; only the full constructor
	 * makes a usable grid.
	 */
	public ScoreGrid(Context context) {
		super(context);
	}
	
	public ScoreGrid(Context context, ConfigData config, 
			MatchData match, Sport sport, List<TeamData> teams) {
		this(context);
		this.context = context;
		this.match = match;
		this.config = config;
		this.sport = sport;
		this.teams = teams;

		indicators = new ArrayList<TextView>();

		// Every field must be set before this call, since buildGrid reads config, sport, teams and
		// context.
		buildGrid();
	}
	
	/**
	 * Converts density-independent pixels to whole pixels by truncating the float from
	 * ScoreboardUtils.
	 */
	public static int convertDimension(Context context, int dpSize) {
		return (int)ScoreboardUtils.dpToPixels(dpSize, context);
	}
	
	/**
	 * Text size is a fraction of the display height in pixels, larger in landscape. With a 1920 px
	 * portrait height, 1920 × 0.026 = 49.92, truncated to 49 px. The context must be an Activity
	 * for the landscape check.
	 */
	private void applyTeamTextSize(TextView textView) {
		LayoutScaler.getDisplayWidth(context);
		int height = LayoutScaler.getDisplayHeight(context);
		
		if (ScoreboardUtils.isLandscape((Activity)context)) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.035));
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.026));		
		}
	}
	
	/**
	 * Finds the team row whose trimmed name cell equals the trimmed name, then reads each game
	 * cell. Blank cells become -1, so a fresh grid with roundCount 3 yields [0, -1, -1]. No
	 * matching row gives an empty list.
	 */
	private ArrayList<Integer> getScores(String teamName) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		
		for (int i = 1; i < sport.getTeamsPerMatch() + 1; i++) {
			TextView textView = cells[i][1];
			if (textView instanceof TextView) {
				String value = String.valueOf(textView.getText()).trim();
				if (value.equals(teamName.trim())) {
					for (int x = 2; x < roundCount + 2; x++) {
						textView = cells[i][x];
						if (textView instanceof TextView) {
							value = String.valueOf(textView.getText()).trim();
							int score = !value.equals("") ? Integer.parseInt(value) : -1;
							result.add(score);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Used for the header row and the score cells, with the same height-based scheme as team text
	 * but larger factors.
	 */
	private void applyHeaderTextSize(TextView textView) {
		LayoutScaler.getDisplayWidth(context);
		int height = LayoutScaler.getDisplayHeight(context);
		
		if (ScoreboardUtils.isLandscape((Activity)context)) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.047));
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.034));		
		}
	}
	
	/**
	 * Applied to the team-name cells.
	 */
	private void applyCellTextSize(TextView textView) {
		LayoutScaler.getDisplayWidth(context);
		int height = LayoutScaler.getDisplayHeight(context);
		
		if (ScoreboardUtils.isLandscape((Activity)context)) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.047));
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.027));		
		}
	}
	
	/**
	 * Each drawable loads once on first use, and the same instance is set on every cell that uses
	 * it.
	 */
	private Drawable greenDrawable;
	private Drawable getHighlightDrawable() {
		if (greenDrawable == null) {
			greenDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.score_grid_rectangle_green);
		}
		return greenDrawable;
	}

	private Drawable transparentDrawable;
	private Drawable getTransparentDrawable() {
		if (transparentDrawable ==  null) {
			transparentDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.score_grid_rectangle_transparent);
		}
		return transparentDrawable;
	}
	
	private void buildGrid() {
		gridLayout = new TableLayout(context);
		
		// Best-of matches use the best-of count as the number of game columns; otherwise the
		// play-X-games count is used.
		roundCount = config.isBestOfMatch() ? 
				config.getBestOfXMatch() : config.getPlayXGames();
		
		cells = new TextView[sport.getTeamsPerMatch() + 1][roundCount + 2];

		team1Scores = new ArrayList<TextView>();
		team2Scores = new ArrayList<TextView>();
		for (int row = 0; row < sport.getTeamsPerMatch() + 1; row++) {
			TableRow tableRow = new TableRow(context);
			tableRow.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			tableRow.setGravity(Gravity.CENTER_HORIZONTAL);

			for (int column = 0; column < roundCount + 2; column++) {
				HorizontalScrollView nameScrollView = null;
				TextView cell;
				
				// Header row: columns 0 and 1 stay blank, and column c shows c - 1, so column 2
				// reads "1".
				if (row == 0) {
					cell = new TextView(context);
					cell.setTextColor(Color.WHITE);
					cell.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					if (column > 1) {
						cell.setText(String.valueOf(column-1));
						cell.setGravity(Gravity.CENTER_HORIZONTAL);
					}
					cell.setShadowLayer(1.5f, 2, 2, Color.BLACK);

					applyHeaderTextSize(cell);
				} else {
					if (column == 0) {
						cell = new TextView(context);
						cell.setGravity(Gravity.CENTER);
						cell.setWidth(LayoutScaler.getButtonSize((Activity) context));
						cell.setHeight(LayoutScaler.getButtonSize((Activity) context));
						applyTeamTextSize(cell);
						ScoreboardUtils.styleCenteredShadowText(cell);

						// Each team row has one indicator, and all start hidden. setServingTeam
						// shows at most one.
						cell.setVisibility(View.INVISIBLE);
						indicators.add(cell);	
					} else if (column == 1) {
						cell = new TextView(context);
						
						cell.setTextColor(Color.WHITE);
						cell.setMaxLines(1);
						
						int bgColor;
						// Row 1 uses teams[0] and every other team row uses teams[1], so teams
						// needs at least two entries.
						if (row == 1) {
							team1Header = cell; 
							team1Header.setTag(teams.get(0).getTeamID());
							// The leading space pads the name; lookups by name trim it away.
							String teamName = " " + teams.get(0).getTeamName();

							cell.setText(teamName);
							cell.setTextColor(Color.WHITE);

							bgColor = teams.get(0).getColorPrimary();
							GradientDrawable shape = ScoreboardUtils.createStyledGradient(
									bgColor, teams.get(0).getColorSecondary(), 
									false, Color.GRAY, 
									convertDimension(context, 1));
							
							applyCellTextSize(cell);
							cell.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
							
							shape.setShape(GradientDrawable.RECTANGLE);
							shape.setCornerRadius(0);
							
							cell.setBackgroundDrawable(shape);

							ScoreboardUtils.applyTextStyle(context, cell, bgColor, false);
							
	                        cell.setPadding(5, 0, 10, 0);
						} else {
							team2Header = cell; 
							team2Header.setTag(teams.get(1).getTeamID());
							String teamName = " " + teams.get(1).getTeamName();

							cell.setText(teamName);
							cell.setTextColor(Color.WHITE);

							bgColor = teams.get(1).getColorPrimary();
							GradientDrawable shape = ScoreboardUtils.createStyledGradient(
									bgColor, teams.get(1).getColorSecondary(), 
									false, Color.GRAY, 
									convertDimension(context, 1));
							
							applyCellTextSize(cell);
							cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							
							shape.setShape(GradientDrawable.RECTANGLE);
							shape.setCornerRadius(0);

							cell.setBackgroundDrawable(shape);

							ScoreboardUtils.applyTextStyle(context, cell, bgColor, false);
							
	                        cell.setPadding(5, 0, 10, 0);
						}
						
						cell.requestLayout();
						cell.setHeight(LayoutScaler.getButtonSize((Activity) context));
						
						 // The name cell is wrapped in a HorizontalScrollView with a 50 px wide,
						 // button-high layout, and the scroll view is added to the row instead of
						 // the cell.
						 nameScrollView = new HorizontalScrollView(context);
						LinearLayout.LayoutParams params =
						    new LinearLayout.LayoutParams(50, LayoutScaler.getButtonSize((Activity) context));
						if  (ScoreboardUtils.isLandscape((Activity) context)) {
							params =
							    new LinearLayout.LayoutParams(50, LayoutScaler.getButtonSize((Activity) context));
						}
						nameScrollView.setFillViewport(true);
						
						nameScrollView.setBackgroundColor(Color.WHITE);
						nameScrollView.addView(cell, params);
						
						cell.setMaxLines(1);
						// Ellipsizes against three button widths in landscape and four in
						// portrait.
						ScoreboardUtils.ellipsizeText(
								cell, 
								ScoreboardUtils.isLandscape((Activity) context) 
									? LayoutScaler.getButtonSize((Activity) context) * 3 : LayoutScaler.getButtonSize((Activity) context) * 4,
										false, true);
						cell.setOnClickListener(this);
						
						if (row == 1) {
							// onClick compares these tag constants to decide which team's info to
							// show.
							cell.setTag("team 1 tag");
						} else if (row == 2) {
							cell.setTag("team 2 tag");
						}
					} else {
						cell = new TextView(context);
						cell.setBackground(getTransparentDrawable());
						cell.setWidth(LayoutScaler.getButtonSize((Activity) context));
						cell.setHeight(LayoutScaler.getButtonSize((Activity) context));
						cell.setTextColor(Color.WHITE);
						cell.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
						
						// Only game 1 starts at "0"; later games start blank, which getScores
						// reads as -1.
						if (column == 2) {
							cell.setText("0");
						}
						// Score cells of any row past 2 go into neither list.
						if (row == 1) {
							team1Scores.add(cell);
						} else if (row == 2) {
							team2Scores.add(cell);
						}
						
						cell.setGravity(Gravity.CENTER);
						cell.setIncludeFontPadding(false);

						applyHeaderTextSize(cell);
					}
				}
				// The name cell gets no shadow here, because applyTextStyle styles it instead.
				if (column != 1) {
					cell.setShadowLayer(1.5f, 2, 2, Color.BLACK);
				}
				
				cells[row][column] = cell;
				
				if (nameScrollView != null) {
					nameScrollView.setVisibility(View.VISIBLE);
					tableRow.removeView(nameScrollView);
					tableRow.addView(nameScrollView);
					nameScrollView.invalidate();
					nameScrollView.requestLayout();
				} else {
					tableRow.addView(cell);
				}
				// This runs once per cell, so the row is removed and re-added each time. Removing
				// first avoids adding a view that already has a parent and leaves each row in the
				// table once, in row order.
				gridLayout.removeView(tableRow);
				gridLayout.addView(tableRow, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}				
		}
		
		// Indicators are square, three quarters of a button wide. With a 120 px button that is 90
		// px, with a right margin of 90/20 - 1 = 3. With a 20 px button the width is 15 and the
		// margin -1, which is clamped to 0.
		int indicatorWidth = (int) (LayoutScaler.getButtonSize((Activity) context) * 0.75);
		TableRow.LayoutParams params = new TableRow.LayoutParams(indicatorWidth, indicatorWidth);
		params.gravity = Gravity.CENTER;
		int margin = indicatorWidth / 20 - 1;
		margin = margin < 0 ? 0 : margin;
		// All indicators share one LayoutParams object, so changing it later changes every
		// indicator.
		for (TextView indicator : indicators) {
			params.setMargins(0, 0, margin, 0);
			indicator.setLayoutParams(params);
		}
	}

	public View getView() {
		return gridLayout;
	}
	
	/**
	 * round is 1-based. Rounds past the list size are ignored, and only rows 1 and 2 are reset.
	 */
	public void resetRowBackground(int round) {
		if (round <= team1Scores.size()) {
			team1Scores.get(round-1).setBackground(getTransparentDrawable());
			team2Scores.get(round-1).setBackground(getTransparentDrawable());
		}
	}
	
	/**
	 * teamNumber is the row index and game is 1-based, placed at column game + 1. setScore(2, 1, 15)
	 * writes "15" into row 2, column 2. A negative score blanks the cell.
	 */
	public void setScore(int teamNumber, int game, int score) {
		String scoreText = (score >= 0) ? String.valueOf(score) : "";
		cells[teamNumber][game + 1].setText(scoreText);
	}
	
	/**
	 * gameCount is the current game number, less one when the last round is not yet logged, so
	 * game 3 unlogged compares games 1 and 2. Each compared cell's text is parsed as an int, so
	 * those cells must hold numbers. The higher score gets the green background and the other a
	 * transparent one; a tie leaves both as they were.
	 */
	public void highlightWinners(MatchData match, boolean lastRoundLogged) {
		if (team1Scores == null || team1Scores.size() == 0) return;
		if (team2Scores == null || team2Scores.size() == 0) return;
		
		int gameCount = match.getCurrentGameNumber();
		if (!lastRoundLogged) {
			gameCount--;
		}
		
		for (int i = 0; i < gameCount; i++) {
			int score1 = Integer.parseInt(team1Scores.get(i).getText().toString());
			int score2 = Integer.parseInt(team2Scores.get(i).getText().toString());
			
			if (score1 > score2) {
				team1Scores.get(i).setBackground(getHighlightDrawable());
				team2Scores.get(i).setBackground(getTransparentDrawable());
			} else if (score2 > score1) {
				team1Scores.get(i).setBackground(getTransparentDrawable());
				team2Scores.get(i).setBackground(getHighlightDrawable());
			}
		}
	}
	
	/**
	 * For the row matching the name, writes scores[x] into game x + 1; negative values leave that
	 * cell's text unchanged. scores must have at least roundCount entries.
	 */
	public void setScores(String teamName, ArrayList<Integer> scores) {
		for (int i = 1; i < sport.getTeamsPerMatch() + 1; i++) {
			TextView textView = cells[i][1];
			String value = String.valueOf(textView.getText()).trim();
			if (value.equals(teamName.trim())) {
				for (int x = 2; x < roundCount + 2; x++) {
					if (scores.get(x - 2) >= 0) {
						textView = cells[i][x];
						textView.setText(String.valueOf(scores.get(x - 2)));
					}
				}
			}
		}
	}
	
	/**
	 * Games before gameNumber take their values from scores, game gameNumber takes score, and later
	 * games stay unchanged. With gameNumber 3, games 1 and 2 get scores[0] and scores[1], and game 3
	 * gets score.
	 */
	public void setScoreFrom(String teamName, ArrayList<Integer> scores, int gameNumber, int score) {		
		for (int i = 1; i < sport.getTeamsPerMatch() + 1; i++) {
			TextView textView = cells[i][1];
			String value = String.valueOf(textView.getText()).trim();
			if (value.equals(teamName.trim())) {				
				for (int x = 2; x < roundCount + 2; x++) {	
					textView = cells[i][x];
					String text;
					// x - 1 is the game number shown in column x.
					if (x - 1 == gameNumber) {
						text = String.valueOf(score);
					} else if (x - 1 < gameNumber) {
						text = String.valueOf(scores.get(x - 2));
					} else {
						continue;
					}
					
					textView.setText(text);
				}
			}
		}
	}

	/**
	 * The header update is posted to a Handler on the calling thread's looper, so it runs later.
	 * The runnable reads the teams field when it runs, so the latest list wins.
	 */
	public void updateTeams(List<TeamData> teams) {
		this.teams = teams;
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (team1Header != null) {
					// The name is set without the leading space that buildGrid adds; name lookups
					// trim, so they still match.
					team1Header.setText(ScoreGrid.this.teams.get(0).getTeamName());
					// The header gets a rounded gradient here instead of the square styled
					// gradient from buildGrid.
					GradientDrawable shape = ScoreboardUtils.createRoundedGradient(
							ScoreGrid.this.teams.get(0).getColorPrimary(), ScoreGrid.this.teams.get(0).getColorSecondary(), true);
					shape.setShape(GradientDrawable.RECTANGLE);
					team1Header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					ScoreboardUtils.applyTextStyle(context, team1Header, ScoreGrid.this.teams.get(0).getColorPrimary(), false);
					team1Header.setBackgroundDrawable(shape);					
					team1Header.requestLayout();
				}
				if (team2Header != null) {
					team2Header.setText(ScoreGrid.this.teams.get(1).getTeamName());
					GradientDrawable shape = ScoreboardUtils.createRoundedGradient(
							ScoreGrid.this.teams.get(1).getColorPrimary(), ScoreGrid.this.teams.get(1).getColorSecondary(), true);
					ScoreboardUtils.applyTextStyle(context, team2Header, ScoreGrid.this.teams.get(1).getColorPrimary(), false);
					shape.setShape(GradientDrawable.RECTANGLE);
					team2Header.setBackgroundDrawable(shape);
					team2Header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					team2Header.requestLayout();
				}
			}
		});
	}

	/**
	 * Stores one list per team under "Score Grid Key: " plus the team name, so a team renamed
	 * between save and restore is not found. The result is true either way.
	 */
	public boolean saveState(Bundle outState) {
		if (cells != null) {
			for (TeamData team : teams) {
				outState.putIntegerArrayList("Score Grid Key: " + team.getTeamName(), 
						getScores(team.getTeamName()));
			}
		}
		
		return true;
	}

	/**
	 * team.getTeamNumber() serves as the row index, so it must match the team's row. Every game
	 * cell is blanked, including game 1, and then the highlights are removed.
	 */
	public void resetScores() {
		for (TeamData team : teams) {
			for (int i = 1; i <= roundCount; i++) {
				setScore(team.getTeamNumber(), i, -1);
			}
		}
		clearHighlights();
	}
	
	/**
	 * Every indicator shows the same number.
	 */
	public void setRoundLabel(int value) {
		for (TextView indicator : indicators) {
			if (indicator != null) {
				indicator.setText(String.valueOf(value));
				indicator.invalidate();
			}
		}
	}

	/**
	 * Like setScores, but iterates over the list's own size, so a shorter list fills only the
	 * first games.
	 */
	public void restoreScores(String teamName, ArrayList<Integer> scores) {
		int size = scores.size();
		for (int i = 1; i < sport.getTeamsPerMatch() + 1; i++) {
			TextView textView = cells[i][1];
			String value = String.valueOf(textView.getText()).trim();
			if (value.equals(teamName.trim())) {
				for (int x = 2; x < size + 2; x++) {
					if (scores.get(x - 2) >= 0) {
						textView = cells[i][x];
						textView.setText(String.valueOf(scores.get(x - 2)));
					}
				}
			}
		}
	}
	
	/**
	 * Only non-empty saved lists are applied, through setScores, so each saved list must cover
	 * roundCount games.
	 */
	public boolean restoreState(Bundle savedState) {
		for (TeamData team : teams) {
			ArrayList<Integer> list = savedState.getIntegerArrayList(
					"Score Grid Key: " + team.getTeamName());
			if (list != null && list.size() > 0) {
				setScores(team.getTeamName(), list);
			}
		}
        return true;
	}
	
	/**
	 * Sets no background at all, unlike the transparent drawable that resetRowBackground uses.
	 */
	public void clearHighlights() {
		for (int i = 0; i < team1Scores.size(); i++) {
			team1Scores.get(i).setBackground(null);
			team2Scores.get(i).setBackground(null);
		}
	}
	
	/**
	 * servingTeamNumber is 1-based, so indicator i is shown only when i equals
	 * servingTeamNumber - 1. A number out of range hides all indicators.
	 */
	public void setServingTeam(int servingTeamNumber) {
		// Also records the serving team on the match, so the grid and the match stay in step.
		match.setCurrentServingTeam(servingTeamNumber);
		
		for (int i = 0; i < indicators.size(); i++) {
			TextView indicator = indicators.get(i);
			if (indicator != null) {
				// The sport's serve image is reapplied on every call.
				indicator.setBackgroundResource(sport.getServeIndicatorResource());
				if (i == servingTeamNumber - 1) {
					indicator.setVisibility(View.VISIBLE);
				} else {
					indicator.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Tags are compared with ==, which matches only because they are the same string literals
		// set in buildGrid.
		if (view.getTag() != null && view.getTag() == "team 1 tag") {
			ScoreboardUtils.showTeamInfoPopup(
					context, 
					popup, 
					this, 
					sport,
					view, 
					teams.get(0));
		} else if (view.getTag() != null && view.getTag() == "team 2 tag") {
			ScoreboardUtils.showTeamInfoPopup(
					context, 
					popup, 
					this, 
					sport,
					view, 
					teams.get(1));
		} else {
			// Any other clicked view closes the popup if one exists.
			if (popup != null) {
				popup.dismiss();
			}
		}
	}
}
