/*
 * Confirms a score reset. The title and instructions come from arguments; tapping Yes tells the
 * host Scoreboard activity to reset before the dialog closes, while No only closes it.
 */
package com.bralaza.scoreboard.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.util.ScoreboardUtils;

public class ResetScoreDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {


    /**
     * Kept as fields so onClick can tell the buttons apart by identity.
     */
    private Button yesButton;
    private Button noButton;
    private Scoreboard scoreboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View v = inflater.inflate(R.layout.dialog_reset_score,container,false);
        // The content is at least 85% of the screen width.
        ScoreboardUtils.setMinimumWidthFraction(getActivity(), v, 0.85f);

        // The title and instructions arrive under the keys "title" and "instructions".
        String title = getArguments().getString("title");
        String instructions = getArguments().getString("instructions");
        getArguments().getInt("left starting score");
        getArguments().getInt("right starting score");

        TextView text = (TextView) v.findViewById(R.id.dialog_reset_score_instructions);

        text.setText(instructions);

        // The host must be a Scoreboard, since onClick calls onResetScoreConfirmed on it.
        scoreboard = (Scoreboard) getActivity();
        getDialog().setTitle(title);

        yesButton = (Button) v.findViewById(R.id.dialog_reset_score_yes);
        yesButton.setOnClickListener(this);
        noButton = (Button) v.findViewById(R.id.dialog_reset_score_no);
        noButton.setOnClickListener(this);

        return v;
    }

    /**
     * Only Yes resets the score. Both buttons reach dismiss().
     */
    public void onClick(final View view) {
        if (view == yesButton) {
            scoreboard.onResetScoreConfirmed();
        }

        dismiss();
    }


}
