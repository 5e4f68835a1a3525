package com.meldenor.qandroidcomposechart.models

import kotlin.math.ceil

/**
 * One week of the chart: seven [data] values, one a column.
 */
data class ChartData(
    val data: List<ChartValue>,
) {
    // The top of the chart: the largest available value rounded up to a multiple of 5, at least 5.
    val highestYValueChart: Float =
        maxOf(5f, ceil((data.mapNotNull { it.valueAsFloat }.maxOrNull() ?: 0f) / 5f) * 5f)

    // The five y-legend rows, top first: 5/5 to 1/5 of the highest value.
    val convertedYValueLegend: List<Float> = (5 downTo 1).map { highestYValueChart * it / 5f }
}
