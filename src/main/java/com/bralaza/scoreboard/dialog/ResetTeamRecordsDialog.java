/*
 * Confirms resetting the records of every roster team. It carries no arguments: onCreateView
 * inflates a fixed layout and wires yes and no, and a yes click calls resetAllTeamRecords on the
 * hosting TeamRosterListActivity before the dialog closes.
 */
package com.bralaza.scoreboard.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;

public class ResetTeamRecordsDialog extends DialogFragment implements OnClickListener {

    private Button yesButton;
    private Button noButton;

    /**
     * No arguments are set, so all the text shown comes from the layout itself.
     */
    public static ResetTeamRecordsDialog newInstance() {
        return new ResetTeamRecordsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        View view = inflater.inflate(R.layout.dialog_reset_team_records, container, false);

        noButton = (Button)view.findViewById(R.id.button_reset_records_no);
        yesButton = (Button)view.findViewById(R.id.button_reset_records_yes);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        // Any click dismisses the dialog. The reset runs only on yes, and only when the host is a
        // TeamRosterListActivity.
        if (v == yesButton) {
            FragmentActivity parent = getActivity();
            if (parent instanceof TeamRosterListActivity) {
                TeamRosterListActivity teamRosterActivity = (TeamRosterListActivity)parent;
                teamRosterActivity.resetAllTeamRecords();
            }
        }
        dismiss();
    }
}
