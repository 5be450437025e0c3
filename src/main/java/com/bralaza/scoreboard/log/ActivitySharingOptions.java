/*
 * Lets the user edit the sharing defaults of one sport: a default email address, a default phone
 * number, and two scoreboard switches for the Share button and for SMS in the action bar. onCreate
 * reads each value from ShareOptionPreferences into its widget, and saveSettings writes all four
 * back. Settings are saved only on a back press or the toolbar home item; leaving any other way
 * does not save them. isVolleyball chooses the preference keys from the "Sport Name" extra, so any
 * name other than "Volleyball" uses the Table Tennis keys. The two help icons open a popup just
 * below the icon, which closes when its text is tapped or the activity pauses.
 */
package com.bralaza.scoreboard.log;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.preferences.ShareOptionPreferences;
import com.bralaza.scoreboard.util.ScoreboardUtils;

/**
 * This activity would allow users to configure various sharing options
 * Users are able to either change the defaults for sending email or
 * SMSes, or disable sharing from the scoreboard.
 */
public class ActivitySharingOptions extends AppCompatActivity
                           implements View.OnClickListener{
    /**
     * These mirror two boolean preferences; their checked state is read only when saveSettings
     * runs.
     */
    private CheckBox enableShareCheckBox;
    private CheckBox enableSmsCheckBox;

    private EditText emailField;
    private EditText phoneField;
    
    /**
     * onClick tells these two icons apart by object identity, not by view id.
     */
    private ImageView emailHelpButton;
    private ImageView scoreboardHelpButton;
    
    /**
     * Both are replaced on every showHelpPopup call, so they always refer to the latest popup.
     */
    private PopupWindow helpPopup;
    private TextView    helpPopupText;
    
    /**
     * Stays null when the launching intent carries no extras.
     */
    private String sportName;
    

    /**
     * Inflates a new popup layout on each call and stores it in helpPopup and helpPopupText,
     * replacing any earlier reference. It registers this activity as the text's click listener so
     * that a tap on the text reaches onClick and dismisses the popup.
     */
    private void showHelpPopup(View anchor, String helpText)
    {
        // store the drawable without a border
    
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.help_popup,null,false);
        helpPopupText = (TextView)popUpView.findViewById(R.id.help_popup_text);
        helpPopupText.setOnClickListener(this);
        helpPopupText.setText(helpText);
    
        helpPopup = new PopupWindow(popUpView);
    
        helpPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        helpPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        helpPopup.setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable so that a touch outside the
        // popup can close it.
        helpPopup.setBackgroundDrawable(new BitmapDrawable());
        helpPopup.setFocusable(true);
    
        // The anchor's screen rectangle gives the popup's position: left edge aligned with the
        // icon, top at the icon's bottom edge, so the popup opens directly below the icon.
        Rect r = com.bralaza.scoreboard.util.ScoreboardUtils.getViewScreenRect(anchor);
    
        helpPopup.showAtLocation((View) findViewById(anchor.getId()),
                Gravity.TOP | Gravity.LEFT, r.left, r.bottom);
    }

    private boolean isVolleyball() {
        // Exact, case-sensitive match; "volleyball" would select the Table Tennis keys.
        return sportName.equals("Volleyball");
    }


    /**
     * Writes four per-sport preferences: two strings taken from the edit fields and two booleans
     * taken from the checkboxes. The keys must match, character for character, the ones onCreate
     * reads, or the saved values would never be shown again.
     */
    private void saveSettings() {
        // Save settings
        String emailKey = isVolleyball()?
                "Share match results, default email address - Volleyball":
                "Share match results, default email address - Table Tennis";

        ShareOptionPreferences.getInstance().setShareSetting(this, emailKey,
                emailField.getText().toString() );
        
        String phoneKey = isVolleyball()?
                "Share match results, default phone number - Volleyball":
                "Share match results, default phone number - Table Tennis";
        
        ShareOptionPreferences.getInstance().setShareSetting(this, phoneKey,
                phoneField.getText().toString() );
        
        ShareOptionPreferences.getInstance().setShareSetting(this,
                isVolleyball()?
                        "Scoreboard Screen, VB, enable Share on Scoreboard":
                        "Scoreboard Screen, TT, enable Share on Scoreboard",
                enableShareCheckBox.isChecked() );
        
        ShareOptionPreferences.getInstance().setShareSetting(this,
                isVolleyball()?
                        "Scoreboard Screen, VB, enable SMS in Action Bar":
                        "Scoreboard Screen, TT, enable SMS in Action Bar",
                enableSmsCheckBox.isChecked() );
    }


    /**
     * Saves the settings before the screen is closed.
     */
    @Override
    public void onBackPressed() {
        // The settings are saved before finish() so they are stored before the screen closes.
        saveSettings();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if ( v == emailHelpButton )
        {
            showHelpPopup( emailHelpButton,
                    getResources().getString( R.string.activity_sharing_options_email_help ) );
            return;
        }
        
        if ( v == scoreboardHelpButton )
        {
            showHelpPopup( scoreboardHelpButton,
                    getResources().getString( R.string.activity_sharing_options_scoreboard_help ) );
            return;
        }

        // Only the text of the most recent popup matches here, because showHelpPopup replaces
        // helpPopupText on each call.
        if ( v == helpPopupText )
        {
            helpPopup.dismiss();
            return;
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sharing_options);

        com.bralaza.scoreboard.util.ScoreboardUtils.setupToolbar(this, true, true, getString(R.string.title_match_log_options));

        Bundle b = getIntent().getExtras();
        if ( b != null ) {
            sportName = b.getString( "Sport Name");
        }

        emailField = (EditText) findViewById(R.id.activity_sharing_options_field_email);
        // getShareSetting returns an object that is cast to String here, and cast to Boolean and
        // unboxed for the checkboxes below.
        emailField.setText(
                (String) ShareOptionPreferences.getInstance().getShareSetting(
                        this,    isVolleyball()?
                        "Share match results, default email address - Volleyball":
                        "Share match results, default email address - Table Tennis") );
        phoneField = (EditText) findViewById(R.id.activity_sharing_options_field_phone);
        phoneField.setText(
                (String) ShareOptionPreferences.getInstance().getShareSetting(
                        this, isVolleyball()?
                        "Share match results, default phone number - Volleyball":
                        "Share match results, default phone number - Table Tennis"));

        emailHelpButton = (ImageView) findViewById(R.id.activity_sharing_options_help_email);
        emailHelpButton.setOnClickListener( this );
        
        enableShareCheckBox = (CheckBox) findViewById(R.id.activity_sharing_options_scoreboard_enable_share);
        enableShareCheckBox.setChecked( (Boolean) ShareOptionPreferences.getInstance().getShareSetting(
                this, isVolleyball()?
                        "Scoreboard Screen, VB, enable Share on Scoreboard":
                        "Scoreboard Screen, TT, enable Share on Scoreboard")
                        );
        // Clicks on the checkboxes reach onClick but match none of its branches. Their state is
        // picked up only at save time.
        enableShareCheckBox.setOnClickListener( this );

        enableSmsCheckBox = (CheckBox) findViewById(R.id.activity_sharing_options_scoreboard_enable_sms);
        enableSmsCheckBox.setChecked((Boolean) ShareOptionPreferences.getInstance().getShareSetting(
                this, isVolleyball()?
                        "Scoreboard Screen, VB, enable SMS in Action Bar":
                        "Scoreboard Screen, TT, enable SMS in Action Bar")
                );
        enableSmsCheckBox.setOnClickListener( this );

        scoreboardHelpButton = (ImageView) findViewById(R.id.activity_sharing_options_help_scoreboard);
        scoreboardHelpButton.setOnClickListener( this );
        
        //Keep the keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_non_main_options_free, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat count must be 0, so holding the back key saves and finishes only once.
        if (
                ( Build.VERSION.SDK_INT < 5 )
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // Take care of calling onBackPressed() for pre-Eclair platforms.
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item saves the settings just like back. The other items leave the screen open
        // and do not save.
        switch( item.getItemId() )
        {
        case android.R.id.home:
            saveSettings();
            this.finish();
            return true;
        case R.id.menuGoPro:
            com.bralaza.scoreboard.match.TiebreakerAlerts.openRatingPage(this);
            return true;
        case R.id.menuEmailDeveloper:
            com.bralaza.scoreboard.util.ScoreboardUtils.sendFeedbackEmail(this);
            return true;
        case R.id.menuItemAbout:
            ScoreboardUtils.showAboutDialog( this );
            return true;
        }
        // false lets the framework handle items not listed here.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // helpPopup stays null until the first help tap. A popup that is still showing is closed
        // before the activity leaves the foreground.
        if ( helpPopup != null &&
                helpPopup.isShowing() )
        {
            helpPopup.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.bralaza.scoreboard.util.ScoreboardUtils.lockOrientation( this );
    }
}
