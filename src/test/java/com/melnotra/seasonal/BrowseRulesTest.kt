/*
 * Tests the rules behind the browse lists without a screen: which produce counts as new in a
 * month, how a saved state picks a data file, and how a season becomes month text. produceFor
 * saves the state and then asks the shared source, so each call sees the state written just before
 * it.
 */
package com.melnotra.seasonal

import com.melnotra.seasonal.data.model.state.ProduceSource
import com.melnotra.seasonal.data.model.ui.BrowseCollection
import com.melnotra.seasonal.data.model.ui.ProduceByState
import com.melnotra.seasonal.data.model.ui.ProduceMonth
import com.melnotra.seasonal.data.model.ui.StatesAbbreviationEnum
import com.melnotra.seasonal.ui.common.getMonthsOfProduce
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import java.util.Calendar

class BrowseRulesTest : AppTest() {

    /**
     * blockingFirst waits for the source's first collection for that month and returns it.
     */
    private fun produceFor(state: String, month: Int): BrowseCollection {
        saveState(state)
        return GlobalContext.get().koin.get<ProduceSource>().getProduceByMonth(month).blockingFirst()
    }

    /**
     * Turns zero-based month indexes into a ProduceMonth; for example, seasons(0, 1, 2, 5) marks
     * January to March and June. The result is formatted with the app's own season-text function.
     */
    private fun seasons(vararg months: Int): String {
        val m = BooleanArray(12) { it in months }
        val produceMonth = ProduceMonth(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9], m[10], m[11])
        return getMonthsOfProduce(app, ProduceByState("1", produceMonth))
    }

    @Test
    fun newThisMonthMeansOutOfSeasonTheMonthBefore() {
        // Kale, Brussels Sprouts and Oranges were in season in December too.
        val january = produceFor("CA", Calendar.JANUARY)
        // All three are in season but none is new, which only holds if January's previous month
        // wraps round to December.
        assertEquals(listOf("Kale", "Brussels Sprouts", "Oranges"), (january.vegetables + january.fruits).map { it.name })
        assertEquals(listOf<String>(), (january.vegetables + january.fruits).filter { it.isNewThisMonth }.map { it.name })

        val february = produceFor("CA", Calendar.FEBRUARY)
        assertEquals(listOf("Asparagus"), (february.vegetables + february.fruits).filter { it.isNewThisMonth }.map { it.name })
    }

    @Test
    fun stateLookupAndFallback() {
        assertEquals("New York", StatesAbbreviationEnum.stateName("NY"))
        assertEquals("New York", StatesAbbreviationEnum.stateName("new york"))
        assertNull(StatesAbbreviationEnum.stateName("Narnia"))
        assertNull(StatesAbbreviationEnum.stateName(" "))

        // A full name maps to a lowercase, underscored state. Both a real state with no file and a
        // name that is no state end up on california.
        assertEquals("new_york", produceFor("New York", Calendar.JUNE).state)
        // Texas is a state, but no data file ships for it.
        assertEquals("california", produceFor("TX", Calendar.JUNE).state)
        assertEquals("california", produceFor("Narnia", Calendar.JUNE).state)
    }

    @Test
    fun seasonTextJoinsRunsOfMonths() {
        // Consecutive months collapse into FIRST - LAST, separate runs are joined with " | ", all
        // twelve give one run, and no months give the not-grown text.
        assertEquals("JAN - MAR | JUN", seasons(0, 1, 2, 5))
        assertEquals("MAR | MAY - JUL | DEC", seasons(2, 4, 5, 6, 11))
        assertEquals("JAN - DEC", seasons(*IntArray(12) { it }))
        assertEquals("Not grown in this state", seasons())
    }
}
