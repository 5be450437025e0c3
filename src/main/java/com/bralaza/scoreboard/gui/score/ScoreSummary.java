package com.bralaza.scoreboard.gui.score;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

/**
 * This class shows a summary text built from the match configuration.
 *
 *
 */
public class ScoreSummary extends ScorePanel {
    /**
     * Only the three-argument constructor sets these fields. After the one-argument constructor,
     * textView is null and getView returns null.
     */
    private View textView;
    private Context context;
    private Sport ruleSet;

    /**
     * Constructor of the view.
     *
     * @param context The parent context of the view
     */
    public ScoreSummary(Context context) {
        super(context);
    }

    /**
     * Constructor of the view that uses config data to build the text.
     *
     * @param context   The parent context of the view
     * @param configData Configuration of the match
     * @param ruleSet    Rules and templates for sport
     *
     */
    public ScoreSummary(Context context, ConfigData configData, Sport ruleSet) {
        this(context);
        this.context = context;
        this.ruleSet = ruleSet;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the caller must add the returned view to a layout.
        textView = inflater.inflate(R.layout.score_details, null);
        TextView tv = (TextView) textView.findViewById(R.id.score_details_text);
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutScaler.setTitleTextSize((Activity) context, tv);
        updateText(configData);
    }

    /**
     * Get the view for the score summary.
     *
     * @return View representing the score summary
     *
     */
    public View getView() {
        return textView;
    }

    /**
     * Update the text for the score summary.
     *
     * @param configData Configuration of the match
     *
     */
    public void updateText(ConfigData configData) {
        TextView tv = (TextView) textView.findViewById(R.id.score_details_text);
        // The text is rebuilt from the given config on every call. The context and rule set come
        // from the constructor.
        tv.setText(ScoreboardUtils.describeMatchRules(context, configData, ruleSet));
    }

    /**
     * Get the text of the view.
     *
     * @return Text of the view
     *
     */
    public String getText() {
        TextView tv = (TextView) textView.findViewById(R.id.score_details_text);
        return tv.getText().toString();
    }
}
