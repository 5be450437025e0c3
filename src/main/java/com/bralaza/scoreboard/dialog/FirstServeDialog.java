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

/**
 * Lets the user pick which team serves first by tapping that team's name.
 */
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
    private Scoreboard scoreboard;
    private boolean isTiebreaker;

    private void setTextSizeForScreen(final TextView tv) {
        // Text size is a fixed share of the column width (portrait) or the button size
        int textSize = (int) ((ScoreboardUtils.isPortrait(l()) ? LayoutScaler.getColumnWidth(s()) : LayoutScaler.getButtonSize(s())) * 0.03F);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void Z() {
        super.Z();
        // Nothing to resize when n0() yields null.
        if (n0() == null)
            return;

        // Tiebreaker variant is widened to 75% of the screen width, keeping the current height.
        // Example: a 1080 px screen gives 810 px.
        if (isTiebreaker) {
            android.view.Window window = n0().getWindow();
            ViewGroup.LayoutParams l = window.getAttributes();
            int w = (int) (LayoutScaler.getScreenWidth(l()) * 0.75);
            n0().getWindow().setLayout(w, l.height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.c(savedInstanceState);
        n0().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.dialog_first_serve,container,false);
        ScoreboardUtils.scaleDialog(l(), v, (float) 0.75);

        // Keys include spaces and must match the caller's keys exactly. Missing ints read as 0 and
        // the missing boolean as false.
        title = q().getString("title");
        leftTeamName = q().getString("team name left");
        rightTeamName = q().getString("team name right");
        leftPrimaryColor = q().getInt("team_color_left_primary");
        leftSecondaryColor = q().getInt("team_color_left_secondary");
        rightPrimaryColor = q().getInt("team_color_right_primary");
        rightSecondaryColor = q().getInt("team_color_right_secondary");
        gameNumber = q().getInt("game number");
        isTiebreaker = q().getBoolean("key_is_tiebreaker_dialog");

        scoreboard = (Scoreboard) l();
        n0().setTitle(title);

        TextView text = (TextView) v.findViewById(R.id.dialog_first_serve_instructions);

        leftTeamView = (TextView) v.findViewById(R.id.dialog_first_serve_left_team);
        leftTeamView.setText(leftTeamName);
        leftTeamView.setBackgroundDrawable(ScoreboardUtils.createTeamBackground(leftPrimaryColor, leftSecondaryColor, false, ContextCompat.getColor(s(), R.color.white), 5));
        ScoreboardUtils.applyTeamTextColor(s(), leftTeamView, leftPrimaryColor, false);
        leftTeamView.setOnClickListener(this);
        setTextSizeForScreen(leftTeamView);

        rightTeamView = (TextView) v.findViewById(R.id.dialog_first_serve_right_team);
        rightTeamView.setText(rightTeamName);
        rightTeamView.setBackgroundDrawable(ScoreboardUtils.createTeamBackground(rightPrimaryColor, rightSecondaryColor, false, ContextCompat.getColor(s(), R.color.white), 5));
        ScoreboardUtils.applyTeamTextColor(s(), rightTeamView, rightPrimaryColor, false);
        rightTeamView.setOnClickListener(this);
        setTextSizeForScreen(rightTeamView);

        return v;
    }

    /**
     * Left team is side 1, right team is side 2. The same number is passed both for the serve and
     * for the side recorded against gameNumber. Any tap reaches m0().
     */
    public void onClick(final View view) {
        if (view == leftTeamView) {
            scoreboard.setServeAndRefresh(1);
            scoreboard.setServingSide(gameNumber, 1);
        } else if (view == rightTeamView) {
            scoreboard.setServeAndRefresh(2);
            scoreboard.setServingSide(gameNumber, 2);
        }

        m0();
    }


}
