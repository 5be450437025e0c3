/*
 * Builds the end-of-game popup on the score screen as a DialogFragment. newInstance packs the game
 * status, game number, sport name and the match, config and team data into arguments. onCreateView
 * unpacks them and inflates the layout, and setupViews picks a compact or expanded style from a
 * saved preference. Compact mode sizes the window from the undo image's width and pins it to a
 * screen edge; expanded mode adds a score grid, summary texts and extra options, then sizes the
 * window from the wider of content and grid. Every tap lands in onClick, which forwards to the
 * host Scoreboard activity and then either dismisses the dialog or keeps it open.
 */
package com.bralaza.scoreboard.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.gui.score.ScoreGrid;
import com.bralaza.scoreboard.gui.score.ScoreSummary;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.util.AnalyticsEvents;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;

/**
 * Dialog box on Score screen shown after the game/set ends.
 * Offers differing options depending on whether the set or match has ended.
 * There are two sizes of the popup: Small, and a larger version with more options.
 */
public class EndGameDialog2 extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public static final String TAG = EndGameDialog2.class.getSimpleName();
    private int gameNumber;
    private boolean isTableTennis;
    /**
     * Read from arguments in setupViews rather than onCreateView; kept as a field so the collapse
     * toggle can pass the same status back to the activity.
     */
    private int gameStatus;
    private ConfigData configData;
    private MatchData matchData;
    private String sportName;
    /**
     * Looked up by sportName in SportRegistry; passed to the rule description and to the score
     * grid builder.
     */
    private Sport sportConfig;
    private ArrayList<TeamData> teamData;

    /**
     * Built only in expanded mode; in compact mode it stays null.
     */
    private ScoreGrid scoreGrid;

    private AppCompatImageView collapseButton;
    private View rootView;
    /**
     * True only when the saved dialog style is exactly "expanded"; it drives the background,
     * window sizing and placement, and which option views get listeners.
     */
    private boolean expanded;
    /**
     * Measured width of the inflated content, captured once by the root layout listener; it is 0
     * until that listener runs.
     */
    private int contentWidth;

    /**
     * The arguments go into a Bundle so the framework can recreate the fragment with the same
     * data; the three data objects are stored with putSerializable. Each key is read back by the
     * same string in onCreateView or setupViews.
     */
    public static EndGameDialog2 newInstance(boolean isTableTennis, int gameStatus, int gameNumber,
                                             ConfigData configData,
                                             MatchData matchData, String sportName,
                                             ArrayList<TeamData> teamData) {
        EndGameDialog2 fragment = new EndGameDialog2();
        Bundle args = new Bundle();
        args.putInt("key_game_status", gameStatus);
        args.putBoolean("key_is_table_tennis", isTableTennis);
        args.putInt("key_game_number", gameNumber);
        args.putSerializable("key_config_data", configData);
        args.putSerializable("key_match_data", matchData);
        args.putString("key_sport_name", sportName);
        args.putSerializable("key_list_team_data", teamData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                                     final ViewGroup container,
                                     final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Without arguments, these fields keep their defaults of false, 0 and null.
        if (bundle != null) {
            isTableTennis = bundle.getBoolean("key_is_table_tennis");
            gameNumber = bundle.getInt("key_game_number");
            configData = (ConfigData) bundle.getSerializable("key_config_data");
            matchData = (MatchData) bundle.getSerializable("key_match_data");
            sportName = bundle.getString("key_sport_name");
            sportConfig = SportRegistry.getInstance().getSport(sportName);
            teamData = (ArrayList<TeamData>) bundle.getSerializable("key_list_team_data");
        }
        rootView = inflater.inflate(R.layout.dialog_endgame_normal_size, container, false);

        collapseButton = rootView.findViewById(R.id.endgame_dialog_collapse_button);
        // The collapse button switches between the compact and expanded styles in onClick.
        collapseButton.setOnClickListener(this);

        // The listener removes itself on its first call, so contentWidth holds the width from the
        // first layout pass only; the expanded-mode sizing in the score grid listener reads it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentWidth = rootView.getMeasuredWidth(); //Remember the laid-out width of the dialog content
            }
        });
        // setupViews needs rootView and collapseButton, so it runs only after both are set.
        setupViews();
        return rootView;
    }

    private void setupViews() {
        ConstraintLayout cl = rootView.findViewById(R.id.end_game_dialog_outer_wrapper);
        // Any stored value other than the exact string "expanded", including null, gives the
        // compact style.
        expanded = "expanded".equals(AppPreferences.getInstance().getEndGameDialogStyle(getActivity()));
        collapseButton.setImageResource(expanded ? R.drawable.ic_drop_down_arrow : R.drawable.ic_drop_up_arrow);
        // Neither an outside tap nor back closes the dialog, so the user leaves it through a
        // choice handled in onClick.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);

        // A transparent window background lets the ConstraintLayout's own drawable, set below for
        // each style, act as the visible frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Group expandedOnlyViewsGroup = rootView.findViewById(R.id.end_game_dialog_expanded_only_views_group);
        // The Group shows or hides every view it references in one call.
        expandedOnlyViewsGroup.setVisibility(expanded ? View.VISIBLE : View.GONE);

        final HorizontalScrollView scoreGridPlaceholder = rootView.findViewById(R.id.end_game_dialog_scoregrid_placeholder_layout);

        gameStatus = getArguments().getInt("key_game_status");
        // Status 3 offers the next game, status 4 offers a rematch
        boolean isNextGameVisible = (gameStatus == 3);
        boolean isRematchVisible = (gameStatus == 4);

        //Setup Undo Point section
        final ImageView undoPointImage = rootView.findViewById(R.id.endgame_undo_point_image);
        final TextView undoPointText = rootView.findViewById(R.id.endgame_undo_point_text);

        LayoutScaler.setFullscreenTextSize(getActivity(), undoPointText);

        undoPointImage.setOnClickListener(EndGameDialog2.this);
        undoPointText.setOnClickListener(EndGameDialog2.this);

        // Runs once and then removes itself. In compact mode the window width is a multiple of the
        // undo image's measured width: with a 100 px image the window is 400 px wide when rematch
        // is shown (status 4), otherwise 300 px, and its height wraps the content.
        undoPointImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                undoPointImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!expanded) {
                    Window dialogWindow = getDialog().getWindow();
                    int width = undoPointImage.getMeasuredWidth() * (isRematchVisible ? 4 : 3);
                    dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                //Set dialog layout for compact view
                //Allow time for layout and scale to happen, then show
                rootView.setVisibility(View.VISIBLE);
            }
        });
        // Setup Share section
        final ImageView shareImage = rootView.findViewById(R.id.endgame_share_image);
        // The share image may be absent from this layout, so its listener is set only when the
        // view is found.
        if (shareImage != null) {
            shareImage.setOnClickListener(EndGameDialog2.this);
        }

        // Setup Next Game button
        final ImageView nextGameImage = rootView.findViewById(R.id.endgame_next_game_image);
        final TextView nextGameText = rootView.findViewById(R.id.endgame_next_game_text);
        // The label is filled with "Game" for table tennis and "Set" otherwise.
        nextGameText.setText(getString(R.string.score_end_game_buttons_next_game_or_set, isTableTennis ? "Game" : "Set"));
        LayoutScaler.setFullscreenTextSize(getActivity(), nextGameText);
        Group nextGameGroup = rootView.findViewById(R.id.dialog_end_game_group_next_game);
        nextGameGroup.setVisibility(isNextGameVisible ? View.VISIBLE : View.GONE);
        // Listeners are attached only when the button is shown.
        if (isNextGameVisible) {
            nextGameImage.setOnClickListener(EndGameDialog2.this);
            nextGameText.setOnClickListener(EndGameDialog2.this);
        }

        //Setup Rematch section
        final ImageView rematchImage = rootView.findViewById(R.id.endgame_rematch_image);
        final TextView rematchText = rootView.findViewById(R.id.endgame_rematch_text);
        LayoutScaler.setFullscreenTextSize(getActivity(), rematchText);
        Group rematchGroup = rootView.findViewById(R.id.dialog_end_game_group_rematch);
        rematchGroup.setVisibility(isRematchVisible ? View.VISIBLE : View.GONE);
        if (isRematchVisible) {
            rematchImage.setOnClickListener(EndGameDialog2.this);
            rematchText.setOnClickListener(EndGameDialog2.this);
        }

        // Setup New Teams button
        final ImageView newTeamsImage = rootView.findViewById(R.id.endgame_new_teams_image);
        final TextView newTeamsText = rootView.findViewById(R.id.endgame_new_teams_text);
        LayoutScaler.setFullscreenTextSize(getActivity(), newTeamsText);
        newTeamsImage.setOnClickListener(EndGameDialog2.this);
        newTeamsText.setOnClickListener(EndGameDialog2.this);
        Group newTeamsGroup = rootView.findViewById(R.id.end_game_dialog_new_teams_group);
        // New Teams is shown only alongside Rematch; its listeners are attached above whatever its
        // visibility.
        newTeamsGroup.setVisibility(isRematchVisible ? View.VISIBLE : View.GONE);

        final TextView aboveScoreGridText = rootView.findViewById(R.id.text_above_score_grid );
        LayoutScaler.setFullscreenTextSize(getActivity(), aboveScoreGridText);
        ScoreboardUtils.describeMatchRules(getContext(), configData, sportConfig);
        // Expanded style: a dimmed backdrop, a bordered background and a centred window, plus the
        // score grid, summary texts and extra options.
        if (expanded) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            cl.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dialog_rectangle_40black_border));
            android.view.Window window = getDialog().getWindow();
            WindowManager.LayoutParams l = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(l);

            scoreGrid = ScoreboardUtils.createScoreView(getContext(), configData, matchData, sportConfig, teamData);
            // Once the grid is laid out, the window becomes 10% wider than the wider of content
            // and grid if that still fits the screen; otherwise it takes the full screen width.
            // Example: content 600 px, grid 800 px and screen 1080 px give 880 px; on an 850 px
            // screen, 880 exceeds the screen, so the width stays 850. If contentWidth is still 0,
            // the grid width alone decides.
            scoreGrid.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scoreGrid.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int scoreGridWidth = scoreGrid.getView().getMeasuredWidth();
                    scoreGrid.getView().getMeasuredHeight();

                    Window dialogWindow = getDialog().getWindow();
                    int width = LayoutScaler.getScreenWidth(getActivity());
                    if ((Math.max(contentWidth, scoreGridWidth) <= width) && (Math.max(contentWidth, scoreGridWidth) * 1.1 <= width)) {
                        width = (int) (Math.max(contentWidth, scoreGridWidth) * 1.1);
                    }
                    dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            });

            // The grid sits inside a horizontal scroller. The posted runnable runs after the
            // current pass, when fullScroll can reach the grid's right end.
            scoreGridPlaceholder.addView(scoreGrid.getView());
            scoreGridPlaceholder.post(new Runnable() {
                public void run() {
                    scoreGridPlaceholder.fullScroll(View.FOCUS_RIGHT);
                }
            });

            //Get score summary strings from header panel in Scoreboard
            ScoreSummary scoreSummary = ((Scoreboard) getActivity()).getHeaderPanel();
            final TextView belowScoreGridText = rootView.findViewById(R.id.text_below_score_grid );
            LayoutScaler.setFullscreenTextSize(getActivity(), belowScoreGridText);
            aboveScoreGridText.setText(scoreSummary.getText());
            // Below the grid goes the match-end text once the match is over, otherwise the
            // end-screen text.
            belowScoreGridText.setText(matchData.isMatchOver() ? matchData.getMatchEndText() : matchData.getEndScreenText());

            //Setup section for clipboard view
            final ImageView clipboardImage = rootView.findViewById(R.id.endgame_clipboard_image);
            final TextView clipboardText = rootView.findViewById(R.id.endgame_clipboard_text);
            LayoutScaler.setFullscreenTextSize(getActivity(), clipboardText);
            clipboardImage.setOnClickListener(EndGameDialog2.this);
            clipboardText.setOnClickListener(EndGameDialog2.this);

            //Setup section for score graph view
            final ImageView scoreGraphImage = rootView.findViewById(R.id.endgame_score_graph_image);
            final TextView scoreGraphText = rootView.findViewById(R.id.endgame_score_graph_text);
            LayoutScaler.setFullscreenTextSize(getActivity(), scoreGraphText);
            scoreGraphImage.setOnClickListener(EndGameDialog2.this);
            scoreGraphText.setOnClickListener(EndGameDialog2.this);

            //Setup section for match log view
            final ImageView matchLogImage = rootView.findViewById(R.id.endgame_match_log_image);
            final TextView matchLogText = rootView.findViewById(R.id.endgame_match_log_text);
            LayoutScaler.setFullscreenTextSize(getActivity(), matchLogText);
            matchLogImage.setOnClickListener(EndGameDialog2.this);
            matchLogText.setOnClickListener(EndGameDialog2.this);

            //Setup section for court screen - hide for Table Tennis
            final ImageView courtScreenImage = rootView.findViewById(R.id.endgame_court_screen_image);
            final TextView courtScreenText = rootView.findViewById(R.id.endgame_court_screen_text);
            // The court screen views are hidden for table tennis and get text sizing and listeners
            // only for other sports.
            courtScreenImage.setVisibility(isTableTennis ? View.GONE : View.VISIBLE);
            courtScreenText.setVisibility(isTableTennis ? View.GONE : View.VISIBLE);
            if (!isTableTennis) {
                LayoutScaler.setFullscreenTextSize(getActivity(), courtScreenText);
                courtScreenImage.setOnClickListener(EndGameDialog2.this);
                courtScreenText.setOnClickListener(EndGameDialog2.this);
            }
        } else {
            // Compact style: no dimming, a black background with a white border, and the window
            // pinned to the bottom in portrait or to the right edge, vertically centred, in
            // landscape.
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            cl.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dialog_blackbackground_whiteborder));
            if (ScoreboardUtils.isPortrait(getActivity())) {
                android.view.Window window = getDialog().getWindow();
                WindowManager.LayoutParams l = window.getAttributes();
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(l);
            } else {
                android.view.Window window = getDialog().getWindow();
                WindowManager.LayoutParams l = window.getAttributes();
                window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                window.setAttributes(l);
            }

            // Compact header: the winner string gets the "Match Over.  " prefix only when the
            // match is over, then the word Game or Set and gameNumber, followed on a new line by
            // the score history.
            aboveScoreGridText.setText(getString(R.string.score_end_winner_tag,
                    matchData.isMatchOver() ? "Match Over.  " : "",
                    isTableTennis ? "Game" : "Set", gameNumber) + '\n' + matchData.getScoreHistory());
        }
    }

    @Override
    public void onClick(final View view) {
        // Cases that return skip the dismiss() call at the end. Cases that break reach it.
        switch (view.getId()) {

            case R.id.endgame_next_game_text:
            case R.id.endgame_next_game_image:
                ((Scoreboard) getActivity()).onNextGame();
                break;
            case R.id.endgame_rematch_text:
            case R.id.endgame_rematch_image:
                ((Scoreboard) getActivity()).onResetScore();
                break;
            case R.id.endgame_new_teams_text:
            case R.id.endgame_new_teams_image:
                ((Scoreboard) getActivity()).finishWithResult();
                break;
            case R.id.endgame_share_image:
                ((Scoreboard) getActivity()).shareScoreboard();
                // The share is logged under the tag "endgame" with the current wall-clock time in
                // milliseconds.
                AnalyticsEvents.logShare(((Scoreboard) getActivity()).getAnalytics(), "endgame", configData, matchData, System.currentTimeMillis());
                break;
            case R.id.endgame_court_screen_text:
            case R.id.endgame_court_screen_image:
                Toast.makeText(getActivity(), getString(R.string.upsell_court_screen), Toast.LENGTH_LONG).show();
                return;
            case R.id.endgame_score_graph_text:
            case R.id.endgame_score_graph_image:
                Toast.makeText(getActivity(), getString(R.string.upsell_score_graph), Toast.LENGTH_LONG).show();
                return;
            case R.id.endgame_match_log_text:
            case R.id.endgame_match_log_image:
                ((Scoreboard) getActivity()).showMatchLog(view);
                break;
            case R.id.endgame_clipboard_text:
            case R.id.endgame_clipboard_image:
                // Volleyball gets the set-log message; every other sport name, including null,
                // gets the game-log message.
                Toast.makeText(getActivity(), getString("Volleyball".equals(sportName) ? R.string.upsell_set_log : R.string.upsell_game_log), Toast.LENGTH_LONG).show();
                return;
            case R.id.endgame_undo_point_text:
            case R.id.endgame_undo_point_image:
                ((Scoreboard) getActivity()).showUndoLastPointDialog();
                return;  //Keep this dialog open
            case R.id.endgame_dialog_collapse_button:
                // Toggle between showing dialog in compact vs expanded mode
                AppPreferences.getInstance().setEndGameDialogStyle(getContext(), expanded ? "compact" : "expanded");
                ((Scoreboard) getActivity()).showGameOptionsDialog(gameStatus);
                return;
        }
        dismiss();
    }

}
