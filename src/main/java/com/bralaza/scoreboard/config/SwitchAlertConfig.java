/*
 * Controls the switch-sides alert panel: a checkbox that enables a points field, an audio checkbox
 * and a sound spinner filled from the switch-alert audio array. Turning the alert on calls
 * uncheckSwitchAlert on the BestOfXRule passed in, and disableAlert gives other rules a way to
 * turn it off. State moves through a Bundle, where the sound is kept as the selected item's text,
 * and through AppPreferences, which saveState also writes each time. selectAudio turns such text
 * back into a spinner position.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bralaza.scoreboard.ConfigScreen;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.preferences.AppPreferences;

/**
 * @description 交换场地提醒的设置（达到指定点数时提醒，可选提示音效）
 */
public class SwitchAlertConfig extends ConfigRule implements View.OnClickListener {
	private View rootView; 							// 布局对象
	private CheckBox 
	alertBox, 										// 是否启用交换场地提醒的复选框对象
	audioBox; 										// 是否启用音效的复选框对象
	private EditText pointsEdit; 					// 点数输入框
	private Spinner audioSpinner; 					// 选择音效的选择框
	/**
	 * May be null; onClick checks before calling it.
	 */
	private BestOfXRule listener; 					// 启用提醒时需通知的设置规则

	// SwitchAlertConfig构造函数
	public SwitchAlertConfig(Context context, BestOfXRule bestOfXConfig) { 
		super(context); 
		listener = bestOfXConfig;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		rootView = inflater.inflate(R.layout.config_switch_alert, null); 
		if ( rootView != null ) {
            this.alertBox = rootView.findViewById(R.id.cb_enable_switch_alert);
            this.alertBox.setOnClickListener(this);
            this.pointsEdit = rootView.findViewById(R.id.et_points);
            this.audioBox = rootView.findViewById(R.id.cb_enable_switch_alert_audio);
            this.audioBox.setOnClickListener(this);
            this.audioSpinner = rootView.findViewById(R.id.spinner_switch_alert_audio);
            // 填充音效选择框内容
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.array_switch_alert_audio, android.R.layout.simple_spinner_item);
            // 指定dropdown视图
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.audioSpinner.setAdapter(adapter);
            // At construction the spinner's enabled state follows the audio box as the layout sets
            // it.
            this.audioSpinner.setEnabled(this.audioBox.isChecked());
        }
	}
	@Override
	public View getView() { return rootView; }
	public void setPoints(int points) { pointsEdit.setText(String.valueOf(points)); }
	
	@Override
	public void loadConfig(ConfigData configData) {
		alertBox.setChecked(configData.isSwitchAlertEnabled());
		pointsEdit.setText(String.valueOf(configData.getSwitchPoint()));
		// setAlertEnabled also sets the spinner's enabled state to the alert state, not to the
		// audio state.
		setAlertEnabled(configData.isSwitchAlertEnabled());
		audioBox.setEnabled(configData.isSwitchAlertEnabled());
		audioBox.setChecked(configData.isSwitchAlertAudioEnabled());
		selectAudio(configData.getSwitchAlertAudio());
	}
	
	// 设置提醒复选框及相关组件的可用状态
	public void setAlertEnabled(boolean isEnabled) {
		alertBox.setChecked(isEnabled);
		pointsEdit.setEnabled(isEnabled);
		audioBox.setEnabled(isEnabled);
		audioSpinner.setEnabled(isEnabled);
	}
	
	@Override
	public boolean restoreState(Bundle configState) {
		boolean isAlertEnabled = configState.getBoolean("Switch Alert Checkbox");
		int points = configState.getInt("Switch Sides every X Points");
		boolean isAlertAudioEnabled = configState.getBoolean("Switch Alert Audio Enabled");
		String audio = configState.getString("Switch Alert Audio Sound");
		alertBox.setChecked(isAlertEnabled);
		pointsEdit.setText(String.valueOf(points));
		audioBox.setChecked(isAlertAudioEnabled);
		selectAudio(audio);
		// Called last, so the points field, audio box and spinner end up enabled exactly when the
		// alert is enabled, whatever the audio flag says.
		setAlertEnabled(isAlertEnabled);
		return true;
	}
	
	@Override
	public boolean saveState(Bundle configState, boolean isValidationRequired) {
		// Validation with a minimum of 1 runs only when the alert is checked; a -1 result stops
		// the save only if validation is required.
		if (alertBox.isChecked()) {
			int points = ConfigScreen.readValidatedInt(rootView, context, R.id.et_points, context.getString(R.string.config_switch_alert_show_at_point), context.getString(R.string.config_switch_alert_minimum), 1); 
			if ((points == -1) && isValidationRequired) { return false; } 
		}
		
		// The saved value is read again from the field, so with the alert off or validation
		// skipped it may be 0 or below 1; blank text gives 0.
		int points = 0;
		String pointsStr = pointsEdit.getText().toString().trim();
		if ( pointsStr.length() > 0 )
			points = Integer.parseInt(pointsStr);
		
		configState.putBoolean("Switch Alert Checkbox", alertBox.isChecked());
		configState.putInt("Switch Sides every X Points", points);
		configState.putBoolean("Switch Alert Audio Enabled", audioBox.isChecked());
		// The sound is stored as the spinner item's text, which selectAudio matches on restore.
		configState.putString("Switch Alert Audio Sound", audioSpinner.getSelectedItem().toString());
		savePreferences();
		return true;
	}
	
	// 刷新预设置
	@Override
	public void refresh() {
		rootView.post(new Runnable() {
			@Override public void run() {
				boolean isEnabled = (Boolean) AppPreferences.getInstance().getPreference(context, "Is Switch Alert Enabled");
				int points = (Integer) AppPreferences.getInstance().getPreference(context, "How many points before switch alert is displayed");
				setAlertEnabled(isEnabled);
				setPoints(points);
				boolean isAudioEnabled = (Boolean) AppPreferences.getInstance().getPreference(context, "Is Switch Alert Audio Enabled");
				// The audio box is usable only while the alert is on, but the spinner follows the
				// stored audio flag.
				audioBox.setEnabled(alertBox.isChecked());
				audioBox.setChecked(isAudioEnabled);
				audioSpinner.setEnabled(isAudioEnabled);
				// The stored sound is applied only when audio is on; otherwise the spinner keeps
				// its current selection.
				if (isAudioEnabled) {
					String audio = (String) AppPreferences.getInstance().getPreference(context, "Which sound file to play for switch alert");
					selectAudio(audio);
				}
			}
		});
	}
	
	public void selectAudio(String audio) {
		// A null name leaves the spinner as it is.
		if (audio == null) { return; }
		String[] audioArray = context.getResources().getStringArray(R.array.array_switch_alert_audio);
		// Text that matches no entry selects position 0; the first exact match wins.
		int indexToSelect = 0;
		for (int index = 0; index < audioArray.length; index++) {
			String audioChoice = audioArray[index];
			if (audio.equals(audioChoice)) {
				indexToSelect = index;
				break;
			}
		}
		audioSpinner.setSelection(indexToSelect);
	}
	
	@Override
	public void savePreferences() {
		AppPreferences.getInstance().setPreference(context, "Is Switch Alert Enabled", Boolean.valueOf(alertBox.isChecked()));
		AppPreferences.getInstance().setPreference(context, "How many points before switch alert is displayed", Integer.valueOf(getPoints()));
		// Audio counts as enabled only when its box is both checked and enabled, so a checked box
		// under a disabled alert stores false.
		AppPreferences.getInstance().setPreference(context, "Is Switch Alert Audio Enabled", Boolean.valueOf(audioBox.isChecked() && audioBox.isEnabled()));
		AppPreferences.getInstance().setPreference(context, "Which sound file to play for switch alert", audioSpinner.getSelectedItem().toString());
	}
	
	public int getPoints() {
		String trimmedValue = pointsEdit.getText().toString().trim();
		if (!trimmedValue.equals("")) {
			return Integer.valueOf(trimmedValue);
		}
		return 0;
	}
	
	// 取消勾选交换场地提醒并禁用相关组件
	public void disableAlert() {
		// Acts only on a checked alert; the toast text is fixed here rather than taken from
		// resources.
		if (alertBox.isChecked()) {
			Toast.makeText(context, "Unchecking 'Outdoor' Switch Alert Setting", Toast.LENGTH_LONG).show();
			this.alertBox.setChecked(false);
			this.pointsEdit.setEnabled(false);
			this.audioBox.setEnabled(false);
			this.audioSpinner.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cb_enable_switch_alert) {
			this.pointsEdit.setEnabled(this.alertBox.isChecked());
			if (this.alertBox.isChecked()) {
				// Turning the alert on tells the BestOfXRule through uncheckSwitchAlert; turning
				// it off also clears the audio box.
				if (this.listener != null) {
					this.listener.uncheckSwitchAlert();
				}
				this.audioBox.setEnabled(true);
			} else {
				this.audioBox.setEnabled(false);
				this.audioBox.setChecked(false);
			}
			this.audioSpinner.setEnabled(this.alertBox.isChecked());
		}
		// Runs for both checkboxes and overrides the spinner state set just above, so the spinner
		// ends up enabled exactly when the audio box is checked.
		this.audioSpinner.setEnabled(this.audioBox.isChecked());
        // After any click, a blank or non-positive points field is filled with 7.
        if (getPoints() <= 0) {
        	pointsEdit.setText(String.valueOf(7));
        }
    }
}
