/*
 * Asks which team serves first. Each team name appears on a view styled with that team's gradient
 * and text colours, and its text is sized from the screen. onCreateView reads the names, colours,
 * game number and tiebreaker flag from arguments, and onStart widens a tiebreaker dialog to three
 * quarters of the screen. Tapping either team tells the host Scoreboard activity which side was
 * chosen before the dialog closes.
 */
package com.bralaza.scoreboard.dialog;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

public class FirstServeDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    private String title;
    private String leftTeamName;
    private String rightTeamName;
    private int leftPrimaryColor;
    private int leftSecondaryColor;
    private int rightPrimaryColor;
    private int rightSecondaryColor;
    private int gameNumber;
    private TextView leftTeamView;
    private TextView rightTeamView;
    /**
     * Host activity, cast once in onCreateView; onClick reports the chosen side to it.
     */
    private Scoreboard scoreboard;
    private boolean isTiebreaker;

    /**
     * Example: in portrait with a 1000 px column width, the size is (int)(1000 × 0.03) = 30;
     * landscape uses the button size instead. The size is set in raw pixels.
     */
    private void setTextSizeForScreen(final TextView tv) {
        // Text size is a fixed share of the column width (portrait) or the button size
        int textSize = (int) ((ScoreboardUtils.isPortrait(getActivity()) ? LayoutScaler.getColumnWidth(getActivity()) : LayoutScaler.getButtonSize(getActivity())) * 0.03F);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing to resize when getDialog() yields null.
        if (getDialog() == null)
            return;

        // In onStart the dialog window exists and can be resized. A tiebreaker dialog gets 75% of
        // the screen width, e.g. 810 px on a 1080 px screen, and keeps the window's current
        // height.
        if (isTiebreaker) {
            android.view.Window window = getDialog().getWindow();
            ViewGroup.LayoutParams l = window.getAttributes();
            int w = (int) (LayoutScaler.getScreenWidth(getActivity()) * 0.75);
            getDialog().getWindow().setLayout(w, l.height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.dialog_first_serve,container,false);
        // The content is at least 75% of the screen width, whether or not it is a tiebreaker.
        ScoreboardUtils.setMinimumWidthFraction(getActivity(), v, 0.75F);

        // Several argument keys contain spaces; callers must use exactly these strings.
        title = getArguments().getString("title");
        leftTeamName = getArguments().getString("team name left");
        rightTeamName = getArguments().getString("team name right");
        leftPrimaryColor = getArguments().getInt("team_color_left_primary");
        leftSecondaryColor = getArguments().getInt("team_color_left_secondary");
        rightPrimaryColor = getArguments().getInt("team_color_right_primary");
        rightSecondaryColor = getArguments().getInt("team_color_right_secondary");
        gameNumber = getArguments().getInt("game number");
        // Read here and used later by onStart to widen the window.
        isTiebreaker = getArguments().getBoolean("key_is_tiebreaker_dialog");

        scoreboard = (Scoreboard) getActivity();
        getDialog().setTitle(title);

        TextView text = (TextView) v.findViewById(R.id.dialog_first_serve_instructions);

        leftTeamView = (TextView) v.findViewById(R.id.dialog_first_serve_left_team);
        leftTeamView.setText(leftTeamName);
        // Background gradient built from the team's two colours with a white border of width 5;
        // the text is then styled against the primary colour.
        leftTeamView.setBackgroundDrawable(ScoreboardUtils.createStyledGradient(leftPrimaryColor, leftSecondaryColor, false, ContextCompat.getColor(getContext(), R.color.white), 5));
        ScoreboardUtils.applyTextStyle(getContext(), leftTeamView, leftPrimaryColor, false);
        leftTeamView.setOnClickListener(this);
        setTextSizeForScreen(leftTeamView);

        rightTeamView = (TextView) v.findViewById(R.id.dialog_first_serve_right_team);
        rightTeamView.setText(rightTeamName);
        rightTeamView.setBackgroundDrawable(ScoreboardUtils.createStyledGradient(rightPrimaryColor, rightSecondaryColor, false, ContextCompat.getColor(getContext(), R.color.white), 5));
        ScoreboardUtils.applyTextStyle(getContext(), rightTeamView, rightPrimaryColor, false);
        rightTeamView.setOnClickListener(this);
        setTextSizeForScreen(rightTeamView);

        return v;
    }

    /**
     * Left team is side 1, right team is side 2. The same number is passed both for the serve and
     * for the side recorded against gameNumber. Any tap reaches dismiss().
     */
    public void onClick(final View view) {
        if (view == leftTeamView) {
            scoreboard.setServeAndRefresh(1);
            scoreboard.onFirstServeSelected(gameNumber, 1);
        } else if (view == rightTeamView) {
            scoreboard.setServeAndRefresh(2);
            scoreboard.onFirstServeSelected(gameNumber, 2);
        }

        dismiss();
    }


}
