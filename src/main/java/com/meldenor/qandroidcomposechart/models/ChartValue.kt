package com.meldenor.qandroidcomposechart.models

import kotlin.math.roundToInt

/**
 * One day of the chart: [date] in yyyy-MM-dd and its [value], null when the day has none.
 */
data class ChartValue(
    val date: String,
    val value: Float?,
) {
    val valueAsFloat: Float? get() = value

    // The value as the label and the card show it.
    val valueAsInt: Int? get() = value?.roundToInt()

    fun isValueAvailable(): Boolean = value != null
}
