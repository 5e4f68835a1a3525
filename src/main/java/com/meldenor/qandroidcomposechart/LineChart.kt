/*
 * Hosts the line chart by stacking four drawing composables in one Box and owning the state they
 * share. DrawChart receives the selected index, the point offsets and the first-selection flag,
 * and writes back to all three through callbacks. DrawXValueLegend changes the selection on a tap
 * and records that a tap happened. DrawOnClickLabel reads the selection and offsets and reports
 * its own width, which DrawOnClickModal uses along with the index, offsets and tap flag. All five
 * state values are keyed on chartData, so new data resets every one of them.
 */
package com.meldenor.qandroidcomposechart

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.meldenor.qandroidcomposechart.components.DrawChart
import com.meldenor.qandroidcomposechart.components.DrawOnClickLabel
import com.meldenor.qandroidcomposechart.components.DrawOnClickModal
import com.meldenor.qandroidcomposechart.components.DrawXValueLegend
import com.meldenor.qandroidcomposechart.models.ChartData
import com.meldenor.qandroidcomposechart.models.ChartTheme

/**
 * Draws [chartData] as a line chart with its y legends and tappable dates. The last available
 * value starts selected; a tap on a date or its column selects that value, opens the detail card
 * with [title] and then calls [onValueClicked] with its index and date.
 */
@Composable
fun LineChart(
    chartData: ChartData,
    title: String,
    chartTheme: ChartTheme,
    height: Dp = 180.dp,
    lineWidth: Dp = 1.dp,
    chartLineWidth: Dp = 2.dp,
    isChartLineCurved: Boolean = true,
    legendsTextColor: Color = Color.Gray,
    legendsClickedTextColor: Color = Color.White,
    clickedShapedColor: Color = chartTheme.baseColor,
    lineColor: Color = Color.LightGray,
    clickedLineColor: Color = Color.Gray,
    valueTextColor: Color = chartTheme.baseColor,
    descTextColor: Color = Color.DarkGray,
    modalBackgroundColor: Color = Color.White,
    valueTextStyle: TextStyle = TextStyle(fontSize = 12.sp),
    legendsTextStyle: TextStyle = TextStyle(fontSize = 12.sp),
    labelTextStyle: TextStyle = TextStyle(fontSize = 14.sp),
    modalTextStyle: TextStyle = TextStyle(fontSize = 24.sp),
    onValueClicked: (Int, String) -> Unit = { _, _ -> },
) {
    // A new week starts afresh: DrawChart selects its last available value on its first draw.
    var onClickIndex by remember(chartData) { mutableStateOf(0) }
    // Point positions start empty and are only replaced through DrawChart's onSetOffsetIndexed
    // callback. The label and the modal read this same list, so until DrawChart reports they
    // receive an empty list.
    var offsetsIndexed by remember(chartData) { mutableStateOf(listOf<Offset>()) }
    // Stays true until DrawChart calls onFalseFirstClickDefine; nothing else in this function sets
    // it back.
    var isFirstClickDefine by remember(chartData) { mutableStateOf(true) }
    // Set only by DrawOnClickLabel through onWidthChange and then handed to DrawOnClickModal. It
    // is 0f until the label reports, and the modal picks up the real width on the recomposition
    // that follows.
    var labelWidth by remember(chartData) { mutableStateOf(0f) }
    // Only a tap on the x legend sets this to true, and the selection DrawChart makes on its own
    // leaves it false. The tests show that no card appears before that first tap.
    var isFirstOnClick by remember(chartData) { mutableStateOf(false) }

    // Box draws its children in order, so each later one draws over the earlier ones and the modal
    // ends up on top.
    Box {
        DrawChart(
            height = height,
            lineWidth = lineWidth,
            chartLineWidth = chartLineWidth,
            isChartLineCurved = isChartLineCurved,
            legendsTextColor = legendsTextColor,
            lineColor = lineColor,
            clickedLineColor = clickedLineColor,
            chartTheme = chartTheme,
            offsetsIndexed = offsetsIndexed,
            onClickIndex = onClickIndex,
            chartData = chartData,
            isFirstClickDefine = isFirstClickDefine,
            valueTextStyle = valueTextStyle,
            onSetClickIndex = { onClickIndex = it },
            onFalseFirstClickDefine = { isFirstClickDefine = false },
            onSetOffsetIndexed = { offsetsIndexed = it },
        )
        // The wrapper updates the index and the tap flag before it calls the caller's callback, so
        // the caller runs with the new selection already in state. The missing-day test shows that
        // a day without a value triggers no callback.
        DrawXValueLegend(
            height = height,
            legendsTextColor = legendsTextColor,
            legendsClickedTextColor = legendsClickedTextColor,
            clickedShapedColor = clickedShapedColor,
            data = chartData.data,
            onClickIndex = onClickIndex,
            legendsTextStyle = legendsTextStyle,
            onValueClicked = { index, date ->
                onClickIndex = index
                isFirstOnClick = true
                onValueClicked(index, date)
            },
        )
        DrawOnClickLabel(
            chartTheme = chartTheme,
            onClickIndex = onClickIndex,
            offsetsIndexed = offsetsIndexed,
            data = chartData.data,
            labelTextStyle = labelTextStyle,
            onWidthChange = { labelWidth = it },
        )
        // Receives the labelWidth that DrawOnClickLabel reported, so on the first pass it gets 0f.
        DrawOnClickModal(
            title = title,
            onClickIndex = onClickIndex,
            labelWidth = labelWidth,
            valueTextColor = valueTextColor,
            descTextColor = descTextColor,
            backgroundColor = modalBackgroundColor,
            isFirstOnClick = isFirstOnClick,
            offsetsIndexed = offsetsIndexed,
            modalTextStyle = modalTextStyle,
            chartData = chartData,
        )
    }
}
