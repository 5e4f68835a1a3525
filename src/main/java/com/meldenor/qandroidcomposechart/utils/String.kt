package com.meldenor.qandroidcomposechart.utils

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Creates a new String instance of [this] with converted date format from [from] to [to]
 * If [this] is blank, it returns an empty string instead
 * [from] and [to] format must be in [LocalDate format]
 * */
fun String.convertFormat(from: String, to: String) : String{
    // Device locale governs month names, so MMM input must be in its language.
    val fromFormat: DateTimeFormatter = DateTimeFormatter.ofPattern(from, Locale.getDefault())
    val toFormat: DateTimeFormatter = DateTimeFormatter.ofPattern(to, Locale.getDefault())
    var date: String = ""
    if(!this.isBlank()){
        // Non-blank text not matching from throws DateTimeParseException to the caller.
        date = LocalDate.parse(
            this, fromFormat
        ).format(toFormat)
    }
    return date
}
