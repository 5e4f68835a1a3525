/*
 * Draws a floating card next to a tapped chart point, showing that point's date, the title (one
 * word per line) and its value as an integer. The card's position comes from the point's pixel
 * offset and the card's own measured size. That size is kept in state and filled in by
 * onGloballyPositioned, so the first frame places the card as if it had zero size and a
 * recomposition then corrects it.
 */
package com.meldenor.qandroidcomposechart.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.meldenor.qandroidcomposechart.models.ChartData
import com.meldenor.qandroidcomposechart.utils.DateFormat
import com.meldenor.qandroidcomposechart.utils.convertFormat

/**
 * onClickIndex must be a valid index into both chartData.data and offsetsIndexed, because both are
 * read without a bounds check.
 */
@Composable
fun DrawOnClickModal(
    title: String,
    onClickIndex: Int,
    labelWidth: Float,
    valueTextColor: Color,
    descTextColor: Color,
    backgroundColor: Color,
    isFirstOnClick: Boolean,
    offsetsIndexed: List<Offset>,
    modalTextStyle: TextStyle,
    chartData: ChartData,
) {
    // Nothing is drawn when there are no point offsets or when isFirstOnClick is false.
    if (offsetsIndexed.isNotEmpty()) {
        if (isFirstOnClick) {
            // The measured card size in pixels, kept across recompositions so the position can
            // subtract the card's height and width.
            var cardSize by remember { mutableStateOf(Size.Zero) }

            LaunchedEffect(chartData) {
                cardSize = Size.Zero // Reset size when data changes
            }

            val density = LocalDensity.current

            // Low values (at most half of highestYValueChart) lift the card by its height, so it
            // sits above the point. For example, with highest 100, value 40, card height 120 and
            // point y 300, y is 300 - 100 = 200. With value 0 it is 300 - 125 = 175. Higher or
            // unavailable values use 300 - 35 = 265.
            val yValue =
                if (chartData.data[onClickIndex].isValueAvailable())
                    if (chartData.data[onClickIndex].valueAsFloat!! <= chartData.highestYValueChart / 2)
                        if (chartData.data[onClickIndex].valueAsFloat == 0f) {
                            offsetsIndexed[onClickIndex].y - (cardSize.height + 5)
                        } else
                            offsetsIndexed[onClickIndex].y - (cardSize.height - 20)
                    else offsetsIndexed[onClickIndex].y - 35
                else offsetsIndexed[onClickIndex].y - 35

            // Points past the middle index put the card to the left of the point, and the rest put
            // it to the right. With 10 points, index 6 (> 5) gives x - (width + labelWidth + 10),
            // while index 5 gives x + labelWidth + 50.
            val xValue =
                if (onClickIndex > chartData.data.size / 2) offsetsIndexed[onClickIndex].x - (cardSize.width + labelWidth + 10)
                else offsetsIndexed[onClickIndex].x + (labelWidth + 50)

            // Offsets are in pixels, but Modifier.offset takes dp, so both coordinates are
            // converted with the current density.
            val clickOffset = with(density) {
                DpOffset(xValue.toDp(), yValue.toDp())
            }

            val modifier = Modifier
                .offset(clickOffset.x, clickOffset.y)
                .shadow(5.dp, shape = RoundedCornerShape(10.dp))
                .onGloballyPositioned {
                    // Storing the measured size recomposes the card. On the first frame cardSize
                    // is zero, so the height and width offsets only become correct after this
                    // runs. It runs on each move too, so the size comes back after the reset above.
                    cardSize = Size(it.size.width.toFloat(), it.size.height.toFloat())
                }

            Card(
                modifier = modifier,
                shape = RoundedCornerShape(10.dp),
                backgroundColor = backgroundColor,
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // The date is reformatted from DateFormat.DEFAULT_FORMAT to
                    // MONTH_DATE_YEAR_FORMAT.
                    Text(
                        text = chartData.data[onClickIndex].date.convertFormat(DateFormat.DEFAULT_FORMAT, DateFormat.MONTH_DATE_YEAR_FORMAT),
                        color = descTextColor,
                        fontWeight = FontWeight.Bold,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(bottom = 2.dp)
                    )

                    // Each whitespace-separated word of the title gets its own Text, capped at
                    // 100dp wide.
                    title.split(Regex("\\s+")).forEach { t ->
                        Text(
                            text = t,
                            color = descTextColor,
                            fontWeight = FontWeight.Bold,
                            fontSize = 21.sp,
                            modifier = Modifier.widthIn(max = 100.dp)
                        )
                    }
                    // The value is shown through valueAsInt, so any fractional part of the float
                    // value does not appear.
                    Text(
                        text = chartData.data[onClickIndex].valueAsInt.toString(),
                        color = valueTextColor,
                        style = modalTextStyle,
                        modifier = Modifier.padding(top = 2.dp),
                        textAlign = TextAlign.Start,
                    )
                }
            }
        }
    }
}
