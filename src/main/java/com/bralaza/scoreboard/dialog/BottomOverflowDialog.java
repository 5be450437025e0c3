/*
 * Shows a bottom-sheet menu for the host Scoreboard activity. It borrows that activity's score
 * tracker and header panel views and places them inside the sheet, next to action rows, a
 * switch-sides and timeouts panel, and log entries. newInstance packs the match state into the
 * argument bundle. setupDialog reads it to build and style the views, and onClick reads the
 * sides-switched flag again to turn a screen side into a team number. Most clicks call a method on
 * the host activity and then dismiss the sheet. onDestroyView detaches the borrowed views so that
 * they end up with no parent.
 */
package com.bralaza.scoreboard.dialog;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.match.TiebreakerAlerts;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;
import com.bralaza.scoreboard.gui.score.ScoreGrid;

public class BottomOverflowDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = BottomOverflowDialog.class.getSimpleName();
    /**
     * Set from the arguments near the end of setupDialog. onClick reads it to pick which toast
     * text the game-log entry shows.
     */
    private String sportName;
    /**
     * Root of the inflated sheet layout, set as the dialog content. Every findViewById in
     * setupDialog searches under it.
     */
    private View bottomOverflowView;
    /**
     * Views owned by the host's score tracker and header panel. setupDialog moves them into this
     * sheet and onDestroyView detaches them again.
     */
    private View scoreTrackerView;
    private View headerPanelView;

    /**
     * Any move to collapsed or hidden calls dismiss(), so the sheet is not left resting collapsed.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if(newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) dismiss();
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Stores each value under a string key in the argument bundle, which Android keeps when the
     * fragment is re-created. The keys must match the ones read in setupDialog, timeoutLabel and
     * onClick. The colour ints are passed through unchanged to the gradient and text styling.
     */
    public static BottomOverflowDialog newInstance(String sportName, boolean showSwitchLayout,
                                            boolean isSidesSwitched, boolean showTimeoutLayout,
                                            int maxTimeouts, int timeoutsUsedTeam1, int timeoutsUsedTeam2,
                                            int team1PrimaryColor, int team1SecondaryColor,
                                            int team2PrimaryColor, int team2SecondaryColor) {
        BottomOverflowDialog f = new BottomOverflowDialog();

        Bundle args = new Bundle();
        args.putString("sport_name", sportName);
        args.putBoolean("is_switch_sides_enabled", showSwitchLayout);
        args.putBoolean("is_sides_switched", isSidesSwitched);
        args.putBoolean("is_timeouts_enabled", showTimeoutLayout);
        args.putInt("max_timeouts", maxTimeouts);
        args.putInt("timeouts_used_team1", timeoutsUsedTeam1);
        args.putInt("timeouts_used_team2", timeoutsUsedTeam2);
        args.putInt("team1_primary_color", team1PrimaryColor);
        args.putInt("team1_secondary_color", team1SecondaryColor);
        args.putInt("team2_primary_color", team2PrimaryColor);
        args.putInt("team2_secondary_color", team2SecondaryColor);
        f.setArguments(args);

        return f;
    }

    /**
     * Builds the resource text followed by ": used/max". For example, 2 timeouts used with
     * max_timeouts 3 gives the label text plus ": 2/3". Both sides use the same maximum from the
     * arguments.
     */
    private String timeoutLabel(int timeouts) {
        StringBuilder timeoutText = new StringBuilder(getResources().getString(R.string.score_switch_and_timeouts_used));
        int maxTimeouts = getArguments().getInt("max_timeouts");
        timeoutText.append(": ").append(timeouts);
        timeoutText.append("/").append(maxTimeouts);
        return timeoutText.toString();
    }

    /**
     * Returns 0 in landscape and the stored portrait layout preference otherwise. Each action row
     * passes the result to LayoutScaler.setTextViewHeight.
     */
    private int getLayoutType() {
        int layoutType = 0;
        if (!ScoreboardUtils.isLandscape(getActivity())) {
            layoutType = AppPreferences.getInstance().getPortraitLayout(getContext());
        }

        return layoutType;
    }

    /**
     * Compares the stored portrait layout preference with 1 and ignores orientation, so the
     * callers pair it with an isPortrait check.
     */
    private boolean isClassicPortraitLayout() {
        return (AppPreferences.getInstance().getPortraitLayout(getContext()) == 1);
    }

    /**
     * Builds all of the content when the dialog is set up. It inflates the layout, styles and
     * wires the action rows, moves in the borrowed views, configures the switch and timeout panel
     * from the arguments, wires the log entries, and then expands the sheet.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // In portrait with layout 1, nothing is inflated and no views are borrowed, so
        // bottomOverflowView, scoreTrackerView and headerPanelView stay null. This is why
        // onDestroyView checks them for null.
        if (ScoreboardUtils.isPortrait(getActivity()) && isClassicPortraitLayout()) {
            return;
        }
        // Inflated with no parent so that it can become the dialog's content on the next line.
        bottomOverflowView = View.inflate(getContext(), R.layout.bottom_overflow, null);

        dialog.setContentView(bottomOverflowView);

        // The close area leads to onClick's close case, which only calls dismiss().
        bottomOverflowView.findViewById(R.id.bottom_overflow_close_layout).setOnClickListener(this);

        // Each action row gets the same setup: tinted icon, fullscreen text size, height from
        // getLayoutType, and this class as click handler. A new row also needs its id handled
        // in onClick.
        TextView endSetButton = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_end_set);
        ScoreboardUtils.setTextIcon(endSetButton, R.drawable.ic_gavel_black_24px, R.color.red);
        LayoutScaler.setFullscreenTextSize(getActivity(), endSetButton);
        LayoutScaler.setTextViewHeight(getActivity(), getLayoutType(), endSetButton);
        endSetButton.setOnClickListener(this);

        TextView resetButton = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_reset_score);
        ScoreboardUtils.setTextIcon(resetButton, R.drawable.ic_reset_24px, R.color.blue_A700);
        LayoutScaler.setFullscreenTextSize(getActivity(), resetButton);
        LayoutScaler.setTextViewHeight(getActivity(), getLayoutType(), resetButton);
        resetButton.setOnClickListener(this);

        TextView changeServeButton = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_change_serve);
        ScoreboardUtils.setTextIcon(changeServeButton, R.drawable.ic_change_serve_24px, R.color.purple);
        LayoutScaler.setFullscreenTextSize(getActivity(), changeServeButton);
        LayoutScaler.setTextViewHeight(getActivity(), getLayoutType(), changeServeButton);
        changeServeButton.setOnClickListener(this);

        TextView configButton = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_configuration);
        ScoreboardUtils.setTextIcon(configButton, R.drawable.ic_settings_black_24px, R.color.green_400);
        LayoutScaler.setFullscreenTextSize(getActivity(), configButton);
        LayoutScaler.setTextViewHeight(getActivity(), getLayoutType(), configButton);
        configButton.setOnClickListener(this);

        TextView sharingButton = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_sharing_options);
        ScoreboardUtils.setTextIcon(sharingButton, R.drawable.ic_settings_black_24px, R.color.blue_A700);
        LayoutScaler.setFullscreenTextSize(getActivity(), sharingButton);
        LayoutScaler.setTextViewHeight(getActivity(), getLayoutType(), sharingButton);
        sharingButton.setOnClickListener(this);

        TextView aboutButton = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_about_mps);
        ScoreboardUtils.setTextIcon(aboutButton, R.drawable.ic_info_outline_black_24px, R.color.orange);
        LayoutScaler.setFullscreenTextSize(getActivity(), aboutButton);
        LayoutScaler.setTextViewHeight(getActivity(), getLayoutType(), aboutButton);
        aboutButton.setOnClickListener(this);

        TextView emailDeveloperButton = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_email_developer);
        ScoreboardUtils.setTextIcon(emailDeveloperButton, R.drawable.ic_mail_outline_black_24px, R.color.white);
        LayoutScaler.setFullscreenTextSize(getActivity(), emailDeveloperButton);
        LayoutScaler.setTextViewHeight(getActivity(), getLayoutType(), emailDeveloperButton);
        emailDeveloperButton.setOnClickListener(this);

        // This cast requires the host activity to be a Scoreboard; any other host throws
        // ClassCastException here.
        Scoreboard scoreboard = (Scoreboard)getActivity();

        scoreTrackerView = scoreboard.getScoreTracker().getView();
        ViewGroup innerSection = (ViewGroup)bottomOverflowView.findViewById(R.id.bottom_overflow_inner_section);
        // A view can have only one parent, so each borrowed view is removed from its current
        // parent before it is added. Index 0 and then index 1 put the tracker first and the header
        // panel second in innerSection, ahead of its other children.
        ViewGroup parent1 = (ViewGroup)scoreTrackerView.getParent();
        if (parent1 != null) {
            parent1.removeView(scoreTrackerView);
        }
        innerSection.addView(scoreTrackerView, 0);
        headerPanelView = scoreboard.getHeaderPanel().getView();
        ViewGroup parent2 = (ViewGroup)headerPanelView.getParent();
        if (parent2 != null) {
            parent2.removeView(headerPanelView);
        }
        innerSection.addView(headerPanelView, 1);

        // The panel shows if either feature is on. A disabled half is made INVISIBLE rather than
        // GONE, so it keeps its space and the other half does not shift.
        boolean isSwitchEnabled = getArguments().getBoolean("is_switch_sides_enabled");
        boolean isTimeoutEnabled = getArguments().getBoolean("is_timeouts_enabled");

        if (isSwitchEnabled || isTimeoutEnabled) {
            TextView switchSidesTextView = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_switch_text);
            LayoutScaler.setFullscreenTextSize(getActivity(), switchSidesTextView);
            ImageView switchSidesImageView = (ImageView) bottomOverflowView.findViewById(R.id.bottom_overflow_switch_image);
            if (isSwitchEnabled) {
                switchSidesTextView.setOnClickListener(this);
                switchSidesImageView.setOnClickListener(this);
            } else {
                switchSidesTextView.setVisibility(View.INVISIBLE);
                switchSidesImageView.setVisibility(View.INVISIBLE);
            }
            View timeoutLinearLayoutLeft = bottomOverflowView.findViewById(R.id.bottom_overflow_timeout_left);
            View timeoutLinearLayoutRight = bottomOverflowView.findViewById(R.id.bottom_overflow_timeout_right);
            if (isTimeoutEnabled) {
                // When sides are switched, team 2 is drawn on the left and team 1 on the right.
                // For example, with is_sides_switched true, team 1 at 1 used and team 2 at 3 used,
                // the left shows 3 and the right shows 1.
                boolean showTimeoutsReversed = getArguments().getBoolean("is_sides_switched");
                int timeoutsUsedTeam1 = getArguments().getInt("timeouts_used_team1");
                int timeoutsUsedTeam2 = getArguments().getInt("timeouts_used_team2");
                int maxTimeouts = getArguments().getInt("max_timeouts");
                int team1PrimaryColor = getArguments().getInt("team1_primary_color");
                int team1SecondaryColor = getArguments().getInt("team1_secondary_color");
                int team2PrimaryColor = getArguments().getInt("team2_primary_color");
                int team2SecondaryColor = getArguments().getInt("team2_secondary_color");
                TextView timeoutTextLeft = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_timeout_text_left);
                TextView timeoutTextRight = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_timeout_text_right);
                int timeoutsUsedLeft = showTimeoutsReversed ? timeoutsUsedTeam2 : timeoutsUsedTeam1;
                int timeoutsUsedRight = showTimeoutsReversed ? timeoutsUsedTeam1 : timeoutsUsedTeam2;

                // a side with no timeouts left is greyed out, has no border and takes no clicks
                boolean isGreyLeft;
                int leftBorderColor;
                // Only equality with max_timeouts greys a side. Any other count leaves the side's
                // layout clickable with a white border.
                if (timeoutsUsedLeft == maxTimeouts) {
                    timeoutTextLeft.setTextColor(Color.GRAY);
                    isGreyLeft = true;
                    leftBorderColor = 0;
                } else {
                    leftBorderColor = ContextCompat.getColor(getContext(), R.color.white);
                    timeoutLinearLayoutLeft.setOnClickListener(this);
                    isGreyLeft = false;
                }

                boolean isGreyRight;
                int rightBorderColor;
                if (timeoutsUsedRight == maxTimeouts) {
                    timeoutTextRight.setTextColor(Color.GRAY);
                    rightBorderColor = 0;
                    isGreyRight = true;
                } else {
                    rightBorderColor = ContextCompat.getColor(getContext(), R.color.white);
                    timeoutLinearLayoutRight.setOnClickListener(this);
                    isGreyRight = false;
                }

                // Border colours are worked out per screen side, but gradients are built per team,
                // so each team's gradient takes the border of the side it is drawn on. When
                // switched, team 1 uses the right side's border and team 2 the left; otherwise it
                // is the reverse.
                int timeoutBorderColor = showTimeoutsReversed ? rightBorderColor : leftBorderColor;
                GradientDrawable team1Gradient = ScoreboardUtils.createStyledGradient(
                        team1PrimaryColor, team1SecondaryColor, false,
                        timeoutBorderColor, ScoreGrid.convertDimension(getContext(), 1));
                GradientDrawable team2Gradient = ScoreboardUtils.createStyledGradient(
                        team2PrimaryColor, team2SecondaryColor, false,
                        showTimeoutsReversed ? leftBorderColor : rightBorderColor, ScoreGrid.convertDimension(getContext(), 1));

                LayoutScaler.setFullscreenTextSize(getActivity(), timeoutTextLeft);
                // Each side gets the gradient, label and primary text colour of the team drawn
                // there, following the same swap as the counts above.
                timeoutTextLeft.setBackgroundDrawable(showTimeoutsReversed ? team2Gradient:team1Gradient);
                timeoutTextLeft.setText(timeoutLabel(timeoutsUsedLeft));
                LayoutScaler.setFullscreenTextSize(getActivity(), timeoutTextRight);
                timeoutTextRight.setBackgroundDrawable(showTimeoutsReversed ? team1Gradient:team2Gradient);
                timeoutTextRight.setText(timeoutLabel(timeoutsUsedRight));
                // isGreyLeft and isGreyRight pass the exhausted state into the text styling along
                // with the team's primary colour.
                ScoreboardUtils.applyTextStyle(getContext(), timeoutTextLeft, showTimeoutsReversed ? team2PrimaryColor:team1PrimaryColor, isGreyLeft);
                ScoreboardUtils.applyTextStyle(getContext(), timeoutTextRight, showTimeoutsReversed ? team1PrimaryColor:team2PrimaryColor, isGreyRight);
            } else {
                timeoutLinearLayoutLeft.setVisibility(View.INVISIBLE);
                timeoutLinearLayoutRight.setVisibility(View.INVISIBLE);
            }
        } else {
            // With both features off, the whole panel is GONE. The score tracker must then be a
            // TableLayout for this cast, and it gets weight 1 and 30-pixel top and bottom margins.
            bottomOverflowView.findViewById(R.id.bottom_overflow_switch_timeout_panel).setVisibility(View.GONE);
            TableLayout scoreTrackerTable = (TableLayout)scoreTrackerView;
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f);
            layoutParams.setMargins(0, 30, 0, 30);
            scoreTrackerTable.setLayoutParams(layoutParams);
        }

        // Each log entry wires both its text and its image to the same onClick case, whatever the
        // switch and timeout settings.
        TextView gameLogTextView = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_gamelog_text);
        LayoutScaler.setFullscreenTextSize(getActivity(), gameLogTextView);
        ImageView gameLogImageView = (ImageView) bottomOverflowView.findViewById(R.id.bottom_overflow_gamelog_image);
        gameLogTextView.setOnClickListener(this);
        gameLogImageView.setOnClickListener(this);

        TextView scoreGraphTextView = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_scoregraph_text);
        LayoutScaler.setFullscreenTextSize(getActivity(), scoreGraphTextView);
        ImageView scoreGraphImageView = (ImageView) bottomOverflowView.findViewById(R.id.bottom_overflow_scoregraph_image);
        scoreGraphTextView.setOnClickListener(this);
        scoreGraphImageView.setOnClickListener(this);

        TextView matchLogTextView = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_matchlog_text);
        LayoutScaler.setFullscreenTextSize(getActivity(), matchLogTextView);
        ImageView matchLogImageView = (ImageView) bottomOverflowView.findViewById(R.id.bottom_overflow_matchlog_image);
        matchLogTextView.setOnClickListener(this);
        matchLogImageView.setOnClickListener(this);

        sportName = getArguments().getString("sport_name");

        // The court entry is wired only when the sport name is exactly "Volleyball". For any other
        // name, including null, its whole layout is GONE.
        if ("Volleyball".equals(sportName)) {
            TextView courtTextView = (TextView) bottomOverflowView.findViewById(R.id.bottom_overflow_court_text);
            LayoutScaler.setFullscreenTextSize(getActivity(), courtTextView);
            ImageView courtImageView = (ImageView) bottomOverflowView.findViewById(R.id.bottom_overflow_court_image);
            courtTextView.setOnClickListener(this);
            courtImageView.setOnClickListener(this);
        } else {
            bottomOverflowView.findViewById(R.id.bottom_overflow_court_screen_layout).setVisibility(View.GONE);
        }

            // design_bottom_sheet is the Material library's container for the sheet content; its
            // default background is replaced with transparent here.
            View bottomSheetView = ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);

            bottomSheetView.setBackgroundResource(android.R.color.transparent);

            final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                // With a peek height of 0 the collapsed state shows nothing. Because the callback
                // dismisses on collapse or hide, dragging the sheet down ends the dialog.
                bottomSheetBehavior.setPeekHeight(0);

                // Setting the sheet to STATE_EXPANDED is passed to ScoreboardUtils.runAfterLayout
                // with the content view instead of being set immediately.
                ScoreboardUtils.runAfterLayout(bottomOverflowView, false, () -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
            }
    }

    /**
     * Runs after the superclass tears down the view. Each borrowed view is removed from whatever
     * parent holds it. Because setupDialog also removes any parent before adding, the views can
     * move between hosts in either order.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scoreTrackerView != null) {
            ViewGroup parent1 = (ViewGroup)scoreTrackerView.getParent();
            if (parent1 != null) {
                parent1.removeView(scoreTrackerView);
            }
        }
        if (headerPanelView != null) {
            ViewGroup parent2 = (ViewGroup)headerPanelView.getParent();
            if (parent2 != null) {
                parent2.removeView(headerPanelView);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass of BottomSheetDialogFragment returns a BottomSheetDialog, which is what
        // this cast and the one in setupDialog rely on.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        if (ScoreboardUtils.isPortrait(getActivity()) && isClassicPortraitLayout()) {
        }
        return dialog;
    }

    @Override
    public void onClick(View clickedView) {
        // Read again on every click. The two timeout cases use it to turn a screen side into a
        // team number, so the left side with sides switched asks for team 2.
        boolean isReversed = getArguments().getBoolean("is_sides_switched");

        switch(clickedView.getId()) {
            case R.id.bottom_overflow_close_layout:
                dismiss();
                break;
            case R.id.bottom_overflow_switch_text:
            case R.id.bottom_overflow_switch_image:
                ((Scoreboard)getActivity()).onSwitchSidesRequested(true, true);
                break;
            case R.id.bottom_overflow_end_set:
                ((Scoreboard)getActivity()).showEndGameDialog();
                break;
            case R.id.bottom_overflow_reset_score:
                ((Scoreboard)getActivity()).showResetScoreDialog();
                break;
            case R.id.bottom_overflow_change_serve:
                ((Scoreboard)getActivity()).showChangeServeDialog();
                break;
            // The team number passed to showTimeoutDialog mirrors the side mapping in setupDialog,
            // so a tap always opens the dialog for the team whose label is drawn on that side.
            case R.id.bottom_overflow_timeout_left:
                if (isReversed) {
                    ((Scoreboard) getActivity()).showTimeoutDialog(2);
                } else {
                    ((Scoreboard) getActivity()).showTimeoutDialog(1);
                }
                break;
            case R.id.bottom_overflow_timeout_right:
                if (isReversed) {
                    ((Scoreboard) getActivity()).showTimeoutDialog(1);
                } else {
                    ((Scoreboard) getActivity()).showTimeoutDialog(2);
                }
                break;
            case R.id.bottom_overflow_configuration:
                ((Scoreboard)getActivity()).openOptions();
                break;
            case R.id.bottom_overflow_sharing_options:
                ((Scoreboard)getActivity()).openSharingOptions();
                break;
            case R.id.bottom_overflow_about_mps:
                ((Scoreboard)getActivity()).showAboutDialog();
                break;
            case R.id.bottom_overflow_email_developer:
                ScoreboardUtils.sendFeedbackEmail(getActivity());
                break;
            case R.id.bottom_overflow_matchlog_image:
            case R.id.bottom_overflow_matchlog_text:
                ((Scoreboard)getActivity()).showMatchLog(clickedView);
                break;
            // The log, graph and court entries only show a toast and return, which skips the dismiss()
            // call at the end.
            case R.id.bottom_overflow_gamelog_image:
            case R.id.bottom_overflow_gamelog_text:
                    // The toast text depends on the sport name saved in setupDialog: the
                    // "Volleyball" name gets the set-log string and any other gets the game-log
                    // string.
                    if ("Volleyball".equals(sportName)) {
                        Toast.makeText(getActivity(), getString(R.string.upsell_set_log), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.upsell_game_log), Toast.LENGTH_LONG).show();
                    }
                return;
            case R.id.bottom_overflow_scoregraph_image:
            case R.id.bottom_overflow_scoregraph_text:
                    Toast.makeText(getActivity(), getString(R.string.upsell_score_graph), Toast.LENGTH_LONG).show();
                return;
            case R.id.bottom_overflow_court_image:
            case R.id.bottom_overflow_court_text:
                    Toast.makeText(getActivity(), getString(R.string.upsell_court_screen), Toast.LENGTH_LONG).show();
                return;
            case R.id.bottom_overflow_rate_app:
                // Opens the store listing through TiebreakerAlerts, then falls through to the
                // dismiss() below.
                TiebreakerAlerts.openStoreListing(getActivity());
                break;
        }
        // Every case that breaks, including ids not listed above, ends here with dismiss().
        dismiss();
    }
}
