/*
 * Tests the chronological list stop "s_chrono", whose rows each show a keycode and title next to
 * an indicator made of a top segment, a bottom segment and a date. The colours depend on
 * PaleopolisApplication.lastPlayedKeycode, which is shared across screens and is cleared before
 * each test so an earlier test's value cannot leak in. Rows are reached through the list's single
 * fragment, whose root view is a RecyclerView. The extension helpers read text, visibility and
 * background colour by view id within a row.
 */
package fr.brateria.paleopolis

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChronoListTest {

    /**
     * Segment colour for timeline already reached: both segments of a row before the last seen
     * one, and the top segment of the last seen row.
     */
    private val active = Color.parseColor("#6D4C41")
    /**
     * Segment colour for timeline not reached, which is every segment while no stop has been seen.
     */
    private val inactive = Color.parseColor("#D7CCC8")

    /**
     * The keycode is held outside any single activity, so without this reset each test would start
     * from whatever the previous one left behind.
     */
    @Before
    fun forgetTheLastSeenStop() {
        PaleopolisApplication.lastPlayedKeycode = null
    }

    /**
     * single() throws unless the activity holds exactly one fragment, and the cast fails unless
     * that fragment's view is the RecyclerView itself.
     */
    private fun row(list: Activity, position: Int): View =
        ((list as FragmentActivity).supportFragmentManager.fragments.single().view as RecyclerView).getChildAt(position)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.visibilityOf(id: Int) = findViewById<View>(id).visibility

    /**
     * The cast requires each segment's background to be a plain ColorDrawable.
     */
    private fun View.colorOf(id: Int) = (findViewById<View>(id).background as ColorDrawable).color

    /** The top segment, bottom segment and date text colours of a row. */
    private fun View.indicatorColors() = listOf(
        colorOf(R.id.chrono_item_indicator_progress_top),
        colorOf(R.id.chrono_item_indicator_progress_bottom),
        findViewById<TextView>(R.id.chrono_item_indicator_txt_date).currentTextColor,
    )

    /**
     * Row text is the keycode, a space and the title. The first row hides its top segment and the
     * last row hides its bottom one, and a row without a date shows the placeholder image instead,
     * as row 1 does.
     */
    @Test
    fun theRowsShowTheirKeycodeTitleAndDateOrThePlaceholder() {
        val list = openStop("s_chrono").get()

        val first = row(list, 0)
        assertEquals("1 The first tools", first.text(R.id.list_item_txt))
        assertEquals("-2.6 My", first.text(R.id.chrono_item_indicator_txt_date))
        assertEquals(View.GONE, first.visibilityOf(R.id.chrono_item_indicator_img_default))
        assertEquals(View.INVISIBLE, first.visibilityOf(R.id.chrono_item_indicator_progress_top))
        assertEquals(View.VISIBLE, first.visibilityOf(R.id.chrono_item_indicator_progress_bottom))
        // With no stop seen yet, both segments are inactive and the date text is #5D4037.
        assertEquals(listOf(inactive, inactive, Color.parseColor("#5D4037")), first.indicatorColors())

        assertEquals(View.VISIBLE, row(list, 1).visibilityOf(R.id.chrono_item_indicator_img_default))
        val last = row(list, 2)
        assertEquals("3 The painted caves", last.text(R.id.list_item_txt))
        assertEquals(View.VISIBLE, last.visibilityOf(R.id.chrono_item_indicator_progress_top))
        assertEquals(View.INVISIBLE, last.visibilityOf(R.id.chrono_item_indicator_progress_bottom))
    }

    /**
     * Tapping row 1 starts its stop; the list is paused and stopped as if covered, the stop is
     * built and records keycode 2, and the list is then restarted and resumed. Row 0 becomes fully
     * active, row 1 is active only on top, both get white dates, and row 2 looks as it did before.
     */
    @Test
    fun backFromAStopOfTheListEarlierRowsAreSeenItIsLastSeenAndLaterOnesUnseen() {
        val list = openStop("s_chrono")
        row(list.get(), 1).performClick()
        // Moving the list through stop and then restart reproduces a return from the stop, so the
        // new colours asserted below can only come from the list updating on that path.
        list.pause().stop()
        open(nextStarted(list.get()))
        // Row index 1 records keycode 2, because keycodes start at 1, as the row texts "1 …" and
        // "3 …" show.
        assertEquals(2, PaleopolisApplication.lastPlayedKeycode)
        list.restart().start().resume()
        idle()

        assertEquals(listOf(active, active, Color.WHITE), row(list.get(), 0).indicatorColors())
        assertEquals(listOf(active, inactive, Color.WHITE), row(list.get(), 1).indicatorColors())
        assertEquals(listOf(inactive, inactive, Color.parseColor("#5D4037")), row(list.get(), 2).indicatorColors())
    }

    /**
     * Opening "s_era_3" records 3; opening "s_quizz_texts" afterwards must leave that value
     * unchanged, since that stop is not part of the list.
     */
    @Test
    fun aStopOutsideTheListLeavesTheLastSeenRecordAsItWas() {
        openStop("s_chrono")
        openStop("s_era_3")
        openStop("s_quizz_texts")
        assertEquals(3, PaleopolisApplication.lastPlayedKeycode)
    }
}
