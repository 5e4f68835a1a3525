/*
 * Robolectric UI tests for LineChart on a week with a gap in the middle. Each test forces one real
 * draw so that DrawChart reports its selection and offsets, then checks the label text, the card's
 * long date and title, and the callbacks recorded in clicks. The three cases cover the first draw,
 * a tap on a day that has a value, and a tap on the missing day.
 */
package com.meldenor.qandroidcomposechart

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.meldenor.qandroidcomposechart.models.ChartData
import com.meldenor.qandroidcomposechart.models.ChartTheme
import com.meldenor.qandroidcomposechart.models.ChartValue
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LineChartTest {
    @get:Rule
    val rule = createComposeRule()

    // A week with a missing day in the middle: Mar 07 has no value.
    private val week = ChartData(
        listOf(3f, 7f, 2f, null, 5f, 6f, 4f).mapIndexed { index, value ->
            ChartValue("2024-03-%02d".format(index + 4), value)
        }
    )
    /**
     * Records each callback as its index and raw date. JUnit builds a new instance for every test,
     * so the list starts empty each time.
     */
    private val clicks = mutableListOf<Pair<Int, String>>()

    @Before
    fun showAndDrawOnce() {
        // Assigned inside the composition and read in runOnIdle, after setContent has already
        // composed once.
        lateinit var view: View
        rule.setContent {
            view = LocalView.current
            LineChart(week, "Weekly Steps", ChartTheme.Blue) { index, date -> clicks += index to date }
        }
        // Robolectric runs no draw phase by itself, and DrawChart reports only while drawing.
        rule.runOnIdle {
            // The bitmap matches the view's laid-out size, so the draw covers the whole chart.
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        }
        // Waits for the recomposition caused by the state DrawChart set while drawing.
        rule.waitForIdle()
    }

    @Test
    fun firstDrawLabelsTheLastValueWithoutCard() {
        // Mar 10 is the last day and holds 4, so exactly one node shows 4 after the first draw,
        // and the card with its long date is still closed.
        rule.onAllNodesWithText("4").assertCountEquals(1)
        rule.onNodeWithText("Mar 10, 2024").assertDoesNotExist()
    }

    @Test
    fun tapOnTheDayAfterTheGapMovesTheLabelAndOpensTheCard() {
        // Dates start on Mar 04, so Mar 08 is index 4, the day after the gap, with value 5.
        rule.onNodeWithText("Mar 08").performClick()

        rule.onAllNodesWithText("4").assertCountEquals(0)
        rule.onAllNodesWithText("5").assertCountEquals(2)
        rule.onNodeWithText("Mar 08, 2024").assertExists()
        // The title is matched one word at a time, so each word has to be its own text node.
        rule.onNodeWithText("Weekly").assertExists()
        rule.onNodeWithText("Steps").assertExists()
        // The callback receives the raw yyyy-MM-dd date, not the shortened form shown on the axis.
        assertEquals(listOf(4 to "2024-03-08"), clicks)
    }

    @Test
    fun missingDayTakesNoTap() {
        // Mar 07 is index 3, whose value is null.
        rule.onNodeWithText("Mar 07").performClick()

        rule.onAllNodesWithText("4").assertCountEquals(1)
        rule.onNodeWithText("Mar 07, 2024").assertDoesNotExist()
        assertEquals(emptyList<Pair<Int, String>>(), clicks)
    }
}
