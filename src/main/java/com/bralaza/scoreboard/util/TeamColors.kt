package com.bralaza.scoreboard.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.bralaza.scoreboard.dialog.ColorChooserDialog

class TeamColors {
    companion object ColorIndexer {
        /**
         * Returns the 1-based positions of both team colors in the team color palette,
         * or -1 for a color that is not in it.
         */
        fun pairColorIndices(context: Context, leftTeamColor: Int, rightTeamColor: Int): Pair<Int, Int> {
            val colorInts: List<Int> = ColorChooserDialog.COLORS.asList().map { colorId ->
                ContextCompat.getColor(context, colorId)
            }
    
            // Palette order gives the number: the first color maps to 1. If two palette entries
            // resolve to the same color, the later position wins.
            val mapped = colorInts.mapIndexed { idx, color ->
                color to (idx + 1)
            }.toMap()
    
            return Pair(mapped[leftTeamColor] ?: -1,
                    mapped[rightTeamColor] ?: -1)
        }
    }
}
