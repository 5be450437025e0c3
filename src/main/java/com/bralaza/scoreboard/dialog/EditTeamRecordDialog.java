/*
 * Lets the user view and edit a team's logged record (match wins and losses, game wins and losses,
 * and a points value) for the sport named in the fragment arguments, then stores it. onCreateView
 * loads the sport and team from the arguments and fills five inputs from the team's logged values.
 * The reset, save and cancel buttons are routed through onClick. Save and reset both write through
 * the sport's team store, then pass the resulting numbers to the hosting roster activity through
 * reportRecordToRoster before dismissing. Back is intercepted in onResume so that unsaved edits
 * can be saved, discarded or kept.
 */
package com.bralaza.scoreboard.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.HashMap;
import java.util.Map;

public class EditTeamRecordDialog extends DialogFragment implements android.view.View.OnClickListener{

	private View rootView;
	private Sport sport;
	/**
	 * Read from the arguments; its logged values are the baseline that confirmDiscardChanges
	 * compares against, and save and reset overwrite them.
	 */
	private TeamData team;
	private TextView gamesLabel;
	/**
	 * These are read only through readCount, so a blank field always counts as 0.
	 */
	private EditText matchWinsInput, matchLossesInput, gameWinsInput, gameLossesInput, pointsInput;
	private Button resetButton, saveButton, cancelButton;

	/**
	 * Blank or whitespace-only text reads as 0, so a cleared field saves as zero, and " 12 " reads
	 * as 12. Any other text goes to Integer.parseInt, which throws NumberFormatException for
	 * non-digit text or a value outside the int range.
	 */
	private int readCount(EditText input){
		String count = input.getText().toString().trim();
		return count.equals("")? 0 : Integer.parseInt(count);
	}


	/**
	 * Packs the current input values, read live through the getters, into an untyped map with a
	 * kind tag and the team ID. The map is delivered only when the host is a
	 * TeamRosterListActivity; with any other host the result is dropped.
	 */
	private void reportRecordToRoster(){
		Map dialogResult = new HashMap();

		dialogResult.put("What type of dialog is this", "DialogEditRecord");
		dialogResult.put("Team ID", getTeamId());
		dialogResult.put("Match Wins", getMatchWins());
		dialogResult.put("Match Losses", getMatchLosses());
		dialogResult.put("Game Wins", getGameWins());
		dialogResult.put("Game Losses", getGameLosses());
		dialogResult.put("Points", getPoints());
        
        FragmentActivity calledFrom = getActivity();
        if (calledFrom instanceof TeamRosterListActivity){
            TeamRosterListActivity parent = (TeamRosterListActivity) calledFrom;
            parent.onDialogResult(dialogResult);
        }
	}
	/**
	 * Asks before zeroing the record; Cancel closes only this alert and leaves the edit dialog as
	 * it was.
	 */
	private void confirmResetRecord(){
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setMessage(getActivity().getString(R.string.dialog_team_edit_record_reset_record) 
      		  + " '" 
      		  + team.getTeamName() 
      		  + "'?");
		alertBuilder.setNegativeButton(getActivity().getString(R.string.cancel), null);
		alertBuilder.setPositiveButton(getActivity().getString(R.string.ok), 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int do_not_care) {
                	// Both the in-memory team and the stored row are reset. The inputs are zeroed
                	// before reporting, so the roster receives all zeros rather than the previous
                	// edits.
                	team.resetLogged();
                	sport.getTeamStore().resetTeam(ScoreboardDatabaseHelper.getInstance(getActivity())
                			.openWritableDatabase(), team.getTeamID());
                	resetInputs();
                	reportRecordToRoster();                
                	EditTeamRecordDialog.this.dismiss();
                }
            });
    	alertBuilder.show();
	}

	private void resetInputs(){
        matchWinsInput.setText(String.valueOf(0));
        matchLossesInput.setText(String.valueOf(0));
        gameWinsInput.setText(String.valueOf(0));
        gameLossesInput.setText(String.valueOf(0));
        pointsInput.setText(String.valueOf(0));
	}
	
	/**
	 * Rejects a nonzero points value with no match or game results. For example, inputs 0, 0, 0, 0
	 * with points 5 show a snackbar and move focus to points, without saving or closing. Any other
	 * combination, including all zeros, is copied into the team, stamped with the current time,
	 * written through the team store and reported before dismissing.
	 */
	private void saveRecord (){
		if (getMatchWins() ==0 && getMatchLosses()==0 
				&& getGameWins() == 0 && getGameLosses() ==0 
				&& getPoints() != 0){
			// Volleyball gets its own wording; every other sport ID shares the second message.
			int messageId = "Volleyball".equals(sport.getSportId()) ?
					R.string.dialog_team_edit_record_invalid_points_vb : 
					R.string.dialog_team_edit_record_invalid_points_tt;
			Snackbar.make(rootView, getResources().getString(messageId), Snackbar.LENGTH_LONG).show();
			pointsInput.requestFocus();
		} else {
			team.setLoggedMatchWins(getMatchWins());
			team.setLoggedMatchLosses(getMatchLosses()); 
			team.setLoggedGameWins(getGameWins());
			team.setLoggedGameLosses(getGameLosses());
			team.setLoggedPointDiff(getPoints());
			team.setDateModified(ScoreboardUtils.getCurrentTimeMillis());
			sport.getTeamStore()
				.updateTeam(ScoreboardDatabaseHelper.getInstance(getActivity())
				.openWritableDatabase(), team);
			reportRecordToRoster();

			EditTeamRecordDialog.this.dismiss();
		}
	}

	@Override
	public void onResume(){
	    super.onResume();
	    Dialog dialog = getDialog();
	    // Back is consumed by returning true, down and up alike, and its up event is routed through
	    // confirmDiscardChanges; other keys keep their default handling.
	    dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        confirmDiscardChanges();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);

        rootView = inflater.inflate(R.layout.dialog_team_edit_record, container, false);
        ScoreboardUtils.setMinimumWidthFraction(getActivity(), rootView, 0.85f);
        //gather passed-in data
        Bundle extras = getArguments();
        // Both the sport name and the team data are required. Without them sport and team
        // stay null and the setup below throws.
        if (extras != null){
        	String activeSportName = extras.getString(TeamEditDialogFragment.SPORT_NAME_KEY);
        	sport = SportRegistry.getInstance().getSport(activeSportName);

            team = (TeamData) extras.getSerializable(TeamEditDialogFragment.TEAM_DATA_KEY);
        }
        // Setup the UI
        gamesLabel = (TextView) rootView.findViewById(R.id.dialog_team_edit_record_label_games);
        gamesLabel.setText(sport.getGameLabel(true));
        
        matchWinsInput = (EditText)rootView.findViewById(R.id.dialog_team_edit_record_et_match_wins);
        // Each input starts from the team's logged value, which is also what confirmDiscardChanges
        // uses to decide whether anything was edited.
        matchWinsInput.setText("" + team.getLoggedMatchWins());
        
        matchLossesInput = (EditText)rootView.findViewById(R.id.dialog_team_edit_record_et_match_losses);
        matchLossesInput.setText("" + team.getLoggedMatchLosses());
        
        gameWinsInput = (EditText)rootView.findViewById(R.id.dialog_team_edit_record_et_game_wins);
        gameWinsInput.setText("" + team.getLoggedGameWins());
        
        gameLossesInput = (EditText)rootView.findViewById(R.id.dialog_team_edit_record_et_game_losses);
        gameLossesInput.setText("" + team.getLoggedGameLosses());
        
        pointsInput = (EditText)rootView.findViewById(R.id.dialog_team_edit_record_et_points);
        pointsInput.setText("" + team.getLoggedPointDiff());
        
        resetButton = (Button) rootView.findViewById(R.id.edit_team_record_button_reset);
        resetButton.setOnClickListener(this);
        
		
		saveButton = (Button) rootView.findViewById(R.id.edit_team_record_button_save);
		saveButton.setOnClickListener(this);
		cancelButton = (Button) rootView.findViewById(R.id.edit_team_record_button_cancel);
		cancelButton.setOnClickListener(this);
		        
        return rootView;
    }

	@Override
	public void onClick(View v) {
		// All three buttons share this listener; a click from any other view falls through and
		// does nothing.
		switch (v.getId()){
		case R.id.edit_team_record_button_cancel:
			EditTeamRecordDialog.this.dismiss();
			break;
		case R.id.edit_team_record_button_reset:
			confirmResetRecord();
			break;
		case R.id.edit_team_record_button_save:
			saveRecord();
			break;
		}
	}
	
	/**
	 * Each getter reads the live field text rather than the team, so it reflects unsaved edits,
	 * and a blank field yields 0.
	 */
	public int getGameLosses() {
		return readCount(gameLossesInput);
	}
	
	public int getGameWins() {
		return readCount(gameWinsInput);
	}
	
	public int getMatchLosses() {
		return readCount(matchLossesInput);
	}
	
	public int getMatchWins() {
		return readCount(matchWinsInput);
	}
	
	public int getPoints() {
		return readCount(pointsInput);
	}
	
	/**
	 * Reads the team loaded in onCreateView, so it needs that method to have run with valid
	 * arguments.
	 */
	public long getTeamId() {
		return team.getTeamID();
	}
	
	/**
	 * When every field equals the team's stored value, nothing is asked. Otherwise a prompt offers
	 * save, discard or cancel, which goes back to editing.
	 */
	public void confirmDiscardChanges() {
		if (readCount(matchWinsInput) == team.getLoggedMatchWins()
				&& readCount(matchLossesInput) == team.getLoggedMatchLosses()
				&& readCount(gameWinsInput) == team.getLoggedGameWins()
				&& readCount(gameLossesInput) == team.getLoggedGameLosses()
				&& readCount(pointsInput) == team.getLoggedPointDiff()){
			EditTeamRecordDialog.this.dismiss();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setMessage(getActivity().getString(R.string.dialog_team_edit_record_confirm_exit));
			alertDialog.setCancelable(false);
			// Yes runs the same validation as the save button. If the points value is rejected,
			// this prompt still closes, because alert buttons dismiss their dialog, and the edit
			// dialog stays open showing the snackbar.
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				        getActivity().getString(R.string.dialog_team_edit_record_yes), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveRecord();
					}
				});
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, 
					getActivity().getString(R.string.dialog_team_edit_record_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditTeamRecordDialog.this.dismiss();
					}
				});
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getActivity().getString(R.string.dialog_team_edit_record_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes only the prompt, so the edits stay open.
						dialog.dismiss();
					}
				});
			alertDialog.show();
		}
	}
}
