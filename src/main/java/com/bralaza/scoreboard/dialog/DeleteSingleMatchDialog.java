/*
 * Confirms deleting one logged match. The caller's whole bundle becomes the fragment arguments.
 * onCreateView shows its "dialog_text" string, and on yes the same bundle is handed on to
 * deleteMatch on the hosting MatchLogListView, so it must also carry whatever that method needs to
 * find the match.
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
import com.bralaza.scoreboard.log.MatchLogListView;

public class DeleteSingleMatchDialog extends DialogFragment implements OnClickListener {

    private Button yesButton;
    private Button noButton;

    /**
     * Takes the caller's bundle as the arguments and adds no keys of its own. It must hold a
     * "dialog_text" string for the message.
     */
    public static DeleteSingleMatchDialog newInstance(Bundle args) {
        DeleteSingleMatchDialog fragment = new DeleteSingleMatchDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_delete_single_match, container, false);

        String matchText = getArguments().getString("dialog_text");

        TextView dialogText = (TextView) view.findViewById(R.id.dialog_delete_single_match_text_match_info);
        dialogText.setText(matchText);

        noButton = (Button) view.findViewById(R.id.button_delete_single_match_no);
        yesButton = (Button) view.findViewById(R.id.button_delete_single_match_yes);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // No, or any other click, only dismisses. Deletion also needs the host to be a
        // MatchLogListView.
        if (v == yesButton) {
            FragmentActivity parent = getActivity();
            if (parent instanceof MatchLogListView) {
                MatchLogListView matchLogListView = (MatchLogListView) parent;
                matchLogListView.deleteMatch(getArguments());
            }
        }
        dismiss();
    }
}
