/*
 * Base for score panels; it holds the Android context that each subclass constructor passes in.
 */
package com.bralaza.scoreboard.gui.score;

import android.content.Context;

public abstract class ScorePanel {
	protected Context context;
	
	public ScorePanel(Context context) {
		this.context = context;
	}
}
