/*
 * Draws a value label beside a tapped chart point. It takes the clicked entry and its pixel
 * position, shifts the label by fixed pixel paddings converted to dp, and lays the value text over
 * the theme's icon. For indices past the middle, the icon is rotated 180 degrees and the text
 * margins are mirrored. The label's measured width is sent back through onWidthChange whenever its
 * size changes.
 */
package com.meldenor.qandroidcomposechart.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.offset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.meldenor.qandroidcomposechart.models.ChartTheme
import com.meldenor.qandroidcomposechart.models.ChartValue

@Composable
fun DrawOnClickLabel(
    chartTheme: ChartTheme,
    onClickIndex: Int,
    offsetsIndexed: List<Offset>,
    data: List<ChartValue>,
    labelTextStyle: TextStyle,
    onWidthChange: (Float) -> Unit,
) {
    // Nothing is drawn until point offsets exist; onClickIndex must then be a valid index into
    // both lists, or the lookups throw.
    if (offsetsIndexed.isNotEmpty()) {
        val currentData = data[onClickIndex]
        // Integer division: with 5 entries, size / 2 is 2, so indices 3 and 4 count as the right
        // half and index 2 stays on the left.
        val isRightPosition = onClickIndex > data.size / 2
        val currentValueOffset = offsetsIndexed[onClickIndex]
        val density = LocalDensity.current

        // Points in the right half get the label on their left side, the others on their right side
        val lastOffset = with(density) {
            // A zero value lifts the label higher, 65 px instead of 35 px above the point.
            val verticalPadding = if (currentData.value == 0.0f) 65f else 35f
            // Subtracting -50 moves the label 50 px right; subtracting 130 moves it 130 px left.
            // For x = 300 this gives 350 or 170 px.
            val horizontalPadding = if (isRightPosition) 130f else -50f

            DpOffset(
                (currentValueOffset.x - horizontalPadding).toDp(),
                (currentValueOffset.y - verticalPadding).toDp(),
            )
        }

        val modifier = Modifier.offset(x = lastOffset.x, y = lastOffset.y)
        // Reports the pixel width of the whole label, icon and text together.
        ConstraintLayout(modifier.onSizeChanged { onWidthChange(it.width.toFloat()) }) {
            val (img, txt) = createRefs()
            Image(
                modifier = Modifier
                    .constrainAs(img) {
                        linkTo(parent.start, parent.end)
                        top.linkTo(parent.top)
                    }
                    .rotate(if (isRightPosition) 180f else 0f),
                contentScale = ContentScale.FillWidth,
                painter = painterResource(id = chartTheme.iconId),
                contentDescription = null,
            )
            Text(
                modifier = Modifier.constrainAs(txt) {
                    // The 4 dp inset sits on the start side for left labels and on the end side
                    // for right labels.
                    linkTo(
                        start = parent.start,
                        end = parent.end,
                        startMargin = if (isRightPosition) 0.dp else 4.dp,
                        endMargin = if (isRightPosition) 4.dp else 0.dp
                    )
                    linkTo(
                        top = parent.top,
                        bottom = parent.bottom,
                        topMargin = if (isRightPosition) 1.dp else 0.dp,
                        bottomMargin = if (isRightPosition) 0.dp else 2.dp
                    )
                },
                text = data[onClickIndex].valueAsInt.toString(),
                color = Color.White,
                textAlign = TextAlign.Start,
                style = labelTextStyle,
            )
        }
    }
}
