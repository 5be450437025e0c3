/*
 * Maps each resource id name to its int value, 648 names in all, so other code can use a name
 * where the platform expects an id number. The values form one unbroken run that rises by one per
 * name in declaration order, from 2131296256 on ALT to 2131296903 on wrap_content, so no number is
 * given twice. Most fields are compile-time constants, which the Java compiler copies into every
 * class that reads them. Six team_roster_ fields are blank finals set by the static initializer,
 * so reading one of them goes through the field at run time and first initializes this class.
 */
package com.bralaza.scoreboard;

/** Resource ids (R.id) of the app and its libraries. */
public final class ViewIds {
    /**
     * Start of the run. Every later value is this one plus the field's position, so SYM, the sixth
     * field, is 2131296256 + 5 = 2131296261, and the last field, wrap_content, is 2131296256 + 647
     * = 2131296903. Giving a new field a number already in the run would put two names on one id.
     */
    public static final int ALT = 2131296256;
    public static final int CTRL = 2131296257;
    public static final int FUNCTION = 2131296258;
    public static final int META = 2131296259;
    public static final int SHIFT = 2131296260;
    public static final int SYM = 2131296261;
    /**
     * The upper-case names come first and the lower-case ones follow because the list is sorted by
     * character code, where every capital letter sorts below every lower-case letter. The four
     * TAG_ ids sit at offsets 6 to 9 from ALT, right after the six key names.
     */
    public static final int TAG_ACTIVITY = 2131296262;
    public static final int TAG_COURT_DATA = 2131296263;
    public static final int TAG_HALF_COURT_GUI_DATA = 2131296264;
    public static final int TAG_TEAM_DATA = 2131296265;
    /**
     * The lower-case names start here, ten places after ALT (2131296266 − 2131296256 = 10). In the
     * same character-code sort, digits and capitals sort below an underscore and lower-case
     * letters sort above it, which is why line1 and line3 come before
     * line_below_match_log_instructions further down.
     */
    public static final int about_developer_email = 2131296266;
    public static final int about_text1 = 2131296267;
    public static final int about_text2 = 2131296268;
    public static final int about_text3 = 2131296269;
    /**
     * Seven action_bar ids run from 2131296270 to 2131296276. action_bar itself comes before
     * action_bar_activity_content because a name that is a prefix of another sorts first, a rule
     * that also puts score_screen before score_screen_ad_placeholder and parent before
     * parentPanel.
     */
    public static final int action_bar = 2131296270;
    public static final int action_bar_activity_content = 2131296271;
    public static final int action_bar_container = 2131296272;
    public static final int action_bar_root = 2131296273;
    public static final int action_bar_spinner = 2131296274;
    public static final int action_bar_subtitle = 2131296275;
    public static final int action_bar_title = 2131296276;
    /**
     * From here to action_text, the action_ names hold 21 consecutive values, 2131296277 through
     * 2131296297. The sum 2131296297 − 2131296277 + 1 = 21 is a quick check that no value in the
     * block was skipped or repeated.
     */
    public static final int action_configuration = 2131296277;
    public static final int action_container = 2131296278;
    public static final int action_context_bar = 2131296279;
    public static final int action_delete_all = 2131296280;
    public static final int action_divider = 2131296281;
    public static final int action_image = 2131296282;
    public static final int action_match_log_share_options = 2131296283;
    public static final int action_menu_divider = 2131296284;
    public static final int action_menu_presenter = 2131296285;
    public static final int action_mode_bar = 2131296286;
    public static final int action_mode_bar_stub = 2131296287;
    public static final int action_mode_close_button = 2131296288;
    public static final int action_new_team = 2131296289;
    public static final int action_reset_stats = 2131296290;
    public static final int action_scoreboard_edit_share_options = 2131296291;
    public static final int action_share_match_log = 2131296292;
    public static final int action_share_scoreboard = 2131296293;
    public static final int action_share_sms = 2131296294;
    public static final int action_show_match_log = 2131296295;
    public static final int action_standings = 2131296296;
    public static final int action_text = 2131296297;
    /**
     * actions follows action_text because the underscore (code 95) sorts below the letter s (code
     * 115), so every action_ name precedes it. activity_chooser_view_content comes next because
     * "actio" sorts below "activ".
     */
    public static final int actions = 2131296298;
    public static final int activity_chooser_view_content = 2131296299;
    public static final int activity_sharing_options_field_email = 2131296300;
    public static final int activity_sharing_options_field_email_label = 2131296301;
    public static final int activity_sharing_options_field_phone = 2131296302;
    public static final int activity_sharing_options_header_email = 2131296303;
    public static final int activity_sharing_options_help_email = 2131296304;
    public static final int activity_sharing_options_help_scoreboard = 2131296305;
    public static final int activity_sharing_options_scoreboard_enable_share = 2131296306;
    public static final int activity_sharing_options_scoreboard_enable_sms = 2131296307;
    public static final int activity_sharing_options_scoreboard_header_scoreboard = 2131296308;
    /**
     * adViewContainer sorts before add even though its letters look larger: in character-code
     * order the capital V (86) is below the lower-case d (100). The same comparison places
     * buttonPanel through buttonUndoTimeout ahead of button_color_primary further down.
     */
    public static final int adViewContainer = 2131296309;
    public static final int add = 2131296310;
    public static final int adjust_height = 2131296311;
    public static final int adjust_width = 2131296312;
    public static final int alertTitle = 2131296313;
    public static final int all = 2131296314;
    public static final int always = 2131296315;
    public static final int async = 2131296316;
    public static final int auto = 2131296317;
    public static final int barrier = 2131296318;
    public static final int beginning = 2131296319;
    public static final int big_vertical_layout = 2131296320;
    public static final int blocking = 2131296321;
    public static final int bottom = 2131296322;
    /**
     * The bottom_overflow_ names fill 32 consecutive values, 2131296323 to 2131296354, which are
     * offsets 67 to 98 from ALT. Inside the block, bottom_overflow_game_log precedes
     * bottom_overflow_gamelog_image because the underscore after "game" sorts below the letter l.
     */
    public static final int bottom_overflow_about_mps = 2131296323;
    public static final int bottom_overflow_change_serve = 2131296324;
    public static final int bottom_overflow_close_layout = 2131296325;
    public static final int bottom_overflow_configuration = 2131296326;
    public static final int bottom_overflow_court_image = 2131296327;
    public static final int bottom_overflow_court_screen_layout = 2131296328;
    public static final int bottom_overflow_court_text = 2131296329;
    public static final int bottom_overflow_email_developer = 2131296330;
    public static final int bottom_overflow_end_set = 2131296331;
    public static final int bottom_overflow_game_log = 2131296332;
    public static final int bottom_overflow_gamelog_image = 2131296333;
    public static final int bottom_overflow_gamelog_text = 2131296334;
    public static final int bottom_overflow_inner_section = 2131296335;
    public static final int bottom_overflow_match_log = 2131296336;
    public static final int bottom_overflow_matchlog_image = 2131296337;
    public static final int bottom_overflow_matchlog_text = 2131296338;
    public static final int bottom_overflow_parent_layout = 2131296339;
    public static final int bottom_overflow_rate_app = 2131296340;
    public static final int bottom_overflow_reset_score = 2131296341;
    public static final int bottom_overflow_score_graph = 2131296342;
    public static final int bottom_overflow_scoregraph_image = 2131296343;
    public static final int bottom_overflow_scoregraph_text = 2131296344;
    public static final int bottom_overflow_sharing_options = 2131296345;
    public static final int bottom_overflow_switch_image = 2131296346;
    public static final int bottom_overflow_switch_sides = 2131296347;
    public static final int bottom_overflow_switch_text = 2131296348;
    public static final int bottom_overflow_switch_timeout_panel = 2131296349;
    public static final int bottom_overflow_timeout_left = 2131296350;
    public static final int bottom_overflow_timeout_right = 2131296351;
    public static final int bottom_overflow_timeout_text_left = 2131296352;
    public static final int bottom_overflow_timeout_text_right = 2131296353;
    public static final int bottom_overflow_util_panel = 2131296354;
    /**
     * The five browser_actions_ ids come next. menu_item_icon and menu_item_text sort before
     * menu_items because, after "menu_item", the underscore is below s.
     */
    public static final int browser_actions_header_text = 2131296355;
    public static final int browser_actions_menu_item_icon = 2131296356;
    public static final int browser_actions_menu_item_text = 2131296357;
    public static final int browser_actions_menu_items = 2131296358;
    public static final int browser_actions_menu_view = 2131296359;
    /**
     * The camel-case button names, buttonPanel through buttonUndoTimeout, take 2131296360 to
     * 2131296363. They precede every button_ name because each capital letter after "button" is
     * below the underscore.
     */
    public static final int buttonPanel = 2131296360;
    public static final int buttonResumeGame = 2131296361;
    public static final int buttonStart = 2131296362;
    public static final int buttonUndoTimeout = 2131296363;
    /**
     * The button_ block runs 15 ids, from 2131296364 to 2131296378 (2131296378 − 2131296364 + 1 =
     * 15). Each no and yes pair sits side by side, with no first, because n sorts below y.
     */
    public static final int button_color_primary = 2131296364;
    public static final int button_delete_all_match_no = 2131296365;
    public static final int button_delete_all_match_yes = 2131296366;
    public static final int button_delete_all_teams_no = 2131296367;
    public static final int button_delete_all_teams_yes = 2131296368;
    public static final int button_delete_entry = 2131296369;
    public static final int button_delete_single_match_no = 2131296370;
    public static final int button_delete_single_match_yes = 2131296371;
    public static final int button_delete_single_team_no = 2131296372;
    public static final int button_delete_single_team_yes = 2131296373;
    public static final int button_email_entry = 2131296374;
    public static final int button_reset_records_no = 2131296375;
    public static final int button_reset_records_yes = 2131296376;
    public static final int button_search_left = 2131296377;
    public static final int button_search_right = 2131296378;
    public static final int cancelButton = 2131296379;
    public static final int card_left = 2131296380;
    public static final int card_right = 2131296381;
    /**
     * Ten cb_ ids, 2131296382 to 2131296391. cb_enable_timeouts comes before cb_enable_timer
     * because, after "time", o (111) is below r (114). cb_enable_score_cap comes before
     * cb_enable_score_cap_tie_breaker by the prefix rule.
     */
    public static final int cb_enable_auto_switch = 2131296382;
    public static final int cb_enable_score_cap = 2131296383;
    public static final int cb_enable_score_cap_tie_breaker = 2131296384;
    public static final int cb_enable_starting_score = 2131296385;
    public static final int cb_enable_switch_alert = 2131296386;
    public static final int cb_enable_switch_alert_audio = 2131296387;
    public static final int cb_enable_switch_button = 2131296388;
    public static final int cb_enable_tiebreaker_switch_alert = 2131296389;
    public static final int cb_enable_timeouts = 2131296390;
    public static final int cb_enable_timer = 2131296391;
    /**
     * Offset 136 from ALT (2131296392 − 2131296256). The center, clip_ and fill names here, and
     * the start, end, top and bottom names elsewhere, are plain entries in the same run; nothing
     * in this class sets them apart except the sort.
     */
    public static final int center = 2131296392;
    public static final int center_horizontal = 2131296393;
    public static final int center_vertical = 2131296394;
    public static final int chains = 2131296395;
    public static final int checkbox = 2131296396;
    public static final int chronometer = 2131296397;
    public static final int clip_horizontal = 2131296398;
    public static final int clip_vertical = 2131296399;
    public static final int collapseActionView = 2131296400;
    public static final int color_chooser_dialog_close_button = 2131296401;
    public static final int color_chooser_dialog_instructions = 2131296402;
    public static final int color_chooser_instruction_layout = 2131296403;
    public static final int color_chooser_layout = 2131296404;
    public static final int color_chooser_scroll_view = 2131296405;
    /**
     * The 16 config_ ids run from 2131296406 to 2131296421, offsets 150 to 165.
     * config_screen_standings precedes config_screen_start because "stan" sorts below "star", and
     * each _image name directly follows the name it extends.
     */
    public static final int config_always_play_game_or_set = 2131296406;
    public static final int config_best_of_game_or_set = 2131296407;
    public static final int config_layout = 2131296408;
    public static final int config_line = 2131296409;
    public static final int config_screen_label_sport = 2131296410;
    public static final int config_screen_match_log = 2131296411;
    public static final int config_screen_match_log_image = 2131296412;
    public static final int config_screen_progress_bar = 2131296413;
    public static final int config_screen_standings = 2131296414;
    public static final int config_screen_standings_image = 2131296415;
    public static final int config_screen_start = 2131296416;
    public static final int config_screen_start_image = 2131296417;
    public static final int config_sport = 2131296418;
    public static final int config_team_team_left = 2131296419;
    public static final int config_team_team_right = 2131296420;
    public static final int config_timer = 2131296421;
    /**
     * container, content, contentPanel and coordinator take 2131296422 to 2131296425. "conta"
     * sorts below "conte", and "cont" sorts below "coor".
     */
    public static final int container = 2131296422;
    public static final int content = 2131296423;
    public static final int contentPanel = 2131296424;
    public static final int coordinator = 2131296425;
    public static final int custom = 2131296426;
    public static final int customPanel = 2131296427;
    public static final int dark = 2131296428;
    public static final int decor_content_parent = 2131296429;
    public static final int default_activity_button = 2131296430;
    public static final int design_bottom_sheet = 2131296431;
    public static final int design_menu_item_action_area = 2131296432;
    public static final int design_menu_item_action_area_stub = 2131296433;
    public static final int design_menu_item_text = 2131296434;
    public static final int design_navigation_view = 2131296435;
    /**
     * The dialog_ names form the largest single-prefix block: 71 ids from 2131296436 to
     * 2131296506, offsets 180 to 250 from ALT. The count follows from 2131296506 − 2131296436 + 1
     * = 71.
     */
    public static final int dialog_delete_all_match_text_match_info = 2131296436;
    public static final int dialog_delete_all_teams_text = 2131296437;
    public static final int dialog_delete_all_teams_text_header = 2131296438;
    public static final int dialog_delete_single_match_text_header = 2131296439;
    public static final int dialog_delete_single_match_text_match_info = 2131296440;
    public static final int dialog_delete_single_team_text = 2131296441;
    public static final int dialog_edit_match_data_match_rows = 2131296442;
    public static final int dialog_edit_match_results_save_button = 2131296443;
    public static final int dialog_edit_match_results_switch_scores = 2131296444;
    public static final int dialog_end_game_button_no = 2131296445;
    public static final int dialog_end_game_button_yes = 2131296446;
    public static final int dialog_end_game_group_next_game = 2131296447;
    public static final int dialog_end_game_group_rematch = 2131296448;
    public static final int dialog_end_game_label_instructions = 2131296449;
    public static final int dialog_first_serve_instructions = 2131296450;
    public static final int dialog_first_serve_left_team = 2131296451;
    public static final int dialog_first_serve_right_team = 2131296452;
    public static final int dialog_first_serve_scroll_view_team_left = 2131296453;
    public static final int dialog_first_serve_scroll_view_team_right = 2131296454;
    /**
     * dialog_landscape_endgame_parent_layout sits between the first-serve ids and the
     * move-match-data ids because l falls between f and m. Its value, 2131296455, is the twentieth
     * in the dialog_ block (2131296455 − 2131296436 + 1 = 20).
     */
    public static final int dialog_landscape_endgame_parent_layout = 2131296455;
    public static final int dialog_move_match_data_cancel_button = 2131296456;
    public static final int dialog_move_match_data_event_spinner = 2131296457;
    public static final int dialog_reset_score_instructions = 2131296458;
    public static final int dialog_reset_score_no = 2131296459;
    public static final int dialog_reset_score_yes = 2131296460;
    public static final int dialog_reset_team_records_header = 2131296461;
    public static final int dialog_reset_team_records_text = 2131296462;
    public static final int dialog_return_to_config_instructions = 2131296463;
    public static final int dialog_return_to_config_no = 2131296464;
    public static final int dialog_return_to_config_yes = 2131296465;
    public static final int dialog_switch_alert_instructions = 2131296466;
    public static final int dialog_switch_alert_no = 2131296467;
    public static final int dialog_switch_alert_yes = 2131296468;
    public static final int dialog_switch_serve_confirm_instructions = 2131296469;
    public static final int dialog_switch_serve_confirm_no_button = 2131296470;
    public static final int dialog_switch_serve_confirm_yes_button = 2131296471;
    public static final int dialog_switch_sides_instructions = 2131296472;
    public static final int dialog_switch_sides_no = 2131296473;
    public static final int dialog_switch_sides_yes = 2131296474;
    /**
     * The dialog_team_edit_ ids fill 23 values, 2131296475 to 2131296497. The
     * dialog_team_edit_record_ names come after dialog_team_edit_points because p sorts below r,
     * and dialog_team_edit_save_button closes the block because r sorts below s.
     */
    public static final int dialog_team_edit_button_edit_team_record = 2131296475;
    public static final int dialog_team_edit_games_win_loss = 2131296476;
    public static final int dialog_team_edit_label_games = 2131296477;
    public static final int dialog_team_edit_label_matches = 2131296478;
    public static final int dialog_team_edit_label_points = 2131296479;
    public static final int dialog_team_edit_label_title = 2131296480;
    public static final int dialog_team_edit_matches_win_loss = 2131296481;
    public static final int dialog_team_edit_points = 2131296482;
    public static final int dialog_team_edit_record_et_game_losses = 2131296483;
    public static final int dialog_team_edit_record_et_game_wins = 2131296484;
    public static final int dialog_team_edit_record_et_match_losses = 2131296485;
    public static final int dialog_team_edit_record_et_match_wins = 2131296486;
    public static final int dialog_team_edit_record_et_points = 2131296487;
    public static final int dialog_team_edit_record_label_games = 2131296488;
    public static final int dialog_team_edit_record_label_losses = 2131296489;
    public static final int dialog_team_edit_record_label_matches = 2131296490;
    public static final int dialog_team_edit_record_label_points = 2131296491;
    public static final int dialog_team_edit_record_label_wins = 2131296492;
    public static final int dialog_team_edit_record_table_row_games = 2131296493;
    public static final int dialog_team_edit_record_table_row_header = 2131296494;
    public static final int dialog_team_edit_record_table_row_matches = 2131296495;
    public static final int dialog_team_edit_record_table_row_points = 2131296496;
    public static final int dialog_team_edit_save_button = 2131296497;
    public static final int dialog_team_limit_details = 2131296498;
    public static final int dialog_team_limit_ok_button = 2131296499;
    public static final int dialog_team_limit_title = 2131296500;
    /**
     * Three dialog_undo_last_point_ ids take 2131296501 to 2131296503. The three dialog_whats_new_
     * ids then end the dialog_ block at 2131296506.
     */
    public static final int dialog_undo_last_point_cancel_button = 2131296501;
    public static final int dialog_undo_last_point_ok_button = 2131296502;
    public static final int dialog_undo_last_point_text = 2131296503;
    public static final int dialog_whats_new_ok_button = 2131296504;
    public static final int dialog_whats_new_text_details = 2131296505;
    public static final int dialog_whats_new_text_title = 2131296506;
    /**
     * Offset 251 from ALT. dimensions follows the dialog_ names because "dim" sorts above "dia".
     * direct, disableHome, divider_title and dp_end_date then follow in character order.
     */
    public static final int dimensions = 2131296507;
    public static final int direct = 2131296508;
    public static final int disableHome = 2131296509;
    public static final int divider_title = 2131296510;
    public static final int dp_end_date = 2131296511;
    public static final int dp_start_date = 2131296512;
    public static final int edit_cap_at = 2131296513;
    public static final int edit_cap_at_tie_breaker = 2131296514;
    public static final int edit_game_wins_at = 2131296515;
    public static final int edit_query = 2131296516;
    public static final int edit_team_name = 2131296517;
    public static final int edit_team_record_button_cancel = 2131296518;
    public static final int edit_team_record_button_reset = 2131296519;
    public static final int edit_team_record_button_save = 2131296520;
    public static final int edit_tie_breaker_wins_at = 2131296521;
    public static final int end = 2131296522;
    /**
     * The four end_game_dialog_ ids, 2131296523 to 2131296526, precede every endgame_ id because,
     * after "end", the underscore sorts below the letter g.
     */
    public static final int end_game_dialog_expanded_only_views_group = 2131296523;
    public static final int end_game_dialog_new_teams_group = 2131296524;
    public static final int end_game_dialog_outer_wrapper = 2131296525;
    public static final int end_game_dialog_scoregrid_placeholder_layout = 2131296526;
    /**
     * The endgame_ ids take 26 values, 2131296527 to 2131296552 (2131296552 − 2131296527 + 1 =
     * 26). Image, layout and text names that share a stem, such as endgame_rematch_, appear in
     * that order because i < l < t.
     */
    public static final int endgame_clipboard_image = 2131296527;
    public static final int endgame_clipboard_text = 2131296528;
    public static final int endgame_court_screen_image = 2131296529;
    public static final int endgame_court_screen_layout = 2131296530;
    public static final int endgame_court_screen_text = 2131296531;
    public static final int endgame_dialog_collapse_button = 2131296532;
    public static final int endgame_game_log_layout = 2131296533;
    public static final int endgame_match_log_image = 2131296534;
    public static final int endgame_match_log_layout = 2131296535;
    public static final int endgame_match_log_text = 2131296536;
    public static final int endgame_new_teams_image = 2131296537;
    public static final int endgame_new_teams_layout = 2131296538;
    public static final int endgame_new_teams_text = 2131296539;
    public static final int endgame_next_game_image = 2131296540;
    public static final int endgame_next_game_layout = 2131296541;
    public static final int endgame_next_game_text = 2131296542;
    public static final int endgame_rematch_image = 2131296543;
    public static final int endgame_rematch_layout = 2131296544;
    public static final int endgame_rematch_text = 2131296545;
    public static final int endgame_score_graph_image = 2131296546;
    public static final int endgame_score_graph_layout = 2131296547;
    public static final int endgame_score_graph_text = 2131296548;
    public static final int endgame_share_image = 2131296549;
    public static final int endgame_undo_point_image = 2131296550;
    public static final int endgame_undo_point_layout = 2131296551;
    public static final int endgame_undo_point_text = 2131296552;
    /**
     * enterAlways and enterAlwaysCollapsed follow the end names because "ent" sorts above "end".
     * The longer name comes second by the prefix rule.
     */
    public static final int enterAlways = 2131296553;
    public static final int enterAlwaysCollapsed = 2131296554;
    public static final int et_event_name = 2131296555;
    public static final int et_points = 2131296556;
    public static final int et_starting_score_left = 2131296557;
    public static final int et_starting_score_right = 2131296558;
    public static final int et_tiebreaker_switch_point = 2131296559;
    public static final int exitUntilCollapsed = 2131296560;
    public static final int expand_activities_button = 2131296561;
    public static final int expanded_menu = 2131296562;
    public static final int fill = 2131296563;
    public static final int fill_horizontal = 2131296564;
    public static final int fill_vertical = 2131296565;
    public static final int filled = 2131296566;
    public static final int fixed = 2131296567;
    public static final int forever = 2131296568;
    /**
     * The full_screen_ names hold 25 consecutive values, 2131296569 to 2131296593, offsets 313 to
     * 337. full_screen_point_card_left precedes the full_screen_portrait_ names because "poi"
     * sorts below "por".
     */
    public static final int full_screen_left_consecutive_points = 2131296569;
    public static final int full_screen_left_minus_one = 2131296570;
    public static final int full_screen_left_serving_name = 2131296571;
    public static final int full_screen_left_team_name = 2131296572;
    public static final int full_screen_minus_one_buttons_layout = 2131296573;
    public static final int full_screen_point_card_left = 2131296574;
    public static final int full_screen_point_card_right = 2131296575;
    public static final int full_screen_point_tiles_layout = 2131296576;
    public static final int full_screen_portrait_bottom_name_plate_row = 2131296577;
    public static final int full_screen_portrait_bottom_tile_bottom_row = 2131296578;
    public static final int full_screen_portrait_top_name_plate_row = 2131296579;
    public static final int full_screen_portrait_top_tile_bottom_row = 2131296580;
    public static final int full_screen_right_consecutive_points = 2131296581;
    public static final int full_screen_right_minus_one = 2131296582;
    public static final int full_screen_right_serving_name = 2131296583;
    public static final int full_screen_right_team_name = 2131296584;
    public static final int full_screen_score_screen = 2131296585;
    /**
     * The full_screen_score_screen_timeout_ names sort before
     * full_screen_score_screen_timeouts_left because the underscore is below s. That is why the
     * two timeouts_ ids come after the portrait layouts.
     */
    public static final int full_screen_score_screen_timeout_layout = 2131296586;
    public static final int full_screen_score_screen_timeout_portrait_layout_bottom_team = 2131296587;
    public static final int full_screen_score_screen_timeout_portrait_layout_top_team = 2131296588;
    public static final int full_screen_score_screen_timeouts_left = 2131296589;
    public static final int full_screen_score_screen_timeouts_right = 2131296590;
    public static final int full_screen_sport_serve_indicator_left = 2131296591;
    public static final int full_screen_sport_serve_indicator_right = 2131296592;
    public static final int full_screen_top_row_names_layout = 2131296593;
    /**
     * gameset_count_left and gameset_count_right take 2131296594 and 2131296595. Further down,
     * group_divider precedes groups by the same rule: an underscore sorts below a letter.
     */
    public static final int gameset_count_left = 2131296594;
    public static final int gameset_count_right = 2131296595;
    public static final int ghost_view = 2131296596;
    public static final int gone = 2131296597;
    public static final int group_divider = 2131296598;
    public static final int groups = 2131296599;
    public static final int help_popup_text = 2131296600;
    public static final int home = 2131296601;
    public static final int homeAsUp = 2131296602;
    /**
     * The three hsv_ ids, 2131296603 to 2131296605, follow homeAsUp because, after the h, o sorts
     * below s.
     */
    public static final int hsv_full_screen_left_point_score_tile = 2131296603;
    public static final int hsv_full_screen_right_point_score_tile = 2131296604;
    public static final int hsv_score_point_tile = 2131296605;
    public static final int icon = 2131296606;
    public static final int icon_group = 2131296607;
    public static final int icon_only = 2131296608;
    public static final int ifRoom = 2131296609;
    public static final int image = 2131296610;
    public static final int info = 2131296611;
    public static final int invisible = 2131296612;
    public static final int is_left_slot = 2131296613;
    public static final int italic = 2131296614;
    public static final int item_touch_helper_previous_elevation = 2131296615;
    public static final int iv_color_upgrade_mps_pro_icon = 2131296616;
    public static final int iv_mps_pro_icon = 2131296617;
    public static final int label_end_date = 2131296618;
    public static final int label_event_name = 2131296619;
    public static final int label_start_date = 2131296620;
    public static final int label_team_color_primary = 2131296621;
    public static final int label_team_name = 2131296622;
    public static final int label_vs = 2131296623;
    public static final int labeled = 2131296624;
    public static final int largeLabel = 2131296625;
    public static final int layerlist_background_serve_indicator = 2131296626;
    public static final int layerlist_image_serve_indicator = 2131296627;
    public static final int layoutInScrollViewOnOptionsScreen = 2131296628;
    public static final int layoutOptionsScreen = 2131296629;
    public static final int layout_color_chooser_pro = 2131296630;
    public static final int layout_custom_combo = 2131296631;
    public static final int layout_log_row = 2131296632;
    public static final int layout_switch_alert = 2131296633;
    public static final int layout_team_info = 2131296634;
    public static final int layout_team_roster = 2131296635;
    /**
     * left is at 2131296636, offset 380 from ALT. Short direction names such as left, right, top
     * and bottom each hold one value in the run and share no number with the left_ or _left names
     * around them.
     */
    public static final int left = 2131296636;
    public static final int left_divider = 2131296637;
    public static final int light = 2131296638;
    public static final int line1 = 2131296639;
    public static final int line3 = 2131296640;
    public static final int line_below_match_log_instructions = 2131296641;
    public static final int link_privacy_admob = 2131296642;
    public static final int link_privacy_firebase = 2131296643;
    public static final int link_privacy_google_services = 2131296644;
    public static final int listMode = 2131296645;
    public static final int list_item = 2131296646;
    public static final int ll_color_upgrade = 2131296647;
    public static final int ll_instructions = 2131296648;
    public static final int log_game_scroll_view = 2131296649;
    /**
     * log_row1, log_row2 and log_row3 take 2131296650 to 2131296652. They precede log_row_hsv
     * because digits sort below the underscore.
     */
    public static final int log_row1 = 2131296650;
    public static final int log_row2 = 2131296651;
    public static final int log_row3 = 2131296652;
    public static final int log_row_hsv = 2131296653;
    public static final int log_view_main = 2131296654;
    public static final int masked = 2131296655;
    public static final int match_entry_layout_right_side = 2131296656;
    public static final int match_log_list_view_empty_label = 2131296657;
    public static final int match_log_list_view_list_view = 2131296658;
    /**
     * The seven menu ids, menuChangeServe through menuItemSwitchSides, take 2131296659 to
     * 2131296665. menuGoPro precedes menuItemAbout because G sorts below I.
     */
    public static final int menuChangeServe = 2131296659;
    public static final int menuEmailDeveloper = 2131296660;
    public static final int menuEndGame = 2131296661;
    public static final int menuGoPro = 2131296662;
    public static final int menuItemAbout = 2131296663;
    public static final int menuItemResetScore = 2131296664;
    public static final int menuItemSwitchSides = 2131296665;
    public static final int message = 2131296666;
    public static final int middle = 2131296667;
    public static final int mini = 2131296668;
    public static final int minus_button = 2131296669;
    public static final int minus_left = 2131296670;
    public static final int minus_right = 2131296671;
    public static final int mps_toolbar = 2131296672;
    public static final int mtrl_child_content_container = 2131296673;
    public static final int mtrl_internal_children_alpha_tag = 2131296674;
    public static final int multiply = 2131296675;
    /**
     * name_vs_name_panel, at offset 420 from ALT (2131296676 − 2131296256), starts the n names.
     * The none, normal and notification_ names follow in character order.
     */
    public static final int name_vs_name_panel = 2131296676;
    public static final int navigation_header_container = 2131296677;
    public static final int never = 2131296678;
    public static final int none = 2131296679;
    public static final int normal = 2131296680;
    public static final int notification_background = 2131296681;
    public static final int notification_main_column = 2131296682;
    public static final int notification_main_column_container = 2131296683;
    public static final int outdoor_switch_alert_first_row = 2131296684;
    public static final int outdoor_switch_alert_second_row = 2131296685;
    public static final int outline = 2131296686;
    public static final int packed = 2131296687;
    public static final int parallax = 2131296688;
    public static final int parent = 2131296689;
    public static final int parentPanel = 2131296690;
    public static final int parent_matrix = 2131296691;
    public static final int percent = 2131296692;
    public static final int pin = 2131296693;
    public static final int plus_button = 2131296694;
    public static final int plus_left = 2131296695;
    public static final int plus_right = 2131296696;
    public static final int point_card = 2131296697;
    public static final int popup_team_info_record = 2131296698;
    public static final int popup_team_info_team_name = 2131296699;
    /**
     * privacy_policy precedes privacy_policy_text_1 and privacy_policy_text_2 by the prefix rule.
     * The three link_privacy_ ids further up are separate entries at 2131296642 to 2131296644.
     */
    public static final int privacy_policy = 2131296700;
    public static final int privacy_policy_text_1 = 2131296701;
    public static final int privacy_policy_text_2 = 2131296702;
    public static final int progress_circular = 2131296703;
    public static final int progress_horizontal = 2131296704;
    public static final int prompt_team = 2131296705;
    public static final int radio = 2131296706;
    public static final int radio_always = 2131296707;
    public static final int radio_best_of_x = 2131296708;
    public static final int right = 2131296709;
    public static final int right_divider = 2131296710;
    public static final int right_icon = 2131296711;
    public static final int right_side = 2131296712;
    public static final int saveButton = 2131296713;
    public static final int save_image_matrix = 2131296714;
    public static final int save_non_transition_alpha = 2131296715;
    public static final int save_scale_type = 2131296716;
    public static final int score_details = 2131296717;
    public static final int score_details_text = 2131296718;
    /**
     * Twelve score_end_game_panel_ ids, 2131296719 to 2131296730, grouped as button, layout and
     * text names in that order because b < l < t.
     */
    public static final int score_end_game_panel_button_new_teams = 2131296719;
    public static final int score_end_game_panel_button_next_game = 2131296720;
    public static final int score_end_game_panel_button_rematch = 2131296721;
    public static final int score_end_game_panel_button_text = 2131296722;
    public static final int score_end_game_panel_button_undo = 2131296723;
    public static final int score_end_game_panel_layout_new_teams = 2131296724;
    public static final int score_end_game_panel_layout_next_game = 2131296725;
    public static final int score_end_game_panel_layout_rematch = 2131296726;
    public static final int score_end_game_panel_layout_undo_button = 2131296727;
    public static final int score_end_game_panel_text_new_teams = 2131296728;
    public static final int score_end_game_panel_text_next_game = 2131296729;
    public static final int score_end_game_panel_text_rematch = 2131296730;
    public static final int score_point_tile = 2131296731;
    public static final int score_screen = 2131296732;
    public static final int score_screen_ad_placeholder = 2131296733;
    public static final int score_screen_full_screen_overflow_button = 2131296734;
    public static final int score_screen_full_screen_overflow_button_image = 2131296735;
    public static final int score_screen_full_screen_share_button = 2131296736;
    public static final int score_screen_full_screen_share_button_image = 2131296737;
    /**
     * Nine score_timeout_switch_ ids, 2131296738 to 2131296746, grouped again as image, layout and
     * text names.
     */
    public static final int score_timeout_switch_image_left_timeout = 2131296738;
    public static final int score_timeout_switch_image_right_timeout = 2131296739;
    public static final int score_timeout_switch_image_switch = 2131296740;
    public static final int score_timeout_switch_layout_left_timeout = 2131296741;
    public static final int score_timeout_switch_layout_right_timeout = 2131296742;
    public static final int score_timeout_switch_layout_switch_button = 2131296743;
    public static final int score_timeout_switch_text_left_timeout = 2131296744;
    public static final int score_timeout_switch_text_right_timeout = 2131296745;
    public static final int score_timeout_switch_text_switch = 2131296746;
    /**
     * Fifteen score_util_panel_ ids, 2131296747 to 2131296761. The button names come first and the
     * layout names second, because b sorts below l.
     */
    public static final int score_util_panel_button_clipboard_image = 2131296747;
    public static final int score_util_panel_button_clipboard_text = 2131296748;
    public static final int score_util_panel_button_court_screen_image = 2131296749;
    public static final int score_util_panel_button_court_screen_text = 2131296750;
    public static final int score_util_panel_button_match_log_image = 2131296751;
    public static final int score_util_panel_button_match_log_text = 2131296752;
    public static final int score_util_panel_button_options_image = 2131296753;
    public static final int score_util_panel_button_options_text = 2131296754;
    public static final int score_util_panel_button_score_graph_image = 2131296755;
    public static final int score_util_panel_button_score_graph_text = 2131296756;
    public static final int score_util_panel_layout_court_button = 2131296757;
    public static final int score_util_panel_layout_game_log_button = 2131296758;
    public static final int score_util_panel_layout_match_log_button = 2131296759;
    public static final int score_util_panel_layout_options_button = 2131296760;
    public static final int score_util_panel_layout_score_graph_button = 2131296761;
    /**
     * The 16 scoreboard_options_ ids come after every score_ id because, after "score", the
     * underscore sorts below b. They run from 2131296762 to 2131296777.
     */
    public static final int scoreboard_options_cb_display_game_set_wins = 2131296762;
    public static final int scoreboard_options_cb_point_tile_border_serve_indicator = 2131296763;
    public static final int scoreboard_options_cb_press_score_tile_to_add_point = 2131296764;
    public static final int scoreboard_options_cb_screen_rotation_locked = 2131296765;
    public static final int scoreboard_options_cb_screen_timeout = 2131296766;
    public static final int scoreboard_options_cb_sport_icon_serve_indicator = 2131296767;
    public static final int scoreboard_options_radio_classic_portrait = 2131296768;
    public static final int scoreboard_options_radio_compact_end_game_dialog = 2131296769;
    public static final int scoreboard_options_radio_expanded_end_game_dialog = 2131296770;
    public static final int scoreboard_options_radio_full_screen_portrait = 2131296771;
    public static final int scoreboard_options_screen_rotation_locked = 2131296772;
    public static final int scoreboard_options_screen_timeout_label2 = 2131296773;
    public static final int scoreboard_options_spinner_point_tile_border_width = 2131296774;
    public static final int scoreboard_options_spinner_screen_type = 2131296775;
    public static final int scoreboard_options_subtitle_timeout = 2131296776;
    public static final int scoreboard_options_vibrate_checkbox = 2131296777;
    /**
     * screen, at offset 522, follows the scoreboard_options_ names because "scr" sorts above
     * "sco". The scroll names below show how capitals, the underscore and lower case interleave:
     * scrollIndicatorDown, scrollIndicatorUp, scrollView, scroll_view, scrollable,
     * scrollviewOptionsScreen.
     */
    public static final int screen = 2131296778;
    public static final int scroll = 2131296779;
    public static final int scrollIndicatorDown = 2131296780;
    public static final int scrollIndicatorUp = 2131296781;
    public static final int scrollView = 2131296782;
    public static final int scroll_view = 2131296783;
    public static final int scroll_view_team_left = 2131296784;
    public static final int scroll_view_team_right = 2131296785;
    public static final int scrollable = 2131296786;
    public static final int scrollviewOptionsScreen = 2131296787;
    /**
     * Ten search_ ids, 2131296788 to 2131296797. select_dialog_listview precedes selected because,
     * after "select", the underscore sorts below e.
     */
    public static final int search_badge = 2131296788;
    public static final int search_bar = 2131296789;
    public static final int search_button = 2131296790;
    public static final int search_close_btn = 2131296791;
    public static final int search_edit_frame = 2131296792;
    public static final int search_go_btn = 2131296793;
    public static final int search_mag_icon = 2131296794;
    public static final int search_plate = 2131296795;
    public static final int search_src_text = 2131296796;
    public static final int search_voice_btn = 2131296797;
    public static final int select_dialog_listview = 2131296798;
    public static final int selected = 2131296799;
    public static final int share_layout_app_icon = 2131296800;
    public static final int share_layout_play_badge = 2131296801;
    public static final int share_mps_title = 2131296802;
    public static final int share_mps_title2 = 2131296803;
    public static final int shortcut = 2131296804;
    public static final int showCustom = 2131296805;
    public static final int showHome = 2131296806;
    public static final int showTitle = 2131296807;
    public static final int smallLabel = 2131296808;
    public static final int snackbar_action = 2131296809;
    public static final int snackbar_text = 2131296810;
    public static final int snap = 2131296811;
    public static final int snapMargins = 2131296812;
    public static final int spacer = 2131296813;
    /**
     * Eight spinner_ ids, 2131296814 to 2131296821. split_action_bar follows them because "spin"
     * sorts below "spli".
     */
    public static final int spinner_always_play_x_games = 2131296814;
    public static final int spinner_best_of_x = 2131296815;
    public static final int spinner_choose_sport = 2131296816;
    public static final int spinner_choose_template = 2131296817;
    public static final int spinner_lock_rotation_orientation = 2131296818;
    public static final int spinner_pong_serve_count = 2131296819;
    public static final int spinner_switch_alert_audio = 2131296820;
    public static final int spinner_timeouts = 2131296821;
    public static final int split_action_bar = 2131296822;
    public static final int sport_indicator_for_spinner = 2131296823;
    public static final int spread = 2131296824;
    public static final int spread_inside = 2131296825;
    public static final int src_atop = 2131296826;
    public static final int src_in = 2131296827;
    public static final int src_over = 2131296828;
    public static final int standard = 2131296829;
    public static final int start = 2131296830;
    public static final int stretch = 2131296831;
    public static final int submenuarrow = 2131296832;
    public static final int submit_area = 2131296833;
    /**
     * tabMode is at offset 578. It precedes tableLayout_edit_team_stats because the capital M
     * sorts below the lower-case l, and tableLayout_edit_team_stats precedes table_layout because
     * L sorts below the underscore.
     */
    public static final int tabMode = 2131296834;
    public static final int tableLayout_edit_team_stats = 2131296835;
    public static final int table_layout = 2131296836;
    public static final int table_layout2 = 2131296837;
    public static final int tag_transition_group = 2131296838;
    public static final int tag_unhandled_key_event_manager = 2131296839;
    public static final int tag_unhandled_key_listeners = 2131296840;
    public static final int team_left = 2131296841;
    public static final int team_overflow_delete_team = 2131296842;
    public static final int team_overflow_edit_team = 2131296843;
    public static final int team_right = 2131296844;
    /**
     * The team_roster_ names hold 13 consecutive values, 2131296845 to 2131296857, offsets 589 to
     * 601. Seven get their value here; the other six are declared without one and receive it in
     * the static initializer, and together they keep the run unbroken.
     */
    public static final int team_roster_divider_above_upsell = 2131296845;
    public static final int team_roster_list_divider_above_recycler_view = 2131296846;
    public static final int team_roster_list_fab_add_new_team = 2131296847;
    public static final int team_roster_list_instructions = 2131296848;
    /**
     * A blank final: Java requires the static initializer to assign it exactly once. Because it is
     * not a constant expression, it cannot serve as a case label in a switch, and a class that
     * reads it fetches the value at run time rather than having it copied in at compile time.
     */
    public static final int team_roster_list_item_overflow_button;
    public static final int team_roster_list_item_team_name;
    public static final int team_roster_list_item_team_record;
    /**
     * This field has an initializer, 2131296852, which is one more than the 2131296851 that
     * team_roster_list_item_team_record receives in the static block, so the run stays in order
     * across both kinds of field.
     */
    public static final int team_roster_list_progress_bar = 2131296852;
    /**
     * Two more blank finals. The static initializer gives them 2131296853 and 2131296854, the
     * values between team_roster_list_progress_bar and team_roster_recycler_view.
     */
    public static final int team_roster_list_view_upsell_icon;
    public static final int team_roster_list_view_upsell_text;
    public static final int team_roster_recycler_view = 2131296855;
    /**
     * A blank final, set to 2131296856 in the static initializer, between
     * team_roster_recycler_view (2131296855) and team_roster_title_top_divider (2131296857).
     */
    public static final int team_roster_row_background;
    public static final int team_roster_title_top_divider = 2131296857;
    /**
     * text is at offset 602 from ALT. text_input_password_toggle sorts before textinput_counter
     * because, after "text", the underscore is below i.
     */
    public static final int text = 2131296858;
    public static final int text2 = 2131296859;
    public static final int textSpacerNoButtons = 2131296860;
    public static final int textSpacerNoTitle = 2131296861;
    public static final int textStart = 2131296862;
    public static final int text_above_score_grid = 2131296863;
    public static final int text_below_score_grid = 2131296864;
    public static final int text_input_password_toggle = 2131296865;
    public static final int textinput_counter = 2131296866;
    public static final int textinput_error = 2131296867;
    public static final int textinput_helper_text = 2131296868;
    public static final int textview_border = 2131296869;
    public static final int textview_choose_template = 2131296870;
    public static final int time = 2131296871;
    public static final int timeout_length = 2131296872;
    public static final int title = 2131296873;
    public static final int titleDividerNoCustom = 2131296874;
    public static final int title_template = 2131296875;
    public static final int toolbar_title = 2131296876;
    public static final int top = 2131296877;
    public static final int topPanel = 2131296878;
    public static final int touch_outside = 2131296879;
    /**
     * Five transition_ ids, 2131296880 to 2131296884. tag_transition_group, higher up, is a
     * separate tag_ entry with its own value.
     */
    public static final int transition_current_scene = 2131296880;
    public static final int transition_layout_save = 2131296881;
    public static final int transition_position = 2131296882;
    public static final int transition_scene_layoutid_cache = 2131296883;
    public static final int transition_transform = 2131296884;
    /**
     * Nine tv_ ids, 2131296885 to 2131296893. They follow the transition_ names because, after the
     * t, r sorts below v.
     */
    public static final int tv_color_upgrade_label = 2131296885;
    public static final int tv_final_game_wins_at = 2131296886;
    public static final int tv_game_wins_at = 2131296887;
    public static final int tv_match_log_instructions = 2131296888;
    public static final int tv_starting_score_dash = 2131296889;
    public static final int tv_switch_alert_points = 2131296890;
    public static final int tv_timeout_teamname = 2131296891;
    public static final int tv_timeout_timer = 2131296892;
    public static final int tv_timeouts_remaining = 2131296893;
    /**
     * The last ten ids run from uniform at 2131296894 to wrap_content at 2131296903.
     */
    public static final int uniform = 2131296894;
    public static final int unlabeled = 2131296895;
    public static final int up = 2131296896;
    public static final int useLogo = 2131296897;
    public static final int view_offset_helper = 2131296898;
    public static final int visible = 2131296899;
    public static final int wide = 2131296900;
    public static final int withText = 2131296901;
    public static final int wrap = 2131296902;
    /**
     * The highest value in the class, 2131296903, leaves 2147483647 − 2131296903 = 16186744 below
     * the largest int. Every value here is positive and fits in an int.
     */
    public static final int wrap_content = 2131296903;

    static {
        // The static initializer runs once, when the class is first initialized, and it is the
        // only place these six values are set. Each assignment fills the gap its field leaves in
        // the run; this one is 2131296849, one above team_roster_list_instructions at 2131296848.
        team_roster_list_item_overflow_button = 2131296849;
        team_roster_list_item_team_name = 2131296850;
        team_roster_list_item_team_record = 2131296851;
        // These two values, 2131296853 and 2131296854, sit just above
        // team_roster_list_progress_bar (2131296852). Changing either would break the one-step run
        // unless the neighbouring values moved as well.
        team_roster_list_view_upsell_icon = 2131296853;
        team_roster_list_view_upsell_text = 2131296854;
        // team_roster_row_background gets 2131296856. Reading any of these six fields from another
        // class first triggers this initializer, whereas reading a constant field does not,
        // because its value is already copied into the reading class.
        team_roster_row_background = 2131296856;
    }
}
