/*
 * Supplies a plain divider line for the configuration screen; it keeps no state, so saving and
 * restoring always succeed.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bralaza.scoreboard.R;

public class DividerRule extends ConfigRule {

    public DividerRule(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Each call inflates a new view with no parent.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.config_divider_line, null);
    }

    @Override
    public boolean saveState(Bundle outState, boolean isValidationRequired) {
        return true;
    }

    @Override
    public boolean restoreState(Bundle inState) {
        return true;
    }
}
