package com.bralaza.scoreboard;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown timer that shows the remaining seconds in a TextView.
 */
public class TimeoutTimer extends CountDownTimer {
    private int remainingSeconds;
    private Context context;
    private TextView textView;

    /**
     * Constructor.
     *
     * @param c Activity's environment, used to retrieve localized strings.
     * @param millisInFuture    The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     * @param t TextView to draw timer data to.
     */
    public TimeoutTimer(Context c, long millisInFuture, long countDownInterval, TextView t) {
        super(millisInFuture, countDownInterval);
        // Whole seconds, truncated: 30500 ms starts at 30.
        remainingSeconds = (int)(millisInFuture / 1000);
        context = c;
        textView = t;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    @Override
    public void onFinish() {
        // Set to 0 explicitly, since the last tick may have left a higher value.
        textView.setText("0 " + context.getString(R.string.label_seconds) + ".");
        remainingSeconds = 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the display: 2999 ms left shows "2".
        textView.setText(millisUntilFinished / 1000 + " " + context.getString(R.string.label_seconds) + ".");
        remainingSeconds = (int)(millisUntilFinished / 1000);
    }
}
