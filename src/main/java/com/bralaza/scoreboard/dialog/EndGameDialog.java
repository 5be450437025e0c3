/*
 * Shows the end-of-game prompt on the Scoreboard screen and, when confirmed, hands the winning and
 * losing teams back to the activity. onCreateView reads the title, the instructions text and both
 * teams from arguments set by the caller, and keeps the host cast as Scoreboard. onActivityCreated
 * adds the left icon. onClick calls handleWinConfirmed on yes and dismisses on either button.
 */
package com.bralaza.scoreboard.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.data.TeamData;

public class EndGameDialog extends DialogFragment implements OnClickListener {

    private String title;

    private String instructions;

    private TeamData winningTeam;

    private Scoreboard scoreboard;

    private Button yesButton;

    private Button noButton;

    private TextView instructionsLabel;

    private TeamData losingTeam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left-icon feature is requested here, before the dialog's content is set, so that
        // onActivityCreated can attach the icon drawable to it.
        getDialog().getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        View view = inflater.inflate(R.layout.dialog_end_game, container, false);

        title = getArguments().getString("title");
        getDialog().setTitle(title);

        instructions = getArguments().getString("instructions");
        winningTeam = (TeamData) getArguments().getSerializable("team win");
        losingTeam = (TeamData) getArguments().getSerializable("team lost");

        // The host must be a Scoreboard; any other activity fails this cast with a
        // ClassCastException.
        scoreboard = (Scoreboard) getActivity();

        instructionsLabel = (TextView) view.findViewById(R.id.dialog_end_game_label_instructions);
        instructionsLabel.setText(instructions);

        yesButton = (Button) view.findViewById(R.id.dialog_end_game_button_yes);
        yesButton.setOnClickListener(this);

        noButton = (Button) view.findViewById(R.id.dialog_end_game_button_no);
        noButton.setOnClickListener(this);
        // Without a winner the dialog is only a notice. Yes is hidden and no is relabelled OK, so
        // dismissal is the only outcome.
        if (winningTeam == null) {
            yesButton.setVisibility(View.GONE);
            noButton.setText(scoreboard.getString(R.string.ok));
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.mps_free_icon);
	}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_end_game_button_yes) {
            scoreboard.handleWinConfirmed(winningTeam, losingTeam);
        }
        dismiss();
    }

}
