/*
 * Asks for confirmation before deleting all saved matches. No only closes the dialog, while Yes
 * asks the host's adapter to delete every match and then closes.
 */
package com.bralaza.scoreboard.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.log.MatchLogListView;

public class DeleteAllMatchesDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Kept as a field so that onClick can tell Yes from No by comparing the view reference.
     */
    private Button yesButton;

    public static DeleteAllMatchesDialog newInstance() {
        return new DeleteAllMatchesDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed first, because a window feature has to be requested before the
        // dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_delete_all_match, container, false);

        Button noButton = rootView.findViewById(R.id.button_delete_all_match_no);
        yesButton = rootView.findViewById(R.id.button_delete_all_match_yes);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view == yesButton) {
            Activity activity = getActivity();
            // Deletion happens only when the host is MatchLogListView. With any other host, Yes
            // acts like No. Both buttons end with dismiss().
            if (activity instanceof MatchLogListView) {
                MatchLogListView logView = (MatchLogListView) activity;
                logView.getAdapter().deleteAllMatches();
            }
        }
        dismiss();
    }
}
