/*
 * Manages the starting-score panel: a checkbox that enables two fields for the left and right
 * side's opening score. saveState reads the wins-at value from the shared PointsConfig, so a
 * starting score is accepted only when it is below the points needed to win. Bundle state covers
 * every sport, but preferences are read and written only when the sport id is Volleyball; table
 * tennis and any other id leave them untouched. The click handler ties both fields' enabled state
 * to the checkbox.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.Sport;

/**
 * @description 针对竞技项目的局（盘）首分数设置
 */
public class StartingScoreConfig extends ConfigRule implements View.OnClickListener {
	private View rootView; 								// 根视图对象
	private Sport settings; 							// 记分板设置对象（主信息）
	/**
	 * Shared with the points panel; saveState reads its current wins-at field, so both panels must
	 * show the same match.
	 */
	private PointsConfig pointsConfig; 					// 该项目基本分数及相关设置对象
	private EditText leftEdit, rightEdit; 				// 本方、对方初始分数的编辑输入框
	private CheckBox enableCheckBox; 					// 是否启用首分默认分数的设置复选框

	public StartingScoreConfig(Context context, Sport settings, PointsConfig pointsConfig) { 
		super(context); 
		this.settings = settings;
		this.pointsConfig = pointsConfig;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.rootView = inflater.inflate(R.layout.config_starting_score, null); 
		if ( this.rootView != null ) {
            this.enableCheckBox = this.rootView.findViewById(R.id.cb_enable_starting_score);
            this.enableCheckBox.setOnClickListener(this);
            this.leftEdit = this.rootView.findViewById(R.id.et_starting_score_left);
            this.rightEdit = this.rootView.findViewById(R.id.et_starting_score_right);
        }
	}
	
	/**
	 * 获取视图对象
	 * @return 首分设置视图对象
	 */
	@Override public View getView() { return this.rootView; }
	public void setLeftScore(int leftScore) { this.leftEdit.setText(String.valueOf(leftScore)); } // 设置左方初始分数的显示
	
	// 加载首分预设值
	@Override
	public void loadConfig(ConfigData configData) {
		this.enableCheckBox.setChecked((configData.isStartingScoreEnabled()) ? true : false);
		this.leftEdit.setEnabled(this.enableCheckBox.isChecked());
		this.rightEdit.setEnabled(this.enableCheckBox.isChecked());
		// Scores are shown even when the checkbox is off; they are just not editable then.
		this.leftEdit.setText("" + configData.getStartingScoreLeft());
		this.rightEdit.setText("" + configData.getStartingScoreRight());
	}
	
	/**
	 * 设置记分板设置主对象
	 * @param settings 记分板设置主对象
	 */
	@Override
	public void setMatch(Sport settings) { this.settings = settings; }
	public void setEnabledState(boolean isEnabled) { // 设置首分开启复选框、初始分数输入栏的属性
		this.enableCheckBox.setChecked(isEnabled);
		this.leftEdit.setEnabled(isEnabled);
		this.rightEdit.setEnabled(isEnabled);
	}
	
	@Override
	public boolean restoreState(Bundle configState) {
		// Missing keys give false and 0, so an empty Bundle leaves the box unchecked and both
		// fields at 0.
		boolean isStartingScoreEnabled = configState.getBoolean("Starting Score Enabled");
		int leftStartingScore = configState.getInt("Left Starting Score");
		int rightStartingScore = configState.getInt("Right Starting Score");
		this.enableCheckBox.setChecked(isStartingScoreEnabled);
		this.leftEdit.setEnabled(this.enableCheckBox.isChecked());
		this.leftEdit.setText(String.valueOf(leftStartingScore));
		this.rightEdit.setEnabled(this.enableCheckBox.isChecked());
		this.rightEdit.setText(String.valueOf(rightStartingScore));
		return true;
	}
	
	@Override
	public boolean saveState(Bundle configState, boolean isValidationRequired) {
		int leftStartingScore = 0;
		int rightStartingScore = 0;
		// With the box unchecked, both scores are saved as 0 whatever the fields hold.
		if (this.enableCheckBox.isChecked()) {
			String leftStartingScoreText = this.leftEdit.getText().toString().trim();
			// A blank left field blocks the save only under validation; otherwise it counts as 0.
			if (isValidationRequired && (leftStartingScoreText.length() == 0)) {
				Toast.makeText(this.context, this.context.getString(R.string.config_starting_score_validate_left_score), Toast.LENGTH_SHORT).show();
				return false;
			}
			leftStartingScore = leftStartingScoreText.length() > 0 ? Integer.parseInt(leftStartingScoreText) : 0;
			String rightStartingScoreText = this.rightEdit.getText().toString().trim();
			if (isValidationRequired && (rightStartingScoreText.length() == 0)) {
				Toast.makeText(this.context, this.context.getString(R.string.config_starting_score_validate_right_score), Toast.LENGTH_SHORT).show(); 
				this.rightEdit.requestFocus(); return false; 
			} 
			
			rightStartingScore = rightStartingScoreText.length() > 0 ? Integer.parseInt(rightStartingScoreText) : 0; // 对左右分数进行检验
			// The limit comes from the points panel at save time, not from any saved state.
			int pointsDefault = pointsConfig.getWinsAt();
			// 分数设置不可比得胜所需分数大
			if (isValidationRequired && leftStartingScore >= pointsDefault) { 
				Toast.makeText(this.context, this.context.getString(R.string.config_starting_score_too_large) + " (" + pointsDefault + ")", Toast.LENGTH_SHORT).show(); 
				this.leftEdit.requestFocus(); return false; 
			} 
			
			if (isValidationRequired && rightStartingScore >= pointsDefault) { 
				Toast.makeText(this.context, this.context.getString(R.string.config_starting_score_too_large) + " (" + pointsDefault + ")", Toast.LENGTH_SHORT).show(); 
				this.rightEdit.requestFocus(); 
				return false; 
			} 
		}
		
		configState.putBoolean("Starting Score Enabled", this.enableCheckBox.isChecked());
		configState.putInt("Left Starting Score", leftStartingScore);
		configState.putInt("Right Starting Score", rightStartingScore);
		// Preferences take the raw field values, which can differ from the zeros put into the
		// Bundle when the box is off.
		savePreferences();
		return true;
	}
	
	// 更新首分默认设置
	@Override
	public void refresh() {
		// Runs later on the UI thread; only volleyball has stored starting scores, so for other
		// sports the fields keep what they show.
		this.rootView.post(() -> {
			if (settings.getSportId().equals("Volleyball")) {
				boolean isEnabled = (Boolean) AppPreferences.getInstance().getPreference(context, "Is Starting Score Enabled");
				int leftScore = (Integer) AppPreferences.getInstance().getPreference(context, "What's the left starting score");
				int rightScore = (Integer) AppPreferences.getInstance().getPreference(context, "What's the right starting score");
				setEnabledState(isEnabled);
				setLeftScore(leftScore);
				setRightScore(rightScore);
			} else if (settings.getSportId().equals("Table Tennis")) {
				// 乒乓球不读取首分设置
			}
		});
	}
	
	/**
	 * 设置右方发球初始分数
	 * @param rightScore 右方发球初始分数
	 */
	public void setRightScore(int rightScore) { this.rightEdit.setText(String.valueOf(rightScore)); }
	
	/**
	 * 保存首分默认分数设置对象
	 */
	@Override
	public void savePreferences() {
		// These keys match the ones refresh reads, so a volleyball save is what a later refresh
		// restores.
		if (settings.getSportId().equals("Volleyball")) {
			AppPreferences.getInstance().setPreference(context, "Is Starting Score Enabled", Boolean.valueOf(this.enableCheckBox.isChecked()));
			AppPreferences.getInstance().setPreference(context, "What's the left starting score", Integer.valueOf(getLeftScore()));
			AppPreferences.getInstance().setPreference(context, "What's the right starting score", Integer.valueOf(getRightScore()));
		} else if (settings.getSportId().equals("Table Tennis")) {
			// 乒乓球不保存首分设置
		}
	}
	
	/**
	 * 获取左方发球初始分数
	 * @return 左方发球初始分数
	 */
	public int getLeftScore() {
		// Blank text gives 0; other text goes through Integer.valueOf and is unboxed.
		String trimmedValue = leftEdit.getText().toString().trim();
		if (!trimmedValue.equals("")) {
			return Integer.valueOf(trimmedValue);
		}
		return 0;
	}
	
	/**
	 * 获取右方发球初始分数
	 * @return 右方发球初始分数
	 */
	public int getRightScore() {
		String trimmedValue = rightEdit.getText().toString().trim();
		if (!trimmedValue.equals("")) {
			return Integer.valueOf(trimmedValue);
		}
		return 0;
	}

	/**
	 * 单击开启复选框的事件处理
	 */
	@Override
	public void onClick(View view) {
		// Only the enable checkbox is wired to this listener; the fields follow its new state but
		// keep their text.
		if (view.getId() == R.id.cb_enable_starting_score) {
			this.leftEdit.setEnabled(this.enableCheckBox.isChecked());
			this.rightEdit.setEnabled(this.enableCheckBox.isChecked());
		}
	}
}
