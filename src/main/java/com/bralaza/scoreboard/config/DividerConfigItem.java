/*
 * Supplies a config row that shows a titled divider line and keeps no state. getView inflates the
 * divider layout each time it is called and sets its title text. restoreState and saveState store
 * nothing and always return true, so this row never stops a save.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralaza.scoreboard.R;

/**
 * Use a ConfigRule to wrap a divider line.
 */
public class DividerConfigItem extends ConfigRule {
    private String title;

    public DividerConfigItem(Context mContext, String title) {
        super(mContext);
        this.title = title;
    }
    
    @Override
    public View getView() {
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.config_divider_line_with_title, null);
        TextView tv = v.findViewById(R.id.divider_title);
    	tv.setText(title);
    	return v;
    }
    
	@Override
	public boolean restoreState(Bundle pBundle) {
		return true;
	}

	@Override
	public boolean saveState(Bundle pBundle, boolean pIsCheckError) {
		return true;
	}

}
