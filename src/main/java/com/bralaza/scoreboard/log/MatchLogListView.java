/*
 * Lists the stored matches of one sport and returns score edits made to the current scoreboard
 * match. onCreate takes the sport name and current match id from the extras, looks up the Sport,
 * and loads its entries through the sport's MatchStore from a readable database into a
 * MatchLogAdapter. The share actions go through requestAction. It stores the action in
 * pendingAction and, when game-log attachments are enabled for the sport, first checks storage
 * permission; onDataChanged then carries out the stored action. Edits to the current match are
 * returned as a result with code 777 and four integer lists. onSaveInstanceState and
 * onRestoreInstanceState copy these lists so the result survives the activity being recreated.
 */
package com.bralaza.scoreboard.log;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.sport.MatchStore;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.util.Refreshable;
import com.bralaza.scoreboard.util.StoragePermissions;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity script for the log view.
 */

public class MatchLogListView extends AppCompatActivity
        implements View.OnClickListener, Refreshable {
    /**
     * Each key is used both in the result intent and in the saved instance state bundle.
     */
    private static final String KEY_LIST_TEAM_1_SCORES   = "key - list of team 1 scores updated from match result edit";
    private static final String KEY_LIST_TEAM_2_SCORES   = "key - list of team 2 scores updated from match result edit";
    private static final String KEY_LIST_TEAM_1_TIMEOUTS = "key - list of team 1 time outs used from match result edit";
    private static final String KEY_LIST_TEAM_2_TIMEOUTS = "key - list of team 2 time outs used from match result edit";

    /**
     * Values for pendingAction. Its initial value 0 matches neither, so onDataChanged does nothing
     * until requestAction has run.
     */
    private static final int ACTION_SHARE_ALL_LOGS = 1;
    static final int ACTION_EMAIL_MATCH_LOG = 2;

    /**
     * Null until the current match has been edited or a saved edit has been restored.
     */
    private Intent resultIntent;

    private MatchLogAdapter matchLogAdapter;
    private Sport sport;
    private MatchStore matchLogLoader;
    private String sportName;
    /**
     * Id of the match open on the scoreboard, taken from the "Current Match ID" extra.
     */
    private long matchId;

    private List<MatchLogEntry> matchLogItems;

    private int pendingAction;

    private void shareMatchLog() {
        // A null intent means the adapter has nothing to share, so no chooser is shown.
        Intent sendIntent = matchLogAdapter.buildShareIntent();
        if ( sendIntent != null ) {
            startActivity(
                    Intent.createChooser(sendIntent,
                            getResources().getString(R.string.match_log_list_view_share)));
        }
    }
    
    private View getMainView() {
        return this.findViewById( R.id.log_view_main );
    }

    private boolean isEmailGameLogsEnabled() {
        // Reads a per-sport boolean preference, cast and unboxed. Any sport name other than
        // "Volleyball" reads the Table Tennis key.
        return (Boolean) com.bralaza.scoreboard.preferences.ShareOptionPreferences.getInstance().getShareSetting(
                this, "Volleyball".equals(sportName)?
                "Share match log, attach email game logs - Volleyball":
                "Share match log, attach email game logs - Table Tennis"
                );
    }
    

    /**
     * Passes the edited scores and time outs of the current match back
     * as the activity result.
     */
    public void onMatchResultEdited(long matchId, ArrayList<Integer> team1Scores, ArrayList<Integer> team2Scores, 
            ArrayList<Integer> team1Timeouts, ArrayList<Integer> team2Timeouts) {
        // Edits to any other logged match leave the activity result as it is.
        if (matchId == this.matchId) {
            resultIntent = new Intent();
            resultIntent.putIntegerArrayListExtra( KEY_LIST_TEAM_1_SCORES, team1Scores );
            resultIntent.putIntegerArrayListExtra( KEY_LIST_TEAM_2_SCORES, team2Scores );
            resultIntent.putIntegerArrayListExtra( KEY_LIST_TEAM_1_TIMEOUTS, team1Timeouts );
            resultIntent.putIntegerArrayListExtra( KEY_LIST_TEAM_2_TIMEOUTS, team2Timeouts );
            setResult(777, resultIntent );
        }
    }
    
    /**
     * The local variables shadow the fields of the same names, so the activity's own sport and
     * current match id stay unchanged. The match is deleted from the writable database first, and
     * only then is its row removed from the adapter at the given position. A null bundle deletes
     * nothing.
     */
    public void deleteMatch(Bundle args) {
        if (args == null) {
            return;
        }
        String sportName = args.getString("key_sport_name");
        long matchId = args.getLong("key_match_id");
        int removedPosition = args.getInt("key_position");
        
        SportRegistry sportRegistry = new SportRegistry();
        Sport sport = sportRegistry.getSport(sportName);
        MatchStore matchLogLoader = sport.getMatchStore();
        matchLogLoader.deleteMatch(ScoreboardDatabaseHelper.getInstance(this).openWritableDatabase(), matchId);
        
        matchLogAdapter.removeAt(removedPosition);
    }
    
    /**
     * The action is stored before the permission check so it can run later, once the permission
     * result arrives.
     */
    public void requestAction(int action) {
        pendingAction = action;
        if (isEmailGameLogsEnabled()) {
            // When game logs are attached, the action waits on the storage permission check.
            // onRequestPermissionsResult resumes it when permission is granted.
            StoragePermissions.StoragePermissionChecker.checkStoragePermission(this, getMainView(), this);
        } else {
            // With no attachment there is no permission to wait for, so the action runs at once.
            onDataChanged();
        }
    }

    @Override
    public void onDataChanged() {
        if (pendingAction == ACTION_SHARE_ALL_LOGS) {
            shareMatchLog();
        } else if (pendingAction == ACTION_EMAIL_MATCH_LOG) {
            matchLogAdapter.shareSingleMatch();
        }
    }

    @Override
    public void onClick(View view) {
        // The pro icon and the instruction text share one click target.
        switch (view.getId()) {
        case R.id.iv_mps_pro_icon:
        case R.id.tv_match_log_instructions:
            ScoreboardUtils.openPlayStoreListing(this);
            break;
        }
    }

    /**
     * Adds nothing to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScoreboardUtils.setKeepScreenOn(this, false);

        setContentView( R.layout.log_match_list_view);

        Bundle b = getIntent().getExtras();
        sportName = b.getString("Sport Name");
        matchId = b.getLong("Current Match ID");
        sport = SportRegistry.getInstance().getSport(sportName);

        com.bralaza.scoreboard.util.ScoreboardUtils.setupToolbar(this, true, true, getString(R.string.match_log), false);

        /* The data objects needed to be populated from some database*/
        matchLogLoader = sport.getMatchStore();
        // Loads the entries with a readable database. The same list is passed to the adapter,
        // which then shows and changes it.
        matchLogItems = matchLogLoader.loadMatchLogs(sport,
                ScoreboardDatabaseHelper.getInstance(this).openReadableDatabase(), this);
        matchLogAdapter = new MatchLogAdapter( this, sport, matchLogItems, matchLogLoader, matchId);

        /* Set up the adapters */
        ListView lv = (ListView) findViewById(R.id.match_log_list_view_list_view);
        lv.setAdapter(matchLogAdapter);

        
        ImageView proImageView = (ImageView) findViewById(R.id.iv_mps_pro_icon);
        TextView textView = (TextView) findViewById(R.id.tv_match_log_instructions);
        // This shadows the field and uses the Sport's id rather than the extra to choose the
        // instruction text.
        String sportName = sport.getSportId();
        textView.setText(sportName.equals("Volleyball") ? R.string.match_log_instructions_vb : R.string.match_log_instructions_tt);
        proImageView.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    /* Create the menu based on the XML definition */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_match_log, menu);

        return true;
    }

    /* Set up the actions */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch( item.getItemId() )
        {
        case android.R.id.home:
            this.finish();
            return true;

        case R.id.action_delete_all:
            matchLogAdapter.confirmDeleteAll();
            return true;

        case R.id.action_match_log_share_options:
            Intent intent = new Intent(this.getApplicationContext(),
                    ActivitySharingOptions.class);
            // A newly built intent has no extras, so a new bundle is always created here.
            Bundle b = intent.getExtras();
            if ( b == null ) {
                b = new Bundle();
            }
            // The sharing options screen compares this id with "Volleyball" to choose its
            // preference keys.
            b.putString("Sport Name", sport.getSportId() );
            intent.putExtras(b);    
            // Started with request code 0.
            startActivityForResult(intent, 0);
            return true;
            
        case R.id.action_share_match_log:
            requestAction(ACTION_SHARE_ALL_LOGS);
            return true;

        case R.id.action_standings:
            // The standings item shows only a toast message.
            ScoreboardUtils.showToast(this, getString(R.string.config_screen_standings_upsell), Toast.LENGTH_LONG, Gravity.TOP);
            return true;

        case R.id.menuGoPro:
            com.bralaza.scoreboard.match.TiebreakerAlerts.openRatingPage(this);
            return true;
        case R.id.menuEmailDeveloper:
            ScoreboardUtils.sendFeedbackEmail(this);
            return true;
        case R.id.menuItemAbout:
            ScoreboardUtils.showAboutDialog( this );
            return true;
        }
        return false;
    }

    /**
     * Continues the pending action once the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 with exactly one granted result continues. In every other case
        // nothing runs and pendingAction keeps its value.
        if (requestCode != 1
                || grantResults.length != 1
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        onDataChanged();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The result is set with code 777 only when an edit was saved; otherwise the lists are
        // absent and the result stays as it is.
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        sportName = savedInstanceState.getString("Sport Name");
        if (savedInstanceState.getIntegerArrayList(KEY_LIST_TEAM_1_SCORES) == null) {
            return;
        }
        // The result intent is rebuilt so that a later onSaveInstanceState can save it again, and
        // the result is set again with code 777.
        resultIntent = new Intent();
        resultIntent.putIntegerArrayListExtra(KEY_LIST_TEAM_1_SCORES, savedInstanceState.getIntegerArrayList(KEY_LIST_TEAM_1_SCORES));
        resultIntent.putIntegerArrayListExtra(KEY_LIST_TEAM_2_SCORES, savedInstanceState.getIntegerArrayList(KEY_LIST_TEAM_2_SCORES));
        resultIntent.putIntegerArrayListExtra(KEY_LIST_TEAM_1_TIMEOUTS, savedInstanceState.getIntegerArrayList(KEY_LIST_TEAM_1_TIMEOUTS));
        resultIntent.putIntegerArrayListExtra(KEY_LIST_TEAM_2_TIMEOUTS, savedInstanceState.getIntegerArrayList(KEY_LIST_TEAM_2_TIMEOUTS));

        setResult(777, resultIntent );
    }

    /* Lock Orientation */
    @Override
    protected void onResume() {
        super.onResume();
        com.bralaza.scoreboard.util.ScoreboardUtils.lockOrientation( this );
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        savedInstanceState.putString( "Sport Name", sportName );

        // The lists are saved only once an edit of the current match has been recorded, so a
        // restore without them leaves the result as it is.
        if (resultIntent != null) {
            Bundle resultBundle = resultIntent.getExtras();
            savedInstanceState.putIntegerArrayList(
                KEY_LIST_TEAM_1_SCORES, resultBundle.getIntegerArrayList(KEY_LIST_TEAM_1_SCORES));
            savedInstanceState.putIntegerArrayList(
                KEY_LIST_TEAM_2_SCORES, resultBundle.getIntegerArrayList(KEY_LIST_TEAM_2_SCORES));
            savedInstanceState.putIntegerArrayList(
                KEY_LIST_TEAM_1_TIMEOUTS, resultBundle.getIntegerArrayList(KEY_LIST_TEAM_1_TIMEOUTS));
            savedInstanceState.putIntegerArrayList(
                KEY_LIST_TEAM_2_TIMEOUTS, resultBundle.getIntegerArrayList(KEY_LIST_TEAM_2_TIMEOUTS));
        }
    } 

    /**
     * Shows the empty label when the log has no matches.
     */
    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();

        View emptyLabel = findViewById( R.id.match_log_list_view_empty_label );

        ListView lv = (ListView) findViewById(R.id.match_log_list_view_list_view);
        // The label is shown in place of the list whenever the adapter has no rows.
        lv.setEmptyView( emptyLabel );

    }
    
    public MatchLogAdapter getAdapter() {
        return matchLogAdapter;
    }
}
