/*
 * Confirms deleting a single team from the roster. newInstance packs the message, a list position
 * and the team's TeamData into the arguments. onCreateView shows the message and wires yes and no
 * to onClick. A yes click reads the TeamData back and passes it to deleteTeam on the hosting
 * TeamRosterListActivity.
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
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;

public class DeleteSingleTeamDialog extends DialogFragment implements OnClickListener {

    private Button yesButton;
    private Button noButton;

    /**
     * Each value goes into the arguments bundle so it outlives recreation of the fragment, and
     * TeamData must be Serializable for putSerializable. After recreation, deleteTeam receives the
     * TeamData rebuilt from the bundle, which need not be the caller's original object.
     */
    public static DeleteSingleTeamDialog newInstance(String text, int position, TeamData teamData) {
        Bundle args = new Bundle();
        args.putString("key_dialog_text", text);
        args.putInt("key_position", position);
        args.putSerializable("key_team_data", teamData);
        DeleteSingleTeamDialog fragment = new DeleteSingleTeamDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        View view = inflater.inflate(R.layout.dialog_delete_single_team, container, false);

        String dialogText = getArguments().getString("key_dialog_text");
        TextView mainText = (TextView) view.findViewById(R.id.dialog_delete_single_team_text);
        mainText.setText(dialogText);

        noButton = (Button) view.findViewById(R.id.button_delete_single_team_no);
        yesButton = (Button) view.findViewById(R.id.button_delete_single_team_yes);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == yesButton) {
            FragmentActivity parent = getActivity();
            if (parent instanceof TeamRosterListActivity) {
                TeamRosterListActivity teamRosterActivity = (TeamRosterListActivity) parent;
                // The cast relies on a TeamData having been stored under "key_team_data", as
                // newInstance does. A dialog whose arguments lack that key yields null here.
                TeamData teamData = (TeamData) getArguments().getSerializable("key_team_data");
                teamRosterActivity.deleteTeam(teamData);
            }
        }
        dismiss();
    }
}
