package com.meldenor.qandroidcomposechart.models

import androidx.compose.ui.graphics.Color
import com.meldenor.qandroidcomposechart.R

/**
 * The chart's colour: [baseColor] draws the line and the selected point, and [iconId] is the
 * drawable behind the selected value's label.
 */
data class ChartTheme(
    val baseColor: Color,
    val iconId: Int,
) {
    companion object {
        val Blue = ChartTheme(Color(0xFF1565C0), R.drawable.ic_chart_label_blue)
    }
}
