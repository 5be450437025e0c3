/*
 * Shows a spinner for how often the table-tennis serve changes hands and maps its position to an
 * interval: position 0 means every 2 points, any later position every 5. loadConfig, restoreState
 * and refresh all set the spinner through setServeCount, while saveState and savePreferences read
 * it back through getServeInterval; saveState also writes the preference each time it runs.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.preferences.AppPreferences;

/**
 * @description 针对乒乓球的发球替换设置（每２或５个发球后更换发球队员）
 */
public class ServeEveryConfig extends ConfigRule {
	private View rootView; 						// 根布局图
	private Spinner serveSpinner; 				// 发球设置选择框
	
	public ServeEveryConfig(Context context) {	// 构造函数
		super(context);
		
		// 获取布局视图
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		rootView = inflater.inflate(R.layout.layout_pong_serve_every, null);
		
		// 发球次数选择框
		serveSpinner = rootView.findViewById(R.id.spinner_pong_serve_count);
		
		// spinner serveCount adapter
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.array_pong_serve_counts, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serveSpinner.setAdapter(adapter);
	}
	
	/*
	 * 获取设置选择框的内容
	 * @return 2 or 5
	 */
	private int getServeInterval() {
		int interval = 2;
		// Position 0 gives 2; every later position gives 5, whatever text the array shows there.
		if (serveSpinner.getSelectedItemPosition() > 0) {
			interval = 5;
		}
		return interval;
	}
	
	/*
	 * 获取设置视图（乒乓球每2个或每5个分数替换发球）
	 * @return 乒乓球每2个或每5个分数替换发球设置的视图
	 */
	@Override public View getView() { return rootView; }
	
	/*
	 * 根据分发参数设置乒乓球设置选择框的选项
	 * @param serveCount 替换发球的频度
	 */
	public void setServeCount(int serveCount) {
		// Only an exact 2 selects the first entry; 5 and any other value, including the 0 a
		// missing Bundle key yields, select the second.
		if ( serveCount == 2 ) {
			serveSpinner.setSelection(0);
		} else {
			serveSpinner.setSelection(1);
		}
	}
	@Override
	public void loadConfig(ConfigData configData) {
		int serveInterval = configData.getChangeServeEvery();
		setServeCount(serveInterval);
	}
	
	@Override
	public boolean restoreState(Bundle configState) {
		int serveCount = configState.getInt("Change Serve Every X Points");
		setServeCount(serveCount);
		return true;
	}
	
	@Override
	public boolean saveState(Bundle configState, boolean isValidationRequired) {
		configState.putInt("Change Serve Every X Points", getServeInterval());
		// Saving the Bundle state also stores the choice in preferences, which is what refresh
		// later reads.
		savePreferences();
		return true;
	}
	
	// 更新选项内容
	@Override
	public void refresh() {
		rootView.post( new Runnable() {
			@Override
			public void run() {
				// Runs later on the UI thread through the posted Runnable; the stored Integer is
				// unboxed and mapped through setServeCount.
				int serveCount = (Integer) AppPreferences.getInstance().getPreference(context, "shared_pref_config_pong_serve_count");
				setServeCount(serveCount);
			}
		});
	}
	
	@Override
	public void savePreferences() {
		AppPreferences.getInstance().setPreference(context, "shared_pref_config_pong_serve_count", Integer.valueOf(getServeInterval()));
	}
}
