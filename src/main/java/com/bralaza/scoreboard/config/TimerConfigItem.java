/*
 * Shows a config row with a countdown label that ticks once a second and saves no state. getView
 * inflates the layout, adds a TextView to it and starts a CountdownTimerView that writes the
 * remaining seconds into that label. restoreState and saveState do nothing and always return true.
 */
package com.bralaza.scoreboard.config;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaza.scoreboard.R;

public class TimerConfigItem extends ConfigRule {
    private LinearLayout rootView;
    private TextView timerTextView;
    /**
     * Holds the countdown started by the latest getView, so the next call can cancel it.
     */
    private CountDownTimer timer;

    public TimerConfigItem(Context pContext) {
        super(pContext);
    }

    /** 
     * @see com.bralaza.scoreboard.config.ConfigRule#getView()
     */
    @Override
    public View getView() {
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout)inflater.inflate(R.layout.config_timer, null);
        
        timerTextView = new TextView(context);
        rootView.addView(timerTextView);

        // Counts 100000 ms in 1000 ms ticks, about 100 seconds. Each getView call cancels the
        // timer of the previous view and starts another.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountdownTimerView(100000,1000, timerTextView).start();
        
        return rootView;
    }

    /** 
     * @see com.bralaza.scoreboard.config.ConfigRule#restoreState(android.os.Bundle)
     */
    @Override
    public boolean restoreState(Bundle pBundle) {
        return true;
    }

    /** 
     * @param pIsCheckError true if check errors
     * @see com.bralaza.scoreboard.config.ConfigRule#saveState(android.os.Bundle, boolean)
     */
    @Override
    public boolean saveState(Bundle pBundle, boolean pIsCheckError) {
        return true;
    }

    /**
     * Updates its label on each tick with whole seconds left and shows a finish message at the
     * end.
     */
    public class CountdownTimerView extends CountDownTimer {

        private TextView label;
        
        public CountdownTimerView(long millisInFuture, long countDownInterval, TextView label) {
            super(millisInFuture, countDownInterval);
            this.label = label;
        }

        @Override
        public void onFinish() {
            label.setText("done!");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42500 ms left shows "Left: 42".
            label.setText("Left: " + millisUntilFinished / 1000);
        }
    }
}
