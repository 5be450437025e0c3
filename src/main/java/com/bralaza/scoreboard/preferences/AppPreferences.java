/*
 * Keeps the scoreboard's app settings in one private SharedPreferences file, reached through one
 * lazily created shared instance. Most settings have a getter and setter pair for one fixed key.
 * The getter reads with a fixed default and the setter writes with apply(), so a getter sees the
 * new value at once from memory. A second path, getPreference and setPreference, handles a fixed
 * set of twelve keys by string and picks the value type from the key. The team methods store three
 * fields per side and sport, and rebuild a team only when all three look set. Each method takes a
 * Context and opens the file itself, so the object holds no settings.
 */
package com.bralaza.scoreboard.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.util.ScoreboardUtils;

/**
 * Used to store preferences related to 
 * application settings
 */
public class AppPreferences {
	
	/**
	 * Holds the one shared object; it is created on the first getInstance call and never replaced
	 * afterwards.
	 */
	private static AppPreferences instance;
	
	/**
	 * Protected rather than private, so subclasses and classes in this package can still call it;
	 * other code goes through getInstance.
	 */
	protected AppPreferences() {
		//Exists only to defeat instantiation
	}
	
	/**
	 * The instance carries no settings of its own, so callers behave the same whichever instance
	 * they reach; all state lives in the preferences file.
	 */
	public static AppPreferences getInstance() {
		if(instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}
		
	
	/**
	 * 
	 * @param context
	 * @param prefKey
	 * @return the stored value (or its default), null if the key is not handled here
	 */
	public Object getPreference(Context context, String prefKey) {
		// This is the same private file every other method here opens, and the one
		// ShareOptionPreferences opens, so keys in both classes share one namespace and must not
		// collide.
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE);
		
		// The cases here must match the type codes in setPreference. A key written there as one
		// type but read here with another getter makes SharedPreferences throw ClassCastException
		// on read.
		switch(prefKey) {
		case "Is Switch Alert Enabled":
		case "Is Switch Alert Audio Enabled":
		case "Volleyball, Tiebreaker switch alert enabled":
		case "Table Tennis, Tiebreaker switch alert enabled":
		case "Is Starting Score Enabled":
			// All five flags read as off until they are first written.
			return prefs.getBoolean(prefKey, false);
		
		case "Which sound file to play for switch alert":
			// Empty string when no sound has been stored.
			return prefs.getString(prefKey, "");
			
		// Each int key has its own default: 7 for the switch alert points, 0 for both starting
		// scores, 8 and 5 for the two tiebreaker alert points, and 2 for the serve count.
		case "How many points before switch alert is displayed":
			return prefs.getInt(prefKey, 7);
			
		case "What's the left starting score":
		case "What's the right starting score":
			return prefs.getInt(prefKey, 0);
			
		case "Volleyball, Tiebreaker switch alert point":
			return prefs.getInt(prefKey, 8);
			
		case "Table Tennis, Tiebreaker switch alert point":
			return prefs.getInt(prefKey, 5);
			
		case "shared_pref_config_pong_serve_count":
			return prefs.getInt(prefKey, 2);
			
			
		// Callers must handle null here. Any key outside the twelve above returns null rather than
		// a default, so a misspelled key string shows up as null, not as an exception.
		default: //Unknown key, return null
			return null;
		}
		
	}
	
	/**
	 * Writes one of the same twelve keys, choosing putBoolean, putString or putInt from a type
	 * code derived from the key. prefValue must already be the matching boxed type: Boolean for
	 * codes 0-4, String for 5, Integer for 6-11. Any other type throws ClassCastException at the
	 * cast, and a null Boolean or Integer throws NullPointerException when unboxed.
	 */
	public void setPreference(Context context, String prefKey, Object prefValue) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE);
		
		//Codes 0-4 are boolean, 5 is String, 6-11 are int
		int prefValueCode = -1;
		
		// Maps the key to its type code; a key with no case leaves the code at -1.
		switch(prefKey) {
		case "Is Switch Alert Enabled":
			prefValueCode = 0;
			break;
		case "Is Switch Alert Audio Enabled":
			prefValueCode = 1;
			break;
		case "Is Starting Score Enabled":
			prefValueCode = 2;
			break;
		case "Volleyball, Tiebreaker switch alert enabled":
			prefValueCode = 3;
			break;
		case "Table Tennis, Tiebreaker switch alert enabled":
			prefValueCode = 4;
			break;
		case "Which sound file to play for switch alert":
			prefValueCode = 5;
			break;
		case "How many points before switch alert is displayed":
			prefValueCode = 6;
			break;
			
		case "What's the left starting score":
			prefValueCode = 7;
			break;
			
		case "What's the right starting score":
			prefValueCode = 8;
			break;
			
		case "Volleyball, Tiebreaker switch alert point":
			prefValueCode = 9;
			break;
			
		case "Table Tennis, Tiebreaker switch alert point":
			prefValueCode = 10;
			break;
			
		case "shared_pref_config_pong_serve_count":
			prefValueCode = 11;
			break;
			
		}
		
		// Stays null only on the default path, which returns before apply() is reached.
		SharedPreferences.Editor editor = null;
		
		// For example, "What's the left starting score" gets code 7, falls into the int group and
		// is stored with putInt. An unlisted key keeps code -1, hits default, and nothing is
		// written.
		switch(prefValueCode) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			editor = prefs.edit().putBoolean(prefKey, (boolean)prefValue);
			break;
		
		case 5:
			editor = prefs.edit().putString(prefKey, (String)prefValue);
			break;
		
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			editor = prefs.edit().putInt(prefKey, (int)prefValue);
			break;
		default:
			return;
		}
		
		// apply() updates memory at once and queues the disk write, so getPreference sees the
		// value immediately even before it reaches disk.
		editor.apply();
	}
	
	/**
	 * Returns true when the key has never been written.
	 */
	public boolean isScreenTimeoutDisabled(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
				getBoolean("Disable screen timeout.  Always keep screen on.", true);
	}
	
	/**
	 * Each setter below writes one key with apply(). Its key string must match its getter's
	 * exactly, or the getter keeps returning its default.
	 */
	public void setScreenTimeoutDisabled(Context context, boolean screenTimeoutDisabled) {
		
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
				edit().putBoolean("Disable screen timeout.  Always keep screen on.", screenTimeoutDisabled).apply();
	}
	
	/**
	 * Defaults to false until the setter stores a value.
	 */
	public boolean isScreenRotationLocked(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
				getBoolean("Lock screen rotation", false);
		}
	
	public void setScreenRotationLocked(Context context, boolean isLocked) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
			edit().putBoolean("Lock screen rotation", isLocked).apply();
	}
	
	/**
	 * Returns true when never set; the setter's parameter is named isPortrait, so true is the
	 * portrait choice.
	 */
	public boolean isPortraitOrLandscape(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getBoolean("Portrait or Landscape", true);
	}
	
	public void setPortraitOrLandscape(Context context, boolean isPortrait) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("Portrait or Landscape", isPortrait).apply();
	}
	
	/**
	 * Stored as a plain int defaulting to 2; the setter accepts any int without a range check.
	 */
	public int getPortraitLayout(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("portrait_layout", 2);
	}
	
	public void setPortraitLayout(Context context, int position) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
			edit().putInt("portrait_layout", position).apply();
	}
	
	/**
	 * Off until written.
	 */
	public boolean isVibrateOnPointChange(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
			getBoolean("Vibrate on point change", false);
	}
	
	public void setVibrateOnPointChange(Context context, boolean isVibrateEnabled) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("Vibrate on point change", isVibrateEnabled).apply();
	}
	
	/**
	 * Returns "All" when never set. The setter stores whatever string it receives, with no check
	 * against allowed values.
	 */
	public String getKeepScreenOnScope(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
				getString("Keep score screen on or all screens.", "All");
	}
	
	public void setKeepScreenOnScope(Context context, String scope) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
		edit().putString("Keep score screen on or all screens.", scope).apply();
	}
	
	
	
	/**
	 * On until written.
	 */
	public boolean isPressScoreTileToAddPoint(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
				getBoolean("Press score tile to add point", true);
	}
	
	public void setPressScoreTileToAddPoint(Context context, boolean pressScoreTileToAddPoint) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
			edit().putBoolean("Press score tile to add point", pressScoreTileToAddPoint).apply();
	}
	
	/**
	 * Both serve indicator options here and below default to true.
	 */
	public boolean isLargeServeIndicatorEnabled(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getBoolean("Use large serve indicator", true);
	}
	
	public void setLargeServeIndicatorEnabled(Context context, boolean isChecked) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("Use large serve indicator", isChecked).apply();
	}
	
	public boolean isSportIconServeIndicatorEnabled(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getBoolean("key_use_sport_icon_serve_indicator", true);
	}
	
	public void setSportIconServeIndicatorEnabled(Context context, boolean isChecked) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("key_use_sport_icon_serve_indicator", isChecked).apply();
	}
	
	/**
	 * The default comes from a string resource rather than a literal, so it follows the resource
	 * value, including any configuration-specific variant.
	 */
	public String getPointTileBorderStrokeWidth(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
				getString("key_point_tile_border_stroke_width", context.getResources().
						getString(R.string.option_large_point_stroke_width_default));
	}
	
	public void setPointTileBorderStrokeWidth(Context context, String selectedValue) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
		edit().putString("key_point_tile_border_stroke_width", selectedValue).apply();
	}
	
	/**
	 * Returns the empty string when the key has never been written.
	 */
	public String getPointNumberSize(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
				getString("key_point_number_size", "");
	}
	
	/**
	 * Returns "expanded" when never set.
	 */
	public String getEndGameDialogStyle(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
				getString("end_game_dialog_style", "expanded");
	}
	
	public void setEndGameDialogStyle(Context context, String style) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences",Activity.MODE_PRIVATE).
		edit().putString("end_game_dialog_style", style).apply();
	}
	
	/**
	 * On until written.
	 */
	public boolean isDisplayGameSetWins(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getBoolean("key_display_game_set_wins", true);
	}
	
	public void setDisplayGameSetWins(Context context, boolean isDisplayGameSetWins) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("key_display_game_set_wins", isDisplayGameSetWins).apply();
	}
	
	/**
	 * Timeouts default to enabled for both sports. Volleyball and table tennis use separate keys
	 * throughout, so changing one sport's settings never touches the other's.
	 */
	public boolean isVbTimeoutsEnabled(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getBoolean("key_vb_timeouts_enabled", true);
	}
	
	public void setVbTimeoutsEnabled(Context context, boolean isEnabled) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("key_vb_timeouts_enabled", isEnabled).apply();
	}
	
	public boolean isTtTimeoutsEnabled(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getBoolean("key_tt_timeouts_enabled", true);
	}
	
	public void setTtTimeoutsEnabled(Context context, boolean isEnabled) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("key_tt_timeouts_enabled", isEnabled).apply();
	}
	
	/**
	 * The setter's parameter names this value in seconds; both sports default to 60.
	 */
	public int getVbTimeoutLength(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_vb_timeout_length", 60);
	}
	
	public void setVbTimeoutLength(Context context, int timeoutLengthSeconds) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_vb_timeout_length", timeoutLengthSeconds).apply();
	}
	
	public int getTtTimeoutLength(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_tt_timeout_length", 60);
	}
	
	public void setTtTimeoutLength(Context context, int timeoutLengthSeconds) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_tt_timeout_length", timeoutLengthSeconds).apply();
	}
	
	/**
	 * Volleyball defaults to 2 timeouts here, table tennis to 1 below.
	 */
	public int getVbTimeoutNumber(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_vb_timeout_number", 2);
	}
	
	public void setVbTimeoutNumber(Context context, int timeoutNumber) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_vb_timeout_number", timeoutNumber).apply();
	}
	
	public int getTtTimeoutNumber(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_tt_timeout_number", 1);
	}
	
	public void setTtTimeoutNumber(Context context, int timeoutNumber) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_tt_timeout_number", timeoutNumber).apply();
	}
	
	/**
	 * The cap flag defaults to false. The cap point is stored under its own key with a default of
	 * 27, so turning the flag on without saving a point yields 27.
	 */
	public boolean hasVbGameCap(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getBoolean("key_vb_has_game_cap", false);
	}
	
	public void setVbHasGameCap(Context context, boolean hasGameCap) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("key_vb_has_game_cap", hasGameCap).apply();
	}
	
	public int getVbGameCapPoint(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_vb_game_cap_point", 27);
	}
	
	public void setVbGameCapPoint(Context context, int capPoint) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_vb_game_cap_point", capPoint).apply();
	}
	
	/**
	 * Returns 25 when never set.
	 */
	public int getVbGameWinsAt(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_vb_game_wins_at", 25);
	}
	
	public void setVbGameWinsAt(Context context, int gameWinPoint) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_vb_game_wins_at", gameWinPoint).apply();
	}
	
	public void setVbSelectedTemplate(Context context, String templateName) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putString("key_vb_selected_template", templateName).apply();
	}
	
	/**
	 * Laid out like the volleyball cap: the flag defaults to false, and the cap point (13) and win
	 * point (11) have their own keys and defaults.
	 */
	public boolean hasTtGameCap(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getBoolean("key_tt_has_game_cap", false);
	}
	
	public void setTtHasGameCap(Context context, boolean hasGameCap) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putBoolean("key_tt_has_game_cap", hasGameCap).apply();
	}
	
	public int getTtGameCapPoint(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_tt_game_cap_point", 13);
	}
	
	public void setTtGameCapPoint(Context context, int capPoint) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_tt_game_cap_point", capPoint).apply();
	}
	
	public int getTtGameWinsAt(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_tt_game_wins_at", 11);
	}
	
	public void setTtGameWinsAt(Context context, int gameWinPoint) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_tt_game_wins_at", gameWinPoint).apply();
	}
	
	/**
	 * Returns 0 when unset, including after clearTtNumServesAfterDeuce has removed the key.
	 */
	public int getTtNumServesAfterDeuce(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_tt_num_serves_after_deuce", 0);
	}
	
	public void setTtNumServesAfterDeuce(Context context, int numServes) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_tt_num_serves_after_deuce", numServes).apply();
	}
	
	/**
	 * Removes the key instead of storing a value, so the next read falls back to the default of 0.
	 */
	public void clearTtNumServesAfterDeuce(Context context) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().remove("key_tt_num_serves_after_deuce").apply();
	}
	
	/**
	 * Returns 0 when unset or after clearTtFirstDeuceServer; the setter stores a team number.
	 */
	public int getTtFirstDeuceServer(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
				getInt("key_tt_first_deuce_server", 0);
	}
	
	public void setTtFirstDeuceServer(Context context, int servingTeamNumber) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putInt("key_tt_first_deuce_server", servingTeamNumber).apply();
	}
	
	public void clearTtFirstDeuceServer(Context context) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().remove("key_tt_first_deuce_server").apply();
	}
	
	public void setTtSelectedTemplate(Context context, String templateName) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Activity.MODE_PRIVATE).
		edit().putString("key_tt_selected_template", templateName).apply();
	}
	
	/**
	 * Rebuilds a team from three keys and returns null unless all three look set: id not 0, a name
	 * that ScoreboardUtils.isBlank rejects as blank does not count, and colour not 0. For example,
	 * id 12 and name "Hawks" with colour 0 gives null, so a stored colour int of exactly 0 can
	 * never be restored.
	 */
	public TeamData getVballLeftTeam(Context context) {
		// Context.MODE_PRIVATE is the same constant the methods above reach through Activity, so
		// this opens the same file.
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		long id = prefs.getLong("key_vball_left_team_id", 0);
		String name = prefs.getString("key_vball_left_team_name", "");
		int primaryColor = prefs.getInt("key_vball_left_team_primary_color", 0);
		
		if(id != 0 && !ScoreboardUtils.isBlank(name) && primaryColor != 0) {
			return new TeamData(id, name, primaryColor);
		}
		
		return null;
	}
	
	/**
	 * team must be non-null, since its getters are called directly. Each of the three fields goes
	 * through its own editor and apply() call.
	 */
	public void setVballLeftTeam(Context context, TeamData team) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		
		prefs.edit().putLong("key_vball_left_team_id", team.getTeamID()).apply();
		prefs.edit().putString("key_vball_left_team_name", team.getTeamName()).apply();
		prefs.edit().putInt("key_vball_left_team_primary_color", team.getColorPrimary()).apply();
	}
	
	/**
	 * Same checks as getVballLeftTeam, under the volleyball right-side keys.
	 */
	public TeamData getVballRightTeam(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		long id = prefs.getLong("key_vball_right_team_id", 0);
		String name = prefs.getString("key_vball_right_team_name", "");
		int primaryColor = prefs.getInt("key_vball_right_team_primary_color", 0);
		
		if(id != 0 && !ScoreboardUtils.isBlank(name) && primaryColor != 0) {
			return new TeamData(id, name, primaryColor);
		}
		
		return null;
	}
	
	/**
	 * Mirrors setVballLeftTeam for the volleyball right-side keys.
	 */
	public void setVballRightTeam(Context context, TeamData team) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		
		prefs.edit().putLong("key_vball_right_team_id", team.getTeamID()).apply();
		prefs.edit().putString("key_vball_right_team_name", team.getTeamName()).apply();
		prefs.edit().putInt("key_vball_right_team_primary_color", team.getColorPrimary()).apply();
	}
	
	/**
	 * Same checks as getVballLeftTeam, under the table tennis left-side keys.
	 */
	public TeamData getTtLeftTeam(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		
		long id = prefs.getLong("key_tt_left_team_id", 0);
		String name = prefs.getString("key_tt_left_team_name", "");
		int primaryColor = prefs.getInt("key_tt_left_team_primary_color", 0);
		
		if(id != 0 && !ScoreboardUtils.isBlank(name) && primaryColor != 0) {
			return new TeamData(id, name, primaryColor);
		}
		
		return null;
	}
	
	/**
	 * Mirrors setVballLeftTeam for the table tennis left-side keys.
	 */
	public void setTtLeftTeam(Context context, TeamData team) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		
		prefs.edit().putLong("key_tt_left_team_id", team.getTeamID()).apply();
		prefs.edit().putString("key_tt_left_team_name", team.getTeamName()).apply();
		prefs.edit().putInt("key_tt_left_team_primary_color", team.getColorPrimary()).apply();
	}
	
	/**
	 * Same checks as getVballLeftTeam, under the table tennis right-side keys.
	 */
	public TeamData getTtRightTeam(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		
		long id = prefs.getLong("key_tt_right_team_id", 0);
		String name = prefs.getString("key_tt_right_team_name", "");
		int primaryColor = prefs.getInt("key_tt_right_team_primary_color", 0);
		
		if(id != 0 && !ScoreboardUtils.isBlank(name) && primaryColor != 0) {
			return new TeamData(id, name, primaryColor);
		}
		
		return null;
	}
	
	/**
	 * Mirrors setVballLeftTeam for the table tennis right-side keys.
	 */
	public void setTtRightTeam(Context context, TeamData team) {
		SharedPreferences prefs = context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE);
		
		prefs.edit().putLong("key_tt_right_team_id", team.getTeamID()).apply();
		prefs.edit().putString("key_tt_right_team_name", team.getTeamName()).apply();
		prefs.edit().putInt("key_tt_right_team_primary_color", team.getColorPrimary()).apply();
	}
	
	/**
	 * Returns "Volleyball" when no sport has been stored. The value is free text, so callers must
	 * compare it against the exact strings the setter was given.
	 */
	public String getCurrentSelectedSport(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE).
				getString("Current Selected Sport", "Volleyball");
	}
	
	public void setCurrentSelectedSport(Context context, String sportName) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE).
				edit().putString("Current Selected Sport", sportName).apply();
	}
	
	/**
	 * Empty until saveCurrentVersion has run, so an empty result means no version was ever saved
	 * in this file.
	 */
	public String getSavedVersion(Context context) {
		return context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE).
				getString("saved_version", "");
	}
	
	/**
	 * Stores the version string from the app's resources. After a change to R.string.mps_version,
	 * the saved and current values differ until this runs again.
	 */
	public void saveCurrentVersion(Context context) {
		context.getSharedPreferences("com.example.matchpointscoreboardpro.preferences", Context.MODE_PRIVATE).
				edit().putString("saved_version", context.getString(R.string.mps_version)).apply();
	}
	
	
}
