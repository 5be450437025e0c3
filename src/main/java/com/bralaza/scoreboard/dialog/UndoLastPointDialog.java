/*
 * Asks the user to confirm undoing the last point and shows help text supplied by the caller;
 * confirming calls undoLastPointAndClose on the hosting Scoreboard. Build the fragment through
 * newInstance, because onCreateView reads the help text from the arguments that newInstance sets.
 */
package com.bralaza.scoreboard.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;

public class UndoLastPointDialog extends DialogFragment implements View.OnClickListener {
	private Button okButton;
	
	/**
	 * The key written here must match the one onCreateView reads. Keeping the text in the
	 * arguments lets it survive recreation of the fragment.
	 */
	public static UndoLastPointDialog newInstance(String helpText){
		Bundle args = new Bundle();
		args.putString("key_help_text", helpText);
		UndoLastPointDialog fragment = new UndoLastPointDialog();
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    //inflate and initialize layout
	    View rootView = inflater.inflate(R.layout.dialog_undo_last_point, container, false);
	    TextView helpTextBox = (TextView)rootView.findViewById(R.id.dialog_undo_last_point_text);
	    helpTextBox.setText(getArguments().getString("key_help_text"));

	    Button cancelButton = (Button) rootView.findViewById(R.id.dialog_undo_last_point_cancel_button);
	    cancelButton.setOnClickListener(this);

	    okButton = (Button) rootView.findViewById(R.id.dialog_undo_last_point_ok_button);
	    okButton.setOnClickListener(this);

	    return rootView;
	}

	@Override
	public void onClick(View v) {
		// Cancel and OK both dismiss. Only OK with a Scoreboard host undoes the point; with any
		// other host, OK just closes.
		if (getActivity() instanceof Scoreboard){
			Scoreboard scoreboard = (Scoreboard) getActivity();
	
			if (v == okButton){
				scoreboard.undoLastPointAndClose();
			}
		}
		UndoLastPointDialog.this.dismiss();		
	}

}
