package com.bralaza.scoreboard.util;

/**
 * Refreshable interface indicates that this object/activity can be refreshed with new data.
 */
public interface Refreshable {
    /**
     * Called when the backing data has changed, so the implementer can reload it.
     */
    public void onDataChanged();
}
