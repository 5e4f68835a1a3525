/*
 * Draws a line chart on a Compose Canvas. It draws a column of y-axis labels, each with a faint
 * guide line, then a solid base line, then a path through the data values, and finally a dashed
 * marker with a dot at the selected point. DrawChart holds no state of its own and reports back
 * through three callbacks. While isFirstClickDefine is true, it passes each non-null data index to
 * onSetClickIndex. After the data loop it calls onFalseFirstClickDefine and hands the point
 * positions it built to onSetOffsetIndexed. The marker is drawn from the offsetsIndexed and
 * onClickIndex parameters, not from the list built in the same pass.
 */
package com.meldenor.qandroidcomposechart.components

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.meldenor.qandroidcomposechart.models.ChartData
import com.meldenor.qandroidcomposechart.models.ChartTheme

@Composable
fun DrawChart(
    height: Dp,
    lineWidth: Dp,
    chartLineWidth: Dp,
    isChartLineCurved: Boolean,
    legendsTextColor: Color,
    lineColor: Color,
    clickedLineColor: Color,
    chartTheme: ChartTheme,
    offsetsIndexed: List<Offset>,
    onClickIndex: Int,
    chartData: ChartData,
    isFirstClickDefine: Boolean,
    valueTextStyle: TextStyle,
    onSetClickIndex: (Int) -> Unit,
    onFalseFirstClickDefine: () -> Unit,
    onSetOffsetIndexed: (List<Offset>) -> Unit,
) {
    // The chart height is split into six bands. With height 300.dp, guide lines fall at 50, 100,
    // 150, 200 and 250 dp, and the base line falls at 300 dp.
    val marginY = (height / 6)
    // Set from the first y-legend value, which the data scaling maps to the top guide line. It
    // stays 0 when the legend list is empty.
    var currentHighestValue: Float = 0f
    // Extra height added to the Canvas below the chart height.
    val yValueLegendsHeight = 27.dp

    // Draw the Canvas
    Modifier
        .fillMaxWidth()
        .height(height + yValueLegendsHeight)
        .let {
            Canvas(
                modifier = it
                    .padding(start = 8.dp, end = 8.dp)
            ) {
                // Chart Header
                var currentLinePos = 0f
                // Guide lines and the plot area begin 20dp in from the padded left edge, leaving
                // room for the labels to their left.
                val startChartLinePos = 20.dp.toPx()
                // size.width here is already reduced by the 8dp start and end padding.
                val endChartLinePos = size.width
                // Both bounds stay 0 unless the legend has a first item (top) and a fifth item
                // (bottom).
                var topChartLinePos = 0f
                var bottomChartLinePos = 0f

                // Paint the text left legend
                val paint = Paint()
                    .apply {
                        textSize = valueTextStyle.fontSize.toPx()
                        color = legendsTextColor.toArgb()
                        // Right alignment at x = 10dp makes every label end at the same x,
                        // whatever its digit count.
                        textAlign = Paint.Align.RIGHT
                        typeface = Typeface.SANS_SERIF
                    }

                chartData.convertedYValueLegend.forEachIndexed { index, item ->
                    val value = item.toFloat()
                    // Legend item i sits on line i + 1, so no guide line is drawn at y = 0.
                    currentLinePos = (marginY.toPx()) * (index + 1)
                    if (index == 0) {
                        currentHighestValue = value
                        topChartLinePos = marginY.toPx()
                    }
                    // Only the fifth item sets the base line, one band below its own guide line. A
                    // legend with fewer than five items leaves the base line at 0.
                    if (index == 4) {
                        bottomChartLinePos = currentLinePos + marginY.toPx()
                    }
                    // Add the chart text value for y legend
                    drawContext.canvas.nativeCanvas.drawText(
                        value.toInt().toString(),
                        10.dp.toPx(),
                        currentLinePos + 3.dp.toPx(),
                        paint,
                    )
                    // Draw the line lighter
                    drawLine(
                        color = lineColor.copy(alpha = 0.5f),
                        start = Offset(
                            startChartLinePos,
                            currentLinePos,
                        ),
                        end = Offset(
                            endChartLinePos,
                            currentLinePos,
                        ),
                        strokeWidth = lineWidth.toPx()
                    )
                }

                // Draw the line that represent the X Legends
                drawLine(
                    color = lineColor,
                    start = Offset(0f, bottomChartLinePos),
                    end = Offset(endChartLinePos, bottomChartLinePos),
                    strokeWidth = 1.dp.toPx()
                )

                // Chart body
                val chartSize: Size = Size(
                    width = (endChartLinePos - startChartLinePos),
                    height = bottomChartLinePos - topChartLinePos
                )
                // The plot width is cut into seven equal slots. With 700px of plot width, each
                // slot is 100px.
                val rangeBetweenYOffset =
                    chartSize.width / 7
                val middleLineOffset = rangeBetweenYOffset / 2

                // Holds one entry per data index, so an index maps straight to a drawn position.
                val currentOffsetIndexed: MutableList<Offset> = mutableListOf()
                val path = Path()

                // Points sit at slot centres. With the plot starting at 60px and 100px slots,
                // index 0 is at x = 110 and index 3 is at x = 410.
                val firstXPosition = startChartLinePos + middleLineOffset

                // Each iteration adds the point after index, and index 0 or a point after a gap
                // also adds itself. A null value adds a placeholder on the bottom axis, so
                // positions in currentOffsetIndexed line up with data indices.
                chartData.data.forEachIndexed { index, item ->
                    val xPosition = firstXPosition + rangeBetweenYOffset * index
                    // A null value adds only this placeholder and draws no path.
                    if (item.valueAsFloat == null) {
                        currentOffsetIndexed.add(Offset(xPosition, bottomChartLinePos))
                    }
                    val valueAsFloat = item.valueAsFloat ?: return@forEachIndexed
                    // Every non-null index is passed in ascending order, so the last non-null
                    // index is the final one passed in a pass.
                    if (isFirstClickDefine) {
                        onSetClickIndex(index)
                    }
                    val previousPoint = chartData.data.getOrNull(index - 1)?.valueAsFloat
                    // The step before the last point added it, unless a gap lies between them.
                    if (index != chartData.data.lastIndex || previousPoint == null) {
                        val nextPoint = chartData.data.getOrNull(index + 1)?.valueAsFloat
                        // Index 0 and a point after a gap start the line afresh.
                        if (previousPoint == null) {
                            // Scales the value against currentHighestValue. A plot height of
                            // 750px, top at 150px, highest 100 and value 40 give 750 − 300 + 150 =
                            // 600. The highest value lands on the top line, and 0 lands on the
                            // base line.
                            val yOffset: Float = (
                                    (chartSize.height) - (chartSize.height) * (valueAsFloat / currentHighestValue) + topChartLinePos
                                    )
                            // moveTo starts a new subpath, so no segment bridges a null gap.
                            path.moveTo(xPosition, yOffset)
                            currentOffsetIndexed.add(
                                Offset(xPosition, yOffset)
                            )

                            if (nextPoint == null) {
                                // A zero-length segment, so the round cap still draws a dot when
                                // the point has no neighbour.
                                path.lineTo(xPosition, yOffset)
                            }
                        }

                        if (nextPoint != null) {
                            // Uses the same slot-centre formula as xPosition, one slot to the
                            // right.
                            val xOffset = (firstXPosition + (rangeBetweenYOffset * (index + 1)))
                            val yOffset: Float = (
                                    (chartSize.height) - (chartSize.height) * (nextPoint / currentHighestValue) + topChartLinePos
                                    )

                            path.lineTo(
                                xOffset,
                                yOffset
                            )
                            // The next point is added here, which is why that point's own
                            // iteration does not add itself again.
                            currentOffsetIndexed.add(
                                Offset(
                                    xOffset,
                                    yOffset
                                )
                            )
                        }
                    }
                }

                // Called after every loop, so the flag is cleared once a full pass has reported
                // its indices.
                onFalseFirstClickDefine()
                // Reports a freshly built list on every draw pass.
                onSetOffsetIndexed(currentOffsetIndexed)

                // Draw the chart path line
                drawPath(
                    path = path,
                    color = chartTheme.baseColor,
                    style = Stroke(
                        width = chartLineWidth.toPx(),
                        cap = StrokeCap.Round,
                        pathEffect = if (isChartLineCurved) {
                            // Rounds each corner with a radius twenty times the line width, so a
                            // 4px line gets 80px corners.
                            PathEffect.cornerPathEffect(radius = chartLineWidth.toPx() * 20)
                        } else {
                            null
                        }
                    )
                )

                // Draw the chart circle point
                if (offsetsIndexed.isNotEmpty()) {
                    // Dashed vertical line from the base line to the top line at the selected
                    // point's x, drawn as 15px dashes with 15px gaps. When offsetsIndexed is not
                    // empty, onClickIndex must be a valid index into it. A placeholder entry for a
                    // null value puts the marker on the base line.
                    drawLine(
                        color = clickedLineColor,
                        start = Offset(
                            offsetsIndexed[onClickIndex].x,
                            bottomChartLinePos
                        ),
                        end = Offset(
                            offsetsIndexed[onClickIndex].x,
                            topChartLinePos
                        ),
                        strokeWidth = 1.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(
                                15f,
                                15f
                            ),
                            0f,
                        )
                    )
                    // The 2dp stroke is centred on the 6dp radius, so the ring spans 5 to 7dp from
                    // the centre.
                    drawCircle(
                        color = chartTheme.baseColor,
                        radius = 6.dp.toPx(),
                        center = offsetsIndexed[onClickIndex],
                        style = Stroke(width = 2.dp.toPx())
                    )
                    // Fills the inside of the ring in the same colour, so the marker reads as one
                    // solid dot of 7dp radius.
                    drawCircle(
                        color = chartTheme.baseColor,
                        radius = 6.dp.toPx(),
                        center = offsetsIndexed[onClickIndex],
                    )
                }
            }
        }
}
