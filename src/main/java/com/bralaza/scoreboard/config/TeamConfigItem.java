/*
 * Builds the config row where the user picks the left and right teams, and tracks each side's
 * name, colors and database id. getView inflates the row and wires both name views and both search
 * buttons to onClick. onClick opens the team roster list with a request code for the side. The
 * caller then feeds the picked TeamData back through setLeftTeam or setRightTeam. saveState writes
 * names, main colors and ids into the bundle, and collectErrors reports any side still lacking a
 * positive id. The static saveSelectedTeam stores a picked team in the preferences for its side
 * and sport.
 */
package com.bralaza.scoreboard.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralaza.scoreboard.ConfigScreen;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.gui.config.roster.TeamRosterListActivity;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.ArrayList;

public class TeamConfigItem extends ConfigRule implements View.OnClickListener {

    /**
     * Created in getView, so every setter and name getter that touches a view needs getView to
     * have run first.
     */
    private TextView leftTeamView;
    private int leftColor;
    private TextView rightTeamView;
    private int rightColor;
    private View rootView;
    private ConfigScreen configScreen;
    /**
     * Accent colors are set only through setLeftColors or setRightColors; setLeftColor and
     * setRightColor reuse whatever accent was stored last.
     */
    private int leftAccentColor;
    private int rightAccentColor;
    
    /**
     * Stays 0 until a team is set, and collectErrors treats any value of 0 or less as no team
     * chosen.
     */
    private long leftTeamId;
    private long rightTeamId;

    public TeamConfigItem(Context context, ConfigScreen configScreen) {
        super(context);
        this.configScreen = configScreen;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.config_team, null);

        leftTeamView = rootView.findViewById(R.id.config_team_team_left);
        // Removing the transformation method shows the team name exactly as set, with no transform
        // such as forced capitals applied.
        leftTeamView.setTransformationMethod(null);
        leftTeamView.setOnClickListener(this);
        LayoutScaler.setFullscreenTextSize((Activity) context, leftTeamView);//Scales the text by the same amount as the scoreboard text.
        
        ImageView searchTeamLeftButton = rootView.findViewById(R.id.button_search_left);
        searchTeamLeftButton.setOnClickListener(this);
        
        rightTeamView = rootView.findViewById(R.id.config_team_team_right);
        rightTeamView.setTransformationMethod(null);
        rightTeamView.setOnClickListener(this);
        LayoutScaler.setFullscreenTextSize((Activity) context, rightTeamView);//Scales the text by the same amount as the scoreboard text.

        ImageView searchTeamRightButton = rootView.findViewById(R.id.button_search_right);
        searchTeamRightButton.setOnClickListener(this);
        
        return rootView;
    }

    /**
     * Changes only the main color and rebuilds the gradient with the stored accent. For
     * Color.BLACK the gradient is replaced by a thin white outline, and the text style is then
     * applied for the main color.
     */
    public void setLeftColor(int color) {
        leftColor = color;
        leftTeamView.setBackgroundDrawable(
                ScoreboardUtils.createStyledGradient(leftColor, leftAccentColor,false, 
                        ContextCompat.getColor(context, R.color.white), 5));
        if (color == Color.BLACK) {
            leftTeamView.setBackgroundDrawable(ScoreboardUtils
                    .createThinOutlineShape(Color.WHITE));
        }
        ScoreboardUtils.applyTextStyle(configScreen, leftTeamView, leftColor, false);
    }

    public void setLeftColors(int mainColor, int accentColor) {
        leftColor = mainColor;
        leftAccentColor = accentColor;
        leftTeamView.setBackgroundDrawable(
                ScoreboardUtils.createStyledGradient(mainColor, accentColor,false, 
                        ContextCompat.getColor(context, R.color.white), 5));
        ScoreboardUtils.applyTextStyle(configScreen, leftTeamView, mainColor, false);
    }
    
    public void setLeftTeamId(long leftTeam) {
        this.leftTeamId = leftTeam;
    }

    /**
     * Sets the name, then both colors, then the id, so the view and the saved state both match the
     * chosen team.
     */
    public void setLeftTeam(TeamData team) {
        setLeftTeamName(team.getTeamName());
        setLeftColors(team.getColorPrimary(), team.getColorSecondary());
        setLeftTeamId(team.getTeamID());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bralaza.scoreboard.config.ConfigRule#restoreState(android.os.Bundle)
     */
    @Override
    public boolean restoreState(Bundle bundle) {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bralaza.scoreboard.config.ConfigRule#saveState(android.os.Bundle,
     * boolean)
     */
    @Override
    public boolean saveState(Bundle bundle, boolean isCheckError) {

        // Both lists hold the left value at index 0 and the right value at index 1. Names come
        // from the views' current text, and only the main colors are saved, not the accents.
        ArrayList<String> teams = new ArrayList<String>();
        teams.add(getLeftTeamName());
        teams.add(getRightTeamName());
        bundle.putStringArrayList("Team Names", teams);
        
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(leftColor);
        colors.add(rightColor);
        bundle.putIntegerArrayList("Team Colors", colors);
        
        // Same left then right order as the lists, so index 0 is the left team's id.
        bundle.putLongArray("Team's Database ID when inserted", new long[]{leftTeamId,rightTeamId} );
        return true;
    }

    /**
     * Appends a message to the caller's builder and returns false if either side lacks a positive
     * id. Example: both ids 0 gives the select-left text plus a space, then the and-right text
     * plus a space, because the builder is no longer empty, then the side text. If the builder
     * already held text on entry, the and-right form is used and false is returned even when both
     * ids are set.
     */
    public boolean collectErrors(StringBuilder errors) {

        if (leftTeamId <= 0) {
            errors.append(context.getString(R.string.config_team_select_left)
                    + " ");
        }
        if (rightTeamId <= 0) {
            String errString = errors.length() > 0 ? 
                    context.getString(R.string.config_team_and_right) :
                    context.getString(R.string.config_team_select_right);
            errors.append(errString + " ");
        }
        
        if (errors.length() > 0 ){
            errors.append(context.getString(R.string.config_team_side));
            return false;
        }
        
        return true;
    }

    public void setLeftTeamName(String team) {
        leftTeamView.setText(team);
    }

    public void setRightColor(int pColor) {
        rightColor = pColor;
        rightTeamView.setBackgroundDrawable(
                ScoreboardUtils.createStyledGradient(rightColor, rightAccentColor,false, 
                        ContextCompat.getColor(context, R.color.white), 5));
        if (pColor == Color.BLACK) {
            rightTeamView.setBackgroundDrawable(ScoreboardUtils
                    .createThinOutlineShape(Color.WHITE));
        }
        ScoreboardUtils.applyTextStyle(configScreen, rightTeamView, rightColor, false);
    }

    public void setRightColors(int mainColor, int accentColor) {
        rightColor = mainColor;
        rightAccentColor = accentColor;
        rightTeamView.setBackgroundDrawable(
                ScoreboardUtils.createStyledGradient(mainColor, accentColor,false, 
                        ContextCompat.getColor(context, R.color.white), 5));
        ScoreboardUtils.applyTextStyle(configScreen, rightTeamView, mainColor, false);
    }
    
    public void setRightTeamId(long rightTeam) {
        this.rightTeamId = rightTeam;
    }
    
    public void setRightTeam(TeamData team) {
        setRightTeamName(team.getTeamName());
        setRightColors(team.getColorPrimary(), team.getColorSecondary());
        setRightTeamId(team.getTeamID());
    }

    public void setRightTeamName(String team) {
        rightTeamView.setText(team);
    }

    public long getLeftTeamId() {
        return leftTeamId;
    }

    public long getRightTeamId() {
        return rightTeamId;
    }

    public int getLeftColor() {
        return leftColor;
    }
    public int getLeftAccentColor() {
        return leftAccentColor;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Both the name view and the search button of one side start the same picker. Request code
        // 100 means left and 101 means right, and the result handler must use the same codes.
        switch (v.getId()) {
        case R.id.config_team_team_left:
        case R.id.button_search_left:
            // Without a config screen there is nowhere to launch the picker from, so the click
            // does nothing.
            if (configScreen == null ) return;
            Bundle extra = new Bundle();
            extra.putString("Sport Name", configScreen.getSportName());
            Intent intent =
                    new Intent(v.getContext(), TeamRosterListActivity.class);
            intent.putExtras(extra);
            configScreen.launchActivity(intent,
                    100);
            break;
        case R.id.config_team_team_right:
        case R.id.button_search_right:
            if (configScreen == null ) return;
            extra = new Bundle();
            extra.putString("Sport Name", configScreen.getSportName());
            intent =
                    new Intent(v.getContext(), TeamRosterListActivity.class);
            intent.putExtras(extra);
            configScreen.launchActivity(intent,
                    101);
            break;
        default: break;
        }
    }

    public int getRightColor() {
        return rightColor;
    }
    
    public int getRightAccentColor() {
        return rightAccentColor;
    }

    public String getLeftTeamName() {
        return leftTeamView.getText().toString();
    }

    public String getRightTeamName() {
        return rightTeamView.getText().toString();
    }

    /**
     * Picks one of four preference setters from the side flag and the sport flag. Any sport that
     * is not volleyball goes to the Tt setters.
     */
    public static void saveSelectedTeam(Context context, boolean isLeft, boolean isVolleyball, TeamData team) {
    	// Save the team to the preferences of its side and sport
    	if (isLeft) {
    		if (isVolleyball) {
    			AppPreferences.getInstance().setVballLeftTeam(context, team);
    		}
    		else {
    			AppPreferences.getInstance().setTtLeftTeam(context, team);
    		}
    	}
    	else {
    		if (isVolleyball) {
    			AppPreferences.getInstance().setVballRightTeam(context, team);
    		}
    		else {
    			AppPreferences.getInstance().setTtRightTeam(context, team);
    		}
    	}
    }
}
