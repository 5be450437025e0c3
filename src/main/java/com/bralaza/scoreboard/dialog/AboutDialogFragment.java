/*
 * Shows the About dialog as a fragment without a title bar, sized from the activity. Tapping the
 * developer e-mail text starts a feedback e-mail. Any tap on a handled view then closes the
 * dialog.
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
import com.bralaza.scoreboard.util.ScoreboardUtils;

// About dialog fragment with a link to e-mail the developer
public class AboutDialogFragment extends DialogFragment implements View.OnClickListener {

  // UI elements
  private Button cancelButton;
  private TextView developerEmailView;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Removes the title bar before the view is inflated and set as content.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    final View view = inflater.inflate(R.layout.dialog_about, container, false);
    ScoreboardUtils.setMinimumWidthFraction(getActivity(), view, 0.85f);

    cancelButton = view.findViewById(R.id.cancelButton);
    cancelButton.setOnClickListener(this);

    developerEmailView = view.findViewById(R.id.about_developer_email);
    developerEmailView.setOnClickListener(this);

    return view;
  }

  // Handle clicks; any click closes the dialog
  @Override
  public void onClick(final View v) {
    // Views are compared by reference. An e-mail tap still falls through to dismiss, so the dialog
    // closes after the feedback e-mail starts.
    if (v == developerEmailView) {
      ScoreboardUtils.sendFeedbackEmail(getActivity());
    }

    dismiss();
  }

}
