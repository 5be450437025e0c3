/*
 * Shows the dialog_whats_new layout as an untitled dialog. ScoreboardUtils.setMinimumWidthFraction
 * gives it a minimum width with a 0.7 fraction, and its single OK button closes it.
 */
package com.bralaza.scoreboard.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.util.ScoreboardUtils;

public class WhatsNewDialog extends DialogFragment implements
		android.view.View.OnClickListener {
	private Button okButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	                         Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

	    //inflate and initialize layout
	    View rootView = inflater.inflate(R.layout.dialog_whats_new, container, false);
        ScoreboardUtils.setMinimumWidthFraction(getActivity(), rootView, 0.7f);
		    
	    // initialize buttons
	    okButton = rootView.findViewById(R.id.dialog_whats_new_ok_button);
	    okButton.setOnClickListener(this);
	    	    
	    return rootView;
	}
	
	@Override
	public void onClick(View v) {
		// Only the stored OK button dismisses; clicks from any other view are ignored.
		if (v == okButton){
			WhatsNewDialog.this.dismiss();
		}
	}
}
