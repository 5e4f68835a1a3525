package com.meldenor.qandroidcomposechart.utils

/**
 This object holds commonly used formats for Date
 */
object DateFormat {
    /**
     * MMM yields a locale-dependent month abbreviation, so text varies by device language.
     */
    const val MONTH_DATE_YEAR_FORMAT = "MMM dd, yyyy"
    const val MONTH_DATE_FORMAT = "MMM dd"
    const val DEFAULT_FORMAT = "yyyy-MM-dd"
}
