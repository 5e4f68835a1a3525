/*
 * Draws a chart's x-axis legend as a column of two rows that both split the width evenly across
 * the values: a tap row as tall as the chart, and a row of date labels under it. In both rows a
 * tap reports the index and raw date through onValueClicked, but only for values whose
 * isValueAvailable() is true. The label at onClickIndex gets a tinted marker behind it and the
 * clicked text color. The caller must pass a new onClickIndex for the highlight to move.
 */
package com.meldenor.qandroidcomposechart.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.meldenor.qandroidcomposechart.R
import com.meldenor.qandroidcomposechart.models.ChartValue
import com.meldenor.qandroidcomposechart.utils.DateFormat
import com.meldenor.qandroidcomposechart.utils.convertFormat

@Composable
fun DrawXValueLegend(
    height: Dp,
    legendsTextColor: Color,
    legendsClickedTextColor: Color,
    clickedShapedColor: Color,
    data: List<ChartValue>,
    onClickIndex: Int,
    legendsTextStyle: TextStyle,
    onValueClicked: (Int, String) -> Unit
) {
    // The 28dp start and 8dp end padding applies to both rows, so tap strips and labels line up.
    // With N values each slot is (width − 36dp) / N wide; for example, 7 values on a 360dp width
    // give about 46dp each.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 28.dp, end = 8.dp)
    ) {
        // Invisible click targets spanning the chart height, one per value
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.height(height)
        ) {
            // Spacers with equal weight give each value an equal-width strip over the full chart
            // height. An empty data list leaves this row with no tap targets.
            data.forEachIndexed { index, value ->
                Spacer(
                    Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .clickable(enabled = value.isValueAvailable()) {
                            onValueClicked(index, value.date)
                        }
                )
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .padding(top = 2.dp)
        ) {
            // This row uses the same weight scheme as the tap row, so label i sits under strip i.
            data.forEachIndexed { index, value ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(enabled = value.isValueAvailable()) {
                            onValueClicked(index, value.date)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The if branch emits the Image inside the Box before it yields the color, and
                    // Box stacks its children, so the marker is drawn under the text that follows.
                    // For example, onClickIndex 2 highlights only the third label, and -1 or an
                    // out-of-range index highlights none.
                    val layoutColor = if (onClickIndex == index) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_chart_bottom_label),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(clickedShapedColor)
                        )
                        legendsClickedTextColor
                    } else legendsTextColor

                    // The date string is converted from DEFAULT_FORMAT to MONTH_DATE_FORMAT for
                    // display only; onValueClicked still receives the unconverted value.date.
                    Text(
                        text = value.date.convertFormat(
                            DateFormat.DEFAULT_FORMAT,
                            DateFormat.MONTH_DATE_FORMAT
                        ),
                        modifier = Modifier.padding(top = 2.dp),
                        textAlign = TextAlign.Center,
                        color = layoutColor,
                        style = legendsTextStyle
                    )
                }
            }
        }
    }
}
