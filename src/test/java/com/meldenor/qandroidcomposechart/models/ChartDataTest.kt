/*
 * Checks how ChartData derives the top of the chart and its five y-legend rows.
 */
package com.meldenor.qandroidcomposechart.models

import org.junit.Assert.assertEquals
import org.junit.Test

class ChartDataTest {
    /**
     * Every day shares one date because only the values affect the derived fields.
     */
    private fun week(vararg values: Float?) =
        ChartData(values.map { ChartValue("2024-03-04", it) })

    @Test
    fun highestIsTheLargestValueRoundedUpToFive() {
        // The null is skipped and the maximum is 9, so ceil(9 / 5) * 5 = 10.
        val chartData = week(3f, 7f, null, 9f, 5f, 0f, 4f)

        assertEquals(10f, chartData.highestYValueChart)
        assertEquals(listOf(10f, 8f, 6f, 4f, 2f), chartData.convertedYValueLegend)
    }

    @Test
    fun allZeroWeekStillHasFiveRows() {
        // A maximum of 0 rounds to 0, and the floor of 5 takes over.
        val chartData = week(0f, 0f, 0f, 0f, 0f, 0f, 0f)

        assertEquals(5f, chartData.highestYValueChart)
        assertEquals(listOf(5f, 4f, 3f, 2f, 1f), chartData.convertedYValueLegend)
    }
}
