/*
 * Asks whether to leave the score screen for the settings. The message depends on whether logging
 * would be discarded, and Yes makes the host Scoreboard activity finish with a result.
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

public class ReturnToConfigDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    /**
     * Stores the flag in arguments so it survives recreation; onCreateView reads it back under the
     * same key.
     */
    public static ReturnToConfigDialog newInstance(boolean isLoggingDiscarded) {
        ReturnToConfigDialog fragment = new ReturnToConfigDialog();
        Bundle args = new Bundle();
        args.putBoolean("key_discard_logging", isLoggingDiscarded);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View v = inflater.inflate(R.layout.dialog_return_to_config,container,false);

        boolean isLoggingDiscarded = getArguments().getBoolean("key_discard_logging");

        TextView text = (TextView) v.findViewById(R.id.dialog_return_to_config_instructions);
        // True selects the game-1 message and false the after-game-1 message.
        text.setText(isLoggingDiscarded ? R.string.scoreboard_return_to_settings_msg_game1 : R.string.scoreboard_return_to_settings_msg_after_game1);

        String title = getResources().getString(R.string.scoreboard_return_to_settings_title);
        getDialog().setTitle(title);

        // onClick matches the buttons by id, so they are not kept as fields.
        Button noButton = (Button) v.findViewById(R.id.dialog_return_to_config_no);
        noButton.setOnClickListener(this);
        Button yesButton = (Button) v.findViewById(R.id.dialog_return_to_config_yes);
        yesButton.setOnClickListener(this);

        return v;
    }

    public void onClick(final View view) {
        // Only Yes finishes with a result. Any button reaches dismiss().
        if (view.getId() == R.id.dialog_return_to_config_yes)
            ((Scoreboard) getActivity()).finishWithResult();

        dismiss();
    }


}
