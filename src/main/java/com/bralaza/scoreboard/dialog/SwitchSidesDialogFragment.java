/*
 * Shows a yes/no prompt for switching sides. onCreateView reads a logging flag from the arguments
 * and treats the host activity as the Scoreboard. A yes click calls switchSides with that flag,
 * and every click, yes or no, then dismisses the dialog.
 */
package com.bralaza.scoreboard.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;

public class SwitchSidesDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener
{
  private Scoreboard scoreboard;
  private Button yesButton;
  private Button noButton;
  /**
   * Copied from the arguments in onCreateView. getBoolean gives false when the key is absent, so a
   * switch is then passed on as not logged.
   */
  private boolean isLogSideSwitch;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = inflater.inflate(R.layout.dialog_switch_sides, container, false);

    isLogSideSwitch = getArguments().getBoolean("Log this particular side switch, boolean yes/no");

    // Gets the calling Activity
    scoreboard = (Scoreboard) getActivity();

    //Set the title for the dialog
    getDialog().setTitle(scoreboard.getString(R.string.scoreboard_switch_sides));

    //Set the action of the "Yes" Button
    yesButton = (Button) view.findViewById(R.id.dialog_switch_sides_yes);
    yesButton.setOnClickListener(this);

    //Set the action of the "No" Button
    noButton = (Button) view.findViewById(R.id.dialog_switch_sides_no);
    noButton.setOnClickListener(this);

    return view;
  }

  /**
   * Any view other than the yes button, including no, skips the switch and only dismisses.
   */
  public void onClick(View v)
  {
    if(v == yesButton)
      scoreboard.switchSides(isLogSideSwitch);
    dismiss();
  }
}
