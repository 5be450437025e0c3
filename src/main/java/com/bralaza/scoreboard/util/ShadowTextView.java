/*
 * Builds a TextView drawn in white with a black shadow of blur radius 1.5, offset 2 right and 2
 * down.
 */
package com.bralaza.scoreboard.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A TextView with white text and a black drop shadow.
 */
public class ShadowTextView extends TextView {

    public ShadowTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setShadowLayer(1.5f, 2, 2, Color.BLACK);
    }
}
