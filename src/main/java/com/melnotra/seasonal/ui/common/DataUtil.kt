/*
 * Month helpers for produce seasons: month names for lookups, a text summary of in-season month
 * runs from a ProduceByState, an in-season check by month index, the current month, and reverse
 * geocoding of coordinates to an administrative area. Month indices are zero-based throughout,
 * matching Calendar.MONTH, so getCurrentCalendarMonth output can go straight into getStringMonth
 * and isInSeason.
 */
package com.melnotra.seasonal.ui.common

import android.content.Context
import android.location.Geocoder
import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.ProduceByState
import com.melnotra.seasonal.data.model.ui.ProduceMonth
import java.util.Calendar
import java.util.Locale
import java.util.Stack

val monthsList = listOf("JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER")

/**
 * The month names for the Browse spinner, January first, so a position equals Calendar.MONTH.
 */
@JvmName("getSpinnerMonthsList")
fun getMonthsList(): List<String> = monthsList.map { it.toLowerCase().capitalize() }

// Builds a summary of the in-season month ranges, e.g. "JAN - MAR | JUN".
fun getMonthsOfProduce(context: Context, produceByState: ProduceByState): String {
    val produceMonth = produceByState.months
    // mapOf keeps insertion order, so the loop below walks January to December; keys are the
    // localized abbreviations.
    val monthsInSeason = mapOf(
            context.getString(R.string.month_abbrev_january) to produceMonth.january,
            context.getString(R.string.month_abbrev_february) to produceMonth.february,
            context.getString(R.string.month_abbrev_march) to produceMonth.march,
            context.getString(R.string.month_abbrev_april) to produceMonth.april,
            context.getString(R.string.month_abbrev_may) to produceMonth.may,
            context.getString(R.string.month_abbrev_june) to produceMonth.june,
            context.getString(R.string.month_abbrev_july) to produceMonth.july,
            context.getString(R.string.month_abbrev_august) to produceMonth.august,
            context.getString(R.string.month_abbrev_september) to produceMonth.september,
            context.getString(R.string.month_abbrev_october) to produceMonth.october,
            context.getString(R.string.month_abbrev_november) to produceMonth.november,
            context.getString(R.string.month_abbrev_december) to produceMonth.december)
    // The stack holds at most one entry: the latest in-season month of the run that is currently
    // open.
    val seasonStack = Stack<String>()
    var monthsOfProduce = ""
    monthsInSeason.forEach {
        if (seasonStack.isEmpty() && it.value) {
            seasonStack.push(it.key)
            // Opening a run writes only its first month; the end is added once the run closes.
            monthsOfProduce += " ${it.key}"
        } else if (seasonStack.isNotEmpty() && it.value) {
            // Extending a run swaps the stored month for the newer one, so peek() always gives the
            // run's latest month.
            seasonStack.pop()
            seasonStack.push(it.key)
        } else if (seasonStack.isNotEmpty() && !it.value) {
            // A false month closes the run: a one-month run gets just a separator, while a longer
            // one is written as "start - end |". Example: Jan, Feb and Mar true, then Apr false,
            // gives " JAN - MAR |".
            monthsOfProduce += if (monthsOfProduce.trim().endsWith(seasonStack.peek())) {
                " |"
            } else {
                " - ${seasonStack.peek()} |"
            }
            seasonStack.pop()
        }
    }
    // A run still open after December is closed without a separator; Oct, Nov and Dec true give "
    // OCT - DEC".
    if (seasonStack.isNotEmpty()) {
        if (!monthsOfProduce.trim().endsWith(seasonStack.peek())) {
            monthsOfProduce += " - ${seasonStack.peek()}"
        }
        seasonStack.pop()
    }
    val produceMonths = monthsOfProduce.trim()
    // With no true month the string stays empty, and the unable_to_grow text is returned instead.
    if (produceMonths.isEmpty()) return context.getString(R.string.unable_to_grow)
    val uppercaseString = produceMonths.toUpperCase()
    // A run ending before December leaves a trailing " |", cut by dropping two characters: "JAN -
    // MAR | JUN |" becomes "JAN - MAR | JUN". Runs do not wrap, so Dec and Jan true give "JAN |
    // DEC".
    return if (uppercaseString.last() == '|') uppercaseString.substring(0, uppercaseString.length - 2) else uppercaseString
}

/**
 * position must be 0 to 11, or the list lookup throws.
 */
fun getStringMonth(position: Int): String = monthsList[position]

/**
 * A month outside 0 to 11 finds no entry, and null compared with true gives false instead of an
 * exception.
 */
fun isInSeason(inSeasonMonths: ProduceMonth, month: Int): Boolean = mapOf(
        0 to inSeasonMonths.january,
        1 to inSeasonMonths.february,
        2 to inSeasonMonths.march,
        3 to inSeasonMonths.april,
        4 to inSeasonMonths.may,
        5 to inSeasonMonths.june,
        6 to inSeasonMonths.july,
        7 to inSeasonMonths.august,
        8 to inSeasonMonths.september,
        9 to inSeasonMonths.october,
        10 to inSeasonMonths.november,
        11 to inSeasonMonths.december)[month] == true

/**
 * Zero-based (January is 0), read in the device's default time zone and locale.
 */
fun getCurrentCalendarMonth(): Int = Calendar.getInstance().get(Calendar.MONTH)

fun getStateFromLatLong(context: Context, lat: Double, lng: Double): String {
    val geocoder = Geocoder(context, Locale.getDefault())
    // The lookup is synchronous and asks for at most one address, so index 0 is that single match.
    val addresses = geocoder.getFromLocation(lat, lng, 1)
    val address = addresses[0]
    return address.adminArea
}
