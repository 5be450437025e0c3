/*
 * Holds two independent checkboxes, one enabling the switch-sides button and one switching sides
 * automatically after each game. Their state moves between ConfigData, a Bundle and callers
 * through plain getters and setters; nothing here touches preferences or validates input.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;

/**
 * @description 比赛中交换场地的规则设定
 */
public class SwitchSidesConfig extends ConfigRule {
	private View rootView;				// 布局视图对象
	private CheckBox 
	switchSidesBox,  					// 是否启用交换场地的复选框
	autoSwitchBox; 						// 是否自动交换的复选框
	
	public SwitchSidesConfig(Context context) { // 构造函数
		super(context);
		// 获取布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		rootView = inflater.inflate(R.layout.config_switch, null);
		// 获取复选框组件
		switchSidesBox = rootView.findViewById(R.id.cb_enable_switch_button); 
		autoSwitchBox = rootView.findViewById(R.id.cb_enable_auto_switch); 
	}
	
	@Override public View getView() { return rootView; }
	
	// 载入交换场地的设置（是否，是否自动）
	@Override
	public void loadConfig(ConfigData configData) {
		switchSidesBox.setChecked(configData.isSwitchButtonEnabled());
		autoSwitchBox.setChecked(configData.isAutoSwitch());
	}
	
	// 设置是否在每局后自动交换场地
	public void setAutoSwitch(boolean bool) { autoSwitchBox.setChecked(bool); }
	
	@Override
	public boolean restoreState(Bundle configState) {
		boolean setSwitchSides = configState.getBoolean("Enable Switch Sides");
		boolean setAutoSwitch = configState.getBoolean("Automatically Switch Sides After Game");
		// Missing keys read as false, so an empty Bundle clears both boxes.
		switchSidesBox.setChecked((setSwitchSides) ? true : false);
		autoSwitchBox.setChecked((setAutoSwitch) ? true : false);
		return true;
	}
	
	@Override
	public boolean saveState(Bundle configState, boolean isValidationRequired) {
		configState.putBoolean("Enable Switch Sides", switchSidesBox.isChecked());
		configState.putBoolean("Automatically Switch Sides After Game", autoSwitchBox.isChecked());
		// There is nothing to check, so saving always succeeds.
		return true;
	}
	
	public void setSwitchSides(boolean isEnabled) { switchSidesBox.setChecked(isEnabled); }
	public boolean isAutoSwitch() { return autoSwitchBox.isChecked(); }
	public boolean isSwitchSides() { return switchSidesBox.isChecked(); }
}
