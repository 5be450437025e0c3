/*
 * Builds the points-to-win settings panel: a wins-at field, a cap checkbox and a cap field, kept
 * in step across four stores. loadConfig fills the widgets from ConfigData, and restoreState and
 * saveState move them through a Bundle under fixed string keys. refresh and savePreferences move
 * them to and from AppPreferences, choosing volleyball or table-tennis keys by sport id. validate
 * compares the live match score with the wins-at value, and the checkbox click handler adjusts the
 * cap field and persists the result at once.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaza.scoreboard.ConfigScreen;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.Sport;

/**
 * @description 针对比赛胜利分数（点数）的设置规则。点数竞技项目需检查相关设置
 *
 */

public class PointsConfig extends ConfigRule implements View.OnClickListener {
	/**
	 * Root of the inflated config_points layout; every widget is looked up inside it, and getView
	 * hands it to the caller.
	 */
	private View rootView;
	/**
	 * Settings object; only getGameLabel and getSportId are read from it here.
	 */
	private Sport settings; 			// 记分板主设置对象
	private CheckBox capCheckBox; 		// 是否使用上限分数的复选框
	private EditText capEdit, winsEdit; // 最大上限分数、游戏或比赛胜利所需分数
	
	public PointsConfig(Context context, Sport settings) { // 构造器
		super(context);
		this.settings = settings;
		// 加载视图
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.config_points, null);
		
		capCheckBox = rootView.findViewById(R.id.cb_enable_score_cap);
		capCheckBox.setOnClickListener(this);
		capEdit = rootView.findViewById(R.id.edit_cap_at);
		winsEdit = rootView.findViewById(R.id.edit_game_wins_at);
		// The cap field starts editable only when the layout's checkbox starts checked;
		// loadConfig, restoreState and setCapEnabled later keep the two in step.
		if (!capCheckBox.isChecked()) { capEdit.setEnabled(false); }
		TextView templateCapText = rootView.findViewById(R.id.tv_game_wins_at);
		if (templateCapText != null) {
			// The label is the sport's game label followed by the wins-at text, so its wording
			// follows the Sport given here, not one passed later through setMatch.
			templateCapText.setText(settings.getGameLabel(false) + " " + context.getString(R.string.config_points_wins_at));
		}
	}
	
	@Override public View getView() { return rootView; } 		    // 获取视图对象
	public void setCapScore(int capScore) { capEdit.setText(String.valueOf(capScore)); } // 设置最大上限分数
	
	// 加载分数设置数据(最大分数，每盘得分)
	@Override
	public void loadConfig(ConfigData data) {
		int winsAt = data.getGameWinsAt();
		if (winsEdit != null && winsAt > 0) {
			winsEdit.setText(String.valueOf(winsAt));
		} else {
			winsEdit.setText("");
		}
		capCheckBox.setChecked(data.isCapEnabled() ? true : false);
		capEdit.setEnabled(capCheckBox.isChecked());
		// 未设置上限分数时以胜利分数加2为默认值
		int capAt = data.getGameCap();
		// A stored cap of zero or less means none was set; it becomes winsAt + 2 and is written
		// back into data, so with winsAt 21 the cap shows and stores 23.
		if (capAt <= 0) {
			capAt = winsAt + 2;
			data.setGameCap(capAt);
		}
		// Reached only when winsAt + 2 is still not positive, for example winsAt -2 or lower; the
		// field is then left blank instead of showing a number.
		if (capAt <= 0) {
			capEdit.setText("");
		} else {
			capEdit.setText(String.valueOf(capAt));
		}
	}
	
	@Override
	public void setMatch(Sport settings) { this.settings = settings; } // 设置记分板主设置对象
	public void setCapEnabled(boolean isEnabled) { 	// 设置上限分数是否可用
		this.capCheckBox.setChecked(isEnabled);
		this.capEdit.setEnabled(isEnabled);
	}
	
	@Override
	public boolean restoreState(Bundle configState) { // 从Bundle恢复分数设置
		// A missing key reads as 0 or false, the Bundle defaults, so an empty Bundle gives a
		// wins-at of 0, an unchecked cap box and a cap of 0.
		int winsAt = configState.getInt("Points Per Game");
		boolean isCapEnabled = configState.getBoolean("Is the game cap enabled?");
		int capScore = configState.getInt("Regular Game Cap Score");
		winsEdit.setText(String.valueOf(winsAt));
		setCapEnabled(isCapEnabled);
		capEdit.setText(String.valueOf(capScore));
		return true;
	}
	
	@Override
	public boolean saveState(Bundle configState, boolean isValidationRequired) { // 保存分数设置，需要时进行验证
		// 保存获胜所需分数
		int pointsPerGame = ConfigScreen.readValidatedInt(this.rootView, this.context, R.id.edit_game_wins_at, this.context.getString(R.string.config_points_required_to_win), this.context.getString(R.string.config_points_minimum), 1);
		// readValidatedInt is called with a minimum of 1; a result of -1 counts as failure and
		// stops the save only when validation is required.
		if (pointsPerGame == -1 && isValidationRequired) { return false; }
		configState.putInt("Points Per Game", pointsPerGame);
		// 保存游戏上限分开关
		int capScore = 0;
		CheckBox capCheckBox = this.rootView.findViewById(R.id.cb_enable_score_cap);
		if (capCheckBox.isChecked()) {
			// The cap's lower bound is the wins-at value just read, so with 21 points to win a cap
			// of 20 is refused while 21 and up pass.
			capScore = ConfigScreen.readValidatedInt(this.rootView, this.context, R.id.edit_cap_at, this.context.getString(R.string.config_points_missing_score_cap), this.context.getString(R.string.config_points_minimum_score_cap) + " " + pointsPerGame + ".", pointsPerGame);
			if (capScore == -1 && isValidationRequired) { return false; }
		} else {
			// With the cap off, whatever the field holds is still saved, so re-enabling the cap
			// later brings the old value back.
			capScore = getCapScore();
		}
		configState.putBoolean("Is the game cap enabled?", this.capCheckBox.isChecked());
		configState.putInt("Regular Game Cap Score", capScore);
		return true;
	}
	
	// 检查当前比分是否与获胜分数设置冲突
	@Override
	public boolean validate(ConfigData configData, MatchData matchData, TeamData leftTeamData, TeamData rightTeamData) {
		int leftScore = matchData.getCurrentGameScore(1);
		int rightScore = matchData.getCurrentGameScore(2);
		// A game counts as already decided when either side has reached winsAt and leads by at
		// least 2: with winsAt 21, a score of 25-23 fails and the toast names 25 as the least
		// wins-at value, while 21-20 passes because the gap is only 1.
		int diff = Math.abs(leftScore - rightScore);
		int winsAt = getWinsAt();
		if ((leftScore >= winsAt || rightScore >= winsAt) && diff > 1) {
				String toastText = context.getString(R.string.config_game_type_current_score_is) + " " + leftScore + " - " + rightScore + "." + "\n" + "'" + settings.getGameLabel(false) + " " + context.getString(R.string.config_points_wins_at_minimum) + " " + (leftScore > rightScore ? leftScore : rightScore) + ".";
				Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Focus moves to the wins-at field so the user can raise it.
				winsEdit.requestFocus();
				return false;
		}
		return true;
	}
	
	/**
	 * 刷新设置组件上的值（从预设文件读出保存的值）
	 */
	@Override
	public void refresh() {
		// Posting to the root view runs the reads on the UI thread after pending work, so the
		// widgets change some time after refresh returns.
		rootView.post(new Runnable() {
			@Override public void run() {
				int winsAt = 0;
				boolean hasCap = false;
				int capPoint = 0;
				// Only these two sport ids have stored keys; for any other id the zero and false
				// defaults above are applied to the widgets.
				if (settings.getSportId().equals("Volleyball")) {
					winsAt = AppPreferences.getInstance().getVbGameWinsAt(context);
					hasCap = AppPreferences.getInstance().hasVbGameCap(context);
					capPoint = AppPreferences.getInstance().getVbGameCapPoint(context);
				} else if (settings.getSportId().equals("Table Tennis")) {
					winsAt = AppPreferences.getInstance().getTtGameWinsAt(context);
					hasCap = AppPreferences.getInstance().hasTtGameCap(context);
					capPoint = AppPreferences.getInstance().getTtGameCapPoint(context);
				}
				setWinsAt(winsAt);
				setCapEnabled(hasCap);
				setCapScore(capPoint);
			}
		});
	}
	
	/**
	 * 设置获胜所需点数
	 * @param points 得分点数
	 */
	public void setWinsAt(int points) {
		winsEdit = rootView.findViewById(R.id.edit_game_wins_at);
		if (winsEdit != null) {
			winsEdit.setText(String.valueOf(points));
		}
	}
	
	/**
	 * 保存设置组件上的值（预设）
	 */
	@Override
	public void savePreferences() {
		if (settings.getSportId().equals("Volleyball")) {
			AppPreferences.getInstance().setVbGameWinsAt(context, getWinsAt());
			AppPreferences.getInstance().setVbHasGameCap(context, capCheckBox.isChecked());
			AppPreferences.getInstance().setVbGameCapPoint(context, getCapScore());
		} else {
			AppPreferences.getInstance().setTtGameWinsAt(context, getWinsAt());
			AppPreferences.getInstance().setTtHasGameCap(context, capCheckBox.isChecked());
			AppPreferences.getInstance().setTtGameCapPoint(context, getCapScore());
		}
	}
	
	/**
	 * 获取限制可达点数
	 * @return 限制可达点数
	 */
	public int getCapScore() {
		// A blank or whitespace-only field gives 0; any other text is parsed with
		// Integer.parseInt.
		String trimmedValue = String.valueOf(capEdit.getText()).trim();
		if (!trimmedValue.equals("")) {
			return Integer.parseInt(trimmedValue);
		}
		return 0;
	}
	
	/**
	 * 获取得胜所需最低分数
	 * @return 得胜所需最低分数
	 */
	public int getWinsAt() {
		// Same parsing as getCapScore, applied to the wins-at field, which setWinsAt may have
		// looked up again by id.
		String trimmedValue = String.valueOf(winsEdit.getText()).trim();
		if (!trimmedValue.equals("")) {
			return Integer.parseInt(trimmedValue);
		}
		return 0;
	}
	
	/**
	 * 是否启用分数上限
	 * @return 是否启用分数上限
	 */
	public boolean isCapEnabled() { return this.capCheckBox.isChecked(); }

	/**
	 * “设置最高分数上限”复选框的控制逻辑
	 */
	@Override
	public void onClick(View v) {
		// 1. 根据复选框状态更新上限分数输入框
		// 1.1 如果“启用分数上限”被勾上，则“最高分数上限”变成可用状态
		if (v.getId() == R.id.cb_enable_score_cap) {
			capEdit.setEnabled(capCheckBox.isChecked());
			// 1.2 未勾选且上限分数未填写时，以胜利分数加２为默认值
			if (!capCheckBox.isChecked() && getCapScore() <= 0) {
				capEdit.setText(String.valueOf(getWinsAt() + 2));
			}
			// 1.3 如果用户提交的最高上限分数比胜利最小分数还小时，以上限分数等上胜利分数加２为默认值
			if (capCheckBox.isChecked() && getCapScore() < getWinsAt()) {
				capEdit.setText(String.valueOf(getWinsAt() + 2));
			}
		}
		// Runs on each click handled here, so the checkbox state and both fields go to preferences
		// at once, before any saveState.
		savePreferences();
	}
}
