/*
 * Shows a timeout in progress: the team that called it, the timeouts used and remaining, and a
 * countdown that a TimeoutTimer writes into the timer text view. Every input arrives through
 * string-keyed arguments, and the host activity must be a Scoreboard, which receives the outcome.
 * onCreateView builds and positions the window, and onActivityCreated starts the countdown.
 * onSaveInstanceState stores the seconds left so that a recreated dialog resumes from there, and
 * onDestroyView cancels the running timer. Either button reports back to the scoreboard and closes
 * the dialog.
 */
package com.bralaza.scoreboard.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.TimeoutTimer;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.util.ScoreboardUtils;

public class TimeoutDialog extends DialogFragment implements
		android.view.View.OnClickListener {

	private Scoreboard scoreboard;
	private String title, gameOrSet, teamName;
	/**
	 * timeoutLength is in seconds; onActivityCreated multiplies it by 1000 for the timer.
	 */
	private int teamNumber, timeoutsUsed, timeoutLength;
	private long teamId;
	private ConfigData configData;
	private TimeoutTimer timer;
	private TextView timerView;
	private Button undoButton, resumeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	                         Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	      
	    View rootView = inflater.inflate(R.layout.dialog_timeout, container, 
	    							false);

	    //gather arguments
	    title = getArguments().getString("title");
	    gameOrSet = getArguments().getString("game or set");
	    teamName = getArguments().getString("team name");
	    teamNumber = getArguments().getInt("team number");
	    teamId = getArguments().getLong("team ID");
	    timeoutsUsed = getArguments().getInt("timeouts used");
	    timeoutLength = getArguments().getInt("timeout length");
	    MatchData matchData = (MatchData) getArguments().getSerializable("match data");
	    configData = (ConfigData) getArguments().getSerializable("config data");	        
	    
	    // Cast without a check, so showing this dialog from any other activity throws
	    // ClassCastException.
	    scoreboard = (Scoreboard) getActivity();
	    
	    getDialog().setTitle(title);
	    
	    // Initialize text views
	    TextView teamNameView = (TextView) rootView.findViewById(R.id.tv_timeout_teamname);
	    // Each view is set up only if the layout contains it, so a layout without one of these
	    // views still inflates.
	    if (teamNameView != null){
	    	teamNameView.setText(scoreboard.getString(R.string.dialog_timeout_timeout_called) + ": " + teamName);
	    	teamNameView.setGravity(Gravity.CENTER_HORIZONTAL);
	    }
	    TextView timesRemainingView = (TextView) rootView.findViewById(R.id.tv_timeouts_remaining);
	    if (timesRemainingView != null){
	    	timesRemainingView.setText(scoreboard.getString(R.string.dialog_timeout_used) + ": " + timeoutsUsed 
	    			+ ", " + scoreboard.getString(R.string.dialog_timeout_remaining) + ": " + (configData.getNumTimeouts() - timeoutsUsed));
	    	timesRemainingView.setGravity(Gravity.CENTER_HORIZONTAL);
	    }
	    timerView = (TextView) rootView.findViewById(R.id.tv_timeout_timer);
	    if (timerView != null){
	    	timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
	    	timerView.setTextColor(Color.WHITE);
	    	timerView.setGravity(Gravity.CENTER_HORIZONTAL);
	    	timerView.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLUE);
	    }
	    
	    undoButton = (Button) rootView.findViewById(R.id.buttonUndoTimeout);
	    if (undoButton != null){
	    	undoButton.setOnClickListener(this);
	    }
	    resumeButton = (Button) rootView.findViewById(R.id.buttonResumeGame);
	    if (resumeButton != null){
	    	resumeButton.setOnClickListener(this);
	    	resumeButton.setText(scoreboard.getString(R.string.dialog_timeout_resume) + "\n" + gameOrSet);
	    }
	    
	    WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	    // Landscape anchors the dialog at the bottom centre, offset by 50 pixels on each axis.
	    // Portrait puts it at the bottom only when getPortraitLayout returns 1, and centres it
	    // otherwise.
	    if (ScoreboardUtils.isLandscape(scoreboard)){
	    	params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	    	params.x = 50;
	    	params.y = 50;
	    } else {
	    	params.gravity =  ScoreboardUtils.getPortraitLayout(getActivity()) == 1 ?
	    			Gravity.BOTTOM :
	    			Gravity.CENTER;
	    }

	    return rootView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null){			
			int remaining = savedInstanceState.getInt("time remaining");
			timer = new TimeoutTimer(scoreboard, remaining*1000, 1000, timerView);    	
			timer.start(); 
		} else {
			timer = new TimeoutTimer(scoreboard, timeoutLength*1000, 1000, timerView);    	
		}
		timer.start();

	}
		
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Stores whole seconds left, which onActivityCreated turns back into milliseconds.
		outState.putInt("time remaining", timer.getRemainingSeconds());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A recreated dialog starts its own countdown from the saved seconds.
		timer.cancel();
	}

	@Override
	public void onClick(View v) {
		// The undo or completion callback fires only for its own button. updateMatchState(1) and
		// dismiss run after any click.
		if (v == undoButton){
			scoreboard.onTimeoutUndone(teamNumber, teamName, teamId);
		} else if (v == resumeButton){
			scoreboard.onTimeoutCompleted(teamNumber, teamName, teamId);
		}
		scoreboard.updateMatchState(1);
		TimeoutDialog.this.dismiss();		
	}

}
