/*
 * Lets the user name a team and choose its color, either creating a new team or editing one passed
 * in the arguments. onCreateView reads the sport id and team, sizes the layout from the screen,
 * and picks the starting color from saved state, the team's own color or a random list entry. It
 * also fills in the team's read-only win/loss record. The color button opens a ColorChooserDialog
 * whose choice comes back through onColorPicked and is held as the button's tag, and
 * onSaveInstanceState keeps that tag across recreation. Saving, by button or Enter key, stops with
 * an alert on a blank or taken name, otherwise builds a result map, hands it to the host activity
 * and dismisses.
 */
package com.bralaza.scoreboard.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaza.scoreboard.Marker;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.Scoreboard;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.SportRegistry;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TeamEditDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener,
        View.OnKeyListener, Marker, ColorChooserDialog.ColorPickedListener {

    // For color picker-related interface implementations
    private static String SAVED_PRIMARY_COLOR_KEY = "key_saved_primary_color";
    static String COLOR_TYPE_KEY = "key_color_type";
    /**
     * Request code passed to ColorChooserDialog.newInstance and matched in onColorPicked; a pick
     * with any other code leaves the button unchanged.
     */
    private static int REQUEST_PRIMARY_COLOR = 1;

    // Dialog tag and keys for the arguments and the result map
    public static String TAG = "DialogTeamEditFragment";
    /**
     * The sport id and the serialized TeamData are read under these keys in onCreateView and
     * forwarded under them to EditTeamRecordDialog; EDIT_MODE_KEY is the result-map key for
     * isEditingExistingTeam.
     */
    public static String SPORT_NAME_KEY = "Key - Team Edit Sport Name";
    public static String TEAM_DATA_KEY = "Key - Team Edit Team Data";
    public static String EDIT_MODE_KEY = "Key - DialogTeamEditFragment Edit Mode";

    private EditText teamNameField;
    private TextView primaryColorButton;

    private TextView matchesLabel;
    private TextView matchesRecord;
    private TextView gamesLabel;
    private TextView gamesRecord;
    private TextView pointsLabel;
    private TextView pointsValue;

    /**
     * Null for a new team or when no arguments were given; the record views, the color fallback
     * and the result ID all branch on it.
     */
    private TeamData team;
    /**
     * ID of the team being edited, or -1 for a new team; passed to isNameTaken along with the new
     * name.
     */
    private long teamId;
    private String teamName;
    private Sport sport;

    /**
     * Host activity captured in onCreateView; its type decides where saveTeam sends the result
     * map.
     */
    private Activity host;

    /**
     * A team whose ID is 0 or below counts as new even when a TeamData was passed, so such a team
     * gets the new-team title and false in the result map.
     */
    private boolean isEditingExistingTeam() {
        return ((team != null) && (team.getTeamID() > 0));
    }

    private boolean isHostScoreboard() {
        return (getActivity() instanceof Scoreboard);
    }

    private void saveTeam() {
        String alertTitle;
        String alertMessage;
        String alertButtonCaption;
        DialogInterface.OnClickListener alertListener;
        AlertDialog alertDialog;

        Map<String, Object> dialogResult = new HashMap<String, Object>();

        // Trimmed so a name of only spaces counts as blank and surrounding spaces never reach the
        // duplicate check or the result.
        String newTeamName = teamNameField.getText().toString().trim();

        // Blank name: warn and return before any result is sent or dismiss runs, so the user can retry.
        if (newTeamName.equals("")) {
            // The alert only informs; its OK button does nothing and the edit dialog stays open
            // with the typed name still in place.
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(getActivity().getString(R.string.dialog_team_edit_team_name_blank));
            alertDialog.setMessage(getActivity().getString(R.string.dialog_team_edit_please_enter_name));
            alertButtonCaption = getActivity().getString(R.string.ok);
            alertListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // don't need to do anything...
                }
            };

            alertDialog.setButton(alertButtonCaption, alertListener);
            alertDialog.show();
            return;
        }

        // Check whether another team already uses this name
        ScoreboardDatabaseHelper scoreboardDatabaseHelper = ScoreboardDatabaseHelper.getInstance(getActivity());
        boolean duplicateEntry;
        // Opens a readable database from the shared helper and passes teamId with the name, -1
        // when creating a team.
        duplicateEntry = sport.getTeamStore().isNameTaken(
                scoreboardDatabaseHelper.openReadableDatabase(),
                newTeamName, teamId);

        if (duplicateEntry) {
            alertTitle = getActivity().getString(R.string.dialog_team_edit_duplicate_team_name);
            alertMessage = getActivity().getString(R.string.dialog_team_edit_a_team_named) + newTeamName +
                    getActivity().getString(R.string.dialog_team_edit_already_exists_enter_another);
            alertButtonCaption = getActivity().getString(R.string.ok);
            alertListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // don't need to do anything...
                }
            };

            alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(alertTitle);
            alertDialog.setMessage(alertMessage);
            alertDialog.setButton(alertButtonCaption, alertListener);
            alertDialog.show();
            return;
        }

        // Send the results back to the host Activity

        dialogResult.put("What type of dialog is this", TAG);
        dialogResult.put(EDIT_MODE_KEY, isEditingExistingTeam());

        dialogResult.put("Team Name from Edit Dialog", newTeamName);
        // -1 stands for no team; a passed team that is still new sends its own ID of 0 or below.
        dialogResult.put("Team's Database ID when inserted", ((team == null) ? -1 : team.getTeamID()));
        int primaryColor;
        // The tag holds the resolved color int set in onCreateView or onColorPicked; without one
        // the team's stored color is used.
        Object tagValue = primaryColorButton.getTag();
        if (tagValue == null) {
            primaryColor = team.getColorPrimary();
        } else {
            primaryColor = (Integer) tagValue;
        }
        dialogResult.put("Team Color from Edit Dialog", primaryColor);

        // Any other host gets no result, but dismiss below still runs.
        if (host instanceof TeamRosterListActivity) {
            ((TeamRosterListActivity) host).onDialogResult(dialogResult);
        } else if (host instanceof Scoreboard) {
            ((Scoreboard) host).onTeamEdited(dialogResult);
        }
        dismiss();
    }

    private void openEditRecord() {
        // Does nothing for a new team, since there is no record to edit.
        if (team != null) {
            EditTeamRecordDialog dialogEditTeamRecord = new EditTeamRecordDialog();
            Bundle b = new Bundle();
            // The sport id goes under SPORT_NAME_KEY, the same key onCreateView reads it from as a
            // sport name.
            b.putString(SPORT_NAME_KEY, sport.getSportId());
            b.putSerializable(TEAM_DATA_KEY, team);
            dialogEditTeamRecord.setArguments(b);
            dialogEditTeamRecord.show(getActivity().getSupportFragmentManager(), "DialogEditRecord");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        host = getActivity();

        // Arguments are optional here; when absent, team and sport stay null and the dialog opens
        // as a new team.
        Bundle parms = getArguments();
        String sportName = null;

        if (parms != null) {
            sportName = parms.getString(SPORT_NAME_KEY);
            team = (TeamData) parms.getSerializable(TEAM_DATA_KEY);
            sport = SportRegistry.getInstance().getSport(sportName);
        }

        if (team != null) {
            teamName = team.getTeamName();
            teamId = team.getTeamID();
        } else {
            // -1 marks a new team; teamName stays null, so the name field starts empty.
            teamId = -1;
        }

        int screenHeight = LayoutScaler.getScreenHeight(getActivity());
        int screenWidth = LayoutScaler.getScreenWidth(getActivity());
        // Uses the screen width in portrait and the height in landscape; a 1080x1920 portrait
        // screen gives 1080, and the layout's minimum width becomes 918 (85%).
        double dWidth = ScoreboardUtils.isPortrait(getActivity()) ? screenWidth : screenHeight;

        setCancelable(true);
        View view = inflater.inflate(R.layout.dialog_team_edit, container, false);

        view.setMinimumWidth((int) (dWidth * 0.85));

        TextView title = (TextView) view.findViewById(R.id.dialog_team_edit_label_title);
        if (isEditingExistingTeam())
            title.setText(getResources().getString(R.string.dialog_team_edit_title));
        else
            title.setText(getResources().getString(R.string.dialog_team_new_team_title));

        // Label the team name prompt from the string resources.
        TextView teamPromptPrefix = (TextView) view.findViewById(R.id.prompt_team);
        if (teamPromptPrefix != null) {
            teamPromptPrefix.setText(R.string.prompt_team_name);
        }


        teamNameField = (EditText) view.findViewById(R.id.edit_team_name);

        // The other axis: on the same 1080x1920 portrait screen this is 1920, so the color button
        // is set to 96 pixels high (5%).
        double dHeight = ScoreboardUtils.isPortrait(getActivity()) ? screenHeight : screenWidth;

        primaryColorButton = (TextView) view.findViewById(R.id.button_color_primary);

        primaryColorButton.setOnClickListener(this);

        primaryColorButton.getLayoutParams().height = (int) (dHeight * 0.05);

        // Each COLORS entry is passed through ContextCompat.getColor. Order is kept, so an index found in
        // actualColors is also the position in COLORS.
        List<Integer> colorList = Arrays.<Integer>asList(ColorChooserDialog.COLORS);
        List<Integer> actualColors = new ArrayList<Integer>();
        for (Integer color : colorList) {
            actualColors.add(androidx.core.content.ContextCompat.getColor(getActivity(), color));
        }

        // Check for a saved state
        int primaryColorTag = 0;
        int colorIndex;
        // getInt returns 0 when the key is missing, so 0 is treated below as no saved color.
        if (savedInstanceState != null) {
            primaryColorTag = savedInstanceState.getInt(SAVED_PRIMARY_COLOR_KEY);
        }

        // When editing an existing team, show the saved color if there is
        //  one, else the team's color. For a new team, restore the saved
        //  color, or pick a random one from the list so the user sees a
        //  control that they can make changes to.
        if (team != null) {
            // Editing existing team: a saved color wins over the team's.

            primaryColorTag = (primaryColorTag != 0) ? primaryColorTag : team.getColorPrimary();
            primaryColorButton.setBackgroundDrawable(ScoreboardUtils.createStyledGradient(primaryColorTag, Color.TRANSPARENT, false, Color.WHITE, 5));
            primaryColorButton.setTag(primaryColorTag);

            // The number shown is the 1-based list position, so index 3 shows "4"; a team color
            // not in the list gets no number.
            colorIndex = actualColors.indexOf(primaryColorTag);
            if (colorIndex != -1) {
                primaryColorButton.setText(String.valueOf(colorIndex + 1));
                ScoreboardUtils.applyTextStyle(getActivity(), primaryColorButton, primaryColorTag, false);
            }
        } else {
            // Not editing an existing team; whether there is a saved state
            //  decides between a restored and a random color.
            if (savedInstanceState == null) {
                // No saved state, so pick a random color
                colorIndex = new Random().nextInt(colorList.size());
                // nextInt gives 0 to size-1, and the resource is resolved to a color int so it
                // matches the entries in actualColors.
                primaryColorTag = androidx.core.content.ContextCompat.getColor(getContext(), colorList.get(colorIndex));
            } else {
                // Saved state, look the color's index back up.
                colorIndex = actualColors.indexOf(primaryColorTag);
            }

            primaryColorButton.setBackgroundDrawable(ScoreboardUtils.createStyledGradient(primaryColorTag, Color.TRANSPARENT, false, Color.WHITE, 5));
            primaryColorButton.setTag(primaryColorTag);
            // A restored color missing from the list gives index -1 and the text "0".
            primaryColorButton.setText(String.valueOf(colorIndex + 1));
            ScoreboardUtils.applyTextStyle(getActivity(), primaryColorButton, primaryColorTag, false);
        }

        /* Team Record Fields */

        matchesLabel = (TextView) view.findViewById(R.id.dialog_team_edit_label_matches);
        matchesRecord = (TextView) view.findViewById(R.id.dialog_team_edit_matches_win_loss);
        gamesLabel = (TextView) view.findViewById(R.id.dialog_team_edit_label_games);
        gamesRecord = (TextView) view.findViewById(R.id.dialog_team_edit_games_win_loss);
        pointsLabel = (TextView) view.findViewById(R.id.dialog_team_edit_label_points);
        pointsValue = (TextView) view.findViewById(R.id.dialog_team_edit_points);

        // Runs only after the six record views are found, since it writes to them.
        updateRecordViews();

        ImageView editRecordButton = (ImageView) view.findViewById(R.id.dialog_team_edit_button_edit_team_record);
        // Hidden by default; the Scoreboard branch below sets it to INVISIBLE, so the button is
        // not shown for either host.
        editRecordButton.setVisibility(View.GONE);

        Button saveButton = (Button) view.findViewById(R.id.dialog_team_edit_save_button);
        saveButton.setOnClickListener(this);

        Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        // The same view as teamNameField; selecting all lets typing replace the existing name at
        // once.
        EditText editText = (EditText) view.findViewById(R.id.edit_team_name);
        editText.setText(teamName);
        editText.selectAll();
        editText.setOnKeyListener(this);

        ImageView proIcon = (ImageView) view.findViewById(R.id.iv_color_upgrade_mps_pro_icon);
        TextView proText = (TextView) view.findViewById(R.id.tv_color_upgrade_label);
        // Both the pro icon and its label lead to the Play Store listing through onClick.
        proIcon.setOnClickListener(this);
        proText.setOnClickListener(this);


        if (isHostScoreboard()) {
            editRecordButton.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onColorPicked(int requestCode, int color, int position) {
        // The incoming value is treated as a color resource and resolved to a color int before it
        // becomes the tag, matching the ints stored by onCreateView.
        color = androidx.core.content.ContextCompat.getColor(getContext(), color);

        if (requestCode == REQUEST_PRIMARY_COLOR) {
            primaryColorButton.setBackgroundDrawable(ScoreboardUtils.createStyledGradient(color, Color.TRANSPARENT, false, Color.WHITE, 5));
            primaryColorButton.setTag(color);
            // position is shown as given, without the +1 that onCreateView adds to a list index.
            primaryColorButton.setText(String.valueOf(position));
            ScoreboardUtils.applyTextStyle(getActivity(), primaryColorButton, color, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag is set in both color branches of onCreateView, so it holds an Integer once the
        // view exists.
        int primaryColorTag = (Integer) primaryColorButton.getTag();
        outState.putInt(SAVED_PRIMARY_COLOR_KEY, primaryColorTag);
    }

    @Override
    public void onClick(View view) {
        // Routes by view ID; IDs not listed here do nothing.
        switch (view.getId()) {
            case R.id.dialog_team_edit_save_button:
                saveTeam();
                break;

            case R.id.cancelButton:
                dismiss();
                break;

            case R.id.dialog_team_edit_button_edit_team_record:
                openEditRecord();
                break;

            case R.id.button_color_primary:
                // this is passed as the listener, so the picked color returns to onColorPicked
                // with REQUEST_PRIMARY_COLOR.
                ColorChooserDialog.newInstance(this, REQUEST_PRIMARY_COLOR)
                        .show(getActivity().getSupportFragmentManager(), ColorChooserDialog.class.getSimpleName());
                break;

            case R.id.iv_color_upgrade_mps_pro_icon:
            case R.id.tv_color_upgrade_label:
                ScoreboardUtils.openPlayStoreListing(host);
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the name field gets this listener in onCreateView; the save-button case covers a
        // key arriving from that button.
        int viewId = view.getId();

        switch (viewId) {
            case R.id.dialog_team_edit_save_button:
                this.saveTeam();
                return true;

            case R.id.edit_team_name:
                // Only a key-down Enter saves, so one press saves once; returning true consumes
                // it, and every other key returns false so the field still handles typing.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            this.saveTeam();
                            return true;

                        default:
                            break;
                    }
                }
                break;
        } // end switch (viewId) ...
        return false;
    } // end public boolean onKey (View view, int keyCode, KeyEvent event) ...

    public void updateRecordViews() {
        // No team means no record to show, so all six views are hidden instead of showing layout
        // text.
        if (team == null) {
            matchesLabel.setVisibility(View.GONE);
            matchesRecord.setVisibility(View.GONE);
            gamesLabel.setVisibility(View.GONE);
            gamesRecord.setVisibility(View.GONE);
            pointsLabel.setVisibility(View.GONE);
            pointsValue.setVisibility(View.GONE);
        } else {

            String matchesText = getActivity().getString(R.string.dialog_team_edit_record_matches) + ": ";
            matchesLabel.setText(matchesText);

            int matchesWon = team.getLoggedMatchWins();
            int matchesLost = team.getLoggedMatchLosses();
            // Formatted as wins-losses, so 5 wins and 3 losses shows "5-3".
            matchesRecord.setText(matchesWon + "-" + matchesLost);

            // The sport supplies the games label, so sport must be set whenever team is; the
            // leading comma joins it to the matches text on one line.
            String gamesText = ", " + sport.getGameLabel(true) + ": ";
            gamesLabel.setText(gamesText);

            int gamesWon = team.getLoggedGameWins();
            int gamesLost = team.getLoggedGameLosses();
            gamesRecord.setText(gamesWon + "-" + gamesLost);

            String pointsText = getActivity().getString(R.string.dialog_team_edit_record_points) + ": ";
            pointsLabel.setText(pointsText);

            int points = team.getLoggedPointDiff();
            // The logged point difference is shown as a plain number, such as -12.
            pointsValue.setText(points + "");

        } // end if (team != null) ...
    } // end public void updateRecordViews().

} // end public class TeamEditDialogFragment extends DialogFragment ...
