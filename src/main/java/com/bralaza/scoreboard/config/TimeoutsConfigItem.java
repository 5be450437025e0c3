/*
 * Manages the timeouts row: an enable checkbox, a spinner for the number of timeouts and a text
 * field for their length in seconds. The view is inflated once in the constructor, and getView
 * returns that same view. Values come in from ConfigData, a saved bundle or per-sport preferences.
 * They go out to a bundle or back to preferences. The sport id picks the preference set:
 * Volleyball uses the Vb getters and setters, and every other sport uses the Tt ones. Unreadable
 * input falls back to defaults of 60 seconds and 1 or 2 timeouts.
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

import com.bralaza.scoreboard.ConfigScreen;
import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.ScoreboardUtils;

public class TimeoutsConfigItem extends ConfigRule implements View.OnClickListener {

    private View rootView;
    private Spinner timeoutSpinner;
    private EditText lengthEditText;
    private CheckBox enableCheckBox;
    private Context context;
    private Sport sportConfig;

    public TimeoutsConfigItem(Context context, Sport sportConfig) {
        super(context);
        
        this.context = context;
        this.sportConfig = sportConfig;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.config_timeouts, null);
        
        // Set up the the spinner for the number of timeouts.
        timeoutSpinner = rootView.findViewById(R.id.spinner_timeouts);
        // The spinner lists the entries of the timeouts array resource; position p stands for p +
        // 1 timeouts, as setTimeoutCount relies on.
        ArrayAdapter< CharSequence > adapter = ArrayAdapter.createFromResource(context, R.array.array_timeouts, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeoutSpinner.setAdapter(adapter);
        
    	enableCheckBox = rootView.findViewById(R.id.cb_enable_timeouts);
        enableCheckBox.setOnClickListener(this);
    	
        // Set up the edittext for the length of timeouts.
    	lengthEditText = rootView.findViewById(R.id.timeout_length);
    
    	// Should the spinner be enabled?
    	timeoutSpinner.setEnabled(enableCheckBox.isChecked()); 
    	// The spinner and length field start enabled only as far as the checkbox is checked, and
    	// every later path keeps the three in step.
    	lengthEditText.setEnabled(enableCheckBox.isChecked());
    }
    
    /**
     * Fallback length in seconds used when the length text does not parse as a number; it returns
     * 60.
     */
    private int getDefaultLength() {
    	int result = 60;
    	if ("Volleyball".equals(sportConfig.getSportId())) {
    		;
    	}
    	return result;
    }
    
    /**
     * Fallback count used when the spinner yields nothing usable: 2 for the Volleyball sport id,
     * otherwise 1.
     */
    private int getDefaultTimeoutCount() {
    	int result = 1;
    	if ("Volleyball".equals(sportConfig.getSportId())) {
    		result = 2;
    	}
    	return result;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_enable_timeouts) {
        	timeoutSpinner.setEnabled(enableCheckBox.isChecked());
        	lengthEditText.setEnabled(enableCheckBox.isChecked());
        	// A blank or non-positive length reads as 0 here and is replaced with 60, so turning
        	// timeouts on never leaves an empty length. The new state is then written straight to
        	// preferences.
        	if (getTimeoutLength() <= 0) {
        		lengthEditText.setText(String.valueOf(60));
        	}
        	savePreferences();
        }
    }

    /* (non-Javadoc)
     * @see com.bralaza.scoreboard.config.ConfigRule#getView()
     */
    @Override
    public View getView() {
        return rootView;
    }
    
    public void setTimeoutCount(int count) {
    	// Count 3 selects position 2.
    	timeoutSpinner.setSelection(count - 1);
    }
    
    public void setTimeoutLength(int length) {
    	lengthEditText.setText(String.valueOf(length));
    }
    
    public void setTimeoutsEnabled(boolean enabled) {
    	enableCheckBox.setChecked(enabled);
        timeoutSpinner.setEnabled(enabled);
        lengthEditText.setEnabled(enabled);
    }
    
    @Override
    public void loadConfig(ConfigData pConfig) {
        int timeouts=pConfig.getNumTimeouts();
    	enableCheckBox.setChecked(pConfig.isTimeoutsEnabled());
    	timeoutSpinner.setEnabled(pConfig.isTimeoutsEnabled());
    	timeoutSpinner.setSelection(timeouts - 1);
        lengthEditText.setEnabled(pConfig.isTimeoutsEnabled());
        // A non-positive stored length shows as an empty field rather than 0.
        if (pConfig.getTimeoutLength() > 0 ) {
            lengthEditText.setText(String.valueOf(pConfig.getTimeoutLength()));
        } else {
            lengthEditText.setText("");
        }
    }
    
    /* (non-Javadoc)
     * @see com.bralaza.scoreboard.config.ConfigRule#restoreState(android.os.Bundle)
     */
    @Override
    public boolean restoreState(Bundle bundle) {
        // Keys must match those written in saveState. A key that is missing reads as false or 0
        // from the Bundle.
        boolean isEnabled = bundle.getBoolean("Are timeouts enabled?");
        int timeouts = bundle.getInt("Number of Timeouts");
        int length = bundle.getInt("Timeout Length in Seconds");
        enableCheckBox.setChecked(isEnabled);
        timeoutSpinner.setEnabled(isEnabled);
        lengthEditText.setEnabled(isEnabled);
        timeoutSpinner.setSelection(timeouts - 1);
        lengthEditText.setText(String.valueOf(length));
        
        return true;
    }

    /* (non-Javadoc)
     * @see com.bralaza.scoreboard.config.ConfigRule#saveState(android.os.Bundle, boolean)
     */
    @Override
    public boolean saveState(Bundle pBundle, boolean pIsCheckError) {
        CheckBox cb = rootView.findViewById(R.id.cb_enable_timeouts);
        int timeouts = 0, length = 0;
        // When timeouts are off, the count is saved as 0 but the typed length is still kept, so it
        // returns when timeouts are turned back on.
        if (cb.isChecked()){
            timeouts = ConfigScreen.getSpinnerValue(rootView, context, R.id.spinner_timeouts);
            // A result of -1 marks invalid input. It aborts the save only when errors are checked;
            // otherwise -1 is stored as the value.
            if (timeouts == -1 && pIsCheckError){
                return false;
            }
            length = ConfigScreen.readValidatedInt(rootView, context, R.id.timeout_length,
                    context.getString(R.string.config_timeouts_enter_seconds),
                    context.getString(R.string.config_timeouts_acceptable_range), 1);
            if (length == -1 && pIsCheckError) {
                return false;
            }
        } else {
            length = getTimeoutLength();
        }

        pBundle.putBoolean("Are timeouts enabled?", enableCheckBox.isChecked());
        pBundle.putInt("Number of Timeouts", timeouts);
        pBundle.putInt("Timeout Length in Seconds", length);
        
        return true;
    }

    /* (non-Javadoc)
     * @see com.bralaza.scoreboard.config.ConfigRule#refresh()
     */
    @Override
    public void refresh() {
    	// Loading the preferences is posted to the view's message queue.
    	rootView.post(new Runnable() {

			@Override
			public void run() {
				boolean enabled;
				int count;
				int length;

		    	// Runs later on the view's thread through post, then reads the sport's three
		    	// preference values and applies them through the setters.
		    	if ("Volleyball".equals(sportConfig.getSportId())) {
		    		enabled = AppPreferences.getInstance().isVbTimeoutsEnabled(context);
		    		count = AppPreferences.getInstance().getVbTimeoutNumber(context);
		    		length = AppPreferences.getInstance().getVbTimeoutLength(context);
		    	} else {
		    		enabled = AppPreferences.getInstance().isTtTimeoutsEnabled(context);
		    		count = AppPreferences.getInstance().getTtTimeoutNumber(context);
		    		length = AppPreferences.getInstance().getTtTimeoutLength(context);
		    	}
	        	setTimeoutsEnabled(enabled);
	        	setTimeoutCount(count);
	        	setTimeoutLength(length);
			}
    		
    	});
    }
    
	/* (non-Javadoc)
	 * @see com.bralaza.scoreboard.config.ConfigRule#savePreferences()
	 */
    @Override
	public void savePreferences() {
		if ("Volleyball".equals(sportConfig.getSportId())) {
			AppPreferences.getInstance().setVbTimeoutsEnabled(context, getTimeoutsEnabled());
			AppPreferences.getInstance().setVbTimeoutNumber(context, getTimeoutCount());
			AppPreferences.getInstance().setVbTimeoutLength(context, getTimeoutLength());
    	} else {
			AppPreferences.getInstance().setTtTimeoutsEnabled(context, getTimeoutsEnabled());
			AppPreferences.getInstance().setTtTimeoutNumber(context, getTimeoutCount());
			AppPreferences.getInstance().setTtTimeoutLength(context, getTimeoutLength());
    	}
	}
    
    public int getTimeoutCount() {
        // Prefers parsing the selected item's text, so an item "3" gives 3. If there is no item
        // but the position is valid, the position plus one is used when it falls in 1 to 5; for
        // example, position 2 gives 3. An empty spinner or text that does not parse gives the
        // sport default.
        Object countObject = timeoutSpinner.getSelectedItem();
        int index = timeoutSpinner.getSelectedItemPosition();
    	boolean isEmpty = (countObject == null && index == Spinner.INVALID_POSITION);
        
        int count = 1;
        if (isEmpty) {
        	count = getDefaultTimeoutCount();
        } else if(countObject != null) {
        	try {
        		count = Integer.parseInt(String.valueOf(countObject));
        	} catch (Exception e) {
        		count = getDefaultTimeoutCount();
        	}
        } else {
        	index++;
        	if (index > 0 && index <=5) {
        		count = index;
        	} else {
        		count = getDefaultTimeoutCount();
        	}
        }
        return count;
    }
	
    public int getTimeoutLength() {
        // Text is trimmed first, so " 45 " gives 45. Blank text gives 0, and text that does not
        // parse, such as "abc", gives the 60-second default.
        Object lengthObject = lengthEditText.getText();
        String lengthString = String.valueOf(lengthObject).trim();
        boolean isEmpty = ScoreboardUtils.isBlank(lengthString);
        
        int length = 0;
        if (!isEmpty) {
        	try {
        		length = Integer.parseInt(lengthString);
        	} catch (Exception e) {
        		length = getDefaultLength();
        	}
        }
        return length;
    	
    }
    
    public boolean getTimeoutsEnabled() {
    	return enableCheckBox.isChecked();
    }
}
