/*
 * Checks that an open detail card stays in the same place when chartData changes while it is open.
 * Only the last day changes, from 2 to 3, so the top of the chart stays at 5 (ceil(5 / 5) * 5),
 * and Mar 05 keeps its value of 1.
 */
package com.meldenor.qandroidcomposechart.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextStyle
import com.meldenor.qandroidcomposechart.models.ChartData
import com.meldenor.qandroidcomposechart.models.ChartValue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawOnClickModalTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The largest value is 5 for any last value up to 5, so both weeks have the same top of 5.
     */
    private fun week(last: Float) = ChartData(
        listOf(5f, 1f, 3f, 2f, 5f, 1f, last).mapIndexed { index, value ->
            ChartValue("2024-03-%02d".format(index + 4), value)
        }
    )

    @Test
    fun openCardKeepsItsPlaceWhenTheDataChanges() {
        var chartData by mutableStateOf(week(2f))
        // Seven points spaced 50 apart on one row, so index 1 sits at (150, 300).
        val offsets = (0..6).map { Offset(100f + 50f * it, 300f) }
        rule.setContent {
            // Passes index 1 (Mar 05, value 1), a label width of 0 and isFirstOnClick set to true,
            // so the card is already open.
            DrawOnClickModal("Steps", 1, 0f, Color.Blue, Color.Gray, Color.White, true, offsets, TextStyle(), chartData)
        }
        val before = rule.onNodeWithText("Mar 05, 2024").getBoundsInRoot()

        // Changing the state recomposes the card with the new data while the index and offsets
        // stay the same.
        chartData = week(3f)

        // Mar 05's value sits at or below half the top, so the card is raised by its own height.
        assertEquals(before, rule.onNodeWithText("Mar 05, 2024").getBoundsInRoot())
    }
}
