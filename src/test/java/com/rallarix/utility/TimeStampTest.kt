/*
 * Robolectric tests pin TimeStamp's formats for one fixed moment, built in the default time zone
 * and turned into the epoch seconds the server sends, and check parsing back to seconds. The en
 * qualifier fixes month names and AM/PM. A second test checks that getFormattedDate gives a time
 * of day for now and a dd-MM-yyyy date for another day.
 */
package com.rallarix.utility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class TimeStampTest {

    // 2021-03-04 05:06:07 in the default time zone, as the epoch seconds the server sends.
    private val seconds = Calendar.getInstance().run {
        // clear() zeroes every field, milliseconds included, so the division by 1000 is exact.
        clear()
        set(2021, Calendar.MARCH, 4, 17, 6, 7)
        timeInMillis / 1000
    }

    @Test
    fun epochSecondsAreFormattedForEachScreen() {
        // Two formatters take the seconds as a string and the history one takes a Long.
        assertEquals("Mar 04 5:06 PM", TimeStamp.INSTANCE.millisToFormat(seconds.toString()))
        assertEquals("Mar 04/5:06PM", TimeStamp.INSTANCE.millisToFormatHistory(seconds))
        assertEquals("04 Mar 2021, 05:06 PM", TimeStamp.INSTANCE.millisToFormatUrlInsight(seconds.toString()))
        // A null time gives null.
        assertNull(TimeStamp.INSTANCE.millisToFormatHistory(null))
        assertEquals(seconds, TimeStamp.INSTANCE.formatToSeconds("04/03/2021 17:06:07", "dd/MM/yyyy HH:mm:ss"))
    }

    @Test
    fun formattedDateShowsTheTimeForTodayAndTheDateOtherwise() {
        val now = System.currentTimeMillis()
        assertEquals(android.text.format.DateFormat.format("hh:mm a", now).toString(), TimeStamp.INSTANCE.getFormattedDate(now))
        // getFormattedDate takes milliseconds, hence seconds * 1000.
        assertEquals("04-03-2021", TimeStamp.INSTANCE.getFormattedDate(seconds * 1000))
    }
}
