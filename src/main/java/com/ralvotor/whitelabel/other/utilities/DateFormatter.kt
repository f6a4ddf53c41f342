/*
 * Formats a millisecond epoch timestamp with the given SimpleDateFormat pattern, in the default
 * time zone and locale.
 */
package com.ralvotor.whitelabel.other.utilities

import java.text.SimpleDateFormat
import java.util.Calendar

object DateFormatter {

    fun formatDate(input: Long, dateFormat: String): String {
        val dateFormat1 = SimpleDateFormat(dateFormat)
        val cal = Calendar.getInstance()
        cal.timeInMillis = input
        return dateFormat1.format(cal.time)
    }
}
