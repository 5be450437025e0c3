/*
 * Runs the live scoring screen for a two-team match. It takes the config, team list and match data
 * from the launching intent or from saved state, then builds one of two screens: the classic
 * portrait layout of point tiles and panels, or a full-screen layout with two large point cards.
 * Point changes from the cards, minus-one buttons and undo go through onPointScored. That method
 * moves the serve, checks the target from getScoreToWin and the cap from getScoreCap, and on a win
 * calls updateGameStats and finishGame, which log the game, write team statistics and show the
 * end-of-game panels and dialogs. Dialogs and child activities report back through public
 * callbacks such as onFirstServeSelected, onResetScoreConfirmed, onSwitchSidesDialogClosed,
 * onNextGame and onActivityResult. The shared state (sidesSwitched with leftTeam and rightTeam,
 * pointsPerServe, servesHistory and matchData) is written by onSaveInstanceState so that onCreate
 * can rebuild the screen after recreation.
 */
package com.bralaza.scoreboard;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.dialog.AboutDialogFragment;
import com.bralaza.scoreboard.dialog.BottomOverflowDialog;
import com.bralaza.scoreboard.dialog.EndGameDialog;
import com.bralaza.scoreboard.dialog.EndGameDialog2;
import com.bralaza.scoreboard.dialog.FirstServeDialog;
import com.bralaza.scoreboard.dialog.ResetScoreDialog;
import com.bralaza.scoreboard.dialog.ReturnToConfigDialog;
import com.bralaza.scoreboard.dialog.SwitchServeConfirmDialogFragment;
import com.bralaza.scoreboard.dialog.SwitchSidesDialogFragment;
import com.bralaza.scoreboard.dialog.TeamEditDialogFragment;
import com.bralaza.scoreboard.dialog.TimeoutDialog;
import com.bralaza.scoreboard.dialog.UndoLastPointDialog;
import com.bralaza.scoreboard.gui.score.EndGameListener;
import com.bralaza.scoreboard.gui.score.EndGamePanel;
import com.bralaza.scoreboard.gui.score.PointTile;
import com.bralaza.scoreboard.gui.score.ScoreGrid;
import com.bralaza.scoreboard.gui.score.ScoreSummary;
import com.bralaza.scoreboard.gui.score.ScoreboardOptions;
import com.bralaza.scoreboard.gui.score.SetSummaryPanel;
import com.bralaza.scoreboard.gui.score.TimeoutSwitch;
import com.bralaza.scoreboard.gui.score.UtilPanel;
import com.bralaza.scoreboard.log.ActivitySharingOptions;
import com.bralaza.scoreboard.log.MatchLogListView;
import com.bralaza.scoreboard.match.TiebreakerAlerts;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.preferences.ShareOptionPreferences;
import com.bralaza.scoreboard.sport.MatchStore;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.sport.TeamStore;
import com.bralaza.scoreboard.util.AnalyticsEvents;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.Refreshable;
import com.bralaza.scoreboard.util.ScoreboardUtils;
import com.bralaza.scoreboard.util.StoragePermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * ScoreBoard - Main game
 */
public class Scoreboard extends AppCompatActivity implements EndGameListener, View.OnClickListener, View.OnLongClickListener, Refreshable {
    /**
     * Timeout panel created once in onCreate. The classic layout puts its view on screen, and its
     * state is saved and restored with the activity bundle.
     */
    private TimeoutSwitch timeoutPanel;
    /**
     * Utility panel. The classic layout shows it next to the end-of-game panels and removes it
     * again while a game is running.
     */
    private UtilPanel sidePanel;
    /**
     * Built anew by finishGame for each finished game and null until the first game ends. It holds
     * the summary text that goes into matchData.
     */
    private SetSummaryPanel setSummaryPanel;
    /**
     * End-of-game panel, also rebuilt by finishGame. Only the classic layout places its view on
     * screen.
     */
    private EndGamePanel endGamePanel;
    /**
     * Large clickable score card on the left in the full-screen layouts. It is set only by
     * initFullScreenViews, so it stays null in the classic layout.
     */
    private TextView leftPointCard;
    private TextView rightPointCard;
    private TextView leftTeamName;
    private TextView rightTeamName;
    /**
     * Takes one point off the team currently on its side through decrementScore.
     */
    private TextView leftMinusOne;
    private TextView rightMinusOne;
    /**
     * Serving-name labels. onNextGame hides them at the start of each new game.
     */
    private TextView leftServingName;
    private TextView rightServingName;
    /**
     * Serve indicators used in full-screen portrait. For table tennis they also show the remaining
     * serves, and a click shows those serves in a toast.
     */
    private TextView leftServeIndicator;
    private TextView rightServeIndicator;
    /**
     * Game or set win counters under the cards, written by refreshGameSetCounts in each team's
     * colour.
     */
    private TextView leftGamesetCount;
    private TextView rightGamesetCount;
    /**
     * Team shown on the left card. It starts as teams.get(0), switchSides swaps it with rightTeam,
     * and click listeners read it at click time.
     */
    private TeamData leftTeam;
    private TeamData rightTeam;
    /**
     * True when the team at index 1 of teams is shown on the left. switchSides toggles it, and
     * most side-to-team mappings in this class depend on it.
     */
    private boolean sidesSwitched;
    /**
     * Normal-state gradient of the left card, stored by createStateDrawable so updateTeamBorders
     * can change its stroke in place.
     */
    private GradientDrawable leftCardDrawable;
    private GradientDrawable rightCardDrawable;
    /**
     * Single timeout bar used in landscape. The two fields below are the per-team bars used in
     * portrait, and only the pair for the current orientation is assigned.
     */
    private LinearLayout timeoutLayout;
    private LinearLayout leftTimeoutsLayout;
    private LinearLayout rightTimeoutsLayout;
    private LinearLayout topTeamTimeoutLayout;
    private LinearLayout bottomTeamTimeoutLayout;
    /**
     * Popup for team info. onClick and onStop dismiss it when it is set.
     */
    private PopupWindow popupWindow;
    private DialogFragment firstServeDialog;
    /**
     * Points each side serves before the serve changes. It starts at config.getChangeServeEvery(),
     * becomes 1 once both scores reach one below the target in table tennis, and 0 means the serve
     * is not rotated by points.
     */
    private int pointsPerServe;
    private MatchStore matchRepository;
    private TeamStore teamRepository;
    /**
     * Winner and loser of the last finished game, set by finishGame and read by undoLastPoint;
     * onNextGame clears both.
     */
    private TeamData winningTeam;
    private TeamData losingTeam;
    /**
     * Tile of the last game's winner. undoLastPoint decrements it in the classic layout.
     */
    private PointTile winningTeamPanel;
    /**
     * Full-screen card of the last game's winner. undoLastPoint reads its text and lowers it by
     * one.
     */
    private TextView pointCardToUpdate;
    /**
     * Screen layout choice: 1 is the classic portrait layout, while 0 and 2 both use the
     * full-screen layout file.
     */
    private int layoutType;
    /**
     * Text for the current share, built by shareScoreboard and read later by shareScreenshot.
     */
    private String shareText;
    /**
     * Banner ad view and its text placeholder. BannerAdListener shows exactly one of the two.
     */
    private AdView adView;
    private TextView adPlaceholder;
    private FirebaseAnalytics analytics;
    /**
     * One PointTile per team, kept in on-screen order. In the classic layout switchSides reorders
     * it so that index 0 is the tile shown first.
     */
    private ArrayList<PointTile> teamPanels;
    private Sport sport;
    private ConfigData config;
    /**
     * Match state: game number, per-game scores, timeouts, serve data and game state. It is
     * serialized to the saved bundle and to the options and timeout dialogs.
     */
    private MatchData matchData;
    private ArrayList<TeamData> teams;
    /**
     * Menu captured in onCreateOptionsMenu and rebuilt by updateOptionsMenu.
     */
    private Menu optionsMenu;
    /**
     * Horizontal row that holds the tile views in the classic layout.
     */
    private LinearLayout teamPanelContainer;
    /**
     * Score grid with one row per team and one column per game. onActivityResult rebuilds it after
     * options change.
     */
    private ScoreGrid scoreTracker;
    private ScoreSummary headerPanel;
    /**
     * Serving team recorded before each added point and popped when a point is undone, so an undo
     * can restore who served. It is saved across recreation.
     */
    private ArrayList<Integer> servesHistory = new ArrayList<>();
    private BannerAdListener adListener = new BannerAdListener();

    /**
     * Outlines the serving team's card, or highlights the serving team's tile.
     */
    private void updateTeamBorders() {
        // Only team numbers 1 and 2 are drawn; any other value leaves the borders as they were.
        int servingTeam = matchData.getCurrentServingTeam();
        if (servingTeam != 1 && servingTeam != 2) {
            return;
        }
        // Full-screen layouts restroke the card drawables kept by createStateDrawable and then
        // return. The classic layout highlights tiles in the loop at the end instead.
        if (LayoutScaler.isSupportedMode(layoutType)) {
            String borderSetting = AppPreferences.getInstance().getPointTileBorderStrokeWidth(this);
            int borderWidth = PointTile.getStrokeWidth(this);
            // White marks the server and black the receiver, but only when the large serve
            // indicator is on and a border width preference is set; otherwise each card is
            // outlined in its own team colour. Example: team 2 serving with sides switched puts
            // team 2 on the left, so the left card turns white.
            if (ScoreboardUtils.isLargeServeIndicatorEnabled(this) && !ScoreboardUtils.isBlank(borderSetting)) {
                if (servingTeam == 1 && !sidesSwitched || servingTeam == 2 && sidesSwitched) {
                    leftCardDrawable.setStroke(borderWidth, Color.WHITE);
                    rightCardDrawable.setStroke(borderWidth, Color.BLACK);
                } else {
                    leftCardDrawable.setStroke(borderWidth, Color.BLACK);
                    rightCardDrawable.setStroke(borderWidth, Color.WHITE);
                }
            } else {
                leftCardDrawable.setStroke(borderWidth, leftTeam.getColorPrimary());
                rightCardDrawable.setStroke(borderWidth, rightTeam.getColorPrimary());
            }
            return;
        }
        // Classic layout: a tile is highlighted exactly when its team number equals the serving
        // team.
        for (PointTile tile : teamPanels) {
            tile.setHighlighted(tile.getTeam().getTeamNumber() == servingTeam);
        }
    }

    private void setupShareButton() {
        // The share button belongs to the full-screen layout, so the classic layout (type 1) skips
        // this setup.
        if (layoutType == 1) {
            return;
        }
        View shareButton = findViewById(R.id.score_screen_full_screen_share_button);
        View shareButtonImage = findViewById(R.id.score_screen_full_screen_share_button_image);
        // A per-sport share preference decides whether the button is wired and shown, or set to
        // GONE so it takes no space. A click shares and logs an analytics share event with the
        // current time.
        if (isShareButtonEnabled()) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareScoreboard();
                    AnalyticsEvents.logShare(analytics, "scoreboard", config, matchData, System.currentTimeMillis());
                }
            });
            // The image is a square of the scaled button size, pushed down by one padding unit.
            int buttonWidth = LayoutScaler.getButtonSize(this);
            int buttonHeight = LayoutScaler.getButtonSize(this);
            int topMargin = LayoutScaler.getPaddingUnit(this, layoutType);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
            params.setMargins(0, topMargin, 0, 0);
            shareButtonImage.setLayoutParams(params);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * For table tennis, serve changes by points.
     */
    private void updateServeByPoints() {
        // The points played decide the server. In each block of 2 × pointsPerServe points, the
        // first pointsPerServe belong to the game's first server. Example: with 2 serves each, a
        // score of 3-2 gives 5 % 4 = 1, which is below 2, so the first server serves; at 4-2, 6 %
        // 4 = 2, so the other team serves.
        int totalOfBothTeams = matchData.getSortedGameScores().get(0) + matchData.getSortedGameScores().get(1);
        boolean isFirstServerTurn = totalOfBothTeams % (pointsPerServe * 2) < pointsPerServe;
        if (isFirstServerTurn) {
            setServeAndRefresh(getFirstServingTeamNumber());
        } else if (getFirstServingTeamNumber() != 1) {
            setServeAndRefresh(1);
        } else {
            setServeAndRefresh(2);
        }
    }

    private void clearFullScreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void refreshGameSetCounts() {
        // The count views exist only after initFullScreenViews, so this returns early in the
        // classic layout.
        if (leftGamesetCount == null || rightGamesetCount == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the space the counters occupy when the preference is
        // off.
        if (AppPreferences.getInstance().isDisplayGameSetWins(this)) {
            leftGamesetCount.setVisibility(View.VISIBLE);
            rightGamesetCount.setVisibility(View.VISIBLE);
        } else {
            leftGamesetCount.setVisibility(View.INVISIBLE);
            rightGamesetCount.setVisibility(View.INVISIBLE);
        }
        // Text and colours need both teams; with fewer, only the visibility above is applied.
        if (teams == null || teams.size() < 2) {
            return;
        }
        // Point color to the team first on the left and the team on the right
        leftGamesetCount.setText(String.valueOf(sidesSwitched ? teams.get(1).getNumWins() : teams.get(0).getNumWins()));
        ScoreboardUtils.applyTextStyle(this, leftGamesetCount, sidesSwitched ? teams.get(1).getColorPrimary() : teams.get(0).getColorPrimary(), false);
        rightGamesetCount.setText(String.valueOf(sidesSwitched ? teams.get(0).getNumWins() : teams.get(1).getNumWins()));
        ScoreboardUtils.applyTextStyle(this, rightGamesetCount, sidesSwitched ? teams.get(0).getColorPrimary() : teams.get(1).getColorPrimary(), false);
    }

    /**
     * Creates a screenshot to share the scoreboard updates.  The name is hardcoded.
     */
    private File createScoreScreenshotFile() {
        // The image is made from a separately built view tree, not from the views on screen, and
        // saved through ScoreboardUtils under the fixed file name.
        View viewToSave = buildScreenshotLayout();
        if (viewToSave != null) {
            return ScoreboardUtils.saveViewAsImage(viewToSave, "score_update.png");
        } else {
            return null;
        }
    }

    /**
     * Builds the view that is saved as the shared screenshot.
     *
     * @return The view that is made
     */
    private View buildScreenshotLayout() {
        // The tree is not added to the activity's content. It is a vertical, centred stack with a
        // gray border that ScoreboardUtils renders into the image.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_rectangle_gray_border));
        layout.setGravity(Gravity.CENTER);
        int padding = LayoutScaler.getSectionSpacing(this);
        // Top padding is 80% of the section spacing and the bottom padding is 0. Example: a
        // spacing of 20 px gives 16 px on top.
        layout.setPadding(padding, (int) (padding * 0.8), padding, 0);

        // Add the header panel to the top.
        ScoreSummary headerPanel = new ScoreSummary(this, config, sport);
        layout.addView(headerPanel.getView());

        // finishGame sets state 3 when a game ends and state 4 when the match is complete. Only in
        // those states does the image include the set summary.
        boolean isGameOver = matchData.getGameState() == 3;
        boolean isMatchOver = matchData.getGameState() == 4;

        // Build the score view.
        ScoreGrid scoreGrid = ScoreboardUtils.createScoreView(this, config, matchData, sport, teams);
        layout.addView(scoreGrid.getView());

        if (isGameOver || isMatchOver) {
            // If the game is over or the match is over, the SetScore summary panel is shown
            SetSummaryPanel initialSetSummaryPanel = new SetSummaryPanel(this, teams, winningTeam, config, matchData, isMatchOver, sport);
            layout.addView(initialSetSummaryPanel.getView());
        }
        LayoutInflater inflater = getLayoutInflater();
        // The share banner is inflated without a parent, so the LinearLayout it is added to
        // supplies its layout params.
        View banner = inflater.inflate(R.layout.share_scoreboard, null, false);
        layout.addView(banner);
        return layout;
    }

    /**
     * Ensure the correct options menu is displayed.
     */
    private void updateOptionsMenu() {
        MenuInflater inflater = getMenuInflater();
        // Until onCreateOptionsMenu has captured the menu there is nothing to rebuild, so the call
        // goes to the superclass and returns.
        if (optionsMenu == null) {
            super.onCreateOptionsMenu(optionsMenu);
            return;
        }
        // The menu is cleared and reinflated on every call, so the finished-game menu (states 3
        // and 4) and the running-game menu do not pile up. onPrepareOptionsMenu runs this each
        // time the menu is prepared.
        optionsMenu.clear();
        if (matchData.getGameState() == 3 || matchData.getGameState() == 4) {
            inflater.inflate(R.menu.menu_scoreboard_options_free_closed_game, optionsMenu);
        } else {
            inflater.inflate(R.menu.menu_scoreboard_options_free, optionsMenu);
            MenuItem endGameItem = optionsMenu.findItem(R.id.menuEndGame);
            if (endGameItem != null) {
                // The end-game item title combines a fixed label with the sport's game label.
                String title = getString(R.string.label_end_game) + " " + sport.getGameLabel(false);
                endGameItem.setTitle(title);
            }
        }
        MenuItem shareItem = optionsMenu.findItem(R.id.action_share_sms);
        if (shareItem != null) {
            Boolean isOptionEnabled;
            // The SMS action's visibility comes from a per-sport share preference. Every sport
            // other than volleyball reads the table-tennis key.
            if (isVolleyball()) {
                isOptionEnabled = (Boolean) ShareOptionPreferences.getInstance().getShareSetting(this, "Scoreboard Screen, VB, enable SMS in Action Bar");
            } else {
                isOptionEnabled = (Boolean) ShareOptionPreferences.getInstance().getShareSetting(this, "Scoreboard Screen, TT, enable SMS in Action Bar");
            }
            shareItem.setVisible(isOptionEnabled);
        }
    }

    /**
     * Apply any user preferences that are accessed on the resume lifecycle method
     */
    private void applySettingsOnResume() {
        // These preferences are reapplied on each resume, so a changed preference takes effect
        // when the user returns. For each tile this sets click-to-add, redraws the card and
        // refreshes the serve borders.
        boolean pressTileToAddPoint = AppPreferences.getInstance().isPressScoreTileToAddPoint(this);
        for (PointTile tile : teamPanels) {
            tile.setCardClickable(pressTileToAddPoint);
            tile.updateCard();
            updateTeamBorders();
        }
        // The screen orientation is locked through ScoreboardUtils.
        ScoreboardUtils.lockOrientation(this);
    }

    /**
     * Load the layout type based on the screen orientation and stored preference.
     */
    private void loadLayoutType() {
        // Landscape always uses layout 0. Portrait uses the stored portrait layout preference,
        // which setupContentView maps to a layout file.
        layoutType = 0;
        if (ScoreboardUtils.isPortrait(this)) {
            layoutType = AppPreferences.getInstance().getPortraitLayout(this);
        }
    }

    /**
     * Returns the root view of the current layout, used for screenshots.
     */
    private View getScoreScreenView() {
        int id;
        // Layouts 0 and 2 share the full-screen root view and 1 uses the classic root. Any other
        // value throws.
        switch (layoutType) {
            case 0:
                id = R.id.full_screen_score_screen;
                break;
            case 1:
                id = R.id.score_screen;
                break;
            case 2:
                id = R.id.full_screen_score_screen;
                break;
            default:
                throw new IllegalArgumentException("Unexpected layout type.");
        }
        return findViewById(id);
    }

    /**
     * Return the team that served first in the current game.
     */
    private int getFirstServingTeamNumber() {
        // The first server is stored per game number, so the result is for the current game only.
        int forSet = matchData.getCurrentGameNumber();
        return matchData.getFirstServe(forSet);
    }

    private Drawable createStateDrawable(int colorPrimary, int colorSecondary, boolean isServing, boolean isLeftCard) {
        // Stroke colour: with the large serve indicator on, white for the server and black
        // otherwise; with it off, the team's primary colour. Every caller here passes isServing
        // false, and updateTeamBorders later restrokes the serving card.
        int strokeColor = ScoreboardUtils.isLargeServeIndicatorEnabled(this) ? isServing ? Color.WHITE : Color.BLACK : colorPrimary;
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable normalDrawable = ScoreboardUtils.createTileGradient(this, colorPrimary, colorSecondary, strokeColor, isLeftCard, PointTile.getStrokeWidth(this));
        // The pressed, selected and focused states share one gradient with a lime stroke as touch
        // feedback.
        GradientDrawable pressedDrawable = ScoreboardUtils.createTileGradient(this, colorPrimary, colorSecondary,
                ContextCompat.getColor(this, R.color.Lime), isLeftCard, PointTile.getStrokeWidth(this));
        // The normal gradient is kept in a field so that updateTeamBorders can change its stroke
        // without building a new drawable.
        if (isLeftCard) {
            leftCardDrawable = normalDrawable;
        } else {
            rightCardDrawable = normalDrawable;
        }
        drawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        // StateListDrawable uses the first entry whose states match. The empty catch-all state
        // must therefore come last, or the pressed look would never show.
        drawable.addState(new int[0], normalDrawable);
        // From Lollipop on, the state list is wrapped in a ripple: a dark ripple over light team
        // colours and a light one over dark colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(this,
                    ScoreboardUtils.isLightColor(colorPrimary) ? R.color.black30 : R.color.white30)), drawable, null);
        }
        return drawable;
    }

    private TeamData getOtherTeam(TeamData team) {
        // Compares by object identity and returns the first list entry that is not the given team.
        // With two teams that is the opponent; with no other entry it returns null.
        for (TeamData otherTeam : teams) {
            if (team != otherTeam) {
                return otherTeam;
            }
        }
        return null;
    }

    private void removeViewFromScreen(View view, int index) {
        // Only the classic portrait layout has panels as children of score_screen, so elsewhere
        // this does nothing. A null view is ignored.
        if (view == null) {
            return;
        }
        if (ScoreboardUtils.isPortrait(this) && ScoreboardUtils.getPortraitLayout(this) == 1) {
            ((LinearLayout) findViewById(R.id.score_screen)).removeView(view);
        }
    }

    /**
     * Adds one box per timeout: used timeouts are gray, remaining ones are yellow.
     */
    private void addTimeoutBoxes(LinearLayout.LayoutParams params, LinearLayout layout, int numUsed, int totalAllowed, boolean remainingFirst) {
        // All boxes in a bar share one params object, so the gravity set here applies to every
        // box. Example: 3 allowed and 1 used gives yellow, yellow, gray when remaining boxes come
        // first, and gray, yellow, yellow otherwise. If more are used than allowed, only gray
        // boxes are drawn.
        int index = 0;
        if (remainingFirst) {
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            for (int count = 0; count < totalAllowed - numUsed; count++) {
                LinearLayout box = new LinearLayout(this);
                box.setLayoutParams(params);
                box.setBackground(createTimeoutBox(false));
                layout.addView(box);
            }
            for (; index < numUsed; index++) {
                LinearLayout box = new LinearLayout(this);
                box.setLayoutParams(params);
                box.setBackground(createTimeoutBox(true));
                layout.addView(box);
            }
        } else {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            for (int count = 0; count < numUsed; count++) {
                LinearLayout box = new LinearLayout(this);
                box.setLayoutParams(params);
                box.setBackground(createTimeoutBox(true));
                layout.addView(box);
            }
            for (int count = 0; count < totalAllowed - numUsed; count++) {
                LinearLayout box = new LinearLayout(this);
                box.setLayoutParams(params);
                box.setBackground(createTimeoutBox(false));
                layout.addView(box);
            }
        }
    }

    /**
     * Static helper that sets white text with a blue shadow of radius 1.5 offset 2 px right and
     * down.
     */
    public static void applyWhiteTextShadow(TextView view) {
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(1.5F, 2.0F, 2.0F, Color.BLUE);
    }

    private void setupTeamCard(TextView nameView, TextView pointCard, TeamData team, boolean isLeftSlot) {
        // Sets the name text and the text sizes, then attaches the add-point listener and the
        // background to the card.
        nameView.setText(team.getTeamName());
        LayoutScaler.setLargeTextSize(this, layoutType, nameView);
        pointCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScoreboardUtils.getTileNumberSize(this, layoutType));
        // The side is stored as a view tag. The listener resolves the team from leftTeam or
        // rightTeam at click time, and switchSides swaps those fields.
        pointCard.setTag(R.id.is_left_slot, Boolean.valueOf(isLeftSlot));
        pointCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored in states 3 and 4. Otherwise the team's score is raised and
                // shown on the card before onPointScored sees it, with button id 2 and serve
                // change +1.
                if (matchData.getGameState() != 3 && matchData.getGameState() != 4) {
                    TeamData scoringTeam;
                    if ((Boolean) view.getTag(R.id.is_left_slot)) {
                        scoringTeam = leftTeam;
                    } else {
                        scoringTeam = rightTeam;
                    }
                    int newScore = scoringTeam.getScore() + 1;
                    scoringTeam.setScore(newScore);
                    ((TextView) view).setText(String.valueOf(newScore));
                    onPointScored(scoringTeam, 2, newScore, 1);
                }
            }
        });
        // Cards start with the non-serving stroke; updateTeamBorders restrokes the serving card
        // afterwards.
        pointCard.setBackgroundDrawable(createStateDrawable(team.getColorPrimary(), team.getColorPrimaryValue(), false, isLeftSlot));
        pointCard.setText(String.valueOf(team.getScore()));
        ScoreboardUtils.applyTextStyle(this, pointCard, team.getColorPrimary(), false);
        // Text appearance is white with a black shadow on dark team colours and black with a white
        // shadow on light ones. Devices before M need the context overload of setTextAppearance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pointCard.setTextAppearance(getApplicationContext(),
                    !ScoreboardUtils.isLightColor(team.getColorPrimary()) ? R.style.WhiteTextWithBlackShadow : R.style.BlackTextWithWhiteShadow);
        } else {
            pointCard.setTextAppearance(!ScoreboardUtils.isLightColor(team.getColorPrimary())
                    ? R.style.WhiteTextWithBlackShadow : R.style.BlackTextWithWhiteShadow);
        }
    }

    private void decrementScore(TeamData team, TextView pointCard) {
        // A score of 0 is not lowered. Otherwise the new score is reported with button id 3 and
        // serve change -1, so onPointScored pops the serve history and adjusts the deuce count.
        int teamScore = team.getScore() - 1;
        if (teamScore < 0) {
            return;
        }
        team.setScore(teamScore);
        pointCard.setText(String.valueOf(teamScore));
        onPointScored(team, 3, teamScore, -1);
    }

    private void shareScreenshot(File file) {
        // The chooser carries the image file (null when no image was made), the subject from
        // getShareSubject and the text prepared in shareText.
        startActivity(Intent.createChooser(ScoreboardUtils.createShareImageIntent(this, sport, file, getShareSubject(), shareText),
                getResources().getString(R.string.scoreboard_share)));
    }

    /**
     * Score at which the current game ends regardless of the lead, or 0 if there is no cap.
     */
    private int getScoreCap() {
        // Returns 0 when there is no cap. In a best-of match, the deciding game (game number equal
        // to X) uses the final-game cap only if that cap is enabled, and other games use the
        // regular cap if enabled. Example: best of 3 with a final cap of 17 returns 17 in game 3,
        // and the regular cap or 0 in games 1 and 2.
        if (config.isBestOfMatch()) {
            if (matchData.getCurrentGameNumber() == config.getBestOfXMatch()) {
                if (config.isTiebreakerCapEnabled()) {
                    return config.getFinalGameCap();
                }
                return 0;
            }
            if (!config.isCapEnabled()) {
                return 0;
            }
        } else if (!config.isCapEnabled()) {
            return 0;
        }
        return config.getGameCap();
    }

    private void moveViewToScreen(View view) {
        // Only the classic layout builds its screen by appending panels, so other layouts return.
        if (layoutType != 1) {
            return;
        }
        // A view can have only one parent, so it is detached before being added. Adding appends at
        // the end, which makes the order of calls the on-screen order.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((LinearLayout) findViewById(R.id.score_screen)).addView(view);
    }

    /**
     * Ends the current game, logs it and shows the end of game panels and dialogs.
     *
     * @param winningTeam The team that won the game.
     */
    private void finishGame(TeamData winningTeam) {
        // this.winningTeam shadows the parameter; in a best-of match it may be replaced below by
        // the team with more game wins.
        this.winningTeam = winningTeam;
        losingTeam = getOtherTeam(this.winningTeam);
        // The logged flag stops a game from being recorded twice, for example when onCreate calls
        // this again after recreation. The block runs once per game until undoLastPoint clears the
        // flag.
        if (!matchData.isCurrentGameLogged()) {
            updateMatchState(3);
            // The current server is kept so undoLastPoint can restore it.
            matchData.setRollbackServingTeam(matchData.getCurrentServingTeam());
            // The finished game's scores are appended to both teams' score lists before win counts
            // are redrawn.
            matchData.addTeamScore(1, matchData.getCurrentGameScore(1));
            matchData.addTeamScore(2, matchData.getCurrentGameScore(2));
            refreshGameSetCounts();
            int team1Wins = teams.get(0).getNumWins();
            int team2Wins = teams.get(1).getNumWins();
            boolean isMatchComplete;
            if (config.isBestOfMatch()) {
                // A best-of-X match needs a majority of games: X / 2 + 1 with integer division.
                // Example: best of 5 needs 3 and best of 3 needs 2.
                int winsNeeded = config.getBestOfXMatch() / 2 + 1;
                if (team1Wins < winsNeeded && team2Wins < winsNeeded) {
                    isMatchComplete = false;
                } else {
                    // Once either team reaches the majority, the match winner is the team with
                    // more game wins, and match wins and losses are written to the team store.
                    if (team1Wins > team2Wins) {
                        this.winningTeam = teams.get(0);
                    } else if (team2Wins > team1Wins) {
                        this.winningTeam = teams.get(1);
                    }
                    if (!matchData.isCurrentGameLogged()) {
                        updateMatchStats(this.winningTeam, losingTeam);
                    }
                    isMatchComplete = true;
                }
            } else {
                // Without best-of, the match is over when the current game number reaches the
                // play-X count.
                isMatchComplete = matchData.getCurrentGameNumber() == config.getPlayXGames();
            }
            if (isMatchComplete) {
                updateMatchState(4);
                // A completed match sets state 4 and logs an analytics event with both teams and
                // the current time.
                AnalyticsEvents.logMatchEnd(analytics, config, matchData, this.winningTeam, losingTeam, System.currentTimeMillis());
            }
            // The flag is set before the background save starts, so a repeat call on the main
            // thread skips this block while the save runs.
            matchData.markGameLogged();
            // Log the game off the UI thread.
            Completable.fromAction(() -> saveMatchToDatabase())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> Log.e("MPS", "Successfully Logged game to match log." + Thread.currentThread()),
                            error -> Log.e("MPS", "Error logging game to match log"));
        }
        // For sports other than volleyball, the grid's round label shows the remaining serves.
        if (!isVolleyball()) {
            if (scoreTracker != null) {
                scoreTracker.setRoundLabel(getRemainingServes());
            }
        }
        // Everything from here runs on every call, including repeat calls for an already logged
        // game, so the end-of-game panels and dialogs can be rebuilt after recreation.
        scoreTracker.highlightWinners(matchData, true);
        // Tile controls are hidden so no points can be added to the finished game.
        setTeamPanelsEnabled(false);
        setSummaryPanel = new SetSummaryPanel(this, teams, this.winningTeam, config, matchData, matchData.isMatchOver(), sport);
        // The winner's name and two summary texts from SetSummaryPanel are stored in matchData,
        // which travels with the serialized match.
        matchData.setMatchWinner(this.winningTeam.getTeamName());
        matchData.setMatchEndText(setSummaryPanel.buildMatchSummary());
        matchData.setEndScreenText(setSummaryPanel.buildText());
        // Classic layout: the timeout and utility panels come off the screen and the set summary
        // goes on. Once the end-game panel is built, it and the utility panel are appended below.
        if (layoutType == 1) {
            if (timeoutPanel != null) {
                removeViewFromScreen(timeoutPanel.getView(), 0);
            }
            if (sidePanel != null) {
                removeViewFromScreen(sidePanel.getView(), 0);
            }
            moveViewToScreen(setSummaryPanel.getView());
        }
        // The winner's tile is found by identity among the first two tiles.
        winningTeamPanel = teamPanels.get(0).getTeam() == this.winningTeam ? teamPanels.get(0) : teamPanels.get(1);
        // Full-screen layouts remember the winner's card for undo and show the options dialog with
        // state 4 for a finished match, or 3 otherwise.
        if (LayoutScaler.isSupportedMode(layoutType)) {
            pointCardToUpdate = this.winningTeam == leftTeam ? leftPointCard : rightPointCard;
            showGameOptionsDialog(matchData.isMatchOver() ? 4 : 3);
        }
        // The end-game panel receives this activity in three roles, along with the grid, match
        // data, both teams, the winner's tile and both stores.
        endGamePanel = new EndGamePanel(
                this,
                this,
                scoreTracker,
                this,
                matchData,
                matchData.isMatchOver() ? 4 : 3,
                this.winningTeam,
                getOtherTeam(this.winningTeam),
                winningTeamPanel,
                matchRepository,
                teamRepository,
                sport);
        if (layoutType == 1) {
            moveViewToScreen(endGamePanel.getView());
            moveViewToScreen(sidePanel.getView());
        }
    }

    /**
     * Updates game wins and losses and point differences once a game is over, keeping the previous values for rollback.
     */
    private void updateGameStats(TeamData winningTeam, TeamData losingTeam) {
        // All five logged figures of both teams are first copied to the rollback fields.
        // undoLastPoint restores them through rollbackLogged when it reopens the game.
        winningTeam.setRollbackGameWins(winningTeam.getLoggedGameWins());
        losingTeam.setRollbackGameWins(losingTeam.getLoggedGameWins());
        winningTeam.setRollbackGameLosses(winningTeam.getLoggedGameLosses());
        losingTeam.setRollbackGameLosses(losingTeam.getLoggedGameLosses());
        winningTeam.setRollbackPointDiff(winningTeam.getLoggedPointDiff());
        losingTeam.setRollbackPointDiff(losingTeam.getLoggedPointDiff());
        winningTeam.setRollbackMatchWins(winningTeam.getLoggedMatchWins());
        losingTeam.setRollbackMatchWins(losingTeam.getLoggedMatchWins());
        winningTeam.setRollbackMatchLosses(winningTeam.getLoggedMatchLosses());
        losingTeam.setRollbackMatchLosses(losingTeam.getLoggedMatchLosses());

        // Then the in-match win count and the logged game wins, losses and point difference
        // change. Example: a 25-21 game gives a difference of 4, added to the winner's logged
        // total and subtracted from the loser's.
        winningTeam.incrementWins();
        winningTeam.setLoggedGameWins(winningTeam.getLoggedGameWins() + 1);
        losingTeam.setLoggedGameLosses(losingTeam.getLoggedGameLosses() + 1);
        int pointDiff = winningTeam.getScore() - losingTeam.getScore();
        winningTeam.setLoggedPointDiff(winningTeam.getLoggedPointDiff() + pointDiff);
        losingTeam.setLoggedPointDiff(losingTeam.getLoggedPointDiff() - pointDiff);

        // Each figure is written separately to the team store by team ID.
        teamRepository.setGamesWon(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), winningTeam.getTeamID(),
                winningTeam.getLoggedGameWins());
        teamRepository.setGamesLost(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), losingTeam.getTeamID(),
                losingTeam.getLoggedGameLosses());
        teamRepository.setTeamPoints(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), winningTeam.getTeamID(),
                winningTeam.getLoggedPointDiff());
        teamRepository.setTeamPoints(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), losingTeam.getTeamID(),
                losingTeam.getLoggedPointDiff());
    }

    private int getScoreToWin() {
        // 9999 is an unreachable target used for unlimited scoring. The deciding game of a best-of
        // match uses the final-game target. With neither best-of nor play-X set, 9999 or 0 is
        // returned; every other case uses the regular target.
        int gameWinsAt = config.isUnlimitedScoring() ? 9999 : 0;
        if (config.isBestOfMatch()) {
            if (matchData.getCurrentGameNumber() == config.getBestOfXMatch()) {
                return config.getFinalGameWinsAt();
            }
        } else if (!config.hasPlayXGames()) {
            return gameWinsAt;
        }
        gameWinsAt = config.getGameWinsAt();
        return gameWinsAt;
    }

    private GradientDrawable createTimeoutBox(boolean isUsed) {
        // A square box one text size wide: dark gray when used, yellow when remaining, with a
        // black outline sized by getTimeoutBoxStroke.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(isUsed ? R.color.DarkGray6b : R.color.yellow));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(getTimeoutBoxStroke(), ContextCompat.getColor(this, R.color.black));
        drawable.setSize(LayoutScaler.getTextSizeFor(this, layoutType), LayoutScaler.getTextSizeFor(this, layoutType));
        return drawable;
    }

    /**
     * Updates match wins and losses once a match is over, keeping the previous values for rollback.
     */
    private void updateMatchStats(TeamData winningTeam, TeamData losingTeam) {
        // As in updateGameStats, the previous match figures go to the rollback fields first. Then
        // logged match wins and losses rise by one and are written to the team store.
        winningTeam.setRollbackMatchWins(winningTeam.getLoggedMatchWins());
        losingTeam.setRollbackMatchWins(losingTeam.getLoggedMatchWins());
        winningTeam.setRollbackMatchLosses(winningTeam.getLoggedMatchLosses());
        losingTeam.setRollbackMatchLosses(losingTeam.getLoggedMatchLosses());

        winningTeam.setLoggedMatchWins(winningTeam.getLoggedMatchWins() + 1);
        losingTeam.setLoggedMatchLosses(losingTeam.getLoggedMatchLosses() + 1);

        teamRepository.setMatchesWon(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), winningTeam.getTeamID(),
                winningTeam.getLoggedMatchWins());
        teamRepository.setMatchesLost(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), losingTeam.getTeamID(),
                losingTeam.getLoggedMatchLosses());
    }

    private int getSmallMargin() {
        // 1% of screen width, for example 10 px on a 1080 px wide screen.
        return (int) (LayoutScaler.getScreenWidth(this) * 0.01);
    }

    /**
     * Number of serves left before the serve changes (table tennis only).
     */
    private int getRemainingServes() {
        // Only table tennis counts serves; other sports get 0.
        if (!isTableTennis()) {
            return 0;
        }
        int remainingServes = 1;
        // Returns 1 when the serve alternates every point or both teams have reached the
        // configured target; otherwise the serves left in the current block. Example with 2 serves
        // each: at 3-2, 2 - 5 % 2 = 1; at 4-2, 2 - 0 = 2.
        if (pointsPerServe != 1 && !isBothAboveThreshold()) {
            int totalPoints = leftTeam.getScore() + rightTeam.getScore();
            remainingServes = pointsPerServe - totalPoints % pointsPerServe;
        }
        return remainingServes;
    }

    private String buildShareMessage() {
        // Team names are passed in list order, whichever side each team is on.
        return matchData.buildShareMessage(this, teams.get(0).getTeamName(), teams.get(1).getTeamName(), sport);
    }

    /**
     * Used when undoing a point to find who served it.
     *
     * @return The team that served the last recorded point, or the first server of the game
     */
    private int getLastServeNumber() {
        // The last recorded server is returned first; with an empty history the game's first
        // server is returned.
        if (servesHistory.size() > 0) {
            return servesHistory.get(servesHistory.size() - 1);
        }
        return matchData.getFirstServe(matchData.getCurrentGameNumber());
    }

    /**
     * Updates the serving team after a point.  Once both teams reach one point below the winning score,
     * the serve alternates every point.
     *
     * @param teamNumber The team that should serve if the serve is not rotated by points.
     */
    private void setServingTeam(int teamNumber) {
        // Without a grid nothing changes. With pointsPerServe 0, the passed team serves directly.
        if (scoreTracker != null) {
            if (pointsPerServe != 0) {
                // Serve rotated by points with more than one serve each: other sports either enter
                // deuce or rotate by points. Volleyball returns here without changing the serve.
                if (pointsPerServe != 1) {
                    if (!isVolleyball()) {
                        // Deuce starts when both scores reach one below the target, for example
                        // 10-10 with a target of 11. From then on the serve alternates every
                        // point, starting with the game's first server, and the count of serves
                        // since deuce is reset to 0.
                        if (config.getChangeServeEvery() > 1
                                && matchData.getSortedGameScores().get(0) >= getScoreToWin() - 1
                                && matchData.getSortedGameScores().get(1) >= getScoreToWin() - 1) {
                            pointsPerServe = 1;
                            AppPreferences.getInstance().setTtFirstDeuceServer(this, getFirstServingTeamNumber());
                            AppPreferences.getInstance().setTtNumServesAfterDeuce(this, 0);
                            updateServeIndicators(getFirstServingTeamNumber(), false);
                        } else {
                            updateServeByPoints();
                        }
                        scoreTracker.setRoundLabel(getRemainingServes());
                    }
                    return;
                }
                // While alternating every point, the deuce server serves when the count is even
                // and the opponent when it is odd. Example: after 3 points past deuce the count is
                // odd, so the deuce server's opponent serves.
                teamNumber = AppPreferences.getInstance().getTtFirstDeuceServer(this);
                if (AppPreferences.getInstance().getTtNumServesAfterDeuce(this) % 2 != 0) {
                    teamNumber = getOpponentNumber(teamNumber);
                }
            }
            setServeAndRefresh(teamNumber);
        }
    }

    private String getShareSubject() {
        // The subject combines a fixed prefix with the sport ID.
        return "[MPS] " + sport.getSportId() + " Score Update";
    }

    private int getOpponentNumber(int teamNumber) {
        // Any value other than 1 or 2 maps to 0.
        if (teamNumber == 1) {
            return 2;
        }
        if (teamNumber == 2) {
            return 1;
        }
        return 0;
    }

    private BottomOverflowDialog findScoreDetailsDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(BottomOverflowDialog.TAG);
        if (fragment != null) {
            return (BottomOverflowDialog) fragment;
        }
        return null;
    }

    private void showScoreDetails(int gameNumber) {
        Fragment oldMatchDialog = getSupportFragmentManager().findFragmentByTag(BottomOverflowDialog.TAG);
        // If a fragment with this tag is showing, or is not a BottomOverflowDialog, nothing new
        // opens. A hidden one is dismissed before a fresh one is shown.
        if (oldMatchDialog != null) {
            if (!(oldMatchDialog instanceof BottomOverflowDialog)) {
                return;
            }
            DialogFragment dialog = (BottomOverflowDialog) oldMatchDialog;
            if (dialog.getDialog().isShowing()) {
                return;
            }
            dialog.dismiss();
        }
        // The arguments are the sport name, switch option and current side state, the timeout
        // settings, each team's timeouts used in the requested game, and both teams' colours in
        // list order.
        BottomOverflowDialog dialog = BottomOverflowDialog.newInstance(
                config.getSportName(),
                config.isSwitchButtonEnabled(),
                sidesSwitched,
                config.isTimeoutsEnabled(),
                config.getNumTimeouts(),
                matchData.getTimeoutCount(1, gameNumber),
                matchData.getTimeoutCount(2, gameNumber),
                teams.get(0).getColorPrimary(),
                teams.get(0).getColorPrimaryValue(),
                teams.get(1).getColorPrimary(),
                teams.get(1).getColorPrimaryValue());
        dialog.show(getSupportFragmentManager(), BottomOverflowDialog.TAG);
    }

    private EndGameDialog2 findGameOptionsDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(EndGameDialog2.TAG);
        if (fragment != null) {
            return (EndGameDialog2) fragment;
        }
        return null;
    }

    private DialogFragment findUndoDialog() {
        // Looked up by the same tag that showUndoLastPointDialog uses.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DialogUndoLastPoint");
        if (fragment != null) {
            return (DialogFragment) fragment;
        }
        return null;
    }

    private int getAdTextSize() {
        // 0.8% of screen height in portrait and 1.2% in landscape. Example: a 1920 px tall
        // portrait screen gives 15.
        int textSize = (int) (LayoutScaler.getScreenHeight(this) * 0.008);
        if (ScoreboardUtils.isLandscape(this)) {
            textSize = (int) (LayoutScaler.getScreenHeight(this) * 0.012);
        }
        return textSize;
    }

    private int getTimeoutBoxStroke() {
        // 0.5% of screen height, for example 5 px at 1080 px.
        return (int) (LayoutScaler.getScreenHeight(this) * 0.005);
    }

    private void hideServingNames() {
        if (leftServingName != null && rightServingName != null) {
            leftServingName.setVisibility(View.GONE);
            rightServingName.setVisibility(View.GONE);
        }
    }

    private void initFullScreenViews() {
        // Looks up and wires the full-screen views. Most clicks go to this activity's onClick,
        // which tells views apart by identity, and name long presses go to onLongClick.
        int smallMargin = getSmallMargin();
        leftPointCard = (TextView) findViewById(R.id.full_screen_point_card_left);
        leftTeamName = (TextView) findViewById(R.id.full_screen_left_team_name);
        rightPointCard = (TextView) findViewById(R.id.full_screen_point_card_right);
        rightTeamName = (TextView) findViewById(R.id.full_screen_right_team_name);
        leftMinusOne = (TextView) findViewById(R.id.full_screen_left_minus_one);
        rightMinusOne = (TextView) findViewById(R.id.full_screen_right_minus_one);
        leftServingName = (TextView) findViewById(R.id.full_screen_left_serving_name);
        rightServingName = (TextView) findViewById(R.id.full_screen_right_serving_name);
        leftServeIndicator = (TextView) findViewById(R.id.full_screen_sport_serve_indicator_left);
        leftServeIndicator.setOnClickListener(this);
        rightServeIndicator = (TextView) findViewById(R.id.full_screen_sport_serve_indicator_right);
        rightServeIndicator.setOnClickListener(this);
        LayoutScaler.applyButtonMargins(this, layoutType);
        View topRowNames = findViewById(R.id.full_screen_top_row_names_layout);
        if (topRowNames != null) {
            topRowNames.setOnClickListener(this);
        }
        leftTeamName.setOnClickListener(this);
        rightTeamName.setOnClickListener(this);
        leftTeamName.setOnLongClickListener(this);
        rightTeamName.setOnLongClickListener(this);
        View overflowButton = findViewById(R.id.score_screen_full_screen_overflow_button);
        ImageView overflowButtonImage = (ImageView) findViewById(R.id.score_screen_full_screen_overflow_button_image);
        int buttonWidth = LayoutScaler.getButtonSize(this);
        int buttonHeight = LayoutScaler.getButtonSize(this);
        int topMargin = LayoutScaler.getPaddingUnit(this, layoutType);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        params.setMargins(0, topMargin, 0, 0);
        overflowButtonImage.setLayoutParams(params);
        ScoreboardUtils.tintImage(overflowButtonImage, R.drawable.ic_menu_black_48px, R.color.overflow_button_color);
        // The overflow button opens the score details dialog for the game being played at click
        // time.
        overflowButton.setOnClickListener(clickedView -> showScoreDetails(matchData.getCurrentGameNumber()));
        setupShareButton();
        leftMinusOne.setBackgroundDrawable(LayoutScaler.createButtonBackground(this, layoutType));
        rightMinusOne.setBackgroundDrawable(LayoutScaler.createButtonBackground(this, layoutType));
        LayoutScaler.setMediumTextSize(this, layoutType, leftMinusOne);
        LayoutScaler.setMediumTextSize(this, layoutType, rightMinusOne);
        LayoutScaler.applyCellStyle(this, layoutType, config.getSportName(), leftServeIndicator);
        LayoutScaler.applyCellStyle(this, layoutType, config.getSportName(), rightServeIndicator);
        // The minus-one buttons read leftTeam and rightTeam when clicked, so they follow side
        // switches.
        leftMinusOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementScore(leftTeam, leftPointCard);
            }
        });
        rightMinusOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementScore(rightTeam, rightPointCard);
            }
        });
        // Cards are set up in list order; onCreate later calls switchSides when the saved state
        // had the sides switched.
        setupTeamCard(leftTeamName, leftPointCard, teams.get(0), true);
        setupTeamCard(rightTeamName, rightPointCard, teams.get(1), false);
        leftGamesetCount = (TextView) findViewById(R.id.gameset_count_left);
        leftGamesetCount.setOnClickListener(this);
        LayoutScaler.setSubTextSize(this, layoutType, leftGamesetCount);
        ScoreboardUtils.applyTextStyle(this, leftGamesetCount, teams.get(0).getColorPrimary(), false);
        // In landscape each count gets new LinearLayout params; in portrait the existing
        // RelativeLayout params are changed in place. The cast depends on the parent layout used
        // in each orientation.
        if (ScoreboardUtils.isLandscape(this)) {
            LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countParams.setMargins(LayoutScaler.getSmallSpacing(this, layoutType), 0, 0, 0);
            leftGamesetCount.setLayoutParams(countParams);
        } else {
            ((RelativeLayout.LayoutParams) leftGamesetCount.getLayoutParams()).setMargins(LayoutScaler.getSmallSpacing(this, layoutType), 0, 0, 0);
        }
        rightGamesetCount = (TextView) findViewById(R.id.gameset_count_right);
        rightGamesetCount.setOnClickListener(this);
        LayoutScaler.setSubTextSize(this, layoutType, rightGamesetCount);
        ScoreboardUtils.applyTextStyle(this, rightGamesetCount, teams.get(1).getColorPrimary(), false);
        if (ScoreboardUtils.isLandscape(this)) {
            LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countParams.setMargins(0, 0, LayoutScaler.getSmallSpacing(this, layoutType), 0);
            rightGamesetCount.setLayoutParams(countParams);
        } else {
            ((RelativeLayout.LayoutParams) rightGamesetCount.getLayoutParams()).setMargins(LayoutScaler.getSmallSpacing(this, layoutType), 0, 0, 0);
        }
        // Hidden at setup when the preference is off; refreshGameSetCounts reapplies the
        // preference later.
        if (!AppPreferences.getInstance().isDisplayGameSetWins(this)) {
            leftGamesetCount.setVisibility(View.INVISIBLE);
            rightGamesetCount.setVisibility(View.INVISIBLE);
        }
        leftTimeoutsLayout = (LinearLayout) findViewById(R.id.full_screen_score_screen_timeouts_left);
        rightTimeoutsLayout = (LinearLayout) findViewById(R.id.full_screen_score_screen_timeouts_right);
        leftTimeoutsLayout.setOnClickListener(this);
        rightTimeoutsLayout.setOnClickListener(this);
        // Landscape uses one timeout bar 2% of screen width tall; portrait uses one bar per team,
        // each 4% tall. These fields must be set before updateTimeoutLayout runs below, because it
        // changes their visibility.
        if (ScoreboardUtils.isLandscape(this)) {
            timeoutLayout = (LinearLayout) findViewById(R.id.full_screen_score_screen_timeout_layout);
            ViewGroup.LayoutParams timeoutParams = timeoutLayout.getLayoutParams();
            timeoutParams.height = (int) (LayoutScaler.getScreenWidth(this) * 0.02);
            ((LinearLayout.LayoutParams) rightTimeoutsLayout.getLayoutParams()).setMargins(0, 0, smallMargin, 0);
        } else {
            topTeamTimeoutLayout = (LinearLayout) findViewById(R.id.full_screen_score_screen_timeout_portrait_layout_top_team);
            ViewGroup.LayoutParams topParams = topTeamTimeoutLayout.getLayoutParams();
            topParams.height = (int) (LayoutScaler.getScreenWidth(this) * 0.04);
            bottomTeamTimeoutLayout = (LinearLayout) findViewById(R.id.full_screen_score_screen_timeout_portrait_layout_bottom_team);
            ViewGroup.LayoutParams bottomParams = bottomTeamTimeoutLayout.getLayoutParams();
            bottomParams.height = (int) (LayoutScaler.getScreenWidth(this) * 0.04);
            ((LinearLayout.LayoutParams) rightTimeoutsLayout.getLayoutParams()).setMargins(smallMargin, 0, 0, 0);
        }
        ((LinearLayout.LayoutParams) leftTimeoutsLayout.getLayoutParams()).setMargins(smallMargin, 0, 0, 0);
        updateTimeoutLayout();
        // These portrait rows exist only in some layout files, so each is sized only when found.
        LinearLayout topTileBottomRow = (LinearLayout) findViewById(R.id.full_screen_portrait_top_tile_bottom_row);
        if (topTileBottomRow != null) {
            LayoutScaler.setRowHeight(this, layoutType, topTileBottomRow);
        }
        LinearLayout bottomTileBottomRow = (LinearLayout) findViewById(R.id.full_screen_portrait_bottom_tile_bottom_row);
        if (bottomTileBottomRow != null) {
            LayoutScaler.setRowHeight(this, layoutType, bottomTileBottomRow);
        }
    }

    /**
     * Set up the view pad area
     */
    private void setupContentView() {
        int contentLayout;
        // Layouts 0 and 2 share the full-screen layout file and 1 uses the classic portrait file;
        // other values throw.
        switch (layoutType) {
            case 0:
                contentLayout = R.layout.score_screen;
                break;
            case 1:
                contentLayout = R.layout.score_screen_classic_portrait;
                break;
            case 2:
                contentLayout = R.layout.score_screen;
                break;
            default:
                throw new IllegalArgumentException("Unexpected Layout format: " + layoutType);
        }
        setContentView(contentLayout);

        // The classic layout gets a toolbar and keeps the status bar, while the full-screen
        // layouts set the full-screen window flag.
        if (layoutType == 1) {
            ScoreboardUtils.setupToolbar(this, true, true, null);
            clearFullScreenFlag();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Keeps the screen on during the match.
        ScoreboardUtils.setKeepScreenOn(this, true);
    }

    private boolean isScreenshotEnabled() {
        return true;
    }

    private boolean isMatchOver() {
        // True for a finished game (state 3) as well as a finished match (state 4).
        return matchData.getGameState() == 3 || matchData.getGameState() == 4;
    }

    private boolean isShareTextEnabled() {
        return true;
    }

    /**
     * Return if both teams have reached the winning score
     *
     * @return boolean
     */
    private boolean isBothAboveThreshold() {
        // Compares both scores against the regular configured target, not the value returned by
        // getScoreToWin.
        return rightTeam.getScore() >= getConfig().getGameWinsAt() && leftTeam.getScore() >= getConfig().getGameWinsAt();
    }

    private boolean isShareButtonEnabled() {
        // Per-sport preference: volleyball has its own key and every other sport uses the
        // table-tennis key.
        Boolean isShareButtonEnabled;
        if (isVolleyball()) {
            isShareButtonEnabled = (Boolean) ShareOptionPreferences.getInstance().getShareSetting(this, "Scoreboard Screen, VB, enable Share on Scoreboard");
        } else {
            isShareButtonEnabled = (Boolean) ShareOptionPreferences.getInstance().getShareSetting(this, "Scoreboard Screen, TT, enable Share on Scoreboard");
        }
        return isShareButtonEnabled;
    }

    private boolean isTableTennis() {
        // Sport checks compare the configured sport name exactly, case included.
        return config.getSportName().equals("Table Tennis");
    }

    private boolean isVolleyball() {
        return config.getSportName().equals("Volleyball");
    }

    /**
     * Logs match to database.  Inserts a new record when this is the first game or the update did not succeed.
     */
    private void saveMatchToDatabase() {
        // Match values come from config, teams and match data. Game 1 always inserts a new row.
        // Later games update the stored match ID and insert only when the update reports failure,
        // keeping the new row ID for later updates.
        ContentValues values = new ContentValues();
        matchRepository.putMatchValues(config, teams, matchData, values);
        boolean isUpdateWorked = false;
        if (matchData.getCurrentGameNumber() != 1) {
            isUpdateWorked = matchRepository.updateMatch(ScoreboardDatabaseHelper.getInstance(this).getWritableDatabase(), matchData.getMatchID(), values);
        }
        if (!isUpdateWorked) {
            long rowID = matchRepository.insert(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), values);
            matchData.setMatchID(rowID);
        }
    }

    /**
     * Puts both teams on their starting scores for the current game.
     */
    private void applyStartingScores() {
        // The starting scores come from TiebreakerAlerts and depend on the current target score.
        int leftScoreStart = TiebreakerAlerts.startingLeftScore(sport, this, getScoreToWin());
        int rightScoreStart = TiebreakerAlerts.startingRightScore(sport, this, getScoreToWin());
        matchData.putGameScore(1, leftScoreStart);
        scoreTracker.setScore(1, matchData.getCurrentGameNumber(), leftScoreStart);
        matchData.putGameScore(2, rightScoreStart);
        scoreTracker.setScore(2, matchData.getCurrentGameNumber(), rightScoreStart);
        // After a side switch the panels may be in reverse order, so the team in panel 0 decides
        // which starting score each panel receives. Each point card shows the score of the team
        // on its side.
        if (teamPanels.get(0).getTeam().getTeamID() == teams.get(0).getTeamID()) {
            teamPanels.get(0).setControlsVisible(true);
            teamPanels.get(0).setPoints(leftScoreStart);
            teamPanels.get(1).setControlsVisible(true);
            teamPanels.get(1).setPoints(rightScoreStart);
            if (LayoutScaler.isSupportedMode(layoutType)) {
                leftPointCard.setText(String.valueOf(leftTeam.getScore()));
                rightPointCard.setText(String.valueOf(rightTeam.getScore()));
            }
        } else {
            teamPanels.get(0).setControlsVisible(true);
            teamPanels.get(0).setPoints(rightScoreStart);
            teamPanels.get(1).setControlsVisible(true);
            teamPanels.get(1).setPoints(leftScoreStart);
            if (LayoutScaler.isSupportedMode(layoutType)) {
                leftPointCard.setText(String.valueOf(rightScoreStart));
                rightPointCard.setText(String.valueOf(leftScoreStart));
            }
        }
        // Only volleyball records the starting-score preference with the game; other sports record
        // starting scores as disabled at 0-0.
        if (sport.getSportId().equals("Volleyball")) {
            boolean isStartingScoreEnabled = (Boolean) AppPreferences.getInstance().getPreference(this, "Is Starting Score Enabled");
            matchData.setStartingScore(matchData.getCurrentGameNumber(), isStartingScoreEnabled, leftScoreStart, rightScoreStart);
        } else {
            matchData.setStartingScore(matchData.getCurrentGameNumber(), false, 0, 0);
        }
        // Other sports reset the round label to the full serve count and set the server from the
        // points played.
        if (scoreTracker != null && !isVolleyball()) {
            scoreTracker.setRoundLabel(pointsPerServe);
            updateServeByPoints();
        }
    }

    /**
     * Undo will remove the last score and reopen the game.
     */
    private void undoLastPoint() {
        // Undo reopens a finished game. Clearing the logged flag lets finishGame record it again,
        // and the last game scores, timeout round and switch alert are removed.
        matchData.unmarkGameLogged();
        matchData.removeLastScores();
        matchData.removeLastTotalTimeout();
        matchData.removeLastSwitchAlert();
        // State 1 must be set before the onPointScored call below, which ignores changes in states
        // 3 and 4.
        updateMatchState(1);
        setTeamPanelsEnabled(true);
        refreshPanels();
        // Classic portrait takes the point off the winner's tile. Full-screen layouts read the
        // winner's card, lower it by one and report the change with button id 3.
        if (ScoreboardUtils.isPortrait(this) && ScoreboardUtils.getPortraitLayout(this) == 1) {
            winningTeamPanel.decrement();
        } else {
            int teamScore = Integer.parseInt(pointCardToUpdate.getText().toString()) - 1;
            winningTeam.setScore(teamScore);
            onPointScored(winningTeam, 3, teamScore, -1);
            pointCardToUpdate.setText(String.valueOf(teamScore));
        }
        // Removes the win added by updateGameStats and restores the server kept by finishGame.
        winningTeam.decrementWins();
        setServeAndRefresh(matchData.getRollbackServingTeam());

        // If this is the first game, delete the match record from the database.
        if (matchData.getCurrentGameNumber() == 1) {
            matchRepository.deleteMatch(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), matchData.getMatchID());
            // After the delete the ID is 0, and saveMatchToDatabase inserts a fresh row when game
            // 1 ends again. Later games instead update the existing row.
            matchData.setMatchID(0L);
        } else {
            saveMatchData();
        }
        scoreTracker.resetRowBackground(matchData.getCurrentGameNumber());
        // Both teams' logged figures return to their rollback copies and are saved, reversing what
        // updateGameStats and updateMatchStats wrote.
        winningTeam.rollbackLogged();
        losingTeam.rollbackLogged();
        teamRepository.saveTeam(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), winningTeam);
        teamRepository.saveTeam(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), losingTeam);
        refreshGameSetCounts();
    }

    /**
     * Applies the starting scores and either picks the first server or asks for it.
     */
    public void showFirstServeDialog() {
        // Starting scores are applied before the first server is decided.
        applyStartingScores();
        int gameNumber = matchData.getCurrentGameNumber();
        String title = getString(R.string.scoreboard_start_match);
        boolean isTiebreaker;
        // The deciding game of a best-of match gets a tiebreaker title and flag. In a play-X match
        // with more than one game, an odd-numbered final game gets a last-game title, for example
        // game 3 of 3.
        if (config.isBestOfMatch() && config.getBestOfXMatch() == gameNumber) {
            title = getString(R.string.scoreboard_tiebreaker) + " " + sport.getGameLabel(false);
            isTiebreaker = true;
        } else {
            isTiebreaker = false;
        }
        if (config.hasPlayXGames() && config.getPlayXGames() > 1 && config.getPlayXGames() == gameNumber && gameNumber % 2 != 0) {
            title = getString(R.string.scoreboard_last) + " " + sport.getGameLabel(false);
        }
        // From game 2 on, the first server alternates automatically. Volleyball's deciding games
        // (the final best-of game, or an odd final play-X game) ask again as in game 1. Example:
        // volleyball best of 5 asks in game 5, while table tennis in game 5 alternates.
        if (gameNumber != 1 && (!isVolleyball() || !config.isBestOfMatch() || config.getBestOfXMatch() != gameNumber)
                && (!isVolleyball() || !config.hasPlayXGames() || config.getPlayXGames() != gameNumber || gameNumber % 2 == 0)) {
            // Alternate the first server between games.
            if (matchData.getFirstServe(gameNumber - 1) == 2) {
                setServeAndRefresh(1);
                matchData.setFirstServe(gameNumber, 1);
            } else {
                setServeAndRefresh(2);
                matchData.setFirstServe(gameNumber, 2);
            }
            updateMatchState(1);
        } else {
            firstServeDialog = new FirstServeDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("team name left", teams.get(0).getTeamName());
            bundle.putString("team name right", teams.get(1).getTeamName());
            bundle.putInt("team_color_left_primary", teams.get(0).getColorPrimary());
            bundle.putInt("team_color_left_secondary", teams.get(0).getColorPrimaryValue());
            bundle.putInt("team_color_right_primary", teams.get(1).getColorPrimary());
            bundle.putInt("team_color_right_secondary", teams.get(1).getColorPrimaryValue());
            bundle.putInt("game number", gameNumber);
            bundle.putBoolean("key_is_tiebreaker_dialog", isTiebreaker);
            firstServeDialog.setArguments(bundle);
            // The dialog cannot be cancelled, so a first server has to be chosen before play.
            firstServeDialog.setCancelable(false);
            firstServeDialog.show(getSupportFragmentManager(), "DialogFirstServe");
        }
    }

    public ConfigData getConfig() {
        return config;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * Retrieves the layout type that was set
     *
     * @return int
     */
    public int getLayoutType() {
        return layoutType;
    }

    public ArrayList<TeamData> getTeams() {
        return teams;
    }

    public MatchData getMatchData() {
        return matchData;
    }

    public ScoreSummary getHeaderPanel() {
        return headerPanel;
    }

    public ScoreGrid getScoreTracker() {
        return scoreTracker;
    }

    public Sport getSport() {
        return sport;
    }

    public boolean saveMatchData() {
        // Updates the existing match row only and returns the store's success flag.
        ContentValues values = new ContentValues();
        matchRepository.putMatchValues(config, teams, matchData, values);
        return matchRepository.updateMatch(ScoreboardDatabaseHelper.getInstance(this).getWritableDatabase(), matchData.getMatchID(), values);
    }

    public void showResetScoreDialog() {
        // The dialog text shows the scores a reset would apply, such as 0 - 0, and passes both
        // values on.
        int leftScoreStart = TiebreakerAlerts.startingLeftScore(sport, this, getScoreToWin());
        int rightScoreStart = TiebreakerAlerts.startingRightScore(sport, this, getScoreToWin());

        ResetScoreDialog resetScoreDialog = new ResetScoreDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.scoreboard_reset_title) + " " + sport.getGameLabel(false));
        bundle.putString("instructions", getString(R.string.scoreboard_reset_confirm1) + " " + leftScoreStart + " - " + rightScoreStart + ".  " + getString(R.string.scoreboard_reset_confirm2));
        bundle.putInt("left starting score", leftScoreStart);
        bundle.putInt("right starting score", rightScoreStart);
        resetScoreDialog.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        resetScoreDialog.show(manager, "DialogResetScore");
    }

    /**
     * Removes the end of game panels and brings back the timeout panel.
     */
    public void refreshPanels() {
        // Each panel is removed only once it exists, and removal has an effect only in the classic
        // portrait layout. The classic layout then gets the timeout panel back.
        if (setSummaryPanel != null && setSummaryPanel.getView() != null) {
            removeViewFromScreen(setSummaryPanel.getView(), 0);
        }
        if (endGamePanel != null && endGamePanel.getView() != null) {
            removeViewFromScreen(endGamePanel.getView(), 0);
        }
        if (sidePanel != null && sidePanel.getView() != null) {
            removeViewFromScreen(sidePanel.getView(), 0);
        }
        if (layoutType == 1) {
            moveViewToScreen(timeoutPanel.getView());
        }
        timeoutPanel.updateVisibility();
    }

    /**
     * Shares the scoreboard summary to a message.  Optionally takes a screenshot of it too.
     */
    public void shareScoreboard() {
        // shareText is kept in a field because the image may be shared later, from onDataChanged
        // or onRequestPermissionsResult, and both paths reach shareScreenshot, which reads it.
        shareText = "";
        if (isShareTextEnabled()) {
            shareText = buildShareMessage();
        }
        if (isScreenshotEnabled()) {
            // The storage permission check runs before the screenshot of the current layout's root
            // view is saved.
            StoragePermissions.StoragePermissionChecker.checkStoragePermission(this, getScoreScreenView(), this);
        } else {
            shareScreenshot(null);
        }
    }

    public void showAboutDialog() {
        // Returns without opening a second About dialog when one is showing.
        DialogFragment oldAboutDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DialogAbout");
        if (oldAboutDialog != null && oldAboutDialog.getDialog() != null && oldAboutDialog.getDialog().isShowing()) {
            return;
        }
        DialogFragment dialog = new AboutDialogFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.show(fragmentManager, "DialogAbout");
    }

    /**
     * Display a confirm change serve dialog.
     */
    public void showChangeServeDialog() {
        DialogFragment confirmChangeServeDialog = SwitchServeConfirmDialogFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tagged with the dialog's simple class name.
        confirmChangeServeDialog.show(fragmentManager, confirmChangeServeDialog.getClass().getSimpleName());
    }

    /**
     * Asks to end the current game with the leading team as the winner.
     */
    public void showEndGameDialog() {
        String title = getString(R.string.scoreboard_end_current_game) + " " + sport.getGameLabel(false);
        StringBuilder instructions = new StringBuilder();
        int team1Score = teams.get(0).getScore();
        int team2Score = teams.get(1).getScore();
        TeamData teamWin = null;
        TeamData teamLost = null;

        // A tie cannot end the game: the text says so and both teams are passed as null. Otherwise
        // the leader wins; for example, 20-18 makes team 1 the winner and team 2 the loser.
        if (team1Score == team2Score) {
            instructions.append(getString(R.string.dialog_end_game_the) + " " + sport.getGameLabel(false).toLowerCase(Locale.US) + " " + getString(R.string.dialog_end_game_no_tie) + " " + sport.getGameLabel(false).toLowerCase(Locale.US) + ".");
        } else {
            if (team1Score > team2Score) {
                teamWin = teams.get(0);
                teamLost = teams.get(1);
            } else {
                teamWin = teams.get(1);
                teamLost = teams.get(0);
            }
        }
        if (instructions.length() == 0) {
            instructions.append(teamWin.getTeamName() + " " + getString(R.string.match_logger_leads) + " " + teamWin.getScore() + " - " + teamLost.getScore() + ".  " + getString(R.string.dialog_end_game_confirm_1) + " " + sport.getGameLabel(false).toLowerCase(Locale.US) + " " + getString(R.string.dialog_end_game_confirm_2) + " " + teamWin.getTeamName() + " " + getString(R.string.dialog_end_game_confirm_3) + "?");
        }
        DialogFragment gameOverDialog = new EndGameDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("instructions", instructions.toString());
        bundle.putSerializable("team win", teamWin);
        bundle.putSerializable("team lost", teamLost);
        gameOverDialog.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        gameOverDialog.show(manager, "DialogEndGame");
    }

    /**
     * Open the options activity
     */
    public void openOptions() {
        // Request code 1; onActivityResult reads the new settings from the result and rebuilds the
        // screen.
        Intent optionsIntent = new Intent(this, ScoreboardOptions.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Serialize Key - match data", matchData);
        bundle.putSerializable("Serialize Key - config data", config);
        bundle.putSerializable("Serialize Key - team data", teams);
        optionsIntent.putExtras(bundle);
        startActivityForResult(optionsIntent, 1);
    }

    /**
     * Open the sharing options activity
     */
    public void openSharingOptions() {
        Intent buildIntent = new Intent(getApplicationContext(), ActivitySharingOptions.class);
        // A new intent has no extras, so a fresh bundle is created.
        Bundle bundle = buildIntent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("Sport Name", sport.getSportId());
        buildIntent.putExtras(bundle);
        // Request code 6; the result refreshes the menu and the share button.
        startActivityForResult(buildIntent, 6);
    }

    /**
     * Asks if user wants to undo the last point we entered
     */
    public void showUndoLastPointDialog() {
        // Returns without opening a second undo dialog when one is showing.
        DialogFragment oldUndoDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DialogUndoLastPoint");
        if (oldUndoDialog != null && oldUndoDialog.getDialog() != null && oldUndoDialog.getDialog().isShowing()) {
            return;
        }
        Resources resources = getResources();
        String dialogText =
                resources.getString(R.string.score_end_game_buttons_undo_last_point_and_reopen) + " " + sport.getGameLabel(false).toLowerCase(Locale.US) + "?";
        DialogFragment dialog = UndoLastPointDialog.newInstance(dialogText);
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.show(fragmentManager, "DialogUndoLastPoint");
    }

    /**
     * Draws the used and remaining timeout boxes for both teams.
     */
    public void updateTimeoutLayout() {
        // Only full-screen layouts draw timeout boxes.
        if (!LayoutScaler.isSupportedMode(layoutType)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams;
        int horizontalMargin;
        int verticalMargin;
        // Landscape shows a single bar when timeouts are enabled, with boxes 7% of screen width
        // and margins of half and a quarter of the small margin. Example: a 2000 px wide screen
        // gives 140 px boxes with 10 px and 5 px margins. Portrait uses one bar per team, boxes
        // 14% wide, and margins of the full and half small margin.
        if (ScoreboardUtils.isLandscape(this)) {
            timeoutLayout.setVisibility(config.isTimeoutsEnabled() ? View.VISIBLE : View.GONE);
            int topLayoutWidth = (int) (LayoutScaler.getScreenWidth(this) * 0.07);
            layoutParams = new LinearLayout.LayoutParams(topLayoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            horizontalMargin = getSmallMargin() / 2;
            verticalMargin = getSmallMargin() / 4;
        } else {
            topTeamTimeoutLayout.setVisibility(config.isTimeoutsEnabled() ? View.VISIBLE : View.GONE);
            bottomTeamTimeoutLayout.setVisibility(config.isTimeoutsEnabled() ? View.VISIBLE : View.GONE);
            int topLayoutWidth = (int) (LayoutScaler.getScreenWidth(this) * 0.14);
            layoutParams = new LinearLayout.LayoutParams(topLayoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            horizontalMargin = getSmallMargin();
            verticalMargin = getSmallMargin() / 2;
        }
        int totalAllowed = config.getNumTimeouts();
        int currentGameNumber = matchData.getCurrentGameNumber();
        int numLeftUsed = 0;
        // Timeouts used in the current game are mapped to screen sides through sidesSwitched.
        if (!sidesSwitched) {
            numLeftUsed = matchData.getTimeoutCount(1, currentGameNumber);
        } else {
            numLeftUsed = matchData.getTimeoutCount(2, currentGameNumber);
        }
        int numRightUsed = 0;
        if (sidesSwitched) {
            numRightUsed = matchData.getTimeoutCount(1, currentGameNumber);
        } else {
            numRightUsed = matchData.getTimeoutCount(2, currentGameNumber);
        }
        // Boxes are rebuilt from scratch on every call.
        leftTimeoutsLayout.removeAllViews();
        rightTimeoutsLayout.removeAllViews();
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        boolean isLandscape = ScoreboardUtils.isLandscape(this);
        // The left bar lists remaining boxes first. The right bar lists used boxes first in
        // landscape and remaining boxes first in portrait.
        addTimeoutBoxes(layoutParams, leftTimeoutsLayout, numLeftUsed, totalAllowed, true);
        addTimeoutBoxes(layoutParams, rightTimeoutsLayout, numRightUsed, totalAllowed, !isLandscape);
    }

    public void onFirstServeSelected(int gameNumber, int teamNumber) {
        // Stores the chosen first server for the game and as the current server; state 1 makes the
        // cards clickable.
        matchData.setFirstServe(gameNumber, teamNumber);
        matchData.setCurrentServingTeam(teamNumber);
        updateMatchState(1);
    }

    public void onTimeoutCompleted(int teamNumber, String teamName, long teamId) {
        // Only reports; showTimeoutDialog already counted the timeout. Example: 2 allowed and 1
        // used shows used 1, remaining 1.
        int timeoutsUsed = matchData.getTimeoutCount(teamNumber, matchData.getCurrentGameNumber());
        Toast toast = Toast.makeText(this,
                getString(R.string.score_switch_and_timeouts_completed_timeout_for) + " '" + teamName
                        + "'\n" + getString(R.string.score_switch_and_timeouts_used) + ": " + timeoutsUsed + ", "
                        + getString(R.string.score_switch_and_timeouts_remaining) + ": " + (config.getNumTimeouts() - timeoutsUsed),
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void updateServeIndicators(int teamNumber, boolean shouldHighlight) {
        // Team 0 skips the grid and border update, but indicator visibility below is still set.
        if (teamNumber != 0) {
            scoreTracker.setServingTeam(teamNumber);
            updateTeamBorders();
        }
        // Indicators appear only in full-screen portrait; table tennis shows the remaining serves
        // on both.
        if (LayoutScaler.isSupportedMode(layoutType) && ScoreboardUtils.isPortrait(this)) {
            if (isTableTennis()) {
                leftServeIndicator.setText(String.valueOf(getRemainingServes()));
                rightServeIndicator.setText(String.valueOf(getRemainingServes()));
            }
            boolean isSportIconServeIndicatorEnabled = AppPreferences.getInstance().isSportIconServeIndicatorEnabled(this);
            // With the sport-icon preference off, indicator visibility is left as it was.
            if (!isSportIconServeIndicatorEnabled) {
                return;
            }
            // The indicator on the server's side is shown and the other hidden. Team 1 is on the
            // left unless sides are switched.
            if (teamNumber == 1) {
                leftServeIndicator.setVisibility(sidesSwitched ? View.INVISIBLE : View.VISIBLE);
                rightServeIndicator.setVisibility(sidesSwitched ? View.VISIBLE : View.INVISIBLE);
            } else if (teamNumber == 2) {
                leftServeIndicator.setVisibility(sidesSwitched ? View.VISIBLE : View.INVISIBLE);
                rightServeIndicator.setVisibility(sidesSwitched ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            // Other layouts and orientations hide both indicators.
            if (leftServeIndicator != null) {
                leftServeIndicator.setVisibility(View.GONE);
            }
            if (rightServeIndicator != null) {
                rightServeIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Register a point was scored or removed.
     *
     * @param team        The team whose score changed.
     * @param buttonId    2 when a point was added, 3 when a point was removed.
     * @param newScore    The new score of the team.
     * @param serveChange Positive when a point was added, negative when one was undone.
     */
    @Override
    public void onPointScored(TeamData team, int buttonId, int newScore, int serveChange) {
        // Negative scores, and any change after the game or match has ended, are ignored.
        if (newScore < 0 || matchData.getGameState() == 3 || matchData.getGameState() == 4) {
            return;
        }
        if (AppPreferences.getInstance().isVibrateOnPointChange(this)) {
            // A 75 ms vibration when the preference is on.
            ScoreboardUtils.vibrate(this, 75);
        }

        // Serve alternates every point after deuce; track the count of serves since then.
        if (pointsPerServe == 1) {
            int servesAfterDeuce = AppPreferences.getInstance().getTtNumServesAfterDeuce(this);
            // An added point raises the count of serves since deuce.
            if (buttonId == 2) {
                AppPreferences.getInstance().setTtNumServesAfterDeuce(this, servesAfterDeuce + 1);
            } else if (buttonId == 3) {
                // Example for a removal: with a target of 11 and stored scores of 10 and 11,
                // subtracting one gives 9 and 10. Since 9 is below 10, the deuce values are
                // cleared and the configured serve pattern returns.
                int firstLeftScore = matchData.getSortedGameScores().get(0) - 1;
                int firstRightScore = matchData.getSortedGameScores().get(1) - 1;
                if (firstLeftScore < (getScoreToWin() - 1) || firstRightScore < (getScoreToWin() - 1)) {
                    // Undo went back before deuce, so restore the regular serve pattern.
                    pointsPerServe = config.getChangeServeEvery();
                    AppPreferences.getInstance().clearTtFirstDeuceServer(this);
                    AppPreferences.getInstance().clearTtNumServesAfterDeuce(this);
                } else {
                    AppPreferences.getInstance().setTtNumServesAfterDeuce(this, servesAfterDeuce - 1);
                }
            }
        }
        // The grid and match data get the team's new score for the current game.
        if (scoreTracker != null) {
            scoreTracker.setScore(team.getTeamNumber(), matchData.getCurrentGameNumber(), newScore);
        }
        matchData.putGameScore(team.getTeamNumber(), newScore);

        // An added point records the server as it was before the point. An undo takes the last
        // recorded server, pops it from the history and uses it below.
        int teamServing = 0;
        if (serveChange > 0) {
            teamServing = matchData.getCurrentServingTeam();
        }

        if (serveChange > 0) {
            servesHistory.add(teamServing);
        } else if (serveChange < 0) {

            // Undo the last serve and team that was serving.
            teamServing = getLastServeNumber();
            if (servesHistory.size() > 0) {
                servesHistory.remove(servesHistory.size() - 1);
            }
        }

        // A point was removed but the score still shows a game won by two.
        if (buttonId == 3) {
            int firstScore = matchData.getCurrentGameScore(1);
            int secondScore = matchData.getCurrentGameScore(2);
            // Example: with a target of 11, team 2 goes from 10 to 9 while team 1 has 11; 11 ≥ 11
            // and 11 ≥ 9 + 2, so team 1 is recorded as winner and the game finishes again.
            if (firstScore >= getScoreToWin() && firstScore >= (secondScore + 2)
                    || secondScore >= getScoreToWin() && secondScore >= (firstScore + 2)) {
                TeamData lastTeam = getOtherTeam(team);
                updateGameStats(lastTeam, team);
                updateMatchState(3);
                finishGame(lastTeam);
                return;
            }
        }

        // With no cap (0) or a score below the cap, the target and win-by-two rule apply; reaching
        // the cap ends the game at once. Example: with a target of 25 and a cap of 27, a score of
        // 27 ends the game whatever the opponent has.
        boolean isBelowCap = (getScoreCap() == 0 || newScore < getScoreCap());
        if (isBelowCap) {
            if (newScore >= getScoreToWin()) {
                // Wins by two. If the opponent is within one point, the game goes on.
                if (ScoreboardUtils.isPortrait(this) && ScoreboardUtils.getPortraitLayout(this) == 1) {
                    for (PointTile tile : teamPanels) {
                        if (team != tile.getTeam() && newScore < tile.getPoints() + 2) {
                            int serveToShow = serveChange > 0 ? team.getTeamNumber() : teamServing;
                            setServingTeam(serveToShow);
                            TiebreakerAlerts.alertOnSwitchPoint(this, this, config, matchData);
                            return;
                        }
                    }
                } else {
                    boolean isMore;
                    if (team == leftTeam) {
                        isMore = newScore > Integer.parseInt(rightPointCard.getText().toString()) + 1;
                    } else {
                        isMore = newScore > Integer.parseInt(leftPointCard.getText().toString()) + 1;
                    }
                    if (!isMore) {
                        int serveToShow = serveChange > 0 ? team.getTeamNumber() : teamServing;
                        setServingTeam(serveToShow);
                        TiebreakerAlerts.alertOnSwitchPoint(this, this, config, matchData);
                        return;
                    }
                }
                updateMatchState(3);
            }
        } else {
            updateMatchState(3);
        }

        // A finished game updates stats and calls finishGame. Otherwise the serve moves: the
        // scorer is passed for an added point and the popped server for an undo.
        if (matchData.getGameState() == 3) {
            updateGameStats(team, getOtherTeam(team));
            finishGame(team);
        } else {
            int teamNumberToShow = serveChange > 0 ? team.getTeamNumber() : teamServing;
            setServingTeam(teamNumberToShow);
        }

        // Check if the switch alert is enabled.
        if (config.isSwitchAlertEnabled() && matchData.getGameState() == 1) {
            // The switch alert runs only in state 1. Otherwise the tiebreaker check runs when it
            // is enabled and this is a tiebreaker game.
            TiebreakerAlerts.alertOnSwitchPoint(this, this, config, matchData);
        } else if (TiebreakerAlerts.isTiebreakerAlertEnabled(this, sport) && TiebreakerAlerts.isTiebreakerGame(config, matchData)) {
            TiebreakerAlerts.checkTiebreakerSwitch(this, sport, this, config, matchData);
        }
    }

    public void handleWinConfirmed(TeamData winningTeam, TeamData losingTeam) {
        // Same sequence as a game won on points: stats, state 3, then finishGame.
        updateGameStats(winningTeam, losingTeam);
        updateMatchState(3);
        finishGame(winningTeam);
    }

    public void onTeamEdited(Map<String, Object> map) {
        // Reads the edited name, database ID and colour. The team with that ID is changed in
        // place, and nothing else happens when no team matches.
        String teamName = (String) map.get("Team Name from Edit Dialog");
        long teamId = (Long) map.get("Team's Database ID when inserted");
        Integer teamColor = (Integer) map.get("Team Color from Edit Dialog");
        TeamData editedTeam = null;
        for (int index = 0; index < teams.size(); index++) {
            TeamData team = teams.get(index);
            if (team.getTeamID() == teamId) {
                team.setColorPrimary(teamColor.intValue());
                team.setTeamName(teamName);
                editedTeam = team;
                break;
            }
        }
        if (editedTeam == null) {
            return;
        }
        // The tile showing that team gets the updated object.
        PointTile editedTile = null;
        for (PointTile tile : teamPanels) {
            if (tile.getTeam().getTeamID() == teamId) {
                editedTile = tile;
                break;
            }
        }
        if (editedTile != null) {
            editedTile.setTeam(editedTeam);
        }
        // In full-screen layouts, the card on the team's side gets the new name, a rebuilt
        // background in the new colour, and restyled card and win-count text.
        if (LayoutScaler.isSupportedMode(layoutType)) {
            TextView gamesetCount;
            if (editedTeam == leftTeam) {
                leftTeamName.setText(editedTeam.getTeamName());
                leftPointCard.setBackgroundDrawable(createStateDrawable(editedTeam.getColorPrimary(), editedTeam.getColorPrimaryValue(), false, true));
                ScoreboardUtils.applyTextStyle(this, leftPointCard, editedTeam.getColorPrimary(), false);
                gamesetCount = leftGamesetCount;
            } else {
                rightTeamName.setText(editedTeam.getTeamName());
                rightPointCard.setBackgroundDrawable(createStateDrawable(editedTeam.getColorPrimary(), editedTeam.getColorPrimaryValue(), false, false));
                ScoreboardUtils.applyTextStyle(this, rightPointCard, editedTeam.getColorPrimary(), false);
                gamesetCount = rightGamesetCount;
            }
            ScoreboardUtils.applyTextStyle(this, gamesetCount, editedTeam.getColorPrimary(), false);
        }
        // The grid, the serve display and the stored team record are updated last.
        scoreTracker.updateTeams(teams);
        setServeAndRefresh(matchData.getCurrentServingTeam());
        teamRepository.updateTeam(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), editedTeam);
    }

    public void switchSides(boolean shouldLog) {
        // Only two-team matches can switch sides.
        if (teams.size() != 2) {
            return;
        }
        sidesSwitched = !sidesSwitched;
        TeamData previousLeftTeam = leftTeam;
        leftTeam = rightTeam;
        rightTeam = previousLeftTeam;
        // Full-screen: both cards are set up again with the team now on each side, followed by the
        // timeout boxes and win counts.
        if (LayoutScaler.isSupportedMode(layoutType)) {
            setupTeamCard(leftTeamName, leftPointCard, sidesSwitched ? teams.get(1) : teams.get(0), true);
            setupTeamCard(rightTeamName, rightPointCard, sidesSwitched ? teams.get(0) : teams.get(1), false);
            updateTimeoutLayout();
            refreshGameSetCounts();
        } else {
            // Classic: the first tile view moves to the end of the row, the timeout panel swaps
            // teams when timeouts exist, and teamPanels is reordered so index 0 matches the tile
            // now shown first.
            View firstChild = teamPanelContainer.getChildAt(0);
            teamPanelContainer.removeView(firstChild);
            teamPanelContainer.addView(firstChild);
            if (timeoutPanel != null && config.getNumTimeouts() > 0) {
                timeoutPanel.swapTeams();
            }
            PointTile secondTile = teamPanels.get(1);
            teamPanels.remove(secondTile);
            teamPanels.add(0, secondTile);
        }
        // The serve display is redrawn for the new sides.
        setServeAndRefresh(matchData.getCurrentServingTeam());
    }

    @Override
    public void onSwitchSidesRequested(boolean showDialog, boolean shouldLog) {
        // Without a dialog the switch happens at once with a short centred toast. Otherwise a
        // dialog carrying the log flag asks first.
        if (!showDialog) {
            switchSides(shouldLog);
            Toast toast = Toast.makeText(this, getString(R.string.scoreboard_sides_switched), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            updateTimeoutLayout();
            return;
        }
        SwitchSidesDialogFragment dialog = new SwitchSidesDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Log this particular side switch, boolean yes/no", shouldLog);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "DialogSwitchSides");
    }

    public void onTimeoutUndone(int teamNumber, String teamName, long teamId) {
        // The count is lowered first, so the toast and the timeout boxes show the updated used and
        // remaining values.
        matchData.decrementTimeout(teamNumber, matchData.getCurrentGameNumber());
        int timeoutsUsed = matchData.getTimeoutCount(teamNumber, matchData.getCurrentGameNumber());
        Toast toast = Toast.makeText(this,
                getString(R.string.score_switch_and_timeouts_undo_timeout_for) + " '" + teamName + "'\n"
                        + getString(R.string.score_switch_and_timeouts_used) + ":  " + timeoutsUsed + ", "
                        + getString(R.string.score_switch_and_timeouts_remaining) + ": " + (config.getNumTimeouts() - timeoutsUsed),
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        timeoutPanel.refreshLabels();
        updateTimeoutLayout();
    }

    public void setTeamPanelsEnabled(boolean isEnabled) {
        // Shows or hides the controls of every tile.
        for (PointTile tile : teamPanels) {
            tile.setControlsVisible(isEnabled);
        }
    }

    public void onSwitchSidesDialogClosed(boolean shouldSwitch, boolean isOutdoorSwitch) {
        // Play resumes in state 1 whether or not sides were switched. A non-outdoor switch also
        // marks the tiebreaker switch alert as accepted.
        if (shouldSwitch) {
            onSwitchSidesRequested(false, true);
        }
        updateMatchState(1);
        if (!isOutdoorSwitch) {
            matchData.setTiebreakerSwitchAlertAccepted(true);
        }
    }

    @Override
    public void onNextGame() {
        // The game number advances before addTimeoutRound runs.
        matchData.setCurrentGameNumber(matchData.getCurrentGameNumber() + 1);
        updateMatchState(0);
        winningTeam = null;
        losingTeam = null;
        // Timeout rounds are added from game 2 on.
        if (matchData.getCurrentGameNumber() > 1) {
            matchData.addTimeoutRound();
        }
        // The grid is given serving team -1 until showFirstServeDialog sets a server.
        scoreTracker.setServingTeam(-1);
        // Table tennis clears the deuce values left over from the previous game.
        if (isTableTennis()) {
            AppPreferences.getInstance().clearTtFirstDeuceServer(this);
            AppPreferences.getInstance().clearTtNumServesAfterDeuce(this);
        }
        if (config.isTimeoutsEnabled()) {
            timeoutPanel.reset();
        }
        refreshPanels();
        hideServingNames();
        // The serve pattern goes back to the configured value, and with auto switch on the sides
        // switch without a dialog.
        pointsPerServe = config.getChangeServeEvery();
        if (config.isAutoSwitch()) {
            onSwitchSidesRequested(false, false);
        }
        // Starting scores and the first server for the new game are set last.
        showFirstServeDialog();
    }

    /**
     * Display a timeout dialog for the team that called the timeout.
     */
    public void showTimeoutDialog(int teamNumber) {
        // teamNumber is 1-based and indexes teams.
        TeamData team = teams.get(teamNumber - 1);

        // Use the timeout if available
        boolean isTimeoutAvailable = matchData.useTimeout(team.getTeamNumber(), matchData.getCurrentGameNumber(), config.getNumTimeouts());
        // Nothing opens when useTimeout reports no timeout left. Otherwise the timeout is counted
        // before the dialog appears, and onTimeoutUndone lowers the count again.
        if (!isTimeoutAvailable) {
            return;
        }
        int timeoutsUsed = matchData.getTimeoutCount(team.getTeamNumber(), matchData.getCurrentGameNumber());
        DialogFragment timeoutDialog = new TimeoutDialog();
        Bundle bundle = new Bundle();
        bundle.putString("team name", team.getTeamName());
        bundle.putInt("team number", team.getTeamNumber());
        bundle.putLong("team ID", team.getTeamID());
        bundle.putString("game or set", sport.getGameLabel(false));
        bundle.putInt("timeouts used", timeoutsUsed);
        bundle.putInt("timeout length", config.getTimeoutLength());
        bundle.putSerializable("match data", matchData);
        bundle.putSerializable("config data", config);
        timeoutDialog.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        timeoutDialog.show(manager, "DialogTimeout");
        updateTimeoutLayout();
    }

    /**
     * Stores the game state and enables the score cards only while the game is in progress.
     */
    public void updateMatchState(int state) {
        // The state is always stored. Full-screen cards and minus buttons become unclickable in
        // states 3 and 4 and clickable in state 1; any other state, and the classic layout, leaves
        // them unchanged.
        matchData.setGameState(state);
        boolean isClickable;
        if (state != 3 && state != 4) {
            isClickable = true;
            if (state != 1 || !LayoutScaler.isSupportedMode(layoutType)) {
                return;
            }
        } else {
            if (!LayoutScaler.isSupportedMode(layoutType)) {
                return;
            }
            isClickable = false;
        }
        leftPointCard.setClickable(isClickable);
        rightPointCard.setClickable(isClickable);
        leftMinusOne.setClickable(isClickable);
        rightMinusOne.setClickable(isClickable);
    }

    public void setServeAndRefresh(int serveTeam) {
        // Redraws the serve indicators, the grid's serve marker and the card borders for the given
        // team.
        updateServeIndicators(serveTeam, true);
    }

    /**
     * Shows the end of game options dialog, replacing any previous one.
     */
    public void showGameOptionsDialog(int matchState) {
        // A previous options dialog is dismissed, so only one is shown. Its first argument is true
        // for every sport other than volleyball.
        Fragment oldGameOverDialog = getSupportFragmentManager().findFragmentByTag(EndGameDialog2.TAG);
        if (oldGameOverDialog != null && oldGameOverDialog instanceof EndGameDialog2) {
            ((EndGameDialog2) oldGameOverDialog).dismiss();
        }
        boolean isTable = !isVolleyball();
        EndGameDialog2 gameOverDialog = EndGameDialog2.newInstance(isTable, matchState, matchData.getCurrentGameNumber(), config, matchData, sport.getSportId(), teams);
        FragmentManager manager = getSupportFragmentManager();
        gameOverDialog.show(manager, EndGameDialog2.TAG);
    }

    @Override
    public void onResetScore() {
        // Resets match data, team win counts and the grid, then starts play again through
        // onNextGame.
        matchData.reset();
        updateMatchState(0);
        for (TeamData team : teams) {
            team.resetWins();
        }
        scoreTracker.resetScores();
        refreshGameSetCounts();
        onNextGame();
    }

    @Override
    public void onDataChanged() {
        // Saves a fresh screenshot and opens the share chooser with it.
        File file = createScoreScreenshotFile();
        shareScreenshot(file);
    }

    @Override
    public void finishWithResult() {
        // Returns config and teams with RESULT_OK, so the caller receives any edits made here.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Serialize Key - config data", config);
        bundle.putSerializable("key_list_team_data", teams);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is options, 2 is the match log and 6 is sharing options.
        switch (requestCode) {
            case 1: {
                // Options result: config is replaced by the returned copy, then each setting is
                // overwritten from its own extra. Bundle getters return false, 0 or null for
                // missing keys.
                Bundle extras = data != null ? data.getExtras() : null;
                if (extras != null) {
                    config = (ConfigData) extras.getSerializable("Serialize Key - config data");
                    config.setGameWinsAt(extras.getInt("Points Per Game"));
                    config.setCapEnabled(extras.getBoolean("Is the game cap enabled?"));
                    config.setGameCap(extras.getInt("Regular Game Cap Score"));
                    config.setBestOfMatch(extras.getBoolean("Is this a Best of X Match"));
                    config.setBestOfXMatch(extras.getInt("Number of Games in Best of X Match"));
                    config.setPlayXGames(extras.getInt("Play X Number of Games"));
                    config.setTiebreakerCapEnabled(extras.getBoolean("Is the final game cap enabled?"));
                    config.setFinalGameWinsAt(extras.getInt("Points to Win in the Final Game"));
                    config.setFinalGameCap(extras.getInt("Score Cap in the Final Game"));
                    config.setSwitchButtonEnabled(extras.getBoolean("Enable Switch Sides"));
                    config.setAutoSwitch(extras.getBoolean("Automatically Switch Sides After Game"));
                    timeoutPanel.setConfig(config, matchData);
                    // Switch alert settings are read only for volleyball.
                    if (isVolleyball()) {
                        config.setSwitchAlertEnabled(extras.getBoolean("Switch Alert Checkbox"));
                        config.setSwitchPoint(extras.getInt("Switch Sides every X Points"));
                        config.setSwitchAlertAudioEnabled(extras.getBoolean("Switch Alert Audio Enabled"));
                        config.setSwitchAlertAudio(extras.getString("Switch Alert Audio Sound"));
                    }
                    config.setTimeoutsEnabled(extras.getBoolean("Are timeouts enabled?"));
                    config.setNumTimeouts(extras.getInt("Number of Timeouts"));
                    config.setTimeoutLength(extras.getInt("Timeout Length in Seconds"));
                    headerPanel.updateText(config);

                    // Keep the deuce serve pattern; otherwise use the new serve setting.
                    if (pointsPerServe != 0 && pointsPerServe != 1) {
                        pointsPerServe = config.getChangeServeEvery();
                    }
                }

                // The content view is rebuilt for the current orientation and layout preference.
                loadLayoutType();
                setupContentView();
                if (LayoutScaler.isSupportedMode(layoutType)) {
                    initFullScreenViews();
                }
                ScoreboardUtils.setKeepScreenOn(this, true);

                // Remove all views from the score screen because the views are added again below.
                if (ScoreboardUtils.isPortrait(this) && ScoreboardUtils.getPortraitLayout(this) == 1) {
                    LinearLayout scoreScreen = (LinearLayout) findViewById(R.id.score_screen);
                    if (scoreScreen != null) {
                        scoreScreen.removeAllViews();
                    }
                }

                if (extras != null) {
                    config = (ConfigData) extras.getSerializable("Serialize Key - config data");
                    config.setGameWinsAt(extras.getInt("Points Per Game"));
                    config.setCapEnabled(extras.getBoolean("Is the game cap enabled?"));
                    config.setGameCap(extras.getInt("Regular Game Cap Score"));
                    config.setBestOfMatch(extras.getBoolean("Is this a Best of X Match"));
                    config.setBestOfXMatch(extras.getInt("Number of Games in Best of X Match"));
                    config.setPlayXGames(extras.getInt("Play X Number of Games"));
                    config.setTiebreakerCapEnabled(extras.getBoolean("Is the final game cap enabled?"));
                    config.setFinalGameWinsAt(extras.getInt("Points to Win in the Final Game"));
                    config.setFinalGameCap(extras.getInt("Score Cap in the Final Game"));
                    config.setSwitchButtonEnabled(extras.getBoolean("Enable Switch Sides"));
                    config.setAutoSwitch(extras.getBoolean("Automatically Switch Sides After Game"));
                    timeoutPanel.setConfig(config, matchData);
                    if (isVolleyball()) {
                        config.setSwitchAlertEnabled(extras.getBoolean("Switch Alert Checkbox"));
                        config.setSwitchPoint(extras.getInt("Switch Sides every X Points"));
                        config.setSwitchAlertAudioEnabled(extras.getBoolean("Switch Alert Audio Enabled"));
                        config.setSwitchAlertAudio(extras.getString("Switch Alert Audio Sound"));
                    }
                    config.setTimeoutsEnabled(extras.getBoolean("Are timeouts enabled?"));
                    config.setNumTimeouts(extras.getInt("Number of Timeouts"));
                    config.setTimeoutLength(extras.getInt("Timeout Length in Seconds"));
                    headerPanel.updateText(config);

                    // Keep the deuce serve pattern; otherwise use the new serve setting.
                    if (pointsPerServe != 0 && pointsPerServe != 1) {
                        pointsPerServe = config.getChangeServeEvery();
                    }
                }
                // A new grid is built for the updated config, and the classic screen is
                // reassembled in order: grid, header, tile row, timeout panel, then the utility
                // panel only when the portrait layout preference is not 1.
                scoreTracker = new ScoreGrid(this, config, matchData, sport, teams);
                moveViewToScreen(this.scoreTracker.getView());
                moveViewToScreen(this.headerPanel.getView());
                moveViewToScreen(this.teamPanelContainer);
                moveViewToScreen(this.timeoutPanel.getView());
                int tileSizeOption = ScoreboardUtils.getPortraitLayout(this);
                if (tileSizeOption != 1) {
                    moveViewToScreen(this.sidePanel.getView());
                }
                // Grid rows are refilled from the stored score lists and current game scores, and
                // winners are highlighted.
                scoreTracker.setScoreFrom(teams.get(0).getTeamName(), matchData.getListTeam1Scores(), matchData.getCurrentGameNumber(), matchData.getCurrentGameScore(1));
                scoreTracker.setScoreFrom(teams.get(1).getTeamName(), matchData.getListTeam2Scores(), matchData.getCurrentGameNumber(), matchData.getCurrentGameScore(2));
                scoreTracker.highlightWinners(matchData, false);
                // Full-screen cards get new number sizes and backgrounds in the current left and
                // right team colours.
                if (leftPointCard != null) {
                    leftPointCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScoreboardUtils.getTileNumberSize(this, layoutType));
                    leftPointCard.setBackgroundDrawable(createStateDrawable(leftTeam.getColorPrimary(), leftTeam.getColorPrimaryValue(), false, true));
                }
                if (rightPointCard != null) {
                    rightPointCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScoreboardUtils.getTileNumberSize(this, layoutType));
                    rightPointCard.setBackgroundDrawable(createStateDrawable(rightTeam.getColorPrimary(), rightTeam.getColorPrimaryValue(), false, false));
                }
                // The serve display is redrawn and, for sports other than volleyball, the server
                // is recomputed from the points played.
                setServeAndRefresh(matchData.getCurrentServingTeam());
                if (!isVolleyball()) {
                    scoreTracker.setRoundLabel(getRemainingServes());
                    updateServeByPoints();
                }
                refreshGameSetCounts();
                if (LayoutScaler.isSupportedMode(layoutType)) {
                    updateTimeoutLayout();
                }
                // recreate then rebuilds the activity through onSaveInstanceState and onCreate.
                recreate();
                break;
            }
            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // Match log result: only result code 777 with extras is applied.
                    if (extras == null || resultCode != 777) {
                        break;
                    }
                    extras.getLong("key - event ID updated from match result edit");
                    ArrayList<Integer> team1Scores = extras.getIntegerArrayList("key - list of team 1 scores updated from match result edit");
                    ArrayList<Integer> team2Scores = extras.getIntegerArrayList("key - list of team 2 scores updated from match result edit");
                    ArrayList<Integer> team1Timeouts = extras.getIntegerArrayList("key - list of team 1 time outs used from match result edit");
                    ArrayList<Integer> team2Timeouts = extras.getIntegerArrayList("key - list of team 2 time outs used from match result edit");
                    // Each returned list replaces the stored one only when present.
                    if (team1Scores != null) {
                        matchData.setListTeam1Scores(team1Scores);
                    }
                    if (team2Scores != null) {
                        matchData.setListTeam2Scores(team2Scores);
                    }
                    if (team1Timeouts != null) {
                        matchData.setTimeoutsUsed(1, team1Timeouts);
                    }
                    if (team2Timeouts != null) {
                        matchData.setTimeoutsUsed(2, team2Timeouts);
                    }
                    scoreTracker.restoreScores(teams.get(0).getTeamName(), matchData.getListTeam1Scores());
                    scoreTracker.restoreScores(teams.get(1).getTeamName(), matchData.getListTeam2Scores());
                    scoreTracker.highlightWinners(matchData, isMatchOver());

                    // When the edit covers the current game and the game or match is over, win
                    // counts are recounted. Example: team 1 scores [25, 20, 15] and team 2 scores
                    // [20, 25, 10] give 2 wins to 1; tied games count for neither team.
                    if (team1Scores != null && matchData.getCurrentGameNumber() == team1Scores.size() && isMatchOver()) {

                        // Update the set scores
                        int team1NumWins = 0;
                        int team2NumWins = 0;
                        for (int x = 0; x < team1Scores.size(); x++) {
                            if (team1Scores.get(x) > team2Scores.get(x)) {
                                team1NumWins++;
                            } else if (team1Scores.get(x) < team2Scores.get(x)) {
                                team2NumWins++;
                            }
                        }
                        teams.get(0).setNumWins(team1NumWins);
                        teams.get(1).setNumWins(team2NumWins);
                        setSummaryPanel.setTeams(teams);

                        // The current game's edited scores go to the tiles by matching panel 0's
                        // team ID, because sides may be switched.
                        int team1CurrentGameScore = matchData.getListTeam1Scores().get(matchData.getCurrentGameNumber() - 1);
                        int team2CurrentGameScore = matchData.getListTeam2Scores().get(matchData.getCurrentGameNumber() - 1);
                        long team1ID = teams.get(0).getTeamID();
                        long panelTeam1ID = teamPanels.get(0).getTeam().getTeamID();
                        PointTile firstPanel = teamPanels.get(0);
                        if (team1ID == panelTeam1ID) {
                            firstPanel.setPoints(team1CurrentGameScore);
                            teamPanels.get(1).setPoints(team2CurrentGameScore);
                        } else {
                            firstPanel.setPoints(team2CurrentGameScore);
                            teamPanels.get(1).setPoints(team1CurrentGameScore);
                        }
                        matchData.setCurrentGameScore(1, team1CurrentGameScore);
                        matchData.setCurrentGameScore(2, team2CurrentGameScore);

                        // Update the point win on the set summary
                        if (setSummaryPanel != null && setSummaryPanel.isVisibleText()) {
                            // The summary winner is the team with more points in the current game;
                            // a tie goes to team 2.
                            TeamData winningTeam = team1CurrentGameScore > team2CurrentGameScore ? teams.get(0) : teams.get(1);
                            setSummaryPanel.setWinningTeam(winningTeam);
                            setSummaryPanel.setMatchData(matchData);
                            setSummaryPanel.refreshText();
                        }
                    }
                }
                break;
            case 6:
                // Sharing options result: the menu and share button are refreshed.
                updateOptionsMenu();
                setupShareButton();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is told whether the match is still in game 1 with nothing logged.
        ReturnToConfigDialog.newInstance(matchData.getCurrentGameNumber() == 1 && !matchData.isCurrentGameLogged())
                .show(getSupportFragmentManager(), "DialogReturnToSettings");
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity; the minus buttons and the left name return
        // early.
        if (view == leftMinusOne) {
            decrementScore(leftTeam, leftPointCard);
            return;
        }
        if (view == rightMinusOne) {
            decrementScore(rightTeam, rightPointCard);
            return;
        }
        // Team name views open an info popup for the team on that side.
        if (view == leftTeamName) {
            TeamData teamData = sidesSwitched ? teams.get(1) : teams.get(0);
            ScoreboardUtils.showTeamInfoPopup(this, popupWindow, this, sport, view, teamData);
            return;
        }
        if (view == rightTeamName) {
            TeamData teamData = sidesSwitched ? teams.get(0) : teams.get(1);
            ScoreboardUtils.showTeamInfoPopup(this, popupWindow, this, sport, view, teamData);
        } else if (view == leftServeIndicator || view == rightServeIndicator) {
            if (isVolleyball()) {
                return;
            }
            Toast toast = Toast.makeText(this, getResources().getString(R.string.remaining_serves, Integer.valueOf(getRemainingServes())), Toast.LENGTH_SHORT);
            int screenWidth = LayoutScaler.getScreenWidth(this);
            int screenHeight = LayoutScaler.getScreenHeight(this);
            if (ScoreboardUtils.isLandscape(this)) {
                // In landscape the toast moves a quarter of the screen width to the left when team
                // 1 serves unswitched or team 2 serves switched, and to the right otherwise.
                int xOffset = screenWidth / 4;
                boolean isShiftedLeft = matchData.getCurrentServingTeam() == 1 ? !sidesSwitched : sidesSwitched;
                if (isShiftedLeft) {
                    xOffset = -xOffset;
                }
                toast.setGravity(Gravity.CENTER, xOffset, screenHeight);
            } else if (ScoreboardUtils.getPortraitLayout(this) != 1) {
                // In full-screen portrait the toast is offset by a quarter of the screen height,
                // with the sign chosen from the serving team and sidesSwitched.
                int xOffset = screenWidth;
                int yOffset = screenHeight / 4;
                boolean isTopSide = matchData.getCurrentServingTeam() == 1 ? sidesSwitched : !sidesSwitched;
                if (!isTopSide) {
                    yOffset = -yOffset;
                }
                toast.setGravity(Gravity.CENTER, -xOffset, yOffset);
            }
            toast.show();
        }
        // Clicks that reach this point also dismiss the popup held in popupWindow.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras apply only on a fresh start. After recreation the saved bundle supplies
        // config, teams, match data, serve history, serve pattern and serving team.
        Bundle extras = getIntent().getExtras();
        if (extras != null && savedInstanceState == null) {
            config = (ConfigData) extras.getSerializable("Serialize Key - config data");
            teams = (ArrayList<TeamData>) extras.getSerializable("key_list_team_data");
            matchData = (MatchData) extras.getSerializable("Serialize Key - match data");

            // Number of points before the serve changes.
            pointsPerServe = config.getChangeServeEvery();
        }
        int serveTeam = -1;
        if (savedInstanceState != null) {
            config = (ConfigData) savedInstanceState.getSerializable("Serialize Key - config data");
            teams = (ArrayList<TeamData>) savedInstanceState.getSerializable("key_list_team_data");
            matchData = (MatchData) savedInstanceState.getSerializable("Serialize Key - match data");
            servesHistory = savedInstanceState.getIntegerArrayList("list_of_serves");
            pointsPerServe = savedInstanceState.getInt("Change Serve Every X Points");
            serveTeam = savedInstanceState.getInt("Which team has possession or is serving?", -1);
        }
        // The sport comes from the registry by its configured name; the layout and content view
        // are set before any view lookup.
        sport = SportRegistry.getInstance().getSport(config.getSportName());
        loadLayoutType();
        setupContentView();
        if (LayoutScaler.isSupportedMode(layoutType)) {
            initFullScreenViews();
        }

        // Label the end game button with the sport's game or set term.
        Button endGameButton = (Button) findViewById(R.id.menuEndGame);
        // This button exists only in some layouts.
        if (endGameButton != null) {
            String buttonText = getString(R.string.scoreboard_end) + " " + sport.getGameLabel(false);
            endGameButton.setText(buttonText);
        }

        // The match and team stores come from the sport.
        matchRepository = sport.getMatchStore();
        teamRepository = sport.getTeamStore();

        // Build button pads for the number of teams that are playing.
        teamPanels = new ArrayList<>();
        for (int index = 0; index < teams.size(); index++) {
            // The first tile is built as the left one.
            boolean isLeftPanel = (index == 0);
            PointTile panel = new PointTile(this, this, matchData, teams.get(index), isLeftPanel);
            teamPanels.add(panel);
        }

        // Create a score tracking table that is composed of [Team Name] | [Game 1] | [Game 2] etc
        scoreTracker = new ScoreGrid(this, config, matchData, sport, teams);

        // Place teams into a row.
        teamPanelContainer = new LinearLayout(this);
        for (PointTile panel : teamPanels) {
            // Container params and orientation are set inside the loop; all tiles end up in one
            // horizontal row.
            teamPanelContainer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            teamPanelContainer.setOrientation(LinearLayout.HORIZONTAL);
            teamPanelContainer.addView(panel.getView());
        }
        teamPanelContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        headerPanel = new ScoreSummary(this, config, sport);
        // The timeout and utility panels are created only when not already set.
        if (timeoutPanel == null) {
            timeoutPanel = new TimeoutSwitch(this, sport, this, this);
        }
        if (sidePanel == null) {
            sidePanel = new UtilPanel(this, this, sport);
        }
        // Sides start unswitched; a saved switch is reapplied below.
        leftTeam = teams.get(0);
        rightTeam = teams.get(1);
        // Classic layout: grid, header, tile row and timeout panel are appended in that order.
        // Full-screen layouts show the win counts instead.
        if (layoutType == 1) {
            moveViewToScreen(scoreTracker.getView());
            moveViewToScreen(headerPanel.getView());
            moveViewToScreen(teamPanelContainer);
            moveViewToScreen(timeoutPanel.getView());
        } else if (LayoutScaler.isSupportedMode(layoutType)) {
            refreshGameSetCounts();
        }

        // On orientation change, re-use the scores from the persisted bundle.
        if (savedInstanceState != null) {
            // Tiles get the current game's scores in list order. Then sidesSwitched is reset and
            // switchSides runs when the saved left team differs, because the views were rebuilt
            // unswitched.
            teamPanels.get(0).setPoints(matchData.getCurrentGameScore(1));
            teamPanels.get(1).setPoints(matchData.getCurrentGameScore(2));
            long firstTeamID = teamPanels.get(0).getTeam().getTeamID();
            long leftSideTeamID = savedInstanceState.getLong("Left Side Team ID");
            sidesSwitched = false;
            if (leftSideTeamID != firstTeamID) {
                switchSides(false);
            }

            scoreTracker.restoreState(savedInstanceState);
            timeoutPanel.restoreState(savedInstanceState);
            // After a finished game or match, finishGame runs again with the team that is ahead.
            // Its logged flag stops the game from being stored twice while the panels and dialogs
            // are rebuilt.
            scoreTracker.highlightWinners(matchData, isMatchOver());
            if (isMatchOver()) {
                TeamData leadingTeam = teams.get(0).getScore() > teams.get(1).getScore() ? teams.get(0) : teams.get(1);
                finishGame(leadingTeam);
            }
            if (setSummaryPanel != null && setSummaryPanel.isVisibleText()) {
                setSummaryPanel.refreshText();
            }
        }

        if (savedInstanceState == null) {
            // Fresh start: starting scores and the first server come from showFirstServeDialog.
            showFirstServeDialog();
        } else {
            // On restore, sports other than volleyball recompute the server from the points
            // played, then the saved serving team is applied when one was stored.
            if (scoreTracker != null && !isVolleyball()) {
                scoreTracker.setRoundLabel(getRemainingServes());
                updateServeByPoints();
            }
            if (serveTeam != -1) {
                int serveTeamNumber = savedInstanceState.getInt("Which team has possession or is serving?");
                setServeAndRefresh(serveTeamNumber);
            }
        }
        // Ads: BannerAdListener swaps the placeholder and the banner when the ad loads or fails.
        adPlaceholder = (TextView) findViewById(R.id.score_screen_ad_placeholder);
        adPlaceholder.setOnClickListener(this);

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(this);
        adView.setAdListener(adListener);

        // In portrait the placeholder is 90% of the screen width. Tablets make it 1.6 times taller
        // (1.7 times wider in landscape) and use a leaderboard banner, while other devices use a
        // smart banner.
        if (ScoreboardUtils.isPortrait(this)) {
            ViewGroup.LayoutParams adLayoutParams = adPlaceholder.getLayoutParams();
            adLayoutParams.width = (int) (LayoutScaler.getScreenWidth(this) * 0.9);
            adPlaceholder.setLayoutParams(adLayoutParams);
        }
        if (ScoreboardUtils.isTablet(this)) {
            adPlaceholder.setText(getResources().getString(R.string.ad_placeholder_text_long));
            ViewGroup.LayoutParams adLayoutParams = adPlaceholder.getLayoutParams();
            adLayoutParams.height = (int) (adPlaceholder.getLayoutParams().height * 1.6);
            adPlaceholder.setTextSize(getAdTextSize());

            if (ScoreboardUtils.isLandscape(this)) {
                adLayoutParams = adPlaceholder.getLayoutParams();
                adLayoutParams.width = (int) (adLayoutParams.width * 1.7);
                adPlaceholder.setLayoutParams(adLayoutParams);
            }

            // Set the ad size and unit
            adView.setAdSize(AdSize.LEADERBOARD);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id_tablet));
        } else {
            adPlaceholder.setText(getResources().getString(R.string.ad_placeholder_text_short));

            // Set the ad size and unit
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        }

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Analytics is set only at the end of onCreate; share clicks and finishGame read it
        // afterwards.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so updateOptionsMenu can rebuild it later.
        super.onCreateOptionsMenu(menu);
        this.optionsMenu = menu;
        updateOptionsMenu();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platforms before Eclair the back key is routed to onBackPressed here.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Take care of calling this method on earlier versions of
            // the platform where it doesn't exist.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Long pressing a team name opens the team edit dialog.
     */
    @Override
    public boolean onLongClick(View view) {
        // Long press works only in full-screen layouts and only on the two name views. It opens
        // the team edit dialog for the team on that side and returns false.
        if (LayoutScaler.isSupportedMode(layoutType)) {
            boolean isLeftSide = (view == leftTeamName);
            if (!isLeftSide && !(view == rightTeamName)) {
                return false;
            }
            TeamData selectedTeam = isLeftSide ? leftTeam : rightTeam;
            FragmentManager fragmentManager = getSupportFragmentManager();
            TeamEditDialogFragment dialog = new TeamEditDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(TeamEditDialogFragment.SPORT_NAME_KEY, getSport().getSportId());
            bundle.putSerializable(TeamEditDialogFragment.TEAM_DATA_KEY, selectedTeam);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, TeamEditDialogFragment.TAG);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Options and sharing options return false after starting their activities. The SMS item
        // sends the share message and then falls through to false.
        if (itemId == R.id.action_scoreboard_edit_share_options) {
            openSharingOptions();
            return false;
        } else if (itemId == R.id.action_configuration) {
            openOptions();
            return false;
        } else if (itemId == R.id.action_share_scoreboard) {
            shareScoreboard();
            return true;
        } else if (itemId == R.id.action_share_sms) {
            String message = matchData.buildShareMessage(this, teams.get(0).getTeamName(), teams.get(1).getTeamName(), sport);
            ScoreboardUtils.sendSms(this, sport, message);
        } else if (itemId == R.id.action_show_match_log) {
            // The match log opens with the current match ID and request code 2, which
            // onActivityResult handles.
            Intent matchLogIntent = new Intent(getApplicationContext(), MatchLogListView.class);
            Bundle bundle = new Bundle();
            bundle.putLong("Current Match ID", matchData.getMatchID());
            bundle.putString("Sport Name", config.getSportName());
            matchLogIntent.putExtras(bundle);
            startActivityForResult(matchLogIntent, 2);
            return true;
        } else if (itemId == R.id.menuEndGame) {
            showEndGameDialog();
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.menuItemResetScore) {
            showResetScoreDialog();
            return true;
        } else if (itemId == R.id.menuEmailDeveloper) {
            ScoreboardUtils.sendFeedbackEmail(this);
            return true;
        } else if (itemId == R.id.menuItemAbout) {
            showAboutDialog();
            return true;
        } else if (itemId == R.id.menuChangeServe) {
            showChangeServeDialog();
            return true;
        } else if (itemId == R.id.menuItemSwitchSides) {
            onSwitchSidesRequested(true, true);
            return true;
        } else if (itemId == R.id.menuGoPro) {
            TiebreakerAlerts.openRatingPage(this);
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it is prepared, so it matches the current game state.
        updateOptionsMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shares the screenshot once the user gave permission to save it on the device.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Request code 1: the screenshot is saved and shared only when exactly one result
                // comes back granted; otherwise nothing happens.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot(createScoreScreenshotFile());
                }
                return;
            }
        }
    }

    /**
     * Restores the end of game views and dialogs when returning to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reapplied first.
        applySettingsOnResume();

        if (matchData != null) {
            // Classic portrait: dialogs from the full-screen flow are dismissed. If the game or
            // match has ended and the grid is not on score_screen, the screen is rebuilt with the
            // toolbar first, then grid, header, tiles, set summary, end-game panel and utility
            // panel.
            if (ScoreboardUtils.isPortrait(this) && ScoreboardUtils.getPortraitLayout(this) == 1) {
                DialogFragment scoreDetailsDialog = findScoreDetailsDialog();
                if (scoreDetailsDialog != null) {
                    scoreDetailsDialog.dismiss();
                }
                DialogFragment gameOptionsDialog = findGameOptionsDialog();
                if (gameOptionsDialog != null) {
                    gameOptionsDialog.dismiss();
                }
                LinearLayout scoreScreen = (LinearLayout) findViewById(R.id.score_screen);
                if (scoreTracker.getView().getParent() != scoreScreen && (matchData.getGameState() == 3 || matchData.getGameState() == 4)) {
                    Toolbar titleBar = (Toolbar) findViewById(R.id.mps_toolbar);
                    scoreScreen.removeAllViews();
                    moveViewToScreen(titleBar);
                    moveViewToScreen(scoreTracker.getView());
                    moveViewToScreen(headerPanel.getView());
                    moveViewToScreen(teamPanelContainer);
                    moveViewToScreen(setSummaryPanel.getView());
                    moveViewToScreen(endGamePanel.getView());
                    moveViewToScreen(sidePanel.getView());
                }
            }

            int gameState = matchData.getGameState();
            boolean isGameOver = gameState == 3;
            boolean isMatchOver = gameState == 4;
            // Full-screen layouts with a finished game reopen the options dialog. An existing undo
            // dialog is dismissed and opened again after it.
            if (LayoutScaler.isSupportedMode(layoutType) && (isGameOver || isMatchOver)) {
                showGameOptionsDialog(gameState);
                DialogFragment undoDialog = findUndoDialog();
                if (undoDialog != null && undoDialog.getDialog() != null) {
                    undoDialog.getDialog().dismiss();
                    undoDialog.dismiss();
                    showUndoLastPointDialog();
                }
            }
        }
    }

    /**
     * Persists the match state across activity recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the keys onCreate reads back: grid state, left team ID, serving team, serve
        // history, config, match data, teams, serve pattern and timeout panel state.
        scoreTracker.saveState(savedInstanceState);
        savedInstanceState.putLong("Left Side Team ID", leftTeam.getTeamID());
        savedInstanceState.putInt("Which team has possession or is serving?", matchData.getCurrentServingTeam());
        savedInstanceState.putIntegerArrayList("list_of_serves", servesHistory);
        savedInstanceState.putSerializable("Serialize Key - config data", config);
        savedInstanceState.putSerializable("Serialize Key - match data", matchData);
        savedInstanceState.putSerializable("key_list_team_data", teams);
        savedInstanceState.putInt("Change Serve Every X Points", pointsPerServe);
        timeoutPanel.saveState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A showing popup is dismissed when the activity stops.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Public with a View parameter, the form an XML onClick handler needs. It opens the match log
     * with request code 2.
     */
    public void showMatchLog(View view) {
        Intent intent = new Intent(view.getContext(), MatchLogListView.class);
        Bundle bundle = new Bundle();
        bundle.putString("Sport Name", config.getSportName());
        bundle.putLong("Current Match ID", matchData.getMatchID());
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * Puts the current game back on its starting scores and clears its timeouts.
     */
    public void onResetScoreConfirmed() {
        // Resets the serve pattern and the starting scores, and zeroes the current game's timeouts
        // when timeouts are configured.
        pointsPerServe = config.getChangeServeEvery();
        applyStartingScores();
        if (config.getNumTimeouts() > 0) {
            matchData.setTimeoutCount(1, matchData.getCurrentGameNumber(), 0);
            matchData.setTimeoutCount(2, matchData.getCurrentGameNumber(), 0);
            timeoutPanel.reset();
        }
    }

    /**
     * Gives the serve to the other team.  For table tennis the first server of the game changes too.
     */
    public void switchServer() {
        // The serve goes to team 2 when team 1 was serving, and to team 1 for any other value.
        int teamToServe = matchData.getCurrentServingTeam() == 1 ? 2 : 1;
        matchData.setCurrentServingTeam(teamToServe);
        PointTile leftTeamPanel = teamPanels.get(0);
        PointTile rightTeamPanel = teamPanels.get(1);
        // The highlight moves between the first and second tile according to the new server.
        if (teamToServe == 1) {
            leftTeamPanel.setHighlighted(false);
            rightTeamPanel.setHighlighted(true);
        } else {
            leftTeamPanel.setHighlighted(true);
            rightTeamPanel.setHighlighted(false);
        }
        updateServeIndicators(teamToServe, false);

        // Table tennis also flips the game's first server, so rotation by points in
        // updateServeByPoints follows the switch; state 1 keeps play open.
        if (isTableTennis()) {
            int firstServe = matchData.getFirstServe(matchData.getCurrentGameNumber()) != 1 ? 1 : 2;
            matchData.setFirstServe(matchData.getCurrentGameNumber(), firstServe);
            updateMatchState(1);
        }
    }

    public void undoLastPointAndClose() {
        // After the undo, a showing options dialog is dismissed.
        undoLastPoint();
        DialogFragment oldGameOverDialog = (EndGameDialog2) getSupportFragmentManager().findFragmentByTag(EndGameDialog2.TAG);
        if (oldGameOverDialog != null && oldGameOverDialog.getDialog() != null && oldGameOverDialog.getDialog().isShowing()) {
            oldGameOverDialog.dismiss();
        }
    }

    /**
     * Shows the placeholder when no ad could be loaded.
     */
    public class BannerAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A failed load hides the banner and shows the placeholder.
            adView.setVisibility(View.GONE);
            if (adPlaceholder != null) {
                adPlaceholder.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdLoaded() {
            // A loaded ad hides the placeholder and shows the banner.
            super.onAdLoaded();
            if (adPlaceholder != null) {
                adPlaceholder.setVisibility(View.GONE);
            }
            adView.setVisibility(View.VISIBLE);
        }
    }
}
