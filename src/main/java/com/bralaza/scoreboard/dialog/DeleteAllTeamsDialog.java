/*
 * Asks the user to confirm deleting every team on the roster, showing caller-supplied text above
 * yes and no buttons. newInstance puts the text into the fragment arguments, onCreateView reads it
 * back into the layout and wires both buttons to onClick, and a yes click calls deleteAllTeams on
 * the hosting TeamRosterListActivity.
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
import androidx.fragment.app.FragmentActivity;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;

public class DeleteAllTeamsDialog extends DialogFragment implements OnClickListener {

    private Button yesButton;
    private Button noButton;

    /**
     * The text travels in the arguments bundle rather than in a field, so it is still there when
     * the framework recreates the fragment, for example after a rotation.
     */
    public static DeleteAllTeamsDialog newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("key_dialog_text", text);
        DeleteAllTeamsDialog fragment = new DeleteAllTeamsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_delete_all_teams, container, false);

        TextView dialogText = (TextView) view.findViewById(R.id.dialog_delete_all_teams_text);
        dialogText.setText(getArguments().getString("key_dialog_text"));

        noButton = (Button) view.findViewById(R.id.button_delete_all_teams_no);
        yesButton = (Button) view.findViewById(R.id.button_delete_all_teams_yes);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog. Only yes acts, and only when the host is a
        // TeamRosterListActivity; from any other host the click just dismisses.
        if (v == yesButton) {
            FragmentActivity parent = getActivity();
            if (parent instanceof TeamRosterListActivity) {
                TeamRosterListActivity teamRosterActivity = (TeamRosterListActivity) parent;
                teamRosterActivity.deleteAllTeams();
            }
        }
        dismiss();
    }
}
