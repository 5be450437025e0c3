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
 * Yes/no dialog for a side switch. Both buttons report back to the host, passing the answer and
 * the outdoor flag from the arguments to onSwitchSidesDialogClosed.
 */
public class ResetScoreDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener
{
  private Scoreboard scoreboard;
  private Button yesButton;
  private Button noButton;
  private boolean isOutdoorSwitch;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().setCanceledOnTouchOutside(false);
    setCancelable(false); // forces the user to make a YES/NO choice

    View view = inflater.inflate(R.layout.dialog_reset_score, container, false);

    String title = getArguments().getString("title");
    String instructions = getArguments().getString("instructions");
    // This key string must match exactly the one the caller uses when it stores the flag.
    isOutdoorSwitch = getArguments().getBoolean("is this an outdoor switch alert");

    TextView instructionsTextView = (TextView) view.findViewById(R.id.dialog_reset_score_instructions);
    instructionsTextView.setText(instructions);

    scoreboard = (Scoreboard) getActivity();

    //Set the title for the dialog
    Dialog dialog = getDialog();
    dialog.setTitle(title);

    //Set the action of the "Yes" Button
    yesButton = (Button) view.findViewById(R.id.dialog_reset_score_yes);
    yesButton.setOnClickListener(this);

    //Set the action of the "No" Button
    noButton = (Button) view.findViewById(R.id.dialog_reset_score_no);
    noButton.setOnClickListener(this);

    return view;
  }

  public void onClick(View v)
  {
    // Any click that isn't the yes button, including no, counts as a refusal. The host is told in
    // both cases, and dismiss runs after.
    scoreboard.onSwitchSidesDialogClosed(v == yesButton, isOutdoorSwitch);
    dismiss();
  }
}
