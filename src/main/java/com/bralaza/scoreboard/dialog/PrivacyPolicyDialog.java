/*
 * Shows the privacy policy with three tappable links and a cancel button. Each link hands a web
 * address to the system through an ACTION_VIEW intent, and cancel closes the dialog.
 */
package com.bralaza.scoreboard.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.util.ScoreboardUtils;

public class PrivacyPolicyDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    /**
     * Kept as fields so onClick can tell which view was tapped by comparing identity.
     */
    private TextView googleServicesLink;
    private TextView admobLink;
    private TextView firebaseLink;
    private Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDialog() is null when the fragment is not shown as a dialog, so the title feature is
        // requested only when both the dialog and its window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        View v = inflater.inflate(R.layout.privacy_policy,container,false);
        // The content is at least 85% of the screen width.
        ScoreboardUtils.setMinimumWidthFraction(getActivity(), v, 0.85f);

        googleServicesLink = v.findViewById(R.id.link_privacy_google_services);
        googleServicesLink.setOnClickListener(this);
        admobLink = v.findViewById(R.id.link_privacy_admob);
        admobLink.setOnClickListener(this);
        firebaseLink = v.findViewById(R.id.link_privacy_firebase);
        firebaseLink.setOnClickListener(this);

        cancelButton = v.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        return v;
    }

    /**
     * Each link opens an external viewer and leaves this dialog as is. Only cancel calls dismiss().
     */
    public void onClick(final View view) {
        if (view == googleServicesLink) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/policies/privacy/")));

        } else if (view == admobLink) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/admob/answer/6128543?hl=en")));

        } else if (view == firebaseLink) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://firebase.google.com/policies/analytics/")));

        } else if (view == cancelButton) {
            dismiss();
        }
    }

}
