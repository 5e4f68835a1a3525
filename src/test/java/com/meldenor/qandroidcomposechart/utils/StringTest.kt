/*
 * Checks the String.convertFormat extension between DateFormat patterns, including blank input and
 * input that does not match the pattern. Each test runs with the default locale set to English,
 * and the original locale is restored afterwards.
 */
package com.meldenor.qandroidcomposechart.utils

import java.time.format.DateTimeParseException
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class StringTest {
    private val locale = Locale.getDefault()

    /**
     * Month names depend on the locale, so English makes "Mar" predictable.
     */
    @Before
    fun english() = Locale.setDefault(Locale.ENGLISH)

    @After
    fun restore() = Locale.setDefault(locale)

    @Test
    fun convertsBetweenPatterns() {
        assertEquals(
            "Mar 05, 2024",
            "2024-03-05".convertFormat(DateFormat.DEFAULT_FORMAT, DateFormat.MONTH_DATE_YEAR_FORMAT)
        )
    }

    @Test
    fun blankGivesEmpty() {
        // Blank input returns an empty string instead of throwing.
        assertEquals("", " ".convertFormat(DateFormat.DEFAULT_FORMAT, DateFormat.MONTH_DATE_FORMAT))
    }

    /**
     * Text that does not match the source pattern fails to parse and is not returned as it is.
     */
    @Test(expected = DateTimeParseException::class)
    fun textOutsideThePatternThrows() {
        "05/03/2024".convertFormat(DateFormat.DEFAULT_FORMAT, DateFormat.MONTH_DATE_FORMAT)
    }
}
