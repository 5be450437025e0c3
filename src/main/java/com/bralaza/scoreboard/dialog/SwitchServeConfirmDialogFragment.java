package com.bralaza.scoreboard.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;

/**
 * Asks whether to switch serve. Only a yes click calls switchServer, and every click then calls dismiss.
 */
public class SwitchServeConfirmDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener
{
  private Scoreboard scoreboard;
  private Button yesButton;
  private Button noButton;

  /**
   * Takes no arguments because the title and instructions come from fixed string resources.
   * Nothing needs to be passed in.
   */
  public static SwitchServeConfirmDialogFragment newInstance()
  {
    return new SwitchServeConfirmDialogFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_switch_serve_confirm, container, false);

    // Sets instructions to TextView
    TextView instructionsTextView = (TextView) view.findViewById(R.id.dialog_switch_serve_confirm_instructions);
    instructionsTextView.setText(R.string.dialog_confirm_switch_serve_instructions);

    scoreboard = (Scoreboard) getActivity();

    //Set the title for the dialog
    Dialog dialog = getDialog();
    dialog.setTitle(R.string.dialog_confirm_switch_serve_title);

    //Set the action of the "Yes" Button
    yesButton = (Button) view.findViewById(R.id.dialog_switch_serve_confirm_yes_button);
    yesButton.setOnClickListener(this);

    //Set the action of the "No" Button
    noButton = (Button) view.findViewById(R.id.dialog_switch_serve_confirm_no_button);
    noButton.setOnClickListener(this);

    return view;
  }

  public void onClick(View v)
  {
    // The no button needs no action of its own. Any click other than yes just skips the switch.
    if(v == yesButton)
      scoreboard.switchServer();
    dismiss();
  }
}
