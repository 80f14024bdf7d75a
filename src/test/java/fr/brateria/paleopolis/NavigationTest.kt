/*
 * Walks from the menu to a stop and then to the bag, checking the action bar's score button on
 * each screen. The menu's content is a ListView of the tour's top stops; the row titled "Quiz:
 * words" is clicked, and the started intent is opened with the shared helpers. The menu title's
 * autosize range is checked in sp against a 12 sp minimum and a maximum of FontSize.subtitle1. The
 * score button must be visible on the menu and the stop, and gone on the bag.
 */
package fr.brateria.paleopolis

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.myorpheo.orpheodroidui.FontSize
import com.myorpheo.orpheodroidui.menu.MenuActivity
import com.myorpheo.orpheodroidutils.ImageFactory

import fr.brateria.paleopolis.stop.bag.PaleopolisBagActivity
import fr.brateria.paleopolis.stop.quizz.StopQuizzTextsFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun aStopOpenedFromTheMenuShowsTheBagButtonThatOpensTheBagWhereItIsHidden() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.actionbar_btn_score).visibility)
        val title = menu.findViewById<TextView>(R.id.actionbar_txt_title)
        // The autosize limits are in pixels; dividing by scaledDensity and truncating turns them
        // back into whole sp, so at a scaledDensity of 2 a 24 px minimum reads as 12.
        val sp = app.resources.displayMetrics.scaledDensity
        assertEquals(listOf(12, ImageFactory.convertPixelToSp(menu, FontSize.subtitle1.size).toInt()),
            listOf((title.autoSizeMinTextSize / sp).toInt(), (title.autoSizeMaxTextSize / sp).toInt()))
        // The first child of the content frame is expected to be the ListView that the menu passes
        // to setContentView.
        val list = menu.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // getItemAtPosition returns the adapter's title strings, so the row is found by its title;
        // first() throws if no row has it.
        val position = (0 until list.count).first { list.getItemAtPosition(it) == "Quiz: words" }
        // A null view is enough here, since the menu's click listener uses only the position.
        list.performItemClick(null, position, 0)

        val stop = open(nextStarted(menu)).get() as FragmentActivity
        assertTrue(stop.supportFragmentManager.fragments.single() is StopQuizzTextsFragment)
        val bagButton = stop.findViewById<View>(R.id.actionbar_btn_score)
        assertEquals(View.VISIBLE, bagButton.visibility)
        bagButton.performClick()

        // Clicking the bag button starts the bag as a new activity, which is then built from that
        // intent.
        val bag = open(nextStarted(stop)).get()
        assertTrue(bag is PaleopolisBagActivity)
        assertEquals(View.GONE, bag.findViewById<View>(R.id.actionbar_btn_score).visibility)
    }
}
